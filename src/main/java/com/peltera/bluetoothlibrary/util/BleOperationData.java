/*
 * Bundles one pending GATT operation: a type code, the characteristic it targets, and the bytes to
 * send, all in public mutable fields.
 */
package com.peltera.bluetoothlibrary.util;

import android.bluetooth.BluetoothGattCharacteristic;

public class BleOperationData {

	public int mCurrCharType = 0;
	public BluetoothGattCharacteristic mOperateCharacteristic;
	public byte[] mSendBytes;

	public BleOperationData(int opreateType, BluetoothGattCharacteristic characteristic, byte[] sendBytes) {
		mCurrCharType = opreateType;
		mOperateCharacteristic = characteristic;
		mSendBytes = sendBytes;

	}


}
