/*
 * Holds bar-chart data sets over shared x labels and decides grouping from how many sets there
 * are. With two or more sets the bars are grouped and the stored group space applies; with one or
 * none, the group space reads as zero.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import java.util.ArrayList;
import java.util.List;

public class BarData extends BarLineScatterCandleData<BarDataSet> {

    /**
     * Stored as a fraction, not a percent: the default 0.8 equals setGroupSpace(80).
     */
    private float mGroupSpace = 0.8f;

    public BarData() {
        super();
    }

    public BarData(List<String> xVals) {
        super(xVals);
    }

    public BarData(String[] xVals) {
        super(xVals);
    }

    public BarData(List<String> xVals, List<BarDataSet> sets) {
        super(xVals, sets);
    }

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public BarData(String[] xVals, List<BarDataSet> sets) {
        super(xVals, sets);
    }

    public BarData(String[] xVals, BarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    /**
     * Wraps one set in a new one-element list so the single-set constructors can reuse the
     * list-based ones.
     */
    private static List<BarDataSet> toList(BarDataSet dataSet)
    {
        List<BarDataSet> sets = new ArrayList<BarDataSet>();
        sets.add(dataSet);
        return sets;
    }

    public float getGroupSpace() {
        if (mDataSets.size() <= 1) return 0f;
        else
            return mGroupSpace;
    }

    public void setGroupSpace(float percent) {
        // Turns a percent into the stored fraction, e.g. 80 becomes 0.8.
        mGroupSpace = percent / 100f;
    }

    public boolean isGrouped() {
        return mDataSets.size() > 1;
    }
}
