/*
 * Runs a hot-patch cycle on one shared instance. init loads stored patches unless the last apply
 * was flagged as crashing. startCheck then waits for online config values, reads a per-OS-release
 * disable list, and reads the patch descriptor for this app version. It compares that descriptor
 * with the one cached after the last successful apply, and downloads and applies a new patch when
 * they differ. Each path posts a HotFixEndEvent and invokes the registered handler at most once.
 * The steps share mCtx, mPatchManager, cacheUtil and mRemoteBean, so init must run before any
 * other call.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.PatchBean;
import com.altarix.mobile.kdjz.VersionUtil;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.HotFixEndEvent;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class HotFixUtil {
    /*
     * 补丁管理器
     */
    public PatchManager mPatchManager;
    /**
     * One-shot listener: codeFixedHandlerCallBack clears it after the first invocation, so later
     * success or failure reports only post events.
     */
    private onCodeFixedHandler mCodeFixedHandler;
    private ThinDownloadManager mDownloadManager;
    private Context mCtx;
    private final static int THREAD_COUNT = 3;
    /**
     * Descriptor kept by comparePath; the download listener serialises it as HotFixCacheBean once
     * the patch is applied.
     */
    private PatchBean mRemoteBean;
    /**
     * Shared by the config listener and the one-second timeout in startCheck, so that only one of
     * them starts the parameter check.
     */
    private boolean isGetUmengParams = false;
    public static final String TAG = "HotFixUtil";


    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final HotFixUtil INSTANCE = new HotFixUtil();
    }

    //补丁处理结束回调
    public interface onCodeFixedHandler {
        void onFixedCallBack();
    }

    public static HotFixUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sets the context that every later call uses and loads stored patches for the current app
     * version; when the crash flag is set, mPatchManager is left unset and no patch is loaded.
     */
    public void init(Context aCfx) {
        mCtx = aCfx;
        if (isHotFixCrashed()) {
            //补丁上次应用时出错，本次跳过加载补丁
            Logger.d(TAG, "补丁上一次应用失败");
        } else {
            // 初始化patchmanager
            mPatchManager = new PatchManager(aCfx);
            mPatchManager.init(VersionUtil.getVersion(aCfx));
            mPatchManager.loadPatch();
            Log.d(TAG, "inited.");
        }
    }

    CacheUtil cacheUtil;

    /**
     * Creates the shared cache store on first use; comparePath and the download listener read and
     * write through the same field, so this must have run (init calls it) before they do.
     */
    public boolean isHotFixCrashed() {
        if (cacheUtil == null) {
            cacheUtil = new CacheUtil(mCtx, "HotFixCache");
        }
        return cacheUtil.readBoobleCache("HotFixCrashed");
    }


    /*
     * 本地测试
     */
    @Deprecated
    public void debugLocalTest(onCodeFixedHandler aLsner) {
        // Swaps all patches for one file at a fixed external-storage path; an IOException from
        // addPatch and any Error are only logged, and the handler is invoked either way.
        mCodeFixedHandler = aLsner;
        String patchFileString = Environment.getExternalStorageDirectory()
                + "/ExampleVendor/patches/host.apatch";
        Log.d(TAG, "debugLocalTest");
        try {
            makeDir();
            mPatchManager.removeAllPatch();
            try {
                mPatchManager.addPatch(patchFileString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "apatch:" + patchFileString + " added.");
        } catch (Error e) {
            Log.e(TAG, e.toString());
        }
        codeFixedHandlerCallBack();
    }

    /**
     * When the disable parameter reads empty, the check is deferred until the config listener
     * fires or one second passes, whichever comes first; a non-empty value starts the check at
     * once.
     */
    public void startCheck(onCodeFixedHandler aLsner) {
        mCodeFixedHandler = aLsner;
        updateOnlineParams();
        if (OnlineConfigAgent.getInstance().getConfigParams(mCtx, UMENG_ONLINE_PARAM_ENABLED).equals("")) {
            Log.d("umeng_params", "参数为空");
            isGetUmengParams = false;
            OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengOnlineConfigureListener() {
                @Override
                public void onDataReceived(JSONObject jsonObject) {
                    // The flag is captured before it is set, so a callback arriving after the
                    // timeout has already run does not start a second check; resetUnits still runs
                    // on every callback.
                    boolean alreadyChecked = isGetUmengParams;
                    isGetUmengParams = true;
                    try {
                        Log.d("umeng_params", "在线参数回调:" + (jsonObject == null ? "" : jsonObject.toString()));
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                    //在线参数回调
                    UserOperationTrackUtil.resetUnits(mCtx);
                    if (!alreadyChecked) {
                        getUmengEnabledParam();
                    }
                }
            });
            // A Handler built with no arguments binds to the calling thread's Looper, so
            // startCheck must be called on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isGetUmengParams) {
                        Log.d("umeng_params", "获取参数超时 1s");
                        isGetUmengParams = true;
                        getUmengEnabledParam();
                    }
                }
            }, 1000);
        } else {
            getUmengEnabledParam();
        }
    }

    /*
    * 方法说明 updateOnlineParams(更新友盟在线配置数据)
    */
    public void updateOnlineParams() {

        Log.d("umeng_params", "hotfix updateOnlineConfig");
        OnlineConfigAgent.getInstance().updateOnlineConfig(mCtx);
    }

    /*
    * 方法说明 progressFailed
    */
    protected void progressFailed() {
        EventCenter.post(new HotFixEndEvent(false));
        codeFixedHandlerCallBack();
    }

    /*
    * 方法说明 codeFixedHandlerCallBack
    */
    protected void codeFixedHandlerCallBack() {
        // The null check makes repeated calls harmless: a non-forced patch invokes the handler
        // early, and the later success or failure finds it already cleared.
        if (mCodeFixedHandler != null) {
            mCodeFixedHandler.onFixedCallBack();
            mCodeFixedHandler = null;
        }
    }

    /*
     * 方法说明 progressSuccess
     */
    protected void progressSuccess() {
        EventCenter.post(new HotFixEndEvent(true));
        codeFixedHandlerCallBack();
    }

    /*
    * 关闭热更新的系统版本
    */
    public final static String UMENG_ONLINE_PARAM_ENABLED = "hotFixDisenabledVersion";
    public final static String TEST_UMENG_ONLINE_PARAM_ENABLED = "test_hotFixDisenabledVersion";

    /* 获取是否关闭更新的参数  */
    private void getUmengEnabledParam() {
        Log.d("umeng_param", "hotfix getumengenabledParam");


        // doInThread reads the disable list under the test or production key for this channel;
        // onThreadEndCall receives any exception it threw, and an exception posts a false end
        // event.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            String isHotFixDisEnabledVersion;

            @Override
            public void doInThread() throws Exception {
                if (ManifestValueUtil.isTestHotFixChannel(mCtx)) {
                    isHotFixDisEnabledVersion = OnlineConfigAgent.getInstance()
                            .getConfigParams(mCtx, TEST_UMENG_ONLINE_PARAM_ENABLED);
                } else {
                    isHotFixDisEnabledVersion = OnlineConfigAgent.getInstance()
                            .getConfigParams(mCtx, UMENG_ONLINE_PARAM_ENABLED);
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (e != null) {
                    progressFailed();
                } else {
                    Logger.d(TAG, "isHotFixDisEnabledVersion:" + isHotFixDisEnabledVersion);

                    // A null value skips both the disable check and the patch lookup, and posts no
                    // end event.
                    if (isHotFixDisEnabledVersion != null) {
                        // "all" disables patching on every release: stored patches are dropped and
                        // the manager is re-initialised for the current version before failure is
                        // reported.
                        if (isHotFixDisEnabledVersion.equals("all")) {
                            //全部关闭
                            mPatchManager.removeAllPatch();
                            mPatchManager.init(VersionUtil.getVersion(mCtx));
                            progressFailed();
                            return;
                        }
                        // The list is comma-separated and empty entries are skipped; e.g.
                        // "4.4.2,,5.0" on a device reporting release 5.0 matches the third entry
                        // and clears the patches.
                        String[] ary = isHotFixDisEnabledVersion.split(",");
                        for (int i = 0; i < ary.length; i++) {
                            if (!TextUtils.isEmpty(ary[i])) {
                                if (Build.VERSION.RELEASE.equals(ary[i])) {
                                    Logger.d(TAG, Build.VERSION.RELEASE + " system hotFix disenabled");
                                    mPatchManager.removeAllPatch();
                                    mPatchManager.init(VersionUtil.getVersion(mCtx));
                                    progressFailed();
                                    return;
                                }
                            }
                        }
                        // Reached only when no entry matches this device's release.
                        getUmengHotFixParam();
                    }
                }
            }
        }, false);
    }

    public final static String DISCOVER_PARAMETERS = "discover_parameters_v2.9.0";
    public final static String TEST_DISCOVER_PARAMETERS = "test_discover_parameters_v2.9.0";
    public final static String MAINFINDLIST = "mainFindList";
    public final static String TEST_MAINFINDLIST = "test_mainFindList";

    public final static String SAVEMONEYNEWSPAPER = "saveMoneyNewspaper";
    public final static String ZHIWANG = "zhiwang";
    public final static String ZHIWANGSECOND = "zhiwang_second";
    public final static String ZHIWANGSECONDFIRST = "zhiwang_second_first";

    public final static String WEBSHARE_PARAMETERS = "webshare_parameters_v2.9.0";
    public final static String TEST_WEBSHARE_PARAMETERS = "test_webshare_parameters_v2.9.0";

    public final static String SNAPSHOT_PLAN_Parameters_TEST = "SNAPSHOT_PLAN_Parameters_TEST";
    public final static String SNAPSHOT_PLAN_Parameters = "SNAPSHOT_PLAN_Parameters";


    /*
    补丁
     */
    public final static String UMENG_ONLINE_PARAM_INFO = "hotFixInfo";
    public final static String TEST_UMENG_ONLINE_PARAM_INFO = "test_hotFixInfo";

    /*  根据在线参数获取补丁信息 */
    protected void getUmengHotFixParam() {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            String pathInfo;

            @Override
            public void doInThread() throws Exception {
                if (ManifestValueUtil.isTestHotFixChannel(mCtx)) {
                    pathInfo = OnlineConfigAgent.getInstance()
                            .getConfigParams(mCtx, TEST_UMENG_ONLINE_PARAM_INFO);
                } else {
                    // The production key carries the app version, e.g. version 2.9.0 reads
                    // hotFixInfo_v2.9.0, so each app version has its own descriptor.
                    pathInfo = OnlineConfigAgent.getInstance()
                            .getConfigParams(mCtx, UMENG_ONLINE_PARAM_INFO + "_v" + Helper.getVersion(mCtx));
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {

                if (e != null) {
                    progressFailed();
                } else {
                    if (pathInfo != null) {
                        Logger.d(TAG, "Online pathInfo:" + pathInfo);
                        // An empty descriptor reports failure, and so does any exception thrown
                        // while comparing.
                        if (!TextUtils.isEmpty(pathInfo)) {
                            PatchBean onLineBean = GsonUtils.getInstance().parseIfNull(PatchBean.class, pathInfo);
                            try {
                                HotFixUtil.getInstance().comparePath(mCtx, onLineBean);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                progressFailed();
                            }
                        } else {
                            progressFailed();
                        }
                    }
                }
            }
        }, false);
    }

    /*
    比较本地与线上补丁版本，需要时下载补丁
     */
    public void comparePath(Context context, final PatchBean aRemoteBean) throws Exception {

        // Kept in a field because the download listener reads it later to cache the applied
        // descriptor.
        mRemoteBean = aRemoteBean;
        String pathInfo = cacheUtil.readStringCache("HotFixCacheBean");
        PatchBean localBean = GsonUtils.getInstance().parseIfNull(PatchBean.class, pathInfo);

        // Only a descriptor for this exact app version is used. Inside, && binds tighter than ||:
        // download when nothing is cached and the remote patch version is set, or when the cached
        // app or patch version differs (e.g. cached path_v 1 against remote path_v 2).
        if (Helper.getVersion(context).equals(mRemoteBean.app_v)) {
            //本地版本号比较
            if (localBean == null && !TextUtils.isEmpty(mRemoteBean.path_v)
                    || localBean != null && (!localBean.app_v.equals(mRemoteBean.app_v) || !localBean.path_v.equals(mRemoteBean.path_v))) {
                //如果本地补丁为空且服务器上补丁版本号不为空 或 本地补丁的应用版本号或补丁版本号与服务器上的不一致
                if (!mRemoteBean.isForce) {
                    //如果不强制补丁，则直接回调
                    codeFixedHandlerCallBack();
                }
                Logger.d(TAG, "path_v is different");
                // By now a non-forced patch has already released the caller, while a forced one
                // keeps the handler until the download ends; doInThread creates the patch folder,
                // and the download is queued only if that threw nothing.
                ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                    @Override
                    public void doInThread() throws Exception {
                        makeDir();
                    }

                    @Override
                    public void onThreadEndCall(Exception e) {
                        if (e != null) {
                            progressFailed();
                        } else {
                            try {
                                // The remote url field is both appended to the base address and
                                // reused as the local file name.
                                downloadAndLoad(mCtx, mRemoteBean, "https://files.example/" + aRemoteBean.url);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                progressFailed();
                            }
                        }
                    }
                });
            } else {
                //补丁版本相同
                progressFailed();
                // The false end event just posted tells listeners that no new patch was applied.
                Logger.d(TAG, "path_v is same");
            }
        } else {
            progressFailed();
        }
    }

    protected void makeDir() {
        // Creates a single folder level under the app cache directory, where downloadAndLoad
        // writes the patch file.
        String pathFold = mCtx.getCacheDir() + "/" + PATCH_FILE_FOLD + "/";
        if (!new File(pathFold).exists()) {
            // 不存在folder ，新建一个
            try {
                new File(pathFold).mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final static String PATCH_FILE_FOLD = "patchFiles";

    protected void downloadAndLoad(Context context, final PatchBean bean, String downloadUrl) {
        Uri downloadUri = Uri.parse(downloadUrl);
        // This destination matches the path that the completion listener rebuilds from bean.url.
        Uri destinationUri = Uri.parse(context.getCacheDir() + "/" + PATCH_FILE_FOLD + "/" + bean.url);
        Logger.d(TAG, "start download " + downloadUrl);

        final DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(new DownloadStatusListener() {

                    @Override
                    public void onDownloadComplete(int id) {
                        Logger.d(TAG, "补丁下载成功 apatch id:" + id + " downloaded");
                        try {


                            // The flag is set before applying, so if addPatch brings down the
                            // process, the next init sees it and skips loading patches; it is
                            // cleared only after addPatch returns.
                            cacheUtil.saveCache("HotFixCrashed", true);// 缓存崩溃异常，如果正常启动apatch insert时设置为false

                            String patchFileString = mCtx.getCacheDir()
                                    + "/" + PATCH_FILE_FOLD + "/" + bean.url;

                            // Clearing and re-initialising before the add leaves only the new
                            // patch registered for the current version.
                            mPatchManager.removeAllPatch();
                            mPatchManager.init(VersionUtil.getVersion(mCtx));
                            mPatchManager.addPatch(patchFileString);
                            Logger.d(TAG, "补丁应用成功 apatch:" + patchFileString + " added.");
                            //正常启动更新状态
                            cacheUtil.saveCache("HotFixCrashed", false);
                            progressSuccess();
                            // The downloaded file is deleted once it has been added; a failed
                            // delete is only logged.
                            File f = new File(patchFileString);
                            if (f.exists()) {
                                boolean result = new File(patchFileString).delete();
                                if (!result) {
                                    Logger.d(TAG, patchFileString + " delete fail");
                                }
                            }
                            // The descriptor is cached last, so the next compare sees matching
                            // versions and skips the download; if serialising fails, nothing is
                            // cached and the next check downloads again.
                            String json = null;
                            try {
                                json = GsonUtils.getInstance().parse(mRemoteBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (json != null) {
                                cacheUtil.saveCache("HotFixCacheBean", json);
                            }

                        } catch (Exception e) {
                            Logger.e(TAG, e);
                            progressFailed();
                        }

                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode,
                                                 String errorMessage) {
                        // A failed download reports failure and leaves both the crash flag and the
                        // cached descriptor untouched.
                        progressFailed();
                        Logger.e(TAG, "onDownloadFailed error:" + errorMessage);
                    }

                    @Override
                    public void onProgress(int i, long l, long l1, int progress) {
                        Logger.d(TAG, "progress:" + progress);
                    }
                });

        // Created lazily with three threads and reused for later downloads.
        if (mDownloadManager == null) {
            mDownloadManager = new ThinDownloadManager(THREAD_COUNT);
        }
        mDownloadManager.add(downloadRequest);
    }

}
