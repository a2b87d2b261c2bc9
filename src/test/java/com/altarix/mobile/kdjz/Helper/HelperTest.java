package com.altarix.mobile.kdjz.Helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until GlobalContext is in the build
public class HelperTest {

    private static long at(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, hour, minute, second);
        cal.set(Calendar.MILLISECOND, ms);
        return cal.getTimeInMillis();
    }

    private static long dayStart(int year, int month, int day) {
        return at(year, month, day, 0, 0, 0, 0);
    }

    private static long dayEnd(int year, int month, int day) {
        return at(year, month, day, 23, 59, 59, 999);
    }

    @Test
    public void bookMonthRunsFromItsStartDayToTheDayBeforeTheNextStart() {
        assertArrayEquals(new long[]{dayStart(2016, Calendar.MARCH, 15), dayEnd(2016, Calendar.APRIL, 14)},
                Helper.getMonTimeByStartDate(2016, Calendar.MARCH, 15));
        // Start day 1 is the calendar month; December runs into the next year's start.
        assertArrayEquals(new long[]{dayStart(2015, Calendar.DECEMBER, 1), dayEnd(2015, Calendar.DECEMBER, 31)},
                Helper.getMonTimeByStartDate(2015, Calendar.DECEMBER, 1));
        // -1 is the last day of each month (29 Feb in 2016, then 31 Mar).
        assertArrayEquals(new long[]{dayStart(2016, Calendar.FEBRUARY, 29), dayEnd(2016, Calendar.MARCH, 30)},
                Helper.getMonTimeByStartDate(2016, Calendar.FEBRUARY, -1));
        // A start day past the month's end falls on its last day.
        assertArrayEquals(new long[]{dayStart(2016, Calendar.APRIL, 30), dayEnd(2016, Calendar.MAY, 30)},
                Helper.getMonTimeByStartDate(2016, Calendar.APRIL, 31));
        assertEquals(29, Helper.getDayInMon_(Calendar.FEBRUARY, 2016));
    }

    @Test
    public void currentBookMonthIsTheOneHoldingTodayWhileTheStartDayIsAhead() {
        // A month whose start day is still ahead gives the period before it.
        assertArrayEquals(Helper.getMonTimeByStartDate(2099, Calendar.FEBRUARY, 10),
                Helper.getMonTimeRange(2099, Calendar.MARCH, 10));
        assertArrayEquals(Helper.getMonTimeByStartDate(2016, Calendar.MARCH, 10),
                Helper.getMonTimeRange(2016, Calendar.MARCH, 10));

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int today = now.get(Calendar.DAY_OF_MONTH);
        for (int startDay : new int[]{1, today}) {
            long[] range = Helper.getMonTimeRange(year, month, startDay);
            assertEquals(dayStart(year, month, startDay), range[0]);
            assertTrue(range[1] >= now.getTimeInMillis());
            assertFalse(Helper.isTodayInThisCycle(startDay));
        }
        if (today < Helper.getDayInMon_(month, year)) {
            long[] range = Helper.getMonTimeRange(year, month, today + 1);
            assertArrayEquals(Helper.getMonTimeByStartDate(year, month - 1, today + 1), range);
            assertTrue(range[0] <= now.getTimeInMillis() && now.getTimeInMillis() <= range[1]);
            assertTrue(Helper.isTodayInThisCycle(today + 1));
        }
    }

    @Test
    public void weekRunsFromMondayToSunday() {
        long[] week = {dayStart(2016, Calendar.MARCH, 14), dayEnd(2016, Calendar.MARCH, 20)};
        assertArrayEquals(week, Helper.getWeekTimeRange(at(2016, Calendar.MARCH, 16, 15, 30, 0, 0)));
        assertArrayEquals(week, Helper.getWeekTimeRange(dayStart(2016, Calendar.MARCH, 14)));
        assertArrayEquals(week, Helper.getWeekTimeRange(at(2016, Calendar.MARCH, 20, 23, 0, 0, 0)));
        // A week across the new year.
        assertArrayEquals(new long[]{dayStart(2015, Calendar.DECEMBER, 28), dayEnd(2016, Calendar.JANUARY, 3)},
                Helper.getWeekTimeRange(dayStart(2016, Calendar.JANUARY, 1)));

        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(dayStart(2016, Calendar.MARCH, 14));
        assertEquals(1, Helper.getTrueDayOfWeek(monday));
        monday.add(Calendar.DATE, 6);
        assertEquals(7, Helper.getTrueDayOfWeek(monday));
    }

    @Test
    public void moneyHasTwoDecimalsRoundedHalfUpWithoutGrouping() {
        assertEquals("1234.50", Helper.formatNumber(1234.5));
        assertEquals("1234567.89", Helper.formatNumber(1234567.891));
        assertEquals("1.01", Helper.formatNumber(1.005));
        assertEquals("-5.56", Helper.formatNumber(-5.555));
        assertEquals("0.00", Helper.formatNumber(0));
        assertEquals("12.00", Helper.formatNumber("12"));
        assertEquals(new BigDecimal("0.30"), new BigDecimal(Helper.formatNumber(0.1 + 0.2)));
        // Shares of a total keep one decimal.
        assertEquals("12.5", Helper.formatNumberByLen(100 * 25 / 200.0, 1));
        assertEquals("12.3", Helper.formatNumberByLen(12.25, 1));
    }
}
