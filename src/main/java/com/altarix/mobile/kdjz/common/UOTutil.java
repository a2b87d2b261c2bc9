/*
 * Records app-usage counters as UOTData rows keyed by key_name, using DataCenter lookups whose
 * results arrive through OnFindFirstHandler callbacks. recordUsedEvent is the entry point for a
 * launch: it can create the new-user marker, then calls setLastOpenTime and counts the launch with
 * saveFunctionUsed. setLastOpenTime compares the stored last-open timestamp with now to count
 * distinct usage days, then calls setUsedDay. setUsedDay keeps the number of calendar days since
 * first use in value1 and the first-use time in value2. Each row written here is inserted only
 * when findFirst_db finds none and is updated in place otherwise.
 */
package com.altarix.mobile.kdjz.common;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.UOTData;

import java.util.Calendar;

public class UOTutil {

    // 记录打开app时的UOT事件
    public static void recordUsedEvent(boolean isFirstUser) {
        // 新用户
        if (isFirstUser) {
            // Inserted only when no row exists, so repeated first-user calls leave a single marker
            // with value1 "1".
            DataCenter.findFirst_db(Selector.from(UOTData.class).where("key_name", "=", "UOT新用户"),
                new DataCenter.OnFindFirstHandler() {
                @Override
                public void onSuccess(ModelBase aModel) {
                    if (aModel == null) {
                        UOTData appConfigTmp = new UOTData();
                        appConfigTmp.setKeyName("UOT新用户");
                        appConfigTmp.setValue1("1");
                        DataCenter.insert_db(appConfigTmp);
                        Logger.d("FUDUOT新用户:" + appConfigTmp.getValue1());
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    Logger.e(e);
                    e.printStackTrace();
                }
            });
        }

        // 上一次打开app的时间
        setLastOpenTime();

        // 主体 打开app的总次数
        DataCenter.saveFunctionUsed("打开app的总次数");
    }

    // 上一次打开app的时间
    public static void setLastOpenTime() {
        // With no stored last-open time this is the first recorded launch. It stores now in
        // milliseconds, seeds the days-since-first-use row with 1 and the first-use time, and
        // counts the first usage day.
        DataCenter.findFirst_db(Selector.from(UOTData.class).where("key_name", "=", "上一次打开app的时间"),
            new DataCenter.OnFindFirstHandler() {
                @Override
                public void onSuccess(ModelBase aModel) {
                    UOTData appConfig = (UOTData) aModel;

                    if (appConfig == null) {
                        UOTData appConfigTmp = new UOTData();
                        appConfigTmp.setKeyName("上一次打开app的时间");
                        appConfigTmp.setValue1(String.valueOf(System.currentTimeMillis()));
                        DataCenter.insert_db(appConfigTmp);
                        Logger.d("FUD上一次打开app的时间:" + appConfigTmp.getValue1());

                        // 主体 打开过app的天数
                        UOTData appConfigOT = new UOTData();
                        // Same shape as the row setUsedDay creates when it is missing: value1 is
                        // the day count and value2 the first-use timestamp in milliseconds.
                        appConfigOT.setKeyName("离第一天使用app的天数");
                        appConfigOT.setValue1("1");
                        appConfigOT.setValue2(String.valueOf(System.currentTimeMillis()));
                        DataCenter.insert_db(appConfigOT);
                        Logger.d("FUD离第一天使用app的天数:" + appConfigOT.getValue1());

                        DataCenter.saveFunctionUsed("打开过app的天数");

                    } else {
                        // 上一次打开app的时间 比较
                        Calendar calendarLast = Calendar.getInstance();
                        // value1 is expected to hold epoch milliseconds, as written further down
                        // in this branch.
                        calendarLast.setTimeInMillis(Long.parseLong(appConfig.getValue1()));
                        // 上次打开日期的次日零点
                        calendarLast.add(Calendar.DAY_OF_MONTH, 1);
                        // Rolling forward one day and zeroing the time gives local midnight after
                        // the last open. A last open at 15:30 gives 00:00 the next day, so a
                        // launch later that evening counts no new day but one at 08:00 the next
                        // morning does.
                        calendarLast.set(Calendar.HOUR_OF_DAY, 0);
                        calendarLast.set(Calendar.MINUTE, 0);
                        calendarLast.set(Calendar.SECOND, 0);
                        calendarLast.set(Calendar.MILLISECOND, 0);


                        Calendar calendarCur = Calendar.getInstance();

                        // Only launches after that midnight count, and a gap of several days still
                        // counts just one new usage day.
                        if (calendarCur.getTimeInMillis() > calendarLast.getTimeInMillis()) {
                            // 主体 打开过app的天数
                            DataCenter.saveFunctionUsed("打开过app的天数");
                        }

                        // Refreshes the days-since-first-use row on every launch after the first,
                        // whether or not a new day was counted.
                        setUsedDay();

                        // 保存当前的打开时间
                        appConfig.setValue1(String.valueOf(System.currentTimeMillis()));
                        DataCenter.update_db(appConfig);
                        Logger.d("FUD上一次打开app的时间:" + appConfig.getValue1());
                    }

                }
                @Override
                public void onFailure(Exception e) {
                    Logger.e(e);
                    e.printStackTrace();
                }
            });
    }

    // 离第一天使用app的天数
    public static void setUsedDay() {
        // Creates the day-count row with value1 "1" if it is missing; otherwise recomputes value1
        // from the first-use time in value2.
        DataCenter.findFirst_db(Selector.from(UOTData.class).where("key_name", "=", "离第一天使用app的天数"),
            new DataCenter.OnFindFirstHandler() {
                @Override
                public void onSuccess(ModelBase aModel) {
                    UOTData appConfigUsedDay = (UOTData) aModel;
                    if (appConfigUsedDay == null) {
                        // 主体 打开过app的天数
                        UOTData appConfigOT = new UOTData();
                        appConfigOT.setKeyName("离第一天使用app的天数");
                        appConfigOT.setValue1("1");
                        appConfigOT.setValue2(String.valueOf(System.currentTimeMillis()));
                        DataCenter.insert_db(appConfigOT);
                        Logger.d("FUD离第一天使用app的天数:" + appConfigOT.getValue1());
                    } else {
                        Calendar calendar1st = Calendar.getInstance();
                        try {
                            // If value2 is empty or not a number, the exception is swallowed and
                            // calendar1st keeps the current time, so days computes to 0 and is
                            // stored as 1.
                            calendar1st.setTimeInMillis(Long.parseLong(appConfigUsedDay.getValue2()));
                        } catch (Exception e) {
                        }
                        //当前加载的日期
                        Calendar calendarCur = Calendar.getInstance();
                        // 按本地自然日计算相差的天数
                        long dayMillis = 24L * 60 * 60 * 1000;
                        // Adding the zone and DST offsets turns each instant into local wall-clock
                        // milliseconds. Integer division by dayMillis then gives a local day
                        // number, so the difference counts midnights crossed: first use at 23:00
                        // and now at 01:00 the following day gives 1, though only two hours
                        // passed.
                        long first = calendar1st.getTimeInMillis() + calendar1st.get(Calendar.ZONE_OFFSET) + calendar1st.get(Calendar.DST_OFFSET);
                        long cur = calendarCur.getTimeInMillis() + calendarCur.get(Calendar.ZONE_OFFSET) + calendarCur.get(Calendar.DST_OFFSET);
                        int days = (int) (cur / dayMillis - first / dayMillis);
                        // Same-day use gives 0 and is stored as 1, so the first and second
                        // calendar days both report 1.
                        if (days == 0) {days = 1;}
                        appConfigUsedDay.setValue1(String.valueOf(days));
                        DataCenter.update_db(appConfigUsedDay);
                        Logger.d("FUD离第一天使用app的天数:" + appConfigUsedDay.getValue1());
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    Logger.e(e);
                    e.printStackTrace();
                }
            });
    }

}
