/*
 * A plain record of one step-history sample: each column is a private field whose getter and
 * setter store and return the value unchanged.
 */
package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * Step history from the band or the server, one row per band and second.
 * afinal maps the field names to column names.
 */
@Table(name = "StepHistory")
public class StepHistory_Table {
	private int id;
	/**
	 * Starts as empty text, not null, until a band address is set.
	 */
	private String mac = "";
	/**
	 * Null until set; nothing fills it by default.
	 */
	private Date date;
	private int step;
	/**
	 * distance and calorie are doubles here, unlike the int totals of ActivityDetails_Table, so
	 * fractions are kept.
	 */
	private double distance;
	private double calorie;
	private int walk_time;
	private int run_time;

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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public int getWalk_time() {
		return walk_time;
	}

	public void setWalk_time(int walk_time) {
		this.walk_time = walk_time;
	}

	public int getRun_time() {
		return run_time;
	}

	public void setRun_time(int run_time) {
		this.run_time = run_time;
	}
}
