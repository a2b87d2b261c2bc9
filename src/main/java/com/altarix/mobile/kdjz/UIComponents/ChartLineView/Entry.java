package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * One value of a data set, placed at an index of the chart's x labels.
 */
public class Entry {

    private float mVal;

    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    @Override
    public String toString() {
        return "Entry xIndex: " + mXIndex + " val: " + mVal;
    }
}
