/*
 * A startup step that builds the home screen. It creates MainUiLayer and MainUIController, and
 * initialises the layer with the open event before the controller. It then inflates the
 * record-entry layouts ahead of time and discards them. Analytics and launch tracking are started,
 * and OnHomeUIBuildEvent is posted before completion is reported.
 */
package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OnHomeUIBuildEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.common.UOTutil;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.mainui.MainUiLayer;
import com.altarix.mobile.kdjz.mainui.UmengSDKCode;

public class MainUIResoultStep extends BaseStartStep {

    public static final String Flag = "mainUI";

    public MainUIResoultStep(FragmentActivity mAty, OpenAppPageEvent event, startTaskListener listener) {
        super(mAty, listener);
        this.event = event;
    }

    private OpenAppPageEvent event;

    @Override
    public String TaskFlag() { return Flag; }


    private MainUIController mainuiCon;
    private MainUiLayer mMainUiLayer;

    @Override
    public void Task(final FragmentActivity mAty) {

        mMainUiLayer = new MainUiLayer(mAty);
        mainuiCon    = new MainUIController(mAty,mMainUiLayer);

        // The layer is given the open event before controller init, so the controller starts from
        // a layer already set up for the requested page.
        mainuiCon.mainUilayer.init(event);
        mainuiCon.init();

        /*
        * 在首页预先加载记一笔页面的布局
        * */
        View.inflate(mAty, R.layout.paytype_unit, null);
        View.inflate(mAty, R.layout.add_new_record, null);//整个记一笔的View
        View.inflate(mAty, R.layout.add_new_record_gridview_fragment, null);

        new UmengSDKCode(mAty);//调用友盟接口
        UOTutil.recordUsedEvent(HomeActivity.getIsFirstTime(mAty));  //记录APP启动
        UserOperationTrackUtil.init(mAty);
        // Posted before completion is reported, so subscribers learn the home UI exists before the
        // next startup step runs.
        EventCenter.post(new OnHomeUIBuildEvent());
        listener.onStartTaskComplete(new TaskComplete(Flag));

    }
}
