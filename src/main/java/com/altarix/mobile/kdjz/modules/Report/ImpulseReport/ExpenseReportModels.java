/*
 * Runs the database queries behind the impulse-spending report and hands each result to one
 * ExpenseReportModelsListener. Each public Find method starts a ThreadAutoCall through
 * ThreadSqlOperateUtil. Its doInThread runs the queries and keeps the results in fields of the
 * anonymous call object, and its onThreadEndCall reads those fields and calls the matching
 * listener method. Monthly totals come from DbModelSelector queries. Yearly totals, the highest
 * record and the record count use raw SQL read row by row through CursorUtils and closed with
 * IOUtils.closeQuietly. Months passed into queries are Calendar's zero-based values.
 */
package com.altarix.mobile.kdjz.modules.Report.ImpulseReport;

import android.database.Cursor;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpenseReportModels {

    /**
     * Receives the results of every query except getCountImpulseRecord, which reports to a
     * listener passed in as an argument; the presenter passes itself here.
     */
    private ExpenseReportModelsListener listener;

    public ExpenseReportModels(ExpenseReportModelsListener listener) {
        this.listener = listener;
    }

    public void FindMonthImpulseReport() {
        // Both months are read on the calling thread before the worker starts. Subtracting one
        // month through Calendar rolls the year back in January, so a January run compares month 0
        // of this year with month 11 of last year.
        final Calendar calendar = Calendar.getInstance();
        final int thisYear = calendar.get(Calendar.YEAR);
        final int thisMonth = calendar.get(Calendar.MONTH);
        calendar.add(Calendar.MONTH, -1);
        final int lastYear = calendar.get(Calendar.YEAR);
        final int lastMonth = calendar.get(Calendar.MONTH);
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            // These fields carry results from doInThread to onThreadEndCall; the two shares stay 0
            // unless a nonzero total is found.
            double ThisMonthImpulseMoney = 0;
            double LastMonthImpulseMoney = 0;
            double ThisMonthCostSum = 0;
            double LastMonthCostSum = 0;
            double thisMonthPrecent = 0;
            double lastMonthPrecent = 0;

            @Override
            public void doInThread() throws Exception {
                // Collects the uuids of types with isIncoming 0, leaving out the DataMocker
                // Investment and Redeem types, so records of those types count in neither sum.
                List ids = new ArrayList<>();
                List<RecordType> types = DataCenter.findAll_db(RecordType.class);
                for (RecordType recordType : types) {
                    if (recordType.getIsIncoming() == 0 && recordType.getUuid() != DataMocker.Investment && recordType.getUuid() != DataMocker.Redeem) {
                        ids.add(recordType.getUuid());
                    }
                }
                // Four sums over the same type list: all spending and impulse-only spending, for
                // this month and for last month.
                ThisMonthCostSum = FindMonthRecord(thisYear, thisMonth, ids, false);
                ThisMonthImpulseMoney = FindMonthRecord(thisYear, thisMonth, ids, true);
                LastMonthCostSum = FindMonthRecord(lastYear, lastMonth, ids, false);
                LastMonthImpulseMoney = FindMonthRecord(lastYear, lastMonth, ids, true);
            }

            @Override
            public void onThreadEndCall(Exception ex) {
                // A zero total leaves the share at 0 instead of dividing by zero; otherwise, for
                // example, 300 of impulse spending out of a 1200 total gives 0.25.
                if (ThisMonthCostSum != 0) {
                    thisMonthPrecent = ThisMonthImpulseMoney / ThisMonthCostSum;
                }
                if (LastMonthCostSum != 0) {
                    lastMonthPrecent = LastMonthImpulseMoney / LastMonthCostSum;
                }
                listener.onFindThisMonthImpulse(ThisMonthImpulseMoney, ThisMonthCostSum, thisMonthPrecent);
                listener.onFindLastMonthImpulse(LastMonthImpulseMoney, LastMonthCostSum, lastMonthPrecent);
                // Growth is (this - last) / last, so 300 this month against 200 last month gives
                // 0.5. When last month is 0 the ratio has no value, and Double.MAX_VALUE is sent
                // in its place.
                if (LastMonthImpulseMoney == 0) {
                    listener.onFindChainGrowthUpdate(Double.MAX_VALUE);
                } else {
                    listener.onFindChainGrowthUpdate((ThisMonthImpulseMoney - LastMonthImpulseMoney) / LastMonthImpulseMoney);
                }
            }
        });
    }

    /**
     * Returns the sum of money over non-deleted records whose typeId is in ids, for the given year
     * and zero-based month; isImpulse adds the is_impulse = 1 condition. The value is read back by
     * its expression name, sum(money).
     */
    public double FindMonthRecord(int year, int month, List ids, boolean isImpulse) {
        DbModel dbModes = null;
        if (isImpulse) {
            dbModes = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").
                    where("is_deleted", "=", 0).and("is_impulse", "=", 1).and("typeId", "IN", ids).and("year", "=", year).and("month", "=", month));
        } else {
            dbModes = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").
                    where("is_deleted", "=", 0).and("typeId", "IN", ids).and("year", "=", year).and("month", "=", month));
        }
        // Stays 0 when no row comes back or when reading the value throws; the exception is only
        // logged.
        double moneySum = 0;
        if (dbModes != null) {
            try {
                moneySum = dbModes.getDouble("sum(money)");
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return moneySum;
    }

    /**
     * Sums this year's non-deleted impulse records of expense types and reports the total through
     * onFindImpulseSumMoney.
     */
    public void FindSumImpulseReport(final int year) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            double SumImpulse = 0;

            @Override
            public void doInThread() throws Exception {
                String sql = "";
                // is_deleted sits in the ON clause, so a deleted record joins no type row and its
                // isIncoming is NULL. The WHERE condition isIncoming = 0 then drops it, which
                // makes this LEFT JOIN keep only non-deleted records of expense types.
                sql += "SELECT sum(record.money) FROM record LEFT JOIN com_altarix_mobile_kdjz_Models_RecordType ON record.typeId=com_altarix_mobile_kdjz_Models_RecordType.uuid AND (record.is_deleted = 0) WHERE com_altarix_mobile_kdjz_Models_RecordType.isIncoming = 0 AND record.is_impulse = 1 AND record.year = '" + year + "' ";
                Cursor cursor = null;
                try {
                    cursor = DataCenter.getDb().execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    // The aggregate yields one row. A failed query or an unreadable value leaves
                    // SumImpulse at 0, and onThreadEndCall reports that 0.
                    while (cursor.moveToNext()) {
                        DbModel dbModel = CursorUtils.getDbModel(cursor);
                        if (dbModel != null) {
                            try {
                                SumImpulse = dbModel.getDouble("sum(record.money)");
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                        }
                    }
                    IOUtils.closeQuietly(cursor);
                }
            }

            @Override
            public void onThreadEndCall(Exception ex) {
                listener.onFindImpulseSumMoney(SumImpulse);
            }
        });
    }

    /**
     * Finds the largest impulse expense of the year. It reports that record with its type's
     * description and icon id, or two nulls when no row matches.
     */
    public void FindHighestReport(final int year) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            Record record = null;
            RecordType type = null;

            @Override
            public void doInThread() throws Exception {
                String sql = "";
                // The MAX subquery covers impulse records of expense types only, the same types
                // the outer query keeps.
                sql += "SELECT record.money,record.content,record.rate_name,com_altarix_mobile_kdjz_Models_RecordType.imgSrcId,com_altarix_mobile_kdjz_Models_RecordType.typeDesc FROM record LEFT JOIN com_altarix_mobile_kdjz_Models_RecordType ON record.typeId=com_altarix_mobile_kdjz_Models_RecordType.uuid AND (record.is_deleted = 0) WHERE com_altarix_mobile_kdjz_Models_RecordType.isIncoming = 0 AND record.is_impulse = 1 AND record.year = '" + year + "' AND record.money = (SELECT MAX(record.money) FROM record WHERE record.is_impulse = 1 AND record.is_deleted = 0 AND record.year = " + year + " AND record.typeId IN (SELECT uuid FROM com_altarix_mobile_kdjz_Models_RecordType WHERE isIncoming = 0))ORDER BY record.rtime ";
                Cursor cursor = null;
                try {
                    cursor = DataCenter.getDb().execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    // Records that tie on the maximum all come back ordered by rtime, and each row
                    // overwrites record and type, so the row with the latest rtime is the one
                    // reported.
                    while (cursor.moveToNext()) {
                        DbModel dbModel = CursorUtils.getDbModel(cursor);
                        if (dbModel != null) {
                            try {
                                // record holds only content, money and rate name, and type holds
                                // only description and icon id; all other fields keep their
                                // defaults.
                                record = new Record();
                                record.setContent(dbModel.getString("content"));
                                record.setMoney(dbModel.getDouble("money"));
                                record.setRateName(dbModel.getString("rate_name"));
                                type = new RecordType();
                                type.setTypeDesc(dbModel.getString("typeDesc"));
                                type.setImgSrcId(dbModel.getInt("imgSrcId"));
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                        }
                    }
                    IOUtils.closeQuietly(cursor);
                }
            }

            @Override
            public void onThreadEndCall(Exception ex) {
                listener.onFindHighestImpulse(record, type);
            }
        });
    }

    /**
     * Builds twelve monthly impulse sums for the year and picks the month the chart should select,
     * reported as a one-based month number.
     */
    public void FindMonthIpulseByYear(final int year) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            ArrayList<Double> list = new ArrayList<>();
            int selectedNum = 0;
            double BigestMonthMoney = 0;
            // These fields are set when the call object is built, before startThread, so isCuryear
            // reflects the date at the time of the call.
            Calendar calendar = Calendar.getInstance();
            boolean isCuryear = calendar.get(Calendar.YEAR) == year;

            @Override
            public void doInThread() throws Exception {
                for (int i = 0; i <= 11; i++) {
                    list.add(FindMonthImpulse(year, i));
                    Log.d("impulse", "FindMonthIpulseByYear" + list.size());
                    // For a year other than the current one, the largest month wins, and >= lets a
                    // later month win a tie; if every month is 0, all tie and selectedNum ends at
                    // 12. For the current year the selection is the current month, so zero-based
                    // month 4 gives 5.
                    if (!isCuryear) {
                        Log.d("impulse", "FindMonthIpulseByYear1");
                        if (list.get(i) >= BigestMonthMoney) {
                            selectedNum = i + 1;
                            Log.d("impulse", "FindMonthIpulseByYear2");
                            BigestMonthMoney = list.get(i);
                            Log.d("impulse", "FindMonthIpulseByYear3");
                        }
                    } else {
                        selectedNum = calendar.get(Calendar.MONTH) + 1;
                        Log.d("impulse", "FindMonthIpulseByYear4");
                    }
                }
                Log.d("impulse", "FindMonthIpulseByYear5");
            }

            @Override
            public void onThreadEndCall(Exception ex) {
                Log.d("impulse", "FindMonthIpulseByYear end1");
                // When the listener is null, the computed list is dropped without being reported.
                if (listener != null) {
                    Log.d("impulse", "FindMonthIpulseByYear end");
                    listener.onFindMonthIpulseByYear(list, selectedNum, isCuryear);
                }
            }
        });
    }

    /**
     * Sums money of non-deleted impulse records for one year and zero-based month, with no filter
     * on record type. The year and month are compared as quoted strings.
     */
    private double FindMonthImpulse(int year, int month) {
        double SumImpulse = 0;
        String sql = "";
        sql += "SELECT sum(money) FROM record WHERE is_deleted = 0 AND record.is_impulse = 1 AND record.year = '" + year + "' AND record.month = '" + month + "' ";
        Cursor cursor = null;
        try {
            cursor = DataCenter.getDb().execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor); // 封装了一行的列
                if (dbModel != null) {
                    try {
                        SumImpulse = dbModel.getDouble("sum(money)");
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }

            }
            IOUtils.closeQuietly(cursor);
        }
        return SumImpulse;
    }

    /**
     * Counts on a worker thread and reports to the listener argument, which shadows the field; a
     * null argument means nothing is reported.
     */
    public void getCountImpulseRecord(final ExpenseReportModelsListener listener) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            int count = 0;

            @Override
            public void doInThread() throws Exception {
                count = getCountImpulseRecord();
            }

            @Override
            public void onThreadEndCall(Exception ex) {
                if (listener != null) {
                    listener.onFindCountImpulseRecord(count);
                }
            }
        });
    }

    /**
     * Counts every non-deleted impulse record, with no date or type filter; returns 0 when the
     * query fails or nothing is read.
     */
    private int getCountImpulseRecord() {
        int count = 0;
        String sql = "";
        sql += "SELECT count(*) FROM record WHERE is_deleted = 0 AND record.is_impulse = 1 ";
        Cursor cursor = null;
        try {
            cursor = DataCenter.getDb().execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor); // 封装了一行的列
                if (dbModel != null) {
                    try {
                        count = dbModel.getInt("count(*)");
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }

            }
            IOUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Each method is called from the onThreadEndCall of the query that produced its value.
     */
    public interface ExpenseReportModelsListener {

        public void onFindImpulseSumMoney(double money);

        public void onFindChainGrowthUpdate(double percent);

        public void onFindHighestImpulse(Record record, RecordType type);

        public void onFindMonthIpulseByYear(ArrayList<Double> datas, int bigestNum, boolean isCurYear);

        public void onFindThisMonthImpulse(double impulseMoney, double sum, double percent);

        public void onFindLastMonthImpulse(double impulseMoney, double sum, double percent);

        void onFindCountImpulseRecord(int count);
    }
}
