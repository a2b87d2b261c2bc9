package com.altarix.mobile.kdjz.modules.Report;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineChart;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordTagDetailsAtivity;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordTypeDetailActivity;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.CompareFragment;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.LineChartFragment;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.PieChartFragment;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.SameCityFragment;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.TagChartFragment;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report screen (报表统计) as the timeline's report button opens it, on records entered into the
 * seeded default book.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = HomeHost.home();
    }

    private MainReportActivity open() throws Exception {
        return ReportData.report(home);
    }

    /** The view of the report page of the given kind (the pager keeps all five). */
    private static View page(MainReportActivity report, Class<?> kind) {
        for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static long monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 2);
        c.add(Calendar.MONTH, -months);
        return c.getTimeInMillis();
    }

    @Test
    public void pieShowsAMonthsSpendingByCategorySwitchesToIncomeStepsBackAndOpensACategory() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 30, monthsAgo(0)), ReportData.record("餐饮", 45, monthsAgo(0)),
                ReportData.record("交通", 25, monthsAgo(0)), ReportData.record("工资", 5000, monthsAgo(0)),
                ReportData.record("餐饮", 60, monthsAgo(1)));
        MainReportActivity report = open();
        View pie = page(report, PieChartFragment.class);
        ListView list = (ListView) pie.findViewById(R.id.report_list);
        String month = text(pie, R.id.report_chart_date_picker);

        assertEquals("总支出", text(pie, R.id.report_chart_text_center));
        assertEquals("100.00", text(pie, R.id.report_chart_text_center_down));
        assertEquals(Arrays.asList(Arrays.asList("餐饮", "75.0%", "75.00"), Arrays.asList("交通", "25.0%", "25.00")),
                ReportData.rows(list));

        list.performItemClick(list.getChildAt(1), 1, 1); // the first row under the chart
        Intent detail = shadowOf(report).getNextStartedActivity();
        assertEquals(RecordTypeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ReportData.type("餐饮").getUuid(), detail.getLongExtra("uuid", 0));
        assertEquals(0, detail.getLongExtra("endTime", -1)); // a book month, not a custom range

        pie.findViewById(R.id.report_point_view).performClick();
        StartStepsRunner.idle(500);
        assertEquals("总收入", text(pie, R.id.report_chart_text_center));
        assertEquals(Arrays.asList(Arrays.asList("工资", "100.0%", "5000.00")), ReportData.rows(list));
        pie.findViewById(R.id.report_point_view).performClick();
        StartStepsRunner.idle(500);

        pie.findViewById(R.id.report_chart_date_picker_btn_right).performClick(); // no month after this one
        StartStepsRunner.settle();
        assertEquals(month, text(pie, R.id.report_chart_date_picker));
        pie.findViewById(R.id.report_chart_date_picker_btn_left).performClick();
        StartStepsRunner.settle();
        assertEquals(Arrays.asList(Arrays.asList("餐饮", "100.0%", "60.00")), ReportData.rows(list));
    }

    @Test
    public void trendShowsTheYearsMonthsKeepsOneSeriesOnAndStopsAtThisYear() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 100, monthsAgo(0)), ReportData.record("工资", 3000, monthsAgo(0)));
        MainReportActivity report = open();
        View trend = page(report, LineChartFragment.class);
        ListView list = (ListView) trend.findViewById(R.id.report_list);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year = Calendar.getInstance().get(Calendar.YEAR);

        List<String> thisMonth = ReportData.rows(list).get(0);
        assertEquals(month + "月", thisMonth.get(0)); // then the book month's dates
        assertEquals(Arrays.asList("3000.00", "100.00", "2900.00"), thisMonth.subList(2, 5));
        assertEquals(1, ReportData.rows(list).size()); // the months from the first record's on
        LineChart chart = (LineChart) trend.findViewById(R.id.chartline);
        assertEquals(3000f, chart.getData().getDataSetByIndex(0).getEntryForXIndex(month - 1).getVal(), 0.001);

        TextView income = (TextView) trend.findViewById(R.id.shouru);
        TextView expense = (TextView) trend.findViewById(R.id.zhichu);
        TextView balance = (TextView) trend.findViewById(R.id.jieyu);
        int on = ThemeUtil.findIntColorByKey("baobiao_line_btn_text_select");
        int off = ThemeUtil.findIntColorByKey("baobiao_line_btn_text");
        income.performClick();
        assertEquals(off, income.getCurrentTextColor());
        assertEquals(0, chart.getData().getDataSetByIndex(0).getColor()); // drawn transparent
        expense.performClick(); // the last series left on stays on
        assertEquals(on, expense.getCurrentTextColor());
        balance.performClick();
        expense.performClick();
        assertEquals(off, expense.getCurrentTextColor());
        assertEquals(on, balance.getCurrentTextColor());

        trend.findViewById(R.id.report_chart_date_picker_btn_right).performClick();
        StartStepsRunner.settle();
        assertEquals(year + "年", text(trend, R.id.report_chart_date_picker));
        trend.findViewById(R.id.report_chart_date_picker_btn_left).performClick();
        StartStepsRunner.settle();
        assertEquals((year - 1) + "年", text(trend, R.id.report_chart_date_picker));
        assertEquals(View.VISIBLE, trend.findViewById(R.id.nodata_layout).getVisibility());
    }

    private static String showFlag(long typeUuid) {
        AppConfig config = DataCenter.findFirst_db(Selector.from(AppConfig.class)
                .where("conf_key", "=", "record_type.is_show:list_id=1&uuid=" + typeUuid));
        return config == null ? null : config.getConf_val();
    }

    private static List<String> titles(List<List<String>> rows) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows) out.add(row.get(0));
        return out;
    }

    @Test
    public void comparisonShowsTheCategoriesSpentOnAndTheChosenOnes() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 30, monthsAgo(0)), ReportData.record("餐饮", 20, monthsAgo(0)),
                ReportData.record("交通", 10, monthsAgo(0)));
        MainReportActivity report = open();
        View compare = page(report, CompareFragment.class);
        ListView list = (ListView) compare.findViewById(R.id.report_list);

        List<List<String>> rows = ReportData.rows(list);
        assertEquals(Arrays.asList("交通", "餐饮"), titles(rows)); // in the categories' order
        assertTrue(rows.get(1).contains("50.00"));
        assertTrue(rows.get(1).contains("2笔"));
        assertEquals("1", showFlag(ReportData.type("餐饮").getUuid())); // the first look shows what was spent on
        assertEquals("1", showFlag(ReportData.type("交通").getUuid()));

        View add = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the footer
        assertEquals("添加展示分类", ((TextView) add.findViewById(R.id.account_tianjiazhanghu_tv)).getText().toString());
        add.performClick();
        StartStepsRunner.idle(500);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = (ListView) dialog.findViewById(R.id.compare_recordtype_manager_list);
        for (String name : new String[]{"交通", "酒水"}) {
            int position = titles(ReportData.rows(types)).indexOf(name);
            types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        }
        dialog.findViewById(R.id.titlelayout_qn_confirm).performClick();
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        StartStepsRunner.settle();
        assertEquals("0", showFlag(ReportData.type("交通").getUuid()));
        assertEquals("1", showFlag(ReportData.type("酒水").getUuid()));
        assertEquals(Arrays.asList("酒水", "餐饮"), titles(ReportData.rows(list)));
    }

    @Test
    public void sameCityAsksAGuestToLogIn() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 100, monthsAgo(0)));
        MainReportActivity report = open();
        View sameCity = page(report, SameCityFragment.class);
        ListView list = (ListView) sameCity.findViewById(R.id.report_list);

        View warning = list.getAdapter().getView(0, null, list); // the header
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameCityComparesTheMonthWithTheUsersCityGenderAndAge() throws Exception {
        User user = DataCenter.getUser();
        user.setIsLogin(1);
        user.setLocation("江苏 南京");
        user.setBirthday("1990-05-01");
        user.setGender(1);
        DataCenter.update_mem(user);
        ReportData.insert(ReportData.record("餐饮", 950.25, monthsAgo(0)));
        MainReportActivity report = open();
        View sameCity = page(report, SameCityFragment.class);
        ListView list = (ListView) sameCity.findViewById(R.id.report_list);

        AppSameCityList total = DataCenter.findFirst_db(Selector.from(AppSameCityList.class).where("type_id", "=", 1));
        assertEquals(1900.5, total.getSamecityspend(), 0.001); // 江苏's monthly total
        assertEquals(1807.5, total.getSamesexspend(), 0.001); // men's
        List<List<String>> rows = ReportData.rows(list);
        assertEquals(1, rows.size()); // the month's total; the other groups are not chosen yet
        assertEquals(Arrays.asList("本月总消费", "低于同城", "50%", "低于同性别", "47%"), rows.get(0).subList(0, 5));
        assertEquals(0, list.getHeaderViewsCount()); // the warning header is gone
    }

    @Test
    public void memberPieSumsTheMonthByMemberAndOpensAMember() throws Exception {
        Record mine = ReportData.record("餐饮", 80, monthsAgo(0));
        Record dads = ReportData.record("交通", 20, monthsAgo(0));
        Record nobodys = ReportData.record("交通", 50, monthsAgo(0));
        ReportData.insert(mine, dads, nobodys);
        ReportData.insert(ReportData.member(mine, 1), ReportData.member(dads, 2));
        MainReportActivity report = open();
        View members = page(report, TagChartFragment.class);
        ListView list = (ListView) members.findViewById(R.id.report_list);

        List<List<String>> rows = ReportData.rows(list);
        assertTrue(rows.contains(Arrays.asList("我", "我", "80.00")));
        assertTrue(rows.contains(Arrays.asList("爸", "爸爸", "20.00")));
        assertTrue(rows.contains(Arrays.asList("无", "无成员", "50.00")));
        int position = titles(rows).indexOf("我") + 1; // under the chart
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent detail = shadowOf(report).getNextStartedActivity();
        assertEquals(RecordTagDetailsAtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getLongExtra("uuid", 0));
    }

    @Test
    public void sameCityGroupsTakeTheirChosenCategoriesAndShowInTheReport() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 100, monthsAgo(0)), ReportData.record("交通", 30, monthsAgo(0)));
        MainReportActivity report = open();
        View sameCity = page(report, SameCityFragment.class);
        ListView list = (ListView) sameCity.findViewById(R.id.report_list);
        View manage = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // the footer
        assertEquals("添加展示内容", ((TextView) manage.findViewById(R.id.account_tianjiazhanghu_tv)).getText().toString());
        manage.performClick();
        StartStepsRunner.idle(500);
        final Dialog groups = ShadowDialog.getLatestDialog();
        ListView groupList = (ListView) groups.findViewById(R.id.samecity_type_manager_listview);
        View food = groupList.getAdapter().getView(1, null, groupList); // 购物, 餐饮, 家居, ...
        assertEquals("餐饮", ((TextView) food.findViewById(R.id.samecity_type_manager_item_title)).getText().toString());

        GridView cells = (GridView) food.findViewById(R.id.samecity_type_manager_item_gridleview);
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.samecity_paytype_contains_unit_add).performClick();
        StartStepsRunner.idle(500);
        final Dialog categories = ShadowDialog.getLatestDialog();
        ListView types = (ListView) categories.findViewById(R.id.compare_recordtype_manager_list);
        int position = titles(ReportData.rows(types)).indexOf("餐饮");
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        categories.findViewById(R.id.titlelayout_qn_confirm).performClick();
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !categories.isShowing();
            }
        });
        StartStepsRunner.settle();
        long foodType = ReportData.type("餐饮").getUuid();
        assertEquals(String.valueOf(foodType), DataCenter.<AppConfig>findFirst_db(Selector.from(AppConfig.class)
                .where("conf_key", "=", "app_samecity_list.rt_ids:list_id=1&samecity_id=3")).getConf_val());
        assertEquals("1", DataCenter.<AppConfig>findFirst_db(Selector.from(AppConfig.class)
                .where("conf_key", "=", "app_samecity_list.is_show:list_id=1&samecity_id=3")).getConf_val());

        groups.findViewById(R.id.titlelayout_qn_back).performClick();
        StartStepsRunner.settle();
        assertEquals(Arrays.asList("本月总消费", "餐饮"), titles(ReportData.rows(list)));
    }

    @Test
    public void pieTakesACustomRangeWithoutTheMonthArrows() throws Exception {
        Calendar yearStart = Calendar.getInstance();
        yearStart.set(Calendar.DAY_OF_YEAR, 1);
        yearStart.set(Calendar.HOUR_OF_DAY, 1);
        ReportData.insert(ReportData.record("餐饮", 10, monthsAgo(0)), ReportData.record("交通", 20, yearStart.getTimeInMillis()));
        MainReportActivity report = open();
        View pie = page(report, PieChartFragment.class);
        ListView list = (ListView) pie.findViewById(R.id.report_list);

        pie.findViewById(R.id.report_chart_date_picker).performClick();
        StartStepsRunner.idle(500);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        picker.findViewById(R.id.pickerView_tv_year).performClick(); // this year
        picker.findViewById(R.id.titlelayout_qn_confirm).performClick();
        StartStepsRunner.settle();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + ".1.1-12.31", text(pie, R.id.report_chart_date_picker));
        assertEquals(View.GONE, pie.findViewById(R.id.report_chart_date_picker_btn_left).getVisibility());
        assertEquals(View.GONE, pie.findViewById(R.id.report_chart_date_picker_btn_right).getVisibility());
        assertEquals("30.00", text(pie, R.id.report_chart_text_center_down));
        assertEquals(Arrays.asList("交通", "餐饮"), titles(ReportData.rows(list)));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(report).getNextStartedActivity();
        assertTrue(detail.getLongExtra("endTime", 0) > 0); // the custom range's end
    }

    /** Logs a man in with the given profile, as the existing same-city test does. */
    private static void logIn(String location, String birthday) {
        User user = DataCenter.getUser();
        user.setIsLogin(1);
        user.setLocation(location);
        user.setBirthday(birthday);
        user.setGender(1);
        DataCenter.update_mem(user);
    }

    private static List<String> sameCityTotalRow(MainReportActivity report) {
        ListView list = (ListView) page(report, SameCityFragment.class).findViewById(R.id.report_list);
        return ReportData.rows(list).get(0);
    }

    @Test
    public void sameCityComparesWithTheCityWhenTheBirthdayIsEmpty() throws Exception {
        logIn("江苏 南京", "");
        ReportData.insert(ReportData.record("餐饮", 950.25, monthsAgo(0)));
        MainReportActivity report = open();

        assertEquals(Arrays.asList("本月总消费", "低于同城", "50%", "低于同性别", "47%"), sameCityTotalRow(report).subList(0, 5));
    }

    @Test
    public void sameCityComparesWithTheAgeWhenTheLocationIsUnset() throws Exception {
        logIn(null, (Calendar.getInstance().get(Calendar.YEAR) - 36) + "-05-01");
        ReportData.insert(ReportData.record("餐饮", 950.25, monthsAgo(0)));
        MainReportActivity report = open();

        assertEquals(Arrays.asList("本月总消费", "高于同城", "--", "低于同性别", "47%", "低于同龄", "56%"), sameCityTotalRow(report));
    }

    @Test
    public void sameCityForgetsTheLastUsersCityAndAge() throws Exception {
        logIn("江苏 南京", "1990-05-01");
        ReportData.insert(ReportData.record("餐饮", 950.25, monthsAgo(0)));
        MainReportActivity report = open();
        report.findViewById(R.id.mian_report_back).performClick();
        StartStepsRunner.settle();
        logIn("", "0"); // another user, without city and birthday
        report = open();

        ListView list = (ListView) page(report, SameCityFragment.class).findViewById(R.id.report_list);
        assertEquals(1, list.getHeaderViewsCount()); // the warning asks for the profile again
        assertEquals(Arrays.asList("本月总消费", "高于同城", "--", "低于同性别", "47%", "高于同龄", "--"), ReportData.rows(list).get(0));
    }

    /** Steps back two months, picks this month in the date picker, then taps the left arrow. */
    private static void backTwoMonthsThenThisMonthThenBack(View page) throws Exception {
        for (int i = 0; i < 2; i++) {
            page.findViewById(R.id.report_chart_date_picker_btn_left).performClick();
            StartStepsRunner.settle();
        }
        page.findViewById(R.id.report_chart_date_picker).performClick();
        StartStepsRunner.idle(500);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        picker.findViewById(R.id.pickerView_tv_month).performClick(); // this month
        picker.findViewById(R.id.titlelayout_qn_confirm).performClick();
        StartStepsRunner.settle();
        page.findViewById(R.id.report_chart_date_picker_btn_left).performClick();
        StartStepsRunner.settle();
    }

    @Test
    public void pieStepsFromThisMonthWhenItIsPickedAfterSteppingBack() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 60, monthsAgo(1)), ReportData.record("交通", 90, monthsAgo(3)));
        MainReportActivity report = open();
        View pie = page(report, PieChartFragment.class);
        ListView list = (ListView) pie.findViewById(R.id.report_list);
        backTwoMonthsThenThisMonthThenBack(pie);
        assertEquals(Arrays.asList(Arrays.asList("餐饮", "100.0%", "60.00")), ReportData.rows(list));
    }

    @Test
    public void memberPieStepsFromThisMonthWhenItIsPickedAfterSteppingBack() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 60, monthsAgo(1)), ReportData.record("交通", 90, monthsAgo(3)));
        MainReportActivity report = open();
        View members = page(report, TagChartFragment.class);
        ListView list = (ListView) members.findViewById(R.id.report_list);
        backTwoMonthsThenThisMonthThenBack(members);
        assertEquals(Arrays.asList(Arrays.asList("无", "无成员", "60.00")), ReportData.rows(list));
    }

    @Test
    public void comparisonAveragesOverTheMonthsSinceTheFirstRecord() throws Exception {
        Calendar january = Calendar.getInstance();
        january.set(Calendar.MONTH, 0);
        january.set(Calendar.DAY_OF_MONTH, 2);
        int months = Calendar.getInstance().get(Calendar.MONTH) + 1; // January to this month
        ReportData.insert(ReportData.record("餐饮", 12 * months, january.getTimeInMillis()));
        MainReportActivity report = open();
        ListView list = (ListView) page(report, CompareFragment.class).findViewById(R.id.report_list);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("12.00", ((TextView) row.findViewById(R.id.compare_rangebarchart_item_averagemoney)).getText().toString());
    }

    @Test
    public void pagesShowTheirMonthAgainWhenTheScreenIsRecreated() throws Exception {
        ReportData.insert(ReportData.record("餐饮", 30, monthsAgo(0)), ReportData.record("交通", 60, monthsAgo(1)));
        home.findViewById(R.id.btn_main_baobiao).performClick();
        StartStepsRunner.idle(100);
        ActivityController<MainReportActivity> controller = ReportData.nextController(home);
        controller.recreate(); // a rotation: the system builds the pages again
        StartStepsRunner.settle();
        MainReportActivity report = controller.get();

        ListView pie = (ListView) page(report, PieChartFragment.class).findViewById(R.id.report_list);
        assertEquals(Arrays.asList(Arrays.asList("餐饮", "100.0%", "30.00")), ReportData.rows(pie));
        ListView members = (ListView) page(report, TagChartFragment.class).findViewById(R.id.report_list);
        assertEquals(Arrays.asList(Arrays.asList("无", "无成员", "30.00")), ReportData.rows(members));
        assertEquals("本月总消费", sameCityTotalRow(report).get(0));
    }

    @Test
    public void trendTakesSeriesTapsWhileItLoadsAnotherYear() throws Exception {
        ReportData.insert(ReportData.record("工资", 3000, monthsAgo(0)), ReportData.record("餐饮", 100, monthsAgo(12)));
        MainReportActivity report = open();
        View trend = page(report, LineChartFragment.class);
        View income = trend.findViewById(R.id.shouru);
        trend.findViewById(R.id.report_chart_date_picker_btn_left).performClick(); // loads last year
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) { // meanwhile the user taps a series off and on
            income.performClick();
            income.performClick();
        }
        StartStepsRunner.settle();

        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1) + "年", text(trend, R.id.report_chart_date_picker));
        LineChart chart = (LineChart) trend.findViewById(R.id.chartline);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(100f, chart.getData().getDataSetByIndex(1).getEntryForXIndex(month - 1).getVal(), 0.001);
    }
}
