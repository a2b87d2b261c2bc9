package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * @param month 0 (January) to 11, as in Calendar.MONTH
     * @return 28 to 31
     */
    public static int getDaysInMonth(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
