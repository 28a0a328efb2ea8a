/*
 * Sends three timed heart rates from a connected band while the timed heart-rate screen is open.
 * It then checks the day's line chart and the average, maximum and minimum texts, and that leaving
 * the screen clears them. The times are second offsets from the midnight in
 * MainTabActivity.todaySelectDate, so the chart labels follow from the offsets.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class TimingHeartRateActivityTest {

    /**
     * Kept in a field so that text() can read views of the screen opened in the test.
     */
    private Activity screen;

    @Test
    public void timedHeartRatesDrawTheDaysCurve() {
        Linked.login();
        Band band = Linked.connect();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Screens.idle(300);
        main.findViewById(R.id.TimingHeartRate_RelativeLayout).performClick();
        screen = Screens.next(1000);
        int midnight = (int) (MainTabActivity.todaySelectDate.getTime() / 1000);
        // Offsets of 3600, 9000 and 10800 seconds after midnight are 01:00, 02:30 and 03:00, the
        // expected x labels.
        band.timedHeartRate(70, midnight + 3600);
        band.timedHeartRate(90, midnight + 9000);
        band.timedHeartRate(80, midnight + 10800);
        Screens.idle(300);

        LineChart chart = screen.findViewById(R.id.TimingHeartRate_LineChart);
        LineData day = chart.getData();
        List<Float> rates = new ArrayList<>();
        for (Entry e : day.getDataSets().get(0).getYVals()) {
            rates.add(e.getVal());
        }
        assertEquals("[01:00, 02:30, 03:00] [70.0, 90.0, 80.0]", day.getXVals() + " " + rates);
        // The average is (70 + 90 + 80) / 3 = 80, the maximum 90 and the minimum 70.
        assertEquals("80bpm 90bpm 70bpm", shown());

        screen.findViewById(R.id.Back_Image).performClick();
        Screens.idle(300);
        assertNull(chart.getData());
        // Three empty texts joined by single spaces give two spaces.
        assertEquals("  ", shown());
    }

    private String shown() {
        return text(R.id.TimingHeartRateAverage_TextView) + " " + text(R.id.TimingHeartRateMax_TextView) + " " + text(R.id.TimingHeartRateMin_TextView);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
