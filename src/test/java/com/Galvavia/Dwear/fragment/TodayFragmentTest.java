/*
 * Drives MainTabActivity's Today page under Robolectric. One test links a band and has it send
 * steps, heart rates and a sport record timed from the selected day. It then reads the page
 * through shown(), steps between days, and refreshes after editing the stored steps. The other
 * test checks the share intent and a path that cannot be written. The helpers share the field main
 * and wait on Screens.idle after acting, so posted work runs before each assertion.
 */
package com.Galvavia.Dwear.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.peltera.bluetoothlibrary.model.Steps_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {

    private MainTabActivity main;

    @Test
    public void todayShowsTheBandsDayAndMovesBetweenDays() throws ReflectiveOperationException {
        Linked.login();
        Band band = Linked.connect();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Screens.idle(1500);
        // Milliseconds over 1000 gives the epoch seconds the band calls take; the test counts from
        // this value as the day's start.
        int midnight = (int) (MainTabActivity.todaySelectDate.getTime() / 1000);
        // Twelve hours earlier falls on the previous day, so these 2500 steps appear only after
        // Back.
        band.stepHistory(2500, midnight - 12 * 3600, 1200, 300);
        band.steps(4000);
        // The readings 70 and 90 give the 80 average, 90 maximum and 70 minimum expected below.
        band.timedHeartRate(70, midnight + 3600);
        band.timedHeartRate(90, midnight + 7200);
        // Running from 3600 s to 4200 s after the day's start, the record lasts 600 s, which is
        // shown as 00:10:00.
        band.sport(4, midnight + 3600, midnight + 4200, 800, 600, 30);
        Screens.idle(300);
        // 4000 steps of 0.765 m (45% of 170 cm) and 50 kg * km * 1.036 kcal.
        assertEquals("4000 3.06km 158.5kcal 80bpm 90bpm 70bpm 00:10:00", shown());

        click(R.id.Back_Image);
        // Previous day: 2500 × 0.765 m = 1912.5 m shows as 1.91km, and 1.9125 × 50 × 1.036 = 99.07
        // shows as 99.1. With no heart rate or sport that day, the page shows -- and 00:00:00.
        assertEquals("2500 1.91km 99.1kcal -- -- -- 00:00:00", shown());
        click(R.id.Next_Image);
        // The first Next returns to today; the second would pass it, so only a toast results.
        click(R.id.Next_Image);
        assertEquals("You cannot go past today", ShadowToast.getTextOfLatestToast());

        // The edited row goes only to the database, so 5000 shows only if the refresh reads it
        // again.
        Steps_Table later = new DB_Helper(main).getStep(MainTabActivity.todaySelectDate, new Date(), Linked.MAC).get(0);
        later.setStep(5000);
        new DB_Helper(main).saveStep(later);
        pull(main.findViewById(R.id.pull_refresh_scrollview));
        assertEquals("5000", text(R.id.today_Step));
    }

    @Test
    public void shareSendsAScreenshotOfToday() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Screens.idle(600);
        click(R.id.today_title_Right_Img);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", share.getAction() + " " + share.getType());
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("TodayShareImage.png", image.getName());

        // Where the image cannot be written, nothing is shared.
        image.delete();
        // A directory now stands where the image was, so writing TodayShareImage.png there fails.
        new File(image, "taken").mkdirs();
        click(R.id.today_title_Right_Img);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Screens.idle(300);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String shown() {
        return text(R.id.today_Step) + " " + text(R.id.today_Distance) + " " + text(R.id.today_Calories) + " " + text(R.id.Average_Tv)
                + " " + text(R.id.Max_Tv) + " " + text(R.id.Min_Tv) + " " + text(R.id.today_Walk_Tv);
    }

    /** Pull to refresh; the host runs no view animation, so the pull's end is played by calling its listener. */
    private static void pull(View page) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page)).onRefresh();
        Screens.idle(300);
    }
}
