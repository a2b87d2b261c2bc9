package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.RectF;

/**
 * What a renderer reads from the chart it draws for.
 */
public interface ChartInterface {

    /**
     * The data the chart shows, or null before setData.
     */
    public BarLineScatterCandleData getData();

    /**
     * The area inside the axes, in pixels of the chart view.
     */
    public RectF getContentRect();

    public ValueFormatter getDefaultValueFormatter();
}
