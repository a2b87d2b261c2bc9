/*
 * Shows the reminder settings screen, made of a daily check-time row and a swipeable list of
 * reminders. setData and onResume copy NoticeData's notice list into mNoticeList and keep only the
 * notices whose is_auto_record is 0 in mCycleAccountList. That filtered list is the one source for
 * the adapter, the row click and the swipe delete. Tapping a row or the confirm button opens
 * NoticeAddActivity, and the check row opens NoticeCheckActivity. A swipe delete removes the
 * notice, its Message rows and its alarms, then drops the row from the list.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.altarix.mobile.kdjz.modules.Notice.NoticeCheckActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.socialize.utils.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfigNotice extends BaseActivity {
	private ImageView x1, x2, x3, x4;
	private TextView add,tixing_text;
	private LinearLayout back;
	private TextView title;
	private SwipeMenuListView lv;
	private Context context;
	private View view1;
	private TextView check_time;

	private NoticeData mNoticeData;
	/**
	 * Unfiltered copy of NoticeData's notices, rebuilt in setData and onResume and used only to
	 * derive mCycleAccountList.
	 */
	private ArrayList<Notice> mNoticeList;
	/**
	 * Notices with is_auto_record 0. The adapter, row clicks, swipe deletes and the 10-item cap
	 * all index into this list, so its positions must match the rows on screen.
	 */
	private ArrayList<Notice> mCycleAccountList;

	private ConfigNoticeItemAdapter mAdapt;

	private TitleLayoutQN titleLayoutQN;
	// 定义主题修改界面集合
	ThemeUtil.ViewThemeUnit viewThemeUnit = (new ThemeUtil(
			"ConfigNotice")).getUnit();

	// 设置监听事件
	OnAClickListenerQN clickListener = new OnAClickListenerQN() {

		@Override
		public void onClickQN(View v) {
			// One listener serves the check row, the back button and the confirm button, and it
			// tells them apart by view id.
			switch (v.getId()) {
			case R.id.config_notice_item_check:
				// Navigation goes inside CanDO of an IntentController built on this activity, not
				// straight into the click handler.
				new IntentController(ConfigNotice.this) {
					@Override
					public void CanDO() {
						startActivity(new Intent(ConfigNotice.this,
								NoticeCheckActivity.class));
					}
				};

				break;
			case R.id.titlelayout_qn_back:
				onBackPressed();
				break;
			// 加号
			case R.id.titlelayout_qn_confirm:
				new IntentController(ConfigNotice.this){
					@Override
					public void CanDO() {
						// Only notices with is_auto_record 0 count toward this cap. The toast
						// stops adding once the list already holds 10 of them.
						if(mCycleAccountList.size()>=10){
							Toast.makeText(ConfigNotice.this, "最多只能添加10条提醒哦", Toast.LENGTH_SHORT).show();
							return;
						}
						// Editing an existing notice uses the same comefrom value, so an edit
						// differs from a new notice only by also carrying a notice extra.
						Intent intent=new Intent(ConfigNotice.this,NoticeAddActivity.class);
						intent.putExtra("comefrom", "tixing_add");
						startActivity(intent);
					};		
				};				
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_notice_layout);
		init();
		// init must run before setData, because setData attaches mAdapt and init is what creates
		// it.
		setData();
		DataCenter.saveFunctionUsed("点击设置提醒");
	}

	@Override
	public String curPagerTag() {
		return "提醒";
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A Mmoofset of exactly 0 shows the daily notice's start time as hours and minutes, and
		// any other value shows the closed label. This check reads mNoticeData as left by setData
		// or an earlier resume, before the refresh below.
		if (mNoticeData.getNoticeEveryDay().getMmoofset() == 0l) {
			check_time.setText(NoticeUtil
					.getHHmm(NoticeData.getInstance().getNoticeEveryDay()
							.getStart_time()));
		} else {
			check_time.setText("关闭");
		}
		
		// Both lists are cleared and refilled in place rather than replaced, because the adapter
		// reads these same fields. This way notices added or edited in NoticeAddActivity show up
		// on return.
		mNoticeData=NoticeData.getInstance();
		mNoticeList.clear();
		mNoticeList.addAll(mNoticeData.getNoticeList());
		mCycleAccountList.clear();
		for(int i=0;i<mNoticeList.size();i++){
			if(mNoticeList.get(i).getIs_auto_record()==0){
				mCycleAccountList.add(mNoticeList.get(i));
				Log.i("noticelist", "  ++  "+mNoticeList.get(i).getNotice_name());
			}
		}
		// Makes the list view redraw its rows from the rebuilt mCycleAccountList.
		mAdapt.notifyDataSetInvalidated();
		
	}

	@SuppressWarnings("unchecked")
	private void setData() {
		mNoticeData = NoticeData.getInstance();
		mNoticeList = new ArrayList<Notice>();
		mNoticeList.addAll(mNoticeData.getNoticeList());
		mCycleAccountList = new ArrayList<Notice>();
		for(int i=0;i<mNoticeList.size();i++){
			if(mNoticeList.get(i).getIs_auto_record()==0){
				mCycleAccountList.add(mNoticeList.get(i));
			}
		}
		// The adapter is attached only after mCycleAccountList exists, since getCount reads that
		// list.
		lv.setAdapter(mAdapt); // 设置适配器
	}

	private void init() {
		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);

		title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		add = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);

		back.setOnClickListener(clickListener);
		title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));

		add.setOnClickListener(clickListener);
		tixing_text = (TextView) findViewById(R.id.notice_tixing_text);
		tixing_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));

		view1 = findViewById(R.id.config_notice_item_check);
		view1.setOnClickListener(clickListener);

		// Four divider views are each tinted with the theme's line color.
		x1 = (ImageView) findViewById(R.id.user_config_notice_xian1);
		x2 = (ImageView) findViewById(R.id.user_config_notice_xian2);
		x3 = (ImageView) findViewById(R.id.user_config_notice_xian3);
		x4 = (ImageView) findViewById(R.id.user_config_notice_xian4);
		x1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_xian"));
		x2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_xian"));
		x3.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_xian"));
		x4.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_xian"));

		check_time = (TextView) findViewById(R.id.config_notice_check_time);
		lv = (SwipeMenuListView) findViewById(R.id.config_notice_listView);
		mAdapt = new ConfigNoticeItemAdapter();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position indexes mCycleAccountList, the list getView draws from, so the notice
				// matches the tapped row. It is kept final so CanDO can use it.
				final Notice notice=mCycleAccountList.get(position);
				
				new IntentController(ConfigNotice.this){
					@Override
					public void CanDO() {
						Intent intent=new Intent(ConfigNotice.this,NoticeAddActivity.class);
						intent.putExtra("comefrom", "tixing_add");
						Bundle bundle=new Bundle();
						// The notice travels as a Serializable extra under the key notice, which
						// marks this launch as an edit of that notice.
						bundle.putSerializable("notice", notice);
						intent.putExtras(bundle);
						startActivity(intent);
						UserOperationTrackUtil.onEvent(ConfigNotice.this, "tixing_card_shezhi");
					};		
				};				
			}
		});

		// Each row's swipe menu holds a single delete item 80 dp wide, so menu index 0 in the
		// click handler below always means delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);

				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C,
						0x2E)));
				deleteItem.setWidth(Helper.dip2px(80));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.parseColor("#ffffff"));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		lv.setMenuCreator(creator);
		lv.setOnMenuItemClickListener(new OnAMenuItemClickListener(
				"xinjian_tixing") {

			@Override
			public boolean onMenuItemClickQN(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

						@Override
						public void runOperate() throws Exception {
                            Notice item=null;
                            // The item is read through the adapter's getItem, which is
                            // mCycleAccountList. If the lookup throws, item stays null and nothing
                            // is deleted.
                            try {
                                item = (Notice) lv.getAdapter().getItem(position);
                            }catch(Exception e){}
                            if(item!=null){
                                // The notice row goes first. Then every Message whose notice_id
                                // equals the notice's uuid is deleted, then both the alarm-clock
                                // and the event-clock alarm for the notice are cancelled.
                                DataCenter.delete_db_im(item);
                                
                                // 删除相对应的记录
                                    List<Message> tmp=DataCenter.findAll_db(Selector.from(Message.class).where("notice_id", "=", item.getUuid()));
                                    if (tmp != null && tmp.size() != 0) {

                                        for (Message mMessage : tmp) {
                                            DataCenter.delete_db_im(mMessage);
                                        }
                                    }
                                NoticeData.getInstance().cancleAlarmIntent(item,
                                        NoticeData.SendMessage_AlarmClock);
                                NoticeData.getInstance().cancleAlarmIntent(item,
                                        NoticeData.SendMessage_EventClock);
                                UserOperationTrackUtil.onEvent(ConfigNotice.this,
                                        "tixing2");

                            }
						}

						@Override
						public void onOperatedEnd(Exception e) {
							// The row leaves the list only when the task ends without an
							// exception, so a failed delete keeps the row visible.
							if (e == null) {
								 mCycleAccountList.remove(position);
					                mAdapt.notifyDataSetChanged();
							} else {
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
	 * Serves rows straight from mCycleAccountList without a copy, so any change to that list needs
	 * a notify call before the view updates.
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			final Notice item = mCycleAccountList.get(position);// 获取bean对象
			// A new row is inflated and its child views are cached in a ViewHolder tag. A recycled
			// row reuses the cached views and skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder(); // 初始化容器类
				// 加载布局文件
				convertView = LayoutInflater.from(ConfigNotice.this).inflate(
						R.layout.config_zhouqizhang_listview_item, null);

				holder.name = (TextView) convertView
						.findViewById(R.id.config_zhouqizhang_item_text);
				holder.time = (TextView) convertView
						.findViewById(R.id.config_zhouqizhang_item_cycle);
				holder.money = (TextViewTypeFaceZh) convertView
						.findViewById(R.id.config_zhouqizhang_item_num);
				holder.xian = (ImageView) convertView
						.findViewById(R.id.config_zhouqizhang_item_xian);
				holder.name_only= (TextView) convertView
						.findViewById(R.id.config_zhouqizhang_item_text_only);
				convertView.setTag(holder); // 设置converView的容器类
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String starttime = String.valueOf(item.getStart_time());
			Date date = new Date(item.getStart_time());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			holder.time.setText(sdf.format(date));

			holder.name.setText("距离"+item.getNotice_name()+"到期还有");
			holder.name_only.setText("距离"+item.getNotice_name()+"到期还有");
			int tim=0;
			// When event_next is 0, both the shown date and the day count come from start_time;
			// any other value of event_next is used for both instead.
			if (item.getEvent_next() == 0l) {
				holder.time.setText(NoticeUtil.getDate(item.getStart_time()));
				tim=NoticeUtil.DifferOfToday(item.getStart_time());
			} else {
				holder.time.setText(NoticeUtil.getDate(item.getEvent_next()));
				tim=NoticeUtil.DifferOfToday(item.getEvent_next());
			}
			
			// tim picks the layout. For tim 0 the label is 今天 and the name and date show. For tim
			// 450, which is above 400, the label is 设置 and only name_only shows. For tim 12 the
			// label reads 12天 with the name and date shown.
			if(tim==0){
				holder.money.setText("今天");
				holder.name_only.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
			}else if(tim>400){
				holder.money.setText("设置");
				holder.name_only.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
			}else{
				holder.money.setText(String.valueOf(tim)+"天");
				holder.name_only.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
			}
			
			

			// Theme colors are set again on every bind, so recycled rows always carry the current
			// theme colors.
			holder.name_only
			.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
			holder.money
					.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
			holder.xian.setBackgroundColor(viewThemeUnit
					.findIntAlphaWithColorByKey("user_cycleaccount_xian"));
			holder.name
					.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
			holder.time
					.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));

			return convertView;
		}

		/**
		 * Holds a row's child views after one lookup, so getView can rebind a recycled row without
		 * searching its layout again.
		 */
		class ViewHolder {
			TextViewTypeFaceZh money;
			TextView name,name_only;
			TextView time;
			LinearLayout notice_item_dayLayer;
			TextView notice_item_settext;
			TextView notice_stime_tian,state_bg;
			TextViewTypeFaceZh notice_stime;
			ImageView xian; // 线
		}

	}

}
