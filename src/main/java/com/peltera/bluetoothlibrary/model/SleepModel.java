/*
 * Pairs a String date with an int sleep_status code.
 */
package com.peltera.bluetoothlibrary.model;

public class SleepModel {
    public String date;
    public int sleep_status;
}
