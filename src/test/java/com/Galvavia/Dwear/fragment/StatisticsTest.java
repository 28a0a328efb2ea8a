/*
 * Checks the per-sport step bars and the day and month database queries behind them. Two tests
 * feed sports through the stub band and open the statistics, from the Activity tab or from Today.
 * They compare the step chart's non-empty buckets, read by bars(), with values worked out from
 * today's date. A third test stores rows directly and prints, through starts(), which start times
 * a day query and a month query return.
 */
package com.Galvavia.Dwear.fragment;

import static com.Galvavia.Dwear.fragment.TabScreen.at;
import static java.util.Calendar.DATE;
import static org.junit.Assert.assertEquals;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.ToolsClass;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Per-sport week/month/year bars, from Today and from the Activity tab. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** The step bars: "index=value" of each non-empty bucket, and the bucket count. */
    private static String bars(TabScreen s) {
        StringBuilder bars = new StringBuilder();
        // Only the first data set of the step chart is read.
        List<BarEntry> entries = ((BarChart) s.main.findViewById(R.id.Step_BarChart)).getData().getDataSets().get(0).getYVals();
        for (BarEntry e : entries) {
            // Empty buckets are skipped in the text but still counted in the total.
            bars.append(e.getVal() > 0 ? e.getXIndex() + "=" + (int) e.getVal() + " " : "");
        }
        return bars + "of " + entries.size();
    }

    @Test
    public void barsHoldTheDayAndMonthBucketsOfOneSport() {
        TabScreen s = new TabScreen();
        s.click(R.id.MainTab_ActivityLinearLayout);
        // Sport 6 today at 00:00 and 02:00 sums to 3000+900=3900 steps, 5000+2000 m shown as 7.00
        // km, and 300+80=380 kcal.
        s.band.sport(6, at(DATE, 0, 0), at(DATE, 0, 0) + 1500, 3000, 5000, 300);
        s.band.sport(6, at(DATE, 0, 2), at(DATE, 0, 2) + 600, 900, 2000, 80);
        // Type 4 on the same day must be left out, or the bucket would not be 3900.
        s.band.sport(4, at(DATE, 0, 1), at(DATE, 0, 1) + 600, 700, 500, 20);
        // A year back lands on this month's index but not this year, so the 12-bucket view must
        // not add its 700.
        s.band.sport(6, at(Calendar.YEAR, -1, 9), at(Calendar.YEAR, -1, 9) + 600, 700, 500, 20);
        Calendar today = Calendar.getInstance();
        // Week buckets are indexed from 0, so today's index is DayOfWeek minus 1.
        String week = (ToolsClass.DayOfWeek(today.getTime()) - 1) + "=3900 of 7";
        // Month buckets are days: index day-of-month minus 1, as many buckets as the month has
        // days.
        String month = (today.get(DATE) - 1) + "=3900 of " + today.getActualMaximum(DATE);
        // Year buckets are months; Calendar.MONTH is already counted from 0.
        String year = today.get(Calendar.MONTH) + "=3900 of 12";

        s.click(R.id.Statistics_RelativeLayout);
        s.expect(12, "Outdoor run");
        s.tap(R.id.Recent_ListView, 2);
        s.expect(3, "Outdoor run", "3900.0", "steps", "7.00", "km", "380.0", "kcal");
        assertEquals(week, bars(s));
        // On this screen the month button shows the 12 month buckets.
        s.click(R.id.radiobtn_month);
        // The chart reloads in the background, so this waits for the bucket count to change.
        TabScreen.await(() -> bars(s).endsWith("of 12"));
        assertEquals(year, bars(s));

        s.click(R.id.MainTab_TodayLinearLayout);
        s.click(R.id.today_OutdoorRun);
        // From Today, the week button shows the month's day buckets.
        s.click(R.id.radiobtn_week);
        TabScreen.await(() -> bars(s).endsWith("of " + today.getActualMaximum(DATE)));
        assertEquals(month, bars(s));
        s.expect(3, "Outdoor run", "3900.0");
        s.back();
        // Back returns from the sport screen to Today.
        assertEquals(TodayFragment.class, s.main.fragment1.getClass());
    }

    @Test
    public void todaysSportDistanceUnderACommaDecimalLocale() {
        Locale before = Locale.getDefault();
        // German formatting uses a comma as the decimal separator.
        Locale.setDefault(Locale.GERMANY);
        try {
            TabScreen s = new TabScreen();
            s.click(R.id.MainTab_ActivityLinearLayout);
            s.band.sport(6, at(DATE, 0, 0), at(DATE, 0, 0) + 1500, 3000, 5000, 300);
            s.expect(4, "Outdoor run");
            s.click(R.id.MainTab_TodayLinearLayout);
            s.click(R.id.today_OutdoorRun);
            s.click(R.id.radiobtn_week);
            // Distance follows the locale (5,00) while the step count keeps 3000.0.
            s.expect(3, "Outdoor run", "3000.0", "steps", "5,00", "km");
        } finally {
            // Restored in finally so later tests keep the old default locale even if this one
            // fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void dayAndMonthRangesTakeTheirWholeFirstAndLastDayAndOneType() throws Exception {
        DB_Helper db = new DB_Helper(RuntimeEnvironment.getApplication());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Both edges of leap February 2024 plus one second outside each side; index 4 is the only
        // type 1 row.
        String[] starts = {"2024-02-01 00:00:00", "2024-02-29 23:59:59", "2024-03-01 00:00:00", "2024-01-31 23:59:59", "2024-02-29 12:00:00"};
        for (int i = 0; i < starts.length; i++) {
            ActivityDetails_Table row = new ActivityDetails_Table();
            row.setMac("M");
            row.setSporttype(i == 4 ? 1 : 3);
            row.setStart_DateTime(f.parse(starts[i]));
            db.saveActivityDetails(row);
        }
        // As ActivityHistoryFragment: one day, newest first, every type.
        List<ActivityDetails_Table> day = db.getActivityDetails(f.parse("2024-02-29 00:00:00"), f.parse("2024-02-29 23:59:59"), "M", 0);
        assertEquals("[2024-02-29 23:59:59, 2024-02-29 12:00:00]", starts(day, f));
        // As StatisticsFragment's month: one type, oldest first.
        Date first = ToolsClass.getFirstDayOfMonth("2024-02-10"), last = ToolsClass.getLastDayOfMonth("2024-02-10");
        // The first and last second of February are in; Jan 31 23:59:59, Mar 1 00:00:00 and the
        // type 1 row are out.
        assertEquals("[2024-02-01 00:00:00, 2024-02-29 23:59:59]", starts(db.getActivityDetailsType(first, last, 3, "M", 0), f));
    }

    private static String starts(List<ActivityDetails_Table> rows, SimpleDateFormat f) {
        StringBuilder s = new StringBuilder();
        for (ActivityDetails_Table row : rows) {
            // Prints like List.toString for a non-empty list; an empty one gives just "]".
            s.append(s.length() == 0 ? "[" : ", ").append(f.format(row.getStart_DateTime()));
        }
        return s + "]";
    }
}
