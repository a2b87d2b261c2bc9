/*
 * Runs the app's data synchronisation as a bound Android service. It pulls each model from the
 * server one at a time, then pushes the locally stored WaterLog records, and finally uploads the
 * user record. doSync checks the network and wifi rules, and startToSync sets the step total and
 * starts the chain. Each finished step calls setProgress, which posts a success message to
 * mHandler, and a failure posts a fail message instead; handlerSyncResult then broadcasts
 * DATA_PULLED_INTENT and notifies the SyncedListener objects. mProgress, mProgressSum and
 * isFailure are shared by all these callbacks, and startToSync resets them, while
 * LoginOutCheckInit offers a push-only path reported through a PushedListener.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.MessageConst;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.ModelSync;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.ForegroundChangeEvent;
import com.altarix.mobile.kdjz.event.OnRebuidEvent;
import com.altarix.mobile.kdjz.event.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.mainui.HomeActivity;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description 同步服务
 */
public class SyncService_v2 extends Service {
    /**
     * 同步成功发送广播
     */
    public static String DATA_PULLED_INTENT = "com.altarix.kdjz.communication.RECEIVER";

    /**
     * Server client built from the current user's token in startToSync, justPush or
     * LoginOutCheckInit; the push handlers and pushUserData reuse it.
     */
    private API api;
    private GlobalConfig globalConf = null;
    private User userOne;
    /**
     * 同步成功广播
     */
    private Intent listChangeIntent = new Intent(DATA_PULLED_INTENT);
    private final IBinder binder = new LocalBinder();
    private Boolean isAuto;
    private ArrayList<SyncedListener> lsners;
    /**
     * WaterLog rows read on a worker thread by pullData or justPush, and handed to the pull and
     * push handlers once that read has finished.
     */
    private List<WaterLog> mWaterLog;
    /**
     * Created in onCreate on the main thread, so syncOver can be called from any thread and
     * handlerSyncResult still runs on the main looper.
     */
    private Handler mHandler;
    private PushedListener pushedCallBack;//上传成功回调
    /**
     * Set to true only in onDestroy.
     */
    boolean isStopRunner = false;
    /**
     * Thread CPU time from SystemClock.currentThreadTimeMillis, taken in doSync and used only in
     * timing logs.
     */
    private long time_for_doSync;

    /**
     * 同步服务进度判断条件
     */
    private int mProgress = 0;
    /**
     * pullCount counts the successful model pulls of the current run; the push phase starts once
     * it reaches pullCountSum, which pullData sets to the size of PullDataHandler.listModelClass.
     */
    private int pullCountSum;
    private int pullCount;
    /**
     * 同步总步骤
     */
    private int mProgressSum = 0;
    /**
     * Set by handlerSyncResult after a failed step. While it is true, later results are ignored
     * and pushUserData counts no step, until reset or startToSync clears it.
     */
    private boolean isFailure;
    /**
     * Wall-clock start of the current run in milliseconds, read by getTimeCost.
     */
    private long begin;

    private int autoSyncTime = 50000;

    /**
     * Handed out by onBind, so in-process clients can call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public SyncService_v2 getService() {
            return SyncService_v2.this;
        }
    }

    /**
     * 用户是否为手动登陆 手动登陆 则不做自动同步
     */
    public boolean isManualSynced = false;

    /**
     * Registers for EventCenter events on construction, and onDestroy unregisters, so the
     * foreground and rebuild subscribers work for the whole life of the service.
     */
    public SyncService_v2() {
        EventCenter.register(this);

    }

    /**
     * 还原初始化 同步标识符
     */
    public void reset() {
        // Returns the step counters and failure flag to their idle state, so getProgress reads 1
        // and a following manual doSync is not treated as joining a run in progress.
        mProgress = 0;
        mProgressSum = 0;
        isFailure = false;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 服务执行初始化 同步上传执行消息传递 开始同步数据
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only the two sync end codes are handled; any other message is dropped.
                boolean isSuccess;
                if (msg.what == MessageConst.SYNC_SUCCESS_END) {
                    isSuccess = true;
                } else if (msg.what == MessageConst.SYNC_FAIL_END) {
                    isSuccess = false;
                } else
                    return;
                handlerSyncResult(isSuccess);

            }
        };

        // 延时执行自动同步
        new Handler().postDelayed(new Runnable() {
            // Runs 30 seconds after onCreate. Any earlier doSync call with a non-null argument
            // sets isManualSynced, which cancels this automatic run.
            public void run() {
                // 判断是否手动登录  自动同步方法与手动登陆方法(收缩菜单) 存在同步冲突 需要做区分 此处为非登陆操作时进行自动同步操作
                if (isManualSynced != true) {
                    doSync(true);
                }

            }
        }, 30000);
    }

    /**
     * 同步回调判断 是否失败
     *
     * @param isSuccess
     */
    public void handlerSyncResult(boolean isSuccess) {
        // Once a step has failed, isFailure stays set and every later message of the run is
        // ignored, so listeners and the broadcast see that failure only once.
        if (!isFailure) {
            // Completion is judged by counts. With mProgressSum 10, the tenth setProgress sets
            // mProgress to 10, and this check then calls onSynced(true).
            if (mProgress >= mProgressSum) {
                onSynced(true);
            }
            isFailure = isSuccess ? false : true;
            // A failure clears the counters, so getProgress reads 1 and doSync starts a fresh run
            // instead of joining this one.
            if (!isSuccess) {
                mProgress = 0;
                mProgressSum = 0;
                onSynced(false);
            }
            ShowTokenExpiredEvent.action = 0;
            // The same intent object is reused for every broadcast, so both extras are overwritten
            // each time. One broadcast goes out per step, not only at the end of the run.
            listChangeIntent.putExtra("isAuto", isAuto);
            listChangeIntent.putExtra("isSuccess", isSuccess);
            sendBroadcast(listChangeIntent);
        }
    }

    /**
     * 是否满足同步条件判断
     *
     * @return
     */
    public boolean isNeedToSync() {
        // Without a login, sync is needed only if some WaterLog row has getIsSynced_noLogin()
        // equal to 0. With a login, any non-null WaterLog list is enough; otherwise a pending init
        // flag for this user's email decides.
        List<WaterLog> waterLog = DataCenter.findAll_db(WaterLog.class);
        GlobalConfig globalConfig = DataCenter.getGlobalConfig();
        User oneUser = DataCenter.getUser();
        if (!oneUser.isUserLogin()) {
            if (waterLog != null) {
                for (int i = 0; i < waterLog.size(); i++) {
                    if (waterLog.get(i).getIsSynced_noLogin() == 0) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            if (waterLog != null) {

                return true;
            } else if (globalConfig != null && globalConfig.getIsInitData() == 1) {
                if (globalConfig.getInitDataUserEmail().equals(oneUser.getEmail()))
                    return true;
                else return false;
            }
            return false;
        }
    }

    /**
     * Starts a sync without adding a listener.
     */
    public boolean doSync(Boolean aIsAuto) {
        return doSync(aIsAuto, null);
    }

    /**
     * 数据同步启动方法
     *
     * @param aIsAuto 是否是自动同步
     * @param aLsner  同步回调 接口
     * @return 同步标识符
     */
    public boolean doSync(Boolean aIsAuto, SyncService_v2.SyncedListener aLsner) {

        // Returns true when a run was started or a manual call joined one already running. Returns
        // false when the service is not syncable or an automatic call is blocked on a non-wifi
        // network, and listeners get onSynced(false) in both of those cases.
        Logger.d("dosync auto:" + aIsAuto);
        time_for_doSync = SystemClock.currentThreadTimeMillis();
        if (null != aIsAuto) {
            // Any non-null argument, automatic or not, marks the sync as started, so the delayed
            // run from onCreate is skipped.
            isManualSynced = true;
        }
        boolean result = false;
        if (aLsner != null) {
            addSyncCallBack(aLsner);
        }
        //账号 管理模块初始化
        globalConf = DataCenter.getGlobalConfig();
        //判断用户网络是否具备同步条件 如果不具备同步条件 直接终止同步操作
        if (!isSyncable()) {
            onSynced(false);
        } else {
            // A manual call while steps remain does not restart the run. It only switches isAuto
            // so the running sync reports as manual, and its listener waits for that run's result.
            if (mProgress < mProgressSum && !aIsAuto) {
                isAuto = aIsAuto;
                result = true;
            } else {
                //同步条件制备完全 清空临时内存
                System.gc();

                // Automatic runs go ahead only on wifi, unless the user chose the mobile network
                // module. For example, getNetModule() differing from NET_MODULE_MOBILE while on a
                // cellular network ends here with onSynced(false).
                if (aIsAuto && DataCenter.getUser().getNetModule() != User.NET_MODULE_MOBILE && !Helper.isNetworkType(getApplicationContext(), ConnectivityManager.TYPE_WIFI)) {
                    Logger.d("dosync 仅wifi模式下 移动网络不自动同步");
                    onSynced(false);
                } else {
                    startToSync(aIsAuto);
                    Log.i("time", "time_for_doSync    " + (SystemClock.currentThreadTimeMillis() - time_for_doSync));
                    result = true;
                }

            }
        }
        return result;
    }

    public void setPushedListener(PushedListener aListener) {
        pushedCallBack = aListener;
    }


    /**
     * 仅执行上传数据操作
     */
    private void justPush(PushedListener aCallBack) {
        // Push-only path: reads WaterLog rows off the main thread, then uploads the user record
        // and the WaterLog data. If no user is logged in, nothing runs and aCallBack is never
        // called.
        userOne = DataCenter.getUser();
        if (userOne != null && userOne.isUserLogin()) {
            pushedCallBack = aCallBack;
            globalConf = DataCenter.getGlobalConfig();
            api = new API(getApplicationContext(), globalConf.getToken(userOne));
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                @Override
                public void doInThread() {
                    mWaterLog = DataCenter.findAll_db(WaterLog.class);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    // pushUserData also posts its step result to mHandler, so a broadcast goes out
                    // on this path too.
                    pushUserData();//push user info
                    new PushDataHandler(true, mWaterLog, getApplicationContext(), api, new PushDataHandler.OnPushedDataHandler() {
                        @Override
                        public void onPushedAll() {
                            // Success is reported from onPushedAll. Each failed step reports
                            // false, and successful single steps report nothing.
                            if (pushedCallBack != null) {
                                pushedCallBack.onCallBack(true);
                            }
                        }

                        @Override
                        public void onPushed(boolean isSuccess) {
                            if (pushedCallBack != null) {
                                if (!isSuccess) {
                                    pushedCallBack.onCallBack(false);
                                }
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * 启动数据同步方法
     */
    public void startToSync() {
        // Starts an automatic run directly, skipping the network and wifi checks in doSync.
        startToSync(true);
    }

    /**
     * Drives the pull chain: each successful pull adds one step and starts the next pull from
     * listModelClass at index pullCount, and after pullCountSum pulls the WaterLog push begins.
     * Example: with five models, the first pull is the Account started by pullData, indices 1 to 4
     * follow, and the fifth success starts pushing.
     */
    PullDataHandler.PulledBackListner pulledCallBack = new PullDataHandler.PulledBackListner() {
        @Override
        public void onPulledBack(final String aType, boolean isSuccessed, String errorMsg) {

            Log.d("Sync_time", getTimeCost() + aType + " pulled");
            System.currentTimeMillis();
            if (isSuccessed) {
                pullCount++;
                setProgress(mProgress + 1, "sum:" + PullDataHandler.listModelClass.size() + " pull数据:" + aType);
                if (pullCount >= pullCountSum) {
                    // Each successful push step counts toward mProgressSum, and a failed one ends
                    // the run. pushUserData runs only after every push is done.
                    new PushDataHandler(true, mWaterLog, getApplicationContext(), api, new PushDataHandler.OnPushedDataHandler() {
                        @Override
                        public void onPushedAll() {
                            Log.d("Sync_time", getTimeCost() + " pushed data");
                            pushUserData();//push user info
                        }

                        @Override
                        public void onPushed(boolean isSuccess) {
                            if (isSuccess)
                                setProgress(mProgress + 1, "sum:" + PushDataHandler.syncModelName.length + "  push数据");
                            else
                                syncOver(false);
                        }
                    });
                } else {
                    ModelSync model = PullDataHandler.listModelClass.get((pullCount));
                    new PullDataHandler(getApplicationContext(), model, mWaterLog, pulledCallBack);
                }
            } else {
                // A failed pull stops the chain here, and ErrorHandler decides whether to end the
                // run as failed.
                ErrorHandler(errorMsg);
            }
        }
    };

    /**
     * 开始同步操作
     * 注意: 方法中使用UI 需要在runOnUiThread里面执行
     * 同步步骤：1、pull User info
     * 2、pull Other info
     * 2、cache WaterLog data
     * 3、push WaterLog data
     * 4、push User info
     */
    public void startToSync(boolean aIsAuto) {
        // Each call resets mProgress and isFailure and builds a new API, so calling it while a run
        // is active starts a second chain that shares the same fields.
        long start_do_to_start = SystemClock.currentThreadTimeMillis();
        Log.d("Sync_time_detailed", start_do_to_start - time_for_doSync + "     \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014do到start用时");
        begin = System.currentTimeMillis();
        Log.d("Sync_time", "0s    start...");
        Logger.d("SyncService", "startToSync...");
        isAuto = aIsAuto;
        if (isAuto)
            Logger.d("auto startToSync...");
        //第1步初始化 账户信息 全局变量获取
        userOne = DataCenter.getUser();
        globalConf = DataCenter.getGlobalConfig();
        // The token comes from the current user, so a change of user takes effect from the next
        // run.
        api = new API(getApplicationContext(), globalConf.getToken(userOne));
        isFailure = false;
        //第2步获取进度步骤(3步操作判断)
        mProgress = 0;


        Log.d("Sync_time", getTimeCost() + "start PullDataHandler");
        // Called before getSyncAllStep and pullData read listModelClass.
        PullDataHandler.Init();
        Log.d("Sync_time", getTimeCost() + "end PullDataHandler");

        if (userOne.isUserLogin()) {
            Logger.d("SyncService", "has user");
            mProgressSum = getSyncAllStep();
            syncInitOperateion();
        } else {
            Logger.d("SyncService", "no   n ");
            // Without a login only the push handler runs, with null WaterLog data, so the total is
            // just the number of push model names.
            mProgressSum = PushDataHandler.syncModelName.length;
            new PushDataHandler(userOne.isUserLogin(), null, getApplicationContext(), api, new PushDataHandler.OnPushedDataHandler() {
                @Override
                public void onPushedAll() {
                }

                @Override
                public void onPushed(boolean isSuccess) {
                    if (isSuccess)
                        setProgress(mProgress + 1, "没登陆 push数据:");
                    else
                        syncOver(false);
                }
            });
        }
    }

    /**
     * 获取同步总步骤
     *
     * @return 总 部署
     */
    public int getSyncAllStep() {
        // One init step, one step per pulled model, one per pushed model name, and one for the
        // user upload. With 5 models and 3 names the total is 5 + 1 + 3 + 1 = 10.
        return PullDataHandler.listModelClass.size() + 1 + PushDataHandler.syncModelName.length + 1;
    }


    /**
     * 加入任务调用 同步回调方法
     *
     * @param aLsner
     */
    public void addSyncCallBack(SyncService_v2.SyncedListener aLsner) {
        // Listeners are kept in a lazily created list and compared with equals, so adding the same
        // listener twice keeps a single entry.
        if (lsners == null) {
            lsners = new ArrayList<>();
        }
        if (lsners.indexOf(aLsner) == -1) {
            lsners.add(aLsner);
        }
    }

    /**
     * 移除任务调用 同步回调方法
     *
     * @param aLsner
     */
    public void removeSyncCallBack(SyncService_v2.SyncedListener aLsner) {
        if (lsners != null) {
            lsners.remove(aLsner);
        }
    }

    /**
     * 移除任务中第index 条 调用 同步回调方法
     *
     * @param index
     */
    public void removeSyncCallBack(int index) {
        // Removes by position, not by listener; an index outside the list throws
        // IndexOutOfBoundsException.
        if (lsners != null) {
            lsners.remove(index);
        }
    }

    /**
     * 同步结束后回调 同步结果状态
     *
     * @param successed
     */
    public void onSynced(boolean successed) {
        // Each non-null listener receives the result together with its position in the list. Null
        // entries are skipped but still take an index.
        if (lsners != null) {
            for (int i = 0; i < lsners.size(); i++) {
                if (lsners.get(i) != null) {
                    lsners.get(i).onCallBack(successed, i);
                }
            }
        }

    }

    /**
     * 同步初始化操作
     */
    public void syncInitOperateion() {
        // When the init flag is set for the logged-in user's own email, the server data for this
        // device is cleaned before pulling. With an empty email, no logged-in user or a different
        // user, the clean is skipped and pulling starts at once. Every branch counts the init as
        // one step first.
        if (globalConf.getIsInitData() == 1) {
            if (globalConf.getInitDataUserEmail().equals("") || userOne == null || !userOne.isUserLogin()) {
                Logger.d("SyncService", "initUserEmail is null");
                setProgress(mProgress + 1, "初始化操作");
                pullData();//pull All Info
                return;
            } else if (!globalConf.getInitDataUserEmail().equals(userOne.getEmail())) {
                Logger.d("SyncService", "initUserEmail is not current userEmail");
                setProgress(mProgress + 1, "初始化操作");
                pullData();//pull All Info
                return;
            }
            api.cleanAll(Helper.getDeviceId(getApplicationContext()), new API.APICallBack() {
                @Override
                public void onSuccess(Object obj) {
                    Logger.d("SyncService", "initdata success");
                    // The flag is cleared through DataCenter.update_mem only after the server
                    // clean succeeds.
                    globalConf.setIsInitData(0);
                    DataCenter.update_mem(globalConf);
                    setProgress(mProgress + 1, "初始化操作");
                    pullData();//pull All Info
                }

                @Override
                public void onFailure(Exception exception, String msg) {
                    Logger.d("SyncService", "initdata fail");
                    // The init step is still counted before the error is handled, so listeners get
                    // one progress broadcast, then the failure if ErrorHandler ends the run.
                    setProgress(mProgress + 1, "初始化操作");
                    ErrorHandler(msg);
                }
            });
        } else {
            setProgress(mProgress + 1, "初始化操作");
            pullData();//pull All Info
        }
    }


    /**
     * 退出登陆之前 如果上次同步暂未成功 则退出登陆之前再同步一次
     *
     * @param aCallBack
     */
    public void LoginOutCheckInit(final PushedListener aCallBack) {
        // Config and user are read fresh here, because this runs outside a sync run. Every path
        // ends in justPush, which does nothing without a logged-in user.
        globalConf = DataCenter.getGlobalConfig();
        userOne = DataCenter.getUser();
        // The server clean happens only when init data is flagged for the current user's email.
        // Pushing follows whether the clean succeeds or fails. api is created here from the
        // current user's token.
        if (globalConf != null && globalConf.getIsInitData() == 1) {
            if (!globalConf.getInitDataUserEmail().equals("")) {
                if (globalConf.getInitDataUserEmail().equals(userOne.getEmail())) {
                    api = new API(getApplicationContext(), globalConf.getToken(userOne));
                    api.cleanAll(Helper.getDeviceId(getApplicationContext()), new API.APICallBack() {
                        @Override
                        public void onSuccess(Object obj) {
                            Logger.d("SyncService", "initdata success");
                            globalConf.setIsInitData(0);
                            DataCenter.update_mem(globalConf);
                            justPush(aCallBack);
                        }

                        @Override
                        public void onFailure(Exception exception, String msg) {
                            justPush(aCallBack);
                            Logger.d("SyncService", "initdata fail");

                        }
                    });
                    return;
                }
                Logger.d("SyncService", "initUserEmail is not current userEmail");
            } else {
                Logger.d("SyncService", "initUserEmail is null");
            }
        }
        justPush(aCallBack);
    }

    /**
     * 同步时间获取
     */
    public float getProgress() {
        // Returns the finished fraction, or 1 when no total is set: 3 of 10 steps gives 0.3.
        return mProgressSum == 0 ? 1 : ((float) mProgress / (float) mProgressSum);
    }

    /**
     * 计算同步时间
     *
     * @return
     */
    public String getTimeCost() {
        // Elapsed wall-clock milliseconds since begin, followed by the letter s and padding, used
        // as a prefix in the timing logs.
        return String.valueOf(System.currentTimeMillis() - begin) + "s" + "      ";
    }

    /**
     * 开始pull data
     */
    public void pullData() {

        // Resets the pull counters and reads the WaterLog rows on a worker thread. Only after that
        // read does it start the first pull with a new Account, so every pull handler gets the
        // loaded rows.
        final long pullData = SystemClock.currentThreadTimeMillis();

        Log.d("Sync_time", getTimeCost() + "pulldata...");
        pullCount = 0;
        pullCountSum = PullDataHandler.listModelClass.size();
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() {
                mWaterLog = DataCenter.findAll_db(WaterLog.class);

                Log.d("Sync_time", getTimeCost() + "waterlog read");
                Log.d("Sync_time_detailed", SystemClock.currentThreadTimeMillis() - pullData + "  \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014read waterlog");
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Starts the chain with whatever the worker read left in mWaterLog; pulledCallBack
                // continues it from here.
                new PullDataHandler(getApplicationContext(), new Account(), mWaterLog, pulledCallBack);
            }
        });
    }

    /**
     * 同步过程中的异常处理
     *
     * @param errorMsg
     */
    public void ErrorHandler(String errorMsg) {
        // An empty message fails the run at once. Otherwise handleTokenError decides: false ends
        // the run as failed, true leaves it without a result message, and a JSONException is only
        // printed.
        if (errorMsg.equals(""))
            syncOver(false);
        else {
            try {
                if (!handleTokenError(errorMsg, null)) {
                    syncOver(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every step reports through here. It stores the new count and posts a success message, so the
     * broadcast and the completion check in handlerSyncResult happen once per step.
     */
    public void setProgress(int aProgress, String detail) {
        mProgress = aProgress;
        Logger.d("SyncService", " progress: -" + mProgress + "/" + mProgressSum + "-     " + detail);
        syncOver(true);
    }

    /**
     * Posts the result to mHandler instead of calling handlerSyncResult, so callers on any thread
     * hand off to the main looper and results are handled in the order they were posted.
     */
    public void syncOver(boolean isSuccess) {
        if (!isSuccess) {
            Throwable tr = new SyncThrowable("syncOver failed");
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            tr.setStackTrace(stacks);
        }
        Message msg = Message.obtain();
        msg.what = isSuccess ? MessageConst.SYNC_SUCCESS_END : MessageConst.SYNC_FAIL_END;
        mHandler.sendMessage(msg);
        System.gc();
    }

    class SyncThrowable extends Throwable {
        public SyncThrowable(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * 服务端更新数据
     */
    private void pushUserData() {
        // Last step of a run: refreshes the user from the database, stamps the database version
        // and uploads the user record. Success counts one step, while a failure or a pending
        // rebuild ends the run as failed.
        final long pushUserData = SystemClock.currentThreadTimeMillis();
        Logger.d("SyncService", "pushUserData");
        try {
            // If getUser throws, the finally block still runs with whatever userOne held before.
            userOne = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (userOne != null && userOne.isUserLogin()) {
                GlobalConfig gl = DataCenter.getGlobalConfig();
                if (gl != null) {
                    userOne.setAverageCost(gl.getAverageCost());
                }
                int vIOS = 0;
                // Keeps the stored ios version and replaces the android one with the local
                // database version. A stored {"ios":7} with database version 12 becomes
                // {"ios":7,"android":12}; unparseable text or a missing ios key gives 0.
                JSONTokener parser = new JSONTokener(userOne.getDbVersion());
                JSONObject res = null;
                try {
                    res = (JSONObject) parser.nextValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (res != null)
                    try {
                        vIOS = res.getInt("ios");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                String dbVersion = "{\"ios\":" + vIOS + ",\"android\":" + DataCenter.getDb().getDatabase().getVersion() + "}";
                userOne.setDbVersion(dbVersion);
                // While IsRebuild is set, the upload is skipped and the run fails. setIsRebuild
                // keeps the flag set for 3 seconds after a rebuild ends.
                if (IsRebuild) {
                    syncOver(false);
                    return;
                }
                // The token is read again from DataCenter right before the request.
                api.setToken(DataCenter.getToken());
                Log.i("Sync_time_detailed", SystemClock.currentThreadTimeMillis() - pushUserData + "  \u2014\u2014\u2014\u2014\u2014\u2014PUSH___pushUserData");
                api.userUpdate(userOne, new API.APICallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        final long onSuccess = SystemClock.currentThreadTimeMillis();
                        Logger.d("SyncService", "pushUserData success:true");
                        DataCenter.update_mem(userOne);
                        // After an earlier failure the user record is still stored in memory, but
                        // no step is counted, so no success is reported.
                        if (isFailure) {
                            return;
                        }
                        setProgress(mProgress + 1, "同步用户数据");
                        Log.i("Sync_time_detailed", SystemClock.currentThreadTimeMillis() - onSuccess + "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014PUSHonSuccess");
                        Log.d("Sync_time", getTimeCost() + "user pushed");
                    }

                    @Override
                    public void onFailure(Exception exception, String msg) {
                        Logger.d("SyncService", "pushUserData success:false");
                        syncOver(false);
                    }
                });
                // Posted as soon as the request is sent, before its result arrives and whatever
                // that result is.
                EventCenter.post(new UploadPictureEvent());
            }

        }


    }

    /**
     * 是否可以发起同步
     *
     * @return
     */
    public boolean isSyncable() {
        // Needs a loaded global config and a connected network; doSync refreshes globalConf just
        // before calling this.
        if (globalConf == null)
            return false;
        if (!Helper.isNetworkConnected(this))
            return false;
        return true;
    }

    void showToast(String aStr) {
        Toast.makeText(getApplicationContext(), aStr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Removes any foreground notification and stops event delivery before the service goes
        // away.
        stopForeground();
        EventCenter.unRegister(this);
        isStopRunner = true;
        super.onDestroy();
    }

    /**
     * Automatic runs always get false, which makes ErrorHandler fail the run. For manual runs,
     * false is returned when API.isAccessTokenAvailable accepts res, after callback is told;
     * otherwise the result is true.
     */
    public boolean handleTokenError(
            final String res,
            final ShowTokenExpiredEvent.OnTokenExpiredCallBack callback) throws JSONException {

        if (isAuto) {
            return false;
        }
        if (API.isAccessTokenAvailable(res)) {
            if (callback != null) {
                callback.onCallBack(false);
            }
            return false;
        }
        return true;
    }


    @Subscribe
    public void onShowForegroundEventHandler(final ForegroundChangeEvent event) {
        // ForegroundChangeEvent.open chooses between showing and removing the foreground
        // notification.
        if (event.open) {
            showForeground();
        } else {
            stopForeground();
        }
    }

    /**
     * Puts the service in the foreground with a notification that opens HomeActivity and reads
     * "拍照中...". From Jelly Bean on it uses build(); older API levels use getNotification() and
     * also mark the notification ongoing. Errors from startForeground are printed and ignored.
     */
    public void showForeground() {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("")
                    .setContentText("拍照中...")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            Notification.Builder builder = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("")
                    .setContentText("拍照中...")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis()).setOngoing(true);
            notification = builder.getNotification();
        }
        try {
            // The same fixed id is passed on every call.
            startForeground(0x11223344, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopForeground() {
        // Passing true also removes the notification.
        stopForeground(true);
    }


    /**
     * Static, so every instance shares it; pushUserData reads it to block the user upload.
     */
    public static boolean IsRebuild = false;




    /**
     * A rebuild start sets the flag at once. A rebuild end clears it only after 3 seconds on the
     * main looper, so uploads stay blocked briefly after the rebuild.
     */
    @Subscribe
    public void setIsRebuild(final OnRebuidEvent onRebuidEvent) {
        if (onRebuidEvent.mIsRebuild) {
            SyncService_v2.IsRebuild = onRebuidEvent.mIsRebuild;
            Log.d("debug", "setIsRebuild" + IsRebuild);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SyncService_v2.IsRebuild = onRebuidEvent.mIsRebuild;
                    Log.d("debug", "setIsRebuild" + IsRebuild);
                }
            }, 3000);
        }

    }


    /**
     * 同步时状态 回调接口(同步框状态框显示用)
     */
    public interface SyncedListener {
        /**
         * index is the listener's position in the service's list when onSynced runs.
         */
        void onCallBack(boolean isSuccess, int index);
    }


    /**
     * 上传时 状态 回调接口
     */
    public interface PushedListener {
        /**
         * Gets true once all data is pushed, and false for each failed push step.
         */
        void onCallBack(boolean isSuccess);
    }
}
