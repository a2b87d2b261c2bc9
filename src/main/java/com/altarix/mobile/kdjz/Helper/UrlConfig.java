/*
 * Holds the API base address and several web page addresses as static fields read through getters;
 * init replaces most of them with test hosts on test channels. Values read before init are the
 * production defaults, so init must run first. webview_platform is built on each call from the
 * current prefix, so it follows the switch.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;

public class UrlConfig {

    /**
     * Non-final so init can replace it; read through urlPrefix().
     */
    private static String urlPrefix = "https://api.bookkeeping.example";

    public static final String QUERY_V2 = "/proxy/query/v2";

    public static final String DEVICE_INFO = "/device/update";

    public static final String UPDATE_USER_DEVICE = "/userdevice/update";

    public static final String GET_BACKGRAOUND = "/background/get";

    public static final String PUSH_CLICK = "/push/click";

    public static final String THEMES = "/themes";

    public static final String PROMOTION_TIPS = "/promotion/tips";

    public static final String PROMOTION_ADS = "/promotion/ads";

    /**
     * Exposed only through webview_platform, joined to whatever prefix is current.
     */
    private static final String WEBVIEW_PLATFORM_JS_PATH = "/webview/js";

    private static String evlavo ="https://m.bookkeeping.example/evlavo";

    private static String moneyAc = "https://m.bookkeeping.example/h5/creditcard";

    private static String question = "https://m.bookkeeping.example/help";

    private static String saveMoney = "https://m.bookkeeping.example/h5/savemoney";

    private static String zhiwang = "https://m.bookkeeping.example/zhiwang";

    private static String loan = "https://m.bookkeeping.example/h5/loan";

    public static String urlPrefix() {
        return urlPrefix;
    }

    public static String evlavo() {
        return evlavo;
    }

    public static String moneyAc() { return moneyAc; }

    public static String getLoan() {
        return loan;
    }

    public static String question() {
        return question;
    }

    public static String saveMoney() {
        return saveMoney;
    }

    public static String zhiwang() {
        return zhiwang;
    }

    /**
     * Built on each call, so after a test-channel init it returns the dev prefix followed by
     * "/webview/js".
     */
    public static String webview_platform() {
        return urlPrefix() + WEBVIEW_PLATFORM_JS_PATH;
    }

    public static void init(Context aCtx) {
        // Test hosts apply to test channels and to the "webviewtestondev" channel. evlavo is never
        // switched and stays on its default.
        if(ManifestValueUtil.isTestChannel(aCtx)||ManifestValueUtil.getUmengChannel(aCtx).equals("webviewtestondev")){
            // testing env
            urlPrefix = "http://dev.bookkeeping.example";
            // Only these five fields change; nothing resets them, so repeated init calls leave the
            // same state.
            moneyAc = "http://wap.test.bookkeeping.example/h5/creditcard";
            question = "http://wap.test.bookkeeping.example/help";
            saveMoney = "http://wap.test.bookkeeping.example/h5/savemoney";
            zhiwang = "http://wap.test.bookkeeping.example/zhiwang";
            loan = "http://wap.test.bookkeeping.example/h5/loan";
        }
    }
}
