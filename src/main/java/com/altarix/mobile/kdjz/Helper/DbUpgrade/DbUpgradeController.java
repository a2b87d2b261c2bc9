/*
 * Runs the database upgrade chain at most once per process. upgrade keeps its arguments in static
 * fields and collects each upgrade unit from the one for the old version through
 * Version21toversion22. It runs all their schema steps, then all their data steps, and finally
 * writes a version number to the GlobalConfig row. The units share one DbUtils and one Context.
 * saveLastVersion reads the static db field, so it works only after upgrade has set it.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库版本升级 类
 */
public class DbUpgradeController {
    /**
     * Set before any work starts, so a repeated call returns at once even if the first run failed
     * partway; nothing in this class resets it.
     */
    public static boolean isUpgraded = false;
    private static Context ctx = null;
    private static int oldVersion = 0;
    private static int newVersion = 0;
    private static DbUtils db = null;

    public static void upgrade(Context aContext, int aOldVersion,
                               int aNewVersion, DbUtils aDbutils) {
        if (isUpgraded) {
            return;
        } else {
            isUpgraded = true;
        }
        Logger.d("upgrade() oldVersion:" + aOldVersion);
        ctx = aContext;
        oldVersion = aOldVersion;
        newVersion = aNewVersion;
        db = aDbutils;
        List<IDbUpgradeUnit> units = new ArrayList<>();
        // 从旧版本起依次落入后续各升级单元
        switch (oldVersion) {
            case 1:
                units.add(new Version1toversion2(db, ctx));
            case 2:
                units.add(new Version2toversion3(db, ctx));
            case 3:
                units.add(new Version3toversion4(db, ctx));
            case 4:
                units.add(new Version4toversion5(db, ctx));
            case 5:
                units.add(new Version5toversion6(db, ctx));
            case 6:
                units.add(new Version6toversion7(db, ctx));
            case 7:
                units.add(new Version7toversion8(db, ctx));
            case 8:
                units.add(new Version8toversion9(db, ctx));
            case 9:
                units.add(new Version9toversion10(db, ctx));
            case 10:
                units.add(new Version10toversion11(db, ctx));
            case 11:
                units.add(new Version11toversion12(db, ctx));
            case 12:
                units.add(new Version12toversion13(db, ctx));
            case 13:
                units.add(new Version13toversion14(db, ctx));
            case 14:
                // Only the 14-to-15 and 15-to-16 units take their target version and newVersion as
                // extra arguments.
                units.add(new Version14toversion15(db, ctx, 15, newVersion));
            case 15:
                units.add(new Version15toversion16(db, ctx, 16, newVersion));
            case 16:
                units.add(new Version16toversion17(db, ctx));
            case 17:
                units.add(new Version17toversion18(db, ctx));
            case 18:
                units.add(new Version18toversion19(db, ctx));
            case 19:
                units.add(new Version19toversion20(db, ctx));
            case 20:
                units.add(new Version20toversion21(db, ctx));
            case 21:
                units.add(new Version21toversion22(db, ctx));
            default:
                break;
        }
        // All schema steps finish before any data step, so each data step can rely on columns
        // added by any selected unit. An exception from one unit is printed and the loop goes on
        // with the next unit.
        for (int i = 0; i < units.size(); i++) {
            try {
                units.get(i).dbUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                String str = e.getMessage();
                if (str != null) {
                    DbUpgradeThrowable throwable = new DbUpgradeThrowable(e.getMessage().toString());
                    StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
                    throwable.setStackTrace(stacks);
                }
            }
            Logger.d("DbUpgradeController", "dbUpgrade " + i);
        }
        // Data steps are not wrapped in try, so an unchecked exception here leaves upgrade before
        // the version is saved.
        for (int i = 0; i < units.size(); i++) {
            units.get(i).dataUpgrade();
            Logger.d("DbUpgradeController", "dataUpgrade " + i);
        }
        try {
            // Stores oldVersion, the version upgraded from; a DbException is only logged.
            saveLastVersion(oldVersion);
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e);
        }
    }


    /**
     * The value is passed to the static GlobalConfig.setLastVersionFunc before the row is written;
     * a missing row is created with GlobalConfig.constId, and an existing one has only its
     * last_version column updated.
     */
    private static void saveLastVersion(int lastV) throws DbException {
        GlobalConfig gl = DataCenter.getGlobalConfig(db);
        GlobalConfig.setLastVersionFunc(String.valueOf(lastV));
        if (gl == null) {
            gl = new GlobalConfig();
            gl.setId(GlobalConfig.constId);
            db.save(gl);
        } else {
            db.update(gl, new String[]{"last_version"});
        }
    }

    /**
     * Carries an upgrade error message; upgrade attaches the current thread's stack trace to it.
     */
    static class DbUpgradeThrowable extends Throwable
    {
        public DbUpgradeThrowable(String detailMessage)
        {
            super(detailMessage);
        }
    }
}
