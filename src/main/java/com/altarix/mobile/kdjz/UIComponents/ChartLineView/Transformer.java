package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.RectF;

/**
 * Maps chart values (x index, value) to pixels of the chart view and back, for one value axis.
 */
public class Transformer {

    private float mContentLeft;

    private float mContentTop;

    private float mContentBottom;

    private float mScaleX = 1f;

    private float mScaleY = 1f;

    private float mXMin;

    private float mYMin;

    private boolean mInverted;

    /**
     * The x values from xMin to xMin + xRange span the content's width, the values from yMin to
     * yMin + yRange its height, growing upwards (downwards when inverted).
     */
    public void prepare(RectF content, float xMin, float xRange, float yMin, float yRange, boolean inverted) {
        mContentLeft = content.left;
        mContentTop = content.top;
        mContentBottom = content.bottom;
        mXMin = xMin;
        mYMin = yMin;
        mScaleX = xRange > 0 ? content.width() / xRange : 0f;
        mScaleY = yRange > 0 ? content.height() / yRange : 0f;
        mInverted = inverted;
    }

    /**
     * Turns pairs of (x, y) values into pixels, in place.
     */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mContentLeft + (pts[i] - mXMin) * mScaleX;
            float dy = (pts[i + 1] - mYMin) * mScaleY;
            pts[i + 1] = mInverted ? mContentTop + dy : mContentBottom - dy;
        }
    }

    /**
     * Turns pairs of pixels into (x, y) values, in place.
     */
    public void pixelsToValue(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mScaleX == 0 ? mXMin : mXMin + (pts[i] - mContentLeft) / mScaleX;
            float dy = mInverted ? pts[i + 1] - mContentTop : mContentBottom - pts[i + 1];
            pts[i + 1] = mScaleY == 0 ? mYMin : mYMin + dy / mScaleY;
        }
    }
}
