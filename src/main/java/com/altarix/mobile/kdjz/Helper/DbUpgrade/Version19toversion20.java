/*
 * Adds four nullable columns (bank_name on account, fud_start_time on global_config, conf_val2 and
 * conf_val3 on app_config), then updates data: it reseeds themes, sets the theme reset flag to
 * "true" and clears old-format notes from transfer records. deleteOldTransferContent passes its
 * query and update errors up to dataUpgrade, where they are caught and printed.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.util.List;

/**
 * 从19升至20
 *
 */
public class Version19toversion20  extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version19toversion20(DbUtils aDb, Context aCtx) {
        super(aDb, aCtx);
    }

    @Override
    public void dbUpgrade() {
        SQLiteDatabase dbSql = ctx.openOrCreateDatabase("altarix", Context.MODE_PRIVATE, null);
        // Each ALTER is in its own try, so a column that already exists only logs its error and
        // the remaining columns are still added.
        try {
            //版本20 新增字段，用来存放银行名称
            String sql = "ALTER TABLE account ADD COLUMN bank_name BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }

        try {
            //版本20 新增字段
            String sql = "ALTER TABLE global_config ADD COLUMN fud_start_time BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            //版本20 新增字段
            String sql = "ALTER TABLE app_config ADD COLUMN conf_val2 BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        try {
            //版本20 新增字段
            String sql = "ALTER TABLE app_config ADD COLUMN conf_val3 BLOB";
            dbSql.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e);
        }
        dbSql.close();

    }

    @Override
    public void dataUpgrade() {
        DataMocker dm = new DataMocker(db);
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
        // A DbException from the cleanup ends it at that point, so later records keep their
        // content and the start time is not stamped.
        try {
            deleteOldTransferContent();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空转账记录中含旧格式标记的备注，并更新全局配置的开始时间
     * @throws DbException
     */
    private void deleteOldTransferContent() throws DbException {
        List<Record> recordList = db.findAll(Selector.from(Record.class).where("typeId", "=", DataMocker.recordType_accountTransfer));
        // With no transfer records the method returns here, before the start time in GlobalConfig
        // is set.
        if (recordList == null || recordList.size() == 0) {
            return;
        }

        for (Record record : recordList) {
            // Only notes containing Record.version20Str are cleared to an empty string; each is
            // logged to WaterLog as an update before db.update writes it, and a failed log entry
            // does not stop the update.
            if (record.getContent().contains(Record.version20Str)) {
                record.setContent("");
                try {
                    WaterLog.insert("update", record.name(), record.getId(), db, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                db.update(record);
            }
        }
        try {
            // The GlobalConfig row is fetched by GlobalConfig.constId and its start time set to
            // now; a DbException here is caught locally, after the record changes are already
            // written.
            GlobalConfig config = (GlobalConfig) db.findFirst(Selector.from(GlobalConfig.class).where("id", "=", GlobalConfig.constId));
            config.setFud_StartTime(System.currentTimeMillis());
            db.update(config);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
