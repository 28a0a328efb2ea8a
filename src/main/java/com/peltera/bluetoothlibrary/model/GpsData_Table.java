package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * GPS fixes of a workout, one row per band, user and second. The coordinates are kept as text.
 * afinal maps the field names to column names.
 */
@Table(name = "GpsData")
public class GpsData_Table {
	private int id;
	private String mac = "";
	private int userid;
	private Date date;
	private String latitude = "";
	private String longitude = "";
	private int height;
	private int speed;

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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
