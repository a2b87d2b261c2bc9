/*
 * Base WebView activity that injects login and device cookies for firsturl on create, configures
 * the WebView with the "pwBrigde" JavaScript bridge, and resyncs the token and reloads when the
 * login page returns. Pages can ask for the app version, open login, or open the dialer through
 * the bridge.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.common.IntentCustom.LoginIntent;
import com.altarix.mobile.kdjz.mainui.HomeActivity;

public abstract class BaseWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLoginCookie();

    }

    /**
     * The order here is: set up cookie syncing, enable cookies, clear session cookies, then write
     * the token. The logged-in user's access token is used when the login flag is 1, otherwise the
     * default token.
     */
    public void checkLoginCookie() {

        CookieSyncManager.createInstance(BaseWebViewActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.getCookie(firsturl);
        cleanCookie();

        if (DataCenter.getUser().getIsLogin() == 1) {
            syncCookie(DataCenter.getToken().getAccessToken());
        } else {
            syncCookie(Token.DEFAULT_ACCESS_TOKEN);
        }
    }

    @Override
    public void setWebView() {
        super.setWebView();

        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // Page scripts reach this object as window.pwBrigde.
        Object javas = new JavaScriptPwBrigde(this);
        mWebView.addJavascriptInterface(javas, "pwBrigde");
        // Subclasses customise the WebView in this hook. The settings applied after it overwrite
        // any of the same settings a subclass sets there.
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

    private void syncCookie(String token) {
        String domain = firsturl;
        try {
            Log.d("Nat: webView.syncCookie.url", domain);
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // 取url中的主机部分
            String domainStr = getUrl().split("//")[1];
            try {
                domainStr = domainStr.split("/")[0];
            } catch (Exception e) {
                e.printStackTrace();
            }

            cookieManager.setCookie(domain, "domain=" + domainStr);
            cookieManager.setCookie(domain, "path=/");

            cookieManager.setCookie(domain, "access_token=" + token);
            cookieManager.setCookie(domain, "device_key=" + Helper.getDeviceId(this));
            cookieManager.setCookie(domain, "platform=Android");
            cookieManager.setCookie(domain, "app_version=" + Helper.getVersion(this));
            cookieManager.setCookie(domain, "is_new_user=" + HomeActivity.getIsFirstTime(this));

            // Before API 21 cookies are persisted through CookieSyncManager; from 21 on,
            // CookieManager.flush does it.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            String newCookie = cookieManager.getCookie(domain);
            if (newCookie != null) {
                // 不记录cookie内容，其中含有access_token
                Log.d("Nat: webView.syncCookie.newCookie", "cookie updated");
            }
        } catch (Exception e) {
            Log.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent aItn) {
        // Only the login request code is handled. Any non-null result intent counts as a
        // successful login: the new token is written to the cookies and the page reloads.
        switch (requestCode) {
            case RequstCodeQN.LOGIN_PAGE:
                if (aItn != null)
                    // 如果登陆成功，则刷新webview
                {
                    syncCookie(DataCenter.getToken().getAccessToken());
                    mWebView.reload();
                }
                break;
        }
    }

    /**
     * Starts login for a result, so its return arrives in onActivityResult under LOGIN_PAGE.
     */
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

        @JavascriptInterface
        public void callSomebody(String telnum) {
            // ACTION_DIAL opens the dialer without placing the call. The string is parsed as a URI
            // as given, so the page must send a full "tel:" URI.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse(telnum);
            intent.setData(data);
            startActivity(intent);
        }

    }
}
