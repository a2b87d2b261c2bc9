/*
 * Shows the intent's "url" extra, passed through WebViewActivity.getUrl, in the shared web view
 * screen with a null title, tag "贷款办卡" and key "credit_card".
 */
package com.altarix.mobile.kdjz.modules.WebView;

import com.altarix.mobile.kdjz.common.UIWithLayout.BaseWebViewActivity;
import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewActivity;

/**
 * 信用卡
 * 
 *
 */
public class MoneyActivity extends  BaseWebViewActivity{
	
	public static String[] POSITION = new String[]{"钱包","个人中心"};
	
	public static String title = "信用卡/借贷超市";

	@Override
	public String getUITitle() {
		return null;
	}

	@Override
	public String getFirstUrl() {
		return WebViewActivity.getUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public String curPagerTag() {
		return "贷款办卡";
	}

	@Override
	public String getCurPagerKey() {
		return "credit_card";
	}

}
