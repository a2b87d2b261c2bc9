/*
 * Chooses what the user sees when the loading screen ends: the first-run guide pictures, the
 * gesture lock, or the timeline directly. It then fades out the loading fragment, starts the
 * low-priority post-seeding data work and opens the page named by openEvent. The constructor
 * registers the step with EventCenter, and Destroy must unregister it. Task reports completion
 * synchronously, before any of the delayed guide, lock or fade work has run.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.TASK_PRIORITY;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.TimeCountLogger;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.PromotionAD;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.LoadLockBgEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnDataAfterMockEnd;
import com.altarix.mobile.kdjz.mainui.GuidePictrueController;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.LoadingFragment;
import com.altarix.mobile.kdjz.modules.GestureLock.GestureLockEnterFragment;
import com.altarix.mobile.kdjz.modules.RecordsLine.RecordDetailBgController;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class welcomeStep extends BaseStartStep {
    public static final String Flag = "welcome";
    private OpenAppPageEvent openEvent;
    public GuidePictrueController guideCon;
    private PromotionAD promotionAD;
    /**
     * Upper limit in milliseconds that loadingFade waits for the record background to finish
     * loading, measured from LoadingFragment.loadingStartTime.
     */
    public static long PROMOTIONAD_SHOW_TIME = 5 * 1000;

    public welcomeStep(FragmentActivity mAty, OpenAppPageEvent openEvent, startTaskListener listener) {
        super(mAty, listener);
        // Registers the step so OnMockDataFinish receives OnDataAfterMockEnd events. Destroy
        // undoes this.
        EventCenter.register(this);
        this.openEvent = openEvent;
    }

    @Override
    public void Task(final FragmentActivity mAty) {
        // Reads the config already cached by DataCenter. A null config is treated as a first
        // launch.
        mGlobalConfig = DataCenter.getGlobalConfig();
        final Handler mLoadingFrgHandler = new Handler();
        if (isFirstTimeEnter()) {
            // The main pager and both toolbars stay hidden while the guide is showing, and the
            // enter click makes them visible again.
            mAty.findViewById(R.id.main_fragment_viewpager).setVisibility(View.GONE);
            mAty.findViewById(R.id.main_toolsbar).setVisibility(View.GONE);
            mAty.findViewById(R.id.main_fragment_toolsbar).setVisibility(View.GONE);
            guideCon = new GuidePictrueController(mAty);
            guideCon.showGuidePicture();
            guideCon.setOnEnterBtnClick(new GuidePictrueController.OnEnterBtnClick() {
                @Override
                public void OnEnterClick() {
                    mAty.findViewById(R.id.main_fragment_viewpager).setVisibility(View.VISIBLE);
                    mAty.findViewById(R.id.main_toolsbar).setVisibility(View.VISIBLE);
                    mAty.findViewById(R.id.main_fragment_toolsbar).setVisibility(View.VISIBLE);
                    GlobalConfig gl = DataCenter.getGlobalConfig();
                    // Saves the not-first-time state only if the config still has the value 1, so
                    // repeated clicks do not write it again.
                    if (gl.getIsFirstTime() == 1) {
                        try {
                            GlobalConfig.setIsFirstTime(mAty, false);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    UserOperationTrackUtil.onEvent(mAty, "enter_timeline_first");
                    // Asks the records line to refresh one second after leaving the guide.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventCenter.post(new UpdateRecordsLineEvent(false, true));
                        }
                    }, 1000);
                }
            });
            guideCon.setOnPicturesLoadedCallback(new GuidePictrueController.OnPicturesLoaded() {
                @Override
                public void onInited() {
                    // Shows the guide 500 ms after its four pictures have loaded.
                    mLoadingFrgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideCon.show();
                            loadingFade();
                            UserOperationTrackUtil.onEvent(mAty, "enter_welcome");
                        }

                    }, 500);
                }
            });
            // When nothing was seeded, the mock-data callback is called directly with a null
            // event, and it only logs.
            if (!MockDataStep.isNeedInitData) {
                OnMockDataFinish(null);
            }
            // Stores a true UOT_FIRST_TIME_APP entry in the GlobalLocalConfig cache whenever the
            // guide path runs.
            saveFirstEnterStatus();
        } else if (!mGlobalConfig.getGesturecode().equals("")) {
            FragmentTransaction trans = mAty.getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            trans.add(R.id.main_layout_gesture_container, new GestureLockEnterFragment(), "gesture_lock_enter")
                    .commitAllowingStateLoss();
            EventCenter.post(new LoadLockBgEvent());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingFade();
                    UserOperationTrackUtil.onEvent(mAty, "enter_timeline_withgesture");
                }

            }, 500);
        } else {
            loadingFade();
            UserOperationTrackUtil.onEvent(mAty, "enter_timeline");
        }
        // Reached on every branch right away, so the next startup step does not wait for the guide
        // or the fade.
        listener.onStartTaskComplete(new TaskComplete(TaskFlag()));
    }

    public void saveFirstEnterStatus() {
        CacheUtil guideCache = new CacheUtil(mAty, "GlobalLocalConfig");
        guideCache.saveCache("UOT_FIRST_TIME_APP", true);
    }

    private GlobalConfig mGlobalConfig;

    /**
     * Uses the same rule as MockDataStep: a null config or an isFirstTime value of 1 means first
     * entry.
     */
    public boolean isFirstTimeEnter() {
        if (mGlobalConfig == null || mGlobalConfig.getIsFirstTime() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public String TaskFlag() {
        return Flag;
    }

    @Override
    public void Destroy() {
        EventCenter.unRegister(this);
    }

    public void loadingFade() {
        if (!HomeActivity.appStart) {
            // Runs on each call, including each 200 ms retry below, while HomeActivity.appStart is
            // false.
            DataCenter.saveFunctionUsed("Loading页退出app");
        }
        Logger.e("loadingFade  --- BgLoadedFirstTime:" + RecordDetailBgController.BgLoadedFirstTime);
        // 如果背景没有加载完毕，去完毕后再显示主界面。
        if (RecordDetailBgController.BgLoadedFirstTime == false
                && System.currentTimeMillis() - LoadingFragment.loadingStartTime < PROMOTIONAD_SHOW_TIME) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingFade();
                }
            }, 200);
        } else {
            Log.d("StartManager", "loadingFade");
            FragmentManager m = mAty.getSupportFragmentManager();
            // The loading fragment is looked up by its tag "loading_page". It is removed with fade
            // animations only if it is still attached.
            Fragment loadfgmt = m.findFragmentByTag("loading_page");
            if (loadfgmt != null) {
                FragmentTransaction trans = m.beginTransaction();
                trans.setCustomAnimations(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
                trans.remove(loadfgmt);
                trans.commitAllowingStateLoss();
                Log.d("StartManager", "commit");
            }
            DataCenter.saveFunctionUsed("Loading时长");
            TimeCountLogger.loggerAppTimeCost("loading Fade");

            // 0x00ffffff has zero alpha, which makes the top container transparent so the content
            // below it shows.
            mAty.findViewById(R.id.main_layout_top_container).setBackgroundColor(0x00ffffff);

            //初始化其它数据
            mockDataAfter();

            // Opens the target page only after the loading screen has been removed.
            openPager(openEvent);
            Logger.d("DEBUG_TANG", "===openEvent is:  " + openEvent.toString());
        }
    }

    public void mockDataAfter() {
        // Runs as a low-priority SQL task, and only when DataMocker.isInitDefaultData is set. Its
        // end callback ignores any exception.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                if (DataMocker.isInitDefaultData) {
                    DataMocker mocker = new DataMocker(DataCenter.getDb());
                    mocker.initDefaultDataAfter();
                }

            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        }, true, TASK_PRIORITY.LOW_PRIORITY);
    }


    /**
     * Delivered on the main thread. The event may be null when Task calls it directly, and the
     * body only logs.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnMockDataFinish(OnDataAfterMockEnd event) {
        Log.d("StartManager", "OnDataAfterMockEnd");

    }

    public void openPager(OpenAppPageEvent openEvent) {
        // Passes the opening of the page to HomeStartUtils.openPage, using the activity and the
        // event given to the constructor.
        HomeStartUtils.openPage(mAty, openEvent);
    }

}
