package com.altarix.mobile.kdjz.BaseClass;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. The home pager calls onFragmentSelect / onFragmentSelectCancel as
 * its page is shown or left; curPagerTag names the page for tracking.
 */
public class BaseFragment extends Fragment {

    public String curPagerTag() {
        return null;
    }

    public void onFragmentSelect() {
    }

    public void onFragmentSelectCancel() {
    }

    public BaseFragmentActivity getActivityBase() {
        return (BaseFragmentActivity) getActivity();
    }
}
