package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part around HomeActivity in tests: the sync service answers its binding, the
 * activity is launched as the launcher would, and the main looper runs its start steps.
 * HomeActivity is never destroyed here: its onDestroy ends the process.
 */
public class HomeHost {

    public static HomeActivity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent sync = new Intent(app, SyncService_v2.class);
        Service service = Robolectric.buildService(SyncService_v2.class, sync).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, sync.getComponent(), service.onBind(sync));
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // started when the splash is gone
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getSupportFragmentManager().findFragmentByTag("loading_page") == null;
            }
        });
        StartStepsRunner.idle(1500);
        return home;
    }

    public static HomeActivity coldStart() throws Exception {
        StartStepsRunner.freshInstall();
        return start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** A fresh install started from the launcher, past the guide: the timeline of the seeded default book. */
    public static HomeActivity home() throws Exception {
        HomeActivity home = coldStart();
        enter(home);
        return home;
    }

    /** Creates the activity that from last started, with its intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        T aty = Robolectric.buildActivity(type, next).setup().get();
        StartStepsRunner.idle(1500);
        return aty;
    }

    /** Taps the view with that id on the screen and creates the activity that the tap starts. */
    public static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        StartStepsRunner.idle(100);
        return follow(from);
    }

    /** Swipes to the guide's last page and taps its enter button. */
    public static void enter(HomeActivity home) throws Exception {
        ((ViewPager) home.findViewById(R.id.guide_view_pager)).setCurrentItem(3, false);
        StartStepsRunner.idle(100);
        home.findViewById(R.id.guide_picture_btn_enter).performClick();
        StartStepsRunner.idle(2000);
    }
}
