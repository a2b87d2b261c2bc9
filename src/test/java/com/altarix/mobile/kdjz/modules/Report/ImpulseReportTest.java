package com.altarix.mobile.kdjz.modules.Report;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.Report.ImpulseReport.ExpenseReportActivity;
import com.altarix.mobile.kdjz.modules.Report.ImpulseReport.ImpulseDetailsActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * The impulse-spending report (月报) as the discover page's entry opens it from the app's start, and
 * marking records as impulse buys on its marking page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpulseReportTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row view that the marking page's list draws for the record. */
    private static View rowOf(ListView list, Record record) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Integer.valueOf(record.getId()).equals(adapter.getItem(i))) return adapter.getView(i, null, list);
        }
        throw new AssertionError("no row for the record");
    }

    @Test
    public void markingARecordAsImpulseFillsTheReport() throws Exception {
        HomeActivity home = HomeHost.home();
        Calendar thisMonth = Calendar.getInstance();
        thisMonth.set(Calendar.DAY_OF_MONTH, 2);
        Record food = ReportData.record("餐饮", 200, thisMonth.getTimeInMillis());
        Record bus = ReportData.record("交通", 100, thisMonth.getTimeInMillis());
        ReportData.insert(food, bus);
        ReportData.tapEntry(home, "月报");
        ActivityController<ExpenseReportActivity> controller = ReportData.nextController(home);
        ExpenseReportActivity report = controller.get();
        assertEquals(View.VISIBLE, report.findViewById(R.id.impulse_ad_view).getVisibility()); // no impulse buy yet
        assertEquals(View.GONE, report.findViewById(R.id.impulse_scrollview).getVisibility());

        report.findViewById(R.id.check_impulse_btn).performClick();
        ImpulseDetailsActivity marking = ReportData.next(report);
        ListView list = (ListView) marking.findViewById(R.id.bill_detail_pinnedhead_listview);
        rowOf(list, food).findViewById(R.id.bill_detail_unit_txt).performClick();
        StartStepsRunner.settle();
        assertEquals(1, DataCenter.<Record>findFirst_db(Selector.from(Record.class).where("id", "=", food.getId())).getIsImpulse());
        assertEquals(0, DataCenter.<Record>findFirst_db(Selector.from(Record.class).where("id", "=", bus.getId())).getIsImpulse());
        assertEquals(View.VISIBLE, marking.findViewById(R.id.impulse_dialog).getVisibility());
        assertEquals("冲动", text(marking, R.id.bill_detail_impulse));

        controller.pause().resume(); // back on the report
        StartStepsRunner.settle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.impulse_scrollview).getVisibility());
        assertEquals("200.00", text(report, R.id.statistics_money));
        assertEquals("≈购买0.0台iPhone6s", text(report, R.id.statistics_money_desc));
        assertEquals("200.00", text(report, R.id.thismonth_impulse_money));
        assertEquals("300.00", text(report, R.id.thismonth_impulse_sum));
        assertEquals("66%", text(report, R.id.thismonth_impulse_percent));
        assertEquals("餐饮", text(report, R.id.highest_type));
        assertEquals("200.00", text(report, R.id.highest_money));
    }

    @Test
    public void theLargestImpulseBuyIsTheLargestImpulseExpenseWhenAnIncomeIsLarger() throws Exception {
        HomeActivity home = HomeHost.home();
        Calendar thisMonth = Calendar.getInstance();
        thisMonth.set(Calendar.DAY_OF_MONTH, 2);
        Record food = ReportData.record("餐饮", 200, thisMonth.getTimeInMillis());
        Record bus = ReportData.record("交通", 100, thisMonth.getTimeInMillis());
        Record pay = ReportData.record("工资", 5000, thisMonth.getTimeInMillis());
        for (Record record : new Record[]{food, bus, pay}) record.setIsImpulse(1);
        ReportData.insert(food, bus, pay);
        ReportData.tapEntry(home, "月报");
        ExpenseReportActivity report = ReportData.next(home);

        assertEquals("餐饮", text(report, R.id.highest_type));
        assertEquals("200.00", text(report, R.id.highest_money));
    }
}
