/*
 * Shows a bottom pop-up with date wheels that reports a picked date through OnTimeSelectListener.
 * The constructor inflates the layout, themes the buttons, title and shared wheel colours, and
 * builds a WheelTime4UserInfo on the timepicker view; showAtLocation or updateTime then loads a
 * year, month and day into it. In start or end mode, a wheel listener keeps the picked date on the
 * correct side of the static end or start date held by DeriveDataSelectTimeActivity. Submit parses
 * the wheel's text back to a Date, and every close path goes through dismissWithAnim.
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
import com.altarix.mobile.kdjz.modules.UserCenter.DeriveDataSelectTimeActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MyInfoBirthdayPopupWindow extends PopupWindow {
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_SUBMIT = "submit";

    /**
     * Theme lookup is keyed by this class's name; each colour below is fetched by key from this
     * unit.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("MyInfoBirthdayPopupWindow").getUnit();

    /**
     * Chooses which clamping listener the constructor attaches: 1 for start, 2 for end, and 0 (the
     * two-argument constructor) for none.
     */
    private int listenerType = 0;
    public static final int LISTENER_TYPE_START_TIME = 1;
    public static final int LISTENER_TYPE_END_TIME = 2;

    private View rootView;
    private OnTimeSelectListener timeSelectListener;

    private TextView btnSubmit;
    private TextView btnCancel;

    private View bgView;
    private View bgXian;
    private TextView tvtext;
    private View coverView;


    /**
     * Handles both buttons by their String tags: the "cancel" tag only closes, and any other tag
     * reports the date first. A view without a tag would throw here, because equals is called on
     * the tag.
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
                        // The wheel's text is parsed with WheelTime.dateFormat. If parsing fails,
                        // the trace is printed, no date is sent, and the window still closes
                        // below.
                        Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                        timeSelectListener.onTimeSelect(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dismissWithAnim();
            }
        }
    };


    /**
     * Owns the wheels; every date read or written by this window goes through it.
     */
    WheelTime4UserInfo wheelTime;

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
    }


    /**
     * The context is cast to Activity further down for ScreenInfo, so a non-Activity context
     * throws ClassCastException.
     */
    public MyInfoBirthdayPopupWindow(int listenerType, Context context, Type type) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the outside-touch setting below close the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);


        rootView = LayoutInflater.from(context).inflate(
                R.layout.pw_myinfo_birthday, null);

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
        // The dimming cover fades from transparent to opaque over 150 ms, starting after 200 ms.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(150);
        animation.setStartOffset(200);
        coverView.setAnimation(animation);
        animation.start();
        // Tapping the cover closes the window the same way Cancel does.
        coverView.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                dismissWithAnim();
            }
        });

        // ----时间转轮
        final View timepickerview = rootView.findViewById(R.id.timepicker);
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelTime = new WheelTime4UserInfo(timepickerview, type, false);

        // These WheelView colours are static, so they apply to every wheel created afterwards, not
        // only to this window's wheels.
        WheelView.VALUE_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_text");
        WheelView.ITEMS_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_textnotnow");
        WheelView.lineColor = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian");

        // Gives the wheel helper the screen height measured from the Activity.
        wheelTime.screenheight = screenInfo.getHeight();

        // The start picker pulls the date back to endDate whenever the wheels pass it. The end
        // picker pushes it up to startDate whenever they fall below it. Both static dates must be
        // set before the wheels change, or the comparison throws.
        if (listenerType == LISTENER_TYPE_START_TIME) {
            tvtext.setText("选择开始时间");
            wheelTime.setOnYearMonthAndChangeListener(new WheelTime4UserInfo.OnYearMonthAndDayChangeListener() {
                @Override
                public void onTimeChangeListerner() {
                    try {
                        Date date = wheelTime.dateFormat.parse(wheelTime.getTime());
                        // For example, with the wheels moved one day past endDate, getTime is
                        // larger, so updateTime resets all three wheels to endDate.
                        if (date.getTime() > DeriveDataSelectTimeActivity.endDate.getTime()) {
                            updateTime(DeriveDataSelectTimeActivity.endDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (listenerType == LISTENER_TYPE_END_TIME) {
            tvtext.setText("选择结束时间");
            wheelTime.setOnYearMonthAndChangeListener(new WheelTime4UserInfo.OnYearMonthAndDayChangeListener() {
                @Override
                public void onTimeChangeListerner() {
                    try {
                        Date date = wheelTime.dateFormat.parse(wheelTime.getTime());
                        if (date.getTime() < DeriveDataSelectTimeActivity.startDate.getTime()) {
                            updateTime(DeriveDataSelectTimeActivity.startDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        setContentView(rootView);
    }


    /**
     * Mode 0 matches neither constant, so no clamping listener is attached.
     */
    public MyInfoBirthdayPopupWindow(Context context, Type type) {
        this(0, context, type);
    }

    /**
     * Both bounds are passed straight to the wheel helper and take effect on its next setPicker
     * call.
     */
    public void setRange(int START_YEAR, int END_YEAR) {
        wheelTime.setSTART_YEAR(START_YEAR);
        wheelTime.setEND_YEAR(END_YEAR);
    }

    public void setTitle(String title) {
        tvtext.setText(title);
    }

    /**
     * A null date means now. Calendar months count from zero, so a date in March reaches setPicker
     * as month 2. Hour and minute are always 0.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null)
            calendar.setTimeInMillis(System.currentTimeMillis());
        else
            calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        wheelTime.setPicker(year, month, day, 0, 0, null);
        // Refreshes the pop-up layout before it is shown.
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Same loading as showAtLocation, without showing the window. The clamping listeners call this
     * to move the wheels back inside the allowed range.
     */
    public void updateTime(Date date) {
        if (wheelTime != null) {
            Calendar calendar = Calendar.getInstance();
            if (date == null)
                calendar.setTimeInMillis(System.currentTimeMillis());
            else
                calendar.setTime(date);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            wheelTime.setPicker(year, month, day, 0, 0, null);
            update();
        }
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }


    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Hides the cover at once and lets the window close 50 ms later on the cover's message queue.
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

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
