/*
 * Migrates the database from schema 6 to 7. dbUpgrade adds columns to water_log and global_config
 * through a raw handle on the "altarix" file. dataUpgrade backfills image ids for account types
 * and order indexes for record types. It then inserts the account-transfer and balance-change
 * record types if they are not stored yet, logging each insert to the water log. Failures are
 * caught and logged rather than thrown.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.List;

public class Version6toversion7 extends DbUpgradeUnit implements
        IDbUpgradeUnit {

    public Version6toversion7(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        try {
            // water_log.mtime is also added by the 3-to-4 step. On a database that already has it,
            // SQLite rejects this statement, the error is logged and the next ALTER still runs.
            dbSql.execSQL("ALTER TABLE water_log ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN is_init_data BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN last_user_email BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        dbSql.close();
    }

    @Override
    public void dataUpgrade() {
        // A failure in findAll, including a null list reaching size(), lands in the outer catch
        // and skips only the account-type backfill.
        try {
            List<AccountType> accountTypes = db.findAll(Selector.from(AccountType.class));

            for (int i = 0; i < accountTypes.size(); i++) {
                // An account type with no image id takes its own id, e.g. id 5 with idImg 0 gets
                // idImg 5. Only that column is written.
                if (accountTypes.get(i).getIdImg() == 0) {
                    accountTypes.get(i).setIdImg(accountTypes.get(i).getId());
                    try {
                        AccountType.update(accountTypes.get(i), db, new String[] { "idImg" });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e.toString());
                        Logger.e(e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        List<RecordType> recordTypes = null;
        try {
            recordTypes = db.findAll(Selector.from(RecordType.class));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
            Logger.e(e);
        }
        if (recordTypes == null) {
            return;
        }
        try {
            for (int i = 0; i < recordTypes.size(); i++) {
                // Only a record type with orderIndex 0 and an id within the DataMocker.orderIndex
                // table gets a default, taken by position: id 1 gets orderIndex[0].
                if (recordTypes.get(i).getOrderIndex() == 0
                        && recordTypes.get(i).getId() <= DataMocker.orderIndex.length) {
                    recordTypes.get(i).setOrderIndex(
                            DataMocker.orderIndex[recordTypes.get(i).getId() - 1]);
                }
                try {
                    // orderIndex is written back for every record type, including ones left
                    // unchanged above.
                    RecordType.update(recordTypes.get(i), db, new String[] { "orderIndex" });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e.toString());
                }
            }

            // The two special types are found by uuid, not by id, so one already stored is never
            // added twice.
            boolean hasTtype = false;
            boolean hasCtype = false;
            for (int i = 0; i < recordTypes.size(); i++) {
                if (recordTypes.get(i).getUuid() == DataMocker.recordType_accountTransfer) {
                    hasTtype = true;
                }
                if (recordTypes.get(i).getUuid() == DataMocker.recordType_accountChange) {
                    hasCtype = true;
                }
            }

            if (!hasTtype) {
                RecordType accountTransfer = new RecordType();
                accountTransfer.setUuid(DataMocker.recordType_accountTransfer);
                accountTransfer.setIsIncoming(-1);
                accountTransfer.setTypeDesc("转账");
                accountTransfer.setMtime(System.currentTimeMillis());
                // saveBindingId stores the row and sets its generated id on the object, which the
                // water-log entry below then records.
                db.saveBindingId(accountTransfer);
                WaterLog.insert("insert", accountTransfer.name(), accountTransfer.getId(), db);
            }
            if (!hasCtype) {
                RecordType accountChange = new RecordType();
                accountChange.setUuid(DataMocker.recordType_accountChange);
                accountChange.setIsIncoming(-1);
                accountChange.setTypeDesc("余额变更");
                accountChange.setMtime(System.currentTimeMillis());
                db.saveBindingId(accountChange);
                WaterLog.insert("insert", accountChange.name(), accountChange.getId(), db);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }
}
