/*
 * A startup step that reports its completion through the listener once the hot-fix stage is
 * settled. If the hot-fix utility says an earlier patch crashed, checking is skipped: the online
 * config is refreshed and the handler is called directly. Otherwise HotFixUtil runs its check and
 * calls the handler when done. The handler completes the step first and then logs the find-list
 * online parameter. Test hot-fix channels read that parameter under a test-prefixed key.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.DebugUtil;
import com.altarix.mobile.kdjz.Helper.HotFixUtil;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class HotFixStep extends BaseStartStep{

    public static final String Flag = "hotFix";

    public HotFixStep(FragmentActivity mAty,startTaskListener listener) {
        super(mAty, listener);
    }

    @Override
    public String TaskFlag() { return Flag; }

    @Override
    public void Task(final FragmentActivity mAty) {

        OnlineConfigAgent.getInstance().setDebugMode(DebugUtil.isDebuggable());

        // After a crash no new patch check starts, but completion still goes through the same
        // handler, so startup goes on either way.
        if(HotFixUtil.getInstance().isHotFixCrashed()){
            OnlineConfigAgent.getInstance().updateOnlineConfig(mAty);
            fixedHandler.onFixedCallBack();
        }else{
            HotFixUtil.getInstance().startCheck(fixedHandler);
        }
    }

    @Override public void Destroy() { }



    /**
     * The handler is shared by both branches of Task. Completion is reported before the config
     * lookup, so the lookup never delays the next startup step.
     */
    HotFixUtil.onCodeFixedHandler fixedHandler = new HotFixUtil.onCodeFixedHandler() {
        @Override public void onFixedCallBack() {
            listener.onStartTaskComplete(new TaskComplete(Flag));
            if(ManifestValueUtil.isTestHotFixChannel(mAty)){

                String configServiceFindList = OnlineConfigAgent.getInstance().getConfigParams(mAty, "test_mainFindList");
                Log.i("FindHotFix","       FindList ==>" + configServiceFindList);

            }else{
                String configServiceFindList = OnlineConfigAgent.getInstance().getConfigParams(mAty, "mainFindList");
                Log.i("FindHotFix","       FindList ==>" + configServiceFindList);
            }

        }
    };

}
