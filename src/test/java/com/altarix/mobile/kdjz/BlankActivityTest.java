package com.altarix.mobile.kdjz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.altarix.mobile.kdjz.Models.ServerPushMessageAction;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.Account.AccountTransferActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.ThemeAndBackgroundActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BlankActivity's starts: a deep link ".../openNativePage/<target>" starts the home screen, which
 * opens the page it names once it has started; a widget's mode reaches a running home screen, which
 * opens its page at once.
 */
@RunWith(RobolectricTestRunner.class)
public class BlankActivityTest {

    private static Intent handOn(Intent start) {
        Activity blank = Robolectric.buildActivity(BlankActivity.class, start).setup().get();
        assertTrue(blank.isFinishing());
        Intent home = shadowOf(blank).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void aDeepLinkAndAWidgetOpenThePageTheyName() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kdjz://app/openNativePage/theme"));
        Intent home = handOn(link);
        assertEquals("ServerPush_StartMode", home.getStringExtra("AppStartSource"));
        ServerPushMessageAction action = (ServerPushMessageAction) home.getSerializableExtra("ServerPush_StartMode");
        assertEquals("openNativePage", action.kdjz_action);
        assertEquals("theme", action.kdjz_target);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        StartStepsRunner.freshInstall();
        HomeActivity opened = HomeHost.start(home);
        assertEquals(ThemeAndBackgroundActivity.class.getName(),
                shadowOf(opened).getNextStartedActivity().getComponent().getClassName());

        // with the home screen running, a widget's start reaches it as an event
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("AppStartSource", "AppWidght_StartMode").putExtra("AppWidght_StartMode", 4);
        Robolectric.buildActivity(BlankActivity.class, widget).setup();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(HomeActivity.class.getName()));
        assertTrue(started.contains(AccountTransferActivity.class.getName()));
    }
}
