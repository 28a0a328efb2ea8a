/*
 * Describes one reminder row for the afinal database layer. The @Table annotation gives it the
 * table name Reminders, and each private field is reached only through its getter and setter.
 */
package com.peltera.bluetoothlibrary.model;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "Reminders")
public class Reminders_Table {
	private int id;

	/**
	 * mac and remind_date start as empty strings rather than null, so a new row reads back
	 * non-null values until a setter stores null.
	 */
	private String mac = "";
	private int remind_id;
	private int remind_status;
	private String remind_date = "";
	/**
	 * The remaining int fields default to 0 and accept any value; nothing here checks the ranges
	 * of repeat, delay or type.
	 */
	private int remind_repeat;
	private int delay_time;
	private int remind_type;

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

	public int getRemind_id() {
		return remind_id;
	}

	public void setRemind_id(int remind_id) {
		this.remind_id = remind_id;
	}

	public int getRemind_status() {
		return remind_status;
	}

	public void setRemind_status(int remind_status) {
		this.remind_status = remind_status;
	}

	public String getRemind_date() {
		return remind_date;
	}

	public void setRemind_date(String remind_date) {
		this.remind_date = remind_date;
	}

	public int getRemind_repeat() {
		return remind_repeat;
	}

	public void setRemind_repeat(int remind_repeat) {
		this.remind_repeat = remind_repeat;
	}

	public int getDelay_time() {
		return delay_time;
	}

	public void setDelay_time(int delay_time) {
		this.delay_time = delay_time;
	}

	public int getRemind_type() {
		return remind_type;
	}

	public void setRemind_type(int remind_type) {
		this.remind_type = remind_type;
	}
}
