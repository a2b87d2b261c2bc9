package com.altarix.mobile.kdjz.UIComponents.DragSortListView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altarix.mobile.kdjz.R;

/**
 * ListView whose data rows can be reordered by dragging: a long press lifts the row, which then
 * follows the finger while the rows it passes step aside; on release the DropListener gets the
 * row's old and new index among the data rows (header rows not counted). Dragging needs a
 * DropListener and drag_enabled (default true); without them a long press is an ordinary one.
 * A tap on a row is reported to the MyOnItemClickListener as well as to the OnItemClickListener.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface MyOnItemClickListener {
        void MyOnItemClick();
    }

    private DropListener mDropListener;
    private MyOnItemClickListener mMyOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private final boolean mDragEnabled;

    /** List positions of the lifted row where it started and where it would land now. */
    private int mFromPosition = INVALID_POSITION;
    private int mToPosition = INVALID_POSITION;
    private float mDownY;
    private float mLastY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView, defStyleAttr, 0);
        mDragEnabled = ta.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
        ta.recycle();
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (startDrag(position)) {
                    return true;
                }
                return mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void SetMyOntemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (mMyOnItemClickListener != null) {
            mMyOnItemClickListener.MyOnItemClick();
            handled = true;
        }
        return handled;
    }

    private boolean isDataRow(int position) {
        return position != INVALID_POSITION && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount();
    }

    private boolean startDrag(int position) {
        if (!mDragEnabled || mDropListener == null || !isDataRow(position)) {
            return false;
        }
        mFromPosition = position;
        mToPosition = position;
        mDownY = mLastY;
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row != null) {
            row.setAlpha(0.8f);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLastY = ev.getY();
        if (mFromPosition == INVALID_POSITION) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean drop = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (drop) {
                    dragTo(ev.getY());
                }
                // The list's own touch handling still waits for the end of the gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                endDrag(drop);
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the lifted row with the finger. The landing row is the visible data row under the
     * lifted row's centre (above or below all of them, the nearest one); the rows between start
     * and landing shift by one row height.
     */
    private void dragTo(float y) {
        int first = getFirstVisiblePosition();
        View dragged = getChildAt(mFromPosition - first);
        if (dragged == null) {
            return;
        }
        float dy = y - mDownY;
        dragged.setTranslationY(dy);
        float center = dragged.getTop() + dragged.getHeight() / 2f + dy;
        int to = INVALID_POSITION;
        int firstData = INVALID_POSITION;
        int lastData = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            int pos = first + i;
            View child = getChildAt(i);
            if (!isDataRow(pos)) {
                continue;
            }
            if (firstData == INVALID_POSITION) {
                firstData = pos;
            }
            lastData = pos;
            if (center >= child.getTop() && center < child.getBottom()) {
                to = pos;
            }
        }
        if (to == INVALID_POSITION) {
            to = center < getChildAt(firstData - first).getTop() ? firstData : lastData;
        }
        mToPosition = to;
        int h = dragged.getHeight() + getDividerHeight();
        for (int i = 0; i < getChildCount(); i++) {
            int pos = first + i;
            if (pos == mFromPosition) {
                continue;
            }
            float shift = 0;
            if (mFromPosition < mToPosition && pos > mFromPosition && pos <= mToPosition) {
                shift = -h;
            } else if (mFromPosition > mToPosition && pos < mFromPosition && pos >= mToPosition) {
                shift = h;
            }
            getChildAt(i).setTranslationY(shift);
        }
    }

    private void endDrag(boolean drop) {
        int from = mFromPosition - getHeaderViewsCount();
        int to = mToPosition - getHeaderViewsCount();
        mFromPosition = INVALID_POSITION;
        mToPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(0);
            getChildAt(i).setAlpha(1f);
        }
        if (drop && from != to && mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }
}
