package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import java.text.DecimalFormat;

public class DefaultValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    /**
     * The digits argument is ignored; values are always formatted
     * without decimal places.
     */
    public DefaultValueFormatter(int digits) {
        mFormat = new DecimalFormat("0");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
