/*
 * Exercises the login screen: e-mail login, form refusals, third-party login through the auth
 * listener, and the update offer when the server reports a newer release. account and post are
 * shared with other test classes. account registers a fresh address over the server's HTTP API,
 * and post sends JSON to the base URL held in the dwear.api system property. Results are checked
 * through Linked.prefs(), the latest toast and the screen that Screens.next returns.
 */
package com.Galvavia.Dwear.activity;

import static com.Galvavia.Dwear.Linked.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.util.UserApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static int count;

    /** A new account on the stub server, registered over its HTTP API with the e-mailed code. */
    public static String account(String password) {
        Screens.server();
        String email = "user" + System.nanoTime() + (++count) + "@test.io";
        // The code is requested first because the register call sends the code that lastCode then
        // returns for this address.
        post("Email/SendCode", "{\"Email\":\"" + email + "\"}");
        post("User/Register", "{\"Email\":\"" + email + "\",\"Password\":\"" + password
                + "\",\"EmailCode\":\"" + Screens.server().lastCode(email) + "\"}");
        return email;
    }

    /** Posts to the stub server as NetApi does and returns the reply's body. */
    public static String post(String path, String json) {
        try {
            // Each call builds a new OkHttpClient and blocks until the whole reply body is read
            // into the returned string.
            return new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("dwear.api") + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        } catch (IOException e) {
            // The IOException is rethrown as an unchecked IllegalStateException so that test
            // methods calling post need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static Activity logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.Login_UserName_Et)).setText(email);
        ((EditText) login.findViewById(R.id.Login_Password_Et)).setText(password);
        login.findViewById(R.id.Login_Login_Bt).performClick();
        // Returns whatever Screens.next(4000) yields after the tap; the refusal test expects null
        // here when the login is refused.
        return Screens.next(4000);
    }

    @Test
    public void emailLoginOpensTheMainScreen() {
        String email = account("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainTabActivity.class, logIn(login, email, "secret1").getClass());
        assertTrue(login.isFinishing());
        // A successful e-mail login stores the address, sets AuthLogin to false, and keeps the
        // same token in preferences and in UserApplication.
        assertEquals(email, prefs().getString("UserName", ""));
        assertFalse(prefs().getBoolean("AuthLogin", true));
        assertEquals(prefs().getString("Token", ""), UserApplication.getInstance().Token);
    }

    @Test
    public void theFormRefusesEmptyMalformedAndWrongEntries() {
        String email = account("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds the account, the password and the name of the string resource whose toast
        // is expected: empty password, address without '@', and wrong password.
        String[][] cases = {{email, "", "app_Edt_Null"}, {"user.test.io", "secret1", "valid_email"}, {email, "secret2", "Login_Fail"}};
        for (String[] c : cases) {
            assertNull(logIn(login, c[0], c[1]));
            // getIdentifier turns the resource name in the row into an id, so the rows can name
            // strings as plain text.
            int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            assertEquals(login.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // None of the three attempts marks the login as successful.
        assertFalse(prefs().getBoolean("LoginSuccess", false));
    }

    @Test
    public void platformLoginOpensTheMainScreen() {
        Screens.server();
        String uid = "qq" + System.nanoTime();
        // The QQ login in this test runs with the uid and name from these properties; finally
        // clears them even when an assertion fails.
        System.setProperty("dwear.auth.uid", uid);
        System.setProperty("dwear.auth.name", "Ann");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.Auth_QQ).performClick();
            assertEquals(MainTabActivity.class, Screens.next(4000).getClass());
            // A profile that hides its gender signs in the same way.
            Map<String, String> hidden = new HashMap<String, String>();
            hidden.put("uid", uid);
            hidden.put("name", "Ann");
            // The map carries uid and name but no gender entry, and goes straight to
            // authListener.onComplete on a new login screen.
            Robolectric.buildActivity(LoginActivity.class).setup().get().authListener.onComplete(SHARE_MEDIA.QQ, 0, hidden);
            assertEquals(MainTabActivity.class, Screens.next(4000).getClass());
        } finally {
            System.clearProperty("dwear.auth.uid");
            System.clearProperty("dwear.auth.name");
        }
        assertEquals(uid, prefs().getString("Uid", ""));
        assertEquals("Ann", prefs().getString("NickName", ""));
        assertTrue(prefs().getBoolean("AuthLogin", false));
    }

    @Test
    public void aNewerReleaseIsOfferedOnOpening() {
        // The server offers 1.1 with a download URL, and confirming the dialog must start a VIEW
        // intent for exactly that URL.
        Screens.server().setVersion("1.1", "http://127.0.0.1/dwear.apk");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Screens.idle(1500);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            offer.findViewById(R.id.btnDialogConfirm).performClick();
            Intent view = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1/dwear.apk", view.getDataString());
            // Parts compare as numbers: 1.10 is newer than 1.9.
            Screens.server().setVersion("1.10", "http://127.0.0.1/dwear.apk");
            // The installed versionName is changed on the package manager's own record, so the
            // next login screen reads 1.9.
            shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).versionName = "1.9";
            Robolectric.buildActivity(LoginActivity.class).setup();
            Screens.idle(1500);
            // A showing dialog that is not the first offer proves the second screen made its own
            // offer.
            assertTrue(ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores 1.0 with no URL even on failure, so later tests open the login screen
            // without an offer.
            Screens.server().setVersion("1.0", "");
        }
    }
}
