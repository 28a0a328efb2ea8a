/*
 * Drives the Reminders tab through TabScreen with the stub band linked. Reminders are added from
 * the type list, edited, deleted, refused on a taken time and reloaded, and each step is checked
 * three ways: the first packet written to the band, the rows shown and the rows stored for the
 * linked MAC. save() clears the band's write log just before pressing save and sent() reads the
 * first packet after it, so each check sees only that save's packet. pull() wipes the local rows
 * and replays a connect, so what comes back shows what the server kept.
 */
package com.Galvavia.Dwear.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.util.List;

/** The Reminders tab: reminders sent to the band and kept once it acknowledges them. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTabTest {

    /**
     * Opens the database the app writes, so stored() sees the app's rows.
     */
    private final DB_Helper db = new DB_Helper(RuntimeEnvironment.getApplication());
    private TabScreen s;

    @Before
    public void open() {
        // A fresh linked screen for every test.
        s = new TabScreen();
    }

    private void reminders() {
        // The Reminders tab is reached through the tab whose id says Community.
        s.click(R.id.MainTab_CommunityLinearLayout);
    }

    /** Sets the time and toggles the weekdays on the edit screen, then saves. */
    private void save(int hour, int minute, int... days) {
        s.click(R.id.Reminder_Time_RelativeLayout);
        // The tap shows a TimePickerDialog, taken as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int day : days) {
            s.click(day);
        }
        // Cleared after the weekday taps, so only packets written from the save onward are kept.
        s.band.written.clear();
        s.click(R.id.main_title_textView_right);
    }

    private String sent() {
        // Unsigned hex of the first packet only; BigInteger drops leading zeros, so a first byte
        // below 0x10 prints as one digit, which gives the expected strings their odd length.
        return s.band.written.isEmpty() ? "" : new BigInteger(1, s.band.written.get(0)).toString(16);
    }

    private List<Reminders_Table> stored() {
        return db.getReminders(Linked.MAC);
    }

    @Test
    public void addFromTheTypesGoesToTheBandAndTheList() {
        reminders();
        assertTrue(s.main.findViewById(R.id.Reminders_Type_LinearLayout).isShown());
        s.click(R.id.Reminders_Add_Btn);
        s.click(R.id.Eat_RelativeLayout);
        // The app left and opened again: the edit screen still gets the band's reply.
        s.controller.pause().stop().restart().resume();
        s.click(R.id.Reminder_Delay_RelativeLayout);
        View delays = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        drag(delays.findViewById(R.id.ReminderDelay_Pv));
        delays.findViewById(R.id.Ok_Btn).performClick();
        // Monday and Saturday make the mask 0x42, stored as decimal 66.
        save(7, 5, R.id.Mon_ImageView, R.id.Sat_ImageView);
        // id 0, on, 07:05 (BCD), Monday and Saturday, 5 minutes early, type Eat
        assertEquals("c00010705420502", sent());
        s.expect(2, "07:05", "Mon Sat");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Time, mask 66 (0x42), delay 5 from the drag, type 2 for Eat.
        assertEquals("07:05 66 5 2", row(stored().get(0)));
    }

    /** Drags the picker up by one row, as a finger would. */
    private static void drag(View picker) {
        // From the picker's middle up by a quarter of its height.
        float y = picker.getHeight() / 2f, to = y - picker.getHeight() / 4f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
        Screens.idle(300);
    }

    private static String row(Reminders_Table r) {
        return r.getRemind_date() + " " + r.getRemind_repeat() + " " + r.getDelay_time() + " " + r.getRemind_type();
    }

    /** As on a new phone: the reminders wiped here, and the connect pulls what the server holds. */
    private void pull() {
        // Deleted through the database, not the list, so nothing goes to the band or the server.
        for (Reminders_Table r : stored()) {
            db.deleteReminders(r);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.peltera.ACTION_GATT_CONNECTED"));
        Screens.idle(1500);
        // Leaving the tab and coming back makes the list reload from the database.
        s.click(R.id.MainTab_TodayLinearLayout);
        reminders();
    }

    @Test
    public void editAndDeleteAreKeptOnTheBandsAcknowledgementAndOnTheServer() {
        // Logged in so edits and deletes reach the server and pull() can restore them.
        Linked.login();
        reminders();
        s.click(R.id.Sport_RelativeLayout);
        save(6, 30);
        s.expect(2, "06:30");
        // Tapping row 0 opens the Sport reminder for editing, so the save below rewrites id 0.
        s.tap(R.id.Reminders_ListView, 0);
        save(8, 0, R.id.Sun_ImageView);
        // Type 4 for Sport, Sunday alone as mask 01, delay 1.
        assertEquals("c00010800010104", sent());
        s.expect(2, "08:00", "Sun");
        assertEquals("08:00 1 1 4", row(stored().get(0)));
        pull();
        s.expect(2, "08:00", "Sun");
        // The edit replaced the row instead of adding a second one.
        assertEquals(1, stored().size());

        s.band.written.clear();
        ((ListView) s.main.findViewById(R.id.Reminders_ListView)).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogConfirm).performClick();
        Screens.idle(300);
        // A delete is sent as the id, 0 here, with every other field zero.
        assertEquals("c00000000000000", sent());
        // With the only reminder gone the type list shows again.
        TabScreen.await(() -> s.main.findViewById(R.id.Reminders_Type_LinearLayout).isShown());
        assertEquals(0, stored().size());
        pull();
        // Still none after pulling, so the delete reached the server as well.
        assertEquals(0, stored().size());
    }

    @Test
    public void aTakenTimeIsRefusedAndBackLeadsToTheList() {
        reminders();
        s.click(R.id.Meeting_RelativeLayout);
        save(7, 5);
        s.click(R.id.Reminders_Add_Btn);
        s.click(R.id.Bill_RelativeLayout);
        // Same 07:05 as the Meeting reminder, so this save is refused.
        save(7, 5);
        assertEquals("A reminder at 07:05 already exists", ShadowToast.getTextOfLatestToast());
        // Nothing written since save() cleared the log: the refusal comes before any packet.
        assertEquals("", sent());
        // Back goes from the edit screen to the type list, then to the reminder list.
        s.back();
        assertEquals(ReminderTypeFragment.class, s.main.fragment3.getClass());
        s.back();
        assertEquals(RemindersListNewFragment.class, s.main.fragment3.getClass());
        s.tap(R.id.Reminders_ListView, 0);
        assertEquals(ReminderEditNewFragment.class, s.main.fragment3.getClass());
        s.back();
        assertEquals(RemindersListNewFragment.class, s.main.fragment3.getClass());
        // Only the first 07:05 reminder was stored.
        assertEquals(1, stored().size());
    }

    /**
     * Stores an enabled reminder for the linked MAC straight in the database, with delay 1, type 5
     * and the given id, time and weekday mask.
     */
    private void store(int id, String time, int repeat) {
        Reminders_Table r = new Reminders_Table();
        r.setMac(Linked.MAC);
        r.setRemind_id(id);
        r.setRemind_status(1);
        r.setRemind_date(time);
        r.setRemind_repeat(repeat);
        r.setDelay_time(1);
        r.setRemind_type(5);
        db.saveReminders(r);
    }

    @Test
    public void aNewReminderTakesTheFirstFreeId() {
        store(0, "06:00", 0);
        // Id 1 is left free between ids 0 and 2.
        store(2, "07:00", 0);
        reminders();
        s.click(R.id.Reminders_Add_Btn);
        s.click(R.id.Drink_Water_RelativeLayout);
        save(9, 15);
        // Id 01, on, 09:15, no weekdays, delay 1, type 5: the first free id, not one above the
        // highest.
        assertEquals("c01010915000105", sent());
    }

    @Test
    public void reloadsThatMeetKeepTheShownRowsAndListEachReminderOnce() {
        store(0, "06:00", 0);
        store(1, "07:00", 0);
        reminders();
        ListView list = (ListView) s.main.findViewById(R.id.Reminders_ListView);
        // The database busy a moment, as a slow read leaves it: the reload on resume and the one on
        // the band's alarm record run into each other, and a shown row is deleted meanwhile.
        synchronized (db.finalDb) {
            // Holding the database object's monitor keeps any app code that synchronizes on it
            // waiting until the block ends, while idle() still runs the main looper.
            s.controller.pause().resume();
            s.band.alarm(1, 1);
            Screens.idle(500);
            s.band.written.clear();
            list.getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogConfirm).performClick();
        }
        Screens.idle(1000);
        // The delete of row 0 (06:00) reached the band.
        assertEquals("c00000000000000", sent());
        // One row shown: the deleted one is gone and the overlapping reloads did not list 07:00
        // twice.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("07:00", stored().get(0).getRemind_date());
    }

    @Test
    public void theWeekdayMaskRunsFromSaturdayDownToSunday() {
        // 0x41 is Saturday (0x40) plus Sunday (0x01).
        store(3, "06:00", 0x41);
        reminders();
        s.expect(2, "06:00", "Sat Sun");
        s.tap(R.id.Reminders_ListView, 0);
        // Same time, Sunday off and Friday on: an edit may keep its own time.
        s.click(R.id.Sun_ImageView);
        s.click(R.id.Fri_ImageView);
        s.band.written.clear();
        s.click(R.id.main_title_textView_right);
        // Mask 0x60: Friday 0x20 plus Saturday 0x40, with the Sunday bit off.
        assertEquals("c03010600600105", sent());
        s.expect(2, "06:00", "Fri Sat");
    }
}
