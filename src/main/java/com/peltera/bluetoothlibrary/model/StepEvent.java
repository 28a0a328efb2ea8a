/*
 * Carries an int step count, a double distance and calorie, and a date.
 */
package com.peltera.bluetoothlibrary.model;

public class StepEvent {
	public int step;
	public double distance;
	public double calorie;
	public String date;

	private final String TAG = "StepEvent";
}
