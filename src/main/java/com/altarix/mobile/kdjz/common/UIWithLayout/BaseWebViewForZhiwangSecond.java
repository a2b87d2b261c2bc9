/*
 * WebView base with the same settings, "pwBrigde" bridge and login flow as the cookie-injecting
 * variant, but it writes no cookies. checkLoginCookie is empty and is not called on create, and a
 * login result only reloads the page. The bridge exposes only getAppVersion and openLoginPage.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.common.IntentCustom.LoginIntent;

public abstract class BaseWebViewForZhiwangSecond extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * An empty hook, so no token or device cookies are set for pages in this activity.
     */
    public void checkLoginCookie() {
    }

    @Override
    public void setWebView() {
        super.setWebView();

        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        Object javas = new JavaScriptPwBrigde(this);
        mWebView.addJavascriptInterface(javas, "pwBrigde");
        // Settings applied after this hook overwrite the same settings a subclass changes here.
        setSomeThing();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(true);//支持缩放
    }

    public void setSomeThing() {
    }

    public void cleanCookie() {//清掉会话cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent aItn) {
        switch (requestCode) {
            case RequstCodeQN.LOGIN_PAGE:
                if (aItn != null)
                    // 如果登陆成功，则刷新webview
                {
                    // The page reloads without any token being written into cookies, so it relies
                    // on whatever session the page itself keeps.
                    mWebView.reload();
                }
                break;
        }
    }

    public void jumpToLogin() {
        LoginIntent itn = new LoginIntent(this, false);
        itn.isFromUpdatePrePage = true;
        itn.startForResult();
    }

    class JavaScriptPwBrigde {
        Context mContxt;

        public JavaScriptPwBrigde(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public int getAppVersion() {
            return Helper.getVersionCode(getApplicationContext());
        }

        @JavascriptInterface
        public void openLoginPage() {
            jumpToLogin();
        }

    }
}
