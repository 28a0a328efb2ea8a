/*
 * Edits every profile field on the user-info screen through its dialogs, wheels and avatar crop,
 * then saves the profile. It checks the profile frame written to a connected band, the saved
 * preferences and the record the server returns through Linked.info(). A second screen saved
 * without a new picture must keep the server's avatar. Every tap goes through click, which runs
 * Screens.idle, so each dialog or wheel is in place before the next step.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.model.UserInfoModel;
import com.Galvavia.Dwear.view.CustomInputDialog;
import com.Galvavia.Dwear.view.DateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.GregorianCalendar;

import stub.band.Band;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private UserInfoActivity info;

    /**
     * Runs Screens.idle(150) after the tap, so the dialog, popup or wheel the tap opens can be
     * read by the next line.
     */
    private void click(int id) {
        info.findViewById(id).performClick();
        Screens.idle(150);
    }

    @Test
    public void editedProfileGoesToTheBandThenToTheServer() throws IOException {
        Linked.login();
        Band band = Linked.connect();
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Screens.idle(500);

        click(R.id.NickName_RelativeLayout);
        CustomInputDialog input = (CustomInputDialog) ShadowDialog.getLatestDialog();
        input.getEditText().setText("Annie");
        input.getPositiveButtonView().performClick();
        click(R.id.Sex_RelativeLayout);
        // Wheel index 1 shows as "Male" on screen and is sent to the server as gender 1.
        Linked.pick(R.id.Sex_Pv, 1);
        click(R.id.Birthday_RelativeLayout);
        DateDialog date = (DateDialog) ShadowDialog.getLatestDialog();
        // GregorianCalendar months start at 0, so 4 is May and the birthday reads 1990-05-17.
        date.setDatePicker(new GregorianCalendar(1990, 4, 17).getTime());
        date.findViewById(R.id.DateDialog_Ok_Btn).performClick();
        // The wheels start in the middle of their lists (150 cm, 130 kg) when nothing is stored.
        click(R.id.Height_RelativeLayout);
        // From the starting values in the comment above, +30 gives 180 cm and -50 gives 80 kg.
        Linked.pick(R.id.Height_Pv, 30);
        click(R.id.Weight_RelativeLayout);
        Linked.pick(R.id.Weight_Pv, -50);

        // The avatar: a picture from the gallery, cut square on the crop screen.
        click(R.id.Head_ImageView);
        // The avatar tap shows a popup window, and its SelectImage_Button starts the gallery
        // request read on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.SelectImage_Button).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivity();
        File picture = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result carries a file URI to a 60 by 40 PNG, after which the crop screen
        // opens.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity clip = Screens.next(1000);
        clip.findViewById(R.id.main_title_textView_right).performClick();
        // The crop screen's own result code and intent are handed back to the info screen as its
        // activity result.
        shadowOf(info).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        assertEquals("Annie Male 1990-05-17 180cm 80kg", text(R.id.NickName_Tv) + " " + text(R.id.Sex_Tv) + " "
                + text(R.id.Birthday_Tv) + " " + text(R.id.Height_Tv) + " " + text(R.id.Weight_Tv));
        click(R.id.main_title_textView_right);
        Screens.idle(1500);
        int age = Period.between(LocalDate.of(1990, 5, 17), LocalDate.now()).getYears();
        // The first frame written to the band is the profile: gender byte 1 where a new user gets
        // 0 in MainTabActivityTest, age as of today, then 180 and 80.
        assertArrayEquals(new byte[] {1, 1, (byte) age, (byte) 180, 80, 0, 0, 0}, band.written.get(0));
        // The birthday is saved with a midnight time part.
        assertEquals("1990-05-17 00:00:00 180 80", Linked.prefs().getString("Birthday", "") + " "
                + Linked.prefs().getString("Height", "") + " " + Linked.prefs().getString("Weight", ""));
        UserInfoModel user = Linked.info();
        assertEquals("Annie 1 1990-05-17 180 80", user.get_UserName() + " " + user.get_Gender() + " "
                + user.get_Birthday() + " " + user.get_Height() + " " + user.get_Weight());
        // The uploaded avatar comes back as a server path containing /api/Avatar/.
        assertTrue(user.get_Avatar().contains("/api/Avatar/"));

        // A later save without a new picture keeps the server's avatar.
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Screens.idle(500);
        click(R.id.main_title_textView_right);
        Screens.idle(1500);
        assertEquals(user.get_Avatar(), Linked.prefs().getString("Avatar", ""));
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
