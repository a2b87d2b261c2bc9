/*
 * Runs the record timeline page. It owns a RecordDetailsController, which is rebuilt on every
 * onCreateView and registered with EventCenter together with the fragment. Bus events and page
 * selection are passed to that controller as list, header and background refreshes. The one-time
 * wiring of the host activity's buttons, the header icon and the notice badge happens in init,
 * guarded by isInit, after onActivityCreated has stored the activity in mainAty. Theme changes
 * re-read alpha, text size and image paths from ThemeUtil for the calendar and header views, and
 * the badge is recomputed from NoticeData and a CacheUtil store.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.ChangeUserHeadEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OnAutoRecordFinishEvent;
import com.altarix.mobile.kdjz.common.Events.OpenNoticeListEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.ReportIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class RecordsLineFragment extends BaseNormalFragment {
    /**
     * Does the list, header and background work; onCreateView calls onDestory on the old instance,
     * unregisters it and replaces it each time.
     */
    public RecordDetailsController rdCon;
    /**
     * Copied into each new controller in onCreateView, so it must already be set when the view is
     * created for the controller to get it.
     */
    public ViewPager mainVp;
    public Bitmap zhangbenBmp,userCenterBmp;
    private ImageView iv_user,iv_zb;
    private ImageView userHeard;
    private TextView defaultIcon;
    /**
     * Red-dot view found in init; noticeDian dereferences it, so init must have run before any
     * noticeDian call.
     */
    public TextView tvNoticeDian;
    private ArrayList<Message> mMessageList;
    /**
     * isInit makes the listener and view wiring in init happen once; isRestore records whether
     * onCreate received saved state.
     */
    private boolean isInit = false,isRestore = false;
    /**
     * Opened on the "DateForNotice" store in init; noticeDian sums two of its counters.
     */
    private CacheUtil cacheUtil;
    /**
     * Set in onActivityCreated before init, which looks up the badge and header views through it.
     */
    public Activity mainAty;

    @Override
    public String curPagerTag() {
        return "明细";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated from saved state.
        if(savedInstanceState != null)
            isRestore = true;
    }

    @Override
    public void onFragmentSelect() {
        // Before onCreateView has built the controller, selecting the page does nothing.
        if(rdCon != null) {
            rdCon.updateList();
            rdCon.updateHeader();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUpdateEvent(UpdateRecordsLineEvent event) {
        if(rdCon != null) {
            // The two flags are checked separately, so one event can both reload the list at the
            // given time and record and refresh the background.
            if (event.updateList) {
                rdCon.updateList(event.time, event.recordId);
            }
            if (event.updateBg) {
                rdCon.updateBg(true, true);
            }
        }
    }

    /**
     * Delivered on the main thread because the controller updates views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnAutoRecordFinish(OnAutoRecordFinishEvent event) {
        Log.d("debug","Account OnAutoRecordFinish");
        if(rdCon != null) {
            rdCon.updateList();
            Log.d("debug","updateList");
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDataRebuild(DataRebuildEvent evt) {
        if(rdCon != null) {
            rdCon.updateList();
            // A data rebuild reloads the list and redraws the background using the no-argument
            // variants.
            rdCon.updateBg();
        }
    }

    @Subscribe
    public void onUserHeadChange(ChangeUserHeadEvent evt) {
        if (rdCon != null) {
        }
    }


    @Subscribe
    public void onUserLogin(LoginOrRegisterClosEvent event) {
        setLoginUI();
    }

    @Subscribe
    public void userLogout(LogoutClosEvent event) {
        setLoginUI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The old controller is shut down and unregistered first, so it stops getting bus events
        // once the view is recreated.
        if(rdCon != null) {
            rdCon.onDestory();
            EventCenter.unRegister(rdCon);
        }
        rdCon = new RecordDetailsController(this);
        rdCon.mainVp = this.mainVp;
        // The fragment registers itself again on each view creation; the catch only prints a
        // failure, so the layout is still inflated.
        try {
            EventCenter.register(rdCon);
            EventCenter.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.records_line_layout,container,false);
    }

    // 主题切换
    @Subscribe
    public void updateThemeUI(UpdateThemeUIEvent event) {
        // Only a non-null event with isUpdateBG false recolours the controller. The null passed
        // from init skips this and only reapplies the calendar and header settings below.
        if(event != null && ! event.isUpdateBG) {
            rdCon.setUIColor();
        }

        //日历图标透明度
        Log.i("asdf","Theme change!!!");
        // Views are looked up in the host activity, not the fragment view, so these ids must exist
        // in the activity's layout.
        ImageView iv_rili = (ImageView) getActivityBase().findViewById(R.id.zhangben_mingxi_btn_calendar);
        // The theme values are strings: alpha is parsed as a float and text size as an integer in
        // dip. A value that does not parse throws NumberFormatException.
        iv_rili.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_rili")));

        TextView txt = (TextView) getActivityBase().findViewById(R.id.zhangben_mingxi_txt_calendar);
        Log.i("asdf","主题日历"+txt.getTextSize());
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Integer.valueOf(ThemeUtil.findTextSizeByKey("shiguangzhou_rili")));
        Log.i("asdf","主题日历2"+txt.getTextSize());

        BitmapHelperQN.displayThemeImg((ImageView)getActivityBase().findViewById(R.id.imageView15),ThemeUtil.findPathByKey("shiguangzhou_rili"),getActivityBase(),null);
        BitmapHelperQN.displayThemeImg(userHeard,ThemeUtil.findPathByKey("my_info_more_tixing"),getActivity());

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // init runs here because it finds views in the activity, which only exist once the
        // activity is created.
        super.onActivityCreated(savedInstanceState);
        this.mainAty = getActivityBase();
        init();
    }

    public void init() {
        // The controller's init runs on every call; everything below runs only on the first.
        rdCon.init();
        if(!isInit) {
            isInit = true;
            this.getActivityBase().findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    // Casts the host to HomeActivity, so this button only works inside that
                    // activity.
                    new UserCenterIntent((HomeActivity) getActivity()).start();
                }
            });


            // 日历图标透明度
            ImageView iv_rili = (ImageView) getActivityBase().findViewById(R.id.zhangben_mingxi_btn_calendar);
            iv_rili.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_rili")));
            TextView txt = (TextView) getActivityBase().findViewById(R.id.zhangben_mingxi_txt_calendar);
            Log.i("asdf","主题日历"+txt.getTextSize());
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Integer.valueOf(ThemeUtil.findTextSizeByKey("shiguangzhou_rili")));
            Log.i("asdf","主题日历2"+txt.getTextSize());

            // 提醒小红点
            tvNoticeDian = (TextView) mainAty.findViewById(R.id.zhangben_mingxi_notice_dian);

            // 用户头像
            userHeard = (ImageView) mainAty.findViewById(R.id.recordline_usercenter_icon_bg);
            userHeard.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    // The avatar tap posts an event rather than opening the notice list directly.
                    EventCenter.post(new OpenNoticeListEvent(getActivityBase()));
                }
            });

            cacheUtil = new CacheUtil(mainAty, "DateForNotice");
            // Resets the "infor" counter to 0 on first init.
            cacheUtil.saveCache("infor",0);//这里对更新信息的删除

            getActivity().findViewById(R.id.btn_main_baobiao).setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    new ReportIntent(getActivityBase(),null).start();
                }
            });

            setLoginUI();
            noticeDian();
            // Passing null applies the calendar and header theme values without recolouring the
            // controller.
            updateThemeUI(null);
        }
    }

    //头像上的小红点显示与否
    public void noticeDian() {
        //检查currentMessage的size与已读
        mMessageList = (ArrayList<Message>) NoticeData.getInstance().getMessageListUndeleted();
        // Counts each undeleted message whose parsed content contains the marker substring.
        int i = 0;
        int num = mMessageList.size();
        int newNUm = 0;
        for (i = 0; i < num; i++) {
            if (NoticeData.getContentFromJson(mMessageList.get(i)).content.contains("新建")) {
                newNUm++;
            }
        }
        // The dot shows when the two cached counters plus the marker count fall short of the
        // total. Example: 5 messages, 1 marked, counters 2 and 1 give 4 < 5, so the dot shows;
        // counters 3 and 1 give 5, so it hides.
        int nn = cacheUtil.readIntCache("zhouqizhang")+cacheUtil.readIntCache("tixing")+newNUm;
        if (nn < num)
            tvNoticeDian.setVisibility(View.VISIBLE);
        else
            tvNoticeDian.setVisibility(View.GONE);
    }

    private void setLoginUI(){
    }

    public void setRecordVisible() {
        // Hides the records container; the log line stamps the current time.
        getActivityBase().findViewById(R.id.zhangben_mingxi_container).setVisibility(View.GONE);
        Log.d("debug",System.currentTimeMillis() + " Animation time Before");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("MainPagerRecordsFragment liveCircle","onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        //个人信息消息数量的小红点
        noticeDian();
        Log.d("MainPagerRecordsFragment liveCircle","onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("MainPagerRecordsFragment liveCircle","onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("MainPagerRecordsFragment liveCircle","onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is shut down and both the controller and the fragment are removed from
        // EventCenter.
        if(rdCon != null)
            rdCon.onDestory();
        EventCenter.unRegister(rdCon);
        EventCenter.unRegister(this);
        Log.d("MainPagerRecordsFragment liveCircle","onDestroy");
    }


}
