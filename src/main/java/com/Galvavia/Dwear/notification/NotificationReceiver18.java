package com.Galvavia.Dwear.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

/**
 * Notification listener (Android 4.3 and later). A new notification of an app chosen in AppList is
 * broadcast as com.peltera.ACTION_APP_NOTIFICATION, which BluetoothLeService sends to the band:
 * ticker_string is the ticker text, or "title: text" when there is none, and ticker_type is 0
 * (an app message). Ongoing notifications (music, downloads) are not forwarded.
 */
public class NotificationReceiver18 extends NotificationListenerService {

    private static final String TAG = "NotificationReceiver18";

    /**
     * True while the system has this listener bound.
     */
    static boolean isConnected = false;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        isConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        isConnected = false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (!AppList.getInstance().getAppList().containsKey(sbn.getPackageName())
                || (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            return;
        }
        String ticker = notification.tickerText == null ? null : notification.tickerText.toString();
        if (TextUtils.isEmpty(ticker)) {
            Bundle extras = notification.extras;
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            if (title == null && text == null) {
                return;
            }
            ticker = title == null ? text.toString() : text == null ? title.toString() : title + ": " + text;
        }
        Log.i(TAG, "forward " + sbn.getPackageName());
        Intent intent = new Intent("com.peltera.ACTION_APP_NOTIFICATION");
        intent.putExtra("ticker_string", ticker);
        intent.putExtra("ticker_type", 0);
        sendBroadcast(intent);
    }
}
