/*
 * Stand-in for com.umeng.socialize.sso.SinaSsoHandler (Umeng social SDK): Sina Weibo sign-on.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public static final int REQUEST_CODE = 10101;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
