/*
 * Shows the user-center screen by adding a MyInfoActivity fragment, tagged "myinfo", into
 * main_layout_top_container of the given fragment activity, using the user-center open and exit
 * animations. start is skipped when Helper.IsStartIntent or Helper.IsMonkey is true, and
 * startForResult does nothing.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.UserCenter.MyInfoActivity;

public class UserCenterIntent extends BaseIntent {

    BaseFragmentActivity context;

    public UserCenterIntent(BaseFragmentActivity mContext) {
        this.context = mContext;
    }

    @Override
    public void start() {
        if (Helper.IsStartIntent || Helper.IsMonkey(context))
            return;
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, popEnter and popExit, so the same open/exit pair
        // also plays when the transaction is popped.
        transaction.setCustomAnimations(R.anim.anim_usercenter_open, R.anim.anim_usercenter_exit, R.anim.anim_usercenter_open, R.anim.anim_usercenter_exit);
        transaction.add(R.id.main_layout_top_container, new MyInfoActivity(), "myinfo");
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the added fragment may then be missing after a state restore.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void startForResult() {
    }
}
