package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;

/**
 * Start step "dbUpgrade": opens the app's database on the SQL thread. When the file on the device
 * has an older version, DataBase backs it up and DbUpgradeController migrates it while it opens.
 * The step reports the upgrade's error text as its result ("" when the open and any upgrade
 * succeeded); DataFixStep gets it and restores the old database when it is not empty.
 */
public class DBUpgradeStep extends BaseStartStep {

    public static final String Flag = "dbUpgrade";

    public DBUpgradeStep(FragmentActivity mAty, startTaskListener listener) {
        super(mAty, listener);
    }

    @Override
    public String TaskFlag() {
        return Flag;
    }

    @Override
    public void Task(FragmentActivity mAty) {
        DataBase.setOnDbUpgradeCallBack(new DataBase.OnDbUpgradeCallBack() {
            @Override
            public void onDbPreUpgrade() {
                DataBase.isUpgrading = true;
            }

            @Override
            public void onDbUpgrade(DbUtils db) {
            }
        });
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                DataBase.init();
            }

            @Override
            public void onOperatedEnd(Exception e) {
                String error = e == null ? "" : Log.getStackTraceString(e);
                listener.onStartTaskComplete(new TaskComplete(TaskFlag(), error));
            }
        });
    }
}
