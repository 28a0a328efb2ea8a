/*
 * Checks where the splash screen leads: to login with nothing saved, to the main screen with saved
 * e-mail credentials the server accepts, and to login when the server is stopped. Saved state is
 * written with commit() before the splash is built, so it is in place when the splash starts.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.util.UserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    @Test
    public void withoutSavedLoginTheSplashOpensLogin() {
        Robolectric.buildActivity(ShowActivity.class).setup();
        Activity login = Screens.next(4000);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(login.findViewById(R.id.Login_UserName_Et).isShown());
        assertTrue(login.findViewById(R.id.Login_Password_Et).isShown());
    }

    @Test
    public void savedLoginOpensTheMainScreen() {
        String email = LoginActivityTest.account("secret1");
        // The account is created first, so the saved password is one the server accepts.
        Linked.prefs().edit().putBoolean("LoginSuccess", true).putString("LoginAccount", email)
                .putString("LoginPassword", "secret1").commit();
        Robolectric.buildActivity(ShowActivity.class).setup();
        assertEquals(MainTabActivity.class, Screens.next(4000).getClass());
        assertEquals(email, Linked.prefs().getString("UserName", ""));
        // The token from the automatic login is the same in the preferences and in
        // UserApplication.
        assertEquals(Linked.prefs().getString("Token", ""), UserApplication.getInstance().Token);
    }

    @Test
    public void savedLoginWithNoServerOpensLogin() {
        // With the server stopped the saved login cannot succeed, and Screens.next is given 6000
        // here rather than 4000.
        Screens.stopServer();
        Linked.prefs().edit()
                .putBoolean("LoginSuccess", true).putString("LoginAccount", "a@b.com").putString("LoginPassword", "secret1").commit();
        Robolectric.buildActivity(ShowActivity.class).setup();
        assertEquals(LoginActivity.class, Screens.next(6000).getClass());
        // The same for a saved third-party login.
        Linked.prefs().edit().putBoolean("AuthLogin", true).putString("Uid", "qq1").commit();
        Robolectric.buildActivity(ShowActivity.class).setup();
        assertEquals(LoginActivity.class, Screens.next(6000).getClass());
    }
}
