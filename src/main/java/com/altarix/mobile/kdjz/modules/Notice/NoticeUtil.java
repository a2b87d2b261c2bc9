/*
 * Date helpers for reminders: weekday constants, next-occurrence calculations for weekly and
 * yearly reminders, day-count and same-day checks, and conversion between millisecond times and
 * strings. Helpers built on getCalendar work in the fixed GMT+8 zone, while those using
 * SimpleDateFormat or Calendar.getInstance() use the device's default zone, so the two groups can
 * disagree about the day near midnight on devices outside GMT+8.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NoticeUtil {

    /**
     * Values match Calendar.DAY_OF_WEEK numbering, Sunday 1 through Saturday 7, so they can be
     * passed straight to getNextDayByWeek.
     */
    public static final int SUNDAY = 1;
    public static final int MONDAY = 2;
    public static final int TUESDAY = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 5;
    public static final int FRIDAY = 6;
    public static final int SATURDAY = 7;

    /**
     * 通过时区获取日期
     *
     * @return
     */
    public static Calendar getCalendar() {
        // Fixed GMT+8 zone and English locale, so date and weekday fields do not follow the device
        // setting.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.ENGLISH);
    }

    public static Calendar getCalendarByLong(long time) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Moves to the given weekday on or after time, keeping the time of day: from Wednesday (4) to
     * Friday (6) index is -2, so add 2 days; from Wednesday to Monday (2) index is 2, so add 7-2 =
     * 5 days; the same weekday gives index 0 and the same day.
     */
    public static Calendar getNextDayByWeek(long time, int WhichDayOnWeek) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - WhichDayOnWeek;
        if (index <= 0) {
            calendar.add(Calendar.DATE, -index);
        } else {
            calendar.add(Calendar.DATE, 7 - index);
        }
        return calendar;
    }

    /**
     * Month is 1-based and converted to Calendar's 0-based field; year and time of day start as
     * now, and a month/day already earlier than now moves one year ahead.
     */
    public static Calendar getNextDayByMonth(int WhichMonth, int WhichDay) {
        Calendar calendar = getCalendar();
        calendar.set(Calendar.MONTH, WhichMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, WhichDay);
        if (calendar.before(getCalendar()))//在今天之前的话那么就要下一年的
        {
            calendar.add(Calendar.YEAR, 1);
        }
        return calendar;
    }

    /**
     * Instance methods, unlike the static helpers; both read the field in GMT+8.
     */
    public int getDayOfMonth(long time) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfYear(long time) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToDay(long time) {
        // Compares yyyy-MM-dd strings in the device zone, so any two instants on the same local
        // calendar day match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ds1 = sdf.format(new Date(System.currentTimeMillis()));
        String ds2 = sdf.format(new Date(time));
        return ds1.equals(ds2);
    }

    public static String getDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(new Date(time));
    }

    public static String getHHmm(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    //获取距离今天的天数（绝对值）
    public static int DifferOfToday(long time) {
        // Midnight today in the device zone; the difference is truncated toward zero before abs,
        // so 36 hours before midnight gives 129600000/86400000 = 1 and 12 hours after midnight
        // gives 0.
        Calendar Now = Calendar.getInstance();
        Now.set(Now.get(Calendar.YEAR), Now.get(Calendar.MONTH), Now.get(Calendar.DATE), 0, 0, 0);
        Now.set(Calendar.MILLISECOND, 0);
        int day = (int) ((Now.getTimeInMillis() - time) / 86400000);
        return Math.abs(day);
    }

    public static boolean isBeforeToday(long time) {
        // Compares with the current instant, not the start of today, so an earlier time today
        // already counts as before.
        return time < System.currentTimeMillis();
    }


    public static String getTodayTime(){
        SimpleDateFormat sdf =   new SimpleDateFormat( "(MM月/dd日 HH:mm)" );
        return  sdf.format(new Date());
    }




    /**
     * 返回一个13位的 long值日期
     *
     * @param time        日期
     * @param format      格式
     * @param isAddDayHM 是否追加时分秒
     * @return 13位的 long值日期
     */
    public static long getTime(String time, String format, boolean isAddDayHM) {
        Calendar calendar = Calendar.getInstance();
        long dayTime = 0;
        if (isAddDayHM) {
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);
            int mm = calendar.get(Calendar.MILLISECOND);
            // At 08:30:15.250 this is ((8*60+30)*60+15)*1000+250 = 30615250 ms, added to the
            // parsed date below.
            dayTime = ((h * 60 + m) * 60 + s) * 1000 + mm;
        }

        long mTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date date;
            // Null, empty or "无" skips parsing and uses the current instant.
            if (time == null || time.equals("") || time.equals("无")) {
                date = new Date();
            } else {
                date = sdf.parse(time);
            }
            mTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(0);
        calendar1.getTime();
        // Logs the result through the Date-formatting overload below, in the device zone.
        Logger.d("getTime :" + getTime(new Date(mTime + dayTime), "yyyy--MM--dd HH:mm:ss"));
        return mTime + dayTime;
    }

    /**
     * 通过格式将Date转换成String
     */
    public static String getTime(Date date, String format) {
        SimpleDateFormat sformat = new SimpleDateFormat(format);
        return sformat.format(date);
    }


    public static String DateToMMDD(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar.MONTH is 0-based, hence +1; single digits get a leading zero, so month index 2
        // gives "3" and then "03".
        String MM = String.valueOf(calendar.get(Calendar.MONTH)+1);
        String DD = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        if(MM.length()==1)
            MM = "0"+MM;
        if(DD.length()==1)
            DD = "0"+DD;


        return MM + "月" + DD + "日";

    }
}
