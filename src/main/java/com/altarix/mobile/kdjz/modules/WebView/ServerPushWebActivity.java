/*
 * Same page behaviour as FinancingActivity, but the URL comes from the "Server_Push_Url_Tag" extra
 * with no default, and the page key is null.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import com.orhanobut.logger.Logger;

public class ServerPushWebActivity extends FinancingActivity {
	@Override
	public String getCurPagerKey() {
		return null;
	}

	@Override
	public String getFirstUrl() {
		String url;
		url = getIntent().getStringExtra("Server_Push_Url_Tag");
		Logger.i("XiaoMi.Push", url + "");
		return url;
	}

}
