/*
 * Holds an alarm's id and status as two plain public ints.
 */
package com.peltera.bluetoothlibrary.model;

public class AlarmClockModel {
    public int id;
    public int status;
}
