package com.altarix.mobile.kdjz.UIComponents.DynmaicGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.altarix.mobile.kdjz.UIComponents.GridViewNoScroll;

/**
 * Grid whose cells can be rearranged in edit mode. startEditMode(position) turns edit mode on and
 * lifts that cell under the finger that is still down (the long press that started it); in edit
 * mode any cell the adapter lets reorder can also be dragged after the finger moves past the
 * touch slop. The lifted cell follows the finger; over another reorderable cell the adapter moves
 * it there (reorderItems(new, old)). On release the OnDropListener is told. Edit mode lasts until
 * stopEditMode.
 * The grid itself does not scroll by dragging (see GridViewNoScroll); a vertical swipe outside a
 * drag is reported to the OnScorllChangeListener instead, true when the finger went down.
 */
public class DynamicGridView extends GridViewNoScroll {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnScorllChangeListener {
        void OnScorllChange(boolean isFromUpToDown);
    }

    private OnDropListener mOnDropListener;
    private OnScorllChangeListener mOnScorllChangeListener;
    private boolean mIsEditMode = false;
    /** Position of the lifted cell, which changes as the adapter moves it. */
    private int mDragPosition = INVALID_POSITION;
    private int mCandidate = INVALID_POSITION;
    private float mDownX, mDownY, mLastX, mLastY;
    /** Where the finger holds the lifted cell, from the cell's top left corner. */
    private float mGrabX, mGrabY;
    private final int mTouchSlop;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDropListener(OnDropListener listener) {
        mOnDropListener = listener;
    }

    public void setOnScorllChangeListener(OnScorllChangeListener listener) {
        mOnScorllChangeListener = listener;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void startEditMode(int position) {
        mIsEditMode = true;
        if (canReorder(position)) {
            startDrag(position);
        }
    }

    public void stopEditMode() {
        mIsEditMode = false;
        if (mDragPosition != INVALID_POSITION) {
            View cell = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (cell != null) {
                cell.setTranslationX(0);
                cell.setTranslationY(0);
            }
            mDragPosition = INVALID_POSITION;
        }
    }

    private boolean canReorder(int position) {
        ListAdapter adapter = getAdapter();
        if (position == INVALID_POSITION || adapter == null || position >= adapter.getCount()) {
            return false;
        }
        return !(adapter instanceof DynamicGridAdapterInterface)
                || ((DynamicGridAdapterInterface) adapter).canReorder(position);
    }

    private void startDrag(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        mDragPosition = position;
        mGrabX = mLastX - cell.getLeft();
        mGrabY = mLastY - cell.getTop();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void dragTo(float x, float y) {
        placeDraggedCell();
        // The lifted cell is under the finger now; the target is the other cell there.
        int target = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            if (getFirstVisiblePosition() + i != mDragPosition && x >= cell.getLeft() && x < cell.getRight()
                    && y >= cell.getTop() && y < cell.getBottom()) {
                target = getFirstVisiblePosition() + i;
            }
        }
        if (target != INVALID_POSITION && target != mDragPosition && canReorder(target)
                && getAdapter() instanceof DynamicGridAdapterInterface) {
            View old = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (old != null) {
                old.setTranslationX(0);
                old.setTranslationY(0);
            }
            int from = mDragPosition;
            mDragPosition = target;
            ((DynamicGridAdapterInterface) getAdapter()).reorderItems(target, from);
        }
    }

    /**
     * Keeps the lifted cell under the finger and every other cell in its place.
     */
    private void placeDraggedCell() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            if (first + i == mDragPosition) {
                cell.setTranslationX(mLastX - mGrabX - cell.getLeft());
                cell.setTranslationY(mLastY - mGrabY - cell.getTop());
            } else if (cell.getTranslationX() != 0 || cell.getTranslationY() != 0) {
                cell.setTranslationX(0);
                cell.setTranslationY(0);
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // After a reorder the lifted item is laid out in its new cell.
        if (mDragPosition != INVALID_POSITION) {
            placeDraggedCell();
        }
    }

    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX;
                mDownY = mLastY;
                mCandidate = mIsEditMode ? pointToPosition((int) mLastX, (int) mLastY) : INVALID_POSITION;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    dragTo(mLastX, mLastY);
                    return true;
                }
                if (mIsEditMode && canReorder(mCandidate)
                        && Math.hypot(mLastX - mDownX, mLastY - mDownY) > mTouchSlop) {
                    cancelSuper(ev);
                    startDrag(mCandidate);
                    dragTo(mLastX, mLastY);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragPosition != INVALID_POSITION) {
                    cancelSuper(ev);
                    View cell = getChildAt(mDragPosition - getFirstVisiblePosition());
                    if (cell != null) {
                        cell.setTranslationX(0);
                        cell.setTranslationY(0);
                    }
                    mDragPosition = INVALID_POSITION;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnDropListener != null) {
                        mOnDropListener.onActionDrop();
                    }
                    return true;
                }
                float dy = mLastY - mDownY;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > mTouchSlop
                        && Math.abs(dy) > Math.abs(mLastX - mDownX)) {
                    // A swipe is not a tap on the cell where it started.
                    cancelSuper(ev);
                    if (mOnScorllChangeListener != null) {
                        mOnScorllChangeListener.OnScorllChange(dy > 0);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }
}
