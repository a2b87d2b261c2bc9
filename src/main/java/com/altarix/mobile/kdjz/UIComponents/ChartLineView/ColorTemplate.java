package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * The light blue of the Android holo theme, #33B5E5.
     */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
