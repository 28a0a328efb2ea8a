/*
 * Runs the band library's Parser and BluetoothLeService against a Band object in Robolectric.
 * Before each test a Parser is made whose callback appends each event to calls, and connectDevice
 * starts the service. The test catches that start intent, runs the service on it, and idles the
 * main looper so the connection completes. The tests cover connecting and reading the device,
 * reconnecting after a timeout, storing each kind of band record, writing settings, sending
 * firmware, and splitting messages and calls into frames. band.written holds the frames the
 * library wrote, in order.
 */
package com.peltera.bluetoothlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.GpsData_Table;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.model.StepHistory_Table;
import com.peltera.bluetoothlibrary.service.BluetoothLeService;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;
import com.peltera.bluetoothlibrary.util.ConfigTag;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stub.band.Band;

/** The band library joined as the app joins it: Parser and BluetoothLeService with the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {

	private static final String MAC = "C0:FF:EE:12:34:56";
	/**
	 * A fixed epoch time in seconds, the unit the band records use.
	 */
	private static final int T = 1700000000;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Callback events in arrival order, such as "goal1" or "progress46".
	 */
	private final List<String> calls = new ArrayList<>();
	private Band band;
	private Parser parser;
	private ServiceController<BluetoothLeService> service;

	@Before
	public void connect() {
		// Connecting rewrites this static size; the first test expects 508 after it.
		BluetoothGattSingleton.sendMaxByteLen = 16;
		band = new Band("DW-Band", MAC, "DW0001", "V1.2");
		parser = new Parser(app, new BleOptionCallBack() {
			@Override public void receiveGoalCall(int r) { calls.add("goal" + r); }
			@Override public void receiveRestModeRequstCall(int r) { calls.add("rest" + r); }
			@Override public void receiveSedentaryReminderCall(int r) { calls.add("sedentary" + r); }
			@Override public void receiveDeviceVersionCall(int r) { calls.add("version" + r); }
			@Override public void onProgress(int p) { calls.add("progress" + p); }
			@Override public void onStatusReceived(int s) { calls.add("status" + s); }
		});
		parser.connectDevice("DW-Band", MAC);
		// connectDevice only asks for the service; building it from the captured intent and
		// calling startCommand makes it run here.
		service = Robolectric.buildService(BluetoothLeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		idle();
	}

	@Test
	public void connectReachesGattConnectedAndReadsTheDevice() {
		// Status is 2 after the connect; the timeout test sees 1 while the link is down.
		assertEquals(2, BleDeviceUtil.getDeviceConnectStatus());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ConfigTag.ACTION_GATT_CONNECTED.equals(i.getAction())));
		assertEquals(508, BluetoothGattSingleton.sendMaxByteLen);
		parser.readDeviceId();
		assertEquals("DW0001 V1.2", prefs("DeviceId") + " " + prefs("DeviceVersion"));
		assertEquals(Arrays.asList("version1"), calls);
	}

	@Test
	public void aConnectionAttemptThatTimesOutIsMadeAgain() {
		// The band goes out of range: the link drops and the service's next attempt goes unanswered.
		shadowOf(band.device).setGattConnectionInterceptor(g -> { });
		// The interceptor above does nothing, so after this drop the service's reconnect attempt
		// gets no answer.
		shadowOf(BluetoothGattSingleton.getGatt()).notifyDisconnection(MAC);
		idle();
		assertEquals(1, BleDeviceUtil.getDeviceConnectStatus());
		// It is back in range once that attempt has timed out.
		band = new Band("DW-Band", MAC, "DW0001", "V1.2");
		// Advancing the clock past DEFAULT_CONN_TIME lets the unanswered attempt time out and a
		// new one be made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BluetoothLeService.DEFAULT_CONN_TIME + 1000));
		assertEquals(2, BleDeviceUtil.getDeviceConnectStatus());
	}

	@Test
	public void bandFramesLandInTheirTables() {
		parser.readTimeStep();
		parser.readHistoryData();
		parser.readSportRecord();
		Reminders_Table alarm = new Reminders_Table();
		alarm.setMac(MAC);
		alarm.setRemind_id(1);
		new DB_Helper(app).saveReminders(alarm);
		// The band reports a stored alarm and one that has no row here.
		band.alarm(1, 1);
		band.alarm(7, 1);
		// steps returns true here, and 4321 is read back as today's step row.
		assertTrue(band.steps(4321));
		band.stepHistory(500, T, 60, 30);
		band.timedHeartRate(72, T);
		band.sportHeartRate(131, T);
		band.pace(365, T);
		band.gps(12, 113.5f, 22.25f, 40, T);
		band.sport(6, T, T + 600, 900, 700, 55);
		band.climb(T + 60, T + 660, 300, 150, 40, 120);

		DB_Helper db = new DB_Helper(app);
		// t and t2 are the start times T and T + 60 as Dates, so queries from t to t2 cover both
		// activity records.
		Date now = new Date(), t = new Date(T * 1000L), t2 = new Date((T + 60) * 1000L);
		assertEquals(1, db.getReminders_Id(MAC, 1).get(0).getRemind_status());
		assertEquals(4321, db.getStep(now, now, MAC).get(0).getStep());
		StepHistory_Table h = db.getStepHistory(t, t, MAC).get(0);
		assertEquals("500 60 30", h.getStep() + " " + h.getWalk_time() + " " + h.getRun_time());
		assertEquals(72, db.getTimingHeartRate(t, t, MAC, 0).get(0).getHeartrate());
		assertEquals(131, db.getSportHeartRate(t, t, MAC, 0).get(0).getHeartrate());
		assertEquals(365, db.getPace(t, t, MAC, 0).get(0).getPace());
		GpsData_Table g = db.getGpsData(t, t, MAC, 0).get(0);
		assertEquals("113.5 22.25 12 40", g.getLongitude() + " " + g.getLatitude() + " " + g.getSpeed() + " " + g.getHeight());
		// The sport frame sent with type 6 is read back under activity type 3, and the climb
		// record under type 6.
		ActivityDetails_Table run = db.getActivityDetailsType(t, t2, 3, MAC, 0).get(0);
		assertEquals("900 700 55 " + (T + 600), run.getStep() + " " + run.getDistance() + " " + run.getCalories() + " " + run.getEnd_time());
		ActivityDetails_Table climb = db.getActivityDetailsType(t, t2, 6, MAC, 0).get(0);
		assertEquals("300 150 40 120", climb.getStep() + " " + climb.getDistance() + " " + climb.getCalories() + " " + climb.getHeight());
	}

	@Test
	public void settingsAreWrittenAndAcknowledged() {
		// Each setter writes one frame, checked below in call order, and each acknowledgement
		// fires its callback with 1.
		parser.setGoal(8000, 300, 5000, 0, 0);
		idle();
		parser.setRestModeRequst(1, "2230", "0700");
		idle();
		parser.setSedentaryReminder(1, 60, "0900", "1800");
		idle();
		assertArrayEquals(hex("07401f00002c018813000000000000"), band.written.get(0));
		assertArrayEquals(hex("0a0122300700"), band.written.get(1));
		assertArrayEquals(hex("0b013c09001800"), band.written.get(2));
		assertEquals(Arrays.asList("goal1", "rest1", "sedentary1"), calls);
	}

	@Test
	public void firmwareGoesOutBetweenTheHandshakeWords() {
		// 1100 bytes count 0 to 255 and round again, so a misplaced chunk changes the bytes
		// compared.
		byte[] file = new byte[1100];
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) i;
		}
		// The transfer takes the file, its length and the next send position from these static
		// fields; position 0 starts from the beginning.
		BluetoothGattSingleton.fileContextBytes = file;
		BluetoothGattSingleton.sendFileLength = file.length;
		BluetoothGattSingleton.sendPosition = 0;
		parser.startSetFOTAStatusRequst(file.length);
		idle();
		List<byte[]> w = band.written;
		assertArrayEquals(hex("4c040000"), w.get(0));
		assertArrayEquals(hex("35390000"), w.get(1));
		assertArrayEquals(hex("36390000"), w.get(w.size() - 1));
		// Between the first two frames and the last, the chunks carry the file raw with no prefix,
		// so skip is 0.
		assertArrayEquals(file, joined(w.subList(2, w.size() - 1), 0));
		// With 508-byte chunks the sent total goes 508, 1016 and 1100 of 1100, giving 46%, 92% and
		// 100%, then status 1.
		assertEquals(Arrays.asList("progress46", "progress92", "progress100", "status1"), calls);
		parser.readNotification();
		band.firmwareResult(0);
		// A result of 0 from the band ends as status 3.
		assertEquals("status3", calls.get(calls.size() - 1));
	}

	@Test
	public void messagesAndCallsAreSplitIntoFrames() {
		// A second connect request starts the running service again.
		service.startCommand(0, 2);
		idle();
		// 9 and 28 characters: the first or the last frame carries exactly 18 bytes of text.
		for (String text : new String[] {"Hi there!", "Meeting moved to 3pm in B204"}) {
			band.written.clear();
			app.sendBroadcast(new Intent(ConfigTag.ACTION_APP_NOTIFICATION).putExtra("ticker_string", text).putExtra("ticker_type", 3));
			idle();
			byte[] body = text.getBytes(StandardCharsets.UTF_16LE);
			// The header holds the command, the type 3 given in the broadcast, and the text length
			// in bytes plus one: 18 + 1 = 19 for the first text.
			assertArrayEquals(new byte[] {0x0d, 3, (byte) (body.length + 1), 0, 0, 0}, band.written.get(0));
			// The 56 bytes of the longer text split as 18 + 19 + 19, each frame starting with one
			// command byte.
			assertArrayEquals(body, joined(band.written.subList(1, band.written.size()), 1));
		}
		// With 20 as the frame size, "Annabelle" below needs two body frames.
		BluetoothGattSingleton.sendMaxByteLen = 20;
		band.written.clear();
		app.sendBroadcast(new Intent(ConfigTag.ACTION_CALL_NOTIFICATION).putExtra("missed_call_count", 2).putExtra("missed_name", "Ann"));
		idle();
		assertArrayEquals(hex("0f0c000000"), band.written.get(0));
		// The layout matches BandAlertsTest's call: a 4-byte count, the name in UTF-16LE and a
		// closing 0.
		assertArrayEquals(hex("02000000" + "41006e006e00" + "00"), joined(band.written.subList(1, band.written.size()), 1));
		// A longer name takes two frames; the second carries on where the first stopped.
		band.written.clear();
		app.sendBroadcast(new Intent(ConfigTag.ACTION_CALL_NOTIFICATION).putExtra("missed_call_count", 1).putExtra("missed_name", "Annabelle"));
		idle();
		assertEquals(3, band.written.size());
		assertArrayEquals(hex("01000000" + "41006e006e00610062006500" + "6c006c006500" + "00"), joined(band.written.subList(1, 3), 1));
	}

	private static void idle() {
		// Runs the tasks due on the main looper without moving its clock; only the timeout test
		// advances time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String prefs(String key) {
		return app.getSharedPreferences("globalvariable", 0).getString(key, "");
	}

	/** The frames' bytes end to end, each without its first `skip` bytes (the command prefix). */
	private static byte[] joined(List<byte[]> frames, int skip) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] f : frames) {
			// Prefixed frames must fit in 20 bytes; the raw firmware chunks, joined with skip 0,
			// may be larger.
			assertTrue(f.length <= 20 || skip == 0);
			out.write(f, skip, f.length - skip);
		}
		return out.toByteArray();
	}

	private static byte[] hex(String s) {
		// A leading 1 keeps the leading zero bytes that BigInteger would drop: "00ff" becomes
		// 0x0100ff, bytes 01 00 ff, and the copy returns 00 ff.
		byte[] b = new BigInteger("1" + s, 16).toByteArray();
		return Arrays.copyOfRange(b, 1, b.length);
	}
}
