package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * Turns a value into the text drawn beside a point or an axis label.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
