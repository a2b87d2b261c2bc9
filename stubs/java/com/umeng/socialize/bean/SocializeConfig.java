/*
 * Stand-in for com.umeng.socialize.bean.SocializeConfig (Umeng social SDK): the shared set of SSO
 * handlers, found again by the request code of their sign-in page.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private final Map<Integer, UMSsoHandler> mHandlers = new HashMap<Integer, UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        if (handler != null) {
            mHandlers.put(handler.getRequestCode(), handler);
        }
    }

    /** The handler whose sign-in page answers with this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return mHandlers.get(requestCode);
    }
}
