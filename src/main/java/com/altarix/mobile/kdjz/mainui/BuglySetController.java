/*
 * Sets up Tencent Bugly crash reporting as soon as an instance is constructed. init builds a
 * UserStrategy and, when the package's manifest meta-data can be read, fills in channel, version
 * and report delay. It then calls CrashReport.initCrashReport on a background thread with the
 * stored app id and debug flag. The context and debug flag are kept in fields so the background
 * task can read them.
 */
package com.altarix.mobile.kdjz.mainui;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 腾讯bugly的设置
 *
 */
public class BuglySetController {

    //appInfo
    private PackageItemInfo appInfo;
    private Context ctx;
    private boolean isDebug;
    /**
     * App id passed to initCrashReport; the constructor does not set it.
     */
    private String appId ="YOUR_BUGLY_APP_ID";

    public BuglySetController(Context aCtx,boolean aIsDebug){
        ctx=aCtx;
        isDebug=aIsDebug;
        // init runs from the constructor, so calling it again later repeats the Bugly setup.
        init();
    }

    public void init(){
        final CrashReport.UserStrategy strategy=new CrashReport.UserStrategy(ctx);
        //设置appVersion
        try {
            // GET_META_DATA is needed so that metaData is filled in for the channel lookup below.
            appInfo = ctx.getPackageManager().
                    getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, the strategy keeps its defaults and Bugly is still
        // initialized.
        if (appInfo!=null){
            // Reads UMENG_CHANNEL from the application meta-data; a missing key yields null, which
            // is passed on as the channel.
            String msg=appInfo.metaData.getString("UMENG_CHANNEL");
            strategy.setAppChannel(msg);
            strategy.setAppVersion(Helper.getVersion(ctx));
            // A delay of 5000 ms, i.e. five seconds, before Bugly reports.
            strategy.setAppReportDelay(5000L);
        }

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                // Runs on the background thread; the strategy is final so the anonymous task can
                // capture it.
                CrashReport.initCrashReport(ctx, appId, isDebug,strategy);
            }

            // Exceptions from initCrashReport end up here and are ignored.
            @Override
            public void onThreadEndCall(Exception e) {

            }
        });
    }
}
