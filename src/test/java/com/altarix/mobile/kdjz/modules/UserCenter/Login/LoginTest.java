package com.altarix.mobile.kdjz.modules.UserCenter.Login;


import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login page: account and password with their checks and the server's answers, and the QQ,
 * WeChat and Weibo buttons through the sign-in stand-in (a service that can't be reached).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final String PHONE = "13812345678";
    private Server server;
    private LoginActivity aty;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        UserCenterTestSupport.registerOnServer(server, PHONE, "pw-1");
        aty = HomeHost.open(UserCenterTestSupport.myPage(), R.id.my_info_headview);
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private void submit(String name, String password) {
        UserCenterTestSupport.submit(aty, name, password);
    }

    @Test
    public void theAccountAndPasswordLogInAndTheTokenIsKept() throws Exception {
        submit(PHONE, "pw-1");
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功"));
        StartStepsRunner.idle(1000);
        assertTrue(aty.isFinishing());
        User user = DataCenter.getDb().findById(User.class, User.constId);
        assertEquals(1, user.getIsLogin());
        assertEquals(PHONE, user.getUsername());
        assertEquals(PHONE + "@notreal.com", user.getEmail());
        GlobalConfig config = DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId);
        assertNotEquals(Token.DEFAULT_ACCESS_TOKEN, config.getAccessToken());
        assertEquals("pw-1", config.getUserPassword());
        String log = new String(Files.readAllBytes(new File(server.stateDir(), "server.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("login of user " + user.getUserId()));
    }

    @Test
    public void emptyFieldsAndTheServersRefusalsAreShown() throws Exception {
        submit("", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(PHONE, "wrong");
        toastSays("密码错误");
        submit("13900000000", "pw-1");
        toastSays("账号不存在");
        assertEquals(0, DataCenter.getDb().findById(User.class, User.constId).getIsLogin());
    }

    @Test
    public void qqWeChatAndWeiboSignInsCannotReachTheirService() throws Exception {
        aty.findViewById(R.id.config_user_login_btn_qq).performClick();
        assertEquals("没有安装qq客户端", ShadowToast.getTextOfLatestToast());
        aty.findViewById(R.id.config_user_login_btn_wechat).performClick();
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        aty.findViewById(R.id.config_user_login_btn_weibo).performClick();
        assertEquals("开始登录", ShadowToast.getTextOfLatestToast());
        toastSays("登录失败");
        assertEquals(0, DataCenter.getDb().findById(User.class, User.constId).getIsLogin());
    }

    @Test
    public void aSignInWhoseLoginFailsIsRegisteredWithItsPlatformProfile() throws Exception {
        // what the QQ, WeChat and Weibo buttons do once a platform answers with a new user
        final boolean[] done = {false};
        RegisterFragmentByPhone2.Register(aty, "5501@sina.3rd", "5501", "微博用户", "5501", "", 1, "广东", "深圳",
                new RegisterFragmentByPhone2.OnRegisterCallBack() {
                    @Override
                    public void onSuccessedcallBack() {
                        done[0] = true;
                    }

                    @Override
                    public void onFailureCallBack(Exception e, String msg) {
                        throw new AssertionError(msg);
                    }
                });
        StartStepsRunner.idleUntil(() -> done[0]);
        StartStepsRunner.idle(1000);
        User user = DataCenter.getDb().findById(User.class, User.constId);
        assertEquals(1, user.getIsLogin());
        assertEquals("5501@sina.3rd", user.getEmail());
        com.google.gson.JsonObject profile = UserCenterTestSupport.serverProfile("5501", "5501");
        assertEquals("微博用户", profile.get("nick").getAsString());
        assertEquals("1", profile.get("gender").getAsString());
        assertEquals(user.getLocation(), profile.get("location").getAsString());
        assertTrue(user.getLocation(), user.getLocation().startsWith("广东"));
    }

    @Test
    public void aProfileWithoutAGenderStillLogsIn() throws Exception {
        String token = UserCenterTestSupport.post("/user/login/v2", "grant_type", "password", "client_id", API.CLIENT_ID,
                "client_secret", API.CLIENT_SECRET, "username", PHONE, "password", "pw-1").get("access_token").getAsString();
        UserCenterTestSupport.post("/user/update", "access_token", token, "gender", "");
        submit(PHONE, "pw-1");
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功"));
        StartStepsRunner.idle(1000);
        User user = DataCenter.getDb().findById(User.class, User.constId);
        assertEquals(1, user.getIsLogin());
        assertEquals(PHONE, user.getUsername());
    }

    @Test
    public void cancellingTheOtherAccountPromptLeavesTheLoginAsItWas() throws Exception {
        GlobalConfig.setLastUserEmail(aty, "13900000000@notreal.com"); // as another account's logout left it
        GlobalConfig before = DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId);
        submit(PHONE, "pw-1");
        StartStepsRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.system_dialog_btn2).performClick();
        StartStepsRunner.idle(1000);
        GlobalConfig config = DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId);
        assertEquals(before.getAccessToken(), config.getAccessToken());
        assertEquals(before.getUserPassword(), config.getUserPassword());
        assertFalse(User.isLogin());
    }
}
