/*
 * Shows a dialog-style activity for entering a name, prefilled from the launching intent or from a
 * cached custom-platform value. onCreate themes the views, reads the extras comefrom, title and
 * selete, and wires the buttons. Confirming with a non-empty name records the function use and
 * writes the name back into the intent as extra "name". It also caches the name when the title is
 * 自定义平台, then finishes with result code 1 on the first-use path or RESULT_OK otherwise. Back
 * finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class SetFreedomDialog extends BaseActivity {

    private TextView text;
    private TextView ok;
    private TextView back;
    public View bg;
    private EditText name;
    public Context context;
    private CacheUtil cacheUtil;
    /**
     * Set when the extra comefrom equals isFirstUse; it selects the result code returned on
     * confirm.
     */
    public  boolean isFirstUse=false;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SetFreeDialog").getUnit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_freedom_dialog_layout);
        // Holds the last custom platform name under the FREE_PLATFORM key.
        cacheUtil = new CacheUtil(this,"FreePlatform");
        init();
        Intent intent = getIntent();
        String value = "";
        if(intent.getStringExtra("comefrom")!=null&&intent.getStringExtra("comefrom").equals("isFirstUse")){
            isFirstUse = true;
        }
        if (intent.getStringExtra("title") != null) {
            value = intent.getStringExtra("title");
        }
        // The title 自定义平台 prefills the field from the cache; any other or missing title prefills
        // it from the selete extra.
        if (value.equals("自定义平台")) {
            name.setText(cacheUtil.readStringCache("FREE_PLATFORM"));
        } else {
            name.setText(intent.getStringExtra("selete"));
        }
            // Places the cursor after the prefilled text.
            name.setSelection(name.getText().length());

        Helper.showKeyboardDelay(name, context);


        // An empty title leaves the layout's own title text in place.
        if (!value.equals(""))
            text.setText(value);
        onclick();

    }

    private void onclick() {
        ok.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                if (name.getText().toString().equals("")) {
                    Toast.makeText(SetFreedomDialog.this,"名字不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    DataCenter.saveFunctionUsed("存钱计划开启");

                    Intent intent = getIntent();
                    intent.putExtra("name",name.getText().toString());
                    // Checks the displayed title, which equals the title extra whenever that extra
                    // was non-empty.
                    if (text.getText().toString().equals("自定义平台")) {
                        cacheUtil.saveCache("FREE_PLATFORM",name.getText().toString());
                    }
                    if(isFirstUse){

                        // Returning code 1 instead of RESULT_OK lets the caller tell the first-use
                        // launch apart.
                        setResult(1, intent);
                    }else {

                        setResult(RESULT_OK, intent);
                    }

                    finish();
                }
            }
        });
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                finish();



            }
        });


    }


    private void init() {

        View bg = findViewById(R.id.system_dialog_bg);
         GradientDrawable gd2 = (GradientDrawable)bg.getBackground();
        gd2.setColor(viewThemeUnit.findIntColorByKey("system_dialog_bg"));

        name = (EditText)findViewById(R.id.system_dialog_content);
        name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
        GradientDrawable gd = (GradientDrawable)name.getBackground();
        // Draws a 1-pixel themed border on the input field's GradientDrawable background.
        gd.setStroke(1,viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_bg"));
        text = (TextView)findViewById(R.id.system_dialog_title);
        text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_text"));
        ok = (TextView)findViewById(R.id.system_dialog_btn2);
        ok.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("shiguangzhou_dialog_title_back"));
        back = (TextView)findViewById(R.id.system_dialog_btn1);
        back.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_letter"));


    }

}
