// Stand-in for the UMeng share SDK's PlatformConfig, sign-in that can't be had here: keeps each
// platform's app id and secret.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> platforms = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        platforms.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        platforms.put("QQ", new String[]{appId, appKey});
    }

    public static void setTwitter(String consumerKey, String consumerSecret) {
        platforms.put("TWITTER", new String[]{consumerKey, consumerSecret});
    }
}
