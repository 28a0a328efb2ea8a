/*
 * Saves rows through DB_Helper more than once and reads them back to pin which fields act as a
 * row's key. Band settings (goals, rest mode and sedentary reminder) keep one row per MAC, so a
 * second save for the same MAC overwrites it. Timed heart rate keeps one row per MAC, user and
 * time. The test runs with a plain Application rather than the app's own, and each helper builds
 * and saves a fresh table object.
 */
package com.peltera.bluetoothlibrary.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.RestMode_Table;
import com.peltera.bluetoothlibrary.model.SedentaryRemind_Table;
import com.peltera.bluetoothlibrary.model.TimingHeartRate_Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The keys the save methods update on: what a second save replaces and what it leaves alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DB_HelperKeysTest {

	private static final String MAC = "AA:BB:CC:DD:EE:01";
	private static final String OTHER = "AA:BB:CC:DD:EE:02";

	private final DB_Helper db = new DB_Helper(RuntimeEnvironment.getApplication());

	private static Date at(String time) throws ParseException {
		// The time is parsed in the default time zone; Locale.US only fixes how the pattern is
		// read.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time);
	}

	@Test
	public void bandSettingsAreOneRowPerBand() {
		saveSettings(MAC, 1);
		saveSettings(MAC, 2);
		saveSettings(OTHER, 3);
		// Three counts of 1, then MAC's second values: the 2 replaced the 1, and OTHER's save left
		// them alone.
		assertEquals("1 1 1 2 2 2", settings(MAC));
		assertEquals("1 1 1 3 3 3", settings(OTHER));
	}

	private void saveSettings(String mac, int value) {
		Goals_Table goals = new Goals_Table();
		goals.setMac(mac);
		goals.setSteps(value);
		db.saveGoals(goals);
		RestMode_Table rest = new RestMode_Table();
		rest.setMac(mac);
		// The same number goes in as text for the rest-mode start time.
		rest.setStartTime("" + value);
		db.saveRestMode(rest);
		SedentaryRemind_Table sedentary = new SedentaryRemind_Table();
		sedentary.setMac(mac);
		sedentary.setDuration(value);
		db.saveSedentaryRemind(sedentary);
	}

	/** Rows of goals, rest mode and sedentary reminder, then the value each holds. */
	private String settings(String mac) {
		List<Goals_Table> goals = db.getGoals(mac);
		List<RestMode_Table> rest = db.getRestMode(mac);
		List<SedentaryRemind_Table> sedentary = db.getSedentaryRemind(mac);
		return goals.size() + " " + rest.size() + " " + sedentary.size() + " " + goals.get(0).getSteps() + " "
				+ rest.get(0).getStartTime() + " " + sedentary.get(0).getDuration();
	}

	@Test
	public void timedHeartRateIsOnePerBandUserAndTime() throws ParseException {
		save(MAC, 1, "2024-05-01 08:00", 70);
		// Same band, user and time, so 75 replaces 70.
		save(MAC, 1, "2024-05-01 08:00", 75);
		save(MAC, 2, "2024-05-01 08:00", 80);
		save(OTHER, 1, "2024-05-01 08:00", 85);
		save(MAC, 1, "2024-05-01 08:10", 90);
		// Rows come back earliest first, so 08:00's 75 precedes 08:10's 90.
		assertEquals("75 90", rates(MAC, 1));
		assertEquals("80", rates(MAC, 2));
		assertEquals("85", rates(OTHER, 1));
	}

	private void save(String mac, int user, String time, int rate) throws ParseException {
		TimingHeartRate_Table row = new TimingHeartRate_Table();
		row.setMac(mac);
		row.setUserid(user);
		row.setDate(at(time));
		row.setHeartrate(rate);
		db.saveTimingHeartRate(row);
	}

	private String rates(String mac, int user) throws ParseException {
		StringBuilder rates = new StringBuilder();
		// The range spans 00:00 to 23:59 of the saved day, so every row above falls inside it.
		for (TimingHeartRate_Table row : db.getTimingHeartRate(at("2024-05-01 00:00"), at("2024-05-01 23:59"), mac, user)) {
			// Spaces go only between values, so a single row gives just "80".
			rates.append(rates.length() == 0 ? "" : " ").append(row.getHeartrate());
		}
		return rates.toString();
	}
}
