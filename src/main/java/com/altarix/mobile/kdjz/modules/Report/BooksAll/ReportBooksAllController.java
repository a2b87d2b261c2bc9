/*
 * Drives the all-books report page. It holds the selected year and month, builds three report
 * cards into one container, and pushes the selected period to every card whenever the month
 * changes. init must run before updateUI, setVisibility or the month buttons, because it creates
 * the cards and finds the views they use. onDestory undoes init, so a later init builds everything
 * again. The left and right buttons step the month back and forward, and forward stepping stops at
 * the current month.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.Calendar;

public class ReportBooksAllController extends BaseController {
    /**
     * Root of the inflated page. It is null before init and after onDestory, and the hosting
     * fragment checks for that before scrolling it.
     */
    public ViewGroup viewContent;

    public boolean isInit = false;

    private TextView datePicker;
    LinearLayout container;

    /**
     * Year and month of the shown period. The month is zero-based as in Calendar, so the label
     * adds one.
     */
    private int curYear;
    private int curMonth;
    ReportWholeProperty wholeProperty;
    ReportRecordTag recordTag;
    ReportFinance finance;

    public ReportBooksAllController(Activity activity) {
        super(activity);

    }

    public void init(View view) {
        // The guard makes repeated calls do nothing until onDestory clears the flag.
        if (!isInit) {
            isInit = true;
            Calendar cal = Calendar.getInstance();
            curYear = cal.get(Calendar.YEAR);
            curMonth = cal.get(Calendar.MONTH);

            viewContent = (ViewGroup) view;
            container = (LinearLayout) viewContent.findViewById(R.id.report_many_book_cards_container);
            // 收入 支出
            wholeProperty = new ReportWholeProperty(mAty);
            // Each card appends itself to the container in setView, so this order is the order of
            // the cards on screen.
            wholeProperty.setView(container);  // 本月的直观图
            recordTag = new ReportRecordTag(mAty);
            recordTag.setView(container);
            finance = new ReportFinance(mAty);
            finance.setView(container);

            //时间控件
            datePicker = (TextView) viewContent.findViewById(R.id.date_picker_with_btns_txt);
            datePicker.setText(curYear + "年" + (String.valueOf(curMonth + 1)) + "月");
            datePickerInit();

            // Must come after the cards are created and datePicker is found, because updateUI uses
            // both.
            updateUI();

            //底部的空余
            View footer = View.inflate(mAty, R.layout.accountshow_null_item, null);
            // Added last so the 10dp spacer sits below all three cards.
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Helper
                    .dip2px(10));
            container.addView(footer, pm);
        }

    }


    public void setVisibility(int visibility) {
        if (isInit) {
            viewContent.setVisibility(visibility);
        }
    }

    //时间
    public void datePickerInit() {
        viewContent.findViewById(R.id.date_pick_with_btns_btn_left).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                curMonth--;
                // Wraps from January to December of the previous year. curMonth 0 becomes -1, so
                // it is set to 11 and curYear drops by one.
                if (curMonth < 0) {
                    curYear--;
                    curMonth = 11;
                }

                updateUI();
            }
        });

        viewContent.findViewById(R.id.date_pick_with_btns_btn_right).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                Calendar cal = Calendar.getInstance();
                // Stops at the current calendar month. When curMonth equals the current month in
                // the current year, the click returns without any change, so future months are
                // never shown.
                if (curYear > cal.get(Calendar.YEAR) || (curYear == cal.get(Calendar.YEAR) && curMonth >= cal.get
                        (Calendar.MONTH))) {
                    return;
                }
                curMonth++;
                // Wraps December (11) to January (0) of the next year.
                if (curMonth > 11) {
                    curYear++;
                    curMonth = 0;
                }
                updateUI();
            }
        });
    }


    public void updateUI() {
        // 收入 支出
        wholeProperty.update(curYear, curMonth);
        recordTag.update(curYear, curMonth);
        finance.update(curYear, curMonth);
        datePicker.setText(curYear + "年" + (String.valueOf(curMonth + 1)) + "月");
    }

    public void onDestory() {
        if (isInit) {
            isInit = false;
            // Clears the page's children and drops the card references. isInit goes false so that
            // init can rebuild the page.
            viewContent.removeAllViews();
            viewContent = null;
            wholeProperty = null;
            recordTag = null;
            finance = null;
            datePicker = null;
        }
    }

}
