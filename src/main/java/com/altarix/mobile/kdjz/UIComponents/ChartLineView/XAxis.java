package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The axis of the x labels, at the top or bottom of the chart. Sizes are in dp.
 */
public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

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

    private int mLabelsToSkip = 0;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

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

    /**
     * How many labels are left out after each one drawn: 1 draws every second label.
     */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }
}
