package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.OnWheelChangedListener;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ScreenInfo;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The popup fills the whole screen, and rootView only becomes its content at the very end of the
 * constructor, after every listener has been attached.
 */
public class DoubleTimePopupWindow extends PopupWindow {//시간선택기 패널
    /**
     * wheelTime drives the start date and wheelTime2 the end date; submit, the presets and the
     * listeners all rely on this pairing.
     */
    WheelTime wheelTime;
    WheelTime wheelTime2;
    private Date in_date1;
    private Date in_date2;
    /**
     * Passed with the current year and zero-based month to Helper.getMonTimeRange to build the
     * month preset range.
     */
    private int DateStart;
    private String pageName;
    private Context context;
    private View rootView; // 이 PopupWindow의 ContentView
    private View btnSubmit, btnCancel;
    private View tv_zhou,tv_yue,tv_nian;
    private View bgView;
    private TextView startTimeText;
    private TextView endTimeText;
    private View xianView;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6;
    private View viewOfThree;
    private View viewLeft;
    private View viewRight;
    /**
     * Theme lookup unit keyed by this class name; setUI reads every colour from it.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("DoubleTimePopupWindow").getUnit();
    private int selectTextColor;
    private int otherTextColor;

    private TextView tvTitleText;
    private View coverView;
    private SimpleDateFormat simpleDateFormat;
    private Drawable drawable2;
    private Drawable drawable4;
    private Drawable drawable6;

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    /**
     * Date parts are kept as unpadded strings with a one-based month, so month index 0 becomes "1"
     * and a ninth day becomes "9", never "09". judge() and bijiaodaxiao() join them with dashes,
     * and the preset strings use the same form, which keeps plain string equality meaningful.
     */
    private String StartYear;
    private String StartMonth;
    private String StartDay;
    private String EndYear;
    private String EndMonth;
    private String EndDay;
    private String startTime;
    private String endTime;
    /**
     * Preset bounds built once by getDateForTextView; judge() compares the current selection
     * against these pairs to find which preset, if any, is active.
     */
    private String WeakStartDate;
    private String WeakEndDate;
    private String MonthStartDate;
    private String MonthEndDate;
    private String YearStartDate;
    private String YearEndDate;
    private String StartDate;
    private String EndDate;

    private TitleLayoutQN titleLayoutQN;
    private SimpleDateFormat sdatef;
    private Date dateofbijiao;
    private Date dateofdaxiao;
    private long bijiao;
    private long daxiao;
    /**
     * True while the chosen start is a later day than the chosen end; the submit branch checks it
     * and shows a toast instead of returning a result.
     */
    private boolean start_end = false;
    private OnTimeSelectListener timeSelectListener;

    private AlertDialog alertDialog = null;
    private boolean change = false;
    /**
     * Set by judge(): true only when the selection exactly matches the month preset range, false
     * in every other branch; it is passed on as the entireDay argument.
     */
    private boolean Kongo;
    /**
     * Two epoch-millisecond values from Helper.getMonTimeRange: index 0 is the month preset's
     * start and index 1 its end. It is used for the default wheel positions, the month button, and
     * the month preset strings.
     */
    private long[] array;

    /**
     * The view tag tells the two title-bar buttons apart: "cancel" just closes the window, and
     * anything else is treated as submit.
     */
    OnAClickListenerQN_WithPage clickListener = new OnAClickListenerQN_WithPage() {
        @Override
        public void onClickQN(View v) {
            String tag = (String) v.getTag();
            if (tag.equals(TAG_CANCEL)) {
                dismissWithAnim();
            } else {
                // start_end reflects the last wheel change, so an end day earlier than the start
                // day blocks submit and leaves the window open.
                if (start_end){
                    Toast.makeText(context, "结束时间要大于开始时间哦~", Toast.LENGTH_SHORT).show();
                }else {
                    if (timeSelectListener != null) {
                        try {
                            // The wheel times are parsed with WheelTime's own format and then
                            // rewritten as yyyy-MM-dd. If parsing fails, the callback is skipped
                            // but the window is still dismissed below.
                            Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                            Date date2 = WheelTime.dateFormat.parse(wheelTime2.getTime());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                            startTime = sdf.format(date);
                            endTime = sdf.format(date2);

                            // The first argument comes from Helper.getOutputDate applied to the
                            // two formatted strings, and the last is the month-preset flag set by
                            // judge().
                            timeSelectListener.onTimeSelect(Helper.getOutputDate(startTime,endTime), startTime, endTime, Kongo);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    dismissWithAnim();
                }
            }
        }
    };

    OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };


    public DoubleTimePopupWindow(Context context, Date in_date1, Date in_date2, int DateStart,String aPageName) {
        super(context);
        this.pageName = aPageName;
        // The shared click listener is created before the constructor runs, so it only receives
        // the page name here.
        clickListener.pageName = pageName;
        this.DateStart = DateStart;
        this.in_date1 = in_date1;
        this.in_date2 = in_date2;
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A background drawable must be set for outside touches to close a PopupWindow on older
        // Android releases; this one is later replaced by a fully transparent ColorDrawable.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        this.setAnimationStyle(R.style.timepopwindow_anim_style);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        this.rootView = mLayoutInflater.inflate(R.layout.double_time_popup_window, null);

        titleLayoutQN = (TitleLayoutQN) rootView.findViewById(R.id.titlelayout_qn);
        tvTitleText = (TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        btnCancel = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        btnSubmit = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        // These tags are what onClickQN switches on to tell submit from cancel.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel.setTag(TAG_CANCEL);
        tv_zhou = rootView.findViewById(R.id.pickerView_tv_weak);
        tv_yue = rootView.findViewById(R.id.pickerView_tv_month);
        tv_nian = rootView.findViewById(R.id.pickerView_tv_year);
        tv1 = (TextView)rootView.findViewById(R.id.pickerView_tv_weak_open);
        tv2 = (TextView)rootView.findViewById(R.id.pickerView_tv_weak_close);
        tv3 = (TextView)rootView.findViewById(R.id.pickerView_tv_month_open);
        tv4 = (TextView)rootView.findViewById(R.id.pickerView_tv_month_close);
        tv5 = (TextView)rootView.findViewById(R.id.pickerView_tv_year_open);
        tv6 = (TextView)rootView.findViewById(R.id.pickerView_tv_year_close);
        viewOfThree = rootView.findViewById(R.id.dtpw_tv_layout);
        viewLeft = rootView.findViewById(R.id.dtpw_Text_leftxian);
        viewRight = rootView.findViewById(R.id.dtpw_Text_rightxian);
        bgView = rootView.findViewById(R.id.dtpw_bg);
        startTimeText = (TextView) rootView.findViewById(R.id.dtpw_startTimeText);
        endTimeText = (TextView) rootView.findViewById(R.id.dtpw_endTimeText);
        xianView = rootView.findViewById(R.id.dtpw_xian);
        btnSubmit.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        coverView = rootView.findViewById(R.id.cover_view);

        //蒙层
        Animation animation = new AlphaAnimation(0.0f,1.0f);
        // The dim cover fades from transparent to opaque over 150 ms, starting 200 ms after it
        // begins, so it appears after the window's own entry animation style has started.
        animation.setDuration(150);
        animation.setStartOffset(200);
        coverView.setAnimation(animation);
        animation.start();
        // Tapping the dim area outside the panel closes the window the same way cancel does.
        coverView.setOnClickListener(new OnAClickListenerQN_WithPage(pageName) {
            @Override
            public void onClickQN(View view) {
                dismissWithAnim();
            }
        });

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // setUI also writes WheelView's static colour fields; it runs before either WheelTime is
        // created below.
        setUI();

        View timepickerview = rootView.findViewById(R.id.timepicker);
        // The cast means the context passed in must be an Activity, or construction throws
        // ClassCastException.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        wheelTime = new WheelTime(timepickerview, TimePopupWindow.Type.YEAR_MONTH_DAY, false);
        wheelTime.screenheight = screenInfo.getHeight();


        // 设置“年”的显示数据
        wheelTime.setSTART_YEAR(2000);
        wheelTime.setEND_YEAR(2050);

        // ----初始化当前时间
        Calendar calendar = Calendar.getInstance();

        // array has to be filled before getDateForTextView runs, because that method reads both of
        // its entries to build the month preset strings.
        array = Helper.getMonTimeRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), DateStart);
        getDateForTextView();
        // With no start date given, the start wheel opens on the first instant of the month preset
        // range.
        if (in_date1 != null) {
            calendar.setTime(in_date1);
        } else {
            calendar.setTimeInMillis(array[0]);
        }
        int iYear = calendar.get(Calendar.YEAR);
        StartYear = iYear + "";
        int iMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so one is added for the stored string, while setPicker
        // receives the raw zero-based month.
        StartMonth = (iMonth+1) + "";
        int iDay = calendar.get(Calendar.DAY_OF_MONTH) ;
        StartDay = iDay + "";
        wheelTime.setPicker(iYear, iMonth, iDay);
        // At this point the End* fields are still null, so EndDate reads "null-null-null", no
        // preset can match, and the fallback highlight is applied until the later judge() call.
        judge();




        View timepickerview2 = rootView.findViewById(R.id.timepicker2);
        ScreenInfo screenInfo2 = new ScreenInfo((Activity) context);
        wheelTime2 = new WheelTime(timepickerview2, TimePopupWindow.Type.YEAR_MONTH_DAY, false);
        wheelTime2.screenheight = screenInfo2.getHeight();

        // 设置“年”的显示数据
        wheelTime2.setSTART_YEAR(2000);
        wheelTime2.setEND_YEAR(2050);

        // ----初始化当前时间
        Calendar calendar2 = Calendar.getInstance();

        // With no end date given, the end wheel opens on the end of the month preset range.
        if (in_date2 != null) {
            calendar2.setTime(in_date2);
        } else {
            calendar2.setTimeInMillis(array[1]);
        }
        int iYear2 = calendar2.get(Calendar.YEAR);
        EndYear = iYear2 +"";
        int iMonth2 = calendar2.get(Calendar.MONTH);
        EndMonth = (iMonth2+1) + "" ;
        int iDay2 = calendar2.get(Calendar.DAY_OF_MONTH);
        EndDay = iDay2 +"" ;
        wheelTime2.setPicker(iYear2, iMonth2, iDay2);
        judge();

        // Week preset: the end wheel is set to Monday plus six days, which is Sunday, and the
        // start wheel to this week's Monday, both computed from today with getMondayPlus.
        tv_zhou.setOnClickListener(new OnAClickListenerQN_WithPage(pageName) {
            @Override
            public void onClickQN(View v) {
                int weekStartDay = getMondayPlus();
                Calendar calendar_zhouEnd = Calendar.getInstance();
                GregorianCalendar currentDate2 = new GregorianCalendar();
                weekStartDay = weekStartDay + 6;
                currentDate2.add(GregorianCalendar.DATE, weekStartDay);
                Date monday2 = currentDate2.getTime();
                calendar_zhouEnd.setTime(monday2);
                int iYear2 = calendar_zhouEnd.get(Calendar.YEAR);
                int iMonth2 = calendar_zhouEnd.get(Calendar.MONTH);
                int iDay2 = calendar_zhouEnd.get(Calendar.DAY_OF_MONTH);
                wheelTime2.setPicker(iYear2, iMonth2, iDay2);


                int weekStartDay2 = getMondayPlus();
                Calendar calendar_zhou = Calendar.getInstance();
                GregorianCalendar currentDate = new GregorianCalendar();
                currentDate.add(GregorianCalendar.DATE,weekStartDay2);
                Date monday = currentDate.getTime();
                calendar_zhou.setTime(monday);
                int iYear = calendar_zhou.get(Calendar.YEAR);
                int iMonth = calendar_zhou.get(Calendar.MONTH);
                int iDay = calendar_zhou.get(Calendar.DAY_OF_MONTH);
                wheelTime.setPicker(iYear, iMonth, iDay);
                wheelTime2.setPicker(iYear2, iMonth2, iDay2);
                wheelTime.setPicker(iYear, iMonth, iDay);
            }
        });

        // Month preset: both wheels are reset from the same array values that the month preset
        // strings were built from, so judge() can match them exactly.
        tv_yue.setOnClickListener(new OnAClickListenerQN_WithPage(pageName) {
            @Override
            public void onClickQN(View v) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(array[1]);
                int iYear2 = calendar2.get(Calendar.YEAR);
                int iMonth2 = calendar2.get(Calendar.MONTH);
                int iDay2 = calendar2.get(Calendar.DAY_OF_MONTH);
                wheelTime2.setPicker(iYear2, iMonth2, iDay2);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(array[0]);
                int iYear = calendar.get(Calendar.YEAR);
                int iMonth = calendar.get(Calendar.MONTH);
                int iDay = calendar.get(Calendar.DAY_OF_MONTH);
                wheelTime.setPicker(iYear, iMonth, iDay);
                wheelTime2.setPicker(iYear2, iMonth2, iDay2);
                wheelTime.setPicker(iYear, iMonth, iDay);
            }
        });

        // Year preset: the end is December 31 of the current year, parsed from a built string, and
        // the start is today shifted back to January 1 by getYearPlus. If parsing fails, calendar2
        // keeps the current moment.
        tv_nian.setOnClickListener(new OnAClickListenerQN_WithPage(pageName) {
            @Override
            public void onClickQN(View v) {
                Calendar calendar2 = Calendar.getInstance();
                String years = calendar2.get(Calendar.YEAR) + "-12-31";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date data = sdf.parse(years);
                    calendar2.setTime(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int iYear2 = calendar2.get(Calendar.YEAR);
                int iMonth2 = calendar2.get(Calendar.MONTH);
                int iDay2 = calendar2.get(Calendar.DAY_OF_MONTH);
                wheelTime2.setPicker(iYear2, iMonth2, iDay2);

                int yearOfNumber = getYearPlus();
                Calendar calendar_nian = Calendar.getInstance();
                GregorianCalendar currentDate = new GregorianCalendar();
                currentDate.add(GregorianCalendar.DATE,yearOfNumber);
                Date yearDay = currentDate.getTime();
                calendar_nian.setTime(yearDay);
                int iYear = calendar_nian.get(Calendar.YEAR);
                int iMonth = calendar_nian.get(Calendar.MONTH);
                int iDay = calendar_nian.get(Calendar.DAY_OF_MONTH);
                wheelTime.setPicker(iYear, iMonth, iDay);
                wheelTime2.setPicker(iYear2, iMonth2, iDay2);
                wheelTime.setPicker(iYear, iMonth, iDay);

            }
        });

        // The index is zero-based from 2000, so index 5 becomes year 2005. Each listener updates
        // its date part, then refreshes the preset highlights and the start-after-end flag.
        wheelTime.get_nian().addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int START_YEAR = 2000;
                int year_num = newValue+START_YEAR;
                StartYear = year_num+"";
                judge();
                bijiaodaxiao();
            }
        });
        wheelTime.get_yue().addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The month wheel index is zero-based, so index 0 is stored as "1".
                int month_num = newValue+1;
                StartMonth = month_num+"";
                judge();
                bijiaodaxiao();
            }
        });
        wheelTime.get_ri().addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day wheel index is zero-based, so index 0 is stored as day "1".
                int day_num = newValue+1;
                StartDay = day_num+"";
                judge();
                bijiaodaxiao();
            }
        });

        Log.d("sdf",StartDay);
        Log.d("sdf",StartMonth);
        Log.d("sdf",StartYear);

        // The end wheel's listeners mirror the start wheel's but write the End* fields, so both
        // sides feed the same judge/bijiaodaxiao checks.
        wheelTime2.get_nian().addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int START_YEAR = 2000;
                int year_num = newValue+START_YEAR;
                EndYear = year_num+"";
                judge();
                bijiaodaxiao();
            }
        });
        wheelTime2.get_yue().addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue+1;
                EndMonth = month_num+"";
                judge();
                bijiaodaxiao();
            }
        });
        wheelTime2.get_ri().addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int day_num = newValue+1;
                EndDay = day_num+"";
                judge();
                bijiaodaxiao();
            }
        });

        Log.d("sdf",EndDay);
        Log.d("sdf",EndMonth);
        Log.d("sdf",EndYear);
        // Runs once both sides are filled, so the initial highlight reflects the real start and
        // end selection.
        judge();
        setContentView(rootView);
    }

    /**
     * Applies theme colours to the title, labels, divider lines and the six preset labels. The
     * backgrounds of viewOfThree and tv1–tv6 are cast to GradientDrawable, so their layout
     * backgrounds must be shape drawables.
     */
    public void setUI(){
        tvTitleText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
        startTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
        endTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));
        xianView.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));
        selectTextColor = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_button_select");
        otherTextColor = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_button_other");

        xianView.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));
        viewLeft.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_button_xian"));
        viewRight.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_button_xian"));
        GradientDrawable myGrada11 = (GradientDrawable) viewOfThree.getBackground();
        myGrada11.setStroke(Helper.dip2px(1.0f),viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_button_xian"));


        // Each odd label (tv1, tv3, tv5) gets the "open" colours and each even label (tv2, tv4,
        // tv6) the "close" colours; judge() shows one of each pair per preset.
        GradientDrawable myGrada = (GradientDrawable) tv1.getBackground();
        myGrada.setColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_open_bg"));
        tv1.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_open"));
        GradientDrawable myGrada2 = (GradientDrawable) tv2.getBackground();
        myGrada2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_close_bg"));
        tv2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_close"));
        GradientDrawable myGrada3 = (GradientDrawable) tv3.getBackground();
        myGrada3.setColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_open_bg"));
        tv3.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_open"));
        GradientDrawable myGrada4 = (GradientDrawable) tv4.getBackground();
        myGrada4.setColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_close_bg"));
        tv4.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_close"));
        GradientDrawable myGrada5 = (GradientDrawable) tv5.getBackground();
        myGrada5.setColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_open_bg"));
        tv5.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_open"));
        GradientDrawable myGrada6 = (GradientDrawable) tv6.getBackground();
        myGrada6.setColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_close_bg"));
        tv6.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_text_close"));
        //time颜色设置
        WheelView.VALUE_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_text");
        WheelView.ITEMS_TEXT_COLOR = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_time_textnotnow");
        WheelView.lineColor = viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian");

    }



    public void setRange(int START_YEAR, int END_YEAR) {
    }

    /**
     * update() is called first, and the popup is always shown with zero x/y offsets relative to
     * the given gravity.
     */
    public void showAtLocation(View parent, int gravity) {
        update();
        super.showAtLocation(parent, gravity, 0, 0);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        /**
         * type carries the Helper.getOutputDate result; startTime and endTime are yyyy-MM-dd
         * strings; entireDay is true only for the month preset.
         */
        public void onTimeSelect(String type, String startTime,String endTime,boolean entireDay);
    }

    /**
     * The cover is hidden at once, and dismiss() runs 50 ms later on the cover view's message
     * queue.
     */
    public void dismissWithAnim(){
        coverView.setAlpha(0);
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },50);
    }
    /**
     * Returns the day offset from today back to this week's Monday, treating Monday as the first
     * day. For example, on a Wednesday DAY_OF_WEEK is 4, dayOfWeek is 3, and the result is -2; on
     * a Sunday dayOfWeek is 0, giving -6.
     */
    private int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 因为按中国礼拜一作为第一天所以这里减1
        if (dayOfWeek == 1) {
            return 0;
        } else if (dayOfWeek == 0) {
            return -6;
        } else {
            return 1 - dayOfWeek;
        }
    }

    /**
     * Returns the day offset from today back to January 1 of the current year: for day-of-year n
     * the result is 1 - n, so day 45 gives -44 and day 1 gives 0.
     */
    private int getYearPlus() {
        Calendar cd = Calendar.getInstance();
        int yearOfNumber = cd.get(Calendar.DAY_OF_YEAR);//获得当天是一年中的第几天
        if (yearOfNumber == 1) {
            return 0;
        } else {
            cd.set(Calendar.DAY_OF_YEAR, 1);//把日期设为当年第一天
            cd.roll(Calendar.DAY_OF_YEAR, -1);//把日期回滚一天。
            int MaxYear = cd.get(Calendar.DAY_OF_YEAR);
            if (yearOfNumber == 1) {
                return -MaxYear;
            } else {
                return 1 - yearOfNumber;
            }
        }
    }

    /**
     * Checks are ordered week, then month, then year, so if two preset ranges happen to coincide,
     * the earlier one wins. In each branch, exactly one label of each open/close pair is visible,
     * and the final branch shows all three "close" labels.
     */
    public void judge(){
        StartDate = StartYear +"-"+ StartMonth +"-"+ StartDay;
        EndDate = EndYear +"-"+ EndMonth +"-"+ EndDay;
        if (StartDate.equals(WeakStartDate) && EndDate.equals(WeakEndDate)){
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.GONE);
            tv6.setVisibility(View.VISIBLE);
            Kongo = false;
        }else if (StartDate.equals(MonthStartDate) && EndDate.equals(MonthEndDate)){
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
            tv6.setVisibility(View.VISIBLE);
            Kongo = true;
        }else if (StartDate.equals(YearStartDate) && EndDate.equals(YearEndDate)){
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.VISIBLE);
            tv6.setVisibility(View.GONE);
            Kongo = false;
        }else {
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.GONE);
            tv6.setVisibility(View.VISIBLE);
            Kongo = false;
        }
    }

    /**
     * Builds the six preset strings in the same unpadded year-month-day form as the wheel fields:
     * the week runs from Monday to Monday+6, the month comes from array, and the year runs from
     * January 1 to December 31 of the current year.
     */
    public void getDateForTextView(){
        Calendar calendar3 = java.util.Calendar.getInstance();
        Calendar calendar4 = java.util.Calendar.getInstance();
        int weekStartDay = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, weekStartDay);
        Date monday = currentDate.getTime();
        calendar3.setTime(monday);
        int iYear = calendar3.get(Calendar.YEAR);
        int iMonth = calendar3.get(Calendar.MONTH)+1;
        int iDay = calendar3.get(Calendar.DAY_OF_MONTH);
        WeakStartDate = iYear +"-"+ iMonth +"-"+ iDay;

        GregorianCalendar currentDate2 = new GregorianCalendar();
        weekStartDay = weekStartDay + 6;
        currentDate2.add(GregorianCalendar.DATE, weekStartDay);
        Date monday2 = currentDate2.getTime();
        calendar4.setTime(monday2);
        int iYear2 = calendar4.get(Calendar.YEAR);
        int iMonth2 = calendar4.get(Calendar.MONTH)+1;
        int iDay2 = calendar4.get(Calendar.DAY_OF_MONTH);
        WeakEndDate = iYear2 +"-"+ iMonth2 +"-"+ iDay2;


        // The month bounds come straight from array, the same values the month button and the
        // default wheel positions use, which keeps the strings identical.
        Calendar calendarMonthStart = Calendar.getInstance();
        calendarMonthStart.setTimeInMillis(array[0]);
        int iYearMonthStart = calendarMonthStart.get(Calendar.YEAR);
        int iMonthMonthStart = calendarMonthStart.get(Calendar.MONTH)+1;
        int iDayMonthStart = calendarMonthStart.get(Calendar.DAY_OF_MONTH);
        MonthStartDate = iYearMonthStart +"-"+ iMonthMonthStart +"-"+ iDayMonthStart;

        Calendar calendar6 = Calendar.getInstance();
        calendar6.setTimeInMillis(array[1]);
        int iYearMonthEnd = calendar6.get(Calendar.YEAR);
        int iMonthMonthEnd = calendar6.get(Calendar.MONTH)+1;
        int iDayMonthEnd = calendar6.get(Calendar.DAY_OF_MONTH);
        MonthEndDate = iYearMonthEnd +"-"+ iMonthMonthEnd +"-"+ iDayMonthEnd;

        Calendar calendar7 = Calendar.getInstance();
        int yearOfNumber = getYearPlus();
        GregorianCalendar currentDate3 = new GregorianCalendar();
        currentDate3.add(GregorianCalendar.DATE, yearOfNumber);
        Date yearDay = currentDate3.getTime();
        // calendar3 is reused here for the year start after it has served the week start; by this
        // point WeakStartDate has already been built from it.
        calendar3.setTime(yearDay);
        int iYearLift = calendar3.get(Calendar.YEAR);
        int iMonthLift = calendar3.get(Calendar.MONTH)+1;
        int iDayLift = calendar3.get(Calendar.DAY_OF_MONTH);
        YearStartDate = iYearLift +"-"+ iMonthLift +"-"+ iDayLift;
        //获取年的末尾日期
        String years = calendar7.get(Calendar.YEAR) + "-12-31";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date data = sdf.parse(years);
            calendar7.setTime(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int iYearRight = calendar7.get(Calendar.YEAR);
        int iMonthRight = calendar7.get(Calendar.MONTH)+1;
        int iDayRight = calendar7.get(Calendar.DAY_OF_MONTH);
        YearEndDate = iYearRight +"-"+ iMonthRight +"-"+ iDayRight;

        Log.d("sdf",WeakStartDate);
        Log.d("sdf",WeakEndDate);
        Log.d("sdf",MonthStartDate);
        Log.d("sdf",MonthEndDate);
        Log.d("sdf",YearStartDate);
        Log.d("sdf",YearEndDate);

    }

    /**
     * Parses the unpadded strings with a yyyy-MM-dd pattern, which accepts one-digit month and day
     * parts. The end gets one extra millisecond, so an equal start and end compare as start < end
     * and clear the flag. A ParseException, for example while End* parts are still null, leaves
     * start_end unchanged.
     */
    public void bijiaodaxiao(){
        StartDate = StartYear +"-"+ StartMonth +"-"+ StartDay;
        EndDate = EndYear +"-"+ EndMonth +"-"+ EndDay;
        sdatef = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateofbijiao = sdatef.parse(StartDate);
            dateofdaxiao = sdatef.parse(EndDate);
            bijiao = dateofbijiao.getTime();
            daxiao = dateofdaxiao.getTime() +1;
            if (bijiao>daxiao){
                start_end = true;
            }else if (bijiao<daxiao){
                start_end = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
