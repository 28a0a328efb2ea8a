package com.Galvavia.Dwear.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;

/**
 * Keeps the band's clock with the phone's: when the phone's time or time zone is changed while a
 * band is connected, the time is sent again (MainTabActivity sends it once on every connect).
 */
public class TimeService extends Service {

    private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BleDeviceUtil.isDeviceConnected()) {
                // Passing the callback already installed keeps the screen that owns it informed.
                new Parser(context, BluetoothGattSingleton.getBleOptionCallBack()).setDateTime();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeChangedReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeChangedReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
