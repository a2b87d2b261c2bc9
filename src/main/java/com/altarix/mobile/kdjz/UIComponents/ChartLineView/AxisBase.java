package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * What the chart's x and y axes share: whether labels, the axis line and grid lines are drawn,
 * and their colours, text size and typeface. Sizes are in dp.
 */
public class AxisBase {

    private boolean mDrawLabels = true;

    private boolean mDrawAxisLine = true;

    private boolean mDrawGridLines = true;

    private int mGridColor = Color.GRAY;

    private int mAxisLineColor = Color.GRAY;

    private int mTextColor = Color.BLACK;

    private float mTextSize = 10f;

    private Typeface mTypeface;

    /**
     * The chart draws no limit lines of its own; this keeps the caller's choice of their order.
     */
    private boolean mDrawLimitLinesBehindData = false;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }
}
