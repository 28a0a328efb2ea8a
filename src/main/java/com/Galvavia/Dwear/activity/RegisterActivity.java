/*
 * Registers a new account by email on a screen that collects an address, an emailed verification
 * code, a password and its confirmation. Tapping the get-code text sends the address through
 * NetApi.getSendCode, and on success the handler runs a countdown that keeps that text
 * unclickable. Tapping register checks the fields locally in a fixed order, fills
 * registerRequestModel and submits it through NetApi.getRegister, closing the screen on success.
 * Both requests share one progress dialog, which is dismissed in every callback branch, and
 * onDestroy cancels any pending countdown tick.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.RegisterRequestModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SendCodeRequestModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ValidateUtils;

import okhttp3.Call;

/**
 * Acts as its own click listener: onClick switches on the view id to go back, register or request
 * a code.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "RegisterActivity";
    /**
     * 上下文
     */
    private Context context;

    /**
     * Built once in getView and reused by both requests; each request shows it before the call and
     * dismisses it in both onFail and onResponse.
     */
    private ProgressDialog mProgressDialog;

    /** topbar*/
    private ImageView main_title_image_left;
    private TextView main_title_center;

    private EditText UserName_Et;               //用户名编辑框
    private EditText VerificationCode_Et;       //验证码编辑框
    private TextView GetVerificationCode_Tv;    //获取验证码文本
    private EditText Password_Et;               //密码编辑框
    private EditText ConfirmPassword_Et;        //确认密码编辑框
    private CheckBox Password_CheckBox;         //是否显示密码勾选
    private CheckBox ConfirmPassword_CheckBox;  //确认密码是否显示勾选
    private LinearLayout Register_LinearLayout; //注册按钮

    /**
     * Kept for the whole screen; a tap that passes validation overwrites email, password and code
     * before loadData sends it.
     */
    private RegisterRequestModel registerRequestModel;
    private SendCodeRequestModel sendCodeRequestModel;
    private SharedPreferences globalVariablesp;



    /**
     * Delay in milliseconds between countdown ticks.
     */
    private int TIME = 1000;// 1s
    /**
     * Seconds left before the get-code text becomes clickable again; getSendCode resets it to 60
     * on every successful send.
     */
    private int second = 60;
    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity, the
     * main thread, so the runnable may update views directly.
     */
    Handler handler = new Handler();
    /**
     * Each tick shows the current count, then ends or reschedules itself. Trace: the first tick,
     * one second after a send, shows 60 and leaves 59; the tick that finds 0 shows 0, replaces it
     * at once with the get-code text and re-enables it, so about 61 ticks pass.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                GetVerificationCode_Tv.setText(context.getString(R.string.Register_ValidedTime) + second + "S");
                if (second == 0) {
                    GetVerificationCode_Tv.setText(context.getString(R.string.Register_GetVerificationCode));
                    // Drops any still-queued post of this runnable; the current tick is not
                    // reposted, so the countdown stops here.
                    handler.removeCallbacks(runnable);
                    GetVerificationCode_Tv.setClickable(true);//设置可点击
                } else {
                    second--;
                    handler.postDelayed(this, TIME);
                    // The button stays disabled from the successful send until the count ends.
                    GetVerificationCode_Tv.setClickable(false);
                    Log.i(TAG, "Second = " + second);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        registerRequestModel = new RegisterRequestModel();
        sendCodeRequestModel = new SendCodeRequestModel();
        getView();
        setListener();
    }

    private void getView(){
        // A title and message are set once, so the same dialog text appears for registering and
        // for requesting a code.
        mProgressDialog = new ProgressDialog(context , ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle(getString(R.string.Register_Title));
        mProgressDialog.setMessage(getString(R.string.app_loading));
        //topBar
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.Register_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView)findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);

        UserName_Et = (EditText)findViewById(R.id.UserName_Et);
        VerificationCode_Et = (EditText)findViewById(R.id.VerificationCode_Et);
        GetVerificationCode_Tv = (TextView)findViewById(R.id.GetVerificationCode_Tv);
        Password_Et = (EditText)findViewById(R.id.Password_Et);
        ConfirmPassword_Et = (EditText)findViewById(R.id.ConfirmPassword_Et);
        Password_CheckBox = (CheckBox)findViewById(R.id.Password_CheckBox);
        ConfirmPassword_CheckBox = (CheckBox)findViewById(R.id.ConfirmPassword_CheckBox);
        Register_LinearLayout = (LinearLayout)findViewById(R.id.Register_LinearLayout);
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        Register_LinearLayout.setOnClickListener(this);
        GetVerificationCode_Tv.setOnClickListener(this);

        // A checked box shows the password as plain text and an unchecked one masks it; each box
        // controls only its own field.
        Password_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Password_Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    Password_Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        ConfirmPassword_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ConfirmPassword_Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ConfirmPassword_Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }


    /**
     * Sends registerRequestModel as last filled in onClick, so it must only be called after that
     * model is populated.
     */
    private void loadData(){
        mProgressDialog.show();
        NetApi.getRegister(registerRequestModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                // State 0 means success; any other state shows the message returned by the server
                // and keeps the screen open for another try.
                if(response.getState() == 0){
                    Toast.makeText(context, context.getResources().getString(R.string.Register_Register_Success), Toast.LENGTH_SHORT).show();
                    // finish only schedules closing, so the dialog dismissal below still runs in
                    // this callback.
                    finish();
                }else{
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Sends the address stored in sendCodeRequestModel; on success it starts the countdown,
     * otherwise it shows a fixed failure text without touching the counter.
     */
    private void getSendCode(){
        mProgressDialog.show();
        NetApi.getSendCode(sendCodeRequestModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                if(response.getState() == 0){
                    // Reset before posting so a second send restarts the countdown from 60; the
                    // button is disabled at once so no second countdown can start.
                    second = 60;
                    GetVerificationCode_Tv.setClickable(false);
                    // The first tick runs one second later, so the count appears after a short
                    // delay.
                    handler.postDelayed(runnable , TIME);
                    Toast.makeText(context, context.getResources().getString(R.string.Register_GetVerificationCode_Success), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.Register_GetVerificationCode_Fail), Toast.LENGTH_SHORT).show();
                }
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in setListener reach here; any other id does nothing.
        switch (v.getId()){
            case R.id.main_title_image_left:
                finish();
                break;
            case R.id.Register_LinearLayout://注册
                // These stay 0 if reading the text throws, and 0 fails the length check below, so
                // the registration is refused.
                int PasswordLength = 0;
                int ConfirmPasswordLength = 0;
                try {
                    // Counts bytes in the platform default charset, UTF-8 on Android, not
                    // characters: "abcdé" is five characters but six bytes and passes the lower
                    // limit of 6, while the upper limit is 20 bytes.
                    PasswordLength = Password_Et.getText().toString().getBytes().length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ConfirmPasswordLength = ConfirmPassword_Et.getText().toString().getBytes().length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checks run in order (no field empty, email format, password length, confirmation
                // length, equal passwords); the first to fail shows its toast and nothing is sent.
                if("".equals(UserName_Et.getText().toString()) || "".equals(Password_Et.getText().toString())
                        || "".equals(VerificationCode_Et.getText().toString()) || "".equals(ConfirmPassword_Et.getText().toString())){
                    Toast.makeText(context, context.getResources().getString(R.string.app_Edt_Null), Toast.LENGTH_SHORT).show();
                }else{
                    // The address is checked only on register; the get-code branch below sends it
                    // without this check.
                    if(!ValidateUtils.checkEmail2(context,UserName_Et.getText().toString())){        //不是email
                        Toast.makeText(context, context.getResources().getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
                    }else{
                        if(PasswordLength < 6 || PasswordLength > 20){
                            Toast.makeText(context, context.getResources().getString(R.string.Register_Password_Fail), Toast.LENGTH_SHORT).show();
                        }else if(ConfirmPasswordLength < 6 || ConfirmPasswordLength > 20){
                            Toast.makeText(context, context.getResources().getString(R.string.Register_Password_Fail), Toast.LENGTH_SHORT).show();
                        }else if(!Password_Et.getText().toString().equals(ConfirmPassword_Et.getText().toString())){
                            Toast.makeText(context, context.getResources().getString(R.string.Register_TwoPassword_Fail), Toast.LENGTH_SHORT).show();
                        }else{
                            // The confirmation is not sent; only the first password field goes
                            // into the request.
                            registerRequestModel.setEmail(UserName_Et.getText().toString());
                            registerRequestModel.setPassword(Password_Et.getText().toString());
                            registerRequestModel.setEmailCode(VerificationCode_Et.getText().toString());
                            loadData();
                        }
                    }
                }
                break;
            case R.id.GetVerificationCode_Tv://获取验证码
                // Only emptiness is checked here; a malformed address is still sent to the server.
                if("".equals(UserName_Et.getText().toString())){
                    Toast.makeText(context, context.getString(R.string.Register_UserName_Hint), Toast.LENGTH_SHORT).show();
                }else{
                    sendCodeRequestModel.setEmail(UserName_Et.getText().toString());
                    getSendCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending tick so the runnable does not update the code text after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
    }
}
