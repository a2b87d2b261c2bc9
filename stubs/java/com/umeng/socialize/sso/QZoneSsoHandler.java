/*
 * Stand-in for com.umeng.socialize.sso.QZoneSsoHandler (Umeng social SDK): sharing to QQ zone.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public static final int REQUEST_CODE = 10104;

    /** The app's QQ id and key would go to the share service, which is not reachable here. */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
