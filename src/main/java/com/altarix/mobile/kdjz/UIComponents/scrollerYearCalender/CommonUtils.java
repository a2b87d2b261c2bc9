package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

public class CommonUtils {

    /** The tint of a day's spending; its strength shows how much of the daily budget it used. */
    private static final int COST_RGB = 0xFF6B6B;

    /**
     * Colour of a day cell for a day's cost against the daily budget: COST_RGB with an alpha of
     * hexAlpha (two hex digits, the theme's strongest tint) scaled by cost / budget, capped at
     * the full tint. For example with hexAlpha "cc" (204), a cost of half the budget gives alpha
     * 102, and any cost at or above the budget gives 204. No cost gives a transparent colour; a
     * cost without a positive budget gives the full tint.
     */
    public static int getBgColor(double everyDayBudget, double cost, String hexAlpha) {
        int maxAlpha;
        try {
            maxAlpha = Integer.parseInt(hexAlpha, 16);
        } catch (NumberFormatException e) {
            maxAlpha = 0xFF;
        }
        maxAlpha = Math.max(0, Math.min(0xFF, maxAlpha));
        double ratio;
        if (cost <= 0) {
            ratio = 0;
        } else if (everyDayBudget <= 0) {
            ratio = 1;
        } else {
            ratio = Math.min(1, cost / everyDayBudget);
        }
        int alpha = (int) Math.round(maxAlpha * ratio);
        return (alpha << 24) | COST_RGB;
    }
}
