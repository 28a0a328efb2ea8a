/*
 * Pairs an int pace value with a String date.
 */
package com.peltera.bluetoothlibrary.model;

public class PaceModel {
	public int pace;
	public String date;
}
