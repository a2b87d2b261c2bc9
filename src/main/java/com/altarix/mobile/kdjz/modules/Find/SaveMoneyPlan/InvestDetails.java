/*
 * Shows one Investment's details and offers editing and redemption. onCreate takes the Investment
 * passed as the serializable extra "investment" and keeps its uuid. It then runs init to bind
 * views and apply theme colors, setData to fill them, isGone to toggle two rows by deposit period,
 * and onClick to wire the buttons. This order matters because each later step uses views bound by
 * init. Each onResume, including the one right after onCreate, reloads the investment from the
 * database by that uuid and refreshes the screen, so changes saved from the edit screen show on
 * return.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectAccountDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvestDetails extends BaseActivity {
    private View back;
    private TextView title;
    private TextView edit;
    private View lastLayout;
    private TextView handText;
    private TextView handMoney;
    private View bg;
    private TextView name_title;
    private TextView name_text;
    private TextView money_title;
    private TextView money_text;
    private TextView interest_title;
    private TextView interest_text;
    private TextView account_title;
    private TextView account_text;
    private TextView start_time_title;
    private TextView start_time_text;
    private TextView end_time_title;
    private TextView end_time_text;
    private TextView remark_title;
    private TextView remark_text;
    private TextView redemption;
    private TextView redemptionText;
    private TextView interest_jiantou;
    private TextView account_arrow;
    private TextView start_time_arrow;
    private TextView end_time_arrow;
    private TextView remark_arrow;
    private TextView name_jiantou;
    private TextView money_jiantou;
    private View gong1;
    private View gong2;
    /**
     * Theme unit for this screen; all colors set in init are looked up from it by key.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("InvestDetails").getUnit();
    public SelectAccountDialog mSelectAccountDialog;


    private Investment investment;
    /**
     * Database key of the shown investment; onResume uses it to reload the stored copy rather than
     * keep the intent's snapshot.
     */
    private long uuid = 0;
    private ArrayList<Investment> list;


    @Override
    public String curPagerTag() {
        return "投资详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_details);
        // The extra is required: reading the uuid on the next line fails if no investment was
        // passed.
        investment = (Investment) getIntent().getSerializableExtra("investment");
        uuid = investment.getUuid();
        init();
        setData();
        isGone();
        onClick();
    }

    /**
     * For deposit period "DF" both gong1 and the remark row, which holds the computed end date,
     * are hidden; any other period shows them. It is called after every setData, so visibility
     * follows the reloaded investment.
     */
    public void isGone() {
        if (investment.getDeposit_period().equals("DF")) {
            gong1.setVisibility(View.GONE);
            gong2.setVisibility(View.GONE);
        } else {
            gong1.setVisibility(View.VISIBLE);
            gong2.setVisibility(View.VISIBLE);
        }
    }

    private void setData() {
        title.setText(investment.getPlatform());

        // The interest shown here comes from Helper.countInterest, which takes the amount, earning
        // rate, value date and deposit period; the result is then formatted.
        name_text.setText(String.valueOf(Helper.formatNumber(Helper.countInterest(investment.getAmount(), investment.getEarning_rate(), investment.getValue_date(), investment.getDeposit_period(), false))));
        money_text.setText(String.valueOf(Helper.formatNumber(investment.getAmount())));

        interest_text.setText(Helper.formatNumber(investment.getEarning_rate()) + "%");

        // The account name needs a separate lookup by the investment's account_id, converted to a
        // long. On failure the account text keeps whatever it showed before.
        DataCenter.findFirstByUuid_db(Account.class, Long.valueOf(investment.getAccount_id()), new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
                Account account = (Account) aModel;
                account_text.setText(account.getName());
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
        // value_date is a millisecond timestamp, formatted as year, month and day; a new formatter
        // is built for each call.
        start_time_text.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(investment.getValue_date())));
        // end_time_text shows a label derived only from the deposit period, while remark_text
        // below shows the actual end date from Helper.endDate.
        end_time_text.setText(Helper.EarningRateToEndTime(investment.getDeposit_period()));
        remark_text.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Helper.endDate(investment.getValue_date(), investment.getDeposit_period()))));
        double amount = investment.getAmount();
        // The hand total is principal plus interest, with countInterest called again with the same
        // arguments. If it returns 150 on an amount of 10000, handMoney shows the formatted 10150.
        handMoney.setText(String.valueOf(Helper.formatNumber(Helper.countInterest(investment.getAmount(), investment.getEarning_rate(), investment.getValue_date(), investment.getDeposit_period(), false) + amount)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the field with the stored copy so edits from SaveSumOfMoney show up. On failure
        // the previous investment and its display stay as they were.
        DataCenter.findFirstByUuid_db(Investment.class, uuid, new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
                investment = (Investment) aModel;
                setData();
                isGone();
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
    }

    private void onClick() {
        redemption.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // Redemption receives the current investment as a serializable extra, and this
                // screen finishes so back does not return to it.
                Intent intent = new Intent(InvestDetails.this, Redemption.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("investment", investment);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                finish();
            }
        });
        edit.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                // Opens SaveSumOfMoney with comefrom=edit and the current investment. This screen
                // stays open and is refreshed by onResume when the user comes back.
                Intent intent = new Intent(InvestDetails.this, SaveSumOfMoney.class);
                intent.putExtra("comefrom", "edit");
                Bundle bundle = new Bundle();
                bundle.putSerializable("investment", investment);
                intent.putExtras(bundle);
                startActivity(intent);
                isEditBack = true;
            }
        });
    }

    private boolean isEditBack = false;

    /**
     * Binds every view and colors it from the theme. It must run before setData, isGone and
     * onClick, which all dereference these fields.
     */
    private void init() {
        back = findViewById(R.id.invset_details_back);
        title = (TextView) findViewById(R.id.invset_details_text);
        edit = (TextView) findViewById(R.id.invset_details_edit);
        edit.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_icon"));
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));
        lastLayout = findViewById(R.id.invset_details_final_layout);
        lastLayout.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_jinge_bg"));
        handText = (TextView) findViewById(R.id.invset_details_hand_text);
        handMoney = (TextView) findViewById(R.id.invset_details_hand_money);
        bg = findViewById(R.id.invset_details_hand);
        bg.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_sidebar_letter_off"));
        name_title = (TextView) findViewById(R.id.invset_details_name_title);
        name_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        name_text = (TextView) findViewById(R.id.invset_details_name_text);
        name_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));

        money_title = (TextView) findViewById(R.id.invset_details_money_title);
        money_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        money_text = (TextView) findViewById(R.id.invset_details_money_text);
        money_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));

        interest_title = (TextView) findViewById(R.id.invset_details_interest_title);
        interest_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        interest_text = (TextView) findViewById(R.id.invset_details_interest_text);
        interest_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));

        account_title = (TextView) findViewById(R.id.invset_details_account_title);
        account_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        account_text = (TextView) findViewById(R.id.invset_details_account_text);
        account_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));

        start_time_title = (TextView) findViewById(R.id.invset_details_start_time_title);
        start_time_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        start_time_text = (TextView) findViewById(R.id.invset_details_start_time_text);
        start_time_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));

        end_time_title = (TextView) findViewById(R.id.invset_details_end_time_title);
        end_time_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        end_time_text = (TextView) findViewById(R.id.invset_details_end_time_text);
        end_time_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));

        remark_title = (TextView) findViewById(R.id.invset_details_remark_title);
        remark_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_text"));
        remark_text = (TextView) findViewById(R.id.invset_details_remark_text);
        remark_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_item_textnd"));


        redemption = (TextView) findViewById(R.id.invset_details_redemption);
        // The redemption background is changed as a GradientDrawable so only its fill color
        // follows the theme; the cast requires the layout to give the button that drawable type.
        GradientDrawable gradientDrawable = (GradientDrawable) redemption.getBackground();
        gradientDrawable.setColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_sidebar_letter_off"));

        redemptionText = (TextView) findViewById(R.id.invset_details_note);
        redemptionText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));

        gong1 = findViewById(R.id.gone1);
        // gong2 is the remark row that holds the end date, so isGone hides that date for period
        // "DF".
        gong2 = findViewById(R.id.invset_details_remark);
    }
}
