/*
 * Keeps one shared Bluetooth connection state in a static field that callers write with
 * setDeviceConnectStatus and read back, either raw or as a connected-or-not check.
 */
package com.peltera.bluetoothlibrary.util;

import android.bluetooth.BluetoothProfile;
import android.util.Log;

public class BleDeviceUtil {
	private static final String TAG = "BleDeviceUtil";

	/**
	 * Starts as STATE_DISCONNECTED until the first setDeviceConnectStatus call.
	 */
	private static int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

	/**
	 * Using this class you can not get the {@link #BleDeviceUtil instance}
	 * with a constructor of this class.
	 * 
	 * @throws AssertionError
	 */
	private BleDeviceUtil() {
		// Throwing here also stops reflection from creating an instance.
		throw new AssertionError();
	}

	/**
	 * Stores any int as given, without checking it against the BluetoothProfile state values.
	 */
	public static void setDeviceConnectStatus(int status) {
		Log.i(TAG, "setDeviceConnectStatus--------status = " + status);
		mConnectionState = status;
	}

	public static int getDeviceConnectStatus() {
		return  mConnectionState;
	}

	/**
	 * True only for STATE_CONNECTED, so CONNECTING counts as not connected.
	 */
	public static boolean isDeviceConnected() {
		if (mConnectionState == BluetoothProfile.STATE_CONNECTED) {

			return true;
		} else if (mConnectionState == BluetoothProfile.STATE_CONNECTING) {
			Log.i(TAG, "Device is Connecting-------");
			return false;
		} else {
			Log.i(TAG, "isDeviceConnected  = false");
			return false;
		}
	}
}
