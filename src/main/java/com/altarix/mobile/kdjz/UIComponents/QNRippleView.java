package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.altarix.mobile.kdjz.R;

/**
 * Layout that draws a ripple over its children on every press: a circle that grows from the
 * touch point (or from the centre with rv_centered) until it covers the view, fading out as it
 * grows. Touches still reach the children unchanged.
 * Attributes: rv_color (default white), rv_alpha (0..255, default 90), rv_rippleDuration (ms,
 * default 400), rv_centered (default false).
 */
public class QNRippleView extends RelativeLayout {

    private int mColor;
    private int mAlpha;
    private int mDuration;
    private boolean mCentered;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX, mY;
    private long mStartTime = -1;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            // Frames stop once the ripple has run its duration, drawn or not.
            if (mStartTime >= 0 && SystemClock.uptimeMillis() - mStartTime >= mDuration) {
                mStartTime = -1;
            }
            invalidate();
            if (mStartTime >= 0) {
                postOnAnimation(this);
            }
        }
    };

    public QNRippleView(Context context) {
        this(context, null);
    }

    public QNRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QNRippleView, defStyleAttr, 0);
        mColor = ta.getColor(R.styleable.QNRippleView_rv_color, Color.WHITE);
        mAlpha = ta.getInteger(R.styleable.QNRippleView_rv_alpha, 90);
        mDuration = ta.getInteger(R.styleable.QNRippleView_rv_rippleDuration, 400);
        mCentered = ta.getBoolean(R.styleable.QNRippleView_rv_centered, false);
        ta.recycle();
        mPaint.setStyle(Paint.Style.FILL);
        // dispatchDraw must run even without a background.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            mX = mCentered ? getWidth() / 2f : ev.getX();
            mY = mCentered ? getHeight() / 2f : ev.getY();
            mStartTime = SystemClock.uptimeMillis();
            removeCallbacks(mFrame);
            postOnAnimation(mFrame);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mStartTime < 0) {
            return;
        }
        float t = (SystemClock.uptimeMillis() - mStartTime) / (float) Math.max(1, mDuration);
        if (t >= 1) {
            mStartTime = -1;
            return;
        }
        // The radius reaches the farthest corner from the touch point when t reaches 1.
        float maxR = (float) Math.hypot(Math.max(mX, getWidth() - mX), Math.max(mY, getHeight() - mY));
        mPaint.setColor(mColor);
        mPaint.setAlpha((int) (mAlpha * (1 - t)));
        canvas.drawCircle(mX, mY, maxR * t, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrame);
        mStartTime = -1;
        super.onDetachedFromWindow();
    }
}
