/*
 * Shows the borrow or lend records of one payable or receivable account, with a filter menu and a
 * running total. onUpdateTitleColor loads the Account for _uuid and chooses the type-id list,
 * total label and page tag from the account type. It then schedules findData, which fills the
 * adapter and keeps creditListMap; item clicks and deletions use that map to find the Credit
 * behind a row. Deleting runs on a background SQL thread and posts update events, which reload the
 * list and total or rerun onUpdateTitleColor. isOpenDialog holds the open or closed state of the
 * filter menu, which is toggled with fade animations.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.AddNewBorrowActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForIn;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForOut;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreditDetailsActivity extends BaseDetailActivity {

	/**
	 * Absolute value of the summed record money, written on the worker thread in UpdateMoneySum
	 * and read when that thread ends.
	 */
	public double _moneySum = 0d;
	/**
	 * Record type ids used as the IN filter for both the list query and the sum; rebuilt on each
	 * onUpdateTitleColor and left empty when the account is neither payable nor receivable.
	 */
	public ArrayList<Long> _typesId;
	public Account _mAccount;

	/**
	 * Maps each Credit to its records; replaced on each successful findData and searched with the
	 * adapter's Integer item to find the Credit for a row.
	 */
	private Map<Credit, List<Record>> creditListMap;

	public int titleColor;
	public String _sumTitleName = "";

	@Override
	public void close() {

		onBackPressed();

	}

	@Override
	public void onDataLoadComplete() {

	}

	@Override
	public String curPagerTag() {

		return "返回";

	}

	@Override
	public void onlistMenuItemClick(final int position) {

		AlertBuilderQn.showAlertDialog(this, "你确定要删除这条记录吗？", "提示", "确定", "取消",
				new AlertBuilderQn.AlertBuilderOperateHandler() {

					@Override
					public void onConfirmClick() {

						final Credit credit = BillDetailListAdapter
								.getCredit(
										creditListMap,
										(Integer) CreditDetailsActivity.this._adapter.getItem(position));
						// The credit and every Record whose creditID or action_id equals the
						// credit's uuid are deleted off the UI thread. onOperatedEnd then posts
						// the update events whether or not an exception was passed.
						ThreadSqlOperateUtil
								.startSingleSqlTask(new SqlOperateSingleThread() {

									List<Record> rList;

									@Override
									public void runOperate() throws Exception {

										DataCenter.delete_db_im(credit);
										if (credit != null) {
											rList = DataCenter
													.findAll_db(Selector
															.from(Record.class)
															.where("creditID",
																	"=",
																	credit.getUuid())
															.or("action_id",
																	"=",
																	credit.getUuid()));
										}
										if (rList != null && rList.size() != 0) {
											for (Record r : rList) {

												DataCenter.delete_db_im(r);

											}

										}

									}

									@Override
									public void onOperatedEnd(Exception e) {

										CreditDetailsActivity.this.onDeleteRecordComplete();
									}
								});

					}

					@Override
					public void onCancelClick() {
						// Cancelling only closes the swiped row menu; nothing is deleted.
						CreditDetailsActivity.this._listView.ForceCloseMenu();

					}
				});

	}

	/**
	 * True while the filter menu is shown; showDialog flips it and onBackPressed reads it.
	 */
	private boolean isOpenDialog = false;

	@Override
	public void onlistItemClick(final int position) {

		// The adapter item is an Integer key, not a Credit, so the Credit is resolved through
		// creditListMap; a row with no match does nothing.
		Credit credit = BillDetailListAdapter.getCredit(creditListMap,
				(Integer) _adapter.getItem(position));
		if (credit != null) {
			Intent intent = null;
			// type 8: borrowed in, type 7: lent out
			if (this._mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
				intent = new Intent(this, BorrowForIn.class);
			} else if (this._mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
				intent = new Intent(this, BorrowForOut.class);
			}
			// Accounts of any other type leave intent null, so the click is ignored.
			if (intent != null) {

				intent.putExtra("credit", credit);
				intent.putExtra("account", this._mAccount);
				startActivity(intent);

			}

		}

	}

	@Override
	public void UpdateOnTimeChange() {

	}

	@Override
	public String getClassName() {

		// Appends pagerInfo, so for a payable account this gives "CreditDetailsActivity_BorrowIn".
		return CreditDetailsActivity.this.getClass().getSimpleName()
				+ pagerInfo;
	}

	@Override
	public void onSettingClick() {

		startActivity(creatIntent(AccountAddActivity.class));
	}

	@Override
	public void onBottomBtnClick() {
		Intent intent = new Intent(this, AddNewBorrowActivity.class);
		intent.putExtra("account", this._mAccount);
		startActivity(intent);
	}

	@Override
	public void onUpdateTitleColor() {
		_txtTitle.setText("全部");
		// Reloads the account by _uuid on every call, so edits made in AccountAddActivity show up
		// when the update event arrives.
		_mAccount = (Account) DataCenter
				.findFirstByUuid_db(Account.class, _uuid);
		if (_mAccount != null) {
			titleColor = _mAccount.getColorReal();
			_titleView.setBackgroundColor(titleColor);
		}
		_typesId = new ArrayList<Long>();

		if (this._mAccount != null && this._mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
			pagerInfo = "_BorrowIn";
			_sumTitleName = "应付总计";
			_typesId.add(-3L);
			_typesId.add(-107L);
			_typesId.add(-109L);
			replaceTag("应付账");
			CreditIsBorrowIn = true;

		} else if (this._mAccount != null && this._mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
			pagerInfo = "_BorrowOut";
			_sumTitleName = "应收总计";
			_typesId.add(-4L);
			_typesId.add(-102L);
			_typesId.add(-104L);
			replaceTag("应收账");
			CreditIsBorrowIn = false;
		}
		// If the account type matches neither branch, the label stays an empty string and _typesId
		// stays empty.
		_simpleSumName.setText(_sumTitleName);
		// A zero delay still posts findData to the end of the message queue, so it runs after the
		// rest of this method has set up the views and listeners.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				findData(0);

			}
		}, 0);

		findViewById(R.id.txt_bill_detail_title_xia)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.bill_detail_zhuanzhang_jia)
				.setVisibility(View.VISIBLE);

		_txtTitle.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View v) {
				new IntentController(CreditDetailsActivity.this) {

					@Override
					public void CanDO() {

						CreditDetailsActivity.this.showDialog();
					}

				};

			}
		});

		findViewById(R.id.txt_bill_detail_title_xia).setOnClickListener(
				new OnAClickListenerQN() {

					@Override
					public void onClickQN(View v) {
						new IntentController(CreditDetailsActivity.this) {

							@Override
							public void CanDO() {

								CreditDetailsActivity.this.showDialog();

							}

						};

					}
				});

		findViewById(R.id.deep_dialog).setOnClickListener(
				new OnAClickListenerQN() {

					@Override
					public void onClickQN(View v) {

						showDialog();
					}
				});

		// The option listeners are built here, so they take the pagerInfo that was set above.
		updateDialogView();

	}

	public void showDialog() {

		// Each call toggles, so the same call both opens and closes the menu.
		isOpenDialog = !isOpenDialog;
		setDialogDeep(isOpenDialog);

	}

	@Override
	public void UpdateMoneySum() {
		// The sum runs on a worker thread and UpdateSumUI runs in the end callback. If the query
		// returns no row, getDouble throws, the exception is caught, and the total stays 0.
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

			@Override
			public void doInThread() throws Exception {
				_moneySum = 0d;
				DbModel one = DataCenter.findDbModelFirst_db(DbModelSelector
						.from(Record.class).select("sum(money)")
						.where("accountId", "=", _uuid).and("typeId", "IN", _typesId)
						.and("is_deleted", "=", 0));
				try {
					_moneySum = one.getDouble("sum(money)");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// -0.0 == 0 is true, so this turns a negative zero into 0.0 before the sign is
				// flipped.
				if (_moneySum == 0) {
					_moneySum = 0d;
				}
				// Shows the magnitude. For example, records that sum to -250.5 display as 250.5
				// under the payable or receivable label.
				if (_moneySum < 0) {
					_moneySum = -_moneySum;
				}
				
			}

			@Override
			public void onThreadEndCall(Exception e) {
				UpdateSumUI(_moneySum, 0d, true, _sumTitleName);
			}

		});
	}

	@Override
	public void UpdatSumConVisibility() {

		_doubleSumCon.setVisibility(View.GONE);
		_simpleSumCon.setVisibility(View.VISIBLE);
		_timeLayout.setVisibility(View.GONE);
		_BottomTxt.setText("添加记录");
	}

	@Override
	public void onDeleteRecordComplete() {

		// Both events are handled in this class: updateList reloads the list and total, and
		// onAccountAddCloseEvent reruns onUpdateTitleColor.
		EventCenter.post(new updateCreditDetailsEvent());
		EventCenter.post(new UdpateAccountEvent());

	}

	@Override
	public void onTimeSelectClick() {

	}

	// type: 0 all, 1 unfinished, 2 finished
	public void findData(int type) {
		// onSuccess gives the adapter the list data and keeps the Credit map for later row
		// lookups. On failure the adapter is cleared but the old creditListMap is kept.
		DataCenter.getCreditDetailIdsByAccount(_uuid,
				this._typesId, type, new DataCenter.OnFindCreditsIds() {

					@Override
					public void onSuccess(List aList, List aMons,
							List aPosAtMon, Map CreditCounts) {
						CreditDetailsActivity.this.setAdapterContent(aList,
								aMons, aPosAtMon, null, CreditCounts);
						creditListMap = CreditCounts;
					}

					@Override
					public void onFailure(Exception e) {

						CreditDetailsActivity.this.setAdapterContent(null,
								null, null, null, null);
					}

				});

	}

	/**
	 * Passes this account's uuid as the "uuid" long extra, which onSettingClick uses to open
	 * AccountAddActivity for this account.
	 */
	public Intent creatIntent(Class targetClass) {
		Intent i = new Intent(this, targetClass);
		Bundle bundle = new Bundle();
		bundle.putLong("uuid", _uuid);
		i.putExtras(bundle);
		return i;
	}

	@Override
	public void onBackPressed() {
		// When the filter menu is open, Back closes it instead of leaving the screen.
		if (isOpenDialog) {
			this.showDialog();
		} else {
			super.onBackPressed();
		}
	}

	public void setDialogDeep(boolean isShow) {
		ObjectAnimator aniloading;
		ObjectAnimator dialogAnim;
		// On open, both views are made visible before fading in, and the settings and back buttons
		// are hidden while the menu covers the title.
		if (isShow) {
			aniloading = ObjectAnimator.ofFloat(findViewById(R.id.deep_dialog),
					"alpha", 0f, .3f);
			dialogAnim = ObjectAnimator.ofFloat(
					findViewById(R.id.credit_type_dialog), "alpha", 0f, 1f);
			findViewById(R.id.credit_type_dialog).setVisibility(View.VISIBLE);
			findViewById(R.id.deep_dialog).setVisibility(View.VISIBLE);
			findViewById(R.id.bill_detail_btn_shezhi).setVisibility(View.GONE);
			findViewById(R.id.txt_bill_detail_back).setVisibility(View.GONE);
		} else {
			aniloading = ObjectAnimator.ofFloat(findViewById(R.id.deep_dialog),
					"alpha", .3f, 0f);
			dialogAnim = ObjectAnimator.ofFloat(
					findViewById(R.id.credit_type_dialog), "alpha", 1f, 0f);
			findViewById(R.id.bill_detail_btn_shezhi).setVisibility(
					View.VISIBLE);
			findViewById(R.id.txt_bill_detail_back).setVisibility(View.VISIBLE);
		}
		aniloading.setDuration(300).start();
		dialogAnim.setDuration(300).start();
		dialogAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Checking isOpenDialog as well keeps the menu visible if it was reopened during
				// the closing fade.
				if (!isShow && !isOpenDialog) {
					findViewById(R.id.credit_type_dialog).setVisibility(
							View.GONE);
					findViewById(R.id.deep_dialog).setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	@Subscribe
	public void updateList(updateCreditDetailsEvent event) {

		// The reload always uses filter 0 and then recomputes the total.
		this.findData(0);
		this.UpdateMoneySum();
	}

	public void updateDialogView() {
		final ThemeUtil.ViewThemeUnit themeUnit = new ThemeUtil(
				"updateDialogView").getUnit();
		((TextView) findViewById(R.id.content1)).setText("全部");
		((TextView) findViewById(R.id.content2)).setText("未完成");
		((TextView) findViewById(R.id.content3)).setText("已完成");

		updateDialogTxtColor(themeUnit);

		// Each option loads its filter, closes the menu, sets the title to its own label and
		// recolours the options. The highlight depends on the title text matching that label.
		findViewById(R.id.content1).setOnClickListener(
				new OnAClickListenerQN(pagerInfo) {

					@Override
					public void onClickQN(View v) {

						findData(0);
						isOpenDialog = false;
						setDialogDeep(isOpenDialog);
						_txtTitle.setText("全部");
						updateDialogTxtColor(themeUnit);

					}
				});

		findViewById(R.id.content2).setOnClickListener(
				new OnAClickListenerQN(pagerInfo) {

					@Override
					public void onClickQN(View v) {

						findData(1);
						isOpenDialog = false;
						setDialogDeep(isOpenDialog);
						_txtTitle.setText("未完成");
						updateDialogTxtColor(themeUnit);

					}
				});

		findViewById(R.id.content3).setOnClickListener(
				new OnAClickListenerQN(pagerInfo) {

					@Override
					public void onClickQN(View v) {

						findData(2);
						isOpenDialog = false;
						setDialogDeep(isOpenDialog);
						_txtTitle.setText("已完成");
						updateDialogTxtColor(themeUnit);

					}
				});
	}

	private void updateDialogTxtColor(TextView txt, ThemeUtil.ViewThemeUnit themeUnit) {

		// The option whose text equals the title text gets the selected colour and the others get
		// the normal colour. Because onUpdateTitleColor sets the title to "全部", the first option
		// starts highlighted.
		txt.setTextColor(txt.getText().toString()
				.equals(_txtTitle.getText().toString()) ? themeUnit
				.findIntColorByKey("credit_type_dialog_selected_txt")
				: themeUnit.findIntColorByKey("credit_type_dialog_txt"));

	}

	private void updateDialogTxtColor(ThemeUtil.ViewThemeUnit themeUnit) {

		updateDialogTxtColor((TextView) findViewById(R.id.content1), themeUnit);
		updateDialogTxtColor((TextView) findViewById(R.id.content2), themeUnit);
		updateDialogTxtColor((TextView) findViewById(R.id.content3), themeUnit);

	}

	/**
	 * Runs on the main thread because onUpdateTitleColor changes views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onAccountAddCloseEvent(UdpateAccountEvent event) {
		this.onUpdateTitleColor();
	}

}
