/*
 * Stand-in for com.umeng.socialize.sso.UMSsoHandler (Umeng social SDK): a platform's single
 * sign-on. The sign-in service is not reachable from here, so no sign-in page is ever started
 * and there is never an authorization waiting for its result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    /** The request code that this platform's sign-in page answers with. */
    public abstract int getRequestCode();

    /** Adds this handler to the shared config. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** Hands on the sign-in page's result; none was started here, so there is nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
