/*
 * Hosts a web page in a WebView screen. It fills the WebView cookie store with an access token and
 * links the page's script to a native password SDK. onCreate takes the start URL from the "url"
 * extra, or the bundled asset page if that is missing or empty. After the superclass setup,
 * checkLoginCookie resets cache, history and session cookies, then writes either the logged-in
 * user's token or the default token. Page script calls pwBrigde.openPassWordDialog or
 * openLoginPage. onResume sends the SDK result back to the page through JavaScript calls, and
 * onActivityResult re-syncs the token cookie and reloads after login.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.evlavo.hbpwd.entity.HBPwdResult;
import com.evlavo.hbpwd.tools.HBUtils;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.common.IntentCustom.LoginIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewActivity;

import java.math.BigDecimal;
import java.util.Locale;

public class TestWebView_wv_Activity extends WebViewActivity {

    @Override
    public String getCurPagerKey() {
        return null;
    }

    @Override
    public String getUITitle() {
        return "";
    }

    @Override
    public String getFirstUrl() {
        return firsturl;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any getFirstUrl call from that point on already
        // returns the chosen URL.
        firsturl = getIntent().getStringExtra("url");
        //测试用
        if(firsturl == null || firsturl.equals("")){
            firsturl = "file:///android_asset/test.html";
        }
        CookieSyncManager.createInstance(this);

        super.onCreate(savedInstanceState);
        // Called after super.onCreate because it works on mWebView.
        checkLoginCookie();
    }

    /**
     * Clears cached pages, back history and session cookies, then writes an access_token cookie.
     * The stored token is used when the user's login flag equals 1; otherwise
     * Token.DEFAULT_ACCESS_TOKEN is used.
     */
    public void checkLoginCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.getCookie(firsturl);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        cleanCookie();
        if (DataCenter.getUser().getIsLogin() == 1) {
            syncCookie(DataCenter.getToken().getAccessToken());
        } else {
            syncCookie(Token.DEFAULT_ACCESS_TOKEN);
        }

    }


    /**
     * removeSessionCookie removes only cookies that have no expiry, so persistent cookies stay in
     * the store.
     */
    public void cleanCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }

    /**
     * Writes three cookie strings against firsturl: a domain attribute, a path attribute and
     * access_token. It then persists them with CookieSyncManager.sync below Lollipop and
     * CookieManager.flush from Lollipop on. Any exception is logged and swallowed, which leaves
     * the page without the token cookie.
     */
    private void syncCookie(String token) {
        String url = firsturl;
        try {
            Log.d("Nat: webView.syncCookie.url", url);
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String domain = getUrl().split("//")[1];
            try {
                domain = domain.split("/")[0];
            }catch (Exception e){
                e.printStackTrace();
            }
            cookieManager.setCookie(url, "domain="+domain);
            cookieManager.setCookie(url, "path=/");
            cookieManager.setCookie(url, "access_token=" + token);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            // The cookie is read back only so the log can say whether one is present.
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                Log.d("Nat: webView.syncCookie.newCookie", "cookie set");
            }
        } catch (Exception e) {
            Log.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    /**
     * After the superclass settings, this exposes JavaScriptPwBrigde to page scripts under the
     * name pwBrigde. It also turns on JavaScript, file access, app cache, DOM storage, database
     * storage and built-in zoom.
     */
    @Override
    public void setWebView() {
        super.setWebView();
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.addJavascriptInterface(new JavaScriptPwBrigde(this), "pwBrigde");

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setBuiltInZoomControls(true);
    }



    /**
     * Only the LOGIN_PAGE request code is handled, and only when a result intent came back. In
     * that case the cookie store is reset to the fresh token and the page reloads, so it sees the
     * new login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequstCodeQN.LOGIN_PAGE:
                //登录返回
                if (data != null) {
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                    cleanCookie();
                    syncCookie(DataCenter.getToken().getAccessToken());
                    mWebView.reload();
                }
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the password SDK has a result, it is pushed into the page. Code "HB15" or
        // description "忘记密码" calls the page's forgetTradePass(). Any other result goes to
        // setPasswordSign(code, description, sign).
        HBPwdResult result = HBUtils.getResult();
        if (result != null) {
            if(result.getResCode().equals("HB15") || result.getResDes().equals("忘记密码")){
                mWebView.loadUrl("javascript:forgetTradePass()");
            }else {
                mWebView.loadUrl("javascript:setPasswordSign('" + jsString(result.getResCode()) + "','" + jsString(result.getResDes()) + "','" + jsString(result.getPasswordSign()) + "')");
            }

        }
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Opens the login screen for a result, which onActivityResult then handles under LOGIN_PAGE.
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
        public void openPassWordDialog(double applyId, String userId, String corpId, String opType, int openType) {
            // The current time in milliseconds, as decimal text, serves as the request serial.
            String reqserial= String.valueOf(System.currentTimeMillis());
            // applyId comes from script as a double. BigDecimal.toPlainString gives its digits
            // with no exponent, so 12345678901.0 becomes "12345678901" rather than
            // String.valueOf's "1.2345678901E10".
            String applyIdStr = new BigDecimal(applyId).toPlainString();

            HBUtils.startPwdSet(mContxt, corpId, applyIdStr, userId, "100.100.100.100", reqserial, opType
                    , true, openType);
        }

        @JavascriptInterface
        public void openLoginPage() {
            jumpToLogin();
        }

    }

}
