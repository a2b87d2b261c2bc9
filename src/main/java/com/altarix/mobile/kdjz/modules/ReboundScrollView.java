package com.altarix.mobile.kdjz.modules;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past its top or bottom edge, following the finger at
 * half its distance, and springs back when let go. While moving is not allowed it neither scrolls
 * nor takes touches from its children, so that a drag inside them stays theirs.
 */
public class ReboundScrollView extends ScrollView {

    private static final float MOVE_FACTOR = 0.5f;

    private static final int ANIM_TIME = 300;

    private View contentView;

    /**
     * Where the content sits when not pulled.
     */
    private Rect originalRect = new Rect();

    private boolean isAllowMove = true;

    private boolean isPulled = false;

    private float startY;

    private boolean canPullDown;

    private boolean canPullUp;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsAllowMove(boolean isAllowMove) {
        this.isAllowMove = isAllowMove;
        if (!isAllowMove) {
            springBack();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    private boolean isAtBottom() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isAllowMove) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null || !isAllowMove) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullDown = isAtTop();
                canPullUp = isAtBottom();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canPullDown && !canPullUp) {
                    startY = ev.getY();
                    canPullDown = isAtTop();
                    canPullUp = isAtBottom();
                    break;
                }
                int deltaY = (int) (ev.getY() - startY);
                boolean pull = (canPullDown && deltaY > 0) || (canPullUp && deltaY < 0)
                        || (canPullDown && canPullUp);
                if (pull) {
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isPulled = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulled) {
                    springBack();
                    canPullDown = false;
                    canPullUp = false;
                    // the children see the gesture end without the pull
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isAllowMove) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves the content back to its place, animated.
     */
    private void springBack() {
        if (!isPulled || contentView == null) {
            return;
        }
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
        anim.setDuration(ANIM_TIME);
        contentView.startAnimation(anim);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        isPulled = false;
    }
}
