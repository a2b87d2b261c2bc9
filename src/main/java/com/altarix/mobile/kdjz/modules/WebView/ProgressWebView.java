package com.altarix.mobile.kdjz.modules.WebView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads. It reports each page
 * title it receives, and each new address it comes to, so that a screen can follow the page.
 * It keeps its own WebChromeClient for this.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;

    private onTitleChange titleChangeListener;

    private onUrlChange urlChangeListener;

    private String lastUrl;

    public interface onTitleChange {
        void onChange(String aTitle);
    }

    public interface onUrlChange {
        void onChange(String mChangeUrl);
    }

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = Math.max(1, (int) (3 * context.getResources().getDisplayMetrics().density));
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressbar.setMax(100);
        addView(progressbar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressbar.setVisibility(GONE);
                } else {
                    if (progressbar.getVisibility() == GONE) {
                        progressbar.setVisibility(VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                checkUrl(view.getUrl());
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleChangeListener != null && title != null) {
                    titleChangeListener.onChange(title);
                }
                checkUrl(view.getUrl());
            }
        });
    }

    private void checkUrl(String url) {
        if (url != null && !url.equals(lastUrl)) {
            lastUrl = url;
            if (urlChangeListener != null) {
                urlChangeListener.onChange(url);
            }
        }
    }

    public void setOnTitleChangeListener(onTitleChange listener) {
        titleChangeListener = listener;
    }

    public void setOnUrlChangeListener(onUrlChange listener) {
        urlChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keeps the bar at the top of what is shown
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
