package com.peltera.bluetoothlibrary.bluetooth;

import android.bluetooth.BluetoothGatt;

import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.service.BluetoothLeService;

/**
 * Process-wide state shared by Parser, BluetoothLeService and the app: the current GATT, the
 * service, the callback of the last Parser, the staged message/call/firmware data and one flag per
 * pending band command. A flag is raised before a command is written and cleared when its write
 * completes.
 */
public class BluetoothGattSingleton {

	private static BluetoothGatt gatt;
	private static BluetoothLeService bluetoothLeService;
	// No Parser yet: the replies are dropped by the empty methods of BleOptionCallBack.
	private static BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
	};

	/**
	 * Bytes per write. 20 is kept for Flyme (MainTabActivity), any other value is replaced by
	 * mtu - mtu % 4 - 4 once the MTU is agreed; until then it is that value for the default MTU of 23.
	 */
	public static int sendMaxByteLen = 16;

	public static int sendNotiDataLength;
	public static byte[] notiDataBytes;
	public static int sendCallDataLength;
	public static byte[] callDataBytes;

	// Firmware transfer: -1 while no file is being sent.
	public static int sendPosition;
	public static int sendFileLength = -1;
	public static byte[] fileContextBytes;

	public static boolean isTimeSetting;
	public static boolean isPersonInfo;
	public static boolean isUserName;
	public static boolean isUnit;
	public static boolean isDateAndTimeFormat;
	public static boolean isReminderMode;
	public static boolean isGoal;
	public static boolean isCity;
	public static boolean isWeather;
	public static boolean isRestModeRequst;
	public static boolean isSedentaryReminder;
	public static boolean isReminder;
	public static boolean isNotifyMode;
	public static boolean isTimingHeartRate;
	public static boolean isReset;
	public static boolean isMessageNotification;
	public static boolean isPhoneNotification;
	public static boolean isBacklightTime;
	public static boolean isBrightScreen;
	public static boolean isBrightness;
	public static boolean isSleepMonitoring;

	public static BluetoothGatt getGatt() {
		return gatt;
	}

	public static void setGatt(BluetoothGatt gatt) {
		BluetoothGattSingleton.gatt = gatt;
	}

	public static BluetoothLeService getBluetoothLeService() {
		return bluetoothLeService;
	}

	public static void setBluetoothLeService(BluetoothLeService bluetoothLeService) {
		BluetoothGattSingleton.bluetoothLeService = bluetoothLeService;
	}

	public static BleOptionCallBack getBleOptionCallBack() {
		return bleOptionCallBack;
	}

	public static void setBleOptionCallBack(BleOptionCallBack bleOptionCallBack) {
		BluetoothGattSingleton.bleOptionCallBack = bleOptionCallBack;
	}
}
