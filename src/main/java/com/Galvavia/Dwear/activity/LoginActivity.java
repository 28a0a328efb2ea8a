/*
 * Runs the sign-in screen: it prefills saved credentials, checks the server for a newer app
 * version, asks for runtime permissions, and logs the user in either with email and password or
 * through QQ or WeChat authorization. Both login paths end the same way: a reply state of 0 writes
 * the returned profile and token to the "globalvariable" preferences and the application object,
 * opens the main tab screen and finishes this one. The third-party path runs in steps: onClick
 * starts authorization, onActivityResult forwards the result to the share library, authListener
 * fills the request model, and getOtherLogin posts it. Both paths share the one progress dialog
 * built in getView.
 */
package com.Galvavia.Dwear.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.LoginRequestModel;
import com.Galvavia.Dwear.model.LoginReturnModel;
import com.Galvavia.Dwear.model.OtherLoginRequestModel;
import com.Galvavia.Dwear.model.UserInfoModel;
import com.Galvavia.Dwear.model.VersionItemModel;
import com.Galvavia.Dwear.model.VersionItemsModel;
import com.Galvavia.Dwear.model.VersionModel;
import com.Galvavia.Dwear.model.VersionReturnModel;
import com.Galvavia.Dwear.net.GsonProvider;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ScreenUtils;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.UserApplication;
import com.Galvavia.Dwear.util.ValidateUtils;
import com.Galvavia.Dwear.view.CustomDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Serves as the click listener for the login button, the register and forgot-password links and
 * both third-party icons; onClick dispatches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "LoginActivity";
    private Context context;//上下文
    /**
     * Preferences file "globalvariable": login writes profile, token and flags here, and setData
     * reads the saved account and password back from it.
     */
    private SharedPreferences globalVariablesp;//获取全局的sharedpreferences的值
    /**
     * Filled in onClick just before loadData sends it; the same instance is reused on every
     * attempt.
     */
    private LoginRequestModel loginRequestModel;//登录请求
    /**
     * Filled field by field in authListener.onComplete before getOtherLogin sends it; a field not
     * set on a later attempt keeps its earlier value.
     */
    private OtherLoginRequestModel otherLoginRequestModel;//第三方登录请求
    /**
     * Replaced by the items of each successful login reply before they are copied into
     * preferences.
     */
    private UserInfoModel userInfoModel;//用户信息
    private EditText Login_UserName_Et;//用户名
    private EditText Login_Password_Et;//密码
    private CheckBox Login_Password_CheckBox;
    private Button Login_Login_Bt;//登录
    private TextView Login_Register_Tv;//注册
    private TextView Login_Forget_Tv;//忘记密码
    /**
     * Stays empty until getVersion finds a matching version entry; the upgrade dialog's positive
     * button opens this address.
     */
    private String versionUrl = "";//升级地址
    private CustomDialog dialog;
    private ImageView Auth_QQ,Auth_Wechat;//QQ/微信登录
    /**
     * Created once in getView; shown by loadData or authListener.onStart and closed when the
     * matching network call or authorization ends.
     */
    private ProgressDialog mProgressDialog;//加载动画窗

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        loginRequestModel = new LoginRequestModel();
        otherLoginRequestModel = new OtherLoginRequestModel();
        userInfoModel = new UserInfoModel();
        // Runtime permission prompts exist only from Android 6.0 (API 23) on; older systems grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的版本
            requestPermissions();//动态申请权限
        }
        // getView must run before setListener and setData, which use the views it looks up;
        // getVersion starts an asynchronous request whose reply may open the upgrade dialog.
        getView();
        setListener();
        setData();
        getVersion();
    }

    /**
     * 获取控件
     */
    private void getView(){
        // One dialog instance serves both login paths, so its title and message are set only here.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle(getString(R.string.Login_Login));
        mProgressDialog.setMessage(getString(R.string.app_loading));
        Login_UserName_Et = (EditText)findViewById(R.id.Login_UserName_Et);
        Login_Password_Et = (EditText)findViewById(R.id.Login_Password_Et);
        Login_Password_CheckBox = (CheckBox)findViewById(R.id.Login_Password_CheckBox);
        Login_Login_Bt = (Button)findViewById(R.id.Login_Login_Bt);
        Login_Register_Tv = (TextView)findViewById(R.id.Login_Register_Tv);
        Login_Forget_Tv = (TextView)findViewById(R.id.Login_Forget_Tv);
        Auth_QQ = (ImageView)findViewById(R.id.Auth_QQ);
        Auth_Wechat = (ImageView)findViewById(R.id.Auth_Wechat);
    }

    /**
     * 设置监听
     */
    private void setListener(){
        Login_Login_Bt.setOnClickListener(this);
        Login_Register_Tv.setOnClickListener(this);
        Login_Forget_Tv.setOnClickListener(this);
        Auth_QQ.setOnClickListener(this);
        Auth_Wechat.setOnClickListener(this);
        // Checked shows the password as plain text; unchecked masks it again.
        Login_Password_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    Login_Password_Et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    Login_Password_Et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void setData(){
        // The empty-string default leaves both fields blank on first launch; later values come
        // from the last submit in onClick, which saves them whether or not that login succeeded.
        Login_UserName_Et.setText(globalVariablesp.getString("LoginAccount", ""));
        Login_Password_Et.setText(globalVariablesp.getString("LoginPassword", ""));
    }

    /**
     * 关闭升级提示框
     */
    View.OnClickListener OnNegativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * 提示升级到最新版本
     */
    private void showCheckVersionDialog(){
        // Each call builds a new dialog and replaces the reference held in dialog.
        dialog = new CustomDialog(this);
        dialog.setDialogTitle(getResources().getString(R.string.app_tips));
        dialog.setUnit(getResources().getString(R.string.app_Version_Tips));
        // The positive button closes the dialog and hands versionUrl to whatever app handles
        // ACTION_VIEW for that URI.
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
        // The width is changed after show(): screen width minus 50, so a width of 1080 becomes
        // 1030.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(this) - 50;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 账号登录
     */
    private void loadData(){
        // The dialog stays up until onFail or onResponse dismisses it.
        mProgressDialog.show();
        NetApi.getLogin(loginRequestModel, new JsonCallback<LoginReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // Any exception from dismissing is only printed, so the network-error toast still
                // shows.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginReturnModel response, int id) {
                // State 0 marks success; any other state shows the login-failed toast and keeps
                // the user on this screen.
                if (response.getState() == 0){
                    userInfoModel = response.getItems();
                    // Gender, height and weight are stored as strings by concatenation with "", so
                    // a height of 175 becomes "175". AuthLogin false records a password login;
                    // commit writes synchronously before the next screen starts.
                    globalVariablesp.edit()
                            .putInt("UserId",userInfoModel.get_UserID())
                            .putString("UserName",userInfoModel.get_Email())
                            .putString("NickName",userInfoModel.get_UserName())
                            .putString("Avatar",userInfoModel.get_Avatar())
                            .putString("Birthday",userInfoModel.get_Birthday())
                            .putString("Sex",""+userInfoModel.get_Gender())
                            .putString("Height",""+userInfoModel.get_Height())
                            .putString("Weight",""+userInfoModel.get_Weight())
                            .putString("CityWeatherType",userInfoModel.get_Bak1())
                            .putString("CityWeatherName",userInfoModel.get_Bak2())
                            .putString("Token",userInfoModel.get_Token())
                            .putBoolean("LoginSuccess",true)
                            .putBoolean("AuthLogin",false)
                            .commit();
                    // The token is also copied to the application singleton for code that reads it
                    // from there.
                    UserApplication.getInstance().Token = userInfoModel.get_Token();
                    Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                    startActivity(intent);
                    // finish removes the login screen, so pressing back on the main screen does
                    // not return here.
                    finish();
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.Login_Fail), Toast.LENGTH_SHORT).show();
                }
                // Runs on both success and failure, after the next screen has already been started
                // on success.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 第三方登录
     */
    private void getOtherLogin(){
        // No show call here: the dialog was opened by authListener.onStart and stays up through
        // this request.
        NetApi.getOtherLogin(otherLoginRequestModel, new JsonCallback<LoginReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    // Closes the progress dialog opened by the share library's auth callback;
                    // errors are only printed.
                    SocializeUtils.safeCloseDialog(mProgressDialog);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginReturnModel response, int id) {
                if (response.getState() == 0){
                    userInfoModel = response.getItems();
                    // Same keys as loadData, except AuthLogin true, which records a QQ or WeChat
                    // login.
                    globalVariablesp.edit()
                            .putInt("UserId",userInfoModel.get_UserID())
                            .putString("UserName",userInfoModel.get_Email())
                            .putString("NickName",userInfoModel.get_UserName())
                            .putString("Avatar",userInfoModel.get_Avatar())
                            .putString("Birthday",userInfoModel.get_Birthday())
                            .putString("Sex",""+userInfoModel.get_Gender())
                            .putString("Height",""+userInfoModel.get_Height())
                            .putString("Weight",""+userInfoModel.get_Weight())
                            .putString("CityWeatherType",userInfoModel.get_Bak1())
                            .putString("CityWeatherName",userInfoModel.get_Bak2())
                            .putString("Token",userInfoModel.get_Token())
                            .putBoolean("LoginSuccess",true)
                            .putBoolean("AuthLogin",true)
                            .commit();
                    UserApplication.getInstance().Token = userInfoModel.get_Token();
                    Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.Login_Fail), Toast.LENGTH_SHORT).show();
                }
                try {
                    SocializeUtils.safeCloseDialog(mProgressDialog);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server for version data; the android field of the reply is itself a JSON string,
     * which is parsed a second time into a list of per-language entries.
     */
    private void getVersion(){
        NetApi.getVersion(new JsonCallback<VersionReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(VersionReturnModel response, int id) {
                // A nonzero state, or a failed request, leaves the screen unchanged.
                if (response.getState() == 0){
                    Log.i(TAG, "android=" + response.getItems().android);
                    VersionModel versionModel = response.getItems();
                    VersionItemsModel versionItemsModel = GsonProvider.getInstance().getGson().fromJson(versionModel.android,VersionItemsModel.class);
                    List<VersionItemModel> versionItemModelList = versionItemsModel.getItem();
                    if (versionItemModelList.size() > 0){
                        for (int i = 0;i < versionItemModelList.size();i ++){
                            // Only entries whose language code is "EN" are checked. For example,
                            // if compareVersion returns -1 for the installed version name against
                            // the entry's version, versionUrl takes that entry's url and the
                            // dialog opens; 0 or a positive result leaves both unchanged.
                            if (versionItemModelList.get(i).getLan().equals("EN")){
                                if (ToolsClass.compareVersion(ToolsClass.getVersionName(context), versionItemModelList.get(i).getVersion()) < 0){
                                    versionUrl = versionItemModelList.get(i).getUrl();
                                    showCheckVersionDialog();
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 动态权限管理
     */
    private void requestPermissions() {
        // requestEach emits one Permission per requested name, so accept runs once for each of the
        // eight permissions listed.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    //用户同意使用权限
                } else if (!permission.shouldShowRequestPermissionRationale) {//禁止不再询问
                } else {//禁止了权限
                }
            }
        });
    }

    /**
     * 回调接口
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required for UMShareAPI to deliver the QQ or WeChat authorization result
        // to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录回调
     */
    UMAuthListener authListener = new UMAuthListener() {
        // Fires when authorization begins and opens the shared progress dialog, which
        // getOtherLogin, onError or onCancel later closes.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(mProgressDialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null map skips the server login, and the progress dialog opened in onStart is not
            // closed here.
            if (map != null){
                //保存Uid
                globalVariablesp.edit().putString("Uid",map.get("uid")).commit();
                //设置登录头信息
                otherLoginRequestModel.setUid(map.get("uid"));
                // Gender arrives as a text label and is matched against the localized male and
                // female strings: male gives 1, female gives 0, and any other label leaves the
                // previous value.
                otherLoginRequestModel.setName(map.get("name"));

                //设置性别参数
                if (context.getResources().getString(R.string.app_male).equals(map.get("gender"))){
                    otherLoginRequestModel.setGender(1);
                }else if (context.getResources().getString(R.string.app_female).equals(map.get("gender"))){
                    otherLoginRequestModel.setGender(0);
                }
                //设置头像
                otherLoginRequestModel.setIcon(map.get("iconurl"));

                //获取后台接口
                getOtherLogin();
                // Logged after getOtherLogin has started; the request itself runs asynchronously.
                Log.i(TAG, "uid="+map.get("uid")+",name="+map.get("name")+",gender="+map.get("gender")+",iconurl="+map.get("iconurl"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Authorization errors close the dialog and show the throwable's message in a long
            // toast.
            SocializeUtils.safeCloseDialog(mProgressDialog);
            Toast.makeText(context, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // Cancelling closes the dialog without calling the server.
            SocializeUtils.safeCloseDialog(mProgressDialog);
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 单击注册监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each case matches one view registered in setListener; other ids fall through with no
        // action.
        switch (view.getId()){
            case R.id.Auth_QQ:
                // getPlatformInfo launches the platform's authorization; its outcome returns
                // through onActivityResult to authListener.
                UMShareAPI.get(context).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.Auth_Wechat:
                UMShareAPI.get(context).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.Login_Forget_Tv:
                Intent forgetIntent = new Intent(this,ForgetActivity.class);
                startActivity(forgetIntent);
                break;
            case R.id.Login_Login_Bt:
                // The empty check uses the raw text, while the request uses trimmed text, so input
                // made only of spaces passes this check and is then judged by checkEmail2.
                if (!"".equals(Login_UserName_Et.getText().toString()) && !"".equals(Login_Password_Et.getText().toString())){
                    if (ValidateUtils.checkEmail2(context, Login_UserName_Et.getText().toString())){
                        loginRequestModel.setEmail(Login_UserName_Et.getText().toString().trim());
                        loginRequestModel.setPassword(Login_Password_Et.getText().toString().trim());
                        // Device number and push key are sent as empty strings on every password
                        // login.
                        loginRequestModel.setDeviceNo("");
                        loginRequestModel.setPushKey("");
                        // Credentials are saved before the server replies, so setData prefills
                        // them next time even when this attempt fails.
                        globalVariablesp.edit()
                                .putString("LoginAccount",Login_UserName_Et.getText().toString().trim())
                                .putString("LoginPassword",Login_Password_Et.getText().toString().trim())
                                .commit();
                        // loadData sends the model filled above and handles the reply
                        // asynchronously.
                        loadData();
                    }else{
                        Toast.makeText(context,context.getResources().getString(R.string.valid_email),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,context.getResources().getString(R.string.app_Edt_Null),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.Login_Register_Tv:
                // Registration opens on top of this screen, which stays in the back stack.
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }
}
