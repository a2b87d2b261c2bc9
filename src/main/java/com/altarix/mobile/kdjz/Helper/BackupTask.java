/*
 * Copies the app's database file named altarix to external storage. doBackUpDb does a one-off
 * backup or restore against a folder the caller names. EveryDayBackUpTask, on a worker thread,
 * checks an online config flag and, when it is on, writes a timestamp-named snapshot into
 * /Altarix/SNAPSHOT if isNeedDbBackUp agrees, then prunes one file once 100 or more exist. Each
 * successful snapshot's time is kept in the Db_BackUp_Mark cache for the interval check.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BackupTask {

    public final static String COMMAND_BACKUP = "backupDatabase";

    /**
     * Compared with equals against params[0], so callers must pass this exact spelling.
     */
    public final static String COMMAND_RESTORE = "restroeDatabase";

    public final static String Db_BackUp_Folder = "SNAPSHOT";

    /**
     * A fixed-width minute timestamp used as the snapshot file name, so names sort in time order
     * within a century.
     */
    public final static String Db_BackUp_Time_Format = "yyMMddHHmm";

    private OnTaskOperated mCallBack;

    public void setOnTaskOperated(OnTaskOperated aCallBack) {
        mCallBack = aCallBack;
    }


    private Context mContext;

    public BackupTask(Context context) {
        mContext = context;
    }

    /**
     * Expects at least three params: index 0 is a COMMAND_ constant and index 2 is a folder under
     * external storage, and the backup file takes the database file's name. It returns the int
     * that Log.d returns rather than a status, and null for an unknown command.
     */
    @SuppressWarnings("resource")
    public Integer doBackUpDb(String... params) {

        File dbFile = mContext.getDatabasePath("altarix");

        File exportDir = new File(Environment.getExternalStorageDirectory(), params[2]);

        if (!exportDir.exists()) {
            exportDir.mkdirs();   //创建目录
        }
        File backup = new File(exportDir, dbFile.getName());  //在导出目录下创建文件

        String command = params[0];
        if (command.equals(COMMAND_BACKUP)) {
            try {
                backup.createNewFile();

                fileCopy(dbFile, backup);
                return Log.d("backup", "ok");

            } catch (Exception e) {
                e.printStackTrace();
                return Log.d("backup", "fail");
            }
        } else if (command.equals(COMMAND_RESTORE)) {
            try {

                fileCopy(backup, dbFile);
                return Log.d("restore", "success");
            } catch (Exception e) {
                e.printStackTrace();
                return Log.d("restore", "fail");
            }
        }
        return null;
    }

    //文件拷贝
    private void fileCopy(File dbFile, File backup) throws IOException {
        // If opening the output fails, the input channel already opened is closed before
        // rethrowing; otherwise both channels close in finally whether or not the transfer
        // succeeds. FileOutputStream creates or truncates the target.
        FileChannel inChannel = new FileInputStream(dbFile).getChannel();
        FileChannel outChannel;
        try {
            outChannel = new FileOutputStream(backup).getChannel();
        } catch (IOException e) {
            inChannel.close();
            throw e;
        }
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    //记录数据库备份时间
    public void MarkDbBackupData() {
        MarkDbBackupData(System.currentTimeMillis());
    }

    private void MarkDbBackupData(long time) {
        // Stores the epoch millis under Db_BackUp_Mark_Time in the same cache that isNeedDbBackUp
        // reads.
        CacheUtil dbBackUpTimeCache = new CacheUtil(mContext, "Db_BackUp_Mark");
        dbBackUpTimeCache.saveCache(CacheElementKey.Db_BackUp_Mark_Time, time);
    }

    public boolean isNeedDbBackUp() {
        return isNeedDbBackUp(System.currentTimeMillis());
    }

    //根据相隔时间判断准备备份数据库
    private boolean isNeedDbBackUp(long time) {
        CacheUtil dbBackUpTimeCache = new CacheUtil(mContext, "Db_BackUp_Mark");
        long lastBackUpTime = dbBackUpTimeCache.readLongCache(CacheElementKey.Db_BackUp_Mark_Time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastBackUpTime);
        int lastBackUpYear = calendar.get(Calendar.YEAR);
        //获取当年属于今年第几天
        int lastBackUpDate = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(time);
        int curYear = calendar.get(Calendar.YEAR);
        int curDate = calendar.get(Calendar.DAY_OF_YEAR);
        // Compares calendar positions, not elapsed time: a last snapshot at 23:50 on day 100 and
        // now 00:10 on day 102 gives true after about 24 hours, and any change of year is true at
        // once.
        return (curYear != lastBackUpYear || curDate - lastBackUpDate >= 2);
    }

    //创建数据库快照
    public boolean CreatDbSnapShot(long time) {
        return CreatDbSnapShot(Helper.getDate(time, Db_BackUp_Time_Format));
    }

    private boolean CreatDbSnapShot(String SnapShotName) {

        boolean result = false;

        File dbFile = mContext.getDatabasePath("altarix");  //数据库路径

        //在sd的Qeeniao目录下新建目录SNAPSHOT(存放数据库快照)
        File exportDir = new File(Environment.getExternalStorageDirectory(), "/Altarix/" + Db_BackUp_Folder);

        if (!exportDir.exists()) {
            exportDir.mkdirs();  //不存在则创建该目录
        }
        File SnapShotFile = new File(exportDir, SnapShotName);
        // An existing file with the same name, as from a second call in the same minute, is left
        // alone and the result stays false.
        if (!SnapShotFile.exists()) {
            try {
                SnapShotFile.createNewFile();   //创建sd卡文件

                //备份数据即快照（dbFile是从data/data目录下读取）
                fileCopy(dbFile, SnapShotFile);

                // The time is recorded only after a successful copy, so a failure leaves the
                // interval check due again.
                MarkDbBackupData();  //备份完成后存入数据库备份时间
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partial file so that a retry in the same minute can create it again.
                SnapShotFile.delete();
            }
        }
        return result;
    }

    //SNAPSHOT目录下数据库快照文件数
    private int NumOfDbSnapShot(List<File> fileList) {
        // A null list counts as zero snapshots.
        if (fileList == null)
            fileList = new ArrayList<>();
        return fileList.size();
    }

    //SNAPSHOT目录下所有数据库快照文件
    private List<File> AllDbSnapShot() {
        List<File> fileList = new ArrayList<>();
        File root = new File(Environment.getExternalStorageDirectory(), "/Altarix/" + Db_BackUp_Folder);
        // Collects every entry in the folder, including any non-snapshot files, and returns an
        // empty list when the folder is missing or empty.
        if (root != null && root.exists()
                && root.isDirectory()
                && root.listFiles().length > 0) {
            for (File file : root.listFiles()) {
                fileList.add(file);
            }
        }
        return fileList;
    }

    //快照文件达到100个时删除最老的数据库文件（SNAPSHOT文件下的）
    private void deleteLastestDbFile(List<File> fileList) {
        // At most one file is deleted per call: with 100 files one goes and 99 remain.
        if (NumOfDbSnapShot(fileList) >= 100) {
            Collections.shuffle(fileList);   //打乱fileList
            // File's natural order compares path names as strings, so with fixed-width timestamp
            // names in one folder the first element is the oldest snapshot.
            Collections.sort(fileList);    //将集合进行自然排序,从小到大
            try {
                fileList.get(0).delete();   //删除fileList中第0个也就是最老的数据库文件
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    //如果距上次备份数据库已有两天及以上，则重新备份数据库，并判断是否需要删除旧库
    private void BackUpTask() {
        long Now = Calendar.getInstance().getTimeInMillis();  //获取当前时间
        if (isNeedDbBackUp(Now)) {  //是否需要备份数据库
            boolean isSuccess = CreatDbSnapShot(Now);   //创建快照成功否
            Logger.i("SNAPSHOT", "BackUpTask --> " + isSuccess);
        } else {
            Logger.i("SNAPSHOT", "BackUpTask 距上次任务未超过指定时间");
        }
        // Pruning runs on every call and after any new snapshot, so a snapshot just written counts
        // toward the limit.
        deleteLastestDbFile(AllDbSnapShot());
    }

    public void EveryDayBackUpTask() {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            @Override
            public void doInThread() throws Exception {
                String SnapShot_Plan_Parameters;
                // Builds on the test hot-fix channel read a separate config key.
                if (ManifestValueUtil.isTestHotFixChannel(mContext)) {
                    SnapShot_Plan_Parameters = OnlineConfigAgent.
                            getInstance().
                            getConfigParams(mContext,
                                    "SNAPSHOT_PLAN_Parameters_TEST");
                } else {
                    SnapShot_Plan_Parameters = OnlineConfigAgent.
                            getInstance().
                            getConfigParams(mContext,
                                    "SNAPSHOT_PLAN_Parameters");
                }
                Logger.i("SNAPSHOT", "SnapShot_Plan_Parameters --> " + SnapShot_Plan_Parameters);
                // Unless the config parses to isExecutionPlan 1, neither a snapshot nor pruning
                // happens.
                if (isExecutionPlan(SnapShot_Plan_Parameters))
                    BackUpTask();
            }

            @Override
            public void onThreadEndCall(Exception e) {
                Logger.e(e);
            }
        });
    }

    private boolean isExecutionPlan(String SnapShot_Plan_Parameters) {

        boolean result = false;
        // A null or empty config gives false, and JSON that fails to parse is logged and also
        // gives false. For example {"isExecutionPlan":1} gives true, and any other number gives
        // false.
        if (SnapShot_Plan_Parameters != null && !SnapShot_Plan_Parameters.equals("")) {
            SnapShotPlan snapShotPlan = null;
            try {
                snapShotPlan = new Gson().fromJson(SnapShot_Plan_Parameters, SnapShotPlan.class);
            } catch (Exception e) {
                Logger.e(e);
            }
            if (snapShotPlan != null)
                result = snapShotPlan.isExecutionPlan == 1;
        }
        return result;
    }

    class SnapShotPlan implements Serializable {

        /**
         * 是否执行数据备份计划，1表示执行
         */
        int isExecutionPlan;
    }

    public interface OnTaskOperated {
        void onOperated();
    }
}
