package com.peltera.bluetoothlibrary.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.AlarmClockModel;
import com.peltera.bluetoothlibrary.model.CameraEvent;
import com.peltera.bluetoothlibrary.model.GPSDataModel;
import com.peltera.bluetoothlibrary.model.GpsData_Table;
import com.peltera.bluetoothlibrary.model.GpsEvent;
import com.peltera.bluetoothlibrary.model.GpsModel;
import com.peltera.bluetoothlibrary.model.HeartRateEvent;
import com.peltera.bluetoothlibrary.model.HeartRateModel;
import com.peltera.bluetoothlibrary.model.PaceModel;
import com.peltera.bluetoothlibrary.model.Pace_Table;
import com.peltera.bluetoothlibrary.model.PhoneEvent;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.model.SleepModel;
import com.peltera.bluetoothlibrary.model.SportDetailsModel;
import com.peltera.bluetoothlibrary.model.SportHeartRateModel;
import com.peltera.bluetoothlibrary.model.SportHeartRate_Table;
import com.peltera.bluetoothlibrary.model.SportRecordModel;
import com.peltera.bluetoothlibrary.model.StepEvent;
import com.peltera.bluetoothlibrary.model.StepHistoryModel;
import com.peltera.bluetoothlibrary.model.StepHistory_Table;
import com.peltera.bluetoothlibrary.model.Steps_Table;
import com.peltera.bluetoothlibrary.model.TimingHeartRateModel;
import com.peltera.bluetoothlibrary.model.TimingHeartRate_Table;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;
import com.peltera.bluetoothlibrary.util.BleOperationData;
import com.peltera.bluetoothlibrary.util.BleQueueLinked;
import com.peltera.bluetoothlibrary.util.ConfigTag;
import com.peltera.bluetoothlibrary.util.DB_Helper;
import com.peltera.bluetoothlibrary.util.DesUtils;
import com.peltera.bluetoothlibrary.util.SampleGattAttributes;
import com.peltera.bluetoothlibrary.util.TimeUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";

    /**
     * Delay in milliseconds for the MSG_CHAR_OPERATE_TIMEOUT message. readCharacteristic,
     * writeCharacteristic and both notification setters post it just before each GATT operation,
     * and deQueueSuccCharacteristic removes every pending one as soon as an operation succeeds, so
     * at most the operation in flight has a live timeout.
     */
    public static final int DEFAULT_CHAR_OPERATE_TIME = 6000;
    /**
     * Delay in milliseconds for MSG_CONNECT_TIMEOUT, posted by connect and autoConnect. It is
     * removed by onMtuChanged, by a disconnect callback and by failed service discovery, but not
     * by the connected callback. The whole path through service discovery and MTU negotiation must
     * therefore finish within these 50 seconds, or the handler marks the device disconnected,
     * closes the GATT and retries.
     */
    public static final int DEFAULT_CONN_TIME = 50000;
    /**
     * What codes for the main-looper handler below. Both are cleared with removeMessages by code,
     * so they must stay distinct from each other and from any other message this handler receives.
     */
    private static final int MSG_CHAR_OPERATE_TIMEOUT = 7;
    private static final int MSG_CONNECT_TIMEOUT = 6;
    /**
     * Connection states kept in mConnectionState. The same numbers are passed to
     * BleDeviceUtil.setDeviceConnectStatus, so whatever reads that status sees 0, 1 or 2 with
     * these meanings. STATE_CONNECTED is set only after a successful MTU change, never by the bare
     * connected callback.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Shared preferences named globalvariable, assigned in onStartCommand rather than onCreate.
     * broadcastUpdate writes DeviceId and DeviceVersion here and reads UserId, with 0 when absent,
     * for every stored record. Decoding therefore depends on the service having been started, not
     * merely bound.
     */
    private SharedPreferences globalVariablesp;

    /**
     * Set to the running instance in onCreate and also handed to BluetoothGattSingleton, so code
     * elsewhere can reach the service without binding to it.
     */
    public static BluetoothLeService sInstance = null;
    /**
     * Keys of the start-intent extras read in onStart. CurrentType carrying the value Connect asks
     * for a connection, and DeviceName and DeviceAddress give the target's name and address.
     */
    public static final String CurrentType = "CurrentType";
    public static final String Connect = "Connect";
    public static final String DeviceName = "DeviceName";
    public static final String DeviceAddress = "DeviceAddress";
    public static final String DeviceModel = "DeviceModel";

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the current or last target. autoReconnect reconnects to it, and every decoded
     * record stored through DB_Helper or sent in a model carries it as the mac. connect,
     * autoConnect and onStart set it.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Static name of the target. It and the address must both be non-null for the adapter-on
     * receiver to start a reconnect.
     */
    public static String mBluetoothDeviceName;
    /**
     * Active GATT object, or null after close(). connect and autoConnect also pass it to
     * BluetoothGattSingleton.setGatt, but close() only nulls this field, so code that uses
     * BluetoothGattSingleton.getGatt() keeps the closed object until the next connect replaces it.
     */
    public BluetoothGatt mBluetoothGatt;
    private final IBinder mBinder = new LocalBinder();

    /**
     * Sync states held in mSycnDataState. autoReconnect runs only while the state is
     * STATE_SYCN_NULL or STATE_SYCN_LANGUAGE_PERSONAL, and sets it to the latter itself. A
     * disconnect and the adapter turning on reset it to STATE_SYCN_NULL. Setting
     * STATE_SYCN_LANGUAGE or STATE_SYCN_ALL through setSycnDataStatus blocks automatic reconnects
     * until one of those resets.
     */
    public static final int STATE_SYCN_NULL = 0;
    public static final int STATE_SYCN_LANGUAGE = 1;
    public static final int STATE_SYCN_LANGUAGE_PERSONAL = 2;
    public static final int STATE_SYCN_ALL = 3;
    //是否需要重连
    public static boolean isNeedReconnect = true;
    /**
     * True from each connectGatt call until the next connection state callback, whatever the new
     * state.
     */
    public static boolean mBluetoothConnenting = false;
    /**
     * Only onMtuChanged sets STATE_CONNECTED. The disconnect callback acts only when this is not
     * already STATE_DISCONNECTED, so a drop is not handled twice after the connect timeout or
     * onStart has already reset the state and closed the GATT.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    private boolean mBluetoothState = true;
    private int mSycnDataState = STATE_SYCN_NULL;
    /**
     * While true, the notification receiver drops app and call broadcasts, so their writes cannot
     * interleave with file frames on the same characteristic queue. It becomes true when the
     * device echoes the file length and false when the device echoes the end value.
     */
    private boolean isWritingFotaData = false;
    /**
     * Gate read before every automatic reconnect. clearReconnectTaskAndTimer, the adapter receiver
     * and the connect timeout reset it to false.
     */
    private boolean isReconnecting = false;
    /**
     * Counts autoReconnect attempts since the last explicit connect or successful MTU change.
     * autoReconnect stops retrying when it reaches 60.
     */
    private int mReconnectedTimes = 0;
    /**
     * Device resolved by the last autoConnect; connect resolves into a local variable instead and
     * leaves this field as it was.
     */
    private BluetoothDevice device;
    private Context context;
    /**
     * Byte offsets into BluetoothGattSingleton.notiDataBytes and callDataBytes of the next payload
     * chunk. The write callback advances them after each echoed chunk and resets them to 0 when a
     * transfer starts or ends.
     */
    public int sendNotiPosition=0;
    public int sendCallPosition=0;
    /**
     * Queue of pending GATT operations, created on the first onStartCommand. Its front node is the
     * operation currently in flight. The NeedCheck methods enqueue, and deQueueSuccCharacteristic
     * drops the front after a success and issues the next node.
     */
    private BleQueueLinked mBleQueueLinked;
    /**
     * Database helper created in onCreate. Every stored record goes through it, and a save that
     * throws is printed and skipped, so the callbacks and events for that record still run.
     */
    private DB_Helper dB_Helper;

    /**
     * Date-only pattern used to turn the current time into the Date of a real-time step row.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Pattern of every date string in the model objects. Device timestamps are formatted with it
     * in the default time zone and parsed back with it for the table rows, so both directions stay
     * consistent only while the same pattern and zone are used.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Writes each character of inStr as its 16-bit value, low byte first, into sendByte from
     * offset, and skips characters in the Unicode halfwidth and fullwidth forms block entirely. It
     * stops without error when fewer than two bytes remain. Example: "Ab" at offset 4 fills bytes
     * 4 to 7 with 0x41 0x00 0x62 0x00, and a 10-byte array at offset 4 takes at most three
     * characters, at offsets 4, 6 and 8.
     */
    public static void utf8StringToByte(String inStr, byte[] sendByte, int offset) {
        char[] myBuffer = inStr.toCharArray();
        for (int i = 0; i < inStr.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
            if (ub != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                // An offset at length minus 1 or beyond leaves room for less than one whole
                // character, so the rest of the string is dropped rather than half written.
                if (offset >= sendByte.length - 1)
                    return;
                // The cast keeps the UTF-16 unit unchanged. A character outside the basic plane
                // arrives as two surrogate units and is written as two byte pairs.
                short value = (short) myBuffer[i];
                sendByte[offset++] = (byte) (value & 0xFF);
                sendByte[offset++] = (byte) ((value >> 8) & 0xFF);
            }
        }
    }

    /**
     * Builds a text made of "//u" plus lowercase hex digits for each character. Characters up to
     * 128 get "00" before their hex, so 'A' (hex 41) becomes "//u0041". Larger ones use their hex
     * as is, so a character with value 0x4E2D becomes "//u4e2d". An empty input gives an empty
     * result.
     */
    public String str2Unicode(String strText) throws Exception {
        char c;
        String strRet = "";
        int intAsc;
        String strHex;
        for (int i = 0; i < strText.length(); i++) {
            c = strText.charAt(i);
            intAsc = c;
            strHex = Integer.toHexString(intAsc);
            if (intAsc > 128)
                strRet += "//u" + strHex;
            else
                // 低位在前面补00
                strRet += "//u00" + strHex;
        }
        return strRet;
    }


    /**
     * Binder returned by onBind. getService gives same-process clients the service object itself,
     * so they call its public methods directly rather than through messages.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Values of STATE_SYCN_LANGUAGE or STATE_SYCN_ALL stop autoReconnect until a disconnect or the
     * adapter turning on resets the state to STATE_SYCN_NULL.
     */
    public void setSycnDataStatus(int status) {
        mSycnDataState = status;
    }

    public int getSycnDataStatus() {
        return mSycnDataState;
    }

    /**
     * Tracks the adapter's power state; onStartCommand registers it for ACTION_STATE_CHANGED.
     */
    private final BroadcastReceiver mBTStateChangedreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which falls into the default branch and turns automatic
            // reconnection off.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            Log.d(TAG, "mBTStateChangedreceiver()----state = " + state);
            switch (state) {
                // Adapter off: reconnection is disabled and the status is marked disconnected here
                // directly, without waiting for any GATT callback.
                case BluetoothAdapter.STATE_OFF:
                    isNeedReconnect = false;
                    isReconnecting = false;
                    Log.w(TAG, "----bluetooth----STATE_OFF-------");
                    mConnectionState = STATE_DISCONNECTED;
                    BleDeviceUtil.setDeviceConnectStatus(STATE_DISCONNECTED);
                    break;
                // Adapter on: reconnection is re-armed and the sync state reset, so the
                // mSycnDataState gate in autoReconnect lets the retry through.
                case BluetoothAdapter.STATE_ON:
                    isNeedReconnect = true;
                    mBluetoothState = true;
                    mSycnDataState = STATE_SYCN_NULL;
                    Log.w(TAG, "----bluetooth----STATE_ON-------isNeedReconnect = " + isNeedReconnect
                            + " isReconnecting = " + isReconnecting + " mBluetoothDeviceName = "
                            + mBluetoothDeviceName + " mBluetoothDeviceAddress = " + mBluetoothDeviceAddress);
                    //打开蓝牙就进行重连
                    if (mBluetoothDeviceName != null && mBluetoothDeviceAddress != null
                            && !isReconnecting && isNeedReconnect) {
                        // Reconnects only when a device was connected before in this process and
                        // no reconnect is under way. autoReconnect is posted on the main-looper
                        // handler and runs 200 ms after this broadcast has been handled.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                autoReconnect();
                            }
                        }, 200);
                    }

                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                // Turning off: disconnect() clears isNeedReconnect before asking the stack to drop
                // the link, so the resulting disconnect callback closes the GATT without
                // scheduling a reconnect.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.w(TAG, "----bluetooth----STATE_TURNING_OFF-------");
                    mBluetoothState = false;
                    disconnect();
                    break;
                // Any other state, including the -1 default for a missing extra, disables
                // automatic reconnection.
                default:
                    isNeedReconnect = false;
                    break;
            }
        }
    };

    /**
     * Turns phone-notification and missed-call broadcasts into a header write on the settings
     * characteristic. Only the header is written here; the write callback recognises the device's
     * echo of it and then sends the payload in chunks.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive while disconnected or during a file transfer are dropped, not
            // queued for later.
            Log.d(TAG, "mNotificationReceiver()---- isWritingFotaData = " + isWritingFotaData);
            // 只要是连接上的话。对消息作发送处理
            if (BleDeviceUtil.isDeviceConnected() && !isWritingFotaData) {
                // SMS
                if ("com.peltera.ACTION_APP_NOTIFICATION".equals(action)) {
                    // Marks a message transfer as pending. onCharacteristicWrite routes later
                    // completions on the settings characteristic into the message chunk sender
                    // while this stays true, unless one of the settings flags checked before it is
                    // also set.
                    BluetoothGattSingleton.isMessageNotification = true;
                    String tickerText = intent.getStringExtra("ticker_string");
                    int tickerType = intent.getIntExtra("ticker_type", 0);  // 消息类型定义
                    Log.i(TAG, "BroadcastReceiver()----action = " + action + " tickerText = " + tickerText);
                    // Without the settings service there is nowhere to write, so the else branch
                    // clears the flag and drops the link with reconnect enabled.
                    if (mBluetoothGatt.getService(ConfigTag.SERVICE_UUID_SETTING) != null) {
                        BluetoothGattCharacteristic notiCharacteristic =
                                mBluetoothGatt.getService(ConfigTag.SERVICE_UUID_SETTING).
                                        getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
                        try {
                            Log.i(TAG, "length=" + tickerText.length() + ",getBytes=" + tickerText.getBytes("UnicodeLittleUnmarked").length);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // UnicodeLittleUnmarked is UTF-16 little-endian without a byte-order mark,
                        // so the payload is two bytes per UTF-16 unit: "Hi" gives 4 bytes. The
                        // same bytes become notiDataBytes, which the chunk sender copies from.
                        try {
                            //由于第一个字节是消息类型代表是消息数据，实际的数据从第二个字节开始
                            BluetoothGattSingleton.sendNotiDataLength = tickerText.getBytes("UnicodeLittleUnmarked").length;
                            BluetoothGattSingleton.notiDataBytes = new byte[BluetoothGattSingleton.sendNotiDataLength];

                            BluetoothGattSingleton.notiDataBytes = tickerText.getBytes("UnicodeLittleUnmarked");
                            for (int i = 0; i < BluetoothGattSingleton.notiDataBytes.length; i++) {
                                Log.i("MyTest", "i=" + i + "---" + BluetoothGattSingleton.notiDataBytes[i]);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (notiCharacteristic.getValue() != null && notiCharacteristic.getValue().length > 5)
                            notiCharacteristic.setValue((byte[]) null);

                        // Header layout: byte 0 is 0x0d, byte 1 the ticker type, bytes 2 to 5 the
                        // length as UINT32. The length counts one extra byte for the 0x0d that
                        // each chunk starts with: "Hi" gives 4 payload bytes and a header length
                        // of 5. The write callback recognises the echo by reading UINT32 at offset
                        // 2 and comparing it with sendNotiDataLength.
                        byte[] sendBytes = new byte[6];
                        sendBytes[0] = 0x0d;
                        sendBytes[1] = (byte) tickerType;
                        BluetoothGattSingleton.sendNotiDataLength++;
                        Log.i(TAG,"sendNotiDataLength="+BluetoothGattSingleton.sendNotiDataLength);
                        DesUtils.setValue(BluetoothGattSingleton.sendNotiDataLength, "UINT32", 2, sendBytes);
                        // Flag 1 makes a second header in a row with flag 1 be skipped instead of
                        // sent; the flag variant of writeCharacteristicNeedCheck keeps that state.
                        writeCharacteristicNeedCheck(notiCharacteristic, sendBytes, 1);
                    } else {
                        BluetoothGattSingleton.isMessageNotification = false;
                        Log.d(TAG, "mNotificationReceiver--1111--SERVICE_UUID_MSG_NOTI  is null");
                        disconnectNeedReconnect();
                    }
                }
                // CALL
                else if ("com.peltera.ACTION_CALL_NOTIFICATION".equals(action)) {
                    // Count and caller name from the broadcast. The name is required, because its
                    // length sizes the payload.
                    int missedCallCount = intent.getIntExtra("missed_call_count", 0);
                    String missedCallName = intent.getStringExtra("missed_name");
                    BluetoothGattSingleton.isPhoneNotification = true;
                    if (mBluetoothGatt.getService(ConfigTag.SERVICE_UUID_SETTING) != null) {
                        int offset = 0;
                        BluetoothGattCharacteristic notiCharacteristic =
                                mBluetoothGatt.getService(ConfigTag.SERVICE_UUID_SETTING).
                                        getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);

                        // Payload layout is a 4-byte little-endian count followed by the name as
                        // 16-bit units, plus one byte that stays zero: a three-character name
                        // gives 3*2+4+1 = 11 bytes. With sendMaxByteLen at 20 or below, the whole
                        // name is kept and the write callback splits it into chunks.
                        if (BluetoothGattSingleton.sendMaxByteLen <= 20) {

                            //如果最大长度小于等于20 那么所有的数据都包括会在第一次就发送了
                            BluetoothGattSingleton.sendCallDataLength = missedCallName.length() * 2 + 4 + 1;
                            BluetoothGattSingleton.callDataBytes = new byte[BluetoothGattSingleton.sendCallDataLength];
                            BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount & 0xFF);
                            BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 8 & 0xFF);
                            BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 16 & 0xFF);
                            BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 24 & 0xFF);
                            utf8StringToByte(missedCallName, BluetoothGattSingleton.callDataBytes, offset);
                        } else {
                            // With a larger chunk size the payload is capped at one chunk.
                            // Example: sendMaxByteLen 28 and a 20-character name (45 bytes) give a
                            // 28-byte array holding the first (28-4)/2 = 12 characters, which fill
                            // it exactly.
                            if (BluetoothGattSingleton.sendMaxByteLen < missedCallName.length() * 2 + 4 + 1) {
                                //需要第二次才能完全发送
                                BluetoothGattSingleton.sendCallDataLength = BluetoothGattSingleton.sendMaxByteLen;
                                BluetoothGattSingleton.callDataBytes = new byte[BluetoothGattSingleton.sendCallDataLength];
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount & 0xFF);
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 8 & 0xFF);
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 16 & 0xFF);
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 24 & 0xFF);
                                utf8StringToByte(missedCallName.substring(0, (BluetoothGattSingleton.sendCallDataLength - 4) / 2), BluetoothGattSingleton.callDataBytes, offset);
                            } else {
                                // Name fits in one chunk: same layout as the small-chunk case,
                                // including the trailing zero byte.
                                BluetoothGattSingleton.sendCallDataLength = missedCallName.length() * 2 + 4 + 1;
                                BluetoothGattSingleton.callDataBytes = new byte[BluetoothGattSingleton.sendCallDataLength];
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount & 0xFF);
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 8 & 0xFF);
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 16 & 0xFF);
                                BluetoothGattSingleton.callDataBytes[offset++] = (byte) (missedCallCount >> 24 & 0xFF);
                                utf8StringToByte(missedCallName, BluetoothGattSingleton.callDataBytes, offset);
                            }
                        }
                        if (notiCharacteristic.getValue() != null && notiCharacteristic.getValue().length > 5)
                            notiCharacteristic.setValue((byte[]) null);

                        // Call header: byte 0 is 0x0f, bytes 1 to 4 the payload length plus one
                        // for the leading 0x0f that each chunk carries. The write callback matches
                        // the echo by reading UINT32 at offset 1.
                        byte[] sendBytes = new byte[5];
                        sendBytes[0] = 0x0f;
                        BluetoothGattSingleton.sendCallDataLength++;
                        DesUtils.setValue(BluetoothGattSingleton.sendCallDataLength, "UINT32", 1, sendBytes);
                        // This header and the call chunks after it are written straight to the
                        // GATT object rather than through the queue. Each successful write still
                        // dequeues the queue's front node, like any other write.
                        notiCharacteristic.setValue(sendBytes);

                        mBluetoothGatt.writeCharacteristic(notiCharacteristic);
                    } else {
                        BluetoothGattSingleton.isPhoneNotification = false;
                        Log.d(TAG, "mNotificationReceiver--2222--SERVICE_UUID_MSG_NOTI  is null");
                        disconnectNeedReconnect();
                    }
                }
            }
        }
    };

    /**
     * 状态改变的回调函数
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Connected: only starts service discovery; the device is reported as connected later, in
        // onMtuChanged. Disconnected: clears the connect timeout and, unless the state is already
        // disconnected, reports the drop, closes the GATT and may reconnect.
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            Log.i(TAG, "onConnectionStateChange--------status=" + status + ",newState=" + newState);
            mBluetoothConnenting = false;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mBluetoothGatt != null) {
                    //连接
                    mBluetoothGatt.discoverServices();
                } else {
                    Log.i(TAG, "mBluetoothGatt---onConnectionStateChange-------is_NULL--------");
                }
                Log.i(TAG, "设备已连接");

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                // A drop ends the attempt, so the pending connect timeout must not fire on top of
                // it and start a second teardown.
                if (handler != null) {
                    Log.i(TAG, "STATE_DISCONNECTED=" + (handler != null));
                    handler.removeMessages(MSG_CONNECT_TIMEOUT);
                }
                Log.i(TAG, "mConnectionState=" + mConnectionState);
                // The connect timeout and onStart set STATE_DISCONNECTED and close the GATT
                // themselves, so a late callback after either of them does nothing here.
                if (mConnectionState != STATE_DISCONNECTED) {
                    mConnectionState = STATE_DISCONNECTED;
                    BleDeviceUtil.setDeviceConnectStatus(STATE_DISCONNECTED);
                    broadcastUpdate("com.peltera.ACTION_GATT_DISCONNECTED");
                    // The sync state is reset so that the mSycnDataState gate in autoReconnect
                    // lets the retry below through.
                    mSycnDataState = STATE_SYCN_NULL;
                    // close() nulls mBluetoothGatt, so autoConnect creates a fresh GATT object
                    // instead of reusing the old one.
                    close();
                    Log.i(TAG, "DISCONNECTED------START_autoReconnect--------isReconnecting = " + isReconnecting
                            + " isNeedReconnect = " + isNeedReconnect + " mSycnDataState = " + mSycnDataState);
                    // Reconnects only when the drop was not requested through disconnect(), which
                    // clears isNeedReconnect first.
                    if (!isReconnecting && isNeedReconnect) {
                        autoReconnect();
                    }
                }
            }
        }

        // The MTU result is the last step of a connect. Success marks the device connected,
        // broadcasts that and sets the chunk size; failure drops the link with reconnect enabled.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.w(TAG, "onMtuChanged mtu ---------------------" + mtu + " status = " + status);
            // Cleared on both outcomes: success ends the attempt, and failure hands over to the
            // disconnect callback.
            if (handler != null) {
                Log.i(TAG, "onMtuChanged=" + (handler != null));
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mBluetoothGatt != null) {
                    Log.w(TAG, "onMtuChanged----STATE_CONNECTED----isReconnecting = " + isReconnecting);
                    if (isReconnecting) {
                        clearReconnectTaskAndTimer();
                    }
                    // A full connection resets the retry budget and re-arms reconnection, even
                    // after a run of 60 failed attempts had disabled it.
                    mReconnectedTimes = 0;
                    isNeedReconnect = true;
                    mConnectionState = STATE_CONNECTED;
                    BleDeviceUtil.setDeviceConnectStatus(STATE_CONNECTED);
                    broadcastUpdate("com.peltera.ACTION_GATT_CONNECTED");
                    // Chunk size is the MTU rounded down to a multiple of 4, minus 4: MTU 512
                    // gives 508, 247 gives 240, 185 gives 180. A value of exactly 20 is a fixed
                    // size that this line never overwrites; in that mode onServicesDiscovered
                    // requests 256 instead of 512.
                    if(BluetoothGattSingleton.sendMaxByteLen != 20) {
                        BluetoothGattSingleton.sendMaxByteLen = mtu - (mtu) % 4 - 4;
                    }
                    Log.w(TAG, "onMtuChanged mtu =  " + mtu + " BluetoothGattSingleton.sendMaxByteLen = " + BluetoothGattSingleton.sendMaxByteLen);
                } else {
                    Log.i(TAG, "mBluetoothGatt---onMtuChanged-------is_NULL--------");
                }
            } else {
                Log.w(TAG, "onMtuChanged mtu ----------Operate fail!-----------");
                // A failed MTU exchange counts as a failed connect, and the disconnect callback
                // retries it.
                disconnectNeedReconnect();
            }
        }

        // The MTU is requested only after services are known, with a size chosen by whether
        // sendMaxByteLen is the fixed 20. The loops only log the services and characteristics
        // found.
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            Log.w(TAG, "onServicesDiscovered-----------received status =  " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mBluetoothGatt.getServices() != null) {
                    if (BluetoothGattSingleton.sendMaxByteLen != 20) {
                        mBluetoothGatt.requestMtu(512);
                    } else {
                        mBluetoothGatt.requestMtu(256);
                    }
                    // 服务已经发现 可以做一些操作
                    for (BluetoothGattService service : gatt.getServices()) {
                        String serviceUuid = service.getUuid().toString();
                        Log.i("BluetoothLeService", "serviceUuid=" + serviceUuid);
                        List<BluetoothGattCharacteristic> gattCharacteristics =
                                service.getCharacteristics();
                        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                            String uuid = gattCharacteristic.getUuid().toString();
                            Log.i("BluetoothLeService", "uuid=" + uuid);
                        }
                    }
                } else {
                    Log.i(TAG, "mBluetoothGatt---onServicesDiscovered-------is_NULL--------");
                }
            } else { //status not succeed,disconnect the gatt.
                // Failed discovery ends the attempt: the connect timeout is cleared and the link
                // dropped with reconnect enabled, so the disconnect callback retries.
                Log.w(TAG, "onServicesDiscovered ----------Operate fail!-----------");
                if (handler != null)
                    handler.removeMessages(MSG_CONNECT_TIMEOUT);
                disconnectNeedReconnect();
            }
        }

        // A successful read completes the front queue node and issues the next one before the
        // value is decoded. A failed read dequeues nothing, so that node stays at the front.
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         final int status) {
            Log.i(TAG, "onCharacteristicRead------status=" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                deQueueSuccCharacteristic(characteristic);
                broadcastUpdate(characteristic);
            }
        }

        // Dequeues first, so the next queued operation is issued before the chunk logic below
        // runs. When the queue is empty at that point, the chunk writes below go out at once
        // because the NeedCheck methods find no front node; otherwise they wait behind it.
        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                          final int status) {
            Log.i(TAG, "onCharacteristicWrite------status=" + status + ",uuid" + characteristic.getUuid());
            if (status == BluetoothGatt.GATT_SUCCESS) {
                deQueueSuccCharacteristic(characteristic);
                //如果是软件升级时候写要进行的字段
                if (characteristic.getUuid().equals(ConfigTag.CHTCS_UUID_FOTA_RW)) {

                    // Stays null if the settings service is missing, in which case the link is
                    // dropped with reconnect enabled.
                    BluetoothGattCharacteristic mFotaCharacteristic = null;

                    // Scratch buffer for one full data frame of sendMaxByteLen bytes.
                    byte[] sendbytes = new byte[BluetoothGattSingleton.sendMaxByteLen];

                    if (mBluetoothGatt.getService(ConfigTag.SERVICE_UUID_SETTING) != null) {
                        mFotaCharacteristic = mBluetoothGatt.getService(ConfigTag.SERVICE_UUID_SETTING)
                                .getCharacteristic(ConfigTag.CHTCS_UUID_FOTA_RW);
                    } else {
                        Log.i(TAG, "onCharacteristicWrite----------SERVICE_UUID_FOTA is null");
                        disconnectNeedReconnect();
                    }
                    // sendFileLength -1 marks no transfer in progress; the status handler sets it
                    // after the device reports most failures. The else branch below handles a
                    // completion in that state.
                    if (BluetoothGattSingleton.sendFileLength != -1) {
                        // The 4-byte echo of the last write decides the next step. An echo equal
                        // to 14646 ends the transfer; one equal to the file length makes the
                        // service write 14645; one equal to 14645 starts the data frames. Any
                        // other echo is taken as a data frame that has just been written.
                        if (characteristic.getValue().length == 4 && characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0) == 14646) {
                            BluetoothGattSingleton.sendPosition = 0;
                            isWritingFotaData = false;
                        } else if (characteristic.getValue().length == 4 && characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0) == BluetoothGattSingleton.sendFileLength) {
                            // Sending 14645 also sets isWritingFotaData, which blocks app and call
                            // notification writes until the 14646 echo clears it.
                            byte[] sendBytes = new byte[4];
                            DesUtils.setValue(14645, "UINT32", 0, sendBytes);
                            writeCharacteristicNeedCheck(mFotaCharacteristic, sendBytes);
                            isWritingFotaData = true;
                        } else if (characteristic.getValue().length == 4 && characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0) == 14645) {
                            //写数据帧
                            System.arraycopy(BluetoothGattSingleton.fileContextBytes, BluetoothGattSingleton.sendPosition, sendbytes, 0, BluetoothGattSingleton.sendMaxByteLen);
                            // First data frame is a full sendMaxByteLen chunk copied from
                            // sendPosition.
                            writeCharacteristicNeedCheck(mFotaCharacteristic, sendbytes);
                        } else {

                            // Position advances by the size of the frame actually written.
                            // Example: a 1000-byte file with sendMaxByteLen 240 goes 240, 480,
                            // 720, 960. Since 960+240 exceeds 1000, a 40-byte last frame follows,
                            // and at 1000 the end value 14646 is written.
                            BluetoothGattSingleton.sendPosition += characteristic.getValue().length;
                            Log.i(TAG, "sendPosition = " + BluetoothGattSingleton.sendPosition + " sendFileLength = " + BluetoothGattSingleton.sendFileLength);
                            // Percentage truncated to an int: 960 of 1000 reports 96.
                            float progress = (float) BluetoothGattSingleton.sendPosition / (float) BluetoothGattSingleton.sendFileLength * 100;
                            BluetoothGattSingleton.getBleOptionCallBack().onProgress((int) progress);
                            if (BluetoothGattSingleton.sendPosition >= BluetoothGattSingleton.sendFileLength) {
                                if (mFotaCharacteristic.getValue() != null && mFotaCharacteristic.getValue().length != 4)
                                    mFotaCharacteristic.setValue((byte[]) null);
                                byte[] sendBytes = new byte[4];
                                DesUtils.setValue(14646, "UINT32", 0, sendBytes);
                                writeCharacteristicNeedCheck(mFotaCharacteristic, sendBytes);
                                // Position and file buffer are released as soon as the end value
                                // is written or queued. The device's echo of that value then
                                // clears isWritingFotaData through the first branch.
                                BluetoothGattSingleton.sendPosition = 0;
                                BluetoothGattSingleton.fileContextBytes = null;
                                if (BluetoothGattSingleton.sendPosition < BluetoothGattSingleton.sendFileLength + 1024 * 1024) {
                                    BluetoothGattSingleton.getBleOptionCallBack().onStatusReceived(1);
                                }
                            } else if ((BluetoothGattSingleton.sendPosition + BluetoothGattSingleton.sendMaxByteLen) > BluetoothGattSingleton.sendFileLength) {
                                // Final partial frame: only the remaining bytes are sent, so the
                                // frame is shorter than sendMaxByteLen.
                                Log.i(TAG, "-------fileContextBytes.length = " + BluetoothGattSingleton.sendFileLength + " sendPosition = " + BluetoothGattSingleton.sendPosition);
                                byte[] sendEndBytes = new byte[BluetoothGattSingleton.sendFileLength - BluetoothGattSingleton.sendPosition];
                                System.arraycopy(BluetoothGattSingleton.fileContextBytes, BluetoothGattSingleton.sendPosition, sendEndBytes, 0, BluetoothGattSingleton.sendFileLength - BluetoothGattSingleton.sendPosition);
                                writeCharacteristicNeedCheck(mFotaCharacteristic, sendEndBytes);
                            } else {
                                System.arraycopy(BluetoothGattSingleton.fileContextBytes, BluetoothGattSingleton.sendPosition, sendbytes, 0, BluetoothGattSingleton.sendMaxByteLen);
                                writeCharacteristicNeedCheck(mFotaCharacteristic, sendbytes);
                            }
                        }
                    } else {  //发送开始Fota帧的返回帧

                        // A completion while no transfer is marked moves sendFileLength from -1 to
                        // 0, so later echoes on this characteristic reach the branches above.
                        BluetoothGattSingleton.sendFileLength = 0;
                    }

                }
                //如果是配置设备的一些字段，根据类型拆分包进行发送
                else if (characteristic.getUuid().equals(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W)) {
                    // Settings writes: the pending flags are checked in this fixed order, and only
                    // the first one that is set gets success 1 and is cleared. If two are set, the
                    // second waits for the next completed write on this characteristic. The
                    // message and call flags come last, so a completion while any settings flag is
                    // set goes to that flag, not to the chunk senders.
                    if (BluetoothGattSingleton.isTimeSetting) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveTimeSettingsCall(1);
                        BluetoothGattSingleton.isTimeSetting = false;
                    } else if (BluetoothGattSingleton.isPersonInfo) {
                        BluetoothGattSingleton.getBleOptionCallBack().receivePersonInfoCall(1);
                        BluetoothGattSingleton.isPersonInfo = false;
                    } else if (BluetoothGattSingleton.isUserName) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveUserNameCall(1);
                        BluetoothGattSingleton.isUserName = false;
                    } else if (BluetoothGattSingleton.isUnit) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveUnitCall(1);
                        BluetoothGattSingleton.isUnit = false;
                    } else if (BluetoothGattSingleton.isDateAndTimeFormat) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveDateAndTimeFormatCall(1);
                        BluetoothGattSingleton.isDateAndTimeFormat = false;
                    } else if (BluetoothGattSingleton.isReminderMode) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveReminderModeCall(1);
                        BluetoothGattSingleton.isReminderMode = false;
                    } else if (BluetoothGattSingleton.isGoal) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveGoalCall(1);
                        BluetoothGattSingleton.isGoal = false;
                    } else if (BluetoothGattSingleton.isCity) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveCityCall(1);
                        BluetoothGattSingleton.isCity = false;
                    } else if (BluetoothGattSingleton.isWeather) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveWeatherCall(1);
                        BluetoothGattSingleton.isWeather = false;
                    } else if (BluetoothGattSingleton.isRestModeRequst) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveRestModeRequstCall(1);
                        BluetoothGattSingleton.isRestModeRequst = false;
                    } else if (BluetoothGattSingleton.isSedentaryReminder) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveSedentaryReminderCall(1);
                        BluetoothGattSingleton.isSedentaryReminder = false;
                    } else if (BluetoothGattSingleton.isReminder) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveReminderCall(1);
                        BluetoothGattSingleton.isReminder = false;
                    } else if (BluetoothGattSingleton.isNotifyMode) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveNotifyModeCall(1);
                        BluetoothGattSingleton.isNotifyMode = false;
                    } else if (BluetoothGattSingleton.isTimingHeartRate) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveTimingHeartRateSwitchCall(1);
                        BluetoothGattSingleton.isTimingHeartRate = false;
                    } else if (BluetoothGattSingleton.isReset) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveResetCall(1);
                        BluetoothGattSingleton.isReset = false;
                    }else if (BluetoothGattSingleton.isMessageNotification) {

                        // Message chunks are 0x0d followed by up to 19 payload bytes, 20 bytes in
                        // all, whatever the MTU. Example with 60 payload bytes (length 61): chunks
                        // carry bytes 0-18, 19-37 and 38-56, then a 4-byte chunk carries bytes
                        // 57-59. That chunk's echo moves the position to 76, past 60, which ends
                        // the transfer.
                        byte[] sendbytes = new byte[20];
                        // The characteristic is looked up through BluetoothGattSingleton's GATT
                        // object, not mBluetoothGatt.
                        BluetoothGattCharacteristic notiCharacteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING)
                                .getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
                        if(notiCharacteristic == null){
                            BluetoothGattSingleton.isMessageNotification = false;
                            disconnectNeedReconnect();
                        }else {
                            // A 6-byte echo whose UINT32 at offset 2 equals the expected length is
                            // the header, so sending starts from offset 0.
                            if (characteristic.getValue() != null &&
                                    characteristic.getValue().length == 6 && characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 2) == BluetoothGattSingleton.sendNotiDataLength) {
                                sendNotiPosition = 0;
                                Log.i(TAG, "-------sendNotiPosition = " + sendNotiPosition);
                                // If the whole message fits, the single chunk is length bytes long
                                // and carries length-1 payload bytes: "Hi" (length 5) goes as 0x0d
                                // plus its 4 bytes.
                                if (BluetoothGattSingleton.sendNotiDataLength - sendNotiPosition <= 19) {
                                    byte[] sendEndBytes = new byte[BluetoothGattSingleton.sendNotiDataLength - sendNotiPosition];
                                    sendEndBytes[0] = 0x0d;
                                    System.arraycopy(BluetoothGattSingleton.notiDataBytes, sendNotiPosition, sendEndBytes, 1, BluetoothGattSingleton.sendNotiDataLength - sendNotiPosition - 1);
                                    // Flag 2 is never suppressed by the flag variant, so
                                    // consecutive chunks always go out.
                                    writeCharacteristicNeedCheck(notiCharacteristic, sendEndBytes, 2);
                                    for (int i = 0; i < sendEndBytes.length; i++) {
                                        Log.i("MyTest", "第一次下发i=" + i + "---" + sendEndBytes[i]);
                                    }
                                } else {
                                    sendbytes[0] = 0x0d;
                                    System.arraycopy(BluetoothGattSingleton.notiDataBytes, sendNotiPosition, sendbytes, 1, 19);
                                    writeCharacteristicNeedCheck(notiCharacteristic, sendbytes, 2);

                                    for (int i = 0; i < sendbytes.length; i++) {
                                        Log.i("MyTest", "第一次下发i=" + i + "---" + sendbytes[i]);
                                    }
                                }

                            } else {
                                // Each echo other than the header advances the position by a fixed
                                // 19, whatever the size of the echoed chunk.
                                sendNotiPosition += 19;
                                Log.i(TAG, "sendNotiPosition=" + sendNotiPosition);
                                // Done once the position reaches the payload size, length minus 1.
                                // The flag is cleared so later completions on this characteristic
                                // no longer come here.
                                if (sendNotiPosition >= BluetoothGattSingleton.sendNotiDataLength - 1) {
                                    BluetoothGattSingleton.isMessageNotification = false;
                                    sendNotiPosition = 0;
                                    BluetoothGattSingleton.notiDataBytes = null;
                                    Log.i(TAG, "消息发送完毕-------");
                                } else if (BluetoothGattSingleton.sendNotiDataLength - sendNotiPosition <= 19) {
                                    byte[] sendEndBytes = new byte[BluetoothGattSingleton.sendNotiDataLength - sendNotiPosition];
                                    sendEndBytes[0] = 0x0d;
                                    System.arraycopy(BluetoothGattSingleton.notiDataBytes, sendNotiPosition, sendEndBytes, 1, BluetoothGattSingleton.sendNotiDataLength - sendNotiPosition - 1);
                                    writeCharacteristicNeedCheck(notiCharacteristic, sendEndBytes, 2);
                                    Log.i(TAG, "发送消息不够20个字节-------sendNotiPosition=" + sendNotiPosition + ",---" + (BluetoothGattSingleton.sendNotiDataLength - sendNotiPosition - 1));
                                    for (int i = 0; i < sendEndBytes.length; i++) {
                                        Log.i("MyTest", "发送消息不够20个字节i=" + i + "---" + sendEndBytes[i]);
                                    }
                                } else {
                                    sendbytes[0] = 0x0d;
                                    System.arraycopy(BluetoothGattSingleton.notiDataBytes, sendNotiPosition, sendbytes, 1, 19);
                                    writeCharacteristicNeedCheck(notiCharacteristic, sendbytes, 2);
                                    Log.i(TAG, "发送消息-------");
                                    for (int i = 0; i < sendbytes.length; i++) {
                                        Log.i("MyTest", "发送消息i=" + i + "---" + sendbytes[i]);
                                    }
                                }
                            }
                        }

                    } else if (BluetoothGattSingleton.isPhoneNotification) {
                        // Call chunks use sendMaxByteLen instead of 20: byte 0 is 0x0f, and the
                        // rest carries up to sendMaxByteLen-1 payload bytes.
                        byte[] sendbytes = new byte[BluetoothGattSingleton.sendMaxByteLen];

                        if (BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).
                                getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W) == null) {
                            BluetoothGattSingleton.isPhoneNotification = false;
                            disconnectNeedReconnect();
                        } else {
                            // A 5-byte echo whose UINT32 at offset 1 equals the expected length is
                            // the call header.
                            if (characteristic.getValue().length == 5
                                    && characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1) == BluetoothGattSingleton.sendCallDataLength) {

                                sendCallPosition = 0;
                                // Example: a three-character name gives length 12. With
                                // sendMaxByteLen 240, 0+240 exceeds 12, so one 12-byte chunk goes
                                // out with 0x0f and all 11 payload bytes.
                                if ((sendCallPosition + BluetoothGattSingleton.sendMaxByteLen) > BluetoothGattSingleton.sendCallDataLength) {
                                    //直接发送
                                    Log.d(TAG, "-------sendCallDataLength = " + BluetoothGattSingleton.sendCallDataLength + "  sendMaxByteLen = " + BluetoothGattSingleton.sendMaxByteLen);
                                    byte[] sendEndBytes = new byte[BluetoothGattSingleton.sendCallDataLength - sendCallPosition];
                                    sendEndBytes[0] = 0x0f;
                                    System.arraycopy(BluetoothGattSingleton.callDataBytes, sendCallPosition, sendEndBytes, 1, BluetoothGattSingleton.sendCallDataLength - sendCallPosition - 1);
                                    characteristic.setValue(sendEndBytes);
                                    // Written on the callback's own characteristic object and
                                    // outside the queue, like the header.
                                    mBluetoothGatt.writeCharacteristic(characteristic);
                                } else {
                                    sendbytes[0] = 0x0f;
                                    System.arraycopy(BluetoothGattSingleton.callDataBytes, sendCallPosition, sendbytes, 1, BluetoothGattSingleton.sendMaxByteLen - 1);
                                    characteristic.setValue(sendbytes);
                                    mBluetoothGatt.writeCharacteristic(characteristic);
                                }
                            } else {
                                // Unlike the message path, the position advances by the echoed
                                // size minus the leading 0x0f. For the 12-byte chunk above it
                                // becomes 11, which equals length-1 and ends the transfer.
                                sendCallPosition += characteristic.getValue().length - 1;
                                if (sendCallPosition >= BluetoothGattSingleton.sendCallDataLength - 1) {
                                    //发送完毕
                                    BluetoothGattSingleton.isPhoneNotification = false;
                                    sendCallPosition = 0;
                                    BluetoothGattSingleton.callDataBytes = null;
                                } else if ((sendCallPosition + BluetoothGattSingleton.sendMaxByteLen) > BluetoothGattSingleton.sendCallDataLength) {
                                    //直接发送
                                    Log.d(TAG, "-------sendCallDataLength = " + BluetoothGattSingleton.sendCallDataLength + " sendCallPosition = " + sendCallPosition);
                                    byte[] sendEndBytes = new byte[BluetoothGattSingleton.sendCallDataLength - sendCallPosition];
                                    sendEndBytes[0] = 0x0f;
                                    System.arraycopy(BluetoothGattSingleton.callDataBytes, sendCallPosition, sendEndBytes, 1, BluetoothGattSingleton.sendCallDataLength - sendCallPosition - 1);
                                    characteristic.setValue(sendEndBytes);
                                    mBluetoothGatt.writeCharacteristic(characteristic);
                                } else {
                                    sendbytes[0] = 0x0f;
                                    System.arraycopy(BluetoothGattSingleton.callDataBytes, sendCallPosition, sendbytes, 1, BluetoothGattSingleton.sendMaxByteLen - 1);
                                    characteristic.setValue(sendbytes);
                                    mBluetoothGatt.writeCharacteristic(characteristic);
                                }
                            }
                        }


                    }
                }
            } else {
                //如果是配置设备的一些字段，如果失败发回false
                if (characteristic.getUuid().equals(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W)) {
                    // Failed settings write: the same order and flags as on success, with 0
                    // reported. The message and call flags are not in this chain, so they stay set
                    // after a failed chunk write.
                    if (BluetoothGattSingleton.isTimeSetting) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveTimeSettingsCall(0);
                        BluetoothGattSingleton.isTimeSetting = false;
                    } else if (BluetoothGattSingleton.isPersonInfo) {
                        BluetoothGattSingleton.getBleOptionCallBack().receivePersonInfoCall(0);
                        BluetoothGattSingleton.isPersonInfo = false;
                    } else if (BluetoothGattSingleton.isUserName) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveUserNameCall(0);
                        BluetoothGattSingleton.isUserName = false;
                    } else if (BluetoothGattSingleton.isUnit) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveUnitCall(0);
                        BluetoothGattSingleton.isUnit = false;
                    } else if (BluetoothGattSingleton.isDateAndTimeFormat) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveDateAndTimeFormatCall(0);
                        BluetoothGattSingleton.isDateAndTimeFormat = false;
                    } else if (BluetoothGattSingleton.isReminderMode) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveReminderModeCall(0);
                        BluetoothGattSingleton.isReminderMode = false;
                    } else if (BluetoothGattSingleton.isGoal) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveGoalCall(0);
                        BluetoothGattSingleton.isGoal = false;
                    } else if (BluetoothGattSingleton.isCity) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveCityCall(0);
                        BluetoothGattSingleton.isCity = false;
                    } else if (BluetoothGattSingleton.isWeather) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveWeatherCall(0);
                        BluetoothGattSingleton.isWeather = false;
                    } else if (BluetoothGattSingleton.isRestModeRequst) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveRestModeRequstCall(0);
                        BluetoothGattSingleton.isRestModeRequst = false;
                    } else if (BluetoothGattSingleton.isSedentaryReminder) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveSedentaryReminderCall(0);
                        BluetoothGattSingleton.isSedentaryReminder = false;
                    } else if (BluetoothGattSingleton.isReminder) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveReminderCall(0);
                        BluetoothGattSingleton.isReminder = false;
                    } else if (BluetoothGattSingleton.isNotifyMode) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveNotifyModeCall(0);
                        BluetoothGattSingleton.isNotifyMode = false;
                    } else if (BluetoothGattSingleton.isTimingHeartRate) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveTimingHeartRateSwitchCall(0);
                        BluetoothGattSingleton.isTimingHeartRate = false;
                    } else if (BluetoothGattSingleton.isReset) {
                        BluetoothGattSingleton.getBleOptionCallBack().receiveResetCall(0);
                        BluetoothGattSingleton.isReset = false;
                    }
                }
            }
        }

        // Descriptor writes from the notification setters end here with a log only;
        // deQueueSuccCharacteristic is not called for them.
        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor characteristic,
                                      final int status) {
            Log.i(TAG, "onDescriptorWrite------status=" + status);
        }

        // Notifications go through the same decoder as read results, but they do not touch the
        // operation queue or its timeouts.
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            Log.i(TAG, "onCharacteristicChanged------uuid=" + characteristic.getUuid());
            broadcastUpdate(characteristic);
        }
    };

    /**
     * Broadcasts a bare action with no extras; the connected and disconnected actions are sent
     * this way.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Decodes a characteristic value by its UUID. Multi-byte fields are read with
     * BluetoothGattCharacteristic.getIntValue, which is little-endian. Most history packets are a
     * type byte followed by fixed-size records, and trailing bytes shorter than one record are
     * ignored.
     */
    private void broadcastUpdate(final BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, "broadcastUpdate UUID=" + characteristic.getUuid());
        final byte[] data = characteristic.getValue();
        // Null or empty values are only skipped; nothing is logged or reported for them.
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                // Each byte is logged as two uppercase hex digits and a space.
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            Log.i(TAG, "手环返回的数据:" + stringBuilder.toString());
            // Device id read: stored under DeviceId, then a software version read is chained. Its
            // result is stored under DeviceVersion in the next branch.
            if (ConfigTag.CHTCS_UUID_DRVICE_ID_READ_WRITE.equals(characteristic.getUuid())) {
                //获取手环的DeviceID 并保存
                String deviceid = characteristic.getStringValue(0);
                globalVariablesp.edit().putString("DeviceId", deviceid).commit();
                // Issued straight on the GATT object, outside the queue. Its successful read
                // callback still dequeues the front node.
                requstGetSwVersionAfterConnect();

            } else if (ConfigTag.CHTCS_UUID_SW_VERSION_READ.equals(characteristic.getUuid()))
            {
                //获取手环的软件版本号
                String version = characteristic.getStringValue(0);
                globalVariablesp.edit().putString("DeviceVersion", version).commit();
                // The callback gets 1, not the version text; the version is only stored under
                // DeviceVersion.
                BluetoothGattSingleton.getBleOptionCallBack().receiveDeviceVersionCall(1);
            } else  if (ConfigTag.CHTCS_UUID_BATTERY_READ.equals(characteristic.getUuid()))
            {
                //获取手环的电池电量
                int batteryPercentage = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0);
                // Battery level is read as UINT32 at offset 0 and passed on without a range check.
                BluetoothGattSingleton.getBleOptionCallBack().receiveElectricityCall(batteryPercentage);

                Log.i(TAG, "电量:" + batteryPercentage + "");
            } else if (ConfigTag.CHTCS_UUID_SET_ALL_N.equals(characteristic.getUuid())) {
                // First byte selects the payload: 1 carries a real-time step count as UINT32 at
                // offset 1, and 5 posts a CameraEvent. Types 2 to 4 are accepted and ignored.
                int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                Log.i(TAG, "type:" + type + "");
                if (type == 1) {
                    //返回实时记步数据
                    int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);

                    //将数据保存到数据库
                    try {
                        Steps_Table steps_Table = new Steps_Table();
                        // The text from TimeUtils.getCurrentTime must begin with a yyyy-MM-dd
                        // date. parse stops after that pattern, so any time part is dropped and
                        // the row is keyed to the day.
                        Date date = sDateFormat.parse(TimeUtils
                                .getCurrentTime());
                        steps_Table.setDate(date);
                        steps_Table.setStep(step);
                        steps_Table.setMac(mBluetoothDeviceAddress);
                        dB_Helper.saveStep(steps_Table);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The callback runs even when saving failed.
                    BluetoothGattSingleton.getBleOptionCallBack().receiveRealTimeStepCall(step);
                    Log.i(TAG, "步数:" + step + "");
                }else if(type == 2){

                }else  if(type == 3){

                }else  if(type == 4){

                }else  if(type == 5){
                    try {
                        EventBus.getDefault().post(new CameraEvent());
                    } catch (Exception e) {
                    }

                }
            } else if (ConfigTag.CHTCS_UUID_HISTORY_I.equals(characteristic.getUuid())) {
                // First byte selects the history kind: 0 alarm state, 1 step summary, 2 sport
                // heart rate, 3 sport records, 4 sleep state, 5 timed heart rate. Other values are
                // ignored.
                int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                Log.i(TAG, "type:" + type + "");
                if (type == 0) {
                    //返回闹钟数据
                    int id = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    int status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);

                    // Alarm packet: id at offset 1 and status at offset 2, one byte each. The
                    // status is copied onto the first stored reminder with that id for the current
                    // address; with no such reminder, only the callback runs.
                    AlarmClockModel alarmClockModel = new AlarmClockModel();
                    alarmClockModel.id = id;
                    alarmClockModel.status = status;
                    List<Reminders_Table> list = new ArrayList<Reminders_Table>();
                    list = dB_Helper.getReminders_Id(mBluetoothDeviceAddress, alarmClockModel.id);
                    if (!list.isEmpty()) {
                        list.get(0).setRemind_status(alarmClockModel.status);

                        dB_Helper.saveReminders(list.get(0));
                    }

                    BluetoothGattSingleton.getBleOptionCallBack().receiveAlarmClockCall(alarmClockModel);

                    Log.i(TAG, "闹钟,id=" + id + "," + "status=" + status);
                } else if (type == 1) {
                    //返回计步历史数据
                    int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);
                    // Step summary packet: UINT32 values at offsets 1, 5, 9 and 13 for steps,
                    // timestamp in seconds, walk time and run time, 17 bytes in all.
                    int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 5);
                    int walk_time = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 9);
                    int run_time = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 13);
                    // Seconds are multiplied by 1000L so the product is a long; 1,600,000,000 *
                    // 1000 would overflow an int.
                    Date date = new Date(sec * 1000L);
                    String dateStr = formatter.format(date);

                    //将历史数据保存到数据库中
                    StepHistoryModel stepHistoryModel = new StepHistoryModel();
                    stepHistoryModel.step = step;
                    stepHistoryModel.walk_time = walk_time;
                    stepHistoryModel.run_time = run_time;
                    stepHistoryModel.date = dateStr;

                    try {
                        StepHistory_Table stepHistory_Table = new StepHistory_Table();
                        stepHistory_Table.setMac(mBluetoothDeviceAddress);
                        stepHistory_Table.setDate(formatter.parse(stepHistoryModel.date));
                        stepHistory_Table.setStep(stepHistoryModel.step);
                        // Distance and calories are derived from the step count by DesUtils, not
                        // sent by the device.
                        stepHistory_Table.setDistance(DesUtils.get_sport_km(stepHistoryModel.step));
                        stepHistory_Table.setCalorie(DesUtils.get_sport_calories(stepHistoryModel.step));
                        stepHistory_Table.setWalk_time(stepHistoryModel.walk_time);
                        stepHistory_Table.setRun_time(stepHistoryModel.run_time);
                        dB_Helper.saveStepHistory(stepHistory_Table);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StepEvent stepEvent = new StepEvent();
                    stepEvent.step = step;
                    stepEvent.distance = DesUtils.get_sport_km(stepHistoryModel.step);
                    stepEvent.calorie = DesUtils.get_sport_calories(stepHistoryModel.step);
                    stepEvent.date = stepHistoryModel.date;
                    // Posted on EventBus and passed to the callback whether or not the save
                    // succeeded.
                    EventBus.getDefault().post(stepEvent);
                    BluetoothGattSingleton.getBleOptionCallBack().receiveStepHistoryCall(stepHistoryModel);
                    Log.i(TAG, "计步历史数据,step=" + step + "," + "sec=" + sec + "," + "walk_time=" + walk_time + "," + "run_time=" + run_time + "," + "dateStr=" + dateStr);
                } else if (type == 2) {
                    //返回运动心率历史数据
                    try {
                        // Sport heart-rate history: 5-byte records after the type byte, heart rate
                        // as UINT8, then seconds as UINT32. A 16-byte value gives 15/5 = 3 records
                        // at offsets 1, 6 and 11. These records are only forwarded, not stored.
                        int byteLength = characteristic.getValue().length - 1;
                        Log.i(TAG, "运动心率历史数据,byteLength=" + byteLength);
                        if (byteLength >= 5) {
                            int groupLen = byteLength / 5;
                            HeartRateEvent heartRateEvent = new HeartRateEvent();
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int heartrate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, j);
                                int time = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 1);

                                Date date = new Date(time * 1000L);
                                String dateStr = formatter.format(date);
                                j += 5;

                                SportHeartRateModel sportHeartRateModel = new SportHeartRateModel();
                                sportHeartRateModel.heartrate = heartrate;
                                sportHeartRateModel.date = dateStr;
                                sportHeartRateModel.type = 0;

                                HeartRateModel heartRateModel = new HeartRateModel();
                                heartRateModel.set_Mac(mBluetoothDeviceAddress);
                                heartRateModel.set_Type(sportHeartRateModel.type);
                                heartRateModel.set_HeartValue(sportHeartRateModel.heartrate);
                                heartRateModel.set_UtcDateTime(TimeUtils.getStringToUTC(sportHeartRateModel.date));
                                heartRateEvent.getItems().add(heartRateModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportHeartRateHistoryCall(sportHeartRateModel);
                                Log.i(TAG, "运动心率历史数据,heartrate=" + heartrate + "," + "time=" + time + "," + "dateStr=" + dateStr);
                            }
                            // One HeartRateEvent per packet carries all of its records.
                            EventBus.getDefault().post(heartRateEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 3) {
                    //返回运动记录历史数据
                    try {
                        // Sport record history: 12-byte records of start seconds, end seconds and
                        // steps, all UINT32. They are reported through the callback only, with no
                        // event and no database row.
                        int byteLength = characteristic.getValue().length - 1;
                        Log.i(TAG, "运动记录历史数据,byteLength=" + byteLength);
                        if (byteLength >= 12) {
                            int groupLen = byteLength / 12;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int start_time = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int end_time = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 8);

                                Date start_date = new Date(start_time * 1000L);
                                Date end_date = new Date(end_time * 1000L);
                                String start_dateStr = formatter.format(start_date);
                                String end_dateStr = formatter.format(end_date);

                                j += 12;

                                SportRecordModel sportRecordModel = new SportRecordModel();
                                sportRecordModel.step = step;
                                sportRecordModel.start_date = start_dateStr;
                                sportRecordModel.end_date = end_dateStr;
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportRecordCall(sportRecordModel);
                                Log.i(TAG, "运动记录历史数据,start_time=" + start_time + "," + "end_time=" + end_time
                                        + "," + "step=" + step + ",start_dateStr=" + start_dateStr
                                        + ",end_dateStr=" + end_dateStr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 4) {
                    //睡眠状态
                    int sleep_status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    // Sleep packet: state as UINT8 at offset 1 and seconds as UINT32 at offset 2.
                    int sleep_time = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 2);

                    Date date = new Date(sleep_time * 1000L);
                    String dateStr = formatter.format(date);
                    String dateStr2 = dateStr;
                    // The hour comes from characters 11 and 12 of the yyyy-MM-dd HH:mm:ss text.
                    // For hours 20 to 23 the date becomes TimeUtils.getDateTimePlus(dateStr, 1);
                    // hours 0 to 19 keep the raw date. So a 22:30 entry is passed through that
                    // helper, while a 07:00 or 14:00 entry is not.
                    int hour = Integer.valueOf(dateStr.substring(11, 13));
                    if (hour <= 19 && hour >= 10) {

                    } else if (hour > 19) {
                        dateStr2 = TimeUtils.getDateTimePlus(dateStr, 1);
                    }
                    SleepModel sleepModel = new SleepModel();
                    sleepModel.sleep_status = sleep_status;
                    sleepModel.date = dateStr2;
                    BluetoothGattSingleton.getBleOptionCallBack().receiveSleepCall(sleepModel);
                    Log.i(TAG, "每次睡眠狀態時間,sleep_status=" + sleep_status + "," + "sleep_time=" + sleep_time + "," + "dateStr=" + dateStr);
                } else if (type == 5) {
                    //返回定时心率历史数据
                    try {
                        // Timed heart-rate history: the same 5-byte records as sport heart rate,
                        // but stored as timing rows with the UserId preference (0 when absent) and
                        // marked type 1 in the event.
                        int byteLength = characteristic.getValue().length - 1;
                        Log.i(TAG, "定时心率历史数据,byteLength=" + byteLength);
                        if (byteLength >= 5) {
                            int groupLen = byteLength / 5;
                            int j = 1;
                            HeartRateEvent heartRateEvent = new HeartRateEvent();
                            for (int i = 0; i < groupLen; i++) {
                                int hr = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, j);
                                int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 1);

                                Date date = new Date(sec * 1000L);
                                String dateStr = formatter.format(date);
                                j += 5;
                                TimingHeartRateModel timingHeartRateModel = new TimingHeartRateModel();
                                timingHeartRateModel.heartrate = hr;
                                timingHeartRateModel.date = dateStr;
                                SportHeartRateModel sportHeartRateModel = new SportHeartRateModel();
                                sportHeartRateModel.heartrate = hr;
                                sportHeartRateModel.date = dateStr;
                                sportHeartRateModel.type = 1;
                                //将历史数据保存到数据库中
                                try {
                                    TimingHeartRate_Table timingHeartRate_Table = new TimingHeartRate_Table();
                                    timingHeartRate_Table.setMac(mBluetoothDeviceAddress);
                                    timingHeartRate_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    timingHeartRate_Table.setDate(formatter.parse(timingHeartRateModel.date));
                                    timingHeartRate_Table.setHeartrate(timingHeartRateModel.heartrate);
                                    dB_Helper.saveTimingHeartRate(timingHeartRate_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                HeartRateModel heartRateModel = new HeartRateModel();
                                heartRateModel.set_Mac(mBluetoothDeviceAddress);
                                heartRateModel.set_Type(sportHeartRateModel.type);
                                heartRateModel.set_HeartValue(sportHeartRateModel.heartrate);
                                heartRateModel.set_UtcDateTime(TimeUtils.getStringToUTC(sportHeartRateModel.date));
                                heartRateEvent.getItems().add(heartRateModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveTimingHeartRateCall(timingHeartRateModel);
                                Log.i(TAG, "定时心率历史数据,hr=" + hr + "," + "sec=" + sec + "," + "dateStr=" + dateStr);
                            }
                            EventBus.getDefault().post(heartRateEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (ConfigTag.CHTCS_UUID_SPORT_I.equals(characteristic.getUuid())) {
                // Sport packets: the first byte picks GPS points, heart rate, pace or one of the
                // activity summaries. Each is a run of fixed-size records after that byte, and
                // unknown types are ignored.
                int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (type == 1) {
                    //gps数据
                    try {
                        // GPS record, 16 bytes: speed UINT16, longitude and latitude as 4 bytes
                        // each, height UINT16, then seconds UINT32.
                        byte[] bytes = characteristic.getValue();
                        int byteLength = bytes.length - 1;
                        if (byteLength >= 16) {
                            int groupLen = byteLength / 16;
                            int j = 1;
                            GpsEvent gpsEvent = new GpsEvent();
                            for (int i = 0; i < groupLen; i++) {
                                int speed = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j);

                                byte[] byte_lon = new byte[4];
                                // The coordinate bytes are copied in reverse order before
                                // DesUtils.getFloat reads them from offset 0.
                                byte_lon[3] = bytes[j + 2];
                                byte_lon[2] = bytes[j + 3];
                                byte_lon[1] = bytes[j + 4];
                                byte_lon[0] = bytes[j + 5];

                                byte[] byte_lat = new byte[4];
                                byte_lat[3] = bytes[j + 6];
                                byte_lat[2] = bytes[j + 7];
                                byte_lat[1] = bytes[j + 8];
                                byte_lat[0] = bytes[j + 9];

                                float longitude = DesUtils.getFloat(byte_lon, 0);
                                float latitude = DesUtils.getFloat(byte_lat, 0);
                                int height = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 10);

                                int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 12);

                                Date date = new Date(sec * 1000L);
                                String dateStr = formatter.format(date);
                                Log.i(TAG, "GPS数据---j=" + j + ",speed=" + speed + ",longitude=" + longitude + ","
                                        + "latitude=" + latitude + ",height=" + height + ",sec=" + sec + ",dateStr=" + dateStr);
                                j += 16;
                                GPSDataModel gPSDataModel = new GPSDataModel();
                                gPSDataModel.speed = speed;
                                gPSDataModel.height = height;
                                gPSDataModel.latitude = latitude;
                                gPSDataModel.longitude = longitude;
                                gPSDataModel.date = dateStr;

                                //将历史数据保存到数据库中
                                try {
                                    GpsData_Table gpsData_Table = new GpsData_Table();
                                    gpsData_Table.setMac(mBluetoothDeviceAddress);
                                    gpsData_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    gpsData_Table.setDate(formatter.parse(gPSDataModel.date));
                                    gpsData_Table.setHeight(gPSDataModel.height);
                                    // Coordinates are stored as the decimal text of the float,
                                    // both in the row and in the event model.
                                    gpsData_Table.setLatitude(gPSDataModel.latitude + "");
                                    gpsData_Table.setLongitude(gPSDataModel.longitude + "");
                                    gpsData_Table.setSpeed(gPSDataModel.speed);
                                    dB_Helper.saveGpsData(gpsData_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                GpsModel gpsModel = new GpsModel();
                                gpsModel.set_Mac(mBluetoothDeviceAddress);
                                gpsModel.set_UtcDateTime(TimeUtils.getStringToUTC(gPSDataModel.date));
                                gpsModel.set_Height(gPSDataModel.height);
                                gpsModel.set_Latitude(gPSDataModel.latitude + "");
                                gpsModel.set_Longitude(gPSDataModel.longitude + "");
                                gpsModel.set_Speed(gPSDataModel.speed);
                                gpsEvent.getItems().add(gpsModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveGPSDataCall(gPSDataModel);
                            }
                            EventBus.getDefault().post(gpsEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    //心率
                    try {
                        // Live sport heart rate: the same 5-byte layout as the history kind, but
                        // each record is also saved as a sport heart-rate row.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 5) {
                            int groupLen = byteLength / 5;
                            int j = 1;
                            Log.i(TAG, "心率---groupLen=" + groupLen);
                            HeartRateEvent heartRateEvent = new HeartRateEvent();
                            for (int i = 0; i < groupLen; i++) {
                                int heartrate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, j);
                                int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 1);

                                Date date = new Date(sec * 1000L);
                                String dateStr = formatter.format(date);
                                Log.i(TAG, "心率---j=" + j + ",heartrate=" + heartrate + ",sec=" + sec + ",dateStr=" + dateStr);
                                j += 5;

                                //将历史数据保存到数据库中
                                SportHeartRateModel sportHeartRateModel = new SportHeartRateModel();
                                sportHeartRateModel.heartrate = heartrate;
                                sportHeartRateModel.date = dateStr;
                                sportHeartRateModel.type = 0;
                                try {
                                    SportHeartRate_Table sportHeartRate_Table = new SportHeartRate_Table();
                                    sportHeartRate_Table.setMac(mBluetoothDeviceAddress);
                                    sportHeartRate_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    sportHeartRate_Table.setDate(formatter.parse(sportHeartRateModel.date));
                                    sportHeartRate_Table.setHeartrate(sportHeartRateModel.heartrate);
                                    dB_Helper.saveSportHeartRate(sportHeartRate_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                HeartRateModel heartRateModel = new HeartRateModel();
                                heartRateModel.set_Mac(mBluetoothDeviceAddress);
                                heartRateModel.set_Type(sportHeartRateModel.type);
                                heartRateModel.set_HeartValue(sportHeartRateModel.heartrate);
                                heartRateModel.set_UtcDateTime(TimeUtils.getStringToUTC(sportHeartRateModel.date));
                                heartRateEvent.getItems().add(heartRateModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportHeartRateCall(sportHeartRateModel);
                            }
                            EventBus.getDefault().post(heartRateEvent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 3) {
                    //配速
                    try {
                        // Pace records, 8 bytes: pace and seconds, both UINT32. Each is saved and
                        // passed to the callback, with no event posted.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 8) {
                            int groupLen = byteLength / 8;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int pace = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int sec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                Date date = new Date(sec * 1000L);
                                String dateStr = formatter.format(date);
                                Log.i(TAG, "配速---j=" + j + ",pace=" + pace + ",sec=" + sec + ",dateStr=" + dateStr);
                                j += 8;

                                //将历史数据保存到数据库中
                                PaceModel paceModel = new PaceModel();
                                paceModel.pace = pace;
                                paceModel.date = dateStr;
                                try {
                                    Pace_Table pace_Table = new Pace_Table();
                                    pace_Table.setMac(mBluetoothDeviceAddress);
                                    pace_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    pace_Table.setDate(formatter.parse(paceModel.date));
                                    pace_Table.setPace(paceModel.pace);
                                    dB_Helper.savePace(pace_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                BluetoothGattSingleton.getBleOptionCallBack().receivePaceCall(paceModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 4) {
                    //健走
                    try {
                        // Walking summary, 18 bytes: start and end seconds, then steps and
                        // distance as UINT32, and calories as UINT16 at offset 16. It is stored as
                        // sporttype 1.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 18) {
                            int groupLen = byteLength / 18;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int startSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int endSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                Date start_date = new Date(startSec * 1000L);
                                Date end_date = new Date(endSec * 1000L);
                                String start_dateStr = formatter.format(start_date);
                                String end_dateStr = formatter.format(end_date);

                                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 8);
                                int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 12);
                                int calories = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 16);
                                Log.i(TAG, "健走---j=" + j + ",startSec=" + startSec + ",endSec=" + endSec + ",start_dateStr=" + start_dateStr
                                        + ",end_dateStr=" + end_dateStr + ",step=" + step + ",distance=" + distance + ",calories=" + calories);
                                j += 18;

                                SportDetailsModel sportDetailsModel = new SportDetailsModel();
                                sportDetailsModel.sporttype = 1;
                                sportDetailsModel.step = step;
                                sportDetailsModel.distance = distance;
                                sportDetailsModel.calories = calories;
                                sportDetailsModel.start_date = start_dateStr;
                                sportDetailsModel.end_date = end_dateStr;
                                //将运动数据保存到数据库中
                                try {
                                    ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                                    activityDetails_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    activityDetails_Table.setMac(mBluetoothDeviceAddress);
                                    Date sDate = formatter.parse(sportDetailsModel.start_date);
                                    Date eDate = formatter.parse(sportDetailsModel.end_date);
                                    activityDetails_Table.setStart_DateTime(sDate);
                                    // Whole seconds are recovered by parsing the formatted text
                                    // back. Formatting and parsing use the same pattern and zone,
                                    // so a device value of 1000 seconds comes back as 1000.
                                    activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                                    activityDetails_Table.setEnd_DateTime(eDate);
                                    activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                                    activityDetails_Table.setStep(sportDetailsModel.step);
                                    activityDetails_Table.setCalories(sportDetailsModel.calories);
                                    activityDetails_Table.setDistance(sportDetailsModel.distance);
                                    // frequency, height, len and swingarm are not filled for this
                                    // kind, so the row gets whatever the freshly built model
                                    // holds.
                                    activityDetails_Table.setFrequency(sportDetailsModel.frequency);
                                    activityDetails_Table.setHeight(sportDetailsModel.height);
                                    activityDetails_Table.setLen(sportDetailsModel.len);
                                    activityDetails_Table.setSporttype(sportDetailsModel.sporttype);
                                    activityDetails_Table.setSwingarm(sportDetailsModel.swingarm);
                                    dB_Helper.saveActivityDetails(activityDetails_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The model itself is posted on EventBus, unlike the heart-rate
                                // and GPS kinds, which post a wrapper event with a list.
                                EventBus.getDefault().post(sportDetailsModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportDetailsCall(sportDetailsModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 5) {
                    //室内跑步
                    try {
                        // Indoor run: same 18-byte layout and handling as walking, stored as
                        // sporttype 2.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 18) {
                            int groupLen = byteLength / 18;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int startSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int endSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                Date start_date = new Date(startSec * 1000L);
                                Date end_date = new Date(endSec * 1000L);
                                String start_dateStr = formatter.format(start_date);
                                String end_dateStr = formatter.format(end_date);

                                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 8);
                                int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 12);
                                int calories = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 16);
                                Log.i(TAG, "室内跑步---j=" + j + ",startSec=" + startSec + ",endSec=" + endSec + ",start_dateStr=" + start_dateStr
                                        + ",end_dateStr=" + end_dateStr + ",step=" + step + ",distance=" + distance + ",calories=" + calories);
                                j += 18;

                                SportDetailsModel sportDetailsModel = new SportDetailsModel();
                                sportDetailsModel.sporttype = 2;
                                sportDetailsModel.step = step;
                                sportDetailsModel.distance = distance;
                                sportDetailsModel.calories = calories;
                                sportDetailsModel.start_date = start_dateStr;
                                sportDetailsModel.end_date = end_dateStr;
                                //将运动数据保存到数据库中
                                try {
                                    ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                                    activityDetails_Table.setMac(mBluetoothDeviceAddress);
                                    activityDetails_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    Date sDate = formatter.parse(sportDetailsModel.start_date);
                                    Date eDate = formatter.parse(sportDetailsModel.end_date);
                                    activityDetails_Table.setStart_DateTime(sDate);
                                    activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                                    activityDetails_Table.setEnd_DateTime(eDate);
                                    activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                                    activityDetails_Table.setStep(sportDetailsModel.step);
                                    activityDetails_Table.setCalories(sportDetailsModel.calories);
                                    activityDetails_Table.setDistance(sportDetailsModel.distance);
                                    activityDetails_Table.setFrequency(sportDetailsModel.frequency);
                                    activityDetails_Table.setHeight(sportDetailsModel.height);
                                    activityDetails_Table.setLen(sportDetailsModel.len);
                                    activityDetails_Table.setSporttype(sportDetailsModel.sporttype);
                                    activityDetails_Table.setSwingarm(sportDetailsModel.swingarm);
                                    dB_Helper.saveActivityDetails(activityDetails_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(sportDetailsModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportDetailsCall(sportDetailsModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 6) {
                    //户外跑步
                    try {
                        // Outdoor run: same 18-byte layout and handling as walking, stored as
                        // sporttype 3.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 18) {
                            int groupLen = byteLength / 18;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int startSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int endSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                Date start_date = new Date(startSec * 1000L);
                                Date end_date = new Date(endSec * 1000L);
                                String start_dateStr = formatter.format(start_date);
                                String end_dateStr = formatter.format(end_date);

                                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 8);
                                int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 12);
                                int calories = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 16);
                                Log.i(TAG, "室外跑步---j=" + j + ",startSec=" + startSec + ",endSec=" + endSec + ",start_dateStr=" + start_dateStr
                                        + ",end_dateStr=" + end_dateStr + ",step=" + step + ",distance=" + distance + ",calories=" + calories);
                                j += 18;

                                SportDetailsModel sportDetailsModel = new SportDetailsModel();
                                sportDetailsModel.sporttype = 3;
                                sportDetailsModel.step = step;
                                sportDetailsModel.distance = distance;
                                sportDetailsModel.calories = calories;
                                sportDetailsModel.start_date = start_dateStr;
                                sportDetailsModel.end_date = end_dateStr;
                                //将运动数据保存到数据库中
                                try {
                                    ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                                    activityDetails_Table.setMac(mBluetoothDeviceAddress);
                                    activityDetails_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    Date sDate = formatter.parse(sportDetailsModel.start_date);
                                    Date eDate = formatter.parse(sportDetailsModel.end_date);
                                    activityDetails_Table.setStart_DateTime(sDate);
                                    activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                                    activityDetails_Table.setEnd_DateTime(eDate);
                                    activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                                    activityDetails_Table.setStep(sportDetailsModel.step);
                                    activityDetails_Table.setCalories(sportDetailsModel.calories);
                                    activityDetails_Table.setDistance(sportDetailsModel.distance);
                                    activityDetails_Table.setFrequency(sportDetailsModel.frequency);
                                    activityDetails_Table.setHeight(sportDetailsModel.height);
                                    activityDetails_Table.setLen(sportDetailsModel.len);
                                    activityDetails_Table.setSporttype(sportDetailsModel.sporttype);
                                    activityDetails_Table.setSwingarm(sportDetailsModel.swingarm);
                                    dB_Helper.saveActivityDetails(activityDetails_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(sportDetailsModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportDetailsCall(sportDetailsModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 7) {
                    //游泳
                    try {
                        // Swim record, 14 bytes: start and end seconds as UINT32, SwingArm UINT16
                        // at 8, lapRecording UINT8 at 10, calories UINT16 at 11, len UINT8 at 13.
                        // lapRecording is stored as frequency, and no steps or distance are set;
                        // sporttype 4.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 14) {
                            int groupLen = byteLength / 14;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int startSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int endSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                Date start_date = new Date(startSec * 1000L);
                                Date end_date = new Date(endSec * 1000L);
                                String start_dateStr = formatter.format(start_date);
                                String end_dateStr = formatter.format(end_date);

                                int SwingArm = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 8);
                                int lapRecording = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, j + 10);
                                int kcal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 11);
                                int len = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, j + 13);
                                Log.i(TAG, "游泳---j=" + j + ",startSec=" + startSec + ",endSec=" + endSec + ",start_dateStr=" + start_dateStr
                                        + ",end_dateStr=" + end_dateStr + ",SwingArm=" + SwingArm + ",lapRecording=" + lapRecording + ",kcal=" + kcal + ",len=" + len);
                                j += 14;

                                SportDetailsModel sportDetailsModel = new SportDetailsModel();
                                sportDetailsModel.sporttype = 4;
                                sportDetailsModel.calories = kcal;
                                sportDetailsModel.swingarm = SwingArm;
                                sportDetailsModel.len = len;
                                sportDetailsModel.frequency = lapRecording;
                                sportDetailsModel.start_date = start_dateStr;
                                sportDetailsModel.end_date = end_dateStr;
                                //将运动数据保存到数据库中
                                try {
                                    ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                                    activityDetails_Table.setMac(mBluetoothDeviceAddress);
                                    activityDetails_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    Date sDate = formatter.parse(sportDetailsModel.start_date);
                                    Date eDate = formatter.parse(sportDetailsModel.end_date);
                                    activityDetails_Table.setStart_DateTime(sDate);
                                    activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                                    activityDetails_Table.setEnd_DateTime(eDate);
                                    activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                                    activityDetails_Table.setStep(sportDetailsModel.step);
                                    activityDetails_Table.setCalories(sportDetailsModel.calories);
                                    activityDetails_Table.setDistance(sportDetailsModel.distance);
                                    activityDetails_Table.setFrequency(sportDetailsModel.frequency);
                                    activityDetails_Table.setHeight(sportDetailsModel.height);
                                    activityDetails_Table.setLen(sportDetailsModel.len);
                                    activityDetails_Table.setSporttype(sportDetailsModel.sporttype);
                                    activityDetails_Table.setSwingarm(sportDetailsModel.swingarm);
                                    dB_Helper.saveActivityDetails(activityDetails_Table);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(sportDetailsModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportDetailsCall(sportDetailsModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 8) {
                    //骑行
                    try {
                        // Cycling record, 14 bytes: start and end seconds, distance UINT32 at 8,
                        // calories UINT16 at 12. It is stored as sporttype 5 with no steps.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 14) {
                            int groupLen = byteLength / 14;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int startSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int endSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                Date start_date = new Date(startSec * 1000L);
                                Date end_date = new Date(endSec * 1000L);
                                String start_dateStr = formatter.format(start_date);
                                String end_dateStr = formatter.format(end_date);

                                int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 8);
                                int kcal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 12);
                                Log.i(TAG, "骑行---j=" + j + ",startSec=" + startSec + ",endSec=" + endSec + ",start_dateStr=" + start_dateStr
                                        + ",end_dateStr=" + end_dateStr + ",distance=" + distance + ",kcal=" + kcal);
                                j += 14;
                                SportDetailsModel sportDetailsModel = new SportDetailsModel();
                                sportDetailsModel.sporttype = 5;
                                sportDetailsModel.distance = distance;
                                sportDetailsModel.calories = kcal;
                                sportDetailsModel.start_date = start_dateStr;
                                sportDetailsModel.end_date = end_dateStr;
                                //将运动数据保存到数据库中
                                try {
                                    ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                                    activityDetails_Table.setMac(mBluetoothDeviceAddress);
                                    activityDetails_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    Date sDate = formatter.parse(sportDetailsModel.start_date);
                                    Date eDate = formatter.parse(sportDetailsModel.end_date);
                                    activityDetails_Table.setStart_DateTime(sDate);
                                    activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                                    activityDetails_Table.setEnd_DateTime(eDate);
                                    activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                                    activityDetails_Table.setStep(sportDetailsModel.step);
                                    activityDetails_Table.setCalories(sportDetailsModel.calories);
                                    activityDetails_Table.setDistance(sportDetailsModel.distance);
                                    activityDetails_Table.setFrequency(sportDetailsModel.frequency);
                                    activityDetails_Table.setHeight(sportDetailsModel.height);
                                    activityDetails_Table.setLen(sportDetailsModel.len);
                                    activityDetails_Table.setSporttype(sportDetailsModel.sporttype);
                                    activityDetails_Table.setSwingarm(sportDetailsModel.swingarm);
                                    dB_Helper.saveActivityDetails(activityDetails_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(sportDetailsModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportDetailsCall(sportDetailsModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 9) {
                    //登山
                    try {
                        // Climbing record, 18 bytes: start and end seconds and steps as UINT32,
                        // then distance, calories and height as UINT16 at 12, 14 and 16. It is
                        // stored as sporttype 6.
                        int byteLength = characteristic.getValue().length - 1;
                        if (byteLength >= 18) {
                            int groupLen = byteLength / 18;
                            int j = 1;
                            for (int i = 0; i < groupLen; i++) {
                                int startSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j);
                                int endSec = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 4);
                                Date start_date = new Date(startSec * 1000L);
                                Date end_date = new Date(endSec * 1000L);
                                String start_dateStr = formatter.format(start_date);
                                String end_dateStr = formatter.format(end_date);

                                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, j + 8);
                                int distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 12);
                                int calories = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 14);
                                int height = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, j + 16);
                                Log.i(TAG, "登山---j=" + j + "startSec=" + startSec + ",endSec=" + endSec + ",start_dateStr=" + start_dateStr
                                        + ",end_dateStr=" + end_dateStr + ",step=" + step + ",distance=" + distance + ",calories=" + calories + ",height=" + height);
                                j += 18;
                                SportDetailsModel sportDetailsModel = new SportDetailsModel();
                                sportDetailsModel.sporttype = 6;
                                sportDetailsModel.step = step;
                                sportDetailsModel.distance = distance;
                                sportDetailsModel.calories = calories;
                                sportDetailsModel.height = height;
                                sportDetailsModel.start_date = start_dateStr;
                                sportDetailsModel.end_date = end_dateStr;
                                //将运动数据保存到数据库中
                                try {
                                    ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                                    activityDetails_Table.setMac(mBluetoothDeviceAddress);
                                    activityDetails_Table.setUserid(globalVariablesp.getInt("UserId", 0));
                                    Date sDate = formatter.parse(sportDetailsModel.start_date);
                                    Date eDate = formatter.parse(sportDetailsModel.end_date);
                                    activityDetails_Table.setStart_DateTime(sDate);
                                    activityDetails_Table.setStart_time((int) (sDate.getTime() / 1000));
                                    activityDetails_Table.setEnd_DateTime(eDate);
                                    activityDetails_Table.setEnd_time((int) (eDate.getTime() / 1000));
                                    activityDetails_Table.setStep(sportDetailsModel.step);
                                    activityDetails_Table.setCalories(sportDetailsModel.calories);
                                    activityDetails_Table.setDistance(sportDetailsModel.distance);
                                    activityDetails_Table.setFrequency(sportDetailsModel.frequency);
                                    activityDetails_Table.setHeight(sportDetailsModel.height);
                                    activityDetails_Table.setLen(sportDetailsModel.len);
                                    activityDetails_Table.setSporttype(sportDetailsModel.sporttype);
                                    activityDetails_Table.setSwingarm(sportDetailsModel.swingarm);
                                    dB_Helper.saveActivityDetails(activityDetails_Table);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(sportDetailsModel);
                                BluetoothGattSingleton.getBleOptionCallBack().receiveSportDetailsCall(sportDetailsModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (ConfigTag.CHTCS_Multi_Media_I.equals(characteristic.getUuid())) {
                // First byte selects: 0 file-transfer status, 1 media key, 2 ringer action, 3
                // camera event.
                int id = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                Log.d(TAG, "-------------------------------------------------------id = " + id);
                switch (id) {
                    case 0:
                        // The status is read as UINT32 into an int, so four 0xFF bytes come back
                        // as -1; the negative cases are matched that way.
                        int notifyStatus = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);

                        Log.d(TAG, "onCharacteristicChanged-------notifyStatus = " + notifyStatus);

                        // The listed negative values, 1 and 254 abort the transfer: the position
                        // is reset and sendFileLength set to -1, so the write callback stops
                        // sending frames. Status 0 only resets the position and keeps the length.
                        // Each case reports its own code to onStatusReceived, and unlisted values
                        // are ignored.
                        switch (notifyStatus) {
                            case -7:
                            case -6:
                            case -5:
                            case -4:
                            case -3:
                            case -2:
                            case -1:
                            case 1:
                            case 254:
                                BluetoothGattSingleton.sendPosition = 0;
                                BluetoothGattSingleton.sendFileLength = -1;
                                BluetoothGattSingleton.getBleOptionCallBack().onStatusReceived(-6);
                                break;
                            case 0:
                                BluetoothGattSingleton.sendPosition = 0;
                                BluetoothGattSingleton.getBleOptionCallBack().onStatusReceived(3);
                                break;
                            case 2:
                                BluetoothGattSingleton.sendPosition = 0;
                                BluetoothGattSingleton.sendFileLength = -1;
                                BluetoothGattSingleton.getBleOptionCallBack().onStatusReceived(-9);
                                break;
                            case 3:
                                BluetoothGattSingleton.sendPosition = 0;
                                BluetoothGattSingleton.sendFileLength = -1;
                                BluetoothGattSingleton.getBleOptionCallBack().onStatusReceived(-7);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        int cmd = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                        Log.d(TAG, "-------------------------------------------------------cmd = " + cmd);
                        // Commands 1 to 3 map to media play/pause, previous and next; other values
                        // are ignored.
                        if (cmd == 1) { //播放
                            mediaAction(1);
                        } else if (cmd == 2) { //上一首
                            mediaAction(2);
                        } else if (cmd == 3) { //下一首
                            mediaAction(3);
                        }
                        break;
                    case 2:
                        int state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                        // State 0 switches the phone ringer to silent; state 1 posts a PhoneEvent
                        // for a subscriber to handle.
                        if (state == 0) {
                            AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        } else if (state == 1) {
                            EventBus.getDefault().post(new PhoneEvent());
                        }
                        break;
                    case 3:
                        try {
                            EventBus.getDefault().post(new CameraEvent());
                        } catch (Exception e) {
                        }
                        break;
                }
            } else if (ConfigTag.CHARA_STEP_UUID_2529.equals(characteristic.getUuid())) {
                // Step packet: steps, seconds and a third value as UINT32 at offsets 0, 4 and 8.
                // Only the steps reach the callback, and nothing is stored.
                int step = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0);
                int dates = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 4);
                int time = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 8);

                Date date = new Date(dates * 1000L);
                String dateStr = formatter.format(date);

                BluetoothGattSingleton.getBleOptionCallBack().receiveRealTimeStepCall(step);
                Log.i(TAG, "步数:" + step + ",date=" + dates + ",转换后时间=" + date + "," + dateStr + ",time=" + time);
            }
        }
    }

    /**
     * Registers this instance with BluetoothGattSingleton before any callback can reach it. The
     * result of initialize() is not checked, so a missing adapter shows up later as connect and
     * autoConnect returning false.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        sInstance = this;
        BluetoothGattSingleton.setBluetoothLeService(sInstance);
        initialize();
        dB_Helper = new DB_Helper(context);
    }

    /**
     * Reached through Service.onStartCommand's default implementation, which this class's
     * onStartCommand calls last. The receivers, queue and preferences therefore already exist
     * here.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        String currentType = "";
        try {
            // A null intent or missing extras throw here; the exception is printed and no connect
            // is attempted.
            currentType = intent.getExtras().getString(CurrentType, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "currentType=" + currentType);
        // Connect request: if already connected, the current link is closed and autoReconnect
        // retries the stored device; otherwise connect runs with the name and address from the
        // extras.
        if (Connect.equals(currentType)) {
            //连接上之后重连了
            if (mConnectionState == STATE_CONNECTED) {

                if (mConnectionState != STATE_DISCONNECTED) {
                    mConnectionState = STATE_DISCONNECTED;
                    BleDeviceUtil.setDeviceConnectStatus(STATE_DISCONNECTED);
                    mSycnDataState = STATE_SYCN_NULL;
                    close();
                    Log.w(TAG, "onStart---- =重连");
                    if (!isReconnecting && isNeedReconnect) {
                        autoReconnect();
                    }
                }

            } else {
                connect(intent.getExtras().getString(DeviceName, ""), intent.getExtras().getString(DeviceAddress, ""));
            }
            try {
                // Stored after the connect attempt, so the next automatic reconnect uses the
                // address from this intent.
                mBluetoothDeviceAddress = intent.getExtras().getString(DeviceAddress, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only on the first start: a later start (a connect request) keeps the receivers and the queue.
        if (mBleQueueLinked == null) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBTStateChangedreceiver, filter);
            // register notification receiver
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.peltera.ACTION_APP_NOTIFICATION");
            intentFilter.addAction("com.peltera.ACTION_CALL_NOTIFICATION");
            registerReceiver(mNotificationReceiver, intentFilter);

            mBleQueueLinked = new BleQueueLinked();
        }

        // Loaded on every start; broadcastUpdate needs it before decoding any value.
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        // The default implementation calls onStart with the same intent and start id.
        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public boolean onUnbind(final Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.  In this particular example, close() is
        // invoked when the UI is disconnected from the Service.
        close();
        // Unbinding leaves mConnectionState and isNeedReconnect untouched; only the GATT object is
        // released.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i("TAG", "BluetoothLeService------onDestroy-------");
        // Marks the device disconnected and releases the GATT before unregistering. Any exception
        // along the way is logged, and super.onDestroy still runs.
        try {
            if (handler != null)
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
            mConnectionState = STATE_DISCONNECTED;
            BleDeviceUtil.setDeviceConnectStatus(STATE_DISCONNECTED);
            close();
            unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {
            Log.i("TAG", e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            // The manager is looked up once and kept; the adapter is fetched again on every call.
            // False means connect and autoConnect will refuse to run.
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.i(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.i(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public synchronized boolean connect(final String name, final String address) {
        Log.w(TAG, "connect address = " + address);
        // While a connection attempt is pending, nothing new is started and false is returned.
        if (mConnectionState == STATE_CONNECTING)
            Log.w(TAG, "connect()-----------------device_is_connecting----------");
        else if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        } else {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                return false;
            }
            // The autoConnect parameter of connectGatt is false so the device is connected directly.
            isNeedReconnect = true;
            // An explicit connect resets the retry budget; autoConnect keeps counting.
            mReconnectedTimes = 0;
            Log.d(TAG, "Trying to create a new connection.");
            mBluetoothDeviceAddress = address;
            mBluetoothDeviceName = name;
            mConnectionState = STATE_CONNECTING;
            BleDeviceUtil.setDeviceConnectStatus(STATE_CONNECTING);
            // The GATT object is shared with BluetoothGattSingleton, so the write callback and the
            // version read can use it.
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            BluetoothGattSingleton.setGatt(mBluetoothGatt);
            Log.i(TAG, "------Connecting------ from GATT server.------------mBluetoothGatt_is_null =   " + (mBluetoothGatt == null));
            if (handler != null) {
                Log.i(TAG, "connect=" + (handler != null));
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
                // Starts the 50-second connect timeout, replacing any earlier one so only one is
                // ever pending.
                Message msg = handler.obtainMessage(MSG_CONNECT_TIMEOUT);
                handler.sendMessageDelayed(msg, DEFAULT_CONN_TIME);
            }
            mBluetoothConnenting = true;
            return true;
        }
        return false;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public synchronized boolean autoConnect(final String name, final String address) {
        // Same steps as connect, used by autoReconnect. It keeps mReconnectedTimes, stores the
        // device in a field, and catches exceptions from resolving the address.
        Log.w(TAG, "autoConnect()----------------address = " + address);
        if (mConnectionState == STATE_CONNECTING)
            Log.w(TAG, "autoConnect()-----------------device_is_connecting----------");
        else if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "autoConnect BluetoothAdapter not initialized or unspecified address.");
            return false;
        } else {
            try {
                device = mBluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    Log.w(TAG, "autoConnect Device not found.  Unable to connect.");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The autoConnect parameter of connectGatt is false so the device is connected directly.
            isNeedReconnect = true;
            Log.d(TAG, "autoConnect Trying to create a new connection.");
            mBluetoothDeviceAddress = address;
            mBluetoothDeviceName = name;
            mConnectionState = STATE_CONNECTING;
            BleDeviceUtil.setDeviceConnectStatus(STATE_CONNECTING);
            mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            BluetoothGattSingleton.setGatt(mBluetoothGatt);
            Log.i(TAG, "autoConnect------Connecting------ from GATT server.-----mBluetoothGatt_is_null =   " + (mBluetoothGatt == null));
            if (handler != null) {
                Log.i(TAG, "autoConnect=" + (handler != null));
                handler.removeMessages(MSG_CONNECT_TIMEOUT);
                Message msg = handler.obtainMessage(MSG_CONNECT_TIMEOUT);
                handler.sendMessageDelayed(msg, DEFAULT_CONN_TIME);
            }
            mBluetoothConnenting = true;
            return true;
        }
        return false;
    }


    /**
     * Runs one reconnect attempt unless the sync state is STATE_SYCN_LANGUAGE or STATE_SYCN_ALL.
     * Each call counts an attempt, and the 60th still connects. After it, the count resets and
     * isNeedReconnect is cleared, so the next drop is not retried until a connect, an MTU success
     * or the adapter turning on re-arms it.
     */
    public void autoReconnect() {
        Log.w(TAG, "autoReconnect---ENTRY---isReconnecting = " + isReconnecting
                + " mSycnDataState = " + mSycnDataState + " reconnectedTimes = " + mReconnectedTimes);
        if (mSycnDataState != STATE_SYCN_ALL && mSycnDataState != STATE_SYCN_LANGUAGE) {
            clearReconnectTaskAndTimer();
            setSycnDataStatus(STATE_SYCN_LANGUAGE_PERSONAL);
            mReconnectedTimes++;
            autoConnect(mBluetoothDeviceName, mBluetoothDeviceAddress);
            if (mReconnectedTimes >= 60) {
                Log.w(TAG, "autoReconnect--------STOP--2222----isReconnecting = " + isReconnecting + " reconnectedTimes = " + mReconnectedTimes);
                mReconnectedTimes = 0;
                isNeedReconnect = false;
                clearReconnectTaskAndTimer();
            }
        }
    }

    /**
     * Only clears isReconnecting.
     */
    private void clearReconnectTaskAndTimer() {
        isReconnecting = false;
    }


    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public synchronized void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return;
        }
        Log.i(TAG, "disconnect()--------------------------------");
        // Cleared before the call so the disconnect callback closes the GATT without reconnecting;
        // the GATT itself is closed there, not here.
        isNeedReconnect = false;
        mBluetoothGatt.disconnect();
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public synchronized void disconnectNeedReconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "disconnectNeedReconnect()----------BluetoothAdapter = " + (mBluetoothAdapter == null) +
                    " mBluetoothGatt = " + (mBluetoothGatt == null) + " mConnectionState = " + mConnectionState);
            return;
        }
        Log.i(TAG, "disconnectNeedReconnect()--------------------------------");
        // Set before the call so the disconnect callback reconnects. The error paths throughout
        // this class use this method to recover.
        isNeedReconnect = true;
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public synchronized void close() {
        Log.i(TAG, "BluetoothLeService---BLE device---CLOSE_CLOSE_CLOSE----");
        // Repeated calls do nothing once the field is null.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // A null characteristic is treated as a broken link and triggers a disconnect with
        // reconnect enabled.
        if (characteristic == null) {
            Log.w(TAG, "readCharacteristic characteristic is null");
            disconnectNeedReconnect();
            return false;
        }
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            disconnectNeedReconnect();
            return false;
        }
        // Posts the operation timeout before issuing the read; deQueueSuccCharacteristic removes
        // it on success. The read is not enqueued here, so callers that need ordering use
        // readCharacteristicNeedCheck.
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_CHAR_OPERATE_TIMEOUT);
            handler.sendMessageDelayed(msg, DEFAULT_CHAR_OPERATE_TIME);
        }
        Log.d(TAG, "----------------readCharacteristic--------start-------  ");
        return mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Request a write on a given {@code BluetoothGattCharacteristic}. The write result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to write to.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] sendBytes) {
        if (characteristic == null) {
            Log.w(TAG, "writeCharacteristic--2222-- characteristic is null");
            disconnectNeedReconnect();
            return false;
        }
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            disconnectNeedReconnect();
            return false;
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_CHAR_OPERATE_TIMEOUT);
            handler.sendMessageDelayed(msg, DEFAULT_CHAR_OPERATE_TIME);
        }
        Log.d(TAG, "--------------writeCharacteristic--------start-------  ");
        // The value is set on the shared characteristic object just before writing, so each queued
        // write to the same characteristic sends the bytes stored in its own queue node.
        characteristic.setValue(sendBytes);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Encodes value at offset 0 in the given format, enqueues it and writes at once, without
     * checking whether another operation is at the queue's front.
     */
    public boolean writeCharacteristic(int value_type, BluetoothGattCharacteristic characteristic, int value) {
        if (characteristic == null) {
            Log.w(TAG, "writeCharacteristic--3333-- characteristic is null");
            disconnectNeedReconnect();
            return false;
        }
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            disconnectNeedReconnect();
            return false;
        }
        Log.d(TAG, "----------writeCharacteristic =  " + value);
        characteristic.setValue(value, value_type, 0);
        enQueueCharacteristicNode(MSG_TYPE_W_CHAR, characteristic, characteristic.getValue());
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 检测是否要让Characteristic读操作执行
     *
     * @param characteristic
     * @return
     */
    public boolean readCharacteristicNeedCheck(BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, "readCharacteristicNeedCheck()-------------UUID = " + characteristic.getUuid());

        // Issued now only when nothing is in flight; either way the operation is then enqueued.
        // The one in flight is therefore always the front node, and a later one waits for
        // deQueueSuccCharacteristic. Always returns true, even when the immediate read failed.
        if (mBleQueueLinked.getFrontNode() == null) {
            readCharacteristic(characteristic);
            Log.i(TAG, "readCharacteristicNeedCheck()-------------UUID = " + characteristic.getUuid());
        }

        enQueueCharacteristicNode(MSG_TYPE_R_CHAR, characteristic, null);
        return true;
    }

    /**
     * 检测是否要让Characteristic写操作执行
     *
     * @param characteristic
     * @param sendBytes
     * @return
     */
    public boolean writeCharacteristicNeedCheck(BluetoothGattCharacteristic characteristic, byte[] sendBytes) {
        Log.i(TAG, "writeCharacteristicNeedCheck()-------------UUID = " + characteristic.getUuid());
        // Same pattern for writes: sendBytes is kept in the queue node, so a queued write sends
        // these bytes even if the characteristic's value changes meanwhile.
        if (mBleQueueLinked.getFrontNode() == null) {
            writeCharacteristic(characteristic, sendBytes);
        }
        enQueueCharacteristicNode(MSG_TYPE_W_CHAR, characteristic, sendBytes);
        return true;
    }

    /**
     * Operation kinds stored in BleOperationData and dispatched by operateCharacteristicData.
     */
    private static final int MSG_TYPE_R_CHAR = 0x01;
    private static final int MSG_TYPE_W_CHAR = 0x02;
    private static final int MSG_TYPE_EN_N_CHAR = 0x03;
    private static final int MSG_TYPE_DIS_N_CHAR = 0x04;
    /**
     * Static lock for flagState; every call to the flag variant goes through it.
     */
    private static Object objectflag = new Object();
    /**
     * Flag of the last call to the flag variant, or 0 after a skipped call.
     */
    int flagState = 0;
    /**
     * Flag variant: a call whose flag equals the previous one, other than 2, is skipped and resets
     * flagState to 0. Example: flags 1, 1, 1 send, skip, send; flags 1, 2, 1 send all three.
     * Returns true in every case.
     */
    public boolean writeCharacteristicNeedCheck(BluetoothGattCharacteristic characteristic, byte[] sendBytes,int flag) {
        synchronized (objectflag) {
            if (flagState == flag && flag != 2) {
                flagState = 0;
            } else {
                flagState = flag;

                Log.i(TAG, "CHTCS_UUID_MSG_NOTI_WIRTE------------------------------------------------------------------------------->flag= " + flagState);


                if (mBleQueueLinked.getFrontNode() == null) {
                    writeCharacteristic(characteristic, sendBytes);
                }
                enQueueCharacteristicNode(MSG_TYPE_W_CHAR, characteristic, sendBytes);
            }
            return true;
        }
    }

    /**
     * When run at once, the enabled argument is used; a queued replay always passes true.
     */
    public void setNotificationEnableNeedCheck(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBleQueueLinked.getFrontNode() == null) {
            setCharacteristicNotificationEnable(characteristic, enabled);
        }
        enQueueCharacteristicNode(MSG_TYPE_EN_N_CHAR, characteristic, null);
    }

    /**
     * Same queue pattern as enabling; the node is replayed through
     * setCharacteristicNotificationDisable.
     */
    public void setNotificationDisableNeedCheck(BluetoothGattCharacteristic characteristic, boolean enabled) {
        Log.i(TAG, "setNotificationDisableNeedCheck()---------UUID = " + characteristic.getUuid());
        if (mBleQueueLinked.getFrontNode() == null) {
            setCharacteristicNotificationDisable(characteristic, enabled);
        }
        enQueueCharacteristicNode(MSG_TYPE_DIS_N_CHAR, characteristic, null);
    }

    /**
     * Retry count for the front operation, reset whenever a node is enqueued or dequeued.
     */
    private int mCurrCharacteristicOperateTimes = 0;

    /**
     * 入队结点
     *
     * @param characteristic
     */
    private void enQueueCharacteristicNode(int operateType, BluetoothGattCharacteristic characteristic, byte[] sendBytes) {
        // Every enqueue resets the retry count, even when a different operation is in flight.
        mCurrCharacteristicOperateTimes = 0;

        Log.d(TAG, "enQueueCharacteristicNode--------入队结点---------characteristic.UUID =  " + characteristic.getUuid());

        mBleQueueLinked.enQueue(new BleOperationData(operateType, characteristic, sendBytes));
    }

    /**
     * Characteristic操作成功，出队并执行下一个结点
     *
     * @param characteristic
     */
    private void deQueueSuccCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Removing the pending timeouts first keeps them from firing against the next operation.
        // The characteristic argument is not compared with the node: the front is removed
        // whichever operation finished.
        if (handler != null) {
            handler.removeMessages(MSG_CHAR_OPERATE_TIMEOUT);
        }
        mCurrCharacteristicOperateTimes = 0;

        BleOperationData currOperationData = mBleQueueLinked.deQueue();

        if (currOperationData == null)
            Log.d(TAG, "deQueueSuccCharacteristic-------出队结点----------IS NULL-----------");
        else
            Log.d(TAG, "deQueueSuccCharacteristic--------出队结点---------currOperationData.UUID =  " + currOperationData.mOperateCharacteristic.getUuid());

        // The new front, if any, is issued at once, which also posts its own operation timeout.
        currOperationData = mBleQueueLinked.getFrontNode();

        if (currOperationData == null)
            Log.d(TAG, "deQueueSuccCharacteristic--------出队后头结点---------IS NULL-----------");
        else
            Log.d(TAG, "deQueueSuccCharacteristic---------出队后头结点--------currOperationData.UUID =  " + currOperationData.mOperateCharacteristic.getUuid());

        if (currOperationData != null) {
            operateCharacteristicData(currOperationData);
        }
    }

    /**
     * Retries allowed for the front operation before the link is dropped.
     */
    private final int MAT_OPERATE_TIMES = 2;

    /**
     * Characteristic写操作超时
     */
    private void timeOutReoperateCurrCharacteristic() {
        // Retries the front operation up to twice, then drops the link with reconnect enabled:
        // counts 0 and 1 lead to a retry, and a third timeout resets the count and disconnects.
        // Nothing happens when the queue is empty or the device is disconnected.
        BleOperationData currOperationData = mBleQueueLinked.getFrontNode();

        if (currOperationData == null) {
            Log.d(TAG, "timeOutReoperateCurrCharacteristic------OperateCharacteristic--is null------- ");
            mCurrCharacteristicOperateTimes = 0;
            return;
        } else if (mConnectionState == STATE_DISCONNECTED) {
            mCurrCharacteristicOperateTimes = 0;
            Log.d(TAG, "timeOutReoperateCurrCharacteristic------STATE_DISCONNECTED------- ");
            return;
        }

        Log.d(TAG, "timeOutReoperateCurrCharacteristic------OperateTimes = " + mCurrCharacteristicOperateTimes
                + " currOperationData.mCurrCharType = " + currOperationData.mCurrCharType);

        if (mCurrCharacteristicOperateTimes >= MAT_OPERATE_TIMES) {
            mCurrCharacteristicOperateTimes = 0;
            disconnectNeedReconnect();
        } else {
            mCurrCharacteristicOperateTimes++;
            operateCharacteristicData(currOperationData);
        }
    }

    /**
     * 真正操作Characteristic数据
     *
     * @param currOperationData
     */
    private void operateCharacteristicData(BleOperationData currOperationData) {
        Log.d(TAG, "operateCharacteristicData---------mCurrCharType = " + currOperationData.mCurrCharType + "  uuid: " + currOperationData.mOperateCharacteristic.getUuid());

        // Replays the node through the direct methods, so each replay posts a fresh operation
        // timeout. Unknown types are only logged and stay at the front.
        switch (currOperationData.mCurrCharType) {
            case MSG_TYPE_R_CHAR:
                readCharacteristic(currOperationData.mOperateCharacteristic);
                break;
            case MSG_TYPE_W_CHAR:
                writeCharacteristic(currOperationData.mOperateCharacteristic, currOperationData.mSendBytes);
                break;
            case MSG_TYPE_EN_N_CHAR:
                setCharacteristicNotificationEnable(currOperationData.mOperateCharacteristic, true);
                break;
            case MSG_TYPE_DIS_N_CHAR:
                setCharacteristicNotificationDisable(currOperationData.mOperateCharacteristic, true);
                break;
            default:
                Log.d(TAG, "operateCharacteristicData---default---currOperationData.mCurrCharType = " + currOperationData.mCurrCharType);
                break;
        }
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotificationEnable(BluetoothGattCharacteristic characteristic,
                                                    boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_CHAR_OPERATE_TIMEOUT);
            handler.sendMessageDelayed(msg, DEFAULT_CHAR_OPERATE_TIME);
        }
        // Indication is chosen when the characteristic supports it, notification otherwise. The
        // descriptor always gets an enable value, while enabled only reaches
        // setCharacteristicNotification.
        int charaProp = characteristic.getProperties();

        Log.d(TAG, "--------------setCharacteristicNotificationEnable--------start-------charaProp = " + charaProp);

        boolean set = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // The client configuration descriptor UUID comes from SampleGattAttributes.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        boolean success = mBluetoothGatt.writeDescriptor(descriptor);

        Log.w(TAG, "setCharacteristicNotification---success = " + success + "  set = " + set);
    }

    /**
     * Disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        Passed to setCharacteristicNotification.
     */
    public void setCharacteristicNotificationDisable(BluetoothGattCharacteristic characteristic,
                                                     boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        Log.d(TAG, "--------------setCharacteristicNotificationDisable--------start-------  ");

        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_CHAR_OPERATE_TIMEOUT);
            handler.sendMessageDelayed(msg, DEFAULT_CHAR_OPERATE_TIME);
        }
        boolean set = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        // The descriptor always gets the disable value, whatever enabled is.
        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        Log.w(TAG, "setCharacteristicIndication---descriptor = " + (descriptor != null));

        boolean success = mBluetoothGatt.writeDescriptor(descriptor);

        Log.w(TAG, "setCharacteristicNotificationDisable---success = " + success + "  set = " + set);
    }

    /**
     * Each command sends a key-down broadcast, sleeps 250 ms on the calling thread, then sends
     * key-up. The same Intent is reused and its key extra replaced. The caller is the notification
     * decoder, so the GATT callback thread is blocked during the sleep.
     */
    private void mediaAction(int cmd) {
        switch (cmd) {
            case 1:
                Log.e("BluetoothLeService", "PLAY_PAUSE");
                Intent _Intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent _KeyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, //按下
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE//播放或暂停.播放歌曲或者暂停当前的歌曲
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventDown);
                getApplicationContext().sendBroadcast(_Intent);
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                KeyEvent _KeyEventUp = new KeyEvent(KeyEvent.ACTION_UP, //抬起
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE//播放或暂停.播放歌曲或者暂停当前的歌曲
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventUp);
                getApplicationContext().sendBroadcast(_Intent);
                break;
            case 2:
                Log.e("BluetoothLeService", "push previous");
                _Intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                _KeyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, //按下
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS//上一首歌曲
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventDown);
                getApplicationContext().sendBroadcast(_Intent);
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                _KeyEventUp = new KeyEvent(KeyEvent.ACTION_UP, //抬起
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS//上一首歌曲
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventUp);
                getApplicationContext().sendBroadcast(_Intent);
                break;
            case 3:
                Log.e("BluetoothLeService", "push next");
                _Intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                _KeyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, //按下
                        KeyEvent.KEYCODE_MEDIA_NEXT//下一首
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventDown);
                getApplicationContext().sendBroadcast(_Intent);
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                _KeyEventUp = new KeyEvent(KeyEvent.ACTION_UP, //抬起
                        KeyEvent.KEYCODE_MEDIA_NEXT//下一首
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventUp);
                getApplicationContext().sendBroadcast(_Intent);
                break;
            case 4:
                Log.e("BluetoothLeService", "ACTION_CAMERA_BUTTON");
                _Intent = new Intent(Intent.ACTION_CAMERA_BUTTON);
                _KeyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, //按下
                        KeyEvent.KEYCODE_CAMERA//拍照
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventDown);
                getApplicationContext().sendBroadcast(_Intent);
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                _KeyEventUp = new KeyEvent(KeyEvent.ACTION_UP, //抬起
                        KeyEvent.KEYCODE_CAMERA//拍照
                );
                _Intent.putExtra(Intent.EXTRA_KEY_EVENT, _KeyEventUp);
                getApplicationContext().sendBroadcast(_Intent);
                break;
        }


    }

    /**
     * Reads the version through BluetoothGattSingleton's GATT object, outside the queue, and only
     * when the characteristic allows reads. Any exception, such as one from a missing service, is
     * printed and the read skipped.
     */
    private void requstGetSwVersionAfterConnect()
    {
        try {
            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt()
                    .getService(ConfigTag.SERVICE_UUID_MADE)
                    .getCharacteristic(ConfigTag.CHTCS_UUID_SW_VERSION_READ);

            if (characteristic != null)
            {
                int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0)
                {
                    BluetoothGattSingleton.getGatt().readCharacteristic(characteristic);
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the whole file read-only and copies it into a new array of the file's size: a
     * 1,000-byte file gives a 1,000-byte array. On an IOException the result is null, and an empty
     * file gives an empty array.
     */
    public static byte[] readFiletoByteArray(String filename) {
        byte[] result = null;
        FileChannel fc = null;
        try {
            fc = new RandomAccessFile(filename, "r").getChannel();
            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0,
                    fc.size()).load();
            System.out.println(byteBuffer.isLoaded());
            result = new byte[(int) fc.size()];
            if (byteBuffer.remaining() > 0) {
                byteBuffer.get(result, 0, byteBuffer.remaining());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Runs on the main looper, so the connect timeout and the delayed reconnect from the adapter
     * receiver run on the main thread, not on the thread that delivers GATT callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONNECT_TIMEOUT) {
                Log.i(TAG, "----connect-----TIME_OUT ");
                // A timeout after the MTU step has succeeded does nothing; only an attempt still
                // short of STATE_CONNECTED is torn down.
                if (mConnectionState != STATE_CONNECTED) {
                    mConnectionState = STATE_DISCONNECTED;
                    BleDeviceUtil.setDeviceConnectStatus(STATE_DISCONNECTED);
                    isReconnecting = false;
                    broadcastUpdate("com.peltera.ACTION_GATT_DISCONNECTED");
                    // Closed and retried here: the disconnect callback skips both once the state is
                    // disconnected. disconnectNeedReconnect() raises isNeedReconnect, so it is read first.
                    boolean needReconnect = isNeedReconnect;
                    disconnectNeedReconnect();
                    close();
                    if (needReconnect) {
                        autoReconnect();
                    }
                }
            } else if (msg.what == MSG_CHAR_OPERATE_TIMEOUT) {
                // characteristic operation timeouts are not acted on
            }

            msg.obj = null;
        }
    };



}
