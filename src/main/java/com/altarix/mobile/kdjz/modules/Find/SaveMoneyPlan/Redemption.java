/*
 * Screen for redeeming one Investment passed in the intent extra "investment". It shows the
 * principal plus computed interest, lets the user edit the amount and pick a target account, and
 * on confirm writes a Redeem Record and then deletes the investment. onCreate computes allMoney
 * before init so the labels can show it, and calls onClick afterwards because the listeners need
 * the views that init found. mNum holds the edited amount and selectAcountId the chosen account;
 * the redeem button reads both when it builds the record.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Calendar;

public class Redemption extends BaseActivity{
private View back;
private TextView mtitle;
private View account;
private View money;
private TextView redemption;
public static long DEFAULT_VALUE = 0l;
/**
 * Set to the investment's own account in init; the account dialog replaces it when the user picks
 * another name.
 */
public long selectAcountId =DEFAULT_VALUE;//选中帐户ID 修改时
public SelectAccountDialog mSelectAccountDialog;
private Investment investment;
private TextView mheadMoney,mheadName,account_title,money_title,money_text,account_text,account_jiantou;
ThemeUtil.ViewThemeUnit viewThemeUnit= new ThemeUtil("Redemption").getUnit();
/**
 * Edited amount. 0 means redeem the full allMoney, so entering 0 has the same effect as not
 * editing.
 */
private double mNum=0.0;
/**
 * Principal plus interest, computed once by Helper.countInterest when the screen starts.
 */
private double allMoney=0;
	@Override
	public String curPagerTag() {
		
		return "赎回";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redemption);
		investment = (Investment) getIntent().getSerializableExtra("investment");
		// Example: an amount of 1000 with countInterest returning 25 gives allMoney 1025, which
		// appears in both the header and the amount field.
		double money = investment.getAmount();
		allMoney = money + Helper.countInterest(investment.getAmount(),investment.getEarning_rate(),
									investment.getValue_date(),investment.getDeposit_period(),false);
		init();
		onClick();
	}
	private void onClick() {
		back.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				finish();
			}
		});
		money.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				editMonet();
			}
		});
		account.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				ShowSelectAccountDialog("record");
			}
		});
		redemption.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				// Negative amounts are rejected with a toast, and nothing is saved.
				if(mNum<0){
					Toast.makeText(Redemption.this,"赎回金额不能为负数",Toast.LENGTH_SHORT).show();
				}else{
					Record record = new Record();
					record.setTypeId(DataMocker.Redeem);
					record.setCreateTime(Calendar.getInstance().getTime().getTime());
					record.setContent(investment.getComment());
					record.setRtime(Calendar.getInstance().getTime().getTime());
					// Falls back to the investment's account only when the selected id is 0.
					if(selectAcountId != 0)
						record.setAccountId(selectAcountId);
					else
						record.setAccountId(investment.getAccount_id());
					record.setActionId(investment.getUuid());
					record.setRateName(investment.getRate_name());
					// rateMoney keeps the entered amount, while money is that amount multiplied by
					// the rate that DataCenter.findExchangeByName returns for CNY against the
					// ledger's used currency. For example, 200 with a rate of 0.5 stores money
					// 100.
					if(mNum!=0){
						record.setRateMoney(mNum);
						record.setMoney(mNum*(DataCenter.findExchangeByName("CNY",DataCenter.getCurListbook().getUsedCurrency())));
					}else {
						record.setRateMoney(allMoney);
						record.setMoney(allMoney*(DataCenter.findExchangeByName("CNY",DataCenter.getCurListbook().getUsedCurrency())));
					}
					record.dateInit();
					// The investment is deleted only after the record insert succeeds, and the
					// screen closes only after the delete succeeds. Either failure is ignored and
					// leaves the screen open.
					DataCenter.insert_db(record, new DataCenter.OnSqlExecutedHandler() {
						@Override
						public void onSuccess() {
							DataCenter.delete_db(investment, new DataCenter.OnSqlExecutedHandler() {
								@Override
								public void onSuccess() {
									finish();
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
			}
		});
	}

	private void init() {
		back = findViewById(R.id.redrmption_back);
		mtitle = (TextView) findViewById(R.id.redrmption_tittle);
		mtitle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		mheadMoney = (TextView) findViewById(R.id.redemption_head_money);
		mheadName = (TextView) findViewById(R.id.redemption_head_text);
		mheadName.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		mheadMoney.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_on"));
		mheadMoney.setText(Helper.formatNumber(allMoney)+"");
		account_jiantou = (TextView) findViewById(R.id.redrmption_account_jiantou);
		account_jiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("bill_month_nullview_logo"));
		account = findViewById(R.id.redrmption_account);
		money = findViewById(R.id.redrmption_money);
		redemption = (TextView) findViewById(R.id.redrmption_redemption);
		GradientDrawable myGrad = (GradientDrawable) redemption.getBackground();
		myGrad.setColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_sidebar_letter_off"));
		account_title = (TextView) findViewById(R.id.redrmption_account_title);
		account_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		money_title = (TextView) findViewById(R.id.redrmption_money_title);
		money_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		money_text = (TextView) findViewById(R.id.redrmption_money_text);
		money_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
		account_text = (TextView) findViewById(R.id.redrmption_account_text);
		account_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
		// Starts with the investment's own account, so a redeem without choosing an account still
		// targets it.
		selectAcountId = investment.getAccount_id();
		// The account name is filled in asynchronously; on failure the label keeps its layout
		// text.
		DataCenter.findFirstByUuid_db(Account.class, selectAcountId, new DataCenter.OnFindFirstHandler() {
			@Override
			public void onSuccess(ModelBase aModel) {
				Account account = (Account)aModel;
				account_text.setText(account.getName());
			}

			@Override
			public void onFailure(Exception e) {

			}
		});
		money_text.setText(Helper.formatNumber(allMoney)+"");
	}
	//编辑金额
	public void editMonet() {
		String money = money_text.getText().toString();
		Dialog ediror = new SimpleEditDialog("编辑金额", this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER,money,"", new SimpleEditDialog.confirmCallBack() {
			@Override
			public void onConfirmCallBack(String result) {
				// Empty, null or "-0.00" input is normalised to "0.00", so mNum becomes 0 and the
				// full amount is redeemed.
				if (result == null || "".equals(result) || result.equals("-0.00"))
					result = "0.00";
				money_text.setText(result + "");
				mNum = Double.valueOf(result);
			}
		}, new  SimpleEditDialog.backCallBack(){

			@Override
			public void onClickBackCallBack() {
			}
		});
		ediror.show();
		// The calculator keyboard is seeded with the current amount only when that amount is
		// non-empty and not "0.00"; this setup runs after the dialog is shown.
		if(!money.equals("")&&!money.equals("0.00")&& money!=null){
			NewKeyboard.initCalculator(money); NewKeyboard.isFromOutside = true;}
	}

	//选择帐户dialog
	public  void ShowSelectAccountDialog(String type){
		// Only the "record" type preselects the current account; any other type opens the dialog
		// with id 0.
		long aAccountSelectedId = 0;
		switch (type){
			case "record":
				aAccountSelectedId = selectAcountId;
				break;
		}
		mSelectAccountDialog = getSelectAccountDialog(aAccountSelectedId);
		// Outside touches are disabled so they cannot fire the cancel listener; the chosen account
		// is read back in onCancel.
		mSelectAccountDialog.setCanceledOnTouchOutside(false);
		mSelectAccountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				switch (type) {
					case "record":
						// An empty nameSelect means nothing was chosen, so the current account and
						// label stay unchanged.
						if(!mSelectAccountDialog.nameSelect.equals("")){
							selectAcountId = mSelectAccountDialog.accountSelectId;
							account_text.setText(mSelectAccountDialog.nameSelect);
							Log.i("redemption",mSelectAccountDialog.nameSelect);
						}
						break;
				}
			}
		});
		mSelectAccountDialog.show();
	}
	public SelectAccountDialog getSelectAccountDialog(long aAccountSelectedId) {
		// One dialog is created lazily and reused. Later calls only re-init it with the
		// preselected id, and ShowSelectAccountDialog registers its cancel listener again each
		// time.
		if (mSelectAccountDialog == null)
			mSelectAccountDialog = new SelectAccountDialog(this, aAccountSelectedId, false);
		else
			mSelectAccountDialog.init(aAccountSelectedId);
		return mSelectAccountDialog;
	}
}
