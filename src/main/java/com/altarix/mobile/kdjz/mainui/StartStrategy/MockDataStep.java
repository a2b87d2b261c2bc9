/*
 * Runs the first startup step: it loads DataCenter's main tables, reads the global config and, on
 * a first launch, seeds default data into the database. The work runs in one SQL task, and the
 * listener hears of completion from that task's end callback. The static isNeedInitData flag is
 * how ThemeSourseStep and welcomeStep learn that seeding took place. DataCenter.init must run
 * before the task, and cacheMainTables must run before getGlobalConfig, because isFirstTimeEnter
 * and firsDataMock both read mGlobalConfig.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.GlobalConfig;

public class MockDataStep extends BaseStartStep {
    public static final String Flag ="mockData";
    public static boolean isNeedInitData=false;
    public MockDataStep(FragmentActivity mAty, startTaskListener listener) {
        super(mAty, listener);
    }

    @Override
    public void Task(final FragmentActivity mAty) {
        //=============查询配置======================
        DataCenter.init(DataBase.getInstance());
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                DataCenter.cacheMainTables(DataBase.getInstance());
                mGlobalConfig = DataCenter.getGlobalConfig();

                //初次进入,mock数据
                if (isFirstTimeEnter()) {
                    // Set before seeding starts, so ThemeSourseStep skips its database read and
                    // welcomeStep waits on the mock-data path.
                    isNeedInitData=true;
                    firsDataMock(DataBase.getInstance());
                    DataCenter.rebuild();
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // Completion is reported whether or not runOperate threw, because the exception
                // argument is ignored.
                listener.onStartTaskComplete(new TaskComplete(TaskFlag()));
            }
        });
    }

    @Override
    public String TaskFlag() {
        return Flag;
    }

    @Override
    public void Destroy() {

    }

    /**
     * Filled on the SQL worker thread inside Task. A null value counts as a first launch.
     */
    GlobalConfig mGlobalConfig;
    public boolean isFirstTimeEnter() {
        // A missing config or an isFirstTime value of 1 both mean first entry. Any other value,
        // for example 0, means the user has entered before.
        if (mGlobalConfig == null ||  mGlobalConfig.getIsFirstTime() == 1) {
            return true;
        }
        return false;
    }

    public void firsDataMock(DbUtils db) {
        ApplicationInfo appInfo = null;
        // If the package lookup fails, appInfo stays null and no data is seeded at all.
        try {
            appInfo = mAty.getPackageManager()
                    .getApplicationInfo(mAty.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            String msg=appInfo.metaData.getString("UMENG_CHANNEL");
            // A missing channel value becomes an empty string, so an unset channel takes the
            // restore-check branch below.
            if(msg==null) msg="";
            // Any channel other than the literal tested here first checks for a restorable
            // database. The tested channel always seeds, with no restore check.
            if (msg != null && !msg.equals("testqn")) {
                if (!DataBase.checkRestoreDb()) {
                    try {
                        DataMocker mocker = new DataMocker(db);
                        mocker.initDefaultData();
                    } catch (Exception e) {
                        // For a channel that isTestChannel accepts, a seeding failure becomes an
                        // Error that carries the stack trace. Otherwise the failure is only
                        // printed and startup goes on.
                        if(ManifestValueUtil.isTestChannel(mAty))
                            throw new Error("初始化数据失败 错误:"+ Log.getStackTraceString(e));
                        else e.printStackTrace();
                    }
                } else {
                    // When a restorable database exists, seeding is skipped and the config is kept
                    // at first-time state 1, so welcomeStep still shows the guide.
                    mGlobalConfig.setIsFirstTime(1);
                    DataCenter.update_mem(mGlobalConfig);//快速恢复
                }
            } else {
                try {
                    DataMocker mocker = new DataMocker(db);
                    mocker.initDefaultData();
                } catch (Exception e) {
                    if(ManifestValueUtil.isTestChannel(mAty))
                        throw new Error("初始化数据失败 错误:"+ Log.getStackTraceString(e));
                    else e.printStackTrace();
                }
            }
        }
    }
}
