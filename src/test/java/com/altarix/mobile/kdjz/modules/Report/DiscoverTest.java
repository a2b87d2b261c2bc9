package com.altarix.mobile.kdjz.modules.Report;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.PromotionTip;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.FirstUse;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;
import com.altarix.mobile.kdjz.modules.Report.ImpulseReport.ExpenseReportActivity;
import com.altarix.mobile.kdjz.modules.WebView.ServerPushWebActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discover page (发现, page 2 of the home screen) from the app's start: its entries, the pages they
 * open, and the promotion tips that the server gives them at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private server.Server backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The server's promotions: a "new" label on 值得买, a dot and an ad line on 理财 that opens a web page.
        File data = Files.createTempDirectory("discover-server").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        Files.write(new File(data, "promotions.json").toPath(), ("{\"ads\":[],\"tips\":["
                + "{\"position\":\"zdm\",\"reddot_trigger\":1,\"reddot_style\":\"new\",\"reddot_disappear\":1,"
                + "\"materiel_text\":\"\",\"materiel_image\":\"\",\"materiel_disappear\":1,\"kdjz_action\":\"openNativePage\","
                + "\"kdjz_target\":\"zdm\",\"ctime\":1465344000,\"mtime\":1465344000},"
                + "{\"position\":\"licai\",\"reddot_trigger\":1,\"reddot_style\":\"dot\",\"reddot_disappear\":1,"
                + "\"materiel_text\":\"高收益\",\"materiel_image\":\"\",\"materiel_disappear\":1,\"kdjz_action\":\"openWebPage\","
                + "\"kdjz_target\":\"http://bookkeeping.example/licai\",\"ctime\":1465344000,\"mtime\":1465344000}]}")
                .getBytes(StandardCharsets.UTF_8));
        backend = server.Server.start(0, data, Files.createTempDirectory("discover-state").toFile()).route()
                .guestToken(Token.DEFAULT_ACCESS_TOKEN);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String opened(ListView list, String name) throws Exception {
        ReportData.entry(list, name).findViewById(R.id.discover_item_click_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void theBuiltInEntriesOpenTheirPagesAndTheServersTipsMarkThem() throws Exception {
        home = HomeHost.home(); // its start asks the server for the tips
        StartStepsRunner.idleUntil(() -> DataCenter.findAll_db(PromotionTip.class).size() == 2);
        StartStepsRunner.idle(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_find_dian).getVisibility()); // the 发现 tab's dot
        ListView list = ReportData.discover(home);
        assertEquals(Arrays.asList("报表", "月报", "存钱目标", "理财", "办信用卡", "我要借钱", "值得买"), ReportData.names(list));
        assertEquals(MainReportActivity.class.getName(), opened(list, "报表"));
        assertEquals(ExpenseReportActivity.class.getName(), opened(list, "月报"));
        assertEquals(FirstUse.class.getName(), opened(list, "存钱目标"));

        View zdm = ReportData.entry(list, "值得买");
        assertEquals(View.VISIBLE, zdm.findViewById(R.id.discover_item_tip_new).getVisibility());
        View licai = ReportData.entry(list, "理财");
        assertEquals(View.VISIBLE, licai.findViewById(R.id.discover_item_tip_dot).getVisibility());
        assertEquals("高收益", ((TextView) licai.findViewById(R.id.discover_item_ad_text)).getText().toString());

        licai.findViewById(R.id.discover_item_click_layout).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(ServerPushWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://bookkeeping.example/licai", web.getStringExtra("Server_Push_Url_Tag"));
        StartStepsRunner.idle(1000);
        PromotionTip clicked = DataCenter.findFirst_db(Selector.from(PromotionTip.class).where("position", "=", "licai"));
        assertEquals(1, clicked.getUserClick());
        assertEquals(View.GONE, ReportData.entry(list, "理财").findViewById(R.id.discover_item_tip_dot).getVisibility());
    }

    @Test
    public void theOnlineSettingsReplaceTheBuiltInEntries() throws Exception {
        File settings = new File(RuntimeEnvironment.getApplication().getFilesDir(), OnlineConfigAgent.FILE_NAME);
        Files.write(settings.toPath(), ("{\"discover_parameters_v2.9.0\":\"[{\\\"key\\\":\\\"discover_list\\\"}]\","
                + "\"discover_list\":\"[{\\\"index\\\":1,\\\"name\\\":\\\"存钱计划\\\",\\\"pagerKey\\\":\\\"saving_plan\\\",\\\"visibility\\\":1,"
                + "\\\"className\\\":\\\"" + FirstUse.class.getName() + "\\\",\\\"icon\\\":\\\"\\\",\\\"color\\\":\\\"#ffa039\\\"},"
                + "{\\\"index\\\":0,\\\"name\\\":\\\"统计\\\",\\\"pagerKey\\\":\\\"report\\\",\\\"visibility\\\":1,"
                + "\\\"className\\\":\\\"" + MainReportActivity.class.getName() + "\\\",\\\"icon\\\":\\\"\\\",\\\"color\\\":\\\"#2fb2e8\\\"},"
                + "{\\\"index\\\":2,\\\"name\\\":\\\"隐藏\\\",\\\"pagerKey\\\":\\\"zdm\\\",\\\"visibility\\\":0,"
                + "\\\"className\\\":\\\"" + FirstUse.class.getName() + "\\\"}]\"}").getBytes(StandardCharsets.UTF_8));
        home = HomeHost.home();
        ListView list = ReportData.discover(home);
        assertEquals(Arrays.asList("统计", "存钱计划"), ReportData.names(list)); // by index; a hidden entry left out
        assertEquals(FirstUse.class.getName(), opened(list, "存钱计划"));
    }
}
