package com.Galvavia.Dwear;

import android.app.Activity;

import com.Galvavia.Dwear.activity.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): starts the stub server, lets Robolectric create UserApplication from the
 * manifest and launch ShowActivity, follows each activity the app starts and prints the screens
 * reached with their visible texts. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Screens.server();
        Activity screen = Robolectric.buildActivity(ShowActivity.class).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
            screen = Screens.next(Long.getLong("dwear.start.wait", 4000));
        }
    }
}
