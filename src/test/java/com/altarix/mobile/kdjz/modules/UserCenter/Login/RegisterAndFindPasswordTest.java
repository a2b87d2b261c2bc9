package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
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
import org.robolectric.shadows.ShadowToast;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 注册 and 忘记密码 from the login page: a phone number gets an SMS code (read from the server's log),
 * which with a password registers the account and logs it in, or resets its password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndFindPasswordTest {
    private Server server;
    private LoginActivity aty;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        aty = HomeHost.open(UserCenterTestSupport.myPage(), R.id.my_info_headview);
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private View page(String tag) throws Exception {
        StartStepsRunner.idle(600);
        Fragment f = aty.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void aNewPhoneGetsACodeRegistersAndIsLoggedIn() throws Exception {
        UserCenterTestSupport.registerOnServer(server, "13800000001", "pw-old");
        aty.findViewById(R.id.config_user_login_btn_zhuce).performClick();
        View page = page("RegisterFragmentByPhone");

        page.findViewById(R.id.register_phone_send_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.register_phone_number, "12345");
        page.findViewById(R.id.register_phone_send_code).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(page, R.id.register_phone_number, "13800000001");
        page.findViewById(R.id.register_phone_send_code).performClick();
        toastSays("该手机号已被注册");

        type(page, R.id.register_phone_number, "13912345678");
        page.findViewById(R.id.register_phone_send_code).performClick();
        toastSays("验证码已发送");
        StartStepsRunner.idle(1100);
        assertTrue(((TextView) page.findViewById(R.id.register_phone_send_code)).getText().toString().endsWith("秒"));

        type(page, R.id.register_phone_password, "pw-new");
        page.findViewById(R.id.register_phone_submit).performClick();
        assertEquals("您还没输入验证码哦", ShadowToast.getTextOfLatestToast());
        String code = UserCenterTestSupport.vcode(server, "13912345678");
        type(page, R.id.register_phone_code, code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.register_phone_submit).performClick();
        toastSays("验证码错误");

        type(page, R.id.register_phone_code, code);
        page.findViewById(R.id.register_phone_submit).performClick();
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("注册成功"));
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功")); // the login page logs the new account in
        User user = DataCenter.getDb().findById(User.class, User.constId);
        assertEquals(1, user.getIsLogin());
        assertEquals("13912345678", user.getUsername());
        assertEquals("13912345678@notreal.com", user.getEmail());
        assertEquals("13912345678", UserCenterTestSupport.serverProfile("13912345678", "pw-new").get("mobilephone").getAsString());
    }

    @Test
    public void aForgottenPasswordIsResetByTheSmsCode() throws Exception {
        UserCenterTestSupport.registerOnServer(server, "13800000002", "pw-old");
        aty.findViewById(R.id.config_user_login_btn_wangjimima).performClick();
        StartStepsRunner.idle(600);
        FindPasswordFragment find = null;
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindPasswordFragment) find = (FindPasswordFragment) f;
        }
        View page = find.getView();
        assertEquals("找回密码", ((TextView) page.findViewById(R.id.register_phone_title)).getText().toString());

        type(page, R.id.register_phone_number, "13900000009");
        page.findViewById(R.id.register_phone_send_code).performClick();
        toastSays("账号不存在");

        type(page, R.id.register_phone_number, "13800000002");
        page.findViewById(R.id.register_phone_send_code).performClick();
        toastSays("验证码已发送");
        type(page, R.id.register_phone_code, UserCenterTestSupport.vcode(server, "13800000002"));
        type(page, R.id.register_phone_password, "pw-reset");
        page.findViewById(R.id.register_phone_submit).performClick();
        toastSays("密码修改成功");
        StartStepsRunner.idle(600);
        assertFalse(find.isAdded()); // back on the login page

        UserCenterTestSupport.submit(aty, "13800000002", "pw-reset");
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功"));
    }
}
