/*
 * Opens MainTabActivity on its Settings tab with the stub server running and the login flag set,
 * then drives the version, About, log-out and unit and heart-rate rows. click() taps a row, idles
 * a second for the work it starts, and returns the latest dialog, which a test uses only where
 * that row shows one.
 */
package com.Galvavia.Dwear.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.AboutActivity;
import com.Galvavia.Dwear.activity.LoginActivity;
import com.Galvavia.Dwear.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account rows of the Settings tab: version check, About, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainTabActivity main;

    @Before
    public void openSettings() {
        Screens.server();
        Linked.prefs().edit().putBoolean("LoginSuccess", true).commit();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.MainTab_SettingLinearLayout).performClick();
        Screens.idle(300);
    }

    private Dialog click(int row) {
        main.findViewById(row).performClick();
        Screens.idle(1000);
        // Robolectric keeps the last dialog shown, so after a row that shows none this is an older
        // dialog or null.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void versionCheckSaysNewestOrOffersTheRelease() {
        click(R.id.Version_RelativeLayout);
        // With the server's default version the app reports that it is the newest.
        assertEquals(main.getString(R.string.app_Version_BestNew), ShadowToast.getTextOfLatestToast());
        // A higher release on the server makes the check offer it.
        Screens.server().setVersion("2.0", "http://127.0.0.1/dwear2.apk");
        try {
            Dialog offer = click(R.id.Version_RelativeLayout);
            assertTrue(offer.isShowing());
            offer.findViewById(R.id.btnDialogConfirm).performClick();
            // Confirming starts an ACTION_VIEW intent on the release URL.
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1/dwear2.apk", view.getDataString());
            // The parts count as numbers: 1.10 is newer than 1.9.
            shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.9";
            Screens.server().setVersion("1.10", "http://127.0.0.1/dwear2.apk");
            // A dialog shows, so 1.10 ranked above 1.9; compared as text, 1.10 would sort below.
            assertTrue(click(R.id.Version_RelativeLayout).isShowing());
        } finally {
            // Puts the server back to version 1.0 with no URL even when an assertion fails.
            Screens.server().setVersion("1.0", "");
        }
    }

    @Test
    public void theUnitAndHeartRateRowsShowTheStoredSettingsWithTheServerOutOfReach() {
        Linked.prefs().edit().putInt("UnitSwitch", 1).putInt("HeartRateSwitch", 1).commit();
        // With the server stopped, the rows can take their values only from the stored
        // preferences.
        Screens.stopServer();
        // Leaving for Today and coming back rebuilds the Settings rows after the server stopped.
        click(R.id.MainTab_TodayLinearLayout);
        click(R.id.MainTab_SettingLinearLayout);
        // UnitSwitch 1 reads as Imperial and HeartRateSwitch 1 as On.
        assertEquals("Imperial On", ((TextView) main.findViewById(R.id.Unit_Tv)).getText() + " "
                + ((TextView) main.findViewById(R.id.AutomaticHeartRate_Tv)).getText());
    }

    @Test
    public void aboutShowsTheAppVersion() {
        click(R.id.About_RelativeLayout);
        Activity about = Screens.next(1000);
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(Screens.texts(about).contains("1.0"));
    }

    @Test
    public void logOutReturnsToLogin() {
        click(R.id.Log_out_RelativeLayout).findViewById(R.id.btnDialogConfirm).performClick();
        // The default true makes this pass only if the flag is stored as false.
        assertFalse(Linked.prefs().getBoolean("LoginSuccess", true));
        assertEquals(LoginActivity.class, Screens.next(1000).getClass());
        // The tabs screen finishes, so back does not return to it.
        assertTrue(main.isFinishing());
    }
}
