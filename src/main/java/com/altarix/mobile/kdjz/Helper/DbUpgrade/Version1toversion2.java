/*
 * Adds new columns to the record and RecordType tables, then seeds new record and account types
 * and moves old rows onto the new type uuids. dataUpgrade writes rtime, so it needs dbUpgrade to
 * have added that column first. Both passes use the db and ctx handed to the DbUpgradeUnit
 * superclass.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.util.List;

public class Version1toversion2 extends DbUpgradeUnit implements IDbUpgradeUnit {

    public Version1toversion2(DbUtils db, Context ctx) {
        super(db,ctx);
    }



    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix",
                android.content.Context.MODE_PRIVATE, null);
        try {
            // All three ALTER statements share one try, so if one throws, for example because
            // SQLite rejects a column that already exists, the remaining ones are skipped and only
            // logged; the handle is still closed afterwards.
            String sql = "ALTER TABLE record ADD COLUMN is_deleted BLOB";
            dbSql.execSQL(sql);

            sql = "ALTER TABLE record ADD COLUMN rtime BLOB";
            dbSql.execSQL(sql);

            sql = "ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN orderIndex BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
        dbSql.close();

    }

    @Override
    public void dataUpgrade() {

        /**
         * 先把创建好数据放入recordType库里面
         * 遍历record表，把record表typeId字段，替换成recordType里面新建的
         * 遍历budgetData表，类型为0的总预算改为uuIdsNew[1]，并删除属于收入类型的预算数据
         * 把budgetData里面typeId更新为新的typeId
         *
         */
        DataMocker dm = new DataMocker(db);
        // An old type id is used as an index into this array, and the value at that index is its
        // new uuid: old id 3 becomes uuIdsNew[3] = 12. Old ids must lie in 0–26, the array's 27
        // slots.
        int[] uuIdsNew = new int[] {0,1,17,12,16,15,3,9,10,11,5,7,13,4,6,2,14,8,21,20,19,26,22,24,25,23,18};


        try {
           // New record types are seeded first, since the budget loop below looks them up by their
           // remapped uuid.
           dm.mockRecordTypeNew();
            dm.mockAccountType();

            List<Record> records = db.findAll(Selector.from(Record.class));
            List<BudgetData> budgetDatas = db.findAll(Selector.from(BudgetData.class));

            if (records != null ) {
                for (int i=0;i<records.size();i++) {
                    Record tmpRd = records.get(i);
                    // Only rtime and typeId are set in this loop; the year, month and day named in
                    // the update list take whatever dateInit leaves on the object.
                    tmpRd.setRtime(tmpRd.getCreateTime());
                    tmpRd.dateInit();
                    tmpRd.setTypeId(uuIdsNew[(int)tmpRd.getTypeId()]);
                    try {
                        Record.update(tmpRd,db,new String[]{"rtime","year","month","day","typeId"});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            if (budgetDatas != null) {

                for (BudgetData tmpBd : budgetDatas ) {
                    // Id 0 would map to uuIdsNew[0] = 0, so it is sent to uuIdsNew[1] = 1 instead;
                    // any other id k becomes uuIdsNew[k].
                    if (tmpBd.getIdRecordType()!=0) {
                        tmpBd.setIdRecordType(uuIdsNew[(int)tmpBd.getIdRecordType()]);
                    } else  {
                        tmpBd.setIdRecordType(uuIdsNew[1]);//类型为0的总预算映射为uuIdsNew[1]
                    }
                    RecordType recordType =  db.findFirst(Selector.from(RecordType.class).where("uuid","=",tmpBd.getIdRecordType()));
                    // Budgets whose new type has isIncoming 1 are deleted instead of remapped. A
                    // DbException from delete reaches the outer catch and ends the whole pass,
                    // while update errors are caught per row.
                    if (recordType.getIsIncoming()==1) {
                        db.delete(tmpBd);
                    } else {
                        try {
                            BudgetData.update(tmpBd,db,new String[]{"idRecordType"});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        } catch (DbException er) {
            er.printStackTrace();
            Logger.e(er);
        }

    }
}
