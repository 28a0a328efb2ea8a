/*
 * Shows and edits a rest-mode setting (an on/off flag plus a start and an end time) for the device
 * whose address is kept in shared preferences. On creation a background task loads the saved
 * record for that device from the local database into the shared fields, then fills the views.
 * Tapping a time row opens a 24-hour picker, and Save sends the values to the device through the
 * Bluetooth parser. Only when the parser's callback reports success is the record written to the
 * database and the command reported to the server. The fields enable, startTime and endTime are
 * written by the UI listeners, the background task and the callback alike.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveCommandModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.view.DataSelection_PopView;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.RestMode_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class RestModeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RestModeActivity";
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that first
     * loads this class; the device callback posts its toasts through it.
     */
    private static Handler handler = new Handler();
    private Context context;
    private SharedPreferences globalVariablesp;
    private DB_Helper dB_Helper;
    private Parser parser;
    private CheckBox Enable_CheckBox;
    private RelativeLayout RestMode_StartTime_RelativeLayout;
    private RelativeLayout RestMode_EndTime_RelativeLayout;
    private TextView RestMode_StartTime_Tv;
    private TextView RestMode_EndTime_Tv;
    private TextView main_title_center;
    private ImageView main_title_image_left;
    private TextView main_title_textView_right;
    private ProgressDialog mProgressDialog;
    private DataSelection_PopView dataSelection_PopView;

    /**
     * Mirrors the checkbox, 1 when checked and 0 otherwise, and is sent as-is in the device
     * request and the server command value.
     */
    private int enable = 0;
    /**
     * Hour and Minute are shared by both pickers as the initial time shown, so onClick resets them
     * from the tapped row's saved string before each picker opens.
     */
    private int Hour = 0;
    private int Minute = 0;
    /**
     * Times are kept as "HH:mm" strings; an empty string means not yet set, and Save is refused
     * while either one is empty.
     */
    private String startTime = "";
    private String endTime = "";
    private List<RestMode_Table> restMode_TableList;
    private SaveCommandModel saveCommandModel;
    private AsyncGetData asyncGetData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restmode_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // The callback field is already assigned here, because instance initializers run during
        // construction, before onCreate.
        parser = new Parser(context, bleOptionCallBack);
        dB_Helper = new DB_Helper(context);
        saveCommandModel = new SaveCommandModel();
        saveCommandModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        // Key, description and device address are fixed up front; the command value is only filled
        // in after the device accepts the setting.
        saveCommandModel.setCommandKey("CMD05");
        saveCommandModel.setCmdDesc(context.getResources().getString(R.string.RestMode_Title));
        restMode_TableList = new ArrayList<>();
        getView();
        setListener();
        asyncGetData = new AsyncGetData();
        // Runs on a fresh cached pool rather than the default serial executor; the task assigns
        // the time fields from a worker thread before setView runs on the UI thread.
        asyncGetData.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void getView() {
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage(context.getString(R.string.app_loading));
        main_title_center = findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.RestMode_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_textView_right = findViewById(R.id.main_title_textView_right);
        main_title_textView_right.setText(context.getResources().getString(R.string.app_Save));
        main_title_textView_right.setVisibility(View.VISIBLE);
        Enable_CheckBox = findViewById(R.id.Enable_CheckBox);
        // This also fires when setView calls setChecked and the state changes, which keeps enable
        // in line with the loaded status.
        Enable_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enable = 1;
                } else {
                    enable = 0;
                }
            }
        });
        RestMode_StartTime_RelativeLayout = findViewById(R.id.RestMode_StartTime_RelativeLayout);
        RestMode_StartTime_Tv = findViewById(R.id.RestMode_StartTime_Tv);
        RestMode_EndTime_RelativeLayout = findViewById(R.id.RestMode_EndTime_RelativeLayout);
        RestMode_EndTime_Tv = findViewById(R.id.RestMode_EndTime_Tv);
    }

    /**
     * Only the first stored record is used; with an empty list the views keep their layout
     * defaults and the fields stay empty, and any exception is only printed.
     */
    private void setView() {
        int totalNum = restMode_TableList.size();
        try {
            if (totalNum > 0) {
                if (restMode_TableList.get(0).getStatus() == 1) {
                    Enable_CheckBox.setChecked(true);
                } else {
                    Enable_CheckBox.setChecked(false);
                }
                RestMode_StartTime_Tv.setText(restMode_TableList.get(0).getStartTime());
                RestMode_EndTime_Tv.setText(restMode_TableList.get(0).getEndTime());
            }
    } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_textView_right.setOnClickListener(this);
        RestMode_StartTime_RelativeLayout.setOnClickListener(this);
        RestMode_EndTime_RelativeLayout.setOnClickListener(this);

    }


    // 設定開始和結束時間
    public void DatePopupWindow(final String type) {
        // The final true makes the picker 24-hour, matching the two-digit hour the rest of the
        // code parses.
        TimePickerDialog dialog = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // These are stored before the equality check, so a rejected time still becomes the
                // picker's next initial time.
                Hour = hourOfDay;
                Minute = minute;
                String mhourOfDay, mminute;
                // Zero-padding keeps the "HH:mm" shape that onClick slices by position; for
                // example 9 and 5 become "09:05".
                if (hourOfDay < 10) {
                    mhourOfDay = "0" + hourOfDay;
                } else {
                    mhourOfDay = "" + hourOfDay;
                }
                if (minute < 10) {
                    mminute = "0" + minute;
                } else {
                    mminute = "" + minute;
                }
                // A new start is compared with the current end, and a new end with the current
                // start; on a match the toast is shown and the old value and text stay.
                if (type.equals("StartTime")) {
                    Log.i(TAG, "endTime=" + endTime + ",StartTime=" + mhourOfDay + ":" + mminute);
                    if (!checkStartEndTime(endTime, mhourOfDay + ":" + mminute)) {
                        RestMode_StartTime_Tv.setText(mhourOfDay + ":" + mminute);
                        startTime = mhourOfDay + ":" + mminute;
                    }
                } else if (type.equals("EndTime")) {
                    Log.i(TAG, "startTime=" + startTime + ",EndTime=" + mhourOfDay + ":" + mminute);
                    if (!checkStartEndTime(startTime, mhourOfDay + ":" + mminute)) {
                        RestMode_EndTime_Tv.setText(mhourOfDay + ":" + mminute);
                        endTime = mhourOfDay + ":" + mminute;
                    }
                }
            }
        }, Hour, Minute, true);
        dialog.show();
    }

    // 檢查開始和結束時間是否相同
    private boolean checkStartEndTime(String otherTime, String newTime) {
        boolean flag = false;

        if (otherTime.equals(newTime)) {
            Toast.makeText(context, context.getResources().getString(R.string.app_valid_start_end_time), Toast.LENGTH_SHORT).show();
            flag = true;
        }

        return flag;
    }

    private void loadData() {
        // Reports the already-applied command to the server; both outcomes dismiss the progress
        // dialog, and a response state of 0 counts as success.
        NetApi.saveCommand(saveCommandModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                if (response.getState() == 0) {
                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
                }
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the device's answer to setRestModeRequst; a result of 1 means accepted, and any
     * other value only dismisses the dialog and shows a failure toast.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {

        @Override
        public void receiveRestModeRequstCall(int result) {
            if (result == 1) {
                // The record is built from the current fields, so it holds exactly what was sent
                // unless they changed while the request was pending.
                RestMode_Table restMode_Table = new RestMode_Table();
                restMode_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
                restMode_Table.setStatus(enable);
                restMode_Table.setStartTime(startTime);
                restMode_Table.setEndTime(endTime);
                dB_Helper.saveRestMode(restMode_Table);
                // Comma-joined value, for example "1,22:00,07:00" for an enabled window from 22:00
                // to 07:00.
                saveCommandModel.setCmdValue(enable + "," + startTime + "," + endTime);
                loadData();
                try {
                    mProgressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Posting through the handler runs the toast on the handler's looper, whatever
                // thread the callback arrives on.
                new Thread(new Runnable() {
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            } else {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                new Thread(new Runnable() {
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(context,
                                        context.getResources().getString(R.string.app_Fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RestMode_StartTime_RelativeLayout:
                // A stored value is split by position: characters 0 to 2 are the hour and
                // everything after index 3 is the minute. A malformed string throws, is caught,
                // and leaves the previous Hour and Minute in place.
                if (!"".equals(startTime)) {
                    try {
                        Hour = Integer.parseInt(startTime.substring(0, 2));
                        Minute = Integer.parseInt(startTime.substring(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DatePopupWindow("StartTime");
                break;
            case R.id.RestMode_EndTime_RelativeLayout:
                if (!"".equals(endTime)) {
                    try {
                        Hour = Integer.parseInt(endTime.substring(0, 2));
                        Minute = Integer.parseInt(endTime.substring(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DatePopupWindow("EndTime");
                break;
            case R.id.main_title_image_left:
                finish();
                break;

            case R.id.main_title_textView_right:
                // Both times must be set before anything is sent; the enable flag alone is never
                // saved.
                if (startTime.equals("") || endTime.equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.SedentaryRemind_Null), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Dismissing first avoids stacking a show on an already visible dialog
                        // before its message is switched to the saving text.
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
                    mProgressDialog.show();
                    // Colons are stripped for the device, so "22:00" is sent as "2200"; the dialog
                    // stays up until the callback answers.
                    parser.setRestModeRequst(enable, startTime.replaceAll(":", ""), endTime.replaceAll(":", ""));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the saved setting off the UI thread, then onPostExecute, which runs on the UI thread,
     * pushes it into the views through setView.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The list is replaced by the database result for the stored device address; when it
            // has rows, the first one seeds enable and both times, which later saves reuse.
            restMode_TableList = dB_Helper.getRestMode(globalVariablesp.getString("DeviceAddress", ""));
            if (restMode_TableList.size() > 0) {
                enable = restMode_TableList.get(0).getStatus();
                startTime = restMode_TableList.get(0).getStartTime();
                endTime = restMode_TableList.get(0).getEndTime();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            setView();
        }
    }
}
