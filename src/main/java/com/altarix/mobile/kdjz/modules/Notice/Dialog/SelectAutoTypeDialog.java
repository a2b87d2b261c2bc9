/*
 * Shows a full-width bottom dialog for choosing among three entry types, each drawn with an icon,
 * and keeps the tapped name in selectType. After construction, setUI themes the title and divider,
 * and Init builds one row per type. Init marks the row equal to the current type and wires each
 * row to store its name and cancel. The result is held only in the public field.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.text.Html;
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

public class SelectAutoTypeDialog extends BaseDialog {

    /**
     * Colour lookups use the theme unit registered under this class's name.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectAutoTypeDialog").getUnit();


    public LinearLayout viewGroup;
    public String selectType = "";
    public String[] typeStr = new String[]{"收入", "支出", "转账"};
    /**
     * Parallel to typeStr by index. Each entry is turned into display text through Html.fromHtml
     * for the row's icon view.
     */
    public String[] iconIds = {"&#xe62a;", "&#xe628;", "&#xe62b;"};
    private Activity mContext;


    public View bgView;
    public TextView tvText;
    public View xian;


    public SelectAutoTypeDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.notice_autotype_dialog);
        // Full display width, docked at the bottom of the screen.
        getWindow().setLayout(Helper.getDisplayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * Looks up the title and divider in the dialog layout. It therefore needs the content view set
     * by the constructor, and any call reading these fields must come after it.
     */
    public void setUI() {
        bgView = findViewById(R.id.notice_ruzhangfangshi_layout);
        tvText = (TextView) findViewById(R.id.title_name);
        tvText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
        xian = findViewById(R.id.notice_ruzhangfangshi_xian);
        xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_check_title_xian"));
    }


    /**
     * defaultType must not be null, because equals is called on it. Every call appends another
     * three rows.
     */
    public void Init(String defaultType) {
        selectType = defaultType;
        viewGroup = (LinearLayout) findViewById(R.id.autotype_viewgroup);
        for (int i = 0; i < typeStr.length; i++) {
            View view = View.inflate(mContext, R.layout.notice_autotype_item, null);
            final TextView typename = (TextView) view.findViewById(R.id.autotype_typename);
            typename.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
            final TextView gou = (TextView) view.findViewById(R.id.autotype_gou);
            TextView icon = (TextView) view.findViewById(R.id.autotype_icon);
            RelativeLayout clickview = (RelativeLayout) view.findViewById(R.id.autotype_view);
            // Only an exact text match shows the check; INVISIBLE keeps the row layout the same
            // either way.
            if (selectType.equals(typeStr[i])) {
                gou.setVisibility(View.VISIBLE);
            } else
                gou.setVisibility(View.INVISIBLE);
            typename.setText(typeStr[i]);
            // Uses the same index i, so the icon and name arrays must stay the same length.
            icon.setText(Html.fromHtml(iconIds[i]));
            clickview.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    // Stores the tapped row's name as the result, then cancels the dialog.
                    selectType = typename.getText().toString();
                    cancel();
                }
            });
            viewGroup.addView(view);
        }
    }
}
