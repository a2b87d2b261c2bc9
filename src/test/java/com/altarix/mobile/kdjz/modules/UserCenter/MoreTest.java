package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.modules.WebView.QusetionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 更多: the FAQ, about us, the update check, and 初始化 (wipe all data and start over). */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private Server server;
    private MoreActivity aty;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    @Test
    public void theEntriesOpenTheFaqAboutUsAndTheUpdateCheck() throws Exception {
        aty = HomeHost.open(UserCenterTestSupport.myPage(), R.id.my_info_more);
        aty.findViewById(R.id.gengduo_con_changjianwenti).performClick();
        Intent faq = shadowOf(aty).getNextStartedActivity();
        assertEquals(QusetionActivity.class.getName(), faq.getComponent().getClassName());

        aty.findViewById(R.id.gengduo_con_guanyuwomen).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("v" + Helper.getVersion(), ((TextView) about.findViewById(R.id.guanyuwomen_txt_version)).getText().toString());
        about.findViewById(R.id.titlelayout_qn_back).performClick();

        aty.findViewById(R.id.gengduo_con_jiancha).performClick();
        toastSays("您已是最新版本"); // the update stand-in answers "no update"
    }

    @Test
    public void initialisingWipesTheDataAfterTwoConfirmations() throws Exception {
        UserCenterTestSupport.registerOnServer(server, "13812345678", "pw-1");
        aty = HomeHost.open(UserCenterTestSupport.loggedIn("13812345678", "pw-1"), R.id.my_info_more);
        ListBook book = (ListBook) DataCenter.getDb().findAll(ListBook.class).get(0);
        String name = book.getList_name();
        book.setList_name("改过的账本");
        DataCenter.getDb().update(book, "list_name");
        GlobalConfig.setGestureCode(aty, "1235");

        aty.findViewById(R.id.config_init).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.findViewById(R.id.system_dialog_btn1).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(first, second);
        second.findViewById(R.id.system_dialog_btn1).performClick();
        assertEquals("初始化中...", ShadowToast.getTextOfLatestToast());
        toastSays("初始化完成...");

        assertEquals(name, ((ListBook) DataCenter.getDb().findAll(ListBook.class).get(0)).getList_name());
        GlobalConfig config = DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId);
        assertEquals("", config.getGesturecode());
        assertEquals(1, config.getIsInitData()); // the next sync asks the server to wipe this account too
        assertEquals("13812345678@notreal.com", config.getInitDataUserEmail());
        assertEquals(800, shadowOf(aty).getResultCode());
        assertTrue(DataCenter.getUser().isUserLogin());
    }

    @Test
    public void aTapWhileInitialisingAsksNothingMore() throws Exception {
        aty = HomeHost.open(UserCenterTestSupport.myPage(), R.id.my_info_more);
        aty.findViewById(R.id.config_init).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.system_dialog_btn1).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        second.findViewById(R.id.system_dialog_btn1).performClick();

        aty.findViewById(R.id.config_init).performClick();
        assertEquals("初始化中...", ShadowToast.getTextOfLatestToast());
        assertEquals(second, ShadowAlertDialog.getLatestAlertDialog()); // no new confirmation, no second wipe
        toastSays("初始化完成...");
    }
}
