package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.view.View;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ArrayWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.NumericWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.OnWheelChangedListener;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The date and time wheels of a picker layout (wheel_time_picker: year, month, day, hour, min
 * and advance_selector). The type decides which wheels show; the day wheel always holds the days
 * of the month chosen, so turning the year or month moves a day past the month's end back to its
 * last day. Every year from START_YEAR to END_YEAR can be chosen, past or future.
 */
public class WheelTime {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The reminder choices of the advance wheel, as NoticeData names them.
     */
    public String[] timeStr = {"无", "提前0天", "提前1天", "提前2天", "提前3天", "提前一周"};

    public int screenheight;

    private int START_YEAR = 1970;

    private int END_YEAR = 2050;

    private View view;

    private TimePopupWindow.Type type;

    private boolean isShowAdvanceSelector;

    private WheelView wv_year;

    private WheelView wv_month;

    private WheelView wv_day;

    private WheelView wv_hours;

    private WheelView wv_mins;

    private WheelView wv_advance;

    /**
     * How many days the day wheel holds now.
     */
    private int dayCount;

    public WheelTime(View view, TimePopupWindow.Type type, boolean isShowAdvanceSelector) {
        this.view = view;
        this.type = type;
        this.isShowAdvanceSelector = isShowAdvanceSelector;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        wv_advance = (WheelView) view.findViewById(R.id.advance_selector);

        // added once, ahead of any listener of the caller, so that a caller reading the day wheel
        // on a year or month change finds it already fitted to the month
        wv_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(newValue + START_YEAR, wv_month.getCurrentItem());
            }
        });
        wv_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(wv_year.getCurrentItem() + START_YEAR, newValue);
            }
        });
    }

    public void setSTART_YEAR(int sTART_YEAR) {
        START_YEAR = sTART_YEAR;
    }

    public void setEND_YEAR(int eND_YEAR) {
        END_YEAR = eND_YEAR;
    }

    private static int daysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fits the day wheel to the given month (0-based), keeping the day chosen where it still
     * exists.
     */
    private void updateDays(int year, int month) {
        int count = daysInMonth(year, month);
        if (count == dayCount) {
            return;
        }
        int day = wv_day.getCurrentItem();
        dayCount = count;
        wv_day.setAdapter(new NumericWheelAdapter(1, count, null, "日"));
        wv_day.setCurrentItem(Math.min(day, count - 1));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public void setPicker(int year, int month, int day) {
        setPicker(year, month, day, 0, 0, null);
    }

    /**
     * Sets the wheels to the given date and time; month is 0-based as in Calendar, day 1-based.
     * advance picks the reminder choice of that name; null leaves the advance wheel on its first
     * choice.
     */
    public void setPicker(int year, int month, int day, int h, int m, String advance) {
        int textSize = (int) (16 * view.getResources().getDisplayMetrics().density + 0.5f);

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, null, "年"));
        wv_year.setVisibleItems(3);
        wv_year.setCurrentItem(clamp(year - START_YEAR, 0, END_YEAR - START_YEAR));

        wv_month.setAdapter(new NumericWheelAdapter(1, 12, null, "月"));
        wv_month.setVisibleItems(3);
        wv_month.setCurrentItem(clamp(month, 0, 11));

        int chosenYear = wv_year.getCurrentItem() + START_YEAR;
        dayCount = daysInMonth(chosenYear, wv_month.getCurrentItem());
        wv_day.setAdapter(new NumericWheelAdapter(1, dayCount, null, "日"));
        wv_day.setVisibleItems(3);
        wv_day.setCurrentItem(clamp(day - 1, 0, dayCount - 1));

        wv_hours.setAdapter(new NumericWheelAdapter(0, 23, null, "时"));
        wv_hours.setVisibleItems(3);
        wv_hours.setCurrentItem(clamp(h, 0, 23));

        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, null, "分"));
        wv_mins.setVisibleItems(3);
        wv_mins.setCurrentItem(clamp(m, 0, 59));

        List<String> list_advance = new ArrayList<String>();
        for (String s : timeStr) {
            list_advance.add(s);
        }
        wv_advance.setAdapter(new ArrayWheelAdapter<String>(list_advance, timeStr.length));
        wv_advance.setVisibleItems(3);
        if (advance != null) {
            for (int i = 0; i < timeStr.length; i++) {
                if (advance.equals(timeStr[i])) {
                    wv_advance.setCurrentItem(i);
                }
            }
        }
        wv_advance.setVisibility(isShowAdvanceSelector ? View.VISIBLE : View.GONE);

        switch (type) {
            case ALL:
                break;
            case YEAR_MONTH_DAY:
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                wv_year.setVisibility(View.GONE);
                wv_month.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                wv_year.setVisibility(View.GONE);
                break;
        }

        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;
        wv_advance.TEXT_SIZE = textSize;
    }

    /**
     * The chosen date and time as "y-M-d H:m", unpadded, for dateFormat to parse.
     */
    public String getTime() {
        StringBuilder sb = new StringBuilder();
        sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
                .append(wv_month.getCurrentItem() + 1).append("-")
                .append(wv_day.getCurrentItem() + 1).append(" ")
                .append(wv_hours.getCurrentItem()).append(":")
                .append(wv_mins.getCurrentItem());
        return sb.toString();
    }

    public String getAdvance() {
        return timeStr[wv_advance.getCurrentItem()];
    }

    public WheelView get_nian() {
        return wv_year;
    }

    public WheelView get_yue() {
        return wv_month;
    }

    public WheelView get_ri() {
        return wv_day;
    }
}
