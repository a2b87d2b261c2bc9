/*
 * Migrates the "altarix" SQLite database from schema 3 to 4. dbUpgrade opens a raw SQLiteDatabase
 * on that file and adds new columns to several tables with ALTER TABLE. dataUpgrade goes through
 * the DbUtils handle inherited from DbUpgradeUnit to give each account its color from a default
 * palette. Each ALTER statement and each database read or update catches and logs its own failure
 * rather than throwing.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.Account;

import java.util.ArrayList;
import java.util.List;

public class Version3toversion4 extends DbUpgradeUnit implements
        IDbUpgradeUnit {

    public Version3toversion4(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        // Raw handle on the "altarix" database file, used for the ALTER statements. It is closed
        // at the end of this method.
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER runs in its own try block. SQLite rejects adding a column that already
        // exists, so that error is only logged and the remaining columns are still added.
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN gesturecode BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN wronggesturecodetime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE account ADD COLUMN color BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN color BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN bg_img BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN bg_img_custom BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN bg_img_custom BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_TimelineBackground ADD COLUMN textColor BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE water_log ADD COLUMN mtime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        dbSql.close();
    }

    @Override
    public void dataUpgrade() {
        List<Account> ats = null;
        // If findAll throws, ats stays null. The finally block still runs, but its null check
        // skips the loop, so nothing is updated.
        try {
            ats = db.findAll(Selector.from(Account.class));
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        } finally {
            ArrayList<Integer> colors = DataMocker.getColorAccountDefault();
            for (int i = 0; ats != null && i < ats.size(); i++) {
                Account tmpAt = ats.get(i);
                // The palette is matched by position against the account uuid: uuid 1 gets
                // colors.get(0) and uuid 2 gets colors.get(1). An account whose uuid is below 1 or
                // beyond the palette size keeps its color unchanged.
                for (int j = 0; j < colors.size(); j++) {
                    if (j + 1 == tmpAt.getUuid()) {
                        tmpAt.setColorReal(colors.get(j));
                        try {
                            // Only the color column is written, and a failed update for one
                            // account is logged without stopping the rest.
                            db.update(tmpAt, "color");
                        } catch (DbException e) {
                            e.printStackTrace();
                            Logger.e(e);
                        }
                    }
                }
            }
        }
    }
}
