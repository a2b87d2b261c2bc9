/*
 * Shows one ledger book's income and payout report for a single month as two cards, each with a
 * title, a date label, a total and a per-type breakdown list. setView must run first, since it
 * inflates the layout and finds the containers that every later step uses. update stores the book,
 * year and month and calls updateUI, which labels the cards and loads the book's record types.
 * Loading then chains into updateSumMoney and updateListview, each running its Record queries
 * through ThreadSqlOperateUtil and filling the views in its end callback. The type id lists and
 * the two sums are fields shared along this chain, so each step relies on the one before it having
 * run.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;
import java.util.List;

public class ReportRTMonth extends BaseController {

    private View viewContent;
    private View payoutCon, incomeCon;
    private LinearLayout mPayListCon, mIncomeListCon;
    private ReportRecordsList listPay, listIncome;
    View viewCardIncome, viewCardPay;
    /**
     * Full record type list from the last successful load, handed to both breakdown lists along
     * with their grouped rows.
     */
    private List recordsRtData;
    /**
     * Totals from the last sum queries, starting at 0.0; they are also passed to the lists as each
     * card's overall total.
     */
    private Double incomesum = 0.0,
            paySum = 0.0;
    /**
     * Type ids split from recordsRtData that form the IN filter of every query, so they must be
     * set before updateSumMoney runs.
     */
    List<RecordType> recordTypesIncomeIds, recordTypesPayoutIds;

    ListBook curBook;
    private int curYear, curMonth;

    public ReportRTMonth(Activity aAty) {
        super(aAty);
    }

    /**
     * Must be called once before update: it inflates the month layout into container and builds
     * one ReportRecordsList per card. Both cards contain the same child ids, so every lookup is
     * scoped to payoutCon or incomeCon to reach the right card. The listeners only record tracking
     * events and change nothing on screen.
     */
    public void setView(ViewGroup container) {

        Logger.d("setView test", "setView() ", 5);

        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_rt_month, null);

        container.addView(viewContent);

        payoutCon = viewContent.findViewById(R.id.report_rt_month_payout);
        incomeCon = viewContent.findViewById(R.id.report_rt_month_income);

        mPayListCon = (LinearLayout) payoutCon.findViewById(R.id.report_rt_month_list);
        mIncomeListCon = (LinearLayout) incomeCon.findViewById(R.id.report_rt_month_list);

        listPay = new ReportRecordsList(mAty, mPayListCon);
        listIncome = new ReportRecordsList(mAty, mIncomeListCon);

        // The list area, title-right label and money label of each card each send a tracking
        // event, and the label and money of one card share an event name.
        payoutCon.findViewById(R.id.report_rt_month_list).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao5");
            }
        });

        incomeCon.findViewById(R.id.report_rt_month_list).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao7");
            }
        });


        payoutCon.findViewById(R.id.report_rt_month_txt_title_right).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao4");
            }
        });

        incomeCon.findViewById(R.id.report_rt_month_txt_title_right).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao6");
            }
        });

        payoutCon.findViewById(R.id.report_rt_month_txt_money).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao4");
            }
        });

        incomeCon.findViewById(R.id.report_rt_month_txt_money).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao6");
            }
        });
    }

    /**
     * month is zero-based: it is shown as month + 1 and stored as-is in queries. For example, 0 is
     * shown as "1月" and matches rows with month = 0. The fields are set before the debounce check
     * in updateUI, so a refresh deferred there still uses the new values when it runs.
     */
    public void update(ListBook book, int year, int month) {

        curBook = book;
        curYear = year;
        curMonth = month;

        updateUI();
    }

    /**
     * Debounce flag. A timer clears it 50 ms later, not when loading finishes, and calls made in
     * between are deferred to one refresh when the timer fires.
     */
    private boolean isUpdating = false;
    private boolean isUpdatePending = false;

    /**
     * The first call runs at once and arms a 50 ms timer; any call before the timer fires only
     * sets isUpdatePending. For example, calls at 0, 10 and 30 ms give one load at 0 ms and one
     * more at 50 ms with the latest fields. new Handler() binds to the calling thread's Looper, so
     * this must be called from a thread that has one, normally the UI thread.
     */
    public void updateUI() {

        if (!isUpdating) {

            isUpdating = true;
            Logger.d("setView test", "updateUI() ", 5);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUpdating = false;
                    if (isUpdatePending) {
                        isUpdatePending = false;
                        updateUI();
                    }
                }
            }, 50);

            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title)).setText(curBook.getList_name() + "支出统计");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title)).setText(curBook.getList_name() + "收入统计");
            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right)).setText("总支出");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right)).setText("总收入");

            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_riqi)).setText(curYear + "年" + String.valueOf(curMonth + 1) + "月");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_riqi)).setText(curYear + "年" + String.valueOf(curMonth + 1) + "月");
            // Only a successful type load rebuilds the id lists and starts the sum step; on
            // failure the error is logged and the cards keep their old totals and lists.
            DataCenter.getAllRecordTypeList(true, curBook.getUuid(), new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List list) {
                    recordsRtData = list;
                    // The same list is split by the boolean flag: true fills the income ids and
                    // false the payout ids.
                    recordTypesIncomeIds = DataCenter.getRecordTypeIdAryByIncome(list, true);
                    recordTypesPayoutIds = DataCenter.getRecordTypeIdAryByIncome(list, false);

                    updateSumMoney();
                }

                @Override
                public void onFailure(Exception e) {
                    Logger.e(e);
                }
            });
        } else {
            isUpdatePending = true;
        }

    }


    /**
     * Queries the month's income and payout totals, each limited to the book's uuid, the given
     * year and month, non-deleted rows and the matching type ids. On success it writes both totals
     * and only then starts updateListview, which reads paySum and incomesum.
     */
    public void updateSumMoney() {

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            @Override
            public void doInThread() throws Exception {

                DbModel dbModes = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                                .select("sum(money)")
                                .where("typeId", "IN", recordTypesIncomeIds)
                                .and("list_id", "=", curBook.getUuid())
                                .and("year", "=", curYear)
                                .and("month", "=", curMonth)
                                .and("is_deleted", "=", 0)
                );

                // SQLite's sum over no rows gives NULL; any exception while reading the value,
                // including one from a null model, falls back to 0.0, so a month with no records
                // shows 0.
                try {
                    incomesum = dbModes.getDouble("sum(money)");
                } catch (Exception e) {
                    incomesum = 0.0;
                }

                dbModes = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class)
                                .select("sum(money)")
                                .where("typeId", "IN", recordTypesPayoutIds)
                                .and("list_id", "=", curBook.getUuid())
                                .and("year", "=", curYear)
                                .and("month", "=", curMonth)
                                .and("is_deleted", "=", 0)
                );

                try {
                    paySum = dbModes.getDouble("sum(money)");
                } catch (Exception e) {
                    paySum = 0.0;
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // On a non-null e only the error is logged, and nothing on screen changes.
                if (e == null) {

                    ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right)).setText("总支出");
                    ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right)).setText("总收入");

                    ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_money)).setText(Helper.formatNumber(paySum));
                    ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_money)).setText(Helper.formatNumber(incomesum));


                    updateListview();
                } else {
                    Logger.e(e);
                }
            }
        });
    }


    /**
     * Fetches per-type totals for each card, grouped by typeId with the largest sum first, under
     * the same filters as updateSumMoney.
     */
    public void updateListview() {

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            // Held as fields of the callback so that doInThread can hand its results to
            // onThreadEndCall.
            List dbModesPay = null, dbModesIncome = null;

            @Override
            public void doInThread() throws Exception {
                dbModesPay  = DataCenter.findAllDbModel_db(DbModelSelector.from(Record.class)
                                .select("sum(money),typeId")
                                .groupBy("typeId")
                                .orderBy("sum(money)", true)
                                .where("typeId", "IN", recordTypesPayoutIds)
                                .and("list_id", "=", curBook.getUuid())
                                .and("year", "=", curYear)
                                .and("month", "=", curMonth)
                                .and("is_deleted", "=", 0)
                );

                dbModesIncome = DataCenter.findAllDbModel_db(DbModelSelector.from(Record.class)
                                .select("sum(money),typeId")
                                .groupBy("typeId")
                                .orderBy("sum(money)", true)
                                .where("typeId", "IN", recordTypesIncomeIds)
                                .and("list_id", "=", curBook.getUuid())
                                .and("year", "=", curYear)
                                .and("month", "=", curMonth)
                                .and("is_deleted", "=", 0)
                );
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e == null) {

                    // A null result is swapped for an empty list, so each ReportRecordsList always
                    // gets a list.
                    if (dbModesPay == null) {
                        dbModesPay = new ArrayList();
                    }

                    if (dbModesIncome == null) {
                        dbModesIncome = new ArrayList();
                    }

                    // Each list gets its grouped rows, the full type list and its card's total
                    // from updateSumMoney.
                    listPay.update(dbModesPay, recordsRtData, paySum);
                    listIncome.update(dbModesIncome, recordsRtData, incomesum);

                } else {
                    Logger.e(e);
                }
            }
        });


    }
}
