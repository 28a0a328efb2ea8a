/*
 * Drives the registration and password-recovery screens through Robolectric and reads each
 * e-mailed code back from the server returned by Screens.server(), using lastCode. open reaches a
 * screen from a link on a fresh login screen and asks for a code. fill enters the code and both
 * passwords and presses submit. Each test then checks the latest toast and confirms the result by
 * posting a login straight to the server. A reply containing "\"State\":0" goes with a created or
 * changed account and "\"State\":1" with a refused one.
 */
package com.Galvavia.Dwear.activity;

import static com.Galvavia.Dwear.activity.LoginActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register (Login → RegisterActivity) and recover the password (Login → ForgetActivity) with the e-mailed code. */
@RunWith(RobolectricTestRunner.class)
public class EmailCodeTest {

    /** Opens the screen from the login screen's link and asks for a code for the e-mail; returns the code. */
    private static Activity open(int link, String email) {
        Screens.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        // The login link opens another activity, and Screens.next(2000) returns it, so the rest of
        // the helper works on that screen rather than on the login screen.
        Activity screen = Screens.next(2000);
        text(screen, R.id.UserName_Et, email);
        screen.findViewById(R.id.GetVerificationCode_Tv).performClick();
        Screens.idle(1000);
        // The success toast is the check that a code was issued, so callers can read it with
        // lastCode right after this returns.
        assertEquals(screen.getString(R.string.Register_GetVerificationCode_Success), ShadowToast.getTextOfLatestToast());
        return screen;
    }

    /**
     * Fills all three fields before pressing submit, and only reads results after
     * Screens.idle(1000), so callers can check the toast straight away.
     */
    private static void fill(Activity screen, String code, String password, String confirm, int submit) {
        text(screen, R.id.VerificationCode_Et, code);
        text(screen, R.id.Password_Et, password);
        text(screen, R.id.ConfirmPassword_Et, confirm);
        screen.findViewById(submit).performClick();
        Screens.idle(1000);
    }

    /**
     * Returns a six-digit code that always differs from the given one: "000000" maps to "111111"
     * and every other code maps to "000000".
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void text(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheEmailedCodeThenLogIn() {
        // System.nanoTime makes the address new on each run, so registration never meets an
        // existing account.
        String email = "reg_" + System.nanoTime() + "@test.io";
        Activity register = open(R.id.Login_Register_Tv, email);
        fill(register, Screens.server().lastCode(email), "secret1", "secret1", R.id.Register_LinearLayout);
        assertEquals(register.getString(R.string.Register_Register_Success), ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        assertTrue(post("User/Login", "{\"Email\":\"" + email + "\",\"Password\":\"secret1\"}").contains("\"State\":0"));
    }

    @Test
    public void aMismatchIsRefusedBeforeAnyRequestAndAWrongCodeByTheServer() {
        String email = "reg" + System.nanoTime() + "@test.io";
        Activity register = open(R.id.Login_Register_Tv, email);
        String code = Screens.server().lastCode(email);
        // Mismatched passwords give Register_TwoPassword_Fail while the screen stays open for the
        // next attempt.
        fill(register, code, "secret1", "secret2", R.id.Register_LinearLayout);
        assertEquals(register.getString(R.string.Register_TwoPassword_Fail), ShadowToast.getTextOfLatestToast());
        fill(register, wrong(code), "secret1", "secret1", R.id.Register_LinearLayout);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // The code is still held for this address after both refusals.
        assertNotNull(Screens.server().lastCode(email));
        // A "\"State\":1" reply shows that neither attempt created the account.
        assertTrue(post("User/Login", "{\"Email\":\"" + email + "\",\"Password\":\"secret1\"}").contains("\"State\":1"));
    }

    @Test
    public void recoverThePasswordWithTheEmailedCode() {
        // account registers over HTTP with secret1, so only a successful recovery can make secret9
        // valid.
        String email = LoginActivityTest.account("secret1");
        Activity forget = open(R.id.Login_Forget_Tv, email);
        // A wrong code first gets app_Fail and leaves the screen open; the real code then succeeds
        // on the same screen and finishes it.
        fill(forget, wrong(Screens.server().lastCode(email)), "secret9", "secret9", R.id.Forget_LinearLayout);
        assertEquals(forget.getString(R.string.app_Fail), ShadowToast.getTextOfLatestToast());
        fill(forget, Screens.server().lastCode(email), "secret9", "secret9", R.id.Forget_LinearLayout);
        assertEquals(forget.getString(R.string.app_Success), ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        assertTrue(post("User/Login", "{\"Email\":\"" + email + "\",\"Password\":\"secret9\"}").contains("\"State\":0"));
    }
}
