/*
 * Carries the local database one schema step forward in two phases. dbUpgrade adds nullable
 * columns to account and global_user through a raw SQLiteDatabase handle and closes it, then
 * builds unique indexes on message and theme through the shared DbUtils db. dataUpgrade works only
 * through db: it seeds account types, adds two ledger accounts and two record types, sets the
 * theme reset flag to "true" and adds notices. Each row this class builds itself is first looked
 * up by a fixed uuid or key, and each step catches its own error, so a failed step leaves the rest
 * running and a repeated run adds no duplicates of those rows.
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
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.ArrayList;
import java.util.List;

import altarix.com.uilibrary.R;

/**
 * 从17升至18
 */

public class Version17toversion18 extends DbUpgradeUnit implements IDbUpgradeUnit {
    /**
     * The DbUtils handle and Context end up as the inherited db and ctx fields, which both phases
     * below read.
     */
    public Version17toversion18(DbUtils aDb, Context aCtx) {
        super(aDb, aCtx);
    }

    @Override
    public void dbUpgrade() {
        // Raw SQL goes through a separate handle on the database named altarix, opened with the
        // context, not through db.
        SQLiteDatabase dbSql =
                ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);

        // SQLite rejects ADD COLUMN for a column that already exists, so each statement sits in
        // its own try: on a database that already has credit_limit, the error is logged and the
        // global_user columns are still added.
        try {
            //版本18 新增字段
            String sql = "ALTER TABLE account ADD COLUMN credit_limit BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        // The five global_user columns each get their own statement, since SQLite's ALTER TABLE
        // adds one column per statement.
        try {
            //版本18 新增字段
            String sql = "ALTER TABLE global_user ADD COLUMN ctime BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            //版本18 新增字段
            String sql = "ALTER TABLE global_user ADD COLUMN gender BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            //版本18 新增字段
            String sql = "ALTER TABLE global_user ADD COLUMN birthday BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            //版本18 新增字段
            String sql = "ALTER TABLE global_user ADD COLUMN location BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            //版本18 新增字段
            String sql = "ALTER TABLE global_user ADD COLUMN bind_phone BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        // The raw handle is closed before addUniqueIndex, which goes through db rather than this
        // handle.
        dbSql.close();

        addUniqueIndex();

    }

    @Override
    public void dataUpgrade() {
        // mockAccountType runs first and in its own try, so a failure there is only logged and the
        // account and record-type inserts still run.
        DataMocker dm = new DataMocker(db);

        try {
            Log.d("debug", "升级 mockAccountType");
            dm.mockAccountType();
        } catch (Exception e) {
            Log.d("debug", "升级 mockAccountType Error");
            e.printStackTrace();
        }

        insertNewAccount();

        insertNewRecordType();

        // Find-or-create on the UserThemeConfig row keyed by isResetThemeConfig: a missing row is
        // saved new, an existing one is updated, and either way its value ends as "true".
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

        mockNotice();
    }
    /**
     * Collects only notices whose uuid is not yet in the table, saves them in one batch, then
     * writes one insert entry per saved notice to WaterLog.
     */
    public void mockNotice() {
        String[] name = new String[]{"记账提醒", "信用卡还款", "房租", "房租", "餐饮"};
        int[] icon_ids = new int[]{R.drawable.jizhangtixing, 10002, 10001, 10001, 10002};
        List<Notice> noticeList = new ArrayList<Notice>();
        // Index i picks the name and icon and the stored uuid is i + 1; starting at 3 means only
        // the last two entries are used: i = 3 becomes uuid 4 named 房租 and i = 4 becomes uuid 5
        // named 餐饮.
        for (int i = 3; i < name.length; i++) {
            //判断是否有了该条数据
            Notice item = null;
            try {
                item = (Notice) (db.findFirst(Selector.from(Notice.class).where("uuid", "=", i + 1)));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (item == null) {//没有
                item = new Notice();
                item.setUuid(i + 1);
                item.setNotice_name(name[i]);
                item.setLocalNotice_icon(icon_ids[i]);
                item.setMtime(0L);
                // Both new notices are set to record and repeat automatically from a JSON
                // template, uuid 4 with repeat type "1m" and uuid 5 with "1d", each with its own
                // template.
                if (i == 3) {
                    item.setIs_auto_record(1);
                    item.setIs_repeat(1);
                    item.setAuto_record_tpl("{\"type\":\"expend\",\"list_id\":1,\"account_id\":4,\"rt_id\":10108,\"account_id_in\":0,\"account_id_out\":0,\"rate\":\"\"}");
                    item.setRepeat_type("1m");
                }
                if (i == 4) {
                    item.setIs_auto_record(1);
                    item.setIs_repeat(1);
                    item.setAuto_record_tpl("{\"type\":\"expend\",\"list_id\":1,\"account_id\":1,\"rt_id\":10017,\"account_id_in\":0,\"account_id_out\":0,\"rate\":\"\"}");
                    item.setRepeat_type("1d");
                    Log.i("cetcet",item.getRepeat_type());
                }
                noticeList.add(item);
            }
        }
        try {
            // saveBindingIdAll writes each generated id back into its Notice, which the WaterLog
            // loop reads through getId; a DbException from either step abandons the remaining log
            // entries.
            db.saveBindingIdAll(noticeList);
            for (int i = 0; i < noticeList.size(); i++) {
                WaterLog.insert("insert", noticeList.get(i).name(), noticeList.get(i).getId(), db, false);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds two accounts, each only when no account has its uuid: uuid 5 named 应收账 with type 7 and
     * uuid 6 named 应付账 with type 8, both starting at money 0.
     */
    private void insertNewAccount() {
        Log.d("debug", "升级 insertNewAccount");
        // Called before colorAccountDefault is read below at indexes 4 and 5, so that list must
        // hold at least six entries by then.
        DataMocker.getColorAccountDefault();

        Account yingShouZhang = null;
        try {
            yingShouZhang = (Account) (db.findFirst(Selector.from(Account.class).where("uuid", "=", 5)));
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        if (yingShouZhang == null) {
            yingShouZhang = new Account();
            yingShouZhang.setUuid(Helper.uuid());
            yingShouZhang.setName("应收账");
            yingShouZhang.setMoney(0.0);
            yingShouZhang.setTypeId(7L);
            // This setUuid replaces the generated uuid set two lines above, so the saved row
            // carries uuid 5, the value the lookup above searches for on a later run.
            yingShouZhang.setUuid(5L);
            yingShouZhang.setColorReal(DataMocker.colorAccountDefault.get(4).intValue());
            // 应付账 below gets its own current time plus 1, so when both are created in one run it
            // sorts strictly after 应收账, e.g. 1000 here and at least 1001 there.
            yingShouZhang.setOrderIndex(System.currentTimeMillis());
            try {
                db.saveBindingId(yingShouZhang);
                Log.d("debug", "升级 save YingShouZhang");
            } catch (DbException e) {
                Log.d("debug", "升级 save YingShouZhang Error");
                e.printStackTrace();
            }
            try {
                WaterLog.insert("insert", yingShouZhang.name(), yingShouZhang.getId(), db, false);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        Account yingFuZhang = null;
        try {
            yingFuZhang = (Account) (db.findFirst(Selector.from(Account.class).where("uuid", "=", 6)));
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        if (yingFuZhang == null) {
            yingFuZhang = new Account();
            yingFuZhang.setUuid(Helper.uuid());
            yingFuZhang.setName("应付账");
            yingFuZhang.setMoney(0.0);
            yingFuZhang.setTypeId(8L);
            yingFuZhang.setUuid(6L);
            yingFuZhang.setColorReal(DataMocker.colorAccountDefault.get(5).intValue());
            yingFuZhang.setOrderIndex(System.currentTimeMillis() + 1L);
            try {
                Log.d("debug", "升级 save yingFuZhang ");
                db.saveBindingId(yingFuZhang);
            } catch (DbException e) {
                Log.d("debug", "升级 save yingFuZhang Error");
                e.printStackTrace();
            }
            try {
                WaterLog.insert("insert", yingFuZhang.name(), yingFuZhang.getId(), db, false);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds record types with uuid -3 (借入) and -4 (借出), both with isIncoming -1 and book uuid 1,
     * skipping any uuid already present and logging each new one to WaterLog.
     */
    private void insertNewRecordType() {
        Log.d("debug", "升级 insertNewRecordType");
        RecordType rt = null;
        try {
            rt = (RecordType) db.findFirst(Selector.from(RecordType.class).where("uuid", "=", -3));
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        if (rt == null) {
            rt = new RecordType();
            rt.setUuid(-3L);
            rt.setIsIncoming(-1);
            rt.setTypeDesc("借入");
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

        // rt is cleared before the second lookup so that a failed query leaves null and the -4 row
        // is created instead of reusing the -3 object.
        rt = null;
        try {
            rt = (RecordType) db.findFirst(Selector.from(RecordType.class).where("uuid", "=", -4));
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        if (rt == null) {
            rt = new RecordType();
            rt.setUuid(-4L);
            rt.setIsIncoming(-1);
            rt.setTypeDesc("借出");
            rt.setBookUuid(1L);

            try {
                Log.d("debug", "升级 save 借出 ");
                db.saveBindingId(rt);
            } catch (DbException e) {
                Log.d("debug", "升级 save 借出 Error");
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
     * SQLite refuses CREATE UNIQUE INDEX when the index name already exists or the column already
     * holds duplicate values; each index has its own try, so a failure on message still lets the
     * theme index be tried.
     */
    public void addUniqueIndex() {

        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_message ON message(uuid)");
        } catch (Exception e) {
            //uuid索引已经存在
            e.printStackTrace();
        }

        try {
            db.execNonQuery("CREATE UNIQUE INDEX uuid_uq_theme ON theme(theme_id)");
        } catch (Exception e) {
            //theme_id索引已经存在
            e.printStackTrace();
        }
    }
}
