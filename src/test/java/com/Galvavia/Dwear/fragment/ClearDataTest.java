/*
 * Checks the clear-data action on the Settings tab from start to finish. Server commands and goals
 * rows are seeded for the linked band and a second MAC, and sedentary, rest-mode and reminder rows
 * plus a heart-rate preference for the linked band only. The band is linked while the Settings
 * screen is stopped, and the clear is confirmed. The test then checks the band's last packet, the
 * server command lists, the database row counts, the preferences and the unit label. The second
 * MAC's command and goals row must survive, which shows the clear touches only the linked band.
 */
package com.Galvavia.Dwear.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.net.UrlKit;
import com.Galvavia.Dwear.view.CustomDialog;
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.model.RestMode_Table;
import com.peltera.bluetoothlibrary.model.SedentaryRemind_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

    /**
     * A second band's MAC whose server command and goals row must still exist after the clear.
     */
    private static final String OTHER = "C0:FF:EE:00:00:99";

    @Test
    public void clearDataResetsTheBandTheServerAndThisBandsSettings() throws IOException {
        Linked.login();
        // One CMD02 command per MAC on the server, so the later command lists can tell a cleared
        // MAC from an untouched one.
        for (String mac : new String[] {Linked.MAC, OTHER}) {
            post("Command/SaveCommand", "{\"Mac\":\"" + mac + "\",\"CommandKey\":\"CMD02\",\"CmdValue\":\"1\"}");
        }
        DB_Helper db = new DB_Helper(RuntimeEnvironment.getApplication());
        // Goals get a row for both MACs; the sedentary, rest-mode and reminder tables below get
        // one only for the linked MAC.
        for (String mac : new String[] {Linked.MAC, OTHER}) {
            Goals_Table goals = new Goals_Table();
            goals.setMac(mac);
            db.saveGoals(goals);
        }
        SedentaryRemind_Table sedentary = new SedentaryRemind_Table();
        sedentary.setMac(Linked.MAC);
        db.saveSedentaryRemind(sedentary);
        RestMode_Table rest = new RestMode_Table();
        rest.setMac(Linked.MAC);
        db.saveRestMode(rest);
        Reminders_Table reminder = new Reminders_Table();
        reminder.setMac(Linked.MAC);
        db.saveReminders(reminder);
        SharedPreferences prefs = Linked.prefs();
        // commit() writes synchronously, so the value is stored before the activity is built and
        // reads it.
        prefs.edit().putInt("HeartRateSwitch", 1).commit();

        // The band is paired on another screen opened from the Settings tab, as from its Device row.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        Activity main = controller.get();
        main.findViewById(R.id.MainTab_SettingLinearLayout).performClick();
        Screens.idle(500);
        // Stopped while the band links and restarted after, so the screen's restart and resume run
        // with the band already connected.
        controller.pause().stop();
        Band band = Linked.connect();
        controller.restart().resume();
        Screens.idle(2000);
        // The default 0 lets this pass only if UnitSwitch is really stored as 1, so the 0 checked
        // after the clear proves a reset.
        assertEquals(1, prefs.getInt("UnitSwitch", 0));
        main.findViewById(R.id.ClearData_RelativeLayout).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).getPositiveButtonView().performClick();
        // Gives the clear time to write to the band, call the server and change the database
        // before the checks.
        Screens.idle(1000);

        // Only the last packet written is compared.
        assertArrayEquals(new byte[] {0x18, 1}, band.written.get(band.written.size() - 1));
        // An empty Items array: the linked band's commands are gone from the server.
        assertEquals("{\"State\":0,\"Message\":\"\",\"Items\":[]}", post("Command/CommandList", "{\"Mac\":\"" + Linked.MAC + "\"}"));
        assertTrue(post("Command/CommandList", "{\"Mac\":\"" + OTHER + "\"}").contains("CMD02"));
        // Counts in the order goals (linked), goals (other), sedentary, rest mode, reminders: only
        // the other MAC's goals row remains.
        assertEquals("0 1 0 0 0", db.getGoals(Linked.MAC).size() + " " + db.getGoals(OTHER).size() + " "
                + db.getSedentaryRemind(Linked.MAC).size() + " " + db.getRestMode(Linked.MAC).size() + " " + db.getReminders(Linked.MAC).size());
        // Defaults of 1 mean each key must be stored as 0, not merely removed.
        assertEquals("0 0", prefs.getInt("UnitSwitch", 1) + " " + prefs.getInt("HeartRateSwitch", 1));
        assertEquals(main.getString(R.string.Unit_Metric), ((TextView) main.findViewById(R.id.Unit_Tv)).getText().toString());
    }

    /** A POST to the stub server's own API with the signed-in user's api_key. */
    static String post(String path, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // Blocks on execute() and returns the response body as text; a network failure surfaces as
        // IOException and fails the test.
        return new OkHttpClient().newCall(new Request.Builder().url(UrlKit.getUrlKey(path)).post(body).build()).execute().body().string();
    }
}
