package com.altarix.mobile.kdjz.modules.Account.BillImport;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.common.Events.OnWebViewLoadingEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.WebView.ProgressWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Drives the login web view of the bill import. The user logs in to the mail or payment site in
 * it; after each page has loaded, the crawler script at JSPath (named by the server's "crawler"
 * entry) is fetched and run in the page. The script reports its progress as JSON text
 * {status, user, percentage, contents} through the bridge named CRAWLER_BRIDGE, and each report
 * is handed to the listener on the main thread.
 */
public class BillImportWebViewController {

	/** Address of the crawler script; set from the server's mail list or by hand on the mails page. */
	public static String JSPath = "";

	/** The name the crawler script calls: window.billCrawler.onCrawlerData(json). */
	public static final String CRAWLER_BRIDGE = "billCrawler";

	public interface onCrawlerDataListener {
		void onCrawlerData(String result);
	}

	private BillImportActivity activity;
	private ProgressWebView webView;
	private onCrawlerDataListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** The script text as last fetched, with the address it came from. */
	private String crawlerJS;
	private String crawlerJSPath;

	public BillImportWebViewController(BillImportActivity activity) {
		this.activity = activity;
	}

	public void setOnCrawlerDataListener(onCrawlerDataListener listener) {
		this.listener = listener;
	}

	public void setWebView(ProgressWebView aWebView) {
		webView = aWebView;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.addJavascriptInterface(new CrawlerBridge(), CRAWLER_BRIDGE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				EventCenter.post(new OnWebViewLoadingEvent(0));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				EventCenter.post(new OnWebViewLoadingEvent(100));
				runCrawler(view);
			}
		});
	}

	public void loadUrl(String url) {
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		}
	}

	/**
	 * A new login starts from nothing: the web view's cache and the sites' cookies are dropped.
	 */
	public void clearCache() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
		}
		try {
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public void onStopWebView() {
		if (webView != null) {
			webView.stopLoading();
		}
	}

	public void hideWebView() {
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		webView = null;
		activity = null;
	}

	/**
	 * Fetches the script off the main thread (once per address) and runs it in the page that has
	 * just loaded, if that page is still the one shown.
	 */
	private void runCrawler(final WebView view) {
		final String path = JSPath;
		if (TextUtils.isEmpty(path) || view == null) {
			return;
		}
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
			@Override
			public void doInThread() throws Exception {
				if (crawlerJS == null || !path.equals(crawlerJSPath)) {
					InputStream in = new URL(path).openStream();
					try {
						byte[] buff = new byte[1024];
						ByteArrayOutputStream fromFile = new ByteArrayOutputStream();
						int numread;
						while ((numread = in.read(buff)) > 0) {
							fromFile.write(buff, 0, numread);
						}
						crawlerJS = fromFile.toString("UTF-8");
						crawlerJSPath = path;
					} finally {
						in.close();
					}
				}
			}

			@Override
			public void onThreadEndCall(Exception e) {
				if (e != null) {
					Logger.e(e);
					return;
				}
				if (webView == view && crawlerJS != null) {
					view.loadUrl("javascript:" + crawlerJS);
				}
			}
		});
	}

	/**
	 * Called by the crawler script on the web view's bridge thread.
	 */
	class CrawlerBridge {
		@JavascriptInterface
		public void onCrawlerData(final String result) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null && result != null) {
						listener.onCrawlerData(result);
					}
				}
			});
		}
	}
}
