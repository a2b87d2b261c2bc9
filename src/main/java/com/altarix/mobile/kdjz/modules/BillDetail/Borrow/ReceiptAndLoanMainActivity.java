/*
 * Records one repayment or receipt against a Credit as three Record rows that share one action id:
 * an account-side row (mRepayAccount), the mRepayYinSouFu row and an interest row. onCreate first
 * runs before(), which reads the intent and starts a background load. It then binds views, applies
 * theme colours, sets the currency symbols and wires the click handlers. In add mode the load sums
 * the credit's borrowed and repaid amounts; in edit mode it also fetches the three existing rows
 * by action id. Edit dialogs fill the form and okClick validates it. Any amount beyond what is
 * still owed is moved into interest, and the rows are written off the UI thread before end() posts
 * refresh events and closes.
 */
package com.altarix.mobile.kdjz.modules.BillDetail.Borrow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSearchResultEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.MyInfoBirthdayPopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/***
 * 收款还款
 *
 */
public class ReceiptAndLoanMainActivity extends BaseActivity {
    /**
     * Title bar views; back, title and ok are looked up inside titleLayoutQN in init().
     */
    public TitleLayoutQN titleLayoutQN;
    public View back;
    public TextView title;
    public TextView ok;

    public TextView mMoneyTitle, mInterestTitle, mAccountTitle, mTimeTitle, mRemarksTitle;
    public TextView mMoneyText, mInterestText, mAccountText, mTimeText, mRemarksText;
    public TextView mMoneyT, mInterestT, mAccountT, mTimeT, mRemarksT;
    public TextView mMoneyDanwei, mIntersetDanwei;
    public View mMoneyLayout, mInterestLayout, mAccountLayout, mTimeLayout, mRemarksLayout;
    /**
     * The three rows of one action. Edit mode loads them from the database; InsertCreditData
     * replaces them with new Records in add mode.
     */
    public Record mRepayAccount, mInsteret, mRepayYinSouFu;
    /**
     * In add mode this comes from the "credit" intent extra; in edit mode it is loaded by the
     * credit id of mRepayAccount.
     */
    public Credit mCredit;
    /**
     * Account of the existing account-side row, loaded only in edit mode; its uuid seeds
     * selectAcountId.
     */
    public Account mRAccount;

    public MyInfoBirthdayPopupWindow pwTime;
    public SelectAccountDialog mSelectAccountDialog;
    //标识Action
    public long ActionId = -1;
    /**
     * isUpdateMode is true when an action_id extra was passed. isBorrowIn sets the direction: the
     * signs of both repayment rows, their type ids, the interest type and the page titles.
     */
    public boolean isUpdateMode, isBorrowIn;
    /**
     * Amounts in the credit's own currency (rate money), kept positive with Math.abs.
     * sumBorrowMoney is the original borrowed amount and sumRePay the total already repaid, so the
     * remaining debt is their difference.
     */
    private double sumRePay, sumBorrowMoney;
    /**
     * Currency symbol shown next to both amount fields. before() first reads it from the "icon"
     * extra, and initData replaces it with the credit's currency symbol if that lookup succeeds.
     */
    private String EnglishIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_loan_main_activity_layout);
        // before() must come first because it sets isUpdateMode, ActionId and, in add mode,
        // mCredit, which initData reads. Its background end callbacks write to views that init()
        // binds on the next line.
        before();
        init();
        initUI();
        initData();
        initListen();
    }

    @Override
    public String curPagerTag() {
        // Default tag; before()'s load callback swaps it to 还款 or 收款 through replaceTag once the
        // direction is known.
        return "还款";
    }

    public ReceiptAndLoanMainActivity() {
        // The field initializers further down set the same defaults; DEFAULT_VALUE (0) marks that
        // no account is chosen yet.
        selectAcountId = DEFAULT_VALUE;
        mTimeData = 0;
        sumRePay = 0;
        sumBorrowMoney = 0;
        EnglishIcon = "";
    }

    private void initData() {
        try {
            // Any exception is swallowed and EnglishIcon keeps the value from the icon extra,
            // which is null when that extra is absent.
            EnglishIcon = ResManager.getCurrencyByEnglishName(mCredit.getRateName()).getSymbol();
        } catch (Exception e) {
        }
        mMoneyDanwei.setText(EnglishIcon);
        mIntersetDanwei.setText(EnglishIcon);
    }

    private ThemeUtil.ViewThemeUnit themeUnit;

    private void initUI() {
        // The theme unit is built once and reused; titles, values, unit labels and the *T views
        // each get a colour from one of three keys.
        if (themeUnit == null) {
            themeUnit = new ThemeUtil("ReceiptAndLoanMainActivity").getUnit();
        }
        title.setTextColor(themeUnit.findIntColorByKey("credit_add_paper_title"));
        mMoneyTitle.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
        mInterestTitle.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
        mAccountTitle.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
        mTimeTitle.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));
        mRemarksTitle.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_title"));

        mMoneyText.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
        mInterestText.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
        mAccountText.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
        mTimeText.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
        mRemarksText.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
        mMoneyDanwei.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));
        mIntersetDanwei.setTextColor(themeUnit.findIntAlphaWithColorByKey("credit_add_txt"));

        mMoneyT.setTextColor(themeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        mInterestT.setTextColor(themeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        mAccountT.setTextColor(themeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        mTimeT.setTextColor(themeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
        mRemarksT.setTextColor(themeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
    }

    //判断是否为更新
    public void okClick() {
        // Compares the displayed strings, which the edit dialogs normalise to "0.00" when the
        // input is empty, null or "-0.00".
        if (mMoneyText.getText().toString().equals("0.00") && mInterestText.getText().toString().equals("0.00")) {
            Helper.showToast("金额和利息至少有一个应大于0");
            return;
        }
        // selectAcountId stays DEFAULT_VALUE until an account is picked in the dialog or edit mode
        // loads one.
        if (selectAcountId == DEFAULT_VALUE) {
            Helper.showToast("请选择账户");
            return;
        }
        double otherMoney;
        double inputMoney = Double.valueOf(mMoneyText.getText().toString());
        if (isUpdateMode) {
            // In edit mode sumRePay already includes this action's own repayment, so its stored
            // amount is removed before the new input is added. Example: borrowed 1000, repaid 600
            // of which this row is 200, input 500 gives 1000 - (400 + 500) = 100, so no warning.
            otherMoney = sumBorrowMoney - ((sumRePay - Math.abs(mRepayYinSouFu.getRateMoney())) + inputMoney);
        } else {
            // Example: borrowed 1000, repaid 600, input 500 gives 1000 - 1100 = -100, so the alert
            // is shown and 100 is later booked as interest.
            otherMoney = (sumBorrowMoney - (sumRePay + inputMoney));
        }
        //还款金额超过所剩外债金额
        if (otherMoney < 0) {
            // Saving continues only from the alert's confirm button; the cancel handler is empty,
            // so cancelling saves nothing.
            AlertBuilderQn.showAlertDialog(ReceiptAndLoanMainActivity.this, "还款金额超出剩余欠款，超出部分将作为利息支出", "提示", "我知道了", "",
                    new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {
                            if (isUpdateMode) updateCreditData();
                            else InsertCreditData();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
        } else {
            if (isUpdateMode) updateCreditData();
            else InsertCreditData();
        }
    }

    /**
     * Rewrites the three loaded rows in place with the same overflow split as InsertCreditData.
     * Their type ids, action id and credit id are left as loaded.
     */
    private void updateCreditData() {
        double otherMoney;
        double inputMoney = Double.valueOf(mMoneyText.getText().toString());
        otherMoney = sumBorrowMoney - ((sumRePay - Math.abs(mRepayYinSouFu.getRateMoney())) + inputMoney);
        if (otherMoney < 0) {
            // Moves the overflow into interest. With entered interest 10 and otherMoney -100,
            // interest becomes 110 and an input of 500 drops to 400, exactly the remaining debt.
            mInsteret.setRateMoney(Double.valueOf(mInterestText.getText().toString()) - otherMoney);
            inputMoney = inputMoney + otherMoney;
        } else {
            mInsteret.setRateMoney(Double.valueOf(mInterestText.getText().toString()));
        }
        // The two repayment rows carry opposite signs: when isBorrowIn is true the account row is
        // negative and the mRepayYinSouFu row positive, and the reverse otherwise.
        mRepayAccount.setRateMoney(isBorrowIn ? -inputMoney : inputMoney);
        mRepayYinSouFu.setRateMoney(isBorrowIn ? inputMoney : -inputMoney);
        // Exchange rate from the credit's currency to the current book's used currency. setMoney
        // stores the converted amount, while rateMoney keeps the amount in the credit's currency.
        double rate = DataCenter.findExchangeByName(mCredit.getRateName(), DataCenter.getCurListbook().getUsedCurrency());
        mInsteret.setMoney(mInsteret.getRateMoney() * rate);
        mRepayAccount.setMoney(mRepayAccount.getRateMoney() * rate);
        mRepayYinSouFu.setMoney(mRepayYinSouFu.getRateMoney() * rate);

        mInsteret.setRtime(mTimeData);
        mRepayAccount.setRtime(mTimeData);
        mRepayYinSouFu.setRtime(mTimeData);

        mInsteret.setRateName(mCredit.getRateName());
        mRepayAccount.setRateName(mCredit.getRateName());
        mRepayYinSouFu.setRateName(mCredit.getRateName());

        mInsteret.setContent(mRemarksText.getText().toString());
        mRepayAccount.setContent(mRemarksText.getText().toString());
        mRepayYinSouFu.setContent(mRemarksText.getText().toString());

        mInsteret.dateInit();
        mRepayAccount.dateInit();
        mRepayYinSouFu.dateInit();

        // Only the account-side and interest rows follow the selected account; mRepayYinSouFu
        // keeps the account it was stored with.
        mRepayAccount.setAccountId(selectAcountId);
        mInsteret.setAccountId(selectAcountId);
        // The three updates run on a worker thread in this order. onThreadEndCall calls end()
        // without looking at e, so the refresh events fire and the screen closes even if a write
        // threw.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                DataCenter.update_db_im(mInsteret);
                DataCenter.update_db_im(mRepayAccount);
                DataCenter.update_db_im(mRepayYinSouFu);
            }

            @Override
            public void onThreadEndCall(Exception e) {
                end();
            }
        });
    }

    /**
     * Account of the matching rows seen during before()'s add-mode load, where the last matching
     * record wins; it is used only for the new mRepayYinSouFu row.
     */
    private long curYinShouFuAccountId;

    /**
     * Builds three new rows for a new action. Excess repayment is handled as in updateCreditData:
     * the overflow is added to interest and the repayment is cut to the remaining debt.
     */
    private void InsertCreditData() {
        mInsteret = new Record();
        mRepayAccount = new Record();
        mRepayYinSouFu = new Record();
        //判断还款金额是否大于剩下的欠款，如果大于则将超出部分写入利息，并将还款金额改为剩下的欠款
        double otherMoney;
        double inputMoney = Double.valueOf(mMoneyText.getText().toString());
        otherMoney = sumBorrowMoney - (sumRePay + inputMoney);
        if (otherMoney < 0) {
            mInsteret.setRateMoney(Double.valueOf(mInterestText.getText().toString()) - otherMoney);
            inputMoney = inputMoney + otherMoney;
        } else {
            mInsteret.setRateMoney(Double.valueOf(mInterestText.getText().toString()));
        }
        //开始录入数据
        mRepayAccount.setRateMoney(isBorrowIn ? -inputMoney : inputMoney);
        mRepayYinSouFu.setRateMoney(isBorrowIn ? inputMoney : -inputMoney);
        double rate = DataCenter.findExchangeByName(mCredit.getRateName(), DataCenter.getCurListbook().getUsedCurrency());
        mInsteret.setMoney(mInsteret.getRateMoney() * rate);
        mRepayAccount.setMoney(mRepayAccount.getRateMoney() * rate);
        mRepayYinSouFu.setMoney(mRepayYinSouFu.getRateMoney() * rate);

        mInsteret.setRateName(mCredit.getRateName());
        mRepayAccount.setRateName(mCredit.getRateName());
        mRepayYinSouFu.setRateName(mCredit.getRateName());

        // The type ids encode the direction; edit mode later finds these rows again by type id
        // plus action id.
        mInsteret.setTypeId(isBorrowIn ? DataMocker.Borrow_In_Interest : DataMocker.Borrow_Out_Interest);
        mRepayAccount.setTypeId(isBorrowIn ? DataMocker.Repay_Out_By_Account : DataMocker.Repay_In_By_Account);
        mRepayYinSouFu.setTypeId(isBorrowIn ? DataMocker.Repay_Out_By_Yingfu : DataMocker.Repay_In_By_YingShou);

        mInsteret.setContent(mRemarksText.getText().toString());
        mRepayAccount.setContent(mRemarksText.getText().toString());
        mRepayYinSouFu.setContent(mRemarksText.getText().toString());
        mInsteret.setRtime(mTimeData);
        mRepayAccount.setRtime(mTimeData);
        mRepayYinSouFu.setRtime(mTimeData);

        // The shared ActionId (a fresh uuid made in before()) ties the three rows together so they
        // can be reopened in edit mode.
        mInsteret.setActionId(ActionId);
        mRepayAccount.setActionId(ActionId);
        mRepayYinSouFu.setActionId(ActionId);

        // creditID links the rows to the credit; before()'s add-mode query and the edit-mode
        // repayment sums select rows by it.
        mInsteret.setCreditID(mCredit.getUuid());
        mRepayAccount.setCreditID(mCredit.getUuid());
        mRepayYinSouFu.setCreditID((mCredit.getUuid()));

        // The account-side and interest rows use the chosen account; mRepayYinSouFu uses
        // curYinShouFuAccountId, found during the load.
        mInsteret.setAccountId(selectAcountId);
        mRepayAccount.setAccountId(selectAcountId);
        mRepayYinSouFu.setAccountId(curYinShouFuAccountId);
        mInsteret.dateInit();
        mRepayAccount.dateInit();
        mRepayYinSouFu.dateInit();
        // Inserts run on a worker thread in this order, and end() follows whatever the outcome, as
        // in updateCreditData.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                DataCenter.insert_db_im(mInsteret);
                DataCenter.insert_db_im(mRepayAccount);
                DataCenter.insert_db_im(mRepayYinSouFu);
            }

            @Override
            public void onThreadEndCall(Exception e) {
                end();
            }
        });
    }

    private void end() {
        // Posts five refresh events for listeners elsewhere, then leaves the screen through
        // onBackPressed.
        EventCenter.post(new UdpateAccountEvent());
        EventCenter.post(new updateCreditDetailsEvent());
        EventCenter.post(new UpdateRecordsLineEvent());
        EventCenter.post(new UpdataClaendarRecordEvent());
        EventCenter.post(new UpdateSearchResultEvent());
        onBackPressed();
    }

    private void initListen() {
        // pagerInfo is read at this point. The _BorrowIn/_BorrowOut suffix added in before()'s
        // callbacks makes a new String, so these listeners see it only if that callback has
        // already run.
        ok.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                okClick();
            }
        });
        mMoneyLayout.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                // The money edit also clamps overflow into the interest field; the interest edit
                // does not.
                editMonet(mMoneyText);
            }
        });
        mInterestLayout.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                editInterest(mInterestText);
            }
        });
        mRemarksLayout.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                editName();
            }
        });
        mAccountLayout.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                ShowSelectAccountDialog();
            }
        });
        mTimeLayout.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                timeDialog();
            }
        });
        back.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        // Binds every view by id. The end callbacks started in before() write to mTimeText,
        // mMoneyText, title and others, so they rely on this having run first.
        titleLayoutQN = ((TitleLayoutQN) findViewById(R.id.receipt_loan_title));
        back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        title = ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text));
        ok = ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm));
        mMoneyTitle = findViewById(R.id.receipt_loan_item_money_title);
        mInterestTitle = findViewById(R.id.receipt_loan_item_interest_title);
        mAccountTitle = findViewById(R.id.receipt_loan_item_account_title);
        mTimeTitle = findViewById(R.id.receipt_loan_item_time_title);
        mRemarksTitle = findViewById(R.id.receipt_loan_item_remarks_title);
        mMoneyText = findViewById(R.id.receipt_loan_item_money_text);
        mInterestText = findViewById(R.id.receipt_loan_item_interest_text);
        mAccountText = findViewById(R.id.receipt_loan_item_account_text);
        mTimeText = findViewById(R.id.receipt_loan_item_time_text);
        mRemarksText = findViewById(R.id.receipt_loan_item_remarks_text);
        mMoneyT = findViewById(R.id.receipt_loan_item_money_jt);
        mInterestT = findViewById(R.id.receipt_loan_item_interest_jt);
        mAccountT = findViewById(R.id.receipt_loan_item_account_jt);
        mTimeT = findViewById(R.id.receipt_loan_item_time_jt);
        mRemarksT = findViewById(R.id.receipt_loan_item_remarks_jt);
        mMoneyDanwei = findViewById(R.id.receipt_loan_item_money_text_danwei);
        mIntersetDanwei = findViewById(R.id.receipt_loan_item_interest_text_danwei);
        mMoneyLayout = findViewById(R.id.receipt_loan_item_money_layout);
        mInterestLayout = findViewById(R.id.receipt_loan_item_interest_layout);
        mAccountLayout = findViewById(R.id.receipt_loan_item_account_layout);
        mTimeLayout = findViewById(R.id.receipt_loan_item_time_layout);
        mRemarksLayout = findViewById(R.id.receipt_loan_item_remarks_layout);
    }

    //获取actionID
    private void before() {
        EnglishIcon = getIntent().getStringExtra("icon");
        // getLongExtra returns -1 when action_id is missing, which selects add mode.
        ActionId = getIntent().getLongExtra("action_id", -1);
        if (ActionId == -1) {    //不传action_id,表示完全录入新数据
            pagerInfo = "_ADD";
            isUpdateMode = false;
            ActionId = Helper.uuid();//新建一个ActionID
            mCredit = (Credit) getIntent().getSerializableExtra("credit");
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                @Override
                public void doInThread() throws Exception {
                    // Loads every non-deleted row of this credit and classifies each one by its
                    // type id.
                    List<Record> recordList = DataCenter.findAll_db(Selector.from(Record.class)
                            .where("is_deleted", "=", 0)
                            .and("creditID", "=", mCredit.getUuid()));
                    for (Record re : recordList) {
                        // A borrow row sets both the direction and the original amount; if several
                        // rows match, the last one in list order wins.
                        if (re.getTypeId() == DataMocker.Borrow_In_By_YingFu) {
                            curYinShouFuAccountId = re.getAccountId();
                            sumBorrowMoney = Math.abs(re.getRateMoney());
                            isBorrowIn = true;
                        }
                        if (re.getTypeId() == DataMocker.Borrow_Out_By_YingShou) {
                            curYinShouFuAccountId = re.getAccountId();
                            sumBorrowMoney = Math.abs(re.getRateMoney());
                            isBorrowIn = false;
                        }
                        // Each earlier repayment adds its absolute amount; for example, repayments
                        // of 300 and 300 give sumRePay 600.
                        if (re.getTypeId() == DataMocker.Repay_In_By_YingShou || re.getTypeId() == DataMocker.Repay_Out_By_Yingfu) {
                            curYinShouFuAccountId = re.getAccountId();
                            sumRePay += Math.abs(re.getRateMoney());
                        }
                    }
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    // A new entry defaults to now and to the whole remaining debt: borrowed 1000
                    // and repaid 600 show 400. Because of Math.abs, an over-repaid credit also
                    // shows a positive figure.
                    mTimeData = new Date().getTime();
                    mTimeText.setText(NoticeUtil.getTime(new Date(mTimeData), "yyyy年M月d日"));
                    mMoneyText.setText(Helper.formatNumber(Math.abs(sumBorrowMoney - sumRePay)));
                    if (isBorrowIn) {
                        pagerInfo += "_BorrowIn";
                        replaceTag("还款");
                        title.setText("还款");
                        mInterestTitle.setText("利息支出");
                    } else {
                        pagerInfo += "_BorrowOut";
                        replaceTag("收款");
                        title.setText("收款");
                        mInterestTitle.setText("利息收入");
                    }
                }
            });
        } else {    //传入action_id, 表示修改数据
            pagerInfo = "_EDIT";
            isUpdateMode = true;
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                @Override
                public void doInThread() throws Exception {
                    //找到还款哪一条,可能是-103,或者是-108,借入和借出区分
                    mRepayAccount = DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("is_deleted", "=", 0)
                            .and("typeId", "=", DataMocker.Repay_In_By_Account)
                            .and("action_id", "=", ActionId));
                    // If no Repay_In_By_Account row carries this action id, the
                    // Repay_Out_By_Account row is used and isBorrowIn becomes true; the direction
                    // comes from which type exists.
                    if (mRepayAccount == null) {
                        mRepayAccount = DataCenter.findFirst_db(Selector.from(Record.class)
                                .where("is_deleted", "=", 0)
                                .and("typeId", "=", DataMocker.Repay_Out_By_Account)
                                .and("action_id", "=", ActionId));
                        isBorrowIn = true;
                    }
                    Record BorrowRecord = null;
                    if (isBorrowIn) {
                        mRepayYinSouFu = DataCenter.findFirst_db(Selector.from(Record.class)
                                .where("is_deleted", "=", 0)
                                .and("typeId", "=", DataMocker.Repay_Out_By_Yingfu)
                                .and("action_id", "=", ActionId));
                        // The original borrow row is matched by credit id rather than action id;
                        // its amount becomes sumBorrowMoney.
                        BorrowRecord = DataCenter.findFirst_db(Selector.from(Record.class)
                                .where("is_deleted", "=", 0)
                                .and("typeId", "=", DataMocker.Borrow_In_By_YingFu)
                                .and("creditID", "=", mRepayAccount.getCreditID()));
                    } else {
                        mRepayYinSouFu = DataCenter.findFirst_db(Selector.from(Record.class)
                                .where("is_deleted", "=", 0)
                                .and("typeId", "=", DataMocker.Repay_In_By_YingShou)
                                .and("action_id", "=", ActionId));
                        BorrowRecord = DataCenter.findFirst_db(Selector.from(Record.class)
                                .where("is_deleted", "=", 0)
                                .and("typeId", "=", DataMocker.Borrow_Out_By_YingShou)
                                .and("creditID", "=", mRepayAccount.getCreditID()));
                    }
                    //找到利息这条数据，可能为-110或-105
                    if (isBorrowIn) mInsteret = DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("is_deleted", "=", 0)
                            .and("typeId", "=", DataMocker.Borrow_In_Interest)
                            .and("action_id", "=", ActionId));
                    else mInsteret = DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("is_deleted", "=", 0)
                            .and("typeId", "=", DataMocker.Borrow_Out_Interest)
                            .and("action_id", "=", ActionId));

                    // The selected account starts as the account of the stored account-side row.
                    mRAccount = DataCenter.findFirstByUuid_db(Account.class, mRepayAccount.getAccountId());
                    selectAcountId = mRAccount.getUuid();

                    //获得credit
                    mCredit = DataCenter.findFirstByUuid_db(Credit.class, mRepayAccount.getCreditID());
                    // When no borrow row is found, sumBorrowMoney stays 0, and editMonet then
                    // ignores money edits in edit mode.
                    if (BorrowRecord != null)
                        sumBorrowMoney = Math.abs(BorrowRecord.getRateMoney());
                    List<Record> records;
                    //获取sumRepay
                    if (isBorrowIn) records = DataCenter.findAll_db(Selector.from(Record.class)
                            .where("is_deleted", "=", 0)
                            .and("creditID", "=", mCredit.getUuid())
                            .and("typeId", "=", DataMocker.Repay_Out_By_Yingfu));
                    else records = DataCenter.findAll_db(Selector.from(Record.class)
                            .where("is_deleted", "=", 0)
                            .and("creditID", "=", mCredit.getUuid())
                            .and("typeId", "=", DataMocker.Repay_In_By_YingShou));

                    // This sum includes this action's own mRepayYinSouFu row, which is why
                    // okClick, editMonet and updateCreditData subtract it back out.
                    for (Record record : records) {
                        sumRePay += Math.abs(record.getRateMoney());
                    }
                    Logger.i("creditData", "sumRePay " + sumRePay);
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    // Each field is filled only if its row was found. The money field shows the
                    // absolute value; the interest field shows the stored value as is.
                    if (mRepayAccount != null) {
                        mMoneyText.setText(Helper.formatNumber(Math.abs(mRepayAccount.getRateMoney())));
                        mTimeData = mRepayAccount.getRtime();
                        mTimeText.setText(NoticeUtil.getTime(new Date(mTimeData), "yyyy年M月d日"));
                        mRemarksText.setText(mRepayAccount.getContent());
                    }
                    if (mInsteret != null) {
                        mInterestText.setText(Helper.formatNumber(mInsteret.getRateMoney()));
                    }
                    if (mRAccount != null) {
                        mAccountText.setText(mRAccount.getName());
                    }
                    if (isBorrowIn) {
                        pagerInfo += "_BorrowIn";
                        replaceTag("还款");
                        title.setText("还款");
                        mInterestTitle.setText("利息支出");
                    } else {
                        pagerInfo += "_BorrowOut";
                        replaceTag("收款");
                        title.setText("收款");
                        mInterestTitle.setText("利息收入");
                    }
                }
            });
        }
    }
    /**
     * 0 means no account is selected, and okClick refuses to save in that state. DEFAULT_VALUE is
     * static but not final.
     */
    public long selectAcountId = DEFAULT_VALUE;
    /**
     * Time of the entry in milliseconds: now in add mode, the stored rtime in edit mode, or the
     * date picked in timeDialog.
     */
    public long mTimeData = 0;
    public static long DEFAULT_VALUE = 0L;

    /**
     * The remarks text becomes the content of all three rows on save.
     */
    public void editName() {
        SimpleEditDialog ediror = new SimpleEditDialog("备注", ReceiptAndLoanMainActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT, mRemarksText.getText().toString(), "", new SimpleEditDialog.confirmCallBack() {
                    @Override
                    public void onConfirmCallBack(String string) {
                        mRemarksText.setText(string);
                    }
                }
                , new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {

            }
        });
        ediror.show();
    }

    public void editMonet(final TextView tv) {
        final TextView ftv = tv;
        final String money = ftv.getText().toString();
        SimpleEditDialog ediror = new SimpleEditDialog("编辑金额", ReceiptAndLoanMainActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER_BIG_ZERO, money, "",
                new SimpleEditDialog.confirmCallBack() {
                    @Override
                    public void onConfirmCallBack(String string) {
                        if (isUpdateMode) {
                            // In edit mode with no borrow row loaded, confirming does nothing and
                            // the old text stays.
                            if (sumBorrowMoney == 0) {
                                return;
                            }
                        }
                        try {
                            // Null, empty or "-0.00" input becomes "0.00".
                            if (string == null || "".equals(string) || string.equals("-0.00")) {
                                string = "0.00";
                            }
                            ftv.setText(String.valueOf(string));
                        } catch (Exception e) {
                            e.printStackTrace();
                            string = "0.00";
                            ftv.setText("0.00");
                        }
                        double otherMoney;
                        if (isUpdateMode) {
                            // Same remaining-debt formula as okClick.
                            otherMoney = sumBorrowMoney - ((sumRePay - Math.abs(mRepayYinSouFu.getRateMoney())) + Double.valueOf(string));
                        } else {
                            otherMoney = (sumBorrowMoney - (sumRePay + Double.valueOf(string)));
                        }
                        // Over-limit input is split: the excess replaces, not adds to, the
                        // interest text, and the money text drops to the remaining debt. Example:
                        // remaining 400 and input 500 give interest 100 and money 400, so okClick
                        // then sees otherMoney 0 and nothing is moved twice.
                        if (otherMoney < 0) {
                            mInterestText.setText(Helper.formatNumber(Math.abs(otherMoney)));
                            ftv.setText(Helper.formatNumber(Double.valueOf(string) - Math.abs(otherMoney)));
                            showDiaolog();
                        }
                    }
                }
                , new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {

            }
        });
        ediror.setIsAllowZero(true);
        ediror.show();

        // A non-empty, non-zero previous amount seeds NewKeyboard's calculator after the dialog is
        // shown, and its static isFromOutside flag is set.
        if (!(money.equals("") || money.equals("0.00") || money == null)) {
            NewKeyboard.initCalculator(money);
            NewKeyboard.isFromOutside = true;
        }
    }

    /**
     * Information only: both buttons do nothing, and the wording follows isBorrowIn.
     */
    private void showDiaolog() {
        AlertBuilderQn.showAlertDialog(this, (isBorrowIn ? "还款" : "收款") + "金额超出剩余欠款，超出部分将作为利息" + (isBorrowIn ? "支出" : "收入"), "提示", "我知道了", "",
                new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onConfirmClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
    }

    /**
     * Same dialog as editMonet but without the remaining-debt check, so the interest is kept as
     * typed.
     */
    public void editInterest(final TextView tv) {
        final TextView ftv = tv;
        final String money = ftv.getText().toString();
        SimpleEditDialog ediror = new SimpleEditDialog("编辑金额", ReceiptAndLoanMainActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER_BIG_ZERO, money, "",
                new SimpleEditDialog.confirmCallBack() {
                    @Override
                    public void onConfirmCallBack(String string) {
                        try {
                            if (string == null || "".equals(string) || string.equals("-0.00")) {
                                string = "0.00";
                            }
                            ftv.setText(String.valueOf(string));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ftv.setText("0.00");
                        }

                    }
                }
                , new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {

            }
        });
        ediror.setIsAllowZero(true);
        ediror.show();

        if (!(money.equals("") || money.equals("0.00") || money == null)) {
            NewKeyboard.initCalculator(money);
            NewKeyboard.isFromOutside = true;
        }
    }

    /**
     * The selection is read in the cancel listener, so selectAcountId and mAccountText take
     * whatever the dialog holds whenever it is cancelled.
     */
    public void ShowSelectAccountDialog() {
        mSelectAccountDialog = getSelectAccountDialog(selectAcountId);
        mSelectAccountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectAcountId = mSelectAccountDialog.accountSelectId;
                mAccountText.setText(mSelectAccountDialog.nameSelect);
            }
        });

        mSelectAccountDialog.show();
    }

    /**
     * One dialog instance is reused; later calls re-initialise it with the current id instead of
     * creating a new one.
     */
    public SelectAccountDialog getSelectAccountDialog(long aAccountSelectedId) {
        if (mSelectAccountDialog == null) {
            mSelectAccountDialog = new SelectAccountDialog(this, aAccountSelectedId, false);
        } else {
            mSelectAccountDialog.init(aAccountSelectedId);
        }
        return mSelectAccountDialog;
    }

    /**
     * Date picker bounded below by the day of the credit's ctime and above by today, compared at
     * day level with the time of day ignored.
     */
    public void timeDialog() {
        pwTime = new MyInfoBirthdayPopupWindow(this, MyInfoBirthdayPopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new MyInfoBirthdayPopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar start = Calendar.getInstance();
                start.setTime(date);
                int curDateSelectedYear = start.get(Calendar.YEAR);
                int curDateSelectedMonth = start.get(Calendar.MONTH);
                int curDateSelectedDay = start.get(Calendar.DAY_OF_MONTH);
                // Dates are packed as year*10000 + month*100 + day so that plain integer
                // comparison orders them. Calendar.MONTH is zero-based, hence the +1: year Y,
                // month index 11, day 9 gives Y*10000 + 1209.
                int curYearMonthDay = curDateSelectedYear * 10000 + (curDateSelectedMonth + 1) * 100 + curDateSelectedDay;
                start.setTimeInMillis(mCredit.getCtime());
                curDateSelectedYear = start.get(Calendar.YEAR);
                curDateSelectedMonth = start.get(Calendar.MONTH);
                curDateSelectedDay = start.get(Calendar.DAY_OF_MONTH);
                int lastYearMonthDay = curDateSelectedYear * 10000 + (curDateSelectedMonth + 1) * 100 + curDateSelectedDay;
                if (curYearMonthDay < lastYearMonthDay) {
                    Helper.showToast("时间不能早于借出时间" + NoticeUtil.getTime(new Date(mCredit.getCtime()), "yyyy-M-d"));
                } else {
                    //选择的日期不能晚于今天
                    start.setTimeInMillis(System.currentTimeMillis());
                    curDateSelectedYear = start.get(Calendar.YEAR);
                    curDateSelectedMonth = start.get(Calendar.MONTH);
                    curDateSelectedDay = start.get(Calendar.DAY_OF_MONTH);
                    int currentMonthDay = curDateSelectedYear * 10000 + (curDateSelectedMonth + 1) * 100 + curDateSelectedDay;
                    if (curYearMonthDay > currentMonthDay) {
                        Helper.showToast("还款日期不能选择未来时间,可选时间:" + NoticeUtil.getTime(new Date(mCredit.getCtime()), "yyyy-M-d") + " ~ " + NoticeUtil.getTime(new Date(System.currentTimeMillis()), "yyyy-M-d"));
                    } else {
                        // Stores the picked Date's milliseconds unchanged, including whatever time
                        // of day the picker supplies.
                        mTimeData = date.getTime();
                        mTimeText.setText(NoticeUtil.getTime(date, "yyyy年M月d日"));
                    }
                }
            }
        });
        Calendar aDefaultTime = Calendar.getInstance();
        Date date = aDefaultTime.getTime();
        // The popup opens on the date currently shown, parsed back with the same pattern used to
        // display it, or on now when the field is empty.
        if (!mTimeText.getText().toString().isEmpty()) {
            date.setTime(NoticeUtil.getTime(mTimeText.getText().toString(), "yyyy年M月d日", true));
        }
        pwTime.showAtLocation(mTimeText, Gravity.BOTTOM, 0, 0, date);
        pwTime.setTitle("时间");
    }
}
