/*
 * Shows one ledger book's income and payout report for a whole year, with the same card layout and
 * load chain as the month report but with no month filter in any query. setView inflates the
 * layout and must run before update. update stores the book and year and calls updateUI, which
 * labels the cards and loads the book's record types. The success callback splits the types into
 * income and payout id lists and starts updateSumMoney, and its completion starts updateListview.
 * The id lists and the two totals are therefore fields filled in that order and read by the later
 * steps.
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
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;
import java.util.List;

public class ReportRTYear extends BaseController {

    private View viewContent;
    private View payoutCon, incomeCon;
    private LinearLayout mPayListCon, mIncomeListCon;
    private ReportRecordsList listPay, listIncome;
    private View viewCardIncome, viewCardPay;
    /**
     * Record types from the last successful load, passed to both lists along with their grouped
     * rows.
     */
    private List recordsRtData;
    /**
     * These have no initial value; each successful updateSumMoney run assigns both, from the query
     * or as 0.0, before updateListview reads them.
     */
    private Double incomesum,
            paySum;
    private List recordTypesIncomeIds, recordTypesPayoutIds;
    /**
     * Matched exactly against each record's year column, and shown as the number followed by 年.
     */
    private int curYear = 0;


    ListBook curBook;
    private int curMonth;

    public ReportRTYear(Activity aAty) {
        super(aAty);
    }

    /**
     * Inflates the year layout into container. The year cards reuse the month layout's child ids,
     * so each lookup goes through payoutCon or incomeCon to pick its card. Every listener only
     * sends a tracking event, and a card's title and title-right label share one event name.
     */
    public void setView(ViewGroup container) {

        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_rt_year, null);

        container.addView(viewContent);

        payoutCon = viewContent.findViewById(R.id.report_rt_year_pay);
        incomeCon = viewContent.findViewById(R.id.report_rt_year_income);

        mPayListCon = (LinearLayout) payoutCon.findViewById(R.id.report_rt_month_list);
        mIncomeListCon = (LinearLayout) incomeCon.findViewById(R.id.report_rt_month_list);

        listPay = new ReportRecordsList(mAty, mPayListCon);
        listIncome = new ReportRecordsList(mAty, mIncomeListCon);

        mPayListCon.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao12");
            }
        });

        mIncomeListCon.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao14");
            }
        });


        ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title)).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao11");
            }
        });
        ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title)).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao13");
            }
        });


        ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right)).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao11");
            }
        });
        ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right)).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UserOperationTrackUtil.onEvent(mAty, "baobiao13");
            }
        });
    }


    /**
     * The fields are stored before the debounce check, so a refresh deferred within 50 ms still
     * uses the new values when it runs.
     */
    public void update(ListBook aBook, int year, int month) {

        curYear = year;
        curBook = aBook;
        curMonth = month;

        updateUI();
    }


    /**
     * Cleared by a timer after 50 ms, not when loading ends. Calls made in between are deferred
     * to one refresh when the timer fires.
     */
    private boolean isUpdating = false;
    private boolean isUpdatePending = false;

    /**
     * The first call runs now and arms a 50 ms timer; later calls before it fires only set
     * isUpdatePending, and the timer then runs one more refresh with the latest fields. For
     * example, calls at 0 and 20 ms load at 0 ms and again at 50 ms. new Handler() binds to the
     * calling thread's Looper, so the caller needs one.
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

            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title)).setText("年度支出统计");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title)).setText("年度收入统计");
            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_title_right)).setText("总支出");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_title_right)).setText("总收入");


            ((TextView) payoutCon.findViewById(R.id.report_rt_month_txt_riqi)).setText(curYear + "年");
            ((TextView) incomeCon.findViewById(R.id.report_rt_month_txt_riqi)).setText(curYear + "年");

            // Only a successful type load rebuilds the id lists and starts the sum step; on
            // failure the error is logged and the old figures stay.
            DataCenter.getAllRecordTypeList(true, curBook.getUuid(), new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List list) {
                    recordsRtData = list;
                    // True and false split the same type list into the income ids and the payout
                    // ids used as IN filters.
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
     * Sums money for the whole year, limited to the book, non-deleted rows and each side's type
     * ids. Both totals are written to the cards before updateListview starts, because the lists
     * need them.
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
                                .and("is_deleted", "=", 0)
                );

                // If reading the sum fails, for example when SQLite returns NULL for a year
                // without income records or the model is null, the total becomes 0.0 instead of
                // stopping the run.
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
                // A non-null e leaves the labels and lists untouched, and the error is logged.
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
     * Groups the year's records by typeId on each side with the largest total first, under the
     * same filters as updateSumMoney.
     */
    public void updateListview() {

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            // Fields of the callback, so the results from doInThread are still visible in
            // onThreadEndCall.
            List dbModesPay = null, dbModesIncome = null;

            @Override
            public void doInThread() throws Exception {
                dbModesPay = DataCenter.findAllDbModel_db(DbModelSelector.from(Record.class)
                                .select("sum(money),typeId")
                                .groupBy("typeId")
                                .orderBy("sum(money)", true)
                                .where("typeId", "IN", recordTypesPayoutIds)
                                .and("list_id", "=", curBook.getUuid())
                                .and("year", "=", curYear)
                                .and("is_deleted", "=", 0)
                );

                dbModesIncome = DataCenter.findAllDbModel_db(DbModelSelector.from(Record.class)
                                .select("sum(money),typeId")
                                .groupBy("typeId")
                                .orderBy("sum(money)", true)
                                .where("typeId", "IN", recordTypesIncomeIds)
                                .and("list_id", "=", curBook.getUuid())
                                .and("year", "=", curYear)
                                .and("is_deleted", "=", 0)
                );
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e == null) {

                    // Null results become empty lists, so update always receives a list.
                    if (dbModesPay == null) {
                        dbModesPay = new ArrayList();
                    }

                    if (dbModesIncome == null) {
                        dbModesIncome = new ArrayList();
                    }

                    // Each list gets its grouped rows, the full type list and its card's year
                    // total.
                    listPay.update(dbModesPay, recordsRtData, paySum);
                    listIncome.update(dbModesIncome, recordsRtData, incomesum);
                } else {
                    Logger.e(e);
                }
            }
        });
    }
}
