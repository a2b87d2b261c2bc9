package com.altarix.mobile.kdjz.mainui;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.PromotionUtils;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.PromotionAD;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.mainui.StartStrategy.welcomeStep;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher to the timeline: the first run seeds the default data and shows the guide,
 * its enter button shows the timeline; the tabs switch the pages and the centre button opens
 * add-record; a later run goes straight in; back twice leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void coldStartSeedsTheDefaultDataAndShowsTheGuideThenTheTimeline() throws Exception {
        HomeActivity home = HomeHost.coldStart();

        assertEquals("默认账本", DataCenter.getListBookByUuid(1).getList_name());
        assertEquals(3, DataCenter.getAllListBook().size());
        assertEquals(1, DataCenter.getUser().getUsedBookUuid());
        assertEquals(1, DataCenter.getGlobalConfig().getIsFirstTime());
        assertNotNull(home.findViewById(R.id.guide_view_pager));
        assertEquals(View.GONE, home.findViewById(R.id.main_fragment_viewpager).getVisibility());

        HomeHost.enter(home);
        assertEquals(0, DataCenter.getGlobalConfig().getIsFirstTime());
        assertNull(home.findViewById(R.id.guide_view_pager));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_fragment_viewpager).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_toolsbar).getVisibility());
        // the timeline of the default book, still empty
        assertEquals(View.VISIBLE, home.findViewById(R.id.records_line_empty_con).getVisibility());
        assertEquals("默认账本", ((TextView) home.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.records_line_listview_header_txt_yue_zhichu)).getText().toString().endsWith("月支出"));

        // the four tabs switch the pages; the centre button opens add-record
        ViewPager pages = (ViewPager) home.findViewById(R.id.main_fragment_viewpager);
        home.findViewById(R.id.btn_main_qianbao).performClick();
        assertEquals(1, pages.getCurrentItem());
        home.findViewById(R.id.btn_main_geren).performClick();
        assertEquals(3, pages.getCurrentItem());
        home.findViewById(R.id.btn_main_minxi).performClick();
        assertEquals(0, pages.getCurrentItem());
        home.findViewById(R.id.btn_main_jiyibi).performClick();
        StartStepsRunner.idle(100);
        assertEquals(AddNewRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        StartStepsRunner.idle(2000);

        // a later run: no guide
        HomeActivity again = HomeHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertNull(again.findViewById(R.id.guide_view_pager));
        assertEquals(View.VISIBLE, again.findViewById(R.id.main_fragment_viewpager).getVisibility());

        // back twice to leave
        again.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        StartStepsRunner.idle(10500); // the install's first use ends 10 s after the second back
        assertTrue(again.isFinishing());
    }

    @Test
    public void aPushStartWithoutItsActionStartsAsFromTheLauncher() throws Exception {
        StartStepsRunner.freshInstall();
        HomeActivity home = HomeHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("AppStartSource", "ServerPush_StartMode"));
        assertNotNull(home.findViewById(R.id.guide_view_pager));
        HomeHost.enter(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_fragment_viewpager).getVisibility());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.main_fragment_viewpager)).getCurrentItem());
    }

    /** The start's ad, its image kept in the app's files, is not shown once its end time has passed. */
    @Test
    public void aLoadingAdPastItsEndTimeIsNotShown() throws Exception {
        server.Server backend = server.Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("ad-state").toFile()).route()
                .guestToken(Token.DEFAULT_ACCESS_TOKEN);
        HomeHost.home(); // the first run fetches the server's loading ad
        Application app = RuntimeEnvironment.getApplication();
        DbUtils db = DataCenter.getDb();
        StartStepsRunner.idleUntil(() -> db.findFirst(Selector.from(PromotionAD.class).where("ad_position", "=", "loading")) != null);
        backend.stop();
        PromotionAD ad = db.findFirst(Selector.from(PromotionAD.class).where("ad_position", "=", "loading"));
        File image = new File(app.getFilesDir(), PromotionUtils.completeJpgFileName(ad.getAd_image()));
        image.getParentFile().mkdirs();
        image.createNewFile();
        ad.setEnd_time(System.currentTimeMillis() - 86400000L);
        db.update(ad, "end_time");

        welcomeStep.PROMOTIONAD_SHOW_TIME = 5000;
        HomeHost.start(new Intent(app, HomeActivity.class));
        assertEquals(5000, welcomeStep.PROMOTIONAD_SHOW_TIME); // the plain loading time, not the ad's show time
    }
}
