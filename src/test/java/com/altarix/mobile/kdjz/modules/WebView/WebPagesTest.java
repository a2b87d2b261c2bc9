package com.altarix.mobile.kdjz.modules.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewActivity;
import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewMoreOptionDailog;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.evlavo.hbpwd.HbPwdActivity;
import com.evlavo.hbpwd.tools.HBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.Server;

/**
 * The web pages: each loads its page from the server replacement with the session cookies, gets the
 * injected script, its bridge, the offline view, the "more" sheet, and the fund page's trade-password step.
 * The WebView is Robolectric's: it records what it is asked to load, and the test plays the page's part
 * (the load finishing, the page calling its bridge).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private Server server;
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("state").toFile()).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page as its callers start it; its web view is set up a second later. */
    private <T extends WebViewActivity> ActivityController<T> open(Class<T> page, String url) {
        Intent itn = new Intent(app, page);
        if (url != null) itn.putExtra("url", url);
        ActivityController<T> controller = Robolectric.buildActivity(page, itn).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return controller;
    }

    private static String served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Object bridgeCall(WebView view, String method, Object... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("pwBrigde");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    @Test
    public void theLoanPageComesFromTheServerWithTheSessionCookiesAndGetsTheScript() throws Exception {
        LoanWebActivity page = open(LoanWebActivity.class, null).get();
        ShadowWebView web = shadowOf(page.mWebView);
        String url = UrlConfig.getLoan();
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(served(url).contains("我要借钱"));

        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("access_token=" + Token.DEFAULT_ACCESS_TOKEN));
        assertTrue(cookies, cookies.contains("platform=Android"));

        web.getWebViewClient().onPageFinished(page.mWebView, url);
        waitFor(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:"));
        assertTrue(web.getLastLoadedUrl().contains("function stat_webview"));

        assertEquals(20901, bridgeCall(page.mWebView, "getAppVersion"));
        bridgeCall(page.mWebView, "openLoginPage");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkThePageGivesWayToTheOfflineViewUntilItComesBack() {
        LoanWebActivity page = open(LoanWebActivity.class, null).get();
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview_aty_no_net).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview_aty_neirong).getVisibility());
        assertEquals(View.GONE, page.mWebView.getVisibility());
        assertFalse(page.findViewById(R.id.webview_aty_shuaxin).isEnabled());

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.webview_aty_no_net).getVisibility());
        assertEquals(View.GONE, page.mWebView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, page.mWebView.getVisibility());
        assertEquals(1, shadowOf(page.mWebView).getReloadInvocations());
    }

    @Test
    public void theMoreSheetCopiesTheLinkRefreshesAndOpensTheBrowser() {
        LoanWebActivity page = open(LoanWebActivity.class, null).get();
        page.findViewById(R.id.webview_aty_shuaxin).performClick();
        WebViewMoreOptionDailog sheet = (WebViewMoreOptionDailog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.webview_option_btn_fuzhilianjie).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(UrlConfig.getLoan(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        sheet.findViewById(R.id.webview_option_btn_shuaxin).performClick();
        assertEquals(1, shadowOf(page.mWebView).getReloadInvocations());
        assertFalse(sheet.isShowing());

        page.findViewById(R.id.webview_aty_shuaxin).performClick();
        sheet.findViewById(R.id.webview_option_btn_liulanqi).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(UrlConfig.getLoan(), browser.getDataString());
    }

    @Test
    public void theFundPagesTradePasswordStepHandsThePartnersSignatureToThePage() throws Exception {
        String url = UrlConfig.evlavo();
        ActivityController<FinancingActivity> controller = open(FinancingActivity.class, url);
        FinancingActivity page = controller.get();
        assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
        assertTrue(served(url).contains("pwBrigde.openPassWordDialog"));

        // the page's button: pwBrigde.openPassWordDialog(applyId, userId, corpId, opType, openType)
        bridgeCall(page.mWebView, "openPassWordDialog", 10001.0, "u1", "fund-corp", "SET", 0);
        Intent keypadIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(HbPwdActivity.class.getName(), keypadIntent.getComponent().getClassName());
        controller.pause();
        HbPwdActivity keypad = Robolectric.buildActivity(HbPwdActivity.class, keypadIntent).setup().get();
        int[] keys = {R.id.hbpwd_key_2, R.id.hbpwd_key_4, R.id.hbpwd_key_6, R.id.hbpwd_key_8, R.id.hbpwd_key_0, R.id.hbpwd_key_1};
        for (int key : keys) keypad.findViewById(key).performClick();
        waitFor(keypad::isFinishing);

        controller.resume();
        String call = shadowOf(page.mWebView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:setPasswordSign('0000','成功','"));
        assertTrue(Files.readString(new File(server.stateDir(), "collected-tradepassword.jsonl").toPath()).contains("\"corpId\":\"fund-corp\""));

        // "forgot the password" makes the page call forgetTradePass()
        bridgeCall(page.mWebView, "openPassWordDialog_oneParam", "{\"applyId\":10002,\"userId\":\"u1\",\"corpId\":\"fund-corp\",\"opType\":\"SET\",\"openType\":0}");
        controller.pause();
        keypad = Robolectric.buildActivity(HbPwdActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        keypad.findViewById(R.id.hbpwd_forget).performClick();
        controller.resume();
        assertEquals("javascript:forgetTradePass()", shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals(null, HBUtils.getResult());
    }

    @Test
    public void theFaqPageLoadsItsAddressAndShowsTheOfflineViewOnAnError() throws Exception {
        QusetionActivity faq = Robolectric.buildActivity(QusetionActivity.class).setup().get();
        WebView web = faq.findViewById(R.id.questionWeb_webView);
        assertEquals(UrlConfig.question(), shadowOf(web).getLastLoadedUrl());
        assertTrue(served(UrlConfig.question()).contains("常见问题"));
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", UrlConfig.question());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.questionWeb_view).getVisibility());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.questionWeb_tv_neirong).getVisibility());
        assertEquals("常见问题", ((android.widget.TextView) faq.findViewById(R.id.titlelayout_qn_text)).getText().toString());
    }

    @Test
    public void aWorthBuyingDealOpensInTheSecondPageAndOtherLinksStay() throws Exception {
        Files.writeString(new File(app.getFilesDir(), "umeng_online_config.json").toPath(), "{\"saveMoneyNewspaper\":\"go.php\"}");
        SaveMoneyNewspaperActivity page = open(SaveMoneyNewspaperActivity.class, UrlConfig.saveMoney()).get();
        android.webkit.WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        String deal = UrlConfig.saveMoney() + "/go.php?id=1";
        assertTrue(served(UrlConfig.saveMoney()).contains("go.php?id=1"));
        assertTrue(client.shouldOverrideUrlLoading(page.mWebView, deal));
        Intent second = shadowOf(page).getNextStartedActivity();
        assertEquals(SaveMoneyNewspaperTwoActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(deal, second.getStringExtra("url"));

        client.shouldOverrideUrlLoading(page.mWebView, UrlConfig.saveMoney() + "/list");
        assertEquals(UrlConfig.saveMoney() + "/list", shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void eachPageLoadsItsAddress() throws Exception {
        assertEquals(UrlConfig.zhiwang(), shadowOf(open(ZhiwangActivity.class, UrlConfig.zhiwang()).get().mWebView).getLastLoadedUrl());
        assertEquals(UrlConfig.moneyAc(), shadowOf(open(MoneyActivity.class, UrlConfig.moneyAc()).get().mWebView).getLastLoadedUrl());
        String message = UrlConfig.question();
        assertEquals(message, shadowOf(open(SystemMessageActivity.class, message).get().mWebView).getLastLoadedUrl());
        Intent push = new Intent(app, ServerPushWebActivity.class).putExtra("Server_Push_Url_Tag", UrlConfig.saveMoney());
        ServerPushWebActivity pushed = Robolectric.buildActivity(ServerPushWebActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(UrlConfig.saveMoney(), shadowOf(pushed.mWebView).getLastLoadedUrl());
        for (String url : new String[]{UrlConfig.zhiwang(), UrlConfig.moneyAc(), UrlConfig.saveMoney(), UrlConfig.question()}) {
            assertTrue(url, served(url).startsWith("<!DOCTYPE html>"));
        }
    }
}
