/*
 * Callback receiving a year's colour map, keyed as the colour builder produces it.
 */
package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

import java.util.Map;

public interface OnYearDataGotHandler{
    void onGot(Map<Integer, Integer> colorMap);
}
