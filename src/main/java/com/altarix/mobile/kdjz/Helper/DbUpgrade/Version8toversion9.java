/*
 * Migrates the database from schema 8 to 9. dbUpgrade adds device, uuid, login and other columns
 * to several tables through a raw handle on the "altarix" file, one try block per statement.
 * dataUpgrade stamps the current device id on every record, record type and account. It then
 * rebuilds the stored user from the timeline background and the first budget row before saving it.
 * The device-id updates write columns that dbUpgrade adds, so they expect the schema change to
 * have been made first.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.BudgetData;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.TimelineBackground;
import com.altarix.mobile.kdjz.Models.User;

import java.util.List;

public class Version8toversion9 extends DbUpgradeUnit implements
        IDbUpgradeUnit {

    public Version8toversion9(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN jiyibi_last_accountid BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN user_password BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE water_log ADD COLUMN is_synced_no_login BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN is_login BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_config ADD COLUMN uuid BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE global_user ADD COLUMN uuid BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE water_log ADD COLUMN uuid BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            dbSql.execSQL("ALTER TABLE record ADD COLUMN device_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE com_altarix_mobile_kdjz_Models_RecordType ADD COLUMN device_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE account ADD COLUMN device_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE account ADD COLUMN last_btime BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            dbSql.execSQL("ALTER TABLE account_type ADD COLUMN device_id BLOB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        dbSql.close();
    }

    @Override
    public void dataUpgrade() {

        // One device id is read once and written to all three tables below, so every existing row
        // ends up tagged with this device.
        String deviceId = Helper.getDeviceId(ctx);
        List<Record> records = null;
        try {
            records = db.findAll(Record.class);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // If findAll failed, the list is null and the table is skipped. Otherwise updateAll saves
        // the whole list in one call, and a failure there is logged without affecting the next
        // table.
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                records.get(i).setDeviceId(deviceId);
            }
            try {
                db.updateAll(records);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        List<RecordType> recordTypes = null;
        try {
            recordTypes = db.findAll(RecordType.class);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (recordTypes != null) {
            for (int i = 0; i < recordTypes.size(); i++) {
                recordTypes.get(i).setDeviceId(deviceId);
            }
            try {
                db.updateAll(recordTypes);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        List<Account> accounts = null;
        try {
            accounts = db.findAll(Account.class);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                accounts.get(i).setDeviceId(deviceId);
            }
            try {
                db.updateAll(accounts);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        User user = null;
        try {
            user = db.findById(User.class, User.constId);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        // A stored user found by User.constId is marked as logged in. When none is found,
        // User.getUser is used instead and that user is not marked.
        if (user == null) {
            try {
                user = User.getUser(db);
            } catch (DbException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        } else {
            user.setIsLogin(1);
        }

        // The user takes over the timeline background's image id, stored as a string (image 7
        // becomes "7"), plus its custom image and text color.
        TimelineBackground tlb = TimelineBackground.getInstance(db);
        user.setBgImg(String.valueOf(tlb.getImageId()));
        user.setBgImgCustom(tlb.getbgImgCustom());
        user.setColor(tlb.getTextColor());

        BudgetData bdDtSum = null;
        try {
            // Only the budget row with id 1 supplies budgetSum. Without that row, the user's
            // budget_sum is left unchanged.
            bdDtSum = db.findFirst(Selector.from(BudgetData.class).where("id", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
        if (bdDtSum != null) {
            user.setBudgetSum(bdDtSum.getBudgetMoney());
        }

        try {
            // The whole user row is written, carrying the login flag, background fields and budget
            // set above; a failure here is only printed.
            db.update(user);
        } catch (DbException e) {
            e.printStackTrace();
        }

        try {
            // getUser is called again after the save; its result is not kept.
            User.getUser(db);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }

    }
}
