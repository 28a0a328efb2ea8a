/*
 * Opens the trend pages behind the Today cards and checks the headline figures and the bar chart's
 * day, week and month layout. openWithTwoHoursOfSteps sets the unit preference, links a band and
 * sends two hourly step records. open picks a card, first backing out of a trend page when the
 * card is not on screen, and shown and chart read the page. The miles test swaps the default
 * locale and restores it in finally, so later tests keep their own.
 */
package com.Galvavia.Dwear.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.util.ToolsClass;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class TrendsFragmentTest {

    private MainTabActivity main;

    @Test
    public void stepsDistanceAndCaloriesByHourWeekAndMonth() {
        openWithTwoHoursOfSteps(0);

        open(R.id.distance_RelativeLayout);
        // 1500 steps × 0.765 m = 1147.5 m, shown as 1.15 km.
        assertEquals("1.15 km 1", shown());
        open(R.id.calories_RelativeLayout);
        // 1.1475 km × 50 × 1.036 = 59.44, shown as 59.4.
        assertEquals("59.4 kcal 5", shown());
        open(R.id.steps_RelativeLayout);
        assertEquals("1500 steps 15", shown());
        // Day: 25 hourly bars, the hour h in bar h + 1.
        BarData day = chart();
        assertEquals(25, day.getXVals().size());
        List<BarEntry> bars = day.getDataSets().get(0).getYVals();
        // Steps at 8:00 land in bar 9 and those at 9:00 in bar 10.
        assertEquals("1000.0 500.0", bars.get(9).getVal() + " " + bars.get(10).getVal());

        click(R.id.radiobtn_week);
        int weekday = ToolsClass.DayOfWeek(MainTabActivity.todaySelectDate);
        assertEquals("Mon", chart().getXVals().get(0));
        // The bar at DayOfWeek − 1 for the selected day holds its 1500 steps.
        assertEquals(1500f, chart().getDataSets().get(0).getYVals().get(weekday - 1).getVal(), 0);
        click(R.id.radiobtn_month);
        Calendar today = Calendar.getInstance();
        // There is one bar per day of the current month, and today's total sits at its day of
        // month minus one.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), chart().getXVals().size());
        assertEquals(1500f, chart().getDataSets().get(0).getYVals().get(today.get(Calendar.DAY_OF_MONTH) - 1).getVal(), 0);
    }

    @Test
    public void milesUnderACommaDecimalLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            openWithTwoHoursOfSteps(1);
            // 0.765 km and 0.3825 km are 0.48 mi and 0.24 mi.
            open(R.id.distance_RelativeLayout);
            // 0.48 + 0.24 = 0.72: each hour is converted and rounded before the sum, whereas
            // 1.1475 km taken at once would give 0.71.
            assertEquals("0,72 mi 1", shown());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Logs in with the unit (0 km, 1 miles), opens the main screen on a linked band and has the band send 1000 steps at 8:00 and 500 at 9:00. */
    private void openWithTwoHoursOfSteps(int unit) {
        Linked.login();
        // commit stores the unit at once, before the activity is built.
        Linked.prefs().edit().putInt("UnitSwitch", unit).commit();
        Band band = Linked.connect();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Screens.idle(1500);
        int midnight = (int) (MainTabActivity.todaySelectDate.getTime() / 1000);
        band.stepHistory(1000, midnight + 8 * 3600, 600, 0);
        band.stepHistory(500, midnight + 9 * 3600, 300, 0);
    }

    /** Opens the trend of a Today card; the title's back arrow returns to Today. */
    private void open(int card) {
        // A null card means a trend page is showing, so its back arrow returns to Today first.
        if (main.findViewById(card) == null) {
            click(R.id.main_title_image_left);
        }
        click(card);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Screens.idle(400);
    }

    private BarData chart() {
        return ((BarChart) main.findViewById(R.id.Day_BarChart)).getData();
    }

    private String shown() {
        return text(R.id.Current_TextView) + " " + text(R.id.CurrentUnit_TextView) + " " + text(R.id.Percent_TextView);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
