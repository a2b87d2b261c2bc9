/*
 * Loads and searches bookkeeping records from the local database on background threads started by
 * ThreadSqlOperateUtil. The constructor loads all accounts and record types at once and reports a
 * map from typeId to RecordType to its listener. searchRecordDataByContent runs a LIKE query over
 * record content and returns the filtered Record objects through searchRecordDataListener. Both
 * report through onThreadEndCall after their doInThread work.
 */
package com.altarix.mobile.kdjz.modules.Search;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchRecordModel {
    /**
     * Record types keyed by typeId, built when the first load ends; null until then.
     */
    private HashMap<Long,RecordType> typeHashMap;
    private List<RecordType> types;
    private List<Account> accounts;
    private HashMap<Long,Account> accountsMap;
    public SearchRecordModel(final modelDataInitListener listener){
        modelDataInit(listener);
    }

    private void modelDataInit(final modelDataInitListener listener){
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                // Both tables are read whole in the background; the maps are built in the end
                // callback.
                accounts = (List<Account>) DataCenter.findAll_db(Account.class);
                types = (List<RecordType>) DataCenter.findAll_db(RecordType.class);
            }

            @Override
            public void onThreadEndCall(Exception exception) {
                accountsMap = new HashMap<>();
                Iterator<Account> itAc = accounts.iterator();
                Account tmpAccount;
                // Accounts with uuid 7 or 8 are left out, and the rest are keyed by their type id,
                // so a later account with the same type id replaces an earlier one.
                while(itAc.hasNext()){
                    tmpAccount = itAc.next();
                    //只放进来非系统账户
                    if(tmpAccount.getUuid()!=7 && tmpAccount.getUuid()!=8)
                        accountsMap.put(tmpAccount.getTypeId(),tmpAccount);
                }
                typeHashMap = new HashMap<>();
                Iterator<RecordType> itRt  = types.iterator();
                RecordType tmpRecordType;
                while(itRt.hasNext()){
                    tmpRecordType = itRt.next();
                    // When a typeId repeats, the last RecordType read is kept.
                    typeHashMap.put(tmpRecordType.getTypeId(),tmpRecordType);
                }

                if(listener!=null){
                    listener.onDataInitComplete(typeHashMap);
                }
            }
        });

    }

    /**
     * An empty or null query never touches the database: the listener gets onSearchComplete(null)
     * at once, on the calling thread.
     */
    public void searchRecordDataByContent(final String content, final searchRecordDataListener listener){

        if(content==null || content.equals("")){
            listener.onSearchComplete(null);
            return ;
        }

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            List<Record> dbModels;

            @Override
            public void doInThread() throws Exception {
                boolean isAddAccountChange = false;

                // Tests whether the query is part of either fixed label, so a partial query such
                // as the two characters both labels start with also matches; records of type
                // recordType_accountChange are then included whatever their content.
                if ("平账收入".contains(content) || "平账支出".contains(content)) isAddAccountChange = true;

                String sql = "";
                sql += "SELECT record.content,record.money,record.rate_money,record.uuid,record.id,record.typeId,record.rate_name,record.accountId,";
                sql += "record.action_id,record.rtime,record.is_deleted,record.creditID,account.type_id FROM record LEFT JOIN com_altarix_mobile_kdjz_Models_RecordType ON record.typeId=com_altarix_mobile_kdjz_Models_RecordType.uuid ";
                sql += "LEFT JOIN account ON record.accountId = account.uuid ";
                // The query text is bound as a parameter and wrapped in % on both sides, so "tea"
                // matches any content that contains tea; results come newest first by rtime.
                sql += "WHERE record.content LIKE ? ";
                if (isAddAccountChange) sql += "OR record.typeId = " + DataMocker.recordType_accountChange + " ";
                sql += "ORDER BY record.rtime DESC";
                Cursor cursor = null;
                try {
                    // On DbException the cursor stays null, the list stays empty and no exception
                    // reaches onThreadEndCall, so the caller sees no results rather than an error.
                    cursor = DataCenter.getDb().execQuery(new SqlInfo(sql, "%" + content + "%"));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Rebuilt on each run and read by onThreadEndCall.
                dbModels = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        DbModel dbModel = CursorUtils.getDbModel(cursor);
                        if (dbModel != null) {
                            Record mR = new Record();
                            mR.setContent(dbModel.getString("content"));
                            mR.setMoney(dbModel.getDouble("money"));
                            mR.setRateMoney(dbModel.getDouble("rate_money"));
                            mR.setUuid(dbModel.getLong("uuid"));
                            mR.setId(dbModel.getInt("id"));
                            mR.setTypeId(dbModel.getLong("typeId"));
                            mR.setRateName(dbModel.getString("rate_name"));
                            mR.setAccountId(dbModel.getLong("accountId"));
                            mR.setActionId(dbModel.getLong("action_id"));
                            mR.setRtime(dbModel.getLong("rtime"));
                            // A failure while reading creditID is ignored, and the record keeps
                            // its default credit id.
                            try {
                                mR.setCreditID(dbModel.getLong("creditID"));
                            } catch (Exception e) {
                            }

                            // Deleted rows are skipped. Of the rest, a row is kept only if the
                            // joined account's type_id matches neither of the two constants and
                            // money is non-zero, so a 0.00 record never appears.
                            if (dbModel.getInt("is_deleted") == 1) continue;
                            // skip records of system accounts and zero amounts
                            if (dbModel.getLong("type_id") != DataMocker.YINFUZHANG_UUID && dbModel.getLong("type_id") != DataMocker.YINSOUZHANG_UUID && mR.getMoney()!=0)
                                dbModels.add(mR);
                        }
                    }
                    IOUtils.closeQuietly(cursor);
                }
            }

            @Override
            public void onThreadEndCall(Exception exception) {
                // An exception thrown in doInThread goes to onError with its message; otherwise
                // the list, which may be empty, goes to onSearchComplete.
                if(exception == null){
                    listener.onSearchComplete(dbModels);
                }else{
                    listener.onError(exception.getMessage());
                }
            }
        });
    };

    private boolean  isAccountChangeResult(String content,Record rc){
        if(rc.getTypeId() == DataMocker.recordType_accountChange && ("平账收入".contains(content) || "平账支出".contains(content))){
            return true;
        }
        return false;
    }

    /**
     * 检测账目的金额符合条件
     */
    private boolean isTransferResult(String content,Record rc){
        if(rc.getTypeId() == DataMocker.recordType_accountTransfer && !content.contains("v")){
            double money = 0;
            try {
                money =Double.parseDouble(content);
            }catch(Exception e){
               return false;
            }
            //抹去正负值
            if(Math.abs(money)  == Math.abs(rc.getMoney()) || Math.abs(money) == Math.abs(rc.getRateMoney())){
                return true;
            }
        }
        return false;
    }

    /**
     * records is null for an empty query, and otherwise a list of Record that may be empty.
     */
    public interface searchRecordDataListener{
        void onSearchComplete(List records);

        void onError(String errMsg);
    }

    /**
     * Receives the typeId-to-RecordType map once the first load ends.
     */
    public interface modelDataInitListener{
        void onDataInitComplete(HashMap map);
    }
}
