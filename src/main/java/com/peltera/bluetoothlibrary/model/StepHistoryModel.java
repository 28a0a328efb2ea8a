/*
 * Stores a date's step count, plus int run_time and walk_time.
 */
package com.peltera.bluetoothlibrary.model;

public class StepHistoryModel {
    public String date;
    public int step;
    public int run_time;
    public int walk_time;
}
