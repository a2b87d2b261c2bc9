/*
 * Main activity that registers with EventCenter, discards any saved state and initialises hot-fix,
 * Fresco, the crash handler and the global activity reference. It then either hands off to
 * UpLoadDbController for one channel or inflates the main layout and runs the HomeStartManager
 * start sequence. Back presses pass through a chain: ignored during a database upgrade, then
 * closing the "myinfo" fragment, then a registered listener, then a double press within 2 s to
 * exit. On a first-time run, finish defers the real finish by 10 s, and a DestoryHomeActivityEvent
 * can end it sooner, with isDestroy making sure it happens once. onDestroy posts AppDestroyEvent,
 * unregisters and ends the process.
 */
package com.altarix.mobile.kdjz.mainui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DebugUtil;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.HotFixUtil;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.TimeCountLogger;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.AppDestroyEvent;
import com.altarix.mobile.kdjz.common.Events.CloseMyInfoPagerEvent;
import com.altarix.mobile.kdjz.common.Events.DestoryHomeActivityEvent;
import com.altarix.mobile.kdjz.common.Events.FirstTimePauseEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.common.Events.PushUOTDataEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.CrashHandler;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.StartStrategy.HomeStartManager;
import com.altarix.mobile.kdjz.mainui.StartStrategy.HomeStartUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class HomeActivity extends BaseFragmentActivity {


    private InputMethodManager inputMgr;
    public long exitTime;
    /**
     * Static flag that starts true and is set false in onPause, onStop, finish and onDestroy.
     */
    public static boolean appStart = true;
    private CacheUtil ADShowTimeCountCache;
    private onActivityResultCall mActivityResultCall;
    /**
     * Set true in onRestart and only logged in onResume.
     */
    private boolean liveCircleIsNnotRestart = true;
    private UmengSDKCode umengcon;

    public ImageView mustGoneImageView;

    public ImageView getMustGoneImageView() {
        return mustGoneImageView;
    }

    private onBackPressedListener mBackPressedListener;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered first so the two @Subscribe handlers below can receive events posted during
        // startup.
        EventCenter.register(this);

        if (savedInstanceState != null) {
                 Logger.d("MainUIActivity","恢复模式");
            // super.onCreate receives null, so the activity never restores fragments from saved
            // state and always starts fresh.
            savedInstanceState = null;
        } else {
                 Logger.d("MainUIActivity","新进模式");
        }

        super.onCreate(savedInstanceState);


        HotFixUtil.getInstance ().init ( this );

        TimeCountLogger.loggerAppTimeCost("app start");

        Fresco.initialize(this);

        CrashHandler.getInstance().init(this);
        GlobalContext.setMainUIActivity(this);


        // Runs before selectChannel so the debug state is current when startup work begins.
        isDebugSet();
        selectChannel();


        //-----------------------------------------------------------------
        //此处用于打包测试用
        //-----------------------------------------------------------------
        if (ManifestValueUtil.getUmengChannel(this).equals("dev") || ManifestValueUtil.getUmengChannel(this).equals("qntest")) {
            // Set only after selectChannel has already run the startup sequence, so startup
            // logging uses the earlier setting.
            Logger.IS_DEBUG = true;
        }
    }

    public void selectChannel() {

        // The "uploadcurdb" channel skips normal startup entirely; no layout is set here in that
        // case.
        if (ManifestValueUtil.getUmengChannel(getApplicationContext()).equals("uploadcurdb")) {
            new UpLoadDbController(this);
        } else {

            normalStart();
        }

    }

    public void normalStart() {
        TimeCountLogger.loggerAppTimeCost("before home SetContentView");
        setContentView(R.layout.main_layout);
        TimeCountLogger.loggerAppTimeCost("home SetContentView");

        //创建启动事件
        Bundle bundle = getIntent().getExtras();
        // Kept in a field because the completion listener below reads it after runTask finishes.
        openEvent = HomeStartUtils.CreatOpenAppEvent(bundle);

        Logger.d("StartManager", "event-->" + openEvent.toString());

        //启动并执行
        final HomeStartManager manager = new HomeStartManager(this, openEvent);
        // The listener must be set before runTask at the end of this method, or completion would
        // not be reported here.
        manager.setComplereListener(new HomeStartManager.StartComplereListener() {
            @Override
            public void onStartComplete() {

                Log.d("debug", "onStartComplete");
                // A widget launch in normal mode skips the delayed tasks.
                if (openEvent.AppStartSource.equals("AppWidght_StartMode")
                        && openEvent.AppWidght_StartMode == HomeStartManager.STARTMODE_NORMAL) {
                    return;
                }
                // A server push that opens a native page also skips the delayed tasks.
                if (openEvent.AppStartSource.equals("ServerPush_StartMode") && openEvent.serverPushMessageAction != null
                        && openEvent.serverPushMessageAction.kdjz_action.equals("openNativePage")) {
                    return;
                }


                // 延迟 0.5秒启动剩余工作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // In every other case, the remaining startup work runs 500 ms after the
                        // start completes.
                        manager.runDelayTask();
                    }
                }, 500);


            }
        });

        manager.runTask();

    }

    private OpenAppPageEvent openEvent;



    /**
     * 根据 是否为Debug 设置全局变量
     */
    public void isDebugSet() {

        DebugUtil.updateDebuggable(getApplicationContext());
    }

    /**
     * 开启 严格模式
     */
    public void openStrictMode() {

        // Only in debuggable builds: the thread policy logs disk and network access on the calling
        // thread, and the VM policy logs and then kills the process on leaked SQLite objects.
        if (DebugUtil.isDebuggable()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        }
    }



    //--------------------------
    // backListener
    //--------------------------

    public interface onBackPressedListener {
        /**
         * 返回 结果 常为 true|false
         *
         * @return
         */
        boolean onPressed();
    }

    public void setOnBackPressedListenerListener(onBackPressedListener aLsner) {
        mBackPressedListener = aLsner;
    }

    /**
     * Each step can consume the press and stop the chain, in the order listed.
     */
    @Override
    public void onBackPressed() {

        if (DataBase.isUpgrading) {
            return;
        }
        // Passes null because it is called directly here, not as an event handler; true means a
        // "myinfo" fragment was removed.
        if (closeMyInforPager(null)) {
            return;
        }

        if (mBackPressedListener != null) {
            boolean isPress = mBackPressedListener.onPressed();
            if (isPress) {
                return;
            }
        }

        // exitTime starts at 0, so the first press always shows the toast. A press 1500 ms after
        // that one finishes the activity, while a press after 2500 ms shows the toast again and
        // resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    @Subscribe
    public boolean closeMyInforPager(CloseMyInfoPagerEvent event) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return false;
        }
        if (manager.findFragmentByTag("myinfo") == null) {

            return false;
        }
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.anim_usercenter_open,
                    R.anim.anim_usercenter_exit,
                    R.anim.anim_usercenter_open,
                    R.anim.anim_usercenter_exit);
            transaction.remove(manager.findFragmentByTag("myinfo"));
            transaction.commitAllowingStateLoss();
            return true;

        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        Log.d("DEBUG_TANG", "onResume+++" + liveCircleIsNnotRestart);
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onRestart()
     */
    @Override
    protected void onRestart() {

        liveCircleIsNnotRestart = true;
        super.onRestart();
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        Log.d("MainActivity liveCircle", "onStart");
        if (umengcon != null) {
            umengcon.getFeedback();
        }
        super.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch-down not consumed by a view hides the soft keyboard of the focused view; the
        // input manager is fetched once and reused.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    if (inputMgr == null) {
                        inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 是否为第一次打开App
     *
     * @param aCtx
     * @return
     */
    public static boolean getIsFirstTime(Context aCtx) {
        return Helper.getIsFirstTime(aCtx);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     * 将 是否为第一次的 状态 标记为 false
     */
    @Override
    public void finish() {
        // On a first run this posts PushUOTDataEvent, clears the first-time flag and delays the
        // real finish by 10 s. Either that timer or DestoryHomeActivityEvent finishes the
        // activity, whichever comes first.
        appStart = false;
        boolean isFirstTime = getIsFirstTime(this);
        if (isFirstTime) {
            EventCenter.post(new PushUOTDataEvent());
            setFirstTimeEnd();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isDestroy) {
                        isDestroy = true;
                        HomeActivity.super.finish();
                    }

                }
            }, 10000);
        } else {
            super.finish();
        }
    }

    /**
     * Shared by the delayed finish and OnDestoryEventHandler so super.finish runs at most once.
     */
    boolean isDestroy = false;


    /**
     * 将 是否为第一次的 标记 设置为 false
     */
    public void setFirstTimeEnd() {
        // Writes false under UOT_FIRST_TIME_APP in the "GlobalLocalConfig" cache.
        CacheUtil cache = new CacheUtil(this, "GlobalLocalConfig");
        cache.saveCache("UOT_FIRST_TIME_APP", false);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onPause()
     * 如果是第一次打开APP 则发出 FirstTimePauseEvent
     */
    @Override
    protected void onPause() {
        // Posted on every pause for as long as the first-time flag is still set.
        if (getIsFirstTime(this)) {

            EventCenter.post(new FirstTimePauseEvent());
        }

        appStart = false;
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStop()
     */
    @Override
    protected void onStop() {

        appStart = false;
        super.onStop();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     * 当销毁时将 全局的 Activity获取目标 设置为null
     */
    @Override
    public void onDestroy() {
        Logger.d("MainActivity destroyed");
        appStart = false;
        EventCenter.post(new AppDestroyEvent());
        EventCenter.unRegister(this);

        // Clears the global reference set in onCreate.
        GlobalContext.setMainUIActivity(null);

        UserOperationTrackUtil.onDestory(this);
        super.onDestroy();

        // Ends the whole process after the normal destroy, so static state such as appStart does
        // not outlive this activity.
        System.exit(0);


    }

    /**
     * Runs on the main thread and calls super.finish directly, bypassing the first-time delay in
     * finish().
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnDestoryEventHandler(DestoryHomeActivityEvent event) {
        if (!isDestroy) {
            isDestroy = true;
            HomeActivity.super.finish();
        }
    }

    public interface onActivityResultCall {
        void onCall(int requestCode, int resultCode, Intent data);
    }

    /**
     * Only one result callback is kept; each call replaces the previous one.
     */
    public void setOnActivityResultCallListener(onActivityResultCall aLsner) {
        mActivityResultCall = aLsner;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
     * 将返回的结果 通过回调接口 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityResultCall != null) {
            // Forwarded after super, which first dispatches the result to fragments.
            mActivityResultCall.onCall(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("StartManager", "onSaveInstanceState2");
        super.onSaveInstanceState(outState);
    }
}
