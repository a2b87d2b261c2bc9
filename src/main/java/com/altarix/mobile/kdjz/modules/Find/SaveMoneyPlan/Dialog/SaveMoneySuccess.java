/*
 * Shows a dialog that congratulates the user on finishing a savings goal. onCreate inflates the
 * layout and builds the message in init, then applies theme colors in setUI, which needs the title
 * and text views that init looks up. The message draws on the first Saving record and on the
 * user's nick, both read through DataCenter. Any lookup that throws leaves its part of the message
 * empty, or leaves the day count at zero. The back button only dismisses the dialog.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SaveMoneySuccess extends Dialog {

    private TextView text;
    private TextView ok;
    private TextView back;
    public View bg;
    private EditText name;
    private TextView textView;
    private TextView title;
    private TextView cha;
    private ImageView iv;
    /**
     * Fixed closing paragraph that is appended after the congratulation line.
     */
    private String string = "现在你可以选择将购买的产品赎回到钱包账户中，然后重新开启新的存钱计划，也可以重新调整本次目标的目标金额，继续下一阶段的存钱计划。";
    private Context context;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SaveMoneySuccess").getUnit();
    private Saving saving;

    public SaveMoneySuccess(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because it sets the content view and finds title and text, which
        // setUI dereferences.
        init();
        setUI();
    }

    private void setUI() {

        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
        title.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("addtype_tools_btn_bg"));

        text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
        // Assumes the layout gives the text view a GradientDrawable background; any other drawable
        // makes this cast throw.
        GradientDrawable gd2 = (GradientDrawable)text.getBackground();
        gd2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("addtype_tools_btn_bg"));

    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.save_money_success_dialog, null);
        this.setContentView(view);
        // A missing record leaves saving null; the getters below then throw, and their catch
        // blocks keep the defaults.
        saving = (Saving)DataCenter.findFirst_db(Saving.class,1);
        String name = "";
        try {
            name = DataCenter.getUser().getNick();
        } catch (Exception e) {

        }
        String date="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            date = sdf.format(new Date(saving.getStart_time()));
        }catch (Exception e){

        }
        String target_name = "";
            try{
                target_name = saving.getName();
            }catch (Exception e){

            }
        // Counts the days from the plan's start time to now, as computed by Helper.DayOfTwo; stays
        // 0 if that call fails.
        int day = 0;
        try {
           day = Helper.DayOfTwo(new Date(saving.getStart_time()),
                   Calendar.getInstance().getTime());
        }catch (Exception e){

        }

        String s = "";
        // With an empty nick, the comma after "hi," is dropped, giving "hi,你已完成了…" instead of
        // "hi,<nick>,你已完成了…".
        if(name.equals("")){
            s = "hi,"+name +"你已完成了"+date+"设置的目标"+target_name+",历时"+day+"天，恭喜你!\n\n"+string;
        }else {
            s = "hi,"+name +",你已完成了"+date+"设置的目标"+target_name+",历时"+day+"天，恭喜你!\n\n"+string;
        }
        iv = (ImageView)findViewById(R.id.success_dialog_iv);
        title = (TextView)findViewById(R.id.success_dialog_title);
        text = (TextView)findViewById(R.id.success_dialog_text);
        text.setText(s);
        back = (TextView)findViewById(R.id.success_dialog_back);
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                dismiss();



            }
        });


    }


}
