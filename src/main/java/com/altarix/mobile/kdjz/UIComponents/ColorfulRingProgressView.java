package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: a full background ring with an arc over it that starts at the top and runs
 * clockwise, its colour sweeping from the start colour to the end colour.
 */
public class ColorfulRingProgressView extends View {

    private float mPercent = 0;
    private float mStrokeWidth;
    private int mFgColorStart = 0xFFFFE400;
    private int mFgColorEnd = 0xFFFF4800;
    private int mBgColor = 0xFFE1E1E1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 8 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param strokeWidthDp ring width in dp
     */
    public void setParameters(int strokeWidthDp, int fgColorStart, int fgColorEnd, int bgColor) {
        mStrokeWidth = strokeWidthDp * getResources().getDisplayMetrics().density;
        mFgColorStart = fgColorStart;
        mFgColorEnd = fgColorEnd;
        mBgColor = bgColor;
        invalidate();
    }

    /**
     * @param percent 0 to 100; values outside are clamped
     */
    public void setPercent(float percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - mStrokeWidth) / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStrokeWidth(mStrokeWidth);

        mPaint.setShader(null);
        mPaint.setColor(mBgColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);

        if (mPercent > 0) {
            float sweep = 360 * mPercent / 100f;
            // The gradient starts at 3 o'clock; rotating the canvas by -90 puts it at the top.
            mPaint.setShader(new SweepGradient(cx, cy, new int[]{mFgColorStart, mFgColorEnd},
                    new float[]{0, sweep / 360f}));
            canvas.save();
            canvas.rotate(-90, cx, cy);
            canvas.drawArc(mOval, 0, sweep, false, mPaint);
            canvas.restore();
        }
    }
}
