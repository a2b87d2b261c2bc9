package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;
import com.altarix.mobile.kdjz.modules.SwipeRows;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * The month calendar from the timeline's calendar icon: days tinted by their spending, a
 * day's records and its net, delete from the list, add a record for the chosen day (not in a future
 * month), and the year picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarRecordsTest {

    private final Calendar today = Calendar.getInstance();
    private CalendarRecordsDetailActivity aty;

    @Before
    public void setUp() throws Exception {
        HomeActivity home = HomeHost.home();
        AddNewRecordTest.addExpense("250", "聚餐");
        int d = today.get(Calendar.DATE);
        if (d > 2) { // an earlier day of this month, chosen as the calendar passes it
            AddNewRecordTest.addExpense("80", "早饭", today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-2");
        }
        aty = HomeHost.open(home, R.id.records_line_btn_calendar);
    }

    private View dayCell(int day) {
        GridView grid = (GridView) aty.findViewById(R.id.calendar_records_detail_cv);
        boolean inMonth = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            String d = ((TextView) cell.findViewById(R.id.calendar_records_detail_unit_txt_date)).getText().toString();
            if (d.equals("1")) inMonth = !inMonth;
            if (inMonth && d.equals(String.valueOf(day))) return cell;
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static int tint(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.calendar_records_detail_unit_cost_color).getBackground()).getColor();
    }

    private String text(int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMonthTintedAndADaysRecordsAndDeletesOne() throws Exception {
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DATE);
        assertEquals(y + "年" + m + "月", text(R.id.calendar_records_detail_txt_mon));
        assertEquals("一", text(R.id.calendar_day_of_week_txt1)); // the week starts on Monday
        View cell = dayCell(d);
        assertEquals("-250", ((TextView) cell.findViewById(R.id.calendar_records_detail_unit_txt_cost)).getText().toString());
        if (d > 2) { // today is framed; another day shows its tint: 80 against 3000 / days of the month
            assertEquals("-80", ((TextView) dayCell(2).findViewById(R.id.calendar_records_detail_unit_txt_cost)).getText().toString());
            assertNotEquals(0, tint(dayCell(2)) >>> 24);
        }

        ListView list = (ListView) aty.findViewById(R.id.main_layout_page_calendar_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("-250.00", text(R.id.calendar_records_detail_txt_todayMoney));

        if (d > 1) { // another day of the month, without records
            assertEquals(0, tint(dayCell(1)) >>> 24);
            dayCell(1).performClick();
            StartStepsRunner.idle(600);
            assertEquals(View.VISIBLE, aty.findViewById(R.id.calendar_jyb_layout).getVisibility());
            assertEquals(y + "年" + m + "月1日无记账记录", text(R.id.calendar_jyb_timetext));
            dayCell(d).performClick();
            StartStepsRunner.idle(600);
        }

        SwipeRows.swipeAndTapLastMenuItem(list, 0);
        StartStepsRunner.idle(600);
        Record gone = DataCenter.findFirst_db(Selector.from(Record.class).where("content", "=", "聚餐"));
        assertEquals(1, gone.getIsDeleted());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.calendar_jyb_layout).getVisibility());
    }

    @Test
    public void asksToAddARecordForTheChosenDayButNotInAFutureMonth() throws Exception {
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DATE);
        aty.findViewById(R.id.main_layout_page_calendar_btn_jyb).performClick();
        StartStepsRunner.idle(300);
        assertEquals(y + "-" + (m + 1) + "-" + d, Shadows.shadowOf(aty).getNextStartedActivity().getStringExtra("time"));

        // the year picker (this year and the ten before it): January of this year
        pickMonth(y, 0);
        assertEquals(y + "年1月", text(R.id.calendar_records_detail_txt_mon));
        StartStepsRunner.idle(1500); // taps that start screens are debounced
        AddNewRecordActivity add = HomeHost.open(aty, R.id.main_layout_page_calendar_btn_jyb);
        assertEquals(y + "-1-" + (m == 0 ? d : 1), add.getIntent().getStringExtra("time")); // a past month opens on its 1st
        Record late = AddNewRecordTest.addExpense(add, "40", "补记");
        Calendar on = Calendar.getInstance();
        on.setTimeInMillis(late.getRtime());
        assertEquals(0, on.get(Calendar.MONTH));
        assertEquals(m == 0 ? d : 1, on.get(Calendar.DATE));

        // a month after this one
        if (m < 11) {
            pickMonth(y, m + 1);
        } else { // in December the picker holds no later month: its answer for next January
            Intent pick = openPicker();
            Intent answer = new Intent().putExtra("year", y + 1).putExtra("month", 0);
            Shadows.shadowOf(aty).receiveResult(pick, 1200, answer);
            StartStepsRunner.idle(600);
        }
        aty.findViewById(R.id.main_layout_page_calendar_btn_jyb).performClick();
        StartStepsRunner.idle(300);
        assertEquals("不能记未来的账", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(aty).getNextStartedActivity());
    }

    /** The lower add text refuses a future month, as the other two add buttons do. */
    @Test
    public void theLowerAddTextRefusesAFutureMonthToo() throws Exception {
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH);
        if (m < 11) {
            pickMonth(y, m + 1);
        } else {
            Intent pick = openPicker();
            Shadows.shadowOf(aty).receiveResult(pick, 1200, new Intent().putExtra("year", y + 1).putExtra("month", 0));
            StartStepsRunner.idle(600);
        }
        StartStepsRunner.idle(1500); // taps that start screens are debounced
        aty.findViewById(R.id.calendar_jyb_dianji).performClick();
        StartStepsRunner.idle(300);
        assertEquals("不能记未来的账", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(aty).getNextStartedActivity());
    }

    private Intent openPicker() throws Exception {
        aty.findViewById(R.id.calendar_btn_riqi).performClick();
        return Shadows.shadowOf(aty).getNextStartedActivity();
    }

    private void pickMonth(int year, int month) throws Exception {
        Intent pick = openPicker();
        CalendarSelectYearActivity picker = Robolectric.buildActivity(CalendarSelectYearActivity.class, pick).setup().get();
        StartStepsRunner.idle(600);
        tapMonth(picker, year, month);
        Shadows.shadowOf(aty).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        StartStepsRunner.idle(600);
    }

    /** Taps a month in the year view: a year is its title and then four rows of three months. */
    private static void tapMonth(CalendarSelectYearActivity picker, int year, int month) throws Exception {
        ListView years = (ListView) picker.findViewById(R.id.pickerView);
        float density = picker.getResources().getDisplayMetrics().density;
        int position = 0;
        for (int i = 0; i < years.getAdapter().getCount(); i++) {
            if ((Integer) years.getAdapter().getItem(i) == year) position = i;
        }
        View yearView = years.getAdapter().getView(position, null, years); // the year's row, laid out as the list does
        yearView.measure(View.MeasureSpec.makeMeasureSpec(years.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        yearView.layout(0, 0, yearView.getMeasuredWidth(), yearView.getMeasuredHeight());
        float pad = 12 * density, header = 44 * density, monthH = (24 + 6 * 16 + 12) * density;
        float x = pad + (month % 3 + 0.5f) * (yearView.getWidth() - 2 * pad) / 3;
        float yy = header + (month / 3 + 0.5f) * monthH;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, yy, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, yy, 0);
        yearView.dispatchTouchEvent(down);
        yearView.dispatchTouchEvent(up);
    }
}
