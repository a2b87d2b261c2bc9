package com.altarix.mobile.kdjz.UIComponents.AutofitView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;

/**
 * Single-line text in the medium typeface that shrinks its text size until the text fits the
 * width. The size set in the layout (or through setTextSize) is the largest it uses; minTextSize
 * (default 8sp) is the smallest.
 */
public class AutofitTextViewZh extends TextViewTypeFaceZh {

    private float mMaxTextSize;
    private float mMinTextSize;
    private TextPaint mFitPaint;

    public AutofitTextViewZh(Context context) {
        this(context, null);
    }

    public AutofitTextViewZh(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextViewZh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxTextSize = getTextSize();
        float defMin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                context.getResources().getDisplayMetrics());
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyleAttr, 0);
        mMinTextSize = ta.getDimension(R.styleable.AutofitTextView_minTextSize, defMin);
        ta.recycle();
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        mMaxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refit(getText(), getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(text, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(getText(), w);
        }
    }

    /**
     * Steps the size down one pixel at a time from the largest size until the text fits the
     * width inside the padding. Before the first layout (width 0) the largest size is used.
     */
    private void refit(CharSequence text, int width) {
        // onTextChanged runs inside the TextView constructor, before the fields are set.
        if (mMaxTextSize <= 0) {
            return;
        }
        int avail = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float size = mMaxTextSize;
        if (avail > 0 && text != null && text.length() > 0) {
            if (mFitPaint == null) {
                mFitPaint = new TextPaint();
            }
            mFitPaint.set(getPaint());
            mFitPaint.setTextSize(size);
            String str = text.toString();
            while (size > mMinTextSize && mFitPaint.measureText(str) > avail) {
                size = Math.max(mMinTextSize, size - 1);
                mFitPaint.setTextSize(size);
            }
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
