package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.altarix.mobile.kdjz.R;

/**
 * FrameLayout whose children are composited with a mask: the mask drawable (attribute mask, or
 * an opaque rectangle without one) is drawn over the children at (0, 0, maskWidth, maskHeight)
 * with the Porter-Duff mode of attribute porterduffxfermode (default DST_IN, which keeps the
 * children only inside the mask; DST_OUT cuts the mask out of them). maskWidth and maskHeight
 * follow the view's size when not given. With the mask disabled the children draw as usual.
 */
public class MaskableFrameLayout extends FrameLayout {

    /** Mask height in pixels; below 0 the mask takes the view's height. */
    public int mMaskHeight;
    private int mMaskWidth;
    private Drawable mMask;
    private boolean mMaskEnable = true;
    private boolean mIsNegative = false;
    private final Paint mLayerPaint = new Paint();
    private final Paint mSolidPaint = new Paint();

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaskableLayout, defStyleAttr, 0);
        mMask = ta.getDrawable(R.styleable.MaskableLayout_mask);
        mMaskWidth = ta.getDimensionPixelSize(R.styleable.MaskableLayout_maskWidth, -1);
        mMaskHeight = ta.getDimensionPixelSize(R.styleable.MaskableLayout_maskHeight, -1);
        int mode = ta.getInt(R.styleable.MaskableLayout_porterduffxfermode, PorterDuff.Mode.DST_IN.ordinal());
        ta.recycle();
        mLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.values()[mode]));
        mSolidPaint.setColor(Color.BLACK);
    }

    public void setMaskEnable(boolean enable) {
        mMaskEnable = enable;
        invalidate();
    }

    public void setMaskHeight(int height) {
        mMaskHeight = height;
        invalidate();
    }

    public void setmMaskWith(int width) {
        mMaskWidth = width;
        invalidate();
    }

    /**
     * A flag the owner keeps on the view (the budget ball marks an overspent state with it); it
     * does not change the drawing.
     */
    public boolean isNegative() {
        return mIsNegative;
    }

    public void setIsNegative(boolean negative) {
        mIsNegative = negative;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mMaskEnable || getWidth() <= 0 || getHeight() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The mask goes to its own layer, which is composited onto the children with the mode.
        int maskLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), mLayerPaint);
        int w = mMaskWidth < 0 ? getWidth() : mMaskWidth;
        int h = mMaskHeight < 0 ? getHeight() : mMaskHeight;
        if (mMask != null) {
            mMask.setBounds(0, 0, w, h);
            mMask.draw(canvas);
        } else {
            canvas.drawRect(0, 0, w, h, mSolidPaint);
        }
        canvas.restoreToCount(maskLayer);
        canvas.restoreToCount(saved);
    }
}
