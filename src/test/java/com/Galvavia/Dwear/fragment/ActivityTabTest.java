/*
 * Drives the Activity tab of the main screen with workouts sent by a connected band. It checks the
 * recent list, the yearly statistics, the history calendar, the detail with its photo, the report,
 * sharing, the route and back navigation. A new TabScreen is built and switched to this tab before
 * each test, and every test works through it. openRun sends one run with its GPS, pace and
 * heart-rate records and opens its detail from the Recent list; several tests start from there.
 * The report and route tests also save records on the server with item, so those screens must show
 * data that only the server holds.
 */
package com.Galvavia.Dwear.fragment;

import static com.Galvavia.Dwear.fragment.TabScreen.at;
import static com.Galvavia.Dwear.fragment.TabScreen.await;
import static java.util.Calendar.DATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.ClipImageActivity;
import com.Galvavia.Dwear.adapter.CalendarAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Dispatcher;

/** The Activity tab: workouts the band sends, listed, by day, in detail, as charts, shared and on the map. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabTest {

    private TabScreen s;

    @Before
    public void open() {
        s = new TabScreen();
        s.click(R.id.MainTab_ActivityLinearLayout);
    }

    /** A run yesterday 08:00-08:25 with its GPS, pace and heart-rate records, opened from the list. */
    private void openRun() {
        // The run starts at t and ends at t + 1500 seconds, 25 minutes later, with records one and
        // two minutes in.
        int t = at(DATE, -1, 8);
        s.band.gps(12, -0.12f, 51.5f, 40, t + 60);
        s.band.gps(12, -0.13f, 51.51f, 41, t + 120);
        s.band.pace(300, t + 60);
        // A pace of 0 sits between the two real ones; the report chart later lists only 300 and
        // 360.
        s.band.pace(0, t + 90);
        s.band.pace(360, t + 120);
        s.band.sportHeartRate(120, t + 60);
        s.band.sportHeartRate(151, t + 120);
        // 5000 m in 1500 seconds gives the 5.00 km, 00:25:00, 12.0 km/h and 5'0'' per km that the
        // detail shows.
        s.band.sport(6, t, t + 1500, 3000, 5000, 300);
        s.expect(4, "Outdoor run");
        s.tap(R.id.Recent_ListView, 0);
    }

    @Test
    public void recentWorkoutsAndThisYearsTotalsPerType() {
        // Four workouts today at hours 0 to 3 and a walk a year back; the Recent list puts the
        // newest first, so the 03:00 swim leads.
        s.band.sport(6, at(DATE, 0, 0), at(DATE, 0, 0) + 1500, 3000, 5000, 300);
        s.band.swim(at(DATE, 0, 1), at(DATE, 0, 1) + 600, 200, 40, 150, 25);
        s.band.sport(6, at(DATE, 0, 2), at(DATE, 0, 2) + 600, 900, 2000, 80);
        s.band.swim(at(DATE, 0, 3), at(DATE, 0, 3) + 600, 100, 10, 60, 50);
        // The walk belongs to last year, so the statistics count 0 walks.
        s.band.sport(4, at(Calendar.YEAR, -1, 9), at(Calendar.YEAR, -1, 9) + 600, 700, 500, 20);
        s.expect(0, "Activities", "History", "Recent", "Statistics", "Swimming", "Today 03:00", "00:10:00", "0.50km", "60kcal",
                "Outdoor run", "Today 02:00", "00:10:00", "2.00km", "80kcal",
                "Swimming", "Today 01:00", "00:10:00", "1.00km");

        s.click(R.id.Statistics_RelativeLayout);
        // The outdoor-run totals are 2 runs, 1500 + 600 seconds = 00:35:00 and 5000 + 2000 m =
        // 7.00km.
        s.expect(4, "Walking", "0times", "00:00:00", "0.00km", "Indoor run", "0times", "00:00:00", "0.00km",
                "Outdoor run", "2times", "00:35:00", "7.00km");
        ((ListView) s.main.findViewById(R.id.Recent_ListView)).setSelection(3);
        // Two 600-second swims make 00:20:00, and 1.00 + 0.50 km make 1.50km.
        s.expect(4, "Swimming", "2times", "00:20:00", "1.50km");
        assertEquals(6, ((ListView) s.main.findViewById(R.id.Recent_ListView)).getCount());
        // Tapping row 2 opens StatisticsFragment and stores 3 as StatisticsMark.
        s.tap(R.id.Recent_ListView, 2);
        assertEquals(StatisticsFragment.class, s.main.fragment2.getClass());
        assertEquals(3, Linked.prefs().getInt("StatisticsMark", 0));
    }

    @Test
    public void historyMovesByDayAndMonthButNotPastToday() {
        // A 600-second, 2000 m run yesterday gives 12.0km/h; last month's 600-second, 500 m walk
        // gives 3.0km/h.
        s.band.sport(6, at(DATE, -1, 8), at(DATE, -1, 8) + 600, 900, 2000, 80);
        int lastMonth = at(Calendar.MONTH, -1, 9);
        s.band.sport(4, lastMonth, lastMonth + 600, 700, 500, 20);
        s.click(R.id.main_title_image_right);
        List<String> today = Screens.texts(s.main);
        // History opens on today, and Next_Image leaves every text unchanged because it cannot
        // move past today.
        s.click(R.id.Next_Image);
        assertEquals(today, Screens.texts(s.main));
        // Back_Image moves one day back, to yesterday's run.
        s.click(R.id.Back_Image);
        s.expect(3, "Outdoor run");
        s.expect(5, "00:10:00", "12.0km/h", "2.00km");

        s.click(R.id.Calendar_ImageView);
        s.click(R.id.Back_Image);
        // Closed, the calendar lists the day it moved to, a month before yesterday's run.
        s.click(R.id.Calendar_ImageView);
        // Waits until the list drops the run before asserting, since the calendar's day change
        // reaches the list later.
        await(() -> !Screens.texts(s.main).contains("Outdoor run"));
        assertFalse(Screens.texts(s.main).contains("Outdoor run"));
        s.click(R.id.Calendar_ImageView);
        Calendar c = Calendar.getInstance();
        // lastMonth is in seconds, so it is multiplied by 1000L for milliseconds before its day of
        // month is read.
        c.setTimeInMillis(lastMonth * 1000L);
        pick(c.get(Calendar.DAY_OF_MONTH));
        s.expect(3, "Walking");
        s.expect(5, "00:10:00", "3.0km/h", "0.50km");
        // Opening the walk and going back keeps the calendar on that month, which the month label
        // then shows.
        s.tap(R.id.History_ListView, 0);
        s.back();
        s.click(R.id.Calendar_ImageView);
        // "%tb" in Locale.US gives the short month name, which is upper-cased to match
        // getShowMonth.
        assertEquals(String.format(Locale.US, "%tb", c).toUpperCase(Locale.US), calendar().getShowMonth());
        s.click(R.id.Next_Image);
        s.click(R.id.Next_Image);
        // Two Next_Image steps from last month reach next month, whose day 1 lies after today.
        pick(1);
        assertEquals("You cannot go past today", ShadowToast.getTextOfLatestToast());
    }

    private GridView grid() {
        return (GridView) ((ViewFlipper) s.main.findViewById(R.id.flipper)).getChildAt(0);
    }

    private CalendarAdapter calendar() {
        return (CalendarAdapter) grid().getAdapter();
    }

    /** Taps a day of the month the calendar shows. */
    private void pick(int day) {
        // For day d the cell is getStartPositon() - 8 + d, so day 1 is cell getStartPositon() - 7.
        int position = calendar().getStartPositon() - 8 + day;
        // performItemClick with a null view and the position as id fires the grid's item listener
        // without needing a laid-out cell.
        grid().performItemClick(null, position, position);
        Screens.idle(300);
    }

    @Test
    public void detailShowsTheWorkoutAndKeepsItsPhoto() throws Exception {
        openRun();
        s.expect(2, "5.00", "km");
        s.expect(6, "00:25:00", "300", "kcal", "12.0", "km/h", "5'0''", "Report", "Route");
        assertTrue(s.main.findViewById(R.id.ActivityDetail_Track_RelativeLayout).isShown());

        s.click(R.id.ActivityDetail_Camera_Img);
        popup(R.id.Photograph_Button);
        IntentForResult camera = shadowOf(s.main).getNextStartedActivityForResult();
        // The file is built from the last segment of the camera's EXTRA_OUTPUT URI under external
        // storage's Dwear folder; the later width checks decode this same file.
        File photo = new File(Environment.getExternalStorageDirectory(), "Dwear/" + ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        picture(photo, 40, 30);
        crop(camera, null);
        // A 40 by 30 picture comes back 30 wide and the 80 by 60 one below comes back 60 wide, so
        // the crop keeps the shorter side, and both crops land in this one file.
        assertEquals(30, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        assertTrue(s.main.findViewById(R.id.Photo_ImageView).isShown());

        s.click(R.id.ActivityDetail_Camera_Img);
        popup(R.id.SelectImage_Button);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        picture(picked, 80, 60);
        crop(shadowOf(s.main).getNextStartedActivityForResult(), new Intent().setData(Uri.fromFile(picked)));
        assertEquals(60, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        // A picked picture that cannot be opened gives the crop screen no path.
        s.click(R.id.ActivityDetail_Camera_Img);
        popup(R.id.SelectImage_Button);
        // The URI names a file that is never written, so the picker result points at nothing.
        Uri gone = FileProvider.getUriForFile(s.main, "me.xifengwanzhao.fileprovider", new File(photo.getParentFile(), "gone.png"));
        shadowOf(s.main).receiveResult(shadowOf(s.main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gone));
        // The crop screen is still started, but without a PASS_PATH extra.
        assertNull(shadowOf(s.main).getNextStartedActivityForResult().intent.getStringExtra(ActivityDetailFragment.PASS_PATH));

        s.click(R.id.ActivityDetail_Camera_Img);
        popup(R.id.Delete_Button);
        // Delete removes the photo file and hides its view.
        assertFalse(photo.exists());
        assertFalse(s.main.findViewById(R.id.Photo_ImageView).isShown());
    }

    private static void popup(int button) {
        // The popup is found as the application's latest popup window, the one the camera icon
        // just showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    private static void picture(File file, int width, int height) throws Exception {
        // mkdirs creates the parent folder first, so the output stream can open.
        file.getParentFile().mkdirs();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
    }

    /** Returns the picture to the detail screen, then confirms the crop screen it opens. */
    private void crop(IntentForResult picker, Intent data) {
        // Delivering the picker's result makes the detail screen start the crop screen, whose
        // intent is read on the next line.
        shadowOf(s.main).receiveResult(picker.intent, Activity.RESULT_OK, data);
        IntentForResult crop = shadowOf(s.main).getNextStartedActivityForResult();
        // The crop activity is built from that intent so it gets the same extras, and its confirm
        // button sets the result passed back below.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        clip.findViewById(R.id.main_title_textView_right).performClick();
        shadowOf(s.main).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        Screens.idle(200);
    }

    @Test
    public void reportChartsPaceAndHeartRate() throws IOException {
        // The server holds the run's heart rates too, so its reply loads the report a second time.
        Linked.login();
        int t = at(DATE, -1, 8);
        ClearDataTest.post("Heart/SaveHearts", "{\"Items\":[" + item("\"_Type\":0,\"_HeartValue\":120", t + 60)
                + "," + item("\"_Type\":0,\"_HeartValue\":151", t + 120) + "]}");
        openRun();
        s.click(R.id.ActivityDetail_Statistic_RelativeLayout);
        // The report waits until OkHttpUtils' shared client has no running calls, so the server's
        // reply has arrived before the report is read.
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        await(() -> requests.runningCallsCount() == 0);
        Screens.idle(300);
        // 330 matches the mean of the paces 300 and 360, and 135 matches the mean of the heart
        // rates 120 and 151, which is 135.5, without its fraction.
        s.expect(0, "Report", "300", "330", "151", "135");
        // The zero pace record is not charted.
        assertEquals("[300.0, 360.0]", values(R.id.Pace_LineChart));
        assertEquals("[120.0, 151.0]", values(R.id.HeartRate_LineChart));
    }

    private String values(int chart) {
        List<Float> values = new ArrayList<>();
        for (Entry e : ((LineChart) s.main.findViewById(chart)).getData().getDataSets().get(0).getYVals()) {
            values.add(e.getVal());
        }
        return values.toString();
    }

    @Test
    public void shareSavesTheScreenAndTrackDrawsTheStoredPoints() {
        openRun();
        s.click(R.id.main_title_image_right);
        s.expect(2, "5.00");
        s.click(R.id.main_title_textView_right);
        // The started intent wraps the send intent in EXTRA_INTENT, and that send intent carries
        // the PNG in EXTRA_STREAM.
        Intent send = shadowOf(s.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
        // Where the image cannot be written, nothing is shared.
        image.delete();
        // A directory now sits where the image file was, so writing the image fails and no
        // activity is started.
        new File(image, "taken").mkdirs();
        s.click(R.id.main_title_textView_right);
        assertNull(shadowOf(s.main).getNextStartedActivity());

        s.back();
        assertRoute();
    }

    /** Opens the route screen and checks its line: the run's two points, ending at 51.51, -0.13. */
    private void assertRoute() {
        s.click(R.id.ActivityDetail_Track_RelativeLayout);
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) s.main.fragment2.getChildFragmentManager().findFragmentById(R.id.GoogleMap_Fragment)).getMapAsync(m -> map[0] = m);
        // Polylines exist only once the map is ready and the route is drawn, so the check waits
        // for one.
        await(() -> !map[0].getPolylines().isEmpty());
        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        assertEquals(2, line.size());
        assertEquals(51.51, line.get(1).latitude, 1e-5);
        assertEquals(-0.13, line.get(1).longitude, 1e-5);
    }

    @Test
    public void reportAndRouteFetchWhatOnlyTheServerHolds() throws IOException {
        Linked.login();
        int t = at(DATE, -1, 8);
        // The server holds heart rate 131 and a second GPS point at t + 120, and the phone has
        // neither.
        ClearDataTest.post("Heart/SaveHearts", "{\"Items\":[" + item("\"_Type\":0,\"_HeartValue\":131", t + 60) + "]}");
        ClearDataTest.post("GPS/SaveGPSMore", "{\"Items\":[" + item("\"_Latitude\":\"51.51\",\"_Longitude\":\"-0.13\"", t + 120) + "]}");
        // The phone has the workout and one of its two points.
        s.band.gps(12, -0.12f, 51.5f, 40, t + 60);
        s.band.sport(6, t, t + 1500, 3000, 5000, 300);
        s.expect(4, "Outdoor run");
        s.tap(R.id.Recent_ListView, 0);
        s.click(R.id.ActivityDetail_Statistic_RelativeLayout);
        // With only the server's heart rate, 131 appears twice in the report.
        s.expect(1, "131", "131");
        s.back();
        // The route still ends at 51.51, -0.13, the point that only the server held.
        assertRoute();
    }

    /** A server record of the band at local epoch seconds t, its time in UTC. */
    private static String item(String fields, int t) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The formatter works in UTC, so the record carries the instant t in UTC whatever the
        // device's time zone.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // t * 1000L multiplies as long; as an int product, any t above about 2.1 million would
        // overflow.
        return "{\"_Mac\":\"" + Linked.MAC + "\"," + fields + ",\"_UtcDateTime\":\"" + utc.format(new Date(t * 1000L)) + "\"}";
    }

    @Test
    public void backKeyReturnsToTheParentScreen() {
        openRun();
        // Back from each of the report, route and share screens returns to the detail.
        for (int screen : new int[]{R.id.ActivityDetail_Statistic_RelativeLayout, R.id.ActivityDetail_Track_RelativeLayout, R.id.main_title_image_right}) {
            s.click(screen);
            back(ActivityDetailFragment.class);
        }
        // Back from the detail leads to the list.
        back(ActivityListFragment.class);
        s.click(R.id.main_title_image_right);
        s.click(R.id.Back_Image);
        // History moved to yesterday shows the run; its detail returns to history, and history
        // returns to the list.
        s.expect(3, "Outdoor run");
        s.tap(R.id.History_ListView, 0);
        back(ActivityHistoryFragment.class);
        back(ActivityListFragment.class);
        s.click(R.id.Statistics_RelativeLayout);
        // A row opened from the statistics view also returns to the list on back.
        s.tap(R.id.Recent_ListView, 0);
        back(ActivityListFragment.class);
    }

    private void back(Class<?> parent) {
        s.back();
        // fragment2 is the main screen's current content fragment after the back step.
        assertEquals(parent, s.main.fragment2.getClass());
    }
}
