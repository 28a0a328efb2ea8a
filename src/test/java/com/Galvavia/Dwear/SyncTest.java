/*
 * Drives the app through its splash and login against the stub server and a linked band, then
 * checks that data moves both ways. Each test first runs account(), which creates an account, logs
 * in over HTTP for a token and user id, and saves the login and band address in the app's
 * preferences, so ShowActivity can log in and reconnect without input. connect() launches the
 * splash, waits for MainTabActivity, starts the BluetoothLeService the app asked for, and idles
 * while the sync runs. Assertions then read back from the server through post() and list(), or
 * from the device through DB_Helper.
 */
package com.Galvavia.Dwear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.Galvavia.Dwear.activity.LoginActivityTest;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.activity.ShowActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.model.GpsData_Table;
import com.peltera.bluetoothlibrary.service.BluetoothLeService;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stub.band.Band;

/** The server syncs as MainTabActivity and the settings screens join them, with the band and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Saved as DeviceAddress and sent as Mac in the server posts, so the server rows and the local
     * database rows belong to the same band.
     */
    private static final String MAC = "C0:FF:EE:00:00:08";
    /**
     * Shared timestamp of the seeded server rows; the database queries parse it as UTC and use it
     * as both ends of their range.
     */
    private static final String UTC = "2024-03-04 05:06:07";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named globalvariable: account() writes the login into it and the unit
     * test reads UnitSwitch back from it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("globalvariable", 0);
    private Band band;
    /**
     * Null until account() logs in, so post() sends the login call itself without an api_key.
     */
    private String token;
    private int userId;

    @Before
    public void account() throws IOException {
        // Each test gets a new account with this password, created through LoginActivityTest's
        // helper.
        String email = LoginActivityTest.account("secret1");
        // The Items object of the login reply holds the token and the user id that later calls and
        // database queries need.
        JsonObject user = post("User/Login", "Email", email, "Password", "secret1").getAsJsonObject("Items");
        token = user.get("_Token").getAsString();
        userId = user.get("_UserID").getAsInt();
        // commit() writes synchronously, so the values are stored before the splash is built and
        // reads them.
        prefs.edit().putBoolean("LoginSuccess", true).putString("LoginAccount", email).putString("LoginPassword", "secret1")
                .putString("DeviceName", "DW-Band").putString("DeviceAddress", MAC).commit();
        // A static on the library's GATT singleton outlives a test, so it is set again here for
        // every test.
        BluetoothGattSingleton.sendMaxByteLen = 20;
        // Same name and address as saved above, so the band the service reconnects to is this one.
        band = new Band("DW-Band", MAC, "DW0001", "V1.2");
    }

    @Test
    public void bandDataReachesTheServer() throws IOException {
        MainTabActivity main = connect();
        tab(main, R.id.MainTab_SettingLinearLayout);
        tab(main, R.id.MainTab_TodayLinearLayout);
        Screens.idle(1500);
        // One time value for all four records; the sport record runs from t to t + 600.
        int t = 1700000000;
        band.stepHistory(500, t, 60, 30);
        band.timedHeartRate(72, t);
        band.sport(6, t, t + 600, 900, 700, 55);
        band.gps(12, 113.5f, 22.25f, 40, t);
        // Real-time wait while the app forwards the band's records to the server.
        Screens.idle(1500);
        // list() also asserts exactly one item, so a record uploaded twice fails here as well.
        assertEquals(500, list("Step/StepList").get("_StepNumber").getAsInt());
        assertEquals(72, list("Heart/HeartListByType").get("_HeartValue").getAsInt());
        assertEquals(900, list("Sports/SportsList").get("_Step").getAsInt());
        // Sent as the float 22.25, which is exact in binary, so it comes back as the string 22.25
        // with no rounding.
        assertEquals("22.25", list("GPS/GPSList").get("_Latitude").getAsString());
    }

    @Test
    public void serverDataReachesTheDatabaseOnConnect() throws Exception {
        // The server is seeded before the app connects; connect() must bring each kind of record
        // down into the local database.
        post("Step/SaveStep", "Mac", MAC, "StepNumber", 500, "UtcDateTime", UTC);
        post("Sports/SaveSports", "Mac", MAC, "Type", 3, "Start", UTC, "Ending", "2024-03-04 05:16:07", "Step", 900);
        // Type 1 carries 72 and type 0 carries 131; the assertion reads them back as the timed and
        // the sport heart rate.
        post("Heart/SaveHearts", "Items", Arrays.asList(heart(1, 72), heart(0, 131)));
        post("GPS/SaveGPSMore", "Items", Collections.singletonList(map("_Mac", MAC, "_Latitude", "22.25", "_Longitude", "113.5", "_UtcDateTime", UTC)));
        post("Clock/SaveClock", "Mac", MAC, "No", 1, "Switch", 1, "Time", "07:30", "Repeat", 127);
        // The goal step count checked below, 8000, is the first field of this command value.
        post("Command/SaveCommand", "Mac", MAC, "CommandKey", "CMD01", "CmdValue", "8000,300,5");
        connect();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Pinned to UTC so the parsed Date is the instant the server stored, whatever the JVM's
        // default zone.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = f.parse(UTC);
        DB_Helper db = new DB_Helper(app);
        GpsData_Table gps = db.getGpsData(d, d, MAC, userId).get(0);
        // One joined string shows every synced field on failure: 500 steps, 900 sport steps, heart
        // 72 and 131, latitude 22.25, one reminder, an 8000-step goal.
        assertEquals("500 900 72 131 22.25 1 8000", db.getStepHistory(d, d, MAC).get(0).getStep() + " "
                + db.getActivityDetails(d, d, MAC, userId).get(0).getStep() + " "
                + db.getTimingHeartRate(d, d, MAC, userId).get(0).getHeartrate() + " "
                + db.getSportHeartRate(d, d, MAC, userId).get(0).getHeartrate() + " "
                + gps.getLatitude() + " " + db.getReminders(MAC).size() + " " + db.getGoals(MAC).get(0).getSteps());
    }

    @Test
    public void aSettingSavedOnItsScreenComesBackFromTheServer() {
        MainTabActivity main = connect();
        tab(main, R.id.MainTab_SettingLinearLayout);
        main.findViewById(R.id.Unit_RelativeLayout).performClick();
        Activity unit = Screens.next(2000);
        unit.findViewById(R.id.BritishSystem_RelativeLayout).performClick();
        Screens.idle(1000);
        // With the local value removed, the check below can pass only if leaving and reopening the
        // settings tab brings it back from the server.
        prefs.edit().remove("UnitSwitch").commit();
        tab(main, R.id.MainTab_TodayLinearLayout);
        tab(main, R.id.MainTab_SettingLinearLayout);
        Screens.idle(1000);
        assertEquals(1, prefs.getInt("UnitSwitch", 0));
        // The label must show the British system too, so the fetched value reaches the view and
        // not just the preferences.
        assertEquals(app.getString(R.string.Unit_BritishSystem), ((TextView) main.findViewById(R.id.Unit_Tv)).getText().toString());
    }

    /** Splash with a saved login: the app logs in, connects the saved band and opens the tabs. */
    private MainTabActivity connect() {
        Robolectric.buildActivity(ShowActivity.class).setup();
        // The app starts MainTabActivity itself after login; the cast throws if another screen
        // comes first within six seconds.
        MainTabActivity main = (MainTabActivity) Screens.next(6000);
        Intent service = shadowOf(app).getNextStartedService();
        // Skips services started earlier; if BluetoothLeService never started, the queue returns
        // null and this loop throws a NullPointerException.
        while (!service.getComponent().getClassName().equals(BluetoothLeService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run a started service, so the test creates it and delivers one
        // start command, flags 0 and start id 1.
        Robolectric.buildService(BluetoothLeService.class, service).create().startCommand(0, 1);
        Screens.idle(2000);
        return main;
    }

    private static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        // The 300 ms idle lets the tab switch's posted work run before the next step.
        Screens.idle(300);
    }

    private Map<String, Object> heart(int type, int value) {
        return map("_Mac", MAC, "_Type", type, "_HeartValue", value, "_UtcDateTime", UTC);
    }

    /**
     * Takes alternating keys and values; an odd count throws on the last key, a non-String key
     * throws ClassCastException, and a repeated key keeps its later value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** The first item the server lists for this user and band. */
    private JsonObject list(String path) throws IOException {
        // Only Mac goes in the body; the api_key added by post() names the user.
        JsonArray items = post(path, "Mac", MAC).getAsJsonArray("Items");
        assertEquals(1, items.size());
        return items.get(0).getAsJsonObject();
    }

    /** A POST to the stub server's own API (with this user's api_key once logged in). */
    private JsonObject post(String path, Object... kv) throws IOException {
        // Appended directly, so dwear.api must end with a slash, as Screens' port pattern also
        // needs.
        String url = System.getProperty("dwear.api") + path + (token == null ? "" : "?api_key=" + token);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map(kv)));
        // Synchronous call; the reply body is read whole and parsed however the status turned out.
        String json = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
        return new Gson().fromJson(json, JsonObject.class);
    }
}
