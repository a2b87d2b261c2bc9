/*
 * Extends ListView to turn vertical finger movement into discrete scrollUp and scrollDown
 * callbacks, and asks its RecordsListAdapter to refresh the pinned-header UI on every scroll
 * change. onInterceptTouchEvent records the Y position at touch-down. onTouchEvent measures each
 * move against that position and fires a callback once the distance reaches 30 dp, then resets the
 * reference point. Callbacks fire only when a listener is set and the adapter has more than five
 * rows. Normal ListView scrolling and touch handling always continue through super.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;

public class RecordListView extends ListView {
    private int state = -1;
    private long longClickStartTime = 0;
    public boolean isLongClickInterupt = false;
    private boolean isReleased;
    private PinnedHeaderLongClickListener longLsner;
    private ViewPager mMainViewPager;
    private int mCounter;
    public boolean isMoved;
    private int mLastMotionY;
    private Runnable mLongPressRunnable;
    private float prevoiusY;
    private float prevoiusX;
    private int mLastMotionX;
    private int curMon;
    private boolean mIsStopScroll = false;
    public int isHor = 0;
    private float DownY;
    /**
     * The threshold is given in dp and converted to pixels on every move event.
     */
    private float StoppingDistance=30;//少于30滑动不起作用；
    private RecordLineScrollListener listener;
    public RecordsListAdapter mAdapter;

    private long mIndexPosition = 0L;

    public static int PX_START_MOVE = 0;


    private static final int MAX_ALPHA = 255;

    public RecordListView(Context context) {
        super(context);
        init();
    }

    public RecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setViewPager(ViewPager aMainVp) {
        mMainViewPager = aMainVp;
    }

    public void setPinnedHeaderLongClickListener(PinnedHeaderLongClickListener aLongLsner) {
        longLsner = aLongLsner;
    }

    /**
     * Builds the long-press task. Each run decrements mCounter, and only when the counter reaches
     * zero or below does it fire longLsner. Even then it fires only if the finger is neither
     * released nor moved and the main ViewPager is absent or not scrolled horizontally.
     */
    public void init() {


        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                mCounter--;
                Log.d("ListView qn", "long click timeout");
                if (mCounter <= 0) {
                    if (!isReleased && !isMoved && (mMainViewPager == null || mMainViewPager.getScrollX() == 0)) {
                        if (longLsner != null) {
                            longLsner.onLongClick();
                        }
                        Log.d("ListView qn", "long click done.....");
                    }
                }
            }
        };
    }

    public void startScroll() {
        mIsStopScroll = false;
    }

    public void stopScroll() {
        mIsStopScroll = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            // Example: if the threshold works out to 60 px, with DownY at 500, a move to 430 gives
            // 70 ≥ 60. This fires scrollDown (finger moving up) and sets DownY to 430, so the next
            // callback needs another 60 px of travel in either direction.
            case MotionEvent.ACTION_MOVE:
                if(listener!=null&&mAdapter!=null&&mAdapter.getCount()>5) {
                    if (DownY - ev.getY() >= Helper.dip2px(StoppingDistance)) {
                        listener.scrollDown();
                        DownY=ev.getY();
                    } else if (DownY - ev.getY() <= -Helper.dip2px(StoppingDistance)) {
                        listener.scrollUp();
                        DownY=ev.getY();
                    }
                }
                Logger.d("RecordLineScroll","Move Y--<>"+ev.getY()+"  移动距离:"+(DownY-ev.getY()));
                break;
        }
        // Movement is only observed here, never consumed, so the list still scrolls.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Recording the start point here catches every ACTION_DOWN that reaches the list,
                // including one that a child row later handles, which onTouchEvent might not see.
                DownY =ev.getY();
                Logger.d("RecordLineScroll","Down Y--<>"+DownY);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = (RecordsListAdapter) adapter;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // Every change in scroll offset refreshes the header for the current first visible row.
        configureHeaderView();

    }

    public void configureHeaderView() {
        configureHeaderView(getFirstVisiblePosition());
    }


    /**
     * Does nothing without an adapter or for a negative position, such as the -1 AdapterView uses
     * for an invalid position.
     */
    public void configureHeaderView(int aPosition) {
        if (mAdapter == null || aPosition < 0)
            return;
        mAdapter.setListViewHeaderUI(aPosition);
    }

    /**
     * 对PinnedHeaderView的设置
     *
     */
    public interface PinnedHeaderAdapter {

        /**
         * HeaderView 处于隐藏状态
         */
        int PINNED_HEADER_GONE = 0;
        /**
         * HeaderView 完全可见
         */
        int PINNED_HEADER_VISIBLE = 1;
        /**
         * HeaderView 已超越边界，被上一个HeaderView向上挤出去了
         */
        int PINNED_HEADER_PUSHED_UP = 2;

        int PINNED_HEADER_OVER = 3;

        /**
         * 配置HeaderView
         * @param position The position of the header
         */
        void configurePinnedHeader(int position);

        /**
         * 返回当前position的pinned状态：
         * gone:列表滚动不在当前指定position；
         * visible:列表正处于指定position置顶；
         * pushed_up:列表处于指定position+1的位置（准备要推出当前pinnedHeaderView的状态）；
         */
        int getPinnedHeaderState(int position);
    }

    /**
     * Fired by the long-press task built in init once its checks pass.
     */
    public interface PinnedHeaderLongClickListener {
        void onLongClick();
    }

    public void setRecordLineScrollListener(RecordLineScrollListener l) {
        this.listener = l;
    }

    /**
     * scrollDown fires when the finger moves up by the threshold (Y decreasing) and scrollUp when
     * it moves down. RecordLineScrollController expands the search bar on scrollDown and collapses
     * it on scrollUp.
     */
    public interface RecordLineScrollListener {
        void scrollUp();//记录线滑动时
        void scrollDown();

    }
}
