/*
 * Adds the is_impulse column to record through a raw handle, then fills data for the new version
 * through the shared DbUtils db. dataUpgrade runs in a fixed order: two new record types, a
 * default Saving row, a repair of records with no creation time, app list, config and theme
 * seeding from DataMocker, and finally setting the theme reset flag to "true". Each step catches
 * its own database errors, so one failure does not stop the later steps.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.List;

/**
 * 从18升至19
 */
public class Version18toversion19 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version18toversion19(DbUtils aDb, Context aCtx) {
        super(aDb, aCtx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql =
                ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);

        // The close sits in finally so the raw handle is released whether or not the ALTER
        // succeeds; on a database that already has is_impulse the duplicate-column error is only
        // logged.
        try {
            //版本19 新增字段
            String sql = "ALTER TABLE record ADD COLUMN is_impulse BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        } finally {
            dbSql.close();
        }
    }

    @Override
    public void dataUpgrade() {
        insertNewRecordType();
        mockSaving();
        RecordFix();
        DataMocker dm = new DataMocker(db);


        try {
            Log.d("debug", "升级 mockAppSameCityList");
            dm.mockAppSameCityList();
        } catch (Exception e) {
            Log.d("debug", "升级 mockAppSameCityList Error");
            e.printStackTrace();
        }

        try {
            Log.d("debug", "升级 mockAppSameCityList");
            dm.mockAppConfig();
        } catch (Exception e) {
            Log.d("debug", "升级 mockAppSameCityList Error");
            e.printStackTrace();
        }


        try {
            dm.mockTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserThemeConfig isResetConfig = null;
        try {
            isResetConfig = (UserThemeConfig) (db.findFirst(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.isResetThemeConfig)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (isResetConfig == null) {
            isResetConfig = new UserThemeConfig();
            isResetConfig.setThemeKey(UserThemeConfig.isResetThemeConfig);
            isResetConfig.setThemeValue("true");
            try {
                db.save(isResetConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            isResetConfig.setThemeValue("true");
            try {
                db.update(isResetConfig);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates one Saving with uuid 1 and an empty name when the table has no rows; a failed
     * findAll leaves mlist null, which also leads to the insert.
     */
    private void mockSaving() {
        List mlist = null;
        try {
            mlist = db.findAll(Saving.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mlist == null || mlist.size() == 0) {
            Saving representation = new Saving();
            representation.setName("");
            representation.setUuid(1L);
            try {
                db.saveBindingId(representation);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates uuid -5 (投资, isIncoming 0) and uuid -6 (赎回投资, isIncoming 1) on book uuid 1, each
     * only when its uuid is missing, and logs each new one to WaterLog.
     */
    private void insertNewRecordType() {
        Log.d("debug", "升级 insertNewRecordType");
        RecordType rt = null;
        try {
            rt = (RecordType) db.findFirst(Selector.from(RecordType.class).where("uuid", "=", -5));
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        if (rt == null) {
            rt = new RecordType();
            rt.setUuid(-5L);
            rt.setIsIncoming(0);
            rt.setTypeDesc("投资");
            rt.setBookUuid(1L);

            try {
                Log.d("debug", "升级 save 借入");
                db.saveBindingId(rt);
            } catch (DbException e) {
                Log.d("debug", "升级 save 借入 Error");
                e.printStackTrace();
            }
            try {
                WaterLog.insert("insert", rt.name(), rt.getId(), db, false);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Resetting rt keeps a failed -6 lookup from reusing the -5 object.
        rt = null;
        try {
            rt = (RecordType) db.findFirst(Selector.from(RecordType.class).where("uuid", "=", -6));
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        if (rt == null) {
            rt = new RecordType();
            rt.setUuid(-6L);
            rt.setIsIncoming(1);
            rt.setTypeDesc("赎回投资");
            rt.setBookUuid(1L);

            try {
                Log.d("debug", "升级 save 赎回投资 ");
                db.saveBindingId(rt);
            } catch (DbException e) {
                Log.d("debug", "升级 save 赎回投资 Error");
                e.printStackTrace();
            }
            try {
                WaterLog.insert("insert", rt.name(), rt.getId(), db, false);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Repairs records whose ctime is 0: the creation time comes from mtime when that is set, else
     * the current time, e.g. mtime 1500 gives ctime 1500 and mtime 0 gives now.
     */
    private void RecordFix() {
        List list = null;
        try {
            list = db.findAll(Selector.from(Record.class).where("ctime", "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Record r = (Record) list.get(i);
                if (r.getMtime() != 0L) {
                    r.setCreateTime(r.getMtime());
                } else {
                    r.setCreateTime(System.currentTimeMillis());
                }
                // A record with both money and rateMoney equal to 0.0 is also marked deleted.
                if (r.getMoney() == 0.0 && r.getRateMoney() == 0.0) {
                    r.setIsDeleted(1);
                }
            }
            try {
                // Only the ctime and is_deleted columns are written, so other fields of the loaded
                // records stay as stored.
                db.updateAll(list, "ctime", "is_deleted");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
