/*
 * Runs the firmware-upgrade screen against a band from Linked.connect(). The offered firmware
 * comes through system properties: dwear.fota.file names a file of 1100 seeded random bytes, and
 * dwear.fota.version gives its version. Each test presses the single button repeatedly and checks
 * its label or the status text after each press, following the screen's check, download and
 * upgrade steps. The frames the band records in written and its firmwareResult calls cover the
 * transfer and the band's reply.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class FotaActivityTest {

    /**
     * Filled from Random(1) in open(), so every run writes the same bytes and the sent frames can
     * be compared byte for byte.
     */
    private final byte[] firmware = new byte[1100];
    private Band band;
    private FotaActivity fota;
    private Button button;
    private TextView status;

    @Before
    public void open() throws Exception {
        band = Linked.connect();
        // MainTabActivity subscribes the band's result channel on connect.
        new Parser(RuntimeEnvironment.getApplication(), new BleOptionCallBack() {
        }).readNotification();
        new Random(1).nextBytes(firmware);
        File file = File.createTempFile("fota", ".bin");
        Files.write(file.toPath(), firmware);
        // Both properties are set before the activity is built, and forget() clears them after
        // each test so other tests in the same JVM don't see them.
        System.setProperty("dwear.fota.file", file.getPath());
        System.setProperty("dwear.fota.version", "V1.3");
        fota = Robolectric.buildActivity(FotaActivity.class).setup().get();
        Screens.idle(100);
        button = fota.findViewById(R.id.Fota_Button);
        status = fota.findViewById(R.id.StatusTextView);
    }

    @After
    public void forget() {
        System.clearProperty("dwear.fota.file");
        System.clearProperty("dwear.fota.version");
    }

    @Test
    public void newerFirmwareIsDownloadedSentAndConfirmedByTheBand() throws Exception {
        // The band reports V1.2, lower than the offered V1.3, so the first press finds a new
        // version.
        assertEquals(fota.getString(R.string.Fota_Version) + "V1.2", ((TextView) fota.findViewById(R.id.DeviceVersionTextView)).getText().toString());
        button.performClick();
        assertEquals(fota.getString(R.string.Fota_New_Version), status.getText().toString());
        button.performClick();
        assertEquals(fota.getString(R.string.Fota_Upgrade), button.getText().toString());
        // The second press copies the offered file, unchanged, to fota/fota.delta under the app's
        // files directory.
        assertArrayEquals(firmware, Files.readAllBytes(new File(fota.getFilesDir(), "fota/fota.delta").toPath()));
        button.performClick();
        Screens.idle(500);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The first two written frames and the last one are left out; the frames between them,
        // joined in order, must equal the firmware.
        for (byte[] frame : band.written.subList(2, band.written.size() - 1)) {
            sent.write(frame);
        }
        assertArrayEquals(firmware, sent.toByteArray());
        assertEquals(fota.getString(R.string.Fota_Send_Firmware_Date_Success), ShadowToast.getTextOfLatestToast());
        // The private flag is read by reflection because the screen shows no other sign that the
        // Bluetooth transfer finished.
        assertTrue(ReflectionHelpers.<Boolean>getField(fota, "mIsBtTransferFinished"));
        // A result of 0 from the band leads to the success text and a seek bar back at 0.
        band.firmwareResult(0);
        Screens.idle(100);
        assertEquals(fota.getString(R.string.Fota_Upgrade_Succ_Text), status.getText().toString());
        assertEquals(0, ((SeekBar) fota.findViewById(R.id.Status_SeekBar)).getProgress());
    }

    @Test
    public void aFailedDownloadOffersTheDownloadAgain() throws Exception {
        button.performClick();
        // Deleting the offered file before the second press makes the download fail; writing it
        // back lets the third press reach the upgrade step.
        File offered = new File(System.getProperty("dwear.fota.file"));
        assertTrue(offered.delete());
        button.performClick();
        assertEquals(fota.getString(R.string.Fota_Download_Firmware_File), button.getText().toString());
        Files.write(offered.toPath(), firmware);
        button.performClick();
        assertEquals(fota.getString(R.string.Fota_Upgrade), button.getText().toString());
    }

    @Test
    public void anOfferNoNewerThanTheBandShowsItUpToDate() {
        // The property is read on the press, so setting it after the screen is built still
        // applies; a version equal to the band's V1.2 is not newer.
        System.setProperty("dwear.fota.version", "V1.2");
        button.performClick();
        assertEquals(fota.getString(R.string.Fota_Is_New_Version), status.getText().toString());
    }

    @Test
    public void aFailureReportedByTheBandOffersTheUpgradeAgain() {
        // A band result of 254, unlike the 0 in the first test, switches the button to the failure
        // text, and pressing it offers the upgrade again.
        band.firmwareResult(254);
        Screens.idle(100);
        assertEquals(fota.getString(R.string.Fota_Download_Failed_Text), button.getText().toString());
        button.performClick();
        assertEquals(fota.getString(R.string.Fota_Upgrade), button.getText().toString());
    }
}
