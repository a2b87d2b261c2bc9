package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * A value axis at the left or right of the chart: its look, its range and the values it labels.
 * Sizes are in dp.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private AxisDependency mAxisDependency;

    private boolean mEnabled = true;

    private boolean mStartAtZero = true;

    private float mCustomAxisMin = Float.NaN;

    private float mCustomAxisMax = Float.NaN;

    private int mLabelCount = 6;

    private boolean mInverted = false;

    /**
     * Worked out by calculate: the axis runs from mAxisMinimum to mAxisMaximum and labels the
     * values in mEntries.
     */
    float mAxisMinimum = 0f;

    float mAxisMaximum = 0f;

    float[] mEntries = new float[0];

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * When set the axis always takes in zero, so values that are all positive rise from a zero
     * base line.
     */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    /**
     * Roughly how many steps the labels divide the axis into; the step is rounded to 1, 2 or 5
     * times a power of ten.
     */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(1, count);
    }

    public boolean isInverted() {
        return mInverted;
    }

    /**
     * Works out the axis range from the smallest and largest value drawn against it, and the
     * values to label. A minimum or maximum the caller set is kept as it is; otherwise 10% of the
     * span is added as room above (and below, unless the axis starts at zero).
     */
    public void calculate(float dataMin, float dataMax) {
        boolean customMin = !Float.isNaN(mCustomAxisMin);
        boolean customMax = !Float.isNaN(mCustomAxisMax);
        float min = customMin ? mCustomAxisMin : (mStartAtZero ? Math.min(0f, dataMin) : dataMin);
        float max = customMax ? mCustomAxisMax : (mStartAtZero ? Math.max(0f, dataMax) : dataMax);

        if (max <= min) {
            if (customMax) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        float range = max - min;
        if (!customMax) {
            max += range * 0.1f;
        }
        if (!customMin && !(mStartAtZero && min == 0f)) {
            min -= range * 0.1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;

        double interval = niceInterval((max - min) / mLabelCount);
        double first = Math.ceil(min / interval) * interval;
        int n = 0;
        for (double v = first; v <= max + interval * 1e-6; v += interval) {
            n++;
        }
        mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            double v = first + i * interval;
            // avoids writing "-0"
            mEntries[i] = Math.abs(v) < interval * 1e-6 ? 0f : (float) v;
        }
    }

    private static double niceInterval(double raw) {
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        if (normalized > 5) {
            return 10 * magnitude;
        } else if (normalized > 2) {
            return 5 * magnitude;
        } else if (normalized > 1) {
            return 2 * magnitude;
        }
        return magnitude;
    }
}
