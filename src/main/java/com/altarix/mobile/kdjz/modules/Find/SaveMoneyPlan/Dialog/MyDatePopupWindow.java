/*
 * Builds a bottom popup for picking a savings term as a number plus a unit, such as "3月" or "活期".
 * The constructor splits the incoming term string into its number and its last-character unit. It
 * hands both to WheelTimeForDate to preselect the two wheels, and applies theme colors to the
 * buttons, title and wheel text. Submit asks the wheel helper for the current term and passes it
 * to the registered OnTimeSelectListener. Cancel, submit and taps on the cover view all close the
 * popup through dismissWithAnim.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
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
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class MyDatePopupWindow extends PopupWindow implements View.OnClickListener {
    
    /**
     * Receives the chosen term on submit; if it stays null, submit only closes the popup.
     */
    private OnTimeSelectListener timeSelectListener;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("MyDatePopupWindow").getUnit();
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_SUBMIT = "submit";
    private View rootView;
    private TextView btnSubmit;
    private TextView btnCancel;
    WheelTimeForDate wheelTime;
    private View bgView;
    private View bgXian;
    private TextView tvtext;
    /**
     * These defaults are kept when the incoming term cannot be split, for example an empty string.
     */
    private String num="3";
    private String da="月";
    private View coverView;




    public MyDatePopupWindow(Context context, String date) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with outside touchability, a touch
        // outside the popup can close it.
        this.setBackgroundDrawable(new  BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.timepopwindow_anim_style);
        rootView = LayoutInflater.from(context).inflate(R.layout.pw_find_layout, null);
        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);
        // The tags let the shared onClick tell the two buttons apart.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_back"));
        btnCancel.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_back"));


         bgView = rootView.findViewById(R.id.notice_daoqishijian_layout);
         bgXian = rootView.findViewById(R.id.notice_daoqishijian_xian);
         tvtext = (TextView) rootView.findViewById(R.id.notice_daoqishijian_tittle_text);

        bgXian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));
        tvtext.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));






        coverView = rootView.findViewById(R.id.cover_view);
        // The cover view fades in over 150 ms after a 200 ms delay, and dismissWithAnim later
        // hides it at once.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(150);
        animation.setStartOffset(200);
        coverView.setAnimation(animation);
        animation.start();
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnim();
            }
        });

        final View timepickerview =  rootView.findViewById(R.id.timepicker);

         // The context must be an Activity here, otherwise this cast throws.
         ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        Log.i("find", date);
        // The last character is the unit and the rest is the number. "12月" gives da "月" and num
        // "12", while "活期" gives da "期" and num "活", which WheelTimeForDate maps to its 活期 entry.
        // An empty string makes substring throw, so the defaults 3 and 月 stay.
        try{da= date.substring(date.length()-1); num = date.substring(0,date.length()-1);}catch ( Exception e){}
        Log.i("find", da+"    " + num);
        wheelTime = new WheelTimeForDate(timepickerview, num, da);
         // These color fields are static, so they apply across all WheelView instances, not only
         // this picker.
         WheelView.VALUE_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_text");
        WheelView.ITEMS_TEXT_COLOR =viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_textnotnow");
        WheelView.lineColor = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian");
        wheelTime.screenheight = screenInfo.getHeight();
        setContentView(rootView);
    }

    /**
     * 设置选择回调
     *
     * @param listener
     */
    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    /**
     * 附带动画的dimiss方法
     */
    public void dismissWithAnim() {
        // Hides the cover immediately, then dismisses the popup 50 ms later through the cover
        // view's message queue.
        coverView.setAlpha(0f);
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        // Any view whose tag is not the cancel tag is handled as submit.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismissWithAnim();
        } else {
            if (timeSelectListener != null) {
                try {
                    // getTerm returns the number plus the unit, for example "6年". An exception
                    // from the listener is printed, and the popup still closes.
                    timeSelectListener.onTimeSelect(wheelTime.getTerm());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismissWithAnim();
        }
    }

    public interface OnTimeSelectListener {
        public void onTimeSelect(String date);
    }

}
