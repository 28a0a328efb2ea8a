/*
 * Shared constants: the user-info key names, the connection and notification action strings, and
 * the GATT service and characteristic UUIDs. It also holds fixed user body values.
 */
package com.peltera.bluetoothlibrary.util;

import java.util.UUID;

public class ConfigTag {

	public static final String UserId                             = "UserId";
	public static final String DeviceId                           = "DeviceId";
	public static final String DeviceVersion                      = "DeviceVersion";

	/**
	 * The action strings use a package-style prefix so they stand apart from other action names.
	 */
	public static final String ACTION_GATT_CONNECTED              = "com.peltera.ACTION_GATT_CONNECTED";

	public static final String ACTION_GATT_DISCONNECTED           = "com.peltera.ACTION_GATT_DISCONNECTED";


	/**
	 * Every UUID here uses the Bluetooth base UUID suffix -0000-1000-8000-00805f9b34fb, so only
	 * the leading 16-bit part differs between them.
	 */
	public static final UUID SERVICE_UUID_SETTING                 = UUID.fromString("0000bba0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_SET_DATA_ALL_W            = UUID.fromString("0000fb00-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_SET_ALL_N                 = UUID.fromString("0000fb01-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_HISTORY_I                 = UUID.fromString("0000fb02-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_FOTA_RW                   = UUID.fromString("0000fb03-0000-1000-8000-00805f9b34fb");
	/**
	 * UUID.fromString reads hex without regard to case, so the upper-case digits here and on the
	 * sport UUID give the same values as lower-case ones would.
	 */
	public static final UUID CHTCS_UUID_BATTERY_READ              = UUID.fromString("0000fb04-0000-1000-8000-00805F9B34FB");
	public static final UUID CHTCS_Multi_Media_I                  = UUID.fromString("0000fb05-0000-1000-8000-00805f9b34fb");

	public static final UUID CHTCS_UUID_SPORT_I                   = UUID.fromString("0000fba0-0000-1000-8000-00805F9B34FB");


	/**
	 * This holds the same value as FUNCTION_SERVICE_UUID_2529, so the two constants compare equal
	 * and match the same service.
	 */
	public static final UUID SERVICE_UUID_MADE                    = UUID.fromString("0000bba1-0000-1000-8000-00805f9b34fb");
	/**
	 * These entries use 16-bit values from the standard Bluetooth assigned range rather than the
	 * custom fbxx values used above.
	 */
	public static final UUID CHTCS_UUID_MANUFACTURER_READ         = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_MODE_READ                 = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_SW_VERSION_READ           = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_SERIAL_NUMBER_READ        = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
	public static final UUID CHTCS_UUID_DRVICE_ID_READ_WRITE      = UUID.fromString("00002a30-0000-1000-8000-00805f9b34fb");

	/**
	 * The _2529 group sets services and their characteristics side by side, with each
	 * characteristic placed under the service before it.
	 */
	public static final UUID NOTIFY_SERVICE_UUID_2529  			  = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARA_BATTERY_UUID_2529              = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARA_SETTING_UUID_2529              = UUID.fromString("00002a59-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARA_STEP_UUID_2529                 = UUID.fromString("0000fb20-0000-1000-8000-00805f9b34fb");

	public static final UUID WEATHER_SERVICE_UUID_2529 			  = UUID.fromString("0000bba2-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARA_CITY_UUID_2529                 = UUID.fromString("0000fb50-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARA_TEMPERATURE_UUID_2529          = UUID.fromString("0000fb51-0000-1000-8000-00805f9b34fb");

	/**
	 * Equal to SERVICE_UUID_MADE (bba1), so the step-details characteristic belongs to that same
	 * service value.
	 */
	public static final UUID FUNCTION_SERVICE_UUID_2529           = UUID.fromString("0000bba1-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARA_STEP_DETAILS_UUID_2529         = UUID.fromString("0000fb21-0000-1000-8000-00805f9b34fb");

	/**
	 * DesUtils reads these fixed values. It divides UserHeight by 100.0 and multiplies by 0.45 to
	 * get the stride per step, 0.765 here. It multiplies UserWeight with the distance for
	 * calories.
	 */
	public static final int UserWeight = 50;
	public static final int UserHeight = 170;

	public static final String ACTION_CALL_NOTIFICATION 		  = "com.peltera.ACTION_CALL_NOTIFICATION";
	public static final String ACTION_APP_NOTIFICATION 			  = "com.peltera.ACTION_APP_NOTIFICATION";

	/**
	 * A plain key string, unlike the prefixed action strings above.
	 */
	public static final String CONNECTION_STATE_UPDATE			  = "ConnectionState";

}
