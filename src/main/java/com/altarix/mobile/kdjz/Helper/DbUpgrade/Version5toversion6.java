/*
 * Migrates the database from schema 5 to 6 by adding a budget_sum column to global_user and
 * remapping the stored timeline background's image id to a new numbering.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.TimelineBackground;

public class Version5toversion6 extends DbUpgradeUnit implements
        IDbUpgradeUnit {

    public Version5toversion6(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN budget_sum BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        dbSql.close();
    }

    @Override
    public void dataUpgrade() {
        // Lookup from old image id (the array index) to new id: old 0 becomes 3, old 2 becomes 12
        // and old 3 becomes -2.
        int[] bgIdsNew = new int[] { 3, 1, 12, -2, -2, 13, -2, -2, -2, 11, -2, 2, 10 };

        TimelineBackground tlb = null;
        try {
            tlb = db.findFirst(Selector.from(TimelineBackground.class).where("id", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // Id 1 is skipped because it maps to itself, so that row keeps its mtime.
        if (tlb != null && tlb.getImageId() != 1) {
            try {
                // An old id outside 0 to 12 throws here and is logged. The id is then left as is,
                // but the mtime is still bumped and the row saved below.
                tlb.setImageId(bgIdsNew[tlb.getImageId()]);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
            try {
                tlb.setMtime(System.currentTimeMillis());
                db.update(tlb);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        try {
            GlobalConfig.getInstance(db);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }
}
