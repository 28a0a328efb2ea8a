// Stand-in for the Baidu map SDK's SDKInitializer, part of a renderer that can't be had here:
// keeps the application context it is given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
