/*
 * Base fragment for pager pages whose content is built lazily into a FrameLayout. onCreateView
 * inflates only an empty container layout, and init() later takes mContainer from that view once
 * and can fade it in. The selection callbacks keep the PagerTag singleton in step, selecting this
 * page's tag when it is shown and removing it when it is deselected.
 */
package com.altarix.mobile.kdjz.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragment;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.R;

public class BaseLoadingFragment extends BaseFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentSelect() {
        PagerTag.getInstance().selectHomePagerTag(curPagerTag());
        super.onFragmentSelect();
    }

    @Override
    public void onFragmentSelectCancel() {
        PagerTag.getInstance().removeTag(curPagerTag());
        super.onFragmentSelectCancel();
    }

    public FrameLayout mContainer;
    public boolean isInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.d("LifeFragment", "onCreateView " + this.getClass().toString());

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.loading_fragment_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        Logger.d("LifeFragment", "onDestroyView");

    }

    /**
     * Runs its setup once, until DestroyView resets isInit. getView() must already be non-null, so
     * call it only after onCreateView. setIsAnimShow(true) must come first for the fade-in to run.
     */
    public void init() {
        if (!isInit) {
            isInit = true;
            mContainer = (FrameLayout) getView().findViewById(R.id.fragment_container_layout);
            mContainer.removeAllViewsInLayout();
            if (isAnimShow) {
                OnViewInit(mContainer);
            }
        }
    }

    /**
     * Clears the container and resets isInit so a later init() builds it again; does nothing if
     * init never ran.
     */
    public void DestroyView() {
        if (isInit) {
            mContainer.removeAllViewsInLayout();
            isInit = false;
        }
    }

    private boolean isAnimShow = false;

    public void setIsAnimShow(boolean isAnimShow) {
        this.isAnimShow = isAnimShow;
    }

    public void OnViewInit(View view) {

        // Fades the view from fully transparent to opaque over 400 ms.
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(400).start();
    }
}
