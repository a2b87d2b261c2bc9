package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker that slides up from the bottom over a dimming cover: the wheels of its
 * type, a title, cancel and confirm. Confirm hands the chosen moment to the listener.
 */
public class TimePopupWindow extends PopupWindow {

    private static final String TAG_CANCEL = "cancel";

    private static final String TAG_SUBMIT = "submit";

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("TimePopupWindow").getUnit();

    public TextView tvtext;

    public TextView btnSubmit;

    public TextView btnCancel;

    protected WheelTime wheelTime;

    private View rootView;

    private View coverView;

    private OnTimeSelectListener timeSelectListener;

    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            String tag = (String) v.getTag();
            if (TAG_SUBMIT.equals(tag)) {
                try {
                    onSubmit(WheelTime.dateFormat.parse(wheelTime.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dismissWithAnim();
        }
    };

    public TimePopupWindow(Context context, Type type) {
        this(context, type, false);
    }

    protected TimePopupWindow(Context context, Type type, boolean isShowAdvanceSelector) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // a background lets the back key and outside taps reach the window
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);

        btnSubmit = (TextView) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        tvtext = (TextView) rootView.findViewById(R.id.notice_daoqishijian_tittle_text);

        btnSubmit.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_back"));
        btnCancel.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_back"));
        tvtext.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
        rootView.findViewById(R.id.notice_daoqishijian_xian)
                .setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));

        // the cover fades in once the panel has slid up
        coverView = rootView.findViewById(R.id.cover_view);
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

        // the wheel colours are static: they apply to every wheel shown from now on
        WheelView.VALUE_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_text");
        WheelView.ITEMS_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_textnotnow");
        WheelView.lineColor = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian");

        View timepickerview = rootView.findViewById(R.id.timepicker);
        wheelTime = new WheelTime(timepickerview, type, isShowAdvanceSelector);
        // The context must be an Activity, as for the other pickers.
        wheelTime.screenheight = new ScreenInfo((Activity) context).getHeight();

        setContentView(rootView);
    }

    public void setRange(int START_YEAR, int END_YEAR) {
        wheelTime.setSTART_YEAR(START_YEAR);
        wheelTime.setEND_YEAR(END_YEAR);
    }

    public void setTitle(String title) {
        tvtext.setText(title);
    }

    /**
     * Sets the wheels to the date (now when null) and shows the window.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        setPicker(calendar);
        coverView.setAlpha(1);
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    protected void setPicker(Calendar calendar) {
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), null);
    }

    /**
     * Confirm was tapped with the wheels on this moment.
     */
    protected void onSubmit(Date date) {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(date);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Hides the cover at once and closes the window 50 ms later, with its slide-down animation.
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
}
