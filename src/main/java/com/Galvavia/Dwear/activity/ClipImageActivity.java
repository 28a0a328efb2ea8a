/*
 * Turns the chosen picture into a square image and hands its saved path back to the caller.
 * onCreate decodes a scaled-down bitmap, cuts the centred square into clipped, then getView sets
 * up the title bar and shows the square. The confirm button runs save, which writes clipped to a
 * file and returns the path. clipped is set in onCreate before getView and is read later by save,
 * so both depend on onCreate having decoded the picture.
 */
package com.Galvavia.Dwear.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen. It shows the picture at "pass_path" cut to the largest centred square; confirming
 * saves that square as a PNG named "PhotoName" in <external storage>/Dwear/ and returns RESULT_OK
 * with its path as "result_path". Back, or a picture that cannot be read, ends it without a
 * result.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    private static final String PASS_PATH = "pass_path";
    private static final String RESULT_PATH = "result_path";
    /**
     * Longest side the picture is decoded at; enough for an avatar or a workout photo.
     */
    private static final int MAX_SIDE = 1280;

    private TextView main_title_center;
    private ImageView main_title_image_left;
    private TextView main_title_textView_right;
    private ImageView Clip_ImageView;
    /**
     * The cropped square; it is shown on screen and is also what save writes.
     */
    private Bitmap clipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_image_view);
        // decode gives null when the picture cannot be read, and finishing here keeps getView and
        // save from using a null clipped.
        Bitmap source = decode(getIntent().getStringExtra(PASS_PATH));
        if (source == null) {
            finish();
            return;
        }
        // The square side is the shorter edge, and the offsets centre it. For example, a 1280x960
        // picture gives side 960 and a left offset of (1280 - 960) / 2 = 160, with no top offset.
        int side = Math.min(source.getWidth(), source.getHeight());
        clipped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        getView();
    }

    /**
     * Reads the picture scaled down by a power of two until its longest side is at most MAX_SIDE.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels, so the
        // sample size can be chosen before any memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles until the longest side fits. For a 4000x3000 picture, 4000 and
        // then 2000 are over 1280, so the loop stops at 4 and gives about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // This must be reset, or the second decode would also return only the bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private void getView() {
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(getResources().getString(R.string.ClipImage_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_textView_right = (TextView) findViewById(R.id.main_title_textView_right);
        main_title_textView_right.setText(getResources().getString(R.string.app_ok));
        main_title_textView_right.setVisibility(View.VISIBLE);
        Clip_ImageView = (ImageView) findViewById(R.id.Clip_ImageView);
        int width = ScreenUtils.getScreenWidth(this);
        // The view is as tall as it is wide, so the square fills the full screen width.
        Clip_ImageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        Clip_ImageView.setImageBitmap(clipped);
        main_title_image_left.setOnClickListener(this);
        main_title_textView_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_left:
                finish();
                break;
            case R.id.main_title_textView_right:
                save();
                break;
        }
    }

    private void save() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Dwear/", getIntent().getStringExtra("PhotoName"));
        // The Dwear folder is created if it is missing. If that fails, the error shows up as an
        // IOException when the stream is opened.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect here.
                clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On failure no result is set and the screen stays open, so the user can try again or
            // go back.
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.app_Fail), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(RESULT_PATH, file.getPath());
        setResult(RESULT_OK, data);
        finish();
    }
}
