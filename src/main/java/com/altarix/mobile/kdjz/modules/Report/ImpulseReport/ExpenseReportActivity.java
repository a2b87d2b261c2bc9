/*
 * Shows a spending report screen with the period's expense total, impulse spending for this month
 * and last month, the month-over-month change, the largest impulse record and a twelve-bar chart.
 * The activity is the ExpenseReportView for an ImpulseReportPresenter and only passes clicks and
 * lifecycle events to it. The presenter's results come back through the on...Update callbacks,
 * each of which writes one block of views. onDisPlayAD decides whether the screen shows the report
 * (and asks for data) or four full-screen images instead. onThemeUpdate recolours the views for
 * whichever of those two states is active.
 */
package com.altarix.mobile.kdjz.modules.Report.ImpulseReport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.UIWithLayout.FitHeightImageview;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.RangeBarChartVertical4SumUp;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;

@ContentView(R.layout.expense_report_activity)
public class ExpenseReportActivity extends BaseActivity implements ExpenseReportView {

    /**
     * The fields are bound to the expense_report_activity layout by ViewUtils.inject in onCreate,
     * so they stay null until that call has run.
     */
    @ViewInject(R.id.report_date_picker)
    private TextView picker_txt;
    @ViewInject(R.id.bar_chart)
    private RangeBarChartVertical4SumUp barChart;
    @ViewInject(R.id.impulse_scrollview)
    private ScrollView impulse_scrollview;
    @ViewInject(R.id.titlelayout_qn_back)
    private PagerTitleLayout bookchange_back;
    @ViewInject(R.id.check_impulse_btn)
    private TextView check_impulse_btn;
    @ViewInject(R.id.report_date_picker_btn_left)
    View report_date_picker_btn_left;
    @ViewInject(R.id.report_date_picker_btn_right)
    View report_date_picker_btn_right;
    @ViewInject(R.id.statistics_money)
    private TextView statistics_money;
    @ViewInject(R.id.statistics_money_desc)
    private TextView statistics_money_desc;
    @ViewInject(R.id.thismonth_impulse)
    private TextView thismonth_impulse;
    @ViewInject(R.id.lastmonth_impulse)
    private TextView lastmonth_impulse;
    @ViewInject(R.id.thismonth_impulse_money)
    private TextView thismonth_impulse_money;
    @ViewInject(R.id.thismonth_impulse_sum)
    private TextView thismonth_impulse_sum;
    @ViewInject(R.id.thismonth_impulse_percent)
    private TextView thismonth_impulse_percent;
    @ViewInject(R.id.lastmonth_impulse_money)
    private TextView lastmonth_impulse_money;
    @ViewInject(R.id.lastmonth_impulse_sum)
    private TextView lastmonth_impulse_sum;
    @ViewInject(R.id.lastmonth_impulse_percent)
    private TextView lastmonth_impulse_percent;
    @ViewInject(R.id.highest_type)
    private TextView highest_type;
    @ViewInject(R.id.highest_money)
    private TextView highest_money;
    @ViewInject(R.id.highest_desc)
    private TextView highest_desc;
    @ViewInject(R.id.highest_icon)
    private ImageView highest_icon;
    @ViewInject(R.id.bar_chart_emtry)
    private View bar_chart_emtry;
    @ViewInject(R.id.bar_chart_emtry_text)
    private TextView bar_chart_emtry_text;
    @ViewInject(R.id.bar_chart_emtry_icon)
    private TextView bar_chart_emtry_icon;
    @ViewInject(R.id.chain_growth_text1)
    private TextView chain_growth_text1;
    @ViewInject(R.id.chain_growth_text2)
    private TextView chain_growth_text2;
    @ViewInject(R.id.impulse_step1_text)
    private TextView impulse_step1_text;
    @ViewInject(R.id.impulse_step2_text)
    private TextView impulse_step2_text;
    @ViewInject(R.id.impulse_step3_text)
    private TextView impulse_step3_text;
    @ViewInject(R.id.impulse_step4_text)
    private TextView impulse_step4_text;
    @ViewInject(R.id.impulse_ad_view)
    private View impulse_ad_view;
    @ViewInject(R.id.footprint_view)
    private View footprint_view;
    @ViewInject(R.id.impulse_ad_img1)
    private FitHeightImageview impulse_ad_img1;
    @ViewInject(R.id.impulse_ad_img2)
    private FitHeightImageview impulse_ad_img2;
    @ViewInject(R.id.impulse_ad_img3)
    private FitHeightImageview impulse_ad_img3;
    @ViewInject(R.id.impulse_ad_img4)
    private FitHeightImageview impulse_ad_img4;
    @ViewInject(R.id.titlelayout_qn)
    private TitleLayoutQN titleLayoutQN;

    /**
     * Theme colour lookup for this screen, keyed by strings such as "book_add_line", built once in
     * onCreate.
     */
    private ThemeUtil.ViewThemeUnit _themeUnit;
    /**
     * The check button's background shape, cast once in onCreate so onThemeUpdate can change its
     * fill colour without casting again.
     */
    private GradientDrawable gradientDrawable;
    private ImpulseReportPresenter _presenter;
    /**
     * Takes three arguments: the label colour, the colour of the direction word, and the direction
     * word.
     */
    private static final String IMPULSE_CHAINGROWTH1 = "<font color=%s>冲动消费环比</font><font color=%s>%s</font>";
    /**
     * Takes three arguments: a colour, then the percentage and the arrow, which are joined with no
     * space between them.
     */
    private static final String IMPULSE_CHAINGROWTH2 = "<font color=%s>%s%s</font>";

    @Override
    public String curPagerTag() {
        // Fixed tag that this screen gives BaseActivity through curPagerTag.
        return "账单总结";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and every @ViewInject field, so it must come before any
        // listener or field access below.
        ViewUtils.inject(this);
        _themeUnit = new ThemeUtil("ExpenseReportActivity").getUnit();

        // Looks up the same view as check_impulse_btn; the cast throws ClassCastException unless
        // the layout gives it a GradientDrawable background.
        gradientDrawable = (GradientDrawable) ((TextView) findViewById(R.id.check_impulse_btn)).getBackground();
        check_impulse_btn.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                checkImpulse(view);
            }
        });
        bookchange_back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                click_back(view);
            }
        });
        report_date_picker_btn_left.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                clickLeftTime(view);
            }
        });

        report_date_picker_btn_right.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                clickRightTime(view);
            }
        });

        // The presenter gets this activity as its view, so the callbacks below can run from here
        // on.
        _presenter = new ImpulseReportPresenter(this);
        // If the current book or its currency cannot be resolved, the exception is printed and
        // mSymbol keeps its "" initializer, so amounts are shown with no symbol.
        try {
            mSymbol = DataCenter.findCurrencyByEName(DataCenter.getCurListbook().getUsedCurrency()).getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeChanged(String time) {
        picker_txt.setText(time);
        // Posting puts the scroll behind work already queued on the UI thread, so the jump to the
        // top runs after the content for the new period has been laid out.
        impulse_scrollview.post(new Runnable() {
            @Override
            public void run() {
                impulse_scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Field initializers run before onCreate, so this holds "" until the currency lookup in
     * onCreate succeeds.
     */
    private String mSymbol = "";

    @Override
    public void onThemeUpdate(boolean isShowAd) {
        // Logs an event named from the runtime class, for example
        // "resume_ExpenseReportActivity_showAd" when isShowAd is true.
        UserOperationTrackUtil.onEvent(this, "resume_" + this.getClass().getSimpleName() + (isShowAd ? "_showAd" : "_noAd"));
        // The isShowAd branch uses fixed colours and the other branch uses theme keys. Each branch
        // sets the same views, alpha values included, so switching in either direction overwrites
        // every value the other branch set.
        if (isShowAd) {
            findViewById(R.id.check_impulse_bg).setBackgroundColor(0xFF655F5F);
            findViewById(R.id.check_impulse_bg).setAlpha(0.1f);
            findViewById(R.id.impulse_title_line).setBackgroundColor(0xFF655F5F);
            findViewById(R.id.impulse_title_line).setAlpha(0.1f);
            findViewById(R.id.impulse_bg).setAlpha(0f);
            ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(0xFF655F5F);
            titleLayoutQN.setPagerTitleBackColor(0xFF2FB2E8);
            ((TextView) findViewById(R.id.check_impulse_btn)).setTextColor(-1);
            gradientDrawable.setColor(0xFF2FB2E8);
            check_impulse_btn.setText("开始梳理我的冲动消费");
        } else {
            findViewById(R.id.check_impulse_bg).setBackgroundColor(_themeUnit.findIntAlphaWithColorByKey("book_add_line"));
            findViewById(R.id.check_impulse_bg).setAlpha(1);
            findViewById(R.id.impulse_title_line).setBackgroundColor(_themeUnit.findIntAlphaWithColorByKey("book_add_line"));
            findViewById(R.id.impulse_title_line).setAlpha(1);
            findViewById(R.id.impulse_bg).setAlpha(1f);
            ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("impulse_title"));
            // A colour of 0 has zero alpha, so the button's shape becomes transparent and only its
            // themed text shows.
            gradientDrawable.setColor(0);
            ((TextView) findViewById(R.id.check_impulse_btn)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("check_impulse_btn"));
            check_impulse_btn.setText("标记我的冲动消费");
            titleLayoutQN.setPagerTitleBackColor(_themeUnit.findThemeColorByKey("ThemeColorKey6"));
        }

        ((TextView) findViewById(R.id.report_date_picker_btn_left)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("report_date_picker_btn_left"));
        ((TextView) findViewById(R.id.report_date_picker)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("report_date_picker"));
        ((TextView) findViewById(R.id.report_date_picker_btn_right)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("report_date_picker_btn_right"));

        ((TextView) findViewById(R.id.statistics_money_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("statistics_money_title"));
        ((TextView) findViewById(R.id.statistics_money)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("statistics_money"));
        ((TextView) findViewById(R.id.statistics_money_desc)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("statistics_money_desc"));
        ((TextView) findViewById(R.id.thismonth_impulse)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("thismonth_impulse"));
        ((TextView) findViewById(R.id.lastmonth_impulse)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("lastmonth_impulse"));
        ((TextView) findViewById(R.id.impulse_chart_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("impulse_chart_title"));
        ((TextView) findViewById(R.id.thismonth_impulse_money_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("thismonth_impulse_money_title"));
        ((TextView) findViewById(R.id.thismonth_impulse_money)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("thismonth_impulse_money"));

        ((TextView) findViewById(R.id.thismonth_impulse_sum_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("thismonth_impulse_sum_title"));
        ((TextView) findViewById(R.id.thismonth_impulse_sum)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("thismonth_impulse_sum"));
        ((TextView) findViewById(R.id.thismonth_impulse_percent_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("thismonth_impulse_percent_title"));
        ((TextView) findViewById(R.id.thismonth_impulse_percent)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("thismonth_impulse_percent"));
        ((TextView) findViewById(R.id.lastmonth_impulse_money_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("lastmonth_impulse_money_title"));
        ((TextView) findViewById(R.id.lastmonth_impulse_money)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("lastmonth_impulse_money"));
        ((TextView) findViewById(R.id.lastmonth_impulse_sum_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("lastmonth_impulse_sum_title"));
        ((TextView) findViewById(R.id.lastmonth_impulse_sum)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("lastmonth_impulse_sum"));
        ((TextView) findViewById(R.id.lastmonth_impulse_percent_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("lastmonth_impulse_percent_title"));
        ((TextView) findViewById(R.id.lastmonth_impulse_percent)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("lastmonth_impulse_percent"));
        ((TextView) findViewById(R.id.impulse_highest_title)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("impulse_highest_title"));
        ((TextView) findViewById(R.id.highest_type)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("highest_type"));
        ((TextView) findViewById(R.id.highest_money)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("highest_money"));
        ((TextView) findViewById(R.id.highest_desc)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("highest_desc"));
        ((TextView) findViewById(R.id.bar_chart_emtry_text)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("bar_chart_emtry_text"));
        ((TextView) findViewById(R.id.bar_chart_emtry_icon)).setTextColor(_themeUnit.findIntAlphaWithColorByKey("bar_chart_emtry_icon"));
    }

    @Override
    public void onExpenseSumUpdate(String symbol, double sumMoney, String desc) {
        // Uses mSymbol, resolved in onCreate, as the currency prefix before the formatted sum.
        statistics_money.setText(mSymbol + Helper.formatNumber(sumMoney));
        statistics_money_desc.setText(desc);
    }

    @Override
    public void onThisMonthImpulseUpdate(double money) {
        thismonth_impulse.setText(Helper.formatNumber(money));
    }

    @Override
    public void onLastMonthImpulseUpdate(double money) {
        lastmonth_impulse.setText(Helper.formatNumber(money));
    }

    @Override
    public void onChainGrowthUpdate(double percent) {
        String desc1;
        String desc2;
        // Double.MAX_VALUE is the marker for a change that cannot be computed. It still prints the
        // "增长" word, but with "-" for both the percentage and the arrow.
        if (percent == Double.MAX_VALUE) {
            desc1 = String.format(IMPULSE_CHAINGROWTH1, _themeUnit.findValueByKey("chain_growth_text1_color"), _themeUnit.findValueByKey("chain_growth_text2_color"), "增长");
            desc2 = String.format(IMPULSE_CHAINGROWTH2, _themeUnit.findValueByKey("chain_growth_text2_color"), "-", "-");
        } else if (percent >= 0) {
            desc1 = String.format(IMPULSE_CHAINGROWTH1, _themeUnit.findValueByKey("chain_growth_text1_color"), _themeUnit.findValueByKey("chain_growth_text2_color"), "增长");
            // The fraction is turned into a whole percent by truncating, for example 0.456 gives
            // 45 and the text "45%↑".
            desc2 = String.format(IMPULSE_CHAINGROWTH2, _themeUnit.findValueByKey("chain_growth_text2_color"), (int) (Math.abs(percent) * 100) + "%", "↑");
        } else {
            // Negative changes use the other direction word and print the absolute value, for
            // example -0.2 gives "20%↓".
            desc1 = String.format(IMPULSE_CHAINGROWTH1, _themeUnit.findValueByKey("chain_growth_text1_color"), _themeUnit.findValueByKey("chain_growth_text2_color"), "降低");
            desc2 = String.format(IMPULSE_CHAINGROWTH2, _themeUnit.findValueByKey("chain_growth_text2_color"), (int) (Math.abs(percent) * 100) + "%", "↓");
        }
        chain_growth_text1.setText(Html.fromHtml(desc1));
        chain_growth_text2.setText(Html.fromHtml(desc2));
        int unselectcolor = _themeUnit.findIntAlphaWithColorByKey("expense_impulse_step_txt");
        // Opaque white, used for the text of the one highlighted step.
        int selectedcolor = 0xffffffff;
        GradientDrawable drawable1 = (GradientDrawable) impulse_step1_text.getBackground();
        GradientDrawable drawable2 = (GradientDrawable) impulse_step2_text.getBackground();
        GradientDrawable drawable3 = (GradientDrawable) impulse_step3_text.getBackground();
        GradientDrawable drawable4 = (GradientDrawable) impulse_step4_text.getBackground();
        // Shared background fill for the steps that are not highlighted.
        int color = _themeUnit.findIntAlphaWithColorByKey("impulse_step1_bg");

        // Highlight the step that matches the month-over-month change
        if (percent == Double.MAX_VALUE) {
            // When there is no comparable change, every indicator image is hidden and all four
            // steps get the unselected style.
            findViewById(R.id.impulse_step1_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step2_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step3_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step4_img).setVisibility(View.INVISIBLE);

            drawable1.setColor(color);
            drawable2.setColor(color);
            drawable3.setColor(color);
            drawable4.setColor(color);
            impulse_step1_text.setTextColor(unselectcolor);
            impulse_step2_text.setTextColor(unselectcolor);
            impulse_step3_text.setTextColor(unselectcolor);
            impulse_step4_text.setTextColor(unselectcolor);

        } else if (percent > 1 && percent != Double.MAX_VALUE) {
            findViewById(R.id.impulse_step1_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step2_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step3_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step4_img).setVisibility(View.VISIBLE);

            drawable1.setColor(color);
            drawable2.setColor(color);
            drawable3.setColor(color);
            // 0xffffff has a zero alpha byte, so the selected step's fill is transparent while its
            // text turns opaque white.
            drawable4.setColor(0xffffff);
            impulse_step1_text.setTextColor(unselectcolor);
            impulse_step2_text.setTextColor(unselectcolor);
            impulse_step3_text.setTextColor(unselectcolor);
            impulse_step4_text.setTextColor(selectedcolor);
        } else if (percent > 0.3 && percent <= 1) {
            findViewById(R.id.impulse_step1_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step2_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step3_img).setVisibility(View.VISIBLE);
            findViewById(R.id.impulse_step4_img).setVisibility(View.INVISIBLE);

            drawable1.setColor(color);
            drawable2.setColor(color);
            drawable3.setColor(0xffffff);
            drawable4.setColor(color);
            impulse_step1_text.setTextColor(unselectcolor);
            impulse_step2_text.setTextColor(unselectcolor);
            impulse_step3_text.setTextColor(selectedcolor);
            impulse_step4_text.setTextColor(unselectcolor);
        } else if (percent >= 0 && percent <= 0.3) {
            findViewById(R.id.impulse_step1_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step2_img).setVisibility(View.VISIBLE);
            findViewById(R.id.impulse_step3_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step4_img).setVisibility(View.INVISIBLE);

            drawable1.setColor(color);
            drawable2.setColor(0xffffff);
            drawable3.setColor(color);
            drawable4.setColor(color);
            impulse_step1_text.setTextColor(unselectcolor);
            impulse_step2_text.setTextColor(selectedcolor);
            impulse_step3_text.setTextColor(unselectcolor);
            impulse_step4_text.setTextColor(unselectcolor);
        } else if (percent < 0) {

            findViewById(R.id.impulse_step1_img).setVisibility(View.VISIBLE);
            findViewById(R.id.impulse_step2_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step3_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.impulse_step4_img).setVisibility(View.INVISIBLE);

            drawable1.setColor(0xffffff);
            drawable2.setColor(color);
            drawable3.setColor(color);
            drawable4.setColor(color);
            impulse_step1_text.setTextColor(selectedcolor);
            impulse_step2_text.setTextColor(unselectcolor);
            impulse_step3_text.setTextColor(unselectcolor);
            impulse_step4_text.setTextColor(unselectcolor);
        }

    }

    @Override
    public void onChartUpdate(ArrayList<Double> datas, int number, boolean isCurYear) {
        // The chart's colours are set again on each update so that they follow the current theme
        // unit before the redraw.
        barChart.setBottomLineColor(_themeUnit.findIntAlphaWithColorByKey("book_add_line"));
        barChart.setBarColor(_themeUnit.findIntAlphaWithColorByKey("expense_report_barchar"));
        barChart.setLightBarColor(_themeUnit.findIntAlphaWithColorByKey("expense_report_barchar_light"));
        barChart.setMonthColor(_themeUnit.findIntAlphaWithColorByKey("expense_report_barchar_month"));
        barChart.setNumberColor(_themeUnit.findIntAlphaWithColorByKey("expense_report_barchar_number"));
        // The selected position and isCurYear are passed unchanged to the chart, which decides how
        // to mark the bar.
        barChart.setSelectedNum(number, isCurYear);
        barChart.setRespectTargetNum(datas);
        // Collections.max throws on an empty list and on null elements, so datas needs at least
        // one non-null value.
        barChart.setMax(Collections.max(datas));
        barChart.setBarWidth(Helper.dip2px(9));
        // The chart always lays out 12 bars, whatever the size of datas.
        barChart.setTotalBarNum(12);
        barChart.invalidate();
        // The empty-state overlay appears only when every value is exactly 0, and the chart
        // underneath is still drawn.
        if (IsAllZero(datas)) {
            bar_chart_emtry.setVisibility(View.VISIBLE);
        } else {
            bar_chart_emtry.setVisibility(View.GONE);
        }
    }


    @Override
    public void onThisMonthImpulseUpdate(double money, double sumMoney, double percent) {
        thismonth_impulse_money.setText(Helper.formatNumber(money));
        thismonth_impulse_sum.setText(Helper.formatNumber(sumMoney));
        // The share is truncated to a whole percent, for example 0.999 shows "99%".
        thismonth_impulse_percent.setText((int) (percent * 100) + "%");
    }

    @Override
    public void onLastMonthImpulseUpdate(double money, double sumMoney, double percent) {
        lastmonth_impulse_money.setText(Helper.formatNumber(money));
        lastmonth_impulse_sum.setText(Helper.formatNumber(sumMoney));
        // Same truncation as this month's share, so 0.004 shows "0%".
        lastmonth_impulse_percent.setText((int) (percent * 100) + "%");
    }

    @Override
    public void onHighstImpulseUpdate(Record mRecord, RecordType type) {
        // With no record, a fixed zero amount and a placeholder message are shown, prefixed with
        // mSymbol like real amounts.
        if (mRecord != null) {
            highest_money.setText(mSymbol + Helper.formatNumber(mRecord.getMoney()));
            highest_desc.setText(mRecord.getContent());
        } else {
            highest_money.setText(mSymbol + "0.00");
            highest_desc.setText("无最高冲动消费");
        }

        if (type != null) {
            highest_type.setVisibility(View.VISIBLE);
            highest_icon.setVisibility(View.VISIBLE);
            highest_type.setText(type.getTypeDesc());
            // Maps the type's image id to a drawable through ResManager and sets that drawable as
            // the icon.
            highest_icon.setImageResource(ResManager.getPayTypeIconResId(type.getImgSrcId()).drawableId);
        } else {
            highest_type.setText("");
            // INVISIBLE hides the type and icon but keeps their space, so the amount and
            // description do not shift.
            highest_type.setVisibility(View.INVISIBLE);
            highest_icon.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onTimeChangedDisplay(boolean isDisplay) {
        // GONE removes these sections from layout, so the remaining content closes up when
        // isDisplay is false.
        findViewById(R.id.chain_growth_view).setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        findViewById(R.id.chain_growth_line).setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        findViewById(R.id.month_impulse_view).setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        findViewById(R.id.month_impulse_line).setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        findViewById(R.id.month_contrast_impulse_view).setVisibility(!isDisplay ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDisPlayAD(int count) {
        // A count of 0 means the image mode, so the theme is switched to its fixed colours before
        // the views are swapped.
        onThemeUpdate(count == 0);
        if (count != 0) {
            impulse_ad_view.setVisibility(View.GONE);
            footprint_view.setVisibility(View.GONE);
            impulse_scrollview.setVisibility(View.VISIBLE);
            // Report data is requested only in the branch that shows the scroll view.
            _presenter.updateData();
        } else {
            impulse_ad_view.setVisibility(View.VISIBLE);
            footprint_view.setVisibility(View.VISIBLE);
            impulse_scrollview.setVisibility(View.GONE);
            // A failed decode returns null from getAdImage, which leaves that image view empty.
            impulse_ad_img1.setImageBitmap(getAdImage(R.drawable.guanggao2_01));
            impulse_ad_img2.setImageBitmap(getAdImage(R.drawable.guanggao2_02));
            impulse_ad_img3.setImageBitmap(getAdImage(R.drawable.guanggao2_03));
            impulse_ad_img4.setImageBitmap(getAdImage(R.drawable.guanggao2_04));

        }
    }

    /**
     * Decodes a drawable through BitmapHelperQN. Any exception is logged and null is returned, so
     * callers never have to catch.
     */
    private Bitmap getAdImage(int id) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapHelperQN.DecodeResource(id, this, false);
        } catch (Exception e) {
            Logger.e(e);
        }
        return bitmap;
    }

    @Override
    public void onResumeCall() {

    }

    @Override
    protected void onResume() {
        // The presenter is asked about impulse records on every resume, before BaseActivity's
        // onResume runs.
        _presenter.getIsHasImpulseRecord();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before the activity finishes its own teardown.
        _presenter.onDestroy();
        super.onDestroy();
    }

    public void checkImpulse(View view) {
        // Opens the impulse details screen with "startTime" set to the current time in
        // milliseconds and "endTime" set to 0.
        Intent intent = new Intent(this, ImpulseDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("startTime", System.currentTimeMillis());
        bundle.putLong("endTime", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void click_back(View view) {
        onBackPressed();
    }

    public void clickLeftTime(View view) {
        // false is the earlier direction for the left arrow. The right arrow passes true.
        _presenter.ChangeTime(false);
    }

    public void clickRightTime(View view) {
        _presenter.ChangeTime(true);
    }

    /**
     * 判断集合里是不是全是0
     */
    private boolean IsAllZero(ArrayList<Double> list) {
        for (int i = 0; i < list.size(); i++) {
            // Writes one debug log line for each element that is checked.
            Log.d("zero", "size-->" + list.size() + "  i-->" + i);
            // Each Double is unboxed for the comparison, so a null element throws
            // NullPointerException. The first non-zero value ends the scan.
            if (list.get(i) != 0) {
                return false;
            }
        }
        return true;
    }

}
