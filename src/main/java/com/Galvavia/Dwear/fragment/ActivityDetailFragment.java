/*
 * Shows the details of one recorded workout. RefreshUI takes the current record from the
 * UserApplication singleton and builds the workout's photo file name. It then starts AsyncGetData,
 * which loads the GPS points from DB_Helper on a background thread, converts them to Baidu
 * coordinates and collects their bounds; back on the UI thread it calls setAdapter and then
 * setView to fill the pager and the labels. Taps are handled in one onClick switch, which
 * navigates by replacing MainTabActivity's fragment2 and calling setTab(2). The camera icon opens
 * a popup for the camera or the gallery, and the result is passed through ClipImageActivity before
 * it is shown. One photo path under external storage is built from Photo_IMAGE_FILE_NAME and used
 * in every step.
 */
package com.Galvavia.Dwear.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.ClipImageActivity;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.UserApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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
 * The fragment is its own click listener, so the title buttons, the statistic and track rows and
 * the camera icon are all handled in one switch on the view id.
 */
public class ActivityDetailFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ActivityDetailFragment";

    /**
     * Intent extra key that carries the source image path into ClipImageActivity.
     */
    public static final String PASS_PATH = "pass_path";
    /**
     * Intent extra key under which the CUT result returns the path of the cropped image.
     */
    public static final String RESULT_PATH = "result_path";

    private Context context;
    /**
     * Read for UnitSwitch (0 or absent means metric units), DeviceAddress and UserId for the GPS
     * query, and TurnDetailFragment for back navigation.
     */
    private SharedPreferences globalVariablesp;//配置文件
    private DB_Helper dB_Helper;

    private TextView main_title_center;
    private ImageView main_title_image_left,main_title_image_right,main_title_image_right2;
    private TextView ActivityDetail_Time_Tv,ActivityDetail_Kcal_Tv,ActivityDetail_Speed_Tv,
            ActivityDetail_Speed_Unit_Tv,ActivityDetail_Pace_Tv,ActivityDetail_Date_Tv,ActivityDetail_Distance_Tv,
            ActivityDetail_Distance_Unint_Tv;
    private LinearLayout ActivityDetail_Pace_LinearLayout;
    private ImageView ActivityDetail_Type_Img;
    private RelativeLayout ActivityDetail_Statistic_RelativeLayout,ActivityDetail_Track_RelativeLayout;

    /**
     * Replaced on every RefreshUI. An AsyncTask instance can be executed only once, so a new one
     * is needed for each load.
     */
    private AsyncGetData asyncGetData;

    UserApplication userApplication;

    private ViewPager mViewPager;
    private ImageView[] points;
    private ImageView ActivityDetail_Camera_Img,Photo_ImageView,Photo_bag;
    private RelativeLayout Distance_RelativeLayout;
    /**
     * view1 holds the map layout and view2 holds the photo and distance card. Both are inflated in
     * getView without a parent, so the pager adapter can attach them itself.
     */
    private View view1,view2,ActivityDetail_Track_Line;//轮播视图
    private PagerAdapter pagerAdapter;//适配器
    private List<View> viewList;//view数组
    private LinearLayout viewPagerDown;

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Filled on the background thread by AsyncGetData with the converted track points. It stays
     * empty when the first point is judged out of China.
     */
    ArrayList<LatLng> BaiduPointList=new ArrayList<LatLng>();
    /**
     * Built from the same points as BaiduPointList and used by AsyncMoveBaiduMapCamera to frame
     * the map. It keeps its earlier value (null at first) when no bounds could be built.
     */
    private LatLngBounds BaiduBounds;
    private AsyncMoveBaiduMapCamera asyncMoveBaiduMapCamera=new AsyncMoveBaiduMapCamera();

    private PopupWindow SelectPicturePopupWindow;
    private TextView Runs_Distance_Tv;

    /**
     * Set in RefreshUI. setView, the popup, getFile and the crop step all build their file path
     * from it, so RefreshUI must run before any of them.
     */
    public String Photo_IMAGE_FILE_NAME;
    /**
     * Request codes for startActivityForResult. LOCAL and CAMERA lead to startCropImageActivity,
     * and that activity's result returns as CUT.
     */
    private final int LOCAL=1;
    private final int CAMERA=2;
    private final int CUT=3;
    private  String path;
    /**
     * Holds the bitmap decoded from the last crop result.
     */
    private Bitmap photo;
    /**
     * Refilled on the AsyncGetData worker thread and read on the UI thread in onPostExecute and
     * setAdapter.
     */
    private List<GpsData_Table> gpsData_TableList=new ArrayList<GpsData_Table>();
    private ActivityDetails_Table activityDetails_Table=new ActivityDetails_Table();
    /**
     * Speed uses one decimal, and distance uses two decimals.
     */
    DecimalFormat minutesDecimalFormat=new DecimalFormat("0.0");
    DecimalFormat distanceDecimalFormat=new DecimalFormat("0.00");
    DecimalFormatSymbols dfs=new DecimalFormatSymbols();
    /**
     * Decided only by the first GPS point of the track. When it is true, no point is converted and
     * no map data is built.
     */
    private Boolean OutOfChina = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // context is the host activity, so these helpers assume the fragment is already attached.
        super.onCreate(savedInstanceState);
        context=getActivity();
        globalVariablesp=getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);
        asyncGetData=new AsyncGetData();
        userApplication=UserApplication.getInstance();

        // Forces '.' as the separator whatever the device locale is; a locale that uses a comma
        // would otherwise show a speed of 10.5 as "10,5".
        dfs.setDecimalSeparator('.');
        minutesDecimalFormat.setDecimalFormatSymbols(dfs);
        distanceDecimalFormat.setDecimalFormatSymbols(dfs);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and returned to the system, which attaches it.
        View view = inflater.inflate(R.layout.activitydetail_view,null);
        // Binds every view before RefreshUI runs, because the task that RefreshUI starts ends in
        // setAdapter and setView, which use these views.
        getView(view);
        RefreshUI();
        return view;
    }

    /**
     * Binds the title bar and the stat views from the root view, and the photo-card views from
     * view2. It also builds the pager adapter and the page listener, and sets the map to be fixed
     * and non-interactive. It ends by registering the click listeners.
     */
    private void getView(View view) {

        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.ActivityDetail_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_image_right = (ImageView) view.findViewById(R.id.main_title_image_right);
        main_title_image_right.setImageResource(R.drawable.title_share);
        ((TextView) view.findViewById(R.id.main_title_textView_image_right)).setText(R.string.ActivityShare_Title);
        main_title_image_right.setVisibility(View.VISIBLE);
        main_title_image_right2 = (ImageView) view.findViewById(R.id.main_title_image_right2);
        main_title_image_right2.setImageResource(R.drawable.title_share);
        main_title_image_right2.setVisibility(View.GONE);

        ActivityDetail_Time_Tv = (TextView) view.findViewById(R.id.ActivityDetail_Time_Tv);
        ActivityDetail_Kcal_Tv = (TextView) view.findViewById(R.id.ActivityDetail_Kcal_Tv);
        ActivityDetail_Speed_Tv = (TextView) view.findViewById(R.id.ActivityDetail_Speed_Tv);
        ActivityDetail_Speed_Unit_Tv = (TextView) view.findViewById(R.id.ActivityDetail_Speed_Unit_Tv);
        ActivityDetail_Pace_Tv = (TextView) view.findViewById(R.id.ActivityDetail_Pace_Tv);
        ActivityDetail_Pace_LinearLayout = (LinearLayout) view.findViewById(R.id.ActivityDetail_Pace_LinearLayout);
        ActivityDetail_Date_Tv = (TextView) view.findViewById(R.id.ActivityDetail_Date_Tv);

        ActivityDetail_Statistic_RelativeLayout = (RelativeLayout)view.findViewById(R.id.ActivityDetail_Statistic_RelativeLayout);
        ActivityDetail_Track_RelativeLayout = (RelativeLayout)view.findViewById(R.id.ActivityDetail_Track_RelativeLayout);
        ActivityDetail_Track_Line = view.findViewById(R.id.ActivityDetail_Track_Line);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        view1 = View.inflate(context, R.layout.activitydetail_map_view, null);
        view2 = View.inflate(context, R.layout.activitydetail_photo_view, null);

        ActivityDetail_Type_Img = (ImageView)view2.findViewById(R.id.ActivityDetail_Type_Img);
        ActivityDetail_Distance_Tv = (TextView)view2.findViewById(R.id.ActivityDetail_Distance_Tv);
        ActivityDetail_Distance_Unint_Tv = (TextView)view2.findViewById(R.id.ActivityDetail_Distance_Unint_Tv);
        ActivityDetail_Camera_Img = (ImageView)view2.findViewById(R.id.ActivityDetail_Camera_Img);
        Photo_ImageView = (ImageView)view2.findViewById(R.id.Photo_ImageView);
        Runs_Distance_Tv = (TextView)view2.findViewById(R.id.Runs_Distance_Tv);
        Distance_RelativeLayout = (RelativeLayout)view2.findViewById(R.id.Distance_RelativeLayout);
        Photo_bag = (ImageView)view2.findViewById(R.id.Photo_bag);

        //适配器
        pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try {
                    // Exceptions from removing a page are only printed.
                    container.removeView(viewList.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                container.addView(viewList.get(position));


                return viewList.get(position);
            }

        };
        // 往这个集合中添加需要轮播的条目
        viewList = new ArrayList<View>();
        //滑动点点
        viewPagerDown = (LinearLayout) view.findViewById(R.id.viewPagerDown);


        // 滚动条滚动监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Marks the dot at the selected index as filled and all the others as empty. This
                // assumes that points holds one dot for each page in viewList.
                for (int i = 0; i < viewList.size(); i++) {
                    // 当前page选择中显示颜色 否则不显示
                    if (page == i) {
                        points[i].setBackgroundResource(R.drawable.circle_white);
                    } else {
                        points[i].setBackgroundResource(R.drawable.circle_white_null);
                    }
                }


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        //地图
        //获取地图
        mMapView = (TextureMapView) view1.findViewById(R.id.Baidu_MapView);
        // With the zoom buttons hidden and the zoom and scroll gestures off, the map only changes
        // when code moves it, as AsyncMoveBaiduMapCamera does.
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //缩放控制的手势（双击、双指、拉伸）

        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
        //滑动控制的手势 上下左右
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);
        //缩放控制的手势
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
        //添加地图点击监听器。
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        //监听
        setListener();
    }

    /**
     * All six views are sent to this fragment's onClick, which tells them apart by id.
     */
    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_image_right.setOnClickListener(this);

        main_title_image_right2.setOnClickListener(this);
        ActivityDetail_Statistic_RelativeLayout.setOnClickListener(this);
        ActivityDetail_Track_RelativeLayout.setOnClickListener(this);
        ActivityDetail_Camera_Img.setOnClickListener(this);

    }

    /**
     * 设置适配器
     */
    public void setAdapter() {

        // Clears the pages and dots first, so that calling this again on every RefreshUI does not
        // add duplicates. Any exception here is ignored.
        try {
            viewList.clear();//避免重复添加
            viewPagerDown.removeAllViews();//避免重复显示
        } catch (Exception e) {
        }


        // The track row and its divider are shown only when the load found GPS points. Both
        // branches put the same single page in the pager.
        if (gpsData_TableList.size() > 0) {
            viewList.add(view2);
            ActivityDetail_Track_RelativeLayout.setVisibility(View.VISIBLE);
            ActivityDetail_Track_Line.setVisibility(View.VISIBLE);
        } else {
            viewList.add(view2);
            ActivityDetail_Track_RelativeLayout.setVisibility(View.GONE);
            ActivityDetail_Track_Line.setVisibility(View.GONE);
        }


        // Setting the adapter again rebuilds the pages from viewList, and the pager then returns
        // to the first page.
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
    }
    //设置各个View显示的内容
    public void setView(){
        if (ToolsClass.isZhLanguage()) {
            ActivityDetail_Date_Tv.setText(ToolsClass.YearMonthDayStr(activityDetails_Table.getStart_DateTime(),context));
        } else {
            ActivityDetail_Date_Tv.setText(ToolsClass.MonthDayYearStr(activityDetails_Table.getStart_DateTime(),context));
        }
        // The duration is end_time minus start_time, treated as seconds, as the speed factors
        // below need. Zero or a negative value shows "00:00:00".
        if(activityDetails_Table.getEnd_time()-activityDetails_Table.getStart_time()>0)
            ActivityDetail_Time_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_Table.getEnd_time()-activityDetails_Table.getStart_time()));
        else
            ActivityDetail_Time_Tv.setText("00:00:00");
        ActivityDetail_Kcal_Tv.setText(""+activityDetails_Table.getCalories());
        if(activityDetails_Table.getDistance()!=0){
            if(activityDetails_Table.getEnd_time()-activityDetails_Table.getStart_time()!=0){
                if(globalVariablesp.getInt("UnitSwitch",0)==0){//,km/h
                    //速度计算公式：米/时间*3.6  (KM/h)
                    ActivityDetail_Speed_Tv.setText(minutesDecimalFormat.format((Double.valueOf(activityDetails_Table.getDistance())/(activityDetails_Table.getEnd_time()-activityDetails_Table.getStart_time())*3.6)));
                    ActivityDetail_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_km_h));
                }else{
                    //速度计算公式：米/时间*2.236936  (mi/h)
                    ActivityDetail_Speed_Tv.setText(minutesDecimalFormat.format((Double.valueOf(activityDetails_Table.getDistance())/(activityDetails_Table.getEnd_time()-activityDetails_Table.getStart_time())*2.236936)));
                    ActivityDetail_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_mi_h));
                }
            }else{
                // Reached when the duration is zero. It shows "0", where the division above would
                // have given an infinite or NaN speed.
                if(globalVariablesp.getInt("UnitSwitch",0)==0){//,km/h
                    ActivityDetail_Speed_Tv.setText("0");
                    ActivityDetail_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_km_h));
                }else{
                    ActivityDetail_Speed_Tv.setText("0");
                    ActivityDetail_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_mi_h));
                }
            }

        }else{
            // Reached when the distance is zero. The speed is shown as "0" in the selected unit.
            if(globalVariablesp.getInt("UnitSwitch",0)==0){//,km/h
                ActivityDetail_Speed_Tv.setText("0");
                ActivityDetail_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_km_h));
            }else{
                ActivityDetail_Speed_Tv.setText("0");
                ActivityDetail_Speed_Unit_Tv.setText(context.getResources().getString(R.string.app_Unit_mi_h));
            }
        }

        //1：步行，2：跑步机，3：跑步，4：游泳，5：自行车，6：爬山
        if (activityDetails_Table.getSporttype()==1) {
            ActivityDetail_Type_Img.setImageResource(R.drawable.mode_walk);
        }else if (activityDetails_Table.getSporttype()==2) {
            ActivityDetail_Type_Img.setImageResource(R.drawable.mode_indoor);
        }else if (activityDetails_Table.getSporttype()==3) {
            ActivityDetail_Type_Img.setImageResource(R.drawable.mode_run);
        }else if (activityDetails_Table.getSporttype()==4) {
            ActivityDetail_Type_Img.setImageResource(R.drawable.mode_swim);
        }else if (activityDetails_Table.getSporttype()==5) {
            ActivityDetail_Type_Img.setImageResource(R.drawable.mode_cycling);
        }else if (activityDetails_Table.getSporttype()==6) {
            ActivityDetail_Type_Img.setImageResource(R.drawable.mode_climbing);
        }


        //配速计算 仅限步行、走步机、跑步模式
        if(activityDetails_Table.getSporttype()==1||activityDetails_Table.getSporttype()==2||activityDetails_Table.getSporttype()==3){
            ActivityDetail_Pace_LinearLayout.setVisibility(View.VISIBLE);
            try {
                // Pace is only computed when the duration is positive; otherwise the label shows
                // "0'0''".
                if(activityDetails_Table.getEnd_time()-activityDetails_Table.getStart_time()>0){
                    DecimalFormat df = new DecimalFormat("0.00");
                    int time = activityDetails_Table.getEnd_time()-activityDetails_Table.getStart_time();
                    // Pace is seconds per kilometre: the duration divided by distance/1000. For
                    // example, 1800 s over 5000 m gives 1800 / 5.0 = 360. A zero distance gives
                    // infinity, which the BigDecimal constructor rejects with
                    // NumberFormatException; the catch then leaves the label unchanged.
                    double paceTime = (Double.parseDouble(time+""))/(Double.valueOf(activityDetails_Table.getDistance()/1000.0));
					// Rounds half up to whole seconds, so 359.5 becomes 360 before
					// getMinuteSecondStr formats it.
					int ptime = new BigDecimal(paceTime).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    Log.i(TAG, "time="+time+",paceTime="+paceTime+",ptime="+ptime);
                    ActivityDetail_Pace_Tv.setText(ToolsClass.getMinuteSecondStr(ptime));
                }else{
                    ActivityDetail_Pace_Tv.setText("0'0''");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            ActivityDetail_Pace_LinearLayout.setVisibility(View.GONE);
        }
        // Swimming (type 4) shows getFrequency with the rounds unit in place of a distance.
        if (activityDetails_Table.getSporttype()==4 ) {
            ActivityDetail_Distance_Tv.setText(""+activityDetails_Table.getFrequency());//圈数
            ActivityDetail_Distance_Unint_Tv.setText(context.getResources().getString(R.string.app_rounds));
        }else{

            if(globalVariablesp.getInt("UnitSwitch",0)==0){//km
                // Metres divided by 1000, with two decimals. For example, 5234 m is shown as
                // "5.23" km.
                ActivityDetail_Distance_Tv.setText(""+distanceDecimalFormat.format(Double.valueOf(activityDetails_Table.getDistance()/1000.0))+"");
                ActivityDetail_Distance_Unint_Tv.setText(context.getResources().getString(R.string.app_Unit_km));
            }else{
                // Metres times 0.0006214 gives miles. For example, 5234 m gives 3.2524, shown as
                // "3.25" mi.
                ActivityDetail_Distance_Tv.setText(""+distanceDecimalFormat.format(Double.valueOf((activityDetails_Table.getDistance()*0.0006214))));
                ActivityDetail_Distance_Unint_Tv.setText(context.getResources().getString(R.string.app_mi));
            }

        }

        if (activityDetails_Table.getSporttype()==4) {
            // This is the same value as the distance block, with the unit added to the text, for
            // the overlay shown on top of the photo.
            Runs_Distance_Tv.setText(activityDetails_Table.getFrequency()+context.getResources().getString(R.string.app_rounds));//圈数
        }else{
            if(globalVariablesp.getInt("UnitSwitch",0)==0){//km
                Runs_Distance_Tv.setText(""+distanceDecimalFormat.format((activityDetails_Table.getDistance()/1000.0))+context.getResources().getString(R.string.app_km));
            }else{
                Runs_Distance_Tv.setText(""+distanceDecimalFormat.format((activityDetails_Table.getDistance()*0.0006214))+context.getResources().getString(R.string.app_mi));

            }
        }

        // When the workout's photo file exists, the photo, its backdrop and the overlay distance
        // are shown, and the plain distance block is hidden. Without the file it is the other way
        // round. Delete and the CUT result keep these four views in the same two states.
        File photoFile=new File (Environment.getExternalStorageDirectory()+"/Dwear/"+File.separator+Photo_IMAGE_FILE_NAME);
        Log.i(TAG, "photoFile---路径="+Environment.getExternalStorageDirectory()+"/Dwear/"+File.separator+Photo_IMAGE_FILE_NAME);
        if (photoFile.exists()) {
            Photo_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Photo_ImageView.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Dwear/"+File.separator+Photo_IMAGE_FILE_NAME));
            Photo_ImageView.setVisibility(View.VISIBLE);
            Photo_bag.setVisibility(View.VISIBLE);
            Runs_Distance_Tv.setVisibility(View.VISIBLE);
            Distance_RelativeLayout.setVisibility(View.INVISIBLE);
        }else{
            Photo_ImageView.setVisibility(View.INVISIBLE);
            Photo_bag.setVisibility(View.INVISIBLE);
            Runs_Distance_Tv.setVisibility(View.INVISIBLE);
            Distance_RelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 设置地图
     */
    private void  setMap(){
        if(!OutOfChina){//国内地图
            mBaiduMap.clear();//清除图层
            if (gpsData_TableList.size()>=2) {
                //标记开始点
                BitmapDescriptor startbitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);

                OverlayOptions startoption = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(""+gpsData_TableList.get(0).getLatitude()), Double.parseDouble(""+gpsData_TableList.get(0).getLongitude())))
                        .icon(startbitmap1);
                mBaiduMap.addOverlay(startoption);
                //添加轨迹线
                OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xFFEE7628).points(BaiduPointList);
                mBaiduMap.addOverlay(ooPolyline);
                //标记结束点
                //构建Marker图标
                BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.end_icon);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(""+gpsData_TableList.get(gpsData_TableList.size()-1).getLatitude()), Double.parseDouble(""+gpsData_TableList.get(gpsData_TableList.size()-1).getLongitude())))
                        .icon(bitmap1);
                mBaiduMap.addOverlay(option);
            }
            asyncMoveBaiduMapCamera = new AsyncMoveBaiduMapCamera();
            asyncMoveBaiduMapCamera.executeOnExecutor(Executors.newCachedThreadPool() );
        }
    }

    public void RefreshUI(){
        // Reads the record that the UserApplication singleton currently holds. Every later step
        // (the file name and the GPS query) depends on this record.
        activityDetails_Table = userApplication.activityDetails_Table;
        // Locale.US keeps the timestamp digits in ASCII whatever the device locale is. The name is
        // "Photo_", then getMac() with its colons removed, then the start time as yyyyMMddHHmmss,
        // then ".png".
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Photo_IMAGE_FILE_NAME = "Photo_"+ activityDetails_Table.getMac().replace(":", "") + formatter.format(activityDetails_Table.getStart_DateTime()) + ".png";
        Log.i(TAG,"Photo_IMAGE_FILE_NAME=" + Photo_IMAGE_FILE_NAME);
        try {
            // Cancels any load still running before a new one starts. The exception handling means
            // a failed cancel does not stop the refresh.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            asyncGetData = new AsyncGetData();
            // Runs on a new cached thread pool, so the load does not wait behind other tasks on
            // AsyncTask's default serial executor.
            asyncGetData.executeOnExecutor(Executors.newCachedThreadPool() );
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Resumes the map view. Any exception here is ignored.
            mMapView.onResume();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a focusable popup at the bottom of the screen with options to take a photo, pick an
     * image, delete or cancel. Each option dismisses the popup after it acts.
     */
    public void SettingPopupWindow() {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.select_picture_popview,
                null, true);

        Button Photograph_Button = (Button) view
                .findViewById(R.id.Photograph_Button);
        Button SelectImage_Button = (Button) view
                .findViewById(R.id.SelectImage_Button);
        Button Delete_Button = (Button) view
                .findViewById(R.id.Delete_Button);
        View Delete_View = view.findViewById(R.id.Delete_View);
        Button Cancel_Button = (Button) view
                .findViewById(R.id.Cancel_Button);
        File photoFile=new File (Environment.getExternalStorageDirectory()+"/Dwear/"+File.separator+Photo_IMAGE_FILE_NAME);
        // Delete is made visible only when a photo file exists for this workout; otherwise it
        // keeps the visibility set in its layout.
        if (photoFile.exists()) {
            Delete_View.setVisibility(View.VISIBLE);
            Delete_Button.setVisibility(View.VISIBLE);
        }
        Photograph_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击调用系统摄像头，跳转到 onActivityResult
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定uri
                Uri imageUri = FileProvider.getUriForFile(getActivity(), "me.xifengwanzhao.fileprovider", getFile());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CAMERA);
                SelectPicturePopupWindow.dismiss();
            }

        });
        SelectImage_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 如果大于等于19则使用新的图库方式
                    intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
                intent.setType("image/*");
                startActivityForResult(intent, LOCAL);
                SelectPicturePopupWindow.dismiss();
            }

        });
        Delete_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletes the photo file and puts the card back into its no-photo state, matching
                // setView. When the file is already gone, the popup only closes.
                File photoFile=new File (Environment.getExternalStorageDirectory()+"/Dwear/"+File.separator+Photo_IMAGE_FILE_NAME);
                if (photoFile.exists()) {
                    photoFile.delete();
                    Photo_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Photo_ImageView.setVisibility(View.INVISIBLE);
                    Photo_bag.setVisibility(View.INVISIBLE);
                    Runs_Distance_Tv.setVisibility(View.INVISIBLE);
                    Distance_RelativeLayout.setVisibility(View.VISIBLE);
                }
                SelectPicturePopupWindow.dismiss();
            }

        });
        Cancel_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SelectPicturePopupWindow.dismiss();
            }

        });
        SelectPicturePopupWindow = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // 需要设置一下此参数，点击外边可消失
        SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置可获得焦点
        SelectPicturePopupWindow.setFocusable(true);
        // 设置可触摸
        SelectPicturePopupWindow.setTouchable(true);
        // 设置点击外面是否关闭
        SelectPicturePopupWindow.setOutsideTouchable(true);
        // 软键盘弹出时调整窗口大小
        SelectPicturePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Anchored to the title view, which supplies a window for the popup; Gravity.BOTTOM places
        // the popup at the bottom of the screen.
        SelectPicturePopupWindow.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        // Only RESULT_OK is handled. A cancelled camera, picker or crop changes nothing and does
        // not reach the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:// 相机

                    // The camera has already written to the fixed photo path given as
                    // EXTRA_OUTPUT, so that path goes to the cropper.
                    startCropImageActivity(Environment.getExternalStorageDirectory()+"/Dwear/"+File.separator+Photo_IMAGE_FILE_NAME);
                    break;
                case LOCAL:// 本地相册

                    //获取本地图片路径
                    String localPath = getFilePath(data.getData());
                    startCropImageActivity(localPath);
                    break;
                case CUT://图片裁剪
                    // ClipImageActivity returns the cropped file's path under RESULT_PATH. The
                    // bitmap is decoded and shown in the photo state that setView uses.
                    path=data.getStringExtra(ActivityDetailFragment.RESULT_PATH);
                    photo = BitmapFactory.decodeFile(path);
                    Photo_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Photo_ImageView.setImageBitmap(photo);
                    Photo_ImageView.setVisibility(View.VISIBLE);
                    Photo_bag.setVisibility(View.VISIBLE);
                    Runs_Distance_Tv.setVisibility(View.VISIBLE);
                    Distance_RelativeLayout.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    //启动图片裁剪界面
    private void startCropImageActivity(String path) {
        // Sends the source path and this workout's file name (as "PhotoName") to the cropper. The
        // request code CUT brings its result back to onActivityResult.
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra(ActivityDetailFragment.PASS_PATH, path);
        intent.putExtra("PhotoName", Photo_IMAGE_FILE_NAME);
        startActivityForResult(intent, CUT);
    }

    //拍照时保存照片的文件，必要时创建目录
    private File getFile(){
        // This is the same location that setView reads from. The Dwear directory is created when
        // the file does not exist yet.
        File file = new File(Environment.getExternalStorageDirectory()+"/Dwear/", Photo_IMAGE_FILE_NAME);

        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }
    /**
     *
     * @param mUri
     * @return String 获取相册的图片路径
     */
    @SuppressWarnings("deprecation")
    public String getFilePath(Uri mUri) {
        String mPath = null;
        try {
            if (mUri.getScheme().equals("file")) {
                mPath = mUri.getPath();
                return mPath;
            }
            mPath = getFilePathByUri(mUri);
        } catch (FileNotFoundException e) {
            mPath = null;
        }
        return mPath;
    }

    /**
     * 通过Uri查询图片路径
     * @param mUri
     * @return
     * @throws FileNotFoundException
     */
    @SuppressWarnings("deprecation")
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // The picked image is first copied into the media store, and the path is then read from
        // the file-path column of the new row's query result. A picture that cannot be opened
        // gives no path.
        String url = getImageUrlWithAuthority(
                context,
                mUri);
        // A null url means the URI had no authority or its stream could not be opened.
        if (url == null) {
            throw new FileNotFoundException("" + mUri);
        }
        Uri mMediaUri = Uri.parse(url);
        Cursor cursor = context.getContentResolver()
                .query(mMediaUri, null, null, null, null);
        cursor.moveToFirst();
        // Reads the file-path column of the first row of the new media entry.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * 将uri指向的图片写入媒体库，返回新图片的uri
     * @param context
     * @param uri
     * @return
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {
        // Used only for URIs that have an authority. It decodes the image, stores a copy in
        // MediaStore and returns the new entry's URI as text. A missing authority or an unopenable
        // stream returns null, and the stream is closed either way.
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(context, bmp).toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

        // Stores the bitmap in the shared image collection under the title "Title" and returns the
        // URI string of the new entry.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onClick(View view) {
        // Navigation in MainTabActivity works by setting fragment2 to a new fragment and calling
        // setTab(2).
        switch (view.getId()){
            case R.id.main_title_image_left://返回

                ((MainTabActivity)getActivity()).FragmentMark="";
                if(globalVariablesp.getString("TurnDetailFragment","").equals("ActivityListFragment")){

                    ((MainTabActivity)getActivity()).fragment2=new ActivityListFragment();
                    ((MainTabActivity)getActivity()).setTab(2);

                }else if(globalVariablesp.getString("TurnDetailFragment","").equals("ActivityHistoryFragment")){

                    ((MainTabActivity)getActivity()).fragment2=new ActivityHistoryFragment();
                    ((MainTabActivity)getActivity()).setTab(2);

                }
                break;
            // Share, statistics and track each open their own fragment the same way.
            case R.id.main_title_image_right://分享
                ((MainTabActivity)getActivity()).fragment2=new ActivityShareFragment();
                ((MainTabActivity)getActivity()).setTab(2);
                break;

            case R.id.ActivityDetail_Statistic_RelativeLayout://数据统计
                ((MainTabActivity)getActivity()).fragment2 =new ActivityReportFragment();
                ((MainTabActivity)getActivity()).setTab(2);
                break;
            case R.id.ActivityDetail_Track_RelativeLayout://轨迹
                ((MainTabActivity)getActivity()).fragment2 =new ActivityTrackFragment();
                ((MainTabActivity)getActivity()).setTab(2);
                break;
            case R.id.ActivityDetail_Camera_Img:
                SettingPopupWindow();
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {

        ((MainTabActivity)getActivity()).FragmentMark="ActivityDetailFragment";
        super.onResume();
    }


    /**
     * Loads the workout's GPS points and turns them into Baidu map data off the UI thread, then
     * fills the views on the UI thread.
     */
    class AsyncGetData extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            gpsData_TableList.clear();
            try {
                // The query uses the record's start and end times plus the DeviceAddress and
                // UserId from preferences. A database error is only printed and leaves the list
                // empty.
                gpsData_TableList.addAll(dB_Helper.getGpsData(activityDetails_Table.getStart_DateTime(), activityDetails_Table.getEnd_DateTime(), globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (gpsData_TableList.size()>0) {
                // Only the first point is tested, and the whole track takes that result.
                OutOfChina = ToolsClass.OutOfChina(Double.valueOf(""+gpsData_TableList.get(0).getLatitude()), Double.valueOf(""+gpsData_TableList.get(0).getLongitude()));
                LatLngBounds.Builder BaiduBuilds = new LatLngBounds.Builder();
                BaiduPointList.clear();
                for (int i = 0; i < gpsData_TableList.size(); i++) {
                    if(!OutOfChina){

                        // Converts each point with Gps2Bd and writes the result back into the row
                        // objects as strings, so later readers of gpsData_TableList see Baidu
                        // coordinates. The same values feed both the polyline list and the bounds.
                        double[] ll = ToolsClass.Gps2Bd(Double.valueOf(""+gpsData_TableList.get(i).getLatitude()), Double.valueOf(""+gpsData_TableList.get(i).getLongitude()));
                        gpsData_TableList.get(i).setLatitude(""+ll[0]);
                        gpsData_TableList.get(i).setLongitude(""+ll[1]);
                        BaiduPointList.add(new LatLng((Double.valueOf(""+gpsData_TableList.get(i).getLatitude())),(Double.valueOf(""+gpsData_TableList.get(i).getLongitude()))));

                        BaiduBuilds.include(new LatLng(Double.parseDouble(""+gpsData_TableList.get(i).getLatitude()), Double.parseDouble(""+gpsData_TableList.get(i).getLongitude())));
                    }
                }
                try {
                    // Any exception from building the bounds is printed, and BaiduBounds keeps its
                    // earlier value.
                    BaiduBounds = BaiduBuilds.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // setAdapter runs before setView, so the pager and the track-row visibility are based
            // on the newly loaded points.
            setAdapter();
            setView();
        }
    }
    //地图视角显示后，再移动地图的位置
    class AsyncMoveBaiduMapCamera extends AsyncTask<String,String,String>{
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
        protected void onPostExecute(String s) {
            try {
                mMapView.setVisibility(View.VISIBLE);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(BaiduBounds);
                mBaiduMap.setMapStatus(u);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
