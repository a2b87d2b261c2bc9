package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows slide sideways to show a menu built by the SwipeMenuCreator. Dragging a
 * row toward the menu side moves it with the finger; on release it opens when more than half of
 * the menu shows and closes otherwise. A tap on a menu item reports the row's list position
 * (header rows counted), the menu and the item's index; when the listener returns false the menu
 * closes, when it returns true the menu stays open until ForceCloseMenu or the next touch. A
 * touch anywhere else while a menu is open only closes it. Header and footer rows, and rows
 * for which a SwipeListAdapter's isCreatMenu gives false, do not slide.
 * The menu is drawn by the list in the space the row leaves; the row view itself only moves.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    public interface ItemOnclickListener {
        void ItemOnclick(int position);
    }

    public interface ItemOnLongOnclickListener {
        void ItemOnLongOnclick(int position);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_MENU = 3;
    private static final int TOUCH_CLOSE = 4;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;
    private ItemOnclickListener mItemOnclickListener;
    private ItemOnLongOnclickListener mItemOnLongOnclickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /** 1: drag to the left, menu on the right; -1: drag to the right, menu on the left. */
    private int mDirection = 1;

    /** Row whose menu shows (while dragged, settling or open), or INVALID_POSITION. */
    private int mMenuPosition = INVALID_POSITION;
    private SwipeMenu mMenu;
    private int mMenuWidth;
    /** How many pixels of the menu show, 0..mMenuWidth. */
    private float mOffset;
    private boolean mMenuOpen;

    private int mTouchState = TOUCH_NONE;
    private float mDownX, mDownY;
    private int mTouchPosition;
    private final int mTouchSlop;
    private ValueAnimator mSettle;
    private ListAdapter mObservedAdapter;
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rows may have moved, so an open menu would sit on the wrong row.
            ForceCloseMenu();
        }

        @Override
        public void onInvalidated() {
            ForceCloseMenu();
        }
    };

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = false;
                if (mOnItemLongClickListener != null) {
                    handled = mOnItemLongClickListener.onItemLongClick(parent, view, position, id);
                }
                if (mItemOnLongOnclickListener != null) {
                    mItemOnLongOnclickListener.ItemOnLongOnclick(position);
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    public void setItemOnclickListener(ItemOnclickListener listener) {
        mItemOnclickListener = listener;
    }

    public void setItemOnLongOnclickListener(ItemOnLongOnclickListener listener) {
        mItemOnLongOnclickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * @param direction 1 opens the menu by dragging left (menu on the right), -1 by dragging
     *                  right (menu on the left)
     */
    public void setSwipeDirection(int direction) {
        mDirection = direction < 0 ? -1 : 1;
    }

    /**
     * Closes the shown menu at once, without animation.
     */
    public void ForceCloseMenu() {
        cancelSettle();
        if (mMenuPosition != INVALID_POSITION) {
            mOffset = 0;
            finishClose();
            invalidate();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ForceCloseMenu();
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (mItemOnclickListener != null) {
            mItemOnclickListener.ItemOnclick(position);
            handled = true;
        }
        return handled;
    }

    private boolean canSwipe(int position) {
        if (mMenuCreator == null || position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return false;
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return !(adapter instanceof SwipeListAdapter) || ((SwipeListAdapter) adapter).isCreatMenu(position);
    }

    private int positionAt(float x, float y) {
        View row = getMenuRow();
        if (row != null && y >= row.getTop() && y < row.getBottom()) {
            return mMenuPosition;
        }
        return pointToPosition((int) x, (int) y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mTouchPosition = positionAt(x, y);
                if (mMenuPosition != INVALID_POSITION) {
                    if (mTouchPosition == mMenuPosition && mMenuOpen && menuIndexAt(x) >= 0) {
                        mTouchState = TOUCH_MENU;
                    } else {
                        mTouchState = TOUCH_CLOSE;
                        settle(false);
                    }
                    return true;
                }
                mTouchState = TOUCH_NONE;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_MENU || mTouchState == TOUCH_CLOSE) {
                    return true;
                }
                if (mTouchState == TOUCH_SWIPE) {
                    setOffset((mDownX - x) * mDirection);
                    return true;
                }
                if (mTouchState == TOUCH_NONE) {
                    float dx = x - mDownX;
                    float dy = y - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        mTouchState = TOUCH_SCROLL;
                    } else if (Math.abs(dx) > mTouchSlop && dx * mDirection < 0 && beginSwipe()) {
                        mDownX = x;
                        // The list and the row stop treating the gesture as a press or a scroll.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int state = mTouchState;
                mTouchState = TOUCH_NONE;
                if (state == TOUCH_MENU) {
                    int index = menuIndexAt(x);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && index >= 0
                            && positionAt(x, y) == mMenuPosition) {
                        performMenuItemClick(index);
                    }
                    return true;
                }
                if (state == TOUCH_CLOSE) {
                    return true;
                }
                if (state == TOUCH_SWIPE) {
                    settle(mOffset > mMenuWidth / 2f);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private boolean beginSwipe() {
        if (!canSwipe(mTouchPosition)) {
            return false;
        }
        SwipeMenu menu = new SwipeMenu(getContext());
        mMenuCreator.create(menu);
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        if (width <= 0) {
            return false;
        }
        mMenu = menu;
        mMenuWidth = width;
        mMenuPosition = mTouchPosition;
        mMenuOpen = false;
        mOffset = 0;
        mTouchState = TOUCH_SWIPE;
        return true;
    }

    private void performMenuItemClick(int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(mMenuPosition, mMenu, index);
        }
        if (!keepOpen) {
            settle(false);
        }
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, Math.min(mMenuWidth, offset));
        invalidate();
    }

    private void cancelSettle() {
        if (mSettle != null) {
            ValueAnimator settle = mSettle;
            mSettle = null;
            settle.cancel();
        }
    }

    private void settle(final boolean open) {
        cancelSettle();
        if (mMenuPosition == INVALID_POSITION) {
            return;
        }
        final ValueAnimator settle = ValueAnimator.ofFloat(mOffset, open ? mMenuWidth : 0);
        settle.setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled settle was replaced by another one or by ForceCloseMenu.
                if (mSettle != settle) {
                    return;
                }
                mSettle = null;
                if (open) {
                    setOffset(mMenuWidth);
                    if (!mMenuOpen) {
                        mMenuOpen = true;
                        if (mOnMenuStateChangeListener != null) {
                            mOnMenuStateChangeListener.onMenuOpen(mMenuPosition);
                        }
                    }
                } else {
                    setOffset(0);
                    finishClose();
                }
            }
        });
        mSettle = settle;
        settle.start();
    }

    private void finishClose() {
        int position = mMenuPosition;
        boolean wasOpen = mMenuOpen;
        mMenuPosition = INVALID_POSITION;
        mMenu = null;
        mMenuOpen = false;
        if (wasOpen && mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuClose(position);
        }
    }

    private View getMenuRow() {
        if (mMenuPosition == INVALID_POSITION) {
            return null;
        }
        return getChildAt(mMenuPosition - getFirstVisiblePosition());
    }

    /**
     * Left edge of the menu: it slides in with the row, so it is fully in place only when open.
     */
    private float menuLeft(View row) {
        return mDirection > 0 ? row.getRight() - mOffset : row.getLeft() + mOffset - mMenuWidth;
    }

    private int menuIndexAt(float x) {
        View row = getMenuRow();
        if (row == null || mMenu == null || mOffset <= 0) {
            return -1;
        }
        float left = menuLeft(row);
        List<SwipeMenuItem> items = mMenu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            float right = left + items.get(i).getWidth();
            if (x >= left && x < right) {
                boolean shown = mDirection > 0 ? x >= row.getRight() - mOffset : x < row.getLeft() + mOffset;
                return shown ? i : -1;
            }
            left = right;
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Row views are recycled, so each pass puts the offset on the menu's row only.
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float want = (first + i == mMenuPosition) ? -mOffset * mDirection : 0;
            if (child.getTranslationX() != want) {
                child.setTranslationX(want);
            }
        }
        super.dispatchDraw(canvas);
        View row = getMenuRow();
        if (row == null || mMenu == null || mOffset <= 0) {
            return;
        }
        canvas.save();
        if (mDirection > 0) {
            canvas.clipRect(row.getRight() - mOffset, row.getTop(), row.getRight(), row.getBottom());
        } else {
            canvas.clipRect(row.getLeft(), row.getTop(), row.getLeft() + mOffset, row.getBottom());
        }
        float left = menuLeft(row);
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            int l = (int) left;
            int r = (int) (left + item.getWidth());
            Drawable bg = item.getBackground();
            if (bg != null) {
                bg.setBounds(l, row.getTop(), r, row.getBottom());
                bg.draw(canvas);
            }
            if (item.getTitle() != null) {
                mTitlePaint.setColor(item.getTitleColor());
                mTitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        item.getTitleSize(), getResources().getDisplayMetrics()));
                Paint.FontMetrics fm = mTitlePaint.getFontMetrics();
                float baseline = (row.getTop() + row.getBottom()) / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(item.getTitle(), (l + r) / 2f, baseline, mTitlePaint);
            }
            left += item.getWidth();
        }
        canvas.restore();
    }
}
