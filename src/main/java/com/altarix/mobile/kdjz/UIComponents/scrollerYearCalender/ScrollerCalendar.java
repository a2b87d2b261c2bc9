package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Scrolling year view: one block per year, from YEARS_BACK years ago to this year, each with the
 * year and its twelve months in three columns. Each day of a month is tinted with the colour
 * YearColorBuilder gives for its spending, and today is marked. A tap on a month reports its year
 * and month (0-11) to the controller. It opens on this year.
 * Colour attributes: yearHeaderTextColor, monthLabelTextColor, dayLabelTextColor,
 * dayLabelTextTodayColor.
 */
public class ScrollerCalendar extends ListView {

    private static final int YEARS_BACK = 10;

    private ScrollerCalendarController mController;
    /** Calendar.SUNDAY (1) to Calendar.SATURDAY (7): the weekday of each month's first column. */
    private int mFirstDayOfWeek = Calendar.SUNDAY;
    private final int mFirstYear;
    private final int mLastYear;
    private final IYearColorBuilder mColorBuilder = new YearColorBuilder();
    /** Day colours per year, keyed like DaySimpleStruct.toInteger with a 0-based month. */
    private final Map<Integer, Map<Integer, Integer>> mYearColors = new HashMap<Integer, Map<Integer, Integer>>();

    private final int mYearHeaderTextColor;
    private final int mMonthLabelTextColor;
    private final int mDayLabelTextColor;
    private final int mDayLabelTextTodayColor;
    private final float mDensity;

    public ScrollerCalendar(Context context) {
        this(context, null);
    }

    public ScrollerCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ScrollerCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScrollerCalendar, defStyleAttr, 0);
        mYearHeaderTextColor = ta.getColor(R.styleable.ScrollerCalendar_yearHeaderTextColor, 0xFF333333);
        mMonthLabelTextColor = ta.getColor(R.styleable.ScrollerCalendar_monthLabelTextColor, 0xFF333333);
        mDayLabelTextColor = ta.getColor(R.styleable.ScrollerCalendar_dayLabelTextColor, 0xFF655F5F);
        mDayLabelTextTodayColor = ta.getColor(R.styleable.ScrollerCalendar_dayLabelTextTodayColor, 0xFFFF6B6B);
        ta.recycle();
        mLastYear = Calendar.getInstance().get(Calendar.YEAR);
        mFirstYear = mLastYear - YEARS_BACK;
        setDivider(null);
    }

    /**
     * @param dayStartOfWeek weekday of the first column, Calendar.SUNDAY (1) to
     *                       Calendar.SATURDAY (7)
     */
    public void setController(ScrollerCalendarController controller, int dayStartOfWeek) {
        mController = controller;
        mFirstDayOfWeek = dayStartOfWeek;
        setAdapter(new YearAdapter());
        setSelection(mLastYear - mFirstYear);
    }

    private void requestColors(final int year) {
        if (mYearColors.containsKey(year)) {
            return;
        }
        mYearColors.put(year, new HashMap<Integer, Integer>());
        mColorBuilder.getYearColorData(year, new OnYearDataGotHandler() {
            @Override
            public void onGot(final Map<Integer, Integer> colorMap) {
                // The data may come from a worker thread; the views change on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mYearColors.put(year, colorMap);
                        invalidateViews();
                    }
                });
            }
        });
    }

    private class YearAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLastYear - mFirstYear + 1;
        }

        @Override
        public Object getItem(int position) {
            return mFirstYear + position;
        }

        @Override
        public long getItemId(int position) {
            return mFirstYear + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YearView view = convertView instanceof YearView ? (YearView) convertView : new YearView(getContext());
            view.setYear(mFirstYear + position);
            requestColors(mFirstYear + position);
            return view;
        }
    }

    /**
     * One year: the year title, then four rows of three months.
     */
    private class YearView extends View {
        private static final int COLUMNS = 3;
        private int mYear;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mHeaderHeight = 44 * mDensity;
        private final float mMonthLabelHeight = 24 * mDensity;
        private final float mDayRowHeight = 16 * mDensity;
        private final float mPadding = 12 * mDensity;
        private float mDownX, mDownY;
        private final int mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        YearView(Context context) {
            super(context);
        }

        void setYear(int year) {
            mYear = year;
            invalidate();
        }

        private float monthHeight() {
            return mMonthLabelHeight + 6 * mDayRowHeight + mPadding;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int h = (int) (mHeaderHeight + 4 * monthHeight());
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        }

        /**
         * Month (0-11) under the point, or -1 outside the months.
         */
        private int monthAt(float x, float y) {
            if (y < mHeaderHeight || x < mPadding || x >= getWidth() - mPadding) {
                return -1;
            }
            int col = (int) ((x - mPadding) / ((getWidth() - 2 * mPadding) / COLUMNS));
            int row = (int) ((y - mHeaderHeight) / monthHeight());
            int month = row * COLUMNS + col;
            return month >= 0 && month < 12 ? month : -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - mDownX) < mSlop && Math.abs(event.getY() - mDownY) < mSlop) {
                        int month = monthAt(event.getX(), event.getY());
                        if (month >= 0 && mController != null) {
                            mController.onMonthOfYearSelected(mYear, month);
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Calendar today = Calendar.getInstance();
            Map<Integer, Integer> colors = mYearColors.get(mYear);

            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setColor(mYearHeaderTextColor);
            mPaint.setTextSize(20 * mDensity);
            canvas.drawText(mYear + "年", mPadding, mHeaderHeight - 12 * mDensity, mPaint);

            float monthWidth = (getWidth() - 2 * mPadding) / COLUMNS;
            float cellWidth = (monthWidth - mPadding) / 7;
            for (int month = 0; month < 12; month++) {
                float left = mPadding + (month % COLUMNS) * monthWidth;
                float top = mHeaderHeight + (month / COLUMNS) * monthHeight();
                mPaint.setTextAlign(Paint.Align.LEFT);
                mPaint.setColor(mMonthLabelTextColor);
                mPaint.setTextSize(14 * mDensity);
                canvas.drawText((month + 1) + "月", left, top + mMonthLabelHeight - 8 * mDensity, mPaint);

                Calendar first = Calendar.getInstance();
                first.clear();
                first.set(mYear, month, 1);
                int column = (first.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7;
                int days = CalendarUtils.getDaysInMonth(month, mYear);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(8 * mDensity);
                for (int day = 1; day <= days; day++) {
                    int cell = column + day - 1;
                    float cx = left + (cell % 7 + 0.5f) * cellWidth;
                    float cy = top + mMonthLabelHeight + (cell / 7 + 0.5f) * mDayRowHeight;
                    Integer color = colors == null ? null : colors.get(DaySimpleStruct.toInteger(mYear, month, day));
                    if (color != null) {
                        mPaint.setColor(color);
                        canvas.drawCircle(cx, cy, Math.min(cellWidth, mDayRowHeight) / 2f, mPaint);
                    }
                    boolean isToday = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == month
                            && today.get(Calendar.DAY_OF_MONTH) == day;
                    mPaint.setColor(isToday ? mDayLabelTextTodayColor : mDayLabelTextColor);
                    canvas.drawText(String.valueOf(day), cx, cy + 3 * mDensity, mPaint);
                }
            }
        }
    }
}
