/*
 * Stand-in for com.umeng.socialize.sso.UMQQSsoHandler (Umeng social SDK): QQ sign-on.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public static final int REQUEST_CODE = 10102;

    /** The app's QQ id and key would go to the sign-in service, which is not reachable here. */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
