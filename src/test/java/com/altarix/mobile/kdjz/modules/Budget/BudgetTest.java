package com.altarix.mobile.kdjz.modules.Budget;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * The budget from the timeline's budget ball: what is left of the month and of today, the
 * monthly amount set on the numeric keypad (above 0, not past its size), turning the budget off and
 * on, and how the timeline shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    private HomeActivity home;
    private BudgetActivity_v3 budget;

    @Before
    public void setUp() throws Exception {
        home = HomeHost.home();
        AddNewRecordTest.addExpense("250", "聚餐");
        budget = HomeHost.open(home, R.id.records_line_listview_header_circle_mask); // the timeline's budget ball
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListBook book() {
        return DataCenter.getListBookByUuid(DataCenter.getUser().getUsedBookUuid());
    }

    private static void key(Dialog d, String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            int id = c == 'C' ? R.id.rebuild_keybord_number_txt_c
                    : c == '=' ? R.id.rebuild_keybord_number_txt_queding
                    : R.id.class.getField("rebuild_keybord_number_txt" + c).getInt(null);
            d.findViewById(id).performClick();
            StartStepsRunner.idle(50);
        }
    }

    @Test
    public void showsWhatIsLeftOfTheMonthAndOfToday() throws Exception {
        assertEquals(Helper.formatNumber(3000 - 250), text(budget, R.id.budget_v3_txt_num_month));
        Calendar now = Calendar.getInstance();
        int daysLeft = now.getActualMaximum(Calendar.DATE) - now.get(Calendar.DATE) + 1; // the book's month starts on the 1st
        assertEquals(Helper.formatNumber(3000.0 / daysLeft - 250), text(budget, R.id.budget_v3_txt_num_day));

        AddNewRecordTest.addExpense("3000", "电脑");
        budget.finish();
        budget = HomeHost.open(home, R.id.records_line_listview_header_circle_mask);
        assertEquals(Helper.formatNumber(-250), text(budget, R.id.budget_v3_txt_num_month)); // overspent
    }

    @Test
    public void setsTheAmountTurnsItOffAndChoosesTheTimelineView() throws Exception {
        BudgetSettingsActivity settings = HomeHost.open(budget, R.id.titlelayout_qn_confirm); // 设置
        assertEquals(Helper.formatNumber(3000), text(settings, R.id.budget_setting_monthbudget_text));

        settings.findViewById(R.id.budget_setting_monthbudget).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        key(input, "C=");
        assertEquals("请输入大于0的值哦!", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.budget_setting_monthbudget).performClick();
        input = ShadowDialog.getLatestDialog();
        key(input, "C100000000"); // 10,000,000.00 is past the keypad's size: the second such key says so
        assertEquals("数字太多，放不下啦", ShadowToast.getTextOfLatestToast());
        key(input, "C4500=");
        StartStepsRunner.idle(300);
        assertEquals(4500.0, book().getList_budget(), 0);
        assertEquals(4500.0, book().getList_rate_budget(), 0);
        assertEquals(Helper.formatNumber(4500), text(settings, R.id.budget_setting_monthbudget_text));
        StartStepsRunner.idle(800);
        assertEquals(Helper.formatNumber(4500 - 250), text(budget, R.id.budget_v3_txt_num_month)); // the budget page follows

        View slip = settings.findViewById(R.id.budget_setting_slipbtn);
        tap(slip);
        assertEquals("预算已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(true, book().getIsHideBudget());
        tap(slip);
        assertEquals("预算已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(false, book().getIsHideBudget());

        BudgetTypeActivity type = HomeHost.open(settings, R.id.budget_setting_budgetshow);
        assertEquals(View.VISIBLE, type.findViewById(R.id.budget_type_btn_month_gou).getVisibility());
        type.findViewById(R.id.budget_type_btn_week).performClick();
        assertEquals(true, type.isFinishing());
        assertEquals("week", book().getList_budget_show());
        settings.onResume(); // back on the settings page
        assertEquals("周预算", text(settings, R.id.budget_setting_budgetshow_text));
        settings.finish();
        budget.onBackPressed(); // the timeline's ball shows the week now
        StartStepsRunner.idle(1500);
        assertEquals("周预算", text(home, R.id.records_line_listview_header_txt_jinrishengyu));
    }

    private static void tap(View v) throws Exception {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        StartStepsRunner.idle(800);
    }
}
