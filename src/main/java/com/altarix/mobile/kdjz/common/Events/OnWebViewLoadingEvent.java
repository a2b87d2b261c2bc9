/*
 * Event carrying a WebView loading progress value in p, stored as given.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * WebView加载进度
 */
public class OnWebViewLoadingEvent extends BaseEvent {

    // 进度
    public int p;

    public OnWebViewLoadingEvent(int precent) {
        p = precent;
    }
}
