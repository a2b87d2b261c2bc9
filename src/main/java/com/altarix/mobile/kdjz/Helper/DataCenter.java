/*
 * Static data-access layer for a bookkeeping app built on an xUtils DbUtils handle. It caches the
 * User, GlobalConfig and non-deleted ListBook rows in tablesGlobal, and queries records, record
 * types, credits, accounts, tags, exchange rates and app_config. Inserts, updates and soft deletes
 * go through ThreadSqlOperateUtil single SQL tasks. With a callback, a read runs on a
 * ThreadAutoCall worker, returns an empty value at once and reports through the callback. Writes
 * assign uuids, stamp mtime and add WaterLog rows for ModelSync models. Several list queries
 * return record ids mixed with negative date markers plus header positions for list views.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.ModelSync;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.PromotionAD;
import com.altarix.mobile.kdjz.Models.PromotionTip;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.UOTData;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnThemeDataUpdateComplete;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Every member is static except two callback fields and one setter. The shared state is the
 * database handle, the tablesGlobal cache, the cached flag, the budget totals and the local
 * exchange-rate list, and no synchronized block guards any of it.
 */
public class DataCenter {
    public static Thread threadOne;
    /**
     * Last digit of a month header marker built in getRecordsAllId. Day markers end in ID_DAY_LAST
     * instead, so the last digit tells the two kinds apart. Both are mutable statics, so changing
     * one changes every marker built after that.
     */
    public static int ID_MONTH_LAST = 9;
    public static int ID_DAY_LAST = 1;
    /**
     * Set on the first cacheMainTables call so later calls skip the reload. rebuild clears it to
     * force a new load, and isInit reports it.
     */
    private static boolean cached = false;
    /**
     * Volatile so that a handle set on one thread is seen by worker threads that call getDb. It
     * can be set by setDb, init, cacheMainTables or getGlobalConfig(DbUtils).
     */
    private static volatile DbUtils mDbUtls;
    /**
     * Cache of whole-table lists, keyed by class, for User, GlobalConfig and ListBook.
     * getTableDatas hands out the cached list objects themselves, so adding to or removing from
     * them edits the cache directly.
     */
    private static HashMap<Class, List> tablesGlobal = new HashMap<>();


    private onUpdateThemeIdEnd mUpdateThemeIdEnd;

    /**
     * Completion callback for updateThemeId. It fires from the outcome of the asynchronous
     * UserThemeConfig database update only.
     */
    public interface onUpdateThemeIdEnd{
        void onSuccess();
        void onFailure();
    }

    /**
     * Lazily takes DataBase.getInstance() when no handle has been injected. A later setDb, init or
     * cacheMainTables replaces it.
     */
    public static DbUtils getDb(){
        if(mDbUtls == null){
            mDbUtls = DataBase.getInstance();
        }
        return mDbUtls;
    }
    /**
     * Swaps the database handle without clearing tablesGlobal. Rows cached from the earlier handle
     * stay until rebuild or tableInit reloads them.
     */
    public static void setDb(DbUtils aDb) {
        if(tablesGlobal == null){
            tablesGlobal = new HashMap<>();
        }
        mDbUtls = aDb;
    }

    /**
     * Only replaces the handle. Unlike cacheMainTables, it loads nothing into the cache.
     */
    public static void init(DbUtils aDb) {
        mDbUtls = aDb;
    }

    private OnRecordDataInited mOnRecordDataInitedCallBack;

    public interface OnRecordDataInited {
        void onInited();
    }

    public void setOnRecordDataInitedCallBack(OnRecordDataInited aCalllback) {
        mOnRecordDataInitedCallBack = aCalllback;
    }

    /**
     * Filters for pullCreditByType. type_borrow keeps credits that still carry a balance and
     * type_payback keeps settled ones. type_all matches no case in that switch, so every credit is
     * kept.
     */
    public static final int type_all = 0;
    public static final int type_borrow = 1;
    public static final int type_payback = 2;

    /**
     * Running totals reset and filled by the inner callback of getTodayBudget. Because they are
     * static, each call overwrites the values of the previous one.
     */
    public static Double sumExpend, TodayExpend, weekExpend, weekBudget;

    /**
     * Loads the cache once, until rebuild resets cached. The flag is set before loading, so a
     * failing tableInit still leaves cached true. tableInit stores an empty list on DbException,
     * so a failed table reads as empty rather than missing.
     */
    public static void cacheMainTables(DbUtils aDb) {
        if(!cached){
            cached = true;
            mDbUtls = aDb;
            // A fresh map drops everything cached earlier, including entries that getUser or
            // getGlobalConfig put there before this call.
            tablesGlobal = new HashMap<>();
            long beginTime = System.currentTimeMillis();
            // beginTime is taken on the line just above, so this log reports an elapsed time of
            // about zero.
            Log.d("tableInit", "recordGuideTip end " + (int) (System.currentTimeMillis() - beginTime));
            cacheOtherTables();
        }
    }
    /**
     * Each call re-reads the three tables and replaces their lists. References returned earlier by
     * getTableDatas keep pointing at the old lists.
     */
    public static void cacheOtherTables() {
        tableInit(mDbUtls, User.class);
        tableInit(mDbUtls, GlobalConfig.class);
        tableInit(mDbUtls, ListBook.class);
    }

    public static void readUserInfo(){
        tableInit(mDbUtls, User.class);
    }

    /**
     * ListBook is the only table filtered, to rows with is_deleted 0, so soft-deleted books never
     * enter the cache. On DbException or a null result an empty list is stored. After this call
     * the class therefore always has an entry in tablesGlobal.
     */
    private static void tableInit(DbUtils db, Class<?> typeClass) {
        List tmpList = new ArrayList();
        try {
            if(typeClass.equals(ListBook.class)){
                tmpList = db.findAll(Selector.from(typeClass).where("is_deleted", "=", 0));
            }else{
                tmpList = db.findAll(typeClass);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(tmpList == null){
            tmpList = new ArrayList();
        }
        if(tablesGlobal == null){
            tablesGlobal = new HashMap<>();
        }
        tablesGlobal.put(typeClass, tmpList);
    }

    /**
     * ids holds record ids mixed with negative date markers, and mons holds one entry per header.
     * posAtMon holds the index in ids of each header's marker, or 0 for the first header. The
     * methods below build the three lists in step.
     */
    public interface OnFindRecordsIds {
        void onSuccess(List ids, List mons, List posAtMon);
        void onFailure(Exception e);
    }

    /**
     * Builds the full timeline of the current book on a worker thread. Rows are read newest first.
     * A row is kept when typeId is positive or DataMocker.isInterest accepts it, so other negative
     * types are skipped. The callback receives ids with month and day markers inserted, mMons as
     * month numbers in string form, and mPosAtMon as the index where each month's headers start.
     */
    public static void getRecordsAllId(final OnFindRecordsIds callBack) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids, mMons, mPosAtMon;

            @Override
            public void doInThread() throws Exception {
                int curYear, curMon, curDate;
                boolean firstMon = true;
                List tmpList = new ArrayList();
                ids = new ArrayList();
                mMons = new ArrayList();
                mPosAtMon = new ArrayList();
                String sql = "";
                sql += "SELECT id,typeId,year,month,day FROM record WHERE is_deleted = 0 ";
                // The used book uuid is concatenated straight into the SQL. Rows with zero money
                // are excluded, so they never appear in the timeline.
                sql += "AND list_id == " + getUser().getUsedBookUuid() + " ";
                sql += "AND money != 0 ";
                sql += "ORDER BY rtime DESC,createTime DESC";
                CursorUtils.FindCacheSequence.getSeq();
                Cursor cursor = null;
                try {
                    cursor = getDb().execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(cursor != null){
                    while (cursor.moveToNext()) {
                        DbModel dbModel = CursorUtils.getDbModel(cursor);
                        long typeId = dbModel.getLong("typeId");
                        if (typeId>0 || DataMocker.isInterest(typeId)) {
                            tmpList.add(dbModel);
                        }
                    }
                    IOUtils.closeQuietly(cursor);
                }
                // Starting from 0 forces a year change on the first row, and with it a month
                // change and a day marker, unless a record carries year 0.
                curYear = 0;
                curMon = 0;
                curDate = 0;
                for (int i = 0; i < tmpList.size(); i++) {
                    DbModel tmp = (DbModel) tmpList.get(i);
                    ids.add(tmp.getInt("id"));
                    boolean yearChange = false;
                    if (curYear != tmp.getInt("year")) {
                        curYear = tmp.getInt("year");
                        yearChange = true;
                    }
                    boolean monChange = false;
                    if (curMon != tmp.getInt("month") || yearChange) {
                        curMon = tmp.getInt("month");
                        monChange = true;
                        if (!firstMon){
                            // Inserted at ids.size() - 1, just before the id added at the top of
                            // this iteration, so the marker comes before the first row of its
                            // month. The value is -(year*100000 + month*1000 + day*10 +
                            // ID_MONTH_LAST). With month 4 and day 7 the low part is 4000 + 70 + 9
                            // = 4079. The first month gets no month marker.
                            ids.add(ids.size() - 1, -Integer.valueOf(curYear * (int) 1e5 + curMon * 1000 + tmp.getInt("day") * 10 + ID_MONTH_LAST));
                        }
                        mMons.add(String.valueOf(curMon));
                        // Records where the header starts. Trace: row one gives ids [id1] and
                        // stores 0, then its day marker makes [D1, id1]. A new month at row three
                        // turns [D1, id1, id2, id3] into [D1, id1, id2, M, id3] and stores 3, the
                        // index of M. The day marker for id3 then lands just before id3.
                        if(ids.size() - 2 < 0){
                            mPosAtMon.add(0);
                        }else{
                            mPosAtMon.add(ids.size() - 2);
                        }
                        firstMon = false;
                    }
                    // A month change always brings a day marker, even when the day number matches
                    // the previous row. Day markers end in ID_DAY_LAST, so month 4 and day 7 give
                    // the low part 4071.
                    if (monChange || curDate != tmp.getInt("day")) {
                        curDate = tmp.getInt("day");
                        ids.add(ids.size() - 1, -Integer.valueOf(curYear * (int) 1e5 + curMon * 1000 + curDate * 10 + ID_DAY_LAST));
                    }
                }
            }

            // Runs after the worker. An empty result is replaced by one day marker for today from
            // getRecordsLineTimeUnit, so ids is never empty on success. In that case mMons and
            // mPosAtMon stay empty.
            @Override
            public void onThreadEndCall(Exception e) {
                if (e == null) {
                    if(ids.size() == 0){
                        Calendar calendar = Calendar.getInstance();
                        ids.add(getRecordsLineTimeUnit(calendar.getTimeInMillis(), ID_DAY_LAST));
                    }
                    callBack.onSuccess(ids, mMons, mPosAtMon);
                } else {
                    callBack.onFailure(e);
                }

            }
        });
    }
    /**
     * Uses the same marker layout as HandleRecordsIdAddDayUnit. It is limited to one account, the
     * half-open rtime range [startTime, endTime) and nonzero money, and it spans every book.
     * orderBy with true asks xUtils for descending rtime.
     */
    public static void getRecordsDetailIdsByAccount(final boolean isNeedFirstDay,final long startTime,final long endTime,
            final long accountId, final OnFindRecordsIds callBack){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList();
            List mMons = new ArrayList();
            List mPosAtMon = new ArrayList();

            @Override
            public void doInThread() throws Exception {
                //找到所有项目并转换成id，中间插入时间项目（年月标记，日标记）
                List<DbModel> deModels = findAllDbModel_db(DbModelSelector
                        .from(Record.class)
                        .select("id,year,month,day")
                        .where("is_deleted", "=", 0)
                        .and("rtime", ">=", startTime)
                        .and("rtime", "<", endTime)
                        .and("accountId", "=",accountId)
                        .and("money","!=",0)
                        .orderBy("rtime", true)
                );
                if (deModels == null || deModels.size() == 0) {
                } else {
                    // firstDay is the inverse of isNeedFirstDay. When the caller wants a marker
                    // before the first row, firstDay false makes HandleRecordsIdAddDayUnit insert
                    // it at index 0. An empty query leaves all three lists empty, and onSuccess
                    // still fires.
                    HandleRecordsIdAddDayUnit(isNeedFirstDay?false:true,deModels,ids,mMons,mPosAtMon);
                }
            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    callBack.onSuccess(ids, mMons, mPosAtMon);
                }else{
                    callBack.onFailure(e);
                }
            }
        });

    }

    /**
     * Like OnFindRecordsIds, but ids holds credit ids. creditMap maps each credit that survives
     * the filter to its linked records.
     */
    public interface OnFindCreditsIds {
        void onSuccess(List ids, List mons, List posAtMon, Map creditMap);
        void onFailure(Exception e);
    }

    /**
     * Groups credits by creation day for one account. For each non-deleted credit it gathers the
     * account's records linked through action_id and through creditID, and drops credits with no
     * linked records. The rest are filtered with pullCreditByType and sorted by Credit.compareTo.
     * ids and its day markers are then built from each credit's ctime.
     */
    public static void getCreditDetailIdsByAccount(final long accountId,final List typesId,
                                                   final int selectType,final OnFindCreditsIds callBack){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList();
            List mMons = new ArrayList();
            List mPosAtMon = new ArrayList();
            Map<Credit,List<Record>> creditMap = new HashMap<>();
            @Override
            public void doInThread() throws Exception {
                //找到所有项目并转换成id，中间插入时间项目（年月标记，日标记）
                List<Credit> credits = findAll_db(Selector
                        .from(Credit.class)
                        .where("is_deleted", "=",0)
                        .orderBy("ctime")
                );
                // Runs two record queries per credit, so the cost grows with the number of
                // credits.
                for(Credit credit:credits){
                    List<Record> recordList = new ArrayList<>();
                    List<Record> recordsOld = findAll_db(Selector.from(Record.class)
                            .where("is_deleted", "=",0)
                            .and("accountId","=",accountId)
                            .and("action_id","=",credit.getUuid())
                            );
                    List<Record> recordsNew = findAll_db(Selector.from(Record.class)
                            .where("is_deleted", "=",0)
                            .and("accountId","=",accountId)
                            .and("creditID","=",credit.getUuid())
                    );
                    recordList.addAll(recordsOld);
                    recordList.addAll(recordsNew);
                    // recordList is created above and is never null. Only the size test matters:
                    // it keeps credits without records out of creditMap and out of the result.
                    if(recordList == null || recordList.size() == 0){
                        continue;
                    }else{
                        creditMap.put(credit,recordList);
                    }
                }
                //找出满足expend选择的项目:全部/借款/还款
                pullCreditByType(creditMap,selectType);
                //Map型数据转List后排序
                List<Map.Entry<Credit, List<Record>>> list = new ArrayList<Map.Entry<Credit, List<Record>>>(creditMap.entrySet());
                // creditMap is a HashMap with no order. The entries are copied to a list and
                // sorted by Credit's own compareTo before the markers are built.
                Collections.sort(list, new Comparator<Map.Entry<Credit, List<Record>>>() {
                    @Override
                    public int compare(Map.Entry<Credit, List<Record>> creditListEntry,
                                       Map.Entry<Credit, List<Record>> t1) {
                        return creditListEntry.getKey().compareTo(t1.getKey());
                    }
                });
                // Checked after pullCreditByType has removed entries, so a filter that rejects
                // every credit also ends here. ids then stays empty, and onSuccess still runs with
                // the empty lists and map.
                if(creditMap == null || creditMap.size() == 0){
                    return;
                }else{
                    int curYear = 0;
                    int curMon = 0;
                    int curDate = 0;
                    boolean firstDay = true;
                    // Dates come from Calendar in the device's default time zone, so MONTH is
                    // 0-based, as in getRecordsLineTimeUnit.
                    Calendar calendar=Calendar.getInstance();
                    for(Map.Entry<Credit, List<Record>> entry:list){
                        Credit credit = entry.getKey();
                        calendar.setTimeInMillis(credit.getCtime());
                        ids.add(credit.getId());
                        boolean yearChange = false;
                        if(curYear != calendar.get(Calendar.YEAR)){
                            curYear = calendar.get(Calendar.YEAR);
                            yearChange = true;
                        }
                        boolean monChange = false;
                        if(curMon != calendar.get(Calendar.MONTH) || yearChange){
                            curMon = calendar.get(Calendar.MONTH);
                            monChange = true;
                        }
                        if(monChange || curDate != calendar.get(Calendar.DAY_OF_MONTH)){
                            curDate = calendar.get(Calendar.DAY_OF_MONTH);
                            // No marker goes before the first credit. Each later day change
                            // inserts -DaySimpleStruct.toInteger(...) just before the credit id
                            // added in this iteration. mMons receives that day integer, not a
                            // month.
                            if(!firstDay){
                                ids.add(ids.size() - 1, -DaySimpleStruct.toInteger(curYear,curMon,curDate));
                            }
                            firstDay = false;
                            mMons.add(DaySimpleStruct.toInteger(curYear,curMon,curDate));
                            if(ids.size() - 2 < 0){
                                mPosAtMon.add(0);
                            }else{
                                mPosAtMon.add(ids.size() - 2);
                            }
                        }
                    }
                }
            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    callBack.onSuccess(ids, mMons, mPosAtMon, creditMap);
                }else{
                    callBack.onFailure(e);
                }
            }
        });

    }
    /**
     * Removes entries in place through the iterator, which lets a map shrink while it is being
     * iterated. The balance is the sum of getRateMoney over the credit's records. For records of
     * +500 and -500 the sum is 0, below 0.01, so type_borrow removes the credit and type_payback
     * keeps it.
     */
    @SuppressWarnings("unchecked")
    public static void pullCreditByType(Map<Credit, List<Record>> credits,int type){
        Iterator<Map.Entry<Credit, List<Record>>> iter = credits.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<Credit, List<Record>>entry = iter.next();
            List<Record>records = entry.getValue();
            double sumMoney=0;
            for(Record record:records){
                sumMoney += record.getRateMoney();
            }
            switch (type) {
                case type_borrow:
                    if(Math.abs(sumMoney) < 0.01){
                        iter.remove();
                    }
                    break;
                case type_payback:
                    if(Math.abs(sumMoney) >= 0.01){
                        iter.remove();
                    }
                    break;
            }
        }
    }
    /**
     * Lists one type's records with day markers. year and mon are read from startTime on the
     * caller thread before the worker starts. An endTime of 0 swaps the rtime range [startTime,
     * endTime) for the whole stored year and month of startTime. Neither case filters by book.
     */
    public static void getRecordsDetailIdsByType(final long startTime, final long endTime,final long typeId,
                                                 final OnFindRecordsIds callBack){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(startTime));
        final int year = calendar.get(Calendar.YEAR);
        final int mon = calendar.get(Calendar.MONTH);
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList();
            List mMons = new ArrayList();
            List mPosAtMon = new ArrayList();

            @Override
            public void doInThread() throws Exception {
                //找到所有项目并转换成id，中间插入时间项目（年月标记，日标记）
                List<DbModel> deModels;
                if(endTime != 0){
                    deModels= findAllDbModel_db(DbModelSelector
                            .from(Record.class)
                            .select("id,year,month,day")
                            .where("is_deleted", "=", 0)
                            .and("typeId","=",typeId)
                            .and("rtime", ">=", startTime)
                            .and("rtime", "<", endTime)
                            .and("money","!=",0)
                            .orderBy("rtime", true)
                    );
                }else{
                    deModels= findAllDbModel_db(DbModelSelector
                            .from(Record.class)
                            .select("id,year,month,day")
                            .where("is_deleted", "=", 0)
                            .and("year", "=", year)
                            .and("month", "=", mon)
                            .and("typeId","=",typeId)
                            .and("money","!=",0)
                            .orderBy("rtime", true)
                    );


                }

                // A null or empty result leaves the lists empty, and onSuccess still fires.
                if (deModels == null || deModels.size() == 0) {
                } else {
                    HandleRecordsIdAddDayUnit(deModels,ids,mMons,mPosAtMon);
                }
            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    callBack.onSuccess(ids, mMons, mPosAtMon);
                }else{
                    callBack.onFailure(e);
                }
            }
        });
    }
    /**
     * Default form with firstDay true, so no marker comes before the first row.
     */
    private static void HandleRecordsIdAddDayUnit(List deModels,List ids,List mMons,List mPosAtMon){
        HandleRecordsIdAddDayUnit(true,deModels,ids,mMons,mPosAtMon);
    }
    /**
     * Shared marker builder. For each row it appends the id. On a change of year, month or day it
     * inserts -DaySimpleStruct.toInteger(year, month, day) just before that id, adds the positive
     * integer to mMons, and adds the marker's index to mPosAtMon. Trace with firstDay true and
     * rows r1, r2 on different days: [r1] stores 0, then [r1, r2] becomes [r1, -D2, r2] and stores
     * 1.
     */
    private static void HandleRecordsIdAddDayUnit(boolean firstDay,List deModels,List ids,List mMons,List mPosAtMon){
        int curYear = 0;
        int curMon = 0;
        int curDate = 0;
        for (int i = 0; i < deModels.size(); i++) {
            DbModel tmp = (DbModel) deModels.get(i);
            ids.add(tmp.getInt("id"));
            boolean yearChange = false;
            if (curYear != tmp.getInt("year")) {
                curYear = tmp.getInt("year");
                yearChange = true;
            }
            boolean monChange = false;
            // A year change forces monChange even when the month number repeats, so the same month
            // of another year still starts a new day group.
            if (curMon != tmp.getInt("month") || yearChange) {
                curMon = tmp.getInt("month");
                monChange = true;
            }
            if (monChange || curDate != tmp.getInt("day")) {
                curDate = tmp.getInt("day");
                if(!firstDay){
                    ids.add(ids.size() - 1, -DaySimpleStruct.toInteger(curYear,curMon,curDate));
                }
                firstDay = false;
                mMons.add(DaySimpleStruct.toInteger(curYear,curMon,curDate));
                // After an insert the marker sits at ids.size() - 2. The guard matters only for a
                // first row without a marker, where that index would be -1.
                if(ids.size() - 2 < 0){
                    mPosAtMon.add(0);
                }else{
                    mPosAtMon.add(ids.size() - 2);
                }
            }
        }
    }
    /**
     * Encodes a timestamp as a negative marker: -(year*100000 + month*1000 + day*10 + aID), using
     * Calendar's 0-based month. Month index 4, day 7 and aID 1 give the low part 4071. The low
     * part never exceeds 11*1000 + 31*10 + 9 = 11319, which is below 100000, so it never overlaps
     * the year digits.
     */
    public static int getRecordsLineTimeUnit(long aTime, int aID) {
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(aTime));
        return -calendar.get(Calendar.YEAR) * (int) 1e5 - calendar.get(Calendar.MONTH) * 1000 - calendar.get(Calendar.DATE) * 10 - aID;
    }

    public interface OnGetDayMoney {
        void onSuccess(double money);

        void onFailure(Exception e);
    }

    /**
     * Sums money on a worker for one day of the current book over the given types. The day is
     * matched on the stored year, month and day columns. moneyEnd stays 0 when no DbModel comes
     * back.
     */
    public static void getDayMoney(final DaySimpleStruct aDs, final List<Long> recordTypesUuid,
                                   final OnGetDayMoney aCallBack) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            double moneyEnd = 0;
            @Override
            public void doInThread() throws Exception {
                DbModel dbModes = findDbModelFirst_db(DbModelSelector
                        .from(Record.class)
                        .select("sum(money)")
                        .where("typeId", "IN", recordTypesUuid)
                        .and("list_id", "=", getUser().getUsedBookUuid())
                        .and("year", "=", aDs.getYear())
                        .and("month", "=", aDs.getMonth())
                        .and("day", "=", aDs.getDate())
                        .and("is_deleted", "=", 0)
                );
                if (dbModes != null) {
                    moneyEnd = dbModes.getDouble("sum(money)");
                }
            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    aCallBack.onSuccess(moneyEnd);
                }else{
                    aCallBack.onFailure(e);
                }
            }
        });
    }

    public interface OnGetDaySumBetweenTime {
        void onSuccess(Map<Integer,Double> dayMoneys);
        void onFailure(Exception e);
    }

    /**
     * Default form: filter to the current book and run asynchronously.
     */
    public static void getDaySumBetweenTime(long[] timeRange,List types, OnGetDaySumBetweenTime callBack){
        getDaySumBetweenTime(timeRange,types,true,true,callBack);
    }
    /**
     * Maps each day key, DaySimpleStruct.toInteger(year, month, day), to that day's money total
     * for the given types. Both ends of [timeRange[0], timeRange[1]] are inclusive. isAsync is
     * passed on to ThreadSqlOperateUtil.startThread, and callBack may be null.
     */
    public static void getDaySumBetweenTime(final long[] timeRange,final List types,final boolean isCurListbook, boolean isAsync,
                                            final OnGetDaySumBetweenTime callBack){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            Map finalData;
            @Override
            public void doInThread() throws Exception {
                List tmpList = new ArrayList();
                String aryStr = "";
                // Type ids are joined with commas for the IN clause, so the types 3 and 7 become
                // 3,7.
                for (int i = 0; i < types.size(); i++) {
                    aryStr += types.get(i);
                    if(i != types.size() - 1){
                        aryStr += ",";
                    }
                }
                String sql = "";
                sql += "SELECT sum(money),year,month,day FROM record WHERE is_deleted = 0 AND typeId IN (" + aryStr + ") ";
                if(isCurListbook){
                    sql += "AND list_id = " + getUser().getUsedBookUuid() + " ";
                }
                sql += "AND rtime >= " + timeRange[0] + " ";
                sql += "AND rtime <= " + timeRange[1] + " ";
                // Returns one row per day. The ORDER BY has no effect on the result, because the
                // rows go into a HashMap.
                sql += "GROUP BY year,month,day ";
                sql += "ORDER BY rtime DESC,createTime DESC";
                Cursor cursor = null;
                try {
                    cursor = getDb().execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(cursor != null){
                    while (cursor.moveToNext()) {
                        DbModel dbModel = CursorUtils.getDbModel(cursor);
                        tmpList.add(dbModel);
                    }
                    IOUtils.closeQuietly(cursor);
                }
                // Created only after the query. If doInThread throws before this point, finalData
                // stays null, but onFailure is called then instead of onSuccess.
                finalData = new HashMap();
                for(int i = 0; i < tmpList.size();i++){
                    DbModel tmp = (DbModel) tmpList.get(i);

                    finalData.put(DaySimpleStruct.toInteger(tmp.getInt("year"),tmp.getInt("month"),tmp.getInt("day")),tmp.getDouble("sum(money)"));
                }
            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    if(callBack != null){
                        callBack.onSuccess(finalData);
                    }
                }else{
                    if(callBack != null){
                        callBack.onFailure(e);
                    }
                }
            }
        },isAsync);
    }

    /**
     * Returns the cached list itself. When the class has no entry, an empty list is registered
     * first, so callers always get a non-null list that they share with the cache.
     */
    private static List getTableDatas(Class<?> typeClass) {
        List table = tablesGlobal.get(typeClass);
        if(table == null){
            table = new ArrayList();
            tablesGlobal.put(typeClass, table);
        }
        return table;
    }

    /**
     * Resolves the single GlobalConfig row in three steps: the cache, then the database by
     * GlobalConfig.constId, then a new default. The default is cached at once and saved by a
     * single SQL task. After a cache miss, the GlobalConfig entry is replaced by a one-element
     * list holding the returned object.
     */
    public static GlobalConfig getGlobalConfig() {
        if(getDb() == null){
            return null;
        }
        GlobalConfig globalConfig = (GlobalConfig) getTableDatasById(GlobalConfig.class, GlobalConfig.constId);
        if(globalConfig == null){
             globalConfig = (GlobalConfig) findFirst_db(GlobalConfig.class, GlobalConfig.constId);
            if(globalConfig == null){
                Log.d("debug", "globalConfig == null");
                globalConfig = new GlobalConfig();
                globalConfig.setId(GlobalConfig.constId);
                final GlobalConfig finalGlobalConfig = globalConfig;
                // The save is queued with the async flag, so the object can be returned before it
                // reaches the database. A failed save is not reported anywhere.
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() throws DbException {
                        getDb().save(finalGlobalConfig);
                    }

                    @Override
                    public void onOperatedEnd(Exception aE) {

                    }
                }, true);
            }
            ArrayList tmpList = new ArrayList();
            tmpList.add(globalConfig);
            if(tablesGlobal == null){
                tablesGlobal = new HashMap<>();
            }
            tablesGlobal.put(GlobalConfig.class, tmpList);
        }
        return globalConfig;
    }
    /**
     * Also replaces the global handle, so every later getDb call uses aDb.
     */
    public static GlobalConfig getGlobalConfig(DbUtils aDb) {
        mDbUtls = aDb;
        return getGlobalConfig();
    }

    /**
     * Resolves the single User row, id User.constId, the same way getGlobalConfig does. It does
     * not check getDb first, so a cache miss needs a usable handle.
     */
    public static User getUser() {
        User user = (User) getTableDatasById(User.class, User.constId);
        if(user == null){
            user = (User) findFirst_db(User.class, User.constId);
            if(user == null){
                Log.d("debug", "user == null");
                user = new User();
                user.setId(User.constId);
                // A new user points at book uuid 1. getRecordsAllId and the other current-book
                // queries read this value.
                user.setUsedBookUuid(1);
                final User finalUser = user;
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() throws DbException {
                        getDb().save(finalUser);
                    }

                    @Override
                    public void onOperatedEnd(Exception aE) {

                    }
                }, true);
            }
            ArrayList tmpList = new ArrayList();
            tmpList.add(user);
            if(tablesGlobal == null){
                tablesGlobal = new HashMap<>();
            }
            tablesGlobal.put(User.class, tmpList);
        }
        return user;
    }

    /**
     * Delegates to GlobalConfig.getToken with the resolved user. getGlobalConfig returns null only
     * when getDb does, and this call would then fail.
     */
    public static Token getToken(){
        GlobalConfig gc = getGlobalConfig();
        return gc.getToken(getUser());
    }

    /**
     * Scans the cached list linearly and compares getUuid with uuid. It returns null when the
     * cache, the class entry or a match is missing, and never falls back to the database.
     */
    private static ModelBase getTableDatasByUuid(Class<?> typeClass, Long uuid) {
        if(tablesGlobal == null){
            return null;
        }else{
            List<ModelBase> datas = tablesGlobal.get(typeClass);
            if(datas != null){
                for(int i = 0; i < datas.size();i++){
                    if(datas.get(i).getUuid() == uuid){
                        return datas.get(i);
                    }
                }
                return null;
            }else{
                return null;
            }
        }
    }

    /**
     * Id-based twin of getTableDatasByUuid. getUser and getGlobalConfig use it to find their
     * constant ids, and every miss is logged.
     */
    private static ModelBase getTableDatasById(Class<?> typeClass, int id) {
        if(tablesGlobal == null){
            Log.d("debug", "tablesGlobal is null");
            return null;
        }else{
            List<ModelBase> datas = tablesGlobal.get(typeClass);
            if(datas != null){
                for(int i = 0; i < datas.size();i++){
                    if(datas.get(i).getId() == id){
                        return datas.get(i);
                    }
                }
                Log.d("debug", typeClass.toString() + " id:" + id + " datas is null ");
                return null;
            }else{
                Log.d("debug", typeClass.toString() + " datas is null ");
                return null;
            }
        }
    }

    /**
     * Shortcut that writes through the current handle on another thread.
     */
    public static void update_mem(ModelBase aModel) {
        update_mem(aModel, getDb(), true, true);
    }

    /**
     * Cache-first update, limited to User, GlobalConfig and ListBook; any other model throws. The
     * cached entry with the same id is replaced by aModel at once, and only then is the database
     * write queued. If no cached entry has that id, nothing is written. A null aDb keeps the
     * change in memory only, and isOtherThread picks the async mode of the write.
     */
    public static void update_mem(final ModelBase aModel, final DbUtils aDb, final boolean log, boolean isOtherThread) {
        if((aModel instanceof User) || (aModel instanceof GlobalConfig) || (aModel instanceof ListBook)){
        }else{
            throw new RuntimeException("只能用来更新user&GlobalConfig或Listbook");
        }
        final Class typeClass = aModel.getClass();
        Log.d("DataCenter", "update_mem " + typeClass.toString() + " " + aModel.toString());
        Log.d("debug", "update_mem " + typeClass.toString() + " " + aModel.toString());
        final List<ModelBase> tableData = getTableDatas(typeClass);
        ModelBase oldData = null;
        int index = 0;
        for(int i = 0; i < tableData.size();i++){
            if((tableData.get(i).getId() == aModel.getId())){
                // set returns the replaced object. It is kept together with its index so that a
                // failed write can put it back.
                oldData = tableData.set(i, aModel);
                index = i;
                break;
            }
        }
        if(oldData != null){
            final ModelBase finalOldData = oldData;
            final int finalIndex = index;
            if(aDb != null){
                Log.d("DataCenter", "has oldData   has adb");
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() {
                        updateDataInDb(aModel, aDb, tableData, finalIndex, finalOldData, log);
                        Log.d("DataCenter", "updated " +aModel.toString());
                    }

                    @Override
                    public void onOperatedEnd(Exception aE) {

                    }
                }, isOtherThread);
            }
        }
    }

    /**
     * Writes a model that is already in the cache. Plain ModelBase rows are updated as they are.
     * Model rows get a fresh mtime and go through getDb() rather than aDb, and ModelSync rows also
     * get an update WaterLog entry. A missing-column error adds the column and runs update_mem
     * again. Any other DbException puts the old object back into the cache slot.
     */
    @SuppressWarnings("unchecked")
    private static void updateDataInDb(ModelBase aModel, DbUtils aDb, List tableData, int finalIndex, ModelBase finalOldData, boolean log) {
        Log.d("DataCenter", "updateDataInDb");
        if(!(aModel instanceof Model)){
            try {
                aDb.update(aModel);
            } catch (DbException e) {
                if(e.getMessage().contains("no such column")){
                    noSuchColumnHandler(aModel, e);
                    update_mem(aModel);
                }else{
                    tableData.set(finalIndex, finalOldData);
                }
                e.printStackTrace();
            }
        }else{
            try {
                Log.d("DataCenter", "Model.update_mem");
                if(aModel != null){
                    Model tModel = ((Model) aModel);
                    tModel.setMtime(System.currentTimeMillis());
                    getDb().update(tModel);
                    if(tModel instanceof ModelSync){
                        WaterLog.insert("update", tModel.name(), tModel.getId(), getDb());
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
                if(e.getMessage().contains("no such column")){
                    noSuchColumnHandler(aModel, e);
                    update_mem(aModel);
                }else{
                    tableData.set(finalIndex, finalOldData);
                }
            }
        }
    }

    /**
     * 数据库没有此列时的处理
     */
    private static void noSuchColumnHandler(ModelBase aModel, DbException e) {
        // The column name is the third ':'-separated part of the message, cut before '(' and
        // stripped of spaces. The table name is element 2 of the fifth part split on spaces. Each
        // parse has its own try. ALTER TABLE runs only when both names were found, and the new
        // column is declared BLOB.
        String columnName = "";
        String tableName = "";
        try{
            columnName = e.getMessage().split(":")[2].split("\\(")[0].replaceAll(" ", "");
        }catch (Exception e2){
            e2.printStackTrace();
        }
        try{
            tableName = e.getMessage().split(":")[4].split(" ")[2];
        }catch (Exception e2){
            e2.printStackTrace();
        }
        if((!columnName.equals("")) && (!tableName.equals(""))){
            try{
                getDb().execNonQuery("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " BLOB");
            }catch (Exception e3){
                e3.printStackTrace();
            }
        }
    }

    /**
     * Callback for findAll_db and the query helpers that accept a callback. When the query
     * returned nothing, onSuccess gets an empty list, not null.
     */
    public interface OnFindAllHandler{
        void onSuccess(List modelList);
        void onFailure(Exception e);
    }
    /**
     * Current book, with account transfer and account change records left out.
     */
    public static void getRecordsDataOne(OnFindAllHandler callBack){
        getRecordsDataOne(getUser().getUsedBookUuid(),false, callBack);

    }
    /**
     * Loads full Record entities, newest first. A listBookUuid of 0 means every book, and
     * isNeedAccountRecord keeps the transfer and account-change rows. tmpList is created on the
     * caller thread, filled by the worker, and that same object reaches onSuccess. A DbException
     * from execQuery is only printed, so the callback then gets an empty list.
     */
    public static void getRecordsDataOne(final long listBookUuid, final boolean isNeedAccountRecord, final OnFindAllHandler callBack){
        final List tmpList = new ArrayList();
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                String sql = "";
                if(isNeedAccountRecord){
                    sql += "SELECT * FROM record WHERE is_deleted = 0 ";
                }else{
                    sql += "SELECT * FROM record WHERE is_deleted = 0 AND typeId != " + DataMocker.recordType_accountTransfer + " AND typeId != " + DataMocker.recordType_accountChange + " ";
                }
                if(listBookUuid != 0){
                    sql += "AND list_id == " + listBookUuid + " ";
                }
                sql += "ORDER BY rtime DESC,createTime DESC";
                // One sequence value per query, passed to every getEntity call for its rows.
                long seq = CursorUtils.FindCacheSequence.getSeq();
                Cursor cursor = null;
                try {
                    cursor = getDb().execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(cursor != null) {
                    while (cursor.moveToNext()) {
                        tmpList.add(CursorUtils.getEntity(getDb(), cursor, Record.class, seq));
                    }
                    IOUtils.closeQuietly(cursor);
                }
            }

            @Override
            public void onThreadEndCall(Exception aE) {
                if(aE == null){
                    if(callBack != null){callBack.onSuccess(tmpList);}
                }else{
                    if(callBack != null){callBack.onFailure(aE);}
                }
            }
        });
    }
    /**
     * These overloads return the result of findAll_db. That result is an empty list whenever
     * callBack is non-null, because the query then runs on a worker and answers through the
     * callback.
     */
    public static List<RecordType> getRecordTypesOne(final OnFindAllHandler callBack){
        return getRecordTypesOne(getUser().getUsedBookUuid(),false, callBack);
    }
    public static List<RecordType> getRecordTypesOne(final Long listBookUuid,final boolean isNeedTypeAccount, final OnFindAllHandler callBack){
        return getRecordTypesOne(listBookUuid,false,isNeedTypeAccount, callBack);
    }
    /**
     * Every branch keeps uuid > 0 and is_deleted 0. isNeedAllListbook drops the book filter only
     * when isNeedTypeAccount is false.
     */
    public static List<RecordType> getRecordTypesOne(final Long listBookUuid,boolean isNeedAllListbook,final boolean isNeedTypeAccount, final OnFindAllHandler callBack){
        if(!isNeedTypeAccount){
            if(isNeedAllListbook){
                return findAll_db(Selector
                        .from(RecordType.class).where("uuid",">",0)
                        .and("is_deleted", "=", 0), callBack);
            }else{
                return findAll_db(Selector
                        .from(RecordType.class).where("uuid",">",0)
                        .and("list_id", "=", listBookUuid)
                        .and("is_deleted", "=", 0), callBack);
            }
        }else{
            return findAll_db(Selector
                    .from(RecordType.class).where("list_id", "=", listBookUuid)
                    .and("is_deleted", "=", 0)
                    .and("uuid",">",0), callBack);
        }
    }
    /**
     * Deleted types are not filtered out here. The excluded uuids are the account change and
     * transfer types plus the fixed ids -3 to -6, the same set that getRecordTypeIdAryByIncome
     * skips.
     */
    public static List<RecordType> getAllRecordTypeList(boolean isHasListBookUuid,long ListBookUuid,OnFindAllHandler callBack){
        if(isHasListBookUuid){
            return findAll_db(Selector
                    .from(RecordType.class).where("uuid","!=",DataMocker.recordType_accountChange)
                    .and("uuid","!=",DataMocker.recordType_accountTransfer)
                    .and("uuid","!=",-4)
                    .and("uuid","!=",-3)
                    .and("uuid","!=",-5)
                    .and("uuid","!=",-6)
                    .and("list_id","=",ListBookUuid), callBack);
        }else{
            return findAll_db(Selector
                    .from(RecordType.class).where("uuid","!=",DataMocker.recordType_accountChange)
                    .and("uuid","!=",DataMocker.recordType_accountTransfer)
                    .and("uuid","!=",-4)
                    .and("uuid","!=",-3)
                    .and("uuid","!=",-5)
                    .and("uuid","!=",-6), callBack);
        }
    }
    /**
     * Keeps types whose isIncoming is exactly 1 when isIncome is true, or exactly 0 when it is
     * false, keyed by uuid. A later type with the same uuid overwrites an earlier one. isIncome is
     * unboxed, so a null value throws.
     */
    public static HashMap<Long, RecordType> getRecordTypesMapByIncome(List<RecordType> lists,Boolean isIncome){
        HashMap<Long, RecordType> rts = new HashMap<>();
        for(int i = 0; i < lists.size();i++){
            RecordType tmp = lists.get(i);
            if(isIncome){
                if(tmp.getIsIncoming() == 1){
                    rts.put(tmp.getUuid(), tmp);
                }
            }else{
                if(tmp.getIsIncoming() == 0){
                    rts.put(tmp.getUuid(), tmp);
                }
            }
        }
        return rts;
    }
    /**
     * Returns uuids as a raw list for IN clauses. A null list loads every record type, deleted
     * ones included. The account change and transfer types and ids -3 to -6 never appear. Callers
     * such as getYearProperty and getLastAccountMoney add the system ids they need afterwards.
     */
    public static List getRecordTypeIdAryByIncome(List<RecordType> lists,Boolean isIncome){
        if(lists == null){
            lists = findAll_db(RecordType.class);
        }
        List rts = new ArrayList();
        for(int i = 0; i < lists.size();i++){
            RecordType tmp = lists.get(i);
            if((tmp.getUuid() == DataMocker.recordType_accountChange)
                    || (tmp.getUuid() == DataMocker.recordType_accountTransfer)
                    || (tmp.getUuid() == -3) || (tmp.getUuid() == -4) || (tmp.getUuid() == -5) || (tmp.getUuid() == -6)){
                continue;
            }
            if(isIncome){
                if(tmp.getIsIncoming() == 1){
                    rts.add(tmp.getUuid());
                }
            }else{
                if(tmp.getIsIncoming() == 0){
                    rts.add(tmp.getUuid());
                }
            }
        }
        return rts;
    }
    /**
     * Sums raw money, not converted money, for records of the current calendar year and month
     * whose typeId is a key of recordTypeMap. The month is compared with Calendar.MONTH, so only
     * records stored with 0-based months can match.
     */
    public static double getCurMonthMoney(List<Record> recordsDataOne,HashMap recordTypeMap){
        double money = 0;
        Calendar cal = Calendar.getInstance();
        for(int i = 0; i < recordsDataOne.size();i++){
            Record tmpRecord = recordsDataOne.get(i);
            if((tmpRecord.getYear() == cal.get(Calendar.YEAR)) && (tmpRecord.getMonth() == cal.get(Calendar.MONTH))){
                if(recordTypeMap.get(tmpRecord.getTypeId()) == null){
                }else{
                    money += tmpRecord.getMoney();
                }
            }
        }
        return money;
    }
    /**
     * Every Account row, deleted ones included, read synchronously.
     */
    public static List<Account> getAccount(){
        return findAll_db(Account.class);
    }
    public interface OnGotYearPropertyHandler {
        void onDataGot(Map results);
        void onFailure(Exception e);
    }

    /**
     * Rebuilds balances backwards on a worker. It starts from the summed money of non-deleted
     * accounts, then unwinds each year from the current one down to year with the private
     * overload. Each year's opening balance, key 0, becomes the closing balance of the next older
     * year. Only the last year's map, the one for year, reaches onDataGot. A year after the
     * current one skips the loop and delivers null.
     */
    public static void getYearProperty(final int year,final OnGotYearPropertyHandler callBack){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            Map<Integer, Double> results;
            @Override
            public void doInThread() throws Exception {
                Calendar calendar = Calendar.getInstance();
                int curYear = calendar.get(Calendar.YEAR);
                double curProperty = 0;
                try {
                    // A failed read is only printed, and the starting balance stays 0.
                    curProperty = findDbModelFirst_db(
                            DbModelSelector
                                    .from(Account.class)
                                    .select("sum(money)")
                                    .where("is_deleted", "=", 0)
                    ).getDouble("sum(money)");
                }catch (Exception e){
                    e.printStackTrace();
                }
                while(curYear >= year){
                    results = getYearProperty(curProperty,curYear);
                    curProperty = results.get(0);
                    curYear--;
                }
            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    if(callBack != null){callBack.onDataGot(results);}
                }else{
                    if(callBack != null){callBack.onFailure(e);}
                }
            }
        });
    };

    /**
     * Walks month indices 11 down to 0 and undoes each month: the balance before month i equals
     * the balance after it, minus income, plus pay. With lastProperty 1000, income 300 and pay 100
     * in month 11, key 11 holds 800. Key 12 holds lastProperty and keys 0 to 11 hold the balance
     * at the start of each month. Records of every book count.
     */
    private static Map<Integer, Double> getYearProperty(double lastProperty,int year) {
        Map<Integer,Double> results = new HashMap<>();
        // Types of every book, deleted ones excluded.
        List rtDatas = findAll_db(Selector.from(RecordType.class).where("is_deleted","=",0));
        List rtDataPay = getRecordTypeIdAryByIncome(rtDatas,false);
        List rtDataIncome = getRecordTypeIdAryByIncome(rtDatas,true);
        // Account change and transfer records count on the income side, because
        // getRecordTypeIdAryByIncome leaves them out of both lists.
        rtDataIncome.add(DataMocker.recordType_accountChange);
        rtDataIncome.add(DataMocker.recordType_accountTransfer);
        List<DbModel> listsPay = findAllDbModel_db(DbModelSelector
                .from(Record.class)
                .select("sum(money),year,month")
                .where("year","=",year)
                .and("typeId","IN",rtDataPay)
                .and("is_deleted","=",0)
                .groupBy("year")
                .groupBy("month")
        );
        List<DbModel>listsIncome = findAllDbModel_db(DbModelSelector
                .from(Record.class)
                .select("sum(money),year,month")
                .where("year","=",year)
                .and("typeId","IN",rtDataIncome)
                .and("is_deleted","=",0)
                .groupBy("year")
                .groupBy("month")
        );
        double moneyEnd = lastProperty;
        for(int i = 11; i >= 0;i--){
            double income = 0;
            // If several rows share a month, the last one wins. A read failure leaves 0 for that
            // side.
            for(int j = 0;j < listsIncome.size();j++){
                if(listsIncome.get(j).getInt("month") == i){
                    try {
                        income = listsIncome.get(j).getDouble("sum(money)");
                    }catch (Exception e){}
                }
            }
            double pay = 0;
            for(int k = 0;k < listsPay.size();k++){
                if(listsPay.get(k).getInt("month") == i){
                    try {
                        pay = listsPay.get(k).getDouble("sum(money)");
                    }catch (Exception e){}
                }
            }
            moneyEnd = moneyEnd - income + pay;
            results.put(i, moneyEnd);
        }
        results.put(12, lastProperty);
        return results;
    }

    /**
     * Monthly sums for one year: key 1 holds expense rows and key 0 income rows, each with
     * sum(money), year and month, and neither list is ever null. The type ids come from the book's
     * non-deleted types, but the record query itself has no book filter.
     */
    public static HashMap<Integer, List<DbModel>> getBookeIncomeAndExpendByYear(long listbookUuid, int year){
        HashMap<Integer, List<DbModel>> map = new HashMap<>();
        List rtDatas = findAll_db(Selector.from(RecordType.class).where("is_deleted","=",0).and("list_id","=",listbookUuid));
        List rtDataPay = getRecordTypeIdAryByIncome(rtDatas,false);
        List rtDataIncome = getRecordTypeIdAryByIncome(rtDatas,true);
        List<DbModel> listsPay = findAllDbModel_db(DbModelSelector
                .from(Record.class)
                .select("sum(money),year,month")
                .where("year","=",year)
                .and("typeId","IN",rtDataPay)
                .and("is_deleted","=",0)
                .groupBy("year")
                .groupBy("month")
        );
        List<DbModel>listsIncome = findAllDbModel_db(DbModelSelector
                .from(Record.class)
                .select("sum(money),year,month")
                .where("year","=",year)
                .and("typeId","IN",rtDataIncome)
                .and("is_deleted","=",0)
                .groupBy("year")
                .groupBy("month")
        );
        if(listsIncome == null){
            listsIncome = new ArrayList<>();
        }
        if(listsPay == null){
            listsPay = new ArrayList<>();
        }
        map.put(1, listsPay);
        map.put(0, listsIncome);
        return map;
    }

    /**
     * Records of one book in an inclusive rtime range, without the account types or the fixed
     * system types. When callBack is given it returns an empty list at once.
     */
    public static List<Record> getRecordsInYearByBook(long startTime,long endTime,long listbookUuid,OnFindAllHandler callBack){
        return findAll_db(Selector.from(Record.class).where("list_id","=", listbookUuid)
                .and("typeId","!=",DataMocker.recordType_accountChange)
                .and("typeId","!=",DataMocker.recordType_accountTransfer)
                .and("typeId","!=",-3)
                .and("typeId","!=",-4)
                .and("typeId","!=",-5)
                .and("typeId","!=",-6)
                .and("is_deleted","=",0)
                .and("rtime",">=",startTime)
                .and("rtime","<=",endTime)
                ,callBack);
    }

    public static List<Record> getRecordsInYearByBook(int year,OnFindAllHandler callBack){
        return getRecordsInYearByBook(year,getUser().getUsedBookUuid(),callBack);
    }

    /**
     * Same filter, but by the stored year instead of a time range.
     */
    public static List<Record> getRecordsInYearByBook(int year,long listbookUuid,OnFindAllHandler callBack){
        return findAll_db(Selector.from(Record.class).where("year","=", year)
                .and("list_id","=", listbookUuid)
                .and("typeId","!=",DataMocker.recordType_accountChange)
                .and("typeId","!=",DataMocker.recordType_accountTransfer)
                .and("typeId","!=",-3)
                .and("typeId","!=",-4)
                .and("typeId","!=",-5)
                .and("typeId","!=",-6)
                .and("is_deleted","=",0), callBack);
    }

    /**
     * One day's records of a book with nonzero money. Besides the account types and -3 to -6, it
     * leaves out the fixed ids -101 to -104 and -106 to -109.
     */
    public static List<Record> getRecordsInDayByBook(DaySimpleStruct aStruct, long bookUuid, OnFindAllHandler callBack){
        return findAll_db(Selector.from(Record.class)
                .where("year","=",aStruct.getYear())
                .and("month","=",aStruct.getMonth())
                .and("day","=",aStruct.getDate())
                .and("list_id","=", bookUuid)
                .and("typeId","!=",DataMocker.recordType_accountChange)
                .and("typeId","!=",DataMocker.recordType_accountTransfer)
                .and("typeId","!=",-3)
                .and("typeId","!=",-4)
                .and("typeId","!=",-5)
                .and("typeId","!=",-6)
                .and("typeId","!=",-101)
                .and("typeId","!=",-102)
                .and("typeId","!=",-103)
                .and("typeId","!=",-104)
                .and("typeId","!=",-106)
                .and("typeId","!=",-107)
                .and("typeId","!=",-108)
                .and("typeId","!=",-109)
                .and("money","!=",0)
                .and("is_deleted","=",0)
                ,callBack);
    }
    /**
     * Clears the shared map and reloads the three cached tables with the current handle. Objects
     * taken from the cache earlier are no longer in it.
     */
    public static void rebuild(){
        cached = false;
        tablesGlobal.clear();
        cacheMainTables(getDb());
    }
    public static boolean isInit(){
        return cached;
    }
    /**
     * Default types take their image id from RecordType.getServerUuid of their uuid, cast to int.
     * Custom types get the income default or the expense default, chosen by isIncoming.
     */
    public static void setImgIdZero(RecordType aType){
        if(DataMocker.IsTypeDefault(aType.getUuid())){
            aType.setImgSrcId((int) RecordType.getServerUuid(aType.getUuid()));
        }else{
            aType.setImgSrcId(aType.getIsIncoming() == 1? DataMocker.incomeDefaultUuid:DataMocker.costDefaultUuid);
        }
    }
    public static void getCurRecordByBook(OnFindAllHandler callBack) {
        getRecordsDataOne(getUser().getUsedBookUuid(),false, callBack);
    }

    public static List findAll_db(Class<?> typeClass) {
        return findAll_db(typeClass, null);
    }
    public static List findAll_db(Class<?> typeClass,OnFindAllHandler callBack) {
        return findAll_db(Selector.from(typeClass), callBack);
    }

    public static List findAll_db(Selector aSelector) {
        return findAll_db(aSelector, null);
    }
    /**
     * Without a callback the query runs inline, and a DbException yields an empty list. With a
     * callback the query runs on a worker, the method returns an empty list at once, and the
     * result goes only to the callback. Callers must not read the return value in that mode.
     */
    public static List findAll_db(final Selector aSelector, final OnFindAllHandler callBack) {
        List<ModelBase> lists = null;
        if(callBack == null){
            try {
                lists = getDb().findAll(aSelector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                List<ModelBase> listsTmp;
                boolean failed;

                @Override
                public void doInThread(){
                    try {
                        listsTmp = getDb().findAll(aSelector);
                    } catch (DbException e) {
                        // The failure is reported from inside doInThread. failed is set so that
                        // onThreadEndCall does not also report success.
                        failed = true;
                        if(callBack != null){callBack.onFailure(e);}
                        e.printStackTrace();
                    }
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    if(e == null){
                        if(failed){
                            return;
                        }
                        if(listsTmp == null){
                            listsTmp = new ArrayList();
                        }
                        if(callBack != null){callBack.onSuccess(listsTmp);}
                    }else{
                        if(callBack != null){callBack.onFailure(e);}
                    }
                }
            });
        }
        if(lists == null){
            lists = new ArrayList();
        }
        return lists;
    }

    public static <T extends ModelBase> T findFirst_db(Selector aSelector) {
        return findFirst_db(aSelector, null);
    }
    /**
     * Inline, it returns the match, or null on a miss or a DbException. With a callback it returns
     * null at once and reports through the callback. The cast to T is unchecked, so a wrong T
     * fails at the caller's assignment.
     */
    public static <T extends ModelBase> T findFirst_db(final Selector aSelector, final OnFindFirstHandler callBack) {
        ModelBase tmpModel = null;
        if(callBack == null){
            try {
                tmpModel = (ModelBase)getDb().findFirst(aSelector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                ModelBase modeltmp;
                @Override
                public void doInThread() throws DbException {
                    modeltmp = (ModelBase) getDb().findFirst(aSelector);
                }
                @Override
                public void onThreadEndCall(Exception e) {
                    if(e == null){
                        if(callBack != null){callBack.onSuccess(modeltmp);}
                    }else{
                        if(callBack != null){callBack.onFailure(e);}
                    }
                }
            });
        }
        return (T) tmpModel;
    }
    public static <T extends ModelBase> T findFirst_db(Class<?> aClass, int aId) {
        return findFirst_db(aClass, Long.valueOf(aId), "id", null);
    }
    public static <T extends ModelBase> T findFirst_db(Class<?> aClass, int aId, OnFindFirstHandler callBack) {
        return findFirst_db(aClass, Long.valueOf(aId), "id", callBack);
    }

    public static <T extends ModelBase> T findFirstByUuid_db(Class<?> aClass, Long aUuid) {
        return findFirst_db(aClass, aUuid, "uuid", null);
    }
    public static <T extends ModelBase> T findFirstByUuid_db(Class<?> aClass, Long aUuid, OnFindFirstHandler callBack) {
        return findFirst_db(aClass, aUuid, "uuid", callBack);
    }
    /**
     * Finds one row where columnName equals aUuid. The int overloads widen the id to Long and pass
     * the column id. In inline mode any exception is printed and gives null.
     */
    public static <T extends ModelBase> T findFirst_db(final Class<?> aClass, final Long aUuid, final String columnName, final OnFindFirstHandler callBack) {
        ModelBase tmpModel = null;
        if(callBack == null) {
            try {
                tmpModel = (ModelBase) getDb().findFirst(Selector.from(aClass).where(columnName, "=", aUuid));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                ModelBase modeltmp;
                @Override
                public void doInThread() throws DbException {
                    modeltmp = (ModelBase) getDb().findFirst(Selector.from(aClass).where(columnName, "=", aUuid));
                }
                @Override
                public void onThreadEndCall(Exception e) {
                    if(e == null){
                        if(callBack != null){callBack.onSuccess(modeltmp);}
                    }else{
                        if(callBack != null){callBack.onFailure(e);}
                    }
                }
            });
        }
        return (T) tmpModel;
    }
    /**
     * The column and table names are elements 7 and 2 of the second ':'-separated part of the
     * message, split on spaces. Both parses share one try, so a failure on either leaves a name
     * empty and nothing is altered. The column is added as BLOB.
     */
    public static void hasNoColumnHandler(ModelBase aModel, DbException error) {
        String errorStr = error.getMessage();
        String columnName = "";
        String tableName = "";
        try {
            columnName = errorStr.split(":")[1].split(" ")[7];
            tableName = errorStr.split(":")[1].split(" ")[2];
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if((!columnName.equals("")) && (!tableName.equals(""))){
            try {
                getDb().execNonQuery("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " BLOB");
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public interface OnSqlExecutedHandler {
        void onSuccess();
        void onFailure(Exception e);
    }

    /**
     *   插入：同步执行，记流水log
     */
    public static void insert_db_im(ModelBase aModel) {
        // Synchronous insert with WaterLog. It throws when Helper.isMainThread reports the current
        // thread as the main thread, instead of running the write there. Main-thread callers use
        // the async insert_db.
        if(Helper.isMainThread(Thread.currentThread().getName())){
            throw new RuntimeException("不能在主线程中,进行数据库操作,否则会造成数据库死锁。 \n请使用 ThreadSqlOperateUtil.startSingleSqlTask()");
        }
        insert_db(aModel, true, false, true, null);
    }
    /**
     * Synchronous insert where the caller decides whether a WaterLog entry is written. mtime is
     * still stamped.
     */
    public static void insert_db_im(ModelBase aModel, boolean isWaterLog) {
        Helper.isMainThread();
        insert_db(aModel, isWaterLog, false, true, null);
    }
    /**
     * Async insert with WaterLog and mtime, and no callback.
     */
    public static void insert_db(ModelBase aModel) {
        insert_db(aModel,true,true, true, null);
    }
    public static void insert_db(ModelBase aModel,OnSqlExecutedHandler callBack) {
        insert_db(aModel,true,true, true, callBack);
    }
    public static void insert_db(ModelBase aModel,boolean isWaterLog,OnSqlExecutedHandler callBack) {
        insert_db(aModel,isWaterLog,true, true, callBack);
    }
    /**
     * A ListBook joins the cache before the write is queued, so it is visible at once even if the
     * write later fails. This needs the ListBook cache loaded by cacheMainTables. On "has no
     * column" the column is added and the insert retried with the same options.
     */
    private static void insert_db(final ModelBase aModel,final boolean isWaterLog, boolean isASync,
                                 final boolean isAddMtime, final OnSqlExecutedHandler callBack) {
        if((aModel instanceof ListBook)){
            tablesGlobal.get(ListBook.class).add(aModel);
        }
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws DbException {
                insert_db_operation(aModel,isWaterLog,isAddMtime);
            }
            @Override
            public void onOperatedEnd(Exception e) {
                if(e == null){
                    if(callBack != null){callBack.onSuccess();}
                }else{
                    // The retry always runs asynchronously, whatever isASync was. It reuses the
                    // same callback, which then hears only the retry's outcome.
                    if((e.getMessage() != null) && e.getMessage().contains("has no column")){
                        hasNoColumnHandler(aModel, (DbException) e);
                        insert_db(aModel, isWaterLog, true, isAddMtime, callBack);
                    }else{
                        if(callBack != null){callBack.onFailure(e);}
                    }
                }
            }
        },isASync);
    }
    /**
     * Public so that it can be called inside an SQL task that is already running. The uuid, device
     * id and mtime are set before the save. saveBindingId then fills in the generated id that
     * WaterLog.insert records.
     */
    public static void insert_db_operation(ModelBase aModel,boolean isWaterLog,boolean isAddMtime) throws DbException {
        // A uuid of 0 means none is assigned yet. A model that arrives with a uuid keeps it.
        if(0 == aModel.getUuid()){
            aModel.setUuid(Helper.uuid());
        }
        boolean isModelSync = false;
        if(aModel instanceof ModelSync){
            isModelSync = true;
            ((ModelSync) aModel).setDeviceId(Helper.getDeviceId());
        }
        if((aModel instanceof Model) && isAddMtime){
            ((Model) aModel).setMtime(System.currentTimeMillis());
        }
        getDb().saveBindingId(aModel);
        if(isWaterLog && isModelSync){
            WaterLog.insert("insert", ((ModelSync)aModel).name(), aModel.getId(), getDb(),false);
        }
    }
    /**不变更MTime的insert*/
    public static void insert_noMtime_aboutNotice(ModelBase aModel, OnSqlExecutedHandler callBack) {
        // Async insert with WaterLog that keeps the model's existing mtime.
        insert_db(aModel,true,true, false, callBack);
    }
    /**
     * Synchronous insert without WaterLog and without touching mtime. Only PromotionAD and
     * PromotionTip are accepted; any other model throws after the main-thread check.
     */
    public static void insert_noMtime_promotion_im(ModelBase aModel) {
        if(Helper.isMainThread(Thread.currentThread().getName())){
            throw new RuntimeException("不能在主线程中,进行数据库操作,否则会造成数据库死锁。 \n请使用 ThreadSqlOperateUtil.startSingleSqlTask()");
        }
        if((aModel instanceof PromotionAD) || (aModel instanceof PromotionTip)){
            insert_db(aModel, false, false, false, null);
            return;
        }
        throw new RuntimeException("只能用来更新Promotion");
    }

    /**
     * 更新：可以选择同步执行还是异步回调，记流水log
     */
    public static void update_db(ModelBase aModel,String... args) {
        // Async update with WaterLog. args names the columns to write, and an empty args writes
        // every column.
        update_db(aModel, true, true, null, args);
    }
    /**
     * Synchronous variant of update_db.
     */
    public static void update_db_im(ModelBase aModel,String... args) {
        Helper.isMainThread();
        update_db(aModel,true, false, null, args);
    }
    public static void update_db_im(ModelBase aModel,boolean isWaterLog,String... args) {
        Helper.isMainThread();
        update_db(aModel, isWaterLog, false, null, args);
    }
    public static void update_db(ModelBase aModel, OnSqlExecutedHandler callBack,String... args) {
        update_db(aModel, true, true, callBack, args);
    }
    public static void update_db(ModelBase aModel,boolean isWaterLog,OnSqlExecutedHandler callBack,String... args) {
        update_db(aModel, isWaterLog, true, callBack, args);
    }
    /**
     * Common update path. GlobalConfig and User are rejected; they are written through update_mem,
     * which also updates the cached copy. A missing-column error adds the column and retries
     * asynchronously with the same columns and callback.
     */
    private static void update_db(final ModelBase aModel, final boolean isWaterLog, boolean isASync,
                                  final OnSqlExecutedHandler callBack,final String... args) {
        final String[] tmpArgs = args;
        if((aModel instanceof GlobalConfig || (aModel instanceof User))){
            throw new RuntimeException("update_db 不能用来更新 GlobalConfig或User，请使用update_mem");
        }
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                update_db_operation(aModel,isWaterLog,tmpArgs);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if(e == null){
                    if(callBack != null){callBack.onSuccess();}
                }else{
                    if((e.getMessage() != null) && e.getMessage().contains("no such column")){
                        noSuchColumnHandler(aModel, (DbException) e);
                        update_db(aModel, isWaterLog, true, callBack, tmpArgs);
                    }else{
                        if(callBack != null){callBack.onFailure(e);}
                    }
                }
            }
        },isASync);
    }
    /**
     * Notice-only update that leaves mtime unchanged. Any other model throws.
     */
    public static void update_db_notice(ModelBase aModel,boolean isWaterLog,boolean isASync,
                                  final OnSqlExecutedHandler callBack,final String... args) {
        if(aModel instanceof Notice){
        }else{
            throw new RuntimeException("只能用来更新notice的eventnext");
        }
        update_db_withoutMtime(aModel, isWaterLog, isASync, callBack, args);
    }
    /**
     * Synchronous full-row update of a PromotionAD or PromotionTip, without WaterLog and without
     * changing mtime. It throws for other types or when called on the main thread.
     */
    public static void update_db_promotion(ModelBase aModel) {
        if((aModel instanceof PromotionAD) || (aModel instanceof PromotionTip)){
        }else{
            throw new RuntimeException("只能用来更新Promotion");
        }
        if(Helper.isMainThread(Thread.currentThread().getName())){
            throw new RuntimeException("不能在主线程中,进行数据库操作,否则会造成数据库死锁。 \n请使用 ThreadSqlOperateUtil.startSingleSqlTask()");
        }
        DataCenter.update_db_withoutMtime(aModel,false,false,null);
    }
    /**不变更MTime的update*/
    public static void update_db_withoutMtime(ModelBase aModel,boolean isWaterLog,boolean isASync,
                                              final OnSqlExecutedHandler callBack,final String... args) {
        // Failures are only printed, so callBack hears about success only. For ModelSync rows,
        // update_db_operation still appends mtime to a non-empty column list, which writes the
        // unchanged value.
        final String[] tmpArgs = args;
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                update_db_operation(aModel,false,isWaterLog,tmpArgs);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if(e == null){
                    if(callBack != null){callBack.onSuccess();}
                }else{
                    e.printStackTrace();
                }
            }
        },isASync);
    }
    /**
     * Default form, which stamps mtime.
     */
    private static void update_db_operation(ModelBase aModel, boolean isWaterLog, String... args) throws DbException {
        update_db_operation(aModel, true, isWaterLog, args);
    }
    /**
     * For ModelSync models, a non-empty column list gets mtime appended so the new stamp is
     * written too: {is_deleted} becomes {is_deleted, mtime}. An empty list already updates every
     * column and is left as it is. The WaterLog entry is written after the update, and only for
     * ModelSync models.
     */
    private static void update_db_operation(ModelBase aModel, boolean isChangeMtime, boolean isWaterLog, String... args) throws DbException {
        boolean isModelSync = aModel instanceof ModelSync;
        if(isModelSync){
            if(args.length != 0){
                String[]argsTmp = new String[args.length + 1];
                argsTmp[argsTmp.length - 1] = "mtime";
                for(int i = 0;i < args.length;i++){
                    argsTmp[i] = args[i];
                }
                args = argsTmp;
            }
            if(isChangeMtime){
                ((ModelSync)aModel).setMtime(System.currentTimeMillis());
            }
        }
        if(aModel instanceof Record){
        }
        getDb().update(aModel, args);
        if(isWaterLog && isModelSync){
            WaterLog.insert("update", ((ModelSync)aModel).name(), aModel.getId(), getDb(),false);
        }
    }

    /**
     * 批量insert，记流水log后回调
     */
     public static void saveAll_db(final List aModels, final boolean isWaterLog, boolean isASync,
                                 final OnSqlExecutedHandler callBack){
         // An empty list returns without starting a task or calling callBack.
         final long btime = System.currentTimeMillis();
         if(aModels.size() == 0){
             return;
         }
         ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
             @Override
             public void runOperate() throws Exception {
                 //uuid为0时赋值
                 for (int i = 0; i < aModels.size(); i++) {
                     // Each element is cast to ModelSync, so the list may hold only ModelSync
                     // models.
                     if(((ModelSync) aModels.get(i)).getUuid() == 0){
                         ((ModelSync) aModels.get(i)).setUuid(Helper.uuid());
                     }
                 }
                 Log.d("save time","db save开始" + (System.currentTimeMillis() - btime));
                 // saveBindingIdAll gives each model its generated id, which the WaterLog loop
                 // below then records.
                 getDb().saveBindingIdAll(aModels);
                 Log.d("save time","db save结束" + (System.currentTimeMillis() - btime));
                 // Only the first element decides whether WaterLog entries are written. The loop
                 // then treats every element as ModelSync.
                 if(isWaterLog && aModels.get(0) instanceof ModelSync){
                     for(int i = 0;i < aModels.size();i++){
                         WaterLog.insert("insert", ((ModelSync) aModels.get(i)).name(), ((ModelSync) aModels.get(i)).getId(), getDb(),false);
                     }
                 }
                 Log.d("save time","waterlog结束" + (System.currentTimeMillis() - btime));

             }
             @Override
             public void onOperatedEnd(Exception e) {
                 Log.d("save time","全部结束" + (System.currentTimeMillis() - btime));
                 if(e == null){
                     if(callBack != null){callBack.onSuccess();}
                 }else{
                     if(callBack != null){callBack.onFailure(e);}
                 }
             }
         },isASync);
    }

    /**
     * Bulk update of whole rows. An empty list returns without calling the callback.
     */
    public static void updateAll_db(final List aModels, final boolean isWaterLog, boolean isASync,
                                 final OnSqlExecutedHandler callBack){
        if(aModels.size() == 0){
            return;
        }
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                // One timestamp for the whole batch, so all rows get the same mtime.
                long time = System.currentTimeMillis();
                //统一更新mtime
                if(aModels.get(0) instanceof ModelSync){
                    for (int i = 0; i < aModels.size(); i++) {
                        ((ModelSync) aModels.get(i)).setMtime(time);
                    }
                }
                getDb().updateAll(aModels);
                if(isWaterLog && aModels.get(0) instanceof ModelSync){
                    for(int i = 0;i < aModels.size();i++){
                        WaterLog.insert("update", ((ModelSync) aModels.get(i)).name(), ((ModelSync) aModels.get(i)).getId(), getDb(),false);
                    }
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if(e == null){
                    if(callBack != null){callBack.onSuccess();}
                }else{
                    if(callBack != null){callBack.onFailure(e);}
                }
            }
        },isASync);
    }

    /**
     * 删除：
     */
    public static void dropTable_db(final Class aClass){
        // Runs in the single-task default mode. A DbException is printed and not passed on.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                try {
                    getDb().dropTable(aClass);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onOperatedEnd(Exception aE) {
            }
        });
    }
    /**
     * Hard delete of the row, with no WaterLog and no report of the outcome. It runs
     * asynchronously by default.
     */
    public static void delete_db_real(ModelBase aModel) {
        delete_db_real(aModel, true);
    }
    public static void delete_db_real(final ModelBase aModel,boolean isASync) {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                getDb().delete(aModel);
            }
            @Override
            public void onOperatedEnd(Exception aE) {

            }
        },isASync);
    }
    public interface onDeleteHandler{
        void onDelete();
    }
    /**
     * aHandler is called on success and on failure alike.
     */
    public static void delete_db_all_real(final List<?> aList, final onDeleteHandler aHandler) {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                getDb().deleteAll(aList);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if(aHandler != null){aHandler.onDelete();}
            }
        },true);
    }

    /**
     * Async soft delete with WaterLog.
     */
    public static void delete_db(Model aModels){
        delete_db(aModels, true, true, null);
    }
    public static void delete_db_im(Model aModels){
        Helper.isMainThread();
        delete_db(aModels, true, false, null);
    }
    public static void delete_db_im(Model aModels, boolean isWaterLog){
        if(Helper.isMainThread(Thread.currentThread().getName())){
            throw new RuntimeException("不能在主线程中,进行数据库操作,否则会造成数据库死锁。 \n请使用 ThreadSqlOperateUtil.startSingleSqlTask()");
        }
        delete_db(aModels, isWaterLog,false, null);
    }
    public static void delete_db(Model aModels, OnSqlExecutedHandler callBack){
        delete_db(aModels, true, true, callBack);
    }
    public static void delete_db(Model aModels, boolean isWaterLog, OnSqlExecutedHandler callBack ){
        delete_db(aModels, isWaterLog,true, callBack);
    }
    /**
     * Soft delete. A ListBook is first removed from the cache by equals. Then is_deleted is set to
     * 1 and written through update_db, which adds mtime for ModelSync models.
     */
    private static void delete_db(Model aModels, boolean isWaterLog, boolean isASync,
                                 final OnSqlExecutedHandler callBack) {
        if(aModels instanceof ListBook){
            tablesGlobal.get(ListBook.class).remove(aModels);
        }
        aModels.setIsDeleted(1);
        update_db(aModels, isWaterLog, isASync, callBack,"is_deleted");
    }

    /**
     * Inline, it returns the library's result, which may be null. On a DbException, and always in
     * callback mode, it returns a new empty DbModel instead.
     */
    public static DbModel findDbModelFirst_db(DbModelSelector aSelector, OnFindFirstDbModelHandler aCallback) {
        if(aCallback == null){
            try {
                return getDb().findDbModelFirst(aSelector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                DbModel tmpModel;
                @Override
                public void doInThread() throws Exception {
                    tmpModel = getDb().findDbModelFirst(aSelector);
                }
                @Override
                public void onThreadEndCall(Exception e) {
                    if(e == null){
                        if(aCallback != null){aCallback.onSuccess(tmpModel);}
                    }else{
                        if(aCallback != null){aCallback.onFailure(e);}
                    }
                }
            });
        }
        return new DbModel();
    }
    public interface OnFindFirstDbModelHandler {
        void onSuccess(DbModel model);
        void onFailure(Exception e);
    }
    public static DbModel findDbModelFirst_db(DbModelSelector aSelector){
        return findDbModelFirst_db(aSelector, null);
    }

    /**
     * The worker has its own list field. In callback mode the method therefore returns an empty
     * list at once, and the result reaches only aCallback.
     */
    public static List<DbModel> findAllDbModel_db(DbModelSelector aSelector, OnFindAllDbModelHandler aCallback) {
        List<DbModel> list = null;
        if(aCallback == null){
            try {
                list = getDb().findDbModelAll(aSelector);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                List<DbModel> list;

                @Override
                public void doInThread() throws Exception {
                    list = getDb().findDbModelAll(aSelector);
                }
                @Override
                public void onThreadEndCall(Exception e) {
                    if(e == null){
                        if(list == null){
                            list = new ArrayList();
                        }
                        if(aCallback != null){aCallback.onSuccess(list);}
                    }else{
                        if(aCallback != null){aCallback.onFailure(e);}
                    }
                }
            });
        }
        if(list == null){
            list = new ArrayList();
        }
        return list;
    }
    public interface OnFindAllDbModelHandler {
        void onSuccess(List<DbModel> models);
        void onFailure(Exception e);
    }
    public static List<DbModel> findAllDbModel_db(DbModelSelector aSelector){
        return findAllDbModel_db(aSelector, null);
    }
    public interface OnFindFirstHandler{
        void onSuccess(ModelBase model);
        void onFailure(Exception e);
    }

    /**
     * Reads the current book from the database, not from the cache, then applies the text-colour
     * rule.
     */
    public static String getThemeCurBook() {
        ListBook book = (ListBook) findFirstByUuid_db(ListBook.class, getUser().getUsedBookUuid());
        return getThemeCurBook(book);
    }
    /**
     * With bgImgId -1 the colour comes from the book's own setting; any other id asks ResManager
     * for the colour of that background. Only an exact Color.WHITE gives QN_THEME_WHITE. Any other
     * colour gives QN_THEME_DARK, including the starting value that stays when book is null or a
     * lookup throws.
     */
    public static String getThemeCurBook(ListBook book) {
        int textColor = -10133665;
        try {
             if(book.getBgImgId() == -1){
                textColor = book.getList_text_TrueColor();
            }else{
                textColor = ResManager.getBgTextColor(book.getBgImgId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String theme = QnTheme.QN_THEME_WHITE;
        if(textColor != Color.WHITE){
            theme = QnTheme.QN_THEME_DARK;
        }
        return theme;
    }

    /**根据textColor 返回theme*/
    public static String getThemeCurBookByTextColor(int textColor) {
        // Applies the same white/dark rule as getThemeCurBook to a colour the caller already has.
        String theme = QnTheme.QN_THEME_WHITE;
        if(textColor != Color.WHITE){
            theme = QnTheme.QN_THEME_DARK;
        }
        return theme;
    }

    /**
     * Picks the colour the same way as getThemeCurBook but has no try, so a missing book throws.
     */
    public static int getThemeCurTextColor(){
        ListBook book = (ListBook) findFirstByUuid_db(ListBook.class, getUser().getUsedBookUuid());
        return book.getBgImgId() == -1?book.getList_text_TrueColor():ResManager.getBgTextColor(book.getBgImgId());
    }
    /**
     * Map keys are dayBudget, weekBudget, monthBudget, dayCost, weekCost and monthCost.
     */
    public interface OnBudgetGetBySql{
        void onSuccess(HashMap<String, Double>budgets);
        void onFailure(Exception e);
    }
    /**
     * Works across two stages. The worker loads the book and the record types. onThreadEndCall
     * then runs getDaySumBetweenTime synchronously over the period from
     * Helper.getMonTimeRange(year, mon, dateStart). year and mon come from the clock when the task
     * is built, not from oneDay; oneDay sets today and the week bounds.
     */
    public static void getTodayBudget( final Calendar oneDay, final long ListbookUuid, final OnBudgetGetBySql aCallback){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            ListBook listBook ;
            List<RecordType> rtList;
            Calendar nowCal = Calendar.getInstance();
            int year = nowCal.get(Calendar.YEAR);
            int mon = nowCal.get(Calendar.MONTH);
            int dateStart = 0;
            @Override
            public void doInThread() throws Exception {
                Logger.d("getTodayBudget","listBookUuid:"+ListbookUuid);
                listBook = (ListBook) findFirstByUuid_db(ListBook.class, ListbookUuid);
                Logger.d("getTodayBudget","listBook:"+listBook);
                // A missing book makes this line throw. onThreadEndCall ignores e, so the work
                // continues. rtList then stays null and getRecordTypeIdAryByIncome reloads every
                // type, dateStart stays 0, and the budget falls back to
                // DataMocker.money_default_budget.
                dateStart = listBook.getDateStart();
                // Types of every book, deleted ones included, minus the account ids and the fixed
                // system ids.
                rtList = findAll_db(Selector
                        .from(RecordType.class).where("uuid","!=", DataMocker.recordType_accountChange)
                        .and("uuid","!=", DataMocker.recordType_accountTransfer)
                        .and("uuid","!=", -3)
                        .and("uuid","!=", -4)
                        .and("uuid","!=", -6)
                        .and("uuid","!=", -5));
            }
            @Override
            public void onThreadEndCall(Exception e) {
                // isCurListbook true filters by the user's current book, not by ListbookUuid. A
                // failure here is swallowed, and aCallback is not called.
                getDaySumBetweenTime(Helper.getMonTimeRange(year, mon, dateStart), getRecordTypeIdAryByIncome(rtList, false), true, false, new OnGetDaySumBetweenTime() {
                    @Override
                    public void onSuccess(Map<Integer, Double> dayMoneys) {
                        HashMap<String, Double> BudgetList = new HashMap<>();
                        double budgetMoney = DataMocker.money_default_budget;
                        try {
                            budgetMoney = listBook.getList_budget();
                        }catch (Exception e){
                            Logger.e("getTodayBudget",e);
                        }
                        sumExpend = 0.0;
                        TodayExpend = 0.0;
                        weekExpend = 0.0;
                        weekBudget = 0.0;
                        // Day keys are compared with yyyyMMdd integers minus 100, which lowers the
                        // month digits by one: a value ending in 0507 becomes one ending in 0407.
                        // The same shift is applied to the week bounds, to today and to the month
                        // end.
                        int weekStartDate = Integer.valueOf(Helper.getTime(new Date(Helper.getWeekTimeRange(oneDay.getTimeInMillis())[0]), "yyyyMMdd")) - 100;
                        int weekEndDate = Integer.valueOf(Helper.getTime(new Date(Helper.getWeekTimeRange(oneDay.getTimeInMillis())[1]), "yyyyMMdd")) - 100;
                        int TodayDate = Integer.valueOf(Helper.getTime(new Date(oneDay.getTimeInMillis()), "yyyyMMdd")) - 100;
                        int monthEndDate = Integer.valueOf(Helper.getTime(new Date(Helper.getMonTimeRange(year, mon, dateStart)[1]), "yyyyMMdd")) - 100;
                        // Days before today add to sumExpend; today and any later day add to
                        // TodayExpend. Days inside the week also add to weekExpend.
                        for (Integer day : dayMoneys.keySet()) {
                            if (day < TodayDate) {
                                sumExpend += dayMoneys.get(day);
                            } else {
                                TodayExpend += dayMoneys.get(day);
                            }
                            if (day >= weekStartDate && day <= weekEndDate) {
                                weekExpend += dayMoneys.get(day);
                            }
                        }
                        int lastDat = DaySimpleStruct.dayBetweenDateInteger(monthEndDate, TodayDate);
                        // Spreads the remaining money over lastDat + 1 days, then multiplies by 8
                        // - getTrueDayOfWeek(oneDay). With a budget of 3000, 1000 spent before
                        // today and lastDat 19, the daily share is 2000 / 20 = 100. A day-of-week
                        // value of 3 then gives 500.
                        weekBudget = ((budgetMoney - sumExpend) / (lastDat + 1)) * (8 - Helper.getTrueDayOfWeek(oneDay));
                        // A positive week budget is capped at the money left for the month, 2000
                        // in the example.
                        if (weekBudget > 0 && weekBudget > (budgetMoney - sumExpend)) {
                            weekBudget = budgetMoney - sumExpend;
                        }
                        // dayBudget is the remaining month money per remaining day, 100 in the
                        // example. monthCost adds today's spending back onto sumExpend.
                        BudgetList.put("dayBudget", (budgetMoney - sumExpend) / (lastDat + 1));
                        // Week figure = spent this week + planned rest of the week - spent today.
                        // With 300, 500 and 50 it is 750.
                        BudgetList.put("weekBudget", (weekExpend + weekBudget - TodayExpend));
                        BudgetList.put("monthBudget", budgetMoney);
                        BudgetList.put("dayCost", TodayExpend);
                        BudgetList.put("weekCost", weekExpend);
                        BudgetList.put("monthCost", sumExpend + TodayExpend);
                        Log.d("debug", "getTodayBudget");
                        if (aCallback != null) {
                            aCallback.onSuccess(BudgetList);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            }
        });


    }
    public interface OnGetCalculationResults{
        void onSuccess(double sum);
        void onFailure(Exception e);
    }
    /**
     * 获取账户资产
     * 资产数=流水累计之和+账户变动之和
     * */
    public static void getLastAccountMoney(final long AccountUuid, boolean isASync, final OnGetCalculationResults callBack){
        // The worker computes the three sums, and onThreadEndCall combines them as income - cost +
        // change. Record types are read from all books with uuid > 0, deleted ones included.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            double CostSum = 0,SumChange = 0,InComeSum = 0;
            @Override
            public void doInThread() throws Exception {
                //先拿到所有的recordType
                List list = findAll_db(Selector.from(RecordType.class).where("uuid", ">", 0));
                //获取到花销的recordtype，并手动加上额外的支出类型
                List<Long> costList = getRecordTypeIdAryByIncome(list, false);
                // The extra expense ids -5 and -110 join the positive expense types.
                costList.add(-5L);
                costList.add(-110L);
                CostSum = getRecordSum(costList, AccountUuid);
                //获取所有账户变动额
                SumChange = getSumAccountChange(getAllChangedByAccount(AccountUuid));
                //获取到收入的recordtype，并手动加上账户转账等类型
                List<Long> inComeList = getRecordTypeIdAryByIncome(list,true);
                // The income side takes the positive income types plus the transfer type and the
                // fixed negative ids listed here.
                inComeList.add(Long.valueOf(DataMocker.recordType_accountTransfer));
                inComeList.add(-105L);
                inComeList.add(-3L);
                inComeList.add(-4L);
                inComeList.add(-6L);
                inComeList.add(-106L);
                inComeList.add(-101L);
                inComeList.add(-108L);
                inComeList.add(-103L);
                inComeList.add(-102L);
                inComeList.add(-107L);
                inComeList.add(-109L);
                inComeList.add(-104L);
                InComeSum = getRecordSum(inComeList, AccountUuid);
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    if(callBack != null){
                        double sumEnd = InComeSum - CostSum + SumChange;
                        // 把double类型的-0.0变成正常的0.0
                        if(sumEnd == 0.0){
                            // A -0.0 from the arithmetic compares equal to 0.0 in Java, so this
                            // assignment swaps it for positive zero before it is reported.
                            sumEnd = 0.0;
                        }
                        callBack.onSuccess(sumEnd);
                    }
                }else{
                    if(callBack != null){callBack.onFailure(e);}
                }
            }
        },isASync);

    }

    /**
     * 按账户查询账户流水之和（仅流水）
     */
    public static double getRecordSum(List types, long AccountUuid) {
        // Builds an IN list from types and sums money for one account across all books. The
        // aggregate yields a single row. If reading it fails, the exception is swallowed and 0 is
        // returned.
        double SumMoney = 0;
        String aryStr = "";
        for (int i = 0; i < types.size(); i++) {
            aryStr += types.get(i);
            if (i != types.size() - 1) {
                aryStr += ",";
            }
        }
        String sql = "";
        sql += "SELECT sum(money) FROM record WHERE is_deleted = 0 AND accountId = " + AccountUuid + " AND typeId IN (" + aryStr + ") ";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel != null){
                    try {
                        SumMoney = dbModel.getDouble("sum(money)");
                    }catch (Exception e){
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return SumMoney;
    }



    /**
     * 根据账本id和开始结束时间查询支出总额
     */
    public static HashMap getRecordPaySumMoneyByMonth(long list_id, long start_rtime, long end_rtime){
            // The sum has no GROUP BY, so one row comes back. The map then holds a single money
            // entry, which is 0.0 when the sum is null. Joining on both uuid and list_id keeps
            // only the book's own expense types. The rtime bounds are inclusive, and the fixed ids
            // -1 to -6 are excluded.
            HashMap map = new HashMap();
        String sql = "";
        sql += "SELECT typeId , month ,SUM(money) " +
                "FROM record " +
                "left join com_altarix_mobile_kdjz_Models_RecordType " +
                "on record.typeId=com_altarix_mobile_kdjz_Models_RecordType.uuid and record.list_id=com_altarix_mobile_kdjz_Models_RecordType.list_id " +
                " WHERE com_altarix_mobile_kdjz_Models_RecordType.isIncoming=0  " +
                "AND record.list_id =" +
                list_id +
                " AND record.rtime BETWEEN " + start_rtime + " AND " + end_rtime +
                " AND record.is_deleted=0 AND record.typeId " +
                "NOT IN (-1,-2,-3,-4,-5,-6)";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel!=null&&map!=null)
                {
                    try {
                        if(dbModel.getDataMap().get("SUM(money)")!=null)
                        {
                            map.put( "money", dbModel.getDouble("SUM(money)"));
                        }
                        else
                            map.put("money",0.0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return map;
    }

    public static String getRecordPaySumMoneyByContainsRecordTypes(long list_id, long start_rtime, long end_rtime,String record_types){
        String result="";
        String sql = "";
        // record_types is a comma-separated uuid string inserted into the SQL as given. The result
        // is the sum as text. It is 0 when the sum is null, and an empty string when the query
        // itself fails.
        sql += "SELECT typeId , month ,SUM(money) ,COUNT(typeId)" +
                "FROM record " +
                "left join com_altarix_mobile_kdjz_Models_RecordType " +
                "on record.typeId=com_altarix_mobile_kdjz_Models_RecordType.uuid and record.list_id=com_altarix_mobile_kdjz_Models_RecordType.list_id " +
                "WHERE com_altarix_mobile_kdjz_Models_RecordType.isIncoming=0  " +
                "AND record.list_id =" +
                list_id +
                " AND record.rtime BETWEEN " + start_rtime + " AND " + end_rtime +
                " AND record.is_deleted=0 AND com_altarix_mobile_kdjz_Models_RecordType.uuid " +
                "IN (" + record_types + ");";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel!=null)
                {
                    try {
                        result=dbModel.getString("SUM(money)");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        if(result==null)
            result= "0";
        return result;
    }

    /**
     * 获取用户所有的备忘录配置项*/
    public static ArrayList<AppConfig> findAllSameCityListAppConfigs() {
        // Returns non-deleted app_config rows whose conf_key starts with the
        // app_samecity_list.is_show prefix of the current book; the % matches any samecity_id.
        // Each column is copied by hand into a new AppConfig, and a row that fails to map is
        // skipped.
        ArrayList<AppConfig> appConfigs = new ArrayList<>();
        String sql = "select * from app_config where is_deleted=0 and conf_key like 'app_samecity_list.is_show:list_id=" + DataCenter.getCurListbook().getUuid() + "&samecity_id=%'";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel != null){
                    try {
                        AppConfig config = new AppConfig();
                        config.setId(dbModel.getInt("id"));
                        config.setDeviceId(dbModel.getString("device_id"));
                        config.setConf_val(dbModel.getString("conf_val"));
                        config.setIsDeleted(dbModel.getInt("is_deleted"));
                        config.setMtime(dbModel.getLong("mtime"));
                        config.setUuid(dbModel.getLong("uuid"));
                        config.setCtime(dbModel.getLong("ctime"));
                        config.setConf_key(dbModel.getString("conf_key"));
                        config.setUserId(dbModel.getString("user_id"));
                        appConfigs.add(config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return appConfigs;
    }

    /**
     * 获取所有在compare页面显示的支出项的配置项
     */
    public static ArrayList<AppConfig> findCompareShowTypeAppConfigs() {
        // Same mapping as findAllSameCityListAppConfigs, for keys starting with the
        // record_type.is_show prefix of the current book.
        ArrayList<AppConfig> appConfigs = new ArrayList<>();
        String sql = "select * from app_config where is_deleted=0 and conf_key like 'record_type.is_show:list_id=" + DataCenter.getCurListbook().getUuid() + "&uuid=%'";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel != null){
                    try {
                        AppConfig config = new AppConfig();
                        config.setId(dbModel.getInt("id"));
                        config.setDeviceId(dbModel.getString("device_id"));
                        config.setConf_val(dbModel.getString("conf_val"));
                        config.setIsDeleted(dbModel.getInt("is_deleted"));
                        config.setMtime(dbModel.getLong("mtime"));
                        config.setUuid(dbModel.getLong("uuid"));
                        config.setCtime(dbModel.getLong("ctime"));
                        config.setConf_key(dbModel.getString("conf_key"));
                        config.setUserId(dbModel.getString("user_id"));
                        appConfigs.add(config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return appConfigs;
    }

    /**
     * 查询所有的app_config中配置的有效支出项
     */
    public static ArrayList<AppConfig> findAllSameCityRecordIdsAppConfigs() {
        // Same mapping, for keys starting with the app_samecity_list.rt_ids prefix of the current
        // book.
        ArrayList<AppConfig> appConfigs = new ArrayList<>();
        String sql = "select * from app_config where is_deleted=0 and conf_key like 'app_samecity_list.rt_ids:list_id=" + DataCenter.getCurListbook().getUuid() + "&samecity_id=%'";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()) {
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel != null){
                    try {
                        AppConfig config = new AppConfig();
                        config.setId(dbModel.getInt("id"));
                        config.setDeviceId(dbModel.getString("device_id"));
                        config.setConf_val(dbModel.getString("conf_val"));
                        config.setIsDeleted(dbModel.getInt("is_deleted"));
                        config.setMtime(dbModel.getLong("mtime"));
                        config.setUuid(dbModel.getLong("uuid"));
                        config.setCtime(dbModel.getLong("ctime"));
                        config.setConf_key(dbModel.getString("conf_key"));
                        config.setUserId(dbModel.getString("user_id"));
                        appConfigs.add(config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return appConfigs;
    }

    /**
     * 根据ListBookUuid查询该账本下支出总和最大的两个支出流水分类
     */
    public static ArrayList<HashMap> getRecordGroupByRecordTypeId(long list_id){
        // Groups a book's expense records by type, largest total first, and keeps the top two. The
        // loop stops once moveToNext reaches position 2. Each map holds typeId and money, with
        // money read as a float.
        ArrayList<HashMap> compare_results = new ArrayList<>();
        String sql = "";
        sql += "SELECT typeId , month ,SUM(money) " +
                "FROM record " +
                "left join com_altarix_mobile_kdjz_Models_RecordType " +
                "on record.typeId=com_altarix_mobile_kdjz_Models_RecordType.uuid and record.list_id=com_altarix_mobile_kdjz_Models_RecordType.list_id " +
                "WHERE com_altarix_mobile_kdjz_Models_RecordType.isIncoming=0  " +
                "AND record.list_id =" +
                list_id +
                " AND record.is_deleted=0" +
                " AND com_altarix_mobile_kdjz_Models_RecordType.is_deleted=0" +
                " AND record.typeId " +
                "NOT IN (-1,-2,-3,-4,-5,-6) GROUP BY typeId ORDER BY SUM(money) DESC";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()&&cursor.getPosition()<2) {
                HashMap map = new HashMap();
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel!=null&&map!=null)
                {
                    try {
                        map.put("typeId", dbModel.getLong("typeId"));
                        map.put("money", dbModel.getFloat("SUM(money)"));
                        compare_results.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return compare_results;
    }

    /**
     * 根据ListBookUuid 还有 RecordTypeUuid 还有起止时间，查询该分类下 每月的总额
     */
    public static ArrayList<HashMap> getRecordGroupByMonthWithRecordType(long typeid,long list_id, long start_rtime, long end_rtime) {
        // Returns one map per month for one expense type in an inclusive rtime range. Each map
        // holds id, month, money as a float, and the record count.
        ArrayList<HashMap> compare_results = new ArrayList<>();
        String sql = "SELECT typeId , month ,SUM(money) ,COUNT(typeId)" +
                "FROM record " +
                "left join com_altarix_mobile_kdjz_Models_RecordType " +
                "on record.typeId=com_altarix_mobile_kdjz_Models_RecordType.uuid and record.list_id=com_altarix_mobile_kdjz_Models_RecordType.list_id " +
                "WHERE com_altarix_mobile_kdjz_Models_RecordType.isIncoming=0  " +
                "AND record.list_id =" +
                list_id +
                " AND record.rtime BETWEEN " + start_rtime + " AND " + end_rtime +
                " AND record.is_deleted=0 AND record.typeId=" +
                typeid +
                " GROUP BY month";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(cursor!=null){
            while (cursor.moveToNext()) {
                HashMap map = new HashMap();
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel!=null&&map!=null)
                {
                    try {
                        map.put("id", dbModel.getLong("typeId"));
                        map.put("month", dbModel.getInt("month"));
                        map.put("money", dbModel.getFloat("SUM(money)"));
                        map.put("count", dbModel.getInt("COUNT(typeId)"));
                        compare_results.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            IOUtils.closeQuietly(cursor);
        }
        return compare_results;
    }

    /**
     * 根据ListBookUuid 还有 已经选择的RecordTypeUuid 查询没有选择的支出分类项
     */
    public static ArrayList<HashMap> getNotSelectedRecordType4SameCity(long list_id,String selected_ids)
    {
        // Non-deleted expense types of a book whose uuid is not in selected_ids, a comma-separated
        // string inserted as given. Each map holds uuid, imgSrcId and typeDesc.
        ArrayList<HashMap> maps = new ArrayList<>();
        String sql = "SELECT uuid,imgSrcId,typeDesc FROM com_altarix_mobile_kdjz_Models_RecordType WHERE is_deleted=0 AND isIncoming=0 AND list_id="+list_id+" AND uuid NOT IN ("+selected_ids+")";
        Cursor cursor=null;
        try {
            cursor=getDb().execQuery(sql);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if(cursor!=null){
            while (cursor.moveToNext())
            {
                HashMap map=new HashMap();
                DbModel dbModel=CursorUtils.getDbModel(cursor);
                if(dbModel!=null)
                {
                    try {
                        map.put("uuid", dbModel.getLong("uuid"));
                        map.put("imgSrcId", dbModel.getInt("imgSrcId"));
                        map.put("typeDesc", dbModel.getString("typeDesc"));
                        maps.add(map);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
            IOUtils.closeQuietly(cursor);
        }
        return maps;
    }
    /**
     * 根据 RecordTypesUuids 查询记录分类
     */
    public static ArrayList<HashMap> getRecordTypesByTypesUuids(long list_id,String selected_ids)
    {
        // Same columns as getNotSelectedRecordType4SameCity, for the listed uuids, income and
        // expense types alike.
        ArrayList<HashMap> maps = new ArrayList<>();
        String sql = "SELECT uuid,imgSrcId,typeDesc FROM com_altarix_mobile_kdjz_Models_RecordType WHERE is_deleted=0 AND list_id="+list_id+" AND uuid IN ("+selected_ids+")";
        Cursor cursor=null;
        try {
            cursor=getDb().execQuery(sql);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if(cursor!=null){
            while (cursor.moveToNext())
            {
                HashMap map=new HashMap();
                DbModel dbModel=CursorUtils.getDbModel(cursor);
                if(dbModel!=null)
                {
                    try {
                        map.put("uuid", dbModel.getLong("uuid"));
                        map.put("imgSrcId", dbModel.getInt("imgSrcId"));
                        map.put("typeDesc", dbModel.getString("typeDesc"));
                        maps.add(map);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            IOUtils.closeQuietly(cursor);
        }
        return maps;
    }

    /**
     * 获取账户的所有账户变动流水
     */
    public static List<Record> getAllChangedByAccount(long AccountUuid){
        // Non-deleted account change records of one account, from every book.
        return findAll_db(Selector
                .from(Record.class)
                .where("accountId", "=", AccountUuid)
                .and("typeId","=",DataMocker.recordType_accountChange)
                .and("is_deleted", "=", 0));
    }

    /**
     * 获取账户总变动
     */
    public static double getSumAccountChange(List<Record> list){
        // Adds up the money of account change records; records of other types are skipped. Null or
        // empty input gives 0.
        double SumChange = 0;
        if((list == null)||(list.size()==0))
        {
            return  0;
        }
        for(Record mRecord:list)
        {
            if(mRecord.getTypeId() == DataMocker.recordType_accountChange)
            {
                SumChange+=mRecord.getMoney();
            }
        }
        return SumChange;
    }
    /**如果是转账，删除所有*/
    public static boolean deleteTransfer(Record mRecord){
        // Handles transfers only. The partner is looked up first, then both records are
        // soft-deleted synchronously. It returns true only when a partner existed; a lone transfer
        // is still deleted but returns false. Records of any other type are left alone.
        if(mRecord.getTypeId() == DataMocker.recordType_accountTransfer){
            Record tmp = findSameTransferRecord(mRecord);
            delete_db_im(mRecord);
            if(tmp != null){
                delete_db_im(tmp);
                return true;
            }
        }
        return false;
    }
    /**相同ActionId,money相反，TypeId为转账的流水*/
    public static Record findSameTransferRecord(Record mRecord){
        // A transfer pair shares action_id and the transfer type and has opposite money, so a
        // record of -200 finds the live record of 200. Money is compared exactly.
        return (Record)findFirst_db(Selector.from(Record.class)
                .where("action_id","=", mRecord.getActionId())
                .and("is_deleted", "=", 0)
                .and("money","=",-mRecord.getMoney())
                .and("typeId", "=", DataMocker.recordType_accountTransfer)
        );
    }

    // 通过名字查询Currency对象
    public static Currency findCurrencyByEName(String englishName) {
        // Resolved through ResManager, not the database.
        return ResManager.getCurrencyByEnglishName(englishName);
    }
    /**查询两个货币之间的汇率*/
    public static ExchangeRate findExchangeRateByName(String name1,String name2){
        // Direction matters: name1 is the source currency and name2 the target. Returns null when
        // no row exists.
        return (ExchangeRate)findFirst_db(Selector.from(ExchangeRate.class).where("SourceCurrencyEnglishName","=",name1).and("TargetCurrencyEnglishName","=",name2));
    }
    /**查询两个货币之间的汇率;name1:name2(数量为1)*/
    public static double findExchangeByName(String name1,String name2){
        // Falls back to 1.0, meaning no conversion, when the pair has no rate.
        double exchange = 1.0;
        ExchangeRate rate = findExchangeRateByName(name1, name2);
        if(rate != null){
            exchange = rate.getNetRate();
        }
        return exchange;
    }
    /**查询listbook记账本位币与货币之间的汇率;listbook:currency(数量为1)*/
    public static double findExchangeBetweenListBookAndCurrency(long ListBookUuid, String CurrencyName){
        // Rate from CurrencyName to the book's currency, the opposite direction to the ListBook
        // overload below. The book comes from the cache. A missing book or rate throws inside the
        // try and leaves 1.0.
        double exchange = 1.0;
        try{
            ListBook book = getListBookByUuid(ListBookUuid);
            ExchangeRate exchangeRate = findExchangeRateByName(CurrencyName, book.getUsedCurrency());
            exchange = exchangeRate.getNetRate();
        }catch (Exception e){
        }
        return exchange;
    }

    /**
     * Rate from the book's currency to CurrencyName. It stays 1.0 when the book or the rate is
     * missing.
     */
    public static double findExchangeBetweenListBookAndCurrency(ListBook book, String CurrencyName){
        double exchange = 1.0;
        try{
            ExchangeRate exchangeRate = findExchangeRateByName( book.getUsedCurrency(),CurrencyName);
            exchange = exchangeRate.getNetRate();
        }catch (Exception e){
        }
        return exchange;
    }
    //人民币金额转换成当前账本币金额
    public static double getRateMoneyByCNYToBenweibi(double money){
        // A missing current book or rate leaves the factor at 1.0, so the amount comes back
        // unchanged.
        double exchange = 1.0;
        try{
            ExchangeRate exchangeRate = findExchangeRateByName( "CNY",getCurListbook().getUsedCurrency());
            exchange = exchangeRate.getNetRate();
        }catch (Exception e){
        }
        return money*exchange;
    }
    //当前账本币金额转换成人民币金额
    public static double getRateMoneyByBenweibiToCNY(double money){
        // Reverse of the method above, with the same 1.0 fallback.
        double exchange = 1.0;
        try{
            ListBook book = getCurListbook();
            ExchangeRate exchangeRate = findExchangeRateByName( book.getUsedCurrency(), "CNY");
            exchange = exchangeRate.getNetRate();
        }catch (Exception e){
        }
        return money*exchange;
    }
    /**
     * Process-wide list that getLocalRateList adds to and setLocalRateList replaces as a whole.
     */
    public static List<ExchangeRate> localExchangeRate;

    /**
     * Adds each database rate that the list does not already contain, judged by equals. Nothing is
     * ever removed; old entries stay until setLocalRateList replaces the list.
     */
    public static List<ExchangeRate> getLocalRateList(){
        if(localExchangeRate == null){
            localExchangeRate = new ArrayList<>();
        }
        List<ExchangeRate> DbExchangeRate = findAll_db(Selector.from(ExchangeRate.class));
        for(ExchangeRate rate:DbExchangeRate){
            if(!localExchangeRate.contains(rate)){
                localExchangeRate.add(rate);
            }
        }
        return localExchangeRate;
    }
    public static void setLocalRateList(List<ExchangeRate> alist){
        localExchangeRate = alist;
    }

    /**
     * Async bulk save without WaterLog. An empty list returns without calling
     * onSqlExecutedHandler.
     */
    public static void saveLocalRateList(List<ExchangeRate> alist,OnSqlExecutedHandler onSqlExecutedHandler){
        saveAll_db(alist, false, true, onSqlExecutedHandler);
    }

    /**
     * tagCounts maps a record uuid to the number of distinct tags linked to that record.
     */
    public interface OnFindRecordsIdsByTag {
        void onSuccess(List ids, List mons, List posAtMon, Map tagCounts);
        void onFailure(Exception e);
    }
    /**
     * Lists the records that carry one tag, with day markers. It first collects the record uuids
     * linked to the tag, then counts each record's distinct live tags with one query per record.
     * Finally it loads the current book's matching records in [startTime, endTime) with nonzero
     * money and the given types, newest first.
     */
    public static void getRecordsDetailIdsByRecordTag(final long startTime, final long endTime,final long RecordTagId,final List types,
                                                      final OnFindRecordsIdsByTag callBack){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList();
            List mMons = new ArrayList();
            List mPosAtMon = new ArrayList();
            HashMap<Long,Integer> TagCounts = new HashMap<>();
            @Override
            public void doInThread() throws Exception {
                Logger.i("tag","start find");
                //拿到包含当前标签的record——id
                List<DbModel> models = findAllDbModel_db(DbModelSelector
                        .from(RecordToTag.class)
                        .select("record_id")
                        .where("is_deleted", "=", 0)
                        .and("tag_id", "=", RecordTagId)
                );
                List recordIds = new ArrayList();
                if(models != null && models.size() != 0){
                    for(int i =0;i < models.size();i++){
                        //保存每条流水关联的标签数量
                        long recordId = models.get(i).getLong("record_id");
                        Logger.i("tag"," recordIds "+ recordId);
                        recordIds.add(recordId);
                        List<RecordToTag> linkCount= findAll_db(Selector
                                .from(RecordToTag.class)
                                .where("is_deleted", "=", 0)
                                .and("record_id","=",recordId)
                        );
                        if(linkCount != null){
                            // A HashSet counts distinct tag uuids, so several links to the same
                            // tag count once.
                            HashSet tag_ids = new HashSet();
                            for(int k = 0;k < linkCount.size();k++){
                                tag_ids.add(linkCount.get(k).getRecordTagUuid());
                            }
                            TagCounts.put(recordId,tag_ids.size());
                        }else{
                            TagCounts.put(recordId,1);
                        }
                    }
                }
                // RecordToTag.record_id is matched against the record uuid here, which is why
                // TagCounts is keyed by uuid rather than by row id.
                List deModels = findAllDbModel_db(DbModelSelector
                        .from(Record.class)
                        .select("id,year,month,day")
                        .where("is_deleted", "=", 0)
                        .and("rtime", ">=", startTime)
                        .and("rtime", "<", endTime)
                        .and("uuid", "IN", recordIds)
                        .and("money","!=",0)
                        .and("typeId", "IN", types)
                        .and("list_id","=",getCurListbook().getUuid())
                        .orderBy("rtime",true)
                );
                Logger.i("tag","demodels -" + deModels.size());
                if((deModels != null) && (deModels.size() != 0)){
                    HandleRecordsIdAddDayUnit(deModels,ids,mMons,mPosAtMon);
                }

            }
            @Override
            public void onThreadEndCall(Exception e) {
                Logger.i("tag","end-");
                if(e == null){
                    callBack.onSuccess(ids,mMons,mPosAtMon,TagCounts);
                }else{
                    callBack.onFailure(e);
                }
            }
        });

    }

    /**
     * Lists untagged records of the current book. It LEFT JOINs through live record_to_tag links
     * to record_tag and keeps rows where tag_name is NULL. Each such record gets a tag count of 1.
     * Both rtime bounds are inclusive here, unlike in the tag query above.
     */
    public static void getRecordsDetailIdsByNoRecordTag(final long startTime, final long endTime,final List types,
                                                      final OnFindRecordsIdsByTag callBack){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList();
            List mMons = new ArrayList();
            List mPosAtMon = new ArrayList();
            HashMap<Long,Integer> TagCounts = new HashMap<>();
            @Override
            public void doInThread() throws Exception {
                // The join needs the record_to_tag table, so it is created first if missing.
                getDb().createTableIfNotExist(RecordToTag.class);
                //拿到没有标签的流水
                StringBuilder builder = new StringBuilder();
                for(int i=0;i<types.size();i++){
                    builder.append(types.get(i).toString());
                    if(i<types.size()-1){
                        builder.append(",");
                    }
                }
                String sql = "";
                sql += "SELECT record.id,record.typeId,record.uuid,year,month,day FROM record LEFT JOIN record_to_tag ON " +
                        " record.uuid=record_to_tag.record_id AND (record_to_tag.is_deleted = 0) " +
                        "LEFT JOIN record_tag ON record_tag.uuid = record_to_tag.tag_id " +
                        "WHERE 1  AND record_tag.tag_name is NULL " +
                        "AND (record.is_deleted = 0) " +
                        "AND (record.money != 0) " +
                        "AND (record.list_id ="+
                        getCurListbook().getUuid()+" ) " +
                        "AND (record.typeId IN ("+builder.toString()+")) " +
                        "AND record.rtime>= '"+startTime+"' " +
                        "AND record.rtime<= '"+endTime+"' " +
                        "ORDER BY record.rtime DESC";
                Cursor cursor = null;
                try {
                    cursor = getDb().execQuery(sql);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                List dbModels = new ArrayList<>();
                if(cursor != null){
                    while (cursor.moveToNext()) {
                        DbModel dbModel = CursorUtils.getDbModel(cursor);
                        if(dbModel!=null)
                        {
                            dbModels.add(dbModel);
                            TagCounts.put(dbModel.getLong("uuid"),1);
                        }
                    }
                    IOUtils.closeQuietly(cursor);
                }

                if((dbModels != null) && (dbModels.size() != 0)){
                    HandleRecordsIdAddDayUnit(dbModels,ids,mMons,mPosAtMon);
                }

            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    callBack.onSuccess(ids,mMons,mPosAtMon,TagCounts);
                }else{
                    callBack.onFailure(e);
                }
            }
        });

    }

    /**
     * Records of the given types in [startTime, endTime) from every book, excluding type -110,
     * with day markers. Zero-money rows are kept here.
     */
    public static void getRecordDetailIdsByImpulse(final long startTime, final long endTime,final List types,
                                                      final OnFindRecordsIds callBack){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List ids = new ArrayList();
            List mMons = new ArrayList();
            List mPosAtMon = new ArrayList();
            @Override
            public void doInThread() throws Exception {
                List deModels = findAllDbModel_db(DbModelSelector
                        .from(Record.class)
                        .select("id,year,month,day")
                        .where("is_deleted", "=", 0)
                        .and("rtime", ">=", startTime)
                        .and("rtime", "<", endTime)
                        .and("typeId", "IN", types)
                        .and("typeId", "!=", -110)
                        .orderBy("rtime",true)
                );
                if((deModels != null) && (deModels.size() != 0)){
                    HandleRecordsIdAddDayUnit(deModels,ids,mMons,mPosAtMon);
                }

            }
            @Override
            public void onThreadEndCall(Exception e) {
                if(e == null){
                    callBack.onSuccess(ids,mMons,mPosAtMon);
                }else{
                    callBack.onFailure(e);
                }
            }
        });

    }

    /**
     * Reloads the non-deleted ListBooks into the cache and returns the new cached list itself, so
     * edits to it edit the cache.
     */
    public static List reFreshListBookCache(){
        tableInit(getDb(), ListBook.class);
        return getAllListBook();
    }

    /**
     * Throws when the cache map is missing. Otherwise it returns the live cached list, which is
     * empty if the table was never loaded.
     */
    public static List getAllListBook(){
        if(tablesGlobal == null){
            throw new RuntimeException("tablesClobal null");
        }
        return getTableDatas(ListBook.class);
    }

    /**
     * Looks up the user's used book uuid in the cache only. Returns null when that book is not
     * cached, for instance before cacheMainTables has run or after the book was soft-deleted.
     */
    public static ListBook getCurListbook(){
        return getListBookByUuid(getUser().getUsedBookUuid());
    }
    public static ListBook getListBookByUuid(long uuid){
        return (ListBook)getTableDatasByUuid(ListBook.class, uuid);
    }

    //1月1日17:23
    public static String getUserSignInTime(Context ctx){
        // A logged-in user with a nonzero ctime uses it as seconds, multiplied by 1000 for
        // Calendar. Otherwise the app's first install time is used, and if that lookup fails the
        // current time stays. The month is shown 1-based and minutes are not zero-padded, so 5
        // minutes prints as 5.
        User user = getUser();
        Calendar cld = Calendar.getInstance();
        if( user.isUserLogin() && user.getCtime() != 0){
            cld.setTimeInMillis(user.getCtime() * (long)1000);
        }else{
            PackageManager packageManager = ctx.getPackageManager();
            try {
                cld.setTimeInMillis(packageManager.getPackageInfo(ctx.getPackageName(), 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(cld.get(Calendar.MONTH) + 1) + "月" + cld.get(Calendar.DAY_OF_MONTH) + "日" + cld.get(Calendar.HOUR_OF_DAY) + "时" + cld.get(Calendar.MINUTE) + "分";
    }

    /**
     * Same as the full form, with isUpdateBg true.
     */
    public static void updateThemeId(UserThemeConfig utc,final Theme finalThem,final onUpdateThemeIdEnd aUpdateThemeIdEnd) {
        updateThemeId(utc, finalThem, true, aUpdateThemeIdEnd);
    }
    /**
     * Applies a theme. It loads the theme config, where a JSONException is only printed, and
     * stores the theme id in utc and in the cached user through update_mem. With isUpdateBg set,
     * it reloads every non-deleted ListBook and sets each background to the theme's beijingtu_id
     * value through update_mem. Only the async update_db of utc drives aUpdateThemeIdEnd; the user
     * and book writes are not reported.
     */
    public static void updateThemeId(final UserThemeConfig utc,final Theme finalThem,boolean isUpdateBg,final onUpdateThemeIdEnd aUpdateThemeIdEnd) {
        try {
            ThemeUtil.loadThemeConfig(finalThem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utc.setThemeValue(String.valueOf(finalThem.getTheme_id()));
        User user = getUser();
        user.setUserThemeId(finalThem.getTheme_id());
        // update_mem replaces the cached user and queues its write. update_db would throw for a
        // User.
        update_mem(user);
        if(isUpdateBg){
            // The returned list is the live cache, so the loop edits the cached books in place
            // before update_mem writes each one.
            List<ListBook> list = DataCenter.reFreshListBookCache();

            String id = ThemeUtil.findValueByKey("beijingtu_id");
            for (int i = 0; i < list.size(); i++) {
                ListBook tmp = list.get(i);
                tmp.setList_bg_img(id);
                DataCenter.update_mem(tmp);
            }
        }

        update_db(utc, new OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                if(aUpdateThemeIdEnd!=null){
                    aUpdateThemeIdEnd.onSuccess();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(aUpdateThemeIdEnd!=null){
                    aUpdateThemeIdEnd.onFailure();
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Finds the earliest rtime of non-deleted records across all books, leaving out the fixed
     * types -1 to -6. time stays -1 when the query fails. The listener is called even when
     * doInThread threw.
     */
    public static void getFirstRecordTime(boolean isStartThread,final getFirstRecordTimeListener listener) {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            long time = -1L;
            @Override
            public void doInThread() throws Exception {
                String sqlStr = "SELECT MIN(record.rtime) AS firsttime FROM record WHERE is_deleted = 0 AND record.typeId NOT IN(-1,-2,-3,-4,-5,-6)";
                Cursor cursor = null;
                try {
                    cursor = getDb().execQuery(sqlStr);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(cursor != null){
                    while (cursor.moveToNext()){
                        DbModel dbModel = CursorUtils.getDbModel(cursor);
                        if(dbModel != null){
                            try{
                                time = dbModel.getLong("firsttime");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    IOUtils.closeQuietly(cursor);
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if(listener != null){
                    listener.FirstRecordTime(time);
                }
            }
        },isStartThread);
    }
    public interface getFirstRecordTimeListener{
        void FirstRecordTime(long time);
    }

    /**
     * Synchronous lookup of the live app_config row keyed user.default_member_id. Returns null
     * when there is none.
     */
    public static AppConfig findDefaultMembers() {
        return (AppConfig) findFirst_db(Selector
                .from(AppConfig.class)
                .where("conf_key", "=", "user.default_member_id")
                .and("is_deleted", "=", 0)
        );
    }

    /**
     * 按ListBook的uuid集合查询账本详情
     * @param uuids uuid的字符串拼接,用","隔开
     */
    public static ArrayList<ListBook> findListBookByIds(String uuids) {
        // uuids is inserted into the SQL as given. Only list_name and uuid are copied into each
        // ListBook, so its other fields keep their defaults.
        ArrayList<ListBook> list = new ArrayList<>();
        String sql = "select * from listbook where is_deleted=0 and uuid in(" + uuids + ")";
        Cursor cursor = null;
        try {
            cursor = getDb().execQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(cursor != null){
            while (cursor.moveToNext()){
                DbModel dbModel = CursorUtils.getDbModel(cursor);
                if(dbModel != null){
                    try {
                        ListBook listBook = new ListBook();
                        listBook.setList_name(dbModel.getString("list_name"));
                        listBook.setUuid(dbModel.getLong("uuid"));
                        list.add(listBook);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * An empty value means counting one more use.
     */
    public static void saveFunctionUsed(String functionName){
        saveFunctionUsed(functionName,"");
    }
    /**
     * Keeps one UOTData row per key, using async lookups. A missing row is created with value1 set
     * to aValue, or 1 when aValue is empty. Its value2 is the current value1 of the total-open
     * counter row, or 1 when that row is missing. The three counter keys checked below get an
     * empty value2 instead. An existing row is counted up by one when aValue is empty, and
     * otherwise overwritten with aValue.
     */
    public static void saveFunctionUsed(final String functionName,final String aValue){
        findFirst_db(Selector.from(UOTData.class).where("key_name","=",functionName), new OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
            UOTData configTmp = (UOTData)aModel;
                if(configTmp == null){
                    final UOTData config = new UOTData();
                    config.setKeyName(functionName);
                    config.setValue1(TextUtils.isEmpty(aValue) ?"1":aValue);
                    //获取打开app的总次数
                    findFirst_db(Selector.from(UOTData.class).where("key_name", "=", "打开app的总次数"), new OnFindFirstHandler() {
                        @Override
                        public void onSuccess(ModelBase aModel) {
                            boolean isNeedHis = true;
                            if(functionName.equals("打开app的总次数")
                                    ||functionName.equals("打开过app的天数")
                                    ||functionName.equals("离第一天使用app的天数")){
                                isNeedHis = false;
                            }
                            UOTData appConfigTimes = (UOTData) aModel;
                            if(appConfigTimes == null){
                                config.setValue2(isNeedHis?"1":"");
                                insert_db(config);
                                Logger.d("FUD" + functionName + ":" + config.getValue1());
                            }else{
                                config.setValue2(isNeedHis?appConfigTimes.getValue1():"");
                                insert_db(config);
                                Logger.d("FUD" + functionName + ":" + config.getValue1());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Logger.e(e);
                            e.printStackTrace();
                        }
                    });
                }else{
                    if(TextUtils.isEmpty(aValue)){
                        if((configTmp.getValue1() == null) || (configTmp.getValue1().equals(""))){
                            configTmp.setValue1("1");
                        }
                        // A blank value is set to 1 first, so the stored result is 2, and a value
                        // of 7 becomes 8. A non-numeric value1 makes parseInt throw inside this
                        // callback.
                        configTmp.setValue1(String.valueOf(Integer.parseInt(configTmp.getValue1())+1));
                    }else{
                        configTmp.setValue1(aValue);
                    }
                    update_db(configTmp);
                    Logger.d("FUD" + functionName + ":" + configTmp.getValue1());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(e);
                e.printStackTrace();
            }
        });
    }

    /**
     * Merges themes from datas inside one SQL task. A known theme_id with a newer mtime takes over
     * the local row id and local_version and is updated. An unknown theme_id is inserted, and
     * older or equal themes are skipped. The writes use the synchronous _im calls, and
     * OnThemeDataUpdateComplete is posted once at the end if anything changed.
     */
    public static void upDataThemeData(final List<Theme> datas) {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            boolean isUpdate = false;
            @Override
            public void runOperate() throws Exception {
                for(Theme theme:datas){
                    Theme localdata = (Theme) DataCenter.findFirst_db(Selector.from(Theme.class).where("theme_id","=",theme.getTheme_id()));
                    if(localdata!=null)
                    {
                        if(theme.getMtime()>localdata.getMtime())
                        {
                            // Copying the id lets update_db_im find the existing row. Copying
                            // local_version carries the locally stored version over to the updated
                            // row.
                            theme.setId(localdata.getId());
                            theme.setLocal_version(localdata.getLocal_version());
                            DataCenter.update_db_im(theme);
                            isUpdate = true;
                        }
                    }
                    else
                    {
                        DataCenter.insert_db_im(theme);
                        isUpdate = true;
                    }
                }
            }
            @Override
            public void onOperatedEnd(Exception aE) {
                if(isUpdate){
                    EventCenter.post(new OnThemeDataUpdateComplete());
                }
            }
        });
    }
}
