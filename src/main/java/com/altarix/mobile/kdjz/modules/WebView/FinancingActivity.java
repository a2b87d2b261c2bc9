/*
 * Shows a web page in the shared web view screen, using the intent's "url" extra or
 * UrlConfig.evlavo() when there is none. Before the page is used, it clears session cookies and
 * writes new ones for firsturl: the user's access token (or Token.DEFAULT_ACCESS_TOKEN when logged
 * out), plus device, platform, version and new-user values. The page calls back through a
 * JavaScript object registered as "pwBrigde" to open the HBUtils password screen or the login
 * page. On return, onResume hands a password result to the page's JavaScript functions. A login
 * result re-sends the cookies and reloads the page.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;

import com.evlavo.hbpwd.entity.HBPwdResult;
import com.evlavo.hbpwd.tools.HBUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.common.IntentCustom.LoginIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewActivity;
import com.altarix.mobile.kdjz.mainui.HomeActivity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 基金页面
 *
 */

public class FinancingActivity extends WebViewActivity {
    public EditText et;
    public Button bt;

    @Override
    public String getCurPagerKey() {
        return "fund";
    }

    @Override
    public String curPagerTag() {
        return "基金";
    }

    @Override
    public String getFirstUrl() {
        // A missing extra gives null, so the default address is used and a launch without
        // arguments still opens a page.
        String url = getIntent().getStringExtra("url");
        return url == null ? UrlConfig.evlavo() : url;
    }

    /**
     * 返回页面标题
     */
    @Override
    public String getUITitle() {
        return "";

    }

    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so an instance exists before anything calls
        // CookieSyncManager.getInstance(), which throws IllegalStateException when createInstance
        // was never called.
        CookieSyncManager.createInstance(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because checkLoginCookie and syncCookie read the inherited
        // firsturl field.
        checkLoginCookie();

        // Hides the inherited webview_aty_shuaxin view on this page.
        webview_aty_shuaxin.setVisibility(View.GONE);
        Log.i("asdf", Helper.isDebuggable() + "");
    }

    /**
     * Session cookies are cleared first, then one set is written. The user's token is used only
     * when getIsLogin() returns 1; any other value writes the default token, so the page always
     * receives an access_token cookie.
     */
    public void checkLoginCookie() {
        CookieSyncManager.createInstance(this);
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


    /**
     * 清除Cookie信息
     */
    public void cleanCookie() {
        // removeSessionCookie drops only cookies without an expiry; persistent cookies stay in the
        // store.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }


    /**
     * Each setCookie call stores one name=value pair against firsturl, then the store is flushed
     * to disk. Any exception is logged and swallowed, so the page still loads, possibly with only
     * some of the cookies written.
     */
    private void syncCookie(String accessToken) {

        String url = firsturl;
        try {
            Log.d("Nat: webView.syncCookie.url", url);

            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);

            String domain = getUrl().split("//")[1];
            try {
                domain = domain.split("/")[0];
            } catch (Exception e) {
                e.printStackTrace();
            }

            cookieManager.setCookie(url, "domain=" + domain);
            cookieManager.setCookie(url, "path=/");


            // 设置token
            cookieManager.setCookie(url, "access_token=" + accessToken);
            cookieManager.setCookie(url, "device_key=" + Helper.getDeviceId(this));

            cookieManager.setCookie(url, "platform=Android");
            cookieManager.setCookie(url, "app_version=" + Helper.getVersion(this));

            cookieManager.setCookie(url, "is_new_user=" + HomeActivity.getIsFirstTime(this));

            // Below API 21 cookies are persisted through CookieSyncManager.sync(); from API 21
            // CookieManager.flush() does the same job.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // Android 5.0以下
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }


            // Read back only to log that some cookie now exists for the URL; the value itself is
            // not logged.
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                Log.d("Nat: webView.syncCookie.newCookie", "cookie synced");
            }
        } catch (Exception e) {
            Log.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    /**
     * 定制WebView
     */
    @Override
    public void setWebView() {
        super.setWebView();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        // Exposes the bridge to page scripts as window.pwBrigde; on API 17 and above only its
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(new JavaScriptPwBrigde(this), "pwBrigde");
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent aItn) {
        // Only the login request code is handled. A null data intent, as after a cancelled login,
        // leaves the page as it is.
        switch (requestCode) {
            case RequstCodeQN.LOGIN_PAGE: {
                if (null != aItn) {
                    //重置Cookie
                    syncCookie(DataCenter.getToken().getAccessToken());
                    //重新加载一下
                    mWebView.reload();
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // HBUtils keeps the password screen's last result between screens. "HB15" or the
        // description "忘记密码" (forgot password) calls the page's forgetTradePass(). Any other
        // result is passed to setPasswordSign(code, description, sign) as single-quoted string
        // arguments. The result is then reset to null so the same result is not delivered again on
        // the next resume.
        HBPwdResult result = HBUtils.getResult();

        if (result != null) {
            Logger.d("FinancingActivity", "HBUtils.getResult()\nrecCode:"
                    + result.getResCode() + "\nresDes:" + result.getResDes());
            if (result.getResCode().equals("HB15")
                    || result.getResDes().equals("忘记密码")) {
                mWebView.loadUrl("javascript:forgetTradePass()");
            } else {
                mWebView.loadUrl("javascript:setPasswordSign('"
                        + result.getResCode() + "','" + result.getResDes()
                        + "','" + result.getPasswordSign() + "')");
            }
            // 将返回给密码的安全码清空
            HBUtils.setResult(null);
        }
    }

    /**
     * Starts login for a result with isFromUpdatePrePage set; onActivityResult re-sends cookies
     * and reloads the page when data comes back under LOGIN_PAGE.
     */
    public void jumpToLogin() {
        LoginIntent itn = new LoginIntent(this, false);
        itn.isFromUpdatePrePage = true;
        itn.startForResult();
    }

    /**
     * 密码控件Alert交互接口
     */
    class JavaScriptPwBrigde {

        /**
         * Context handed to HBUtils.startPwdSet; the activity passes itself.
         */
        Context mContxt = null;

        public JavaScriptPwBrigde(Context aContxt) {
            mContxt = aContxt;
        }

        /**
         * Expects a JSON object string such as
         * {"applyId":12,"userId":"u","corpId":"c","opType":"t","openType":1}. Input that is not a
         * JSON object fails the cast, leaves data null, and does nothing. Each field is read on
         * its own, so a missing or mistyped field is logged and left at its default (0.0, "" or 0)
         * while the rest still apply.
         */
        @android.webkit.JavascriptInterface
        public void openPassWordDialog_oneParam(String value) {
            JSONObject data = null;
            try {
                data = (JSONObject) new JSONTokener(value).nextValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != data) {
                double applyId = 0.0;
                try {
                    applyId = data.getDouble("applyId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String userId = "";
                try {
                    userId = data.getString("userId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String corpId = "";
                try {
                    corpId = data.getString("corpId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String opType = "";
                try {
                    opType = data.getString("opType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int openType = 0;
                try {
                    openType = data.getInt("openType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // BigDecimal(double).toPlainString() writes whole numbers without an exponent:
                // 12000000.0 becomes "12000000", where String.valueOf would give "1.2E7". The
                // current time in milliseconds is passed as a string.
                HBUtils.startPwdSet(mContxt, corpId,
                        new BigDecimal(applyId).toPlainString(), userId,
                        "100.100.100.100", String.valueOf(System
                                .currentTimeMillis()), opType, false, openType);
            }
        }

        /**
         * Same call as openPassWordDialog_oneParam, with the values given as separate arguments;
         * isDebug is always false here.
         */
        @android.webkit.JavascriptInterface
        public void openPassWordDialog(double applyId, String userId, String corpId, String opType, int openType) {
            boolean isDebug = false;
            Logger.d("FinancingActivity", "openPassWordDialog()\n+applyId:" + applyId +
                    "\nuserId:" + userId + "\ncorpId:" + corpId + "\nopType:" +
                    opType + "\nisDebug:" + isDebug + "\nopenType:" + openType);

            HBUtils.startPwdSet(mContxt, corpId,
                    new BigDecimal(applyId).toPlainString(), userId,
                    "100.100.100.100", String.valueOf(System
                            .currentTimeMillis()), opType, isDebug, openType);
        }

        @android.webkit.JavascriptInterface
        public int getAppVersion() {
            return Helper.getVersionCode(FinancingActivity.this);
        }

        @android.webkit.JavascriptInterface
        public void openLoginPage() {
            jumpToLogin();
        }
    }
}
