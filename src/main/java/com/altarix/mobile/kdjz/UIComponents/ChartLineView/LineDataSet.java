package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;

import java.util.List;

/**
 * One line of the chart: its entries, ordered by x index, and how it is drawn. Sizes are in dp.
 */
public class LineDataSet {

    private List<Entry> mYVals;

    private String mLabel;

    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    private int mColor = ColorTemplate.getHoloBlue();

    private float mLineWidth = 1f;

    private int mCircleColor = ColorTemplate.getHoloBlue();

    private float mCircleSize = 4f;

    private boolean mDrawCircleHole = true;

    /**
     * When set the last point's circle is drawn at twice the size, marking the latest value.
     */
    private boolean mLastCircleBig = true;

    private boolean mDrawFilled = false;

    private int mFillColor = ColorTemplate.getHoloBlue();

    /**
     * 0 to 255.
     */
    private int mFillAlpha = 85;

    private int mHighLightColor = Color.rgb(255, 187, 115);

    private boolean mDrawValues = true;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    /**
     * The entry at the given x index, or null when the set has none there.
     */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public String getLabel() {
        return mLabel;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mYVals) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mYVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /**
     * The circle's radius in dp.
     */
    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setLastCircleBig(boolean enabled) {
        mLastCircleBig = enabled;
    }

    public boolean isLastCircleBig() {
        return mLastCircleBig;
    }

    /**
     * Fills the area between the line and the bottom of the chart.
     */
    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    /**
     * The colour of the line drawn through the selected value.
     */
    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    /**
     * Whether each point's value is written beside it.
     */
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
