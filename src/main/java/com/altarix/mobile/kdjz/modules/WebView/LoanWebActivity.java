/*
 * Opens the loan page from UrlConfig.getLoan() in the shared web view screen, with a null title,
 * tag "我要借钱" and key "loan".
 */
package com.altarix.mobile.kdjz.modules.WebView;

import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.common.UIWithLayout.BaseWebViewActivity;

/**
 * 贷款
 * 
 *
 */
public class LoanWebActivity extends BaseWebViewActivity {

	@Override
	public String getUITitle() {
		return null;
	}
	
	@Override
	public String getFirstUrl() {
		
		return UrlConfig.getLoan();
	}

	@Override
	public String curPagerTag() {
		return "我要借钱";
	}

	@Override
	public String getCurPagerKey() {
		return "loan";
	}

}
