/*
 * Image view whose size ignores its parent's measure specs: the width is always the display width
 * and the height is that width times scale.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

public class FitHeightImageview extends ImageView {

    public float scale = 1f;

    public FitHeightImageview(Context context) {
        super(context);
    }

    public FitHeightImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.FitHeightImageview);
        if (ta != null) {
            // Attribute index 0 gives the ratio; if it is absent or 0, the default of 1 is kept,
            // which makes a square view.
            float scaletmp = ta.getFloat(0, 0.0f);
            if (scaletmp != 0f) {
                this.scale = scaletmp;
            }
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = Helper.getDisplayWidth();
        // Example: a display width of 1080 and a scale of 0.5 give a measured size of 1080 by 540.
        // MeasureSpec.getSize only strips the mode bits, so plain pixel counts pass through
        // unchanged.
        heightSpec = (int) (scale * width);
        int widthSize = View.MeasureSpec.getSize(width);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(widthSize, heightSize);
    }
}
