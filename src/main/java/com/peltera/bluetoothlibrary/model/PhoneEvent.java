package com.peltera.bluetoothlibrary.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Log;

/**
 * Posted when the band asks to hang up the ringing call. It carries no data.
 */
public class PhoneEvent {

	private static final String TAG = "PhoneEvent";

	private boolean callEnded;

	public PhoneEvent() {
	}

	/**
	 * Ends the ringing call through TelecomManager (Android 9 and later), which needs the
	 * ANSWER_PHONE_CALLS permission declared in the manifest and granted by the user. Otherwise
	 * the call keeps ringing.
	 */
	@SuppressWarnings("deprecation")
	public void endCall(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
				&& context.checkCallingOrSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
			TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			callEnded = telecomManager != null && telecomManager.endCall();
		}
	}

	/**
	 * Reports whether endCall hung up the call.
	 */
	public void rejectCall() {
		Log.i(TAG, "rejectCall, call ended=" + callEnded);
	}
}
