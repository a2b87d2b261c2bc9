package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.post;
import static com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport.toastSays;
import static org.junit.Assert.assertEquals;

/**
 * Keeping the session: a call refused for an expired access token gets a new one with the refresh
 * token; a session ended elsewhere logs in again with the stored password. The next call works.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    static final String PHONE = "13812345678";
    private Server server;
    private String firstToken;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServerWithTokenLife(4);
        StartStepsRunner.seed(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        UserCenterTestSupport.registerOnServer(server, PHONE, "pw-1");
        UserCenterTestSupport.login(PHONE, "pw-1");
        firstToken = DataCenter.getGlobalConfig().getAccessToken();
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    private static void rename(LoginedActivity aty, String nick) {
        aty.findViewById(R.id.sidemenu_logined_btn_nichen).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.special_edittext_content)).setText(nick);
        edit.findViewById(R.id.special_edittext_finish).performClick();
    }

    private void refusedThenRenewed() throws Exception {
        LoginedActivity aty = Robolectric.buildActivity(LoginedActivity.class).setup().get();
        rename(aty, "甲");
        StartStepsRunner.idleUntil(() -> !firstToken.equals(DataCenter.getGlobalConfig().getAccessToken()));
        assertEquals("", UserCenterTestSupport.serverProfile(PHONE, "pw-1").get("nick").getAsString()); // refused
        ShadowToast.reset();
        StartStepsRunner.idle(600);
        aty = Robolectric.buildActivity(LoginedActivity.class).setup().get(); // it keeps the token it opened with
        rename(aty, "乙");
        toastSays("修改成功");
        assertEquals("乙", UserCenterTestSupport.serverProfile(PHONE, "pw-1").get("nick").getAsString());
    }

    @Test
    public void anExpiredAccessTokenIsRefreshed() throws Exception {
        Thread.sleep(5000);
        refusedThenRenewed();
    }

    @Test
    public void aSessionEndedElsewhereLogsInAgainWithTheStoredPassword() throws Exception {
        // another device resets the password (to the same one): this device's tokens end
        JsonObject other = post("/user/login/v2", "grant_type", "password", "client_id", API.CLIENT_ID,
                "client_secret", API.CLIENT_SECRET, "username", PHONE, "password", "pw-1");
        post("/user/change/password", "access_token", other.get("access_token").getAsString(),
                "old_password", "pw-1", "new_password", "pw-1");
        refusedThenRenewed();
    }
}
