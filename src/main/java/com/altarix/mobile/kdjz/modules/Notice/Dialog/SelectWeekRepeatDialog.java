/*
 * Lets the user pick which weekdays a reminder repeats on, keeping the choice in timeSet as full
 * labels taken from timeStr. Init must run first: it parses a comma-separated list of day tokens
 * into timeSet and builds the rows. Each tap edits timeSet and then rebuilds the whole list, so
 * the check marks always mirror the set. The every-day label is kept in step with the weekdays: it
 * is added whenever all seven weekdays are present and dropped as soon as a weekday is tapped.
 * setUI must run before setTvText, because it assigns tvText.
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

import java.util.HashSet;

//周提醒 每天 星期一 星期二。。。
public class SelectWeekRepeatDialog extends BaseDialog
{
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectWeekRepeatDialog").getUnit();

    /**
     * Holds entries of timeStr, not the short tokens read by Init; it is null until Init runs.
     */
    public HashSet<String> timeSet ;
    public View bgView;//背景
    public TextView tvText;//文字
    public View viewXian;//线
    public LinearLayout viewGroup;

    private Activity mContext;

    /**
     * Index 0 is the every-day entry and indexes 1 to 7 are the weekdays in the order the Init
     * switch maps them.
     */
    public String[] timeStr = {"每天","星期一","星期二","星期三","星期四","星期五","星期六","星期日"};

    public SelectWeekRepeatDialog(Activity context)
    {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.notice_advace_dialog);
        // Full screen width, with the height wrapping the rows.
        this.getWindow().setLayout(Helper.getDisplayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setUI()
    {
        bgView = findViewById(R.id.notice_chongfushijian_layout);
        bgView.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_bg"));

        tvText = (TextView) findViewById(R.id.notice_chongfushijian_text);
        tvText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));

        viewXian = findViewById(R.id.notice_chongfushijian_xian);
        viewXian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));
    }

    /**
     * Throws if setUI has not run yet, since tvText is only assigned there.
     */
    public void setTvText()
    {
        tvText.setText("选择提醒周期");
    }

    /**
     * Must run before the list is shown or clicked, since it creates timeSet. A null repeatText
     * throws.
     */
    public void Init(String repeatText)
    {
        timeSet = new HashSet<String>();

        // Tokens that match no case are ignored, so an empty repeatText leaves the set empty with
        // no row checked. Example: "一,三" gives {timeStr[1], timeStr[3]}.
        String[] strArray = repeatText.split(",");
        for (int i = 0; i < strArray.length; i++)
        {

            switch (strArray[i])
            {
                // The every-day token selects all eight entries, giving a set of size 8.
                case "每天":
                    timeSet.add(timeStr[0]);
                    timeSet.add(timeStr[1]);
                    timeSet.add(timeStr[2]);
                    timeSet.add(timeStr[3]);
                    timeSet.add(timeStr[4]);
                    timeSet.add(timeStr[5]);
                    timeSet.add(timeStr[6]);
                    timeSet.add(timeStr[7]);
                    break;
                case "一":
                    timeSet.add(timeStr[1]);
                    break;
                case "二":
                    timeSet.add(timeStr[2]);
                    break;
                case "三":
                    timeSet.add(timeStr[3]);
                    break;
                case "四":
                    timeSet.add(timeStr[4]);
                    break;
                case "五":
                    timeSet.add(timeStr[5]);
                    break;
                case "六":
                    timeSet.add(timeStr[6]);
                    break;
                case "日":
                    timeSet.add(timeStr[7]);
                    break;
            }
        }

        // Seven distinct weekday tokens give size 7 without the every-day entry, so it is added
        // here to match the state that the every-day token produces.
        if (timeSet.size() == 7)
            timeSet.add(timeStr[0]);

        InitListView();
    }

    private void InitListView()
    {
        viewGroup = (LinearLayout) findViewById(R.id.advance_viewgroup);
        // Each rebuild starts from an empty container, so repeated calls after clicks replace the
        // rows instead of stacking them.
        if (viewGroup.getChildCount() != 0)
        {
            viewGroup.removeAllViews();
        }

        for (int i = 0; i < timeStr.length; i++)
        {
            final String timeChar = timeStr[i];

            View view = View.inflate(mContext, R.layout.notice_advance_item, null);
            TextView time = (TextView) view.findViewById(R.id.advance_time);
            time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_text"));

            TextView gou = (TextView) view.findViewById(R.id.advance_gou);

            View xian = view.findViewById(R.id.advance_xian);
            xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_dtpw_title_xian"));

            RelativeLayout clickview = (RelativeLayout) view.findViewById(R.id.advance_view);

            time.setText(timeChar);

            // The check mark reflects only set membership at the moment of the rebuild.
            if (timeSet.contains(timeChar))
            {
                gou.setVisibility(View.VISIBLE);
            }
            else
            {
                gou.setVisibility(View.GONE);
            }

            clickview.setOnClickListener(new OnAClickListenerQN()
            {

				@Override
                public void onClickQN(View v)
                {
                    switch (timeChar)
                    {
                        case "每天":
                            // add returns true when every-day was not yet selected, and then all
                            // entries are added. If it was already selected alongside weekdays,
                            // the tap changes nothing, so this row never deselects anything.
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 ) //全部加上
                            {
                                for (int i = 0; i < timeStr.length; i++)
                                {
                                    timeSet.add(timeStr[i]);
                                }
                            }
                            break;
                        case "星期一":
                            // Dropping the every-day entry first makes the size checks below count
                            // only weekdays.
                            timeSet.remove(timeStr[0]);
                            // A newly added day is kept. An already selected day is removed unless
                            // it is the only one left, so at least one day stays selected.
                            // Example: {Mon, Tue} with Mon tapped becomes {Tue}, while {Mon} with
                            // Mon tapped stays {Mon}.
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 )
                            {

                            }else
                            {
                                timeSet.remove(timeChar);
                            }

                            // Restores the every-day entry once all seven weekdays are selected.
                            // Example: Monday to Saturday selected and Sunday tapped gives size 7,
                            // so every-day is added.
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0]))
                            {
                                timeSet.add(timeStr[0]);
                            }

                            break;
                        case "星期二":
                            // Same toggle as the Monday branch, applied to this day.
                            timeSet.remove(timeStr[0]);
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 )
                            {

                            }else
                            {
                                timeSet.remove(timeChar);
                            }

                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0]))
                            {
                                timeSet.add(timeStr[0]);
                            }

                            break;
                        case "星期三":
                            timeSet.remove(timeStr[0]);
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 )
                            {

                            }else
                            {
                                timeSet.remove(timeChar);
                            }

                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0]))
                            {
                                timeSet.add(timeStr[0]);
                            }

                            break;
                        case "星期四":
                            timeSet.remove(timeStr[0]);
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 )
                            {

                            }else
                            {
                                timeSet.remove(timeChar);
                            }

                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0]))
                            {
                                timeSet.add(timeStr[0]);
                            }

                            break;
                        case "星期五":
                            // Same toggle and every-day restore as the branches above.
                            timeSet.remove(timeStr[0]);
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 )
                            {

                            }else
                            {
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0]))
                            {
                                timeSet.add(timeStr[0]);
                            }

                            break;
                        case "星期六":
                            timeSet.remove(timeStr[0]);
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 )
                            {

                            }else
                            {
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0]))
                            {
                                timeSet.add(timeStr[0]);
                            }

                            break;
                        case "星期日":
                            // Example from the full set of 8: every-day is removed (7 left), add
                            // returns false and the size is not 1, so Sunday is removed, leaving 6
                            // weekdays and no every-day entry.
                            timeSet.remove(timeStr[0]);
                            if(timeSet.add(timeChar) ||  timeSet.size() <= 1 )
                            {

                            }else
                            {
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0]))
                            {
                                timeSet.add(timeStr[0]);
                            }

                            break;
                    }

                    // Rebuilds all rows from timeSet; the view that received this click is
                    // discarded along with the others.
                    InitListView();
                }
            });
            viewGroup.addView(view);
        }

    }
}
