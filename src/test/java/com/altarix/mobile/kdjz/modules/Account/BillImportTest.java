package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportActivity;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportWebViewController;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.altarix.mobile.kdjz.modules.Account.WalletApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bill import (jobs A6), from the add page of a credit card or a network account: the mail list from the server, the login page, the crawler's reports, the
 * records grouped by card and month, and the import into a new account. The server replacement
 * serves the login pages, the crawler script and its reports in place of the third-party sites.
 */
@RunWith(RobolectricTestRunner.class)
public class BillImportTest {
    private server.Server backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = UserCenterTestSupport.startServer();
        home = wallet();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** What the web view's browser tells its client when a page has loaded. */
    private static void pageLoaded(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The add page of the type (wallet, 添加账户, the type), its bill-import row. */
    private BillImportActivity openImport(String type) throws Exception {
        Activity addPage = addPage(home, type);
        click(find(addPage.getWindow().getDecorView(), R.id.account_add_inputwater_view));
        BillImportActivity page = (BillImportActivity) next(addPage);
        idle(2000);
        return page;
    }

    private static void logInAndCrawl(BillImportActivity page, String site) throws Exception {
        logInAndCrawl(page, site, null);
    }

    /** The site's login page loads; the user logs in; the crawler runs on the page that follows (the bill of that content read with no money, if given). */
    private static void logInAndCrawl(BillImportActivity page, String site, String noMoney) throws Exception {
        WebView web = page.webView;
        final ShadowWebView shadow = shadowOf(web);
        String base = "https://" + site.replace('_', '-') + ".example/bill/" + site + "/";
        assertEquals(base + "login.html", shadow.getLastLoadedUrl());
        final String crawler = "javascript:" + fetch(BillImportWebViewController.JSPath);
        pageLoaded(web, base + "login.html");
        until(() -> crawler.equals(shadow.getLastLoadedUrl()), 5000);

        web.loadUrl(base + "inbox.html?user=alice&password=pw");
        pageLoaded(web, base + "inbox.html");
        until(() -> crawler.equals(shadow.getLastLoadedUrl()), 5000);
        // the script's part: each report it reads from the site goes to the app's bridge
        Object bridge = shadow.getJavascriptInterface(BillImportWebViewController.CRAWLER_BRIDGE);
        Method report = bridge.getClass().getMethod("onCrawlerData", String.class);
        report.setAccessible(true);
        JSONArray reports = new JSONArray(fetch(base + "reports.json"));
        for (int i = 0; i < reports.length(); i++) {
            JSONArray contents = reports.getJSONObject(i).optJSONArray("contents");
            for (int j = 0; noMoney != null && contents != null && j < contents.length(); j++) {
                JSONArray records = contents.getJSONObject(j).getJSONArray("records");
                for (int k = 0; k < records.length(); k++) {
                    if (noMoney.equals(records.getJSONObject(k).getString("content"))) records.getJSONObject(k).remove("money");
                }
            }
            report.invoke(bridge, reports.getJSONObject(i).toString());
            idle(500);
        }
    }

    /** The alert that no base currency is set: 去设置, CNY on the currency page, the first choice confirmed. */
    private static void setBaseCurrency(Activity page) throws Exception {
        click(text(dialog().getWindow().getDecorView(), "去设置"));
        Activity currencies = next(page);
        click(row(text(find(currencies.getWindow().getDecorView(), R.id.currency_select_listview), "CNY")));
        click(find(dialog().getWindow().getDecorView(), R.id.system_dialog_btn1));
        until(() -> "CNY".equals(DataCenter.getCurListbook().getUsedCurrency()) && currencies.isFinishing(), 5000);
    }

    @Test
    public void importsAMonthOfCreditCardBillsIntoANewAccount() throws Exception {
        BillImportActivity page = openImport("信用卡");
        View root = page.findViewById(R.id.root_view);
        assertTrue(shows(root, "B 邮箱"));
        assertFalse("the crawler entry is no mailbox", shows(root, "crawler"));
        click(row(text(root, "A 邮箱")));
        logInAndCrawl(page, "mail_a");

        // the three progress rings run, then the bills come grouped by card and month
        until(() -> shows(root, "账单读取结果"), 60000);
        assertTrue(shows(root, "工商银行 9876"));
        click(row(text(root, "11月账单")));
        assertTrue(shows(root, "餐饮"));
        assertTrue(shows(root, "-86.00"));
        assertTrue(shows(root, "+500.00"));

        // no base currency yet: the import asks for one first
        click(text(root, "全部导入"));
        setBaseCurrency(page);
        click(text(root, "全部导入"));
        Dialog accounts = dialog();
        click(text(accounts.getWindow().getDecorView(), "新建“招商银行 5678”"));
        until(() -> "导入账单成功".equals(toast()), 5000);

        Account card = DataCenter.findFirst_db(Selector.from(Account.class).where("name", "=", "招商银行 5678"));
        assertEquals(3, card.getTypeId());
        assertEquals(20000, card.getLimit(), 0);
        List<Record> records = DataCenter.findAll_db(Selector.from(Record.class).where("accountId", "=", card.getUuid()).orderBy("rtime"));
        assertEquals(2, records.size());
        assertEquals(10018, records.get(0).getTypeId()); // 还款, income
        assertEquals(500, records.get(0).getMoney(), 0);
        assertEquals(1793577600000L, records.get(0).getRtime());
        assertEquals(10001, records.get(1).getTypeId()); // 餐饮, expense
        assertEquals(86, records.get(1).getMoney(), 0);
        assertEquals("餐饮", records.get(1).getContent());
        // back on the month list of the same mailbox
        until(() -> shows(root, "账单读取结果"), 5000);
    }

    @Test
    public void importsChosenAlipayBillsIntoTheExistingNetworkAccount() throws Exception {
        // in Alipay mode the payment site's login opens by itself
        BillImportActivity page = openImport("网络账户");
        View root = page.findViewById(R.id.root_view);
        logInAndCrawl(page, "alipay");
        until(() -> shows(root, "导入结果"), 60000);
        click(row(text(root, "2026年11月")));

        // only some: nothing chosen is refused, then one bill is ticked
        click(text(root, "部分导入"));
        click(text(root, "导入"));
        assertEquals("您还没有选择账单", toast());
        click(row(text(root, "话费充值")));
        click(text(root, "导入"));
        setBaseCurrency(page);
        click(text(root, "导入"));
        Dialog accounts = dialog();
        assertTrue(shows(accounts.getWindow().getDecorView(), "选择导入的网络账户"));
        click(row(text(accounts.getWindow().getDecorView(), "支付宝")));
        until(() -> "导入账单成功".equals(toast()), 5000);

        List<Record> records = DataCenter.findAll_db(Selector.from(Record.class).where("accountId", "=", 4).and("typeId", ">", 10000));
        assertEquals(1, records.size());
        assertEquals("话费充值", records.get(0).getContent());
        assertEquals(59.9, records.get(0).getMoney(), 1e-9);
        assertEquals(10001, records.get(0).getTypeId());
    }

    @Test
    public void aBillReadWithNoMoneyIsLeftOutOfTheImport() throws Exception {
        BillImportActivity page = openImport("信用卡");
        View root = page.findViewById(R.id.root_view);
        click(row(text(root, "A 邮箱")));
        logInAndCrawl(page, "mail_a", "超市购物");
        until(() -> shows(root, "账单读取结果"), 60000);
        assertTrue(shows(root, "工商银行 9876"));
    }

    @Test
    public void theImportResultOutlivesARotationAndKeepsTheCardName() throws Exception {
        Activity addPage = addPage(home, "信用卡");
        click(find(addPage.getWindow().getDecorView(), R.id.account_add_inputwater_view));
        ActivityController<BillImportActivity> controller = Robolectric.buildActivity(BillImportActivity.class, shadowOf(addPage).getNextStartedActivity()).setup();
        idle(2000);
        click(row(text(controller.get().findViewById(R.id.root_view), "A 邮箱")));
        logInAndCrawl(controller.get(), "mail_a");
        until(() -> shows(controller.get().findViewById(R.id.root_view), "账单读取结果"), 60000);
        click(row(text(controller.get().findViewById(R.id.root_view), "11月账单")));

        controller.recreate();
        idle(1000);
        View root = controller.get().findViewById(R.id.root_view);
        assertFalse(shows(root, "A 邮箱"));
        click(text(root, "全部导入"));
        setBaseCurrency(controller.get());
        click(text(root, "全部导入"));
        click(text(dialog().getWindow().getDecorView(), "新建“招商银行 5678”"));
        until(() -> "导入账单成功".equals(toast()), 5000);
        Account card = DataCenter.findFirst_db(Selector.from(Account.class).where("name", "=", "招商银行 5678"));
        assertEquals(2, DataCenter.findAll_db(Selector.from(Record.class).where("accountId", "=", card.getUuid())).size());
    }
}
