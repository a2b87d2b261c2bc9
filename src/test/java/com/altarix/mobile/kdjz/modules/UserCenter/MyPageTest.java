package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.Information.InformationMainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.fb.ConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 (page 3 of the home screen) from the app's start: logged out it offers the login, which then
 * shows the account; its entries open their pages, and 意见反馈's page sends what is typed there with the
 * contact details; the profile logs out again; a session that can't be renewed asks to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    static final String PHONE = "13812345678";
    private Server server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        home = UserCenterTestSupport.myPage();
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps the entry; the page it started. */
    private Intent open(int entry) throws Exception {
        StartStepsRunner.idle(Helper.StopTime + 100);
        home.findViewById(entry).performClick();
        StartStepsRunner.idle(300);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void loggedOutItLogsInAndShowsTheAccountThenTheProfileLogsOut() throws Exception {
        assertTrue(home.findViewById(R.id.user_notlogin_text).isShown());
        UserCenterTestSupport.registerOnServer(server, PHONE, "pw-1");

        Intent login = open(R.id.my_info_headview);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        StartStepsRunner.idle(300);
        UserCenterTestSupport.submit(page, PHONE, "pw-1");
        // then the timeline syncs
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功") && ShadowToast.showedToast("同步成功"));
        StartStepsRunner.idle(1000);
        assertTrue(home.findViewById(R.id.user_haslogin_text).isShown());
        assertEquals(PHONE, text(R.id.usernick_text));
        assertEquals("个人资料未完善", text(R.id.user_location_text));

        Intent profile = open(R.id.my_info_headview);
        assertEquals(LoginedActivity.class.getName(), profile.getComponent().getClassName());
        LoginedActivity logined = Robolectric.buildActivity(LoginedActivity.class, profile).setup().get();
        logined.findViewById(R.id.sidemenu_logined_btn_tuichu).performClick();
        toastSays("已退出");
        StartStepsRunner.idleUntil(() -> logined.isFinishing());
        StartStepsRunner.idle(500);
        assertEquals(0, DataCenter.getDb().findById(User.class, User.constId).getIsLogin());
        assertEquals(PHONE + "@notreal.com", DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId).getLastUesrEmail());
        assertTrue(home.findViewById(R.id.user_notlogin_text).isShown());
        String devices = new String(Files.readAllBytes(new File(server.stateDir(), "collected-userdevice.jsonl").toPath()), StandardCharsets.UTF_8);
        assertTrue(devices, devices.contains("\"operate\": \"signout\"") || devices.contains("\"operate\":\"signout\""));
    }

    @Test
    public void theEntriesOpenTheirPages() throws Exception {
        assertEquals(MoreActivity.class.getName(), open(R.id.my_info_more).getComponent().getClassName());
        assertEquals(ConfigActivity.class.getName(), open(R.id.my_info_setting).getComponent().getClassName());
        assertEquals(ConfigNotice.class.getName(), open(R.id.config_tixing).getComponent().getClassName());
        assertEquals(InformationMainActivity.class.getName(), open(R.id.my_info_notice).getComponent().getClassName());

        // export needs an account first
        open(R.id.my_info_daochu);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录之后，口袋君才能帮你导出数据哦",
                ((TextView) ask.findViewById(R.id.system_dialog_content)).getText().toString());
        ask.findViewById(R.id.system_dialog_btn1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // nothing recorded yet: 换肤 offers to record first
        open(R.id.my_info_huanfu);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoJiyibiDialog);
        ShadowDialog.getLatestDialog().dismiss();
        UserCenterTestSupport.recordSomething(home);
        assertEquals(ThemeActivity.class.getName(), open(R.id.my_info_huanfu).getComponent().getClassName());
    }

    @Test
    public void feedbackSendsWhatIsTypedWithTheContactAndRefusesAnEmptyMessage() throws Exception {
        ConversationActivity page = Robolectric.buildActivity(ConversationActivity.class, open(R.id.my_info_fankui)).setup().get();
        EditText input = page.findViewById(R.id.umeng_fb_input);
        ListAdapter list = ((ListView) page.findViewById(R.id.umeng_fb_list)).getAdapter();
        input.setText("  ");
        page.findViewById(R.id.umeng_fb_send).performClick();
        toastSays("请输入反馈内容");
        for (String message : new String[]{"记账很方便", "希望能按月导出"}) {
            int shown = list.getCount();
            input.setText(message);
            page.findViewById(R.id.umeng_fb_send).performClick();
            StartStepsRunner.idleUntil(() -> list.getCount() == shown + 1);
            assertEquals("我：" + message, list.getItem(shown));
            assertEquals("", input.getText().toString());
        }

        List<String> sent = new ArrayList<>();
        for (String line : Files.readAllLines(new File(server.stateDir(), "collected-feedback.jsonl").toPath())) {
            JsonObject entry = JsonParser.parseString(line).getAsJsonObject();
            assertEquals(Helper.getDeviceId(RuntimeEnvironment.getApplication()),
                    entry.getAsJsonObject("contact").get("deviceKey").getAsString());
            if (entry.has("content")) sent.add(entry.get("content").getAsString());
        }
        assertEquals(Arrays.asList("记账很方便", "希望能按月导出"), sent);
    }

    @Test
    public void feedbackKeepsTheSessionTokenOutOfTheContact() throws Exception {
        UserCenterTestSupport.registerOnServer(server, PHONE, "pw-1");
        UserCenterTestSupport.logIn(home, PHONE, "pw-1");
        // the feedback SDK keeps the contact that it sends
        SharedPreferences kept = home.getSharedPreferences("umeng_fb_user_info", Context.MODE_PRIVATE);
        open(R.id.my_info_fankui);
        JsonObject contact = JsonParser.parseString(kept.getString("contact", "{}")).getAsJsonObject();
        assertEquals(PHONE, contact.get("userName").getAsString());
        assertFalse(contact.toString(), contact.has("access_token"));
    }

    @Test
    public void aSessionThatCannotBeRenewedAsksToLogInAgain() throws Exception {
        UserCenterTestSupport.registerOnServer(server, PHONE, "pw-1");
        UserCenterTestSupport.registerOnServer(server, "13900000001", "pw-3");
        UserCenterTestSupport.logIn(home, PHONE, "pw-1");
        // another device changes the password: this one's tokens end and its stored password is old
        JsonObject other = UserCenterTestSupport.post("/user/login/v2", "grant_type", "password", "client_id", API.CLIENT_ID,
                "client_secret", API.CLIENT_SECRET, "username", PHONE, "password", "pw-1");
        UserCenterTestSupport.post("/user/change/password", "access_token", other.get("access_token").getAsString(),
                "old_password", "pw-1", "new_password", "pw-2");

        LoginedActivity profile = Robolectric.buildActivity(LoginedActivity.class, open(R.id.my_info_headview)).setup().get();
        profile.findViewById(R.id.sidemenu_logined_btn_nichen).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.special_edittext_content)).setText("甲");
        edit.findViewById(R.id.special_edittext_finish).performClick();

        StartStepsRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.system_dialog_content)).getText().toString()
                .startsWith("目前登录状态已过期"));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.system_dialog_btn1).performClick(); // 去登陆
        LoginActivity login = HomeHost.follow(home);
        assertTrue(login.getIntent().getBooleanExtra("isTokenExpired", false));
        // only the same account may log in again
        UserCenterTestSupport.submit(login, "13900000001", "pw-3");
        StartStepsRunner.idle(300);
        assertEquals("请使用当前账户重新登录同步数据", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.config_user_login_btn_zhuce).performClick();
        assertEquals("请使用当前账户重新登录同步数据", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        UserCenterTestSupport.submit(login, PHONE, "pw-2");
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功"));
    }
}
