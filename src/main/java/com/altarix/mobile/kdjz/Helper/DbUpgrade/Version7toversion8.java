/*
 * Migrates the database from schema 7 to 8 by adding four columns to global_config and
 * global_user; there is no row data to convert.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.Logger;

public class Version7toversion8 extends DbUpgradeUnit implements
        IDbUpgradeUnit {

    public Version7toversion8(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER has its own try block, so a column that already exists only logs an error and
        // the later columns are still added.
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN average_cost BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN average_cost BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN last_version BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN init_data_user_email BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        dbSql.close();
    }

    /**
     * Does nothing; this step changes only the schema.
     */
    @Override
    public void dataUpgrade() {

    }
}
