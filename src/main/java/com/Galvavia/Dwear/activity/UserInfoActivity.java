/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, height and
 * weight. On create it fetches the profile from the server and caches it in the "globalvariable"
 * SharedPreferences, and setView then fills the labels from that cache. Edits are held in fields
 * and labels; the pickers report their choice through "_Pv" preference keys, which the dismiss
 * listeners read. Save first sends sex, age, height and weight to the connected Bluetooth device
 * through Parser; only when the device reports success does the callback update the cache, write
 * the new avatar file and send the update to the server. A new avatar goes from camera or gallery
 * through ClipImageActivity and ends up Base64-encoded.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.model.LoginReturnModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.UpdateUserInfoRequestModel;
import com.Galvavia.Dwear.model.UserInfoModel;
import com.Galvavia.Dwear.model.UserInfoRequestModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.Constant;
import com.Galvavia.Dwear.util.ScreenUtils;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.ValidateUtils;
import com.Galvavia.Dwear.view.CircularImage;
import com.Galvavia.Dwear.view.CustomInputDialog;
import com.Galvavia.Dwear.view.DataSelection_PopView;
import com.Galvavia.Dwear.view.DateDialog;
import com.bumptech.glide.Glide;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;
import com.peltera.bluetoothlibrary.util.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * The activity is its own click listener, so every title-bar and row tap goes through one switch
 * on the view id in onClick.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "UserInfoActivity";
    /**
     * Holds the activity itself so that anonymous callbacks and listeners can reach resources and
     * show toasts.
     */
    private Context context;

    /**
     * Serves both as the profile cache that setView reads and as the channel through which
     * DataSelection_PopView choices come back under keys such as Sex_Pv and Height_Pv.
     */
    private SharedPreferences globalVariablesp;

    /**
     * One dialog is reused for loading and for saving. Its message is reset before each show, and
     * the network callbacks dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Static, so every instance shares it. The Bluetooth callback posts updateData and its failure
     * toast through it.
     */
    private static Handler handler=new Handler();

    private TextView main_title_center;
    private ImageView main_title_image_left;
    private TextView main_title_textView_right;
    private CircularImage Head_ImageView;
    private TextView UserId_Tv;

    private RelativeLayout NickName_RelativeLayout;
    private TextView NickName_Tv;

    private RelativeLayout Sex_RelativeLayout;
    private TextView Sex_Tv;

    private RelativeLayout Birthday_RelativeLayout;
    private TextView Birthday_Tv;

    private RelativeLayout Height_RelativeLayout;
    private TextView Height_Tv;

    private RelativeLayout Weight_RelativeLayout;
    private TextView Weight_Tv;

    /**
     * Set from the server's user name on load and from the nickname dialog. It is sent as UserName
     * on save and cached as NickName.
     */
    private String nickName;

    private UserInfoRequestModel userInfoRequestModel;
    private UserInfoModel userInfoModel;
    private UpdateUserInfoRequestModel updateUserInfoRequestModel;

    private DataSelection_PopView dataSelection_PopView;
    private CustomInputDialog inputDialog;
    private EditText editText;

    private PopupWindow SelectPicturePopupWindow;

    /**
     * Request codes for startActivityForResult. LOCAL and CAMERA both lead on to the crop
     * activity, whose result comes back as CUT.
     */
    private final int LOCAL = 1;// 本地相册
    private final int CAMERA = 2;// 拍照
    private final int CUT = 3;// 裁剪图片
    /**
     * The camera writes into this name under the Dwear folder on external storage, and it is also
     * passed to ClipImageActivity as PhotoName.
     */
    public String Photo_IMAGE_FILE_NAME = "user_headImage.png";
    public String Save_Photo_IMAGE_FILE_NAME = "save_user_headImage.png";

    public static final String RESULT_PATH = "result_path";
    public static final String PASS_PATH = "pass_path";
    private String path;
    /**
     * The cropped avatar is written here after a successful device save, and this path is then
     * cached as Avatar so that Glide loads it from local storage.
     */
    private String userpath = Environment.getExternalStorageDirectory() + File.separator + Save_Photo_IMAGE_FILE_NAME;
    private Parser parser;
    private Bitmap photo;
    /**
     * Stays empty until a crop completes. Empty means no avatar change, so the cached Avatar is
     * kept, no file is written and an empty Avatar is sent.
     */
    private String ImageBase64String = "";
    /**
     * "1" is shown as male and "0" as female. The value is parsed with Integer.parseInt on save.
     */
    private String SexValue = "1";
    /**
     * Height and weight are held in centimetres and kilograms as whole-number strings because save
     * parses them with parseInt. The dismiss listeners convert imperial choices back before
     * storing them here.
     */
    private String UserHeight = "170";
    private String UserWeight = "50";
    /**
     * Placeholders only. onCreate replaces them with the unit resource strings, and later code
     * compares them against R.string.app_cm and R.string.app_kg.
     */
    private String UserHeightUnit = "cm";
    private String UserWeightUnit = "kg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        // The callback field is initialised when the activity is constructed, so it already exists
        // here. The device's reply to setPersonInfo arrives in its receivePersonInfoCall.
        parser = new Parser(context, bleOptionCallBack);

        userInfoRequestModel = new UserInfoRequestModel();
        // Defaults to user id 0 when no login has stored UserId.
        userInfoRequestModel.setUserID(globalVariablesp.getInt("UserId",0));

        userInfoModel = new UserInfoModel();

        updateUserInfoRequestModel = new UpdateUserInfoRequestModel();
        updateUserInfoRequestModel.setUserID(globalVariablesp.getInt("UserId",0));
        // Bak1 and Bak2 copy the cached CityWeatherType and CityWeatherName, defaulting to "1" and
        // empty, and are resent unchanged with every update.
        updateUserInfoRequestModel.setBak1(globalVariablesp.getString("CityWeatherType","1"));
        updateUserInfoRequestModel.setBak2(globalVariablesp.getString("CityWeatherName",""));

        // Views must be looked up before setListener attaches to them. Units must be chosen before
        // loadData because setView, run from the response, compares against UserHeightUnit and
        // UserWeightUnit.
        getView();
        setListener();

        // UnitSwitch 0, or no stored value, selects metric; any other value selects inches and
        // pounds.
        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
            UserHeightUnit = context.getResources().getString(R.string.app_cm);
            UserWeightUnit = context.getResources().getString(R.string.app_kg);
        } else {
            UserHeightUnit = context.getResources().getString(R.string.app_in);
            UserWeightUnit = context.getResources().getString(R.string.app_lb);
        }
        loadData();
    }

    private void getView(){
        mProgressDialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle(getString(R.string.UserInfo_Title));
        mProgressDialog.setMessage(getString(R.string.app_loading));

        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.UserInfo_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_textView_right = (TextView) findViewById(R.id.main_title_textView_right);
        main_title_textView_right.setText(context.getResources().getString(R.string.app_Save));
        main_title_textView_right.setVisibility(View.VISIBLE);

        Head_ImageView = (CircularImage) findViewById(R.id.Head_ImageView);
        UserId_Tv = (TextView) findViewById(R.id.UserId_Tv);
        NickName_RelativeLayout = (RelativeLayout) findViewById(R.id.NickName_RelativeLayout);
        NickName_Tv = (TextView) findViewById(R.id.NickName_Tv);
        Sex_RelativeLayout = (RelativeLayout) findViewById(R.id.Sex_RelativeLayout);
        Sex_Tv = (TextView) findViewById(R.id.Sex_Tv);
        Birthday_RelativeLayout = (RelativeLayout) findViewById(R.id.Birthday_RelativeLayout);
        Birthday_Tv = (TextView) findViewById(R.id.Birthday_Tv);
        Height_RelativeLayout = (RelativeLayout) findViewById(R.id.Height_RelativeLayout);
        Height_Tv = (TextView) findViewById(R.id.Height_Tv);
        Weight_RelativeLayout = (RelativeLayout) findViewById(R.id.Weight_RelativeLayout);
        Weight_Tv = (TextView) findViewById(R.id.Weight_Tv);
    }

    /**
     * Reads every field from the SharedPreferences cache rather than from a response, so it shows
     * whatever was last cached.
     */
    private void setView(){
        // An empty Avatar shows the bundled icon. Otherwise Glide loads the stored string, which
        // is either the server's value or the local userpath after a save.
        if("".equals(globalVariablesp.getString("Avatar", ""))){
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_head);
            Head_ImageView.setImageBitmap(bmp);
        }else{
            Glide.with(context).load(globalVariablesp.getString("Avatar", "")).into(Head_ImageView);
        }

        // The UserName key holds the account email, which onResponse stores there; it is not the
        // nickname.
        UserId_Tv.setText(globalVariablesp.getString("UserName", ""));

        if("".equals(globalVariablesp.getString("NickName", ""))){
            NickName_Tv.setText("");
        }else{
            NickName_Tv.setText(globalVariablesp.getString("NickName", ""));
        }

        if("".equals(globalVariablesp.getString("Sex", ""))){
            Sex_Tv.setText("");
        }else{
            // Any stored value other than "1" or "0" leaves the label untouched.
            if ("1".equals(globalVariablesp.getString("Sex",""))) {
                Sex_Tv.setText(context.getResources().getString(R.string.app_male));
            } else if("0".equals(globalVariablesp.getString("Sex",""))){
                Sex_Tv.setText(context.getResources().getString(R.string.app_female));
            }
        }

        // Birthday is cached as "yyyy-MM-dd 00:00:00", and split(" ")[0] keeps the date. For
        // example, "1990-05-03 00:00:00" shows "1990-05-03". An empty value or the 1900-01-01
        // placeholder shows 2000-01-01 instead.
        if(!("".equals(globalVariablesp.getString("Birthday", ""))) && !("1900-01-01".equals(globalVariablesp.getString("Birthday", "").split(" ")[0]))){
            Birthday_Tv.setText(globalVariablesp.getString("Birthday", "").split(" ")[0]);
        }else{
            Birthday_Tv.setText("2000-01-01");
        }

        // A cached "0" or empty height falls back to 170 cm, or to Constant.UserHeight in
        // imperial. Centimetres become inches at 0.3937008 per cm, so 180 shows as 70.87 (180 ×
        // 0.3937008 = 70.866) followed by the inch label.
        if (context.getResources().getString(R.string.app_cm).equals(UserHeightUnit)) {
            if ("0".equals(globalVariablesp.getString("Height", "170")) || "".equals(globalVariablesp.getString("Height", "170"))) {
                Height_Tv.setText("170" + context.getResources().getString(R.string.app_cm));
            } else {
                Height_Tv.setText(globalVariablesp.getString("Height", "170") + context.getResources().getString(R.string.app_cm));
            }
        } else {
            if ("0".equals(globalVariablesp.getString("Height", "170")) || "".equals(globalVariablesp.getString("Height", "170"))) {
                Height_Tv.setText(String.format("%.2f", Constant.UserHeight * 0.3937008) + context.getResources().getString(R.string.app_in));
            } else {
                Height_Tv.setText(String.format("%.2f", Integer.parseInt(globalVariablesp.getString("Height", "170")) * 0.3937008) + context.getResources().getString(R.string.app_in));
            }
        }
        // Weight follows the same pattern at 2.2046226 lb per kg, so a cached 50 shows as 110.23
        // (50 × 2.2046226 = 110.231) followed by the pound label.
        if (context.getResources().getString(R.string.app_kg).equals(UserWeightUnit)) {
            if ("0".equals(globalVariablesp.getString("Weight", "50")) || "".equals(globalVariablesp.getString("Weight", "50"))) {
                Weight_Tv.setText("50" + context.getResources().getString(R.string.app_kg));
            } else {
                Weight_Tv.setText(globalVariablesp.getString("Weight", "50") + context.getResources().getString(R.string.app_kg));
            }
        } else {
            if ("0".equals(globalVariablesp.getString("Weight", "50")) || "".equals(globalVariablesp.getString("Weight", "50"))) {
                Weight_Tv.setText(String.format("%.2f", Constant.UserWeight * 2.2046226) + context.getResources().getString(R.string.app_lb));
            } else {
                Weight_Tv.setText(String.format("%.2f", Integer.parseInt(globalVariablesp.getString("Weight", "50")) * 2.2046226) + context.getResources().getString(R.string.app_lb));
            }
        }
    }

    private void setListener(){
        main_title_image_left.setOnClickListener(this);
        main_title_textView_right.setOnClickListener(this);
        Head_ImageView.setOnClickListener(this);
        NickName_RelativeLayout.setOnClickListener(this);
        Sex_RelativeLayout.setOnClickListener(this);
        Birthday_RelativeLayout.setOnClickListener(this);
        Height_RelativeLayout.setOnClickListener(this);
        Weight_RelativeLayout.setOnClickListener(this);
    }

    /**
     * Runs once from onCreate. The progress dialog stays up until either callback dismisses it.
     */
    private void loadData(){
        mProgressDialog.setMessage(getString(R.string.app_loading));
        mProgressDialog.show();
        NetApi.getUserInfo(userInfoRequestModel, new JsonCallback<LoginReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // Dismiss is guarded because it can throw once the activity's window is gone; the
                // failure is only logged.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginReturnModel response, int id) {
                // State 0 marks success. Only then are the editing fields and the cache replaced
                // with the server's values.
                if (response.getState() == 0) {
                    userInfoModel = response.getItems();
                    nickName = userInfoModel.get_UserName();
                    SexValue = userInfoModel.get_Gender() + "";
                    UserHeight = userInfoModel.get_Height() + "";
                    UserWeight = userInfoModel.get_Weight() + "";

                    // commit writes synchronously, so setView below reads the new values. "
                    // 00:00:00" is appended to match the format setView splits.
                    globalVariablesp.edit().putString("UserName", userInfoModel.get_Email()).putString("NickName", userInfoModel.get_UserName())
                            .putString("Avatar", userInfoModel.get_Avatar()).putString("Birthday", userInfoModel.get_Birthday() + " 00:00:00").putString("Sex", "" + userInfoModel.get_Gender())
                            .putString("Height", "" + userInfoModel.get_Height()).putString("Weight", "" + userInfoModel.get_Weight()).commit();
                }

                // Runs on a non-zero state as well, so labels then show the previously cached
                // profile.
                setView();

                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Called only from the device-success callback. The dialog shown when the user pressed save
     * stays up through both the device exchange and this request, and is dismissed here.
     */
    private void updateData(){
        NetApi.updateUserInfo(updateUserInfoRequestModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError,  Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {
                if (response.getState() == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_Success),  Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.app_Fail),  Toast.LENGTH_SHORT).show();
                }

                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * The device's answer to setPersonInfo. The cache and the server are updated only on result 1;
     * any other result shows the failure toast.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {

        @Override
        public void receivePersonInfoCall(int result) {
            if (result == 1) {
                // Avatar is pointed at userpath only when a new photo was cropped, which is also
                // when the file is rewritten; otherwise the stored avatar stays.
                globalVariablesp.edit().putString("Avatar", "".equals(ImageBase64String) ? globalVariablesp.getString("Avatar", "") : userpath).putString("NickName", nickName)
                        .putString("Sex",SexValue).putString("Birthday",Birthday_Tv.getText().toString() + " 00:00:00")
                        .putString("Height", UserHeight).putString("Weight",UserWeight).commit();

                // The avatar file is rewritten only when a new crop produced a Base64 string,
                // matching the Avatar choice above.
                if(!"".equals(ImageBase64String)){
                    saveBitmap(photo, userpath);
                }

                // Sex, height and weight are parsed from the same strings sent to the device.
                // Birthday comes from the label with the time suffix, as it is cached.
                updateUserInfoRequestModel.setAvatar(ImageBase64String);
                updateUserInfoRequestModel.setUserName(nickName);
                updateUserInfoRequestModel.setGender(Integer.parseInt(SexValue));
                updateUserInfoRequestModel.setBirthday(Birthday_Tv.getText().toString() + " 00:00:00");
                updateUserInfoRequestModel.setHeight(Integer.parseInt(UserHeight));
                updateUserInfoRequestModel.setWeight(Integer.parseInt(UserWeight));

                // The network call and the toast are posted to the static handler rather than run
                // on the callback's own thread, so they run on the handler's looper thread.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                updateData();
                            }
                        });
                    }
                }).start();
            } else {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getResources().getString(R.string.app_Fail),  Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        }
    };

    // 头像选择框
    @SuppressWarnings("deprecation")
	public void SettingPopupWindow() {
        // Builds and shows a bottom sheet each time the avatar is tapped, replacing
        // SelectPicturePopupWindow with a new instance.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View SettingPopupWindow = inflater.inflate(R.layout.select_picture_popview, null, true);

        Button Photograph_Button = (Button) SettingPopupWindow.findViewById(R.id.Photograph_Button);
        Button SelectImage_Button = (Button) SettingPopupWindow.findViewById(R.id.SelectImage_Button);
        Button Delete_Button = (Button) SettingPopupWindow.findViewById(R.id.Delete_Button);
        View Delete_View = SettingPopupWindow.findViewById(R.id.Delete_View);
        Button Cancel_Button = (Button) SettingPopupWindow.findViewById(R.id.Cancel_Button);

        Photograph_Button.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {                // 照相
                // The camera app writes the full-size image to getFile()'s path through a
                // FileProvider content URI, and the read grant lets it use that URI.
                // onActivityResult rebuilds the same path for CAMERA.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri photoUri = FileProvider.getUriForFile(UserInfoActivity.this, "me.xifengwanzhao.fileprovider", getFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA);

                // The popup is dismissed right after the intent is launched, so it is gone when
                // the result returns.
                SelectPicturePopupWindow.dismiss();
            }
        });

        SelectImage_Button.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                //从图库中选择
                Intent intent_pick;
                // Before KitKat a generic GET_CONTENT chooser is used; from KitKat on, images are
                // picked straight from external media. Either way the result Uri is handled under
                // LOCAL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent_pick = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent_pick = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                intent_pick.setType("image/*");
                startActivityForResult(intent_pick, LOCAL);

                SelectPicturePopupWindow.dismiss();
            }
        });

        Cancel_Button.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectPicturePopupWindow.dismiss();
            }
        });

        // Focusable, plus a background drawable, lets taps outside the popup close it.
        SelectPicturePopupWindow = new PopupWindow(SettingPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);     // 创建弹出界面宽高
        SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());              // 点击外部关闭。
        SelectPicturePopupWindow.setFocusable(true);
        SelectPicturePopupWindow.setTouchable(true);                        // 设置弹出窗体可点击
        SelectPicturePopupWindow.setOutsideTouchable(true);
        SelectPicturePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The title view is only the anchor that supplies the window; Gravity.BOTTOM places the
        // popup at the bottom of the screen.
        SelectPicturePopupWindow.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);      // 设置Popupwindow显示位置（从底部弹）
    }

    // 活动结果回传。
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through without reaching super.onActivityResult.
        if (resultCode == RESULT_OK) { // 用户操作完成，结果码返回是-1，即RESULT_OK

            switch (requestCode) {
                case LOCAL: // 选择头像

                    // Converts the gallery Uri to a file path, which may be null, before handing
                    // it to the crop screen.
                    Uri uri = data.getData();
                    startCropImageActivity(getFilePath(uri));
                    break;
                case CAMERA: // 拍照
                    // Rebuilds the path the camera was told to write to. The extra separator still
                    // names the same file that getFile returns.
                    startCropImageActivity(Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + Photo_IMAGE_FILE_NAME);
                    break;
                case CUT: // 照片剪切
                    // ClipImageActivity returns the cropped file's path in the RESULT_PATH extra.
                    // Decoding and encoding it here marks an avatar change that is pending until
                    // the next save.
                    path = data.getStringExtra(RESULT_PATH);
                    photo = BitmapFactory.decodeFile(path);
                    ImageBase64String = ToolsClass.bitmaptoString(photo,5);
                    Head_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 将图像居中且使用Matrix#scaleToFill行为进行缩放
                    Head_ImageView.setImageBitmap(photo); // 显示照片
                    break;

                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 获取File路径
    private File getFile() {
        // Only the parent directory is created. The file itself is written by the camera app.
        File files = new File(Environment.getExternalStorageDirectory() + "/Dwear/", Photo_IMAGE_FILE_NAME);
        if(!files.exists()) //如果文件不存在
            files.getParentFile().mkdirs();//创建父目录文件
        return files;
    }

    private void startCropImageActivity(String path) {
        // The source path travels as PASS_PATH, and the crop result returns with request code CUT.
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra(PASS_PATH, path);
        intent.putExtra("PhotoName", Photo_IMAGE_FILE_NAME);
        startActivityForResult(intent, CUT);
    }

    // 得到路径
    public String getFilePath(Uri mUri) {
        String mImgPath = null;
        try {
            mImgPath = mUri.getScheme().equals("file") ? mUri.getPath()
                    : getFilePathByUri(mUri);
        } catch (FileNotFoundException e) {
        }
        return mImgPath;
    }

    // 通过Uri获取路径
    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        // Rather than querying the picked Uri, it re-inserts the decoded image into the media
        // store and reads the filesystem path of the new entry. Each gallery pick therefore adds a
        // copy to the media store.
        String imgUrl = getImageUrlWithAuthority(context, mUri);
        Uri uri = Uri.parse(imgUrl);
        Cursor cursor = context.getContentResolver().query(uri, null, null,
                null, null);
        // Reads the file-path column of the first row.
        cursor.moveToFirst();
        // MediaStore.Images.Media.DATA is the column holding the file path of the inserted image.
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * Decodes the content behind the Uri and stores it again through
     * writeToTempImageAndGetPathUri. It returns null when the Uri has no authority or the stream
     * cannot be opened.
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return writeToTempImageAndGetPathUri(context, bmp).toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed on every path, including the successful return.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        // insertImage stores the bitmap in the media store under the title "Title" and returns the
        // content URI of the new row as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

        return Uri.parse(path);
    }

    /**
     * Replaces any existing file at the path, then writes the bitmap as a lossless PNG, where the
     * quality argument has no effect. IO errors are only logged, so a failed write leaves the
     * cached Avatar pointing at a missing or partial file.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        File f = new File(path);
        // 如果文件已经存在则删除
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fOut!=null){
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_title_image_left:
                finish();
                break;
            case R.id.Head_ImageView:
                SettingPopupWindow();
                break;
            case R.id.NickName_RelativeLayout:
                // A new dialog is built on each tap. Its unit view is hidden because a nickname
                // has no unit.
                inputDialog = new CustomInputDialog(UserInfoActivity.this);
                inputDialog.setDialogTitle(getResources().getString(R.string.UserInfo_NickName));
                inputDialog.setUnit("");
                inputDialog.getUnitView().setVisibility(View.GONE);
                editText = inputDialog.getEditText();
                editText.setHint(R.string.UserInfo_NickName);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                // Prefills the current nickname and focuses the field. With no nickname, focus is
                // cleared so the hint stays visible until the field gains focus.
                if (!(NickName_Tv.getText().toString()).equals("")) {
                    editText.setText(NickName_Tv.getText());
                    editText.requestFocus();
                } else {
                    editText.clearFocus();
                }

                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            editText.setHint("");
                        }
                    }
                });

                inputDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes and the label changes only when
                        // ValidateUtils.compileExChar accepts the text; otherwise the dialog stays
                        // open.
                        nickName = editText.getText().toString();
                        if (ValidateUtils.compileExChar(UserInfoActivity.this,nickName)) {
                            NickName_Tv.setText(nickName);
                            inputDialog.dismiss();
                        }
                    }
                });
                inputDialog.show();
                inputDialog.setCanceledOnTouchOutside(false);
                // The width is set after show, to the screen width minus 80 pixels.
                if (inputDialog != null) {
                    WindowManager.LayoutParams params = inputDialog.getWindow().getAttributes();
                    params.width = ScreenUtils.getScreenWidth(this) - 80;
                    inputDialog.getWindow().setAttributes(params);
                }
                break;
            case R.id.Sex_RelativeLayout:
                // dataSelection_PopView is null before the first picker opens, and the empty catch
                // absorbs that case as well as a failed dismiss.
                try {
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {
                }
                dataSelection_PopView = new DataSelection_PopView(this, "Sex", SexValue);
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dataSelection_PopView.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // An empty Sex_Pv means nothing was chosen, so the label and SexValue keep
                        // their values.
                        if (!"".equals(globalVariablesp.getString("Sex_Pv", ""))) {
                            if ("1".equals(globalVariablesp.getString("Sex_Pv", ""))) {
                                Sex_Tv.setText(context.getResources().getString(R.string.app_male));
                            } else if("0".equals(globalVariablesp.getString("Sex_Pv", ""))){
                                Sex_Tv.setText(context.getResources().getString(R.string.app_female));
                            }
                            SexValue = globalVariablesp.getString("Sex_Pv", "");
                        }
                    }
                });
                break;
            case R.id.Birthday_RelativeLayout:
                // The same yyyy-MM-dd pattern as the label and the cached birthday, so the label
                // text can be parsed back into the picker.
                final SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
                DateDialog dateDialog = new DateDialog(UserInfoActivity.this, new DateDialog.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date) {
                        // A picked date replaces the label only when ValidateUtils.checkBirthday
                        // accepts it.
                        boolean Is18=ValidateUtils.checkBirthday(UserInfoActivity.this,mFormatter.format(date));
                        if(Is18){
                            String TmpDate = mFormatter.format(date);
                            Birthday_Tv.setText(TmpDate);
                        }
                    }
                }, true, true, true);
                // Capping the picker at the current time keeps future birthdays out.
                dateDialog.setMaxDate(System.currentTimeMillis());
                if (!Birthday_Tv.getText().equals("")) {
                    dateDialog.setDatePicker(dateDialog.StrToDate(Birthday_Tv.getText().toString(), mFormatter));
                } else {
                    dateDialog.setDatePicker(dateDialog.StrToDate("2000-01-01", mFormatter));
                }
                dateDialog.hideOrShow();
                dateDialog.setCanceledOnTouchOutside(false);
                break;
            case R.id.Height_RelativeLayout:
                try {
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {
                }
                // The picker gets its start value as "value,unit", for example "170,cm" in metric;
                // that value is always in centimetres.
                dataSelection_PopView = new DataSelection_PopView(this, "Height", UserHeight + "," + UserHeightUnit);
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dataSelection_PopView.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Height_Pv is in whichever unit was chosen. Inches are converted back to
                        // whole centimetres, so 70.87 / 0.3937008 = 180.01, which rounds to 180.
                        // The label shows the picked number with its unit.
                        if (!"".equals(globalVariablesp.getString("Height_Pv", ""))) {
                            UserHeightUnit = globalVariablesp.getString("Height_Unit_Pv", "");

                            if (context.getResources().getString(R.string.app_cm).equals(UserHeightUnit)) {
                                UserHeight = globalVariablesp.getString("Height_Pv", "");
                            } else {
                                UserHeight = (int) Math.round(Float.parseFloat(globalVariablesp.getString("Height_Pv", "")) / 0.3937008) + "";
                            }
                            Height_Tv.setText(globalVariablesp.getString("Height_Pv", "")+ UserHeightUnit);
                        }
                    }
                });
                break;
            case R.id.Weight_RelativeLayout:
                try {
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {
                }
                dataSelection_PopView = new DataSelection_PopView(this, "Weight", UserWeight + "," + UserWeightUnit);
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dataSelection_PopView.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Pounds convert back the same way: 110.23 / 2.2046226 = 49.9995, which
                        // rounds to a stored weight of 50.
                        if (!"".equals(globalVariablesp.getString("Weight_Pv", ""))) {
                            UserWeightUnit = globalVariablesp.getString("Weight_Unit_Pv", "");
                            if (context.getResources().getString(R.string.app_kg).equals(UserWeightUnit)) {
                                UserWeight = globalVariablesp.getString("Weight_Pv", "");
                            } else {
                                UserWeight = (int) Math.round(Float.parseFloat(globalVariablesp.getString("Weight_Pv", "")) / 2.2046226) + "";
                            }
                            Weight_Tv.setText(globalVariablesp.getString("Weight_Pv", "")+ UserWeightUnit);
                        }

                    }
                });
                break;
            case R.id.main_title_textView_right:
                // Saving needs a connected Bluetooth device, because the server update waits for
                // the device's reply.
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    // Nickname, sex and birthday labels must all be filled. Height and weight
                    // always carry a value from the defaults or the server.
                    if(NickName_Tv.getText().toString().equals("") || Sex_Tv.getText().toString().equals("") || Birthday_Tv.getText().toString().equals("")){
                        Toast.makeText(context,context.getResources().getString(R.string.SedentaryRemind_Null),Toast.LENGTH_SHORT).show();
                    }else{
                        mProgressDialog.setMessage(getString(R.string.app_Save_Loading));
                        mProgressDialog.show();
                        // Sends sex, age derived from the birthday label, height in cm and weight
                        // in kg. The answer comes back in receivePersonInfoCall. Exceptions from
                        // parsing or from the call are only logged.
                        try {
                            parser.setPersonInfo(Integer.parseInt(SexValue), TimeUtils.getAgeByBirthday(Birthday_Tv.getText().toString()), Integer.parseInt(UserHeight), Integer.parseInt(UserWeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.SettingsFragment_Disconnect, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity. The
        // guard only logs a failure, so super.onDestroy still runs.
        try {
            mProgressDialog.dismiss();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }
}
