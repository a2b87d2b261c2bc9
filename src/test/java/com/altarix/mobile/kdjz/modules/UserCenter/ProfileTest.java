package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 个人资料 of a phone account: what it shows, and the nickname, gender, birthday and password edits
 * with their checks, each stored and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static final String PHONE = "13812345678";
    private Server server;
    private LoginedActivity aty;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        UserCenterTestSupport.registerOnServer(server, PHONE, "pw-1");
        aty = HomeHost.open(UserCenterTestSupport.loggedIn(PHONE, "pw-1"), R.id.my_info_headview);
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private String text(int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void enter(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void theProfileShowsTheAccount() throws Exception {
        assertEquals(PHONE, text(R.id.sidemenu_logined_nichen)); // no nick yet: the user name
        assertEquals("保密", text(R.id.sidemenu_logined_sex));
        assertEquals("未设置", text(R.id.sidemenu_logined_birth));
        assertEquals("其他不限", text(R.id.sidemenu_logined_location));
        assertEquals("138****5678", text(R.id.sidemenu_logined_bindphone));
        assertEquals(String.valueOf(DataCenter.getUser().getUserId()), text(R.id.sidemenu_logined_userid));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(R.id.sidemenu_logined_registrationtime));
    }

    @Test
    public void anAvatarPickedFromTheGalleryAndCroppedIsSent() throws Exception {
        aty.findViewById(R.id.sidemenu_logined_btn_head).performClick();
        popup().getContentView().findViewById(R.id.multiple_secondoption).performClick(); // 从相册中选择
        // the gallery and the cropper (other apps) answer
        Intent pick = shadowOf(aty).getNextStartedActivity();
        File photo = File.createTempFile("gallery", ".jpg");
        Files.write(photo.toPath(), "jpeg".getBytes());
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(aty).getNextStartedActivity();
        assertEquals(400, crop.getIntExtra("outputX", 0));
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(aty).receiveResult(crop, Activity.RESULT_OK, null);
        toastSays("修改成功");

        User stored = DataCenter.getUser();
        assertEquals(0, stored.getIsImgHeadSynced()); // for the photo backup
        assertTrue(new File(Helper.getFullBitmapPath(stored.getImgHead())).exists());
        assertEquals(stored.getImgHead(), UserCenterTestSupport.serverProfile(PHONE, "pw-1").get("headimg").getAsString());
    }

    @Test
    public void theNicknameMustBeSetAndShort() throws Exception {
        aty.findViewById(R.id.sidemenu_logined_btn_nichen).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        enter(edit, R.id.special_edittext_content, "");
        edit.findViewById(R.id.special_edittext_finish).performClick();
        assertEquals("昵称不能为空,请重新输入", ShadowToast.getTextOfLatestToast());

        aty.findViewById(R.id.sidemenu_logined_btn_nichen).performClick();
        edit = ShadowDialog.getLatestDialog();
        enter(edit, R.id.special_edittext_content, "一二三四五六七八九十一二三四五六七");
        edit.findViewById(R.id.special_edittext_finish).performClick();
        assertEquals("超过昵称最大长度", ShadowToast.getTextOfLatestToast());

        aty.findViewById(R.id.sidemenu_logined_btn_nichen).performClick();
        edit = ShadowDialog.getLatestDialog();
        enter(edit, R.id.special_edittext_content, "小明");
        edit.findViewById(R.id.special_edittext_finish).performClick();
        toastSays("修改成功");
        assertEquals("小明", text(R.id.sidemenu_logined_nichen));
        StartStepsRunner.idle(500);
        assertEquals("小明", DataCenter.getDb().findById(User.class, User.constId).getNick());
        assertEquals("小明", UserCenterTestSupport.serverProfile(PHONE, "pw-1").get("nick").getAsString());
    }

    @Test
    public void genderAndBirthdayArePickedAndStored() throws Exception {
        aty.findViewById(R.id.sidemenu_logined_btn_sex).performClick();
        popup().getContentView().findViewById(R.id.multiple_secondoption).performClick(); // 女
        toastSays("修改成功");
        assertEquals("女", text(R.id.sidemenu_logined_sex));

        aty.findViewById(R.id.sidemenu_logined_btn_birth).performClick();
        View picker = popup().getContentView();
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        assertEquals("1990年", year.getAdapter().getItem(year.getCurrentItem())); // opens at 1990-01-01
        year.setCurrentItem(year.getCurrentItem() + 5);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(5);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(14);
        ShadowToast.reset();
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("1995-06-15", text(R.id.sidemenu_logined_birth));
        toastSays("修改成功");
        StartStepsRunner.idle(500);

        User stored = DataCenter.getDb().findById(User.class, User.constId);
        assertEquals(2, stored.getGender());
        assertEquals("19950615", stored.getBirthday());
        JsonObject server = UserCenterTestSupport.serverProfile(PHONE, "pw-1");
        assertEquals("2", server.get("gender").getAsString());
        assertEquals("19950615", server.get("birthday").getAsString());
    }

    @Test
    public void thePasswordChangeChecksItsFieldsAndTheOldPassword() throws Exception {
        aty.findViewById(R.id.sidemenu_logined_btn_xiugaimima).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        View ok = dlg.findViewById(R.id.titlelayout_qn_confirm);
        ok.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        enter(dlg, R.id.changepassword_txt_yuanmima, "pw-1");
        enter(dlg, R.id.changepassword_txt_xinmima, "pw-1");
        enter(dlg, R.id.changepassword_txt_querenmima, "pw-1");
        ok.performClick();
        assertEquals("新密码不能和原密码一致", ShadowToast.getTextOfLatestToast());
        enter(dlg, R.id.changepassword_txt_xinmima, "pw-2");
        ok.performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        enter(dlg, R.id.changepassword_txt_yuanmima, "pw-x");
        enter(dlg, R.id.changepassword_txt_querenmima, "pw-2");
        ok.performClick();
        toastSays("原密码错误");

        enter(dlg, R.id.changepassword_txt_yuanmima, "pw-1");
        ok.performClick();
        toastSays("修改成功");
        assertEquals(PHONE, UserCenterTestSupport.serverProfile(PHONE, "pw-2").get("username").getAsString());
    }
}
