/*
 * Shows a savings-goal completion message as an activity on the save_money_success_dialog layout.
 * onCreate sets the content view, then init composes the text from the first Saving record and the
 * user's nick, and setUI applies theme colors to the title and text views. Lookups that throw are
 * swallowed, which leaves empty strings and a day count of 0 in the message. No click handlers are
 * attached here.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SaveMoneySuccessDialogActivity extends BaseActivity {

    private TextView text;
    private TextView ok;
    private TextView back;
    public View bg;
    private EditText name;
    private TextView textView;
    private TextView title;
    private TextView cha;
    private ImageView iv;
    private String string = "现在你可以选择将购买的产品赎回到钱包账户中，然后重新开启新的存钱计划，也可以重新调整本次目标的目标金额，继续下一阶段的存钱计划。";
    public Context context;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SaveMoneySuccessDialogActivity").getUnit();
    private Saving saving;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, since init finds its views with findViewById.
        setContentView(R.layout.save_money_success_dialog);
        init();
        setUI();
    }

    private void setUI() {

        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
        title.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("addtype_tools_btn_bg"));

        text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
        // Requires a GradientDrawable background on the text view, or this cast throws.
        GradientDrawable gd2 = (GradientDrawable)text.getBackground();
        gd2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("addtype_tools_btn_bg"));

    }

    private void init() {

        // If no record is found, saving is null and each guarded getter below falls back to its
        // default.
        saving = (Saving)DataCenter.findFirst_db(Saving.class,1);
        String name = "";
        try {
            name = DataCenter.getUser().getNick();
        } catch (Exception e) {

        }
        String date="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // The pattern renders the start time as year, month and day, with the 年, 月 and 日
            // suffixes.
            date = sdf.format(new Date(saving.getStart_time()));
        }catch (Exception e){

        }
        String target_name = "";
        try{
            target_name = saving.getName();
        }catch (Exception e){

        }
        int day = 0;
        try {
            day = Helper.DayOfTwo(new Date(saving.getStart_time()),
                    Calendar.getInstance().getTime());
        }catch (Exception e){

        }

        String s = "";
        // An empty nick drops the comma, so the greeting reads "hi,你已完成了…" rather than "hi,,…".
        if(name.equals("")){
            s = "hi,"+name +"你已完成了"+date+"设置的目标"+target_name+",历时"+day+"天，恭喜你!\n\n"+string;
        }else {
            s = "hi,"+name +",你已完成了"+date+"设置的目标"+target_name+",历时"+day+"天，恭喜你!\n\n"+string;
        }
        iv = (ImageView)findViewById(R.id.success_dialog_iv);
        title = (TextView)findViewById(R.id.success_dialog_title);
        text = (TextView)findViewById(R.id.success_dialog_text);
        text.setText(s);


    }


}
