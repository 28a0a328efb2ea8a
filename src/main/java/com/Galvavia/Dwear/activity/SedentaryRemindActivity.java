/*
 * Screen for editing a band's sedentary reminder: a background task loads the last saved setting
 * for the stored device address from the local database, and the views are filled from it. The
 * user can then change the on/off flag, the duration and the start and end times. On Save the
 * values go to the device through Parser. When the device's result arrives in bleOptionCallBack, a
 * success is stored locally and also reported to the server. The fields manually, ManuallyValue,
 * startTime and endTime are shared by the loader, the pickers, the save handler and that callback.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveCommandModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.Constant;
import com.Galvavia.Dwear.view.DataSelection_PopView;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.SedentaryRemind_Table;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * 久坐提醒
 */

public class SedentaryRemindActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SedentaryRemindActivity";

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that first
     * loads this class; the device callback posts its toasts through it.
     */
    private static Handler handler = new Handler();

    //title
    private ImageView main_title_image_left;
    private TextView main_title_center, main_title_textView_right;

    /**
     * Set to the activity itself in onCreate and used for every toast, resource and dialog.
     */
    private Context context;
    /**
     * Preferences file holding the connected device address under DeviceAddress and the duration
     * under SedentaryRemindTime_Pv, which is read when the duration popup closes.
     */
    private SharedPreferences globalVariablesp;
    private DataSelection_PopView dataSelection_PopView;
    private ProgressDialog mProgressDialog;

    private RelativeLayout SedentaryRemind_Time_RelativeLayout, SedentaryRemind_StartTime_RelativeLayout, SedentaryRemind_EndTime_RelativeLayout;
    private TextView SedentaryRemind_Time_Tv, SedentaryRemind_StartTime_Tv, SedentaryRemind_EndTime_Tv;
    private CheckBox Manually_CheckBox;


    /**
     * Sends the reminder command to the device and reports the outcome through bleOptionCallBack.
     */
    private Parser parser;
    private DB_Helper dB_Helper;
    /**
     * Filled in onCreate with the device address, key CMD04 and the screen title; its value is set
     * only after the device confirms a save.
     */
    private SaveCommandModel saveCommandModel;
    private AsyncGetData asyncGetData;

    /**
     * Rows loaded for the current device; only the element at index 0 is ever read.
     */
    private List<SedentaryRemind_Table> sedentaryRemind_TableList;

    /**
     * Reminder duration in minutes, held as text and parsed with Integer.parseInt when saving and
     * when storing the confirmed row.
     */
    private String ManuallyValue = Constant.ManuallyValue;
    /**
     * manually is 1 while the checkbox is checked and 0 otherwise; Hour and Minute seed the next
     * time picker and keep each picked value.
     */
    private int manually = 0, Hour = 0, Minute = 0;
    /**
     * Times in "HH:mm" form; Save is refused while either is still empty.
     */
    private String startTime = "", endTime = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sedentaryremind_view);
        this.context = this;
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        // Field initializers run before onCreate, so bleOptionCallBack is already assigned when it
        // is handed to the parser here.
        parser = new Parser(context, bleOptionCallBack);
        dB_Helper = new DB_Helper(context);
        saveCommandModel = new SaveCommandModel();
        // An empty address is used if no device has been stored yet.
        saveCommandModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        saveCommandModel.setCommandKey("CMD04");
        saveCommandModel.setCmdDesc(context.getResources().getString(R.string.SedentaryRemind_Title));
        sedentaryRemind_TableList = new ArrayList<>();
        getView();
        setListener();
        asyncGetData = new AsyncGetData();
        // The load runs on a new cached thread pool instead of the default serial executor; its
        // result reaches the views in onPostExecute.
        asyncGetData.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void getView() {
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage(context.getString(R.string.app_loading));

        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.SedentaryRemind_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_textView_right = (TextView) findViewById(R.id.main_title_textView_right);
        main_title_textView_right.setText(context.getResources().getString(R.string.app_Save));
        main_title_textView_right.setVisibility(View.VISIBLE);

        Manually_CheckBox = (CheckBox) findViewById(R.id.Manually_CheckBox);
        // Only the field changes here. setChecked in setView fires this listener only when the
        // checked state actually changes.
        Manually_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    manually = 1;
                } else {
                    manually = 0;
                }
            }
        });

        SedentaryRemind_Time_RelativeLayout = (RelativeLayout) findViewById(R.id.SedentaryRemind_Time_RelativeLayout);
        SedentaryRemind_Time_Tv = (TextView) findViewById(R.id.SedentaryRemind_Time_Tv);

        SedentaryRemind_StartTime_RelativeLayout = (RelativeLayout) findViewById(R.id.SedentaryRemind_StartTime_RelativeLayout);
        SedentaryRemind_StartTime_Tv = (TextView) findViewById(R.id.SedentaryRemind_StartTime_Tv);
        SedentaryRemind_EndTime_RelativeLayout = (RelativeLayout) findViewById(R.id.SedentaryRemind_EndTime_RelativeLayout);
        SedentaryRemind_EndTime_Tv = (TextView) findViewById(R.id.SedentaryRemind_EndTime_Tv);

    }

    private void setView() {
        // With no stored row nothing is changed, so the views keep their layout defaults.
        int index = sedentaryRemind_TableList.size();
        try {
            if (index > 0) {
                if (sedentaryRemind_TableList.get(0).getStatus() == 1) {
                    Manually_CheckBox.setChecked(true);
                } else {
                    Manually_CheckBox.setChecked(false);
                }
                // A stored duration of 30 is shown as 30 followed by the minute unit string.
                SedentaryRemind_Time_Tv.setText(sedentaryRemind_TableList.get(0).getDuration() + context.getResources().getString(R.string.app_Unit_min));

                SedentaryRemind_StartTime_Tv.setText(sedentaryRemind_TableList.get(0).getStartTime());
                SedentaryRemind_EndTime_Tv.setText(sedentaryRemind_TableList.get(0).getEndTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_textView_right.setOnClickListener(this);
        SedentaryRemind_Time_RelativeLayout.setOnClickListener(this);
        SedentaryRemind_StartTime_RelativeLayout.setOnClickListener(this);
        SedentaryRemind_EndTime_RelativeLayout.setOnClickListener(this);
    }

    //起始结束时间添加控件
    public void DatePopupWindow(final String type) {
        // Opens a 24-hour time picker starting at Hour and Minute; type selects whether the picked
        // time becomes the start or the end time.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                // Stored before validation, so a rejected pick still becomes the next dialog's
                // starting time.
                Hour = h;
                Minute = m;
                String hh = "", mm = "";
                // Pads each part to two digits, so h=7 and m=5 give "07:05".
                if (h < 10) {
                    hh = "0" + h;
                } else {
                    hh = h + "";
                }
                if (m < 10) {
                    mm = "0" + m;
                } else {
                    mm = m + "";
                }
                if (type.equals("StartTime")) {
                    Log.i(TAG, "endTime=" + endTime + ",StartTime=" + hh + ":" + mm);
                    // Only equality with the current end time is rejected. A start of 22:00 with
                    // an end of 06:00 passes.
                    if (!checkStartEndTime(endTime, hh + ":" + mm)) {
                        SedentaryRemind_StartTime_Tv.setText(hh + ":" + mm);
                        startTime = hh + ":" + mm;
                    }
                } else if (type.equals("EndTime")) {
                    Log.i(TAG, "startTime=" + startTime + ",EndTime=" + hh + ":" + mm);
                    // The same check runs against the start time; on a match the end time and its
                    // view stay unchanged.
                    if (!checkStartEndTime(startTime, hh + ":" + mm)) {
                        SedentaryRemind_EndTime_Tv.setText(hh + ":" + mm);
                        endTime = hh + ":" + mm;
                    }
                }
            }
        }, Hour, Minute, true);
        timePickerDialog.show();
    }

    /**
     * Returns true when the two times are equal, showing the invalid-range toast itself. Empty
     * text never equals a picked "HH:mm", so the first pick always passes.
     */
    private boolean checkStartEndTime(String start, String end) {
        boolean flag = false;
        if (start.equals(end)) {
            Toast.makeText(context, context.getResources().getString(R.string.app_valid_start_end_time), Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }

    /**
     * Uploads saveCommandModel to the server once the device has confirmed. The progress dialog is
     * dismissed on both failure and response, and a state of 0 counts as success.
     */
    private void loadData() {
        NetApi.saveCommand(saveCommandModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int i) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel returnModel, int i) {
                if (returnModel.getState() == 0) {
                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
                }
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
        // The back arrow closes the screen, the right title text saves, and the three rows open
        // the duration popup and the start and end time pickers.
        switch (view.getId()) {
            case R.id.main_title_image_left:
                finish();
                break;
            case R.id.main_title_textView_right:
                /**
                 * 保存指令给硬件
                 */
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    // ManuallyValue starts from Constant.ManuallyValue, so on a fresh device the
                    // empty start or end time is what usually blocks saving.
                    if (!ManuallyValue.equals("") && !startTime.equals("") && !endTime.equals("")) {
                        Log.i(TAG, "manually=" + manually + ",ManuallyValue=" + ManuallyValue + ",startTime=" + startTime + ",endTime=" + endTime);
                        try {
                            // Dismissed first so the dialog can be shown again with the save
                            // message.
                            mProgressDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
                        mProgressDialog.show();
                        // Colons are stripped before sending, so "08:30" and "22:00" go out as
                        // "0830" and "2200", with the duration as an int.
                        parser.setSedentaryReminder(manually, Integer.parseInt(ManuallyValue), startTime.replaceAll(":", ""), endTime.replaceAll(":", ""));
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.SedentaryRemind_Null), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.SettingsFragment_Disconnect, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.SedentaryRemind_Time_RelativeLayout:
                /**
                 * 选择时间
                 */
                try {
                    // On the first click the popup field is still null and the thrown exception is
                    // ignored; later clicks close any previous popup before a new one is built.
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {
                }
                dataSelection_PopView = new DataSelection_PopView(SedentaryRemindActivity.this, "SedentaryRemindTime", ManuallyValue);
                //设置layout在PopupWindow中显示的位置
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dataSelection_PopView.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // An empty stored value leaves both the shown duration and ManuallyValue
                        // unchanged.
                        if (!"".equals(globalVariablesp.getString("SedentaryRemindTime_Pv", ""))) {
                            SedentaryRemind_Time_Tv.setText(globalVariablesp.getString("SedentaryRemindTime_Pv", "") + context.getResources().getString(R.string.app_Unit_min));
                            ManuallyValue = globalVariablesp.getString("SedentaryRemindTime_Pv", "");
                        }
                    }
                });
                break;
            case R.id.SedentaryRemind_StartTime_RelativeLayout:
                /**
                 * 显示时间控件
                 */
                if (!"".equals(startTime)) {
                    try {
                        // The dialog's initial time comes from the first stored row, not from
                        // startTime. If the list is empty or the text is not "HH:mm", the
                        // exception is caught and the previous Hour and Minute stay.
                        Hour = Integer.parseInt(sedentaryRemind_TableList.get(0).getStartTime().split(":")[0]);
                        Minute = Integer.parseInt(sedentaryRemind_TableList.get(0).getStartTime().split(":")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DatePopupWindow("StartTime");
                break;
            case R.id.SedentaryRemind_EndTime_RelativeLayout:
                // Seeds the picker from the first stored row's end time under the same rules as
                // the start time case.
                if (!"".equals(endTime)) {
                    try {
                        Hour = Integer.parseInt(sedentaryRemind_TableList.get(0).getEndTime().split(":")[0]);
                        Minute = Integer.parseInt(sedentaryRemind_TableList.get(0).getEndTime().split(":")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DatePopupWindow("EndTime");
                break;
            default:
                break;
        }
    }

    /**
     * Receives the device's answer to setSedentaryReminder; a result of 1 counts as success, and
     * every other value is treated as failure.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        @Override
        public void receiveSedentaryReminderCall(int result) {
            // On success the current field values are saved as the device's row, so a later reload
            // shows what the device accepted.
            if (result == 1) {
                SedentaryRemind_Table sedentaryRemind_Table = new SedentaryRemind_Table();
                sedentaryRemind_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
                sedentaryRemind_Table.setStatus(manually);
                sedentaryRemind_Table.setDuration(Integer.parseInt(ManuallyValue));
                sedentaryRemind_Table.setStartTime(startTime);
                sedentaryRemind_Table.setEndTime(endTime);
                dB_Helper.saveSedentaryRemind(sedentaryRemind_Table);
                // Joined with commas, for example "1,30,08:00,22:00" for an enabled 30-minute
                // reminder from 08:00 to 22:00.
                saveCommandModel.setCmdValue(manually + "," + ManuallyValue + "," + startTime + "," + endTime);
                // The server upload starts here and later dismisses the progress dialog itself and
                // shows its own toast, so one save can show two success toasts.
                loadData();

                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The toast is posted through the static handler from a short-lived thread rather
                // than shown directly in the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            } else {
                // Nothing is stored or uploaded on failure; only the dialog closes and the failure
                // toast is posted.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //提示保存失败
                                Toast.makeText(context, context.getResources().getString(R.string.app_Fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();

            }
        }
    };

    /**
     * Loads the stored setting off the UI thread, then updates the views on the UI thread in
     * onPostExecute.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... data) {
            // Replaces the list created in onCreate with the database result for the stored device
            // address.
            sedentaryRemind_TableList = dB_Helper.getSedentaryRemind(globalVariablesp.getString("DeviceAddress", ""));
            if (sedentaryRemind_TableList.size() > 0) {
                // Copying the first row into the shared fields lets Save send the loaded values
                // even if the user changes nothing.
                manually = sedentaryRemind_TableList.get(0).getStatus();
                ManuallyValue = sedentaryRemind_TableList.get(0).getDuration() + "";
                startTime = sedentaryRemind_TableList.get(0).getStartTime();
                endTime = sedentaryRemind_TableList.get(0).getEndTime();
                Log.i(TAG, "manually=" + manually + ",ManuallyValue=" + ManuallyValue + ",startTime=" + startTime + ",endTime=" + endTime);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after doInBackground, so setView sees the loaded list and fields.
            setView();
        }
    }

}
