/*
 * A web-view screen titled for user feedback that opens a fixed feedback page and reports a null
 * page key.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewActivity;

public class UserForumWebActivity extends WebViewActivity {
    @Override
    public String getCurPagerKey() {
        return null;
    }

    @Override
    public String getUITitle() {
        return "用户反馈";
    }

    @Override
    public String getFirstUrl() {
        return "http://203.0.113.10:3333/feedback";
    }
}
