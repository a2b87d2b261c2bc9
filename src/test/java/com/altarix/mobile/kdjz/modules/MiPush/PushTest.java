package com.altarix.mobile.kdjz.modules.MiPush;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.altarix.mobile.kdjz.BlankActivity;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;
import com.altarix.mobile.kdjz.modules.WebView.ServerPushWebActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.Server;

/**
 * J31: a push delivered to the running app through the Xiaomi push stand-in opens its page through
 * BlankActivity and the home screen, and reports the click.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Server server;
    private File state;
    private HomeActivity home;

    @Before
    public void startTheAppAndItsServer() throws Exception {
        state = Files.createTempDirectory("state").toFile();
        server = Server.start(0, new File("stubs/server/data"), state).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
        home = home();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    private static void deliverClicked(String content) {
        Context app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        Intent push = new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName());
        push.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        push.putExtra(PushMessageReceiver.EXTRA_MESSAGE_KIND, PushMessageReceiver.KIND_NOTIFICATION_CLICKED);
        app.sendBroadcast(push);
    }

    /** The push opens BlankActivity, which hands it to the running home screen. */
    private void open() throws Exception {
        Intent blank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals("ServerPush_StartMode", blank.getStringExtra("AppStartSource"));
        Robolectric.buildActivity(BlankActivity.class, blank).setup();
        settle(300);
    }

    private String clicks() throws Exception {
        File collected = new File(state, "collected-pushclick.jsonl");
        for (int i = 0; i < 100 && !collected.isFile(); i++) {
            settle(100);
            Thread.sleep(20);
        }
        return collected.isFile() ? new String(Files.readAllBytes(collected.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void aClickedPushOpensItsPageThroughBlankActivityAndIsReported() throws Exception {
        deliverClicked("{\"kdjz_action\":\"openNativePage\",\"kdjz_target\":\"report\",\"kdjz_push_id\":4201}");
        settle(300);
        open();
        assertEquals(MainReportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.main_fragment_viewpager)).getCurrentItem()); // 发现
        assertTrue(clicks().contains("\"kdjz_push_id\":\"4201\""));
    }

    @Test
    public void aWebPushCarriesItsAddressAndAnEmptyOneOpensNothing() throws Exception {
        deliverClicked("{\"kdjz_action\":\"openWebPage\",\"kdjz_target\":\"http://m.bookkeeping.example/help\",\"kdjz_push_id\":4202}");
        settle(300);
        open();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(ServerPushWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.bookkeeping.example/help", web.getStringExtra("Server_Push_Url_Tag"));
        assertTrue(clicks().contains("\"kdjz_push_id\":\"4202\""));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        deliverClicked("");
        settle(300);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
