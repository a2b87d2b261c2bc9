package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieData: the one data set a PieChart shows.
 */
public class PieData {

    private final PieDataSet dataSet;

    /** xVals label the slices, which the stand-in chart doesn't draw. */
    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getYValueSum() {
        return dataSet.getYValueSum();
    }
}
