/*
 * Shows one account's records for a chosen month: a list grouped by day, the account's name and
 * balance, and the month's inflow and outflow totals. onCreate starts at the current month and
 * wires the previous and next month buttons. updateSumMoney loads the account and all record
 * types, then setUI fills the header and calls updateByTime. updateByTime queries the month's
 * non-deleted records, groups them by day for ListAdapter and sums the totals. The activity
 * listens on the event bus from onCreate until onDestroy, refreshing on an account update and
 * finishing on a close event.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AddAccountIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 废弃
 *
 */
@Deprecated
public class AccountRecordsDetailActivity extends BaseActivity {
	private ListView listview;

	/**
	 * Set inside the updateSumMoney callback and read by setUI, so it is null until the account
	 * lookup succeeds.
	 */
	private Account accountData;

	/**
	 * 当前账户的id
	 */
	private long accountUuid = 0;
	
	TextView txtTime;
	
	//当前选定的年和月
	private long curYear = 0;
	/**
	 * Zero-based month as returned by Calendar.MONTH (0–11), matched directly against the records'
	 * month column and shown plus one, e.g. 0 displays as "1月".
	 */
	private long curMonth = 0;
	
	/**
	 * recordTypes holds every loaded RecordType and is handed to ListAdapter; rtsIn and rtsOut
	 * hold the type ids that DataCenter marks as income or expense, used in the monthly sum
	 * queries.
	 */
	List recordTypes;
	List rtsIn;
	List rtsOut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_records_detail);

		EventCenter.register(this);

		//初始化年月
		Calendar cal = Calendar.getInstance();
		curYear =cal.get(Calendar.YEAR);
		curMonth = cal.get(Calendar.MONTH);
		
		// Falls back to id 1 when the intent carries no accountUuid extra.
		accountUuid = getIntent().getLongExtra("accountUuid", 1);
		
		
		//初始化日期
		txtTime = ((TextView) findViewById(R.id.date_picker_with_btns_txt));
		txtTime.setText(curYear + "年" + String.valueOf(curMonth + 1) +"月");
		
		findViewById(R.id.date_pick_with_btns_btn_left).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				curMonth = curMonth - 1;
				// Wraps backwards across a year, e.g. month 0 of 2020 becomes month 11 of 2019.
				if (curMonth < 0) {
					curYear = curYear - 1;
					curMonth = 11;
				}
				updateByTime();
			}
			
		});
		
		findViewById(R.id.date_pick_with_btns_btn_right).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				Calendar cal = Calendar.getInstance();
				// Stops navigation past the current calendar month; the same-year check compares
				// zero-based months on both sides.
				if (curYear > cal.get(Calendar.YEAR))return;
				if (curYear == cal.get(Calendar.YEAR) && curMonth >= cal.get(Calendar.MONTH))return;
				
				curMonth = curMonth + 1;
				// Wraps forward across a year, e.g. month 11 becomes month 0 of the next year.
				if (curMonth > 11) {
					curYear = curYear + 1;
					curMonth = 0;
				}
				updateByTime();
			}
		});
		
		// Starts the asynchronous load chain; the header and list stay unfilled until it succeeds,
		// and both failure handlers do nothing.
		updateSumMoney();
	}

	public void updateSumMoney() {
		DataCenter.findFirstByUuid_db(Account.class, accountUuid, new DataCenter.OnFindFirstHandler() {

			@Override
			public void onSuccess(ModelBase aModel) {
				// Record types are loaded only after the account is found, so rtsIn and rtsOut
				// exist before setUI triggers the first updateByTime.
				DataCenter.findAll_db(RecordType.class, new DataCenter.OnFindAllHandler() {

					@Override
					public void onSuccess(List recordsType) {
						recordTypes = recordsType;
						rtsIn = DataCenter.getRecordTypeIdAryByIncome(recordTypes, true);
						rtsOut = DataCenter.getRecordTypeIdAryByIncome(recordTypes, false);
						
						accountData = ((Account)aModel);
						setUI();
					}

					@Override
					public void onFailure(Exception e) {

					}
				});
			}
			
			@Override
			public void onFailure(Exception e) {
				
			}
		});
	}

	//接收关闭此窗口通知
	@Subscribe
	public void OnCloseThisEvent(CloseAccountDetailEvent event) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCenter.unRegister(this);
	}

	public void setUI() {
		findViewById(R.id.account_records_detail_btn_back).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				onBackPressed();
			}
			
		});
		
		findViewById(R.id.account_records_detail_btn_bianji).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				//打开帐户编辑窗口
				Bundle bd = new Bundle();
				bd.putLong("uuid", accountUuid);
				AddAccountIntent itn = new AddAccountIntent(AccountRecordsDetailActivity.this);
				itn.setBundle(bd);
				itn.startForResult();
			}
		});
		((TextView) findViewById(R.id.account_records_detail_txt_biaoti)).setText(accountData.getName());
		((TextView) findViewById(R.id.account_records_detail_txt_money)).setText(Helper.formatNumber(accountData.getMoney()));

		((TextView) findViewById(R.id.account_records_detail_txt_yue_shouru)).setText(String.valueOf(curMonth + 1) + "月流入");
		((TextView) findViewById(R.id.account_records_detail_txt_yue_zhichu)).setText(String.valueOf(curMonth + 1) + "月流出");
		
		// Every full refresh ends with reloading the selected month's list and totals.
		updateByTime();
	}

	//接收账户添加关闭通知
	@Subscribe
	public void onAccountAddCloseEvent(UdpateAccountEvent event) {
		// Re-runs both the month query and the account reload, so the balance and list reflect the
		// edit made in the account window.
		updateByTime();
		updateSumMoney();
	}
	
	/**
	 * Reads curYear, curMonth, accountUuid, recordTypes, rtsIn and rtsOut, so it gives correct
	 * totals only after updateSumMoney has filled the type lists.
	 */
	public void updateByTime() {
		//按日期顺序更新列表
		Selector selector = Selector.from(Record.class)
				.where("year", "=", curYear)
				.and("month", "=", curMonth)
				.and("accountId", "=", accountUuid).and("is_deleted", "=", 0).orderBy("rtime", true);
		DataCenter.findAll_db(selector, new DataCenter.OnFindAllHandler() {

			@Override
			public void onSuccess(List records1) {

				//有无记录的判断
				if(records1.size() == 0) {
					findViewById(R.id.account_records_detail_empty).setVisibility(View.VISIBLE);
					findViewById(R.id.account_records_detail_list).setVisibility(View.GONE);
					//显示总收入
					((TextView) findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(0));
					//显示总支出
					((TextView) findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(0));
				}
				else {
					findViewById(R.id.account_records_detail_empty).setVisibility(View.GONE);
					findViewById(R.id.account_records_detail_list).setVisibility(View.VISIBLE);
					
					
					// 构造listview Adapter
					ListAdapter adapter = new ListAdapter(AccountRecordsDetailActivity.this, groupRecordsByDay(records1), recordTypes);
					
					//取得listview对象并设置其属性
					listview = (ListView) findViewById(R.id.account_records_detail_list);
					listview.setDivider(null);//去除listview之间的下划线
					listview.setSelector(new ColorDrawable(0));
					listview.setHorizontalFadingEdgeEnabled(false);
					listview.setVerticalFadingEdgeEnabled(false);
					listview.setFadingEdgeLength(0);
					listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
					listview.setAdapter(adapter);
					
					//显示总收入
					DbModelSelector dbSelector = DbModelSelector.from(Record.class).select("sum(money),year,month")
							.where("year", "=", curYear).and("accountId", "=", accountUuid)
							.and("month","=",curMonth).and("typeId", "IN", rtsIn).and("is_deleted", "=", 0)
							.groupBy("year").groupBy("month");
					DataCenter.findDbModelFirst_db(dbSelector, new DataCenter.OnFindFirstDbModelHandler() {
						
						@Override
						public void onSuccess(DbModel aModel) {
							double money = 0;
							// Adds positive transfer and adjustment amounts from getOtherSum to
							// the SQL sum over income types, e.g. 50 transferred in plus 200
							// income shows 250. If reading the sum throws, only the transfer part
							// is shown.
							money = getOtherSum(records1)[0];//这是帐户转账的总流入数
							try {
								money = money + aModel.getDouble("sum(money)");
								((TextView) findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(money));
							}catch(Exception ex) {
								ex.printStackTrace();
								((TextView) findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(money));
							}
						}
						
						@Override
						public void onFailure(Exception e) {
							((TextView) findViewById(R.id.account_records_detail_txt_money_shouru)).setText(Helper.formatNumber(0));
						}
					});
					
					//显示总支出
					dbSelector = DbModelSelector.from(Record.class).select("sum(money),year,month")
							.where("year", "=", curYear).and("accountId", "=", accountUuid)
							.and("month","=",curMonth).and("typeId", "IN", rtsOut).and("is_deleted", "=", 0)
							.groupBy("year").groupBy("month");
					DataCenter.findDbModelFirst_db(dbSelector, new DataCenter.OnFindFirstDbModelHandler() {
						
						@Override
						public void onSuccess(DbModel aModel) {
							double money = 0;
							// getOtherSum returns outflows as a negative number, so it is negated,
							// e.g. a -30 transfer plus 100 of expenses shows 130.
							money = -getOtherSum(records1)[1];//这是帐户转账的总流出数
							try {
								money = money + aModel.getDouble("sum(money)");
								((TextView) findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(money));
							}catch(Exception ex) {
								ex.printStackTrace();
								((TextView) findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(money));
							}
						}
						
						@Override
						public void onFailure(Exception e) {
							((TextView) findViewById(R.id.account_records_detail_txt_money_zhichu)).setText(Helper.formatNumber(0));
						}
					});
				}
			}

			@Override
			public void onFailure(Exception e) {
				
			}
		});
		
		((TextView) findViewById(R.id.account_records_detail_txt_yue_shouru)).setText(String.valueOf(curMonth + 1) + "月流入");
		((TextView) findViewById(R.id.account_records_detail_txt_yue_zhichu)).setText(String.valueOf(curMonth + 1) + "月流出");
		
		txtTime.setText(curYear + "年" + String.valueOf(curMonth + 1)+ "月");
	}

	/**
	 * Adapter over a list of day groups, each an ArrayList of Record objects from the same day,
	 * with the record types used to label each entry.
	 */
	class ListAdapter extends BaseAdapter {
		// variable
		private List<ArrayList> mDatas;// 列表的数据
		
		private List<RecordType> rts;

		// 上文对象
		Activity mAty;

		// constructor
		public ListAdapter(Activity aty, List<ArrayList> list, List<RecordType> listRt) {
			mAty = aty;
			mDatas = list;
			rts = listRt;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return mDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View converView = view;
			if (converView == null) {
				// Inflates a row only when no recycled view is offered; otherwise updateUnit
				// overwrites the reused view's texts.
				converView = mAty.getLayoutInflater().inflate(R.layout.account_records_list_unit, null);
			}

			updateUnit(converView, i);

			// An empty click handler consumes taps on the row so they are not passed further.
			converView.setOnClickListener(new OnAClickListenerQN() {//屏蔽掉向下传递点击事件

				@Override
				public void onClickQN(View view) {
				}
			});

			converView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					// Returning false leaves long clicks unconsumed.
					return false;
				}
			});
			return converView;
		}

		/**
		 * Builds the row's date header from the group's first record, then one text line per
		 * record while totalling that day's income and cost.
		 */
		public void updateUnit(View view, int pos) {
			ArrayList tmpAry = mDatas.get(pos);
			Record tmpData = (Record) tmpAry.get(0);
			
			//更新标题信息
			
			String mon = String.valueOf(tmpData.getMonth());
			String day = String.valueOf(tmpData.getDay());
			// Pads single digits so month 3, day 7 reads "03月07日:".
			if (tmpData.getMonth() < 10) {
				mon = "0" + mon;
			}
			if (tmpData.getDay() < 10) {
				day = "0" + day;
			}
			((TextView) view.findViewById(R.id.account_records_list_unit_txt_date))
					.setText(mon + "月" + day + "日:");
			
			//更新日记录信息
			String headText = "";
			
			double CostSum = 0;
			double IncomeSum = 0;

			String content = "";
			for (int i = 0; i < tmpAry.size(); i++) {
				Record rData = (Record) tmpAry.get(i);
				// getType returns null for an id that is not in rts, and the calls that follow
				// dereference the result.
				RecordType tmpDataType = getType(rData.getTypeId());
				// 明细条目显示
				
				TextView view1 = (TextView) view.findViewById(R.id.txt_bill_detail_list_unit_money);
				// Transfers show only the absolute amount; the sign decides whether it counts as
				// income or cost.
				if (tmpDataType.getUuid() == DataMocker.recordType_accountTransfer){
					if (rData.getMoney() > 0) {
						content += Helper.formatNumber(rData.getMoney()) + "元";
						IncomeSum += rData.getMoney();
					}
					else {
						content += Helper.formatNumber(-rData.getMoney()) + "元";
						// Subtracting a negative amount adds its size, e.g. -40 raises CostSum by
						// 40.
						CostSum -= rData.getMoney();
					}
				}
				else if (tmpDataType.getUuid() == DataMocker.recordType_accountChange) {
					content += tmpDataType.getTypeDesc();
					if (rData.getMoney() > 0) {
						content += " 平账收入" + Helper.formatNumber(rData.getMoney()) + "元";
						IncomeSum += rData.getMoney();
					}
					else {
						content += " 平账支出" + Helper.formatNumber(-rData.getMoney()) + "元";
						CostSum -= rData.getMoney();
					}
				}
				else {
					content += tmpDataType.getTypeDesc();
					content += rData.getMoney() + "元";
					if (!rData.getContent().equals("")) {
						content += "," + rData.getContent();
					}
					// Ordinary records use the type's isIncoming flag, value 1 meaning income,
					// with the amount added as stored.
					if (tmpDataType.getIsIncoming() == 1) {
						IncomeSum += rData.getMoney();
					}
					else {
						CostSum += rData.getMoney();
					}
				}
				
				if (i != tmpAry.size() - 1) {
					content += "\n";
				}
			}
			// The summary header appears only for days with more than one record, e.g. costs 10
			// and 20 give "支出30.0元,明细如下" before the detail lines.
			if (tmpAry.size() > 1) {
				if (CostSum != 0)headText = "支出" + (CostSum) + "元,";
				if (IncomeSum != 0)headText += "收入 " + IncomeSum + " 元,";
				if (IncomeSum != 0 || CostSum != 0)headText += "明细如下" + "\n";
			}
			content = headText + content;
			
			((TextView) view.findViewById(R.id.account_records_list_unit_txt_content)).setText(content);
		}
		
		/**
		 * Linear search of rts by uuid.
		 */
		public RecordType getType(long rtUuid) {
			for(int i=0;i<rts.size();i++) {
				if (rts.get(i).getUuid() == rtUuid)
					return rts.get(i);
			}
			return null;
		}
	}

	/**
	 * Starts a new group whenever a record's day differs from the previous one, so it depends on
	 * the rtime ordering keeping same-day records adjacent. Days [3,3,5] give [[r1,r2],[r3]], and
	 * an empty list gives no groups.
	 */
	public List groupRecordsByDay(List<Record> list) {
		List<ArrayList> listSum = new ArrayList<ArrayList>();
		int day = -1;
		//该数为分组列表的下标
		int sumIndex = 0;
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getDay() != day) {

				day = list.get(i).getDay();
				listSum.add(new ArrayList());
				sumIndex++;
			}
			listSum.get(sumIndex - 1).add(list.get(i));
		}
		return listSum;
	}

	/**
	 * 获取该账户转账的总流入流出数
	 *
	 * @param rlist
	 * @return
	 */
	public double[] getOtherSum(List<Record> rlist) {
		//获得总流入
		double[] sum = {0, 0};
		// Matches transfer and adjustment records by type id; a zero amount counts toward sum[0],
		// while sum[1] accumulates negative amounts and stays negative.
		for (Record mRecord : rlist) {
			//如果是账户转账或平账
			if(mRecord.getTypeId() == DataMocker.recordType_accountChange||mRecord.getTypeId() == DataMocker.recordType_accountTransfer) {
				if (mRecord.getMoney() >= 0) sum[0] += mRecord.getMoney();
				else sum[1] += mRecord.getMoney();
			}
		}
		return sum;
	}

}
