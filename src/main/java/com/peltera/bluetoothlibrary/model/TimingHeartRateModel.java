/*
 * Pairs an int heartrate with the String date it belongs to.
 */
package com.peltera.bluetoothlibrary.model;

public class TimingHeartRateModel {
    public int heartrate;
    public String date;
}
