/*
 * Shows the reminder list (the "提醒" page) and lets the user clear it. onCreate builds the
 * InformationTixingUILayer, wires the title-bar back and edit buttons, stores the current list
 * size under "tixing" in the "DateForNotice" cache, and joins the event bus until onDestroy.
 * Clearing goes through a confirm dialog that deletes each listed item from the database, then
 * after 400 ms saves the count again and reloads the list. Bus events either reload the list or
 * close the page.
 */
package com.altarix.mobile.kdjz.modules.Information;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshMessageEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.modules.Information.UI.InformationTixingUILayer;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class InformationTixingActivity extends BaseActivity {
    /**
     * Owns the views and the mMessageListUse list that the cached count, the clear loop and the
     * reload all read.
     */
    private InformationTixingUILayer mNoticeDetailsUiLayer;
    private CacheUtil cacheUtil;

    @Override
    public String curPagerTag() {
        return "提醒";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_details_activity);
        mNoticeDetailsUiLayer = new InformationTixingUILayer(this);
        setOnclickListener();
        // cacheUtil must exist before the save below and before the delayed clear callback uses
        // it.
        cacheUtil=new CacheUtil(this,"DateForNotice");
        // The stored count is the list size at the moment the UI layer has just been built.
        cacheUtil.saveCache("tixing", mNoticeDetailsUiLayer.mMessageListUse.size());
        // Paired with unRegister in onDestroy; both subscriber methods below depend on it.
        EventCenter.register(this);

    }

    private void setOnclickListener() {
        mNoticeDetailsUiLayer.edit.setOnClickListener(clickListener);
        mNoticeDetailsUiLayer.back.setOnClickListener(clickListener);
    }

    /**
     * The page name given to the page-tagged listener is this activity's simple class name,
     * InformationTixingActivity.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN_WithPage(this.getClass().getSimpleName()) {
        @Override
        public void onClickQN(View view) {
            switch (view.getId()) {
                case R.id.titlelayout_qn_back:
                    onBackPressed();
                    break;
                case R.id.titlelayout_qn_confirm:
                    AlertBuilderQn.AlertBuilderOperateHandler aHandler = new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {
                            // Deletes one row per listed item; on an empty list nothing is
                            // deleted, but the toast and tracking event below still fire.
                            for (int i = 0; i < mNoticeDetailsUiLayer.mMessageListUse.size(); i++) {
                                DataCenter.delete_db(mNoticeDetailsUiLayer.mMessageListUse.get(i));
                            }
                            // The count and reload run 400 ms later through a Handler on the main
                            // thread, while the toast and tracking below fire at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cacheUtil.saveCache("tixing", mNoticeDetailsUiLayer.mMessageListUse.size());
                                    mNoticeDetailsUiLayer.setData();
                                }
                            }, 400);
                            Toast.makeText(InformationTixingActivity.this,"清空消息成功",Toast.LENGTH_SHORT).show();
                            UserOperationTrackUtil.onEvent(InformationTixingActivity.this, "tixing_xiaoxi_qingkong");
                        }

                        @Override
                        public void onCancelClick() {
                            Log.i("noticeee", "no");
                            UserOperationTrackUtil.onEvent(InformationTixingActivity.this, "tixing_xiaoxi_qingkong_quxiao");
                        }
                    };
                    // This call only shows the dialog; nothing is deleted until onConfirmClick
                    // runs.
                    AlertBuilderQn.showAlertDialog(InformationTixingActivity.this, "你确定要清空所有的消息记录吗？", "提醒", "确定", "取消", aHandler);
            }
        }
    };

    /**
     * Delivered on the main thread, so setData() can touch views whatever thread posted the event.
     */
    @Subscribe(threadMode= ThreadMode.MainThread)
    public void refreshListView(reFreshMessageEvent event) {
        Log.d("debug", "NoticeDetailsActivity refreshListView");
        mNoticeDetailsUiLayer.setData();
    }

    /**
     * Any UpdateNoticeEvent closes this page rather than refreshing it.
     */
    @Subscribe(threadMode= ThreadMode.MainThread)
    public void NoticeListFragmentUI(UpdateNoticeEvent event) {
        Log.d("debug", "NoticeDetailsActivity NoticeListFragmentUI");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

}
