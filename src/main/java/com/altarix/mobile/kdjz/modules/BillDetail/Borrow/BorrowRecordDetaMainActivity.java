/*
 * Shows one borrow/lend credit with its ledger records: a header of summary views, a collapsible
 * list of records that can be deleted by swiping, and buttons to edit, repay, reopen or delete the
 * credit. onCreate reads the credit from the intent. It binds views in init, themes them in initUI
 * and lets the subclass set labels through changeUIText. InitCreditData then loads the records in
 * a ThreadAutoCall task; its end callback runs the subclass's updateUiData and installs swipe
 * deletion. Records linked to the credit by creditID are new mode; records found only by action_id
 * equal to the credit uuid are old mode (isOldCreditMode) and are also indexed by type key in
 * waterTable. Each write runs through ThreadSqlOperateUtil and then posts events;
 * UdpateAccountEvent comes back through onUpdateData and reloads the screen.
 */
package com.altarix.mobile.kdjz.modules.BillDetail.Borrow;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.CreditAddActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.MultiplePopupWindow;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply changeUIText for labels and updateUiData, which runs after each load once
 * mRecordList, mAccount and CreditCurrency are set.
 */
public abstract class BorrowRecordDetaMainActivity extends BaseActivity{
	
	/**
	 * Kept in a field so the selection listener can read accountSelectId after the user picks an
	 * account.
	 */
	private SelectAccountDialog dlgAccount;
	
	/**
	 * Symbol and English name of the ledger's used currency, filled in initData and left empty if
	 * that lookup throws. UpdateHolder converts amounts into this currency and compares symbols
	 * with it.
	 */
	private String EnglishName = "", EnglishIcon = "";
	
	public  LinearLayout hearderViewLayout;
	public ScrollView scrollView;
	public  TitleLayoutQN titleLayoutQN;
	public View mHeadViewLayout;
	public TextView mBalanceText,mBalanceNum,mInterestText,mInterestNum,mAmountText,mAmountNum,mHadEnd;
	public TextView mFromWhoText,mTimeText,mAccountText,mContentText;
	public TextView mFromWhoName,mTimeName,mAccountName,mContentName;
	public SwipeMenuListView mListView;
	public View mRepaymentLayout;
	public TextView mRepaymentText;
	public View mButtonLayout;
	public TextView  mButtonText,mButtonRight,mButtonRightOn;
	public MyAdapterForBorrow mAdapter;
	
	public View back;
	public TextView title;
	public TextView ok;
	/**
	 * Required: onCreate finishes at once when the intent carries no credit.
	 */
	public Credit mCredit;
	/**
	 * Optional in the intent; when it is null, InitCreditData resolves it from the loaded records.
	 */
	public Account mAccount;
	/**
	 * This credit's records ordered by rtime, replaced on every load.
	 */
	public List<Record> mRecordList; 
	/**
	 * Currency matching the credit's rate name, looked up on each load; while it is null,
	 * getCurrencySymbol returns "".
	 */
	public Currency CreditCurrency;
	public ThemeUtil.ViewThemeUnit viewThemeUnit;
	/**
	 * Set when no record carries this creditID but records share the credit uuid as action_id. It
	 * switches the title button, repayment and popup behaviour, and it turns off swipe deletion.
	 */
	public boolean isOldCreditMode=false;
	/**
	 * Filled only in old mode, keyed by Credit.getRecordCreditType. The records are read in rtime
	 * order, so when two records share a key the later one replaces the earlier.
	 */
	public HashMap<String,Record> waterTable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventCenter.register(this);
		// Without a credit the activity finishes before any layout is set or view is bound.
		mCredit = (Credit) (getIntent().getSerializableExtra("credit"));
		mAccount= (Account)(getIntent().getSerializableExtra("account"));
		if(mCredit==null){
			 finish();
		}else{
			// Order matters: init looks up views in both the content layout and the inflated
			// header, so both must exist first. initUI colours those views, and initData attaches
			// the header and adapter to the list.
			setContentView(R.layout.borrow_record_deta_main_activity_layout);
			hearderViewLayout=(LinearLayout) View.inflate(this, R.layout.borrow_record_deta_main_activity_head_layout, null);
			init();
			initUI();
			changeUIText();
			InitCreditData();
		    initListen();
		    initData();
		 }
	   }


	/**
	 * Installs a one-item "删除" swipe menu, only in new mode. It runs after every load, so the
	 * creator and listener are replaced each time. On confirm, interest rows are zeroed, account
	 * repayments delete every record sharing their action_id, and credit-type rows are handled by
	 * their type key. Each path posts updateCreditDetailsEvent and reloads through InitCreditData.
	 */
	public void initLeftDeletie() {

		if(!isOldCreditMode){
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							BorrowRecordDetaMainActivity.this);
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C, 0x2E)));
					// set item width
					deleteItem.setWidth(Helper.dip2px(80));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(16);
					deleteItem.setTitleColor(Color.parseColor("#ffffff"));
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			};
			// set creator
			mListView.setMenuCreator(creator);
			mListView.setOnMenuItemClickListener(new OnAMenuItemClickListener(this) {
				@Override
				public boolean onMenuItemClickQN(final int position, SwipeMenu menu, int index) {
					Log.i("ddd","onClick");
					if (isOldCreditMode){

					}else{
						AlertBuilderQn.showAlertDialog(BorrowRecordDetaMainActivity.this, "你确定要删除这条记录吗？", "提示", "确定", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
							@Override
							public void onConfirmClick() {

								Log.i("ddd","onClick");
								// The row is read at confirm time from the adapter's current
								// showList, using the position the menu reported.
								final Record record = (Record) mAdapter.getItem(position);
								if (record!= null){
									// Interest rows stay in the database: money and rateMoney are
									// set to 0 and the record is updated, so it no longer counts
									// toward totals.
									if(DataMocker.isInterest(record.getTypeId())){
										UserOperationTrackUtil.onEvent(getApplication(), "swipe_delete_Interest_item");
										ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
											@Override
											public void runOperate() throws Exception {
												record.setMoney(0d);
												record.setRateMoney(0d);
												DataCenter.update_db_im(record);
											}

											@Override
											public void onOperatedEnd(Exception e) {
												EventCenter.post(new updateCreditDetailsEvent());
												InitCreditData();
											}
										});
									}else if(record.getTypeId()==DataMocker.Repay_In_By_Account||record.getTypeId()==DataMocker.Repay_Out_By_Account){
										ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
											@Override
											public void runOperate() throws Exception {
												List<Record> recordList = DataCenter.findAll_db(Selector.from(Record.class)
														.where("is_deleted", "=", 0).and("action_id", "=", record.getActionId()));
												if (recordList != null && recordList.size() != 0) {
													for (Record r : recordList) {
														//历史借贷的删除
														DataCenter.delete_db_im(r);
													}
												}
											}

											@Override
											public void onOperatedEnd(Exception e) {
												EventCenter.post(new updateCreditDetailsEvent());
												InitCreditData();
											}
										});
									}else{
										if(DataMocker.isCreditType(record.getTypeId())){
											int type=0;
											UserOperationTrackUtil.onEvent(getApplication(), "swipe_delete_Credit_item");
											// The credit and its records are looked up in the
											// confirm handler itself, before the SQL task starts.
											// The local waterTable shadows the field and is built
											// the same way as in InitCreditData.
											final Credit credit=(Credit) DataCenter.findFirstByUuid_db(Credit.class, record.getActionId());
											List<Record> waterList=DataCenter.findAll_db(Selector.from(Record.class)
													.where("is_deleted", "=", 0)
													.and("action_id", "=", record.getActionId()));
											final HashMap<String, Record > waterTable=new HashMap<>();
											for(Record water:waterList){
												waterTable.put(Credit.getRecordCreditType(water),water);
											}
											// Maps the row's type key to an action. Keys "借贷账户借"
											// (1) and "钱包账户借" (2) delete the whole credit. Both
											// repay keys (3) remove only the repay records. Any
											// other key gives -1, which no case matches, so
											// nothing is deleted.
											switch (Credit.getRecordCreditType(record)){
												case "借贷账户借":
													type=1;
													break;
												case "借贷账户还":
													type=3;
													break;
												case "钱包账户借":
													type=2;
													break;
												case "钱包账户还":
													type=3;
													break;
												default:
													type=-1;
													break;
											}
											switch (type) {
												case 0:
												case 1:
												case 2:
													// Deletes the credit if it was found, then every
													// record held in the local map, skipping null
													// values.
													ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
														@Override
														public void runOperate() throws Exception {
															//历史借贷的删除
															if(credit!= null){
																DataCenter.delete_db_im(credit);
															}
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
														public void onOperatedEnd(Exception e) {
															EventCenter.post(new updateCreditDetailsEvent());
															InitCreditData();
														}
													});
													break;
												case 3:
													// Only the records under "钱包账户还" and "借贷账户还" are
													// removed; the borrow records and the credit itself
													// remain.
													ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
														@Override
														public void runOperate() throws Exception {													//新的还款删除
															Record r1 = waterTable.get("钱包账户还");
															if(r1!= null){
																DataCenter.delete_db_im(r1);
															}
															Record r2 = waterTable.get("借贷账户还");
															if(r2!= null){
																DataCenter.delete_db_im(r2);
															}
														}
														@Override
														public void onOperatedEnd(Exception e) {
															EventCenter.post(new updateCreditDetailsEvent());
															InitCreditData();
														}
													});
													break;
											}


										}
									}
								}
							}

							@Override
							public void onCancelClick() {
								// Cancelling closes the swipe menu so the row does not stay slid
								// open.
								mListView.ForceCloseMenu();
							}
						});
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isOpenAgain is set when the repayment button is tapped. On return to this screen the
		// list is expanded and the arrow swapped, so any new repayment is visible.
		if(isOpenAgain){
			mAdapter.showList();
			mButtonRight.setVisibility(View.GONE);
			mButtonRightOn.setVisibility(View.VISIBLE);
			mAdapter.showList();
		}
	}
	//查询数据
	private void InitCreditData() {
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
			@Override
			public void doInThread() throws Exception {
				mRecordList =DataCenter.findAll_db(Selector.from(Record.class)
						.where("is_deleted", "=", 0).and("creditID", "=", mCredit.getUuid()).orderBy("rtime"));
				// No creditID-linked rows means old mode: the records are re-read by action_id
				// equal to the credit uuid, then indexed into waterTable before the flag is set.
				if (mRecordList == null || mRecordList.size() == 0) {
				      mRecordList =DataCenter.findAll_db(Selector.from(Record.class)
				    		  .where("is_deleted", "=", 0)
				    		  .and("action_id", "=", mCredit.getUuid())
				    		  .orderBy("rtime"));
				      waterTable=new HashMap<>();
						for(Record water:mRecordList){
							waterTable.put(Credit.getRecordCreditType(water),water);
						}
				     isOldCreditMode=true;
				 }
				// When no account came in the intent, the records are scanned. Each
				// YingFu/YingShou borrow record, and each record keyed "借贷账户借" or "借贷账户还",
				// overwrites mAccount, so the last match in rtime order wins.
				if (mAccount == null) {
					for(Record record:mRecordList){
						if(record.getTypeId()==DataMocker.Borrow_In_By_YingFu||record.getTypeId()==DataMocker.Borrow_Out_By_YingShou){
							mAccount = (Account)DataCenter.findFirstByUuid_db(Account.class, record.getAccountId());
						}
						if(Credit.getRecordCreditType(record).equals("借贷账户借")
								||Credit.getRecordCreditType(record).equals("借贷账户还")){
							mAccount = (Account)DataCenter.findFirstByUuid_db(Account.class, record.getAccountId());
						}
					}
				}
		        CreditCurrency = DataCenter.findCurrencyByEName(mCredit.getRateName());
			}

			@Override
			public void onThreadEndCall(Exception e) {
				// updateUiData runs first. The account colour is then applied to the title, the
				// header and the repayment button, but only if an account was resolved. Finally
				// swipe deletion is reinstalled for the current mode.
				updateUiData();
				if(mAccount!=null){
					titleLayoutQN.setBackgroundColor(mAccount.getColorReal());
					mHeadViewLayout.setBackgroundColor(mAccount.getColorReal());
					// The repayment button's background must be a GradientDrawable for this cast;
					// recolouring it keeps its shape.
					GradientDrawable gradientDrawable =(GradientDrawable) mRepaymentText.getBackground();
					gradientDrawable.setColor(mAccount.getColorReal());
				}
				initLeftDeletie();
			}
		});

	}
	
	/**
	 * Reloads the credit from the database whenever accounts change. The screen refreshes only if
	 * the credit still exists with isDeleted 0, so a credit deleted elsewhere is not reloaded.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUpdateData(UdpateAccountEvent event) {
		mCredit = (Credit) DataCenter.findFirstByUuid_db(
				Credit.class, mCredit.getUuid());
		if(mCredit !=null&&mCredit.isDeleted==0){
			InitCreditData();
		}
	}

	/**
	 * The adapter is created once and reused. The header view is added before setAdapter, and that
	 * order is kept here.
	 */
	public void initData() {
		if(mAdapter==null){
			mAdapter=new MyAdapterForBorrow();
		}
		mListView.addHeaderView(hearderViewLayout);
		mListView.setAdapter(mAdapter);
		// If either lookup throws, the exception is swallowed and both names keep their previous
		// values, which start as "". Amounts are then converted against an empty currency name.
		try {
			EnglishIcon=ResManager.getCurrencyByEnglishName(DataCenter.getCurListbook().getUsedCurrency()).getSymbol();
			EnglishName=ResManager.getCurrencyByEnglishName(DataCenter.getCurListbook().getUsedCurrency()).getEnglishName();
		}catch (Exception ee){

		}
	}

	/**
	 * Set by the repayment button and read by onResume; no code in this class sets it back to
	 * false.
	 */
	private boolean isOpenAgain=false;
	public void initListen() {
		// Toggles the list on mAdapter.isShow. Expanding gives the header row a themed background
		// and shows the second arrow; collapsing clears the background and restores the first
		// arrow.
		mButtonLayout.setOnClickListener(new OnAClickListenerQN(){
			@Override
			public void onClickQN(View view) {
				if (!mAdapter.isShow) {
					mButtonLayout.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_line_chart_tittle_bg"));
					mAdapter.showList();
					mButtonRight.setVisibility(View.GONE);
					mButtonRightOn.setVisibility(View.VISIBLE);
					mAdapter.showList();
				} else {	
					mAdapter.hideList();
					mButtonLayout.setBackgroundColor(Color.TRANSPARENT);
					mButtonRight.setVisibility(View.VISIBLE);
					mButtonRightOn.setVisibility(View.GONE);
					mAdapter.hideList();
				}
			}
		});
		ok.setOnClickListener(new OnAClickListenerQN(getClassName()) {
			@Override
			public void onClickQN(View view) {
				new IntentController(BorrowRecordDetaMainActivity.this) {
					@Override
					public void CanDO() {
						// In old mode, title text "编辑" opens CreditAddActivity with the credit
						// uuid and the account of the "借贷账户借" record, or 1 when that record is
						// missing. Any other title text opens the showOrder popup. New mode
						// delegates to okClick.
						if(isOldCreditMode){
							if(ok.getText().toString().equals("编辑")){
								Intent intent = new Intent(BorrowRecordDetaMainActivity.this,
										CreditAddActivity.class);
									Bundle bundle= new Bundle();
									bundle.putLong("accountid",waterTable.get("借贷账户借")==null?1l:waterTable.get("借贷账户借").getAccountId());
									bundle.putLong("creditid", mCredit.getUuid());
									intent.putExtras(bundle);
								startActivity(intent);
							}else{
								showOrder();
							}
						}else{
							okClick();
						}
					}
					};
			}

		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}

		});

		mRepaymentText.setOnClickListener(new OnAClickListenerQN(){
			@Override
			public void onClickQN(View view) {
				isOpenAgain=true;
				// In old mode, button text "已完成" opens the reopen/delete popup; any other text
				// opens the account picker to record a repayment. New mode opens
				// ReceiptAndLoanMainActivity with the credit and its currency symbol.
				if(isOldCreditMode){
					if(mRepaymentText.getText().toString().equals("已完成")){
						showOrder();
					}else{
						showAccountList();
					}
				}else{
					Intent intent = new Intent(BorrowRecordDetaMainActivity.this,ReceiptAndLoanMainActivity.class);
					intent.putExtra("icon", getCurrencySymbol());
					intent.putExtra("credit",mCredit);
					startActivity(intent);
				}
			}

		});
	}
	/**
	 * Needs mAccount to be set. A receivable account gets a prompt for the account that receives
	 * the money; any other type gets a prompt for the account used to pay back.
	 */
	private void showAccountList() {
		String accounttitle;
		if(mAccount.getTypeId()==AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT){
			accounttitle = "(选择收款时使用的账户)";
		}else{
			accounttitle = "(选择还款给对方时使用的账户)";
		}

		dlgAccount = new SelectAccountDialog(this, 1l, true,accounttitle);
		dlgAccount.init(1l);
		dlgAccount.setAccountSelectListener(new SelectAccountDialog.AccountSelectListener() {
			@Override
			public void onAccountSelect() {
				try {
					// Any failure while saving is logged and the dialog's flow continues; nothing
					// is shown to the user.
					saveChanged(dlgAccount.accountSelectId);
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		});
		dlgAccount.show();
	}
	/**
	 * Repays an old-mode credit by inserting a mirror of the "借贷账户借" record and a mirror of the
	 * "钱包账户借" record. Each mirror copies type, action id, rate name and note, negates money and
	 * rateMoney, and is stamped with the current time. The credit-side mirror keeps its original
	 * account; the wallet-side mirror uses the picked accountId. Example: a borrow of 500 yields
	 * two records of -500. Both source records must be present in waterTable.
	 */
	private void saveChanged(long accountId) {
		final Record Creditrecord=waterTable.get("借贷账户借");
		final Record Accountrecord=waterTable.get("钱包账户借");
		final Record CreditPayBack=new Record();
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
		final Record AccountPayBack=new Record();
		AccountPayBack.setMoney(-Accountrecord.getMoney());
		AccountPayBack.setTypeId(Accountrecord.getTypeId());
		AccountPayBack.setRtime(System.currentTimeMillis());
		AccountPayBack.setAccountId(accountId);
		AccountPayBack.setActionId(Accountrecord.getActionId());
		AccountPayBack.setRateMoney(-Accountrecord.getRateMoney());
		AccountPayBack.setRateName(Accountrecord.getRateName());
		AccountPayBack.setContent(Accountrecord.getContent());
		AccountPayBack.setCreateTime(System.currentTimeMillis());
		AccountPayBack.dateInit();
		// Both inserts run in one task, then three events are posted; UdpateAccountEvent reaches
		// onUpdateData here, which reloads the list.
		ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
			@Override
			public void runOperate()
					throws Exception {
				DataCenter.insert_db_im(CreditPayBack);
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

	private MultiplePopupWindow popupWindow;
	/**
	 * Opens a bottom popup anchored to the repayment button. "重新开启" deletes the two repay records
	 * and so reopens the credit. "删除记录" deletes the credit and every record in waterTable, then
	 * leaves the screen. The third option, cancel and dismiss do nothing.
	 */
	private void showOrder() {
		popupWindow=new MultiplePopupWindow(this,"","重新开启","删除记录",new MultiplePopupWindow.MultipleOnclickItemListener() {

			@Override
			public void onPreferencesClick() {
				ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
					@Override
					public void runOperate() throws Exception {
						//重新开启
						Record r1 = waterTable.get("钱包账户还");
						if(r1!= null){
							DataCenter.delete_db_im(r1);
						}
						Record r2 = waterTable.get("借贷账户还");
						if(r2!= null){
							DataCenter.delete_db_im(r2);
						}
					}
					@Override
					public void onOperatedEnd(Exception e) {
						EventCenter.post(new updateCreditEvent());
						EventCenter.post(new updateCreditDetailsEvent());
						EventCenter.post(new UdpateAccountEvent());
					}
				});
			}

			@Override
			public void onThirdoptionClick() {

			}

			@Override
			public void onSecondoptionClick() {
				ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
					@Override
					public void runOperate() throws Exception {//历史借贷的删除
						// The credit row is deleted first, then each non-null value in waterTable.
						DataCenter.delete_db_im(mCredit);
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
				public void onOperatedEnd(Exception e) {
					EventCenter.post(new updateCreditDetailsEvent());
					EventCenter.post(new UdpateAccountEvent());
					// Leaves the screen once the credit and its records are gone.
					onBackPressed();
				}
				});
			}
			@Override
			public void onCancelClick() {
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.showAtLocation(mRepaymentText, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Called once in onCreate, after views are bound and themed and before any data is loaded.
	 */
	public abstract void changeUIText();
	
	/**
	 * Called at the end of every InitCreditData run, before the account colour is applied.
	 */
	public abstract void updateUiData();
		
	/**
	 * New-mode title button. Text "编辑" opens AddNewBorrowActivity with the credit and account. Any
	 * other text asks for confirmation, then deletes the credit and every record whose creditID or
	 * action_id equals its uuid, which covers both record layouts, and leaves the screen.
	 */
	public void okClick() {
		if (ok.getText().toString().equals("编辑")) {
			Intent intent = new Intent(this,
					AddNewBorrowActivity.class);
			intent.putExtra("credit", mCredit);
			intent.putExtra("account", mAccount);
			startActivity(intent);
		} else {
			AlertBuilderQn.showAlertDialog(BorrowRecordDetaMainActivity.this, "你确定要删除这条记录吗？", "提示", "确定", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
				@Override
				public void onConfirmClick() {
					ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
						// Held on the task so the query result from runOperate is available to the
						// loop; it stays null when mCredit is null, and then no records are
						// deleted.
						List<Record> rList;
						@Override
						public void runOperate() throws Exception {
							DataCenter.delete_db_im(mCredit);
							if (mCredit != null) {
								rList = DataCenter.findAll_db(Selector.from(Record.class)
										.where("creditID", "=", mCredit.getUuid())
										.or("action_id", "=", mCredit.getUuid()));
							}
							if (rList != null && rList.size() != 0) {
								for (Record r : rList) {
									DataCenter.delete_db_im(r);
								}
							}
						}
						@Override
						public void onOperatedEnd(Exception e) {
							EventCenter.post(new updateCreditDetailsEvent());
							EventCenter.post(new UdpateAccountEvent());
							onBackPressed();
						}
					});
				}

				@Override
				public void onCancelClick() {

				}
			});
		}
	}
	/**
	 * The theme unit is created once and also used by the adapter's getView. Account colours are
	 * applied here only when an account came in the intent; otherwise InitCreditData applies them
	 * after resolving one.
	 */
	public void initUI() {
		if (viewThemeUnit == null) {
			viewThemeUnit = new ThemeUtil("BorrowRecordDetaMainActivity").getUnit();
		}
		mFromWhoText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		mTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		mAccountText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		mContentText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		mFromWhoName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
		mTimeName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
		mAccountName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
		mContentName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
		mButtonText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_main_tittle_zhexian_text"));
		mButtonRight.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_main_tittle_zhexian_text"));
		mButtonRightOn.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_main_tittle_zhexian_text"));
		titleLayoutQN.setPagerTitleBackColor(Color.parseColor("#ffffff"));
		if(mAccount!=null){
			GradientDrawable gradientDrawable =(GradientDrawable) mRepaymentText.getBackground();
			gradientDrawable.setColor(mAccount.getColorReal());
			titleLayoutQN.setBackgroundColor(mAccount.getColorReal());
			mHeadViewLayout.setBackgroundColor(mAccount.getColorReal());
		}
	}
	
	/**
	 * PayBackList holds every sorted record, and showList is what the list displays. showList is a
	 * full copy when expanded and empty when collapsed, so collapsing leaves only the header
	 * visible.
	 */
	public class MyAdapterForBorrow extends BaseSwipeAdapter{

		public List<Record> PayBackList;
		public boolean isShow = false;
		public List<Record> showList;
		/**
		 * A null argument becomes an empty list. The records are copied into PayBackList and
		 * sorted, then the current expanded or collapsed state is reapplied.
		 */
		public void setDatas(List<Record> datas) {
			if (datas == null) {
				datas = new ArrayList<Record>();
			}
			if(PayBackList==null){
				PayBackList=new ArrayList<Record>();
			}
			PayBackList.clear();
			PayBackList.addAll(datas);
			// Sorts by rtime ascending; on equal times an interest record goes before a
			// non-interest one. Example: interest and principal both at rtime 1000 compare to -1
			// with the interest record first, and to 1 when swapped.
			Collections.sort(PayBackList, new Comparator<Record>() {

				@Override
				public int compare(Record first, Record second) {
					int order = -1;
					if (first.getRtime() >= second.getRtime()) {
						if (first.getRtime() > second.getRtime()) {
							order = 1;
						} else if (first.getRtime() == second.getRtime()) {
							if (DataMocker.isInterest(first.getTypeId())&& !DataMocker.isInterest(second.getTypeId())) {//first 利息
								return order;
							} else if (!DataMocker.isInterest(first.getTypeId())&& DataMocker.isInterest(second.getTypeId())) {//second 利息
								return 1;
							}
							order = 0;
						} else {
							order = 0;
						}
					}
					return order;
				}
			});
			if (isShow) {
				showList();
			} else {
				hideList();
			}
		}
		
		public void showList() {
			isShow = true;
			// A fresh copy each time, so later changes to PayBackList do not reach the displayed
			// list until showList is called again.
			showList = new ArrayList<Record>();
			showList.addAll(PayBackList);
			notifyDataSetChanged();
		}
		
		public void hideList() {
			isShow = false;
			showList = new ArrayList<Record>();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Returns 0 before the first setDatas call and whenever the list is collapsed.
			return (showList == null ? 0 : showList.size());
		}

		@Override
		public Object getItem(int position) {
			return (showList == null ? null : showList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row through the holder stored in its tag, and inflates a new row
			// only when none is passed in.
			UnitHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.borrow_record_list_item_layout, null);
				holder = new UnitHolder();
				holder.itemName = (TextView) convertView.findViewById(R.id.borrow_item_name);
				holder.itemContent = (TextView) convertView.findViewById(R.id.borrow_item_content);
				holder.itemMoney = (TextView) convertView.findViewById(R.id.borrow_item_money);
				holder.itemMoney2 = (TextView) convertView.findViewById(R.id.borrow_item_money2);
				holder.img = (ImageView) convertView.findViewById(R.id.borrow_item_icon);
				holder.right = (TextView) convertView.findViewById(R.id.borrow_item_right_icon);
				convertView.setTag(holder);
			} else {
				holder = (UnitHolder) convertView.getTag();
			}
			// Colours are applied on every bind, not only at inflation, so recycled rows always
			// carry the current theme.
			holder.itemName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
			holder.itemContent.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
			holder.itemMoney2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
			holder.itemMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
			holder.right.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_main_tittle_zhexian_text"));
			// The row's RecordType is read from the database on each bind.
			final RecordType recordType = (RecordType) DataCenter
					.findFirstByUuid_db(RecordType.class, showList.get(position).getTypeId());
			UpdateHolder(holder,showList.get(position),recordType);
			return convertView;
		}
		
		/**
		 * Credit-type rows get the credit icon and a label chosen by type and sign. Other rows use
		 * their RecordType's icon and description. The amount sign always follows the RecordType's
		 * isIncoming value.
		 */
		private void UpdateHolder(UnitHolder holder, Record record,RecordType type) {
			if(DataMocker.isCreditType(record.getTypeId())){
				holder.img.setImageResource(ResManager.getCreditIcon(record).drawableId);
				// Borrow_In shows "借入" when money is above zero and "还款" otherwise; other credit
				// types show "收款" when positive and "借出" otherwise. Zero falls into the second
				// label in both cases.
				if(record.getTypeId()==DataMocker.Borrow_In){
					if(record.getMoney()>0){
						holder.itemName.setText("借入");
					}else{
						holder.itemName.setText("还款");
					}
				}else{
					if(record.getMoney()>0){
						holder.itemName.setText("收款");
					}else{
						holder.itemName.setText("借出");
					}
				}
			}else{
				holder.img.setImageResource(ResManager.getPayTypeIconResId(type.getImgSrcId()).drawableId);
				holder.itemName.setText(type.getTypeDesc());
			}

			holder.itemContent.setText(NoticeUtil.getTime(
					new Date(record.getRtime()), "yyyy-MM-dd"));
	
			// money is rateMoney times the exchange rate from the record's currency into the
			// ledger currency. money2 is the raw rateMoney with the credit's symbol. Example:
			// isIncoming -1, rateMoney -20, rate 7 gives money "-" plus 140 formatted and money2
			// "-", the symbol, then 20.
			String money="";
			String money2="";
			if (type.getIsIncoming() == -1) {
				if(record.getRateMoney()<0){
					money="-"+Helper.formatNumber(Math.abs(record.getRateMoney())* DataCenter.findExchangeByName(
							record.getRateName(), EnglishName));
					money2="-"+getCurrencySymbol() + Helper.formatNumber(Math.abs(record
							.getRateMoney()));
				}else{
					money="+"+Helper.formatNumber(record.getRateMoney()* DataCenter.findExchangeByName(
							record.getRateName(), EnglishName));
					money2="+"+getCurrencySymbol() + Helper.formatNumber(record
							.getRateMoney());
				}
			}
			// isIncoming 0 always prefixes "-" and 1 always "+", without taking an absolute value.
			// Only -1 takes its sign from rateMoney.
			if (type.getIsIncoming() == 0) {
				money="-"+Helper.formatNumber(record.getRateMoney()* DataCenter.findExchangeByName(
						record.getRateName(), EnglishName));
				money2="-"+ getCurrencySymbol() + Helper.formatNumber(record.getRateMoney());
			}
			if (type.getIsIncoming() == 1) {
				money="+"+Helper.formatNumber(record.getRateMoney()* DataCenter.findExchangeByName(
						record.getRateName(), EnglishName));
				money2="+"+getCurrencySymbol() + Helper.formatNumber(record.getRateMoney());
			}
			holder.itemMoney.setText(money);
			Log.i("benweibi",getCurrencySymbol());
			// The bracketed second amount is hidden when the credit currency is unknown or has the
			// same symbol as the ledger currency.
			if(getCurrencySymbol().equals("")||getCurrencySymbol().equals(EnglishIcon)){
				holder.itemMoney2.setVisibility(View.GONE);
			}else{
				holder.itemMoney2.setText("("+money2+")");
				holder.itemMoney2.setVisibility(View.VISIBLE);
			}
		}
		
		class UnitHolder {
			ImageView img;
			TextView itemName;
			TextView itemContent;
			TextView itemMoney;
			TextView itemMoney2;
			TextView right;
		}
	}
	
	/**
	 * Header ids are looked up in hearderViewLayout; the list, title bar and repayment button come
	 * from the content view. Both must exist before this runs.
	 */
	public void init() {
		mBalanceNum=(TextView)hearderViewLayout.findViewById(R.id.borrow_header_summoney);
		mBalanceText=(TextView)hearderViewLayout.findViewById(R.id.mBalanceText);
		mInterestNum=(TextView)hearderViewLayout.findViewById(R.id.borrow_header_expend);
		mInterestText=(TextView)hearderViewLayout.findViewById(R.id.borrow_header_expend_text);
		mAmountNum=(TextView)hearderViewLayout.findViewById(R.id.borrow_header_income);
		mAmountText=(TextView)hearderViewLayout.findViewById(R.id.borrow_header_income_text);
		mFromWhoText=(TextView)hearderViewLayout.findViewById(R.id.textview1_1);
		mTimeText=(TextView)hearderViewLayout.findViewById(R.id.textview2_2);
		mAccountText=(TextView)hearderViewLayout.findViewById(R.id.textview3_3);
		mContentText=(TextView)hearderViewLayout.findViewById(R.id.textview4_4);
		mFromWhoName=(TextView)hearderViewLayout.findViewById(R.id.textview1);
		mTimeName=(TextView)hearderViewLayout.findViewById(R.id.textview2);
		mAccountName=(TextView)hearderViewLayout.findViewById(R.id.textview3);
		mContentName=(TextView)hearderViewLayout.findViewById(R.id.textview4);
		mHeadViewLayout=hearderViewLayout.findViewById(R.id.borrow_header_layout);
		mButtonLayout=hearderViewLayout.findViewById(R.id.notice_add_name);
		mButtonText=(TextView)hearderViewLayout.findViewById(R.id.notice_add_item_text1);
		mListView=(SwipeMenuListView) findViewById(R.id.bill_detail_pinnedhead_listview);
		titleLayoutQN=(TitleLayoutQN)findViewById(R.id.borrow_title);
		mButtonRight=(TextView)hearderViewLayout.findViewById(R.id.notice_add_rigth1);
		mButtonRightOn=(TextView)hearderViewLayout.findViewById(R.id.notice_add_rigth2);
		mRepaymentLayout=findViewById(R.id.repayment_button_layout);
		mRepaymentText=(TextView) findViewById(R.id.borrow_huankuan);
		back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		title = (TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		ok = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
		mHadEnd=(TextView)hearderViewLayout.findViewById(R.id.borrow_had_end);
	}

	/**
	 * Returns "" until the first load has set CreditCurrency.
	 */
	public String getCurrencySymbol() {
		return CreditCurrency == null ? "" : CreditCurrency.getSymbol();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, which happens even when the activity finishes
		// early because no credit was passed.
		EventCenter.unRegister(this);
		super.onDestroy();
	}
}
