package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * Heart-rate readings taken during a workout, one row per band, user and second.
 * afinal maps the field names to column names.
 */
@Table(name = "SportHeartRate")
public class SportHeartRate_Table {
	private int id;
	private String mac = "";
	private int userid;
	private Date date;
	private int heartrate;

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

	public int getHeartrate() {
		return heartrate;
	}

	public void setHeartrate(int heartrate) {
		this.heartrate = heartrate;
	}
}
