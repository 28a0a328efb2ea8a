/*
 * Walks the band binding through the settings tab's device row, the connection prompt and the scan
 * screen, then unbinds the band, and checks how the scan screen reacts to missing Bluetooth and to
 * a band that cannot be reached. Screens.next picks up each screen the app starts, and
 * band.answerScan makes the band appear in the scan. The last test delivers a scan result by hand
 * to the adapter's registered LE scan callbacks and then moves the main looper's clock past the
 * connect timeout instead of waiting in real time.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {

    @Test
    public void settingsScanBindAndDisconnectTheBand() {
        Linked.login();
        Band band = Linked.band();
        // Granted up front so that the scan screen can scan without asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        main.get().findViewById(R.id.MainTab_SettingLinearLayout).performClick();
        Screens.idle(100);
        main.get().findViewById(R.id.Device_RelativeLayout).performClick();
        // The device row opens the connection prompt, and its Next button opens the scan screen;
        // Screens.next waits up to a second for each.
        Screens.next(1000).findViewById(R.id.ConnectionPrompt_Next_Bt).performClick();
        Activity scan = Screens.next(1000);
        // The band answers the running scan, so it becomes the list's first row.
        band.answerScan();
        Screens.idle(100);
        ListView list = scan.findViewById(R.id.device_list);
        // Choosing row 0 selects the band before Next is tapped.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.idle(100);
        scan.findViewById(R.id.DeviceScan_Next_Bt).performClick();
        Linked.serve();
        Screens.idle(2500); // the main screen's sync on connect runs its course

        SharedPreferences prefs = Linked.prefs();
        // A successful bind finishes the scan screen and saves the band's address and name.
        assertTrue(scan.isFinishing());
        assertEquals(Linked.MAC + " DW-Band", prefs.getString("DeviceAddress", "") + " " + prefs.getString("DeviceName", ""));
        // Pause and resume so that the settings tab refreshes its device row from the saved state.
        main.pause().resume();
        TextView name = main.get().findViewById(R.id.Device_Name_Tv), status = main.get().findViewById(R.id.Device_Status_Tv);
        assertEquals("DW-Band Connected", name.getText() + " " + status.getText());

        main.get().findViewById(R.id.Device_RelativeLayout).performClick();
        // Tapping the row of a bound band asks whether to disconnect; the positive button
        // confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals("Not connected", status.getText());
        // The default is true, so this fails if the disconnect never wrote AutoConnect.
        assertFalse(prefs.getBoolean("AutoConnect", true));
    }

    @Test
    public void withoutBluetoothTheScreenClosesAndIsDestroyed() {
        // The system skips onResume of a screen that finished in onCreate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // Only create() is called because the screen finishes in onCreate; destroy() then ends it.
        ActivityController<DeviceScanActivity> noLe = Robolectric.buildActivity(DeviceScanActivity.class).create();
        assertTrue(noLe.get().isFinishing());
        noLe.destroy();

        // LE is switched back on so that only the missing adapter causes the second finish.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<DeviceScanActivity> noAdapter = Robolectric.buildActivity(DeviceScanActivity.class).create();
        assertTrue(noAdapter.get().isFinishing());
        noAdapter.destroy();
    }

    @Test
    public void nextWaitsForAChosenBandAndAFailedLinkClosesTheDialog() {
        // Switched on explicitly so that the screen gets past its LE check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Linked.band();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        scan.findViewById(R.id.DeviceScan_Next_Bt).performClick();
        // With no band chosen, Next shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        // A band that answered the scan and is out of range by the time Next is tapped.
        BluetoothDevice far = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:42");
        shadowOf(far).setName("DW-Far");
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // Delivered to each registered LE scan callback as the adapter would, with an RSSI of
            // -90 and an empty scan record.
            cb.onLeScan(far, -90, new byte[0]);
        }
        Screens.idle(100);
        ListView list = scan.findViewById(R.id.device_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.idle(100);
        scan.findViewById(R.id.DeviceScan_Next_Bt).performClick();
        // With a band chosen, Next shows the connecting dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Linked.serve();
        // Looper time moves by 51 seconds at once, so the test does not wait that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51)); // the service's connect timeout
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed link closes the dialog but leaves the scan screen open for another try.
        assertFalse(scan.isFinishing());
    }
}
