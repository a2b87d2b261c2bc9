/*
 * Stand-in for com.umeng.socialize.weixin.controller.UMWXHandler (Umeng social SDK): WeChat
 * sign-on and sharing.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public static final int REQUEST_CODE = 10103;
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private final Context mContext;
    private boolean mToCircle;
    /** The app's WeChat id and secret would go to the sign-in service, which is not reachable here. */
    public UMWXHandler(Context context, String appId, String appSecret) {
        mContext = context;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /** Whether a WeChat sign-in may be renewed by its refresh token; none is ever issued here. */
    public void setRefreshTokenAvailable(boolean available) {
    }

    /** Whether a share goes to the WeChat moments rather than to a friend. */
    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    /** Whether the WeChat app is installed on this device. */
    public boolean isClientInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
