package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import java.util.List;

/**
 * One series of bars: its entries and its label. BarData groups these sets; the line chart draws
 * none of them.
 */
public class BarDataSet {

    private List<Entry> mYVals;

    private String mLabel;

    public BarDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }
}
