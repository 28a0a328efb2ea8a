/*
 * Holds an int type and a heartrate value with its String date.
 */
package com.peltera.bluetoothlibrary.model;

public class SportHeartRateModel {
	public int type;
	public int heartrate;
	public String date;
}
