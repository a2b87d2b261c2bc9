/*
 * Migrates the database from schema 4 to 5. dbUpgrade creates the GuideTip table through DbUtils
 * and adds two sync-flag columns to global_user through a raw handle on the "altarix" file.
 * dataUpgrade seeds guide tips via DataMocker and then resets both sync flags on the single stored
 * user, if one exists.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.GuideTip;
import com.altarix.mobile.kdjz.Models.User;

public class Version4toversion5 extends DbUpgradeUnit implements
        IDbUpgradeUnit {

    public Version4toversion5(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // The table is created with the DbUtils handle, not dbSql, and only if it is missing, so a
        // repeat run leaves an existing table in place.
        try {
            db.createTableIfNotExist(GuideTip.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN is_img_head_synced BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN is_bg_img_custom_synced BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        dbSql.close();
    }

    @Override
    public void dataUpgrade() {
        DataMocker mocker = new DataMocker(db);
        try {
            mocker.mockGuideTip(1);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        boolean initUserSyncedFlag = false;
        User oneUser = null;
        // The early return when no user is stored still runs the finally block, but
        // initUserSyncedFlag is false there, as it is when findById throws. The update is
        // therefore made only for a user that was actually loaded.
        try {
            oneUser = db.findById(User.class, User.constId);
            if (oneUser == null) {
                return;
            }
            initUserSyncedFlag = true;
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        } finally {
            if (initUserSyncedFlag) {
                oneUser.setIsImgHeadSynced(0);
                oneUser.setIsBgImgCustomSynced(0);
                try {
                    db.update(oneUser, "is_img_head_synced","is_bg_img_custom_synced");
                } catch (DbException e) {
                    e.printStackTrace();
                    Logger.e(e);
                }
            }
        }
    }
}
