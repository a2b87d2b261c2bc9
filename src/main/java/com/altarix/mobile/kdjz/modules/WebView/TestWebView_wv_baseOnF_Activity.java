/*
 * Chooses the start URL the same way as TestWebView_wv_Activity: the "url" extra, or the bundled
 * asset page if that is missing or empty. It builds on FinancingActivity and adds no cookie or
 * JavaScript bridge setup.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.os.Bundle;
import android.webkit.CookieSyncManager;

public class TestWebView_wv_baseOnF_Activity extends FinancingActivity {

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
        firsturl = getIntent().getStringExtra("url");
        //测试用
        if(firsturl == null || firsturl.equals("")){
            firsturl = "file:///android_asset/test.html";
        }
        CookieSyncManager.createInstance(this);

        super.onCreate(savedInstanceState);
    }
}
