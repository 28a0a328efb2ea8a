package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The band's rest (do-not-disturb) period, one row per band. Times are "HH:mm".
 * afinal maps the field names to column names.
 */
@Table(name = "RestMode")
public class RestMode_Table {
	private int id;
	private String mac = "";
	private int status;
	private String startTime = "";
	private String endTime = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
