/*
 * Constructing this class configures and starts the Bugtags reporting library for the application.
 * It also queues, on a background thread, a request that clears Volley's disk cache. The options
 * turn on location, crash-log, console-log and user-step tracking with crash screenshots, and take
 * the version name and code from Helper. Cache clearing and the Bugtags start run independently,
 * and errors in either are printed rather than thrown.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;

import java.io.File;

/**
 * bugTags的设置
 */
public class BugTagsSetController {

    public BugTagsSetController(Application app){
        BugtagsOptions options = new BugtagsOptions.Builder().
                trackingLocation(true).
                trackingCrashLog(true).
                trackingConsoleLog(true).
                trackingUserSteps(true).
                crashWithScreenshot(true).
                versionName(Helper.getVersion(app)).
                versionCode(Helper.getVersionCode(app)).
                build();
        //清空Volley缓存
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                // Runs off the calling thread through ThreadSqlOperateUtil, so the constructor
                // returns without waiting for the cache to be cleared.
                cleanVolleyCache();
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Exceptions from doInThread arrive here and are only printed.
                if (e!=null){
                    e.printStackTrace();
                }
            }
        });
        //初始化操作
        try{
        // Started after the background task is launched, so the two may overlap; an exception from
        // start is printed and construction still completes.
        Bugtags.start("YOUR_BUGTAGS_APP_KEY",app, 1,options);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cleanVolleyCache(){
        // Builds a new RequestQueue on each call from the global application context.
        RequestQueue mRequestQueue= Volley.newRequestQueue(GlobalContext.getInstance());
        // Points at the "volley" folder under the app cache directory, where
        // Volley.newRequestQueue keeps its default disk cache.
        File Dir=new File(GlobalContext.getInstance().getCacheDir(),"volley");
        DiskBasedCache cache=new DiskBasedCache(Dir);
        // Starting the queue lets its cache dispatcher process the ClearCacheRequest, which
        // empties the given DiskBasedCache; no completion callback is given.
        mRequestQueue.start();
        mRequestQueue.add(new ClearCacheRequest(cache,null));
    }

}
