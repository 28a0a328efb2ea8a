/*
 * Startup screen that waits about one second on a background thread and then routes the user based
 * on flags in the "globalvariable" preferences. If an earlier login succeeded, it repeats that
 * login through NetApi, using the stored email and password or, when "AuthLogin" is set, the
 * stored Uid. A reply with state 0 stores the returned profile and token, may reconnect the last
 * Bluetooth device through Parser, and opens MainTabActivity. Any other outcome opens
 * LoginActivity. A shared progress dialog is shown while a request runs and is dismissed in the
 * callbacks and in onDestroy.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.LoginRequestModel;
import com.Galvavia.Dwear.model.LoginReturnModel;
import com.Galvavia.Dwear.model.OtherLoginRequestModel;
import com.Galvavia.Dwear.model.UserInfoModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.UserApplication;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;

import okhttp3.Call;

public class ShowActivity extends BaseActivity {
    // 声明变量
    private Context context;
    /**
     * Built once in onCreate from the stored account and password, then sent unchanged by
     * loadData.
     */
    private LoginRequestModel loginRequestModel;
    /**
     * Carries only the stored Uid, for the getOtherLogin request.
     */
    private OtherLoginRequestModel otherLoginRequestModel;
    /**
     * Replaced by the items of a successful login reply before its fields are copied into
     * preferences.
     */
    private UserInfoModel userInfoModel;
    private Parser parser;
    /**
     * Preference file that supplies the login flags and credentials read here and receives the
     * user profile written after a successful login.
     */
    private SharedPreferences globalVariablesp;
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_view);

        // 初始化对象
        context = this;
        // MODE_PRIVATE limits the file to this app; every read below falls back to a default when
        // its key is absent.
        globalVariablesp = getSharedPreferences("globalvariable",
                Context.MODE_PRIVATE);

        // 初始化数据
        loginRequestModel = new LoginRequestModel();
        // A missing account or password becomes an empty string rather than null.
        loginRequestModel.setEmail(globalVariablesp.getString("LoginAccount", ""));
        loginRequestModel.setPassword(globalVariablesp.getString("LoginPassword", ""));
        // Device number and push key are always sent empty from this screen.
        loginRequestModel.setDeviceNo("");
        loginRequestModel.setPushKey("");

        otherLoginRequestModel = new OtherLoginRequestModel();
        otherLoginRequestModel.setUid(globalVariablesp.getString("Uid", ""));

        userInfoModel = new UserInfoModel();

        // The parser needs a context and callback at construction so connectDevice can be called
        // later from a network callback.
        parser = new Parser(context, bleOptionCallBack);

        // 初始化对话框
        mProgressDialog = new ProgressDialog(context,
                ProgressDialog.THEME_HOLO_LIGHT);
        // The dialog is only configured here; it appears when loadData or getOtherLogin starts a
        // request.
        mProgressDialog.setTitle(getString(R.string.Login_Login));
        mProgressDialog.setMessage(getString(R.string.app_loading));

        //利用异步任务，等待1秒
        AsyncShowImageView asyncShowImageView = new AsyncShowImageView();
        // The string argument is a placeholder that doInBackground never reads.
        asyncShowImageView.execute("");
    }

    /**
     * The delay runs off the main thread so the layout stays visible, and onPostExecute then runs
     * on the main thread where starting activities is allowed.
     */
    class AsyncShowImageView extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            try {
                // If the sleep is interrupted, the exception is only logged and the task finishes
                // early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The result is null and onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Defaults to false, so a first launch with no saved login goes straight to
            // LoginActivity.
            if (globalVariablesp.getBoolean("LoginSuccess", false))
            {// 直接登陆
                // AuthLogin picks the Uid-based request instead of email and password.
                if (globalVariablesp.getBoolean("AuthLogin", false)) {//第三方登陆
                    getOtherLogin();
                }
                else {
                    loadData();
                }
            }
            else
            {
                Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            // This runs on every branch, so on the login branches it happens after the request is
            // sent but before its callback arrives.
            finish();
        }
    }

    /**
     * 导入后台数据
     */
    private void loadData() {
        mProgressDialog.show();
        // On failure the dialog is dismissed and the login screen opens; on a reply, state 0 is
        // the only success value.
        NetApi.getLogin(loginRequestModel, new JsonCallback<LoginReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponse(LoginReturnModel loginReturnModel, int id) {
                // 成功
                if (loginReturnModel.getState() == 0) {
                    userInfoModel = loginReturnModel.getItems();
                    // commit writes synchronously before MainTabActivity starts; numeric fields
                    // are stored as strings through + "", for example gender 1 becomes "1".
                    // AuthLogin is not written here, so it keeps its earlier value.
                    globalVariablesp.edit().putInt("UserId", userInfoModel.get_UserID()).putString("UserName",
                            userInfoModel.get_Email()).putString("NickName", userInfoModel.get_UserName()).putString("Avatar",
                            userInfoModel.get_Avatar()).putString("Birthday", userInfoModel.get_Birthday()).putString("Sex",
                            userInfoModel.get_Gender() + "").putString("Height", userInfoModel.get_Height() + "").putString("Weight",
                            userInfoModel.get_Weight() + "").putString("CityWeatherType", userInfoModel.get_Bak1()).putString("CityWeatherName",
                            userInfoModel.get_Bak2()).putString("Token", userInfoModel.get_Token()).putBoolean("LoginSuccess", true).commit();
                    // Caches the token in the application singleton so later requests can use it
                    // without reading preferences.
                    UserApplication.getInstance().Token = userInfoModel.get_Token();
                    // Reconnecting needs AutoConnect, which defaults to true, and a non-empty
                    // saved device address.
                    if (globalVariablesp.getBoolean("AutoConnect", true)
                            && !"".equals(globalVariablesp.getString(
                            "DeviceAddress", ""))) {
                        parser.connectDevice(
                                globalVariablesp.getString("DeviceName",
                                        ""),
                                globalVariablesp.getString("DeviceAddress",
                                        ""));
                    }
                    Intent intent = new Intent(ShowActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Dismissal comes after navigation in both branches; any exception it throws is
                // only logged.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <p>
     * 第三方登陆<br />
     */
    private void getOtherLogin() {
        mProgressDialog.show();
        // Uses the same reply type and success rule as loadData, state 0.
        NetApi.getOtherLogin(otherLoginRequestModel,
                new JsonCallback<LoginReturnModel>() {
                    @Override
                    public void onFail(Call call, Exception e, int id) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // As on the password path, a failed request opens the login screen.
                        Toast.makeText(context, R.string.app_NetworkError,
                                Toast.LENGTH_SHORT).show();
                        // Unlike the failure branch of loadData, this branch does not call finish
                        // itself.
                        Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onResponse(
                            LoginReturnModel loginReturnModel, int id) {
                        // 成功
                        if (loginReturnModel.getState() == 0) {
                            userInfoModel = loginReturnModel.getItems();
                            // Stores the same profile keys as the password path and also sets
                            // AuthLogin to true, so the next launch takes this branch again.
                            globalVariablesp.edit().putInt("UserId", userInfoModel.get_UserID()).putString("UserName",
                                    userInfoModel.get_Email()).putString("NickName", userInfoModel.get_UserName()).putString("Avatar",
                                    userInfoModel.get_Avatar()).putString("Birthday", userInfoModel.get_Birthday()).putString("Sex",
                                    userInfoModel.get_Gender() + "").putString("Height", userInfoModel.get_Height() + "").putString("Weight",
                                    userInfoModel.get_Weight() + "").putString("CityWeatherType", userInfoModel.get_Bak1()).putString("CityWeatherName",
                                    userInfoModel.get_Bak2()).putString("Token", userInfoModel.get_Token()).putBoolean("LoginSuccess", true).putBoolean(
                                    "AuthLogin", true).commit();
                            // Same token cache as on the password path.
                            UserApplication.getInstance().Token = userInfoModel.get_Token();
                            // Same reconnect condition as on the password path.
                            if (globalVariablesp.getBoolean(
                                    "AutoConnect", true)
                                    && !"".equals(globalVariablesp.getString(
                                    "DeviceAddress", ""))) {
                                parser.connectDevice(
                                        globalVariablesp.getString(
                                                "DeviceName", ""),
                                        globalVariablesp.getString(
                                                "DeviceAddress", ""));
                            }
                            Intent intent = new Intent(ShowActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        // Any exception from the dismiss call is caught and logged.
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Overrides nothing, so Bluetooth events reported through Parser are not acted on by this
     * screen.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dismisses the dialog if it is still showing when the activity is destroyed; any
            // exception is only logged.
            mProgressDialog.dismiss();
        }catch (Exception e){e.printStackTrace();}
    }
}
