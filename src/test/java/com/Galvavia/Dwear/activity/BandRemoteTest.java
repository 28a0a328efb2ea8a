/*
 * Checks the band's keys against the app. With MainTabActivity set up and the band linked, the
 * camera key makes the app start CameraActivity, a second press takes a photo, and once the camera
 * screen is destroyed a press opens it again. The call keys go through a TelecomManager shadow
 * that counts endCall, and the ringer mode is read from AudioManager. connect() resets shared
 * static state first because it outlives each test.
 */
package com.Galvavia.Dwear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.telecom.TelecomManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Galvavia.Dwear.Linked;
import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.Screens;
import com.Galvavia.Dwear.util.camera.CameraActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stub.band.Band;

/** The band as a remote: its shutter drives the camera screen, its call keys end or silence a call. */
@RunWith(RobolectricTestRunner.class)
public class BandRemoteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Band band;

    @Before
    public void connect() {
        // MainTabActivity never leaves the bus; a former test's screen must not answer too.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // A static flag, so it is cleared here rather than left as an earlier test's camera screen
        // set it.
        MainTabActivity.isCameraOpen = false;
        Robolectric.buildActivity(MainTabActivity.class).setup();
        band = Linked.connect();
        // Two seconds of real time for the link to settle before any key is pressed.
        Screens.idle(2000);
    }

    @Test
    public void shutterOpensTheCameraTakesAPhotoAndOpensItAgainOnceClosed() {
        assertTrue(band.camera());
        ActivityController<CameraActivity> camera = cameraScreen();
        SurfaceView surface = camera.get().findViewById(R.id.Camera_SurfaceView);
        // Robolectric never creates the surface, so each registered callback is told it exists
        // before the next shutter press.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        later();
        band.camera();
        // With the camera screen up, the press takes a photo and starts no second camera screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Exactly one file in the Dwear folder of external storage: the photo just taken.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Dwear").list().length);
        // The screen goes through pause, stop and destroy so that the next press can start it
        // again.
        camera.pause().stop().destroy();
        later();
        band.camera();
        cameraScreen();
    }

    @Test
    @Config(shadows = Telecom.class)
    public void callKeysEndTheCallOrSilenceTheRinger() {
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        band.callState(1);
        // With the permission granted, call state 1 leads to exactly one endCall.
        assertEquals(1, Telecom.ended);
        band.callState(0);
        // Call state 0 silences the ringer instead of ending the call.
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    private ActivityController<CameraActivity> cameraScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails unless the next started activity is CameraActivity; it is then built with that
        // intent, so it sees the extras the app passed.
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    /** Past MainTabActivity's one-second guard against a double press. */
    private static void later() {
        // 1100 ms leaves a 100 ms margin over the one-second guard.
        Screens.idle(1100);
    }

    /** Telecom, counting the hang-ups asked of it. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static, because Robolectric creates the shadow itself and the test reads the count
         * through the class.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }
}
