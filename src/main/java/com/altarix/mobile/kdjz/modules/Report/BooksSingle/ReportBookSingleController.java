/*
 * Drives the single-book report screen: it tracks a current book plus a selected year and month,
 * and redraws three report cards and a book picker whenever any of them changes. The constructor
 * registers with EventCenter and onDestroy unregisters, so the two must be called as a pair. init
 * builds the views once. updateUI does nothing until init has run and a book has arrived, either
 * through ListBookSelectedEvent or ReportSingleBookSelectEvent. The month buttons step the year
 * and month with wrap-around, do not move past the present month, and every change goes through
 * updateUI.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ListBookSelectedEvent;
import com.altarix.mobile.kdjz.common.Events.ReportSingleBookSelectEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import de.greenrobot.event.Subscribe;

import java.util.Calendar;

/**
 * 个人账簿统计
 */
public class ReportBookSingleController extends BaseController {
    BooksSelector selectorCon;
    public ListBook curBook;

    ReportRTMonth rtMonth;
    ReportRTYear rtYear;
    ReportMoneyTrend moneyTrend;

    public View viewContent;
    /**
     * Guards init so views and cards are created only once; setVisibility and updateUI do nothing
     * while it is false.
     */
    public boolean isInit = false;
    /**
     * 主内容块 容器
     */
    private LinearLayout container;
    //右上角日期
    private TextView datePicker;

    /**
     * curMonth is 0-based, as Calendar.MONTH returns it (0 to 11); the date label adds 1 for
     * display.
     */
    private int curYear;
    private int curMonth;

    public ReportBookSingleController(Activity aAty) {
        super(aAty);
        EventCenter.register(this);
    }

    public void init(View view) {
        if (!isInit) {
            isInit = true;
            viewContent = view;
            // 初始化年月
            Calendar cal = Calendar.getInstance();
            curYear = cal.get(Calendar.YEAR);
            curMonth = cal.get(Calendar.MONTH);
            // 数据源选择控件初始化
            selectorCon = new BooksSelector(mAty);
            selectorCon.setView((RelativeLayout) view.findViewById(R.id.report_single_book_spinner));
            // 顶部日期显示框
            datePicker = (TextView) viewContent.findViewById(R.id.date_picker_with_btns_txt);
            // 年月
            datePicker.setText(curYear + "年" + String.valueOf(curMonth + 1) + "月");
            datePicker.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                }
            });
            // 模块容器
            container = (LinearLayout) view.findViewById(R.id.report_single_book_cards_container);
            rtMonth = new ReportRTMonth(mAty);
            rtMonth.setView(container);
            moneyTrend = new ReportMoneyTrend(mAty);
            moneyTrend.setView(container);
            rtYear = new ReportRTYear(mAty);
            rtYear.setView(container);
            // 顶部日期
            datePickerInit();
            // 底部空白区域
            View footer = View.inflate(mAty, R.layout.accountshow_null_item, null);
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Helper.dip2px(10));
            // The spacer is added after the three setView calls, so it sits below anything they
            // put in the container.
            container.addView(footer, pm);

            // This draws only if curBook was already set; otherwise the cards stay empty until a
            // book event arrives.
            updateUI();
        }
    }

    @Subscribe
    public void onListBookSelectedEvent(ListBookSelectedEvent evt) {
        curBook = evt.mBook;
        updateUI();
    }

    @Subscribe
    public void onListBookChange(ReportSingleBookSelectEvent event) {
        // BooksSelector posts this event when its dialog closes with a pick, so a choice made
        // there comes back here and refreshes every card.
        curBook = event.getSelectBook();
        updateUI();
    }


    public void setVisibility(int aVis) {
        if (isInit) {
            viewContent.setVisibility(aVis);
        }
    }

    public void updateUI() {
        if (isInit && curBook != null) {
            rtMonth.update(curBook, curYear, curMonth);
            moneyTrend.update(curBook, curYear);
            rtYear.update(curBook, curYear, curMonth);
            // 年月日期
            datePicker.setText(curYear + "年" + String.valueOf(curMonth + 1) + "月");
            // The uuid is pushed before setSelectList so the picker label names the book just
            // drawn.
            selectorCon.curBookUuid = curBook.getUuid();
            // 筛选数据列表
            selectorCon.setSelectList();
        }
    }

    /**
     * 日期控件事件监听
     */
    public void datePickerInit() {
        // ←上一月
        viewContent.findViewById(R.id.date_pick_with_btns_btn_left).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // Stepping back wraps the year, e.g. month 0 of year Y becomes month 11 of year
                // Y-1.
                curMonth--;
                if (curMonth < 0) {
                    curYear--;
                    curMonth = 11;
                }
                updateUI();
            }
        });
        // 下一月→
        viewContent.findViewById(R.id.date_pick_with_btns_btn_right).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // The button steps forward only when the selected year is earlier than the current
                // one, or is the current year with an earlier month; at the current year and month
                // the tap is ignored.
                Calendar cal = Calendar.getInstance();
                // 是否往后？当前月份后面不可以查看统计信息
                if (curYear <= cal.get(Calendar.YEAR)
                        && (curYear != cal.get(Calendar.YEAR) || curMonth < cal.get(Calendar.MONTH))) {
                    curMonth++;
                    // Stepping forward wraps the year, e.g. month 11 of year Y becomes month 0 of
                    // year Y+1.
                    if (curMonth > 11) {
                        curYear++;
                        curMonth = 0;
                    }
                    updateUI();
                }
            }
        });
    }

    public void onDestroy() {
        // selectorCon is created only in init, so it is released only if init has run.
        if (selectorCon != null) {
            selectorCon.onDestory();
        }
        // Matches the register call in the constructor, so this controller stops receiving book
        // events.
        EventCenter.unRegister(this);
    }
}
