/*
 * Shows the common-questions page from UrlConfig.question() in a ProgressWebView, with its own
 * title bar and error views instead of the shared web view base. Two flags tie the callbacks
 * together: onReceivedError sets wlan and textviewtitle false, hides the WebView and shows the
 * no-network image and text. A followed link sets both flags back to true and shows the WebView
 * again. Back from the title bar or the hardware key steps back through WebView history and closes
 * the screen once no history is left.
 */
package com.altarix.mobile.kdjz.modules.WebView;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewActivity;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

public class QusetionActivity extends BaseActivity {
    private ProgressWebView webView;
    private TextView tv_fanhui;
    private PagerTitleLayout btn_back;
    private TextView tv;
    private String errorHtml = "";// 错误界面
    private ImageView wuwangluo, shuaxin;
    private TextView tv_neirong;
    /**
     * While false, onPageFinished leaves the header on the fallback text instead of the page
     * title.
     */
    private boolean textviewtitle = true;
    /**
     * False after a load error; the title-bar back button then hides the error views and reshows
     * the WebView after going back. Only a followed link sets it true again, so later back presses
     * keep taking that path until then.
     */
    private boolean wlan = true;
    private TextView tv_tuichu;
    private TitleLayoutQN titleLayoutQN;


    /**
     * 返回页面标题
     */
    @Override
    public String curPagerTag() {
        return "常见问题";
    }

    ;


    public String getUrl() {
        return WebViewActivity.getUrl(UrlConfig.question());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Translucent status bar; the keyboard starts hidden and the layout resizes when it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置状态透明
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_qusetion);
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("返回");
        tv = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        btn_back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        webView = (ProgressWebView) findViewById(R.id.questionWeb_webView);
        tv_neirong = (TextView) findViewById(R.id.questionWeb_tv_neirong);
        wuwangluo = (ImageView) findViewById(R.id.questionWeb_view);
        errorHtml = "<html><body><h1></h1></body></html>";
        btn_back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if (webView.canGoBack()) {
                    if (wlan == false) {
                        wuwangluo.setVisibility(View.GONE);
                        tv_neirong.setVisibility(View.GONE);
                        webView.goBack();
                        // The WebView hidden by the error is made visible 400 ms after goBack is
                        // called rather than at once.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                webView.setVisibility(View.VISIBLE);
                            }
                        }, 400);
                    } else {
                        webView.goBack();
                    }
                } else {
                    finish();
                }

            }
        });
        webView.loadUrl(getUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and is reported as handled. Each new
                // navigation after an error starts with the page visible and the error views
                // hidden.
                view.loadUrl(url);
                wlan = true;
                textviewtitle = true;
                view.setVisibility(View.VISIBLE);
                wuwangluo.setVisibility(View.GONE);
                tv_neirong.setVisibility(View.GONE);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                if (textviewtitle == true) {
                    // After an error textviewtitle is false, so the header keeps "常见问题" rather
                    // than the error page's title.
                    tv.setText(view.getTitle());
                }
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                textviewtitle = false;
                wlan = false;
                view.setVisibility(View.GONE);
                if (textviewtitle == false) {
                    // Fallback header text while the error views are shown.
                    tv.setText("常见问题");
                }
                wuwangluo.setVisibility(View.VISIBLE);
                tv_neirong.setVisibility(View.VISIBLE);

            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Unlike the title-bar path, the hardware back key restores the WebView immediately and
        // consumes the key. With no history it finishes the screen and still passes the key to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                wuwangluo.setVisibility(View.GONE);
                tv_neirong.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so its resources are released with the
        // screen.
        webView.destroy();
    }

}
