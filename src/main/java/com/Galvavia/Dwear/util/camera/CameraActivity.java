/*
 * Ties the back camera's lifetime to the preview surface: surfaceCreated opens the camera and
 * starts the preview, and surfaceDestroyed stops and releases it. Between those two, onTakePhoto
 * takes one picture at a time, gated by the previewing flag. The picture callback then writes the
 * JPEG and restarts the preview. The camera and previewing fields are shared by the surface
 * callbacks and the photo path, so each path checks both before touching the camera.
 */
package com.Galvavia.Dwear.util.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.BaseActivity;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.interfaces.CameraCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remote camera. MainTabActivity opens it on the band's first camera event and calls onTakePhoto
 * on each later one; every photo is saved as a JPEG in <external storage>/Dwear/ and announced to
 * the gallery. Closing the screen lets the next camera event open it again.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, CameraCallBack {

    private static final String TAG = "CameraActivity";

    private Camera camera;
    /**
     * True while the preview runs; a photo can be taken only then.
     */
    private boolean previewing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_view);
        SurfaceView Camera_SurfaceView = (SurfaceView) findViewById(R.id.Camera_SurfaceView);
        Camera_SurfaceView.getHolder().addCallback(this);
        // setOnCameraTakeListener only stores the callback in MainTabActivity's static field.
        new MainTabActivity().setOnCameraTakeListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview by 90 degrees; the saved JPEG bytes are not
            // turned by this call.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            // No back camera, or it is in use.
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.app_Fail), Toast.LENGTH_SHORT).show();
            // With no camera there is nothing to show, so the screen closes; onDestroy then clears
            // the open flag.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before release so a camera event arriving now returns early in onTakePhoto.
        // Setting camera to null also stops a pending picture callback from restarting a released
        // camera.
        previewing = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onTakePhoto() {
        if (camera == null || !previewing) {
            return;
        }
        // takePicture stops the preview until the picture arrives. Clearing the flag first makes a
        // second band event in that window return early instead of calling takePicture again.
        previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                savePhoto(data);
                // The surface may have been destroyed while the picture was taken; camera is then
                // null and the preview is not restarted.
                if (camera != null) {
                    camera.startPreview();
                    previewing = true;
                }
            }
        });
    }

    private void savePhoto(byte[] data) {
        // The file name is the current local time to the second, in the pattern
        // IMG_yyyyMMdd_HHmmss.jpg.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory() + "/Dwear/", name);
        // Creates the Dwear folder when it is absent; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            Log.i(TAG, "photo " + file);
            // Asks the media scanner to index the new file so the gallery lists it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.app_Fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        MainTabActivity.isCameraOpen = false;
        super.onDestroy();
    }
}
