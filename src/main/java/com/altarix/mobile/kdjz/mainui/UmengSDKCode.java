/*
 * Sets up the analytics, update, push and feedback SDKs and reads one online parameter, all
 * started from the constructor through onCreate. Each SDK block runs in its own try/catch, so a
 * failing block only prints its stack trace and the others still run. The update check is posted
 * on a Handler created here, so the constructor must run on a thread with a Looper.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.os.Handler;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.fb.util.Log;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * UmengSDKCode
 * 友盟统计、更新、推送、反馈及在线参数的初始化
 */

public class UmengSDKCode {
    private final Activity app;
    private PushAgent mPushAgent;

    public UmengSDKCode(Activity main) {
        this.app = main;
        this.onCreate();
    }

    public void onCreate() {
        this.setparams();
    }


    public void setparams() {
        AnalyticsConfig.sEncrypt = true; // the served analytics 6.0.1 keeps this switch as a field

        UmengUpdateAgent.setUpdateCheckConfig(false);
        // 延迟5秒检查更新，首次启动时不检查
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The first-launch flag is read when the five-second timer fires, not when the
                // check is posted.
                if (DataCenter.getGlobalConfig().getIsFirstTime() != 1) {
                    try {
                        UmengUpdateAgent.update(app);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 5000);

        // Turns on log output in the feedback SDK's Log class.
        Log.LOG = true;

        try {
            thirdLoginSDK();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            setPushSDK();
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            setFeedbackSDK();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getUmengOnlineParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getUmengOnlineParams() {
        // The online parameter is read on a worker thread and cached in the end callback. A null
        // value, including one left by a failed read, keeps the cached IS_TRACK_UP_IMP unchanged.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            String isTrack;

            @Override
            public void doInThread() throws Exception {
                isTrack = OnlineConfigAgent.getInstance().getConfigParams(app, "userOpretion_track");
            }

            @Override
            public void onThreadEndCall(Exception e) {
                CacheUtil cacheUtil = new CacheUtil(app, "GlobalLocalConfig");
                if (isTrack != null) {
                    cacheUtil.saveCache("IS_TRACK_UP_IMP", isTrack);
                }
            }
        });
    }


    public void thirdLoginSDK() {


    }


    public void setPushSDK() {
        // The agent is kept in a field; onAppStart and enable run before the registration id is
        // read, and a null id is simply not logged.
        mPushAgent = PushAgent.getInstance(app);

        //打开服务
        mPushAgent.onAppStart();

        mPushAgent.enable();

        String device_token = UmengRegistrar.getRegistrationId(app);
        if (device_token != null)
            Logger.d("device_token: " + device_token.toString());

    }


    public void setFeedbackSDK() {

        // 以推送通知的方式提醒有新回复
        FeedbackPush.getInstance(app).init(true);

        FeedbackAgent agent = new FeedbackAgent(app);
        agent.openFeedbackPush();
        FeedbackPush.getInstance(app).enable();
        agent.sync();
    }

    /**
     * 同步会话来获取开发者所有反馈信息
     */
    public void getFeedback() {
        // Syncs the feedback conversation on demand; any exception is printed and does not reach
        // the caller.
        try {
            FeedbackAgent agent = new FeedbackAgent(app);
            agent.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
