/*
 * Builds a full-width themed choice popup in one of two layouts. The first has a title, two
 * options and a cancel row. The second has a title, up to three options and a cancel row, each of
 * which can be shown or left hidden. Both constructors inflate the layout, fill the texts, color
 * the views and their shape backgrounds from the ThemeUtil unit for this class, and send every
 * click to one shared clickListener. That listener forwards the choice to the
 * MultipleOnclickItemListener given at construction and then dismisses the popup. The second
 * constructor also sizes a DialogCoverBG to the shown rows.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.DialogCoverBG;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class MultiplePopupWindow extends PopupWindow {

    private View _rootView;
    private RelativeLayout v_bg;
    private TextView v_title;
    private TextView v_preferences;
    private TextView v_secondoption;
    private TextView v_thirdoption;
    private TextView v_cancel;
    private String _title, _content1, _content2, _content3;
    private Context _context;
    private MultipleOnclickItemListener _Listener;
    /**
     * This is a field initializer, so the theme unit exists before either constructor body reads
     * colors from it.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit  = new ThemeUtil("MultiplePopupWindow").getUnit();
    private DialogCoverBG coverBG;
    /**
     * Running cover height in dp. It starts at 60 for the cancel row and is adjusted only by the
     * second constructor.
     */
    private int height = 60;

    /**
     * Only the title, two options and cancel are looked up here, so v_thirdoption and coverBG stay
     * null for instances built this way.
     */
    public MultiplePopupWindow(Context mContext, String mTitle, String mContent1, String mContent2, MultipleOnclickItemListener mListener) {
        super(mContext);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        _context = mContext;
        _content1 = mContent1;
        _content2 = mContent2;
        _title = mTitle;
        _Listener = mListener;

        _rootView = LayoutInflater.from(_context).inflate(R.layout.multiple_popupwindow_layout, null);
        v_bg = (RelativeLayout)_rootView.findViewById(R.id.multiple_bg);
        v_title = (TextView)_rootView.findViewById(R.id.multiple_title);
        v_preferences = (TextView)_rootView.findViewById(R.id.multiple_preferences);
        v_secondoption = (TextView)_rootView.findViewById(R.id.multiple_secondoption);
        v_cancel = (TextView)_rootView.findViewById(R.id.multiple_cancle);

        v_title.setText(_title);
        v_preferences.setText(_content1);
        v_secondoption.setText(_content2);

        v_bg.setBackgroundColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_bg"));
        v_title.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_title"));
        v_preferences.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_preferences"));
        v_secondoption.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_secondoption"));
        v_cancel.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_cancel"));

        // Each cast requires the view's background in the layout to be a GradientDrawable (a
        // shape); any other drawable throws ClassCastException. Each shape gets a 1-pixel stroke
        // in the shared line color.
        GradientDrawable v_preferences_gd = (GradientDrawable) v_preferences.getBackground();
        v_preferences_gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_preferences_bg"));
        v_preferences_gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_line"));
        GradientDrawable v_secondoption_gd = (GradientDrawable) v_secondoption.getBackground();
        v_secondoption_gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_secondoption_bg"));
        v_secondoption_gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_line"));
        GradientDrawable v_cancel_gd = (GradientDrawable) v_cancel.getBackground();
        v_cancel_gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_cancel_bg"));
        v_cancel_gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_line"));

        // clickListener is a field initializer, so it is already non-null when this constructor
        // registers it.
        v_preferences.setOnClickListener(clickListener);
        v_secondoption.setOnClickListener(clickListener);
        v_cancel.setOnClickListener(clickListener);
        _rootView.findViewById(R.id.multiple_outside).setOnClickListener(clickListener);

        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(_rootView);
    }

    /**
     * A row is made VISIBLE and filled only when its string is not equal to ""; otherwise its
     * visibility stays as the layout defines it. A null string is not equal to "", so it counts as
     * a shown row.
     */
    public MultiplePopupWindow(Context mContext,String mTitle,String mContent1, String mContent2, String mContent3, boolean isNeedShowCancle,MultipleOnclickItemListener mListener) {
        super(mContext);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        _context = mContext;
        _content1 = mContent1;
        _content2 = mContent2;
        _content3 = mContent3;
        _title = mTitle;
        _Listener = mListener;

        _rootView = LayoutInflater.from(_context).inflate(R.layout.multiple_popupwindow_usersex_layout, null);
        v_bg = (RelativeLayout)_rootView.findViewById(R.id.multiple_bg);
        coverBG = (DialogCoverBG)_rootView.findViewById(R.id.multiple_dialogcover);
        v_title = (TextView)_rootView.findViewById(R.id.multiple_title);
        v_preferences = (TextView)_rootView.findViewById(R.id.multiple_preferences);
        v_secondoption = (TextView)_rootView.findViewById(R.id.multiple_secondoption);
        v_thirdoption = (TextView)_rootView.findViewById(R.id.multiple_thirdoption);
        v_cancel = (TextView)_rootView.findViewById(R.id.multiple_cancle);

        // With cancel hidden the height drops from 60 to 0, so the cover counts only the title and
        // option rows.
        if (isNeedShowCancle) {
            v_cancel.setVisibility(View.VISIBLE);
        }else{
            v_cancel.setVisibility(View.GONE);
            height = height - 60;
        }

        // Each shown row adds 60 dp. Example: a title, two options, an empty third option and
        // cancel shown give 60+60+60+60 = 240 dp.
        if (!"".equals(_title)){
            v_title.setVisibility(View.VISIBLE);
            v_title.setText(_title);
            height = height + 60;
        }
        if (!"".equals(_content1)){
            v_preferences.setVisibility(View.VISIBLE);
            v_preferences.setText(_content1);
            height = height + 60;
        }
        if (!"".equals(_content2)){
            v_secondoption.setVisibility(View.VISIBLE);
            v_secondoption.setText(_content2);
            height = height + 60;
        }
        if (!"".equals(_content3)){
            v_thirdoption.setVisibility(View.VISIBLE);
            v_thirdoption.setText(_content3);
            height = height + 60;
        }

        // With no title, 10 dp more is added. Example: no title, three options and no cancel give
        // 3×60 = 180, then 190 dp, which goes through Helper.dip2px. The cast requires coverBG's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams)coverBG.getLayoutParams();
        if (!"".equals(_title)){
            coverLp.height = Helper.dip2px(height);
        }else{
            coverLp.height = Helper.dip2px(height + 10);
        }
        coverBG.setLayoutParams(coverLp);

        v_bg.setBackgroundColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_bg"));
        v_title.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_title"));
        v_preferences.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_preferences"));
        v_secondoption.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_secondoption"));
        // The third option reuses the first option's text and background color keys.
        v_thirdoption.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_preferences"));
        v_cancel.setTextColor(viewThemeUnit.findIntColorByKey("multiple_popupwindow_cancel"));

        GradientDrawable v_preferences_gd = (GradientDrawable) v_preferences.getBackground();
        v_preferences_gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_preferences_bg"));
        v_preferences_gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_line"));
        GradientDrawable v_secondoption_gd = (GradientDrawable) v_secondoption.getBackground();
        v_secondoption_gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_secondoption_bg"));
        v_secondoption_gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_line"));
        GradientDrawable v_thirdoption_gd = (GradientDrawable) v_thirdoption.getBackground();
        v_thirdoption_gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_preferences_bg"));
        v_thirdoption_gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_line"));
        GradientDrawable v_cancel_gd = (GradientDrawable) v_cancel.getBackground();
        v_cancel_gd.setColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_cancel_bg"));
        v_cancel_gd.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_line"));

        v_preferences.setOnClickListener(clickListener);
        v_secondoption.setOnClickListener(clickListener);
        v_thirdoption.setOnClickListener(clickListener);
        v_cancel.setOnClickListener(clickListener);
        _rootView.findViewById(R.id.multiple_outside).setOnClickListener(clickListener);

        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(_rootView);
    }

    /**
     * Everything is guarded by the listener check: with a null listener no tap dismisses the
     * popup, not even a tap on the outside area. Otherwise the matching callback runs first and
     * dismiss follows.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            if (_Listener != null){
                switch (v.getId()) {
                    // The outside area dismisses without any callback; onCancelClick fires only
                    // for the cancel row.
                    case R.id.multiple_outside:
                        MultiplePopupWindow.this.dismiss();
                        break;
                    case R.id.multiple_preferences:
                        _Listener.onPreferencesClick();
                        MultiplePopupWindow.this.dismiss();
                        break;
                    case R.id.multiple_secondoption:
                        _Listener.onSecondoptionClick();
                        MultiplePopupWindow.this.dismiss();
                        break;
                    case R.id.multiple_cancle:
                        _Listener.onCancelClick();
                        MultiplePopupWindow.this.dismiss();
                        break;
                    // Only the second constructor attaches the listener to this view.
                    case R.id.multiple_thirdoption:
                        _Listener.onThirdoptionClick();
                        MultiplePopupWindow.this.dismiss();
                        break;

                }
            }
        }
    };

    /**
     * All four callbacks must be implemented even for the two-option layout, where
     * onThirdoptionClick is never called.
     */
    public interface MultipleOnclickItemListener {
        void onPreferencesClick();
        void onSecondoptionClick();
        void onThirdoptionClick();
        void onCancelClick();
    }

}
