/*
 * Lets the user create a new account or edit an existing one, with the form adapted to the
 * account's type. onCreate loads the account and its type on a background SQL task, then either
 * fills a fresh default Account (add mode) or keeps the loaded one (edit mode) before wiring the
 * click handlers. Edits go through SimpleEditDialog, AccountColorSelectDialog and the bank picker,
 * and then come back as ChangeAddAccountUIEvent posts that OnUIChanged turns into view updates.
 * Balance changes are logged as account-change Records through ChangeAccountMoney. Confirm inserts
 * the new account in add mode; in edit mode it opens a delete confirmation.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ChangeAddAccountUIEvent;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.OnAccountCreatEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.UIThemeSpace;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.AccountColorSelectDialog;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The activity is registered on EventCenter from onCreate until onDestroy, so OnUIChanged and
 * closeThisPage receive posts only while it is alive. mAccount is null until the background load
 * finishes; every handler that reads it is attached only after that point.
 */
public class AccountAddActivity extends BaseActivity {

    /**
     * The working copy of the account. In edit mode most field edits are written to the database
     * at once; in add mode they stay in memory until confirm inserts the whole object.
     */
    private Account mAccount;
    private AccountType mAccountType;
    /**
     * Starts true and becomes false only when the background load finds no account for mAccountID,
     * so every later branch between add and edit behaviour reads this flag.
     */
    private boolean isUpdateMode = true;
    /**
     * Stops a second confirm tap from inserting the account twice or opening a second delete
     * dialog. Each rejecting branch of confirm resets it, and so does the delete dialog when it is
     * dismissed.
     */
    private boolean isSubmit = false;
    /**
     * When true, a bank chosen in SelectIssuingBank no longer overwrites a non-empty account name.
     * It is set in edit mode and after any accepted manual rename.
     */
    private boolean isUserHasOrChangedAccountName = false;

    private TitleLayoutQN titleLayoutQN;
    private ImageView colorShow;

    private TextView txt_name;
    private TextView txt_type;
    private TextView txt_money;
    private TextView txt_debt;
    private TextView txt_limit;
    private TextView txt_bookName;
    private TextView txt_accountType;
    private RelativeLayout accountTypeLayout;

    // 录入流水线条
    private UIThemeSpace line1;
    private UIThemeSpace line2;
    // 就是线
    private UIThemeSpace line3;
    private UIThemeSpace line4;
    private UIThemeSpace line5;
    private UIThemeSpace line6;
    private UIThemeSpace line7;
    private UIThemeSpace line8;
    private UIThemeSpace line9;
    private UIThemeSpace line10;
    private UIThemeSpace line11;
    private UIThemeSpace line12;
    private UIThemeSpace line13;
    private UIThemeSpace line14;
    private UIThemeSpace line15;
    private UIThemeSpace line16;
    private UIThemeSpace space1; // 录入流水
    private UIThemeSpace space2;
    private UIThemeSpace space3;
    private UIThemeSpace space4;

    private UIThemeSpace space5;
    private UIThemeSpace space6;
    private UIThemeSpace space7;

    private ThemeUtil.ViewThemeUnit viewUnit;
    /**
     * Read from the "uuid" extra. If no account has this uuid, the page opens in add mode.
     */
    private long mAccountID;
    /**
     * Read from the "accounttypeuuid" extra, but replaced by the loaded account's own type id when
     * that account exists.
     */
    private long mAccountTypeId;
    /**
     * Suffix appended to tracking names: empty until the type loads, then "_" plus the type name.
     * For a type named T, closing an edited account logs "close_AccountAddActivity_editMode_T".
     */
    private String pageInfo = "";

    /**
     * Order matters here: views must exist (CreatView) before they are themed, and the intent
     * extras must be read before the background task looks up the account and type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.register(this);
        CreatView();
        UpdateThemeUI();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mAccountID = bundle.getLong("uuid");
            mAccountTypeId = bundle.getLong("accounttypeuuid");
        }
        // Database reads run off the main thread. onOperatedEnd then does the view work, so
        // UpdateViewDate and setViewListener never see a null mAccount.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                // A found account decides the type id, so an edited account always shows its
                // stored type whatever the caller passed.
                mAccount = (Account) DataCenter.findFirstByUuid_db(Account.class, mAccountID);
                if (mAccount != null) {
                    mAccountTypeId = mAccount.getTypeId();
                }
                // This lookup may return null (for example when no type extra was given). Later
                // code handles that by showing "添加新账户" and the default layout branch.
                mAccountType = (AccountType) DataCenter.findFirstByUuid_db(AccountType.class, mAccountTypeId);
                if (mAccountType != null) {
                    pageInfo = "_" + mAccountType.getName();
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // No stored account means add mode. A blank Account is seeded with the requested
                // type id, a zero balance and limit, and a default colour value, and isUpdateMode
                // is cleared.
                if (mAccount == null) {
                    //新建

                    mAccount = new Account();
                    mAccount.setName("");
                    mAccount.setTypeId(mAccountTypeId);
                    mAccount.setMoney(0);
                    mAccount.setColorReal(-13651224);
                    mAccount.setLimit(0);
                    isUpdateMode = false;
                } else {
                    //更新
                    replaceTag("设置");
                }
                // Views are filled first and listeners attached second, so no click can reach
                // clickListner before mAccount is set.
                UpdateViewDate(mAccount, mAccountType);
                setViewListener();
            }
        });
    }

    @Override
    public String curPagerTag() {
        return "新建账户";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The tracking event name records whether the page was closing in edit or add mode, plus the
     * pageInfo type suffix.
     */
    @Override
    protected void onDestroy() {
        EventCenter.unRegister(this);
        if (isUpdateMode) {
            UserOperationTrackUtil.onEvent(this, "close_" + this.getClass().getSimpleName() + "_editMode" + pageInfo);
        } else {
            UserOperationTrackUtil.onEvent(this, "close_" + this.getClass().getSimpleName() + "_addMode" + pageInfo);
        }
        super.onDestroy();
    }

    /**
     * Every exit through back posts UdpateAccountEvent so that account lists elsewhere can
     * refresh; the confirm and delete paths also leave through this method.
     */
    @Override
    public void onBackPressed() {
        EventCenter.post(new UdpateAccountEvent());
        super.onBackPressed();
    }

    /**
     * Type ids of account types.
     */
    public static final int ACCOUNT_TYPE_CASH = 1;
    public static final int ACCOUNT_TYPE_DEPOSIT_CARD = 2;
    public static final int ACCOUNT_TYPE_CREDIT_CARD = 3;
    public static final int ACCOUNT_TYPE_ALIPAY = 4;
    /**
     * Receivable and payable types (7 and 8) share one branch everywhere below. They hide the
     * balance rows, and confirm forces their money to zero.
     */
    public static final int ACCOUNT_TYPE_RECEIVABLE_ACCOUNT = 7;
    public static final int ACCOUNT_TYPE_PAYABLE_ACCOUNT = 8;

    /**
     * Handles the bank picked in SelectIssuingBank (started with request code 0). Only resultCode
     * is checked, and the chosen bank arrives in the "name" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK: {
                String s = data.getStringExtra("name");

                // The bank name is always stored. The account name is also replaced by it unless
                // the user already owns the name and either the bank text is empty or the current
                // name is non-empty. For example, in add mode with no manual rename, picking bank
                // B sets both the name and the bank to B.
                if (isUserHasOrChangedAccountName && (("").equals(s) || !"".equals(txt_name.getText().toString()))) {
                    txt_bookName.setText(s);
                    mAccount.setBankName(s);

                } else {
                    txt_bookName.setText(s);
                    txt_name.setText(s);
                    mAccount.setBankName(s);
                    mAccount.setName(s);
                }

                // Edit mode saves the bank change at once, in a background thread, but only for a
                // non-empty selection. Add mode keeps it in mAccount until confirm.
                if (isUpdateMode && !"".equals(s)) {
                    ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                        @Override
                        public void doInThread() throws Exception {
                            DataCenter.update_db(mAccount);
                        }

                        @Override
                        public void onThreadEndCall(Exception e) {

                        }
                    });
                }
            }
            break;
        }
    }

    // 构建view
    private void CreatView() {
        // The account-type row starts hidden and is shown only by UpdateViewDate in edit mode.
        setContentView(R.layout.account_add_activity);
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        colorShow = (ImageView) findViewById(R.id.addaccount_color_showview);

        txt_name = (TextView) findViewById(R.id.addaccount_name_txt);
        txt_type = (TextView) findViewById(R.id.addaccount_type_txt);
        txt_money = (TextView) findViewById(R.id.addaccount_money_txt);
        txt_limit = (TextView) findViewById(R.id.addaccount_limit_txt);
        txt_debt = (TextView) findViewById(R.id.addaccount_debt_txt);
        txt_bookName = (TextView) findViewById(R.id.addaccount_bank_name_txt);

        txt_accountType = (TextView) findViewById(R.id.addaccount_accounttype_txt);
        accountTypeLayout = (RelativeLayout) findViewById(R.id.addaccount_accounttype_view);
        accountTypeLayout.setVisibility(View.GONE);

        space1 = (UIThemeSpace) findViewById(R.id.account_add_themespace_1);
        space2 = (UIThemeSpace) findViewById(R.id.account_add_themespace_2);
        space3 = (UIThemeSpace) findViewById(R.id.account_add_themespace_3);
        space4 = (UIThemeSpace) findViewById(R.id.account_add_themespace_4);
        space5 = (UIThemeSpace) findViewById(R.id.account_add_themespace_5);
        space6 = (UIThemeSpace) findViewById(R.id.account_add_themespace_6);
        space7 = (UIThemeSpace) findViewById(R.id.account_add_themespace_7);
        line1 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line1);
        line2 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line2);
        line3 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line3);
        line4 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line4);
        line5 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line5);
        line6 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line6);
        line7 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line7);
        line8 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line8);
        line9 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line9);
        line10 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line10);
        line11 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line11);
        line12 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line12);
        line13 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line13);
        line14 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line14);
        line15 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line15);
        line16 = (UIThemeSpace) findViewById(R.id.account_add_inputwater_line16);
    }

    // 设置监听
    private void setViewListener() {
        // One shared listener serves all of these rows; onClickQN tells them apart by view id.
        titleLayoutQN.findViewById(R.id.titlelayout_qn_back).setOnClickListener(clickListner);
        titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm).setOnClickListener(clickListner);
        findViewById(R.id.account_add_inputwater_view).setOnClickListener(clickListner);
        findViewById(R.id.addaccount_name_view).setOnClickListener(clickListner);
        findViewById(R.id.addaccount_normalcard_view).setOnClickListener(clickListner);
        findViewById(R.id.addaccount_limit_view).setOnClickListener(clickListner);
        findViewById(R.id.addaccount_debt_view).setOnClickListener(clickListner);
        findViewById(R.id.addaccount_color_view).setOnClickListener(clickListner);
        findViewById(R.id.addaccount_bank_name_view).setOnClickListener(clickListner);
    }

    /**
     * onClickQN_Wp sets the listener's pageName from the current mode and type suffix, for example
     * "addAccount_T" for a new account of type T.
     */
    OnAClickListenerQN clickListner = new OnAClickListenerQN_WithPage() {
        @Override
        public void onClickQN_Wp(OnAClickListenerQN_WithPage aListener) {
            if (isUpdateMode) {
                aListener.pageName = "editAccount" + pageInfo;
            } else {
                aListener.pageName = "addAccount" + pageInfo;
            }
        }

        @Override
        public void onClickQN(View v) {
            // The edit rows return right after opening their editor; the two title-bar buttons
            // break out instead.
            switch (v.getId()) {
                case R.id.titlelayout_qn_back:
                    // Back only logs an extra tracking event when a name was already entered, then
                    // leaves without saving anything in add mode.
                    if (mAccount.getName() != null && !mAccount.getName().equals("")) {
                        UserOperationTrackUtil.onEvent(getApplication(), "click_account_add_back_youmingzi");
                    }
                    onBackPressed();
                    break;

                case R.id.titlelayout_qn_confirm:

                    // An empty or null name blocks both actions: nothing is inserted and the
                    // delete dialog does not open.
                    if (mAccount.getName() != null && !mAccount.getName().equals("")) {
                        if (!isSubmit) {
                            isSubmit = true;
                            if (isUpdateMode) {
                                // In edit mode confirm does not save, because field edits are
                                // already saved as they happen. It instead asks whether to delete
                                // the account.
                                deleteAccount();
                            } else {//新建
                                // The duplicate check covers only undeleted accounts of the same
                                // type, so the same name may exist under another type or as a
                                // deleted row. On a match, isSubmit is cleared so the user can
                                // rename and try again.
                                if (DataCenter.findFirst_db(Selector.from(Account.class).where("type_id", "=", mAccount.getTypeId())
                                        .and("name", "=", mAccount.getName()).and("is_deleted","=",0)) != null) {
                                    Helper.showToast("账户名已存在!");
                                    isSubmit = false;
                                    return;
                                }
                                // A fresh uuid must be set before ChangeAccountMoney, because the
                                // opening-balance record stores account.getUuid().
                                mAccount.setUuid(Helper.uuid());
                                // Using the creation time as orderIndex places newer accounts
                                // after older ones in any ordering by this field.
                                mAccount.setOrderIndex(System.currentTimeMillis());
                                // Receivable and payable accounts are always created with a zero
                                // balance, whatever the money dialog set.
                                if (mAccount.getTypeId() == ACCOUNT_TYPE_RECEIVABLE_ACCOUNT || mAccount.getTypeId() == ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
                                    mAccount.setMoney(0);
                                }
                                // Only credit cards keep a limit; all other types get 0. A credit
                                // card with a negative limit is rejected, and isSubmit is reset.
                                if (mAccount.getTypeId() != ACCOUNT_TYPE_CREDIT_CARD) {
                                    mAccount.setLimit(0);
                                } else if (mAccount.getLimit() < 0) {
                                    Helper.showToast("信用卡额度必须是正数");
                                    isSubmit = false;
                                    return;
                                }

                                // The opening balance is logged as a difference from 0. A new
                                // account with money 250 inserts a change record of 250; with
                                // money 0 no record is written.
                                ChangeAccountMoney(mAccount, mAccount.getMoney(), 0);

                                // The insert runs on the single SQL task thread. Afterwards the
                                // creation event is posted; this activity's own closeThisPage also
                                // receives it.
                                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                                    @Override
                                    public void runOperate() throws Exception {
                                        UserOperationTrackUtil.onEvent(getApplication(), "click_account_add_wancheng");
                                        DataCenter.insert_db_im(mAccount);
                                    }

                                    @Override
                                    public void onOperatedEnd(Exception e) {
                                        EventCenter.post(new OnAccountCreatEvent());
                                        onBackPressed();
                                    }
                                });
                            }
                        }
                    } else {
                        Helper.showToast("账户名称不能为空");
                        UserOperationTrackUtil.onEvent(getApplication(), "click_account_add_mingzikong");
                    }
                    break;

                // The balance row and the credit-card debt row both edit mAccount.money under the
                // same title. They differ only in the Flag that decides which UI event is posted.
                case R.id.addaccount_normalcard_view:
                    TxtEditClick("编辑账户金额", "money");
                    return;

                case R.id.addaccount_name_view:
                    TxtEditClick("编辑账户名称", "name");
                    return;
                case R.id.addaccount_bank_name_view: {
                    Intent intent = new Intent(AccountAddActivity.this, SelectIssuingBank.class);
                    startActivityForResult(intent, 0);
                }
                return;

                case R.id.addaccount_limit_view:
                    TxtEditClick("编辑信用卡额度", "limit");
                    return;

                case R.id.addaccount_debt_view:
                    TxtEditClick("编辑账户金额", "debt");
                    return;

                case R.id.addaccount_color_view:
                    onColorSelectorClick();
                    return;
                case R.id.account_add_inputwater_view: {
                    // Importing needs a connection; without one only a toast is shown.
                    if (!Helper.isNetworkConnected()) {
                        Helper.showToast("请连接网络后重试");
                        return;
                    }

                    Intent inputwaterIntent = new Intent(AccountAddActivity.this, BillImportActivity
                            .class);
                    // The import row's title is set only by updateAccountViewByAccountType, so
                    // this text comparison decides whether the import is Alipay (type 4) or credit
                    // card (type 3).
                    String title = ((TextView) findViewById(R.id.account_add_inputwater_title)).getText().toString();
                    if (title.equals("导入支付宝账单")) {
                        inputwaterIntent.putExtra("isAliPay", true);
                    } else {
                        inputwaterIntent.putExtra("isAliPay", false);
                    }
                    startActivity(inputwaterIntent);
                    return;
                }
            }
        }
    };

    // 更改UI以适应主题变化
    private void UpdateThemeUI() {
        // Text colours come from the theme unit for this page key. Titles and values use separate
        // theme keys, and the import title uses a theme colour key.
        viewUnit = new ThemeUtil("AccountAddActivity").getUnit();
        // titlelayout化
        ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_title"));
        ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_leixin_title_fanhui"));

        ((TextView) this.findViewById(R.id.account_add_inputwater_title))
                .setTextColor(viewUnit.findThemeColorByKey("ThemeColorKey6"));

        // 名字填项
        ((TextView) this.findViewById(R.id.addaccount_name_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));
        ((TextView) this.findViewById(R.id.addaccount_bank_name_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));

        ((TextView) this.findViewById(R.id.addaccount_accounttype_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));
        ((TextView) this.findViewById(R.id.addaccount_type_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));
        ((TextView) this.findViewById(R.id.addaccount_money_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));
        // 信用卡
        ((TextView) this.findViewById(R.id.addaccount_limit_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));
        ((TextView) this.findViewById(R.id.addaccount_debt_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));
        ((TextView) this.findViewById(R.id.addaccount_color_title))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_title"));
        ((TextView) this.findViewById(R.id.addaccount_name_txt))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_text"));
        ((TextView) this.findViewById(R.id.addaccount_bank_name_txt))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_text"));
        // 类型Value
        ((TextView) this.findViewById(R.id.addaccount_accounttype_txt))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_text"));
        ((TextView) this.findViewById(R.id.addaccount_type_txt))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_text"));
        ((TextView) this.findViewById(R.id.addaccount_money_txt))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_text"));
        ((TextView) this.findViewById(R.id.addaccount_limit_txt))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_text"));
        ((TextView) this.findViewById(R.id.addaccount_debt_txt))
                .setTextColor(viewUnit.findIntAlphaWithColorByKey("qianbao_shezhi_item_text"));

    }

    // 界面改变部分
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUIChanged(ChangeAddAccountUIEvent event) {
        // Receives the ChangeAddAccountUIEvent posts sent from the edit and colour callbacks, and
        // updates views on the main thread. Flags without a case are ignored.
        switch (event.eventFlag) {
            case "name":
                editName(event.name);

                break;
            case "money":
                editMoney(event.money);
                break;
            case "type":
                edittype(event.type);
                break;
            case "limit":
                editLimit(event.money);
                break;
            case "debt":
                editDebt(event.money);
                break;
            case "color":
                editColor(event.color);
                break;
        }
    }

    // 修改名称
    private void editName(String name) {
        txt_name.setText(name);
    }

    // 修改账户类型
    private void edittype(AccountType type) {
        // A null type clears the label and leaves the rows as they were. Otherwise the type id
        // picks which input rows are visible.
        if (type == null) {
            txt_type.setText("");
        } else {
            txt_type.setText(type.getName());
            // Credit cards swap the single balance row for the credit-card block of limit and debt
            // rows. Deposit cards show both the bank row and the balance row; Alipay shows only
            // the balance row.
            if (type.getTypeId() == ACCOUNT_TYPE_CREDIT_CARD) {
                findViewById(R.id.addaccount_normalcard_view).setVisibility(View.GONE);
                findViewById(R.id.creditcard_view).setVisibility(View.VISIBLE);
            } else if (type.getTypeId() == ACCOUNT_TYPE_ALIPAY) {
                findViewById(R.id.addaccount_normalcard_view).setVisibility(View.VISIBLE);
                findViewById(R.id.addaccount_bank_name_view).setVisibility(View.GONE);
                findViewById(R.id.addaccount_bank_name_view).setVisibility(View.GONE);
                findViewById(R.id.creditcard_view).setVisibility(View.GONE);
            } else if (type.getTypeId() == ACCOUNT_TYPE_DEPOSIT_CARD) {
                findViewById(R.id.addaccount_bank_name_view).setVisibility(View.VISIBLE);
                findViewById(R.id.addaccount_normalcard_view).setVisibility(View.VISIBLE);
                findViewById(R.id.creditcard_view).setVisibility(View.GONE);
            } else if (type.getTypeId() == ACCOUNT_TYPE_RECEIVABLE_ACCOUNT || type.getTypeId() == ACCOUNT_TYPE_PAYABLE_ACCOUNT) {
                findViewById(R.id.addaccount_normalcard_view).setVisibility(View.GONE);
                findViewById(R.id.creditcard_view).setVisibility(View.GONE);
                findViewById(R.id.addaccount_bank_name_view).setVisibility(View.GONE);
            } else {
                findViewById(R.id.addaccount_normalcard_view).setVisibility(View.VISIBLE);
                findViewById(R.id.addaccount_bank_name_view).setVisibility(View.GONE);
                findViewById(R.id.creditcard_view).setVisibility(View.GONE);
            }
        }
    }

    // 修改金额
    private void editMoney(double money) {
        // Comparing -0.0 == 0 is true in Java, so this replaces negative zero with positive zero
        // and the text shows "0.00" rather than a signed zero. Both balance labels are set so the
        // normal and credit-card rows never disagree.
        if (money == 0) {
            money = 0;
        }
        txt_money.setText(Helper.formatNumber(money));
        txt_debt.setText(Helper.formatNumber(money));
    }

    // 设置信用卡额度
    private void editLimit(double limit) {
        if (limit == 0) {
            limit = 0;
        }
        txt_limit.setText(Helper.formatNumber(limit));
    }

    // 设置账户金额
    private void editDebt(double debt) {
        if (debt == 0) {
            debt = 0;
        }
        // Mirrors editMoney: debt and money are the same stored value, so both labels get it.
        txt_debt.setText(Helper.formatNumber(debt));
        txt_money.setText(Helper.formatNumber(debt));
    }

    // 设置颜色
    private void editColor(int Color) {
        // The colour preview relies on its background being a GradientDrawable; only its fill
        // colour is changed, so the shape is kept.
        GradientDrawable drawable = (GradientDrawable) colorShow.getBackground();
        drawable.setColor(Color);
    }

    // 更新View数据
    private void UpdateViewDate(Account account, AccountType accountType) {
        // Both balance rows are filled from getMoney, since the debt row has no separate field.
        editBankName(account.getBankName());
        editName(account.getName());
        editDebt(account.getMoney());
        editMoney(account.getMoney());
        editLimit(account.getLimit());
        editColor(account.getColorReal());
        // A null type or name leaves the type label untouched; see editAccountType.
        editAccountType(accountType == null ? null : accountType.getName());

        // The type is looked up again through the handler form of findFirstByUuid_db, and edittype
        // in onSuccess sets the type label and the row visibility. A failure only blanks the
        // label.
        DataCenter.findFirstByUuid_db(AccountType.class, account.getTypeId(), new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
                edittype((AccountType) aModel);
            }

            @Override
            public void onFailure(Exception e) {
                txt_type.setText("");
            }
        });

        // Divider and spacer layout follow the type; with no type, 0 selects the default branch.
        updateAccountViewByAccountType(accountType == null ? 0 : accountType.getUuid());

        // In edit mode the name counts as user-owned, the account-type row and its divider appear,
        // and the bill-import row with its lines is hidden.
        if (isUpdateMode) {
            isUserHasOrChangedAccountName = true;

            accountTypeLayout.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);

            this.findViewById(R.id.account_add_inputwater_view).setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);
            if (account != null) {
                // The account whose uuid equals DataMocker.account_id_cantdelete gets no confirm
                // button, so its delete dialog cannot be reached from here.
                if (account.getUuid() == DataMocker.account_id_cantdelete) {
                    this.titleLayoutQN.setType(TitleLayoutQN.CONFITM_TYPE_GONE);
                }
            }
            ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setText("设置");

        } else {
            if (accountType != null) {
                // The "账户" suffix is added only when the type name lacks it: a type named "X账户"
                // gives "新建X账户" and a type named "Y" gives "新建Y账户".
                if (accountType.getName().contains("账户")) {
                    ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setText("新建" + accountType.getName());
                } else {
                    ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setText("新建" + accountType.getName() + "账户");
                }
            } else {
                ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setText("添加新账户");
            }
        }
        // Edit mode writes an HTML character entity into the confirm button. Add mode switches the
        // title layout to its text style and shows "确定".
        if (isUpdateMode) {
            ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm)).setText(Html.fromHtml("&#xe609;"));
        } else {
            this.titleLayoutQN.setType(TitleLayoutQN.CONFITM_TYPE_TEXTXH);
            ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm)).setText("确定");
        }
    }

    // 设置类型
    private void editAccountType(String name) {
        // Null or empty names are skipped, so the label keeps whatever it showed before.
        if (!"".equals(name) && name != null) {
            txt_accountType.setText(name);
        }
    }

    // 设置银行名称
    private void editBankName(String bankName) {
        // A missing bank name shows "无" rather than an empty row.
        if (bankName == null || "".equals(bankName)) {
            txt_bookName.setText("无");
        } else {
            txt_bookName.setText(bankName);
        }
    }

    // 账户颜色
    private void onColorSelectorClick() {
        // The tag pushed here is removed by the dismiss listener below, which keeps the PagerTag
        // stack balanced however the dialog closes.
        PagerTag.getInstance().pushTag("账户颜色");

        final AccountColorSelectDialog dialog = new AccountColorSelectDialog(this, R.style.dialog);

        dialog.setData(mAccount);
        dialog.init();

        dialog.setUI();

        dialog.show();

        // A chosen colour is stored on mAccount and shown through a "color" event. It is saved at
        // once only in edit mode; add mode persists it with the insert.
        dialog.setOnClickItemColorListener(new AccountColorSelectDialog.OnClickItemColorListener() {
            @Override
            public void onItemClick() {
                mAccount.setColorReal(dialog.colorSelected);
                EventCenter.post(new ChangeAddAccountUIEvent("color", dialog.colorSelected));
                if (isUpdateMode) {
                    DataCenter.update_db(mAccount);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PagerTag.getInstance().removeTag("账户颜色");
            }
        });
    }

    // 弹出文本编辑对话框
    private void TxtEditClick(String titleString, final String Flag) {
        // Flag = "name","limit","money","debt"
        String Hint = "";
        String Content = "";
        // titleString decides the preloaded content, hint and input type, while Flag decides where
        // the confirmed result goes. Both balance rows pass "编辑账户金额", so both preload the current
        // money.
        int Type = SimpleEditDialog.INPUT_TYPE_NUMBER;
        // The title string selects which value is preloaded and the input type.
        if (titleString.equals("编辑账户名称")) {
            Content = mAccount.getName();
            if ("".equals(txt_name.getText()) && txt_name.getText() != null) {
                Hint = txt_name.getText().toString();
            }
            Type = SimpleEditDialog.INPUT_TYPE_TEXT;
        }

        if (titleString.equals("编辑账户金额") || titleString.equals("编辑账户欠款")) {
            Content = Helper.formatNumber(mAccount.getMoney());
            Hint = "0.00";
            Type = SimpleEditDialog.INPUT_TYPE_NUMBER;
        }

        if (titleString.equals("编辑信用卡额度")) {
            Content = Helper.formatNumber(mAccount.getLimit());
            Hint = "0.00";
            Type = SimpleEditDialog.INPUT_TYPE_NUMBER;
        }

        // The confirm callback gets the dialog's text as a string; the back callback does nothing,
        // so cancelling changes no state.
        Dialog ediror = new SimpleEditDialog(titleString, AccountAddActivity.this, R.style.dialog, Type, Content, Hint, new SimpleEditDialog
                .confirmCallBack() {

            @Override
            public void onConfirmCallBack(String result) {
                // Each branch updates mAccount, saves in edit mode, and posts a
                // ChangeAddAccountUIEvent with the same Flag so OnUIChanged refreshes the matching
                // labels.
                switch (Flag) {
                    case "name":

                        // 检测名字是否存在
                        // 账户名称相应更新

                        if (result != null && !result.equals("")) {
                            // Submitting the name already shown does nothing. A new name is
                            // checked against undeleted accounts of the same type; a clash shows a
                            // toast and keeps the old name.
                            if (!result.equals(txt_name.getText().toString())) {
                                //验证是否一致
                                if (DataCenter.findFirst_db(Selector.from(Account.class).where("name", "=", result)
                                        .and("is_deleted", "=", 0).and("type_id", "=", mAccount.getTypeId())) != null) {
                                    Helper.showToast("账户名已存在!");
                                    return;
                                }
                                // Marking the name as user-owned stops a later bank pick from
                                // replacing it, unless the bank text is non-empty and the name has
                                // become empty.
                                isUserHasOrChangedAccountName = true;
                                mAccount.setName(result);
                                if (isUpdateMode) {
                                    DataCenter.update_db(mAccount);
                                }
                                EventCenter.post(new ChangeAddAccountUIEvent(Flag, result));
                            }
                        } else {
                            Helper.showToast("账户名不能为空");
                        }

                        break;
                    case "money": {
                        double money = Double.valueOf(result);
                        // Normalises negative zero to positive zero, as in editMoney.
                        if (money == 0) {
                            money = 0;
                        }
                        if (isUpdateMode) {
                            // ChangeAccountMoney runs before setMoney because it needs the old
                            // balance from mAccount. Going from 100 to 250 logs a record of 150.
                            // Add mode only stores the value, and confirm logs it as the opening
                            // balance.
                            ChangeAccountMoney(mAccount, money, mAccount.getMoney());
                            mAccount.setMoney(money);
                            DataCenter.update_db(mAccount);
                        } else {
                            mAccount.setMoney(money);
                        }
                        EventCenter.post(new ChangeAddAccountUIEvent(Flag, money));
                        DataCenter.saveFunctionUsed("账户修改金额");
                    }
                    break;
                    case "limit": {
                        // The limit is stored in any mode. Only the confirm path of add mode
                        // rejects a negative credit-card limit, so an edit-mode limit is saved as
                        // typed.
                        double limit = Double.valueOf(result);
                        if (limit == 0) {
                            limit = 0;
                        }
                        mAccount.setLimit(limit);
                        if (isUpdateMode) {
                            DataCenter.update_db(mAccount);
                        }
                        EventCenter.post(new ChangeAddAccountUIEvent(Flag, limit));
                    }

                    break;
                    case "debt": {
                        double debt = Double.valueOf(result);
                        if (debt == 0) {
                            debt = 0;
                        }
                        // Same handling as "money": the difference is logged against the old
                        // balance before the new one is stored.
                        if (isUpdateMode) {
                            ChangeAccountMoney(mAccount, debt, mAccount.getMoney());
                            mAccount.setMoney(debt);
                            DataCenter.update_db(mAccount);
                        } else {
                            mAccount.setMoney(debt);
                        }
                        EventCenter.post(new ChangeAddAccountUIEvent(Flag, debt));
                    }
                    break;
                }
            }
        }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {
            }
        });
        // The calculator keyboard is seeded only when a balance dialog opens with a non-zero
        // value, and isFromOutside is set at the same time; "0.00" or empty content leaves the
        // keyboard as it was.
        ediror.show();
        if (titleString != null && titleString.equals("编辑账户金额")) {
            if (Content != null && !Content.equals("") && !Content.equals("0.00")) {
                NewKeyboard.initCalculator(Content);
                NewKeyboard.isFromOutside = true;
            }
        }
    }

    // 更改账户金额逻辑
    private void ChangeAccountMoney(Account account, double accountMoney, double lastActMoney) {

        // The record holds the signed change, not the new balance: a balance going from 300 to 120
        // logs -180.
        final double endMon = accountMoney - lastActMoney;

        // An unchanged balance writes no record and posts no update event.
        if (endMon != 0) {
            Record r = new Record();
            // The record uses the account-change record type, with the amount in both money
            // fields, the current listbook's currency, and the current time as both record and
            // creation time.
            r.setTypeId(DataMocker.recordType_accountChange);
            r.setMoney(endMon);
            r.setRateMoney(endMon);
            r.setRateName(DataCenter.getCurListbook().getUsedCurrency());
            r.setRtimeDate(System.currentTimeMillis());
            r.setCreateTime(System.currentTimeMillis());
            r.dateInit();
            // The account uuid must already be set; in add mode confirm assigns it just before
            // calling this.
            r.setAccountId(account.getUuid());
            DataCenter.insert_db(r);
            // Posting UdpateAccountEvent after the insert lets other pages show the new balance.
            EventCenter.post(new UdpateAccountEvent());
        }
    }

    // 修改账户时可删除账户
    private void deleteAccount() {
        // Reached only from confirm in edit mode, after isSubmit was set. The dismiss listener
        // below is what makes confirm usable again.
        if (isUpdateMode) {

            final AlertDialog dialog = AlertBuilderQn.showAlertDialog(this, "你确定要删除这个账户吗?", "删除账户提示", "确定", "取消",
                    new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {
                            // The same protected uuid that hides the confirm button is checked
                            // again here, and deletion is refused with a toast.
                            if (mAccount.getUuid() == DataMocker.account_id_cantdelete) {
                                Toast.makeText(AccountAddActivity.this, "现金账户不可删除", Toast.LENGTH_SHORT).show();
                            } else {
                                // The delete runs on the single SQL task thread.
                                // CloseAccountDetailEvent is posted only after it ends, then the
                                // page goes back.
                                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                                    @Override
                                    public void runOperate() throws Exception {
                                        DataCenter.delete_db_im(mAccount);
                                    }

                                    @Override
                                    public void onOperatedEnd(Exception e) {
                                        EventCenter.post(new CloseAccountDetailEvent());
                                        onBackPressed();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
            // Any dismissal, whether after confirm or cancel, clears isSubmit so the delete dialog
            // can be opened again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isSubmit = false;
                }
            });
        }
    }

    /**
     * Sets dividers and spacers for the given id. The caller passes the account type's uuid, which
     * is compared with the ACCOUNT_TYPE constants. Views a branch does not mention keep their
     * current visibility.
     */
    private void updateAccountViewByAccountType(long typeId) {
        // Only Alipay and credit-card ids show the bill-import row. The title text set in each of
        // these two branches is later read by the import click to pick the isAliPay extra.
        if (typeId == ACCOUNT_TYPE_ALIPAY) {
            ((TextView) this.findViewById(R.id.account_add_inputwater_title)).setText("导入支付宝账单");
            this.findViewById(R.id.account_add_inputwater_view).setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            space1.setVisibility(View.VISIBLE);

            line3.setVisibility(View.VISIBLE);
            space2.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            space3.setVisibility(View.GONE);
            line8.setVisibility(View.VISIBLE);
            space4.setVisibility(View.GONE);
            space5.setVisibility(View.GONE);
            space6.setVisibility(View.GONE);
            space7.setVisibility(View.GONE);
            line15.setVisibility(View.VISIBLE);
        } else if (typeId == ACCOUNT_TYPE_CREDIT_CARD) {
            ((TextView) this.findViewById(R.id.account_add_inputwater_title)).setText("导入信用卡账单");
            this.findViewById(R.id.account_add_inputwater_view).setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            space1.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            space2.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            space3.setVisibility(View.GONE);
            space4.setVisibility(View.GONE);
            line8.setVisibility(View.VISIBLE);
            space5.setVisibility(View.VISIBLE);
            line11.setVisibility(View.VISIBLE);
            space6.setVisibility(View.GONE);
            line14.setVisibility(View.VISIBLE);
            space7.setVisibility(View.VISIBLE);
            line15.setVisibility(View.VISIBLE);

        } else if (typeId == ACCOUNT_TYPE_DEPOSIT_CARD) {
            this.findViewById(R.id.account_add_inputwater_view).setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);
            line3.setVisibility(View.VISIBLE);
            space2.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            space3.setVisibility(View.GONE);
            line8.setVisibility(View.VISIBLE);
            space4.setVisibility(View.VISIBLE);
            line9.setVisibility(View.VISIBLE);
            line10.setVisibility(View.VISIBLE);
            space5.setVisibility(View.VISIBLE);
            line11.setVisibility(View.VISIBLE);
            line12.setVisibility(View.VISIBLE);
            space6.setVisibility(View.VISIBLE);
            line13.setVisibility(View.VISIBLE);
            space7.setVisibility(View.GONE);

        } else if ((typeId == ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) || (typeId == ACCOUNT_TYPE_PAYABLE_ACCOUNT)) {
            // Receivable and payable accounts hide the import row and the spacers after it, and
            // show line5 with space3 in place of space2.
            this.findViewById(R.id.account_add_inputwater_view).setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);

            space2.setVisibility(View.GONE);
            line5.setVisibility(View.VISIBLE);
            space3.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            space4.setVisibility(View.GONE);
            space5.setVisibility(View.GONE);
            space6.setVisibility(View.GONE);
            space7.setVisibility(View.GONE);
            line15.setVisibility(View.VISIBLE);
        } else {
            // Any other id, including 0 when no type is known, gets the same layout as receivable
            // and payable plus line8.
            this.findViewById(R.id.account_add_inputwater_view).setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);

            space2.setVisibility(View.GONE);
            line5.setVisibility(View.VISIBLE);
            space3.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            space4.setVisibility(View.GONE);
            line8.setVisibility(View.VISIBLE);
            space5.setVisibility(View.GONE);
            space6.setVisibility(View.GONE);
            space7.setVisibility(View.GONE);
            line15.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also receives the OnAccountCreatEvent this page posts after inserting, so a successful
     * create finishes this activity as well as going back; it posts UdpateAccountEvent first.
     */
    @Subscribe
    public void closeThisPage(OnAccountCreatEvent event) {
        EventCenter.post(new UdpateAccountEvent());
        this.finish();
    }
}
