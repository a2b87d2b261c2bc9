package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet: the slices' values (entries), their colours, the gap
 * between slices and how far a selected slice moves out.
 */
public class PieDataSet {

    private final List<Entry> entries;

    private List<Integer> colors;

    private float sliceSpace;

    private float selectionShift;

    /** label names the set in a legend, which the stand-in chart doesn't draw. */
    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    /** The gap between neighbouring slices, in degrees. */
    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    /** How far the selected slice moves out from the centre, in dp. */
    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    /** The slices' colours in order; with fewer colours than slices they repeat. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry entry : entries) {
            sum += entry.getVal();
        }
        return sum;
    }
}
