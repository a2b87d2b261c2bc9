/*
 * Shows, for the current book and a time range, how income or expense splits across record tags,
 * as a pie chart above a list sorted by amount. onCreate takes the range from the arguments.
 * onCreateView builds the views and starts a background query (getResultMap) that groups records
 * by tag into datas. Its end callback calls InitTagListView, which totals each tag for the current
 * direction and passes the rows to listViewInit and then chartInit. The direction toggle reuses
 * the cached datas, while the month arrows and the date picker change startTime/endTime and query
 * again through refreshData.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.MaskableLayoutQN;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceIcon;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordTagDetailsAtivity;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.DoubleTimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 标签分析饼图模块
 */
public class TagChartFragment extends BaseNormalFragment {
    /**
     * Registers with EventCenter for theme events. onDestroy unregisters it. The system re-creates
     * the fragment through this constructor; onCreate reads the range from the arguments.
     */
    public TagChartFragment() {
        EventCenter.register(this);
    }

    public TagChartFragment(long startTime, long endTime) {
        this();
        Bundle arguments = new Bundle();
        arguments.putLong("startTime", startTime);
        arguments.putLong("endTime", endTime);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The book and its currency are read at creation time and read again on every refresh.
        listBook = DataCenter.getCurListbook();
        // Arguments must be present, and the two-argument constructor sets them. If the fragment
        // is built with the no-argument constructor and no arguments, getArguments() returns null
        // and these reads fail.
        startTime = getArguments().getLong("startTime");
        endTime = getArguments().getLong("endTime");
        benweibi = DataCenter.findCurrencyByEName(listBook
                .getUsedCurrency());
    }

    /**
     * Requeries the stored range and keeps the current direction and custom-range flag.
     */
    public void refreshData() {
        refreshData(startTime, endTime);
    }

    /**
     * Public entry for an outside caller to set a new range. The direction and custom-range flag
     * keep their current values.
     */
    public void refreshData(long startTime, long endTime) {
        refreshData(startTime, endTime, isIncoming, isCustomTime);
    }

    private void refreshData(final long startTime, final long endTime,
                             final boolean isIncoming, final boolean isCustomTime) {
        listBook = DataCenter.getCurListbook();
        this.startTime = startTime;
        this.endTime = endTime;
        benweibi = DataCenter.findCurrencyByEName(listBook
                .getUsedCurrency());
        this.isIncoming = isIncoming;
        this.isCustomTime = isCustomTime;
        // Before onCreateView there are no views to fill. The values are only stored here, and the
        // first query in InitView picks them up.
        if (mGrouper == null) {
            return;
        }
        // The query runs on a worker thread and the view is updated in the end callback. When
        // the query fails, the callback empties datas, so the previous range's rows are not shown.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                datas = getResultMap(startTime, endTime);

            }

            @Override
            public void onThreadEndCall(Exception exception) {
                if (exception != null) datas = new HashMap<RecordTag, List<Record>>();
                InitTagListView(datas);
            }
        });
    }

    private PieChart chart;
    /**
     * Tag-to-records grouping from the last query. It is written on the worker thread and read on
     * the UI thread by the end callbacks and the direction toggle.
     */
    private HashMap<RecordTag, List<Record>> datas;
    private View ChartView;
    private long startTime, endTime;
    private boolean isIncoming;
    /**
     * Set by getResultMap when the range has no records; InitTagListView uses it to switch between
     * the list and the empty-state layout.
     */
    private boolean isNodata;
    /**
     * True when the range came from the date picker rather than from month navigation. It hides
     * the arrows and changes the end time sent to the details screen.
     */
    private boolean isCustomTime;
    private Currency benweibi;
    private View mGrouper;
    private ListView mListview;
    private TextView chart_text_center;
    private TextView chart_text_center_down;
    private ImageView point_view_img;
    private MaskableLayoutQN maskableLayout;
    private TextView bookNametitle;
    private TextView timeTxt;
    private TextViewTypeFaceIcon icon_left;
    private TextViewTypeFaceIcon icon_right;
    private ListBook listBook;
    private List<RecordType> allTypes;
    /**
     * Total of all tag sums for the current direction, rebuilt on each InitTagListView pass and
     * shown in the chart centre.
     */
    private double SumMoney;
    private View nodata_layout;
    private TextView nodata_text;
    private TextView nodata_info;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mGrouper stays null until this point, and refreshData and UpdateThemeUI use that null to
        // skip work.
        mGrouper = inflater.inflate(R.layout.report_list, container, false);
        InitView();
        updateThemeUI();
        return mGrouper;
    }

    private void InitView() {
        mListview = (ListView) mGrouper.findViewById(R.id.report_list);
        ChartView = getActivity().getLayoutInflater().inflate(
                R.layout.report_chart_old, null);
        chart_text_center = (TextView) ChartView
                .findViewById(R.id.report_chart_text_center);
        chart_text_center_down = (TextView) ChartView
                .findViewById(R.id.report_chart_text_center_down);
        // The chart layout becomes the list's first row, so list positions are shifted by one (see
        // the item click handler). Older Android releases need addHeaderView to come before
        // setAdapter, which here happens later in listViewInit.
        mListview.addHeaderView(ChartView);
        chart = (PieChart) ChartView.findViewById(R.id.report_chart);
        point_view_img = (ImageView) ChartView
                .findViewById(R.id.report_point_view_img);
        maskableLayout = (MaskableLayoutQN) ChartView
                .findViewById(R.id.report_chart_maskable);
        ChartView.findViewById(R.id.report_point_view).setOnClickListener(
                new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View view) {
                        // Flips between income and expense and rebuilds the chart and list from
                        // the cached datas with no new query. getSumMoney filters by isIncoming,
                        // so the same grouping gives the other totals.
                        isIncoming = !isIncoming;
                        isAnim = true;
                        UserOperationTrackUtil.onEvent(TagChartFragment.this.getActivity(), isIncoming ? "tagChart_qiehuan_shouru" : "tagChart_qiehuan_zhichu");
                        InitTagListView(datas);
                    }
                });

        bookNametitle = (TextView) ChartView
                .findViewById(R.id.report_Listbook_name);
        timeTxt = (TextView) mGrouper.findViewById(R.id.report_chart_date_picker);
        icon_left = (TextViewTypeFaceIcon) mGrouper
                .findViewById(R.id.report_chart_date_picker_btn_left);
        icon_right = (TextViewTypeFaceIcon) mGrouper
                .findViewById(R.id.report_chart_date_picker_btn_right);
        timeTxt.setOnClickListener(new OnAClickListenerQN("tagChart") {

            @Override
            public void onClickQN(View view) {
                new IntentController(TagChartFragment.this.getActivity()) {
                    @Override
                    public void CanDO() {
                        // The tag pushed here is removed in the dismiss listener below, so the two
                        // calls stay paired for each popup.
                        PagerTag.getInstance().pushTag("时间选择器");
                        DoubleTimePopupWindow popupWindow = new DoubleTimePopupWindow(
                                TagChartFragment.this.getActivity(), new Date(TagChartFragment.this.startTime), new Date(
                                TagChartFragment.this.endTime), TagChartFragment.this.listBook.getDateStart(), "tagChart");
                        popupWindow
                                .setOnTimeSelectListener(new DoubleTimePopupWindow.OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(String dateTime,
                                                             String from, String to, boolean isThisMonth) {
                                        isAnim = true;
                                        // A picked range that is not the current month counts as
                                        // custom. Picking the current month resets
                                        // curYear/curMonth so the arrows later step from today's
                                        // month.
                                        isCustomTime = !isThisMonth;
                                        if (isThisMonth) {
                                            curYear = Calendar.getInstance().get(Calendar.YEAR);
                                            curMonth = Calendar.getInstance().get(Calendar.MONTH);
                                        }
                                        startTime = NoticeUtil.getTime(from,
                                                "yyyy-MM-dd", false);
                                        Calendar calendar = Calendar
                                                .getInstance();
                                        calendar.setTimeInMillis(NoticeUtil
                                                .getTime(to, "yyyy-MM-dd",
                                                        false));
                                        // Moves to the start of the day after "to" and takes off
                                        // one millisecond, so the range ends at the last
                                        // millisecond of the chosen day. For example, a "to" day
                                        // starting at T gives endTime = T + 86400000 - 1, counting
                                        // that day's records (the query's rtime bound is
                                        // inclusive).
                                        calendar.add(Calendar.DATE, 1);
                                        endTime = calendar.getTimeInMillis() - 1;
                                        refreshData();
                                        // The arrows only make sense for month ranges, so both are
                                        // hidden for a custom range and shown otherwise.
                                        icon_left
                                                .setVisibility(isCustomTime ? View.GONE
                                                        : View.VISIBLE);
                                        icon_right
                                                .setVisibility(!isCustomTime ? View.VISIBLE
                                                        : View.GONE);
                                    }
                                });
                        popupWindow.showAtLocation(timeTxt, Gravity.BOTTOM);
                        popupWindow
                                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        PagerTag.getInstance().removeTag(
                                                "时间选择器");
                                    }
                                });
                    }
                };
            }
        });
        icon_right.setOnClickListener(new OnAClickListenerQN("tagChart") {
            @Override
            public void onClickQN(View view) {
                // Requery only when changeTime moved to a new month. When the step is refused, the
                // range stays as it was and the label is just rewritten with it.
                if (changeTime(true)) {
                    isAnim = true;
                    refreshData();
                    Log.d("debug", "changeTime" + curMonth);
                }
                timeTxt.setText(Helper.getRangeTimeFormatString(startTime,
                        endTime));
            }
        });
        icon_left.setOnClickListener(new OnAClickListenerQN("tagChart") {
            @Override
            public void onClickQN(View view) {
                if (changeTime(false)) {
                    isAnim = true;
                    refreshData();
                    Log.d("debug", "changeTime" + curMonth);
                }
                timeTxt.setText(Helper.getRangeTimeFormatString(startTime,
                        endTime));
            }
        });
        nodata_layout = mGrouper.findViewById(R.id.nodata_layout);
        nodata_text = (TextView) mGrouper.findViewById(R.id.no_text);
        nodata_info = (TextView) mGrouper.findViewById(R.id.report_info);
        nodata_info.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // The "add record" link on the empty-state layout posts an event instead of
                // opening a screen itself.
                EventCenter.post(new OpenAddNewRecordEvent(TagChartFragment.this.getActivity()));
            }
        });

        // First load. Unlike refreshData's callback, this one passes datas on as it is, and
        // InitTagListView skips the chart and list when it is null.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            @Override
            public void doInThread() throws Exception {
                datas = getResultMap(startTime, endTime);
            }

            @Override
            public void onThreadEndCall(Exception exception) {
                InitTagListView(datas);
            }
        });
        mGrouper.findViewById(R.id.report_chart_date_picker_icon).setVisibility(
                View.VISIBLE);

    }

    /**
     * Colours come from the theme by key. The adapter refresh at the end rebinds the list rows
     * with the current data.
     */
    private void updateThemeUI() {
        bookNametitle.setTextColor(ThemeUtil
                .findIntAlphaWithColorByKey("baobiao_main_tittle_circular_booktext"));
        chart_text_center.setTextColor(ThemeUtil
                .findIntColorByKey("baobiao_main_tittle_circular_text"));
        chart_text_center_down.setTextColor(ThemeUtil
                .findIntColorByKey("baobiao_main_tittle_circular_text"));
        nodata_text.setTextColor(ThemeUtil
                .findIntColorByKey("baobiao_main_nodatainfo_text"));
        timeTxt.setTextColor(ThemeUtil
                .findIntColorByKey("baobiao_main_data_text"));
        icon_right.setTextColor(ThemeUtil
                .findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        icon_left.setTextColor(ThemeUtil
                .findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        nodata_info.setTextColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Month being viewed, as a Calendar.MONTH index (0-11) and year. It starts at the present
     * month, and changeTime moves it one month at a time.
     */
    private int curYear = Calendar.getInstance().get(Calendar.YEAR);
    private int curMonth = Calendar.getInstance().get(Calendar.MONTH);

    /**
     * @return 是否变化成功
     */
    private boolean changeTime(boolean isAdd) {
        // Steps curMonth/curYear one month forward or back and, if allowed, puts that month's
        // range from Helper.getMonTimeRange into startTime/endTime. Returns whether the range
        // changed.
        boolean isSucceed = false;
        int mon = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int day = Calendar.getInstance().get(Calendar.DATE);
        int dataStart = listBook.getDateStart();
        int tmpCurMon = curMonth;
        int tmpCurYear = curYear;
        if (isAdd) {
            // Wraps across the year boundary. A forward step from month index 11 gives index 0 of
            // the next year, and a backward step from 0 gives 11 of the previous year.
            if (tmpCurMon >= 11) {
                tmpCurMon = 0;
                tmpCurYear++;
            } else {
                tmpCurMon++;
            }
        } else {
            if (tmpCurMon <= 0) {
                tmpCurMon = 11;
                tmpCurYear--;
            } else {
                tmpCurMon--;
            }
        }
        // A start day of -1 is replaced, only for the check below, by what Helper.getDayInMon_
        // gives for the current curMonth/curYear. The range lookup further down still passes the
        // book's raw getDateStart().
        if (dataStart == -1) {
            dataStart = Helper.getDayInMon_(curMonth, curYear);
        }
        // Refuses to move past the present. Any later year or later month is rejected, and so is
        // the present month when its book period has not begun yet, meaning its start day is after
        // today's date.
        if (tmpCurYear > year
                || (tmpCurYear == year && tmpCurMon > mon)
                || (tmpCurYear == year && tmpCurMon == mon && dataStart > day)) {
            return false;
        }
        // The month moves before the range is checked, so a recursive call below continues from
        // the new month instead of repeating it.
        curMonth = tmpCurMon;
        curYear = tmpCurYear;
        long[] time = Helper.getMonTimeRange(curYear, curMonth,
                listBook.getDateStart());
        // If the target month gives the same range as the one shown, the step would change
        // nothing. The method recurses to go one month further in the same direction.
        if (startTime == time[0] && endTime == time[1]) {
            isSucceed = changeTime(isAdd);
        } else {
            startTime = time[0];
            endTime = time[1];
            isSucceed = true;
        }
        return isSucceed;
    }

    private void OnClickPiePoint() {
        String moneyEnd = Helper.formatNumber(SumMoney);
        int size = getSizeByLen(moneyEnd);
        chart_text_center_down.setTextSize(size);
        String symbol = "";
        try {
            symbol = benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isIncoming) {
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(symbol + moneyEnd);
        } else {
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(symbol + moneyEnd);
        }
        point_view_img
                .setImageResource((R.drawable.baobiao_yuan));
        maskableLayout.refreshImageView();
    }

    /**
     * 根据字符长度决定字体
     */
    public int getSizeByLen(String moneyEnd) {
        // Text size for the centre amount: 18 by default, and 13 once the formatted string is
        // longer than 10 characters. For example, an 11-character string gets 13.
        int size = 18;
        if (moneyEnd.length() > 10) {
            size = 13;
        }
        return size;
    }

    /**
     * 获取当前时间范围内的收支数据
     */
    private List<Record> getRecordListByTime(long astartTime, long aendTime) {
        // Non-deleted records of the current book whose rtime lies in the range, with both ends
        // included. The transfer, balance-change, investment/redeem, borrow and repay types are
        // excluded, so only ordinary income and expense remain.
        return DataCenter.findAll_db(Selector.from(Record.class)
                .where("is_deleted", "=", 0)
                .and("typeId", "<>", DataMocker.recordType_accountTransfer)
                .and("typeId", "<>", DataMocker.recordType_accountChange)
                .and("typeId", "<>", DataMocker.Investment)
                .and("typeId", "<>", DataMocker.Redeem)
                .and("typeId", "<>", DataMocker.Borrow_In)
                .and("typeId", "<>", DataMocker.Borrow_Out)
                .and("typeId", "<>", DataMocker.Borrow_Out_By_YingShou)
                .and("typeId", "<>", DataMocker.Borrow_Out_By_Account)
                .and("typeId", "<>", DataMocker.Borrow_In_By_YingFu)
                .and("typeId", "<>", DataMocker.Borrow_In_By_Account)
                .and("typeId", "<>", DataMocker.Repay_In_By_YingShou)
                .and("typeId", "<>", DataMocker.Repay_Out_By_Yingfu)
                .and("typeId", "<>", DataMocker.Repay_Out_By_Account)
                .and("typeId", "<>", DataMocker.Repay_In_By_Account)
                .and("rtime", ">=", astartTime)
                .and("rtime", "<=", aendTime)
                .and("list_id", "=", listBook.getUuid()));
    }

    private List<RecordToTag> getRecordToTagListByRecordUuid(Record mRecord) {
        // Non-deleted links between the given record and its tags.
        return DataCenter.findAll_db(Selector.from(RecordToTag.class)
                .where("is_deleted", "=", 0)
                .and("record_id", "=", mRecord.getUuid()));
    }

    private RecordTag getRecordTagByLinks(RecordToTag mRecordToTag) {
        return (RecordTag) DataCenter.findFirstByUuid_db(RecordTag.class,
                mRecordToTag.getRecordTagUuid());
    }

    /**
     * Groups the range's records by tag. A record with several tags goes into each of their lists.
     * A record with none goes under one sentinel tag named "无成员" with uuid -1, shared by every
     * untagged record in this call. It also sets isNodata, loads allTypes for getSumMoney, and
     * stores each record's resolved tags in recordTags.
     */
    private HashMap<RecordTag, List<Record>> getResultMap(long astartTime,
                                                          long aendTime) {
        HashMap<RecordTag, List<Record>> resultMap = new HashMap<>();
        List<Record> recordList = getRecordListByTime(astartTime, aendTime);
        if (recordList == null || recordList.size() == 0) {
            isNodata = true;
        } else {
            isNodata = false;
        }
        allTypes = DataCenter.findAll_db(RecordType.class);
        RecordTag noOne = new RecordTag();
        noOne.setTagName("无成员");
        noOne.setUuid(-1L);
        for (Record mRecord : recordList) {
            List<RecordToTag> recordToTagList = getRecordToTagListByRecordUuid(mRecord);
            // Keying the links by tag uuid drops duplicates, so a record linked twice to the same
            // tag is counted under it once.
            HashMap<Long, RecordToTag> recordToTagHashMap = new HashMap<>();
            for (RecordToTag mRecordTotag : recordToTagList) {
                recordToTagHashMap.put(mRecordTotag.getRecordTagUuid(),
                        mRecordTotag);
            }
            List<RecordTag> recordTagList = new ArrayList<>();
            if (recordToTagHashMap.size() != 0) {
                Iterator<Map.Entry<Long, RecordToTag>> iter = recordToTagHashMap
                        .entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, RecordToTag> entry = iter.next();
                    RecordToTag val = entry.getValue();
                    RecordTag mRecordTag = getRecordTagByLinks(val);
                    recordTagList.add(mRecordTag);
                    setRecordToResultMap(mRecordTag, mRecord, resultMap);

                }
            } else {
                recordTagList.add(noOne);
                setRecordToResultMap(noOne, mRecord, resultMap);
            }
            // getSumMoney divides each record's money by the size of this list. The list is never
            // empty because untagged records get the sentinel.
            mRecord.recordTags = recordTagList;
        }
        return resultMap;
    }

    private void setRecordToResultMap(RecordTag mRecordTag, Record mRecord,
                                      HashMap<RecordTag, List<Record>> resultMap) {
        // Adds the record to the tag's list, creating the list on first use. Keys follow
        // RecordTag's own equals/hashCode.
        List<Record> tmpList = resultMap.get(mRecordTag);
        if (tmpList == null) {
            tmpList = new ArrayList<>();
            resultMap.put(mRecordTag, tmpList);
        }
        tmpList.add(mRecord);
    }

    private boolean isAnim = false;

    /**
     * Rebuilds both views from the grouping. It hides the chart first, and chartInit shows it
     * again only when resultMap is non-null. The empty-state layout follows isNodata from the last
     * query.
     */
    private void InitTagListView(HashMap<RecordTag, List<Record>> resultMap) {
        bookNametitle.setText(listBook.getList_name());
        timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
        chart.setVisibility(View.GONE);
        chart_text_center.setVisibility(View.GONE);
        chart_text_center_down.setVisibility(View.GONE);
        if (isNodata) {
            mListview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        } else {
            mListview.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
        }
        SumMoney = 0;
        if (resultMap != null) {
            List<ReduceByTagData> MonthSumRecordList = new ArrayList<>();
            for (Iterator<RecordTag> iterator = resultMap.keySet().iterator(); iterator
                    .hasNext(); ) {
                RecordTag mRecordTag = iterator.next();
                List<Record> recordList = resultMap.get(mRecordTag);
                double sumM = getSumMoney(recordList);
                // Every tag's sum goes into the total before the filter below, including a
                // null-key group, so SumMoney can be larger than the sum of the rows shown.
                SumMoney += sumM;
                // A null tag or a tag with nothing in the current direction gets no row or slice.
                // For example, a tag holding only expenses is left out while income is shown.
                if (mRecordTag == null || sumM == 0) {
                    continue;
                }
                ReduceByTagData data = new ReduceByTagData();
                data.tagUuid = mRecordTag.getUuid();
                data.tagName = mRecordTag.getTagName();
                data.sum = sumM;
                data.color = ResManager.getRandMemberColor(mRecordTag.getId());
                MonthSumRecordList.add(data);
            }
            // The order matters. listViewInit sorts the list and the adapter copies it before
            // chartInit may append its placeholder slice. The slices follow the same sorted order
            // as the rows.
            listViewInit(MonthSumRecordList);
            chartInit(MonthSumRecordList);
        }
    }

    /**
     * Linear search over the types loaded by getResultMap. Returns null when no type has that
     * uuid.
     */
    private RecordType FindTypeById(long typeId) {
        for (Iterator<RecordType> iterator = allTypes.iterator(); iterator
                .hasNext(); ) {
            RecordType type = iterator.next();
            if (type.getUuid() == typeId) {
                return type;
            }
        }
        return null;
    }

    /**
     * Adds the records whose type direction matches isIncoming, giving each tag an equal share of
     * a record's money. For example, a 90 expense with three tags adds 30 to each tag, so the
     * three add back up to 90 in SumMoney. Records of unknown type are skipped.
     */
    private double getSumMoney(List<Record> list) {
        double sumMoney = 0;
        for (Record mRecord : list) {
            RecordType type = FindTypeById(mRecord.getTypeId());
            if (type == null) {
                continue;
            }
            if ((type.getIsIncoming() == 1) == isIncoming) {
                sumMoney += mRecord.getMoney() / mRecord.recordTags.size();
            }
        }
        return sumMoney;
    }

    /**
     * Builds a "#RRGGBB" string from three random channel values in 0-255. Each channel is
     * upper-case hex padded to two digits, so 10 becomes "0A" and 255 stays "FF".
     */
    public static String getRandColorCode() {
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return "#" + r + g + b;
    }

    private void chartInit(List<ReduceByTagData> rData) {
        // With no rows, a single placeholder slice of weight 1 in the theme's no-data colour is
        // added so the ring is still drawn. This changes the caller's list, the one the item click
        // handler reads from, but only at the end.
        if (rData.size() == 0) {
            ReduceByTagData d = new ReduceByTagData();
            d.sum = 1;
            d.tagName = "";
            d.color = ThemeUtil
                    .findIntAlphaWithColorByKey("report_piechart_nodata");
            rData.add(d);
        }
        chart.setVisibility(View.VISIBLE);
        chart_text_center.setVisibility(View.VISIBLE);
        chart_text_center_down.setVisibility(View.VISIBLE);
        chart.setHoleColor(ThemeUtil
                .findIntColorByKey("baobiao_main_tittle_circular_bg"));
        chart.setAlpha(Float.parseFloat(ThemeUtil
                .findAlphaByKey("baobiao_main_tittle_circular_bg")));
        chart.setHoleRadius(63f);
        chart.setDescription("");

        chart.setDescriptionTextSize(100f);
        chart.setDrawCenterText(false);
        chart.setTransparentCircleRadius(10f);
        chart.setRotationEnabled(false);
        chart.setDrawLegend(false);
        chart.setUnit("￥");
        chart.setDrawUnitsInChart(true);
        chart.setValueTextColor(Color.DKGRAY);
        chart.setDrawXValues(false);
        chart.setDrawYValues(false);
        chart.setLogEnabled(true);
        // The animation runs once for each user action that set isAnim, such as a toggle, an arrow
        // step or a picker choice. It is cleared here so later redraws, like the first load, are
        // not animated.
        if (isAnim) {
            isAnim = false;
            chart.animateXY(500, 500);
        }
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < rData.size(); i++) {
            ReduceByTagData d = rData.get(i);
            // Slice i takes the i-th row's sum, name and colour, so slices, labels and colours
            // stay lined up by index.
            yVals.add(new Entry((float) d.sum, i));
            xVals.add(d.tagName);
            colors.add(d.color);
        }

        PieDataSet set = new PieDataSet(yVals, "report");
        set.setSliceSpace(0f);
        set.setSelectionShift(0f);
        set.setColors(colors);

        PieData data = new PieData(xVals, set);
        chart.setData(data);
        chart.invalidate();
        // Highlights the first slice, which after sorting is the largest tag, or the placeholder
        // when there are no rows.
        Highlight h = new Highlight(0, 0);
        chart.highlightTouch(h);

        chart.setDrawCenterText(false);
        chart.getYValueSum();
        String symbol = "";
        // The symbol falls back to an empty string if the book's currency was not found or reading
        // it throws.
        try {
            symbol = benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int size = getSizeByLen(Helper.formatNumber(SumMoney));
        chart_text_center_down.setTextSize(size);
        if (isIncoming) {
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(symbol
                    + Helper.formatNumber(SumMoney));
        } else {
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(symbol
                    + Helper.formatNumber(SumMoney));
        }
        point_view_img
                .setImageResource((R.drawable.baobiao_yuan));
        maskableLayout.refreshImageView();
    }

    private void listViewInit(final List<ReduceByTagData> rData) {

        // Sorts rows by sum in descending order. Ties keep their relative order because
        // Collections.sort is stable.
        Collections.sort(rData, new Comparator<ReduceByTagData>() {

            @Override
            public int compare(ReduceByTagData lhs, ReduceByTagData rhs) {
                return lhs.sum > rhs.sum ? -1 : lhs.sum < rhs.sum ? 1 : 0;
            }
        });
        // One adapter is kept across refreshes. refreshListData copies the rows into it, so later
        // changes to rData do not change the rows shown.
        if (mAdapter == null) {
            mAdapter = new listViewAdapter();
        }
        mAdapter.refreshListData(rData);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Intent intent = new Intent();
                    Bundle bund = new Bundle();
                    // position - 1 skips the chart header view
                    bund.putLong("uuid", rData.get(position - 1).tagUuid);
                    bund.putLong("startTime", startTime);
                    // A month range sends 0 as the end time, and only a custom range sends its
                    // real end.
                    bund.putLong("endTime", isCustomTime ? endTime : 0);
                    bund.putBoolean("isincome", isIncoming);
                    intent.putExtras(bund);
                    intent.setClass(getActivity(),
                            RecordTagDetailsAtivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    class listViewAdapter extends BaseAdapter {
        private java.util.List<ReduceByTagData> rData = new ArrayList<>();

        /**
         * Replaces the adapter's own copy of the rows and asks the list to redraw.
         */
        public void refreshListData(List<ReduceByTagData> data) {
            this.rData.clear();
            this.rData.addAll(data);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rData.size();
        }

        @Override
        public Object getItem(int position) {
            return rData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views through the ViewHolder stored in the tag. Theme text colours are
            // set only when a row view is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.report_tag_listitem, null);
                holder.tagName = (TextViewTypeFaceXh) convertView
                        .findViewById(R.id.item_report_tagname);
                holder.tagMoney = (TextViewTypeFaceZh) convertView
                        .findViewById(R.id.item_report_tagmoney);
                holder.tagImg = (TextViewTypeFaceZh) convertView
                        .findViewById(R.id.item_report_tagImg);
                holder.tagName
                        .setTextColor(ThemeUtil
                                .findIntColorByKey("baobiao_main_tittle_circular_item_text"));
                holder.tagMoney
                        .setTextColor(ThemeUtil
                                .findIntColorByKey("baobiao_main_tittle_circular_item_num"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tagName.setText(rData.get(position).tagName);

            holder.tagMoney.setText(Helper.formatNumber(rData.get(position).sum));
            String name = "";
            try {
                // The badge shows the tag name's first character. An empty or null name throws,
                // the exception is caught, and the badge is left blank.
                name = rData.get(position).tagName.substring(0, 1);
            } catch (Exception e) {

            }
            holder.tagImg.setText(name);
            // mutate() gives this row's background its own drawable state, so setting the tag
            // colour does not recolour other rows that share the same drawable resource.
            GradientDrawable gd = (GradientDrawable) holder.tagImg
                    .getBackground().mutate();
            gd.setColor(rData.get(position).color);
            return convertView;
        }

        class ViewHolder {
            TextViewTypeFaceXh tagName;
            TextViewTypeFaceZh tagMoney;
            TextViewTypeFaceZh tagImg;
        }
    }

    private listViewAdapter mAdapter;

    /**
     * One list row or pie slice: a tag's share of the current direction's total, its colour and
     * the uuid sent to the details screen.
     */
    class ReduceByTagData {
        public int image;
        public String tagName;
        public double sum;
        public int color;
        public long tagUuid;
    }

    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event) {
        if (mGrouper == null) {
            return;
        }
        updateThemeUI();
    }

    @Override
    public String curPagerTag() {
        return null;
    }
}
