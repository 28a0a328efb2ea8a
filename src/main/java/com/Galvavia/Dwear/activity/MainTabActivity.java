/*
 * Acts as the app's main screen, hosting four tab fragments in one frame and acting as the hub
 * between the paired band, the server and local storage. Bottom-bar clicks and the back key both
 * go through setTab, which swaps the fragment held in fragment1 to fragment4 into the frame. A
 * connect broadcast sets the device MAC on the request models, pulls server history into the local
 * database, then uses chained 500 ms timers to push time, personal info and weather to the band
 * through the parser. EventBus handlers upload step, sport, heart rate and GPS records as the band
 * reports them. The parser is only created in onResume, and the connect handler and the weather
 * path both use it.
 */
package com.Galvavia.Dwear.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.fragment.ActivityDetailFragment;
import com.Galvavia.Dwear.fragment.ActivityHistoryFragment;
import com.Galvavia.Dwear.fragment.ActivityListFragment;
import com.Galvavia.Dwear.fragment.ReminderTypeFragment;
import com.Galvavia.Dwear.fragment.RemindersListFragment;
import com.Galvavia.Dwear.fragment.RemindersListNewFragment;
import com.Galvavia.Dwear.fragment.SettingsFragment;
import com.Galvavia.Dwear.fragment.TodayFragment;
import com.Galvavia.Dwear.interfaces.CameraCallBack;
import com.Galvavia.Dwear.model.ClockListReturnModel;
import com.Galvavia.Dwear.model.ClockModel;
import com.Galvavia.Dwear.model.CommandListReturnModel;
import com.Galvavia.Dwear.model.GpsListRequestModel;
import com.Galvavia.Dwear.model.GpsListReturnModel;
import com.Galvavia.Dwear.model.HeartListRequestModel;
import com.Galvavia.Dwear.model.HeartListReturnModel;
import com.Galvavia.Dwear.model.MacRequestModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveSportsRequestModel;
import com.Galvavia.Dwear.model.SaveSportsReturnModel;
import com.Galvavia.Dwear.model.SportsListRequestModel;
import com.Galvavia.Dwear.model.SportsListReturnModel;
import com.Galvavia.Dwear.model.StepListModel;
import com.Galvavia.Dwear.model.StepListRequestModel;
import com.Galvavia.Dwear.model.StepModel;
import com.Galvavia.Dwear.model.WeatherBean;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.notification.MainService;
import com.Galvavia.Dwear.notification.NotificationReceiver18;
import com.Galvavia.Dwear.util.Constant;
import com.Galvavia.Dwear.util.OSUtils;
import com.Galvavia.Dwear.util.ScreenUtils;
import com.Galvavia.Dwear.util.TimeService;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.UserApplication;
import com.Galvavia.Dwear.util.camera.CameraActivity;
import com.Galvavia.Dwear.view.CustomDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.CameraEvent;
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.GpsData_Table;
import com.peltera.bluetoothlibrary.model.GpsEvent;
import com.peltera.bluetoothlibrary.model.HeartRateEvent;
import com.peltera.bluetoothlibrary.model.PhoneEvent;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.model.RestMode_Table;
import com.peltera.bluetoothlibrary.model.SedentaryRemind_Table;
import com.peltera.bluetoothlibrary.model.SportDetailsModel;
import com.peltera.bluetoothlibrary.model.SportHeartRate_Table;
import com.peltera.bluetoothlibrary.model.StepEvent;
import com.peltera.bluetoothlibrary.model.StepHistory_Table;
import com.peltera.bluetoothlibrary.model.TimingHeartRate_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;
import com.peltera.bluetoothlibrary.util.TimeUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 四个主页面
 */
public class MainTabActivity extends AppCompatActivity {

    private static final String TAG = "MainTabActivity";
    private Context context;
    /**
     * Shared store named "globalvariable" that almost every method reads or writes: user id,
     * device addresses, per-user sync start times, unit and heart rate switches, the weather city
     * and the current tab. It is also read and written from network callbacks and Timer threads,
     * not only the UI thread.
     */
    private SharedPreferences globalVariablesp;
    private UserApplication userApplication;
    private FrameLayout MainTab_Fragment;
    private LinearLayout MainTab_TodayLinearLayout, MainTab_ActivityLinearLayout, MainTab_CommunityLinearLayout,
            MainTab_SettingLinearLayout;
    private TextView MainTab_TodayTextView, MainTab_ActivityTextView, MainTab_CommunityTextView, MainTab_SettingTextView;
    private ImageView MainTab_TodayImageView, MainTab_ActivityImageView, MainTab_CommunityImageView,
            MainTab_SettingImageView;
    public FragmentManager fragmentManager;
    /**
     * setTab places the fragment held in the field matching the tab number. onKeyDown assigns a
     * fresh instance to one of these fields before calling setTab, so whatever a field holds at
     * that moment is what the tab shows next.
     */
    public Fragment fragment1 = new TodayFragment();
    public Fragment fragment2 = new ActivityListFragment();
    public Fragment fragment3 = new RemindersListNewFragment();
    public Fragment fragment4 = new SettingsFragment();
    /**
     * Computed only once, in onCreate. They serve as the end bound of every history pull and as
     * the value saved as the next pull's start. Example: created on day D, todayDate is "D
     * 00:00:00" and todayEndDate is "D 23:59:59". They are not refreshed while the activity stays
     * alive.
     */
    public String todayDate = "";
    public String todayEndDate = "";
    /**
     * Locale.US keeps the digits and separators in the formatted and parsed strings independent of
     * the device language.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    //工具类----------------------------------------------------------------------------------------
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    //工具类----------------------------------------------------------------------------------------
    public static Date todaySelectDate;
    public Date activitySelectDate;
    public Date sleepReportSelectDate;
    private DB_Helper dB_Helper;
    /**
     * Each tab click clears this to an empty string. onKeyDown compares it against fixed fragment
     * names to pick the screen back should return to. An empty or unknown value falls through to
     * the double-press exit.
     */
    public String FragmentMark = "";//用来记录当前Fragment的标记(根据返回键刷新Fragment)
    /**
     * Follows the num argument of the last setTab call for numbers 1 to 4, and matches the
     * "activityTab" value that setTab saves to preferences.
     */
    public int activityTab = 1;//1:今日；2:活动；3:社区；4:设置
    private CustomDialog dialog;
    /**
     * Static flag for the double-press exit. The first back press sets it, and a Timer clears it
     * 2000 ms later. A second press while it is still set finishes the activity.
     */
    private static Boolean isExit = false;
    /**
     * Rebuilt from scratch on every getDataAsync call, so it only ever holds the URL of the latest
     * weather request.
     */
    private String ENDPOINT = "";//weather api statically
    private WeatherBean mWeatherBean;
    public LocationClient mLocationClient = null;
    /**
     * A single listener instance, so the register call in setWeather and the unregister calls in
     * the listener and in onDestroy all refer to the same object.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private String cityName = "";//定位到的城市名
    /**
     * Opens the system screen for granting notification access. showNotificationListenerPrompt
     * reuses this one static instance each time.
     */
    public static final Intent NOTIFICATION_LISTENER_INTENT = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The preferences, the DB helper and all five request models must
        // exist before the receiver is registered, because the connect handler writes the MAC into
        // each of them as soon as a broadcast arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        userApplication = (UserApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        dB_Helper = new DB_Helper(context);
        macRequestModel = new MacRequestModel();

        // Builds the day bounds from the local date. For example, a formatted date of "D" yields
        // "D 00:00:00" and "D 23:59:59". The three selected dates are then parsed back from the
        // same midnight string.
        String date = sDateFormat.format(new Date());
        todayDate = date + " 00:00:00";
        todayEndDate = date + " 23:59:59";
        // The parsed string is built from sDateFormat's own output plus a fixed time, so the
        // dateFormat pattern matches it. A ParseException is only logged, and the three selected
        // dates then keep their earlier values.
        try {
            todaySelectDate = dateFormat.parse(date + " 00:00:00");
            sleepReportSelectDate = dateFormat.parse(date + " 00:00:00");
            activitySelectDate = dateFormat.parse(date + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        stepListRequestModel = new StepListRequestModel();
        sportsListRequestModel = new SportsListRequestModel();
        heartListRequestModel = new HeartListRequestModel();
        gpsListRequestModel = new GpsListRequestModel();

        // Listens for the two connection actions sent as custom broadcasts. onDestroy unregisters
        // this receiver. Only the connected action triggers any work.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.peltera.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.peltera.ACTION_GATT_DISCONNECTED");
        registerReceiver(connectionStateReceiver, intentFilter);

        // getView has to run before setTab, because setTab changes the images and text colors of
        // the views that getView binds.
        getView();
        setTab(1);

        // On Flyme systems, the static maximum length of a single BLE write on the shared
        // singleton is capped at 20 bytes. The cap applies to every later send made through that
        // singleton.
        if (OSUtils.isFlymeOS()) {
            BluetoothGattSingleton.sendMaxByteLen = 20;
        }
        // EventBus throws when an object is registered twice, so a failure here is only logged
        // instead of crashing the screen.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only configures the location client. It does not start it; setWeather starts it when the
        // weather city comes from location.
        initLocation();

        //开启业务Service
        Intent intent = new Intent(this, TimeService.class);
        // Started on every create. If the service is already running, startService just delivers
        // another start command to it.
        startService(intent);

        //有通话记录权限且MainService未运行时，开启MainService
        boolean permission = getPackageManager().checkPermission(
                Manifest.permission.READ_CALL_LOG, "com.Galvavia.Dwear") == PackageManager.PERMISSION_GRANTED;
        boolean isMainServiceActive = MainService.isMainServiceActive();
        // MainService is started only when the call log permission is granted and the service
        // reports itself inactive. Starting it from the application context keeps the start
        // independent of this activity's lifetime.
        if (permission && !isMainServiceActive) {
            Log.i(TAG, "start MainService!");
            Intent intent1 = new Intent(getApplicationContext(), MainService.class);
            getApplicationContext().startService(intent1);//开启MainService
        }
    }

    /**
     * Binds the tab bar views and sets up the four click handlers. Each handler clears
     * FragmentMark before switching tabs, so a back press on a tab's root screen leads to the exit
     * prompt.
     */
    private void getView() {
        MainTab_Fragment = (FrameLayout) findViewById(R.id.MainTab_Fragment);
        MainTab_TodayImageView = (ImageView) findViewById(R.id.MainTab_TodayImageView);
        MainTab_ActivityImageView = (ImageView) findViewById(R.id.MainTab_ActivityImageView);
        MainTab_CommunityImageView = (ImageView) findViewById(R.id.MainTab_CommunityImageView);
        MainTab_SettingImageView = (ImageView) findViewById(R.id.MainTab_SettingImageView);
        MainTab_TodayTextView = (TextView) findViewById(R.id.MainTab_TodayTextView);
        MainTab_ActivityTextView = (TextView) findViewById(R.id.MainTab_ActivityTextView);
        MainTab_CommunityTextView = (TextView) findViewById(R.id.MainTab_CommunityTextView);
        MainTab_SettingTextView = (TextView) findViewById(R.id.MainTab_SettingTextView);
        MainTab_TodayLinearLayout = (LinearLayout) findViewById(R.id.MainTab_TodayLinearLayout);
        MainTab_TodayLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMark = "";
                setTab(1);
            }
        });
        MainTab_ActivityLinearLayout = (LinearLayout) findViewById(R.id.MainTab_ActivityLinearLayout);
        MainTab_ActivityLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMark = "";
                setTab(2);
            }
        });
        MainTab_CommunityLinearLayout = (LinearLayout) findViewById(R.id.MainTab_CommunityLinearLayout);
        MainTab_CommunityLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMark = "";
                setTab(3);
            }
        });
        MainTab_SettingLinearLayout = (LinearLayout) findViewById(R.id.MainTab_SettingLinearLayout);
        MainTab_SettingLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMark = "";
                setTab(4);
            }
        });
    }

    /**
     * Saves the tab number, hides the frame, colors the chosen tab's icon and text as selected and
     * the other three as unselected, then replaces the frame's content with that tab's fragment
     * and shows it again. For any number other than 1 to 4, the number is still saved, but
     * activityTab is unchanged and the frame stays hidden.
     */
    public void setTab(int num) {
        // commit() writes synchronously on the calling thread, so the saved tab can be read back
        // immediately after this call.
        globalVariablesp.edit().putInt("activityTab", num).commit();
        MainTab_Fragment.setVisibility(View.GONE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (num) {
            case 1:
                activityTab = 1;
                MainTab_TodayImageView.setImageResource(R.drawable.tab_today_select);
                MainTab_TodayTextView.setTextColor(context.getResources().getColor(R.color.black_text));
                MainTab_ActivityImageView.setImageResource(R.drawable.tab_activity);
                MainTab_ActivityTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_CommunityImageView.setImageResource(R.drawable.tab_community);
                MainTab_CommunityTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_SettingImageView.setImageResource(R.drawable.tab_setting);
                MainTab_SettingTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                // replace() swaps out whatever the frame holds. Unless onKeyDown stored a new
                // instance first, the same fragment object is attached again. The transaction
                // commit runs asynchronously, after this method returns.
                ft.replace(R.id.MainTab_Fragment, fragment1).commit();
                MainTab_Fragment.setVisibility(View.VISIBLE);
                break;
            case 2:
                activityTab = 2;
                MainTab_TodayImageView.setImageResource(R.drawable.tab_today);
                MainTab_TodayTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_ActivityImageView.setImageResource(R.drawable.tab_activity_select);
                MainTab_ActivityTextView.setTextColor(context.getResources().getColor(R.color.black_text));
                MainTab_CommunityImageView.setImageResource(R.drawable.tab_community);
                MainTab_CommunityTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_SettingImageView.setImageResource(R.drawable.tab_setting);
                MainTab_SettingTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                ft.replace(R.id.MainTab_Fragment, fragment2).commit();
                MainTab_Fragment.setVisibility(View.VISIBLE);
                break;
            case 3:
                activityTab = 3;
                MainTab_TodayImageView.setImageResource(R.drawable.tab_today);
                MainTab_TodayTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_ActivityImageView.setImageResource(R.drawable.tab_activity);
                MainTab_ActivityTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_CommunityImageView.setImageResource(R.drawable.tab_community_select);
                MainTab_CommunityTextView.setTextColor(context.getResources().getColor(R.color.black_text));
                MainTab_SettingImageView.setImageResource(R.drawable.tab_setting);
                MainTab_SettingTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                ft.replace(R.id.MainTab_Fragment, fragment3).commit();
                MainTab_Fragment.setVisibility(View.VISIBLE);
                break;
            case 4:
                activityTab = 4;
                MainTab_TodayImageView.setImageResource(R.drawable.tab_today);
                MainTab_TodayTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_ActivityImageView.setImageResource(R.drawable.tab_activity);
                MainTab_ActivityTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_CommunityImageView.setImageResource(R.drawable.tab_community);
                MainTab_CommunityTextView.setTextColor(context.getResources().getColor(R.color.gray_text));
                MainTab_SettingImageView.setImageResource(R.drawable.tab_setting_select);
                MainTab_SettingTextView.setTextColor(context.getResources().getColor(R.color.black_text));
                ft.replace(R.id.MainTab_Fragment, fragment4).commit();
                MainTab_Fragment.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 自定义定位监听器
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            cityName = location.getCity();
            Log.i(TAG, "cityName=" + cityName);
            if (cityName != null) {
                // IsLocationChina is set to true when the country equals the fixed Chinese country
                // string or the city code is "0", and to false otherwise.
                if ("中国".equals(location.getCountry()) || location.getCityCode().equals("0")) {
                    globalVariablesp.edit().putBoolean("IsLocationChina", true).commit();
                } else {
                    globalVariablesp.edit().putBoolean("IsLocationChina", false).commit();
                }
                cityName = location.getCity();
                if (cityName != null) {
                    // The located city is saved as the weather city, and that same name is passed
                    // to the weather query.
                    globalVariablesp.edit().putString("CityWeatherName", cityName).commit();
                    //回调里获取到城市名之后去获取天气信息
                    getDataAsync(cityName);
                }
                // Stops listening after the first fix that has a city. Each setWeather call in
                // location mode registers the listener and starts the client again.
                mLocationClient.unRegisterLocationListener(myListener);
                mLocationClient.stop();
            }
        }
    }

    /**
     * "CityWeatherType" chooses the source of the weather city. "0" uses the saved city name and
     * does nothing when it is empty. "1", which is also the default, starts a location request.
     * Any other value does nothing. The connect handler calls this from a Timer thread.
     */
    private void setWeather() {
        if ("0".equals(globalVariablesp.getString("CityWeatherType", "1"))) {
            if (!"".equals(globalVariablesp.getString("CityWeatherName", ""))) {
                getDataAsync(globalVariablesp.getString("CityWeatherName", ""));
            }
        } else if ("1".equals(globalVariablesp.getString("CityWeatherType", "1"))) {
            mLocationClient.registerLocationListener(myListener);//注册监听器
            mLocationClient.start();
        }
    }

    /**
     * True only when the system's list of packages with enabled notification listeners includes
     * this app's package.
     */
    public boolean isNotificationListenerActivited() {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        if (packageNames.contains(getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Disables and then re-enables the NotificationReceiver18 component. DONT_KILL_APP keeps the
     * app process running through both state changes. onResume calls this only when notification
     * access is already granted.
     */
    private void toggleNotificationListenerService() {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver18.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver18.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void showNotificationListenerPrompt() {
        // Overwrites the shared dialog field, which OnNegativeListener dismisses. The positive
        // button closes the dialog and then opens the notification access settings screen.
        dialog = new CustomDialog(this);
        dialog.setDialogTitle(getResources().getString(R.string.notificationlistener_prompt_title));
        dialog.setUnit(getResources().getString(R.string.notificationlistener_prompt_content));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(NOTIFICATION_LISTENER_INTENT);
            }
        });
        dialog.setOnNegativeListener(OnNegativeListener);
        dialog.show();
        // The window width is set after show(), to the screen width minus 50 pixels.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth(MainTabActivity.this) - 50;
        dialog.getWindow().setAttributes(layoutParams);
    }

    private void showAccessibilityPrompt() {
        // Same dialog setup as the notification prompt, but the positive button opens the system
        // accessibility settings. onResume shows it only below API 18.
        dialog = new CustomDialog(this);
        dialog.setDialogTitle(getResources().getString(R.string.accessibility_prompt_title));
        dialog.setUnit(getResources().getString(R.string.accessibility_prompt_content));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        dialog.setOnNegativeListener(OnNegativeListener);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth(MainTabActivity.this) - 50;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Shared by both prompts. It dismisses whichever dialog the shared dialog field holds at the
     * moment of the click, and does nothing when the field is null.
     */
    View.OnClickListener OnNegativeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) dialog.dismiss();
        }
    };

    private void requestPermissions() {
        // requestEach emits one Permission result for each of the eight names. Every branch of the
        // consumer is empty, so the results are observed but nothing acts on them.
        final RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEach(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE}).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // 用户已经同意该权限
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）
                } else {
                    // 用户拒绝了该权限,并且选中『不再询问』
                }
            }
        });
    }

    /**
     * Static and shared by every instance. The first camera event after it is false opens
     * CameraActivity and sets it. Later events, while it stays true, call the registered photo
     * callback instead.
     */
    public static boolean isCameraOpen = false;
    private long lastClickTime = 0;
    /**
     * Debounce window in milliseconds for camera events from the band.
     */
    private final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the callback set through setOnCameraTakeListener stays in place across activity
     * instances until it is replaced.
     */
    private static CameraCallBack cameraCallBack;

    public void setOnCameraTakeListener(CameraCallBack callBack) {
        cameraCallBack = callBack;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cameraEvent(CameraEvent cameraEvent) {
        Log.i(TAG, "cameraEvent");
        // lastClickTime starts at 0, so the first event always passes. Example: events at 5000,
        // 5600 and 6100 ms. The first passes, the second is dropped (600 ms is not over 1000), and
        // the third passes (1100 ms measured from 5000). A dropped event does not move
        // lastClickTime.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        if (!isCameraOpen) {
            isCameraOpen = true;
            Intent intent = new Intent(this, CameraActivity.class);
            startActivity(intent);
            Log.i(TAG, "----------------------------------------------------------------------------------------->openCamera");
        } else {
            // While the camera is flagged open but no callback has been registered, the event is
            // ignored.
            if (cameraCallBack != null) {
                cameraCallBack.onTakePhoto();
                Log.i(TAG, "----------------------------------------------------------------------------------------->takePicture");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rejectCall(PhoneEvent phoneEvent) {
        Log.i(TAG, "rejectCall");
        // Passes the activity as the context to endCall, then calls rejectCall on the event.
        phoneEvent.endCall(this);
        phoneEvent.rejectCall();
    }

    //解析库数据开始----------------------------------------------------------------------------------
    private Parser parser;
    /**
     * Start from the Constant defaults. The connect handler's personal info step resets and may
     * then overwrite them.
     */
    private int height = Constant.UserHeight;
    private int weight = Constant.UserWeight;
    private GpsListRequestModel gpsListRequestModel;
    private HeartListRequestModel heartListRequestModel;
    private StepListRequestModel stepListRequestModel;
    private SportsListRequestModel sportsListRequestModel;
    private MacRequestModel macRequestModel;
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
    };

    /**
     * The boolean a listener returns is ignored by dispatchTouchEvent, so a listener can observe
     * touches but never consume them.
     */
    public interface MyOnTouchListener {

        boolean onTouch(MotionEvent ev);
    }

    /**
     * The 10 is only an initial capacity, not a limit. The same listener can be added more than
     * once, and remove deletes only its first occurrence.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees each touch event, in registration order, before normal
        // view dispatch.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);// 此处必须返回super，否则非override此方法的fragment将接收不到触摸事件
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    /**
     * Sets up GPS, the coordinate type, address lookup and a repeat interval of 3600000, then
     * stores the options on the client. The listener stops the client after the first fix with a
     * city, so later repeats only matter while no city has been found.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setScanSpan(3600000); //time>0多次模式
        // Timeout value of 10000 for a single location request.
        option.setTimeOut(10000);
        option.setIsNeedAddress(true); //需要地址
        option.setOpenGps(true); //需要gps
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setNeedDeviceDirect(true);
        option.setIgnoreKillProcess(false);
        option.setPriority(1); // 设置定位优先级
        mLocationClient.setLocOption(option);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepEvent(StepEvent stepEvent) {
        // Maps one step report from the band to the server model: the MAC and user id come from
        // preferences (empty and 0 by default), and the local date string is converted to UTC. The
        // record is only uploaded; nothing is written to the local database here.
        Log.i(TAG, "stepEvent=" + stepEvent.step);
        StepModel stepModel = new StepModel();
        stepModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        stepModel.setUserID(globalVariablesp.getInt("UserId", 0));
        stepModel.setStepNumber(stepEvent.step);
        stepModel.setDistance(stepEvent.distance);
        stepModel.setCalories(stepEvent.calorie);
        stepModel.setUtcDateTime(new ToolsClass().getStringToUTC(stepEvent.date));
        saveStep(stepModel);
    }

    /**
     * 保存计步
     *
     * @param stepModel
     */
    private void saveStep(StepModel stepModel) {
        // Both outcomes are ignored, so a failed upload is not retried or stored for later.
        NetApi.saveStep(stepModel, new JsonCallback<ReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                if (response.getState() == 0) {
                }
            }
        });
    }

    /**
     * 拉取计步记录
     */
    private void getStepList() {
        // Incremental sync: the window starts at the time saved under "<userId>GetStepListDate"
        // and ends at today's end. For example, user 42 reads the key "42GetStepListDate". The
        // default start applies when no pull has succeeded yet.
        stepListRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
        stepListRequestModel.setBeginData(new ToolsClass().getStringToUTC(globalVariablesp.getString(globalVariablesp.getInt("UserId", 0) + "GetStepListDate", "2018-06-01 00:00:00")));
        stepListRequestModel.setEndData(new ToolsClass().getStringToUTC(todayEndDate));
        NetApi.getStepList(stepListRequestModel, new JsonCallback<StepListModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(StepListModel response, int id) {
                if (response.getState() == 0) {
                    // On state 0, today's midnight becomes the next start time. Today's records
                    // are therefore fetched again on every pull, and each one goes to
                    // saveStepHistory once more.
                    globalVariablesp.edit().putString(globalVariablesp.getInt("UserId", 0) + "GetStepListDate", todayDate).commit();
                    if (response.getItems().size() > 0) {
                        for (int i = 0; i < response.getItems().size(); i++) {
                            try {
                                StepHistory_Table stepHistory_Table = new StepHistory_Table();
                                stepHistory_Table.setMac(response.getItems().get(i).get_Mac());
                                // Each item's UTC time is converted to a local string and then
                                // parsed. A bad item is logged and skipped, and the loop goes on
                                // with the next item.
                                Date date = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_UtcDateTime()));
                                Log.i(TAG, "getStepList---date=" + date + ",str=" + new ToolsClass().getStringToCal(response.getItems().get(i).get_UtcDateTime()));
                                stepHistory_Table.setDate(date);
                                stepHistory_Table.setStep(response.getItems().get(i).get_StepNumber());
                                stepHistory_Table.setDistance(response.getItems().get(i).get_Distance());
                                stepHistory_Table.setCalorie(response.getItems().get(i).get_Calories());
                                dB_Helper.saveStepHistory(stepHistory_Table);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 拉取设置的闹钟
     */
    private void getClockList() {
        // Uses the shared MAC request model, which the connect handler fills in first. Each
        // returned clock becomes one Reminders_Table row, saved through the DB helper one row at a
        // time.
        NetApi.getClockList(macRequestModel, new JsonCallback<ClockListReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(ClockListReturnModel response, int id) {
                if (response.getState() == 0) {
                    ArrayList<Reminders_Table> mReminders_Table = new ArrayList<>();
                    List<ClockModel> clockModelList = response.getItems();
                    if (clockModelList.size() > 0) {
                        for (int i = 0; i < clockModelList.size(); i++) {
                            Reminders_Table reminders_Table = new Reminders_Table();
                            reminders_Table.setMac(clockModelList.get(i).get_Mac());
                            reminders_Table.setRemind_id(clockModelList.get(i).get_No());
                            reminders_Table.setRemind_status(clockModelList.get(i).get_Switch());
                            reminders_Table.setRemind_date(clockModelList.get(i).get_Time());
                            reminders_Table.setRemind_repeat(clockModelList.get(i).get_Repeat());
                            reminders_Table.setDelay_time(clockModelList.get(i).get_Delay());
                            reminders_Table.setRemind_type(clockModelList.get(i).get_Type());
                            dB_Helper.saveReminders(reminders_Table);
                        }
                    }
                }
            }
        });
    }

    /**
     * 拉取系统设置，如计步目标，HeartRate开关等
     */
    private void getCommandList() {
        // Reads per-device settings by key. CMD01 holds comma-separated goals, CMD02 and CMD03
        // hold single integers stored in preferences, CMD04 fills the sedentary reminder and CMD05
        // fills the rest mode. Keys outside these five are ignored.
        NetApi.getCommandList(macRequestModel, new JsonCallback<CommandListReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(CommandListReturnModel response, int id) {
                if (response.getState() == 0) {
                    if (response.getItems().size() > 0) {
                        // There is no try block in this loop. A value that fails to parse or has
                        // too few fields throws out of onResponse, and the items after it are not
                        // processed.
                        for (int i = 0; i < response.getItems().size(); i++) {
                            if ("CMD01".equals(response.getItems().get(i).get_CommandKey())) {
                                Goals_Table goals_Table = new Goals_Table();
                                goals_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
                                // CMD01 field order: field 0 is steps, field 1 is calories, field
                                // 2 is distance. Example: "8000,300,5000" gives steps 8000,
                                // calories 300 and distance 5000.
                                goals_Table.setSteps(Integer.parseInt(response.getItems().get(i).get_CmdValue().split(",")[0]));
                                goals_Table.setDistance(Integer.parseInt(response.getItems().get(i).get_CmdValue().split(",")[2]));
                                goals_Table.setCalories(Integer.parseInt(response.getItems().get(i).get_CmdValue().split(",")[1]));
                                dB_Helper.saveGoals(goals_Table);
                            } else if ("CMD02".equals(response.getItems().get(i).get_CommandKey())) {
                                globalVariablesp.edit().putInt("UnitSwitch", Integer.parseInt(response.getItems().get(i).get_CmdValue())).commit();
                            } else if ("CMD03".equals(response.getItems().get(i).get_CommandKey())) {
                                globalVariablesp.edit().putInt("HeartRateSwitch", Integer.parseInt(response.getItems().get(i).get_CmdValue())).commit();
                            } else if ("CMD04".equals(response.getItems().get(i).get_CommandKey())) {
                                SedentaryRemind_Table sedentaryRemind_Table = new SedentaryRemind_Table();
                                sedentaryRemind_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
                                // CMD04 fields: field 0 is the status, field 1 the duration, and
                                // fields 2 and 3 are kept as strings for the start and end times.
                                // CMD05 uses status, start and end in fields 0 to 2.
                                sedentaryRemind_Table.setStatus(Integer.parseInt(response.getItems().get(i).get_CmdValue().split(",")[0]));
                                sedentaryRemind_Table.setDuration(Integer.parseInt(response.getItems().get(i).get_CmdValue().split(",")[1]));
                                sedentaryRemind_Table.setStartTime(response.getItems().get(i).get_CmdValue().split(",")[2]);
                                sedentaryRemind_Table.setEndTime(response.getItems().get(i).get_CmdValue().split(",")[3]);
                                dB_Helper.saveSedentaryRemind(sedentaryRemind_Table);
                            } else if ("CMD05".equals(response.getItems().get(i).get_CommandKey())) {
                                RestMode_Table restMode_Table = new RestMode_Table();
                                restMode_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
                                restMode_Table.setStatus(Integer.parseInt(response.getItems().get(i).get_CmdValue().split(",")[0]));
                                restMode_Table.setStartTime(response.getItems().get(i).get_CmdValue().split(",")[1]);
                                restMode_Table.setEndTime(response.getItems().get(i).get_CmdValue().split(",")[2]);
                                dB_Helper.saveRestMode(restMode_Table);
                            }
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSportDetails(SportDetailsModel sportDetailsModel) {
        // Converts a finished sport session from the band into a save request, with start and end
        // converted to UTC strings. The session reaches the local database only through
        // saveSports' success path.
        Log.i(TAG, "step=" + sportDetailsModel.step);
        SaveSportsRequestModel saveSportsRequestModel = new SaveSportsRequestModel();
        saveSportsRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        saveSportsRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
        saveSportsRequestModel.setType(sportDetailsModel.sporttype);
        saveSportsRequestModel.setStart(new ToolsClass().getStringToUTC(sportDetailsModel.start_date));
        saveSportsRequestModel.setEnding(new ToolsClass().getStringToUTC(sportDetailsModel.end_date));
        saveSportsRequestModel.setStep(sportDetailsModel.step);
        saveSportsRequestModel.setDistance(sportDetailsModel.distance);
        saveSportsRequestModel.setCalories(sportDetailsModel.calories);
        //划臂数
        saveSportsRequestModel.setSwimArmNumber(sportDetailsModel.swingarm);
        //趟数
        saveSportsRequestModel.setSwimmingTimes(sportDetailsModel.frequency);
        //泳池长度
        saveSportsRequestModel.setPoolLength(sportDetailsModel.len);
        //爬高高度
        saveSportsRequestModel.setClimbingHeight(sportDetailsModel.height);
        saveSports(saveSportsRequestModel);
    }

    /**
     * 拉取运动记录
     */
    private void getSportsList() {
        // Same incremental window as the step pull, using the per-user "GetSportsListDate" key.
        sportsListRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
        sportsListRequestModel.setBeginTime(new ToolsClass().getStringToUTC(globalVariablesp.getString(globalVariablesp.getInt("UserId", 0) + "GetSportsListDate", "2018-06-01 00:00:00")));
        sportsListRequestModel.setEndTime(new ToolsClass().getStringToUTC(todayEndDate));
        NetApi.getSportsList(sportsListRequestModel, new JsonCallback<SportsListReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(SportsListReturnModel response, int id) {
                if (response.getState() == 0) {
                    globalVariablesp.edit().putString(globalVariablesp.getInt("UserId", 0) + "GetSportsListDate", todayDate).commit();
                    for (int i = 0; i < response.getItems().size(); i++) {
                        try {
                            ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                            activityDetails_Table.setUserid(response.getItems().get(i).get_UserID());
                            activityDetails_Table.setMac(response.getItems().get(i).get_Mac());
                            Date sDate = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_Start()));
                            Date eDate = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_Ending()));
                            activityDetails_Table.setStart_DateTime(sDate);
                            // Start and end seconds are the Date's milliseconds divided by 1000
                            // and truncated to int. Calories and distance are also truncated to
                            // int.
                            activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                            activityDetails_Table.setEnd_DateTime(eDate);
                            activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                            activityDetails_Table.setStep(response.getItems().get(i).get_Step());
                            activityDetails_Table.setCalories((int) response.getItems().get(i).get_Calories());
                            activityDetails_Table.setDistance((int) response.getItems().get(i).get_Distance());
                            activityDetails_Table.setFrequency(response.getItems().get(i).get_SwimmingTimes());
                            activityDetails_Table.setHeight(response.getItems().get(i).get_ClimbingHeight());
                            activityDetails_Table.setLen(response.getItems().get(i).get_PoolLength());
                            activityDetails_Table.setSporttype(response.getItems().get(i).get_Type());
                            activityDetails_Table.setSwingarm(response.getItems().get(i).get_SwimArmNumber());
                            dB_Helper.saveActivityDetails(activityDetails_Table);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存运动记录到服务器，成功后将返回的记录存入本地数据库
     *
     * @param saveSportsRequestModel
     */
    private void saveSports(SaveSportsRequestModel saveSportsRequestModel) {
        // On state 0, the single record the server echoes back is saved locally. A failed upload
        // leaves no local row for the session.
        NetApi.saveSports(saveSportsRequestModel, new JsonCallback<SaveSportsReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(SaveSportsReturnModel response, int id) {
                if (response.getState() == 0) {
                    try {
                        ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                        activityDetails_Table.setUserid(response.getItems().get_UserID());
                        activityDetails_Table.setMac(response.getItems().get_Mac());
                        Date sDate = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get_Start()));
                        Date eDate = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get_Ending()));
                        activityDetails_Table.setStart_DateTime(sDate);
                        activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                        activityDetails_Table.setEnd_DateTime(eDate);
                        activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                        activityDetails_Table.setStep(response.getItems().get_Step());
                        activityDetails_Table.setCalories((int) response.getItems().get_Calories());
                        activityDetails_Table.setDistance((int) response.getItems().get_Distance());
                        activityDetails_Table.setFrequency(response.getItems().get_SwimmingTimes());
                        activityDetails_Table.setHeight(response.getItems().get_ClimbingHeight());
                        activityDetails_Table.setLen(response.getItems().get_PoolLength());
                        activityDetails_Table.setSporttype(response.getItems().get_Type());
                        activityDetails_Table.setSwingarm(response.getItems().get_SwimArmNumber());
                        dB_Helper.saveActivityDetails(activityDetails_Table);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartRateEvent(HeartRateEvent heartRateEvent) {
        Log.i(TAG, "heartRateEvent---size=" + heartRateEvent.getItems().size());
        // Stamps the current user id on every item before the whole event object is uploaded.
        for (int i1 = 0; i1 < heartRateEvent.getItems().size(); i1++) {
            if (heartRateEvent.getItems().size() > 0) {
                heartRateEvent.getItems().get(i1).set_UserID(globalVariablesp.getInt("UserId", 0));
            }
        }
        saveHearts(heartRateEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsEvent(GpsEvent gpsEvent) {
        Log.i(TAG, "gpsEvent---size=" + gpsEvent.getItems().size());
        // Same as the heart rate handler: every GPS item gets the current user id before the
        // upload.
        for (int i1 = 0; i1 < gpsEvent.getItems().size(); i1++) {
            if (gpsEvent.getItems().size() > 0) {
                gpsEvent.getItems().get(i1).set_UserID(globalVariablesp.getInt("UserId", 0));
            }
        }
        saveGPSMore(gpsEvent);
    }

    /**
     * 保存心率到服务器
     *
     * @param heartRateEvent
     */
    private void saveHearts(HeartRateEvent heartRateEvent) {
        // The response is ignored apart from the state check, which has an empty body.
        NetApi.saveHearts(heartRateEvent, new JsonCallback<ReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                if (response.getState() == 0) {

                }
            }
        });
    }

    /**
     * 拉取定时心率
     */
    private void getTimingHeartList() {
        // Type 1 selects timed heart rate. This method and getSportHeartList both change the same
        // request object and run back to back in the connect handler.
        heartListRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
        heartListRequestModel.setType(1);
        heartListRequestModel.setBeginTime(new ToolsClass().getStringToUTC(globalVariablesp.getString(globalVariablesp.getInt("UserId", 0) + "GetTimingHeartDate", "2018-06-01 00:00:00")));
        heartListRequestModel.setEndTime(new ToolsClass().getStringToUTC(todayEndDate));
        NetApi.getHeartList(heartListRequestModel, new JsonCallback<HeartListReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HeartListReturnModel response, int id) {
                if (response.getState() == 0) {
                    globalVariablesp.edit().putString(globalVariablesp.getInt("UserId", 0) + "GetTimingHeartDate", todayDate).commit();
                    if (response.getItems().size() > 0) {
                        for (int i = 0; i < response.getItems().size(); i++) {
                            try {
                                TimingHeartRate_Table timingHeartRate_Table = new TimingHeartRate_Table();
                                timingHeartRate_Table.setMac(response.getItems().get(i).get_Mac());
                                timingHeartRate_Table.setUserid(response.getItems().get(i).get_UserID());
                                Date date = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_UtcDateTime()));
                                timingHeartRate_Table.setDate(date);
                                timingHeartRate_Table.setHeartrate(response.getItems().get(i).get_HeartValue());
                                dB_Helper.saveTimingHeartRate(timingHeartRate_Table);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 拉取运动心率
     */
    private void getSportHeartList() {
        heartListRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
        // Type 0 selects sport heart rate, with a separate per-user start key,
        // "GetSportHeartDate".
        heartListRequestModel.setType(0);
        heartListRequestModel.setBeginTime(new ToolsClass().getStringToUTC(globalVariablesp.getString(globalVariablesp.getInt("UserId", 0) + "GetSportHeartDate", "2018-06-01 00:00:00")));
        heartListRequestModel.setEndTime(new ToolsClass().getStringToUTC(todayEndDate));
        NetApi.getHeartList(heartListRequestModel, new JsonCallback<HeartListReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HeartListReturnModel response, int id) {
                if (response.getState() == 0) {
                    globalVariablesp.edit().putString(globalVariablesp.getInt("UserId", 0) + "GetSportHeartDate", todayDate).commit();
                    if (response.getItems().size() > 0) {
                        for (int i = 0; i < response.getItems().size(); i++) {
                            try {
                                SportHeartRate_Table sportHeartRate_Table = new SportHeartRate_Table();
                                sportHeartRate_Table.setMac(response.getItems().get(i).get_Mac());
                                sportHeartRate_Table.setUserid(response.getItems().get(i).get_UserID());
                                Date date = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_UtcDateTime()));
                                sportHeartRate_Table.setDate(date);
                                sportHeartRate_Table.setHeartrate(response.getItems().get(i).get_HeartValue());
                                dB_Helper.saveSportHeartRate(sportHeartRate_Table);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存GPS资料
     *
     * @param gpsEvent
     */
    private void saveGPSMore(GpsEvent gpsEvent) {
        // Uploads a GPS event and only logs the outcome.
        NetApi.saveGPSMore(gpsEvent, new JsonCallback<ReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                Log.i(TAG, "saveGPSMore----onFail");
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                Log.i(TAG, "saveGPSMore----onResponse");
                if (response.getState() == 0) {
                }
            }
        });
    }

    /**
     * 拉取GPS资料
     */
    private void getGpsList() {
        // Same incremental window pattern, using the per-user "GetGpsListDate" key.
        gpsListRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
        gpsListRequestModel.setBeginTime(new ToolsClass().getStringToUTC(globalVariablesp.getString(globalVariablesp.getInt("UserId", 0) + "GetGpsListDate", "2018-06-01 00:00:00")));
        gpsListRequestModel.setEndTime(new ToolsClass().getStringToUTC(todayEndDate));
        NetApi.getGpsList(gpsListRequestModel, new JsonCallback<GpsListReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(GpsListReturnModel response, int id) {
                if (response.getState() == 0) {
                    globalVariablesp.edit().putString(globalVariablesp.getInt("UserId", 0) + "GetGpsListDate", todayDate).commit();
                    if (response.getItems().size() > 0) {
                        for (int i = 0; i < response.getItems().size(); i++) {
                            try {
                                GpsData_Table gpsData_Table = new GpsData_Table();
                                // The MAC and user id are read straight from the item's public
                                // fields, while the other values go through getters.
                                gpsData_Table.setMac(response.getItems().get(i)._Mac);
                                gpsData_Table.setUserid(response.getItems().get(i)._UserID);
                                Date date = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_UtcDateTime()));
                                gpsData_Table.setDate(date);
                                gpsData_Table.setHeight(response.getItems().get(i).get_Height());
                                gpsData_Table.setLatitude(response.getItems().get(i).get_Latitude());
                                gpsData_Table.setLongitude(response.getItems().get(i).get_Longitude());
                                gpsData_Table.setSpeed(response.getItems().get(i).get_Speed());
                                dB_Helper.saveGpsData(gpsData_Table);
                                Log.i(TAG, "setLatitude=" + response.getItems().get(i).get_Latitude());
                                Log.i(TAG, "setLongitude=" + response.getItems().get(i).get_Longitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the local GPS rows for the current device and user between two fixed timestamps,
     * converts each row back into the band model (UTC time, latitude and longitude as strings),
     * and uploads them as one event.
     */
    private void getGps() {
        List<GpsData_Table> gpsData_TableList = new ArrayList<>();
        try {
            gpsData_TableList.addAll(dB_Helper.getGpsData(dateFormat.parse("2018-07-04 16:55:51"), dateFormat.parse("2018-07-04 16:57:24"), globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        GpsEvent gpsEvent = new GpsEvent();
        List<com.peltera.bluetoothlibrary.model.GpsModel> Items = new ArrayList<>();
        com.peltera.bluetoothlibrary.model.GpsModel gpsModel;
        for (int i = 0; i < gpsData_TableList.size(); i++) {
            gpsModel = new com.peltera.bluetoothlibrary.model.GpsModel();
            gpsModel.set_UserID(globalVariablesp.getInt("UserId", 0));
            gpsModel.set_Mac(globalVariablesp.getString("DeviceAddress", ""));
            gpsModel.set_UtcDateTime(new ToolsClass().getStringToUTC(dateFormat.format(gpsData_TableList.get(i).getDate())));
            gpsModel.set_Latitude(gpsData_TableList.get(i).getLatitude() + "");
            gpsModel.set_Longitude(gpsData_TableList.get(i).getLongitude() + "");
            gpsModel.set_Speed(gpsData_TableList.get(i).getSpeed());
            gpsModel.set_Height(gpsData_TableList.get(i).getHeight());
            Items.add(gpsModel);
        }
        gpsEvent.setItems(Items);
        saveGPSMore(gpsEvent);
    }

    /**
     * 根据城市名，获取天气信息
     *
     * @param str 城市或者区县名
     */
    private void getDataAsync(final String str) {
        final Gson gson = new Gson();
        // The base URL comes from the "dwear.weather" system property, with a fixed public host as
        // the default. The city is inserted into a query template at the {0} placeholder.
        ENDPOINT = System.getProperty("dwear.weather", "https://query.yahooapis.com") + "/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22{0}%2C%20cn%22)&format=json";
        // Only spaces are encoded. For example, "New York" becomes "New%20York", and every other
        // character is inserted as it is.
        ENDPOINT = ENDPOINT.replace("{0}", str.replace(" ", "%20"));
        Log.i(TAG, "ENDPOINT---" + ENDPOINT);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(ENDPOINT).build();
        // The request runs asynchronously, and OkHttp calls back on its own worker thread, not on
        // the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "出错了=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A response that is not successful is ignored without any log entry.
                if (response.isSuccessful()) {
                    Log.i(TAG, "获取数据成功了");
                    try {
                        mWeatherBean = gson.fromJson(response.body().string(), WeatherBean.class);
                        // Uses the condition temperature and text, plus the first forecast's high
                        // and low. A missing or non-numeric field throws, and the outer catch then
                        // skips the whole update.
                        if (mWeatherBean!=null&&mWeatherBean.getQuery().getResults()!=null) {
                            WeatherBean.QueryBean.ResultsBean resultsBean = mWeatherBean.getQuery().getResults();
                            StringBuilder stringBuilder = new StringBuilder();
                            /*
                            时间、气温、最高气温、最低气温、天气
                            lastBuildDate、temp、high、low、code
                             */
                            WeatherBean.QueryBean.ResultsBean.ChannelBean.ItemBean.ForecastBean weatherDataBean = resultsBean.getChannel().getItem().getForecast().get(0);
                            String city = resultsBean.getChannel().getLocation().getCity();
                            String lastDate = resultsBean.getChannel().getLastBuildDate();
                            int temp = Integer.parseInt(resultsBean.getChannel().getItem().getCondition().getTemp());
                            int weatherCode = new ToolsClass().getWeatherCode(resultsBean.getChannel().getItem().getCondition().getText(), context);
                            int low = Integer.parseInt(weatherDataBean.getLow());
                            int high = Integer.parseInt(weatherDataBean.getHigh());
                            Log.i(TAG, "cityName=" + str + ",city=" + city + ",lastDate=" + lastDate + ",temp=" + temp + ",weatherCode=" + weatherCode + ",low=" + low + ",high=" + high);
                            // The city sent to the band is the query string that was passed in,
                            // not the city name the response returned.
                            parser.setCity(str);
                            // The weather is sent 500 ms after parsing, on a Timer thread.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "UnitSwitch=" + globalVariablesp.getInt("UnitSwitch", 0));
                                    // UnitSwitch 0, which is also the default, sends the values
                                    // after ConvertUnit(..., 0) with flag 0. Any other value sends
                                    // the raw values with flag 1. The time argument is
                                    // getCreateTime's result divided by 1000.
                                    if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                                        parser.setWeather(new ToolsClass().getCreateTime(lastDate,context) / 1000, ToolsClass.ConvertUnit(temp, 0), ToolsClass.ConvertUnit(high, 0), ToolsClass.ConvertUnit(low, 0), 0, weatherCode);
                                    } else {
                                        parser.setWeather(new ToolsClass().getCreateTime(lastDate,context) / 1000, temp, high, low, 1, weatherCode);
                                    }
                                }
                            }, 500L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //解析库数据结束----------------------------------------------------------------------------------
    private final BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        // Only the connected action does work; the disconnected branch is empty.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.peltera.ACTION_GATT_CONNECTED")) {
                // The MAC written into all five request models is "DeviceAddress" when it is
                // non-empty, and otherwise "SelectDeviceAddress".
                if ("".equals(globalVariablesp.getString("DeviceAddress", ""))) {
                    macRequestModel.setMac(globalVariablesp.getString("SelectDeviceAddress", ""));
                    //解析库数据开始--------------------------------------------------------------------
                    stepListRequestModel.setMac(globalVariablesp.getString("SelectDeviceAddress", ""));
                    sportsListRequestModel.setMac(globalVariablesp.getString("SelectDeviceAddress", ""));
                    heartListRequestModel.setMac(globalVariablesp.getString("SelectDeviceAddress", ""));
                    gpsListRequestModel.setMac(globalVariablesp.getString("SelectDeviceAddress", ""));
                    //解析库数据结束--------------------------------------------------------------------
                } else {
                    macRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
                    //解析库数据开始--------------------------------------------------------------------
                    stepListRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
                    sportsListRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
                    heartListRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
                    gpsListRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
                    //解析库数据结束--------------------------------------------------------------------
                }
                // Starts seven asynchronous server pulls. Their responses arrive in no fixed order
                // and each writes to the local database on its own.
                getStepList();
                getClockList();
                getCommandList();
                getSportsList();
                getTimingHeartList();
                getSportHeartList();
                getGpsList();
                globalVariablesp.edit().putBoolean("AutoConnect", true).commit();
                Date loginDate = new Date();
                String currentTime = dateFormat.format(loginDate);
                //解析库数据开始----------------------------------------------------------------------
                parser.readNotification();
                // 依次间隔500ms：同步时间、设置个人信息、设置天气
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        parser.setDateTime();
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // The age starts from a fixed default birthday and is replaced
                                    // only when a real birthday is saved.
                                    int age = TimeUtils.getAgeByBirthday("2000-01-01");
                                    height = Constant.UserHeight;
                                    weight = Constant.UserWeight;
                                    String birthday = "";
                                    // Only the date part before the first space is used.
                                    // "1900-01-01" is treated as no birthday, and the value then
                                    // stays empty, which keeps the default age.
                                    if (!"1900-01-01".equals(globalVariablesp.getString("Birthday", "").split(" ")[0])) {
                                        birthday = globalVariablesp.getString("Birthday", "").split(" ")[0];
                                    }
                                    if (!"".equals(birthday)) {
                                        age = TimeUtils.getAgeByBirthday(birthday);
                                    }
                                    // A stored "0" keeps the Constant default, and a missing value
                                    // reads as 170 (weight as 50). Example: Height "0" becomes
                                    // Constant.UserHeight, while Height "182" becomes 182.
                                    if (!"0".equals(globalVariablesp.getString("Height", "170"))) {
                                        height = Integer.parseInt(globalVariablesp.getString("Height", "170"));
                                    }
                                    if (!"0".equals(globalVariablesp.getString("Weight", "50"))) {
                                        weight = Integer.parseInt(globalVariablesp.getString("Weight", "50"));
                                    }
                                    Log.i(TAG, "sex=" + globalVariablesp.getString("Sex", "1") + "age=" + age + ",height=" + height + ",weight=" + weight);
                                    // Writing both values back means the preferences afterwards
                                    // hold a non-zero height and weight.
                                    globalVariablesp.edit().putString("Height", height + "").putString("Weight", weight + "").commit();
                                    // Sex defaults to "1" when none is stored, and a non-numeric
                                    // value throws into the catch below.
                                    parser.setPersonInfo(Integer.parseInt(globalVariablesp.getString("Sex", "1")), age, height, weight);
                                    // The weather step is scheduled inside the try, so any
                                    // exception above skips both the personal info and the weather
                                    // for this connection.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            setWeather();
                                        }
                                    }, 500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }, 500);
                //解析库数据结束----------------------------------------------------------------------
            } else if (intent.getAction().equals("com.peltera.ACTION_GATT_DISCONNECTED")) {
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // 应用本次启动后首次进入时，检查通知权限
        if (!userApplication.getAppStartState()) {
            userApplication.setAppStarted(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!MainService.isNotificationReceiverActived()) {
                    showAccessibilityPrompt();
                }
            } else {
                if (!isNotificationListenerActivited()) {
                    showNotificationListenerPrompt();
                } else {
                    toggleNotificationListenerService();
                }
            }
        }
        // A new Parser replaces the old one on every resume.
        parser = new Parser(context, bleOptionCallBack);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so that
        // error is only logged.
        try {
            unregisterReceiver(connectionStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the register in onCreate, so a destroyed screen takes no more band events.
        EventBus.getDefault().unregister(this);
        // A location fix setWeather asked for may not have come yet.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
    }

    /**
     * Maps the current FragmentMark to a fresh instance of its parent screen and shows that
     * screen's tab. Returns false for every key without calling the superclass method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (FragmentMark.equals("TrendsFragment") || FragmentMark.equals("SleepReportFragment")) {
                fragment1 = new TodayFragment();
                setTab(1);
            } else if (FragmentMark.equals("TodayStatisticsFragment")) {
                fragment1 = new TodayFragment();
                setTab(1);
            } else if (FragmentMark.equals("ActivityHistoryFragment")) {
                fragment2 = new ActivityListFragment();
                setTab(2);
            } else if (FragmentMark.equals("StatisticsFragment")) {
                // For screens reachable from two parents, a stored preference names the parent. If
                // it matches neither name, the back press does nothing.
                if (globalVariablesp.getString("TurnFragment", "").equals("TodayFragment")) {
                    fragment1 = new TodayFragment();
                    setTab(1);
                } else if (globalVariablesp.getString("TurnFragment", "").equals("ActivityListFragment")) {
                    fragment2 = new ActivityListFragment();
                    setTab(2);
                }
            } else if (FragmentMark.equals("ActivityReportFragment")) {
                // Report, track and share screens all return to a new ActivityDetailFragment on
                // tab 2.
                fragment2 = new ActivityDetailFragment();
                setTab(2);
            } else if (FragmentMark.equals("ActivityTrackFragment")) {
                fragment2 = new ActivityDetailFragment();
                setTab(2);
            } else if (FragmentMark.equals("ActivityDetailFragment")) {
                if (globalVariablesp.getString("TurnDetailFragment", "").equals("ActivityListFragment")) {
                    fragment2 = new ActivityListFragment();
                    setTab(2);
                } else if (globalVariablesp.getString("TurnDetailFragment", "").equals("ActivityHistoryFragment")) {
                    fragment2 = new ActivityHistoryFragment();
                    setTab(2);
                }
            } else if (FragmentMark.equals("ActivityShareFragment")) {
                fragment2 = new ActivityDetailFragment();
                setTab(2);
            } else if (FragmentMark.equals("ReminderEditFragment")) {
                fragment3 = new RemindersListFragment();
                setTab(3);
            } else if (FragmentMark.equals("ReminderTypeFragment")) {
                fragment3 = new RemindersListNewFragment();
                setTab(3);
            } else if (FragmentMark.equals("ReminderEditNewFragment")) {
                // The reminder editor returns to the parent named in "TurnReminderEdit". Any other
                // value leaves the screen unchanged.
                if (globalVariablesp.getString("TurnReminderEdit", "").equals("RemindersListNewFragment")) {
                    fragment3 = new RemindersListNewFragment();
                    setTab(3);
                } else if (globalVariablesp.getString("TurnReminderEdit", "").equals("ReminderTypeFragment")) {
                    fragment3 = new ReminderTypeFragment();
                    setTab(3);
                }
            } else {
                exitBy2Click();
            }
        }
        return false;
    }

    /**
     * Example: a press at 0 s shows the toast, and a press at 1.5 s finishes the activity. If the
     * second press comes at 2.5 s, the timer has already cleared the flag at 2 s, so the toast is
     * shown again instead.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainTabActivity.this, R.string.app_DoubleClick, Toast.LENGTH_SHORT).show();
            // 2秒后重置退出标记
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread and clears the static flag, so the flag applies
                    // to every instance of the class.
                    MainTabActivity.isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

}
