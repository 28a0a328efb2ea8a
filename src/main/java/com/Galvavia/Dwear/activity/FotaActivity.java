/*
 * Runs a firmware-over-the-air update screen for a connected Bluetooth device. It reads the
 * device's ID and version, asks RockService for newer firmware, downloads it into the app's files
 * directory, then sends that file to the device through the Parser. One button steps through the
 * states kept in mUpdateButtonStatus, and each tap acts on the current state. Device status and
 * transfer progress arrive on bleOptionCallBack and are handed to mFotaHandler, which updates the
 * views; download results arrive on the ICallBack methods. The static sIsSending flag outlives
 * each instance, so a reopened screen starts in the upgrading state.
 */
package com.Galvavia.Dwear.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.rock.gota.FirmwareInfo;
import com.rock.gota.ICallBack;
import com.rock.gota.RockService;
import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.service.BluetoothLeService;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;

import java.io.File;
import java.util.HashMap;

public class FotaActivity extends BaseActivity implements View.OnClickListener, ICallBack {

    private static final String TAG = "FotaActivity";

    private ImageView       main_title_image_left;
    private TextView        main_title_center;
    private Context         context;
    private Parser          parser;
    /**
     * Absolute path of the downloaded delta file, set by startSendFirmwareFile and read by its
     * background thread.
     */
    private String          filePath;
    private TextView        DeviceVersionTextView;
    private ProgressDialog  mProgressDialog;
    /**
     * Holds the DeviceId and DeviceVersion values read in receiveDeviceVersionCall; both default
     * to an empty string when absent.
     */
    private SharedPreferences globalVariablesp;
    private Button          Fota_Button;
    private SeekBar         Status_SeekBar;
    private TextView        StatusTextView;
    /**
     * Static, so it is shared by every instance of this screen. It is set true when a transfer
     * request goes out, and false on a failure status or when doFinishAction runs at 100%
     * progress.
     */
    public static boolean sIsSending = false;

    /**
     * Values kept in mUpdateButtonStatus. onClick acts only on states 1, 2, 4 and 6; state 0 comes
     * from the default branch of updateTextViewByButtonStatus.
     */
    private static final int BUTTON_STATUS_CHECK_VERSION = 1;
    private static final int BUTTON_STATUS_UPDATE_NEW_VERSION = 2;
    private static final int BUTTON_STATUS_DOWNLOADING = 3;
    private static final int BUTTON_STATUS_UPGRADE = 4;
    private static final int BUTTON_STATUS_UPGRADING = 5;
    private static final int BUTTON_STATUS_UPDATE_FAIL = 6;
    private static final int BUTTON_STATUS_LOW_BATTERY = 7;

    /**
     * Message codes handled by mFotaHandler; arg1 carries a text code or a progress percent.
     */
    private static final int MSG_TEXT_VIEW_UPDATE = 10;
    private static final int MSG_UPDATE_RESEND = 12;
    private static final int MSG_PROGRESS_UPDATE = 20;
    private boolean isDownloadStarted = false;
    /**
     * startSendFirmwareFile only ever sets this to 5; doFinishAction acts when it is 5 or 6.
     */
    private int mFirmwareMethod;
    private boolean mIsBtTransferFinished = false;
    /**
     * While true, onProgress drops progress reports so an aborted transfer cannot move the bar.
     */
    private boolean mTransferViaBTErrorHappened = false;
    /**
     * Static and shared by all instances; the callbacks' background threads post their view work
     * through it.
     */
    private static Handler handler = new Handler();
    private int mUpdateButtonStatus;
    /**
     * Stays false until startDownload, so onDownloading ignores reports that arrive earlier.
     */
    private boolean isDownloadRequested;

    /**
     * Carries bleOptionCallBack events into handleMessage, where the view updates run.
     */
    private Handler mFotaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_RESEND:
                    // A resend request from the device restarts the whole transfer from the start
                    // of the file.
                    startSendFirmwareFile();
                    break;
                case MSG_TEXT_VIEW_UPDATE:
                    int info = msg.arg1;
                    updateTextView(info);
                    break;
                case MSG_PROGRESS_UPDATE:
                    int progress = msg.arg1;
                    updateCurrentProgress(progress);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fota_view);
        context = this;
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        getView();
        setListener();
        initJar();
        // A transfer still marked as sending from an earlier instance keeps the button in the
        // upgrading state.
        if (!sIsSending) {
            updateTextViewByButtonStatus(BUTTON_STATUS_CHECK_VERSION);
        } else {
            updateTextViewByButtonStatus(BUTTON_STATUS_UPGRADING);
        }
        parser = new Parser(context, bleOptionCallBack);
        // The answer comes back through receiveDeviceVersionCall, which dismisses the dialog shown
        // on the next line.
        parser.readDeviceId();
        mProgressDialog.show();
    }

    private void getView() {
        // Finds the views and sets their fixed text; it must run before any method that touches
        // these fields.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage(context.getString(R.string.app_loading));
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.Fota_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        Status_SeekBar = (SeekBar)findViewById(R.id.Status_SeekBar);
        // A maximum of 100 lets both download and transfer percentages go straight into the bar.
        Status_SeekBar.setMax(100);
        DeviceVersionTextView = (TextView) findViewById(R.id.DeviceVersionTextView);
        StatusTextView = (TextView) findViewById(R.id.StatusTextView);
        Fota_Button = (Button)findViewById(R.id.Fota_Button);
    }

    /**
     * Sets the button label and records the state that onClick will act on. Only state 1 and state
     * 2 also change the status text, and the default branch records state 0 and shows the "already
     * newest" text.
     */
    private void updateTextViewByButtonStatus(int buttonStatus) {
        switch (buttonStatus) {
            case BUTTON_STATUS_CHECK_VERSION:
                StatusTextView.setText("");
                Fota_Button.setText(context.getResources().getString(R.string.Fota_Check_Version));
                mUpdateButtonStatus = buttonStatus;
                break;
            case BUTTON_STATUS_UPDATE_NEW_VERSION:
                StatusTextView.setText(context.getResources().getString(R.string.Fota_New_Version));
                Fota_Button.setText(context.getResources().getString(R.string.Fota_Download_Firmware_File));
                mUpdateButtonStatus = buttonStatus;
                break;
            case BUTTON_STATUS_DOWNLOADING:
                mUpdateButtonStatus = buttonStatus;
                Fota_Button.setText(R.string.Fota_Downloading_Firmware_File);
                break;
            case BUTTON_STATUS_UPGRADE:
                mUpdateButtonStatus = buttonStatus;
                Fota_Button.setText(R.string.Fota_Upgrade);
                break;
            case BUTTON_STATUS_UPGRADING:
                mUpdateButtonStatus = buttonStatus;
                Fota_Button.setText(R.string.Fota_Is_Upgrading);
                break;
            case BUTTON_STATUS_UPDATE_FAIL:
                mUpdateButtonStatus = buttonStatus;
                Fota_Button.setText(R.string.Fota_Download_Failed_Text);
                break;
            case BUTTON_STATUS_LOW_BATTERY:
                mUpdateButtonStatus = buttonStatus;
                Fota_Button.setText(R.string.Fota_Low_Battey_Not_Upgrade);
                break;
            default:
                Fota_Button.setText(R.string.Fota_Check_Version);
                mUpdateButtonStatus = 0;
                StatusTextView.setText(R.string.Fota_Is_New_Version);
                break;
        }
    }

    private void updateCurrentProgress(int progress){
        // Negative progress values are ignored and leave both bar and text unchanged.
        if(progress >= 0){
            Status_SeekBar.setProgress(progress);
            StatusTextView.setText(context.getResources().getString(R.string.Fota_Is_Upgrading) + "..." + progress + "%");
        }
    }

    /**
     * Turns a text code from onStatusReceived into view changes: 2 means success, 3 means
     * disconnected, -100 and -101 are file errors, 4 means failure and 6 means low battery. Any
     * other code, such as 1, changes nothing.
     */
    private void updateTextView(int which) {

        if (which == 2) {
            Status_SeekBar.setProgress(0);
            updateTextViewByButtonStatus(0);
            // Set after the button state, whose default branch shows the "already newest" text.
            StatusTextView.setText(R.string.Fota_Upgrade_Succ_Text);
            // A fresh device read after a successful upgrade refreshes the displayed version
            // through receiveDeviceVersionCall.
            parser = new Parser(context, bleOptionCallBack);
            parser.readDeviceId();
        } else if (which == 3) {
            StatusTextView.setText(R.string.SettingsFragment_Disconnect);
        } else if (which == -100) {
            StatusTextView.setText(R.string.Fota_Firmware_File_Not_Found);
        } else if (which == -101) {
            StatusTextView.setText(R.string.Fota_Failed_To_Read_Firmware_File);
        }else if (which == 4) {
            updateTextViewByButtonStatus(BUTTON_STATUS_UPDATE_FAIL);
        }else if (which == 6) {
            updateTextViewByButtonStatus(BUTTON_STATUS_LOW_BATTERY);
        }
    }

    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        @Override
        public void receiveDeviceVersionCall(int success) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            HashMap<String,String> params = new HashMap<String, String>();
            // The stored device ID goes to RockService under the "sn" key, with an empty string if
            // none is stored.
            params.put("sn", globalVariablesp.getString("DeviceId",""));
            RockService.setDevInfo("ALPHA", "C11", globalVariablesp.getString("DeviceVersion", ""), "unknown", params);

            // The text update is posted through the shared handler rather than run directly in
            // this callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "Fota_Version=" + globalVariablesp.getString("DeviceVersion", ""));
                            DeviceVersionTextView.setText(context.getResources().getString(R.string.Fota_Version)+globalVariablesp.getString("DeviceVersion", ""));
                        }
                    });
                }
            }).start();
        }

        // Maps device status codes to screen codes: 1 (file sent) sends text code 1, which updateTextView
        // ignores. 3 sends 2 (upgrade succeeded). -7 sends 6 (low battery). -100 and -101 pass
        // through unchanged. Every other failure sends 4. -9 restarts the whole file transfer.
        @Override
        public void onStatusReceived(int status) {
            switch (status) {

                case 1:
                    // The device reports the file was received; the screen text stays as it is,
                    // because updateTextView ignores code 1.
                    Log.i(TAG, "[onStatusReceived] send succeed. update text view");
                    Message message1 = mFotaHandler.obtainMessage();
                    message1.what  = MSG_TEXT_VIEW_UPDATE;
                    message1.arg1 = 1;
                    mFotaHandler.sendMessage(message1);
                    mIsBtTransferFinished = true;
                    mTransferViaBTErrorHappened = false;
                    break;

                case -4:
                case -3:
                case -1:
                    Log.i(TAG, "[onStatusReceived] transfer error happened, set mTransferViaBTErrorHappened to be TRUE");
                    // This flag makes onProgress drop progress updates until status 1 or 3, or the
                    // next send, clears it again.
                    mTransferViaBTErrorHappened = true;
                    // falls through to the failure handling
                case -101:
                case -100:
                case -7:
                case -6:
                    Log.i(TAG, "[onStatusReceived] update failed!");
                    // Clearing the shared flag lets a reopened screen start again at the
                    // check-version state.
                    sIsSending = false;
                    mIsBtTransferFinished = false;
                    Message message = mFotaHandler.obtainMessage();
                    message.what = MSG_TEXT_VIEW_UPDATE;
                    if(status == -100) {
                        message.arg1 = -100;
                    }else if(status == -101) {
                        message.arg1 = -101;
                    }else if(status == -7) {
                        message.arg1 = 6;
                    }else {
                        message.arg1 = 4;
                    }
                    mFotaHandler.sendMessage(message);
                    break;

                case 3:
                    // Code 2 makes updateTextView reset the bar, show success and re-read the
                    // device version.
                    Message msg = mFotaHandler.obtainMessage();
                    msg.what = MSG_TEXT_VIEW_UPDATE;
                    msg.arg1 = 2;
                    mFotaHandler.sendMessage(msg);
                    mTransferViaBTErrorHappened = false;
                    break;

                case -9:
                    Log.i(TAG, "[onStatusReceived] update resend!");
                    // The resend is posted to mFotaHandler rather than started directly, so
                    // startSendFirmwareFile runs in handleMessage.
                    Message msgResend = mFotaHandler.obtainMessage();
                    msgResend.what = MSG_UPDATE_RESEND;
                    mFotaHandler.sendMessage(msgResend);
                    break;
            }
        }

        @Override
        public void onProgress(int progress) {

            if(!mTransferViaBTErrorHappened) {
                Log.i(TAG, "[onProgress] progress : " + progress);
                Message msg = mFotaHandler.obtainMessage(MSG_PROGRESS_UPDATE);
                msg.arg1 = progress;
                mFotaHandler.sendMessage(msg);
                if(progress == 100) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    doFinishAction();
                                }
                            });
                        }
                    }).start();
                }
            }else{
                Log.i(TAG, "[onProgress] mTransferViaBTErrorHappened is TRUE, no need to update progress");
            }
        }
    };

    /**
     * Runs only after a send started through startSendFirmwareFile, which sets mFirmwareMethod to
     * 5; otherwise it does nothing.
     */
    private void doFinishAction(){
        if(mFirmwareMethod == 5 || mFirmwareMethod == 6) {
            Log.i(TAG, "[doFinishAction] BT donwload finished");
            sIsSending = false;
            Toast.makeText(context, context.getResources().getString(R.string.Fota_Send_Firmware_Date_Success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloading(int progress) {
        // isDownloadRequested is set only by startDownload, so progress reports before a download
        // was started are ignored.
        if(isDownloadRequested) {
            // The same bar shows download progress and, later, transfer progress.
            Status_SeekBar.setProgress(progress);
            StatusTextView.setText(context.getResources().getString(R.string.Fota_Downloading_Firmware_File) + "..." + progress + "%");
            // Once the download completes, the button moves to the upgrade state, so the next tap
            // sends the file.
            if (progress == 100) {
                updateTextViewByButtonStatus(BUTTON_STATUS_UPGRADE);
            }
            Log.i(TAG, "下载进度:" + progress);
        }
    }

    /**
     * isDownloadStarted allows only one download per activity instance, unless that one fails.
     * Later taps do nothing, and onSuccess no longer offers the new-version state.
     */
    private void startDownload(){
        // Set on every call, even when a download is already running, so its progress keeps
        // showing.
        isDownloadRequested = true;
        if(!isDownloadStarted) {
            try {
                //获取文件夹
                File dirFirstFolder = new File(context.getFilesDir(), "fota");
                if (!dirFirstFolder.exists()) {
                    dirFirstFolder.mkdirs();//如果不存在则新建
                }
                // This must match the path startSendFirmwareFile reads, since that method looks
                // for the file at the same place.
                File file = new File(dirFirstFolder, "fota.delta");
                RockService.downloadFirmware(file, this);
                Log.i(TAG, "执行下载");
                // Set only after downloadFirmware returns without throwing, so a failed start can
                // be retried.
                isDownloadStarted = true;
            } catch (Exception e) {
                Log.i(TAG, "异常：" + e.getMessage());
                // A failed start returns the button to the download offer, and isDownloadStarted
                // stays false.
                updateTextViewByButtonStatus(BUTTON_STATUS_UPDATE_NEW_VERSION);
            }
        }
    }

    @Override
    public void onSuccess(FirmwareInfo firmwareInfo) {
        if (firmwareInfo == null) {
            Log.i(TAG, "没有新版本");
            updateTextViewByButtonStatus(0);
        } else {
            Log.i(TAG, "有新版本:" + firmwareInfo.targetVer + "\n" + firmwareInfo.packageSize +"\n" + firmwareInfo.releaseNote);
            // This check keeps a later version check from overwriting the state of a download that
            // is already running.
            if (!isDownloadStarted) {
                updateTextViewByButtonStatus(BUTTON_STATUS_UPDATE_NEW_VERSION);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // Errors in any other state only get logged.
        Log.i(TAG, "错误：" + errorCode);
        // A failed download offers the download again.
        if (mUpdateButtonStatus == BUTTON_STATUS_DOWNLOADING) {
            isDownloadStarted = false;
            updateTextViewByButtonStatus(BUTTON_STATUS_UPDATE_NEW_VERSION);
        }
    }

    private void initJar() {
        // Starts RockService with this application; onCreate calls it before any check or
        // download.
        RockService.start(getApplication(), 1, false);
    }

    private void setListener(){
        // Both the back arrow and the main button are handled by onClick.
        main_title_image_left.setOnClickListener(this);
        Fota_Button.setOnClickListener(this);
    }

    /**
     * Checks that the downloaded file exists, then reads it on a background thread into the shared
     * BluetoothGattSingleton fields and asks the device to start an update of that length. If the
     * file is missing, only a toast is shown and the button state stays as it was.
     */
    private void startSendFirmwareFile(){

        filePath = new File(new File(context.getFilesDir(), "fota"), "fota.delta").getAbsolutePath();
        if(!new File(filePath).exists()) {
            Toast.makeText(context, context.getResources().getString(R.string.Fota_Update_Bin_Not_Exist), Toast.LENGTH_SHORT).show();
        } else {
            mFirmwareMethod = 5;
            // Clearing the flag lets onProgress report progress for this new attempt.
            mTransferViaBTErrorHappened = false;
            updateTextViewByButtonStatus(BUTTON_STATUS_UPGRADING);

            if(TextUtils.isEmpty(filePath)) {
                Log.i(TAG, "mFotaReceiver---- filePath is WRONG");
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    //read file to byte[]
                    BluetoothGattSingleton.fileContextBytes = BluetoothLeService.readFiletoByteArray(filePath);
                    BluetoothGattSingleton.sendFileLength = BluetoothGattSingleton.fileContextBytes.length;
                    // Resetting the position makes every send, including a resend after status -9,
                    // begin at the first byte.
                    BluetoothGattSingleton.sendPosition = 0;


                    // When the device is not connected, nothing is sent and the button stays in
                    // the upgrading state.
                    if (BleDeviceUtil.isDeviceConnected()) {
                        if (BluetoothGattSingleton.sendFileLength != 0) {
                            // Set only when the file read back holds at least one byte; an empty
                            // read is only logged.
                            sIsSending = true;
                            Log.i(TAG, " sIsSending : " + sIsSending + " sendFileLength = " + BluetoothGattSingleton.sendFileLength
                            );

                            // The Parser was built with bleOptionCallBack, through which the
                            // device's status and progress come back.
                            parser.startSetFOTAStatusRequst(BluetoothGattSingleton.sendFileLength);
                        } else {
                            Log.i(TAG, "------------read_file_to_byte----FAILED--------");
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Fota_Button:
                if(BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    if(mUpdateButtonStatus == BUTTON_STATUS_CHECK_VERSION){
                        Log.i(TAG, "检测新版本");
                        RockService.checkFirmware(this);

                    }else if(mUpdateButtonStatus == BUTTON_STATUS_UPDATE_NEW_VERSION){
                        updateTextViewByButtonStatus(BUTTON_STATUS_DOWNLOADING);
                        startDownload();

                    }else if(mUpdateButtonStatus == BUTTON_STATUS_UPDATE_FAIL){
                        // A failed upgrade goes back to the upgrade state, so the next tap sends
                        // the file again without a new download.
                        updateTextViewByButtonStatus(BUTTON_STATUS_UPGRADE);

                    }else if(mUpdateButtonStatus == BUTTON_STATUS_UPGRADE){
                        // States 3, 5, 7 and 0 match no branch, so a tap in them does nothing.
                        startSendFirmwareFile();
                    }
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.app_Save_Disconnected), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.main_title_image_left:
                // The back arrow closes the screen; the static sIsSending keeps its value for the
                // next instance.
                finish();
                break;
        }
    }

}
