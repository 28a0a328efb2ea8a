/*
 * Checks that phone calls and app notifications reach a linked band as frames. Before each test
 * the main screen is built and its MainService start intent is taken from those the application
 * started. The band is then linked and its written frames are cleared. The call test runs
 * MainService on that intent and drives the phone state and call log; the notification test ticks
 * an app in the Notifications list and posts through NotificationReceiver18. received checks and
 * rejoins what the band got, and call builds the expected payload.
 */
package com.Galvavia.Dwear.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.band.Band;

/** The phone's calls and app notifications, forwarded to the band as MainTabActivity sets them up. */
@RunWith(RobolectricTestRunner.class)
public class BandAlertsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;
    private Intent mainService;
    private Band band;

    @Before
    public void connect() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The activity may start other services first, so intents are taken until MainService's
        // appears; if none is left, getComponent is called on null and fails.
        do {
            mainService = shadowOf(app).getNextStartedService();
        } while (!MainService.class.getName().equals(mainService.getComponent().getClassName()));
        band = Linked.connect();
        Screens.idle(2000);
        // Frames written while linking are dropped, so each test sees only its own.
        band.written.clear();
    }

    @Test
    public void ringingAndNewMissedCallsReachTheBand() {
        final boolean[] contactsClosed = {false};
        // The contacts lookup finds no row, so the number itself is sent as the caller; close
        // records that the cursor was released.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void close() {
                contactsClosed[0] = true;
            }
        });
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, mainService).create().startCommand(0, 1);
        // Ringing with a number sends a call frame with a missed-call count of 0.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        Screens.idle(200);
        assertArrayEquals(call(0, "5550100"), received(0x0f));
        assertTrue(contactsClosed[0]);
        missedCalls(1);
        assertArrayEquals(call(1, "5550100"), received(0x0f));
        // A count of 0 sends nothing.
        missedCalls(0);
        assertTrue(band.written.isEmpty());
        service.destroy();
    }

    @Test
    public void aNotificationOfAnAppChosenInTheListReachesTheBand() {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.packageName = chat.activityInfo.applicationInfo.packageName = "org.chat";
        chat.activityInfo.name = "org.chat.Main";
        chat.nonLocalizedLabel = "Chat";
        // A launcher entry makes org.chat show in the Notifications list; the test then ticks the
        // list's first row.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
        main.findViewById(R.id.MainTab_SettingLinearLayout).performClick();
        Screens.idle(300);
        main.findViewById(R.id.Notifications_RelativeLayout).performClick();
        ListView apps = Screens.next(1000).findViewById(R.id.NotificationAppList_ListView);
        // populateItems creates the row views, so getChildAt(0) has one to click.
        shadowOf(apps).populateItems();
        apps.getChildAt(0).findViewById(R.id.NotificationAppList_CheckBox).performClick();

        NotificationReceiver18 listener = Robolectric.buildService(NotificationReceiver18.class).create().get();
        Notification n = new Notification.Builder(app, "chat").setContentTitle("Ann").setContentText("Lunch at one?").build();
        // The same notification is posted for the ticked app and for one not in the list. received
        // accepts only 0x0d frames carrying one message, so org.mail must send nothing.
        for (String pkg : new String[] {"org.chat", "org.mail"}) {
            listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        }
        Screens.idle(300);
        // The payload is the title, a colon, a space and the text, in UTF-16LE.
        assertArrayEquals("Ann: Lunch at one?".getBytes(StandardCharsets.UTF_16LE), received(0x0d));
    }

    /** The call payload: missed-call count, the caller in UTF-16LE, a closing 0. */
    private static byte[] call(int count, String name) {
        // 4 bytes of count, 2 per character, and a fifth trailing byte left at zero: "5550100"
        // gives 5 + 14 = 19 bytes.
        return ByteBuffer.allocate(5 + 2 * name.length()).order(ByteOrder.LITTLE_ENDIAN).putInt(count).put(name.getBytes(StandardCharsets.UTF_16LE)).array();
    }

    /** The call log now holds this many unread missed calls. */
    private void missedCalls(final int count) {
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void close() {
            }
        });
        // notifyChange wakes observers of the call log, so the app reads the new count.
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        Screens.idle(200);
    }

    /** The frames after the command's header (0x0f call: 5 bytes, 0x0d message: 6), rejoined without their prefix. */
    private byte[] received(int command) {
        // The first frame is the header: the command byte plus 4 bytes for a call, or plus 5 for a
        // message.
        assertEquals(command == 0x0f ? 5 : 6, band.written.get(0).length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] frame : band.written) {
            assertEquals(command, frame[0]);
            out.write(frame, 1, frame.length - 1);
        }
        band.written.clear();
        byte[] all = out.toByteArray();
        // Dropping those 4 or 5 header bytes leaves just the payload; written was cleared, so the
        // next call starts fresh.
        return Arrays.copyOfRange(all, command == 0x0f ? 4 : 5, all.length);
    }
}
