package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * Pace readings of a workout, one row per band, user and second.
 * afinal maps the field names to column names.
 */
@Table(name = "Pace")
public class Pace_Table {
	private int id;
	private String mac = "";
	private int userid;
	private Date date;
	private int pace;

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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getPace() {
		return pace;
	}

	public void setPace(int pace) {
		this.pace = pace;
	}
}
