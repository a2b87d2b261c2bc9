/*
 * Shows the system-message list (the "站内信" page). onCreate builds InformationXiaoxiUILayout and
 * wires the back, tap and long-press handlers. It then starts a download of type 1 whose end
 * refreshes the layout, and stores a message count in the "DateForNotice" cache. Tapping an item
 * opens SystemMessageActivity with the item's url. Long-pressing asks for confirmation, then flags
 * that message as deleted in the database instead of removing the row, and refreshes the layout
 * once the update succeeds. Unlike the other two pages, it has no event-bus subscriber.
 */
package com.altarix.mobile.kdjz.modules.Information;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.BasePostRequest;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.SystemMessage;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Information.UI.InformationXiaoxiUILayout;
import com.altarix.mobile.kdjz.modules.WebView.SystemMessageActivity;

public class InformationXiaoxiActivity extends BaseActivity {
    /**
     * The handlers index its list with the adapter position, so they assume list and the rows of
     * listView stay in the same order.
     */
    public InformationXiaoxiUILayout informationXiaoxiUILayout;
    public CacheUtil cacheUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("StartBroadcast", "isONCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_details_activity);
        informationXiaoxiUILayout = new InformationXiaoxiUILayout(this);
        setOnclickListener();
        setData();

        cacheUtil=new CacheUtil(this,"DateForNotice");
        // Stores the total count of SystemMessage rows under the key "zhanneixing", its own.
        cacheUtil.saveCache("zhanneixing",DataCenter.findAll_db(SystemMessage.class).size());
    }

    @Override
    public String curPagerTag() {
        return "站内信";
    }

    private void setData() {
        // Shows the list again once the download has stored the messages.
        new InformationDownload(this,1).callback = new BasePostRequest.onRequestEnd() {
            @Override
            public void onEnd(Object aValue) {
                informationXiaoxiUILayout.update();
            }
        };
    }

    private void setOnclickListener() {
        informationXiaoxiUILayout.back.setOnClickListener(clickListener);

        informationXiaoxiUILayout.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(InformationXiaoxiActivity.this, SystemMessageActivity.class);
                intent.putExtra("url",informationXiaoxiUILayout.list.get(position).getUrl());
                startActivity(intent);
            }
        });

        informationXiaoxiUILayout.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                AlertBuilderQn.AlertBuilderOperateHandler aboh=new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onConfirmClick() {
                        // The position is captured at long-press time. The message deleted is
                        // whatever sits at that index when confirm is pressed.
                        // SystemMessage keeps is_deleted in a column field of its own, and this runs on the
                        // main thread, where the synchronous delete refuses to run.
                        SystemMessage message = informationXiaoxiUILayout.list.get(position);
                        // The flag is set on the in-memory object before the write, so the object
                        // holds 1 even if onFailure runs later.
                        message.setisDeleted(1);
                        // Passes false and the column name "is_deleted" to update_db. onSuccess
                        // redraws the list, and onFailure does nothing, so a failed write leaves
                        // the view as it was.
                        DataCenter.update_db(message, false, new DataCenter.OnSqlExecutedHandler() {
                            @Override
                            public void onSuccess() {
                                informationXiaoxiUILayout.update();
                            }

                            @Override
                            public void onFailure(Exception e) {
                            }
                        }, "is_deleted");
                    }

                    @Override
                    public void onCancelClick() {

                    }
                };
                AlertBuilderQn.showAlertDialog(InformationXiaoxiActivity.this,"你确定要删除这条系统消息吗？","提醒","确定","取消",aboh);
                // Returning true consumes the long press, so the tap listener does not also fire
                // and open the message.
                return true;
            }
        });
    }

    /**
     * A plain OnAClickListenerQN, not the page-tagged listener the other two activities use. Only
     * the back id is handled, and any other id does nothing.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View view) {
            switch (view.getId()) {
                case R.id.titlelayout_qn_back:
                    onBackPressed();
                    break;
            }
        }
    };
}
