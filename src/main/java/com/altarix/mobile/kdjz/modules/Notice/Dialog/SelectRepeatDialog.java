/*
 * Shows a full-width bottom dialog of five repeat intervals and keeps the tapped label in
 * selectReTime. The constructor sets the layout and size. Init builds the rows and must run before
 * setUI, because setUI colours the data view that Init assigns. setTvText in turn needs tvText,
 * which setUI looks up. A tap stores the row label and cancels, leaving the result in the public
 * field.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class SelectRepeatDialog extends BaseDialog {

    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectRepeatDialog").getUnit();


    public LinearLayout viewGroup;
    public String selectReTime = "";
    /**
     * Labels are both displayed and compared against the incoming value; a tap stores a row's
     * text.
     */
    public String[] timeStr = new String[]{"不重复", "每天", "每周", "每月", "每三月"};
    private Activity mContext;


    public View bgView;
    public TextView tvText;
    public View xian1;
    /**
     * Reassigned on every pass of Init's loop, so after Init these two fields refer to the last
     * row's views only.
     */
    public TextView data;
    public TextView gou;

    public SelectRepeatDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.notice_advace_dialog_second);
        // Sizes the window to the display width and pins it to the bottom.
        getWindow().setLayout(Helper.getDisplayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setTvText() {
        tvText.setText("选择重复周期");
    }

    public void setUI() {
        bgView = findViewById(R.id.notice_chongfushijian_layout);
        tvText = (TextView) findViewById(R.id.notice_chongfushijian_text);
        tvText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
        xian1 = findViewById(R.id.notice_chongfushijian_xian);
        xian1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));
        // Colours only the data view of the last row built by Init.
        data.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
    }

    /**
     * repeatText must not be null, since equals is called on it. Repeat calls append more rows.
     */
    public void Init(String repeatText) {
        selectReTime = repeatText;
        viewGroup = (LinearLayout) findViewById(R.id.advance_viewgroup);
        for (int i = 0; i < timeStr.length; i++) {
            View view = View.inflate(mContext, R.layout.notice_advance_item, null);
            final TextView time = (TextView) view.findViewById(R.id.advance_time);
            time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
            gou = (TextView) view.findViewById(R.id.advance_gou);
            data = (TextView) view.findViewById(R.id.advance_data);
            RelativeLayout clickview = (RelativeLayout) view.findViewById(R.id.advance_view);
            // The check shows only on the row whose label equals the current value; INVISIBLE
            // preserves the row's spacing.
            if (selectReTime.equals(timeStr[i])) {
                gou.setVisibility(View.VISIBLE);
            } else
                gou.setVisibility(View.INVISIBLE);
            time.setText(timeStr[i]);
            clickview.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    // Saves the tapped label as the result and closes the dialog through cancel.
                    selectReTime = time.getText().toString();
                    cancel();
                }
            });
            viewGroup.addView(view);
        }
    }
}
