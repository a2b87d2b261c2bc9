package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for a grid inside a ScrollView: the page scrolls, the grid
 * does not.
 */
public class GridViewAllShow extends GridView {

    public GridViewAllShow(Context context) {
        super(context);
    }

    public GridViewAllShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewAllShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the two top bits of a measure spec hold its mode, so the largest size is MAX_VALUE >> 2
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
