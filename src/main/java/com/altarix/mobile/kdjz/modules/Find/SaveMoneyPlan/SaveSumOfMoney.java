/*
 * Screen for adding or editing one savings deposit: it collects platform, amount, annual yield,
 * account, value date, term and remark, then writes an Investment plus a linked Record through
 * DataCenter. onCreate builds and themes the views in init, reads the "comefrom" extra to choose
 * new (tag 0) or edit (tag 1) mode, prefills fields from the passed Investment when editing, then
 * wires the listeners. Each row opens a dialog, popup or child activity whose callback writes the
 * chosen text back into that row's TextView. The OK handler then parses those texts into the
 * Investment, so the TextViews are the only state kept between editing and saving.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog.MyDatePopupWindow;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.TimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SaveSumOfMoney extends BaseActivity {
    /**
     * Starting account id, copied into selectAcountId by the constructor; it is public and not
     * final, so a change made before the activity is built alters that starting id.
     */
    public static long DEFAULT_VALUE = 0L;

    private View back;
    private TextView title, ok;
    private View name, money, interest, account, start_time, end_time, remark, hand;
    private TextView name_title, name_text, name_jiantou,
            money_title, money_text, money_textnd, money_jiantou,
            interest_title, interest_text, interest_jiantou,
            account_title, account_text, account_arrow,
            start_time_title, start_time_text, start_time_arrow,
            end_time_title, end_time_text, end_time_arrow,
            remark_title, remark_text, remark_arrow;

    /**
     * Divider views, filled in init by looking up each id in xianId at the same index, so both
     * arrays must keep the same length and the loop bound of 11 must match it.
     */
    private View line, xian[] = new View[11];
    private int[] xianId = {R.id.save_sum_of_money_xian1, R.id.save_sum_of_money_xian2,
            R.id.save_sum_of_money_xian3, R.id.save_sum_of_money_xian4,
            R.id.save_sum_of_money_xian5, R.id.save_sum_of_money_xian6,
            R.id.save_sum_of_money_xian7, R.id.save_sum_of_money_xian8,
            R.id.save_sum_of_money_xian9, R.id.save_sum_of_money_xian10,
            R.id.save_sum_of_money_xian11};

    /**
     * Theme lookup for this screen; init reads all text and divider colours from it by key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SaveSumOfMoney").getUnit();

    private TitleLayoutQN titleLayoutQN;
    public SelectAccountDialog mSelectAccountDialog;
    /**
     * Id of the account chosen in the account dialog; the OK handler stores it on the Investment
     * only when the account row text is non-empty.
     */
    public long selectAcountId;
    /**
     * Scratch value filled while saving from the yield text; if parsing fails it keeps whatever it
     * held before, initially 0.
     */
    public double selectInterest;
    /**
     * Scratch value filled while saving from the value-date text, in epoch milliseconds.
     */
    public long selectStartTime;
    public MyDatePopupWindow myDatePopupWindow;
    public TimePopupWindow pwTime;
    /**
     * Mode flag set in onCreate: 0 inserts a new Investment and Record, 1 updates the passed
     * Investment and its Record.
     */
    private int tag;
    /**
     * Stays null in new mode until OK is pressed; in edit mode it is the deserialized Investment
     * from the intent, which is then changed and written back.
     */
    private Investment invsetment;

    public SaveSumOfMoney() {
        selectAcountId = DEFAULT_VALUE;
        selectInterest = 0;
        selectStartTime = 0L;
        tag = 0;
    }

    @Override
    public String curPagerTag() {
        // Label for this page, passed to the base activity's page-tag hook.
        return "存一笔";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_sum_of_money);

        // init must run first because setDataForEdit and onClick both use the view fields it
        // assigns.
        init();
        Intent intent = getIntent();
        String comefrom = intent.getStringExtra("comefrom");
        // The caller must supply "comefrom"; any value other than "new" or "edit" leaves tag at 0
        // and the Investment null, so saving behaves like new mode.
        if (comefrom.equals("new")) {
            tag = 0;
        } else if (comefrom.equals("edit")) {
            tag = 1;
            invsetment = (Investment) intent.getSerializableExtra("investment");
            // Prefill runs after init, so it overwrites the default value date of today that init
            // wrote.
            setDataForEdit();
        }
        onClick();
        // Records that this feature was opened.
        DataCenter.saveFunctionUsed("存钱计划记一笔");
    }

    private void onClick() {
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                SaveSumOfMoney.this.finish();
            }
        });

        name.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // Opens the platform chooser with the current platform text under "na"; the chosen
                // name comes back through onActivityResult.
                Intent intent = new Intent(SaveSumOfMoney.this, InvestmentPlatform.class);
                intent.putExtra("na", name_text.getText().toString());
                startActivityForResult(intent, 0);
            }
        });

        money.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                editMonet();
            }
        });

        interest.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                editMonetPenCent();
            }
        });

        remark.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                editName();
            }
        });

        account.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // "record" makes the dialog preselect the current selectAcountId and write its
                // choice back into this screen's account fields.
                ShowSelectAccountDialog("record");
            }
        });

        // Both date rows share one listener that tells them apart by view id.
        start_time.setOnClickListener(clickListener);
        end_time.setOnClickListener(clickListener);

        ok.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // Fields are set on the Investment one check at a time, so an early return from a
                // failed check can leave it partly updated; the next OK press sets them again.
                if (invsetment == null) invsetment = new Investment();
                if (name_text.getText().toString().equals("")) {
                    Toast.makeText(SaveSumOfMoney.this, "请填写存款平台", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    invsetment.setPlatform(name_text.getText().toString());
                }

                if (money_text.getText().toString().equals("")) {
                    Toast.makeText(SaveSumOfMoney.this, "请填写金额", Toast.LENGTH_SHORT).show();
                    return;
                } else if (Float.valueOf(money_text.getText().toString()) <= 0) {
                    Toast.makeText(SaveSumOfMoney.this, "金额必须大于0", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    invsetment.setAmount(Double.valueOf(money_text.getText().toString()));
                }

                if (interest_text.getText().toString().equals("")) {
                    Toast.makeText(SaveSumOfMoney.this, "请填写年化收益率", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        String s = interest_text.getText().toString();
                        // The yield text ends in "%", so the last character is dropped before
                        // parsing; for example "4.5%" gives 4.5.
                        selectInterest = Double.valueOf(s.substring(0, s.length() - 1));
                    } catch (Exception e) {
                    }
                    invsetment.setEarning_rate(selectInterest);
                }

                if (account_text.getText().toString().equals("")) {
                    Toast.makeText(SaveSumOfMoney.this, "请填写使用账户", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    invsetment.setAccount_id(selectAcountId);
                }

                if (start_time_text.getText().toString().equals("")) {
                    Toast.makeText(SaveSumOfMoney.this, "请填写起息时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (start_time_text.getText().toString().equals("")) {
                    Toast.makeText(SaveSumOfMoney.this, "请填写起息时间", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Preset to now so that a value date that fails to parse counts as today.
                    selectStartTime = Calendar.getInstance().getTime().getTime();
                    try {
                        String s = start_time_text.getText().toString();
                        // Same pattern that init and setDataForEdit use to write this field, so
                        // text they produced parses back.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        selectStartTime = sdf.parse(s).getTime();
                    } catch (Exception e) {
                    }

                    // The parsed date falls at midnight of its day, so today's date passes and
                    // only later days are rejected.
                    if (selectStartTime > Calendar.getInstance().getTime().getTime()) {
                        Toast.makeText(SaveSumOfMoney.this, "起息时间不能超过今天", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        invsetment.setValue_date(selectStartTime);
                    }
                }

                if (end_time_text.getText().toString().equals("")) {
                    Toast.makeText(SaveSumOfMoney.this, "请填写期限", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Converts the shown term, such as "6月", into the stored code, such as "6M";
                    // see EndTimeToEarningRate.
                    invsetment.setDeposit_period(EndTimeToEarningRate(end_time_text.getText().toString()));
                }

                // Fixed values written on every save, in both modes.
                invsetment.setSaving_id(1L);
                invsetment.setUserId(String.valueOf(DataCenter.getUser().getUserId()));
                invsetment.setDeposit_type(1);
                invsetment.setComment(remark_text.getText().toString());
                // New mode: currency is fixed to CNY, creation time is now and a fresh uuid is
                // made; that uuid later links the Record to this Investment.
                if (tag == 0) {
                    invsetment.setRate_name("CNY");
                    invsetment.setCtime(Calendar.getInstance().getTime().getTime());
                    invsetment.setUuid(Helper.uuid());

                    // The Record is only built after the Investment insert succeeds, so a failed
                    // insert leaves no Record behind.
                    DataCenter.insert_db(invsetment, new DataCenter.OnSqlExecutedHandler() {
                        @Override
                        public void onSuccess() {
                            // 生成记录
                            Record record = new Record();
                            // Builds the matching ledger entry; its actionId is the Investment's
                            // uuid, which is how edit mode finds it again.
                            record.setTypeId(DataMocker.Investment);
                            record.setCreateTime(Calendar.getInstance().getTime().getTime());
                            record.setContent(invsetment.getComment());
                            record.setRtime(Calendar.getInstance().getTime().getTime());
                            record.setAccountId(invsetment.getAccount_id());
                            record.setActionId(invsetment.getUuid());
                            record.setRateName(invsetment.getRate_name());
                            // 默认跟投资金额一样
                            record.setRateMoney(invsetment.getAmount());
                            // 当前汇总货币的金额
                            double money = invsetment.getAmount() * DataCenter.findExchangeByName("CNY", DataCenter.getCurListbook().getUsedCurrency());
                            record.setMoney(money);
                            record.dateInit();
                            DataCenter.insert_db(record, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    // The account-update event is posted and the screen closed
                                    // only after both inserts succeed.
                                    EventCenter.post(new UdpateAccountEvent());
                                    onBackPressed();
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(SaveSumOfMoney.this, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(SaveSumOfMoney.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (tag == 1) {
                    // Edit mode: the Investment is updated first, then its Record is looked up by
                    // actionId equal to the Investment's uuid.
                    DataCenter.update_db(invsetment, new DataCenter.OnSqlExecutedHandler() {
                        @Override
                        public void onSuccess() {
                            Record record = (Record) DataCenter.findFirst_db(
                                    Selector.from(Record.class).where("action_id","=",invsetment.getUuid()));
                            // A missing Record shows the failure toast and stops, but the
                            // Investment update has already been written.
                            if (record == null) {
                                Toast.makeText(SaveSumOfMoney.this, "保存失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            record.setTypeId(DataMocker.Investment);
                            record.setContent(invsetment.getComment());
                            // rtime设置为收益日期
                            record.setRtime(invsetment.getValue_date());
                            record.setAccountId(invsetment.getAccount_id());
                            record.setActionId(invsetment.getUuid());
                            record.setRateName(invsetment.getRate_name());
                            // 默认跟投资金额一样
                            record.setRateMoney(invsetment.getAmount());
                            // Converts using the Investment's own stored currency rather than
                            // fixed CNY.
                            double money = invsetment.getAmount() * DataCenter.findExchangeByName(invsetment.getRate_name(), DataCenter.getCurListbook().getUsedCurrency());
                            record.setMoney(money);
                            record.dateInit();
                            DataCenter.update_db(record, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    EventCenter.post(new UdpateAccountEvent());
                                    onBackPressed();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child activity returning RESULT_OK with a "name"
        // extra sets the platform text.
        switch (resultCode) {
            case RESULT_OK:
                name_text.setText(data.getStringExtra("name"));
                break;
            default:
                break;
        }
    }

    private void init() {
        // The back, title and confirm views live inside the title bar layout, so they are looked
        // up from it rather than from the activity.
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        ok = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        ok.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_icon"));
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));

        name = findViewById(R.id.save_sum_of_money_name);
        money = findViewById(R.id.save_sum_of_money_money);
        interest = findViewById(R.id.save_sum_of_money_interest);
        account = findViewById(R.id.save_sum_of_money_account);
        start_time = findViewById(R.id.save_sum_of_money_start_time);
        end_time = findViewById(R.id.save_sum_of_money_end_time);
        remark = findViewById(R.id.save_sum_of_money_remark);
        hand = findViewById(R.id.save_sum_of_money_location_top);

        // Every row follows the same pattern: title, value text and arrow, each coloured from a
        // theme key for its role.
        name_title = (TextView) findViewById(R.id.save_sum_of_money_name_title);
        name_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        name_text = (TextView) findViewById(R.id.save_sum_of_money_name_text);
        name_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        name_jiantou = (TextView) findViewById(R.id.save_sum_of_money_name_jiantou);
        name_jiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));

        money_title = (TextView) findViewById(R.id.save_sum_of_money_money_title);
        money_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        money_text = (TextView) findViewById(R.id.save_sum_of_money_money_text);
        money_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        money_textnd = (TextView) findViewById(R.id.save_sum_of_money_money_textnd);
        money_textnd.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        money_jiantou = (TextView) findViewById(R.id.save_sum_of_money_money_jiantou);
        money_jiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));

        interest_title = (TextView) findViewById(R.id.save_sum_of_money_interest_title);
        interest_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        interest_text = (TextView) findViewById(R.id.save_sum_of_money_interest_text);
        interest_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        interest_jiantou = (TextView) findViewById(R.id.save_sum_of_money_interest_jiantou);
        interest_jiantou.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));

        account_title = (TextView) findViewById(R.id.save_sum_of_money_account_title);
        account_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        account_text = (TextView) findViewById(R.id.save_sum_of_money_account_text);
        account_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        account_arrow = (TextView) findViewById(R.id.save_sum_of_money_account_jiantou);
        account_arrow.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));

        start_time_title = (TextView) findViewById(R.id.save_sum_of_money_start_time_title);
        start_time_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        start_time_text = (TextView) findViewById(R.id.save_sum_of_money_start_time_text);
        start_time_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        start_time_arrow = (TextView) findViewById(R.id.save_sum_of_money_start_time_jiantou);
        start_time_arrow.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));

        end_time_title = (TextView) findViewById(R.id.save_sum_of_money_end_time_title);
        end_time_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        end_time_text = (TextView) findViewById(R.id.save_sum_of_money_end_time_text);
        end_time_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        end_time_arrow = (TextView) findViewById(R.id.save_sum_of_money_end_time_jiantou);
        end_time_arrow.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));

        remark_title = (TextView) findViewById(R.id.save_sum_of_money_remark_title);
        remark_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        remark_text = (TextView) findViewById(R.id.save_sum_of_money_remark_text);
        remark_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));
        remark_arrow = (TextView) findViewById(R.id.save_sum_of_money_remark_jiantou);
        remark_arrow.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_right"));

        // 设置货币符号
        money_textnd.setText(ResManager.getCurrencyByEnglishName("CNY").getSymbol());
        // 设置默认日期为今天
        if (start_time_text.getText().toString().equals("")) {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            start_time_text.setText(sdf.format(date));
        }

        // Colours the 11 dividers; this depends on xianId having exactly 11 ids.
        for (int i = 0; i < 11; i++) {
            xian[i] = findViewById(xianId[i]);
            xian[i].setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        }
        line = findViewById(R.id.set_saving_target_xian);
        line.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
    }

    /**
     * Fills the rows from invsetment, which must already be set; the yield gets a trailing "%" so
     * the OK handler can strip it again.
     */
    public void setDataForEdit() {
        name_text.setText(invsetment.getPlatform());
        money_text.setText(String.valueOf(Helper.formatNumber(invsetment.getAmount())));
        interest_text.setText(Helper.formatNumber(invsetment.getEarning_rate()) + "%");
        // The account name is loaded by id through a callback, so account_text may be filled after
        // this method returns; selectAcountId is set directly so saving works without opening the
        // dialog.
        DataCenter.findFirstByUuid_db(Account.class, invsetment.getAccount_id(), new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
                Account account = (Account)aModel;
                account_text.setText(account.getName());
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        selectAcountId = invsetment.getAccount_id();
        start_time_text.setText((new SimpleDateFormat("yyyy年MM月dd日")).format(new Date(invsetment.getValue_date())));
        // Turns the stored term code back into display text using Helper's converter.
        end_time_text.setText(Helper.EarningRateToEndTime(invsetment.deposit_period));
        remark_text.setText(invsetment.getComment());
    }

    /**
     * 编辑金额的函数
     */
    public void editMonet() {
        // The current amount text is both the dialog's starting value and the calculator seed.
        String money = money_text.getText().toString();
        SimpleEditDialog ediror = new SimpleEditDialog("编辑金额", SaveSumOfMoney.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER, money, "", new SimpleEditDialog.confirmCallBack() {
            @Override
            public void onConfirmCallBack(String result) {
                String s = result;
                // An empty, null or "-0.00" result is stored as "0.00", which the OK handler then
                // rejects as not above zero.
                if (result == null || "".equals(result) || result.equals("-0.00")) {
                    s = "0.00";
                }
                s = String.valueOf(s);
                money_text.setText(s);
            }
        }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {
            }
        });
        ediror.show();
        // Seeds the keyboard calculator with the existing amount only when there is a real one; an
        // empty or "0.00" text leaves the calculator as it is.
        if (!money.equals("") && !money.equals("0.00") && money != null) {
            NewKeyboard.initCalculator(money);
            NewKeyboard.isFromOutside = true;
        }
    }

    /**
     * 编辑利息的函数
     */
    public void editMonetPenCent() {
        // Same flow as editMonet, but in percentage input mode on the yield text.
        String money = interest_text.getText().toString();
        SimpleEditDialog ediror = new SimpleEditDialog("输入年化收益率", SaveSumOfMoney.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_PER_CENT, money, "", new SimpleEditDialog.confirmCallBack() {
            @Override
            public void onConfirmCallBack(String result) {
                String s = result;
                if (result == null || "".equals(result) || result.equals("-0.00")) {
                    // An empty result becomes "0.00%" so the OK handler still finds a trailing
                    // character to strip.
                    s = "0.00%";
                }
                s = String.valueOf(s);
                interest_text.setText(s);
            }
        }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {

            }
        });
        ediror.show();
        // The "%" is removed so the calculator receives only the number, for example "4.5%"
        // becomes "4.5".
        if (money.indexOf("%") != -1) money = money.replace("%", "");
        if (!money.equals("") && !money.equals("0.00") && money != null) {
            NewKeyboard.initCalculator(money);
            NewKeyboard.isFromOutside = true;
        }
    }

    /**
     * 编辑备注的函数
     */
    public void editName() {
        // Opens a text dialog prefilled with the current remark and writes the confirmed text back
        // unchanged, including an empty result.
        SimpleEditDialog ediror = new SimpleEditDialog("备注", SaveSumOfMoney.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT, remark_text.getText().toString(), "", new SimpleEditDialog.confirmCallBack() {
            @Override
            public void onConfirmCallBack(String result) {
                remark_text.setText(result);
            }
        }, new SimpleEditDialog.backCallBack() {
            @Override
            public void onClickBackCallBack() {

            }
        });
        ediror.show();
    }

    /**
     * 弹出账户选择框，type决定选择框的类型
     *
     * @param type
     */
    public void ShowSelectAccountDialog(final String type) {
        // Only the "record" type preselects the current account; any other type starts from id 0.
        long aAccountSelectedId = 0;
        switch (type) {
            case "record":
                aAccountSelectedId = selectAcountId;
                break;
            default:
                break;
        }
        mSelectAccountDialog = getSelectAccountDialog(aAccountSelectedId);
        // The choice is read back when the dialog is cancelled; the listener is set again on every
        // call, replacing the one from the last call on the shared dialog.
        mSelectAccountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                switch (type) {
                    case "record":
                        selectAcountId = mSelectAccountDialog.accountSelectId;
                        account_text.setText(mSelectAccountDialog.nameSelect);
                        break;
                    default:
                        break;
                }
            }
        });
        mSelectAccountDialog.show();
    }

    public SelectAccountDialog getSelectAccountDialog(long aAccountSelectedId) {
        // The dialog is created once and reused; later calls only re-initialise it with the new
        // preselected id.
        if (mSelectAccountDialog == null) {
            mSelectAccountDialog = new SelectAccountDialog(this, aAccountSelectedId, false);
        } else {
            mSelectAccountDialog.init(aAccountSelectedId);
        }

        return mSelectAccountDialog;
    }

    /**
     * Turns display text into a stored term code: the last character is the unit and the rest is
     * the count. Examples: "6月" gives "6M", "1年" gives "1Y", "30日" gives "30D", and any text
     * ending in "期" gives "DF" with the count dropped.
     */
    public String EndTimeToEarningRate(String endtime) {
        int tag = 0;
        String qixian = "3";
        String danwei = "月";
        try {
            // For empty or null text the substring call throws, so the defaults "3" and "月" stay
            // and the result is "3M".
            qixian = endtime.substring(0, endtime.length() - 1);
            danwei = endtime.substring(endtime.length() - 1);
        } catch (Exception e) {

        }
        switch (danwei) {
            case "期":
                tag = 0;
                break;
            case "年":
                tag = 1;
                break;
            case "月":
                tag = 2;
                break;
            case "日":
                tag = 3;
                break;
            // An unknown unit keeps the count text and falls back to months, for example "5x"
            // gives "5M".
            default:
                tag = -1;
                break;
        }
        switch (tag) {
            case 0:
                qixian = "";
                danwei = "DF";
                break;
            case 1:
                danwei = "Y";
                break;
            case 2:
                danwei = "M";
                break;
            case 3:
                danwei = "D";
                break;
            default:
                danwei = "M";
                break;
        }
        return qixian + danwei;
    }

    /**
     * Reverse of EndTimeToEarningRate: "6M" gives "6月", "1Y" gives "1年", "30D" gives "30日", and
     * anything ending in "F", such as "DF", gives the text "活期".
     */
    public String EarningRateToEndTime(String endtime) {
        int tag = 0;
        String qixian = "3";
        String danwei = "M";
        try {
            // For empty or null input the substring call throws, the defaults stay and the result
            // is "3月"; an unknown unit falls back to "月".
            qixian = endtime.substring(0, endtime.length() - 1);
            danwei = endtime.substring(endtime.length() - 1);
        } catch (Exception e) {

        }
        switch (danwei) {
            case "F":
                tag = 0;
                break;
            case "Y":
                tag = 1;
                break;
            case "M":
                tag = 2;
                break;
            case "D":
                tag = 3;
                break;
            default:
                tag = -1;
                break;
        }
        switch (tag) {
            case 0:
                qixian = "";
                danwei = "活期";
                break;
            case 1:
                danwei = "年";
                break;
            case 2:
                danwei = "月";
                break;
            case 3:
                danwei = "日";
                break;
            default:
                danwei = "月";
                break;
        }
        return qixian + danwei;
    }

    /**
     * Shared handler for the two date rows, told apart by the clicked view's id; any other view
     * does nothing.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.save_sum_of_money_start_time:
                    // A new picker is made on every click; the chosen date is written back in the
                    // same pattern the OK handler parses.
                    pwTime = new TimePopupWindow(SaveSumOfMoney.this, TimePopupWindow.Type.YEAR_MONTH_DAY);
                    // 时间选择后回调
                    pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date) {
                            start_time_text.setText(NoticeUtil.getTime(date, "yyyy年MM月dd日"));
                        }
                    });
                    // The picker opens on the date already shown, or on now when the field is
                    // empty.
                    Date date = Calendar.getInstance().getTime();
                    if (!start_time_text.getText().toString().isEmpty()) {
                        date.setTime(NoticeUtil.getTime(start_time_text.getText().toString(), "yyyy年MM月dd日", true));
                    }
                    // 弹出时间选择器
                    pwTime.showAtLocation(start_time_text, Gravity.BOTTOM, 0, 0, date);
                    pwTime.setTitle("起息时间");
                    break;
                case R.id.save_sum_of_money_end_time:
                    if (end_time_text.getText().toString().length() > 0) {
                        // The term picker opens on the current term text, or on three months when
                        // the field is empty.
                        myDatePopupWindow = new MyDatePopupWindow(SaveSumOfMoney.this, end_time_text.getText().toString());
                    } else {
                        myDatePopupWindow = new MyDatePopupWindow(SaveSumOfMoney.this, "3月");
                    }
                    // 时间选择后回调
                    myDatePopupWindow.setOnTimeSelectListener(new MyDatePopupWindow.OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(String term) {
                            // Any picked term that contains "活期" is shortened to exactly that
                            // text, which EndTimeToEarningRate then maps to "DF".
                            if (term.contains("活期")) term = "活期";
                            end_time_text.setText(term);
                        }
                    });
                    // 弹出自定义选择器
                    myDatePopupWindow.showAsDropDown(hand);
                    break;
            }
        }
    };
}
