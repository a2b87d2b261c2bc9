/*
 * Shows one credit with the ledger records tied to it, and lets the user settle, reopen, edit or
 * delete it. onCreate reads the credit id from the intent. UpdateUI then loads the credit and its
 * undeleted records into waterTable, keyed by Credit.getRecordCreditType, and every later action
 * reads that table. Settling goes from the account dialog to saveChanged, while reopening and
 * deleting go through the popup menu. Each action runs its database work as a single SQL task and
 * then posts refresh events, and updateCreditEvent re-enters UpdateUI so the screen is redrawn
 * from the database.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSearchResultEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.MultiplePopupWindow;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreditRecordDetailsActivity extends BaseActivity {
	private TextView tv1, tv2, tv3, tv4;
	private TextView money, name, beizhu, setting_txt, icon_txt;
	private MultiplePopupWindow popupWindow;
	private Credit _credit;
	/**
	 * Stays 0 when the intent has no extras, because getIntentData only assigns it inside the null
	 * check.
	 */
	private long _creditUuid;
	private TextView bottomBtn;
	private Account mAccount;
	private SelectAccountDialog dlgAccount;
	private ThemeUtil.ViewThemeUnit themeUnit;
	/**
	 * Records of the shown credit keyed by their credit type string, so a later record with the
	 * same key replaces an earlier one. It is rebuilt on every UpdateUI and read by saveChanged,
	 * showOrder, dataFix and the click listener.
	 */
	private HashMap<String, Record> waterTable;
	@Override
	public String curPagerTag() {
		return "返回";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the first UpdateUI so updateCreditEvent posts reach the subscriber
		// below until onDestroy unregisters it.
		EventCenter.register(this);
		setContentView(R.layout.credit_record_detail);
		themeUnit = new ThemeUtil("CreditRecordDetailsActivity").getUnit();
		// Initview must run first because the other three calls write to the views it looks up,
		// and getIntentData must come before UpdateUI because the query uses _creditUuid.
		Initview();
		getIntentData();
		UpdateUI();
		updateThemeUI();

	}

	private void Initview() {
		tv1 = (TextView) findViewById(R.id.textview1_1);
		tv2 = (TextView) findViewById(R.id.textview2_2);
		tv3 = (TextView) findViewById(R.id.textview3_3);
		tv4 = (TextView) findViewById(R.id.textview4_4);
		name = (TextView) findViewById(R.id.record_detail_recordTypetext);
		money = (TextView) findViewById(R.id.record_detail_recordMoney);
		beizhu = (TextView) findViewById(R.id.record_detail_beizhu); 
		setting_txt = (TextView) findViewById(R.id.record_detail_setting);
		icon_txt = (TextView) findViewById(R.id.record_detail_recordTypeImg);
		bottomBtn = (TextView) findViewById(R.id.record_detail_editbtn);
		// The bottom button and the setting label share one listener, which branches on the view
		// id and on the text each one currently shows.
		bottomBtn.setOnClickListener(clickListener);
		findViewById(R.id.record_detail_setting).setOnClickListener(
				clickListener);
		findViewById(R.id.txt_record_detail_back).setOnClickListener(
				clickListener);

	}
	private void updateThemeUI(){
		
		// Colours come from the theme unit named for this activity; content rows use plain colour
		// keys and the row titles and bottom bar use the alpha-with-colour lookup.
		money.setTextColor(themeUnit.findIntColorByKey("credit_record_details_money"));
		name.setTextColor(themeUnit.findIntColorByKey("credit_record_details_name"));
		beizhu.setTextColor(themeUnit.findIntColorByKey("credit_record_details_beizhu"));
		tv1.setTextColor(themeUnit.findIntColorByKey("credit_record_details_content_txt"));
		tv2.setTextColor(themeUnit.findIntColorByKey("credit_record_details_content_txt"));
		tv3.setTextColor(themeUnit.findIntColorByKey("credit_record_details_content_txt"));
		tv4.setTextColor(themeUnit.findIntColorByKey("credit_record_details_content_txt"));
		
		((TextView)findViewById(R.id.textview1)).setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_content_title"));
		((TextView)findViewById(R.id.textview2)).setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_content_title"));
		((TextView)findViewById(R.id.textview3)).setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_content_title"));
		((TextView)findViewById(R.id.textview4)).setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_content_title"));
		
		bottomBtn.setBackgroundColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_bottom_bg"));
	}
	
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			_creditUuid = bundle.getLong("creditid");
		}
	}

	/**
	 * Any posted updateCreditEvent, including those from this activity's own SQL tasks, reloads
	 * the credit and all its records.
	 */
	@Subscribe
	public void UpdateUI(updateCreditEvent event) {
		UpdateUI();
	}

	private void UpdateUI() {
		_credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class,
				_creditUuid);
		
		// A record belongs to this credit only when it is not flagged deleted and its action_id
		// equals the credit id.
		List<Record> waterList = DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted",
				"=", 0).and("action_id", "=",
				_creditUuid));
		
		waterTable = new HashMap<String,Record>();
		for(Record water:waterList){
			waterTable.put(Credit.getRecordCreditType(water),water);
		}
		
		name.setText(_credit.getName());
		String symbol = "";
		try {
			// The currency symbol is shown only when the credit has a non-empty rate name that
			// differs from the default list book's used currency. For example, a rate name equal
			// to that currency leaves symbol empty and shows just the formatted number. Any
			// exception is printed and also leaves symbol empty.
			if (_credit.getRateName() != null
					&& !_credit.getRateName().equals("")&&
					!_credit.getRateName().equals(DataCenter.getListBookByUuid(DataMocker.list_book_id_default).getUsedCurrency())) {
				Currency currency = DataCenter.findCurrencyByEName(_credit
						.getRateName());
				symbol = currency.getSymbol();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		money.setText(symbol + Helper.formatNumber(_credit.getMoney()));
		beizhu.setText(_credit.getContent());
		
		Record borrow= waterTable.get("钱包账户借");
		Record tmp= waterTable.get("借贷账户借");
		
		// When only the credit-side borrow record exists, dataFix builds the wallet-side one,
		// stores it and puts it into waterTable.
		borrow=dataFix(borrow,tmp);
		
		// The title colour comes from the credit-side borrow record's account, or from account
		// uuid 1 when that record is missing. mAccount also picks the receivable or payable
		// wording here and in showAccountList.
		mAccount=(Account)DataCenter.findFirstByUuid_db(Account.class,tmp==null?1:tmp.getAccountId());
		findViewById(R.id.record_detail_title_bg).setBackgroundColor(mAccount.getColorReal());
		
		if (borrow != null) {
			tv1.setText(NoticeUtil.getTime(new Date(borrow
					.getRtime()), "yyyy-MM-dd"));
			
			Account borrowAccount = (Account) DataCenter
				.findFirstByUuid_db(Account.class,borrow.getAccountId());
			tv2.setText(borrowAccount.getName());
			// A Borrow_In type selects the borrow-in labels and icon, and any other type selects
			// the lend-out ones.
			if(borrow.getTypeId()==DataMocker.Borrow_In){
				((TextView)findViewById(R.id.textview1)).setText("借入时间");
				((TextView)findViewById(R.id.textview2)).setText("借入账户");
				icon_txt.setText(Html.fromHtml("&#xe649;"));
			}else{
				((TextView)findViewById(R.id.textview1)).setText("借出时间");
				((TextView)findViewById(R.id.textview2)).setText("借出账户");
				icon_txt.setText(Html.fromHtml("&#xe647;"));
			}
		}
		final Record payback = waterTable.get("钱包账户还");
		// A wallet-side payback record marks the credit as finished. The payback rows are shown,
		// and the bottom button gets the same text that clickListener compares against to open the
		// menu instead of the account dialog. When no payback exists, the rows are hidden and the
		// button text depends on whether mAccount is a receivable account.
		if(payback!=null){
			findViewById(R.id.view3).setVisibility(View.VISIBLE);
			findViewById(R.id.view4).setVisibility(View.VISIBLE);
			tv3.setText(NoticeUtil.getTime(new Date(payback
					.getRtime()), "yyyy-MM-dd"));
			Account paybackAccount = (Account) DataCenter
			.findFirstByUuid_db(Account.class,payback.getAccountId());
			tv4.setText(paybackAccount.getName());
			
			bottomBtn.setText("已完成");
			bottomBtn.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_bottom_complete_txt"));
			icon_txt.setText(Html.fromHtml("&#xe648;"));
			icon_txt.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_icontxt"));
			setting_txt.setText("设置");
		}else{
			findViewById(R.id.view3).setVisibility(View.GONE);
			findViewById(R.id.view4).setVisibility(View.GONE);
		  if(mAccount.getTypeId()==AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT){
				bottomBtn.setText("已收");
		  }else{
				bottomBtn.setText("已付");
		  }
			bottomBtn.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_record_details_bottom_txt"));
			icon_txt.setTextColor(mAccount.getColorReal());
			setting_txt.setText("编辑");
		}
	}
	/**
	 * The dialog title depends on the receivable check. The dialog starts with account 1 and
	 * passes the chosen accountSelectId to saveChanged, and any exception thrown there is logged
	 * instead of propagating out of the listener.
	 */
	private void showAccountList(){
    	String accounttitle;
    	if(mAccount.getTypeId()==AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT){
    		accounttitle="(选择收款时使用的账户)";
    	}else{
    		accounttitle="(选择还款给对方时使用的账户)";
    	} 
    	dlgAccount = new SelectAccountDialog(CreditRecordDetailsActivity.this, 1L,
				true,accounttitle);
    	dlgAccount.init(1L);
		dlgAccount.setAccountSelectListener(new SelectAccountDialog.AccountSelectListener() {
			@Override
			public void onAccountSelect() {
				try {
				saveChanged(dlgAccount.accountSelectId);
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		});

		dlgAccount.show();
    }
	 /**
	  * Builds the two payback records that finish the credit. Each mirrors its borrow record with
	  * money and rate money negated, and uses the current time. The credit side keeps its original
	  * account; the wallet side uses the account picked in the dialog. The wallet-side borrow record
	  * must be in waterTable; without a credit-side one, only the wallet-side payback is built.
	  */
	 private void saveChanged(final long accountId){
     	final Record Creditrecord = waterTable.get("借贷账户借");
     	final Record Accountrecord = waterTable.get("钱包账户借");
         final Record CreditPayBack = Creditrecord == null ? null : new Record(); //借贷账户还
         if (CreditPayBack != null) {
         // Negating makes the payback the mirror of the borrow: a borrow of 500 gives a payback of
         // -500, and likewise for the rate money.
         CreditPayBack.setMoney(-Creditrecord.getMoney());
         CreditPayBack.setTypeId(Creditrecord.getTypeId());
         CreditPayBack.setRtime(System.currentTimeMillis());
         CreditPayBack.setAccountId(Creditrecord.getAccountId());
         CreditPayBack.setActionId(Creditrecord.getActionId());
         CreditPayBack.setRateMoney(-Creditrecord.getRateMoney());
         CreditPayBack.setRateName(Creditrecord.getRateName());
         CreditPayBack.setContent(Creditrecord.getContent());
         CreditPayBack.setCreateTime(System.currentTimeMillis());
         CreditPayBack.dateInit();
         }
         
         final Record AccountPayBack = new Record();
         AccountPayBack.setMoney(-Accountrecord.getMoney());
         AccountPayBack.setTypeId(Accountrecord.getTypeId());
         AccountPayBack.setRtime(System.currentTimeMillis());
         // Unlike the credit side, the wallet-side payback is booked on the account picked in the
         // dialog rather than on the borrow record's account.
         AccountPayBack.setAccountId(accountId);
         AccountPayBack.setActionId(Accountrecord.getActionId());
         AccountPayBack.setRateMoney(-Accountrecord.getRateMoney());
         AccountPayBack.setRateName(Accountrecord.getRateName());
         AccountPayBack.setContent(Accountrecord.getContent());
         AccountPayBack.setCreateTime(System.currentTimeMillis());
         AccountPayBack.dateInit();

 		// The inserts run in one task. The refresh events are posted even when e is non-null.
 		// updateCreditEvent comes back to this activity through UpdateUI(updateCreditEvent).
 		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
 			@Override
 			public void runOperate() throws Exception {
 					if (CreditPayBack != null) {
 						DataCenter.insert_db_im(CreditPayBack);
 					}
 					DataCenter.insert_db_im(AccountPayBack);
         }

 			@Override
 			public void onOperatedEnd(Exception e) {
 				EventCenter.post(new updateCreditEvent());
 				EventCenter.post(new updateCreditDetailsEvent());
 				EventCenter.post(new UdpateAccountEvent());
 			}
 		});
	 }
	
	/**
	 * 显示重新开启/删除记录的菜单
	 */
	private void showOrder() {
		/* 弹出窗口 */
		popupWindow = new MultiplePopupWindow(this, "", "重新开启", "删除记录",
				new MultiplePopupWindow.MultipleOnclickItemListener() {
					@Override
					public void onPreferencesClick() {
						// Reopening deletes whichever payback records the last UpdateUI found. The
						// following updateCreditEvent then rebuilds waterTable without a
						// wallet-side payback, so the screen returns to its unfinished state.
						ThreadSqlOperateUtil
						.startSingleSqlTask(new SqlOperateSingleThread() {
							@Override
							public void runOperate() throws Exception {
								Record r1= waterTable.get("钱包账户还");
								if(r1!=null){
									DataCenter.delete_db_im(r1);
								}
								Record r2= waterTable.get("借贷账户还");
								if(r2!=null){
									DataCenter.delete_db_im(r2);
								}
							}

							@Override
							public void onOperatedEnd(
									Exception e) {
								EventCenter.post(new updateCreditEvent());
								EventCenter.post(new updateCreditDetailsEvent());
								EventCenter.post(new UdpateAccountEvent());
							}
						});
					}

					@Override
					public void onSecondoptionClick() {
						ThreadSqlOperateUtil
								.startSingleSqlTask(new SqlOperateSingleThread() {
									// Deleting removes the credit and every record currently in
									// waterTable, including one that dataFix created. Afterward it
									// posts only the details and account events, not
									// updateCreditEvent, and leaves through onBackPressed, which
									// also posts the search refresh when no popup is showing.
									@Override
									public void runOperate()
											throws Exception {
										DataCenter.delete_db_im(_credit);
										Iterator iter = waterTable.entrySet().iterator();
										while (iter.hasNext()) {
										    Map.Entry entry = (Map.Entry) iter.next();
										    Record o = (Record) entry.getValue();
										    if(o!=null){
										    	DataCenter.delete_db_im(o);
										    }
										}
									}
									@Override
									public void onOperatedEnd(
											Exception e) {
										EventCenter
												.post(new updateCreditDetailsEvent());
										EventCenter
												.post(new UdpateAccountEvent());
										onBackPressed();
									}
								});
					}

					@Override
					public void onThirdoptionClick() {

					}

					@Override
					public void onCancelClick() {
					}

				});
		// Dismissing the menu fades the dim overlay back out, matching the fade-in started right
		// after showAtLocation.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setDialogDeep(false);

			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.record_detail_editbtn),
				Gravity.BOTTOM, 0, 0);
		setDialogDeep(true);
	}
	/**
	 * Animates the alpha of the deep_dialog view over 300 ms, from 0 to 0.3 when showing and from
	 * 0.3 back to 0 when hiding.
	 */
	public void setDialogDeep(boolean isShow) {
		ObjectAnimator aniloading;
		if (isShow) {
			aniloading = ObjectAnimator.ofFloat(findViewById(R.id.deep_dialog),
					"alpha", 0f, 0.3f);
		} else {
			aniloading = ObjectAnimator.ofFloat(findViewById(R.id.deep_dialog),
					"alpha", 0.3f, 0f);
		}
		aniloading.setDuration(300).start();
	}

	@Override
	public void onBackPressed() {
		// While the popup menu is open, back only closes it. A later back posts the search refresh
		// and leaves the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// 刷新搜索结果
			EventCenter.post(new UpdateSearchResultEvent());
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCenter.unRegister(this);
	}
	
	OnAClickListenerQN clickListener = new OnAClickListenerQN() {
		@Override
		public void onClickQN(View v) {
			switch (v.getId()) {
			case R.id.record_detail_editbtn:
				// A finished credit opens the reopen/delete menu, and an unfinished one opens the
				// account dialog to settle it.
				if (bottomBtn.getText().toString().equals("已完成")) {
					showOrder();
				} else {
					showAccountList();
				}
				break;
			case R.id.record_detail_setting:
				// An edit label opens CreditAddActivity with the credit id and the credit-side
				// account, or 1 when that record is missing. Any other label opens the
				// reopen/delete menu.
				if (((TextView) findViewById(R.id.record_detail_setting))
						.getText().toString().equals("编辑")) {
					Intent intent = new Intent(CreditRecordDetailsActivity.this,
							CreditAddActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("accountid", waterTable.get("借贷账户借")==null?1L:waterTable.get("借贷账户借").getAccountId());
					bundle.putLong("creditid", _creditUuid);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showOrder();
				}
				break;

			case R.id.txt_record_detail_back:
				onBackPressed();
				break;
			}

		}
	};
	
	/**
	 * 补全缺失的关联账户借贷记录，从借贷账户记录的相反数计算，并写入数据库。
	 * @param Accountrecord	从数据库查出的关联账户借贷记录
	 * @param Creditrecord	借贷账户记录
	 * @return 关联账户借贷记录，两者都缺失时为null
	 */
	public Record dataFix(Record Accountrecord,Record Creditrecord){
		// Runs only when the wallet-side record is missing and the credit-side one exists. For
		// example, a credit-side money of 200 gives a wallet-side record of -200 on account 1, in
		// the default book's currency, with the same record time. In every other case the argument
		// is returned unchanged.
		if(Accountrecord==null&& Creditrecord!=null){
			Accountrecord= new Record();
			Accountrecord.setTypeId(Creditrecord.getTypeId());
			Accountrecord.setMoney(-Creditrecord.getMoney());
			Accountrecord.setRateMoney(-Creditrecord.getRateMoney());
			Accountrecord.setActionId(Creditrecord.getActionId());
			Accountrecord.setRateName(DataCenter.getListBookByUuid(DataMocker.list_book_id_default).getUsedCurrency());
			Accountrecord.setRtime(Creditrecord.getRtime());
			Accountrecord.setAccountId(1L);
			Accountrecord.setCreateTime(Creditrecord.getCreateTime());
			Accountrecord.setContent(Creditrecord.getContent());
			Accountrecord.dateInit();
			// It is added to waterTable as well as the database, so a later saveChanged or delete
			// in this session sees it without reloading.
			DataCenter.insert_db(Accountrecord);
			waterTable.put("钱包账户借", Accountrecord);
		}
		return Accountrecord;
	}
}
