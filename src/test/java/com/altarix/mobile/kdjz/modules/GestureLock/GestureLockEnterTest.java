package com.altarix.mobile.kdjz.modules.GestureLock;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.draw;
import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.gesturePad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The gesture lock at the start: the stored pattern unlocks the home screen; five wrong ones lock
 * the app until the account logs in, which clears the pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockEnterTest {
    static final String PHONE = "13812345678";
    private Server server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        HomeActivity first = HomeHost.coldStart();
        HomeHost.enter(first);
        GlobalConfig.setGestureCode(first, "1235");
        StartStepsRunner.idle(Helper.StopTime + 100);
        home = HomeHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)); // a later start
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private Fragment lock() {
        return home.getSupportFragmentManager().findFragmentByTag("gesture_lock_enter");
    }

    private View pad() {
        return gesturePad((ViewGroup) lock().getView().findViewById(R.id.gesture_container));
    }

    @Test
    public void theStoredPatternUnlocks() throws Exception {
        assertNotNull(lock());
        draw(pad(), "1478");
        assertEquals("密码错了，还可以输入4次",
                ((TextView) lock().getView().findViewById(R.id.gesturelockenter_text_tip)).getText().toString());
        StartStepsRunner.idle(1500);
        draw(pad(), "1235");
        StartStepsRunner.idle(500);
        assertNull(lock());
        assertEquals(0, DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId).getWronggesturecodetime());
    }

    @Test
    public void fiveWrongPatternsLockTheAppUntilTheAccountLogsIn() throws Exception {
        UserCenterTestSupport.registerOnServer(server, PHONE, "pw-1");
        for (int i = 0; i < 5; i++) {
            draw(pad(), "1478");
            StartStepsRunner.idle(1500);
        }
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手势密码输入错误次数过多，账户已被锁定，请登录解锁",
                ((TextView) locked.findViewById(R.id.system_dialog_content)).getText().toString());
        locked.findViewById(R.id.system_dialog_btn1).performClick();
        LoginActivity login = HomeHost.follow(home);
        assertTrue(login.getIntent().getBooleanExtra("isFromLock", false));
        UserCenterTestSupport.submit(login, PHONE, "pw-1");
        StartStepsRunner.idleUntil(() -> ShadowToast.showedToast("登录成功"));
        StartStepsRunner.idleUntil(() -> login.isFinishing());
        StartStepsRunner.idle(500);
        assertNull(lock()); // the lock is gone, and the old pattern with it
        assertEquals("", DataCenter.getDb().findById(GlobalConfig.class, GlobalConfig.constId).getGesturecode());
        assertEquals("之前设置手势密码已失效", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.system_dialog_content)).getText().toString());
    }
}
