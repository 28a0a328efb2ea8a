/*
 * Turns app requests for a Bluetooth LE wearable into GATT operations. It starts
 * BluetoothLeService to connect, reads or subscribes to device characteristics, and packs settings
 * into byte packets that it writes to the device. Every GATT call goes through the static
 * BluetoothGattSingleton, which holds the GATT, the callback, per-command flags and shared send
 * buffers. BluetoothGattSingleton.getGatt() must therefore return a GATT with its services
 * available before any read, subscribe or write method has an effect. Most setters raise a flag on
 * the singleton and write a packet whose first byte tags the command to one shared write
 * characteristic. Results arrive asynchronously through GATT callbacks, not as return values, and
 * exceptions in these methods are caught and printed rather than thrown.
 */
package com.peltera.bluetoothlibrary.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.service.BluetoothLeService;
import com.peltera.bluetoothlibrary.util.ConfigTag;
import com.peltera.bluetoothlibrary.util.DesUtils;
import com.peltera.bluetoothlibrary.util.SampleGattAttributes;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 *
 * 描述: 数据转换处理类
 */
public class Parser {
    private static final String TAG = "Parser";
    /**
     * Used only to start BluetoothLeService in connectDevice; within this class it is set only by
     * the constructor.
     */
    public Context context;
    /**
     * Non-null only after readDeviceBatteryNotifi or readBatteryNotifi_2529 has subscribed to a
     * battery characteristic that supports notify. The battery read methods check it, switch local
     * notification off and reset it to null before reading.
     */
    private BluetoothGattCharacteristic mBatteryNotifyCharacteristic;// 查询电量
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BleOptionCallBack bleOptionCallBack;

    public Parser(Context context, BleOptionCallBack callBack) {
        // Hands the callback to BluetoothGattSingleton through its static setter; this instance
        // keeps only the context.
        Log.i(TAG, "初始化");
        this.context = context;
        BluetoothGattSingleton.setBleOptionCallBack(callBack);
    }

    /**
     * 连接蓝牙
     *
     * @param mDeviceName   设备名称
     * @param mDeviceAddres 设备地址
     */
    public void connectDevice(String mDeviceName, String mDeviceAddres) {
        // The connection is made inside BluetoothLeService. This method only starts that service
        // with an Intent carrying the command and the target device, and it returns before any
        // connection exists. The extras are looked up by string key, so the keys and the "Connect"
        // value have to match exactly what the service reads.
        Log.i(TAG, "连接蓝牙");
        Intent ac = new Intent(this.context, BluetoothLeService.class);
        ac.putExtra("CurrentType", "Connect");
        ac.putExtra("DeviceName", mDeviceName);
        ac.putExtra("DeviceAddress", mDeviceAddres);
        // If the service is already running, Android delivers this Intent to the existing instance
        // instead of creating a second one.
        context.startService(ac);
    }

    /**
     * 断开手环
     */
    public void disconnectDevice() {
        // Goes through the service instance held by the singleton rather than through the GATT, as
        // disconnect below does, so it depends on BluetoothGattSingleton already holding that
        // service.
        Log.i(TAG, "断开手环");
        BluetoothLeService btle = BluetoothGattSingleton.getBluetoothLeService();
        btle.disconnect();
    }

    public void disconnect() {
        // Does nothing when no GATT is held. Otherwise BluetoothGatt.disconnect returns at once,
        // and the disconnection is reported later through the connection-state callback.
        if (BluetoothGattSingleton.getGatt() != null) {
            BluetoothGattSingleton.getGatt().disconnect();
        }
    }

    /**
     * 读取电量
     */
    public void readDeviceBattery() {
        // Issues a one-shot read of the battery characteristic in the settings service. The value
        // is not returned here; it arrives later through the GATT read callback.
        Log.i(TAG, "读取电量");
        try {

            // If getGatt() or getService returns null, this chained lookup throws
            // NullPointerException, which the catch below absorbs, so a missing GATT or service
            // ends the call with only a stack trace.
            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_BATTERY_READ);
            if (characteristic != null) {
                final int charaProp = characteristic.getProperties();
                // Reads only when the PROPERTY_READ bit is set; otherwise nothing happens.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    // If there is an active notification on a characteristic, clear
                    // it first so it doesn't update the data field on the user interface.
                    if (mBatteryNotifyCharacteristic != null) {
                        // Notification is switched off only on the phone side; the descriptor on
                        // the device is not rewritten. The call acts on the characteristic just
                        // looked up, not on the object stored in the field.
                        BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, false);
                        mBatteryNotifyCharacteristic = null;
                    }
                    BluetoothGattSingleton.getGatt().readCharacteristic(characteristic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 订阅电量
     */
    public void readDeviceBatteryNotifi() {
        // Subscribes in two steps. setCharacteristicNotification makes Android deliver changes to
        // the app, and writing ENABLE_NOTIFICATION_VALUE to the configuration descriptor asks the
        // device to send them. The characteristic is remembered so that a later readDeviceBattery
        // can switch the local notification off.
        try {
            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_BATTERY_READ);
            if (characteristic != null) {
                final int charaProp = characteristic.getProperties();
                // Unless the characteristic advertises PROPERTY_NOTIFY, nothing is enabled and
                // mBatteryNotifyCharacteristic keeps its previous value.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    mBatteryNotifyCharacteristic = characteristic;
                    BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                    UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                    // Without this descriptor only the phone-side half is done, and the device is
                    // never asked to notify.
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取实时计步 FOTA结果、多媒体控制、来电控制、拍照通知
     */
    public void readTimeStep() {
        // Unlike the battery subscription, this makes no property check: notification on
        // CHTCS_UUID_SET_ALL_N is enabled as soon as the characteristic is found.
        Log.i(TAG, "读取实时计步，FOTA结果，多媒体控制，来电控制，拍照");
        try {
            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_ALL_N);
            if (characteristic != null) {
                BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                if (descriptor != null) {
                    // Uses notification, which the device sends without waiting for
                    // acknowledgement. This contrasts with the indication that the history and
                    // sport subscriptions request.
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取历史数据
     */
    public void readHistoryData() {
        // Subscribes rather than reads. Enabling indication on the history characteristic is the
        // only request this method sends; any records then come in as indications handled by the
        // GATT callback.
        Log.i(TAG, "获取历史数据");
        try {
            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_HISTORY_I);
            if (characteristic != null) {
                BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                if (descriptor != null) {
                    // With ENABLE_INDICATION_VALUE the phone's stack must confirm each packet
                    // before the device can send the next one.
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取运动记录
     */
    public void readSportRecord() {
        // Same subscribe sequence as readHistoryData, aimed at CHTCS_UUID_SPORT_I and also using
        // indication.
        Log.i(TAG, "获取运动");
        try {
            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SPORT_I);
            if (characteristic != null) {
                BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置日期时间
     */
    public void setDateTime() {
        // Sends a 14-byte packet. It holds tag 0x00, then the current Unix time in seconds as four
        // little-endian bytes, then the zone offset in seconds written twice as four little-endian
        // bytes each, then a trailing zero.
        Log.i(TAG, "设置时间");
        // The flag is raised before the lookup and lowered only when the characteristic is
        // missing; if an exception is thrown inside the try, the flag stays true.
        BluetoothGattSingleton.isTimeSetting = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isTimeSetting = false;
            } else {
                final int charaProp = characteristic.getProperties();
                if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    // tz is only logged; the offset that is sent comes from the calendar's zone
                    // below.
                    TimeZone tz = TimeZone.getDefault();
                    Log.i(TAG, "tz=" + tz);
                    long diff = 0;
                    Calendar cal = new GregorianCalendar();
                    try {
                        // getOffset at the current instant includes daylight saving time, and
                        // dividing by 1000 turns milliseconds into seconds. For example, UTC+8
                        // gives 28800000 / 1000 = 28800 (0x7080), sent as 0x80 0x70 0x00 0x00.
                        // UTC-5 gives -18000, sent as 0xB0 0xB9 0xFF 0xFF. If this call fails,
                        // diff stays 0.
                        diff = cal.getTimeZone().getOffset(System.currentTimeMillis()) / 1000; // in seconds
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "diff=" + String.valueOf(diff));
                    // Seconds since the epoch, of which only the low 32 bits are packed. For
                    // example, 1700000000 = 0x6553F100 is sent as 0x00 0xF1 0x53 0x65.
                    long time = (System.currentTimeMillis() / 1000);
                    byte[] mSendBytes = new byte[]{
                            0x00,
                            (byte) (time & 0xff),
                            (byte) ((time >> 8) & 0xff),
                            (byte) ((time >> 16) & 0xff),
                            (byte) ((time >> 24) & 0xff),
                            (byte) (diff & 0xff),
                            (byte) ((diff >> 8) & 0xff),
                            (byte) ((diff >> 16) & 0xff),
                            (byte) ((diff >> 24) & 0xff),
                            (byte) (diff & 0xff),
                            (byte) ((diff >> 8) & 0xff),
                            (byte) ((diff >> 16) & 0xff),
                            (byte) ((diff >> 24) & 0xff),
                            0x00
                    };
                    // Every setter in this class uses this same characteristic object, so the
                    // device receives whatever value sits on the object when writeCharacteristic
                    // runs.
                    characteristic.setValue(mSendBytes);
                    BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 时区时间
     *
     * @param includeGmt
     * @param includeMinuteSeparator
     * @param offset
     * @return
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offset) {
        // offset is in milliseconds. Integer division cuts it to whole minutes, truncating toward
        // zero; the minutes are then split into hours and minutes, with the sign printed
        // separately.
        Log.i(TAG, "offsetMillis=" + offset);
        int offsetMinutes = offset / 60000;
        Log.i(TAG, "offsetMinutes=" + offsetMinutes);
        char sign = '+';
        // The sign is taken out first so both parts print as positive numbers. For example,
        // -19800000 ms gives -330 minutes, sign '-', 05 hours and 30 minutes. With both flags set
        // the result is GMT-05:30; with neither it is -0530.
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // A capacity of 9 fits the longest form, GMT+hh:mm.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        // Hours are not capped. An offset of 100 hours or more would print three digits, because
        // appendNumber only pads and never cuts.
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads value with zeros up to count digits: value 5 with count 2 appends 05, and a value
     * already count digits long or longer is appended unchanged. Both callers pass non-negative
     * parts.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * 设置个人信息
     *
     * @param mSex    0：女1：男
     * @param mAge    年龄	1-120
     * @param mHeight 身高CM	1-255
     * @param mWeight 体重KG	1-255
     */
    public void setPersonInfo(final int mSex, final int mAge, final int mHeight, final int mWeight) {
        // Builds an 8-byte packet: tag 0x01, then sex, age, height and weight at one byte each,
        // then three zero bytes. Each int is cast to byte, so only its low 8 bits are sent; a
        // height of 180 goes out as 0xB4.
        Log.i(TAG, "设置个人信息");
        BluetoothGattSingleton.isPersonInfo = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);

            if (characteristic == null) {
                BluetoothGattSingleton.isPersonInfo = false;
            } else {
                final int charaProp = characteristic.getProperties();
                if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    final byte[] mSendBytes = new byte[]{
                            0x01,
                            (byte) mSex,
                            (byte) mAge,
                            (byte) mHeight,
                            (byte) mWeight,
                            0x00,
                            0x00,
                            0x00
                    };
                    // The write runs on a new thread after a one-second pause. This method returns
                    // before anything is sent, and writes the caller issues during that second
                    // reach the GATT first. The value is placed on the shared characteristic
                    // object after the pause, so those writes cannot replace it.
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();

                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            characteristic.setValue(mSendBytes);
                            BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
                        }

                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置账号标识或昵称
     *
     * @param mName
     */
    public void setUserName(String mName) {
        // The packet is tag 0x02, a length byte, then the encoded name. The buffer passed to
        // DesUtils.utf8StringToByte is sized at two bytes per Java char, and the whole buffer is
        // sent, however much of it that call fills.
        Log.i(TAG, "账号标识或昵称");
        BluetoothGattSingleton.isUserName = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isUserName = false;
            } else {
                // A null name throws here and is caught, leaving the flag raised. An empty name
                // yields the 2-byte packet 0x02 0x00.
                byte[] data_bt = new byte[mName.length() * 2];
                DesUtils.utf8StringToByte(mName, data_bt, 0);
                byte[] send_byte = new byte[data_bt.length + 2];
                send_byte[0] = 0x02;
                // The cast keeps the low 8 bits of the length. The count read as unsigned
                // therefore matches the payload only up to 255 bytes, which means names up to 127
                // chars.
                send_byte[1] = (byte) data_bt.length;
                for (int i = 0; i < data_bt.length; i++) {
                    send_byte[i + 2] = data_bt[i];
                }
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置语言
     */
    public void setLanguage() {
    }

    /**
     * 单位设置
     *
     * @param mDistance 0:KM 1：英里
     * @param mTime     0:24时制 1：12时制
     */
    public void setUnit(int mDistance, int mTime) {
        // Three-byte packet: tag 0x04, the distance unit and the time format, each cast to one
        // byte. Unlike setDateTime, this method does not read the characteristic's properties
        // before writing.
        Log.i(TAG, "单位设置");
        BluetoothGattSingleton.isUnit = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isUnit = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x04,
                        (byte) mDistance,
                        (byte) mTime
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 日期格式与时间格式
     *
     * @param mDate 0：年-月-日 , 1：月/日/年 ,
     * @param mTime 0：24h , 1：12h
     */
    public void setDateAndTimeFormat(int mDate, int mTime) {
        // Same three-byte shape as setUnit, with tag 0x05 followed by the date format and the time
        // format.
        BluetoothGattSingleton.isDateAndTimeFormat = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isDateAndTimeFormat = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x05,
                        (byte) mDate,
                        (byte) mTime
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 0：震动模式 1：声音模式 2：震动声音模式
     */
    public void setReminderMode(int mType) {
        // Two-byte packet of tag 0x06 and the mode. The setters for tags 0x10 to 0x15 and 0x18
        // below follow the same two-byte shape, each with its own flag on the singleton.
        Log.i(TAG, "提醒模式");
        BluetoothGattSingleton.isReminderMode = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isReminderMode = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x06,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 目标设定
     *
     * @param mStep
     * @param mHeat
     * @param mDistance
     * @param mTime
     * @param mSleep
     */
    public void setGoal(int mStep, int mHeat, int mDistance, int mTime, int mSleep) {
        // Fills a 15-byte packet field by field through DesUtils.setValue. Each offset advances by
        // the width its type tag names: 1 + 4 + 2 + 4 + 2 + 2 = 15. The fields therefore sit at
        // offsets 0, 1, 5, 7, 11 and 13, with no gap and no spare byte.
        Log.i(TAG, "目标设定");
        BluetoothGattSingleton.isGoal = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isGoal = false;
            } else {
                final int charaProp = characteristic.getProperties();
                if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    byte[] mSendBytes = new byte[15];
                    // The tag 0x07 goes in through the same helper as the values, as a UINT8 at
                    // offset 0.
                    DesUtils.setValue(0x07, "UINT8", 0, mSendBytes);
                    DesUtils.setValue(mStep, "UINT32", 1, mSendBytes);
                    DesUtils.setValue(mHeat, "UINT16", 5, mSendBytes);
                    DesUtils.setValue(mDistance, "UINT32", 7, mSendBytes);
                    DesUtils.setValue(mTime, "UINT16", 11, mSendBytes);
                    DesUtils.setValue(mSleep, "UINT16", 13, mSendBytes);
                    characteristic.setValue(mSendBytes);
                    BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 城市
     *
     * @param mCity
     */
    public void setCity(String mCity) {
        // UnicodeLittleUnmarked is Java's UTF-16 little-endian charset without a byte-order mark,
        // so each BMP character takes two bytes. "Paris" becomes 10 bytes, and the packet is 0x08,
        // 10, then those bytes, 12 in all.
        Log.i(TAG, "城市");
        BluetoothGattSingleton.isCity = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isCity = false;
            } else {
                // getBytes with a charset name declares UnsupportedEncodingException, a checked
                // exception that the catch below also handles.
                byte[] data_bt = mCity.getBytes("UnicodeLittleUnmarked");
                byte[] send_byte = new byte[data_bt.length + 2];
                send_byte[0] = 0x08;
                // The length byte holds the byte count, not the character count; past 255 bytes
                // only its low 8 bits are kept.
                send_byte[1] = (byte) data_bt.length;
                for (int i = 0; i < data_bt.length; i++) {
                    send_byte[i + 2] = data_bt[i];
                }
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 天气详情
     *
     * @param mTime
     * @param mNowWeather
     * @param mHeightTemperature
     * @param mLowTemperature
     * @param mShowType
     */
    public void setWeather(long mTime, int mNowWeather, int mHeightTemperature, int mLowTemperature, int mShowType, int mWeatherType) {
        // 13-byte packet. It holds tag 0x09, then mTime as four little-endian bytes (only the low
        // 32 bits of the long). Next come the current weather, high temperature and low
        // temperature as two little-endian bytes each, then the show type and weather type as
        // single bytes.
        Log.i(TAG, "天气详情");
        BluetoothGattSingleton.isWeather = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isWeather = false;
            } else {
                final int charaProp = characteristic.getProperties();
                if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    // Negative temperatures go out in two's complement: -5 is 0xFFFFFFFB, and its
                    // low 16 bits are sent as 0xFB 0xFF.
                    byte[] send_byte = new byte[]{
                            0x09,
                            (byte) (mTime & 0xff),
                            (byte) ((mTime >> 8) & 0xff),
                            (byte) ((mTime >> 16) & 0xff),
                            (byte) ((mTime >> 24) & 0xff),
                            (byte) (mNowWeather & 0xff),
                            (byte) ((mNowWeather >> 8) & 0xff),
                            (byte) (mHeightTemperature & 0xff),
                            (byte) ((mHeightTemperature >> 8) & 0xff),
                            (byte) (mLowTemperature & 0xff),
                            (byte) ((mLowTemperature >> 8) & 0xff),
                            (byte) mShowType,
                            (byte) mWeatherType
                    };
                    characteristic.setValue(send_byte);
                    BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置勿扰模式
     *
     * @param mControl  0：关闭	1：开启
     * @param mBeginStr 开始时间
     * @param mEndStr   结束时间
     */
    public void setRestModeRequst(int mControl, String mBeginStr, String mEndStr) {
        // The packet is tag 0x0a, the on/off byte, the converted start time, then the converted
        // end time. Its size follows whatever lengths DesUtils returns, so the start string's
        // converted length decides where the end bytes begin.
        Log.i(TAG, "设置勿扰模式");
        BluetoothGattSingleton.isRestModeRequst = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isRestModeRequst = false;
            } else {
                // A null begin or end string throws here and is caught, leaving the flag raised
                // and nothing written.
                byte[] start = DesUtils.ascii_byte_array_to_bcd_byte_array(mBeginStr.getBytes(), mBeginStr.getBytes().length);
                byte[] end = DesUtils.ascii_byte_array_to_bcd_byte_array(mEndStr.getBytes(), mEndStr.getBytes().length);

                byte[] send_byte = new byte[start.length + end.length + 2];
                send_byte[0] = 0x0a;
                send_byte[1] = (byte) mControl;

                for (int i = 0; i < start.length; i++) {
                    send_byte[i + 2] = start[i];
                }

                for (int j = 0; j < end.length; j++) {
                    // The end bytes start directly after the start bytes, at index start.length +
                    // 2.
                    send_byte[start.length + 2 + j] = end[j];
                }

                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置久坐提醒
     *
     * @param control   0：关闭	1：开启
     * @param nocontrol 久坐的最大时间单位：分
     * @param mBeginStr 开始时间
     * @param mEndStr   结束时间
     */
    public void setSedentaryReminder(int control, int nocontrol, String mBeginStr, String mEndStr) {
        // Same layout as setRestModeRequst with one extra header byte: tag 0x0b, on/off, then the
        // maximum sitting time in minutes, so the times begin at index 3. The cast keeps only the
        // low 8 bits of the minutes; 300 goes out as 44.
        Log.i(TAG, "设置久坐提醒");
        BluetoothGattSingleton.isSedentaryReminder = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isSedentaryReminder = false;
            } else {
                byte[] start = DesUtils.ascii_byte_array_to_bcd_byte_array(mBeginStr.getBytes(), mBeginStr.getBytes().length);
                byte[] end = DesUtils.ascii_byte_array_to_bcd_byte_array(mEndStr.getBytes(), mEndStr.getBytes().length);

                byte[] send_byte = new byte[start.length + end.length + 3];
                send_byte[0] = 0x0b;
                send_byte[1] = (byte) control;
                send_byte[2] = (byte) nocontrol;

                for (int i = 0; i < start.length; i++) {
                    send_byte[i + 3] = start[i];
                }

                for (int j = 0; j < end.length; j++) {
                    send_byte[start.length + 3 + j] = end[j];
                }

                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置提醒功能
     *
     * @param mId          用ID 来表示  取值范围：0~3,4个提醒。即按下标排序
     * @param mControl     0：关闭	1：开启
     * @param mTime        日期时间转hex
     * @param mRole        字节组合相加 0X1:周日 0X2：周一0X4：周二 0X8：周三0X10：周四 0X20：周五 0X40：周六 例：0X7F:每天重设
     * @param mDelayTime   提前时间 单位：分钟
     * @param mHornnumbers 铃声	取值范围：1~10
     */
    public void setReminder(int mId, int mControl, String mTime, int mRole, int mDelayTime, int mHornnumbers) {
        // Layout: tag 0x0c, id, on/off, the converted time bytes, then day mask, lead time and
        // ring tone. The last three sit at wtime.length + 3, + 4 and + 5. If the time converts to
        // 3 bytes, the packet is 9 bytes with the day mask at index 6.
        Log.i(TAG, "设置提醒功能");
        BluetoothGattSingleton.isReminder = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isReminder = false;
            } else {
                byte[] time = mTime.getBytes();
                byte[] wtime = DesUtils.ascii_byte_array_to_bcd_byte_array(time, time.length);
                byte[] send_byte = new byte[wtime.length + 6];
                send_byte[0] = 0x0c;
                send_byte[1] = (byte) mId;
                send_byte[2] = (byte) mControl;
                for (int i = 0; i < wtime.length; i++) {
                    send_byte[i + 3] = wtime[i];
                }
                // A mask above 0xFF loses its high bits in the cast; the seven day bits all fit in
                // one byte.
                send_byte[wtime.length + 3] = (byte) mRole;
                send_byte[wtime.length + 4] = (byte) mDelayTime;
                send_byte[wtime.length + 5] = (byte) mHornnumbers;
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 消息提醒
     *
     * @param mType    消息类型
     * @param mContent 消息内容
     */
    public void setMessageNotification(int mType, String mContent) {
        // Sends only a 6-byte header now. The encoded message text is left in
        // BluetoothGattSingleton.notiDataBytes with its size in sendNotiDataLength, so each call
        // replaces whatever a previous call left there.
        Log.i(TAG, "消息提醒");
        BluetoothGattSingleton.isMessageNotification = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isMessageNotification = false;
            } else {
                // Chooses how many content bytes to keep based on sendMaxByteLen. At 20 or less,
                // or when the text fits, all of it is kept at two bytes per char. Otherwise the
                // buffer is cut to sendMaxByteLen bytes and only sendMaxByteLen / 2 chars are
                // encoded. With sendMaxByteLen 100 and an 80-char message, 160 > 100, so a
                // 100-byte buffer holds the first 50 chars.
                if (BluetoothGattSingleton.sendMaxByteLen <= 20) {
                    BluetoothGattSingleton.sendNotiDataLength = mContent.length() * 2;
                    BluetoothGattSingleton.notiDataBytes = new byte[BluetoothGattSingleton.sendNotiDataLength];
                    DesUtils.utf8StringToByte(mContent.substring(0, BluetoothGattSingleton.sendNotiDataLength / 2), BluetoothGattSingleton.notiDataBytes, 0);
                } else if (BluetoothGattSingleton.sendMaxByteLen < mContent.length() * 2) {
                    BluetoothGattSingleton.sendNotiDataLength = BluetoothGattSingleton.sendMaxByteLen;
                    BluetoothGattSingleton.notiDataBytes = new byte[BluetoothGattSingleton.sendNotiDataLength];
                    DesUtils.utf8StringToByte(mContent.substring(0, BluetoothGattSingleton.sendNotiDataLength / 2), BluetoothGattSingleton.notiDataBytes, 0);
                } else {
                    BluetoothGattSingleton.sendNotiDataLength = mContent.length() * 2;
                    BluetoothGattSingleton.notiDataBytes = new byte[BluetoothGattSingleton.sendNotiDataLength];
                    DesUtils.utf8StringToByte(mContent.substring(0, BluetoothGattSingleton.sendNotiDataLength / 2), BluetoothGattSingleton.notiDataBytes, 0);
                }
                if (characteristic.getValue() != null && characteristic.getValue().length > 5) {
                    characteristic.setValue((byte[]) null);
                }
                byte[] send_byte = new byte[6];
                send_byte[0] = 0x0d;
                send_byte[1] = (byte) mType;
                // The increment is stored back into the shared field, so the announced length is
                // one more than the content buffer. A 10-char message fills 20 bytes and the
                // header carries 21, written as a UINT32 at offset 2 that fills bytes 2 to 5.
                BluetoothGattSingleton.sendNotiDataLength++;
                DesUtils.setValue(BluetoothGattSingleton.sendNotiDataLength, "UINT32", 2, send_byte);
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 来电提醒
     *
     * @param mId         电话类型
     * @param mCallNumber 电话号码
     */
    public void setPhoneNotification(int mId, String mCallNumber) {
        // Like setMessageNotification, this writes only a 5-byte header now and leaves the payload
        // in BluetoothGattSingleton.callDataBytes, with its size in sendCallDataLength. The
        // payload starts with mId as four little-endian bytes, and the number is encoded from
        // offset 4.
        Log.i(TAG, "设置来电提醒");
        BluetoothGattSingleton.isPhoneNotification = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isPhoneNotification = false;
            } else {
                int offset = 0;
                if (BluetoothGattSingleton.sendMaxByteLen <= 20) {
                    // The size is four id bytes, two bytes per char of the number and one extra
                    // byte, so an 11-digit number gives 4 + 22 + 1 = 27.
                    BluetoothGattSingleton.sendCallDataLength = mCallNumber.length() * 2 + 5;
                    BluetoothGattSingleton.callDataBytes = new byte[BluetoothGattSingleton.sendCallDataLength];
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) (mId & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 8) & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 16) & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 24) & 0xff);
                    DesUtils.utf8StringToByte(mCallNumber, BluetoothGattSingleton.callDataBytes, offset);
                } else if (BluetoothGattSingleton.sendMaxByteLen < mCallNumber.length() * 2 + 5) {
                    BluetoothGattSingleton.sendCallDataLength = BluetoothGattSingleton.sendMaxByteLen;
                    BluetoothGattSingleton.callDataBytes = new byte[BluetoothGattSingleton.sendCallDataLength];
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) (mId & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 8) & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 16) & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 24) & 0xff);
                    DesUtils.utf8StringToByte(mCallNumber.substring(0, (BluetoothGattSingleton.sendCallDataLength - 4) / 2), BluetoothGattSingleton.callDataBytes, offset);
                } else {
                    BluetoothGattSingleton.sendCallDataLength = mCallNumber.length() * 2 + 5;
                    BluetoothGattSingleton.callDataBytes = new byte[BluetoothGattSingleton.sendCallDataLength];
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) (mId & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 8) & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 16) & 0xff);
                    BluetoothGattSingleton.callDataBytes[offset++] = (byte) ((mId >> 24) & 0xff);
                    DesUtils.utf8StringToByte(mCallNumber, BluetoothGattSingleton.callDataBytes, offset);
                }
                if (characteristic.getValue() != null && characteristic.getValue().length > 5) {
                    characteristic.setValue((byte[]) null);
                }
                byte[] send_byte = new byte[5];
                send_byte[0] = 0x0f;
                // As with messages, the header announces one byte more than the buffer: tag 0x0f,
                // then that count as a UINT32 at offset 1, filling bytes 1 to 4.
                BluetoothGattSingleton.sendCallDataLength++;
                DesUtils.setValue(BluetoothGattSingleton.sendCallDataLength, "UINT32", 1, send_byte);
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提醒模式
     */
    public void setNotifyMode(int mType) {
        BluetoothGattSingleton.isNotifyMode = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isNotifyMode = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x10,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 背光时间 s
     */
    public void setBacklightTime(int mType) {
        // Tag 0x11. The cast sends only the low 8 bits, so only values from 0 to 255 arrive
        // intact.
        BluetoothGattSingleton.isBacklightTime = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isBacklightTime = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x11,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 亮屏模式 1 抬腕亮屏 2 双击亮屏
     */
    public void setBrightScreen(int mType) {
        // Tag 0x12, with the screen mode as a single byte.
        BluetoothGattSingleton.isBrightScreen = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isBrightScreen = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x12,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 亮度值
     */
    public void setBrightness(int mType) {
        // Tag 0x13, with the brightness level as a single byte.
        BluetoothGattSingleton.isBrightness = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isBrightness = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x13,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 睡眠监测
     */
    public void setSleepMonitoring(int mType) {
        // Tag 0x14, with the monitoring switch as a single byte.
        BluetoothGattSingleton.isSleepMonitoring = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isSleepMonitoring = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x14,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设定时心率开关 0x15
     *
     * @param mType 0:关闭 1：开启
     */
    public void setTimingHeartRate(int mType) {
        Log.i(TAG, "设定时心率开关");
        BluetoothGattSingleton.isTimingHeartRate = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isTimingHeartRate = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x15,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 恢复出厂设置
     *
     * @param mType 0：恢复出厂且清除运动数据 1：数据清零. 云端有数据，一切恢复到云端设置好的数据
     */
    public void setReset(int mType) {
        // Tag 0x18 with the reset type. The write is sent as soon as the characteristic is found;
        // this method asks for no confirmation first.
        Log.i(TAG, "恢复出厂设置");
        BluetoothGattSingleton.isReset = true;
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic == null) {
                BluetoothGattSingleton.isReset = false;
            } else {
                byte[] send_byte = new byte[]{
                        0x18,
                        (byte) mType
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取运动记录
     *
     * @param data
     */
    public void setStepRecord(int data) {
        // Writes the single byte 0x16 to the settings write characteristic and, unlike the setters
        // above, raises no flag on the singleton.
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_SET_DATA_ALL_W);
            if (characteristic != null) {
                byte[] send_byte = new byte[]{
                        0x16
                };
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 文件头发送结果 0：头文件正确，可以继续发送正文 不等于0，参见经验值
     *
     * @param data
     */
    public void startSetFOTAStatusRequst(int data) {
        // Writes data as a 4-byte UINT32 to the FOTA characteristic rather than the settings write
        // characteristic. There is no tag byte, so those four bytes are the whole payload.
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_UUID_FOTA_RW);
            if (characteristic != null) {
                if (characteristic.getValue() != null && characteristic.getValue().length > 4) {
                    characteristic.setValue((byte[]) null);
                }
                byte[] send_byte = new byte[4];
                DesUtils.setValue(data, "UINT32", 0, send_byte);
                characteristic.setValue(send_byte);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 订阅Notification
     */
    public void readNotification() {
        // Enables notification on CHTCS_Multi_Media_I in the settings service. It uses the same
        // local-plus-descriptor steps as readTimeStep and makes no property check.
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(ConfigTag.CHTCS_Multi_Media_I);
            if (characteristic != null) {
                BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取设备类型
     */
    public void readDeviceId() {
        // The only method here that uses SERVICE_UUID_MADE. As with the battery read, the value
        // comes back through the read callback, and nothing is read when PROPERTY_READ is absent.
        Log.i(TAG, "读取设备id");
        try {

            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.SERVICE_UUID_MADE).getCharacteristic(ConfigTag.CHTCS_UUID_DRVICE_ID_READ_WRITE);
            if (characteristic != null) {
                final int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    BluetoothGattSingleton.getGatt().readCharacteristic(characteristic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 读取实时步数
     */
    public void readStep_2529() {
        // Same notify subscription as readTimeStep, aimed at the step characteristic of
        // NOTIFY_SERVICE_UUID_2529.
        Log.i(TAG, "读取实时步数");
        try {

            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.NOTIFY_SERVICE_UUID_2529).getCharacteristic(ConfigTag.CHARA_STEP_UUID_2529);
            if (characteristic != null) {
                BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取电量
     */
    public void readBattery_2529() {
        // Shares mBatteryNotifyCharacteristic with readDeviceBattery. After a subscription made by
        // either subscribe method, this read switches local notification off on the _2529 battery
        // characteristic and clears the field.
        Log.i(TAG, "读取电量");
        try {

            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.NOTIFY_SERVICE_UUID_2529).getCharacteristic(ConfigTag.CHARA_BATTERY_UUID_2529);
            if (characteristic != null) {
                final int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    // If there is an active notification on a characteristic, clear
                    // it first so it doesn't update the data field on the user interface.
                    if (mBatteryNotifyCharacteristic != null) {
                        BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, false);
                        mBatteryNotifyCharacteristic = null;
                    }
                    BluetoothGattSingleton.getGatt().readCharacteristic(characteristic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 订阅电量
     */
    public void readBatteryNotifi_2529() {
        // Stores the _2529 battery characteristic in the same field readDeviceBatteryNotifi uses,
        // replacing whatever was stored there.
        try {
            BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.NOTIFY_SERVICE_UUID_2529).getCharacteristic(ConfigTag.CHARA_BATTERY_UUID_2529);
            if (characteristic != null) {
                final int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    mBatteryNotifyCharacteristic = characteristic;
                    BluetoothGattSingleton.getGatt().setCharacteristicNotification(characteristic, true);
                    UUID uuid = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BluetoothGattSingleton.getGatt().writeDescriptor(descriptor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 写入城市
     */
    public void setCity_2529(String mCity) {
        // Writes the UTF-16LE bytes of the city on their own, with no tag or length byte, to the
        // city characteristic of the _2529 weather service; "Paris" is sent as 10 bytes.
        Log.i(TAG, "写入城市");
        try {
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.WEATHER_SERVICE_UUID_2529).getCharacteristic(ConfigTag.CHARA_CITY_UUID_2529);
            if (characteristic != null) {
                byte[] data_bt = mCity.getBytes("UnicodeLittleUnmarked");
                characteristic.setValue(data_bt);
                BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入天气详情
     *
     * @param mNowWeather
     * @param mHeightTemperature
     * @param mLowTemperature
     * @param mShowType
     */
    public void setWeather_2529(int mNowWeather, int mHeightTemperature, int mLowTemperature, int mShowType, int mWeatherType) {
        Log.i(TAG, "写入天气详情");
        try {
            // Packs the same weather and temperature fields as setWeather, without tag and time,
            // into the first 8 bytes of a 13-byte array. Bytes 8 to 12 keep Java's default of zero
            // and are sent as well.
            final BluetoothGattCharacteristic characteristic = BluetoothGattSingleton.getGatt().getService(ConfigTag.WEATHER_SERVICE_UUID_2529).getCharacteristic(ConfigTag.CHARA_TEMPERATURE_UUID_2529);
            if (characteristic != null) {
                final int charaProp = characteristic.getProperties();
                if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    byte[] send_byte = new byte[13];
                    send_byte[0] = (byte) (mNowWeather & 0xff);
                    send_byte[1] = (byte) ((mNowWeather >> 8) & 0xff);
                    send_byte[2] = (byte) (mHeightTemperature & 0xff);
                    send_byte[3] = (byte) ((mHeightTemperature >> 8) & 0xff);
                    send_byte[4] = (byte) (mLowTemperature & 0xff);
                    send_byte[5] = (byte) ((mLowTemperature >> 8) & 0xff);
                    send_byte[6] = (byte) mShowType;
                    send_byte[7] = (byte) mWeatherType;
                    characteristic.setValue(send_byte);
                    BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
