package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.EditText;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 导出数据: the e-mail checks, then the books and period sent to the server, which writes the export. */
@RunWith(RobolectricTestRunner.class)
public class ExportDataTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = UserCenterTestSupport.startServer();
        UserCenterTestSupport.post("/user/register", "username", "amy", "email", "amy@mail.example", "password", "pw-amy");
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(server);
    }

    @Test
    public void theExportGoesToAValidAddressAndTheServerWritesIt() throws Exception {
        final DeriveDataActivity aty = HomeHost.open(UserCenterTestSupport.loggedIn("amy", "pw-amy"), R.id.my_info_daochu);
        EditText email = (EditText) aty.findViewById(R.id.config_fill_email_txt);
        assertEquals("amy@mail.example", email.getText().toString()); // the account's address

        // with nothing recorded yet, "all time" has no start: pick this month
        aty.findViewById(R.id.titlelayout_qn_confirm).performClick();
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        aty.findViewById(R.id.derivedata_between_layout).performClick();
        Intent pickPeriod = shadowOf(aty).getNextStartedActivity();
        DeriveDataSelectTimeActivity period = Robolectric.buildActivity(DeriveDataSelectTimeActivity.class, pickPeriod).setup().get();
        period.findViewById(R.id.derivedata_select_time_this_month).performClick();
        assertTrue(period.isFinishing());
        shadowOf(aty).receiveResult(pickPeriod, Activity.RESULT_OK, shadowOf(period).getResultIntent());
        assertEquals("本月", ((TextView) aty.findViewById(R.id.derivedata_between_text)).getText().toString());

        aty.findViewById(R.id.derivedata_edittext_del).performClick();
        aty.findViewById(R.id.titlelayout_qn_confirm).performClick();
        assertEquals("输入接收数据的邮箱", ShadowToast.getTextOfLatestToast());
        email.setText("amy@com");
        aty.findViewById(R.id.titlelayout_qn_confirm).performClick();
        assertEquals("邮箱格式有误", ShadowToast.getTextOfLatestToast());

        email.setText("books@mail.example");
        aty.findViewById(R.id.titlelayout_qn_confirm).performClick();
        assertTrue(aty.isFinishing()); // it closes at once; the answer comes later
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已发送至您的邮箱".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        File[] exports = server.stateDir().listFiles((dir, name) -> name.startsWith("export-"));
        assertEquals(1, exports.length);
        String log = new String(Files.readAllBytes(new File(server.stateDir(), "server.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("for books@mail.example written to"));
    }
}
