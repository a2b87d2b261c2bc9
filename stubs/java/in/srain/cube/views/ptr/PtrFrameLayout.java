/*
 * Stand-in for in.srain.cube.views.ptr.PtrFrameLayout of the pull-to-refresh variant the app was
 * built against (a changed ultra-pull-to-refresh; the served 1.0.11 lacks the pull status in
 * PtrHandler.checkCanDoRefresh and setIsPullDownOutHeadHeight). A frame holding one content view
 * and a header above it: pulling the content down (at half the finger's distance) shows the header;
 * released past the header's height it starts the refresh. The handler is asked on every step with
 * the status: PTR_STATUS_PULL_DOWN below the header's height, PTR_STATUS_RELEASE_TO_REFRESH past
 * it, PTR_STATUS_RESET when the finger lifts.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    public static final int PTR_STATUS_RELEASE_TO_REFRESH = 5;
    public static final int PTR_STATUS_RESET = 6;
    public static final int PTR_STATUS_PULL_DOWN = 7;

    private View mHeader;
    private PtrHandler mHandler;
    private boolean mPullDownOutHeadHeight = true;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mPulling;
    private int mOffset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return mHeader;
    }

    /** false keeps the pull within the header's height. */
    public void setIsPullDownOutHeadHeight(boolean isPullDownOutHeadHeight) {
        mPullDownOutHeadHeight = isPullDownOutHeadHeight;
    }

    public void setPtrHandler(PtrHandler handler) {
        mHandler = handler;
    }

    /** Puts the content back in place. */
    public final void refreshComplete() {
        moveTo(0);
    }

    private View getContentView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != mHeader) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        return mHeader == null ? 0 : mHeader.getMeasuredHeight();
    }

    private void moveTo(int offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(offset - headerHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveTo(mOffset);
    }

    private boolean ask(int status) {
        return mHandler != null && mHandler.checkCanDoRefresh(this, getContentView(), mHeader, status);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mPulling && dy > mTouchSlop && ask(PTR_STATUS_PULL_DOWN)) {
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    int offset = Math.max(0, (int) (dy / 2));
                    if (!mPullDownOutHeadHeight) {
                        offset = Math.min(offset, headerHeight());
                    }
                    moveTo(offset);
                    ask(offset >= headerHeight() ? PTR_STATUS_RELEASE_TO_REFRESH : PTR_STATUS_PULL_DOWN);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= headerHeight();
                    ask(PTR_STATUS_RESET);
                    if (refresh && mHandler != null) {
                        mHandler.onRefreshBegin(this);
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
