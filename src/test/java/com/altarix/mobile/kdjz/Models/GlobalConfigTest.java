package com.altarix.mobile.kdjz.Models;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lidroid.xutils.DbUtils;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.altarix.mobile.kdjz.BaseClass.BaseApplication.class) // Helper reads the device id through it
public class GlobalConfigTest {

    private Application app;
    private DbUtils db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(app);
        config.setDbName("altarix");
        db = DbUtils.create(config);
        DataCenter.init(db);
        // As at the start: the row is read into DataCenter's cache of this run's database.
        GlobalConfig.getInstance(db);
        DataCenter.rebuild();
    }

    @Test
    public void firstStartIsFirstTimeUntilTheGuideEndsAndSettersReachTheDatabase() throws Exception {
        GlobalConfig config = DataCenter.getGlobalConfig();
        assertEquals(1, config.getIsFirstTime());

        GlobalConfig.setIsFirstTime(app, false);
        GlobalConfig.setGestureCode(app, "1478");
        GlobalConfig.setWrongGCodeNum(app, 3);

        GlobalConfig stored = db.findById(GlobalConfig.class, GlobalConfig.constId);
        assertEquals(0, stored.getIsFirstTime());
        assertEquals("1478", stored.getGesturecode());
        assertEquals(3, stored.getWronggesturecodetime());
        assertEquals(0, DataCenter.getGlobalConfig().getIsFirstTime());
    }

    @Test
    public void theStoredTokenServesOnlyALoggedInUser() throws Exception {
        Token token = new Token();
        token.setAccessToken("at-1");
        token.setRefreshToken("rt-1");
        GlobalConfig.updateToken(token);

        User user = new User();
        assertEquals(Token.DEFAULT_ACCESS_TOKEN, DataCenter.getGlobalConfig().getToken(user).getAccessToken());
        user.setIsLogin(1);
        assertEquals("at-1", DataCenter.getGlobalConfig().getToken(user).getAccessToken());
        assertEquals("rt-1", DataCenter.getGlobalConfig().getToken(user).getRefreshToken());
        assertEquals("at-1", db.findById(GlobalConfig.class, GlobalConfig.constId).getAccessToken());
    }
}
