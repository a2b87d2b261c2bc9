/*
 * Builds a day-to-colour map for a year's spending against the current book's budget. It loads the
 * record types of the user's used book and keeps the ids selected with the income flag false. It
 * then sums each day's amounts over the year and colours each day by comparing its sum with a
 * daily share of the budget. The handler is called only on success; both failure paths just print
 * the stack trace.
 */
package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YearColorBuilder implements IYearColorBuilder {

    @Override
    public void getYearColorData(final int year, final OnYearDataGotHandler callback) {
        DataCenter.getAllRecordTypeList(true, DataCenter.getUser().getUsedBookUuid(), new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List result) {
                DataCenter.getDaySumBetweenTime(Helper.getYearTimeRange(new DaySimpleStruct(year,1,1)), DataCenter.getRecordTypeIdAryByIncome(result, false), new DataCenter.OnGetDaySumBetweenTime() {
                    @Override
                    public void onSuccess(Map<Integer, Double> map) {
                        ListBook list = DataCenter.getCurListbook();
                        // Uses the days in the current calendar month, not a month of the
                        // requested year; a 3100 budget in a 31-day month gives 100 per day.
                        int monthDays = Calendar.getInstance().getActualMaximum(Calendar.DATE);
                        double everDayBudget = list.getList_budget() / monthDays;
                        Map<Integer, Integer> tmpMap = new HashMap<Integer, Integer>();
                        for (Integer key : map.keySet()) {
                            tmpMap.put(key,CommonUtils.getBgColor(everDayBudget,map.get(key), ThemeUtil.findHexAlphaByKey("rili_unit_color")));
                        }
                        callback.onGot(tmpMap);
                    }
                    @Override
                    public void onFailure(Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
            }
        });
    }
}
