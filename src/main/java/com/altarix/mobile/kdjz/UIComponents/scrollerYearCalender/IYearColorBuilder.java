/*
 * Supplies per-day colours for a given year to a callback handler.
 */
package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

public interface IYearColorBuilder {
    void getYearColorData(int year, OnYearDataGotHandler handler);
}
