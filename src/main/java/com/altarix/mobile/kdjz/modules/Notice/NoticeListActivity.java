/*
 * Shows the user's reminder list and the daily-reminder time, and lets the user add a reminder (at
 * most ten) or open the daily check screen. onCreate runs init, which registers for EventCenter
 * events, builds the view and the NoticeListUiLayer, applies theme colours and fills the list from
 * the NoticeData singleton. After that, updateUI refills the list whenever an UpdateNoticeEvent or
 * DataRebuildEvent arrives, and InitData reapplies colours on an UpdateThemeUIEvent. onDestroy
 * undoes the UI layer's and this activity's registrations.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeListUiLayer;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * 提醒列表界面，自选提醒的入口
 */
public class NoticeListActivity extends BaseFragmentActivity {

    /**
     * Built in init only after setContentView; reFreshListView writes into its adapter and
     * notice_check_time, so it must exist before updateUI first runs.
     */
    public NoticeListUiLayer mNoticeUiLayer;
    /**
     * Filled from NoticeData.getInstance() in InitData; the add-button limit, reFreshListView and
     * setCheckItemListener all read through it.
     */
    private NoticeData mNoticeData;
    private View mNoticeFragmentView;
    private TextView mNoticeTittle;
    private View mNoticeViewXian, mNoticeViewBg;

    private TextView tvBack;//返回按钮

    /**
     * Theme unit keyed by this screen's name; InitData looks its colours up in it by key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("NoticeListActivity").getUnit();
    /**
     * Set true as the first step of init, so login and logout events handled from then on reach
     * setLoginUI.
     */
    private boolean isInit = false;//false 说明未完成初始化，

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

        // The same view id is also bound to clickListener inside init.
        tvBack = (TextView) findViewById(R.id.notice_fragment_usercenter);
        // After 500 ms the back button's listener is replaced with one that finishes the activity;
        // clickListener has no case for this id, so a tap before then does nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                tvBack.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View v) {
                        finish();
                    }
                });
            }
        }, 500);

    }


    /**
     * Delivered on the main thread because updateUI changes views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUpdateEvent(UpdateNoticeEvent event) {

        Log.d("debug", "notice updateUI");
        updateUI();
    }

    /**
     * 登录的印象
     */
    @Subscribe
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent evt) {
        if (isInit)
            setLoginUI();
    }

    /**
     * 数据重建 通知界面更新ui
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDataRebuild(DataRebuildEvent evt) {
        updateUI();
    }

    /**
     * 退出的印象
     */
    @Subscribe
    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        if (isInit)
            setLoginUI();
    }

    /**
     * 更新界面，用于新加数据的刷新
     */
    private void updateUI() {
        // A failure while refilling, such as a ClassCastException from the cast in
        // reFreshListView, is printed and ignored so setLoginUI still runs.
        try {
            reFreshListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoginUI();
    }

    /**
     * Order matters: the layout is inflated and set before NoticeListUiLayer is built on it, and
     * InitData must set mNoticeData before updateUI reads it.
     */
    public void init() {
        isInit = true;
        // Registered before any view work so the subscriber methods are live; onDestroy
        // unregisters.
        EventCenter.register(this);
        mNoticeFragmentView = getLayoutInflater().inflate(R.layout.noticelist_layout, null, false);
        mNoticeTittle = (TextView) mNoticeFragmentView.findViewById(R.id.notice_main_tittle);
        mNoticeViewXian = mNoticeFragmentView.findViewById(R.id.notice_tittle_xian);
        mNoticeViewBg = mNoticeFragmentView.findViewById(R.id.notice_bgview);
        setContentView(mNoticeFragmentView);
        mNoticeUiLayer = new NoticeListUiLayer(this, mNoticeFragmentView);
        mNoticeFragmentView.findViewById(R.id.notice_fragment_usercenter).setOnClickListener(clickListener);
        mNoticeFragmentView.findViewById(R.id.notice_item_add).setOnClickListener(clickListener);
        mNoticeFragmentView.findViewById(R.id.notice_item_check).setOnClickListener(clickListener);
        InitData();
        updateUI();
    }

    /**
     * 初始化notice 的ui数据
     */
    private void InitData() {
        // Also called from updateThemeUI, so each theme change re-reads all three colours from
        // viewThemeUnit.
        mNoticeData = NoticeData.getInstance();
        mNoticeTittle.setTextColor(viewThemeUnit.findIntColorByKey("tixing_main_tittle_text"));
        mNoticeViewXian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tittle_xian"));
        mNoticeViewBg.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_listbg"));
    }

    /**
     * 更新事件，用于 主题的更新使用后，刷新界面上主题的地方
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateThemeUI(UpdateThemeUIEvent event) {
        Log.i("zxcv", "fragmengtUI");
        InitData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //退出的时候解除一下注册
        if (mNoticeUiLayer != null)
            mNoticeUiLayer.Unregister();
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    OnAClickListenerQN clickListener = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View btnView) {
            // Only the add and check buttons have cases; the back button shares this listener but
            // falls through with no action.
            switch (btnView.getId()) {
                case R.id.notice_item_add:
                    new IntentController(NoticeListActivity.this) {
                        @Override
                        public void CanDO() {
                            // With ten or more reminders stored a toast is shown and the add
                            // screen is not opened, so a count of 10 blocks an eleventh.
                            if (mNoticeData.getCountNotice() >= 10) {
                                Toast.makeText(NoticeListActivity.this, "最多只能添加10条提醒哦", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(NoticeListActivity.this, NoticeAddActivity.class);
                            startActivity(intent);
                        }
                    };

                    break;
                case R.id.notice_item_check:
                        new IntentController(NoticeListActivity.this) {
                            @Override
                            public void CanDO() {
                                Intent intent = new Intent(NoticeListActivity.this,NoticeCheckActivity.class);
                                startActivity(intent);
                            }
                        };
                    break;
            }

        }
    };


    /**
     * 开启或关闭每日提醒
     */
    private void setCheckItemListener(boolean checkstate) {
        Notice everydayNotice = mNoticeData.getNoticeEveryDay();
        // An offset of 0 marks the daily reminder on and -1 marks it off; reFreshListView and
        // NoticeService test the same values.
        everydayNotice.setMmoofset(checkstate ? 0 : -1);
        // The new state is written to the database before the screen is opened or the alarm
        // cancelled.
        DataCenter.update_db(everydayNotice);
        if (checkstate) {
            Intent intent = new Intent(NoticeListActivity.this, NoticeCheckActivity.class);
            startActivity(intent);
        } else {
            // Turning it off cancels the alarm-clock intent for the daily reminder; turning it on
            // opens NoticeCheckActivity instead.
            mNoticeData.cancleAlarmIntent(everydayNotice, NoticeData.SendMessage_AlarmClock);
        }
    }

    /**
     * Empty body; the login and logout subscribers and updateUI still call it.
     */
    public void setLoginUI() {
    }

    public void reFreshListView() {
        // The cast requires getNoticeList to return an ArrayList; any other list type throws,
        // which updateUI catches.
        mNoticeUiLayer.mAdapter.setData((ArrayList<Notice>) mNoticeData.getNoticeList());
        // Offset 0 shows the daily start time as HH:mm in the device zone; any other offset shows
        // "关闭".
        if (mNoticeData.getNoticeEveryDay().getMmoofset() == 0) {
            mNoticeUiLayer.notice_check_time.setText(NoticeUtil.getHHmm(NoticeData.getInstance().getNoticeEveryDay().getStart_time()));
        } else {
            mNoticeUiLayer.notice_check_time.setText("关闭");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
