// Stand-in for the UMeng share SDK's SHARE_MEDIA, sign-in that can't be had here: the platforms
// the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
