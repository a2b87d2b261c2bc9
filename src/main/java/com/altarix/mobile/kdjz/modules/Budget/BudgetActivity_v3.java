/*
 * Shows how much of the current ledger's budget is left for today, this week and this month, each
 * as a wave gauge with a number under it. onCreate binds the views, then InitData reads the ledger
 * and its budget, works out the day, week and month date bounds, and asks DataCenter for per-day
 * expense totals. The callback sums those totals into shared fields, and updateNumUI turns each
 * cost/budget pair into a label and a fill level. An UpdataBudgetEvent reruns InitData, which
 * resets the sums first, and the activity unregisters from the event bus in onDestroy.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.waveview.WaveView;
import com.altarix.mobile.kdjz.common.Events.BuggetActivityCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataBudgetEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.BudgetSettingIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.NumberFloatInputDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BudgetActivity_v3 extends BaseActivity {

    /**
     * Theme lookup unit; every themed colour on this screen is read from it by key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("BudgetActivity_v3").getUnit();
    private WaveView viewWave_day;
    private WaveView viewWave_week;
    private WaveView viewWave_month;
    private TextView num_month;
    private TextView num_day;
    private TextView num_week;
    private NumberFloatInputDialog dialog;
    private TitleLayoutQN titleLayoutQN;
    private TextView tvTittle;
    private View backBtn, wai_day, wai_week, wai_month;
    private ImageView xian;
    private TextView settingBtn, text_day, text_month, text_week;
    private Double sumExpend;
    private Double TodayExpend;
    private Double weekExpend;
    private Double budgetMoney = 0.0;
    private ListBook list;
    /**
     * Captured once when the activity is built, so the week and month ranges stay anchored to that
     * moment even when InitData reruns; todayDate instead uses a fresh Date each time.
     */
    private Calendar Now = Calendar.getInstance();
    private int todayDate;
    private int monthEndDate;
    private int weekStartDate;
    private int weekEndDate;
    private int monthStartDate;

    float weekSumBudget = 0;
    private Double weekBudget;

    /**
     * Picked by InitData from where the current week sits against the ledger month.
     */
    private static final int MODE_DeforeMonth = 0;
    private static final int MODE_FromBeforeMonth = 1;
    private static final int MODE_FromNextMonth = 2;
    private int mode = MODE_DeforeMonth;

    @Override
    public String curPagerTag() {
        return "预算";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.budget_v3);

        EventCenter.register(this);

        InitView();
        InitData();
        // list stays null when InitData could not load the ledger and finished the activity, so
        // setUI would throw without this check.
        if (list != null)
            setUI();
        DataCenter.saveFunctionUsed("打开预算");
    }

    /**
     * Applies the theme colours; called after InitData and again from updateNumUI, so it overrides
     * the fixed text colours InitData sets.
     */
    private void setUI() {
        wai_day.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_wai"));
        wai_week.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_wai"));
        wai_month.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_wai"));

        viewWave_day.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
        viewWave_week.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));
        viewWave_month.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_nei"));

        tvTittle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_tittle_text"));

        if (list.getIsHideBudget()) {
            text_day.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_num"));
            text_month.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_num"));
            text_week.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_num"));
        } else {
            text_day.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_num2"));
            text_month.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_num2"));
            text_week.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_num2"));
        }
    }

    private void InitView() {

        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);

        tvTittle = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        backBtn = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        settingBtn = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        xian = (ImageView) findViewById(R.id.budget_v3_xian);

        backBtn.setOnClickListener(clickListener);
        settingBtn.setOnClickListener(clickListener);

        viewWave_day = (WaveView) findViewById(R.id.budget_v3_circle_wave_day);
        viewWave_week = (WaveView) findViewById(R.id.budget_v3_circle_wave_week);
        viewWave_month = (WaveView) findViewById(R.id.budget_v3_circle_wave_month);

        wai_day = findViewById(R.id.budget_wai_day);
        wai_week = findViewById(R.id.budget_wai_week);
        wai_month = findViewById(R.id.budget_wai_month);

        num_day = (TextView) findViewById(R.id.budget_v3_txt_num_day);
        num_week = (TextView) findViewById(R.id.budget_v3_txt_num_week);
        num_month = (TextView) findViewById(R.id.budget_v3_txt_num_month);

        text_day = (TextView) findViewById(R.id.text_today_budget);
        text_month = (TextView) findViewById(R.id.text_month_budget);
        text_week = (TextView) findViewById(R.id.text_week_budget);

    }

    /**
     * Public and rerun on UpdataBudgetEvent; the five running values are zeroed first because the
     * callback adds to them with +=.
     */
    public void InitData() {

        sumExpend = 0.0;
        TodayExpend = 0.0;
        weekExpend = 0.0;
        budgetMoney = 0.0;
        weekBudget = 0.0;

        // If the ledger cannot be read, the database handle is reset and the screen closes; the
        // early return leaves list unchanged, which is null on the first run.
        try {
            list = DataCenter.getCurListbook();
        } catch (Exception e) {
            DataCenter.setDb(DataBase.getInstance());
            finish();
            return;
        }


        // Each bound is a yyyyMMdd integer minus 100, which lowers the two month digits by one (a
        // January value gets 00); every bound and todayDate gets the same shift.
        weekStartDate = Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getWeekTimeRange(Now.getTimeInMillis())[0]), "yyyyMMdd")) - 100;
        weekEndDate = Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getWeekTimeRange(Now.getTimeInMillis())[1]), "yyyyMMdd")) - 100;
        todayDate = Integer.valueOf(NoticeUtil.getTime(new Date(), "yyyyMMdd")) - 100;
        int year = Now.get(Calendar.YEAR);
        int mon = Now.get(Calendar.MONTH);
        // The month range starts on the ledger's own start day, so the budget month need not match
        // the calendar month.
        int dateStart = list.getDateStart();
        monthStartDate = Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getMonTimeRange(year, mon, dateStart)[0]), "yyyyMMdd")) - 100;
        monthEndDate = Integer.valueOf(NoticeUtil.getTime(new Date(Helper.getMonTimeRange(year, mon, dateStart)[1]), "yyyyMMdd")) - 100;


        // A week running past the month end is checked before one starting before the month start;
        // if neither holds, the default mode is used.
        if (weekEndDate > this.monthEndDate) {
            mode = MODE_FromNextMonth;
        } else if (weekStartDate < this.monthStartDate) {
            mode = MODE_FromBeforeMonth;
        } else {
            mode = MODE_DeforeMonth;
        }

        // On any failure budgetMoney keeps the 0.0 set above, which makes updateNumUI show 0 on
        // all three gauges.
        try {
            budgetMoney = list.getList_budget();
        } catch (Exception e) {
        }


        // Only record types passed as non-income are summed, so the totals are expenses over the
        // ledger's month range.
        List<RecordType> typeList = DataCenter.getAllRecordTypeList(true, DataCenter.getUser().getUsedBookUuid(), null);
        DataCenter.getDaySumBetweenTime(Helper.getMonTimeRange(year, mon, dateStart), DataCenter.getRecordTypeIdAryByIncome(typeList, false), true, false
                , new DataCenter.OnGetDaySumBetweenTime() {
                    @Override
                    public void onSuccess(Map<Integer, Double> daySum) {
                        // Keys before todayDate go to sumExpend and all others, today and later,
                        // to TodayExpend; a key inside the week bounds is also added to
                        // weekExpend.
                        for (Integer date : daySum.keySet()) {
                            if (date < todayDate) {
                                sumExpend += daySum.get(date);
                            } else {
                                TodayExpend += daySum.get(date);
                            }
                            if (date >= weekStartDate && date <= weekEndDate) {
                                weekExpend += daySum.get(date);
                            }
                        }
                        int lastDat = DaySimpleStruct.dayBetweenDateInteger(monthEndDate, todayDate);
                        updateNumUI(viewWave_month, num_month, sumExpend + TodayExpend, budgetMoney);
                        // The rest of the month's budget is spread evenly over the remaining days:
                        // a budget of 3000 with 1000 spent before today and lastDat 9 gives 2000 /
                        // 10 = 200 for today.
                        updateNumUI(viewWave_day, num_day, TodayExpend, (budgetMoney - sumExpend) / (lastDat + 1));
                        // The daily share times (8 minus the helper's day-of-week value); with 200
                        // a day and a value of 3 that is 1000.
                        weekBudget = (budgetMoney - sumExpend) / (lastDat + 1) * (8 - Helper.getTrueDayOfWeek(Now));
                        // A non-negative week allowance is capped at what is left of the month, so
                        // the week never promises more than the month holds.
                        if (weekBudget >= 0 && weekBudget > (budgetMoney - sumExpend)) {
                            weekBudget = budgetMoney - sumExpend;
                        }

                        // Budget is weekExpend + weekBudget - TodayExpend, so the shown remainder
                        // is weekBudget - TodayExpend: 1000 - 50 = 950.
                        updateNumUI(viewWave_week, num_week, weekExpend, weekExpend + weekBudget - TodayExpend);

                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }

                });

        // Fixed colours depend on whether the budget is hidden; the setUI call in onCreate and in
        // updateNumUI replaces them with theme colours.
        if (!list.getIsHideBudget()) {
            text_day.setTextColor(0xff655f5f);
            text_week.setTextColor(0xff655f5f);
            text_month.setTextColor(0xff655f5f);
        } else {
            text_day.setTextColor(0xffaaaaaa);
            text_week.setTextColor(0xffaaaaaa);
            text_month.setTextColor(0xffaaaaaa);
        }

    }

    /**
     * Same split by calendar day of month: 3000 budget, 1000 spent, monthMax 30, on day 21 gives
     * 2000 / 10 = 200.
     */
    public static double getTodayBudgetMoney(double SumBudget, double beforeTodayCost, int monthMax) {
        return (SumBudget - beforeTodayCost) / (monthMax - Calendar.getInstance().get(Calendar.DATE) + 1);
    }

    /**
     * Remaining money is Budget minus Cost; the gauge fill is that remainder as a whole percentage
     * of Budget.
     */
    public void updateNumUI(final WaveView viewWave, TextView textView, final Double Cost, Double Budget) {
        Double lastMoney = Budget - Cost;

        // A zero gauge budget or a zero ledger budget shows 0 and zeroes the remainder so the
        // gauge is not marked as overspent.
        if (Budget == 0 || budgetMoney == 0) {
            textView.setText(Helper.formatNumber(0));
            lastMoney = 0.0;
        } else
            textView.setText(Helper.formatNumber(lastMoney));

        // Overspending draws a small red fill of 5 instead of a negative percentage.
        if (lastMoney < 0) {
            viewWave.setProgress(5);
            viewWave.setColor(0xffff0000, 0xaaff0000);
        } else {
            viewWave.setColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"), viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_open"));
            setUI();
            // Guards the division below; for example 150 left of 200 gives 75.
            if(Budget == 0)
                viewWave.setProgress(0);
            else
                viewWave.setProgress((int) (lastMoney / Budget * 100));
        }
        // The wave animates for 1.5 seconds after each update and then stops.
        viewWave.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewWave.setIsStopAnimation(true);
            }
        }, 1500);
        // Runs after the colour choice above, so a hidden budget always shows the close colour and
        // dimmed text, even when overspent.
        if (list.getIsHideBudget()) {
            viewWave.setColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_close"), viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_close"));
            textView.setAlpha(0.6f);
        } else {
            textView.setAlpha(1);
        }

    }

    /**
     * Back goes through onBackPressed so the close event is posted; the confirm button opens
     * budget settings for this ledger's uuid.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.titlelayout_qn_back:
                    onBackPressed();
                    break;
                case R.id.titlelayout_qn_confirm:
                    new BudgetSettingIntent(BudgetActivity_v3.this, list.getUuid()).start();
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the destroyed activity no longer receives
        // UpdataBudgetEvent.
        EventCenter.unRegister(this);
    }

    @Subscribe
    public void UpdataBudget(UpdataBudgetEvent event) {
        InitData();
    }

    @Override
    public void onBackPressed() {
        // The close event is posted before the activity finishes, for both the hardware back key
        // and the title back button.
        EventCenter.post(new BuggetActivityCloseEvent());
        super.onBackPressed();
    }
}
