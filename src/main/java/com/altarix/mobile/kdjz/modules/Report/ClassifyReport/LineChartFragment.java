/*
 * Shows one account book's income, expense and balance for each month of a chosen year, as a line
 * chart with a table of monthly rows below it. Loading runs in two steps: initdata on a worker
 * thread builds the month time ranges, fetches the year's records and sums them per month into
 * dataMap; then initCharLine styles the chart and setData turns dataMap into three chart series
 * and the listMap rows that MyAdapter draws. The year arrows, the series toggle buttons and theme
 * or book changes each re-run part of that path. initdata, initCharLine and getView are
 * synchronized on the fragment, so rendering waits for a reload to finish.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Entry;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Highlight;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Legend;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineChart;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineData;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineDataSet;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.OnChartValueSelectedListener;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.XAxis;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.YAxis;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceIcon;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the chart and table for the current book. It listens to the event bus for theme updates
 * from construction until onDestroy, and to chart value selection, whose callbacks are empty.
 */
public class LineChartFragment extends BaseNormalFragment implements SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {
    private ListBook listBook;
    private MyAdapter myAdapter;

    private View ChartView;

    /**
     * Keys here are TimeList indices as returned by findRecordInMonth (starting at 0), not the
     * 1-based month numbers used by dataMap.
     */
    private HashMap<Integer, List<Record>> rList;    //每月的记录列表  月份-记录列表
    private ArrayList<RecordType> mainRecordTypesList;
    /**
     * Keys run 1..month. Each inner map holds 收入 (income), 支出 (expense) and 结余 (balance) as Double
     * values, all set to 0 before records are added.
     */
    private HashMap<Integer, HashMap> dataMap;       //每月数据  月份-详细数据
    private ArrayList<Record> yearData;     //全年的记录
    /**
     * Maps an index to a two-element array {start, end} in milliseconds. Both ends count as inside
     * the month when findRecordInMonth tests a record time.
     */
    private HashMap<Integer, long[]> TimeList;

    /**
     * Bounds for the left Y axis. cleanData resets them to 200 and 0, so the axis top is never
     * below 200 and the bottom is never above 0.
     */
    private double MaxValue = 0;
    private double MinValue = 0;

    /**
     * The last month that has data and a table row: the current calendar month when viewing this
     * year, otherwise 12.
     */
    private int month;
    /**
     * Which of the three series is drawn in colour. The click guards keep at least one of the
     * three true.
     */
    private boolean IsSRCheck; //初始按钮状态
    private boolean IsZCCheck;
    private boolean IsJYcheck;

    private TextViewTypeFaceXh tv_sr, tv_zc, tv_jy;
    private LineChart mChart;

    private Calendar mCalendar = Calendar.getInstance();
    /**
     * The year being shown. changeTime moves it and never lets it pass the current year.
     */
    private int LineCharCurYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The first month the table lists, taken from the first record time. When that time falls in
     * no range it becomes -1 + 1 = 0, so the table starts from month 1.
     */
    private int firstMonth = 0;

    private View nodata_layout;
    private TextView nodata_text, nodata_info;
    /**
     * Set by setRecordsData. When true, setData shows the empty-data layout instead of the list
     * and chart.
     */
    private boolean isNoData;

    private View mGrouper;
    private ListView mListview;
    private TextViewTypeFaceIcon icon_left, icon_right;
    private TextView timeTxt, title_bookname;
    private TextView item_tittle_text_month, item_tittle_text_shouru, item_tittle_text_zhichu, item_tittle_text_jieyu;
    private TextView[] item_tittle_text;
    private LinearLayout item_tittle;

    /**
     * The rows for MyAdapter. It stays null until the first successful setData, so getCount
     * returns 0 until then.
     */
    private HashMap<Integer, HashMap> listMap;

    /**
     * Starts with income and expense shown and balance hidden, and takes the current book from
     * DataCenter.
     */
    public LineChartFragment() {
        super();
        EventCenter.register(this);
        listBook = DataCenter.getCurListbook();
        IsSRCheck = true;
        IsZCCheck = true;
        IsJYcheck = false;
    }

    /**
     * Re-reads the current book and reloads everything. It does nothing before onCreateView has
     * set mGrouper, because the views it touches do not exist yet.
     */
    public void refreshData() {
        listBook = DataCenter.getCurListbook();
        if (mGrouper != null) {
            title_bookname.setText(listBook.getList_name());
            initBTN();
            initThemeUI();
            // The database work runs off the calling thread. Drawing starts only from the end
            // callback, so initCharLine sees a complete dataMap.
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                @Override
                public void doInThread() throws Exception {
                    initdata();
                }

                @Override
                public void onThreadEndCall(Exception e) {
                    initCharLine();
                }
            });
        }
    }

    @Override
    public String curPagerTag() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found in InitView before initBTN and initThemeUI style them. The data load
        // then runs in the background, and the inflated root is returned right away.
        mGrouper = inflater.inflate(R.layout.report_list, container, false);
        InitView();
        initBTN();
        initThemeUI();
        // Same two-step load as refreshData: initdata in the thread, then initCharLine when it
        // ends, whether or not it threw.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                initdata();
            }

            @Override
            public void onThreadEndCall(Exception e) {
                initCharLine();
            }
        });
        return mGrouper;
    }

    /**
     * Finds every view, wires the click listeners, and installs the adapter with listMap cleared
     * so the table starts empty.
     */
    public void InitView() {
        mListview = (ListView) mGrouper.findViewById(R.id.report_list);

        // The chart layout is added as the ListView's header, so the chart scrolls together with
        // the monthly rows.
        ChartView = getActivity().getLayoutInflater().inflate(R.layout.report_linechart_layout, null);
        mListview.addHeaderView(ChartView);


        item_tittle = (LinearLayout) ChartView.findViewById(R.id.report_linechart_item_tittle);

        item_tittle_text_month = (TextView) ChartView.findViewById(R.id.report_linechart_item_tittle_month);
        item_tittle_text_shouru = (TextView) ChartView.findViewById(R.id.report_linechart_item_tittle_shouru);
        item_tittle_text_zhichu = (TextView) ChartView.findViewById(R.id.report_linechart_item_tittle_zhichu);
        item_tittle_text_jieyu = (TextView) ChartView.findViewById(R.id.report_linechart_item_tittle_jieyu);

        item_tittle_text = new TextView[]{item_tittle_text_month, item_tittle_text_shouru, item_tittle_text_zhichu, item_tittle_text_jieyu};

        timeTxt = (TextView) mGrouper.findViewById(R.id.report_chart_date_picker);
        icon_left = (TextViewTypeFaceIcon) mGrouper.findViewById(R.id.report_chart_date_picker_btn_left);
        icon_right = (TextViewTypeFaceIcon) mGrouper.findViewById(R.id.report_chart_date_picker_btn_right);

        title_bookname = (TextView) ChartView.findViewById(R.id.report_Listbook_name);

        nodata_layout = mGrouper.findViewById(R.id.nodata_layout);
        nodata_text = (TextView) mGrouper.findViewById(R.id.no_text);
        nodata_info = (TextView) mGrouper.findViewById(R.id.report_info);
        // Tapping the empty-data hint posts an event asking the activity to open the add-record
        // screen.
        nodata_info.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                EventCenter.post(new OpenAddNewRecordEvent(getActivity()));
            }
        });


        icon_right.setOnClickListener(new OnAClickListenerQN("lineChart") {
            @Override
            public void onClickQN(View v) {
                // changeTime returns false when the step would go past the current year; in that
                // case no reload happens, but the year label is still rewritten.
                if (changeTime(true)) {
                    refreshData();
                }
                timeTxt.setText(LineCharCurYear + "年");
            }
        });

        icon_left.setOnClickListener(new OnAClickListenerQN("lineChart") {
            @Override
            public void onClickQN(View v) {
                if (changeTime(false)) {
                    refreshData();
                }
                timeTxt.setText(LineCharCurYear + "年");
            }
        });


        tv_jy = (TextViewTypeFaceXh) ChartView.findViewById(R.id.jieyu);
        tv_jy.setOnClickListener(clickListener);
        // The three toggle buttons stay hidden until initBTN has given them their colours and
        // makes them visible.
        tv_jy.setVisibility(View.GONE);

        tv_sr = (TextViewTypeFaceXh) ChartView.findViewById(R.id.shouru);
        tv_sr.setOnClickListener(clickListener);
        tv_sr.setVisibility(View.GONE);

        tv_zc = (TextViewTypeFaceXh) ChartView.findViewById(R.id.zhichu);
        tv_zc.setOnClickListener(clickListener);
        tv_zc.setVisibility(View.GONE);

        mChart = (LineChart) ChartView.findViewById(R.id.chartline);
        mChart.setOnChartValueSelectedListener(this);

        // Returning false leaves the touch event unconsumed. The listener only records a usage
        // event and does not change how the chart handles touches.
        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UserOperationTrackUtil.onEvent(getActivity(), "baobiao21");
                return false;
            }
        });

        listMap = null; //显示列表
        myAdapter = new MyAdapter();

        mListview.setAdapter(myAdapter);
    }

    /**
     * Applies theme colours to the empty-data text, the year label, the arrows, the book title and
     * the table header.
     */
    private void initThemeUI() {
        //空数据UI
        nodata_text.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_nodatainfo_text"));

        timeTxt.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_data_key5_text"));
        icon_right.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        icon_left.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        title_bookname.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_tittle_circular_booktext"));

        item_tittle.setBackgroundColor(ThemeUtil.findIntColorByKey("baobiao_line_chart_tittle_bg"));
        // The alpha must be set after setBackgroundColor, which installs the drawable that
        // setAlpha then changes.
        item_tittle.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("baobiao_line_chart_tittle_bg"));

        nodata_info.setTextColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));

        for (TextView t : item_tittle_text) {
            t.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_chart_item_tittle_text"));
        }

    }

    /**
     * Order matters: cleanData calls findRecordInMonth, which reads the TimeList built first.
     * Runs on a worker thread, holding the fragment's lock, so reloads run one after another and
     * initCharLine and the rows wait for a reload to finish instead of reading its half-built data.
     */
    private synchronized void initdata() {
        // Both collections are replaced rather than cleared, so each reload starts with empty
        // storage.
        yearData = new ArrayList<Record>();
        dataMap = new HashMap<Integer, HashMap>();

        InitTimeList();

        // Records are fetched from the start of TimeList entry 0 to the end of entry 11. This
        // covers the twelve ranges that findRecordInMonth later scans.
        setRecordsData(DataCenter.getRecordsInYearByBook(TimeList.get(0)[0], TimeList.get(11)[1], listBook.getUuid(), null));

        cleanData();
    }

    /**
     * Works on a copy of the year and commits it only if it is not later than the current year.
     * For example, in the current year, "next" leaves the year unchanged and returns false. Going
     * back has no lower limit.
     */
    private boolean changeTime(boolean isAdd) {
        boolean result = true;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int tmpLineChartCurYear = LineCharCurYear;
        if (isAdd) {
            tmpLineChartCurYear++;
        } else {
            tmpLineChartCurYear--;
        }
        if (tmpLineChartCurYear > year) {
            result = false;
        } else {
            LineCharCurYear = tmpLineChartCurYear;
        }

        return result;
    }

    /**
     * Copies the fetched records into yearData and flags the empty case. An empty list sets
     * isNoData, which setData then shows as the no-data layout.
     */
    public void setRecordsData(List<Record> records) {
        yearData.clear();
        yearData.addAll(records);
        if (records == null || records.size() == 0) {
            isNoData = true;
        } else {
            isNoData = false;
        }
    }

    /**
     * Sums each record's money into its month's income or expense total and derives each month's
     * balance. Along the way it widens MaxValue and MinValue to cover every total, so the axis
     * fits all three series.
     */
    private void cleanData() {
        mainRecordTypesList = (ArrayList<RecordType>) DataCenter.getAllRecordTypeList(false, 0L, null);
        // The starting bounds give a floor for the axis. For example, if every monthly total is at
        // most 150, MaxValue stays 200.
        MaxValue = 200;
        MinValue = 0;
        dataMap.clear();
        HashMap<String, Double> monthMap = null;    //按月为单位 集合

        // Example: viewing the current year in May gives month = 5, so dataMap gets keys 1..5 and
        // later months have no entry.
        if (LineCharCurYear == mCalendar.get(Calendar.YEAR)) {
            month = mCalendar.get(Calendar.MONTH) + 1;
        } else {
            month = 12;
        }

        //初始化每月数据
        for (int m = 1; m <= month; m++) {
            // Pre-filling all three keys with 0 lets the remove-and-add step below and the loop
            // after it unbox the values without a null check for months that have no records.
            monthMap = new HashMap<String, Double>();
            monthMap.put("收入", 0D);
            monthMap.put("支出", 0D);
            monthMap.put("结余", 0D);
            dataMap.put(m, monthMap);
        }

        // Each reload builds a fresh grouping of records by TimeList index.
        rList = new HashMap<Integer, List<Record>>();

        for (int i = 0; i < yearData.size(); i++) {
            Record record = yearData.get(i);
            int RecordMonth = findRecordInMonth(record.getRtime());  //属于哪一个月

            // A record whose time lies in none of the twelve ranges is logged and left out of both
            // the grouping and the totals.
            if (RecordMonth == -1) {// 记录不在任何月份的时间范围内
                Log.d("debug", "RecordMonth出错->" + record.getUuid());
                continue;
            }

            if (rList.get(RecordMonth) == null) {
                rList.put(RecordMonth, new ArrayList<Record>());
            }
            rList.get(RecordMonth).add(record);

            String key = "";
            double money = 0;
            // The record's type decides the key: income types give 收入, any other matched type
            // gives 支出. If several types match, the last match in the list decides.
            for (RecordType type : mainRecordTypesList) {
                if (type.getUuid() == record.getTypeId()) {
                    if (type.getIsIncoming() == 1) {
                        key = "收入";
                    } else {
                        key = "支出";
                    }
                }
            }
            // A record whose type id matches no type is still grouped above, but adds nothing to
            // any total.
            if ("".equals(key)) {
                continue;
            } else {
                try {
                    // The range index is shifted by one to reach dataMap's 1-based month key. If
                    // that month has no entry (for example, a later month of the current year),
                    // the failure is caught and only logged, and money stays 0.
                    money = (Double) dataMap.get(RecordMonth + 1).remove(key) + record.getMoney();
                } catch (Exception e) {
                    Log.d("debug", record.toString());
                }
                // MaxValue is checked against the running monthly sum after each record, not
                // against single amounts.
                if (money > MaxValue) {//找出来每月数据的最大值,以便设定y轴最大值
                    MaxValue = money;
                }
                try {
                    dataMap.get(RecordMonth + 1).put(key, money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Balance is income minus expense. For example, 300 in and 500 out gives -200, which
        // lowers MinValue to -200 so the axis later drops below zero.
        for (int m = 1; m <= month; m++) {
            double sr = (Double) dataMap.get(m).get("收入");
            double zc = (Double) dataMap.get(m).get("支出");
            double jy = sr - zc;
            dataMap.get(m).put("结余", jy);
            // The else-if is enough because MinValue is at most 0 and MaxValue is at least 200: a
            // value can only pass one of the two bounds.
            if (sr < MinValue) {
                MinValue = sr;
            } else if (sr > MaxValue) {
                MaxValue = sr;
            }
            if (zc < MinValue) {
                MinValue = zc;
            } else if (zc > MaxValue) {
                MaxValue = zc;
            }
            if (jy < MinValue) {
                MinValue = jy;
            } else if (jy > MaxValue) {
                MaxValue = jy;
            }
        }
    }

    /**
     * Sets the labels and chart styling, sizes the Y axis from MaxValue and MinValue, then calls
     * setData. Because it takes the fragment's lock, it also waits for a running initdata when a
     * toggle button triggers it.
     */
    public synchronized void initCharLine() {
        timeTxt.setText(LineCharCurYear + "年");
        title_bookname.setText(listBook.getList_name());

        mChart.setDescription("");
        mChart.setHighlightEnabled(true);

        // With touch, drag, scale and pinch all disabled, the chart is display-only. Highlight and
        // drag settings here have no way to act through touch.
        mChart.setTouchEnabled(false);

        mChart.setDragDecelerationFrictionCoef(0.9f);

        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        mChart.setPinchZoom(false);

        mChart.animateX(0);

        mChart.setExtraBottomOffset(10f);


        Typeface tf = ResManager.typefaceXh;

        mChart.getLegendRenderer().visible = false;

        Legend l = mChart.getLegend();

        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf);
        l.setTextSize(13f);
        l.setTextColor(Color.WHITE);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(9f);
        // Builds an #AARRGGBB string from the theme's hex alpha and the theme colour with its
        // leading # removed, then parses it into a colour int. The same pattern is used for other
        // themed colours below.
        xAxis.setTextColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_xyText") + ThemeUtil.findColorByKey("baobiao_line_chart_xyText").split("#")[1].toString()));
        xAxis.setGridColor(0xffe5e5e5);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisLineColor(0xffe5e5e5);
        xAxis.setDrawLimitLinesBehindData(true);
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_xyText") + ThemeUtil.findColorByKey("baobiao_line_chart_xyText").split("#")[1].toString()));
        leftAxis.setTextSize(9f);
        // The axis starts at zero unless some monthly value is negative. In that case it extends
        // down to the negative minimum.
        leftAxis.setStartAtZero(!(MinValue < 0));
        // The top of the axis is the largest monthly total or balance, or 200 if that is larger.
        leftAxis.setAxisMaxValue((float) MaxValue);
        leftAxis.setLabelCount(4);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_yLine") + ThemeUtil.findColorByKey("baobiao_line_chart_yLine").split("#")[1].toString()));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // setData must run after the axis is configured, because it hands the finished data to the
        // chart.
        setData();

    }

    /**
     * Either shows the empty-data layout, or builds three series (income, expense, balance) plus
     * the table rows from dataMap. It relies on cleanData having filled dataMap for months
     * 1..month.
     */
    private void setData() {
        if (isNoData) {
            mListview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);

        } else {
            mListview.setVisibility(View.VISIBLE);
            nodata_layout.setVisibility(View.GONE);
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            ArrayList<Entry> yVals2 = new ArrayList<Entry>();
            ArrayList<Entry> yVals3 = new ArrayList<Entry>();
            // The X axis always has twelve labels, but points are added only up to month. In the
            // current year the lines therefore stop at the current month.
            for (int m = 1; m <= 12; m++) {
                xVals.add(m + "月");
                if (m <= month) {
                    float val1 = ((Double) dataMap.get(m).get("收入")).floatValue();
                    float val2 = ((Double) dataMap.get(m).get("支出")).floatValue();
                    float val3 = ((Double) dataMap.get(m).get("结余")).floatValue();
                    if (val1 < MinValue) {
                        MinValue = val1;
                    }
                    if (val2 < MinValue) {
                        MinValue = val2;
                    }
                    if (val3 < MinValue) {
                        MinValue = val3;
                    }
                    // X index m - 1 places month m under label m. For example, May's values sit at
                    // index 4.
                    yVals1.add(new Entry(val1, m - 1));
                    yVals2.add(new Entry(val2, m - 1));
                    yVals3.add(new Entry(val3, m - 1));
                }
            }

            LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setLineWidth(2f);
            set1.setCircleSize(3f);

            // A deselected series keeps its points but is drawn in fully transparent colours. The
            // series stays in the data, but nothing of it is visible.
            set1.setDrawFilled(IsSRCheck);

            if (IsSRCheck) {
                set1.setFillColor(0xff5cc5ac);
                set1.setColor(0xff5cc5ac);
                set1.setCircleColor(0xff5cc5ac);
                set1.setHighLightColor(Color.rgb(244, 117, 117));
            } else {
                set1.setFillColor(Color.parseColor("#00000000"));
                set1.setColor(Color.parseColor("#00000000"));
                set1.setCircleColor(Color.parseColor("#00000000"));
                set1.setHighLightColor(Color.parseColor("#00000000"));
            }

            set1.setDrawValues(false);
            set1.setDrawCircleHole(false);

            LineDataSet set2 = new LineDataSet(yVals2, "DataSet 2");
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setLineWidth(2f);
            set2.setCircleSize(3f);
            set2.setDrawValues(false);
            set2.setDrawFilled(IsZCCheck);

            if (IsZCCheck) {
                set2.setFillColor(0xff53bbef);
                set2.setColor(0xff53bbef);
                set2.setCircleColor(0xff53bbef);
                set2.setHighLightColor(Color.rgb(244, 117, 117));
            } else {
                set2.setFillColor(Color.parseColor("#00000000"));
                set2.setColor(Color.parseColor("#00000000"));
                set2.setCircleColor(Color.parseColor("#00000000"));
                set2.setHighLightColor(Color.parseColor("#00000000"));
            }

            set2.setDrawCircleHole(false);

            LineDataSet set3 = new LineDataSet(yVals3, "DataSet 3");
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setLineWidth(2f);
            set3.setCircleSize(3f);
            set3.setDrawValues(false);
            set3.setDrawFilled(IsJYcheck);

            if (IsJYcheck) {
                set3.setFillColor(Color.parseColor("#ff6b6b"));
                set3.setColor(Color.parseColor("#ff6b6b"));
                set3.setCircleColor(Color.parseColor("#ff6b6b"));
                set3.setHighLightColor(Color.rgb(244, 117, 117));
            } else {
                set3.setFillColor(Color.parseColor("#00000000"));
                set3.setColor(Color.parseColor("#00000000"));
                set3.setCircleColor(Color.parseColor("#00000000"));
                set3.setHighLightColor(Color.parseColor("#00000000"));
            }

            set3.setDrawCircleHole(false);


            // The order income, expense, balance matches the three toggle flags checked above.
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);

            LineData data = new LineData(xVals, dataSets);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);

            mChart.setData(data);

            // The refresh is posted to the chart's message queue, so notifyDataSetChanged and the
            // redraw run on the UI thread after the data is set.
            mChart.post(new Runnable() {
                @Override
                public void run() {
                    mChart.notifyDataSetChanged();
                    mChart.invalidate();
                }
            });

            //生成表单
            listMap = new HashMap<Integer, HashMap>();

            // Copies into the table only the months from firstMonth on that exist in dataMap. For
            // example, with month = 5 and firstMonth = 3, the rows are months 3, 4 and 5.
            for (int i = firstMonth; i <= 12; i++) {
                if (dataMap.get(i) != null) {
                    listMap.put(i, dataMap.get(i));
                }
            }

            // notifyDataSetChanged makes the ListView ask MyAdapter again, which now reads the new
            // listMap.
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles one series and redraws the buttons and chart without reloading data.
     */
    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.jieyu:
                    // Each guard stops the click when the other two series are already off. This
                    // keeps at least one series visible. For example, with only income on, tapping
                    // income does nothing.
                    if (!IsSRCheck && !IsZCCheck) {
                        return;
                    }
                    if (IsJYcheck != true) {
                        UserOperationTrackUtil.onEvent(getActivity(), "baobiao8");
                    }
                    IsJYcheck = !IsJYcheck;
                    initBTN();
                    initCharLine();
                    break;
                case R.id.shouru:
                    if (!IsJYcheck && !IsZCCheck) {
                        return;
                    }
                    IsSRCheck = !IsSRCheck;
                    initBTN();
                    initCharLine();
                    break;
                case R.id.zhichu:
                    if (!IsJYcheck && !IsSRCheck) {
                        return;
                    }
                    IsZCCheck = !IsZCCheck;
                    initBTN();
                    initCharLine();
                    break;
            }
        }
    };

    /**
     * Shows the three buttons and colours each one by its flag: a selected colour with the
     * selected text colour, or the themed plain background and border.
     */
    public void initBTN() {
        tv_sr.setVisibility(View.VISIBLE);
        tv_jy.setVisibility(View.VISIBLE);
        tv_zc.setVisibility(View.VISIBLE);
        // The casts require each button's background to be a GradientDrawable. Changing its colour
        // and stroke restyles the button in place.
        GradientDrawable dt1 = (GradientDrawable) tv_sr.getBackground();
        GradientDrawable dt2 = (GradientDrawable) tv_zc.getBackground();
        GradientDrawable dt3 = (GradientDrawable) tv_jy.getBackground();

        if (IsSRCheck) {
            dt1.setColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_shouru_select_bg"));
            dt1.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_btn_unselect_border"));
            tv_sr.setTextColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_text_select"));
        } else {
            dt1.setColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_btn_bg") + ThemeUtil.findColorByKey("baobiao_line_btn_bg").split("#")[1].toString()));
            dt1.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_btn_border"));
            tv_sr.setTextColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_text"));
        }

        if (IsZCCheck) {
            dt2.setColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_zhichu_select_bg"));
            dt2.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_btn_unselect_border"));
            tv_zc.setTextColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_text_select"));
        } else {
            dt2.setColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_btn_bg") + ThemeUtil.findColorByKey("baobiao_line_btn_bg").split("#")[1].toString()));
            dt2.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_btn_border"));
            tv_zc.setTextColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_text"));
        }

        if (IsJYcheck) {
            dt3.setColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_jieyu_select_bg"));
            dt3.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_btn_unselect_border"));
            tv_jy.setTextColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_text_select"));
        } else {
            dt3.setColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_btn_bg") + ThemeUtil.findColorByKey("baobiao_line_btn_bg").split("#")[1].toString()));
            dt3.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_btn_border"));
            tv_jy.setTextColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_text"));
        }

    }

    /**
     * Value selection and the SeekBar callbacks are required by the implemented interfaces and do
     * nothing here.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Lists months newest first. Position 0 is month `month`, position 1 is the month before it,
     * and so on.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is the number of months that setData copied into listMap.
            return listMap == null ? 0 : listMap.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Locks the fragment so a row is never built while initdata is replacing TimeList or
            // the data maps.
            synchronized (LineChartFragment.this) {
                ViewHolder holder;
                // Reuses a recycled row's holder when one is given, and inflates a new row only
                // otherwise.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_trends, null);
                    holder = new ViewHolder();
                    holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                    holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                    holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                    holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
                    holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Example: with month = 5, position 0 shows 5, and position 4 shows 1.
                holder.tv1.setText(month - position + getResources().getString(R.string.month));
                holder.tv1.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_chart_item_month"));

                // Reads the same 1-based month key as the label. The row's three totals come
                // straight from the maps that cleanData filled.
                double sr = (Double) listMap.get(month - position).get("收入");
                double zc = (Double) listMap.get(month - position).get("支出");
                double jy = (Double) listMap.get(month - position).get("结余");

                // Zero values get the themed zero colour. A non-zero balance uses the balance
                // button's selected colour.
                if (sr == 0) {
                    holder.tv2.setTextColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_item_text_equal0") + ThemeUtil.findColorByKey("baobiao_line_chart_item_text_equal0").split("#")[1].toString()));
                } else {
                    holder.tv2.setTextColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_item_text_greater0") + ThemeUtil.findColorByKey("baobiao_line_chart_item_text_greater0").split("#")[1].toString()));
                }

                if (zc == 0) {
                    holder.tv3.setTextColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_item_text_equal0") + ThemeUtil.findColorByKey("baobiao_line_chart_item_text_equal0").split("#")[1].toString()));
                } else {
                    holder.tv3.setTextColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_item_text_greater0") + ThemeUtil.findColorByKey("baobiao_line_chart_item_text_greater0").split("#")[1].toString()));
                }

                if (jy == 0) {
                    holder.tv4.setTextColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("baobiao_line_chart_item_text_equal0") + ThemeUtil.findColorByKey("baobiao_line_chart_item_text_equal0").split("#")[1].toString()));
                } else {
                    holder.tv4.setTextColor(ThemeUtil.findIntColorByKey("baobiao_line_btn_jieyu_select_bg"));
                }

                holder.tv2.setText(Helper.formatNumber(sr));
                holder.tv3.setText(Helper.formatNumber(zc));
                holder.tv4.setText(Helper.formatNumber(jy));

                // Subtracting one more turns the month number into a TimeList index. For example,
                // month 5 reads index 4, and its start and end are shown as "m.d-m.d".
                long[] times = TimeList.get(month - position - 1);
                int month1;
                int day1;
                int month2;
                int day2;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(times[0]);
                month1 = calendar.get(Calendar.MONTH) + 1;
                day1 = calendar.get(Calendar.DATE);
                calendar.setTimeInMillis(times[1]);
                month2 = calendar.get(Calendar.MONTH) + 1;
                day2 = calendar.get(Calendar.DATE);

                holder.tv5.setText(month1 + "." + day1 + "-" + month2 + "." + day2);
                holder.tv5.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_line_chart_item_date"));

                convertView.setClickable(false);

                return convertView;
            }
        }

        class ViewHolder {
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
            TextView tv5;
        }
    }

    /**
     * Builds the month time ranges for LineCharCurYear from the book's start day. It then asks for
     * the first record time to set firstMonth.
     */
    private void InitTimeList() {

        TimeList = new HashMap<Integer, long[]>();

        // If today is in this cycle, index 0 holds the previous year's last month and the year's
        // months move to indices 1..12. Otherwise indices 0..11 hold the year's twelve months.
        if (!Helper.isTodayInThisCycle(listBook.getDateStart())) {//不在本周期
            for (int i = 0; i <= 11; i++) {
                TimeList.put(i, Helper.getMonTimeByStartDate(LineCharCurYear, i, listBook.getDateStart()));
            }
        } else {
            //第一项为上一年的最后一个月
            TimeList.put(0, Helper.getMonTimeByStartDate(LineCharCurYear - 1, 11, listBook.getDateStart()));

            for (int i = 0; i <= 11; i++) {
                TimeList.put(i + 1, Helper.getMonTimeByStartDate(LineCharCurYear, i, listBook.getDateStart()));
            }
        }

        // firstMonth is set inside this callback from the first record's time, using the ranges
        // just built above.
        DataCenter.getFirstRecordTime(false, new DataCenter.getFirstRecordTimeListener() {
            @Override
            public void FirstRecordTime(long firstTime) {
                firstMonth = findRecordInMonth(firstTime) + 1;
            }
        });

    }

    /**
     * Scans indices 0..11 and returns the last range that contains the time, with both ends
     * inclusive. It returns -1 when no range matches.
     */
    private int findRecordInMonth(long recordRtime) {
        int month = -1;

        for (int i = 0; i <= 11; i++) {
            long[] times = TimeList.get(i);
            if (recordRtime <= times[1]
                    && recordRtime >= times[0]) {
                month = i;
            }
        }

        return month;
    }

    /**
     * Re-applies theme colours to the static views and buttons, then rebuilds the chart from the
     * data already loaded, without fetching it again.
     */
    private void updateThemeUI() {
        initThemeUI();
        initBTN();
        initCharLine();
    }

    /**
     * Runs on each theme-update event, but only after the view has been created.
     */
    @Subscribe
    public void changeTheme(UpdateThemeUIEvent e) {
        if (mGrouper != null) {
            updateThemeUI();
        }
    }
}
