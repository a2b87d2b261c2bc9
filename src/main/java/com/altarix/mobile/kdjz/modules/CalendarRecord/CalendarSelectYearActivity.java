/*
 * Full-screen month picker opened from the calendar page. A ScrollerCalendar set up with the same
 * week start calls back onMonthOfYearSelected. That callback returns the year and month under
 * "year" and "month" with result code 1200, then closes. Pressing back returns no data, which the
 * caller's onActivityResult ignores.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender.ScrollerCalendar;
import com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender.ScrollerCalendarController;

public class CalendarSelectYearActivity extends BaseActivity implements ScrollerCalendarController {

    private ScrollerCalendar monthPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_records_detail_year);

        monthPickerView = (ScrollerCalendar)findViewById(R.id.pickerView);
        // Passing this activity as controller routes the picker's month taps to
        // onMonthOfYearSelected.
        monthPickerView.setController(this, CalendarRecordsDetailActivity.DAY_START_OF_WEEK);
        DataCenter.saveFunctionUsed("打开日历年视图");
    }


    @Override
    public void onMonthOfYearSelected(int year, int month) {
        UserOperationTrackUtil.onEvent(this, "click_nianshitu_xuanze_yue");

        Intent itn = new Intent();
        Bundle bd = new Bundle();
        bd.putInt("year", year);
        bd.putInt("month", month);
        itn.putExtras(bd);
        // The caller checks only the request code and non-null data, so the value 1200 itself is
        // not read there.
        setResult(1200, itn);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
