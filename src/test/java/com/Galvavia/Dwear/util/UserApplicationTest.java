/*
 * Logs in through LoginActivity, then sends the activity to the background and back with pause,
 * stop, restart and resume. While LoginSuccess holds, the return must fetch a new token into
 * UserApplication and the Token preference. Once it is false, the token stays as it was and the
 * flag is not set again.
 */
package com.Galvavia.Dwear.util;

import static com.Galvavia.Dwear.Linked.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.activity.LoginActivity;
import com.Galvavia.Dwear.activity.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserApplicationTest {

    @Test
    public void returningToTheForegroundRefreshesTheTokenUntilLogOut() {
        String email = LoginActivityTest.account("secret1");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.Login_UserName_Et)).setText(email);
        ((EditText) login.get().findViewById(R.id.Login_Password_Et)).setText("secret1");
        login.get().findViewById(R.id.Login_Login_Bt).performClick();
        Screens.idle(1000);
        String first = UserApplication.getInstance().Token;
        // The login reply filled the token.
        assertTrue(first.length() > 0);
        login.pause().stop().restart().resume();
        Screens.idle(1000);
        String refreshed = UserApplication.getInstance().Token;
        // The return to the foreground replaced it with a different token.
        assertNotEquals(first, refreshed);
        assertEquals(refreshed, prefs().getString("Token", ""));

        prefs().edit().putBoolean("LoginSuccess", false).commit(); // as Settings' log out leaves it
        login.pause().stop().restart().resume();
        Screens.idle(1000);
        // With LoginSuccess false no refresh runs, so the earlier token remains.
        assertEquals(refreshed, UserApplication.getInstance().Token);
        assertFalse(prefs().getBoolean("LoginSuccess", false));
    }
}
