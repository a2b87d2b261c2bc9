/*
 * Shows the intent's "url" extra in the shared web view screen titled "系统消息", with a null page key
 * and no default URL.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.util.Log;

import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewActivity;

public class SystemMessageActivity extends WebViewActivity {
    @Override
    public String getCurPagerKey() {
        return null;
    }

    public String url;
    @Override
    public String getUITitle() {

        return "系统消息";
    }

    @Override
    public String getFirstUrl() {
        url = getIntent().getStringExtra("url");
        Log.i("system_message",url);
        return url;


    }
}
