package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items in a column with the current item in the middle
 * between two lines. Dragging moves the items with the finger and makes the item that reaches the
 * middle current; a fling keeps it turning, and it always comes to rest on an item. A tap on an
 * item above or below the middle turns the wheel to it. Every change of the current item, by the
 * user or by setCurrentItem, goes to the changing listeners. A cyclic wheel runs from the last
 * item on to the first.
 * The colours are shared by all wheels (static); TEXT_SIZE is each wheel's item text size in
 * pixels.
 */
public class WheelView extends View {

    /** Text colour of the current item. */
    public static int VALUE_TEXT_COLOR = 0xF0000000;
    /** Text colour of the other items. */
    public static int ITEMS_TEXT_COLOR = 0xFF888888;
    /** Colour of the two lines around the current item. */
    public static int lineColor = 0xFFDDDDDD;

    public int TEXT_SIZE;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    private boolean mCyclic = false;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    /** How far the items sit below their rest places, in pixels, less than one item height. */
    private float mScroll = 0;
    private float mLastY, mDownY;
    private boolean mMoved;
    private VelocityTracker mVelocityTracker;
    private final Scroller mScroller;
    private int mScrollerLastY;
    /** True while the scroller only brings mScroll back to 0 without changing the item. */
    private boolean mSettleOnly;
    private final int mTouchSlop;
    private final int mMinFling;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    private final Runnable mScrollFrame = new Runnable() {
        @Override
        public void run() {
            if (!mScroller.computeScrollOffset()) {
                return;
            }
            int y = mScroller.getCurrY();
            float delta = y - mScrollerLastY;
            mScrollerLastY = y;
            if (mSettleOnly) {
                mScroll += delta;
            } else {
                applyScroll(delta);
            }
            if (mScroller.isFinished()) {
                if (mSettleOnly) {
                    mScroll = 0;
                    invalidate();
                } else {
                    snap();
                }
            } else {
                invalidate();
                postOnAnimation(this);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mScroll = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes the item current and tells the listeners if it changed. An index outside the items
     * is ignored, unless the wheel is cyclic, where it wraps around. With animated the wheel turns
     * to the item; the item is current at once either way.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        int old = mCurrentItem;
        if (index == old) {
            return;
        }
        mScroller.forceFinished(true);
        changeCurrentItem(index);
        if (animated) {
            // The new item starts where it was and moves into the middle, at most two items away.
            mScroll = Math.max(-2, Math.min(2, index - old)) * itemHeight();
            startScroll(-mScroll, true);
        } else {
            mScroll = 0;
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemHeight() {
        return TEXT_SIZE * 2;
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        if (old != index) {
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    /**
     * Moves the items down by delta pixels (up when negative); each full item height passed makes
     * the previous (next) item current. A wheel that is not cyclic stops at its ends.
     */
    private void applyScroll(float delta) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int h = itemHeight();
        mScroll += delta;
        int steps = (int) (mScroll / h);
        if (steps != 0) {
            mScroll -= steps * h;
            int target = mCurrentItem - steps;
            if (mCyclic) {
                target = ((target % count) + count) % count;
            } else if (target < 0 || target > count - 1) {
                target = Math.max(0, Math.min(count - 1, target));
                mScroll = 0;
            }
            changeCurrentItem(target);
        }
        if (!mCyclic && ((mCurrentItem == 0 && mScroll > 0) || (mCurrentItem == count - 1 && mScroll < 0))) {
            mScroll = 0;
        }
        invalidate();
    }

    private void startScroll(float distance, boolean settleOnly) {
        mSettleOnly = settleOnly;
        mScrollerLastY = 0;
        mScroller.startScroll(0, 0, 0, Math.round(distance), 250);
        removeCallbacks(mScrollFrame);
        postOnAnimation(mScrollFrame);
    }

    /**
     * Turns to the nearest item.
     */
    private void snap() {
        int h = itemHeight();
        float distance;
        if (mScroll > h / 2f) {
            distance = h - mScroll;
        } else if (mScroll < -h / 2f) {
            distance = -h - mScroll;
        } else {
            distance = -mScroll;
        }
        if (Math.abs(distance) < 1) {
            applyScroll(distance);
            mScroll = 0;
            invalidate();
            return;
        }
        startScroll(distance, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(mScrollFrame);
                mLastY = y;
                mDownY = y;
                mMoved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.abs(y - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    applyScroll(y - mLastY);
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float vy = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !mMoved) {
                    int k = Math.round((y - getHeight() / 2f) / itemHeight());
                    if (k != 0) {
                        setCurrentItem(mCurrentItem + k, true);
                    }
                    performClick();
                } else if (Math.abs(vy) > mMinFling) {
                    mSettleOnly = false;
                    mScrollerLastY = 0;
                    mScroller.fling(0, 0, 0, (int) vy, 0, 0, -itemHeight() * getCount(), itemHeight() * getCount());
                    removeCallbacks(mScrollFrame);
                    postOnAnimation(mScrollFrame);
                } else {
                    snap();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLen = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        int wantW = getPaddingLeft() + getPaddingRight() + TEXT_SIZE * (maxLen + 1);
        int wantH = getPaddingTop() + getPaddingBottom() + itemHeight() * mVisibleItems;
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mLinePaint.setColor(lineColor);
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, mLinePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, mLinePaint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        mTextPaint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int half = mVisibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = mCurrentItem + k;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + k * h + mScroll;
            float distance = Math.abs(y - centerY);
            if (distance > h / 2f * mVisibleItems + h / 2f) {
                continue;
            }
            mTextPaint.setColor(distance < h / 2f ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollFrame);
        super.onDetachedFromWindow();
    }
}
