/*
 * A plain record of one workout: each column is a private field with a getter and setter that
 * store and return the value as given, with no checks or conversions.
 */
package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * One workout, keyed by band, user and start_DateTime. start_time and end_time are the same
 * instants in epoch seconds; sporttype is 1-6; times is only filled on the rows the screens add up.
 * afinal maps the field names to column names.
 */
@Table(name = "ActivityDetails")
public class ActivityDetails_Table {
	private int id;
	/**
	 * Starts as empty text, so a row whose band was never set holds "" rather than null.
	 */
	private String mac = "";
	private int userid;
	/**
	 * Stays null until set, and no setter derives start_time from it. The caller keeps the pair in
	 * step, with start_time equal to start_DateTime.getTime() / 1000; for example, a getTime() of
	 * 1,500,000,000,000 gives 1,500,000,000.
	 */
	private Date start_DateTime;
	private int start_time;
	/**
	 * Set apart from end_time, like the start pair; since both times are epoch seconds, the length
	 * in seconds is end_time - start_time.
	 */
	private Date end_DateTime;
	private int end_time;
	private int step;
	private int calories;
	private int distance;
	private int frequency;
	private int height;
	private int len;
	private int sporttype;
	private int swingarm;
	/**
	 * Left at 0 on rows that are not added up.
	 */
	private int times;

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

	public Date getStart_DateTime() {
		return start_DateTime;
	}

	public void setStart_DateTime(Date start_DateTime) {
		this.start_DateTime = start_DateTime;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public Date getEnd_DateTime() {
		return end_DateTime;
	}

	public void setEnd_DateTime(Date end_DateTime) {
		this.end_DateTime = end_DateTime;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int getSporttype() {
		return sporttype;
	}

	public void setSporttype(int sporttype) {
		this.sporttype = sporttype;
	}

	public int getSwingarm() {
		return swingarm;
	}

	public void setSwingarm(int swingarm) {
		this.swingarm = swingarm;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
