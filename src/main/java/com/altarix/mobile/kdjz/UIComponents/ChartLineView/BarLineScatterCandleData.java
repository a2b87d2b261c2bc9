package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The x labels of a chart and its data sets, shared by the bar and line data. Entries place
 * themselves by index into the x labels.
 */
public class BarLineScatterCandleData<T> {

    protected List<String> mXVals;

    protected List<T> mDataSets;

    private int mValueTextColor = 0xFF000000;

    /**
     * In dp.
     */
    private float mValueTextSize = 10f;

    public BarLineScatterCandleData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public BarLineScatterCandleData(List<String> xVals) {
        this(xVals, new ArrayList<T>());
    }

    public BarLineScatterCandleData(String[] xVals) {
        this(Arrays.asList(xVals), new ArrayList<T>());
    }

    public BarLineScatterCandleData(List<String> xVals, List<T> sets) {
        mXVals = xVals;
        mDataSets = sets;
    }

    public BarLineScatterCandleData(String[] xVals, List<T> sets) {
        this(Arrays.asList(xVals), sets);
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /**
     * The colour of the values drawn beside the points of every set.
     */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
