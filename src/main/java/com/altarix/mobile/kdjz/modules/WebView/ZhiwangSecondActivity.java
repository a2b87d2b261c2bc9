/*
 * A second web screen opened by ZhiwangActivity. It sets two flags from remotely configured URL
 * markers and, on Back, closes itself after telling the first screen through EventCenter what to
 * do. isOurWebview turns true once a navigated URL contains the "zhiwang_second" marker (default
 * "f"). isOnFirstPage turns true once a URL change contains the "zhiwang_second_first" marker
 * (default "detail"). On Back, GoBackToFinishEvent is posted when both flags are set, GobackFirst
 * when only isOurWebview is, and nothing otherwise; finish follows in every case.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.common.Events.GoBackToFinishEvent;
import com.altarix.mobile.kdjz.common.Events.GobackFirst;
import com.altarix.mobile.kdjz.common.UIWithLayout.BaseWebViewForZhiwangSecond;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class ZhiwangSecondActivity extends BaseWebViewForZhiwangSecond {
    /**
     * Both flags only ever go from false to true in this class. Any earlier match is therefore
     * remembered for the life of the screen.
     */
    public boolean isOurWebview = false;
    public boolean isOnFirstPage = false;

    @Override
    public String getUITitle() {
        return "口袋定期宝";

    }

    @Override
    public String getFirstUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public String curPagerTag() {
        return "口袋定期宝";
    }

    @Override
    public String getCurPagerKey() {
        return "licai";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview_aty_shuaxin.setVisibility(View.VISIBLE);
    }

    @Override
    public void webViewInit() {
        super.webViewInit();
        // Each remote value replaces its default only when it is non-empty. If the second lookup
        // throws after the first succeeded, key keeps the remote value and key2 keeps "detail".
        String key = "f";
        String key2 = "detail";
        try {
            String remoteKey = OnlineConfigAgent.getInstance().getConfigParams(this, "zhiwang_second");
            String remoteKey2 = OnlineConfigAgent.getInstance().getConfigParams(this, "zhiwang_second_first");
            if (remoteKey != null && remoteKey.length() > 0) {
                key = remoteKey;
            }
            if (remoteKey2 != null && remoteKey2.length() > 0) {
                key2 = remoteKey2;
            }
        } catch (Exception e) {
        }
        final String finalKey = key;
        final String finalKey1 = key2;

        mWebView.setOnUrlChangeListener(new ProgressWebView.onUrlChange() {
            @Override
            public void onChange(String mChangeUrl) {
                if (mChangeUrl.contains(finalKey1)){
                    isOnFirstPage = true;
                }

            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of going on with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("uuuuurl", "   f ==> " + url);

                // The marker is checked before loading. Every URL still loads in this WebView, and
                // true is returned so the WebView never navigates on its own.
                if (url.contains(finalKey)) {
                    isOurWebview = true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(mWebView.getUrl());
                Log.i("cookieee", "   ==>" + (cookie != null ? "present" : "none"));
                Logger.i("webview_platform", url);
                loadWebPlatformJS();
                // 页面完成后获得标题，避免跳到web的显示域名
                try {
                    // If the page title comes back empty, the header falls back to the screen's
                    // title field.
                    webview_aty_title.setText(view.getTitle());
                    if (view != null && view.getTitle() != null
                            && view.getTitle().equals("")) {
                        webview_aty_title.setText(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the defaults, a visit to a URL containing "f" plus a URL change containing "detail"
        // makes Back post GoBackToFinishEvent, and ZhiwangActivity answers by finishing too. Only
        // the "f" match posts GobackFirst, so the first screen reloads its start URL. Other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOurWebview) {
                if (isOnFirstPage) {
                    Log.i("uuurl","isOnFirstPage");
                    EventCenter.post(new GoBackToFinishEvent());
                    finish();
                } else {
                    Log.i("uuurl","isOurWebview");
                    EventCenter.post(new GobackFirst());
                    finish();
                }
            } else {
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
