package com.altarix.mobile.kdjz.modules;

import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

/**
 * A new run of the app for each test: the start steps seed the data (StartStepsRunner), and the tap
 * debounce that the previous test's last tap left raised is down, as in a new process.
 */
public class FreshStart {
    public static void seed(FragmentActivity aty) throws Exception {
        Helper.IsStartIntent = false;
        StartStepsRunner.seed(aty);
    }

    /** The same from the launcher, past the guide: the timeline of the seeded default book. */
    public static HomeActivity home() throws Exception {
        Helper.IsStartIntent = false;
        return HomeHost.home();
    }
}
