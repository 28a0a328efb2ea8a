package com.Galvavia.Dwear.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Hosts the phone side of the band's alerts: CallService listens to the call state and to the
 * missed calls while this service runs.
 */
public class MainService extends Service {

    private static final String TAG = "MainService";

    private static MainService sInstance = null;

    private CallService callService;

    public static boolean isMainServiceActive() {
        return sInstance != null;
    }

    /**
     * Whether the notification receiver is bound by the system, so that app notifications reach
     * the band.
     */
    public static boolean isNotificationReceiverActived() {
        return NotificationReceiver18.isConnected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        sInstance = this;
        callService = new CallService(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callService, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callService, PhoneStateListener.LISTEN_NONE);
        callService.stopCallService();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
