/*
 * Shows, for the current ledger and a time range, how much money each record type took in or paid
 * out, as a pie chart in the header of a list with one row per type. InitChart sets the date and
 * ledger labels, then queries income and expense totals on a worker thread into the shared data
 * list. InitDataView then splits that list by isIncoming into the total, the list rows and the
 * chart slices. The arrows, the date popup and the income/expense switch change startTime,
 * endTime, curYear, curMonth, isIncoming or isCustomTime. The arrows and the popup then reload
 * through refreshData, while the switch only re-splits the cached rows.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.content.Intent;
import android.graphics.Color;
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
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.ReduceByTypeData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.MaskableLayoutQN;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceIcon;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordTypeDetailActivity;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.DoubleTimePopupWindow;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The chart sits in a ListView header, so list positions are one higher than the row indexes of
 * the adapter.
 */
public class PieChartFragment extends BaseNormalFragment{
    /**
     * Root view, null until onCreateView; refreshData and the theme event check it so no view is
     * touched before inflation.
     */
    private View mGrouper;
    private PieChart chart;
    private ListView mListview;
    private MaskableLayoutQN maskableLayout;
    private View nodata_layout;
    private TextView nodata_text;
    private TextView nodata_info;
    private TextView timeTxt;
    private TextViewTypeFaceIcon icon_left;
    private TextViewTypeFaceIcon icon_right;
    private View ChartView;
    private TextView bookNametitle;
    private TextView chart_text_center;
    private TextView chart_text_center_down;
    private ImageView point_view_img;

    /**
     * The system re-creates the fragment through this constructor; onCreate reads the time range
     * from the arguments that the other constructor sets. The fragment registers for theme events
     * as soon as it is built and unregisters in onDestroy.
     */
    public PieChartFragment(){
        EventCenter.register(this);
    }
    /**
     * Total of the rows on the shown side (income or expense), rebuilt in InitDataView and printed
     * in the chart centre.
     */
    private double SumMoney;
    /**
     * Rows for both income and expense types in the current range, filled by the worker thread; it
     * stays null until the first load ends.
     */
    private ArrayList data;
    private boolean isIncoming;//true：收入，false：支出
    /**
     * True when the popup picked a range that is not a month; it hides the arrows and decides the
     * end time passed to the detail screen.
     */
    private boolean isCustomTime = false;
    /**
     * curYear and curMonth name the month the arrows step from; Calendar.MONTH is zero-based, so 0
     * is January and 11 is December.
     */
    private int curYear = Calendar.getInstance().get(Calendar.YEAR);
    private int curMonth = Calendar.getInstance().get(Calendar.MONTH);
    private listViewAdapter mAdapter;
    private Currency benweibi;
    private ListBook listBook;
    /**
     * These defaults are replaced in onCreate by the values in the arguments.
     */
    private long startTime = 0;
    private long endTime = System.currentTimeMillis();

    /**
     * The range is kept in the arguments bundle so that onCreate can read it back when the system
     * re-creates the fragment.
     */
    public PieChartFragment(long startTime, long endTime){
        this();
        Bundle arguments = new Bundle();
        arguments.putLong("startTime", startTime);
        arguments.putLong("endTime", endTime);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ledger's currency supplies the symbol shown before the total; chartInit treats a
        // null currency as an empty symbol.
        listBook = DataCenter.getCurListbook();
        startTime = getArguments().getLong("startTime");
        endTime = getArguments().getLong("endTime");
        benweibi= DataCenter.findCurrencyByEName(listBook.getUsedCurrency());

    }

    /**
     * Reloads the stored range with the current income/expense side and custom-range flag.
     */
    public void refreshData(){
        refreshData(startTime,endTime);
    }
    public void refreshData(long startTime, long endTime) {
        refreshData(startTime,endTime, isIncoming, isCustomTime);
    }

    /**
     * Re-reads the ledger and its currency on each call so a switch of ledger is picked up; before
     * the view exists it only stores the values, and InitView's first InitChart uses them.
     */
    private void refreshData(long startTime, long endTime, boolean isIncoming, boolean isCustomTime) {
        listBook = DataCenter.getCurListbook();
        this.startTime = startTime;
        this.endTime = endTime;
        benweibi= DataCenter.findCurrencyByEName(listBook.getUsedCurrency());
        this.isIncoming = isIncoming;
        this.isCustomTime = isCustomTime;

        if(mGrouper != null) {
            InitChart();
        }
    }

    @Override
    public void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mGrouper = inflater.inflate(R.layout.report_list,container,false);
        InitView();

        return mGrouper;
    }

    /**
     * One-shot flag set by user actions; chartInit runs the chart animation once and clears it, so
     * loads that no user action started draw without animation.
     */
    private boolean isAnim = false;
    private void InitView(){
        mListview = (ListView) mGrouper.findViewById(R.id.report_list);

        // Inflated as a list header so the chart scrolls away with the rows.
        ChartView=getActivity().getLayoutInflater().inflate(R.layout.report_chart_old, null);
        mListview.addHeaderView(ChartView);
        chart = (PieChart) ChartView.findViewById(R.id.report_chart);
        maskableLayout=(MaskableLayoutQN) ChartView.findViewById(R.id.report_chart_maskable);
        nodata_layout = mGrouper.findViewById(R.id.nodata_layout);
        nodata_text = (TextView)mGrouper.findViewById(R.id.no_text);
        nodata_info = (TextView) mGrouper.findViewById(R.id.report_info);
        // The link in the empty-state view posts an event that opens the add-record screen.
        nodata_info.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                EventCenter.post(new OpenAddNewRecordEvent(getActivity()));
            }
        });

        timeTxt = (TextView)mGrouper.findViewById(R.id.report_chart_date_picker);
        icon_left = (TextViewTypeFaceIcon)mGrouper.findViewById(R.id.report_chart_date_picker_btn_left);
        icon_right = (TextViewTypeFaceIcon)mGrouper.findViewById(R.id.report_chart_date_picker_btn_right);

        // The popup starts at the current range and the ledger's start day; its tag is pushed
        // while it is shown and removed on dismiss.
        timeTxt.setOnClickListener(new OnAClickListenerQN_WithPage("pieChart") {
            @Override
            public void onClickQN(View view) {
                new IntentController(getActivity()){

                    @Override
                    public void CanDO() {
                        PagerTag.getInstance().pushTag("时间选择器");

                        DoubleTimePopupWindow popupWindow=new DoubleTimePopupWindow(getActivity(),
                                new Date(startTime),
                                new Date(endTime),
                                listBook.getDateStart(),
                                "pieChart");
                        popupWindow.setOnTimeSelectListener(new DoubleTimePopupWindow.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(String searchKey, String startTime, String endTime, boolean isMonth) {
                                isAnim = true;
                                isCustomTime =!isMonth;
                                PieChartFragment.this.startTime = NoticeUtil.getTime(startTime, "yyyy-MM-dd", false);
                                // A month pick also moves curYear and curMonth, so the arrows
                                // later step from the picked month.
                                if (isMonth) {
                                    Calendar sc = Calendar.getInstance();
                                    sc.setTimeInMillis(PieChartFragment.this.startTime);
                                    curYear = sc.get(Calendar.YEAR);
                                    curMonth = sc.get(Calendar.MONTH);
                                }
                                // The end date is moved one day ahead and 1 ms is taken off, so
                                // the range ends on the last millisecond of the picked end day
                                // rather than at its start.
                                Calendar ca=Calendar.getInstance();
                                ca.setTimeInMillis(NoticeUtil.getTime(endTime, "yyyy-MM-dd", false));
                                ca.add(Calendar.DATE, 1);
                                PieChartFragment.this.endTime = ca.getTimeInMillis()-1;
                                refreshData();

                                // Arrows are hidden for a custom range because changeTime only
                                // steps whole months.
                                icon_left.setVisibility(isCustomTime?View.GONE:View.VISIBLE);
                                icon_right.setVisibility(!isCustomTime?View.VISIBLE:View.GONE);
                            }
                        });
                        popupWindow.showAtLocation(timeTxt, Gravity.BOTTOM);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                PagerTag.getInstance().removeTag("时间选择器");
                            }
                        });
                    }

                };
            }
        });

        icon_right.setOnClickListener(new OnAClickListenerQN_WithPage("pieChart") {
            @Override
            public void onClickQN(View view) {
                // A refused step reloads nothing, but the label is still rewritten from the
                // unchanged range.
                if(changeTime(true)){
                    isAnim = true;
                    refreshData();
                    Log.d("debug", "changeTime" + curMonth);
                }
                timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
            }
        });

        icon_left.setOnClickListener(new OnAClickListenerQN_WithPage("pieChart") {
            @Override
            public void onClickQN(View view) {
                if(changeTime(false)){
                    isAnim = true;
                    refreshData();
                    Log.d("debug", "changeTime" + curMonth);
                }
                timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
            }
        });


        bookNametitle = (TextView)ChartView.findViewById(R.id.report_Listbook_name);
        chart_text_center = (TextView)ChartView.findViewById(R.id.report_chart_text_center);
        chart_text_center_down = (TextView)ChartView.findViewById(R.id.report_chart_text_center_down);
        point_view_img = (ImageView)ChartView.findViewById(R.id.report_point_view_img);
        ChartView.findViewById(R.id.report_point_view).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // Toggling needs loaded rows; since getData fetched both sides, InitDataView only
                // re-splits the cached list and no query runs.
                if(data != null){
                    isAnim = true;
                    isIncoming = isIncoming?false:true;
                    UserOperationTrackUtil.onEvent(getActivity(),isIncoming?"pieChart_qiehuan_shouru":"pieChart_qiehuan_zhichu");
                    InitDataView();
                }
            }
        });

        mGrouper.findViewById(R.id.report_chart_date_picker_icon).setVisibility(View.VISIBLE);

        UpdateThemeUI();
        InitChart();
    }

    /**
     * Recolours the labels from theme keys; notifyDataSetChanged makes getView reapply the row
     * colours.
     */
    private void UpdateThemeUI(){
        bookNametitle.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_tittle_circular_booktext"));
        timeTxt.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_data_text"));
        icon_right.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        icon_left.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_data_leftrighttxt"));
        nodata_text.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_nodatainfo_text"));
        chart_text_center.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_tittle_circular_text"));
        chart_text_center_down.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_tittle_circular_text"));
        nodata_info.setTextColor(ThemeUtil.findThemeColorByKey("ThemeColorKey6"));

        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Moves curYear/curMonth one month forward or back and sets startTime/endTime to that month's
     * range, returning false when the step would enter a future period. Wraparound example: month
     * 11 forward gives month 0 of the next year, and month 0 back gives month 11 of the year
     * before.
     */
    private boolean changeTime(boolean isAdd){
        boolean canChange=true;

        int curMon=Calendar.getInstance().get(Calendar.MONTH);
        int curYer=Calendar.getInstance().get(Calendar.YEAR);
        int curDay=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int startDay=listBook.getDateStart();
        int tempTimeMon=curMonth;
        int tempTimeYer=curYear;

        if(isAdd) {
            if(tempTimeMon >= 11) {
                tempTimeMon=0;
                tempTimeYer++;
            }else {
                tempTimeMon++;
            }

        }else {
            if(tempTimeMon <= 0) {
                tempTimeMon = 11;
                tempTimeYer--;
            }else {
                tempTimeMon--;
            }
        }

        // A start day of -1 is replaced by Helper.getDayInMon_ for the current curMonth and
        // curYear before the comparison below.
        if (startDay==-1)
            startDay=Helper.getDayInMon_(curMonth,curYear);

        // Refused when the target month lies after today's month, or is today's month but its
        // start day is still ahead; with today in month 5 on day 10 and a start day of 15,
        // stepping into month 5 is refused.
        if(tempTimeYer > curYer ||
                (tempTimeYer == curYer && tempTimeMon > curMon)  ||
                (tempTimeYer == curYer && tempTimeMon == curMon && startDay > curDay))
            canChange=false;
        else {
            curMonth = tempTimeMon;
            curYear = tempTimeYer;
            long[] time = Helper.getMonTimeRange(curYear, curMonth, listBook.getDateStart());
            // When the new month's range equals the range already shown, it steps once more in the
            // same direction, and the recursive result becomes the return value.
            if (startTime == time[0] &&  endTime == time[1]) {
                canChange = changeTime(isAdd);
            }else {
                startTime = time[0];
                endTime = time[1];
            }
        }

        return  canChange;
    }

    /**
     * Labels are set at once; the query runs in doInThread, and onThreadEndCall builds the chart
     * and list from the result.
     */
    private void InitChart(){
        timeTxt.setText(Helper.getRangeTimeFormatString(startTime, endTime));
        bookNametitle.setText(listBook.getList_name());

        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                data = getData();
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // A failed query leaves data empty, not null or the previous range's rows.
                if (e != null) data = new ArrayList<ReduceByTypeData>();
                InitDataView();
                // With no rows for either side, the whole list, header chart included, is hidden
                // behind the empty-state view.
                if(data == null || data.size() == 0){
                    mListview.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);

                }else{
                    mListview.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * The chart views are hidden first and shown again by chartInit once it has new data.
     */
    private void InitDataView(){
        chart.setVisibility(View.GONE);
        chart_text_center.setVisibility(View.GONE);
        chart_text_center_down.setVisibility(View.GONE);
        SumMoney=0.00;
        ArrayList<ReduceByTypeData> alist=new ArrayList<ReduceByTypeData>();
        // Keeps only rows whose isIncome matches the shown side, summing them into SumMoney in the
        // same pass.
        for(ReduceByTypeData reduce: (ArrayList<ReduceByTypeData>)data)
            if(reduce.isIncome==isIncoming) {
                SumMoney+=reduce.sum;
                alist.add((reduce));
            }

        listViewInit(alist);	//listView赋值显示
        chartInit(alist);	//生成饼图，提供所需ReduceByTypeData格式数据
    }

    /**
     * Builds one slice per row, with x index i, the type text as label and the row colour.
     */
    private void chartInit(ArrayList<ReduceByTypeData> Data) {
        ArrayList<ReduceByTypeData> rData = new ArrayList<>();
        if(Data == null || Data.size() == 0) {	//个数为0的情况，添加一个个数为1的数据给饼图，防止因为没有数据传入饼图，而是的图标没有显示出来
            ReduceByTypeData d = new ReduceByTypeData();
            d.sum = 1;
            d.typeDesc = "";
            d.color = ThemeUtil.findIntAlphaWithColorByKey("report_piechart_nodata");
            rData.add(d);
        }else{
            rData.addAll(Data);
        }

        chart.setVisibility(View.VISIBLE);
        chart_text_center.setVisibility(View.VISIBLE);
        chart_text_center_down.setVisibility(View.VISIBLE);
        // The hole radius of 63 leaves room in the ring for the two centre labels.
        chart.setHoleRadius(63);
        chart.setDescription("");
        chart.setDescriptionTextSize(100);
        chart.setDrawCenterText(false);
        chart.setTransparentCircleRadius(10);
        chart.setRotationEnabled(false);
        chart.setDrawLegend(false);
        chart.setUnit("￥");
        chart.setDrawUnitsInChart(true);
        chart.setValueTextColor(Color.DKGRAY);
        chart.setDrawXValues(false);
        chart.setDrawYValues(false);
        chart.setLogEnabled(true);

        // Animates only when a user action set isAnim, and clears it so the next plain redraw is
        // static.
        if(isAnim){
            isAnim = false;
            chart.animateXY(500, 500);
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        ReduceByTypeData d;
        for (int i = 0; i < rData.size(); i++) {
            d = rData.get(i);
            yVals1.add(new Entry((float)d.sum, i));
            xVals.add(d.typeDesc);
            colors.add(d.color);
        }

        PieDataSet set1 = new PieDataSet(yVals1, "report");
        set1.setSliceSpace(0.0f);
        set1.setSelectionShift(0f);
        set1.setColors(colors);
        PieData pdata = new PieData(xVals, set1);

        chart.setData(pdata);      // 设置数据

        chart.invalidate();
        // Highlights the slice at index 0 once the data is set and the chart has been invalidated.
        Highlight h = new Highlight(0, 0);
        chart.highlightTouch(h);
        chart.setDrawCenterText(false);
        // The total's font size depends on its text length; see getSizeByLen.
        String money_end = Helper.formatNumber(SumMoney);
        int size = getSizeByLen(money_end);
        chart_text_center_down.setTextSize(size);
        String symbol = "";
        if(benweibi != null)
            symbol = benweibi.getSymbol();
        if(isIncoming){
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(symbol + money_end);
        }else{
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(symbol + money_end);
        }
        point_view_img.setImageResource(R.drawable.baobiao_yuan);
        maskableLayout.refreshImageView();
        mGrouper.setVisibility(View.VISIBLE);
    }

    /**
     * Rewrites the centre labels and icon from SumMoney and the current side; reading the symbol
     * in a try leaves it empty when the currency cannot supply one.
     */
    private void OnClickPiePoint(){
        String money_end = Helper.formatNumber(SumMoney);
        int size = getSizeByLen(money_end);
        chart_text_center_down.setTextSize(size);
        String symbol = "";
        try {
            symbol = benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(isIncoming){
            chart_text_center.setText("总收入");
            chart_text_center_down.setText(symbol + money_end);
        }else{
            chart_text_center.setText("总支出");
            chart_text_center_down.setText(symbol + money_end);
        }
        point_view_img.setImageResource(R.drawable.baobiao_yuan);
        maskableLayout.refreshImageView();
    }

    /**
     * Loads all record types of the ledger and adds the income ids, then the expense ids, so one
     * grouped query returns totals for both sides.
     */
    private ArrayList<ReduceByTypeData> getData() throws DbException, ParseException {

        List recordsType = DataCenter.findAll_db(Selector.from(RecordType.class)
                .where("list_id", "=", listBook.getUuid()));
        List recordsTypeIds = new ArrayList();
        recordsTypeIds.addAll(DataCenter.getRecordTypeIdAryByIncome(recordsType, isIncoming));
        recordsTypeIds.addAll(DataCenter.getRecordTypeIdAryByIncome(recordsType, !isIncoming));
        long[] time = new long[]{startTime, endTime};

        List<DbModel> dbModes = Record.reduceByTypeIdOrderMoneyByBook(
                DataCenter.getDb(),
                time,
                recordsTypeIds.toArray(),
                listBook.getUuid(),
                true);

        ArrayList<ReduceByTypeData> alist = new ArrayList<>();
        ReduceByTypeData r;
        DbModel m;
        RecordType type;
        // Each result row has a "typeId" and a "sum(money)" column; rows whose type is not among
        // the ledger's types are skipped, and the query's row order is kept.
        for (int idx = 0; idx < dbModes.size(); idx++){
            m = dbModes.get(idx);
            type = FindRecordTypeById(recordsType,Long.parseLong(m.getString("typeId")));
            if (type != null){
                r = new ReduceByTypeData();
                r.sum = m.getDouble("sum(money)");
                r.image = type.getImgSrcId();
                r.typeDesc = type.getTypeDesc();
                r.typeId = Long.parseLong(m.getString("typeId"));
                r.isIncome =  type.getIsIncoming() == 1;

                //统一颜色，根据图标获取相应类型的饼图颜色
                RecordType rtData = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, r.typeId);
                r.color = RecordType.getPayTypeColor(rtData.getImgSrcId());

                alist.add(r);
            }
        }

        return alist;
    }

    /**
     * Linear scan by uuid over the ledger's types; returns null when none matches.
     */
    public RecordType FindRecordTypeById(List types,long typeid){
        for (Object type:types){
            if (((RecordType)type).getUuid()==typeid)
                return (RecordType)type;
        }
        return null;
    }

    /**
     * Totals longer than 10 characters get size 13, others 18; an 11-character total gets 13 and a
     * 10-character one 18.
     */
    private int getSizeByLen(String money) {
        return money.length()>10?13:18;
    }

    /**
     * 初始化listView
     */
    private void listViewInit(final ArrayList<ReduceByTypeData> rData) {
        // A new adapter is created for each filtered list rather than updating the old one.
        mAdapter = new listViewAdapter(rData);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    Bundle bund = new Bundle();
                    // Position 0 is the chart header, so rows are read at position-1; a click on
                    // the header gives index -1, and the catch below absorbs the exception so no
                    // screen opens.
                    bund.putLong("uuid", rData.get(position-1).typeId);//先只传id
                    bund.putLong("startTime", startTime);
                    // The end time is passed only for a custom range; for a month range 0 is sent.
                    bund.putLong("endTime",isCustomTime?endTime:0);
                    intent.putExtras(bund);
                    intent.setClass(getActivity(), RecordTypeDetailActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * EventBus subscriber for theme changes; it recolours only once the views exist.
     */
    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event){
        if(mGrouper != null){
            UpdateThemeUI();
        }
    }

    /**
     * Adapter over the filtered rows; the item id is simply the position.
     */
    class listViewAdapter extends BaseAdapter{
        private ArrayList<ReduceByTypeData> rData;
        listViewAdapter(ArrayList<ReduceByTypeData> data){
            this.rData = data;
        }

        @Override
        public int getCount() {
            return rData == null?0:rData.size();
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
            // Row views are recycled via the ViewHolder tag, and colours are set on every bind so
            // theme changes reach old rows.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.report_list_item, null);
                holder.typeDesc = (TextView)convertView.findViewById(R.id.typeDesc);
                holder.money = (TextView)convertView.findViewById(R.id.money);
                holder.present = (TextView)convertView.findViewById(R.id.present);
                holder.icon = (ImageView)convertView.findViewById(R.id.report_list_item_icon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.typeDesc.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_tittle_circular_item_text"));
            holder.money.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_tittle_circular_item_num"));
            holder.present.setTextColor(ThemeUtil.findIntColorByKey("baobiao_main_tittle_circular_item_text"));

            holder.typeDesc.setText(rData.get(position).typeDesc);
            holder.money.setText(Helper.formatNumber(rData.get(position).sum));
            holder.icon.setImageBitmap(ResManager.getIconPaytypeBitmap(rData.get(position).image));
            // Share of the chart's value sum to one decimal place; a row of 25 out of 200 shows
            // 12.5%.
            holder.present.setText(Helper.formatNumberByLen(100 * rData.get(position).sum / chart.getYValueSum(), 1) + "%");
            return convertView;
        }

        class ViewHolder{
            ImageView icon;
            TextView typeDesc;
            TextView money;
            TextView present;
        }
    }

    @Override
    public String curPagerTag() {
        return null;
    }
}
