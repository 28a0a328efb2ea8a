/*
 * Checks, under Robolectric, how DB_Helper stores and queries step counts, step history, reminders
 * and goals for each band MAC address. Each test saves rows through small helpers that build the
 * model objects, then reads them back through DB_Helper's query methods and asserts on counts and
 * values. Rows saved for a second address, OTHER, show that one band's rows stay out of another
 * band's results.
 */
package com.peltera.bluetoothlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.model.StepHistory_Table;
import com.peltera.bluetoothlibrary.model.Steps_Table;

import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
// The library needs no more than a plain Application, whether or not the app is compiled in.
@Config(application = Application.class)
public class DB_HelperTest {

	/**
	 * Two band addresses that differ only in the last byte, so a query has to compare the whole
	 * address to tell them apart.
	 */
	private static final String MAC = "AA:BB:CC:DD:EE:01";
	private static final String OTHER = "AA:BB:CC:DD:EE:02";

	private DB_Helper db;

	@Before
	public void setUp() {
		// Runs before each test, so every test gets a new helper on Robolectric's application
		// context.
		db = new DB_Helper(RuntimeEnvironment.getApplication());
	}

	/**
	 * Parses in the default time zone and throws ParseException for any other layout.
	 */
	private static Date at(String time) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
	}

	private void saveStep(String mac, String day, int step) throws ParseException {
		// As BluetoothLeService: the live count is stored at the day's midnight.
		Steps_Table row = new Steps_Table();
		row.setMac(mac);
		row.setDate(at(day + " 00:00:00"));
		row.setStep(step);
		db.saveStep(row);
	}

	private void saveHistory(String mac, String time, int step, double distance) throws ParseException {
		StepHistory_Table row = new StepHistory_Table();
		row.setMac(mac);
		row.setDate(at(time));
		row.setStep(step);
		row.setDistance(distance);
		db.saveStepHistory(row);
	}

	private void saveReminder(String mac, int id, String time) {
		Reminders_Table row = new Reminders_Table();
		row.setMac(mac);
		row.setRemind_id(id);
		row.setRemind_date(time);
		db.saveReminders(row);
	}

	@Test
	public void stepsAreKeptPerDayAndMac() throws Exception {
		saveStep(MAC, "2024-05-01", 100);
		// A second save for the same band and day: the assertions below expect one row holding
		// 250, so it replaces the 100.
		saveStep(MAC, "2024-05-01", 250);
		saveStep(OTHER, "2024-05-01", 7);
		saveStep(MAC, "2024-05-02", 9);
		// As TodayFragment: from the selected time to 23:59:59 of that day.
		List<Steps_Table> steps = db.getStep(at("2024-05-01 10:30:00"), at("2024-05-01 23:59:59"), MAC);
		assertEquals(1, steps.size());
		assertEquals(250, steps.get(0).getStep());
		assertEquals(at("2024-05-01 00:00:00"), steps.get(0).getDate());

		saveHistory(MAC, "2024-05-01 08:00:00", 10, 0.25);
		saveHistory(MAC, "2024-05-01 21:00:00", 20, 0.5);
		// Same band and instant as the row above: the expected totals, 10 + 30 = 40 steps and 0.25
		// + 0.75 = 1.0, mean this row replaces the 20.
		saveHistory(MAC, "2024-05-01 21:00:00", 30, 0.75);
		saveHistory(OTHER, "2024-05-01 09:00:00", 5, 0.1);
		// Midnight of the next day lies past the 23:59:59 end, so this row is left out of the
		// query.
		saveHistory(MAC, "2024-05-02 00:00:00", 40, 1.0);
		List<StepHistory_Table> history = db.getStepHistory(at("2024-05-01 00:00:00"), at("2024-05-01 23:59:59"), MAC);
		assertEquals(2, history.size());
		assertEquals(40, history.get(0).getStep() + history.get(1).getStep());
		assertEquals(1.0, history.get(0).getDistance() + history.get(1).getDistance(), 1e-9);
	}

	@Test
	public void remindersAreFoundByIdAndTime() {
		saveReminder(MAC, 1, "07:30");
		// Same id 1 again, so the 08:00 row replaces 07:30, and checkRemindTime turns false for
		// 07:30.
		saveReminder(MAC, 1, "08:00");
		saveReminder(OTHER, 2, "09:15");
		assertTrue(db.checkRemindTime(MAC, "08:00"));
		assertFalse(db.checkRemindTime(MAC, "07:30"));
		// 09:15 exists only for OTHER, so it does not match for MAC.
		assertFalse(db.checkRemindTime(MAC, "09:15"));
		assertFalse(db.checkRemindTime(MAC, ""));
		List<Reminders_Table> reminders = db.getReminders_Id(MAC, 1);
		assertEquals(1, reminders.size());
		assertEquals("08:00", reminders.get(0).getRemind_date());
		// Id 2 exists only under OTHER.
		assertEquals(0, db.getReminders_Id(MAC, 2).size());
	}

	@Test
	public void deleteByMacKeepsOtherBands() {
		// Each band gets an 8000-step goal and one reminder with id 3.
		for (String mac : new String[]{MAC, OTHER}) {
			Goals_Table goals = new Goals_Table();
			goals.setMac(mac);
			goals.setSteps(8000);
			db.saveGoals(goals);
			saveReminder(mac, 3, "06:00");
		}
		// As SettingsFragment when the band is unbound.
		db.deleteGoals(MAC);
		db.deleteRemindersMac(MAC);
		assertEquals(0, db.getGoals(MAC).size());
		assertEquals(0, db.getReminders(MAC).size());
		// OTHER's goal and reminder are untouched by the deletes for MAC.
		assertEquals(8000, db.getGoals(OTHER).get(0).getSteps());
		assertEquals(1, db.getReminders(OTHER).size());
	}
}
