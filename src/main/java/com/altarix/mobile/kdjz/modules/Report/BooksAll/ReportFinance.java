/*
 * Builds the finance card of the report page and fills its figures from the local database on
 * worker threads. setView inflates the card, adds it to the given container, wires the help button
 * to open the explanation screen and runs a first update. update starts two independent background
 * tasks through ThreadSqlOperateUtil. One estimates how many months current assets would last at
 * the average spending rate, and the other computes the share of income left after spending. Each
 * task gathers its numbers in doInThread and writes its text view in onThreadEndCall, which is
 * marked as running on the main thread.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Report.ReportExplainActivity;

import java.util.Calendar;
import java.util.List;

public class ReportFinance extends BaseController {

    /**
     * Inflated card view. It is null until setView runs, so update must not be called before then.
     */
    private View viewContent;

    public ReportFinance(Activity activity) {
        super(activity);
    }

    public void setView(final ViewGroup container) {
        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_finance, null);
        container.addView(viewContent);
        viewContent.findViewById(R.id.report_finance_btn_bangzhu).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {

                new IntentController(mAty) {
                    @Override
                    public void CanDO() {
                        mAty.startActivity(new Intent(mAty, ReportExplainActivity.class));
                    }
                };

            }
        });
        Calendar calendar = Calendar.getInstance();
        // Fills the card once with the current month right after it is attached.
        update(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

    }

    /**
     * The year and month arguments do not filter any query; both figures cover all non-deleted
     * records. The two labels set first get the same fixed text on every call.
     */
    public void update(final int year, final int month) {

        ((TextView) viewContent.findViewById(R.id.report_finance_txt_jyz_1)).setText("6个月");
        ((TextView) viewContent.findViewById(R.id.report_finance_txt_jyz2)).setText("≥40%");


        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            // Fields of the task instance carry results from doInThread to onThreadEndCall. Each
            // one stays 0 when its query step throws.
            float curProperty = 0;
            int days = 0;
            float moneySum = 0;

            @Override
            public void doInThread() throws Exception {

                //分类
                List<RecordType> rtDatas = DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted",
                        "=", 0)); //所有分类
                // Ids of the spending categories, taken from all non-deleted categories. The IN
                // filter below uses this list.
                List<Integer> rtDataPay = DataCenter.getRecordTypeIdAryByIncome(rtDatas, false);//支出 分类ID数组
                //0.当前资产
                try {
                    // The sum of money over all non-deleted accounts gives the current assets.
                    DbModel model = DataCenter.findDbModelFirst_db(DbModelSelector.from(Account.class).select
                            ("sum(money)").where("is_deleted", "=", 0));
                    curProperty = model.getFloat("sum(money)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //1.第一天的
                try {
                    // The earliest record time marks the first day of bookkeeping. Account change
                    // and transfer types are left out.
                    DbModel model = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select
                            ("min(rtime)").where("typeId", "!=", DataMocker.recordType_accountChange).and("typeId",
                            "!=", DataMocker.recordType_accountTransfer).and("is_deleted", "=", 0).groupBy("rtime"));
                    long minRtime = model.getLong("min(rtime)");
                    //当前时间
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    // Whole days since that record, by integer division of milliseconds by
                    // 86,400,000; a first record 10.5 days ago gives 10. Anything under one day is
                    // raised to 1 so the later divisions have a positive divisor.
                    days = (int) ((curTime - minRtime) / (1000 * 3600 * 24));
                    if (days <= 0) {
                        days = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //2.平均日花钱
                try {
                    // Total of all non-deleted spending records over the whole history, not just
                    // one month.
                    DbModel modelPay = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select
                            ("sum(money)").where("typeId", "IN", rtDataPay).and("is_deleted", "=", 0));
                    moneySum = modelPay.getFloat("sum(money)");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onThreadEndCall(Exception e) { // 主线程的方法
                // Monthly spend is moneySum * 30 / days, and months = assets / monthly spend. For
                // example, assets 9000 and spending 3000 over 30 days give 3000 a month, which is
                // 3 months. With moneySum 0, monLive stays 0.
                int monLive = 0;
                if (moneySum != 0) {
                    monLive = (int) (curProperty / (moneySum * 30 / days));
                }
                ((TextView) viewContent.findViewById(R.id.report_finance_txt_my1)).setText(monLive + "个月");

            }
        });

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            // Results of the savings-rate task. percent stays 0 when there is no income.
            float percent = 0;
            float dayAvgPay = 0;
            float dayAvgIncome = 0;
            int days = 0;

            @Override
            public void doInThread() throws Exception {

                //分类
                List<RecordType> rtDatas = DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted",
                        "=", 0)); //所有分类
                List<Integer> rtDataPay = DataCenter.getRecordTypeIdAryByIncome(rtDatas, false);//支出 分类ID数组
                // Income category ids, used for the income total below.
                List<Integer> rtDataIncome = DataCenter.getRecordTypeIdAryByIncome(rtDatas, true);//收入 分类ID数组

                //1.第一天的
                try {
                    DbModel model = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select
                            ("min(rtime)").where("typeId", "!=", DataMocker.recordType_accountChange).and("typeId",
                            "!=", DataMocker.recordType_accountTransfer).and("is_deleted", "=", 0).groupBy("rtime"));
                    long minRtime = model.getLong("min(rtime)");
                    //当前时间
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    days = (int) ((curTime - minRtime) / (1000 * 3600 * 24));
                    if (days <= 0) {
                        days = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //2.平均日花钱
                DbModel modelPay = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select
                        ("sum(money)").where("typeId", "IN", rtDataPay).and("is_deleted", "=", 0));
                try {
                    // Divides the whole-history spending total by the day count to get average
                    // daily spending. The income total below is handled the same way.
                    dayAvgPay = modelPay.getFloat("sum(money)") / days;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //3.平均日收入
                DbModel modelIncome = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select
                        ("sum(money)").where("typeId", "IN", rtDataIncome).and("is_deleted", "=", 0));
                try {
                    dayAvgIncome = modelIncome.getFloat("sum(money)") / days;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Share of income not spent. For example, income of 100 a day and spending of 60 a
                // day give (100 - 60) / 100 = 0.4.
                if (dayAvgIncome != 0) {
                    percent = (dayAvgIncome - dayAvgPay) / dayAvgIncome;
                }
            }

            @Override
            public void onThreadEndCall(Exception e) { // 主线程的方法
                // Only a positive rate from a run without errors is shown. The cast drops
                // fractions, so 0.4 shows 40% and 0.456 shows 45%. Spending above income, or any
                // failure, shows 0%.
                if (percent > 0 && e == null) {
                    int per = (int) (percent * 100);
                    ((TextView) viewContent.findViewById(R.id.report_finance_txt_my2)).setText(per + "%");
                } else {
                    ((TextView) viewContent.findViewById(R.id.report_finance_txt_my2)).setText("0%");
                }

            }
        });

    }

}
