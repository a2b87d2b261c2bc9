/*
 * Shows the intent's "url" extra with caching off and its own WebViewClient. Links whose URL
 * contains a key, "go.php" unless the online parameter "saveMoneyNewspaper" is non-empty, open in
 * SaveMoneyNewspaperTwoActivity; other links load in place. isOpen is set when that screen starts
 * and cleared in onResume, so a back press in between does not finish this screen.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Intent;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.common.UIWithLayout.BaseWebViewActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * 省钱日报
 * 
 *
 */

public class SaveMoneyNewspaperActivity extends BaseWebViewActivity {

	public String urla;

	 public boolean dispatchTouchEvent(MotionEvent event) {
		 return super.dispatchTouchEvent(event);
	 }

	 public boolean onTouchEvent(MotionEvent event) {
		 return super.onTouchEvent(event);
	 }

	@Override
	public void setWebView2() {
		// LOAD_NO_CACHE makes every load come from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public String getUITitle() {
		return "省钱日报";
	}

	@Override
	public String getFirstUrl() {
		urla = getIntent().getStringExtra("url");

		return urla;
	}

	@Override
	public String curPagerTag() {
		return "值得买";
	}

	@Override
	public String getCurPagerKey() {
		return  "zdm";
	}

	public void webViewInit() {
		super.webViewInit();
		String key="go.php";
		try{
			// Any failure reading the parameter keeps the default key.
			String param= OnlineConfigAgent.getInstance().getConfigParams(this,"saveMoneyNewspaper");
			if (param != null && param.length() > 0) {
				key = param;
			}
			Log.i("uuurl", OnlineConfigAgent.getInstance().getConfigParams(this, "saveMoneyNewspaper"));
		}catch (Exception ex){
			// 取不到在线参数时保留默认值
		}
	 	final String finalKey=key;
	   mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
										   SslError error) {
				// Any SSL certificate error cancels the load.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("uuuuurl", "   f ==> " + url);
				if (url.contains(finalKey)) {

					Intent itn = new Intent(SaveMoneyNewspaperActivity.this, SaveMoneyNewspaperTwoActivity.class);
					itn.putExtra("url", url);
					startActivity(itn);
					isOpen=true;
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.i("webview_platform", url);
				loadWebPlatformJS();
				try {
					webview_aty_title.setText(view.getTitle());
					if (view != null && view.getTitle() != null) {
						if (view.getTitle().equals("")) {
							// An empty page title falls back to the inherited title field.
							webview_aty_title.setText(title);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		}
	public boolean isOpen=false;
	@Override protected void onResume() {
		super.onResume();
		isOpen=false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// Back is always consumed; the screen finishes only when it has no history and no child
		// screen was just started.
		if(!isOpen) {
			finish();
		}
		return true;
	}
}
