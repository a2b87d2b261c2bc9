package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 固定高度的GridView,用于在ScrollView下使用
 */
public class GridViewNoScroll extends GridView {
    /**
     * Added to the packed height spec in onMeasure.
     */
    private int extraHeight = 0;
    /**
     * Triggered when a view touch event triggers a "pointToPosition" on
     * the ListView, but that pointToPosition call returns INVALID_POSITION
     */
    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent The masked action (getActionMasked()) of the
         *                    motion event that triggered the touch.
         * @return Return true if the ListView should sroll, false otherwise
         */
        public boolean onTouchInvalidPosition(int motionEvent);
    }
    private OnTouchInvalidPositionListener mTouchInvalidPosListener;
    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExtraHeight(int aHeight) {
        extraHeight = aHeight;
    }
    /**
     * 设置是否允许以及回调
     * @param listener
     */
    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret;
        // Without a listener the grid handles touches as a plain GridView.
        if(mTouchInvalidPosListener == null) {
            ret = super.onTouchEvent(ev);
        }
        else if(!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.//禁用视图触摸事件仍然可用
            ret =  isClickable() || isLongClickable();
        }
        else {
            final int index = pointToPosition((int) ev.getX(), (int) ev.getY());
            // The touch landed on empty space, not on an item.
            if(index == INVALID_POSITION) {
                // call super.onTouchEvent(ev) to keep scrolling alive
                super.onTouchEvent(ev);//支持滚动和点击事件
                // The listener's answer decides whether the event counts as consumed.
                ret = mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
            } else {
                ret = super.onTouchEvent(ev);
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are reported as consumed without reaching the grid, so the grid itself never
        // scrolls by dragging.
        if(ev.getAction()==MotionEvent.ACTION_MOVE)
            return true;
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The great Android "hackatlon", the love, the magic.
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            //两个最左边的位元在高度测量规定
//这意味着，我们不能用它们来描述高度。
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)+extraHeight;
        }
        else {
            // Any other height should be respected as is.
            heightSpec = heightMeasureSpec+extraHeight;
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
