/*
 * Shows a pie chart and a list of income or expense totals, grouped by record type, for the
 * current account book over one period. That period is either a month-like span built from the
 * book's start day or a range picked in the DatePicker. init inflates the layout and adds the
 * chart view as the list header, then initView loads the book, currency and avatar and runs
 * getData on a worker thread before building the chart, list, date picker and click handlers.
 * Later changes (income/expense toggle, month arrows, picked range) go through refresh, which
 * queries again and rebuilds the chart and list. getUnixDateRange supplies the period and also
 * writes curYear, curMonth and enterTime, so the arrow handlers read values it last left.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.ReduceByTypeData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.BillDetailIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.ChartLineIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.DatePicker;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.HomeActivity;

import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Deprecated
public class ReportFragment extends BaseLoadingFragment
{
    /**
     * Per-type totals from the last getData call, shared by the chart, the list and countSum; set
     * to an empty array when the query throws.
     */
    private ReduceByTypeData[] mData;

    /**
     * Looked up in chartInit; the list adapter divides by its Y-value sum, so chartInit must have
     * run before rows render.
     */
    private PieChart chart;
    ListView mListView;
    ListBook listBook;
    /**
     * Currency of the current book, found by its code name in initView; its symbol prefixes every
     * amount. It may be null, which chartInit checks and the centre-button handler catches.
     */
    private Currency benweibi;//本位币

    private NumberFormat moneyFormat = NumberFormat.getCurrencyInstance();//使用本地当前语言设定
    /**
     * Selects which record types getData aggregates; reset to expense when the fragment is
     * deselected.
     */
    private boolean isIncoming = false;//是否为收入图表
    private SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy/MM/dd");//日期选择
    private DatePicker cPicker;
    /**
     * Two "yyyy/MM/dd" strings taken from the DatePicker; null or empty means month mode driven by
     * enterTime.
     */
    private ArrayList<String> dateRange;//日期日期段数据
    /**
     * Month is 0-based as in Calendar; written by getUnixDateRange and stepped by the arrow
     * buttons.
     */
    private int curYear, curMonth;//当前选中的日期
    /**
     * True once a custom range was picked: refresh hides both arrows and their handlers return
     * early; initView resets it.
     */
    public boolean isInBetween = false;
    /**
     * Reference time for month mode; 0 means now. getUnixDateRange overwrites it with the start of
     * the computed period.
     */
    public long enterTime = 0;//本次点击查询的时间

    /**
     * Set by chartInit when there are no rows, so that grey placeholder slices are drawn and the
     * centre label shows 无记录.
     */
    private boolean isNoData;
    private View ChartView;

    /**
     * The chart view is added as a ListView header, which is why list positions are offset by one
     * in the item click handler. iv is looked up before initView because the handlers installed
     * there use it.
     */
    @Override
    public void init()
    {
        EventCenter.register(this);
        super.init();
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.report, null, false));
        ChartView = getActivity().getLayoutInflater().inflate(R.layout.report_chart_old, null);
        mListView = (ListView) mContainer.findViewById(R.id.report_list);
        mListView.addHeaderView(ChartView);
        mContainer.findViewById(R.id.report_header_zhexiantu).setVisibility(View.VISIBLE);//显示折线图按钮
        
        ((TextView)mContainer.findViewById(R.id.report_header_btn_1)).setText("收入");
        ((TextView)mContainer.findViewById(R.id.report_header_btn_2)).setText("支出");



        iv = (ImageView) ChartView.findViewById(R.id.report_point_view);
        initView();
    }

    /**
     * Builds the views on first selection; after that only reloads the book and data through
     * initView.
     */
    @Override
    public void onFragmentSelect()
    {
        if(isInit){
            initView();
        }else
        {
            init();
        }
    }

    /**
     * Returns to expense totals for the current month on the next selection; dateRange itself is
     * cleared in initView.
     */
    @Override
    public void onFragmentSelectCancel(){
        //重设重要信息
        isIncoming = false;
        enterTime = 0;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Only updates the avatar after init, since setLoginUI looks up views inside mContainer.
     */
    @Subscribe
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent evt){
        if(isInit)
            setLoginUI();
    }

    /**
     * Rebuilds everything, including the worker-thread query, when data is rebuilt.
     */
    @Subscribe
    public void onDataRebuild(DataRebuildEvent evt){
        initView();
    }

    @Subscribe
    public void onLoginOrRegisterEvent(LogoutClosEvent event){
        if(isInit)
            setLoginUI();
    }

    //-- show login or no
    public void setLoginUI(){
        CircleImageView imgBtnMenu = (CircleImageView) mContainer.findViewById(R.id.report_btn_usercenter_icon);
        //-set Head
        User oneUser = DataCenter.getUser();
        if(oneUser == null
                || oneUser.isUserLogin() == false
                || oneUser.getImgHead().equals("")
                || oneUser.getImgHead().equals("null")
                ) {
            imgBtnMenu.setBorderWidth(0);
            imgBtnMenu.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
        }
        else
        {
            String aHeadurl = oneUser.getImgHead();
            BitmapHelperQN.display_head_photo(imgBtnMenu, aHeadurl, getActivityBase(), Helper.dip2px(24), Helper.dip2px(24),null);
            imgBtnMenu.setBorderColor(0xFF655F5F);
            imgBtnMenu.setBorderWidth(Helper.dip2px(1));
        }
    }

    /**
     * Rereads the current book on every call, so a switched book is picked up, then reinstalls all
     * handlers and reloads data.
     */
    private void initView(){
        //-set listbook name
        listBook = DataCenter.getCurListbook();

        //-show login or no
        setLoginUI();

        // Looked up from the book's currency name; the result can be null, which later code checks
        // for.
        benweibi = DataCenter.findCurrencyByEName(listBook.getUsedCurrency());

        //-reset
        isInBetween = false;

        //显示基础日期按钮
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(View.VISIBLE);

        ((TextView) ChartView.findViewById(R.id.report_Listbook_name)).setText(listBook.getList_name());

        mContainer.findViewById(R.id.report_btn_usercenter).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
            new UserCenterIntent((HomeActivity) getActivity()).start();
            }
        });

        // Tapping the centre marker goes back from a selected slice to the total. It reads the
        // chart's Y sum, which with placeholder data is 2, but in that case the text is replaced
        // by 无记录 below.
        ChartView.findViewById(R.id.report_point_view).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                float moneySum = chart.getYValueSum();
                String moneyEnd = Helper.formatNumber(moneySum);

                int size = getSizeByLen(moneyEnd);
                ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);


                // Wrapped in try because benweibi can be null; the symbol then stays empty.
                String symbol = "";
                try {
                    symbol = benweibi.getSymbol();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (isIncoming) {
                    ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setText("总收入");
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(symbol+moneyEnd);

                } else {
                    ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setText("总支出");
                    ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(symbol+moneyEnd);
                }

                // Without data the title line is hidden, leaving only the empty-data text.
                if(isNoData)
                {
                    ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
                    ((TextView)ChartView.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
                }
                else {
                    ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
                }

                // Selecting a slice switches this icon to baobiao_pan; the total view restores
                // baobiao_yuan.
                iv.setImageResource(R.drawable.baobiao_yuan);
            }

        });

        // Leaves range mode so the first load uses the month around enterTime.
        dateRange = null;
        // The first load queries on a worker thread, and the views are only built in the end
        // callback. If getData throws, mData is left empty.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() {
                try {
                    mData = getData();
                } catch (Exception e) {
                    e.printStackTrace();
                    mData = new ReduceByTypeData[0];
                }
            }
            @Override
            public void onThreadEndCall(Exception e) {
                // Builds views in the order chart, list, date picker, click listeners;
                // clickListenerInit ends with refresh, which queries the data again.
                chartInit(mData);
                listViewInit(mData);
                datePickerInit();
                clickListenerInit();
            }
        });
    }

    //局部刷新数据
    private void refresh()
    {
        try {
            mData = getData();
        } catch (Exception e) {
            e.printStackTrace();
            mData = new ReduceByTypeData[0];
        }

        chartInit(mData);
        listViewInit(mData);

        // Both arrows are hidden in range mode and shown in month mode.
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(isInBetween ? View.INVISIBLE : View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(!isInBetween ? View.VISIBLE : View.INVISIBLE);

        try {
            // Keeps the picker's default range in step with the period just queried.
            cPicker.setDefaultRange(getUnixDateRange());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums mData rather than the chart entries, so with no rows it returns 0 while the chart's two
     * placeholder slices sum to 2.
     */
    public double countSum()
    {
        double s = 0;
        for(int i=0;i<mData.length;i++)
        {
            ReduceByTypeData d = mData[i];
            s+=d.sum;
        }
        return s;
    }

    //定义日期选择器
    private void datePickerInit(){
        //设置上一月按钮
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View v) {
                // Ignored in range mode, where the arrows are hidden anyway.
                if(isInBetween) return;//如果手动选择了日期则失效
                dateRange = null;//设定不使用日期选择器pick的数据

                Calendar cal = Calendar.getInstance();

                // Stepping back from January (curMonth 0) gives curMonth 12 and year minus one, so
                // MONTH is set to 11, December of the previous year; from curMonth 4 it sets MONTH
                // 3.
                if(curMonth - 1 < 0){
                    curYear--;
                    curMonth = 12;
                }

                cal.set(Calendar.YEAR, curYear);
                cal.set(Calendar.MONTH, curMonth - 1);
                // Day 1 places enterTime inside the target month; getUnixDateRange then recomputes
                // curYear, curMonth and the period from it and the book's start day.
                cal.set(Calendar.DATE, 1);

                // Must be set before refresh, which reads it through getCurRecordTime.
                enterTime = cal.getTimeInMillis();//将刷新的时间记录
                refresh();
                updateDatePicker();
            }
        });

        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View v) {
                if(isInBetween) return;//如果手动选择了日期则失效
                Calendar cal = Calendar.getInstance();
                // Moves forward only while the shown month is before the current calendar month:
                // an earlier year, or the same year with a smaller month. If both are month 5 of
                // this year, the click returns.
                if(curYear <= cal.get(Calendar.YEAR) && (curYear != cal.get(Calendar.YEAR) || curMonth < cal.get(Calendar.MONTH))){
                    //
                }else{
                    return;//按钮失效
                }

                dateRange = null;//设定不使用日期选择器pick的数据

                // From curMonth 11, setting MONTH to 12 rolls the default lenient Calendar into
                // January of the next year.
                if(curMonth > 11){
                    curYear++;
                    curMonth = 0;
                }

                cal.set(Calendar.YEAR, curYear);
                cal.set(Calendar.MONTH, curMonth + 1);
                cal.set(Calendar.DATE, 1);

                enterTime = cal.getTimeInMillis();//将刷新的时间记录

                refresh();
                updateDatePicker();
            }
        });


        cPicker = (DatePicker) mContainer.findViewById(R.id.report_chart_date_picker);
        // A picked range switches to range mode; curYear and curMonth are then taken from the
        // range end by getUnixDateRange.
        cPicker.setDatePickedListener(new DatePicker.DatePickedListener() {
            @Override
            public void picked(String dateStr) {
                dateRange = cPicker.getDateRange();
                isInBetween = true;//使用日期范围

                refresh();
            }
        });

        // The line chart is opened for the year currently shown.
        mContainer.findViewById(R.id.report_header_zhexiantu).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                new ChartLineIntent(getActivityBase(), curYear).start();
            }
        });
        updateDatePicker();
    }

    /**
     * Writes the picker label: with a book start day of 1 it is "year-month" with a 1-based month,
     * e.g. a range starting in MONTH 2 shows "…-3". With any other start day it is Helper's string
     * for the range start and end.
     */
    public void updateDatePicker(){
        SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy/MM/dd");

        long[] range = new long[0];
        try {
            range = getUnixDateRange();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The label month comes from the range start, which with start day 1 lies in the shown
        // month.
        Date dt = new Date(range[0]);

        Calendar cld = Calendar.getInstance();
        cld.setTime(dt);

        String str = "";

        if(listBook.getDateStart() != 1) {
            int start = listBook.getDateStart();
            int nowMth = cld.get(Calendar.MONTH) + 1;
            int nowYear = cld.get(Calendar.YEAR);

            if(nowMth > 11){
                nowYear++;
                nowMth = 0;
            }

            if (start == -1) {
                Helper.getDayInMon_(cld.get(Calendar.MONTH), cld.get(Calendar.YEAR));
                Helper.getDayInMon_(nowMth, nowYear);
            }

            str = Helper.getRangeTimeString(range[0], range[1]);
        }else{
            str = cld.get(Calendar.YEAR) + "-" + String.valueOf(cld.get(Calendar.MONTH) + 1);
        }

        try {
            cPicker.setDefaultRange(getUnixDateRange());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cPicker.setText(str);
    }

    private ImageView iv;

    /**
     * With no rows, two equal grey slices are drawn so the ring still shows as a full circle, and
     * isNoData switches the labels and page to the empty state.
     */
    private void chartInit(ReduceByTypeData[] rData)
    {
        chart = (PieChart) ChartView.findViewById(R.id.report_chart);
        if(rData.length == 0)
        {
            Log.e("report_chart","NO Data.");
            ReduceByTypeData d = new ReduceByTypeData();
            d.sum = 1;
            d.typeDesc = "";
            d.color = 0xFFE5E5E5;
            ReduceByTypeData d2 = new ReduceByTypeData();
            d2.sum = 1;
            d2.typeDesc = "";
            d2.color = 0xFFE5E5E5;


            rData = new ReduceByTypeData[]{d,d2};
            isNoData = true;
        }
        else
        {
            isNoData = false;
        }
        chart.setVisibility(View.VISIBLE);
        chart.setHoleColor(Color.rgb(255, 255, 255));
        // Leaves a ring whose centre is covered by the report_chart_text_center TextViews; the
        // chart's own centre text is turned off.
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

        // The listener keeps this array so an entry's x-index maps back to its type; with
        // placeholders the lookup is skipped through isNoData.
        final ReduceByTypeData[] finalRData = rData;
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry entry, int i) {

                if(entry != null)
                {
                    //点中后将这个选中条滚动到中间
                    float currentAngle = chart.getRotationAngle();
                    // Rotates so the middle of the tapped slice sits at 90 degrees. With slices
                    // 30, 50, 20, tapping index 1 gives thisAngle 180 and lastSum 108, so
                    // 90-90-108 = -108 and the new angle is (-108+360)%360 = 252.
                    float thisAngle = 360 * (entry.getVal()/chart.getYValueSum());

                    float lastSum = 0;
                    for(int a=0;a < entry.getXIndex();a++)
                    {
                        lastSum += ((chart.getYValue(a,0)/chart.getYValueSum()) * 360);
                    }

                    float nowRotationAngle = 90-(thisAngle/2)-lastSum;
                    chart.setRotationAngle((nowRotationAngle + 360)%360);

                    // Placeholder slices still rotate but do not change the centre text.
                    if(!isNoData) {
                        ReduceByTypeData mData = finalRData[entry.getXIndex()];
                        ((TextView) ChartView.findViewById(R.id.report_chart_text_center)).setText(mData.typeDesc);

                        String moneyEnd = Helper.formatNumber(entry.getVal());

                        int size = getSizeByLen(moneyEnd);
                        ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);

                        String symbolStr = "";
                        if (benweibi != null)
                            symbolStr = benweibi.getSymbol();
                        ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setText(symbolStr + moneyEnd);

                        iv.setImageResource(R.drawable.baobiao_pan);
                    }
                }
            }

            @Override
            public void onNothingSelected() {
                Log.d("CHART", "NOTHING SELECTED");
            }
        });

        chart.animateXY(500, 500);



        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The entry x-index is the array index, which the selection listener relies on.
        for (int i = 0; i < rData.length; i++)
        {
            ReduceByTypeData d = rData[i];
            yVals.add(new Entry((float) d.sum, i));
            xVals.add(d.typeDesc);
            colors.add(d.color);
        }
        PieDataSet set = new PieDataSet(yVals, "report");
        set.setSliceSpace(0.2f);

        // A zero shift keeps the highlighted slice from being pulled out of the ring.
        set.setSelectionShift(0f);
        set.setColors(colors);
        PieData data = new PieData(xVals, set);
        chart.setData(data);

        chart.invalidate();
        // Highlights index 0 of data set 0 on each load; the total text written below is set after
        // this call.
        Highlight h = new Highlight(0,0); //第一次进入,第一个被选中
        chart.highlightTouch(h);

        chart.setDrawCenterText(false);

        // Uses countSum over mData, so the placeholders never count toward the total.
        String moneyEnd = Helper.formatNumber(countSum());

        int size = getSizeByLen(moneyEnd);
        ((TextView) ChartView.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);

        String symbolStr = "";
        if(benweibi != null)
           symbolStr = benweibi.getSymbol();


        if(isIncoming){
            ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setText("总收入");
            ((TextView)ChartView.findViewById(R.id.report_chart_text_center_down)).setText(symbolStr + moneyEnd);
        }else{

            ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setText("总支出");
            ((TextView)ChartView.findViewById(R.id.report_chart_text_center_down)).setText(symbolStr + moneyEnd);
        }


        if(isNoData)
        {
            ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
            ((TextView)ChartView.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
        }
        else {
            ((TextView)ChartView.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
        }


        //page
        if(isNoData){
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.VISIBLE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.GONE);
        }else{
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.GONE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Formatted amounts longer than 10 characters get the smaller text size, e.g. "1,234,567.89"
     * (12 characters) gives 13 and "8,500.00" gives 18.
     */
    public int getSizeByLen(String money)
    {
        return money.length()>10?13:18;
    }

    /**
     * Replaces the adapter on each call, so the rows always match the array passed in here.
     */
    private void listViewInit(final ReduceByTypeData[] rData)
    {
        mListView.setAdapter(new listViewAdapter(rData));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the chart header, so row n maps to rData[n-1].
                if(position < 1) return;
                BillDetailIntent itn = new BillDetailIntent(getActivityBase());

                if(!isInBetween){
                    try {
                        // In month mode only the period start is passed to the detail screen.
                        itn.start(rData[position-1].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE, getUnixDateRange()[0]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        // In range mode the start and the range end minus one millisecond are
                        // passed.
                        itn.start(rData[position-1].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE, getUnixDateRange()[0], getUnixDateRange()[1] - 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Loads the record types of the user's current book, keeps those whose income flag matches
     * isIncoming, and aggregates records by type id over getUnixDateRange. Each row becomes one
     * ReduceByTypeData holding its sum, icon and description from typesMap, and its colour from a
     * second lookup of the type by id. Rows keep the order returned by the query.
     */
    private ReduceByTypeData[] getData() throws DbException, ParseException
    {
        DbUtils db = DataBase.getInstance();

        List recordsType = DataCenter.findAll_db(Selector.from(RecordType.class).where("list_id", "=", DataCenter.getUser().getUsedBookUuid()));
        List recordsTypePayOut = DataCenter.getRecordTypeIdAryByIncome(recordsType, isIncoming);
        Map<Long,RecordType> typesMap = RecordType.getAllByUUidByBook(db, isIncoming);

        // getUnixDateRange here also updates curYear, curMonth and enterTime as it computes the
        // period.
        List<DbModel> dbModes = Record.reduceByTypeIdOrderMoneyByBook(db,getUnixDateRange(), recordsTypePayOut.toArray(), true);

        ReduceByTypeData[] result = new ReduceByTypeData[dbModes.size()];
        int idx = 0;

        for(int idx2 = 0;idx2 < dbModes.size();idx2++)
        {
            DbModel m = dbModes.get(idx2);
            ReduceByTypeData r = new ReduceByTypeData();
            r.sum = m.getDouble("sum(money)");
            r.image = typesMap.get(m.getLong("typeId")).getImgSrcId();
            r.typeDesc = typesMap.get(m.getLong("typeId")).getTypeDesc();

            r.typeId = m.getLong("typeId");

            RecordType rtData = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, r.typeId);
            r.color = RecordType.getPayTypeColor(rtData.getImgSrcId());

            result[idx] = r;
            idx++;
        }

        return result;
    }

    /**
     * Zero means no month was chosen, so the current time is used.
     */
    public Long getCurRecordTime()
    {
        return enterTime != 0 ? enterTime : System.currentTimeMillis();
    }

    /**
     * In month mode the period comes from Helper.getMonTimeRange for the month around
     * getCurRecordTime and the book's start day, and enterTime moves to its start. In range mode
     * both picker strings are parsed, and the end becomes the last millisecond of the end day.
     */
    private long[] getUnixDateRange() throws ParseException {
        long[] range = new long[2];

        if(dateRange == null || dateRange.size() == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(getCurRecordTime()));

            // Taken from the reference time itself, before the book's start day is applied.
            curYear = cal.get(Calendar.YEAR);
            curMonth = cal.get(Calendar.MONTH);

            range = Helper.getMonTimeRange(curYear, curMonth, listBook.getDateStart());
            enterTime = range[0];
        }else{
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Date date1 = format.parse(dateRange.get(0));
            Date date2 = format.parse(dateRange.get(1));

            range[0] = date1.getTime();

            Calendar calendar = Calendar.getInstance();
            // Adds 86,400,000 ms minus 1, so an end day parsed as midnight becomes 23:59:59.999 of
            // that same day.
            calendar.setTimeInMillis(date2.getTime() + (1000 * 60 * 60 * 24) - 1);
            range[1] = calendar.getTimeInMillis();

            // In range mode the shown year and month follow the range end.
            curYear = calendar.get(Calendar.YEAR);
            curMonth = calendar.get(Calendar.MONTH);
        }

        return range;
    }

    /**
     * Same as the two-argument form, with a start that lies in the future moved back one month.
     */
    public long[] getMonTimeRange(long aTime){
        return getMonTimeRange(aTime, true);
    }

    /**
     * The start is midnight on the book's start day in aTime's month, or the day from
     * Helper.getDayInMon_ when the start day is -1. The end is the same day one month later minus
     * 1 ms. Example: start day 10, now on the 5th, aTime this month: the 10th is still ahead, so
     * the range runs from the 10th of last month to just before the 10th of this month.
     */
    public long[] getMonTimeRange(long aTime, boolean isCalculateToday){
        long[] range = new long[2];
        Calendar calendar = Calendar.getInstance();

        Date dt = new Date();
        dt.setTime(aTime);
        calendar.setTime(dt);

        int start = 0; //first day
        if(listBook.getDateStart() == -1){
            start = Helper.getDayInMon_(calendar.get(Calendar.MONTH),calendar.get(Calendar.YEAR));
        }else{
            start = listBook.getDateStart();
        }

        calendar.set(Calendar.DAY_OF_MONTH ,start);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if(isCalculateToday && calendar.getTimeInMillis() > System.currentTimeMillis()){
            int tmpMon =  calendar.get(Calendar.MONTH) - 1;
            int tmpyear = calendar.get(Calendar.YEAR);

            // Stepping back from January gives December of the previous year.
            if(tmpMon < 0){
                tmpyear--;
                tmpMon = 11;
            }

            calendar.set(Calendar.MONTH, tmpMon);
            calendar.set(Calendar.YEAR, tmpyear);
        }

        range[0] = calendar.getTimeInMillis();

        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        if(calendar.get(Calendar.MONTH) > 11){
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        }

        range[1] = calendar.getTimeInMillis() - 1;

        return range;
    }

    private TextView txtshouru,txtzhichu;

    /**
     * Each toggle sets isIncoming, recolours both labels and requeries; the final calls paint the
     * initial state and load the data once.
     */
    private void clickListenerInit(){

        txtshouru = (TextView) mContainer.findViewById(R.id.report_header_btn_1);
        txtshouru.setOnClickListener(new OnAClickListenerQN(){
            @Override
            public void onClickQN(View v){
                isIncoming = true;
                updateIncomeState();
                refresh();
            }
        });
        txtzhichu = (TextView) mContainer.findViewById(R.id.report_header_btn_2);
        txtzhichu.setOnClickListener(new OnAClickListenerQN(){
            @Override
            public void onClickQN(View v){
                isIncoming = false;
                updateIncomeState();
                refresh();
            }
        });

        updateIncomeState();
        refresh();
    }

    /**
     * Needs both toggle views, which clickListenerInit assigns, so it can only run after that.
     * Both backgrounds are made transparent, the active label turns blue (0xFF2FB2E8) and the
     * other grey, and one tracking event is logged on every call, including the initial one.
     */
    public void updateIncomeState(){
        if(isIncoming)
        {
            UserOperationTrackUtil.onEvent(getActivity(), "baobiao19");
            GradientDrawable gd = (GradientDrawable)txtzhichu.getBackground();
            gd.setColor(0x00FFFFFF);
            txtzhichu.setTextColor( 0xFFAAAAAA);

            GradientDrawable gd2 =  (GradientDrawable)txtshouru.getBackground();
            gd2.setColor(0x00FFFFFF);
            txtshouru.setTextColor(0xFF2FB2E8);
        }
        else
        {

            UserOperationTrackUtil.onEvent(getActivity(), "baobiao18");
            GradientDrawable gd = (GradientDrawable)txtzhichu.getBackground();
            gd.setColor(0x00FFFFFF);
            txtzhichu.setTextColor(0xFF2FB2E8);

            GradientDrawable gd2 =  (GradientDrawable)txtshouru.getBackground();
            gd2.setColor(0x00FFFFFF);
            txtshouru.setTextColor(0xFFAAAAAA);
        }
    }

    /**
     * Holds the array it was given; refresh creates a new adapter instead of changing this one.
     */
    class listViewAdapter extends BaseAdapter
    {
        private ReduceByTypeData[] rData;

        listViewAdapter(ReduceByTypeData[] data)
        {
            rData = data;
        }

        @Override
        public int getCount() {
            return rData.length;
        }

        @Override
        public Object getItem(int position) {
            return rData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null)
            {
                convertView = LayoutInflater.from(getActivityBase()).inflate(R.layout.report_list_item,null);
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.0");

            ((TextView)convertView.findViewById(R.id.typeDesc)).setText(rData[position].typeDesc);
            ((TextView)convertView.findViewById(R.id.money)).setText(Helper.formatNumber(rData[position].sum));
            ((TextView)convertView.findViewById(R.id.present)).setText(Helper.formatNumberByLen(100*rData[position].sum/chart.getYValueSum(),1) + "%");
            ((ImageView) convertView.findViewById(R.id.report_list_item_icon)).setImageBitmap(ResManager.getIconPaytypeBitmap(rData[position].image));
            // The share is 100 × sum / chart total, formatted to one decimal, e.g. 25 of 200 shows
            // "12.5%".
            return convertView;
        }
    }
}
