/*
 * Application subclass that starts third-party SDKs when the process starts and keeps login
 * request models built from saved preferences. Whenever the app returns to the foreground it logs
 * the user in again without prompting, so the stored token is renewed. onCreate publishes the
 * instance, opens the "globalvariable" preferences and registers an activity lifecycle callback.
 * That callback counts started activities and, on the first start while LoginSuccess is set, runs
 * the third-party login or the account login depending on AuthLogin. Both paths write the returned
 * profile and token to the same preferences and to the public Token field.
 */
package com.Galvavia.Dwear.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.LoginRequestModel;
import com.Galvavia.Dwear.model.LoginReturnModel;
import com.Galvavia.Dwear.model.OtherLoginRequestModel;
import com.Galvavia.Dwear.model.UserInfoModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.baidu.mapapi.SDKInitializer;
import com.mediatek.wearable.WearableManager;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import okhttp3.Call;

public class UserApplication extends Application {

    private SharedPreferences globalVariablesp;

    /**
     * Stays null until onCreate runs, so getInstance called earlier returns null.
     */
    private static UserApplication sInstance = null;

    private OtherLoginRequestModel otherLoginRequestModel;
    private LoginRequestModel loginRequestModel;
    private UserInfoModel userInfoModel;

    //添加记录锻炼时候的类
    public ActivityDetails_Table activityDetails_Table=new ActivityDetails_Table();
    /**
     * Written by both refresh logins; onCreate itself leaves it empty.
     */
    public String Token = "";
    /**
     * Only changed through setAppStarted; starts as false.
     */
    private boolean isAppStart = false;

    public static UserApplication getInstance() {
        return sInstance;
    }

    /**
     * Share-platform credentials are registered at construction, before onCreate and any SDK
     * setup.
     */
    public UserApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        PlatformConfig.setTwitter("YOUR_TWITTER_CONSUMER_KEY","YOUR_TWITTER_CONSUMER_SECRET");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate so that anything reached from the SDK calls below already finds
        // the instance.
        sInstance = this;
        // Must be opened before initTokenCallBack registers the callbacks, because those callbacks
        // and both login methods read it.
        globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        //初始化百度地图
        SDKInitializer.initialize(this);
        //初始化友盟
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , "Umeng",UMConfigure.DEVICE_TYPE_PHONE, "");

        // The result is only logged; startup continues even if the wearable manager fails to
        // initialise.
        boolean init = WearableManager.getInstance().init(true, getApplicationContext(), null, R.xml.wearable_config);
        Log.d("UserApplication", "WearableManager init " + init);

        //配置信息
        loginRequestModel=new LoginRequestModel();
        // Empty strings are stored when no account has been saved yet; loadData reloads both
        // values before each request.
        loginRequestModel.setEmail(globalVariablesp.getString("LoginAccount",""));
        loginRequestModel.setPassword(globalVariablesp.getString("LoginPassword",""));
        loginRequestModel.setDeviceNo("");
        loginRequestModel.setPushKey("");

        //第三方登录
        otherLoginRequestModel=new OtherLoginRequestModel();
        otherLoginRequestModel.setUid(globalVariablesp.getString("Uid",""));
        //个人信息
        userInfoModel=new UserInfoModel();

        // Registered last, once the preferences and both request models exist, because the
        // callbacks use them.
        initTokenCallBack();
    }

    public void setAppStarted(boolean state) {
        this.isAppStart = state;
    }
    public boolean getAppStartState() {
        return isAppStart;
    }

                    //appCount用来记录当前处于界面的个数，若为0，则应用进入后台，否则在前台
    public int appCount;
    /**应用从后台回到前台时重新登录以刷新Token (for a signed-in user only, so a log out lasts)*/
    public void initTokenCallBack() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Moving from activity A to activity B starts B before A stops, so the count goes
                // 1, 2, 1 and no refresh fires; only a start from 0 means a return from the
                // background.
                appCount++;
                // Without a saved successful login nothing is sent, even when the app comes to the
                // foreground.
                if(appCount==1 && globalVariablesp.getBoolean("LoginSuccess",false)){
                    Log.i("UserApplication","应用从后台回到前台");
                    // The saved AuthLogin flag picks the third-party login over the account login.
                    if(globalVariablesp.getBoolean("AuthLogin",false)){
                        getOtherLogin();
                    }else{
                        loadData();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 here makes the next start count as a return to the foreground.
                appCount--;
                if(appCount == 0){
                    Log.i("UserApplication","应用进入后台");
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void loadData() {
        // The saved login is read at each refresh: a login made since onCreate has changed it.
        loginRequestModel.setEmail(globalVariablesp.getString("LoginAccount",""));
        loginRequestModel.setPassword(globalVariablesp.getString("LoginPassword",""));
        // The request is asynchronous; the preferences and Token change only later, inside
        // onResponse.
        NetApi.getLogin(loginRequestModel, new JsonCallback<LoginReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // On a network failure the user sees a short message, and the saved token and
                // Token keep their old values.
                Toast.makeText(getApplicationContext(), R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(LoginReturnModel response, int id) {
                // Only state 0 counts as success; any other state is dropped without a message or
                // a change.
                if(response.getState()==0){
                    userInfoModel=response.getItems();
                    // commit writes synchronously; numeric and gender fields are saved as text by
                    // string concatenation, so a height of 170 is stored as "170".
                    globalVariablesp.edit()
                            .putInt("UserId", userInfoModel.get_UserID())
                            .putString("UserName", userInfoModel.get_Email())
                            .putString("NickName", userInfoModel.get_UserName())
                            .putString("Avatar", userInfoModel.get_Avatar())
                            .putString("Birthday", userInfoModel.get_Birthday())
                            .putString("Sex", "" + userInfoModel.get_Gender())
                            .putString("Height", "" + userInfoModel.get_Height())
                            .putString("Weight", "" + userInfoModel.get_Weight())
                            .putString("CityWeatherType", userInfoModel.get_Bak1())
                            .putString("CityWeatherName", userInfoModel.get_Bak2())
                            .putString("Token", userInfoModel.get_Token())
                            .putBoolean("LoginSuccess",true)
                            .commit();
                    // Set after the commit, so the field and the saved "Token" hold the same
                    // value.
                    Token = userInfoModel.get_Token();
                }
            }
        });
    }

    private void getOtherLogin() {
        // Re-read before each request so that a Uid saved after onCreate is used.
        otherLoginRequestModel.setUid(globalVariablesp.getString("Uid",""));
        NetApi.getOtherLogin(otherLoginRequestModel, new JsonCallback<LoginReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginReturnModel response, int id) {
                // Same success rule and same stored fields as the account login in loadData.
                if(response.getState()==0){
                    userInfoModel=response.getItems();
                    globalVariablesp.edit()
                            .putInt("UserId", userInfoModel.get_UserID())
                            .putString("UserName", userInfoModel.get_Email())
                            .putString("NickName", userInfoModel.get_UserName())
                            .putString("Avatar", userInfoModel.get_Avatar())
                            .putString("Birthday", userInfoModel.get_Birthday())
                            .putString("Sex", "" + userInfoModel.get_Gender())
                            .putString("Height", "" + userInfoModel.get_Height())
                            .putString("Weight", "" + userInfoModel.get_Weight())
                            .putString("CityWeatherType", userInfoModel.get_Bak1())
                            .putString("CityWeatherName", userInfoModel.get_Bak2())
                            .putString("Token", userInfoModel.get_Token())
                            .putBoolean("LoginSuccess",true)
                            .putBoolean("AuthLogin",true)
                            .commit();
                    Token = userInfoModel.get_Token();
                }
            }
        });
    }
}
