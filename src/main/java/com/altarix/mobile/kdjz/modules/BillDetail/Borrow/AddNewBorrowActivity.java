/*
 * Creates or edits a lend or borrow entry (a Credit) that belongs to a payable or receivable
 * account, and stores each booking as a pair of Records. onCreate reads the "credit" and "account"
 * intent extras. In edit mode it fills the form from the existing Credit and its Records, then
 * sets the labels, applies the theme and wires the click handlers. Each row opens a dialog or
 * picker that writes its result back into a TextView, and the save paths read the form only from
 * those TextViews. Saving runs as a single SQL task: okClick inserts one Credit and two Records,
 * okEditClick rewrites the existing ones, and the completion callbacks post refresh events and
 * leave the screen.
 */
package com.altarix.mobile.kdjz.modules.BillDetail.Borrow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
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
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSearchResultEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.MyInfoBirthdayPopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The xUtils ContentView annotation binds the layout, and the ViewInject fields below are filled
 * only once ViewUtils.inject has run in onCreate.
 */
@ContentView(R.layout.credit_add_activity)
public class AddNewBorrowActivity extends BaseActivity {
    @ViewInject(R.id.titlelayout_qn)
    private TitleLayoutQN titleLayoutQN;
    @ViewInject(R.id.creditdetail_name_view)
    private View creditdetail_name_view;
    @ViewInject(R.id.creditdetail_money_view)
    private View creditdetail_money_view;
    /**
     * Row that opens the account picker; the picked name is shown in account_txt.
     */
    @ViewInject(R.id.creditdetail_account_view)
    private RelativeLayout acview;
    @ViewInject(R.id.creditdetail_time_view)
    private View creditdetail_time_view;
    @ViewInject(R.id.creditdetail_beizhu_view)
    private View creditdetail_beizhu_view;
    @ViewInject(R.id.titlelayout_qn_text)
    private TextView pager_title;
    @ViewInject(R.id.titlelayout_qn_confirm)
    private TextView pager_submit;
    @ViewInject(R.id.titlelayout_qn_back)
    private View back;
    @ViewInject(R.id.creditdetail_account_txt)
    private TextView account_txt;
    @ViewInject(R.id.creditdetail_time_txt)
    private TextView time_txt;
    @ViewInject(R.id.creditdetail_money_txt)
    private TextView money_txt;
    @ViewInject(R.id.creditdetail_money_symbol)
    private TextView money_symbol;
    @ViewInject(R.id.creditdetail_name_txt)
    private TextView name_txt;
    @ViewInject(R.id.creditdetail_beizhu_txt)
    private TextView beizhu_txt;
    @ViewInject(R.id.creditdetail_name_title)
    private TextView name_title;
    @ViewInject(R.id.creditdetail_money_title)
    private TextView money_title;
    @ViewInject(R.id.creditdetail_time_title)
    private TextView time_title;
    @ViewInject(R.id.creditdetail_account_title)
    private TextView account_title;
    @ViewInject(R.id.creditdetail_beizhu_title)
    private TextView beizhu_title;

    @ViewInject(R.id.credit_detail_slipbutton)
    private SlipButton2 slipButton;
    @ViewInject(R.id.credit_detail_slipbutton_title)
    private TextView slip_title;
    /**
     * True when the intent carries no "credit" extra. It selects the insert or update save path
     * and turns off the repayment limits on amount and date.
     */
    public boolean isNew;
    /**
     * In edit mode this is the Credit from the intent, which okEditClick changes in place and
     * writes back; it is null in add mode.
     */
    public Credit mCredit;
    /**
     * Payable or receivable account from the intent. Its type id picks the labels, record types
     * and amount signs in every path, so init and the save tasks dereference it.
     */
    public Account mAccount;

    private ThemeUtil.ViewThemeUnit themeUnit;

    public SelectAccountDialog mSelectAccountDialog;
    /**
     * Uuid of the account the money actually moves through, which becomes record1's account. It
     * stays DEFAULT_VALUE (0) until edit mode preloads it or the user picks an account in the
     * dialog.
     */
    public long selectAcountId = DEFAULT_VALUE;
    public long mTimeData = 0;
    public static long DEFAULT_VALUE = 0;

    /**
     * Filled only in edit mode. editMonet refuses a new amount below it: repayments of 30 and 20
     * give 50, so entering 40 is rejected.
     */
    private double sumRepay = 0;//总收款(还款)金额 的绝对值

    /**
     * In edit mode it starts at the current time and is lowered to the earliest repayment record's
     * rtime. It stays 0 in add mode, where timeDialog skips the check.
     */
    private long earliest_RePay_Time;//最早还款时间

    /**
     * Set just before a save task starts and cleared in its completion callback, so a second tap
     * while the task runs returns without queuing another write.
     */
    private boolean isClick = false;

    @Override
    public String curPagerTag() {
        return "编辑";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // A missing "credit" extra means a new entry. The "account" extra is needed in both modes
        // because init reads its type id.
        mCredit = (Credit) getIntent().getSerializableExtra("credit");
        mAccount = (Account) getIntent().getSerializableExtra("account");

        if (mCredit == null) {//新增
            // pagerInfo gets the mode suffix here and the direction suffix in init. Each click
            // listener captures its value when created, so initListen must run after init.
            pagerInfo = "_ADD";
            isNew = true;
            // In add mode the currency symbol comes from the current book's currency, and the date
            // defaults to today.
            Currency currency = DataCenter.findCurrencyByEName(
                    DataCenter.getCurListbook().getUsedCurrency());
            if (currency != null) {
                money_symbol.setText(currency.getSymbol());
            }

            time_txt.setText(NoticeUtil.getTime(new Date(), "yyyy-MM-dd"));

        } else {//编辑
            pagerInfo = "_EDIT";
            isNew = false;

            // Seeded with now so that any earlier repayment record lowers it; without repayments
            // the picked date may not pass today.
            earliest_RePay_Time = System.currentTimeMillis();

            name_txt.setText(mCredit.getName());
            money_txt.setText(Helper.formatNumber(mCredit.getMoney()));

            // In edit mode the symbol follows the credit's own rate name, not the book's current
            // currency.
            Currency currency1 = DataCenter.findCurrencyByEName(
                    mCredit.getRateName());
            if (currency1 != null) {
                money_symbol.setText(currency1.getSymbol());
            }


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            time_txt.setText(sdf.format(Helper
                    .getCalendar_(mCredit.getCtime()).getTime()));
            pager_title.setText("编辑");

            // Loads every non-deleted record linked to this credit. The loop below totals the
            // repayments and finds the account-side record of the original booking.
            List<Record> recordAll = DataCenter.findAll_db(Selector.from(
                    Record.class).where("is_deleted", "=", 0)
                    .and("creditID", "=", mCredit.getUuid()));


            for (Record record : recordAll) {

                // Repayment records in either direction count by absolute rateMoney, so incoming
                // and outgoing signs add up the same way.
                if (record.getTypeId() == DataMocker.Repay_In_By_YingShou
                        || record.getTypeId() == DataMocker.Repay_Out_By_Yingfu) {
                    sumRepay += Math.abs(record.getRateMoney());
                    //查找最早还款(收款)时间
                    if (record.getRtime() < earliest_RePay_Time) {
                        earliest_RePay_Time = record.getRtime();
                    }
                }

                //查找选中账户
                if (record.getTypeId() == DataMocker.Borrow_Out_By_Account
                        || record.getTypeId() == DataMocker.Borrow_In_By_Account) {
                    Account account = DataCenter.findFirstByUuid_db(
                            Account.class, record.getAccountId());
                    if (account != null) {
                        selectAcountId = account.getUuid();
                        account_txt.setText(account.getName());
                    }
                }

            }

            beizhu_txt.setText(mCredit.getContent());

        }

        // init adds the direction suffix to pagerInfo before initListen creates the listeners that
        // capture it; initUI only colours the views.
        init();
        initUI();

        initListen();
    }

    private void init() {
        // A payable account means money borrowed in and a receivable account means money lent out.
        // Any other type leaves the default labels and adds no suffix.
        if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
            pagerInfo += "_Borrow_In";

            money_title.setText("借入金额");
            time_title.setText("借入时间");

        } else if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
            money_title.setText("借出金额");
            time_title.setText("借出时间");
            pagerInfo += "_Borrow_Out";
        }

    }


    /**
     * Each row's listener passes the current pagerInfo to OnAClickListenerQN and opens the
     * matching editor.
     */
    private void initListen() {

        //备注view
        creditdetail_beizhu_view.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                editName(beizhu_txt, "备注");
            }
        });

        //姓名view
        creditdetail_name_view.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                editName(name_txt, "编辑对方名称");
            }
        });

        //金额view
        creditdetail_money_view.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                editMonet(money_txt);
            }
        });
        //账户view
        acview.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {

                ShowSelectAccountDialog();

            }
        });

        //时间View
        creditdetail_time_view.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                timeDialog();
            }
        });


        // Fields are checked in order (name, amount, account, time), and only the first empty one
        // is reported. Only when all are filled does the mode pick the insert or update path.
        pager_submit.setOnClickListener(new OnAClickListenerQN(pagerInfo) {
            @Override
            public void onClickQN(View v) {
                if (name_txt.getText().toString().equals("")) {
                    Helper.showToast("名称不能为空");

                } else if (money_txt.getText().toString().equals("")) {
                    Helper.showToast("金额不能为空");

                } else if (account_txt.getText().toString().equals("")) {
                    Helper.showToast("账户不能为空");

                } else if (time_txt.getText().toString().equals("")) {
                    Helper.showToast("时间不能为空");

                } else if (isNew) {
                    okClick();
                } else {
                    okEditClick();
                }

            }
        });

        // The back button goes through onBackPressed, like the system back action.
        back.setOnClickListener(new OnAClickListenerQN(pagerInfo) {

            @Override
            public void onClickQN(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The amount is parsed again here. Empty or non-numeric text leaves 0, which fails the
     * positive check, so no task starts and isClick stays false.
     */
    public void okEditClick() {
        double money = 0;
        try {
            money = Double.valueOf(money_txt.getText().toString());
        } catch (Exception e) {
        }
        if (money <= 0) {
            Helper.showToast("金额应当大于0");
            return;
        }
        //防止双击重复添加
        if (!isClick) {
            isClick = true;
        } else {
            return;
        }


        // runOperate runs on the SQL worker and reads the form TextViews directly. Any exception
        // it throws is passed to onOperatedEnd.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                mCredit.setName(name_txt.getText().toString());
                mCredit.setMoney(Double.valueOf(money_txt.getText().toString()));
                mCredit.setContent(beizhu_txt.getText().toString());

                // A date that cannot be parsed falls back to the current time instead of failing
                // the save.
                Date d = null;
                try {
                    d = Helper.ConverToDate(time_txt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (d == null) {
                    d = Calendar.getInstance().getTime();
                }

                mCredit.setCtime(d.getTime());
                // ctime holds the user-chosen booking date and mtime the moment of this save.
                mCredit.setMtime(Calendar.getInstance().getTime().getTime());
                DataCenter.update_db_im(mCredit);

                //出借挂账 或 出借当期所得/所费记录
                Record record1 = null;
                Record record2 = null;
                // Lending out: record1 is the account-side record and record2 the receivable-side
                // one. The account gets the negative amount and the receivable the positive
                // amount.
                if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
                    record1 = DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("creditID", "=", mCredit.getUuid()).and("typeId", "=", DataMocker.Borrow_Out_By_Account));
                    record2 = DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("creditID", "=", mCredit.getUuid()).and("typeId", "=", DataMocker.Borrow_Out_By_YingShou));

                    String currency = DataCenter.getCurListbook().getUsedCurrency();

                    // The rate converts record1's rate currency into the book currency. money
                    // stores the converted value and rateMoney the original: lending 100 at rate
                    // 0.5 gives record1 money -50 and rateMoney -100, and record2 +50 and +100.
                    double rate = DataCenter.findExchangeByName(record1.getRateName(), currency);

                    record1.setMoney(-mCredit.getMoney() * rate);
                    record1.setRateMoney(-mCredit.getMoney());

                    record2.setMoney(mCredit.getMoney() * rate);
                    record2.setRateMoney(mCredit.getMoney());
                    //借入挂账或当期所得/所费记录
                } else if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
                    // Borrowing in mirrors the receivable case: the selected account gets the
                    // positive amount and the payable record the negative one.
                    record1 = DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("creditID", "=", mCredit.getUuid()).and("typeId", "=", DataMocker.Borrow_In_By_Account));
                    record2 = DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("creditID", "=", mCredit.getUuid()).and("typeId", "=", DataMocker.Borrow_In_By_YingFu));

                    String currency = DataCenter.getCurListbook().getUsedCurrency();

                    double rate = DataCenter.findExchangeByName(record1.getRateName(), currency);

                    record1.setMoney(mCredit.getMoney() * rate);
                    record1.setRateMoney(mCredit.getMoney());

                    record2.setMoney(-mCredit.getMoney() * rate);
                    record2.setRateMoney(-mCredit.getMoney());
                }


                // Only record1 moves to the newly selected account, and record2 keeps its account.
                // Both get the credit's new time and note before dateInit and the update.
                record1.setAccountId(selectAcountId);
                record1.setRtime(mCredit.getCtime());
                record1.setContent(mCredit.getContent());
                record2.setContent(mCredit.getContent());
                record2.setRtime(mCredit.getCtime());
                record1.dateInit();
                record2.dateInit();
                DataCenter.update_db_im(record1);
                DataCenter.update_db_im(record2);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                if (e != null) {
                    isClick = false;
                    Helper.showToast("保存失败");
                    return;
                }
                EventCenter.post(new updateCreditEvent());//更新挂账fragment处记录
                EventCenter.post(new updateCreditDetailsEvent());//挂账详情
                EventCenter.post(new UdpateAccountEvent());
                EventCenter.post(new UpdataClaendarRecordEvent());//更新日历
                EventCenter.post(new UpdateRecordsLineEvent());//更新流水
                EventCenter.post(new UpdateSearchResultEvent());//更新搜索结果
                isClick = false;//防止双击重复添加
                try {
                    onBackPressed();
                } catch (Exception e1) {
                    finish();
                }

            }
        });

    }

    /**
     * Add path with the same positive-amount check and double-tap guard as okEditClick, but it
     * creates the Credit and both Records.
     */
    public void okClick() {

        double money = 0;
        try {
            money = Double.valueOf(money_txt.getText().toString());
        } catch (Exception e) {
        }
        if (money <= 0) {
            Helper.showToast("金额应当大于0");
            return;
        }

        //防止双击重复添加
        if (!isClick) {
            isClick = true;
        } else {
            return;
        }

        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                // The new Credit gets a fresh uuid, which both Records store as creditID so later
                // edits and repayment lookups can find them.
                Credit credit = new Credit();
                credit.setUuid(Helper.uuid());
                credit.setName(name_txt.getText().toString());
                credit.setMoney(Double.valueOf(money_txt.getText().toString()));
                credit.setContent(beizhu_txt.getText().toString());

                // The rate name comes from the book's currency through ResManager. A failed lookup
                // is swallowed and leaves the Credit's rate name unset, and both Records copy
                // whatever it holds.
                String currencyEnglishName = null;
                try {
                    currencyEnglishName = ResManager.getCurrencyByEnglishName(DataCenter.getCurListbook().getUsedCurrency()).getEnglishName();
                } catch (Exception exception) {
                }
                if (currencyEnglishName != null) {
                    credit.setRateName(currencyEnglishName);
                }


                Date d = null;
                try {
                    d = Helper.ConverToDate(time_txt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (d == null) {
                    d = Calendar.getInstance().getTime();
                }

                credit.setCtime(d.getTime());
                credit.setMtime(Calendar.getInstance().getTime().getTime());
                DataCenter.insert_db_im(credit);

                // record1's actionId is its own uuid, and record2 reuses that uuid as its
                // actionId, which links the two as one booking.
                Record record1 = new Record();
                record1.setUuid(Helper.uuid());
                record1.setActionId(record1.getUuid());
                record1.setCreditID(credit.getUuid());
                record1.setAccountId(selectAcountId);
                record1.setContent(credit.getContent());
                record1.setRateName(credit.getRateName());
                // No rate conversion is done here, so money and rateMoney are equal. Lending 100
                // gives -100 on the selected account and +100 on the receivable; borrowing 100
                // gives +100 and -100 on the payable.
                if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
                    record1.setTypeId(DataMocker.Borrow_Out_By_Account);//挂账 - 出借
                    record1.setMoney(-credit.getMoney());
                    record1.setRateMoney(-credit.getMoney());
                } else if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
                    record1.setTypeId(DataMocker.Borrow_In_By_Account);//挂账 - 借入
                    record1.setMoney(credit.getMoney());
                    record1.setRateMoney(credit.getMoney());
                }

                record1.setRtime(credit.getCtime());
                record1.dateInit();
                DataCenter.insert_db_im(record1);

                Record record2 = new Record();
                record2.setUuid(Helper.uuid());
                record2.setActionId(record1.getUuid());
                record2.setCreditID(credit.getUuid());
                // record2 is booked on the payable or receivable account itself, and record1 on
                // the account the user selected.
                record2.setAccountId(mAccount.getUuid());
                record2.setContent(credit.getContent());
                record2.setRateName(credit.getRateName());
                if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
                    record2.setTypeId(DataMocker.Borrow_Out_By_YingShou); //挂账  - 出借
                    record2.setMoney(credit.getMoney());
                    record2.setRateMoney(credit.getMoney());
                } else if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
                    record2.setTypeId(DataMocker.Borrow_In_By_YingFu);//挂账 - 借入
                    record2.setMoney(-credit.getMoney());
                    record2.setRateMoney(-credit.getMoney());
                }
                record2.setRtime(credit.getCtime());
                record2.dateInit();
                DataCenter.insert_db_im(record2);
            }

            @Override
            public void onOperatedEnd(Exception e) {
                isClick = false;//防止双击重复添加
                if (e != null) {
                    Helper.showToast("保存失败");
                    return;
                }
                EventCenter.post(new updateCreditDetailsEvent());//挂账详情
                onBackPressed();
            }
        });

    }

    /**
     * The theme unit is created on first use under this screen's key. Title labels use the
     * alpha-with-colour variant, and the page title uses the plain colour.
     */
    private void initUI() {
        if (themeUnit == null) {
            themeUnit = new ThemeUtil(
                    "AddNewBorrowActivity").getUnit();
        }
        pager_title.setTextColor(themeUnit
                .findIntColorByKey("credit_add_paper_title"));

        name_title.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_title"));

        money_title.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_title"));

        account_title.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_title"));

        time_title.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_title"));
        beizhu_title.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_title"));


        /**
         * txt
         */
        name_txt.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_txt"));
        money_txt.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_txt"));
        money_symbol.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_txt"));
        account_txt.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_txt"));
        time_txt.setTextColor(themeUnit
                .findIntAlphaWithColorByKey("credit_add_txt"));
        beizhu_txt.setTextColor(themeUnit.
                findIntAlphaWithColorByKey("credit_add_txt"));


    }

    /**
     * Opens a text dialog seeded with the field's current value. Confirming always writes the
     * text, even when empty, and warns only for the name field; the submit check blocks an empty
     * name later. In add mode the dialog's back label is changed after it is shown.
     */
    public void editName(final TextView target, final String title) {

        SimpleEditDialog editDialog = new SimpleEditDialog(title,
                AddNewBorrowActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT, target.getText().toString(), "",
                new SimpleEditDialog.confirmCallBack() {
                    @Override
                    public void onConfirmCallBack(String text) {
                        target.setText(text);
                        if (text.equals("") && title.equals("编辑对方名称")) {
                            Helper.showToast("对方名称不能为空");
                        }
                    }
                }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {
            }
        });
        editDialog.show();

        if (isNew) {
            editDialog.setBackName("新建");
        }
    }

    /**
     * Opens a dialog seeded with the current amount, which also drives the shared NewKeyboard
     * calculator.
     */
    public void editMonet(final TextView moneyView) {
        String money = moneyView.getText().toString();
        SimpleEditDialog editDialog = new SimpleEditDialog("输入金额",
                AddNewBorrowActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER_BIG_ZERO, money, "",
                new SimpleEditDialog.confirmCallBack() {
                    @Override
                    public void onConfirmCallBack(String text) {
                        try {
                            // Null, empty or "-0.00" input is normalised to "0.00", so parsing
                            // cannot fail on these cases, and the field can then hold 0 until
                            // submit rejects it.
                            if (text == null || "".equals(text) || text.equals("-0.00")) {
                                text = "0.00";
                            }
                            double val = Double.valueOf(text);
                            // Only edit mode with recorded repayments applies the floor. A
                            // rejected value leaves the field unchanged; an amount equal to
                            // sumRepay is accepted.
                            if (!isNew && sumRepay != 0 && val < sumRepay) {
                                Helper.showToast("金额不能小于已收总额" + Helper.formatNumber(sumRepay));
                            } else {
                                moneyView.setText(String.valueOf(text));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {
            }
        });
        editDialog.show();

        if (isNew) {
            editDialog.setBackName("新建");
        }

        // When the field already holds a non-zero amount, the calculator starts from it and
        // isFromOutside marks that the value came from this screen.
        if (!(money.equals("") || money.equals("0.00") || money == null)) {
            NewKeyboard.initCalculator(money);
            NewKeyboard.isFromOutside = true;
        }

    }

    /**
     * The selection is read in the cancel listener, so any dismissal takes whatever id and name
     * the dialog holds at that moment.
     */
    public void ShowSelectAccountDialog() {
        mSelectAccountDialog = getSelectAccountDialog(selectAcountId);
        mSelectAccountDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        selectAcountId = mSelectAccountDialog.accountSelectId;
                        account_txt.setText(mSelectAccountDialog.nameSelect);

                    }
                });
        mSelectAccountDialog.show();
    }

    /**
     * The dialog is created once and reused; later calls re-init it with the current id so it
     * opens with that account preselected.
     */
    public SelectAccountDialog getSelectAccountDialog(long AcountId) {
        if (mSelectAccountDialog == null) {
            mSelectAccountDialog = new SelectAccountDialog(AddNewBorrowActivity.this,
                    AcountId, false);
        } else {
            mSelectAccountDialog.init(AcountId);
        }
        return mSelectAccountDialog;
    }

    public MyInfoBirthdayPopupWindow pwTime;

    /**
     * Opens a date picker and rejects, in edit mode, a date after the earliest repayment.
     */
    public void timeDialog() {
        pwTime = new MyInfoBirthdayPopupWindow(this,
                MyInfoBirthdayPopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new MyInfoBirthdayPopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());

                // Builds a comparable day key as year*10000 + month*100 + day. Calendar.MONTH
                // starts at zero, but both keys use it the same way, so the order holds: day 5 of
                // the fourth month of year Y gives Y*10000 + 305.
                int day =  calendar.get(Calendar.YEAR)*10000
                + calendar.get(Calendar.MONTH)*100
                + calendar.get(Calendar.DATE);
                calendar.setTimeInMillis(earliest_RePay_Time);
                int RePay_day =  calendar.get(Calendar.YEAR)*10000
                + calendar.get(Calendar.MONTH)*100
                + calendar.get(Calendar.DATE);

                // Only edit mode checks the limit, and the same day as the earliest repayment is
                // allowed. The toast wording follows the account type, and a rejected date leaves
                // time_txt unchanged.
                if (day > RePay_day && !isNew) {
                    if(mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT){
                        Helper.showToast("借入时间不能晚于最早还款时间" + NoticeUtil.getTime(new Date(earliest_RePay_Time), "yyyy-MM-dd"));
                    }else if(mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT){
                        Helper.showToast("借出时间不能晚于最早收款时间" + NoticeUtil.getTime(new Date(earliest_RePay_Time), "yyyy-MM-dd"));
                    }

                } else {
                    time_txt.setText(NoticeUtil.getTime(date, "yyyy-MM-dd"));
                }
            }
        });
        // The picker opens on the date in the field, parsed to milliseconds, or on now when the
        // field is empty.
        Date date = Calendar.getInstance().getTime();
        if (!time_txt.getText().toString().isEmpty()) {
            date.setTime(NoticeUtil.getTime(time_txt.getText().toString(), "yyyy-MM-dd", true));
        }
        pwTime.showAtLocation(time_txt, Gravity.BOTTOM, 0, 0, date);

        // The title is set after showAtLocation and follows the account type; any other type keeps
        // the picker's default title.
        if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
            pwTime.setTitle("借入时间");
        } else if (mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
            pwTime.setTitle("借出时间");
        }

    }
}
