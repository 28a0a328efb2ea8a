/*
 * Carries one position fix: float coordinates, a String date, and int speed and height.
 */
package com.peltera.bluetoothlibrary.model;

public class GPSDataModel {
	public float latitude;
	public float longitude;
	public String date;
	public int speed;
	public int height;
}
