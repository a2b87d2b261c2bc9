/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK): the platforms the app
 * signs in with and shares to (WeChat moments and QQ zone for sharing only).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE
}
