package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

/**
 * Simple contract which details the event which had been selected from the calendar
 */
public interface ScrollerCalendarController {

    /**
     * Function invoked when the user selects a month from the calendar
     */
    public void onMonthOfYearSelected(int year , int month);
}
