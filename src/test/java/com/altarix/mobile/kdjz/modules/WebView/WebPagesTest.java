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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.altarix.mobile.kdjz.Helper.UrlConfig;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.WebViewMoreOptionDailog;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;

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
 * The web pages, opened from the app's start by the user's taps (the 发现 tab's entries, 我的 > 更多 > 常见问题, 钱包 > 理财):
 * each loads its page from the server replacement with the session cookies, gets the injected script, its
 * bridge, the offline view, the "more" sheet. The fund page's trade-password step: TradePasswordTest.
 * The WebView is Robolectric's: it records what it is asked to load, and the test plays the page's part
 * (the load finishing, the page calling its bridge).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private Server server;
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = UserCenterTestSupport.startServer();
    }

    private static File onlineSettings() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "umeng_online_config.json");
    }

    static void onlineSettings(String json) throws Exception {
        Files.writeString(onlineSettings().toPath(), json);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the shown text's clickable row on the screen and creates the page it starts (its web view a second later). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> tap(Activity from, String text) throws Exception {
        View row = shown(from.getWindow().getDecorView(), text);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        StartStepsRunner.idle(100);
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<T> page = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        StartStepsRunner.idle(1500);
        return page;
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** From the app's start: the 发现 tab's entry of that name and the page it opens. */
    public static <T extends Activity> ActivityController<T> discover(String name) throws Exception {
        return tap(discoverTab(), name);
    }

    private static HomeActivity discoverTab() throws Exception {
        HomeActivity home = HomeHost.home();
        home.findViewById(R.id.btn_main_faxian).performClick();
        StartStepsRunner.idle(1000);
        return home;
    }

    /** 我的 > 更多 > 常见问题. */
    private static QusetionActivity faqPage() throws Exception {
        HomeActivity home = HomeHost.home();
        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(1000);
        return WebPagesTest.<QusetionActivity>tap(HomeHost.open(home, R.id.my_info_more), "常见问题").get();
    }

    /** The fund page, as the 发现 tab offers it when the online settings list it (with the partner's page). */
    public static ActivityController<FinancingActivity> fundPage() throws Exception {
        onlineSettings("{\"discover_parameters_v2.9.0\":\"[{\\\"key\\\":\\\"discover_list\\\"}]\",\"discover_list\":\"[{\\\"name\\\":\\\"基金\\\","
                        + "\\\"pagerKey\\\":\\\"fund\\\",\\\"visibility\\\":1,\\\"className\\\":\\\"" + FinancingActivity.class.getName()
                        + "\\\",\\\"url\\\":\\\"" + UrlConfig.evlavo() + "\\\"}]\"}");
        return discover("基金");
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

    public static Object bridgeCall(WebView view, String method, Object... args) throws Exception {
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
        LoanWebActivity page = WebPagesTest.<LoanWebActivity>discover("我要借钱").get();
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
    public void loggedInTheWalletsFundButtonLoadsTheFundPageWithTheAccountsToken() throws Exception {
        UserCenterTestSupport.post("/user/register", "username", "amy", "email", "amy@mail.example", "password", "pw-amy");
        HomeActivity home = UserCenterTestSupport.loggedIn("amy", "pw-amy");
        home.findViewById(R.id.btn_main_qianbao).performClick();
        StartStepsRunner.idle(1000);
        home.findViewById(R.id.account_zhuanzhang_button).performClick();
        StartStepsRunner.idle(100);
        FinancingActivity page = Robolectric.buildActivity(FinancingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StartStepsRunner.idle(1500);
        assertEquals(UrlConfig.evlavo(), shadowOf(page.mWebView).getLastLoadedUrl());
        assertTrue(served(UrlConfig.evlavo()).contains("基金超市"));
        String token = com.altarix.mobile.kdjz.Helper.DataCenter.getToken().getAccessToken();
        assertTrue(CookieManager.getInstance().getCookie(UrlConfig.evlavo()).contains("access_token=" + token));
    }

    @Test
    public void withoutANetworkThePageGivesWayToTheOfflineViewUntilItComesBack() throws Exception {
        LoanWebActivity page = WebPagesTest.<LoanWebActivity>discover("我要借钱").get();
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
    public void aPhoneLinkOnThePageOpensTheDialerAndThePageStays() throws Exception {
        LoanWebActivity page = WebPagesTest.<LoanWebActivity>discover("我要借钱").get();
        android.webkit.WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page.mWebView, "tel:021-55550100"));
        Intent dialer = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dialer.getAction());
        assertEquals("tel:021-55550100", dialer.getDataString());
    }

    @Test
    public void theMoreSheetCopiesTheLinkRefreshesAndOpensTheBrowser() throws Exception {
        LoanWebActivity page = WebPagesTest.<LoanWebActivity>discover("我要借钱").get();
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
    public void theFaqPageLoadsItsAddressAndShowsTheOfflineViewOnAnError() throws Exception {
        QusetionActivity faq = faqPage();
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
        onlineSettings("{\"saveMoneyNewspaper\":\"go.php\"}");
        SaveMoneyNewspaperActivity page = WebPagesTest.<SaveMoneyNewspaperActivity>discover("值得买").get();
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
        HomeActivity home = discoverTab();
        assertEquals(UrlConfig.zhiwang(), shadowOf(WebPagesTest.<ZhiwangActivity>tap(home, "理财").get().mWebView).getLastLoadedUrl());
        assertEquals(UrlConfig.moneyAc(), shadowOf(WebPagesTest.<MoneyActivity>tap(home, "办信用卡").get().mWebView).getLastLoadedUrl());
        // the message centre's row and a push start theirs with the address
        String message = UrlConfig.question();
        Intent row = new Intent(app, SystemMessageActivity.class).putExtra("url", message);
        SystemMessageActivity shown = Robolectric.buildActivity(SystemMessageActivity.class, row).setup().get();
        Intent push = new Intent(app, ServerPushWebActivity.class).putExtra("Server_Push_Url_Tag", UrlConfig.saveMoney());
        ServerPushWebActivity pushed = Robolectric.buildActivity(ServerPushWebActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(message, shadowOf(shown.mWebView).getLastLoadedUrl());
        assertEquals(UrlConfig.saveMoney(), shadowOf(pushed.mWebView).getLastLoadedUrl());
        for (String url : new String[]{UrlConfig.zhiwang(), UrlConfig.moneyAc(), UrlConfig.saveMoney(), UrlConfig.question()}) {
            assertTrue(url, served(url).startsWith("<!DOCTYPE html>"));
        }
    }

    @Test
    public void withoutTheOnlineKeyTheWealthPagesOwnLinksStayInThePage() throws Exception {
        ZhiwangActivity page = WebPagesTest.<ZhiwangActivity>discover("理财").get();
        String detail = UrlConfig.zhiwang() + "/detail";
        assertTrue(served(UrlConfig.zhiwang()).contains("/zhiwang/detail"));
        assertTrue(shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, detail));
        assertEquals(detail, shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void withoutTheOnlineKeyOnlyAWorthBuyingDealOpensTheSecondPage() throws Exception {
        SaveMoneyNewspaperActivity page = WebPagesTest.<SaveMoneyNewspaperActivity>discover("值得买").get();
        android.webkit.WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
        client.shouldOverrideUrlLoading(page.mWebView, UrlConfig.saveMoney() + "/list");
        assertEquals(UrlConfig.saveMoney() + "/list", shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        client.shouldOverrideUrlLoading(page.mWebView, UrlConfig.saveMoney() + "/go.php?id=1");
        assertEquals(SaveMoneyNewspaperTwoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromAFaqPageThatFailedShowsTheEarlierPage() throws Exception {
        QusetionActivity faq = faqPage();
        WebView web = faq.findViewById(R.id.questionWeb_webView);
        String next = UrlConfig.question() + "/sync";
        // the web view's history: the FAQ, then the link that fails to load
        shadowOf(web).pushEntryToHistory(UrlConfig.question());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        shadowOf(web).pushEntryToHistory(next);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", next);
        assertEquals(View.GONE, web.getVisibility());

        assertTrue(faq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.questionWeb_view).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.questionWeb_tv_neirong).getVisibility());
    }
}
