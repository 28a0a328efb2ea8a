// Stand-in for the UMeng share SDK's UMShareAPI, sign-in that can't be had here: getPlatformInfo
// calls onStart, then onComplete with uid, name, gender and iconurl, the uid and name taken from
// the system properties dwear.auth.uid / dwear.auth.name (gender and icon empty); with no uid set
// it calls onError instead.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action number reported for a profile request. */
    private static final int ACTION_GET_PROFILE = 0;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String uid = System.getProperty("dwear.auth.uid");
        if (uid == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no signed-in " + platform + " account"));
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("name", System.getProperty("dwear.auth.name", ""));
        data.put("gender", "");
        data.put("iconurl", "");
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /** No sign-in screen is started here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
