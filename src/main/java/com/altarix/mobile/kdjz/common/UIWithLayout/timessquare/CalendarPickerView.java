package com.altarix.mobile.kdjz.common.UIWithLayout.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of months, Monday first, from which one day is picked. init sets the range:
 * the days that reach into it can be picked, the others are greyed. Tapping a day selects it and
 * tells the listener; tapping the selected day again unselects it.
 */
public class CalendarPickerView extends ListView {

    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};

    private static final int WEEKS_IN_MONTH = 6;

    public interface OnDateSelectedListener {
        /**
         * date is the start (00:00) of the picked day.
         */
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private Date minDate;

    private Date maxDate;

    /**
     * The first day of each month shown, in order.
     */
    private List<Calendar> months = new ArrayList<Calendar>();

    private Calendar selected;

    private OnDateSelectedListener listener;

    private MonthAdapter adapter = new MonthAdapter();

    public CalendarPickerView(Context context) {
        super(context);
        init();
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
    }

    private static Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Shows the months from minDate's to maxDate's, with nothing selected. minDate must come
     * before maxDate.
     */
    public void init(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + " " + maxDate);
        }
        this.minDate = minDate;
        this.maxDate = maxDate;
        selected = null;
        months.clear();
        Calendar month = startOfDay(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = startOfDay(maxDate);
        last.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.after(last)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the day of the given date and scrolls to its month. Throws IllegalArgumentException
     * when the date lies outside the range given to init.
     */
    public void selectDate(Date date) {
        if (minDate == null) {
            throw new IllegalStateException("init must be called before selectDate");
        }
        if (date == null || date.before(minDate) || date.after(maxDate)) {
            throw new IllegalArgumentException("date must be between " + minDate + " and " + maxDate + ": " + date);
        }
        selected = startOfDay(date);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < months.size(); i++) {
            Calendar m = months.get(i);
            if (m.get(Calendar.YEAR) == selected.get(Calendar.YEAR) && m.get(Calendar.MONTH) == selected.get(Calendar.MONTH)) {
                setSelection(i);
                break;
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Whether any moment of the day lies within the range.
     */
    private boolean isSelectable(Calendar day) {
        Calendar end = (Calendar) day.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        return end.getTime().after(minDate) && !day.getTime().after(maxDate);
    }

    private void onDayClicked(Calendar day) {
        if (!isSelectable(day)) {
            return;
        }
        if (sameDay(day, selected)) {
            selected = null;
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onDateUnselected(day.getTime());
            }
        } else {
            selected = day;
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onDateSelected(day.getTime());
            }
        }
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LinearLayout buildMonthView(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            monthView.setPadding(0, (int) (10 * density), 0, (int) (10 * density));

            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(16);
            title.setTextColor(0xFF333333);
            title.setPadding(0, 0, 0, (int) (8 * density));
            monthView.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout header = new LinearLayout(context);
            for (String d : WEEK_DAYS) {
                TextView label = new TextView(context);
                label.setText(d);
                label.setGravity(Gravity.CENTER);
                label.setTextSize(12);
                label.setTextColor(0xFF999999);
                header.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            monthView.addView(header);

            for (int w = 0; w < WEEKS_IN_MONTH; w++) {
                LinearLayout week = new LinearLayout(context);
                for (int d = 0; d < 7; d++) {
                    CalendarCellView cell = new CalendarCellView(context);
                    week.addView(cell, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
                }
                monthView.addView(week);
            }
            return monthView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout monthView = convertView == null ? buildMonthView(parent.getContext()) : (LinearLayout) convertView;
            Calendar month = months.get(position);
            ((TextView) monthView.getChildAt(0)).setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");

            Calendar today = startOfDay(new Date());
            Calendar day = (Calendar) month.clone();
            // back to the Monday on or before the first of the month
            int offset = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            day.add(Calendar.DAY_OF_MONTH, -offset);
            for (int w = 0; w < WEEKS_IN_MONTH; w++) {
                LinearLayout week = (LinearLayout) monthView.getChildAt(2 + w);
                boolean anyInMonth = false;
                for (int d = 0; d < 7; d++) {
                    final Calendar cellDay = (Calendar) day.clone();
                    CalendarCellView cell = (CalendarCellView) week.getChildAt(d);
                    boolean inMonth = cellDay.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                    anyInMonth |= inMonth;
                    cell.setText(String.valueOf(cellDay.get(Calendar.DAY_OF_MONTH)));
                    cell.setState(inMonth, isSelectable(cellDay), sameDay(cellDay, selected), sameDay(cellDay, today));
                    cell.setOnClickListener(inMonth ? new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClicked(cellDay);
                        }
                    } : null);
                    if (!inMonth) {
                        cell.setClickable(false);
                    }
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                week.setVisibility(anyInMonth ? VISIBLE : GONE);
            }
            return monthView;
        }
    }
}
