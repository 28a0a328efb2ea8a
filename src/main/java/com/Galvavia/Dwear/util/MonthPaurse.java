/*
 * Converts between month numbers and three-letter month abbreviations, and turns a three-letter
 * weekday name into its index as a string. Each method stores its answer in its own field before
 * returning it. An input that matches no case therefore returns whatever the previous call on the
 * same instance left there, or the field default (null or 0) on a fresh instance. Matching is
 * exact and case-sensitive, and the two month parsers differ only in expecting upper-case or
 * title-case names.
 */
package com.Galvavia.Dwear.util;

import android.util.Log;

public class MonthPaurse {
    private String yMonth;
    private int yStringMonth;
    private int yStringMonth2;
    private int intWeek;

    /**
     * Maps 1 to "JAN" through 12 to "DEC"; 0, 13 or a negative value falls through the switch and
     * returns the last stored name, or null if none was set yet.
     */
    public String getStringMonth(int m){
        switch (m) {
            case 1:
                yMonth = "JAN";
                break;
            case 2:
                yMonth = "FEB";
                break;
            case 3:
                yMonth = "MAR";
                break;
            case 4:
                yMonth = "APR";
                break;
            case 5:
                yMonth = "MAY";
                break;
            case 6:
                yMonth = "JUN";
                break;
            case 7:
                yMonth = "JUL";
                break;
            case 8:
                yMonth = "AUG";
                break;
            case 9:
                yMonth = "SEP";
                break;
            case 10:
                yMonth = "OCT";
                break;
            case 11:
                yMonth = "NOV";
                break;
            case 12:
                yMonth = "DEC";
                break;
        }
        return yMonth;
    }

    /**
     * Accepts only upper-case names, so "Jan" is not matched here and yields the previous result;
     * a null argument throws NullPointerException from equals.
     */
    public int getIntMonth(String sMonth){
        if (sMonth.equals("JAN")) {
            yStringMonth = 1;
        } else if (sMonth.equals("FEB")) {
            yStringMonth = 2;
        } else if (sMonth.equals("MAR")) {
            yStringMonth = 3;
        } else if (sMonth.equals("APR")) {
            yStringMonth = 4;
        } else if (sMonth.equals("MAY")) {
            yStringMonth = 5;
        } else if (sMonth.equals("JUN")) {
            yStringMonth = 6;
        } else if (sMonth.equals("JUL")) {
            yStringMonth = 7;
        } else if (sMonth.equals("AUG")) {
            yStringMonth = 8;
        } else if (sMonth.equals("SEP")) {
            yStringMonth = 9;
        } else if (sMonth.equals("OCT")) {
            yStringMonth = 10;
        } else if (sMonth.equals("NOV")) {
            yStringMonth = 11;
        } else if (sMonth.equals("DEC")) {
            yStringMonth = 12;
        }
        return yStringMonth;
    }

    /**
     * Same lookup as getIntMonth but for title-case names such as "Mar" giving 3; the result is
     * also written to the log under the "Weather" tag.
     */
    public int getIntMonth2(String sMonth){
        if (sMonth.equals("Jan")) {
            yStringMonth2 = 1;
        } else if (sMonth.equals("Feb")) {
            yStringMonth2 = 2;
        } else if (sMonth.equals("Mar")) {
            yStringMonth2 = 3;
        } else if (sMonth.equals("Apr")) {
            yStringMonth2 = 4;
        } else if (sMonth.equals("May")) {
            yStringMonth2 = 5;
        } else if (sMonth.equals("Jun")) {
            yStringMonth2 = 6;
        } else if (sMonth.equals("Jul")) {
            yStringMonth2 = 7;
        } else if (sMonth.equals("Aug")) {
            yStringMonth2 = 8;
        } else if (sMonth.equals("Sep")) {
            yStringMonth2 = 9;
        } else if (sMonth.equals("Oct")) {
            yStringMonth2 = 10;
        } else if (sMonth.equals("Nov")) {
            yStringMonth2 = 11;
        } else if (sMonth.equals("Dec")) {
            yStringMonth2 = 12;
        }
        Log.i("Weather","yStringMonth2="+yStringMonth2);
        return yStringMonth2;
    }

    /**
     * Counts from Sunday as 0, so "Wed" gives "3" and "Sat" gives "6"; the index is returned as
     * text, not as an int.
     */
    public String parseWeek(String str) {
        if (str.equals("Sun")) {
            intWeek = 0;
        } else if (str.equals("Mon")) {
            intWeek = 1;
        } else if (str.equals("Tue")) {
            intWeek = 2;
        } else if (str.equals("Wed")) {
            intWeek = 3;
        } else if (str.equals("Thu")) {
            intWeek = 4;
        } else if (str.equals("Fri")) {
            intWeek = 5;
        } else if (str.equals("Sat")) {
            intWeek = 6;
        }
        return String.valueOf(intWeek);
    }
}
