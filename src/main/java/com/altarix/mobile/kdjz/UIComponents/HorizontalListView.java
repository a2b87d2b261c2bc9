package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its adapter's items out in one row and scrolls them sideways by drag and
 * fling. Every item of the adapter is a child; a data change rebinds each child through getView
 * with the old child of the same position and view type as convertView. A tap on an item goes to
 * the OnItemClickListener. The scroll offset runs from 0 to the maximum set with setmMaxX.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mCurrentX = 0;
    private int mMaxX = Integer.MAX_VALUE;
    private boolean mDataChanged = true;
    private boolean mIsScrolling = false;
    private final List<Integer> mChildTypes = new ArrayList<Integer>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mFlingFrame = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mCurrentX = clampX(mScroller.getCurrX());
                requestLayout();
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mIsScrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mIsScrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                mIsScrolling = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mCurrentX = clampX(mCurrentX + (int) distanceX);
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, Math.max(0, mMaxX), 0, 0);
                removeCallbacks(mFlingFrame);
                postOnAnimation(mFlingFrame);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        mChildTypes.clear();
        mDataChanged = true;
        requestLayout();
    }

    /**
     * This list keeps no selection.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at the position starts at the left edge, once the items are laid
     * out.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            scrollTo(getChildAt(position).getLeft() + mCurrentX);
        }
    }

    /**
     * The largest scroll offset in pixels. A negative value allows no scrolling.
     */
    public void setmMaxX(int maxX) {
        mMaxX = maxX;
        mCurrentX = clampX(mCurrentX);
        requestLayout();
    }

    /**
     * Scrolls to the offset at once (clamped to 0..max) and stops any fling.
     */
    public void scrollTo(int x) {
        mScroller.forceFinished(true);
        mCurrentX = clampX(x);
        requestLayout();
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(x, Math.max(0, mMaxX)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged) {
            rebuildChildren();
        }
        int childH = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean exactH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int wSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hSpec;
            if (lp.height > 0) {
                hSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (exactH && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                hSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childH), MeasureSpec.EXACTLY);
            } else {
                hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(wSpec, hSpec);
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        if (!exactH) {
            setMeasuredDimension(getMeasuredWidth(),
                    resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    private void rebuildChildren() {
        mDataChanged = false;
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        List<Integer> oldTypes = new ArrayList<Integer>(mChildTypes);
        removeAllViewsInLayout();
        mChildTypes.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            int type = mAdapter.getItemViewType(i);
            View convert = (i < old.size() && oldTypes.get(i) == type) ? old.get(i) : null;
            View child = mAdapter.getView(i, convert, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            mChildTypes.add(type);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft() - mCurrentX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }

    /**
     * Once a sideways drag has started, the children get no more of the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsScrolling;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlingFrame);
        super.onDetachedFromWindow();
    }
}
