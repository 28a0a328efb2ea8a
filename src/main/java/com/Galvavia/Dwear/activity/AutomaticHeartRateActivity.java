/*
 * Lets the user switch the watch's timed heart-rate measurement on or off and records the choice
 * both locally and on the server. A tap on one of the two rows shows a saving dialog, records the
 * choice in isOpen, redraws the rows and sends the setting through the Parser. The device's answer
 * arrives in bleOptionCallBack: a reply of 1 stores HeartRateSwitch from isOpen and calls loadData
 * to post saveCommandModel through NetApi, while any other reply redraws the rows from the stored
 * value. onResume also redraws from that preference, so HeartRateSwitch decides what the screen
 * shows.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveCommandModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;

import okhttp3.Call;

/**
 * 自动测量心率
 */

public class AutomaticHeartRateActivity  extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ProgressDialog mProgressDialog;
    private TextView main_title_center;
    private ImageView main_title_image_left,
            Close_Img,//关闭
            Open_Img;//开启
    private RelativeLayout Close_RelativeLayout,//关闭
            Open_RelativeLayout;//开启
    /**
     * Written by onClick with the tapped choice and read when the device answers to decide what to
     * store; reset from preferences on resume or on a reply other than 1.
     */
    private boolean isOpen = false;
    /**
     * Built once in onCreate with the saved device address, key CMD03 and the screen title as
     * description; only the command value changes from one save to the next.
     */
    private SaveCommandModel saveCommandModel;
    private Parser parser;
    private SharedPreferences globalVariablesp;//全部变量文件
    /**
     * Shared by every instance of this screen; used to post the success toast from the helper
     * thread started in the device callback.
     */
    private static Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.automaticheartrate_view);
        context = this;
        globalVariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
        // The parser delivers device replies to bleOptionCallBack; that field initializer has
        // already run when onCreate executes, so the callback is not null here.
        parser = new Parser(context, bleOptionCallBack);
        saveCommandModel = new SaveCommandModel();
        // An empty string is sent as the address when no device has been saved under DeviceAddress
        // yet.
        saveCommandModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        saveCommandModel.setCommandKey("CMD03");
        saveCommandModel.setCmdDesc(context.getResources().getString(R.string.AutomaticHeartRate_Title));
        getView();
        setListener();
    }

    private void getView() {
        // Created once here and reused for every save; onClick sets its message again before each
        // show.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle(getString(R.string.AutomaticHeartRate_Title));
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.SettingsFragment_TimingHeartRate));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        Open_Img = (ImageView) findViewById(R.id.Open_Img);
        Close_Img = (ImageView) findViewById(R.id.Close_Img);
        Open_RelativeLayout = (RelativeLayout) findViewById(R.id.Open_RelativeLayout);
        Close_RelativeLayout = (RelativeLayout) findViewById(R.id.Close_RelativeLayout);
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        Open_RelativeLayout.setOnClickListener(this);
        Close_RelativeLayout.setOnClickListener(this);
    }

    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        /***********************设置自动测量心率返回
         * 位0：0为停止测量，1为开始测量
         * @param state
         */
        @Override
        public void receiveTimingHeartRateSwitchCall(int state) {
            // Only a reply of 1 counts as confirmation, and the stored value then follows isOpen
            // rather than state. Example: tapping Open sets isOpen true, the device answers 1, so
            // HeartRateSwitch becomes 1 and CmdValue "1" is posted.
            if (state == 1) {
                if (isOpen) {//开启
                    saveCommandModel.setCmdValue("1");
                    // commit writes synchronously, so the new value is on disk before loadData
                    // starts the upload.
                    globalVariablesp.edit().putInt("HeartRateSwitch", 1).commit();
                } else {//关闭
                    saveCommandModel.setCmdValue("0");
                    globalVariablesp.edit().putInt("HeartRateSwitch", 0).commit();
                }
                // The upload starts only after the device confirmed, so a setting the device
                // rejected is never sent to the server.
                loadData();
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast is posted from a new thread onto the static handler; it appears in
                // addition to the toast that loadData's response shows.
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
                // Any other reply redraws both rows and isOpen from the stored value, undoing the
                // change onClick drew before the device answered.
                if (globalVariablesp.getInt("HeartRateSwitch", 0) == 1) {//存在开启
                    isOpen = true;
                    Open_Img.setImageResource(R.drawable.sel_setup);
                    Close_Img.setImageResource(R.drawable.nor_setup);
                } else {
                    isOpen = false;
                    Open_Img.setImageResource(R.drawable.nor_setup);
                    Close_Img.setImageResource(R.drawable.sel_setup);
                }
            }
        }
    };

    private void loadData() {
        // The server result only shows a toast and closes the dialog; HeartRateSwitch was already
        // saved and is not changed here.
        NetApi.saveCommand(saveCommandModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                // A ReturnModel state of 0 is taken as success; any other state shows the failure
                // toast.
                if (response.getState() == 0) {
                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
                }
                try {
                    mProgressDialog.dismiss();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Close_RelativeLayout://关闭
                // A dialog still open from an earlier tap is closed before it is shown again with
                // the saving message.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
                mProgressDialog.show();
                // The rows are redrawn before the device answers; the reply either keeps this look
                // or resets it from preferences.
                isOpen = false;
                Open_Img.setImageResource(R.drawable.nor_setup);
                Close_Img.setImageResource(R.drawable.sel_setup);
                parser.setTimingHeartRate(0);//设置心率 0不开启1开启
                break;
            case R.id.Open_RelativeLayout://打开
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
                mProgressDialog.show();
                isOpen = true;
                Open_Img.setImageResource(R.drawable.sel_setup);
                Close_Img.setImageResource(R.drawable.nor_setup);
                parser.setTimingHeartRate(1);//设置心率 0不开启1开启
                break;
            case R.id.main_title_image_left:
                finish();
                break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen redraws the rows and isOpen from HeartRateSwitch, which reads
        // as 0 (off) when it was never stored.
        if (globalVariablesp.getInt("HeartRateSwitch", 0) == 1) {//存在开启
            isOpen = true;
            Open_Img.setImageResource(R.drawable.sel_setup);
            Close_Img.setImageResource(R.drawable.nor_setup);
        } else {
            isOpen = false;
            Open_Img.setImageResource(R.drawable.nor_setup);
            Close_Img.setImageResource(R.drawable.sel_setup);
        }
    }
}
