/*
 * Builds a month grid of daily spending and income for one ledger book. init fills the weekday
 * header and attaches the inner adapter to the GridView, then Updata asks DataCenter for the
 * record types and, from them, two per-day sum maps for the shown month: one for expense types and
 * one for income types. Each map that arrives calls notifyDataSetChanged, and the adapter redraws
 * every cell from the shared fields: mYear, mMonth, mSelectDate, the cached row count and the
 * daily budget average. init must run before any other call, because it sets the activity, book,
 * adapter and week labels that the rest reads.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender.CalendarUtils;
import com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender.CommonUtils;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarRecordsController {
    /**
     * Per-day expense sums keyed by DaySimpleStruct.toInteger(year, month, date); null until the
     * first expense query succeeds, and cells read a missing entry as zero.
     */
    private Map<Integer, Double> mDatasOut;
    private Map<Integer, Double> mDatasIn;
    /**
     * Daily budget share from getAvgCost, passed to CommonUtils.getBgColor to tint each day by its
     * spending.
     */
    private Double avgcost;
    private int mYear;
    /**
     * Shown month, zero-based as in Calendar.MONTH, since init copies it from there.
     */
    private int mMonth;
    /**
     * Today's year, month and date, captured once in init and used to mark today and to dim later
     * days.
     */
    private int mCurYear;
    private int mCurMonth;
    private int mCurDate;
    /**
     * Highlighted day of the shown month; Updata also uses it to pick which month range to query.
     */
    private int mSelectDate;
    private GridView mGv;
    private Activity mAty;
    /**
     * Cached row count, where -1 means stale so getMonthLines recomputes it; every month change
     * resets it to -1.
     */
    private int monthLines = -1;
    private onDateClickListener dateClickListner;
    /**
     * Weekday of the first grid column in Calendar numbering, 1 for Sunday through 7 for Saturday.
     */
    private final int dayOfWeek;
    private ArrayList<TextView> dowTxts;
    private String[] strCHNWeek;
    /**
     * Set to 7 in init; until then it is 0 and findDayOffset would not wrap.
     */
    private int weekCount;
    /**
     * createDayUnit appends each newly inflated cell here; recycled views are not added again.
     */
    public List<View> units;
    public CalendarViewQNAdapter mCvAdapter;
    private ListBook book;


    public CalendarRecordsController(int aDayOfWeek) {
        super();
        this.dayOfWeek = aDayOfWeek;
    }


    public Context getContext() {
        return this.mAty;
    }

    public void setOnDateClickListener(onDateClickListener aLsner) {
        this.dateClickListner = aLsner;
    }

    public void init(Activity aAty) {

        // Casts to CalendarRecordsDetailActivity, so init only works when called from that
        // activity.
        book = ((CalendarRecordsDetailActivity) aAty).book;

        dowTxts = new ArrayList<>();
        dowTxts.add((TextView) aAty.findViewById(R.id.calendar_day_of_week_txt1));
        dowTxts.add((TextView) aAty.findViewById(R.id.calendar_day_of_week_txt2));
        dowTxts.add((TextView) aAty.findViewById(R.id.calendar_day_of_week_txt3));
        dowTxts.add((TextView) aAty.findViewById(R.id.calendar_day_of_week_txt4));
        dowTxts.add((TextView) aAty.findViewById(R.id.calendar_day_of_week_txt5));
        dowTxts.add((TextView) aAty.findViewById(R.id.calendar_day_of_week_txt6));
        dowTxts.add((TextView) aAty.findViewById(R.id.calendar_day_of_week_txt7));

        strCHNWeek = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        weekCount = strCHNWeek.length;
        // Rotates the header so that column i shows weekday dayOfWeek-1+i wrapped into 1..7; with
        // dayOfWeek 2, columns one to six get 2..7 and the seventh gets 8-7=1, so the row runs
        // Monday to Sunday.
        for (int i = 1; i < dowTxts.size() + 1; i++) {
            int wekIndex = dayOfWeek - 1 + i;
            if (wekIndex > weekCount) {
                wekIndex -= weekCount;
            }
            dowTxts.get(i - 1).setText(strCHNWeek[wekIndex - 1]);
        }
        units = new ArrayList<View>();


        // Today's date seeds both the shown and the current fields, so the grid opens on this
        // month with today selected.
        mAty = aAty;
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mCurYear = mYear;
        mMonth = cal.get(Calendar.MONTH);
        mCurMonth = mMonth;
        mCurDate = cal.get(Calendar.DATE);
        mSelectDate = mCurDate;
        mGv = (GridView) mAty.findViewById(R.id.calendar_records_detail_cv);
        mGv.setColumnWidth(7);
        mGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Must follow the book assignment above, since getAvgCost reads book; the adapter must
        // exist before Updata, whose callbacks call notifyDataSetChanged on it.
        avgcost = getAvgCost();
        mCvAdapter = new CalendarViewQNAdapter(getContext());
        mGv.setAdapter(mCvAdapter);
        Updata();
    }


    public void Updata() {
        try {

            // Both sums cover the month that contains mSelectDate in mYear/mMonth; the false/true
            // argument picks expense versus income type ids. The two requests finish
            // independently, so the grid can redraw once with only one map filled, and on failure
            // the previous map stays.
            DataCenter.getAllRecordTypeList(true, DataCenter.getUser().getUsedBookUuid(), new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List list) {
                    DataCenter.getDaySumBetweenTime(Helper.getMonTimeRange(new DaySimpleStruct(mYear, mMonth, mSelectDate)), DataCenter.getRecordTypeIdAryByIncome(list, false), new DataCenter.OnGetDaySumBetweenTime() {
                        @Override
                        public void onSuccess(Map<Integer, Double> map) {
                            mDatasOut = map;
                            mCvAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });

                    DataCenter.getDaySumBetweenTime(Helper.getMonTimeRange(new DaySimpleStruct(mYear, mMonth, mSelectDate)), DataCenter.getRecordTypeIdAryByIncome(list, true), new DataCenter.OnGetDaySumBetweenTime() {
                        @Override
                        public void onSuccess(Map<Integer, Double> map) {
                            mDatasIn = map;
                            mCvAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } catch (Exception e) {
            // Only catches exceptions thrown while the requests are being started, not failures
            // reported through the callbacks.
            e.printStackTrace();
        }
    }

    public void onDataGet() {
        if (mDatasIn != null && mDatasOut != null) {

        }
    }

    /**
     * Only redraws: the sum maps are not reloaded here, unlike the three-argument overload, which
     * also moves the selection and calls Updata.
     */
    public void updateDatas(int aYear, int aMonth) {
        this.mYear = aYear;
        this.mMonth = aMonth;
        this.monthLines = -1;
        avgcost = getAvgCost();
        mCvAdapter.notifyDataSetChanged();
    }

    public void updateDatas(int aYear, int aMonth, int aDate) {
        this.mYear = aYear;
        this.mMonth = aMonth;
        this.mSelectDate = aDate;
        this.monthLines = -1;
        avgcost = getAvgCost();
        Updata();
    }

    /**
     * Rows needed for the leading blanks plus the month's days, rounded up; a 31-day month with
     * offset 5 gives 36/7=5.14, truncated to 5 and bumped to 6, while 28 days with offset 0 give
     * exactly 4.
     */
    public int getMonthLines() {
        if (monthLines == -1) {
            int days = getMonthDays(mMonth, mYear);
            int dayOffset = findDayOffset(getFirstDay(), dayOfWeek);
            double lines = (dayOffset + days) / 7.0;
            monthLines = (int) lines;
            if (lines > monthLines) {
                monthLines++;
            }
        }
        return monthLines;
    }

    /**
     * Wraps a month index of -1 or 12 into the neighbouring year, so asking for the month before
     * January returns December of the previous year.
     */
    public int getMonthDays(int aMonth, int aYear) {

        if (aMonth < 0) {
            aYear--;
            aMonth = 11;
        }
        if (aMonth > 11) {
            aYear++;
            aMonth = 0;
        }

        return CalendarUtils.getDaysInMonth(aMonth, aYear);
    }

    /**
     * Starts from a Calendar at the current instant and replaces only month, year and date,
     * returning the weekday of the 1st in Calendar numbering.
     */
    public int getFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.DATE, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);

    }

    /**
     * Splits the book's budget over the days of the current real month, not the shown month; 3000
     * over a 30-day month gives 100. Any exception, such as a null book, leaves it at 0.0.
     */
    public Double getAvgCost() {
        Double everDayBudget = 0.0;
        try {
            everDayBudget = book.getList_budget() / Calendar.getInstance().getActualMaximum(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return everDayBudget;
    }

    // u可以根据datenum， 转换为所在星期数组的index
    // day 1: sun 2: mon 3: tue 4: wed 5: thu 6: fri 7: sat
    //比如第一个参数对应星期日，第二个参数是星期一，那么得到的offset应该是6
    public int findDayOffset(int dayOfWeekStart, int weekStart) {

        // Number of blank cells before the 1st; a month starting Wednesday (4) in a week starting
        // Monday (2) gives 4-2=2.
        if (dayOfWeekStart < weekStart) {
            dayOfWeekStart += weekCount;
        }
        return dayOfWeekStart - weekStart;
    }

    /**
     * True when the day of the shown month lies after today: any later year, a later month of this
     * year, or this month with aDay past today's date.
     */
    private boolean isOutofToDay(int aDay) {
        return (mYear >= mCurYear) &&
                ((mYear != mCurYear) || mMonth >= mCurMonth)
                && ((mYear != mCurYear) || (mMonth != mCurMonth) || (aDay > mCurDate));
    }

    /**
     * Binds cells by grid position only; all data comes from the outer controller's fields.
     */
    class CalendarViewQNAdapter extends BaseAdapter {
        public CalendarViewQNAdapter(Context c) {
        }

        @Override
        public int getCount() {
            // Full weeks, so the leading and trailing cells are filled with days of the
            // neighbouring months.
            return getMonthLines() * 7;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                v = createDayUnit();
            } else {
                v = convertView;
            }

            // The holder was stored as the view's tag in createDayUnit, so recycled views reuse it
            // without new lookups.
            CalendarViewQNDayUnitHold holder = (CalendarViewQNDayUnitHold) v.getTag();

            updateUnit(holder, position);

            return v;
        }

        public View createDayUnit() {
            View view = mAty.getLayoutInflater().inflate(R.layout.calendar_records_detail_unit, null);

            // Height is one seventh of the screen width, which makes the cells roughly square.
            int height = Helper.getDisplayWidth() / 7;


            ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(lp);


            CalendarViewQNDayUnitHold holder = new CalendarViewQNDayUnitHold();

            holder.txtDay = (TextView) view.findViewById(R.id.calendar_records_detail_unit_txt_date);

            holder.txtCost = (TextView) view.findViewById(R.id.calendar_records_detail_unit_txt_cost);
            holder.txtIncome = (TextView) view.findViewById(R.id.calendar_records_detail_unit_txt_income);

            holder.container = (RelativeLayout) view.findViewById(R.id.calendar_records_detail_unit_con_bg);


            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            holder.bgCostColor = view.findViewById(R.id.calendar_records_detail_unit_cost_color);
            holder.bgCostColor.setLayoutParams(lp2);

            holder.line = (RelativeLayout) view.findViewById(R.id.calendar_records_detail_unit_line);

            holder.conbg1 = view.findViewById(R.id.calendar_records_detail_unit_bg);
            holder.conbg2 = view.findViewById(R.id.calendar_records_detail_unit_bg_edge);
            // Selection layers start hidden and are shown only by selectUnit.
            holder.conbg1.setVisibility(View.GONE);
            holder.conbg2.setVisibility(View.GONE);

            view.setTag(holder);
            CalendarRecordsController.this.units.add(view);
            return view;
        }


        public void updateUnit(CalendarViewQNDayUnitHold aHolder, int position) {
            int frtDay = getFirstDay();
            // Maps a grid position to a day of month; with offset 3, positions 0-2 give -2..0, the
            // previous month's tail, and position 3 gives 1.
            int date = position + 1 - findDayOffset(frtDay, dayOfWeek);
            aHolder.conbg1.setVisibility(View.GONE);
            aHolder.conbg2.setVisibility(View.GONE);

            if (date <= 0) {
                // With offset 3 and a 30-day previous month, date -2 becomes 28; padding days show
                // only their number, with no amounts or tint.
                int lastMonthDays = getMonthDays(mMonth - 1, mYear);
                date += lastMonthDays;

                int textColor = 0x655f5f;
                aHolder.txtDay.setTextColor(textColor);
                aHolder.txtDay.setText(String.valueOf(date));
                aHolder.txtCost.setText("");
                aHolder.txtIncome.setText("");
                aHolder.bgCostColor.setBackgroundColor(0xffffff);
            } else {
                // Days past the month's end restart from 1, showing the next month's head the same
                // way.
                if (date > getMonthDays(mMonth, mYear)) {
                    date -= getMonthDays(mMonth, mYear);
                    int textColor = 0x655f5f;
                    aHolder.txtDay.setTextColor(textColor);
                    aHolder.txtDay.setText(String.valueOf(date));
                    aHolder.txtCost.setText("");
                    aHolder.txtIncome.setText("");
                    aHolder.bgCostColor.setBackgroundColor(0xffffff);
                } else {

                    updateUnitByDate(aHolder, date);
                }
            }

            // The divider colour is applied to every cell, padding cells included.
            aHolder.line.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("rili_line_color"));
        }


        public void updateUnitByDate(CalendarViewQNDayUnitHold aHolder, int aDate) {
            int textColor = ThemeUtil.findIntColorByKey("rili_unit_date_text_color");
            aHolder.txtDay.setTextColor(textColor);
            aHolder.txtDay.setAlpha(1);
            aHolder.txtDay.setText(String.valueOf(aDate));
            double cost = 0;
            try {
                // A null map or a missing key makes unboxing the null Double throw inside the try,
                // so the amount stays 0.
                cost = (mDatasOut.get(DaySimpleStruct.toInteger(mYear, mMonth, aDate)));
            } catch (Exception e) {

            }
            double income = 0;
            try {
                income = (mDatasIn.get(DaySimpleStruct.toInteger(mYear, mMonth, aDate)));
            } catch (Exception e) {
            }


            // With no data, both amount fields are blank and the tint is cleared; otherwise each
            // nonzero amount gets its own strong colour.
            if (cost == 0.0 && income == 0.0) {
                //都没有数据的情况下
                aHolder.txtCost.setText("");
                aHolder.txtIncome.setText("");
                aHolder.txtIncome.setTextColor(ThemeUtil.findIntColorByKey("rili_unit_money_text_color"));
                aHolder.txtCost.setTextColor(ThemeUtil.findIntColorByKey("rili_unit_money_text_color"));
                aHolder.txtIncome.setAlpha(0.6f);
                aHolder.txtCost.setAlpha(0.6f);
                aHolder.bgCostColor.setBackgroundColor(0xffffff);
            } else {
                if (income == 0) {
                    aHolder.txtIncome.setTextColor(ThemeUtil.findIntColorByKey("rili_unit_money_text_color"));
                    aHolder.txtIncome.setAlpha(0.6f);
                } else {
                    aHolder.txtIncome.setTextColor(0xff2fb2e8);
                    aHolder.txtIncome.setAlpha(1);
                }
                if (cost == 0) {
                    aHolder.txtCost.setTextColor(ThemeUtil.findIntColorByKey("rili_unit_money_text_color"));
                    aHolder.txtCost.setAlpha(0.6f);
                } else {
                    aHolder.txtCost.setTextColor(0xffff6b6b);
                    aHolder.txtCost.setAlpha(1);
                }
                // Amounts are truncated to whole units: a cost of 12.9 shows as -12, and a cost
                // below 1 shows 0.
                if ((int) cost > 0) {
                    aHolder.txtCost.setText("-" + String.valueOf((int) cost));
                } else {
                    aHolder.txtCost.setText("0");
                }


                aHolder.txtIncome.setText(String.valueOf((int) income));
                // Tint strength comes from this day's cost compared with the daily budget average.
                aHolder.bgCostColor.setBackgroundColor(CommonUtils.getBgColor(avgcost, cost, ThemeUtil.findHexAlphaByKey("rili_unit_color")));
            }

            // Kept on the holder so the cell's current day of month travels with the recycled
            // view.
            aHolder.date = aDate;
            // Today takes priority over the later checks: it is outlined in the theme colour when
            // selected, or in the today edge colour otherwise, and its blank amounts read 0.
            if (aDate == mCurDate && mCurMonth == mMonth && mCurYear == mYear) {
                if (mSelectDate == mCurDate) {
                    selectUnit(aHolder, ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
                } else
                    selectUnit(aHolder, ThemeUtil.findIntColorByKey("rili_unit_today_edge_color"));

                if (aHolder.txtCost.getText().equals(""))
                    aHolder.txtCost.setText("0");
                if (aHolder.txtIncome.getText().equals(""))
                    aHolder.txtIncome.setText("0");


            } else if (isOutofToDay(aDate)) {//在今天后的话颜色会变淡
                aHolder.txtDay.setAlpha((float) 0.5);
            } else if (mSelectDate == aDate) {
                selectUnit(aHolder, ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
            }


            aHolder.container.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    int date = ((CalendarViewQNDayUnitHold) view.getTag()).date;
                    if (date != mSelectDate) {

                        // Only days not later than the current moment are accepted; calendar.set
                        // keeps today's time of day, so today itself passes.
                        long curTime = Calendar.getInstance().getTimeInMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(mYear, mMonth, date);
                        long timeSelect = calendar.getTimeInMillis();
                        if(timeSelect<=curTime){
                            if (dateClickListner != null) {
                                dateClickListner.onClick(date);
                            }
                            mCvAdapter.notifyDataSetChanged();
                            mSelectDate = date;
                        }

                    }
                }
            });
        }

        /**
         * Hides the selection layers, resets the day colour and redraws the cell from the data
         * maps.
         */
        public void clearUnit(CalendarViewQNDayUnitHold aHolder, int date) {
            aHolder.conbg1.setVisibility(View.GONE);
            aHolder.conbg2.setVisibility(View.GONE);
            aHolder.txtDay.setTextColor(ThemeUtil.findIntColorByKey("rili_unit_date_text_color"));
            updateUnitByDate(aHolder, date);
        }

        /**
         * Shows both selection layers in the given colour, filling conbg1 and giving conbg2 a 1dp
         * stroke; conbg2's background must be a GradientDrawable for the cast. The cost tint is
         * cleared so it does not cover the selection.
         */
        public void selectUnit(CalendarViewQNDayUnitHold aHolder, int aColor) {
            aHolder.conbg1.setVisibility(View.VISIBLE);
            aHolder.conbg2.setVisibility(View.VISIBLE);
            aHolder.conbg1.setBackgroundColor(aColor);
            GradientDrawable drawable = (GradientDrawable) aHolder.conbg2.getBackground();
            drawable.setStroke(Helper.dip2px(1.0f), aColor);
            aHolder.bgCostColor.setBackgroundColor(0xffffff);
            aHolder.txtDay.setTextColor(aColor);
        }


        /**
         * View holder for one cell, created once per inflated view and carried as its tag.
         */
        class CalendarViewQNDayUnitHold {
            public TextView txtDay;
            public TextView txtCost;
            public TextView txtIncome;
            public RelativeLayout container;
            public View bgCostColor;
            public RelativeLayout line;
            public View conbg1;
            public View conbg2;

            public int date;
        }

    }

    /**
     * Receives the tapped day of the shown month after the cell passes the not-later-than-now
     * check.
     */
    public interface onDateClickListener {
        public void onClick(int date);
    }
}
