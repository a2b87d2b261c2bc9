package com.altarix.mobile.kdjz.UIComponents.pickerview.lib;

/**
 * Wheel items for the whole numbers minValue..maxValue, item 0 being minValue. Each shows as the
 * number (through the String.format pattern when one is given) followed by the label, e.g.
 * 1990 with label "年" shows "1990年".
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int mMinValue;
    private final int mMaxValue;
    private final String mFormat;
    private final String mLabel;

    public NumericWheelAdapter(int minValue, int maxValue, String format, String label) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
        mLabel = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, mMaxValue - mMinValue + 1);
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = mMinValue + index;
        return (mFormat != null ? String.format(mFormat, value) : Integer.toString(value)) + mLabel;
    }

    @Override
    public int getMaximumLength() {
        int len = Math.max(Integer.toString(mMaxValue).length(), Integer.toString(mMinValue).length());
        if (mFormat != null) {
            len = Math.max(len, String.format(mFormat, mMaxValue).length());
        }
        return len + mLabel.length();
    }
}
