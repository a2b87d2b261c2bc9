/*
 * Shows a month calendar of bookkeeping records, with the selected day's details below it.
 * onCreate injects views, registers on the event bus and loads the current ledger. It then calls
 * init(), which builds the calendar grid controller and the detail list and shows today via
 * setTime(). Every handler shares mCurYear, mCurMonth and mCurDate, where the month is zero-based
 * as Calendar returns it. A different month is picked in the year screen and comes back through
 * onActivityResult. Record-change events refresh the grid and the list, and the add buttons post
 * an event carrying the selected date unless that month lies in the future.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.JiyibiCloseEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.CalendarSelectYearIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarRecordsDetailActivity extends BaseActivity {
    /**
     * Week start day, passed to both the grid controller and the year picker; 2 equals
     * Calendar.MONDAY.
     */
    public static int DAY_START_OF_WEEK = 2;
    public ListBook book;
    @ViewInject(R.id.calendar_btn_back)
    private LinearLayout btnBack;
    private LinearLayout btnYear;
    @ViewInject(R.id.main_layout_page_calendar_btn_jyb)
    private TextView btnJyb;

    @ViewInject(R.id.calendar_records_detail_txt_container)
    private RelativeLayout calendar_records_detail_txt_container;
    @ViewInject(R.id.calendar_jyb_layout_container)
    private LinearLayout calendar_jyb_layout_container;
    @ViewInject(R.id.calendar_btn_year_down)
    private TextView calendar_btn_year_down;
    @ViewInject(R.id.calendar_jyb_btn)
    private TextView calendar_jyb_btn;
    @ViewInject(R.id.calendar_jyb_dianji)
    private TextView jyb_dianji;
    @ViewInject(R.id.calendar_jyb_timetext)
    private TextView timetext;
    @ViewInject(R.id.calendar_records_detail_line)
    FrameLayout calendar_records_detail_line;
    @ViewInject(R.id.calendar_records_detail_line2)
    FrameLayout calendar_records_detail_line2;

    /**
     * Day of month (1-based); mCurMonth is 0 to 11, so every displayed month adds 1.
     */
    private int mCurDate;
    private int mCurYear;
    private int mCurMonth;

    @ViewInject(R.id.calendar_records_detail_txt_mon)
    private TextView txtMon;
    @ViewInject(R.id.calendar_records_detail_txt_today)
    private TextView txtTodayDate;



    private CalendarRecordsController cr;
    private DetailListController detailList;
    private GridView gridView;
    public Activity mainAty;

    private long startTime;

    @ViewInject(R.id.calendar_day_of_week_txt1)
    private TextView calendar_day_of_week_txt1;
    @ViewInject(R.id.calendar_day_of_week_txt2)
    private TextView calendar_day_of_week_txt2;
    @ViewInject(R.id.calendar_day_of_week_txt3)
    private TextView calendar_day_of_week_txt3;
    @ViewInject(R.id.calendar_day_of_week_txt4)
    private TextView calendar_day_of_week_txt4;
    @ViewInject(R.id.calendar_day_of_week_txt5)
    private TextView calendar_day_of_week_txt5;
    @ViewInject(R.id.calendar_day_of_week_txt6)
    private TextView calendar_day_of_week_txt6;
    @ViewInject(R.id.calendar_day_of_week_txt7)
    private TextView calendar_day_of_week_txt7;

    /**
     * Collects the seven weekday headers so updateThemeUI can recolour them in one loop; it is
     * filled in onCreate before updateThemeUI(null) runs.
     */
    private ArrayList<TextView> txtWeeks;
    /**
     * Set once init() has built the controllers; updateContent() does nothing until then.
     */
    private boolean isInit = false;
    @Override
    public String curPagerTag() {
        return "日历";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout_page_calendar);
        ViewUtils.inject(this);
        // Registration is undone in onDestroy; the subscribers below depend on it.
        EventCenter.register(this);

        txtWeeks = new ArrayList<>();
        txtWeeks.add(calendar_day_of_week_txt1);
        txtWeeks.add(calendar_day_of_week_txt2);
        txtWeeks.add(calendar_day_of_week_txt3);
        txtWeeks.add(calendar_day_of_week_txt4);
        txtWeeks.add(calendar_day_of_week_txt5);
        txtWeeks.add(calendar_day_of_week_txt6);
        txtWeeks.add(calendar_day_of_week_txt7);
        mainAty = this;
        // With no user loaded, DataCenter is given the DataBase singleton before the current
        // ledger is read from it.
        if (DataCenter.getUser() == null) {
            DataCenter.setDb(DataBase.getInstance());
        }
        book = DataCenter.getCurListbook();


        init();
        // The event argument is unused, so the same method colours the page at startup and again
        // on theme-change events.
        updateThemeUI(null);
        DataCenter.saveFunctionUsed("打开日历");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateThemeUI(UpdateThemeUIEvent evt) {
        for (int i = 0;i < txtWeeks.size();i ++) {
            txtWeeks.get(i).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("rili_week_text_color"));
        }
        txtMon.setTextColor(ThemeUtil.findIntColorByKey("rili_year_text_color"));
        calendar_records_detail_line.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("rili_line_color"));
        calendar_records_detail_line2.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("rili_line_color"));
        txtTodayDate.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("rili_today_text_color"));
        timetext.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("rili_jyb_date_text_color"));
        jyb_dianji.setTextColor(ThemeUtil.findIntColorByKey("rili_jyb_dianji_color"));
        calendar_jyb_layout_container.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("rili_jyb_bg_color"));
        calendar_records_detail_txt_container.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("rili_today_tile_bg_color"));
        calendar_jyb_btn.setTextColor(ThemeUtil.findIntColorByKey("rili_btn_plus_down_color"));
    }

    /**
     * Stores today's day first, because setTime(year, month) ends in setDayData(mCurDate).
     */
    public void setTime() {
        Calendar cal = Calendar.getInstance();
        mCurDate = cal.get(Calendar.DATE);

        setTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

    }

    /**
     * Always stores year and month, but refreshes the grid, header and day panel only once cr
     * exists, which is from inside init() onward.
     */
    public void setTime(int year, int month) {
        mCurYear = year;
        mCurMonth = month;

        if (cr != null) {
            cr.updateDatas(mCurYear, mCurMonth);

            // month 0 is shown as 1月, month 11 as 12月.
            txtMon.setText(year+"年"+ String.valueOf(month+1)+"月");
            Log.d("debug", "cost "+String.valueOf(System.currentTimeMillis() - startTime));
            setDayData(mCurDate);
        }


    }

    /**
     * Called for grid taps and month changes: updates the day header and date line, then reloads
     * the detail list for the new selection.
     */
    public void setDayData(int aDay) {
        mCurDate = aDay;


        txtTodayDate.setText(String.valueOf(mCurMonth+1) + "月" +mCurDate+"日");

        // Sets the "no records on Y年M月D日" line for the selected day before the detail list is
        // reloaded.
        timetext.setText(mCurYear+ "年" + (mCurMonth+1) + "月" + mCurDate + "日无记账记录");

        Log.d("debug", "cost "+String.valueOf(System.currentTimeMillis() - startTime));
        listViewInit();

        Log.d("debug", "cost "+String.valueOf(System.currentTimeMillis() - startTime));
    }



    public void init() {
        if (!isInit) {
            isInit = true;
            startTime = System.currentTimeMillis();
            Log.d("debug", "startTime 0");
            // The controller is created with the week start and initialised with this activity
            // before the click listener is attached.
            cr = new CalendarRecordsController(DAY_START_OF_WEEK);
            cr.init(this);
            // A tap only changes the selected day; the month data is not reloaded.
            cr.setOnDateClickListener(new CalendarRecordsController.onDateClickListener() {
                @Override
                public void onClick(int aDate) {
                    setDayData(aDate);
                }
            });

            Log.d("debug", "cost "+String.valueOf(System.currentTimeMillis() - startTime));


            btnYear = (LinearLayout) findViewById(R.id.calendar_btn_riqi);
            // Initial header uses zero-padded yyyy年MM月; setTime() later overwrites it with the
            // unpadded month.
            txtMon.setText(NoticeUtil.getTime(new Date(), "yyyy年MM月"));
            btnYear.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    // The chosen month comes back in onActivityResult under the request code
                    // checked there.
                    new CalendarSelectYearIntent(CalendarRecordsDetailActivity.this).startForResult();
                }
            });


            btnBack.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    onBackPressed();
                }
            });

            gridView = (GridView) findViewById(R.id.calendar_records_detail_cv);
            // A transparent selector removes the default highlight on tapped cells.
            gridView.setSelector(new ColorDrawable(0)); // 去除选中背景
            gridView.setFadingEdgeLength(0);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            Log.d("debug", "cost "+String.valueOf(System.currentTimeMillis() - startTime));


            btnJyb.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    // Only the year and month are tested, so any day in the current month is
                    // allowed; a later month shows the toast instead.
                    if (isFutureDay(mCurYear, mCurMonth)) {
                        Helper.showToast("不能记未来的账");
                    }
                    else {
                        OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(CalendarRecordsDetailActivity.this);
                        // The date is unpadded: month index 2 and day 5 produce "<year>-3-5".
                        evt.time = mCurYear+"-"+(mCurMonth+1)+"-"+mCurDate;
                        EventCenter.post(evt);
                        DataCenter.saveFunctionUsed("打开日历右上记一笔");
                    }

                }
            });

            jyb_dianji.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    if (isFutureDay(mCurYear, mCurMonth)) {
                        Helper.showToast("不能记未来的账");
                        return;
                    }
                    OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(CalendarRecordsDetailActivity.this);
                    evt.time = mCurYear+"-"+(mCurMonth+1)+"-"+mCurDate;
                    EventCenter.post(evt);
                    DataCenter.saveFunctionUsed("打开日历下面记一笔");

                }
            });
            // This is the view also held in calendar_jyb_btn; it posts the same event as the
            // button above, but records usage before posting.
            findViewById(R.id.calendar_jyb_btn).setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    if (isFutureDay(mCurYear, mCurMonth)) {
                        Helper.showToast("不能记未来的账");
                    }
                    else {
                        DataCenter.saveFunctionUsed("打开日历下面记一笔");
                        OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent(CalendarRecordsDetailActivity.this);
                        evt.time = mCurYear+"-"+(mCurMonth+1)+"-"+mCurDate;
                        EventCenter.post(evt);
                    }
                }
            });



            // Must exist before setTime() below, which ends in listViewInit() calling
            // detailList.update.
            detailList = new DetailListController(this);
            Log.d("debug", "cost "+String.valueOf(System.currentTimeMillis() - startTime));

            setTime();

            Log.d("debug", "cost "+String.valueOf(System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Builds midnight on the 1st of the given month and compares it with now. It is true only if
     * that month starts after the present. For example, if now falls in month m, m gives false and
     * m+1 gives true.
     */
    public boolean isFutureDay(int year, int month) {
        Calendar currentCalender = Calendar.getInstance();
        long curTime = currentCalender.getTimeInMillis();
        currentCalender.set(Calendar.YEAR,year);
        currentCalender.set(Calendar.MONTH,month);
        currentCalender.set(Calendar.DATE,1);
        currentCalender.set(Calendar.HOUR_OF_DAY,0);
        currentCalender.set(Calendar.MINUTE,0);
        currentCalender.set(Calendar.SECOND,0);
        currentCalender.set(Calendar.MILLISECOND,0);
        if (currentCalender.getTimeInMillis() > curTime) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Only the CanDO callback finishes the page. It schedules an UpdateRecordsLineEvent 500 ms
     * later on the main looper, so the event is posted after the activity has closed.
     */
    @Override
    public void onBackPressed() {
        new IntentController(this) {
            @Override
            public void CanDO() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventCenter.post(new UpdateRecordsLineEvent(true, false));
                    }
                }, 500);

                CalendarRecordsDetailActivity.this.finish();
            }
        };
    }

    /**
     * The if covers only the setAverageCost call; update_mem and the grid refresh always run.
     */
    public void updateAvgCost(Double aAvgCost) {
        GlobalConfig gl = DataCenter.getGlobalConfig();
        if (gl != null)
            // 设置全局设置的平均消费
            gl.setAverageCost(aAvgCost);
        // 保存全局设置的属性到mem变量
        DataCenter.update_mem(gl);


        cr.updateDatas(mCurYear, mCurMonth);
    }

    /**
     * Ignored before init(). setTime() resets the view to today, so the month check that follows
     * normally matches and reloads today's year, month and day before the grid is refreshed with
     * that day.
     */
    public void updateContent() {
        if (!isInit) {
            return;
        }
        setTime();

        Calendar cal = Calendar.getInstance();
        if (mCurMonth == cal.get(Calendar.MONTH)) {
            mCurYear = cal.get(Calendar.YEAR);
            mCurMonth = cal.get(Calendar.MONTH);
            mCurDate = cal.get(Calendar.DATE);
        }

        cr.updateDatas(mCurYear, mCurMonth, mCurDate);
    }

    /**
     * Reloads the detail list for the current selection; detailList is created in init().
     */
    public void listViewInit() {
        detailList.update(mCurYear, mCurMonth, mCurDate);
    }

    /**
     * Accepts only results from the year picker that carry data; the result code is not checked.
     * The day becomes 1, or today's date when the chosen month is the current one. For example,
     * picking the current month keeps today selected, while any other month selects its 1st.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequstCodeQN.YEAR_CALENDAR_PAGE && data != null) {
            Bundle bd = data.getExtras();
            // These keys match the bundle built in
            // CalendarSelectYearActivity.onMonthOfYearSelected.
            int year = bd.getInt("year");
            int month = bd.getInt("month");
            mCurDate = 1;
            Calendar cal = Calendar.getInstance();
            if (month == cal.get(Calendar.MONTH) && year == cal.get(Calendar.YEAR)) {
                mCurDate = cal.get(Calendar.DATE);
            }
            setTime(year, month);
            cr.updateDatas(year, month, mCurDate);

        }

    }

    /**
     * Refreshes after the add-record screen closes. With no adapter yet, the grid is
     * re-initialised instead of updated. Both paths then reload the detail list.
     */
    @Subscribe
    public void UpdataUI(JiyibiCloseEvent event) {

        if (cr.mCvAdapter != null) {
            cr.updateDatas(mCurYear, mCurMonth, mCurDate);
        }
        else {
            cr.init(this);
        }
        listViewInit();
    }

    /**
     * Same refresh as above, but delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdataUI(UpdataClaendarRecordEvent event) {

        if (cr.mCvAdapter != null) {
            cr.updateDatas(mCurYear, mCurMonth, mCurDate);
        }
        else {
            cr.init(this);
        }
        listViewInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so no further events reach this finished activity.
        EventCenter.unRegister(this);
    }
}
