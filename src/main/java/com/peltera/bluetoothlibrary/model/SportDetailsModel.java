/*
 * Carries one sport session: start and end date Strings, plus int counters such as step, calories
 * and distance.
 */
package com.peltera.bluetoothlibrary.model;

public class SportDetailsModel {
	public String start_date;
	public String end_date;
	public int len;
	public int step;
	public int calories;
	public int distance;
	public int height;
	public int sporttype;
	public int frequency;
	public int swingarm;
}
