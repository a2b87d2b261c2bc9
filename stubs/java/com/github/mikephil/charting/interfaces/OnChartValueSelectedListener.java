package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's selection listener: told which entry was selected, or that none is.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex);

    void onNothingSelected();
}
