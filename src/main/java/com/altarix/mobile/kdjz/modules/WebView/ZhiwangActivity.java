/*
 * Shows a web flow in a WebView and hands any URL containing a remotely configured marker (default
 * "f") to ZhiwangSecondActivity. It coordinates with that second screen through EventCenter
 * events. Starting a hand-off sets isGoBack, so the next onResume moves this WebView back one
 * page. GobackFirst reloads the start URL and clears the history shortly after, while
 * GoBackToFinishEvent closes this screen. The event registration lasts from onCreate to onDestroy.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altarix.mobile.kdjz.common.Events.GoBackToFinishEvent;
import com.altarix.mobile.kdjz.common.Events.GobackFirst;
import com.altarix.mobile.kdjz.common.UIWithLayout.BaseWebViewActivity;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.umeng.onlineconfig.OnlineConfigAgent;

import de.greenrobot.event.Subscribe;

public class ZhiwangActivity extends BaseWebViewActivity {


    /**
     * Set just before the second screen is launched, then consumed and reset in onResume.
     */
    public boolean isGoBack = false;
    public String turnUrl = "";
    public String first = "";
    public boolean isfinish = false;

    @Override
    public String getUITitle() {
        return "口袋定期宝";
    }

    @Override
    public String getFirstUrl() {
        // Also records the start URL in first so that gobackFirst can reload it.
        first = getIntent().getStringExtra("url");
        return first;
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
        EventCenter.register(this);
        webview_aty_shuaxin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    @Subscribe
    public void gobackFirst(GobackFirst event) {
        Log.i("uuurl","EVENT BUS");
        isGoBack = false;
        isfinish = true;
        mWebView.loadUrl(first);
        // clearHistory keeps the current entry. Waiting 1500 ms lets the reloaded start page
        // become current first, so the earlier pages drop out of the back list.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
            }
        }, 1500);// 清除之前的history

    }

    @Subscribe
    public void gobacktofinish(GoBackToFinishEvent event) {
        Log.i("uuurl","EVENT BUS");
        finish();
    }


    @Override
    public void webViewInit() {
        super.webViewInit();
        // The marker defaults to "f". A non-empty remote "zhiwang" value replaces it, and any
        // exception while reading keeps the default.
        String key = "f";
        try {
            String param = OnlineConfigAgent.getInstance().getConfigParams(this, "zhiwang");
            if (param != null && param.length() > 0) {
                key = param;
            }
        } catch (Exception e) {
        }
        final String finalKey = key;

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of going on with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else if (url.contains(finalKey)) {
                    Intent intent = new Intent(ZhiwangActivity.this, ZhiwangSecondActivity.class);
                    intent.putExtra("url", url);
                    isGoBack = true;
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie is read only so its presence can be logged.
                String cookie = cookieManager.getCookie(mWebView.getUrl());
                Log.i("cookieee", "   ==>" + (cookie != null ? "present" : "none"));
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
    protected void onResume() {
        super.onResume();
        // Goes back only after a hand-off and only when history exists. The flag is reset on every
        // resume so later resumes don't step back again.
        if (mWebView.canGoBack() && isGoBack) {
            Log.i("uuurl","RESUME");
            mWebView.goBack(); // goBack()表示返回WebView的上一页面

        }
        isGoBack = false;
    }
}
