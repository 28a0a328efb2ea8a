package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The daily goals set for a band, one row per band.
 * afinal maps the field names to column names.
 */
@Table(name = "Goals")
public class Goals_Table {
	private int id;
	private String mac = "";
	private int steps;
	private int distance;
	private int calories;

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

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}
}
