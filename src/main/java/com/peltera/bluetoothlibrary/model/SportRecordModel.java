/*
 * Records a step count between a start date String and an end date String.
 */
package com.peltera.bluetoothlibrary.model;

public class SportRecordModel {
	public String start_date;
	public String end_date;
	public int step;
}
