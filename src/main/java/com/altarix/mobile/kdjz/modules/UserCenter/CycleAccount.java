/*
 * Shows the recurring bookkeeping entries, meaning the notices from the NoticeData singleton whose
 * is_auto_record is 1, in a swipe-menu list, and lets the user open, add or delete them. onCreate
 * runs init, which finds the views, applies theme colours, sets the listeners and creates the
 * adapter, then setData, which builds the two lists and attaches the adapter. onResume rebuilds
 * the same lists each time the page comes to the front, so changes made in NoticeData elsewhere
 * are picked up. The adapter reads mCycleAccountList directly, so that list is the only source of
 * rows and changes to it must be followed by a notify call. Deletion runs as a background SQL task
 * and trims the list by position once it succeeds.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.Notice.NoticeAddActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CycleAccount extends BaseActivity {
    private TitleLayoutQN titleLayoutQN;
    private TextView title;
    private TextView add;
    private LinearLayout back;
    private ImageView x1, x2;
    /**
     * Every colour on this page is fetched by key from this theme unit, which is created under the
     * key "CycleAccount".
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("CycleAccount").getUnit();
    private SwipeMenuListView lv;//listView
    private ConfigNoticeItemAdapter mAdapt;
    private Context context;
    private EditText et;
    private NoticeData mNoticeData;
    /**
     * mNoticeList is a copy of all notices, and mCycleAccountList is the subset with
     * is_auto_record == 1 that the adapter shows. Both are created only in setData, so onResume
     * relies on onCreate having run first.
     */
    private ArrayList<Notice> mNoticeList,mCycleAccountList;
    @Override
    public String curPagerTag() {
        return "周期账";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_cycleaccount);
        // init must come before setData, because setData attaches mAdapt to lv and both are
        // created in init.
        init();
        setData();
        // Records a function-usage entry with DataCenter under a fixed label.
        DataCenter.saveFunctionUsed("点击设置周期账");
    }


    @Override
    protected void onResume() {
        super.onResume();
        mNoticeData = NoticeData.getInstance();
        // Both lists are refilled from NoticeData on every resume, including the first one right
        // after setData, so entries changed elsewhere appear when the user comes back.
        mNoticeList.clear();
        mNoticeList.addAll(mNoticeData.getNoticeList());
        mCycleAccountList.clear();
        for (int i=0;i<mNoticeList.size();i++){
            // Only notices flagged is_auto_record == 1 count as cycle accounts. For example,
            // notices with flags 1, 0, 1 give a two-row list.
            if(mNoticeList.get(i).getIs_auto_record()==1){
                mCycleAccountList.add(mNoticeList.get(i));
                Log.i("noticelist","  --  "+mNoticeList.get(i).getRepeat_type());
                Log.i("noticelist","  --  "+mNoticeList.get(i).getRepeat_type());
            }
        }
        // Invalidating makes the list rebuild every row from the refreshed contents.
        mAdapt.notifyDataSetInvalidated();
        Log.i("noticelist","end");
    }

    //加载数据ListView用
    private void setData() {

        mNoticeData = NoticeData.getInstance();
        mNoticeList = new ArrayList<>();
        mNoticeList.addAll(mNoticeData.getNoticeList());
        mCycleAccountList = new ArrayList<>();
        for (int i=0;i<mNoticeList.size();i++){
            if(mNoticeList.get(i).getIs_auto_record()==1){
                mCycleAccountList.add(mNoticeList.get(i));
            }
        }
        // The adapter is attached only after mCycleAccountList exists, because ListView.setAdapter
        // calls getCount, which reads that list.
        lv.setAdapter(mAdapt);

    }

    /**
     * 初始化
     */
    private void init() {

        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        add = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        x1=(ImageView)findViewById(R.id.user_cycleaccount_xian1);
        // Both divider lines take the same themed colour key.
        x1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_xian"));
        x2=(ImageView)findViewById(R.id.user_cycleaccount_xian2);
        x2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_xian"));
        back.setOnClickListener(clickListener);
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
        add.setOnClickListener(clickListener);
        lv = (SwipeMenuListView) findViewById(R.id.listView2);
        mAdapt=new ConfigNoticeItemAdapter();
        // The activity is kept in context so the anonymous menu creator and the delete task can
        // reach it.
        context = this;
        //跳转到编辑页
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes mCycleAccountList, the same list the adapter shows, so the
                // tapped notice is the one passed serialized under "notice". The comefrom extra
                // matches the one the add button sends.
                final Notice notice = mCycleAccountList.get(position);
                new IntentController(CycleAccount.this){
                    @Override
                    public void CanDO() {
                        Intent intent=new Intent(CycleAccount.this, NoticeAddActivity.class);
                        intent.putExtra("comefrom", "zhouqizhang_add");
                        Bundle mBundle=new Bundle();
                        mBundle.putSerializable("notice",  notice);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                };
            }
        });
        //设置滑动菜单键
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE,
                        0x3C, 0x2E)));
                deleteItem.setWidth(Helper.dip2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                menu.addMenuItem(deleteItem);
            }
        };
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new OnAMenuItemClickListener("xinjian_zhouqizhang") {
            @Override
            public boolean onMenuItemClickQN(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The database work runs through ThreadSqlOperateUtil: runOperate does the
                        // deletes, and onOperatedEnd receives an Exception, where null is treated
                        // as success.
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread(){
                            @Override
                            public void runOperate() throws Exception {
                                Notice item = null;
                                try {
                                    // A failed lookup is swallowed and leaves item null, in which
                                    // case nothing is deleted or cancelled.
                                    item = (Notice) lv.getAdapter().getItem(position);
                                } catch (Exception e) {
                                }
                                if (item != null) {
                                    //删除数据
                                    DataCenter.delete_db_im(item);
                                    List<Message> tmp = DataCenter.findAll_db(Selector.from(Message.class).where("notice_id", "=", Long.valueOf(item.getUuid())));
                                    if (tmp != null && tmp.size() != 0) {
                                        for (Message mMessage : tmp) {
                                            DataCenter.delete_db_im(mMessage);
                                        }
                                    }
                                    NoticeData.getInstance().cancleAlarmIntent(item, NoticeData.SendMessage_AlarmClock);
                                    NoticeData.getInstance().cancleAlarmIntent(item, 2);
                                    UserOperationTrackUtil.onEvent(context, "tixing2");
                                }
                            }

                            @Override
                            public void onOperatedEnd(Exception e) {
                                if (e == null) {
                                    // The row is dropped from the shown list only on success,
                                    // using the same position, and then the list is redrawn. On
                                    // failure the list stays as it is and the stack trace is
                                    // printed.
                                    mCycleAccountList.remove(position);
                                    mAdapt.notifyDataSetChanged();
                                } else{
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                return false;

            }

        });
    }

    /**
     * One listener serves both the back and the confirm views of the title bar, and it dispatches
     * by view id.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View view) {
            switch (view.getId()) {
                case R.id.titlelayout_qn_back:
                    onBackPressed();
                    break;
                case R.id.titlelayout_qn_confirm:
                    new IntentController(CycleAccount.this){
                        @Override
                        public void CanDO() {
                            // At most 10 cycle accounts are allowed. With 10 rows shown the add is
                            // refused with a toast; with 9 rows NoticeAddActivity opens, without
                            // the "notice" extra that an item tap sends.
                            if (mCycleAccountList.size() >= 10) {
                                Toast.makeText(CycleAccount.this, "最多只能添加10条提醒哦", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(CycleAccount.this, NoticeAddActivity.class);
                                intent.putExtra("comefrom", "zhouqizhang_add");
                                startActivity(intent);
                            }
                        }
                    };

                    break;
            }
        }

    };


    /**
     * Every count and row lookup reads the outer mCycleAccountList field, so the adapter reflects
     * that list's current contents.
     */
    public class ConfigNoticeItemAdapter extends BaseSwipeAdapter {

        @Override
        public int getCount() {
            return mCycleAccountList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCycleAccountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) ///设置item样式
        {

            final Notice item = mCycleAccountList.get(position);
            String selectType = null;
            try {
                // type is read from the JSON template stored on the notice. If parsing fails,
                // selectType stays null and the row is treated as a non-expense below.
                selectType =  new JSONObject(item.getAuto_record_tpl()).getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ViewHolder holder = null;
            // Each row is inflated once and its views are cached in a ViewHolder set as the tag,
            // and recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CycleAccount.this).inflate(R.layout.config_zhouqizhang_listview_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.config_zhouqizhang_item_text);
                holder.time = (TextView) convertView.findViewById(R.id.config_zhouqizhang_item_cycle);
                holder.money = (TextViewTypeFaceZh) convertView.findViewById(R.id.config_zhouqizhang_item_num);
                holder.xian = (ImageView) convertView.findViewById(R.id.config_zhouqizhang_item_xian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            //设置时间
            if (item.getIs_repeat() == 0) {
                holder.time.setText("不重复");
            } else if (item.getIs_repeat() == 1) {
                if (item.getRepeat_type().equals("1w")) {
                    holder.time.setText("每周一次");
                } else if (item.getRepeat_type().equals("1d")) {
                    holder.time.setText("每天一次");
                } else if (item.getRepeat_type().equals("1m")) {
                    holder.time.setText("每月一次");
                } else if (item.getRepeat_type().equals("3m")) {
                    holder.time.setText("每三月一次");
                }
            }
            holder.time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));


            holder.name.setText(item.getNotice_name());
            // Name precedence: notice_name is shown, it is replaced by a default label when empty,
            // and it is overridden by the transfer label whenever the template type is transfer.
            if (item.getNotice_name().equals("")) {
                holder.name.setText("新建周期帐");
            }
            if ("transfer".equals(selectType)) {
                holder.name.setText("转账");
            }
            holder.name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
            // The sign follows the template type: expend gives "-" plus the content, and anything
            // else, including a null type, gives "+". For example, content "25" shows "-25" for
            // expend and "+25" for income. Empty content shows the "设置" prompt instead of an
            // amount.
            if("expend".equals(selectType)){
                if (item.getNotice_content().equals("")) {
                    holder.money.setText("设置");
                } else {
                    //设置金额
                    holder.money.setText("-" + item.getNotice_content());
                }
            }else {
                if (item.getNotice_content().equals("")) {
                    holder.money.setText("设置");
                } else {
                    //设置金额
                    holder.money.setText("+" + item.getNotice_content());
                }
                Log.i("notice_zhouqi",item.getNotice_content()+"||"+item.getNotice_content().equals(""));
            }

            holder.money.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
            holder.xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_xian"));

            return convertView;
        }

        /**
         * Caches the row views that getView looks up when it inflates a row.
         */
        class ViewHolder {
            TextView name;
            LinearLayout notice_item_dayLayer;
            TextView notice_item_settext;
            TextViewTypeFaceZh money;
            ImageView xian;
            TextView time;
            TextView state_bg;//标签框框
            TextView notice_stime_tian; //天数
            TextViewTypeFaceZh notice_stime;
        }

    }
}
