/*
 * Opens each settings screen that writes to the band on its own, drives its controls, and checks
 * the frames recorded in band.written together with what the app kept in preferences, in the
 * server's user info or in the local database. Every test starts logged in with the band linked,
 * and click() idles briefly after each tap so that replies and acknowledgements run. sent() finds
 * a written frame by its first byte, the command. refuseWrites() wraps the GATT callback so that
 * every write reports failure; the last test uses it to check that nothing is saved and that each
 * saving dialog closes.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.model.UserInfoModel;
import com.Galvavia.Dwear.view.CustomInputDialog;
import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.RestMode_Table;
import com.peltera.bluetoothlibrary.model.SedentaryRemind_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.band.Band;

/** The settings screens that write to the band and keep the setting once the band has it. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {

    private Band band;
    /**
     * Reads the same database the app writes to, through the library's helper.
     */
    private final DB_Helper db = new DB_Helper(RuntimeEnvironment.getApplication());

    @Before
    public void connect() {
        Linked.login();
        // Login comes first and the band is linked after it.
        band = Linked.connect();
    }

    @After
    public void forgetTheCity() {
        // The weather tests set this property for the located city, so it is cleared here and does
        // not reach the next test.
        System.clearProperty("dwear.location.city");
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start and resume, so the screen is ready for clicks.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // 150 ms of real time with the looper idling, for the band's acknowledgement and the
        // saving that follows it.
        Screens.idle(150);
    }

    private void time(Activity screen, int row, int hour, int minute) {
        click(screen, row);
        // The picker the row opened must be the latest dialog, or the cast fails.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String sent(int command) {
        for (byte[] frame : band.written) {
            // The first byte is the command; the first matching frame wins, and null means no
            // frame with that command was written.
            if (frame[0] == command) {
                return Arrays.toString(frame);
            }
        }
        return null;
    }

    @Test
    public void unitsAreSentAndKeptOnTheBandsAck() {
        click(open(UnitActivity.class), R.id.BritishSystem_RelativeLayout);
        // Arrays.toString of the frame: command 4 followed by the two payload bytes the British
        // choice produced.
        assertEquals("[4, 1, 1]", sent(4));
        // Stored as 1, the same value that SyncTest's unit test expects.
        assertEquals(1, Linked.prefs().getInt("UnitSwitch", 0));
    }

    @Test
    public void weatherForATypedCityThenForTheLocatedOne() {
        WeatherActivity weather = open(WeatherActivity.class);
        // Manual mode has to be ticked before the city row opens the input dialog.
        click(weather, R.id.Manually_CheckBox);
        click(weather, R.id.Weather_City_LinearLayout);
        CustomInputDialog input = (CustomInputDialog) ShadowDialog.getLatestDialog();
        input.getEditText().setText("Beijing");
        input.getPositiveButtonView().performClick();
        // Real time for the weather lookup and the two band writes.
        Screens.idle(1500);
        // Sunny, 68/75/54 °F sent as 20/24/12 °C.
        assertEquals("Beijing", new String(band.written.get(0), 2, 14, StandardCharsets.UTF_16LE));
        // Bytes 5 to 12 of the second write; each temperature takes two little-endian bytes, so 20
        // is 20, 0.
        assertArrayEquals(new byte[] {20, 0, 24, 0, 12, 0, 0, 0}, Arrays.copyOfRange(band.written.get(1), 5, 13));
        UserInfoModel user = Linked.info();
        // The manual choice is kept in the server's user info as Bak1 0, with the city in Bak2.
        assertEquals("0 Beijing", user.get_Bak1() + " " + user.get_Bak2());

        System.setProperty("dwear.location.city", "Harbin");
        // Cleared so that indexes 0 and 1 below point at the writes of the automatic lookup only.
        band.written.clear();
        click(weather, R.id.Automatic_CheckBox);
        Screens.idle(1500);
        // Snow, 25/30/14 °F sent as -4/-1/-10 °C.
        assertEquals("Harbin", new String(band.written.get(0), 2, 12, StandardCharsets.UTF_16LE));
        // Negative values are two's complement little-endian: -4 is bytes FC FF, read as -4, -1,
        // and -10 gives -10, -1.
        assertArrayEquals(new byte[] {-4, -1, -1, -1, -10, -1, 0, 4}, Arrays.copyOfRange(band.written.get(1), 5, 13));
        // Automatic mode keeps type 1 and the located city in preferences, and the server's Bak1
        // becomes 1.
        assertEquals("1 Harbin", Linked.prefs().getString("CityWeatherType", "") + " " + Linked.prefs().getString("CityWeatherName", ""));
        assertEquals("1", Linked.info().get_Bak1());
    }

    @Test
    public void aWeatherServiceErrorClosesTheLocatingSpinner() throws IOException {
        // Port 0 picks a free port; every request is answered with 503 and no body.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        String weatherHost = System.getProperty("dwear.weather");
        // The app reads its weather host from this property, so it points at the failing server
        // until finally puts it back.
        System.setProperty("dwear.weather", "http://127.0.0.1:" + down.getAddress().getPort());
        try {
            System.setProperty("dwear.location.city", "Harbin");
            WeatherActivity weather = open(WeatherActivity.class);
            click(weather, R.id.Manually_CheckBox);
            // Switching to automatic starts the lookup that shows the locating spinner.
            click(weather, R.id.Automatic_CheckBox);
            Screens.idle(1000);
            // The latest dialog is that spinner, and it must be closed although the lookup failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("dwear.weather", weatherHost);
            down.stop(0);
        }
    }

    @Test
    public void automaticHeartRateIsSwitchedOnTheBand() {
        click(open(AutomaticHeartRateActivity.class), R.id.Open_RelativeLayout);
        // 0x15 is 21, so the frame is the command byte followed by 1 for on.
        assertEquals("[21, 1]", sent(0x15));
        assertEquals(1, Linked.prefs().getInt("HeartRateSwitch", 0));
    }

    @Test
    public void goalsPickedAreSentAndSavedInKilometres() {
        GoalsActivity goals = open(GoalsActivity.class);
        click(goals, R.id.Goals_Step_RelativeLayout);
        Linked.pick(R.id.Steps_Pv, 2);
        click(goals, R.id.Goals_Distance_RelativeLayout);
        Linked.pick(R.id.Distance_Pv, -90);
        click(goals, R.id.Goals_Calories_RelativeLayout);
        Linked.pick(R.id.Calories_Pv, 1);
        click(goals, R.id.main_title_textView_right);
        Goals_Table saved = db.getGoals(Linked.MAC).get(0);
        // get(0) throws if nothing was saved; the joined string shows all three goals at once on
        // failure.
        assertEquals("12000 10 2000", saved.getSteps() + " " + saved.getDistance() + " " + saved.getCalories());
        // Only the first write is checked: its command byte must be 7.
        assertEquals(7, band.written.get(0)[0]);
    }

    @Test
    public void restModeIsSentAndSaved() {
        RestModeActivity rest = open(RestModeActivity.class);
        // Ticking Enable is what makes the saved status 1.
        click(rest, R.id.Enable_CheckBox);
        time(rest, R.id.RestMode_StartTime_RelativeLayout, 22, 30);
        time(rest, R.id.RestMode_EndTime_RelativeLayout, 7, 0);
        click(rest, R.id.main_title_textView_right);
        RestMode_Table saved = db.getRestMode(Linked.MAC).get(0);
        // Times are stored as zero-padded HH:mm, so 7:00 comes back as 07:00.
        assertEquals("1 22:30 07:00", saved.getStatus() + " " + saved.getStartTime() + " " + saved.getEndTime());
        assertEquals(0x0a, band.written.get(0)[0]);
    }

    @Test
    public void sedentaryReminderIsSentAndSaved() {
        SedentaryRemindActivity sedentary = open(SedentaryRemindActivity.class);
        click(sedentary, R.id.Manually_CheckBox);
        click(sedentary, R.id.SedentaryRemind_Time_RelativeLayout);
        Linked.pick(R.id.SedentaryRemindTime_Pv, 3);
        time(sedentary, R.id.SedentaryRemind_StartTime_RelativeLayout, 9, 0);
        time(sedentary, R.id.SedentaryRemind_EndTime_RelativeLayout, 18, 0);
        click(sedentary, R.id.main_title_textView_right);
        SedentaryRemind_Table saved = db.getSedentaryRemind(Linked.MAC).get(0);
        // Status 1 from the manual box, duration 60 from the picker, and the two times as
        // zero-padded HH:mm.
        assertEquals("1 60 09:00 18:00", saved.getStatus() + " " + saved.getDuration() + " " + saved.getStartTime() + " " + saved.getEndTime());
        assertEquals(0x0b, band.written.get(0)[0]);
    }

    @Test
    public void aSettingTheBandRefusesClosesTheSavingDialog() {
        refuseWrites();
        click(open(GoalsActivity.class), R.id.main_title_textView_right);
        // The goals screen saves without any change, still writes to the band, and must close its
        // dialog when the write fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RestModeActivity rest = open(RestModeActivity.class);
        time(rest, R.id.RestMode_StartTime_RelativeLayout, 22, 30);
        time(rest, R.id.RestMode_EndTime_RelativeLayout, 7, 0);
        click(rest, R.id.main_title_textView_right);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SedentaryRemindActivity sedentary = open(SedentaryRemindActivity.class);
        time(sedentary, R.id.SedentaryRemind_StartTime_RelativeLayout, 9, 0);
        time(sedentary, R.id.SedentaryRemind_EndTime_RelativeLayout, 18, 0);
        click(sedentary, R.id.main_title_textView_right);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Three writes were tried, one per screen, and none of the three tables has a row, so no
        // setting is kept unless the band accepts it.
        assertEquals("3 0 0 0", band.written.size() + " " + db.getGoals(Linked.MAC).size() + " "
                + db.getRestMode(Linked.MAC).size() + " " + db.getSedentaryRemind(Linked.MAC).size());
    }

    /** From now on the band answers each write with a failure. */
    private void refuseWrites() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        // The app's own callback, kept so that write results can still reach it.
        BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Every write result reaches the app as GATT_FAILURE; no other callback method is
                // overridden, so other events go to the base class's empty methods.
                link.onCharacteristicWrite(g, c, BluetoothGatt.GATT_FAILURE);
            }
        });
    }
}
