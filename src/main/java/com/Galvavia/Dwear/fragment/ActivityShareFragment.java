/*
 * Shows the summary of one recorded activity, draws its GPS route on a Baidu map, and shares a
 * screenshot of the page as a PNG. Views are bound in getView, which ends by calling RefreshUI.
 * RefreshUI reads the record from UserApplication and starts AsyncGetData, which loads and
 * converts the GPS rows in the background and then calls setView on the UI thread. setView fills
 * the text fields and calls setMap, which draws the route and fits the camera after a short delay.
 * The right title button then captures the screen, directly or after a map snapshot, and opens the
 * system share chooser.
 */
package com.Galvavia.Dwear.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.UserApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.GpsData_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Both title buttons use this fragment as their click listener, so every tap goes through onClick,
 * which switches on the view id.
 */
public class ActivityShareFragment extends Fragment implements View.OnClickListener {

    private TextView main_title_center;
    private ImageView main_title_image_left;
    TextView main_title_textView_right;
    private TextView ActivityShare_Time_Tv;
    private TextView ActivityShare_Kcal_Tv;
    private TextView ActivityShare_Speed_Tv, ActivityShare_Speed_Unit_Tv;
    private TextView ActivityShare_Pace_Tv;
    private LinearLayout ActivityShare_Pace_LinearLayout;
    private ImageView ActivityShare_Type_Img, Photo_bag;
    private TextView ActivityShare_Distance_Tv, ActivityShare_Distance_Unint_Tv;
    private TextView ActivityShare_Date_Tv;
    private RelativeLayout Map_RelativeLayout, ActivityShare_Circle_RelativeLayout;
    /**
     * Replaced on every RefreshUI, so only the latest load can finish and call setView.
     */
    private AsyncGetData asyncGetData;
    private SharedPreferences globalVariablesp;
    private Context context;
    private DB_Helper dB_Helper;
    UserApplication userApplication;
    private ImageView GoogleMap_ImageView, Photo_ImageView;
    /**
     * Route points in display coordinates. AsyncGetData refills this on a background thread, and
     * setMap reads it on the UI thread as the polyline.
     */
    ArrayList<LatLng> BaiduPointList = new ArrayList<>();
    /**
     * setMap replaces this with a new task on each call, because an AsyncTask can be executed only
     * once.
     */
    private AsyncMoveBaiduMapCamera asyncMoveBaiduMapCamera = new AsyncMoveBaiduMapCamera();
    /**
     * GPS rows for the activity's time range. After AsyncGetData runs, each row in China holds
     * converted coordinates, so the markers match the polyline.
     */
    private List<GpsData_Table> gpsData_TableList = new ArrayList<>();

    /**
     * Replaced by the shared record in RefreshUI. The empty instance only keeps the field non-null
     * before that.
     */
    private ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();

    /**
     * Speed is shown with one decimal, e.g. 12.0.
     */
    DecimalFormat minutesDecimalFormat = new DecimalFormat("0.0");
    /**
     * Distances are shown with two decimals, e.g. 5.00 or 3.11.
     */
    DecimalFormat distanceDecimalFormat = new DecimalFormat("0.00");
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();

    private BaiduMap mBaiduMap;
    /**
     * Bounds of every route point, used to fit the camera. It is left unchanged when no points
     * load, and it is null until the first successful build.
     */
    private LatLngBounds BaiduBounds;
    private TextureMapView mMapView;

    /**
     * Decided from the first GPS point only. When it is true the map is not drawn, and sharing
     * skips the map snapshot.
     */
    private Boolean OutOfChina = false;
    /**
     * Set to true once a share intent has been sent. Later taps on the right button then capture
     * the screen directly instead of taking a new snapshot.
     */
    private boolean getSnapshotImage = false;
    private TextView Runs_Distance_Tv;

    /**
     * Name of an optional photo for this activity under the Dwear folder. It is built in RefreshUI
     * from the device MAC and the start time.
     */
    public String Photo_IMAGE_FILE_NAME;
    /**
     * Created in getView. mBaiduMap.snapshot calls it when the user taps the right title button.
     */
    private BaiduMap.SnapshotReadyCallback baiduMapSnapshotReadyCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for resource and database access from the view and task code.
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);
        // Created here so that RefreshUI always has a task to cancel, even on its first call.
        asyncGetData = new AsyncGetData();
        userApplication = UserApplication.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout's own layout params come from the
        // inflater defaults rather than from a container.
        View view = inflater.inflate(R.layout.activityshare_view, null);
        getView(view);
        return view;
    }

    /**
     * Binds every view and configures the map. It must run before RefreshUI, whose background task
     * ends in setView and setMap, both of which use these fields.
     */
    private void getView(View view) {
        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.ActivityShare_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_textView_right = (TextView) view.findViewById(R.id.main_title_textView_right);
        main_title_textView_right.setText(context.getResources().getString(R.string.ActivityShare_Next));
        main_title_textView_right.setVisibility(View.VISIBLE);

        ActivityShare_Time_Tv = (TextView) view.findViewById(R.id.ActivityShare_Time_Tv);
        ActivityShare_Kcal_Tv = (TextView) view.findViewById(R.id.ActivityShare_Kcal_Tv);
        ActivityShare_Speed_Tv = (TextView) view.findViewById(R.id.ActivityShare_Speed_Tv);
        ActivityShare_Speed_Unit_Tv = (TextView) view.findViewById(R.id.ActivityShare_Speed_Unit_Tv);
        ActivityShare_Pace_Tv = (TextView) view.findViewById(R.id.ActivityShare_Pace_Tv);
        ActivityShare_Pace_LinearLayout = (LinearLayout) view.findViewById(R.id.ActivityShare_Pace_LinearLayout);
        ActivityShare_Type_Img = (ImageView) view.findViewById(R.id.ActivityShare_Type_Img);
        ActivityShare_Type_Img = (ImageView) view.findViewById(R.id.ActivityShare_Type_Img);
        ActivityShare_Distance_Tv = (TextView) view.findViewById(R.id.ActivityShare_Distance_Tv);
        ActivityShare_Distance_Unint_Tv = (TextView) view.findViewById(R.id.ActivityShare_Distance_Unint_Tv);
        ActivityShare_Circle_RelativeLayout = (RelativeLayout) view.findViewById(R.id.ActivityShare_Circle_RelativeLayout);

        Photo_ImageView = (ImageView) view.findViewById(R.id.Photo_ImageView);
        Runs_Distance_Tv = (TextView) view.findViewById(R.id.Runs_Distance_Tv);
        Photo_bag = (ImageView) view.findViewById(R.id.Photo_bag);
        ActivityShare_Date_Tv = (TextView) view.findViewById(R.id.ActivityShare_Date_Tv);
        Map_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Map_RelativeLayout);
        GoogleMap_ImageView = (ImageView) view.findViewById(R.id.GoogleMap_ImageView);
        mMapView = (TextureMapView) view.findViewById(R.id.Baidu_MapView);
        // Zoom controls and gestures are turned off, so the map stays fixed on the route bounds
        // that AsyncMoveBaiduMapCamera sets.
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
        baiduMapSnapshotReadyCallback = new BaiduMap.SnapshotReadyCallback() {
            /**
             * 截屏回调接口，Bitmap为截取到的地图图片
             */
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // Swaps the live map for a static image of it, so the screen capture taken by
                // saveCurrentImage draws the map as an ordinary ImageView.
                mMapView.setVisibility(View.GONE);
                GoogleMap_ImageView.setVisibility(View.VISIBLE);
                GoogleMap_ImageView.setImageBitmap(bitmap);
                // Runs on its own cached pool rather than the default serial executor. It waits
                // 300 ms before capturing, giving the layout time to draw the new bitmap.
                new AsyncTaskSavaImage().executeOnExecutor(Executors.newCachedThreadPool());
            }
        };

        setListener();
        // Starts loading data only after every view and the snapshot callback exist.
        RefreshUI();
    }


    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_textView_right.setOnClickListener(this);
    }

    /**
     * Fills every text field from activityDetails_Table, so it must run after RefreshUI has set
     * that record. It is called from AsyncGetData.onPostExecute on the UI thread.
     */
    public void setView() {
        if (ToolsClass.isZhLanguage()) {
            ActivityShare_Date_Tv.setText(ToolsClass.YearMonthDayStr(activityDetails_Table.getStart_DateTime(), context));
        } else {
            ActivityShare_Date_Tv.setText(ToolsClass.MonthDayYearStr(activityDetails_Table.getStart_DateTime(), context));
        }
        // Duration is end_time minus start_time. Zero or a negative value shows 00:00:00.
        if (activityDetails_Table.getEnd_time() - activityDetails_Table.getStart_time() > 0) {
            ActivityShare_Time_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_Table.getEnd_time() - activityDetails_Table.getStart_time()));
        } else
            ActivityShare_Time_Tv.setText("00:00:00");

        ActivityShare_Kcal_Tv.setText("" + activityDetails_Table.getCalories());

        // A zero distance or zero duration shows speed 0, which also avoids dividing by a zero
        // duration below.
        if (activityDetails_Table.getDistance() == 0 || activityDetails_Table.getEnd_time() - activityDetails_Table.getStart_time() == 0) {
            // UnitSwitch 0 means metric. Any other value means miles.
            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                ActivityShare_Speed_Tv.setText("0");
                ActivityShare_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_km_h));
            } else {
                ActivityShare_Speed_Tv.setText("0");
                ActivityShare_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_mi_h));
            }
        } else {
            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                // Distance over duration times 3.6 gives km/h from m/s. For example, 5000 over
                // 1500 is 3.333, times 3.6 gives 12.0.
                ActivityShare_Speed_Tv.setText(minutesDecimalFormat.format(Double.valueOf(activityDetails_Table.getDistance()) / (activityDetails_Table.getEnd_time() - activityDetails_Table.getStart_time()) * 3.6));
                ActivityShare_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_km_h));
            } else {
                // Multiplying by 2.236936 gives mi/h. The same 5000 over 1500 gives 7.456, shown
                // as 7.5.
                ActivityShare_Speed_Tv.setText(minutesDecimalFormat.format(Double.valueOf(activityDetails_Table.getDistance()) / (activityDetails_Table.getEnd_time() - activityDetails_Table.getStart_time()) * 2.236936));
                ActivityShare_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_mi_h));
            }
        }

        // Sport types 1 to 6 each pick an icon. Any other value leaves the image as it was.
        if (activityDetails_Table.getSporttype() == 1) {
            ActivityShare_Type_Img.setImageResource(R.drawable.mode_walk);
        } else if (activityDetails_Table.getSporttype() == 2) {
            ActivityShare_Type_Img.setImageResource(R.drawable.mode_indoor);
        } else if (activityDetails_Table.getSporttype() == 3) {
            ActivityShare_Type_Img.setImageResource(R.drawable.mode_run);
        } else if (activityDetails_Table.getSporttype() == 4) {
            ActivityShare_Type_Img.setImageResource(R.drawable.mode_swim);
        } else if (activityDetails_Table.getSporttype() == 5) {
            ActivityShare_Type_Img.setImageResource(R.drawable.mode_cycling);
        } else if (activityDetails_Table.getSporttype() == 6) {
            ActivityShare_Type_Img.setImageResource(R.drawable.mode_climbing);
        }

        // Pace is shown only for sport types 1, 2 and 3. Other types hide its row.
        if (activityDetails_Table.getSporttype() == 1 || activityDetails_Table.getSporttype() == 2 || activityDetails_Table.getSporttype() == 3) {
            ActivityShare_Pace_LinearLayout.setVisibility(View.VISIBLE);
            try {
                if (activityDetails_Table.getEnd_time() - activityDetails_Table.getStart_time() > 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
                    int time = (activityDetails_Table.getEnd_time() - activityDetails_Table.getStart_time());
                    // Gives seconds per kilometre. For example, 1501 seconds over 5000 gives 1501
                    // / 5.0 = 300.2. With a zero distance the result is infinite, and the
                    // BigDecimal constructor throws, which the catch below absorbs, leaving the
                    // pace text unchanged.
                    double paceTime = Double.parseDouble(time + "") / Double.valueOf(activityDetails_Table.getDistance() / 1000.0);
                    // Rounds half up to whole seconds, so 300.2 becomes 300 and 300.5 becomes 301,
                    // before formatting as minutes and seconds.
                    int ptime = new BigDecimal(paceTime).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    ActivityShare_Pace_Tv.setText(ToolsClass.getMinuteSecondStr(ptime));
                } else
                    ActivityShare_Pace_Tv.setText("0'0''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ActivityShare_Pace_LinearLayout.setVisibility(View.GONE);
        }

        // Type 4 shows the frequency with a rounds unit instead of a distance.
        if (activityDetails_Table.getSporttype() == 4) {
            ActivityShare_Distance_Tv.setText(activityDetails_Table.getFrequency() + "");
            ActivityShare_Distance_Unint_Tv.setText(context.getResources().getString(R.string.app_rounds));
        } else {
            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                // Distance divided by 1000 gives km, e.g. 5000 gives 5.00.
                ActivityShare_Distance_Tv.setText(distanceDecimalFormat.format(Double.valueOf(activityDetails_Table.getDistance() / 1000.0)) + "");
                ActivityShare_Distance_Unint_Tv.setText(context.getResources().getString(R.string.app_Unit_km));
            } else {
                // Multiplying by 0.0006214 gives miles, e.g. 5000 gives 3.107, shown as 3.11.
                ActivityShare_Distance_Tv.setText(distanceDecimalFormat.format(Double.valueOf(activityDetails_Table.getDistance() * 0.0006214)) + "");
                ActivityShare_Distance_Unint_Tv.setText(context.getResources().getString(R.string.app_mi));
            }
        }


        // Same value as above for the label drawn over the photo, with the unit joined to the
        // number.
        if (activityDetails_Table.getSporttype() == 4) {
            Runs_Distance_Tv.setText(activityDetails_Table.getFrequency() + context.getResources().getString(R.string.app_rounds));
        } else {
            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                Runs_Distance_Tv.setText(distanceDecimalFormat.format(Double.valueOf(activityDetails_Table.getDistance() / 1000.0)) + context.getResources().getString(R.string.app_km));
            } else {
                Runs_Distance_Tv.setText(distanceDecimalFormat.format(Double.valueOf(activityDetails_Table.getDistance() * 0.0006214)) + context.getResources().getString(R.string.app_mi));
            }
        }

        // When a photo with this activity's name exists, it is shown cropped, together with its
        // background and distance label, and the circle summary is hidden. Otherwise the reverse
        // applies.
        File photoFile = new File(Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + this.Photo_IMAGE_FILE_NAME);
        if (photoFile.exists()) {
            Photo_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Photo_ImageView.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + this.Photo_IMAGE_FILE_NAME));
            Photo_ImageView.setVisibility(View.VISIBLE);
            Photo_bag.setVisibility(View.VISIBLE);
            Runs_Distance_Tv.setVisibility(View.VISIBLE);
            ActivityShare_Circle_RelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            Photo_ImageView.setVisibility(View.INVISIBLE);
            Photo_bag.setVisibility(View.INVISIBLE);
            Runs_Distance_Tv.setVisibility(View.INVISIBLE);
            ActivityShare_Circle_RelativeLayout.setVisibility(View.VISIBLE);
        }
        // Any exception from drawing the map is swallowed, so the text fields already set stay on
        // screen.
        try {
            setMap();
        } catch (Exception e) {

        }
    }

    /**
     * Runs only for routes in China. clear() removes overlays from an earlier refresh before
     * redrawing.
     */
    private void setMap() {
        if (!OutOfChina) {
            mBaiduMap.clear();
            // Markers and the line are drawn only with at least two points: a start marker on the
            // first row, the polyline through BaiduPointList, and an end marker on the last row.
            if (gpsData_TableList.size() >= 2) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
                OverlayOptions start_option = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(gpsData_TableList.get(0).getLatitude() + ""), Double.parseDouble(gpsData_TableList.get(0).getLongitude() + "")))
                        .icon(bitmap);
                mBaiduMap.addOverlay(start_option);

                OverlayOptions ooPolyline = new PolylineOptions().width(10).color(-1149400).points(BaiduPointList);
                mBaiduMap.addOverlay(ooPolyline);

                BitmapDescriptor End_bitmap = BitmapDescriptorFactory.fromResource(R.drawable.end_icon);
                OverlayOptions End_option = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(gpsData_TableList.get(gpsData_TableList.size() - 1).getLatitude() + ""), Double.parseDouble(gpsData_TableList.get(gpsData_TableList.size() - 1).getLongitude() + "")))
                        .icon(End_bitmap);
                mBaiduMap.addOverlay(End_option);
            }
            // Fits the camera even with fewer than two points. With no loaded bounds the update
            // fails inside the task's catch.
            asyncMoveBaiduMapCamera = new AsyncMoveBaiduMapCamera();
            asyncMoveBaiduMapCamera.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Public, so it can be called again to reload the page for the current shared record. It
     * cancels any running load before starting a new one.
     */
    public void RefreshUI() {
        activityDetails_Table = userApplication.activityDetails_Table;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Colons are removed from the MAC, and the start time is added as 14 digits in
        // yyyyMMddHHmmss, giving a name like Photo_ followed by the MAC digits, the digits of the
        // time, and .png.
        Photo_IMAGE_FILE_NAME = "Photo_" + activityDetails_Table.getMac().replace(":", "") + dateFormat.format(activityDetails_Table.getStart_DateTime()) + ".png";
        try {
            // Cancelling a task that never ran or has already finished is harmless. The catch
            // covers anything else.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            asyncGetData = new AsyncGetData();
            // A new cached pool runs the load right away instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            asyncGetData.executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMapView.onResume();
        } catch (Exception e) {

        }
    }

    /**
     * Captures the whole window, minus the status bar, into ShareImage.png, then shares it through
     * saveMyBitmap.
     */
    private void saveCurrentImage() {
        //获取当前屏幕的大小
        int width = getActivity().getWindow().getDecorView().getRootView().getWidth();
        int height = getActivity().getWindow().getDecorView().getRootView().getHeight();

        View view = getActivity().getWindow().getDecorView().getRootView();
        // Discards any older cache so that the bitmap reflects what is on screen now, including
        // the map image swapped in by the snapshot callback.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height. For a 1920-pixel root with a
        // frame top of 72, the copy starts at row 72 and is 1848 pixels tall.
        int statusBarHeights = frame.top;
        getActivity().getWindowManager().getDefaultDisplay();
        Bitmap temBitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights,
                width, height - statusBarHeights);

        // Removes the previous share image before writing the new one. Failures are ignored.
        File f = new File(Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + "ShareImage.png");
        try {
            f.delete();
        } catch (Exception e) {

        }
        saveMyBitmap("ShareImage", temBitmap);
    }

    /**
     * Writes the bitmap as Dwear/<bitName>.png on external storage, then opens the share chooser
     * for that file. It returns early, without sharing, if the file cannot be opened.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File(Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + bitName + ".png");
        try {
            // Creates the Dwear folder if it is absent. Otherwise FileOutputStream would fail on
            // the first share.
            f.getParentFile().mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Without the file there is nothing to write or share.
            return;
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Passes the literal strings activityTitle, msgTitle and msgText as the chooser title,
        // subject and text.
        shareMsg("activityTitle", "msgTitle", "msgText", Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + bitName + ".png");
    }

    //分享功能
    public void shareMsg(String activityTitle, String msgTitle, String msgText,
                         String imgPath) {
        // An image path that names an existing file sends it as image/png through EXTRA_STREAM. A
        // non-empty path to a missing file sets no type, and only an empty or null path gives
        // text/plain.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath != null && !imgPath.equals("")) {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/png");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            intent.setType("text/plain"); // 纯文本
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // Needed for the chooser to start as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
        try {
            // Marks the share as done, so onClick's next tap captures the screen directly.
            getSnapshotImage = true;
            main_title_textView_right.setClickable(true);
        } catch (Exception e) {

        }


    }

    /**
     * The left button returns to the detail page. The right button starts a share.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears the host's FragmentMark, sets its fragment2 to a new ActivityDetailFragment,
            // and calls setTab(2).
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).FragmentMark = "";
                ((MainTabActivity) getActivity()).fragment2 = new ActivityDetailFragment();
                ((MainTabActivity) getActivity()).setTab(2);
                break;
            case R.id.main_title_textView_right:
                // This is the second step of sharing. The first tap on a route with GPS points
                // takes a map snapshot, and its callback captures the screen later. A tap with no
                // points, a route outside China (no map to snapshot), or any tap after a share has
                // finished, captures the screen directly.
                if (!(gpsData_TableList.size() > 0) || getSnapshotImage || OutOfChina) {
                    saveCurrentImage();
                } else {
                    main_title_textView_right.setClickable(true);
                    if (!OutOfChina) {
                        try {
                            // Only the callback continues the flow. If snapshot throws, nothing is
                            // shared on this tap.
                            mBaiduMap.snapshot(baiduMapSnapshotReadyCallback);
                        } catch (Exception e) {

                        }
                    }
                }
                break;
        }
    }

    /**
     * Records this fragment's name in the host's FragmentMark before the normal resume.
     */
    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "ActivityShareFragment";
        super.onResume();
    }

    /**
     * Loads the GPS rows for the record's start and end times, and the saved device address and
     * user id. It builds the point list and bounds off the UI thread, then hands over to setView.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first, so a failed query leaves an empty list rather than stale rows from
            // the last load.
            gpsData_TableList.clear();
            try {
                gpsData_TableList.addAll(dB_Helper.getGpsData(activityDetails_Table.getStart_DateTime(), activityDetails_Table.getEnd_DateTime(), globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (gpsData_TableList.size() > 0) {
                // Only the first point decides whether the whole route is treated as inside China.
                OutOfChina = ToolsClass.OutOfChina(Double.valueOf(gpsData_TableList.get(0).getLatitude() + ""), Double.valueOf(gpsData_TableList.get(0).getLongitude() + ""));
                LatLngBounds.Builder BaiduBuilds = new LatLngBounds.Builder();
                BaiduPointList.clear();
                for (int i = 0; i < gpsData_TableList.size(); i++) {
                    if (!OutOfChina) {
                        // Inside China, each point is converted with Gps2Bd and written back into
                        // its row as text. Outside China, the raw values are kept.
                        double[] ll = ToolsClass.Gps2Bd(Double.valueOf(gpsData_TableList.get(i).getLatitude() + ""), Double.valueOf(gpsData_TableList.get(i).getLongitude() + ""));
                        gpsData_TableList.get(i).setLatitude(ll[0] + "");
                        gpsData_TableList.get(i).setLongitude(ll[1] + "");
                    }
                    // Each point goes both into the polyline list and into the bounds builder, so
                    // the camera fit covers the whole line.
                    BaiduPointList.add(new LatLng(Double.valueOf(gpsData_TableList.get(i).getLatitude() + "").doubleValue(), Double.valueOf(gpsData_TableList.get(i).getLongitude() + "").doubleValue()));
                    BaiduBuilds.include(new LatLng(Double.parseDouble(gpsData_TableList.get(i).getLatitude() + ""), Double.parseDouble(gpsData_TableList.get(i).getLongitude() + "")));
                }
                try {
                    // The builder can throw. BaiduBounds then keeps its earlier value.
                    BaiduBounds = BaiduBuilds.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The map area is shown only when points were loaded. setView runs in every case.
            if (gpsData_TableList.size() > 0) {
                Map_RelativeLayout.setVisibility(View.VISIBLE);
            }
            setView();
        }
    }

    /**
     * Waits 300 ms off the UI thread, then shows the map and fits it to BaiduBounds. This runs
     * after setMap has added the overlays.
     */
    class AsyncMoveBaiduMapCamera extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String buildsResult) {
            try {
                mMapView.setVisibility(View.VISIBLE);
                // Throws when BaiduBounds is null, for example with no GPS points. The catch then
                // leaves the map unfitted.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(BaiduBounds);
                mBaiduMap.setMapStatus(u);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Delays the screen capture by 300 ms after the snapshot image is set, then runs
     * saveCurrentImage on the UI thread.
     */
    class AsyncTaskSavaImage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            saveCurrentImage();
        }
    }


}
