/*
 * Callbacks that the impulse-report screen implements and the presenter drives. They carry the
 * yearly sum with its description, the month totals and shares, growth, chart data, the highest
 * record, the record count and the display state of the selected year.
 */
package com.altarix.mobile.kdjz.modules.Report.ImpulseReport;

import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.util.ArrayList;

public interface ExpenseReportView {

    public void onThemeUpdate(boolean isShowAd);

    public void onExpenseSumUpdate(String expenseTxt, double impulseSum, String desc);

    public void onTimeChangedDisplay(boolean isCurrentYear);

    public void onTimeChanged(String time);

    public void onLastMonthImpulseUpdate(double impulseMoney);

    public void onThisMonthImpulseUpdate(double impulseMoney);

    /**
     * Receives Double.MAX_VALUE when last month had no impulse spending, because the presenter
     * passes the models' value through unchanged.
     */
    public void onChainGrowthUpdate(double growth);

    /**
     * bigestNum is a one-based month number; for the current year it is the current month instead
     * of the largest one.
     */
    public void onChartUpdate(ArrayList<Double> datas, int bigestNum, boolean isCurYear);

    public void onHighstImpulseUpdate(Record record, RecordType type);

    public void onThisMonthImpulseUpdate(double impulseMoney, double sum, double percent);

    public void onLastMonthImpulseUpdate(double impulseMoney, double sum, double percent);

    public void onDisPlayAD(int count);
}
