package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * Told when a tap on the chart selects a value, or selects nothing.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
