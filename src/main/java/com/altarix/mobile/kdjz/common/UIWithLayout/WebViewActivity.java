/*
 * Hosts a full-screen web page for subclasses that supply a start URL, a page key and a fallback
 * title, and wires the toolbar, WebView settings and navigation around it. onCreate finds the
 * views and defers webViewInit by one second. That init registers a connectivity receiver, applies
 * settings around two subclass hooks, loads the start URL and installs clients. After each page
 * finishes, a script fetched on a worker thread and kept in the activity is injected, followed by
 * a stats call when the page host matches the start URL host. onDestroy cancels the pending init,
 * unregisters the receiver, dismisses the options dialog and destroys the WebView.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.WebShareParameter;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.modules.Dialogs.ShareDialog;
import com.altarix.mobile.kdjz.modules.Find.DiscoverParametersUtils;
import com.altarix.mobile.kdjz.modules.WebView.ProgressWebView;
import com.altarix.mobile.kdjz.modules.WebView.WebShareParametersUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public abstract class WebViewActivity extends BaseActivity {
	public View webview_aty_btn_back, webview_aty_tuichu , webview_aty_shuaxin , webview_aty_fengge ,
			webview_aty_fanhui;

	 public  View webview_aty_neirong, webview_aty_no_net;

	public TextView webview_aty_title;

	public WebViewMoreOptionDailog dialogMp;
	public LinearLayout aty_webview_container;
	public WebSettings webSettings;

	public ValueCallback<Uri[]> mUploadCallbackAboveL;
	public ValueCallback<Uri> mUploadMessage;

	protected ConnectivityManager connectivityManager;
	protected NetworkInfo info;
	protected boolean wangluo;
	public ProgressWebView mWebView ;

	//主页地址
	public String firsturl = "";
	//当前url地址
	private String curUrl = "";

	public String title = "";
	/**
	 * Returns early while mWebView is null. When a network is available, it reloads the page,
	 * hides both offline views and shows the WebView again 900 ms later. Otherwise it restores the
	 * fallback title, disables the options button and shows the offline views in place of the
	 * WebView. It only takes effect after webViewInit has registered it.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mWebView == null ) {
				return;
			}
			if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("mark", "网络状态已经改变");
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					Log.d("mark", "当前网络名称：");
					// 网络连接
					wangluo = true;
					webview_aty_shuaxin.setEnabled(true);
					mWebView.reload();
					webview_aty_no_net.setVisibility(View.GONE);
					webview_aty_neirong.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mWebView.setVisibility(View.VISIBLE);
						}
					}, 900);

				} else {
					Log.d("mark", "没有可用网络");
					// 网络未连接
					webview_aty_title.setText(title);
					webview_aty_shuaxin.setEnabled(false);
					webview_aty_no_net.setVisibility(View.VISIBLE);
					webview_aty_neirong.setVisibility(View.VISIBLE);

					mWebView.setVisibility(View.GONE);
				}

			}
		}
	};
	/**
	 * Guards against a second registration if webViewInit runs again, and lets onDestroy
	 * unregister only when a registration actually happened.
	 */
	private boolean isRegisterReceiver = false;
	/**
	 * Set in onDestroy so that the delayed init posted by onCreate does nothing if the activity is
	 * destroyed within that second.
	 */
	private boolean initCancelled = false;

	@Override
	public String curPagerTag(){
		return "返回";
	};
	public String getUrl(){
		return getUrl(firsturl);
	};
	
	/**
	 * Each DataCenter call has its return value discarded, and any exception is printed and
	 * ignored. The argument comes back unchanged, so getUrl() always yields firsturl.
	 */
	public static String getUrl(String firsturl) {
		try {
			DataCenter.getUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			DataCenter.getGlobalConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firsturl;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A restored activity finishes itself, but the rest of onCreate still runs, so the layout
		// and the delayed init are still set up.
		if(savedInstanceState != null){
			this.finish();
		}
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// requestWindowFeature must precede setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The subclass getters run before the layout is inflated, so they cannot rely on any view
		// field.
		firsturl = getFirstUrl();
		title =  getUITitle();
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		setContentView(R.layout.activity_webview);
		// This must run before webViewInit, which dereferences every view field assigned here.
		getUICom();
		// WebView content debugging is turned on only for API 19+ builds flagged debuggable.
		if(Build.VERSION.SDK_INT>=19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		// Any exception from webViewInit is logged rather than thrown, which can leave the page
		// partly configured.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (initCancelled) {
					return;
				}
				try{
					webViewInit();
				}catch(Exception e){
					Logger.e(e);
				}
			}
		},1000);
	}

	public void webViewInit() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		if(!isRegisterReceiver) {
			registerReceiver(mReceiver, mFilter);
			isRegisterReceiver = true;
		}
		// curUrl starts at the resolved start URL and then follows every URL passed to
		// shouldOverrideUrlLoading except tel: links. The share dialog reads it.
		this.curUrl = getUrl();

		webview_aty_btn_back.setOnClickListener(new OnAClickListenerQN_WithPage("" + this.getClass().getSimpleName()) {

			@Override
			public void onClickQN(View v) {
				WebViewActivity.this.finish();
			}
		});
		webview_aty_tuichu.setOnClickListener(new OnAClickListenerQN_WithPage("" + this.getClass().getSimpleName()) {

			@Override
			public void onClickQN(View v) {
				WebViewActivity.this.finish();
			}
		});
		//click refresh _dialog
		webview_aty_shuaxin.setOnClickListener(new OnAClickListenerQN_WithPage("" + this.getClass().getSimpleName()) {
			@Override
			public void onClickQN(View v) {
				int defLogo = R.drawable.icon_share;
				// The dialog is built once, on the first tap, and later taps reuse it; for the
				// "zdm" key only its link is refreshed to curUrl. With no share parameters, the
				// title and words are ShareDialog defaults, the link is curUrl and the icon is
				// icon_share. With parameters and a key other than "zdm", the link comes from
				// DiscoverParametersUtils for that key.
				if(dialogMp == null) {
					WebShareParameter parameter = WebShareParametersUtils.getParametersByPagerKey(WebViewActivity.this,getCurPagerKey());
					dialogMp = new WebViewMoreOptionDailog(WebViewActivity.this,parameter == null ?  ShareDialog.SHARE_TITLE : parameter.shareTitle,
							parameter == null ?  ShareDialog.SHARE_WORDS : parameter.shareContent,
									parameter == null ? curUrl : ("zdm".equals(getCurPagerKey()) ? curUrl : DiscoverParametersUtils.getDiscoverItemUrl(WebViewActivity.this,getCurPagerKey())),
											parameter != null && parameter.shareIconId != 0 ? parameter.shareIconId : defLogo,
													parameter == null ? null : parameter.shareIconUrl );
					dialogMp.setOnRefreshListenerListener(new WebViewMoreOptionDailog.onRefreshListener() {
						@Override
						public void onRefresh() {
							mWebView.reload();
						}
					});
				}else if("zdm".equals(getCurPagerKey())){
					dialogMp.linkStr = curUrl;
				}
				dialogMp.show();
			}
		});

		//【第一步设置webview】
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		setWebView();

		//【第二步设置webview】
		webSettings.setUseWideViewPort(true);//支持视图自适应
		webSettings.setLoadWithOverviewMode(true);//适应页面大小
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		//【第三步设置webview】
		webSettings.setSupportZoom(false);// 不允许用户缩放
		webSettings.setDisplayZoomControls(false);//隐藏控制缩放条

		setWebView2();

		loadUrl();//加载链接

		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every page with a certificate error is rejected, since there is no proceed path.
				handler.cancel(); // 拒绝无效证书
			}



			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("uuuuurl", "打开");
				Log.i("uuuuurl", "     url ==>" + url);

				//电话链接交给系统处理
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				curUrl = url;
				// The default WebViewClient returns false here, so the WebView loads the URL
				// itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.i("webview_platform",url);
				loadWebPlatformJS();
				try {
					webview_aty_title.setText(view.getTitle());
					// Only an exactly empty page title falls back to the subclass title.
					if (view != null && view.getTitle() != null && view.getTitle().equals("")) {
						webview_aty_title.setText(title);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		mWebView.setOnTitleChangeListener(new ProgressWebView.onTitleChange() {
			@Override
			public void onChange(String aTitle) {
				webview_aty_title.setText(aTitle);
			}
		});

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	private String wholeJS;
	/**
	 * Does nothing when the page key is empty. The worker downloads the platform script only while
	 * wholeJS is null or empty, so a failed download is retried on the next page finish. The end
	 * callback injects the script as a javascript: URL. If the current page host matches the start
	 * host, it then calls stat_webview with the page key, access token, device id and "Android".
	 */
	protected void loadWebPlatformJS() {
		if(TextUtils.isEmpty(getCurPagerKey())){
			return;
		}
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
			@Override
			public void doInThread() throws Exception {
				if(wholeJS == null || wholeJS.equals("")) {
					try {
						URL url = new URL(UrlConfig.webview_platform());
						InputStream in = url.openStream();
						try {
						byte[] buff = new byte[1024];
						ByteArrayOutputStream fromFile = new ByteArrayOutputStream();
						int numread = 0;

						// Copies chunks until read reports no more bytes. toString() decodes with
						// the platform default charset.
						while ((numread = in.read(buff)) > 0) {
							fromFile.write(buff, 0, numread);
						}
						wholeJS = fromFile.toString();
						} finally {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onThreadEndCall(Exception e) {
				if(mWebView != null && wholeJS != null){
					try {
						mWebView.loadUrl("javascript:" + wholeJS);
						if (isFirstUrlHost(mWebView.getUrl())) {
							mWebView.loadUrl("javascript:stat_webview('"+ getCurPagerKey() +"','" + DataCenter.getGlobalConfig().getAccessToken()+"','"+ Helper.getDeviceId(  )+"','Android')");
							Logger.i("loadJs-->javascript:stat_webview('"+ getCurPagerKey() +"','***','"+ Helper.getDeviceId(  )+"','Android')");
						}
					} catch (Exception e1) {
					}
				}
			}
		});
	}

	/**
	 * Compares hosts case-insensitively: a page host "M.Host" matches a start host "m.host". An
	 * empty page URL, or one without a host, gives false.
	 */
	private boolean isFirstUrlHost(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl)) {
			return false;
		}
		String pageHost = Uri.parse(pageUrl).getHost();
		String firstHost = Uri.parse(getUrl()).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(firstHost);
	}

	/**
	 * Empty hook for subclasses, called mid-configuration as described at the settings block.
	 */
	public void setWebView(){

	}

	public void setWebView2(){

	}

	/**
	 * The ids must exist in activity_webview; the two casts fail at runtime if the views have
	 * other types.
	 */
	public void getUICom() {
		webview_aty_btn_back =  findViewById(R.id.webview_aty_btn_back);
		webview_aty_fanhui =  findViewById(R.id.webview_aty_fanhui);
		webview_aty_fengge =  findViewById(R.id.moneyWeb_view_fengge);
		webview_aty_neirong =  findViewById(R.id.webview_aty_neirong);
		webview_aty_no_net =  findViewById(R.id.webview_aty_no_net);
		webview_aty_shuaxin =  findViewById(R.id.webview_aty_shuaxin);
		webview_aty_title =  (TextView) findViewById(R.id.webview_aty_title);
		webview_aty_tuichu =  findViewById(R.id.webview_aty_tuichu);
	     aty_webview_container = (LinearLayout) findViewById(R.id.aty_webview_container);
		mWebView = (ProgressWebView) findViewById(R.id.webview_aty_webView);
	}

	public abstract String getFirstUrl();
	public abstract String getCurPagerKey();
	public abstract String getUITitle();

	public void loadUrl(){
		mWebView.loadUrl(getUrl());
		Log.d("webview", "load " + getUrl());
	}

	/**
	 * Downloads are not handled in-app: the URL is handed to whatever activity resolves
	 * ACTION_VIEW for it.
	 */
	protected class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	/**
	 * Back steps through WebView history first and finishes the activity only when no history is
	 * left. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = true;

			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	/**
	 * Same back logic for callers outside key handling; it always reports the action as handled.
	 */
	public boolean goBack(){
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {

			finish();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy but on the main thread, so the posted init still sees it
		// before it can run.
		initCancelled = true;
		if (isRegisterReceiver) {

			unregisterReceiver(mReceiver);
			isRegisterReceiver = false;
		}
		if(dialogMp != null ){
			dialogMp.dismiss();
			dialogMp = null;
		}
		// mWebView is destroyed unconditionally, so getUICom must have assigned it.
		mWebView.destroy();

	}


}
