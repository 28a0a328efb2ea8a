// Stand-in for the MediaTek wearable SDK's WearableManager, a device SDK that can't be had here:
// init keeps its values and reports success.
package com.mediatek.wearable;

import android.content.Context;

public class WearableManager {

    private static WearableManager instance;

    private boolean autoReconnect;
    private Context context;
    private String deviceName;
    private int configResource;

    public static synchronized WearableManager getInstance() {
        if (instance == null) {
            instance = new WearableManager();
        }
        return instance;
    }

    public boolean init(boolean autoReconnect, Context context, String deviceName, int configResource) {
        this.autoReconnect = autoReconnect;
        this.context = context;
        this.deviceName = deviceName;
        this.configResource = configResource;
        return true;
    }
}
