/*
 * Collapses and expands a search bar above the records list in response to discrete swipe
 * callbacks from RecordListView, and cross-fades the other top-bar controls at the same time.
 * Tapping the bar opens the search screen. The constructor registers the object with EventCenter
 * so the @Subscribe methods receive search-opened and theme-change events. showBar and hideBar
 * share the isAnimIng flag, so swipes that arrive while a 200 ms scale animation is running are
 * ignored. Whether the sync status view comes back depends on rdc's sync progress.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OnSearchActivityOpen;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.Search.SearchRecordActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

public class RecordLineScrollController {
    public HomeActivity _activity;
    public RelativeLayout _searchBar;
    private boolean isAnimIng = false;
    public static final double searchW=340;//只设置了宽度，所以缩放用的是Scale来实现。
    public static final double ScreenW=360;//标准设计图所适配的实际宽度。
    public ThemeUtil.ViewThemeUnit unit;
    RecordDetailsController rdc;
    /**
     * Sizes the bar to the screen, hides it, wires the tap and applies the current theme colours.
     * It needs the activity's layout to contain the search bar and the other ids used below.
     */
    public RecordLineScrollController(HomeActivity activity,RecordDetailsController aRdc){
        EventCenter.register(this);
        rdc=aRdc;
        _activity=activity;
        unit= new ThemeUtil("search").getUnit();
        _searchBar=(RelativeLayout)_activity.findViewById(R.id.search_bar);
        int curScreenW=Helper.px2dip(activity, Helper.getDisplayWidth());
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)this._searchBar.getLayoutParams();
        // Only the width is scaled: on a 360 dp wide screen the bar is 340 dp, and on a 411 dp
        // screen it is 411 × 340 / 360 ≈ 388.2 dp before conversion back to pixels.
        params.width=Helper.dip2px((float)(curScreenW*(searchW/ScreenW)));//应该用一个跟根据屏幕宽度缩放的浮点数去计算。
        // The bar starts hidden, so the first scrollDown is what expands it.
        _searchBar.setVisibility(View.GONE);


        _searchBar.setOnClickListener(new OnAClickListenerQN(){
            @Override
            public void onClickQN(View v) {
                OnScrollBarClick();
            }
        });
        // Passing null is enough because UpdateThemeUI never reads the event; it applies the
        // initial colours.
        UpdateThemeUI(null);
    }

    /**
     * Maps each swipe direction to hiding or showing the bar and logs a tracking event named for
     * that direction.
     */
    public RecordListView.RecordLineScrollListener scrollListener=new RecordListView.RecordLineScrollListener(){

        @Override
        public void scrollUp() {
            OnScrollUp();
            UserOperationTrackUtil.onEvent(_activity, "shiguangzhou_swap_up");
        }

        @Override
        public void scrollDown() {
            OnScrollDown();
            UserOperationTrackUtil.onEvent(_activity, "shiguangzhou_swap_down");
        }

    };
    private void OnScrollUp(){
        hideBar();
    }
    private void OnScrollDown(){
        showBar();
    }
    /**
     * The fade transition overrides the default activity animation for the search screen.
     */
    private void OnScrollBarClick(){
        _activity.startActivity(new Intent(_activity, SearchRecordActivity.class));

        _activity.overridePendingTransition(R.anim.loading_fade_in,
                R.anim.loading_fade_out);
    }
    /**
     * Runs only when the bar is not currently shown and no bar animation is in progress. Repeated
     * scrollDown callbacks are therefore harmless.
     */
    private void showBar() {

        if (!_searchBar.isShown()&&!isAnimIng) {

            // Horizontal scale runs from a fraction of full width back to full width, which is why
            // only the bar's width was set in the constructor.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(_searchBar, "scaleX", 0.273f, 1.0f);

            animator.setDuration(200);

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {


                    // The bar becomes visible only when the scale actually starts, so it never
                    // flashes at full width first.
                    _searchBar.setVisibility(View.VISIBLE);
                    _searchBar.setAlpha(1);
                    // The sync container and account background are hidden while the bar is
                    // expanded; hideBar brings them back.
                    _activity.findViewById(R.id.zhangben_mingxi_top_sync_con).setVisibility(View.GONE);
                    _activity.findViewById(R.id.zhangben_mingxi_zhanghu_bg).setVisibility(View.GONE);
                    isAnimIng=true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimIng=false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.start();
            // The other top controls fade out while the bar grows.
            setOtherTopViewIsShow(false);
        }
    }

    private void hideBar() {
        // Mirrors showBar: it runs only while the bar is shown and no bar animation is running.
        if (_searchBar.isShown()&&!isAnimIng) {

            final ObjectAnimator animator = ObjectAnimator.ofFloat(_searchBar, "scaleX", 1 , 0.273f);

            animator.setDuration(200);

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimIng=true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimIng=false;

                    // The account background always returns, but the sync container returns only
                    // when the recorded sync progress is non-zero.
                    _activity.findViewById(R.id.zhangben_mingxi_zhanghu_bg).setVisibility(View.VISIBLE);
                    // If reading rdc.mSyncCon fails, the exception is only printed, and execution
                    // continues so that the bar is still hidden below.
                    try {

                        float lastProgres=rdc.mSyncCon.lastProgres;
                        if(lastProgres!=0){
                            _activity.findViewById(R.id.zhangben_mingxi_top_sync_con).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The bar is set to GONE only after the shrink finishes, so the shrinking is
                    // visible.
                    _searchBar.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.start();
            setOtherTopViewIsShow(true);
        }
    }
    /**
     * With isShow true, the four top controls fade from 0 to 1 and the search text and icon fade
     * from 1 to 0; with false, the fades run the other way. All six fades run together over 200
     * ms.
     */
    public void setOtherTopViewIsShow(boolean isShow) {
        AnimatorSet aniMgr = new AnimatorSet();

        ObjectAnimator aniloading, aniloading2, aniloading3, aniloading4, aniloading5,aniloading6;
        if (isShow) {

            aniloading = ObjectAnimator.ofFloat(_activity.findViewById(R.id.records_line_button_zhangbenqiehuan_text), "alpha", 0, 1);
            aniloading2 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.records_line_btn_calendar), "alpha", 0, 1);
            aniloading3 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.imageView15), "alpha", 0, 1);
            aniloading4 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con), "alpha", 0, 1);
            aniloading5 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.search_text), "alpha", 1, 0);
            aniloading6 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.search_icon), "alpha", 1, 0);

        } else {
            aniloading = ObjectAnimator.ofFloat(_activity.findViewById(R.id.records_line_button_zhangbenqiehuan_text), "alpha", 1, 0);
            aniloading2 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.records_line_btn_calendar), "alpha", 1, 0);
            aniloading3 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.imageView15), "alpha", 1, 0);
            aniloading4 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con), "alpha", 1, 0);
            aniloading5 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.search_text), "alpha", 0, 1);
            aniloading6 = ObjectAnimator.ofFloat(_activity.findViewById(R.id.search_icon), "alpha", 0, 1);

        }
        aniMgr.playTogether(aniloading, aniloading2, aniloading3, aniloading4, aniloading5,aniloading6);
        aniMgr.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    // When showing, the two containers are made visible before the fade so the
                    // fade-in can be seen. When hiding, they are set to GONE only after the
                    // fade-out so they stop taking space and touches. The other views only change
                    // alpha.
                    _activity.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).setVisibility(View.VISIBLE);
                    _activity.findViewById(R.id.records_line_btn_calendar).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    _activity.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).setVisibility(View.GONE);
                    _activity.findViewById(R.id.records_line_btn_calendar).setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        aniMgr.setDuration(200);
        aniMgr.start();
    }

    /**
     * When the search screen opens, waits 700 ms and then resets the top area to the collapsed
     * state without animation: the bar is hidden, the background and sync view are restored, the
     * top controls are made fully opaque and visible, and the list is scrolled to the top.
     */
    @Subscribe
    public void onSearchActivityOpen(OnSearchActivityOpen obj){

        // The Handler posts to the looper of the thread that delivers the event.
        new Handler().postDelayed(new Runnable() {
            public void run() {
               _searchBar.setVisibility(View.GONE);

                _activity.findViewById(R.id.zhangben_mingxi_zhanghu_bg).setVisibility(View.VISIBLE);
                try {

                    // Applies the same non-zero-progress rule as hideBar, and failures are only
                    // printed.
                    float lastProgres=rdc.mSyncCon.lastProgres;
                    if(lastProgres!=0){
                        _activity.findViewById(R.id.zhangben_mingxi_top_sync_con).setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                _activity.findViewById(R.id.records_line_button_zhangbenqiehuan_text).setAlpha(1);
                _activity.findViewById(R.id.imageView15).setAlpha(1);
                _activity.findViewById(R.id.records_line_btn_calendar).setAlpha(1);

                _activity.findViewById(R.id.records_line_btn_calendar).setVisibility(View.VISIBLE);
                _activity.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).setAlpha(1);
                _activity.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).setVisibility(View.VISIBLE);

                // Scrolling the detail list back to row 0 is guarded separately, so a failure here
                // does not undo the view resets above.
                try {
                    rdc.mListView.setSelection(0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 700);
    }

    /**
     * Re-reads stroke and text colours from the "search" theme unit by key each time it is called.
     * The bar's background must be a GradientDrawable, or the cast throws. The stroke is 1 px
     * wide.
     */
    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event){
        GradientDrawable  myGrad = (GradientDrawable) _searchBar.getBackground();
        myGrad.setStroke(1, unit.findIntAlphaWithColorByKey("search_bar_biankuang"));
        ((TextView)_activity.findViewById(R.id.search_text)).setTextColor(unit.findIntAlphaWithColorByKey("search_bar_text"));
        ((TextView)_activity.findViewById(R.id.search_icon)).setTextColor(unit.findIntAlphaWithColorByKey("search_bar_icon"));
    }
}
