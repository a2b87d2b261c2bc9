/*
 * Opened by SaveMoneyNewspaperActivity for links matching its key; it loads the intent's "url"
 * extra with caching off, an empty title and the same "zdm" key.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.webkit.WebSettings;

import com.altarix.mobile.kdjz.common.UIWithLayout.BaseWebViewActivity;

public class SaveMoneyNewspaperTwoActivity extends BaseWebViewActivity {

    @Override
    public String getCurPagerKey() {
        return "zdm";
    }

    @Override
    public String getUITitle() {
        return "";
    }

    @Override
    public String getFirstUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void setWebView2() {
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
