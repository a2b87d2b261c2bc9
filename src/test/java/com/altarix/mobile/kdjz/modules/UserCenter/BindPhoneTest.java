package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's phone row: a phone account changes its phone after its password is checked; a
 * Weibo account binds a phone and sets a password. Each new number gets an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        UserCenterTestSupport.registerOnServer(server, "13800000009", "pw-9"); // another account's phone
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void enter(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Types the number and asks for a code; returns the code page once it is open. */
    private Dialog requestCode(String phone) throws Exception {
        Dialog bind = dialog();
        enter(bind, R.id.changebindphone_edittext, phone);
        bind.findViewById(R.id.changebindphone_btn_nextstep).performClick();
        StartStepsRunner.idleUntil(() -> dialog() != bind);
        return dialog();
    }

    @Test
    public void aPhoneAccountChangesItsPhoneAfterItsPassword() throws Exception {
        UserCenterTestSupport.registerOnServer(server, "13812345678", "pw-1");
        LoginedActivity aty = HomeHost.open(UserCenterTestSupport.loggedIn("13812345678", "pw-1"), R.id.my_info_headview);

        aty.findViewById(R.id.sidemenu_logined_btn_bindphone).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.multiple_preferences).performClick(); // 修改绑定手机
        Dialog password = dialog();
        password.findViewById(R.id.changebindphone_btn_nextstep).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        enter(password, R.id.changebindphone_edittext, "wrong");
        password.findViewById(R.id.changebindphone_btn_nextstep).performClick();
        toastSays("密码错误");
        enter(password, R.id.changebindphone_edittext, "pw-1");
        password.findViewById(R.id.changebindphone_btn_nextstep).performClick();
        StartStepsRunner.idleUntil(() -> dialog() != password);

        Dialog phone = dialog();
        assertEquals("修改新的手机号后可用新的手机号登录，您当前绑定的手机号为：13812345678",
                ((TextView) phone.findViewById(R.id.changebindphone_content)).getText().toString());
        phone.findViewById(R.id.changebindphone_btn_nextstep).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        enter(phone, R.id.changebindphone_edittext, "1381234");
        phone.findViewById(R.id.changebindphone_btn_nextstep).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        enter(phone, R.id.changebindphone_edittext, "13800000009");
        phone.findViewById(R.id.changebindphone_btn_nextstep).performClick();
        toastSays("该手机号已被绑定");

        Dialog code = requestCode("13911112222");
        code.findViewById(R.id.verification_code_finish).performClick();
        assertEquals("您还没输入验证码哦", ShadowToast.getTextOfLatestToast());
        String sent = UserCenterTestSupport.vcode(server, "13911112222");
        enter(code, R.id.verification_code_code, sent.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.verification_code_finish).performClick();
        toastSays("验证码有误");
        enter(code, R.id.verification_code_code, sent);
        code.findViewById(R.id.verification_code_finish).performClick();
        toastSays("绑定成功");

        assertEquals("139****2222", ((TextView) aty.findViewById(R.id.sidemenu_logined_bindphone)).getText().toString());
        StartStepsRunner.idle(500);
        assertEquals("13911112222", DataCenter.getDb().findById(User.class, User.constId).getBindphone());
        assertEquals("13911112222", UserCenterTestSupport.serverProfile("13911112222", "pw-1").get("mobilephone").getAsString());
    }

    @Test
    public void aWeiboAccountBindsAPhoneAndSetsAPassword() throws Exception {
        UserCenterTestSupport.post("/user/register", "username", "5501", "email", "5501@sina.3rd", "password", "5501", "nick", "微博用户");
        LoginedActivity aty = HomeHost.open(UserCenterTestSupport.loggedIn("5501", "5501"), R.id.my_info_headview);
        assertEquals("未绑定", ((TextView) aty.findViewById(R.id.sidemenu_logined_bindphone)).getText().toString());

        // no phone, so no password yet: 修改密码 offers to bind a phone
        aty.findViewById(R.id.sidemenu_logined_btn_xiugaimima).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲是微博登录的没有登录密码哦，亲可以绑定手机后设置密码呦^_^",
                ((TextView) ask.findViewById(R.id.system_dialog_content)).getText().toString());
        ask.findViewById(R.id.system_dialog_btn1).performClick();
        assertEquals("您当前帐号为微博登录帐号，昵称为：微博用户",
                ((TextView) dialog().findViewById(R.id.changebindphone_content)).getText().toString());
        Dialog code = requestCode("13933334444");
        enter(code, R.id.verification_code_code, UserCenterTestSupport.vcode(server, "13933334444"));
        code.findViewById(R.id.verification_code_finish).performClick();
        assertEquals("请输入密码哦", ShadowToast.getTextOfLatestToast());
        enter(code, R.id.verification_code_set_password, "pw-w");
        enter(code, R.id.verification_code_check_password, "pw-x");
        code.findViewById(R.id.verification_code_finish).performClick();
        assertEquals("两次密码不一致哦", ShadowToast.getTextOfLatestToast());
        enter(code, R.id.verification_code_check_password, "pw-w");
        code.findViewById(R.id.verification_code_finish).performClick();
        toastSays("绑定成功");

        // the phone and the new password now log the account in
        assertEquals("5501@sina.3rd", UserCenterTestSupport.serverProfile("13933334444", "pw-w").get("email").getAsString());
    }
}
