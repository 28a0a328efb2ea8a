/*
 * Checks what the main screen sends to a band once it connects, and that recreating the screen
 * takes the old instance off the EventBus. Both tests call Linked.login() first. The first test
 * sets the located city through a system property, builds the screen, connects the band, waits and
 * then reads the frames the band recorded. forgetTheCity clears the property after each test.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @After
    public void forgetTheCity() {
        System.clearProperty("dwear.location.city");
    }

    @Test
    public void connectSendsTimeProfileAndTheLocatedCitysWeather() {
        // A new user has no birthday (1900-01-01), no height or weight, and weather by location.
        Linked.login();
        System.setProperty("dwear.location.city", "Shenzhen");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Band band = Linked.connect();
        Screens.idle(3500);

        // Frames are keyed by their first byte, so when a first byte repeats only the last frame
        // written is kept.
        Map<Byte, byte[]> sent = new HashMap<>();
        for (byte[] frame : band.written) {
            sent.put(frame[0], frame);
        }
        assertEquals(14, sent.get((byte) 0).length);
        // Age from the default birthday 2000-01-01; 170 cm and 50 kg for the unset values.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        assertArrayEquals(new byte[] {1, 0, (byte) age, (byte) 170, 50, 0, 0, 0}, sent.get((byte) 1));
        // Bytes 2 to 17 hold the city as UTF-16LE: 16 bytes give the 8 characters of "Shenzhen".
        assertEquals("Shenzhen", new String(sent.get((byte) 8), 2, 16, StandardCharsets.UTF_16LE));
        // Thunderstorms, 84/88/78 °F sent as 29/31/26 °C (unit flag 0), weather code 3.
        assertArrayEquals(new byte[] {29, 0, 31, 0, 26, 0, 0, 3}, Arrays.copyOfRange(sent.get((byte) 9), 5, 13));
        // The default height and weight sent to the band are also saved as the user's values.
        assertEquals("170 50", Linked.prefs().getString("Height", "") + " " + Linked.prefs().getString("Weight", ""));
    }

    @Test
    public void aRecreatedMainScreenLeavesTheOldOneOffTheEventBus() {
        Linked.login();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity old = main.get();
        main.recreate();
        Screens.idle(300);
        // After recreate the old instance must no longer be registered; otherwise events would
        // still be delivered to the destroyed screen.
        assertFalse(EventBus.getDefault().isRegistered(old));
    }
}
