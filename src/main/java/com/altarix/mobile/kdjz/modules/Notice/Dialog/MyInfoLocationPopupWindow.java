/*
 * Shows a bottom pop-up with a location wheel and hands the picked location string to
 * OnTimeSelectListener. The constructor inflates the layout, themes the buttons, title and shared
 * wheel colours, and builds a WheelTime4UserLocation. It passes the initial position only when one
 * is given. Submit reads getLocation from the wheel helper, and Cancel, the cover and Submit all
 * close through dismissWithAnim.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ScreenInfo;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class MyInfoLocationPopupWindow extends PopupWindow {
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_SUBMIT = "submit";

    /**
     * Colours come from the theme unit registered under this class's name.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("MyInfoLocationPopupWindow").getUnit();

    private View rootView;
    private OnTimeSelectListener timeSelectListener;

    private TextView btnSubmit;
    private TextView btnCancel;

    private View bgView;
    private View bgXian;
    private TextView tvtext;
    private View coverView;

    /**
     * Dispatches on the String tag of each button; any tag other than "cancel" counts as submit.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            String tag = (String) v.getTag();
            if (tag.equals(TAG_CANCEL)) {
                dismissWithAnim();
            } else {
                if (timeSelectListener != null) {
                    try {
                        // Any exception thrown while reading the location or inside the listener
                        // is printed and swallowed, so the window still closes.
                        timeSelectListener.onTimeSelect(wheelTime.getLocation());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissWithAnim();
            }
        }
    };


    /**
     * Holds the location wheels; its getLocation result is what submit reports.
     */
    WheelTime4UserLocation wheelTime;


    /**
     * The context must be an Activity, because ScreenInfo receives it cast to Activity.
     */
    public MyInfoLocationPopupWindow(Context context, String position) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can close the pop-up.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        rootView = LayoutInflater.from(context).inflate(R.layout.pw_myinfo_location, null);

        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        btnSubmit.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_back"));
        btnCancel.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_back"));

        bgView = rootView.findViewById(R.id.notice_daoqishijian_layout);
        bgXian = rootView.findViewById(R.id.notice_daoqishijian_xian);
        tvtext = (TextView) rootView.findViewById(R.id.notice_daoqishijian_tittle_text);
        bgXian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));
        tvtext.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));

        coverView = rootView.findViewById(R.id.cover_view);
        // The cover fades in over 150 ms after a 200 ms delay.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(150);
        animation.setStartOffset(200);
        coverView.setAnimation(animation);
        animation.start();
        coverView.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                dismissWithAnim();
            }
        });

        final View timepickerview = rootView.findViewById(R.id.timepicker);
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        // A null or empty position uses the constructor without a start value. Any other string is
        // passed on as the initial selection.
        if (position == null || position.isEmpty()) {
            wheelTime = new WheelTime4UserLocation(timepickerview, true);
        } else {
            wheelTime = new WheelTime4UserLocation(timepickerview, true, position);
        }

        // These colours are static fields of WheelView, so later wheels anywhere share them.
        WheelView.VALUE_TEXT_COLOR =viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_text");
        WheelView.ITEMS_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_textnotnow");
        WheelView.lineColor = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian");


        wheelTime.screenheight = screenInfo.getHeight();

        setContentView(rootView);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Makes the cover transparent at once, then dismisses 50 ms later through the cover's message
     * queue.
     */
    public void dismissWithAnim() {
        coverView.setAlpha(0);
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 50);
    }

    /**
     * Despite the interface name, the value delivered is the location string from the wheels.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(String Location);
    }
}
