/*
 * A startup step that puts LoadingFragment over the main layout's top container, tagged
 * "loading_page" and given the open event. It reports completion as soon as the transaction is
 * committed, without waiting for the fragment to appear. The fragment stays until a
 * FadeOutLoadingFragment post removes it.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.mainui.LoadingFragment;

public class LoadingStep extends BaseStartStep {

    public static final String Flag = "Loading";

    private OpenAppPageEvent openEvent;

    public LoadingStep(FragmentActivity mAty, OpenAppPageEvent openEvent, startTaskListener listener) {
        super(mAty, listener);
        this.openEvent = openEvent;
    }

    @Override
    public String TaskFlag() { return Flag; }

    @Override
    public void Task(final FragmentActivity mAty) {

        FragmentTransaction trans = mAty.getSupportFragmentManager().beginTransaction();
        LoadingFragment ft = new LoadingFragment(openEvent);
        trans.add(R.id.main_layout_top_container, ft, "loading_page");
        trans.setCustomAnimations(0, 0);
        trans.show(ft);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, where a plain commit would throw.
        trans.commitAllowingStateLoss();

        listener.onStartTaskComplete(new TaskComplete(Flag));

    }

    @Override
    public void Destroy() { }
}
