package com.peltera.bluetoothlibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date-time text helpers. Local times are "yyyy-MM-dd HH:mm:ss" in the phone's default zone, as
 * BluetoothLeService formats the band's timestamps.
 */
public class TimeUtils {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Now as local "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
	}

	/**
	 * Local "yyyy-MM-dd HH:mm:ss" to the same instant written in UTC, same pattern.
	 */
	public static String getStringToUTC(String localTime) {
		Date date = parse(localTime);
		SimpleDateFormat utc = new SimpleDateFormat(DATE_TIME, Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(date);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" moved on by the given number of days.
	 */
	public static String getDateTimePlus(String dateTime, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(dateTime));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(calendar.getTime());
	}

	/**
	 * Age in whole years today for a birthday "yyyy-MM-dd". A birthday after today is refused.
	 */
	public static int getAgeByBirthday(String birthday) throws ParseException {
		Calendar birth = Calendar.getInstance();
		birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
		Calendar now = Calendar.getInstance();
		if (birth.after(now)) {
			throw new IllegalArgumentException("birthday after today: " + birthday);
		}
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	// The callers pass text made with the same pattern, so a failure is a wrong argument.
	private static Date parse(String dateTime) {
		try {
			return new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
