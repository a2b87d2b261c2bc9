/*
 * Adds mtime and is_deleted columns across the record, account, type, budget, timeline background,
 * water log and global config tables, then fills them in for existing rows. dbUpgrade runs each
 * ALTER through a directly opened SQLite handle, and adds the budget columns only if that table
 * exists. dataUpgrade seeds new record types and points the timeline background row with id 1 at a
 * white image. It then sets is_deleted 0 on records, record types, accounts, account types and
 * budgets, and on all of these except accounts it also stamps mtime with the current time in
 * seconds. Each table is handled in its own try, so a failure on one does not stop the others.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.IOUtils;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.TimelineBackground;

import java.util.List;

public class Version2toversion3 extends DbUpgradeUnit implements IDbUpgradeUnit {

    public Version2toversion3(DbUtils db, Context ctx) {
        super(db, ctx);
    }


    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix",
                android.content.Context.MODE_PRIVATE, null);
        // Each ALTER sits in its own try because SQLite rejects adding a column that already
        // exists; the error is logged and the next column is still tried.
        try {
            //增加mtime、is_deleted字段
            String sql = "ALTER TABLE water_log ADD COLUMN mtime BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            String sql = "ALTER TABLE account_type ADD COLUMN is_deleted BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
        try {
            String sql = "ALTER TABLE account_type ADD COLUMN mtime BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
        try {
            String sql = "ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN is_deleted BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
        try {
            String sql = "ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN mtime BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            //查询当前数据库中所用的表
            boolean hasBuggetTable = false;
            // The table list is read through the xUtils handle and scanned by name, and the cursor
            // is closed before any ALTER runs. Both budget ALTERs share one try, so if the first
            // fails the second is skipped.
            android.database.Cursor cur = db.execQuery("select name from sqlite_master where type='table' order by name");
            while (cur.moveToNext()) {
                if (cur.getString(0).equals(
                        "com_altarix_mobile_kdjz_Models_BudgetData"))//查询数据库中是否有当前表
                    hasBuggetTable = true;
            }
            IOUtils.closeQuietly(cur);
            if (hasBuggetTable) {
                String sql = "ALTER TABLE com_altarix_mobile_kdjz_Models_BudgetData ADD COLUMN is_deleted BLOB";
                dbSql.execSQL(sql);
                sql = "ALTER TABLE com_altarix_mobile_kdjz_Models_BudgetData ADD COLUMN mtime BLOB";
                dbSql.execSQL(sql);
            }
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
        try {
            String sql = "ALTER TABLE account ADD COLUMN is_deleted BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
        try {
            String sql = "ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN is_deleted BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }


        try {
            //增开modifyTime  四个需要更新的
            String sql = "ALTER TABLE record ADD COLUMN mtime BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }


        try {
            //增开modifyTime  四个需要更新的
            String sql = "ALTER TABLE account ADD COLUMN mtime BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }




        try {
            //增开modifyTime  四个需要更新的
            String sql = "ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN mtime BLOB";
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            //增开modifyTime  四个需要更新的
            String sql = "ALTER TABLE global_config ADD COLUMN mtime BLOB";  //GlobalConfig
            dbSql.execSQL(sql);
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        dbSql.close();
    }

    @Override
    public void dataUpgrade() {
        DataMocker dm = new DataMocker(db);

        // Seeding and the background change share one try. If no row has id 1, the null result
        // throws, the error is logged, and the per-table loops below still run.
        try {
            //处理历史数据
            dm.mockRecordTypeNew();

            TimelineBackground tlb = db.findFirst(Selector.from(TimelineBackground.class).
                    where("id", "=", 1));

            tlb.setImageId(DataMocker.bg_white_id);//将默认背景图替换为bg_white_id

            db.update(tlb, "imageId");
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            // A null list from findAll throws on size(); the outer catch logs it and skips only
            // this table.
            List<Record> records = db.findAll(Selector.from(Record.class));

            for (int i = 0; i < records.size(); i++) {

                // mtime is stored in seconds: a reading of 5,432 ms becomes 5432 / 1000 = 5. Each
                // row takes a fresh clock reading, so rows in a long table can end up a second or
                // more apart.
                records.get(i).setMtime(System.currentTimeMillis() / 1000);

                records.get(i).setIsDeleted(0);

                try {
                    // Only the mtime and is_deleted column names are passed; a failure on one row
                    // is logged and the loop goes on to the next.
                    Record.update(records.get(i), db, new String[]{"mtime", "is_deleted"});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }

            }

        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            List<RecordType> recordTypes = db.findAll(Selector.from(RecordType.class));

            for (int i = 0; i < recordTypes.size(); i++) {

                recordTypes.get(i).setMtime(System.currentTimeMillis() / 1000);

                recordTypes.get(i).setIsDeleted(0);
                try {

                    RecordType.update(recordTypes.get(i), db, new String[]{"mtime", "is_deleted"});

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            List<Account> accounts = db.findAll(Selector.from(Account.class));

            for (int i = 0; i < accounts.size(); i++) {

                accounts.get(i).setIsDeleted(0);

                try {
                    Account.update(accounts.get(i), db, new String[]{"mtime", "is_deleted"});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }

            }

        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        try {
            List<AccountType> accountTypes = db.findAll(Selector.from(AccountType.class));

            for (int i = 0; i < accountTypes.size(); i++) {

                accountTypes.get(i).setMtime(System.currentTimeMillis() / 1000);

                accountTypes.get(i).setIsDeleted(0);

                try {
                    AccountType.update(accountTypes.get(i), db, new String[]{"mtime", "is_deleted"});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e);
                }

            }

        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }

        //BudgetData
        try {

            List<BudgetData> budgetDatas = db.findAll(Selector.from(BudgetData.class));

            // Unlike the loops above, the budget list is null-checked, which matches dbUpgrade
            // allowing for a database without the budget table.
            if (budgetDatas != null) {


                for (int i = 0; i < budgetDatas.size(); i++) {
                    budgetDatas.get(i).setMtime(System.currentTimeMillis() / 1000);
                    budgetDatas.get(i).setIsDeleted(0);

                    try {
                        BudgetData.update(budgetDatas.get(i), db, new String[]{"mtime", "is_deleted"});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e);
                    }
                }

            }

        } catch (Exception er) {
            er.printStackTrace();
            Logger.e(er);
        }
    }
}
