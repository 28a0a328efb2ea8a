/*
 * Drives the settings screen of a Bluetooth band app: it shows the stored device name, connection
 * state, unit and heart-rate choice, and sends row taps to sub-activities, dialogs or server
 * calls. Settings live in the "globalvariable" SharedPreferences and in the DB_Helper band tables;
 * on each resume loadData pulls the server's command list into both, and setView repaints from the
 * preferences. Clearing data is a chain: the confirm dialog asks the band to reset through Parser,
 * the reset callback runs clear(), and clear() deletes local records once the server agrees.
 * Disconnecting uses a similar handshake between the isDisconnectDevice flag and the GATT
 * broadcast receiver, and a version check compares the app against the server's EN entries.
 */
package com.Galvavia.Dwear.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.AboutActivity;
import com.Galvavia.Dwear.activity.AutomaticHeartRateActivity;
import com.Galvavia.Dwear.activity.ConnectionPromptActivity;
import com.Galvavia.Dwear.activity.FotaActivity;
import com.Galvavia.Dwear.activity.GoalsActivity;
import com.Galvavia.Dwear.activity.LoginActivity;
import com.Galvavia.Dwear.activity.NotificationAppListActivity;
import com.Galvavia.Dwear.activity.RestModeActivity;
import com.Galvavia.Dwear.activity.SedentaryRemindActivity;
import com.Galvavia.Dwear.activity.TimingHeartRateActivity;
import com.Galvavia.Dwear.activity.UnitActivity;
import com.Galvavia.Dwear.activity.WeatherActivity;
import com.Galvavia.Dwear.model.ClearModel;
import com.Galvavia.Dwear.model.CommandListModel;
import com.Galvavia.Dwear.model.CommandListReturnModel;
import com.Galvavia.Dwear.model.MacRequestModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.VersionItemModel;
import com.Galvavia.Dwear.model.VersionItemsModel;
import com.Galvavia.Dwear.model.VersionModel;
import com.Galvavia.Dwear.model.VersionReturnModel;
import com.Galvavia.Dwear.net.GsonProvider;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ScreenUtils;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.view.CustomDialog;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.model.RestMode_Table;
import com.peltera.bluetoothlibrary.model.SedentaryRemind_Table;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One instance handles clicks for every settings row through onClick, which switches on the tapped
 * view's id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for the version and reset messages below.
     */
    private final static String TAG = "SettingsFragment";
    /**
     * The host activity, captured in onCreate and used after that for resources, toasts, dialogs
     * and intents.
     */
    private Context context;

    private TextView main_title_center;

    private RelativeLayout Device_RelativeLayout;
    private RelativeLayout Goals_RelativeLayout;
    private TextView Device_Name_Tv, Device_Status_Tv, Unit_Tv, AutomaticHeartRate_Tv;
    private RelativeLayout Unit_RelativeLayout;
    private RelativeLayout AutomaticHeartRate_RelativeLayout;//心率（设备自动检测）
    private RelativeLayout TimingHeartRate_RelativeLayout;//心率（定时检测）
    private RelativeLayout Dial_RelativeLayout;
    private RelativeLayout Remind_RelativeLayout;
    private RelativeLayout SedentaryRemind_RelativeLayout;
    private RelativeLayout RestMode_RelativeLayout;
    private RelativeLayout Notifications_RelativeLayout;
    private RelativeLayout Weather_RelativeLayout;
    private RelativeLayout Profile_RelativeLayout;
    private RelativeLayout About_RelativeLayout;
    private RelativeLayout ClearData_RelativeLayout;
    private RelativeLayout Version_RelativeLayout, Fota_RelativeLayout, Log_out_RelativeLayout;

    /**
     * Keys used here are DeviceAddress, DeviceName, UserId, UnitSwitch, HeartRateSwitch,
     * LoginSuccess and AutoConnect. Writes go through commit(), which is synchronous, so a later
     * read in the same flow sees the new value.
     */
    private SharedPreferences globalVariablesp;
    /**
     * Static, so one Handler is created when the class is initialised and is bound to that
     * thread's Looper. receiveResetCall posts clear() and its failure Toast through it.
     */
    private static Handler handler = new Handler();
    /**
     * Built in getView. getVersion shows it, and each of getVersion's callbacks dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private List<Reminders_Table> reminders_TableList = new ArrayList<>();


    private DB_Helper dB_Helper;
    /**
     * Replaced in every onResume with a Parser wired to bleOptionCallBack. The disconnect and
     * clear dialogs call it, so they depend on onResume having run first.
     */
    private Parser parser;
    private int battery=0;

    /**
     * Holds whichever CustomDialog was opened last; OnNegativeListener dismisses that one.
     */
    private CustomDialog dialog;
    private MacRequestModel macRequestModel;
    private List<CommandListModel> commandListModelList;
    private AsyncGetData asyncGetData;
    private ClearModel clearModel;

    /**
     * Written by getVersion just before showCheckVersionDialog, whose positive button opens it. It
     * stays empty until a newer version is found.
     */
    private String versionUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        asyncGetData = new AsyncGetData();
        dB_Helper = new DB_Helper(context);
        // The user id is read once, here; loadData and clear set the MAC of the bound band when
        // they run, so a band paired after onCreate is the one they ask for.
        macRequestModel = new MacRequestModel();
        macRequestModel.setMac(globalVariablesp.getString("DeviceAddress",""));

        commandListModelList = new ArrayList<>();

        clearModel = new ClearModel();
        clearModel.setMac(globalVariablesp.getString("DeviceAddress",""));
        clearModel.setUserID(globalVariablesp.getInt("UserId",0));

        //蓝牙连接状态广播过滤
        filter = new IntentFilter();
        filter.addAction("com.peltera.ACTION_GATT_CONNECTED");
        filter.addAction("com.peltera.ACTION_GATT_DISCONNECTED");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.settings_view, null);
        // Calls the private getView(View) overload, not Fragment.getView(). It binds the rows
        // before onResume writes to Device_Name_Tv and the status label.
        getView(view);
        return view;
    }

    /**
     * Overload that takes the inflated root. It binds every field and listener, so it must finish
     * before setView() or setDeviceStatus() touch the TextViews.
     */
    private void getView(View view) {
        // Built with the activity context and given its message once; after that it is only shown
        // and dismissed.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage(context.getString(R.string.app_loading));

        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.SettingsFragment_Title));
        main_title_center.setVisibility(View.VISIBLE);

        Device_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Device_RelativeLayout);
        Device_Name_Tv = (TextView) view.findViewById(R.id.Device_Name_Tv);
        Device_Status_Tv = (TextView) view.findViewById(R.id.Device_Status_Tv);
        Goals_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Goals_RelativeLayout);
        Unit_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Unit_RelativeLayout);
        AutomaticHeartRate_RelativeLayout = (RelativeLayout) view.findViewById(R.id.AutomaticHeartRate_RelativeLayout);
        TimingHeartRate_RelativeLayout = (RelativeLayout) view.findViewById(R.id.TimingHeartRate_RelativeLayout);
        Dial_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Dial_RelativeLayout);
        Remind_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Remind_RelativeLayout);
        SedentaryRemind_RelativeLayout = (RelativeLayout) view.findViewById(R.id.SedentaryRemind_RelativeLayout);
        RestMode_RelativeLayout = (RelativeLayout) view.findViewById(R.id.RestMode_RelativeLayout);
        Notifications_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Notifications_RelativeLayout);
        Weather_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Weather_RelativeLayout);
        Profile_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Profile_RelativeLayout);
        About_RelativeLayout = (RelativeLayout) view.findViewById(R.id.About_RelativeLayout);
        ClearData_RelativeLayout = (RelativeLayout) view.findViewById(R.id.ClearData_RelativeLayout);
        Version_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Version_RelativeLayout);
        Fota_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Fota_RelativeLayout);
        Log_out_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Log_out_RelativeLayout);


        Unit_Tv = (TextView) view.findViewById(R.id.Unit_Tv);
        AutomaticHeartRate_Tv = (TextView) view.findViewById(R.id.AutomaticHeartRate_Tv);
        setListener();
    }

    /**
     * The fragment itself listens to each row, so a row needs a matching case in onClick. A row id
     * without a case reaches default and does nothing.
     */
    private void setListener() {
        Device_RelativeLayout.setOnClickListener(this);
        Goals_RelativeLayout.setOnClickListener(this);
        Unit_RelativeLayout.setOnClickListener(this);
        AutomaticHeartRate_RelativeLayout.setOnClickListener(this);
        TimingHeartRate_RelativeLayout.setOnClickListener(this);
        Dial_RelativeLayout.setOnClickListener(this);
        Remind_RelativeLayout.setOnClickListener(this);
        SedentaryRemind_RelativeLayout.setOnClickListener(this);
        RestMode_RelativeLayout.setOnClickListener(this);
        Notifications_RelativeLayout.setOnClickListener(this);
        Weather_RelativeLayout.setOnClickListener(this);
        Profile_RelativeLayout.setOnClickListener(this);
        About_RelativeLayout.setOnClickListener(this);
        ClearData_RelativeLayout.setOnClickListener(this);
        Version_RelativeLayout.setOnClickListener(this);
        Fota_RelativeLayout.setOnClickListener(this);
        Log_out_RelativeLayout.setOnClickListener(this);
    }

    /**
     * Reads only the stored preferences and never the band. UnitSwitch 0 (also the default) shows
     * metric, and any other value shows the British system. HeartRateSwitch shows open only when
     * it equals 1, so 0 or 2 both show closed.
     */
    private void setView(){
        if(globalVariablesp.getInt("UnitSwitch", 0)==0){
            Unit_Tv.setText(context.getResources().getString(R.string.Unit_Metric));
        }else {
            Unit_Tv.setText(context.getResources().getString(R.string.Unit_BritishSystem));
        }
        if(globalVariablesp.getInt("HeartRateSwitch",0)==1){
            AutomaticHeartRate_Tv.setText(context.getResources().getString(R.string.AutomaticHeartRate_Open));
        }else {
            AutomaticHeartRate_Tv.setText(context.getResources().getString(R.string.AutomaticHeartRate_Close));
        }
    }

    /**
     * Asks BleDeviceUtil for the live state on every call, so the label reflects the moment it
     * runs rather than the broadcast that triggered it. Any state other than STATE_CONNECTED, such
     * as connecting, shows as disconnected.
     */
    private void setDeviceStatus() {
        if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
            Device_Status_Tv.setText(context.getResources().getString(R.string.SettingsFragment_Connect));
        } else {
            Device_Status_Tv.setText(context.getResources().getString(R.string.SettingsFragment_Disconnect));
        }
    }

    //加载命令
    private void loadData() {
        macRequestModel.setMac(globalVariablesp.getString("DeviceAddress",""));
        // onFail is empty, so after a network error the rows keep what setView showed in onResume
        // and nothing is saved.
        NetApi.getCommandList(macRequestModel, new JsonCallback<CommandListReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(CommandListReturnModel response, int id) {
                // A state of 0 means success. Any other state skips the loop, but setView below
                // still runs.
                if (response.getState() == 0) {
                    // The server's list replaces the field outright; an empty list saves nothing.
                    commandListModelList = response.getItems();
                    if (commandListModelList.size() > 0) {
                        // The literal is the receiver of equals, so a null command key matches
                        // nothing, and an unknown key is ignored. Keys are applied in list order,
                        // so a repeated CMD02 or CMD03 leaves the last value in the preferences.
                        for (int i = 0; i < commandListModelList.size(); i++) {
                            //设置运动目标
                            if ("CMD01".equals(commandListModelList.get(i).get_CommandKey())) {
                                // CMD01 is a comma-separated value whose field 0 becomes steps,
                                // field 1 calories and field 2 distance. For example, "8000,300,5"
                                // saves steps 8000, calories 300 and distance 5. Fewer than three
                                // fields, or a non-numeric one, throws inside onResponse.
                                Goals_Table goals_Table=new Goals_Table();
                                goals_Table.setMac(globalVariablesp.getString("DeviceAddress",""));
                                goals_Table.setSteps(Integer.parseInt(commandListModelList.get(i).get_CmdValue().split(",")[0]));
                                goals_Table.setDistance(Integer.parseInt(commandListModelList.get(i).get_CmdValue().split(",")[2]));
                                goals_Table.setCalories(Integer.parseInt(commandListModelList.get(i).get_CmdValue().split(",")[1]));
                                dB_Helper.saveGoals(goals_Table);
                            }
                            //设置度量单位
                            else if ("CMD02".equals(commandListModelList.get(i).get_CommandKey())) {
                                // The whole value is parsed as one integer and stored under the
                                // key setView reads. For example, "1" makes the unit row show the
                                // British system.
                                globalVariablesp.edit().putInt("UnitSwitch", Integer.parseInt(commandListModelList.get(i).get_CmdValue())).commit();
                            }
                            //设置心率（设备自动检测）
                            else if ("CMD03".equals(commandListModelList.get(i).get_CommandKey())) {
                                // Stored as it arrives; setView shows open only when the stored
                                // value is 1.
                                globalVariablesp.edit().putInt("HeartRateSwitch", Integer.parseInt(commandListModelList.get(i).get_CmdValue())).commit();
                            }
                            //设置手环久坐提醒
                            else if ("CMD04".equals(commandListModelList.get(i).get_CommandKey())) {
                                // CMD04 expects four fields: status and duration as integers, then
                                // start and end times. The times are kept as strings without
                                // parsing, so their format is not checked here.
                                SedentaryRemind_Table sedentaryRemind_Table = new SedentaryRemind_Table();
                                sedentaryRemind_Table.setMac(globalVariablesp.getString("DeviceAddress",""));
                                sedentaryRemind_Table.setStatus(Integer.parseInt(commandListModelList.get(i).get_CmdValue().split(",")[0]));
                                sedentaryRemind_Table.setDuration(Integer.parseInt(commandListModelList.get(i).get_CmdValue().split(",")[1]));
                                sedentaryRemind_Table.setStartTime(commandListModelList.get(i).get_CmdValue().split(",")[2]);
                                sedentaryRemind_Table.setEndTime(commandListModelList.get(i).get_CmdValue().split(",")[3]);
                                dB_Helper.saveSedentaryRemind(sedentaryRemind_Table);
                            }
                            //设置手环休息模式
                            else if ("CMD05".equals(commandListModelList.get(i).get_CommandKey())) {
                                // CMD05 expects three fields: an integer status, then start and
                                // end times stored as unparsed strings.
                                RestMode_Table restMode_Table=new RestMode_Table();
                                restMode_Table.setMac(globalVariablesp.getString("DeviceAddress",""));
                                restMode_Table.setStatus(Integer.parseInt(commandListModelList.get(i).get_CmdValue().split(",")[0]));
                                restMode_Table.setStartTime(commandListModelList.get(i).get_CmdValue().split(",")[1]);
                                restMode_Table.setEndTime(commandListModelList.get(i).get_CmdValue().split(",")[2]);
                                dB_Helper.saveRestMode(restMode_Table);
                            }

                        }
                    }
                }
                // Runs after every response, successful or not, so the unit and heart-rate rows
                // show whatever CMD02 and CMD03 just stored.
                setView();
            }
        });
    }

    //清除数据
    private void clear(){
        clearModel.setMac(globalVariablesp.getString("DeviceAddress",""));
        NetApi.clear(clearModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // On a network error only a toast is shown; the preferences and tables stay as
                // they were.
                Toast.makeText(context,R.string.app_NetworkError,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                if(response.getState()==0){
                    Toast.makeText(context,R.string.app_Success,Toast.LENGTH_SHORT).show();
                    // Deletes are keyed by the current DeviceAddress. UnitSwitch and
                    // HeartRateSwitch go back to 0, which setView then shows as metric and closed.
                    dB_Helper.deleteGoals(globalVariablesp.getString("DeviceAddress",""));
                    globalVariablesp.edit().putInt("UnitSwitch", 0).commit();
                    globalVariablesp.edit().putInt("HeartRateSwitch", 0).commit();
                    dB_Helper.deleteSedentaryRemind(globalVariablesp.getString("DeviceAddress",""));
                    dB_Helper.deleteRestMode(globalVariablesp.getString("DeviceAddress",""));
                    dB_Helper.deleteRemindersMac(globalVariablesp.getString("DeviceAddress",""));
                    setView();
                }else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Fail),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //弹出关闭连接提示
    private boolean isDisconnectDevice = false;

    /**
     * Cancel clears isDisconnectDevice. OK sets it before asking the parser to disconnect, so the
     * GATT_DISCONNECTED broadcast that follows can tell a requested disconnect from a dropped
     * link. Tapping outside does not close the dialog, but the back key can still cancel it, which
     * leaves the flag as it was.
     */
    private void showDisconnectPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.SettingsFragment_Disconnect_Dialog_Title);
        builder.setMessage(R.string.SettingsFragment_Disconnect_Dialog_Message);
        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDisconnectDevice = false;
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDisconnectDevice = true;
                parser.disconnectDevice();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //弹出清除提示
    private void showClearDataDialog() {
        // Confirming clears nothing yet. It only sends setReset(1) to the band, and data is
        // cleared later, when receiveResetCall reports status 1.
        dialog = new CustomDialog(getActivity());
        dialog.setDialogTitle(getResources().getString(R.string.SettingsFragment_ClearData));
        dialog.setUnit(getResources().getString(R.string.SettingsFragment_ClearData_Tips));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                parser.setReset(1);
            }
        });
        dialog.setOnNegativeListener(OnNegativeListener);
        dialog.show();
        // All three CustomDialogs use the same width rule: the value from
        // ScreenUtils.getScreenWidth less 50, applied to the window after show().
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(getActivity()) - 50;
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Confirming sets LoginSuccess to false, opens LoginActivity and finishes the host activity.
     * The band connection and the other stored keys are left untouched.
     */
    private void showLogOutDialog() {
        dialog = new CustomDialog(getActivity());
        dialog.setDialogTitle(getResources().getString(R.string.app_tips));
        dialog.setUnit(getResources().getString(R.string.SettingsFragment_Log_out_Tips));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                globalVariablesp.edit().putBoolean("LoginSuccess", false).commit();
                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
                getActivity().finish();
            }
        });
        dialog.setOnNegativeListener(OnNegativeListener);
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(getActivity()) - 50;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Opened only by getVersion after it stores versionUrl. The positive button hands that URL to
     * whichever activity handles ACTION_VIEW for it.
     */
    private void showCheckVersionDialog() {
        dialog = new CustomDialog(getActivity());
        dialog.setDialogTitle(getResources().getString(R.string.app_tips));
        dialog.setUnit(getResources().getString(R.string.app_Version_Tips));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(versionUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        dialog.setOnNegativeListener(OnNegativeListener);
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(getActivity()) - 50;
        dialog.getWindow().setAttributes(params);
    }

    //普通对话框取消监听
    View.OnClickListener OnNegativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Shows the progress dialog, then asks the server. The response's android field is itself a
     * JSON string, so it is parsed a second time with the shared Gson into VersionItemsModel.
     */
    private void getVersion() {
        mProgressDialog.show();
        NetApi.getVersion(new JsonCallback<VersionReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // Any exception from dismiss is printed and swallowed, so the network-error toast
                // still appears.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context,R.string.app_NetworkError,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(VersionReturnModel response, int id) {
                // With a non-zero state, an empty list or no EN entry, neither the dialog nor the
                // up-to-date toast appears; only the progress dialog is closed.
                if (response.getState() == 0) {
                    Log.i(TAG,"android="+response.getItems().android);
                    VersionModel versionModel=new VersionModel();
                    versionModel=response.getItems();
                    VersionItemsModel versionItemsModel=new VersionItemsModel();
                    versionItemsModel= GsonProvider.getInstance().getGson().fromJson(versionModel.android,VersionItemsModel.class);
                    List<VersionItemModel> versionItemModelList=new ArrayList<>();
                    versionItemModelList=versionItemsModel.getItem();
                    if(versionItemModelList.size()>0){
                        for(int i=0;i<versionItemModelList.size();i++){
                            if(versionItemModelList.get(i).getLan().equals("EN")){
                                // Versions are compared part by part as numbers. The dialog
                                // appears only when the installed version is older than the
                                // server's, e.g. "1.9" against "1.10". Only entries whose lan is
                                // "EN" are checked, and each matching entry shows its own dialog
                                // or toast.
                                if(ToolsClass.compareVersion(ToolsClass.getVersionName(context),versionItemModelList.get(i).getVersion())<0){
                                    versionUrl=versionItemModelList.get(i).getUrl();
                                    showCheckVersionDialog();
                                }else {
                                    Toast.makeText(context,context.getResources().getString(R.string.app_Version_BestNew),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                // Runs after the loop, so any version dialog or toast is already shown when the
                // progress dialog goes away.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //连接设备
            case R.id.Device_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    showDisconnectPrompt();
                } else {
                    Intent intent = new Intent(context, ConnectionPromptActivity.class);
                    startActivity(intent);
                }
                break;
            //运动目标
            case R.id.Goals_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    Intent goalsIntent = new Intent(context, GoalsActivity.class);
                    startActivity(goalsIntent);
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            //度量单位
            case R.id.Unit_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    Intent unitIntent = new Intent(context, UnitActivity.class);
                    startActivity(unitIntent);
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.AutomaticHeartRate_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    Intent intent = new Intent(context, AutomaticHeartRateActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.TimingHeartRate_RelativeLayout:
                Intent timingHeartRateIntent = new Intent(context, TimingHeartRateActivity.class);
                startActivity(timingHeartRateIntent);
                break;
            //久坐提醒
            case R.id.SedentaryRemind_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    Intent sedentaryRemindIntent = new Intent(context, SedentaryRemindActivity.class);
                    startActivity(sedentaryRemindIntent);
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            //休息模式
            case R.id.RestMode_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    Intent restModeIntent = new Intent(context, RestModeActivity.class);
                    startActivity(restModeIntent);
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            //手机提醒应用
            case R.id.Notifications_RelativeLayout:
                Intent notificationsIntent = new Intent(context, NotificationAppListActivity.class);
                startActivity(notificationsIntent);
                break;
            //天气
            case R.id.Weather_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    Intent weatherIntent = new Intent(context, WeatherActivity.class);
                    startActivity(weatherIntent);
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.About_RelativeLayout:
                Intent aboutIntent = new Intent(context, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            //清除数据
            case R.id.ClearData_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    showClearDataDialog();
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Version_RelativeLayout:
                // Needs no band, because it only contacts the server.
                getVersion();
                break;
            case R.id.Fota_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    Intent fotaIntent = new Intent(context, FotaActivity.class);
                    startActivity(fotaIntent);
                }else {
                    Toast.makeText(context,context.getResources().getString(R.string.app_Save_Disconnected),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Log_out_RelativeLayout:
                showLogOutDialog();
                break;
            default:
                break;
        }
    }

    class AsyncGetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            parser.setDateTime();

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    parser.setPersonInfo((byte) 1, 20, 170, 50);
                }
            }.start();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            setView();
        }
    }

    /**
     * Handed to each new Parser in onResume. It stores the band's reported battery level and
     * receives the band's answer to setReset.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        @Override
        public void receiveElectricityCall(int electricity) {
            battery = electricity;
        }


        @Override
        public void receiveResetCall(int status) {
            Log.i(TAG,"receiveResetCall---status="+status);//1:success

            // Status 1 is the success code, as the log line notes; only then does clear() run, so
            // the server and local data follow the band's reset. Each branch starts a thread whose
            // only job is to post to handler, so clear() and the Toast run on handler's Looper.
            if(status==1){
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                clear();
                            }});
                    }
                }).start();
            }else{
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(context,context.getResources().getString(R.string.app_Fail),Toast.LENGTH_SHORT).show();
                            }});
                    }
                }).start();
            }
        }
    };

    @Override
    public void onResume() {
        //注册蓝牙广播
        getActivity().registerReceiver(connectionStateReceiver, filter);
        parser = new Parser(context, bleOptionCallBack);
        // A missing or empty DeviceName falls back to the app name.
        if(!globalVariablesp.getString("DeviceName","").equals("")){
            //显示设备名称
            Device_Name_Tv.setText(globalVariablesp.getString("DeviceName",""));
        }else {
            //显示APP名称
            Device_Name_Tv.setText(context.getResources().getString(R.string.app_name));
        }
        setDeviceStatus();
        // The unit and heart-rate rows show the stored settings at once; loadData repaints them
        // when the server answers.
        setView();
        // Repeats on every resume, so returning from a settings activity pulls the server's values
        // again and overwrites the local ones.
        loadData();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onResume is removed only here. The try keeps an exception
        // from unregisterReceiver, such as for a receiver that was never registered, from breaking
        // teardown.
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(connectionStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled in onCreate and passed to registerReceiver in onResume.
     */
    private IntentFilter filter;

    private final BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, so each broadcast takes one of the two
            // branches.
            if (intent.getAction().equals("com.peltera.ACTION_GATT_CONNECTED")) {
                setDeviceStatus();
            } else if (intent.getAction().equals("com.peltera.ACTION_GATT_DISCONNECTED")) {
                // AutoConnect is turned off only when the user confirmed the disconnect, and the
                // flag is spent on that one disconnect. A link that drops while the flag is false
                // leaves AutoConnect unchanged.
                if (isDisconnectDevice) {
                    globalVariablesp.edit().putBoolean("AutoConnect", false).commit();
                    isDisconnectDevice = false;
                }
                // Runs whether or not the flag was set, so both a confirmed disconnect and an
                // unexpected drop repaint the label.
                setDeviceStatus();
            }
        }
    };
}
