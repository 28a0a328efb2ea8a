package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * Today's live step count, one row per band and day (date at midnight).
 * afinal maps the field names to column names.
 */
@Table(name = "Steps")
public class Steps_Table {
	private int id;
	private String mac = "";
	private Date date;
	private int step;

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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
}
