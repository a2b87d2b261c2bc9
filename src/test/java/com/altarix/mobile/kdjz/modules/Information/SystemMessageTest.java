package com.altarix.mobile.kdjz.modules.Information;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.SystemMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.Server;

/** J30: system messages (站内信) fetched from the server replacement into the database. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    private Server server;
    private DbUtils db;

    @Before
    public void startTheAppAndItsServer() throws Exception {
        server = Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("state").toFile()).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
        db = freshApp();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void theServersSystemMessagesAreStored() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new InformationDownload(home, 1);
        for (int i = 0; i < 100 && db.findAll(SystemMessage.class).isEmpty(); i++) {
            settle(100);
            Thread.sleep(20);
        }
        settle(200);
        List<SystemMessage> stored = db.findAll(Selector.from(SystemMessage.class).where("is_deleted", "=", 0).orderBy("ctime"));
        assertEquals(2, stored.size());
        assertEquals("欢迎使用云同步", stored.get(0).getTitle());
        assertEquals("登录后，记账数据会自动备份到云端，换手机也不会丢。", stored.get(0).getContent());
        assertEquals("http://m.bookkeeping.example/help", stored.get(0).getUrl());
        assertEquals("新主题上线", stored.get(1).getTitle());
        // their times in milliseconds, as the pages show them
        assertEquals("06月01日", com.altarix.mobile.kdjz.modules.Notice.NoticeUtil.getDate(stored.get(0).getCtime()));
    }
}
