/*
 * Shows the periodic-bill notice list (the "周期账" page), lets the user clear it, and opens the bill
 * record behind a tapped notice. Setup mirrors the reminder page: the UI layer is built, the back,
 * edit and list handlers are wired, the list size is cached under "zhouqizhang" in
 * "DateForNotice", and the activity stays on the event bus until onDestroy. A tapped row is looked
 * up as a Record by its notice_id, then opened in a transfer detail screen or a normal account
 * detail screen depending on the record type. Clearing deletes each listed notice after
 * confirmation and reloads the list after 400 ms.
 */
package com.altarix.mobile.kdjz.modules.Information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshMessageEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccount;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccountTransfer;
import com.altarix.mobile.kdjz.modules.Information.UI.InformationZhouqizhangUILayer;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class InformationZhouqizhangActivity extends BaseActivity {
    public String toMoney="";
    public String toName="";
    public String toBook="";
    public String toTime="";
    public String toZhanghu="";
    public String toChengyuan="";
    public String toOut="";
    public String toIn="";
    /**
     * Provides edit, back, listView, mMessageListUse, getNotice_id(position) and setData(), which
     * the handlers below rely on.
     */
    private InformationZhouqizhangUILayer mNoticeDetailsUiLayer;
    private CacheUtil cacheUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_details_activity);
        mNoticeDetailsUiLayer = new InformationZhouqizhangUILayer(this);
        setOnclickListener();
        cacheUtil=new CacheUtil(this,"DateForNotice");
        // Kept under its own key, so this page's count stays apart from "tixing" and "zhanneixing"
        // in the same cache.
        cacheUtil.saveCache("zhouqizhang", mNoticeDetailsUiLayer.mMessageListUse.size());

        // Paired with unRegister in onDestroy; the two subscribers below depend on it.
        EventCenter.register(this);
    }

    @Override
    public String curPagerTag() {
        return "周期账";
    }

    private void setOnclickListener() {
        mNoticeDetailsUiLayer.edit.setOnClickListener(clickListener);
        mNoticeDetailsUiLayer.back.setOnClickListener(clickListener);

        mNoticeDetailsUiLayer.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // findFirst_db yields one matching Record or null; if several records share the
                // notice id, only the first one is opened.
                Record mRecord = DataCenter.findFirst_db(Selector.from(Record.class).where("notice_id", "=", mNoticeDetailsUiLayer.getNotice_id(position)));
                // fall back to a record without a notice id
                if (mRecord==null){
                    // When no record carries this row's notice id, the first record whose
                    // notice_id is "0" is opened instead, and that record need not be linked to
                    // the tapped notice.
                    mRecord = DataCenter.findFirst_db(Selector.from(Record.class).where("notice_id", "=", "0"));
                }
                // Only when both lookups fail does the tap do nothing.
                if (mRecord==null){
                    return;
                }
                // Transfers get their own detail screen; every other type id, including one not
                // listed in DataMocker, goes to RecordDetaForAccount.
                if(mRecord!=null&&mRecord.getTypeId()==DataMocker.recordType_accountTransfer){
                    Intent intent = new Intent(InformationZhouqizhangActivity.this, RecordDetaForAccountTransfer.class);
                    intent.putExtra("id", mRecord.getId());
                    // Both detail screens receive the record id and the source tag "information".
                    intent.putExtra("from", "information");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(InformationZhouqizhangActivity.this, RecordDetaForAccount.class);
                    intent.putExtra("id", mRecord.getId());
                    intent.putExtra("from", "information");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The page name given to the page-tagged listener is InformationZhouqizhangActivity.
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
                            // One delete per listed notice; an empty list means no deletes, but
                            // the delayed reload, toast and tracking still happen.
                            for (int i = 0; i < mNoticeDetailsUiLayer.mMessageListUse.size(); i++) {
                                DataCenter.delete_db(mNoticeDetailsUiLayer.mMessageListUse.get(i));
                            }
                            // Unlike the reminder page, the toast waits for the 400 ms delay, so
                            // it appears together with the reloaded list, while the tracking event
                            // below is sent at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cacheUtil.saveCache("zhouqizhang", mNoticeDetailsUiLayer.mMessageListUse.size());
                                    mNoticeDetailsUiLayer.setData();
                                    Toast.makeText(InformationZhouqizhangActivity.this,"清空消息成功",Toast.LENGTH_SHORT).show();
                                }
                            }, 400);

                            UserOperationTrackUtil.onEvent(InformationZhouqizhangActivity.this, "zhouqizhang_xiaoxi_qingkong");
                        }

                        @Override
                        public void onCancelClick() {
                            Log.i("noticeee", "no");
                            UserOperationTrackUtil.onEvent(InformationZhouqizhangActivity.this, "zhouqizhang_xiaoxi_qingkong_quxiao");
                        }
                    };
                    // This call only shows the dialog; nothing is deleted until onConfirmClick
                    // runs.
                    AlertBuilderQn.showAlertDialog(InformationZhouqizhangActivity.this, "你确定要清空所有的消息记录吗？", "提醒", "确定", "取消", aHandler);
            }
        }
    };

    /**
     * Delivered on the main thread, so setData() can safely update the list views whatever thread
     * posted the event.
     */
    @Subscribe(threadMode= ThreadMode.MainThread)
    public void refreshListView(reFreshMessageEvent event) {
        Log.d("debug", "NoticeDetailsActivity refreshListView");
        mNoticeDetailsUiLayer.setData();
    }

    /**
     * Any UpdateNoticeEvent closes this page rather than reloading it.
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
