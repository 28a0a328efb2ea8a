/*
 * Shows and edits the step, distance and calorie goals kept per band, keyed by the device address
 * saved in the "globalvariable" preferences. onCreate fills three string fields from the first
 * goals row in DB_Helper for that address, or from Constant defaults, then setView renders them.
 * Tapping a row opens a DataSelection_PopView, and its dismiss listener copies the value found
 * under a "_Pv" preference key back into the matching field. Save passes the fields to
 * Parser.setGoal only while BleDeviceUtil reports a connection. The band's answer comes back
 * through bleOptionCallBack, which on success stores the row and reports the command via
 * NetApi.saveCommand. Distance is held in kilometres throughout and converted only for display.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GoalsActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "GoalsActivity";
    /**
     * Static, so one Handler is shared by every instance; the goal callbacks post their toasts
     * through it.
     */
    private static Handler handler = new Handler();
    private ProgressDialog m_pDialog;

    private Context context;
    private SharedPreferences globalVariablesp;
    private List<Goals_Table> goals_TableList;
    private Parser parser;
    private DB_Helper dB_Helper;
    /**
     * Built in onCreate; when executed it reloads the stored goals off the main thread and then
     * redraws them.
     */
    private AsyncGetData asyncGetData;
    private Goals_Table goals_Table;
    /**
     * Describes the goal command for NetApi; mac, key and description are set once in onCreate,
     * and the value is filled in only after the band confirms a save.
     */
    private SaveCommandModel saveCommandModel;

    private TextView main_title_center;
    private ImageView main_title_image_left;
    private TextView main_title_textView_right;

    private RelativeLayout Goals_Step_RelativeLayout;
    private TextView Goals_Step_Tv;
    private RelativeLayout Goals_Distance_RelativeLayout;
    private TextView Goals_Distance_Tv;
    private RelativeLayout Goals_Calories_RelativeLayout;
    private TextView Goals_Calories_Tv;

    /**
     * The goal fields are decimal strings because they go straight into TextViews and preferences;
     * each is parsed back with Integer.parseInt when sent to the band or stored.
     */
    private String StepsValue = Constant.GoalSteps;
    private String DistanceValue = Constant.GoalDistance;
    /**
     * Holds the localized unit label (the app_km or app_mi string), not a code; setView and the
     * distance listener compare it against app_km ignoring case.
     */
    private String DistanceUnit = "km";
    private String CaloriesValue = Constant.GoalCalories;

    private DataSelection_PopView dataSelection_PopView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goals_view);
        context = GoalsActivity.this;
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        parser = new Parser(context, bleOptionCallBack);
        dB_Helper = new DB_Helper(context);
        asyncGetData = new AsyncGetData();
        goals_TableList = new ArrayList<>();
        saveCommandModel = new SaveCommandModel();
        // An empty string is used when no device address has been saved yet.
        saveCommandModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        saveCommandModel.setCommandKey("CMD01");
        saveCommandModel.setCmdDesc(context.getResources().getString(R.string.Goals_Title));
        getView();
        setListener();

        // UnitSwitch 0 selects kilometres; any other value selects miles.
        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
            DistanceUnit = context.getResources().getString(R.string.app_km);
        } else {
            DistanceUnit = context.getResources().getString(R.string.app_mi);
        }

        StepsValue = globalVariablesp.getInt("goalSteps", Integer.parseInt(Constant.GoalSteps)) + "";

        DistanceValue = globalVariablesp.getInt("goalDistance", Integer.parseInt(Constant.GoalDistance)) + "";

        CaloriesValue = globalVariablesp.getInt("goalCalories", Integer.parseInt(Constant.GoalCalories)) + "";

        goals_Table = new Goals_Table();
        // The first row returned for this address wins; with no rows the Constant defaults are
        // shown instead.
        if (dB_Helper.getGoals(globalVariablesp.getString("DeviceAddress", "")).size() > 0) {
            goals_Table = dB_Helper.getGoals(globalVariablesp.getString("DeviceAddress", "")).get(0);
            // Any exception while reading the row leaves whichever of the three values were
            // already assigned.
            try {
                StepsValue = goals_Table.getSteps() + "";
                DistanceValue = goals_Table.getDistance() + "";
                CaloriesValue = goals_Table.getCalories() + "";
            } catch (Exception e) {

            }
        } else {
            StepsValue = Constant.GoalSteps;
            DistanceValue = Constant.GoalDistance;
            CaloriesValue = Constant.GoalCalories;
        }

        // Must run after getView, since it writes into the TextViews found there.
        setView();
    }

    private void getView() {
        // Created once here and reused for every save; show and dismiss are called on the same
        // instance.
        m_pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        m_pDialog.setTitle(getString(R.string.Goals_Title));
        //Title bar
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.Goals_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_textView_right = (TextView) findViewById(R.id.main_title_textView_right);
        main_title_textView_right.setText(context.getResources().getString(R.string.app_Save));
        main_title_textView_right.setVisibility(View.VISIBLE);

        Goals_Step_RelativeLayout = (RelativeLayout) findViewById(R.id.Goals_Step_RelativeLayout);
        Goals_Step_Tv = (TextView) findViewById(R.id.Goals_Step_Tv);

        Goals_Distance_RelativeLayout = (RelativeLayout) findViewById(R.id.Goals_Distance_RelativeLayout);
        Goals_Distance_Tv = (TextView) findViewById(R.id.Goals_Distance_Tv);

        Goals_Calories_RelativeLayout = (RelativeLayout) findViewById(R.id.Goals_Calories_RelativeLayout);
        Goals_Calories_Tv = (TextView) findViewById(R.id.Goals_Calories_Tv);
    }

    private void setView() {
        Goals_Step_Tv.setText(StepsValue);
        // Miles are only a display format: the stored kilometre value is multiplied by 0.6213712
        // and shown with two decimals. For example, DistanceValue "5" with the mile unit shows
        // "3.11" followed by the mile label.
        if (context.getResources().getString(R.string.app_km).equalsIgnoreCase(DistanceUnit)) {
            Goals_Distance_Tv.setText(DistanceValue + " " + context.getResources().getString(R.string.app_km));
        } else {
            Goals_Distance_Tv.setText(String.format("%.2f", Integer.parseInt(DistanceValue) * 0.6213712) + " " + context.getResources().getString(R.string.app_mi));
        }
        Goals_Calories_Tv.setText(CaloriesValue + " " + context.getResources().getString(R.string.app_kcal));
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_textView_right.setOnClickListener(this);
        Goals_Step_RelativeLayout.setOnClickListener(this);
        Goals_Distance_RelativeLayout.setOnClickListener(this);
        Goals_Calories_RelativeLayout.setOnClickListener(this);
    }

    private void loadData(){
        // Runs only after the band has accepted the goals, so the server sees only values already
        // applied on the device. Either outcome dismisses the progress dialog.
        NetApi.saveCommand(saveCommandModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    m_pDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                // A state of 0 counts as success; any other state shows the failure toast.
                if (0 == response.getState()){
                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
                }
                try {
                    m_pDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Goals_Calories_RelativeLayout:
                // Dismisses any popup left open before a new one replaces it; the exception is
                // swallowed because the field is still null on the first tap.
                try {
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {

                }
                // The popup receives the type name and the current value so it can open at that
                // value.
                dataSelection_PopView = new DataSelection_PopView(GoalsActivity.this, "Calories", CaloriesValue);
                //Allow keyboard input, resizing the window for it
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dataSelection_PopView.showAtLocation(main_title_center,
                        Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // An empty preference value means nothing was chosen, so the label and
                        // field stay unchanged.
                        if (!"".equals(globalVariablesp.getString("Calories_Pv", "")))
                        {
                            Goals_Calories_Tv.setText(globalVariablesp.getString("Calories_Pv", "") + " " + context.getResources().getString(R.string.app_kcal));
                            CaloriesValue = globalVariablesp.getString("Calories_Pv", "");
                        }
                    }
                });
                break;
            case R.id.Goals_Distance_RelativeLayout:
                try {
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {

                }
                // Distance is passed as "value,unit", for example "5,km" or "5,mi"; the value is
                // always in kilometres, whichever unit is passed with it.
                dataSelection_PopView = new DataSelection_PopView(GoalsActivity.this, "Distance", DistanceValue + "," + DistanceUnit);
                //Allow keyboard input, resizing the window for it
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dataSelection_PopView.showAtLocation(main_title_center,
                        Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (!"".equals(globalVariablesp.getString("Distance_Pv", "")))
                        {
                            Goals_Distance_Tv.setText(globalVariablesp.getString("Distance_Pv", "") + " " + globalVariablesp.getString("Distance_Unit_Pv", ""));
                            // The unit chosen in the popup replaces the screen's unit, so later
                            // redraws and popups use it too.
                            DistanceUnit = globalVariablesp.getString("Distance_Unit_Pv", "");

                            if (context.getResources().getString(R.string.app_km).equalsIgnoreCase(DistanceUnit)) {
                                DistanceValue = globalVariablesp.getString("Distance_Pv", "");
                            } else {
                                // A value chosen in miles is converted back to whole kilometres.
                                // For example, "3.11" / 0.6213712 gives about 5.005, which rounds
                                // to 5.
                                DistanceValue = (int) Math.round(Float.parseFloat(globalVariablesp.getString("Distance_Pv", "")) / 0.6213712) + "";
                            }
                        }
                    }
                });
                break;
            case R.id.Goals_Step_RelativeLayout:
                try {
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {

                }
                // Steps carry no unit, so only the bare number is passed and shown.
                dataSelection_PopView = new DataSelection_PopView(GoalsActivity.this, "Steps", StepsValue);
                //Allow keyboard input, resizing the window for it
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dataSelection_PopView.showAtLocation(main_title_center,
                        Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // As with the other rows, an empty "Steps_Pv" value leaves the field and
                        // label unchanged.
                        if (!"".equals(globalVariablesp.getString("Steps_Pv", "")))
                        {
                            Goals_Step_Tv.setText(globalVariablesp.getString("Steps_Pv", ""));
                            StepsValue = globalVariablesp.getString("Steps_Pv", "");
                        }
                    }
                });
                break;
            case R.id.main_title_image_left:
                GoalsActivity.this.finish();
                break;
            case R.id.main_title_textView_right:
                // Without a connection nothing is sent and only the disconnected toast is shown.
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    try {
                        // Dismisses any dialog still showing before the message is replaced and
                        // shown again.
                        m_pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    m_pDialog.setMessage(context.getString(R.string.app_Save_Loading));
                    // The dialog stays up until receiveGoalCall answers. Steps and calories go to
                    // setGoal as given, and distance is multiplied by 1000, so 5 is sent as 5000;
                    // the last two arguments are fixed at 0.
                    m_pDialog.show();
                    //Save goals
                    parser.setGoal(Integer.parseInt(StepsValue), Integer.parseInt(CaloriesValue), Integer.parseInt(DistanceValue)*1000, 0, 0);
                } else {
                    Toast.makeText(context, R.string.app_Save_Disconnected, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The work mirrors the database branch of onCreate: the row query and field updates run in
     * doInBackground, and the views are touched only in onPostExecute.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Replaces goals_TableList with the query result; when it is empty the three fields
            // keep their current values.
            goals_TableList = dB_Helper.getGoals(globalVariablesp.getString("DeviceAddress", ""));
            if (goals_TableList.size() > 0) {
                StepsValue = goals_TableList.get(0).getSteps() + "";
                DistanceValue = goals_TableList.get(0).getDistance() + "";
                CaloriesValue = goals_TableList.get(0).getCalories() + "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            setView();
        }
    }

    /**
     * Passed to Parser in onCreate, so it receives the band's reply to the setGoal call made on
     * save.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {

        @Override
        public void receiveGoalCall(int data) {
            // A reply of 1 means the band accepted the goals; any other value is treated as
            // failure and nothing is stored.
            if (data == 1) {
                Goals_Table goals_Table = new Goals_Table();
                goals_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
                // Stores the values that were sent, distance still in whole kilometres rather than
                // the multiplied figure given to the band.
                goals_Table.setSteps(Integer.parseInt(StepsValue));
                goals_Table.setDistance(Integer.parseInt(DistanceValue));
                goals_Table.setCalories(Integer.parseInt(CaloriesValue));
                dB_Helper.saveGoals(goals_Table);
                try {
                    m_pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The command value is ordered steps, calories, distance, for example
                // "8000,300,5", which differs from the setGoal argument order.
                saveCommandModel.setCmdValue(StepsValue + "," + CaloriesValue + "," + DistanceValue );
                // The network report starts only after the row is saved locally, and its own toast
                // follows the success toast below.
                loadData();
                // The toast is posted through the shared handler rather than shown directly from
                // this callback.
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
                // On failure the dialog is closed and a failure toast is posted, leaving the
                // fields as edited so the user can retry.
                try {
                    m_pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getResources().getString(R.string.app_Fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }

        }
    };

}
