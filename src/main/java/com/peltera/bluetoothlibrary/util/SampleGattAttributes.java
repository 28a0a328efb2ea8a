package com.peltera.bluetoothlibrary.util;

/**
 * GATT attribute UUIDs used by the library.
 */
public class SampleGattAttributes {
	// Client Characteristic Configuration descriptor (0x2902): turns notifications on and off.
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
