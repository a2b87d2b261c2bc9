package com.altarix.mobile.kdjz.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until GlobalContext is in the build
public class CacheUtilTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aNewInstanceReadsWhatTheOldOneWroteFromDisk() throws Exception {
        CacheUtil old = new CacheUtil(ctx, "GlobalLocalConfig");
        old.saveCache("NOT_FIRST_TIME_OPEN_ANR", true);
        old.saveCache("jiyibiBz", "午饭");
        old.saveCache("zhouqizhang", 3);
        old.saveCache(CacheElementKey.Db_BackUp_Mark_Time, 1450000000000L);
        old.saveCache("BG_GLOBAL_CONFIG_COVER_ALPHA", 0.44f);

        // The values are on disk, where a restarted app reads them.
        String file = new String(Files.readAllBytes(
                new File(ctx.getDataDir(), "shared_prefs/GlobalLocalConfig.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(file.contains("NOT_FIRST_TIME_OPEN_ANR"));
        assertTrue(file.contains("午饭"));

        CacheUtil fresh = new CacheUtil(ctx, "GlobalLocalConfig");
        assertTrue(fresh.readBoobleCache("NOT_FIRST_TIME_OPEN_ANR"));
        assertEquals("午饭", fresh.readStringCache("jiyibiBz"));
        assertEquals(3, fresh.readIntCache("zhouqizhang"));
        assertEquals(1450000000000L, fresh.readLongCache(CacheElementKey.Db_BackUp_Mark_Time));
        assertEquals(0.44f, fresh.readFloatCache("BG_GLOBAL_CONFIG_COVER_ALPHA"), 0f);

        // Each name is its own cache; a missing key reads as empty.
        CacheUtil other = new CacheUtil(ctx, "JiyibiActivity");
        assertEquals("", other.readStringCache("jiyibiBz"));
        assertFalse(other.readBoobleCache("NOT_FIRST_TIME_OPEN_ANR"));
        assertEquals(0, other.readIntCache("zhouqizhang"));
    }

    @Test
    public void removeClearAndResetAllEmptyWhatTheyShould() {
        CacheUtil remark = new CacheUtil(ctx, "JiyibiActivity");
        remark.saveCache("jiyibiBz", "打车");
        remark.saveCache("other", "x");
        remark.removeCache("jiyibiBz");
        assertEquals("", new CacheUtil(ctx, "JiyibiActivity").readStringCache("jiyibiBz"));
        assertEquals("x", new CacheUtil(ctx, "JiyibiActivity").readStringCache("other"));

        CacheUtil notice = new CacheUtil(ctx, "NoticeAddActivity");
        notice.saveCache("a", 1);
        notice.clearCache();
        assertEquals(0, new CacheUtil(ctx, "NoticeAddActivity").readIntCache("a"));

        new CacheUtil(ctx, "DateForNotice").saveCache("tixing", 5);
        new CacheUtil(ctx, "NOTICE_CACHE_TAG", true).saveCache("42", true);
        CacheUtil.resetAllCache(ctx);
        assertEquals(0, new CacheUtil(ctx, "DateForNotice").readIntCache("tixing"));
        assertFalse(new CacheUtil(ctx, "NOTICE_CACHE_TAG", true).readBoobleCache("42"));
        assertEquals("", new CacheUtil(ctx, "JiyibiActivity").readStringCache("other"));
    }
}
