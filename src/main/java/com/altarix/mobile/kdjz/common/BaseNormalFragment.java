/*
 * Base fragment that keeps the PagerTag singleton in step with its lifetime, pushing this
 * fragment's tag after creation and removing it once the fragment is destroyed.
 */
package com.altarix.mobile.kdjz.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.Helper.PagerTag;

public class BaseNormalFragment extends BaseFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PagerTag.getInstance().pushTag(curPagerTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PagerTag.getInstance().removeTag(curPagerTag());
    }
}
