/*
 * Connects the impulse-report screen to ExpenseReportModels. It asks the models for the selected
 * year's data and forwards each result to the ExpenseReportView. The yearly sum is also shown as a
 * count of units at a fixed reference price. The selected year starts at the current year and
 * changes only through ChangeTime, and nothing loads until updateData is called.
 */
package com.altarix.mobile.kdjz.modules.Report.ImpulseReport;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 冲动消费报表数据显示类
 */
public class ImpulseReportPresenter implements ExpenseReportModels.ExpenseReportModelsListener {
    private static final String IMPULSE_DESC = "≈购买%s台iPhone6s";
    /**
     * Price in CNY, converted to the base currency before use.
     */
    private static double IPHONE_PRICE = 5288.00;
    private int _year = Calendar.getInstance().get(Calendar.YEAR);
    private ExpenseReportView _view;
    private ExpenseReportModels _models;

    public ImpulseReportPresenter(ExpenseReportView view) {
        _view = view;
        _models = new ExpenseReportModels(this);
    }

    public void onDestroy() {
        _view = null;
        _models = null;
        EventCenter.unRegister(this);
    }


    /**
     * Moving forward stops at the current year, while moving back has no lower bound. Data reloads
     * before the view is told whether the selected year is the current one.
     */
    public void ChangeTime(boolean add) {
        if (add) {
            if (_year >= Calendar.getInstance().get(Calendar.YEAR)) {
                return;
            }
            _year++;
        } else {
            _year--;
        }
        updateData();
        if (_year == Calendar.getInstance().get(Calendar.YEAR)) {
            _view.onTimeChangedDisplay(true);
        } else {
            _view.onTimeChangedDisplay(false);
        }
    }

    public void updateData() {

        // The four queries run on separate worker calls, and this code sets no order among their
        // callbacks.
        _models.FindSumImpulseReport(_year);
        _models.FindHighestReport(_year);
        _models.FindMonthIpulseByYear(_year);

        // Uses today's date, not _year, so the this-month and last-month figures do not change
        // with the selected year.
        _models.FindMonthImpulseReport();

        _view.onTimeChanged(String.valueOf(_year));
    }

    public void getIsHasImpulseRecord() {
        _models.getCountImpulseRecord(this);
    }

    @Override
    public void onFindCountImpulseRecord(int count) {
        _view.onDisPlayAD(count);
    }

    @Override
    public void onFindImpulseSumMoney(double money) {
        // With a conversion rate of 1, a sum of 10576 gives 10576 / 5288 = 2, formatted to length
        // 1 and put into IMPULSE_DESC.
        double iphone_rate = DataCenter.getRateMoneyByCNYToBenweibi(IPHONE_PRICE);
        _view.onExpenseSumUpdate("", money, String.format(IMPULSE_DESC, Helper.formatNumberByLen(money / iphone_rate, 1)));
    }

    @Override
    public void onFindChainGrowthUpdate(double percent) {
        _view.onChainGrowthUpdate(percent);
    }

    @Override
    public void onFindHighestImpulse(Record record, RecordType type) {
        _view.onHighstImpulseUpdate(record, type);
    }

    @Override
    public void onFindMonthIpulseByYear(ArrayList<Double> datas, int bigestNum, boolean isCurYear) {
        _view.onChartUpdate(datas, bigestNum, isCurYear);
    }

    @Override
    public void onFindThisMonthImpulse(double impulseMoney, double sum, double percent) {
        // Both overloads of the view are fed: one with the amount alone, one with amount, total
        // and share.
        _view.onThisMonthImpulseUpdate(impulseMoney);
        _view.onThisMonthImpulseUpdate(impulseMoney, sum, percent);
    }

    @Override
    public void onFindLastMonthImpulse(double impulseMoney, double sum, double percent) {
        _view.onLastMonthImpulseUpdate(impulseMoney);
        _view.onLastMonthImpulseUpdate(impulseMoney, sum, percent);
    }
}
