/*
 * Shows a pie chart and a per-category list of income or expense totals for the current account
 * book, over one calendar month or over a day range picked by the user. Each rebuild reads records
 * off the calling thread, and each toggle or arrow click re-reads them on the calling thread
 * through refresh. Both paths feed the same ReduceByTypeData array to chartInit and then
 * listViewInit. getUnixDateRange works out the period from dateRange, enterTime and the current
 * time. It also rewrites curYear and curMonth as a side effect, and the month arrows and
 * updateDatePicker depend on that. The isIncoming, isInBetween and isNoData flags are shared by
 * the click listeners, the chart listener and the list adapter.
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
import com.altarix.mobile.kdjz.common.UIWithLayout.DatePicker;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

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

/**
 * Report screen built inside the base fragment's mContainer, which receives the inflated report
 * layout in init.
 */
public class OldReportFragment extends BaseLoadingFragment {
    private TextView txtshouru, txtzhichu;
    private DatePicker cPicker;
    /**
     * Start and end day strings from the picker, in "yyyy/MM/dd" form; null or empty means
     * single-month mode.
     */
    private ArrayList<String> dateRange;

    private TextView detailText;

    //当前年,月
    private int curYear, curMonth;

    private ImageView iv;
    /**
     * True when the last chartInit got no rows and drew the grey placeholder chart instead of real
     * data.
     */
    private boolean isNoData;

    private Currency benweibi;
    private PieChart chart;
    private NumberFormat moneyFormat = NumberFormat.getCurrencyInstance();

    /**
     * Selects income (true) or expense (false) record types for getData; it starts as expense and
     * goes back to it when the fragment is deselected.
     */
    private boolean isIncoming = false;

    private SimpleDateFormat dateDayFormat = new SimpleDateFormat("yyyy/MM/dd");


    /**
     * True while a picked day range is shown, which hides the month arrows; enterTime holds the
     * first day of the browsed month, and 0 means the current time.
     */
    public boolean isInBetween = false;
    //进入的时间
    public long enterTime = 0;

    /**
     * Registers for events before the base init, inflates the report layout, labels the two header
     * toggles income and expense, and then builds the content.
     */
    @Override
    public void init() {
        EventCenter.register(this);
        super.init();
        //创建View
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.report, null, false));
        mContainer.findViewById(R.id.report_header_zhexiantu).setVisibility(View.VISIBLE);
        ((TextView) mContainer.findViewById(R.id.report_header_btn_1)).setText("收入");
        ((TextView) mContainer.findViewById(R.id.report_header_btn_2)).setText("支出");
        iv = (ImageView) mContainer.findViewById(R.id.report_point_view);
        initView();
    }

    /**
     * Runs the full init only once; later selections only rebuild the content, so the layout is
     * never inflated twice.
     */
    @Override
    public void onFragmentSelect() {
        if (isInit){
            initView();
        }else {
            init();
        }
    }

    /**
     * Resets to the expense view of the current month for the next time the fragment is selected.
     */
    @Override
    public void onFragmentSelectCancel() {
        isIncoming = false;
        enterTime = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onLoginOrRegisterEnd(LoginOrRegisterClosEvent evt) {
        if (isInit) {
            setLoginUI();
        }
    }

    /**
     * Any data rebuild reloads the chart and list for the current book.
     */
    @Subscribe
    public void onDataRebuild(DataRebuildEvent evt) {
        initView();
    }

    @Subscribe
    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        if (isInit) {
            setLoginUI();
        }
    }

    /**
     * Shows the user's head photo with a 1dp border when a user is logged in and has an image
     * value other than "" or the text "null"; otherwise it shows the default menu icon with no
     * border.
     */
    public void setLoginUI() {
        CircleImageView imgBtnMenu = (CircleImageView) mContainer.findViewById(R.id.report_btn_usercenter_icon);

        User oneUser = DataCenter.getUser();
        if (oneUser != null && oneUser.isUserLogin()) {
            if (!oneUser.getImgHead().equals("") && !oneUser.getImgHead().equals("null")) {
                String aHeadurl = oneUser.getImgHead();
                BitmapHelperQN.display_head_photo(imgBtnMenu, aHeadurl, getActivityBase(), Helper.dip2px(24), Helper.dip2px(24), null);
                imgBtnMenu.setBorderColor(0xFF655F5F);
                imgBtnMenu.setBorderWidth(Helper.dip2px(1));
            } else {
                imgBtnMenu.setBorderWidth(0);
                imgBtnMenu.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
            }
        } else {
            imgBtnMenu.setBorderWidth(0);
            imgBtnMenu.setImageResource(R.drawable.zhangben_mingxi_caidan_hei);
        }
    }

    /**
     * Rebuilds the report for the current book and leaves day-range mode. The database read runs
     * on a worker thread, and the UI is filled in the end callback.
     */
    private void initView() {

        setLoginUI();

        //当前账本所用币种
        final ListBook book = DataCenter.getCurListbook();
        // The book's currency supplies the symbol shown before each amount; if the lookup returns
        // null, amounts are shown without a symbol.
        benweibi = DataCenter.findCurrencyByEName(book.getUsedCurrency());

        // Every rebuild leaves range mode and shows the arrows again.
        isInBetween = false;
        dateRange = null;

        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(View.VISIBLE);

        // 获取数据并初始化图表
        final ReduceByTypeData[][] data = new ReduceByTypeData[][]{{}};
        ((TextView) mContainer.findViewById(R.id.report_Listbook_name)).setText((book.getList_name()));

        // Click handler on the user center button with an empty body.
        mContainer.findViewById(R.id.report_btn_usercenter).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
            }
        });

        // Tapping the point view puts the chart total back in the center, after a slice tap
        // replaced it with that slice's category and amount.
        mContainer.findViewById(R.id.report_point_view).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {

                // Sum of all slice values; in the no-data case it is 2, from the two placeholder
                // slices, but the text is then replaced by the no-records label.
                float moneySum = chart.getYValueSum();

                String moneyEnd = Helper.formatNumber(moneySum);

                //数字过长时减小字号
                int size = getSizeByLen(moneyEnd);
                ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);
                if (isIncoming) {
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总收入");
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText((benweibi != null ? benweibi.getSymbol() : "") + moneyEnd);
                } else {
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总支出");
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText((benweibi != null ? benweibi.getSymbol() : "") + moneyEnd);
                }
                if (isNoData) {
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
                } else {
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
                }
            }
        });
        // 启动线程处理数据库的操作
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            // The one-element array lets this anonymous class hand its result to onThreadEndCall.
            @Override
            public void doInThread() {
                // Any failure, including a type missing from the lookup map in getData, leaves
                // data[0] as the empty array, so the no-data chart is shown.
                try {
                    data[0] = getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // chartInit must run before listViewInit, because the adapter divides each row by
                // chart.getYValueSum().
                chartInit(data[0]);
                listViewInit(data[0]);
                datePickerInit();

                // Wires the income and expense toggles, then refreshes once more with the current
                // isIncoming value.
                clickListenerInit();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Starts empty, so a failed read shows the no-data chart instead of throwing.
        ReduceByTypeData[] data = new ReduceByTypeData[]{};
        try {
            data = getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same order as in initView: the chart sum must exist before the list adapter computes
        // percentages.
        chartInit(data);
        listViewInit(data);

        // The arrows are hidden in day-range mode; the arrow handlers also ignore clicks while
        // isInBetween is true.
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setVisibility(isInBetween ? View.INVISIBLE : View.VISIBLE);
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setVisibility(isInBetween ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 初始化时间选择器
     */
    private void datePickerInit() {

        // 左侧选择时间视图
        mContainer.findViewById(R.id.report_chart_date_picker_btn_left).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // curMonth is 0-based, as Calendar.MONTH is. In January (0), the year goes down
                // and curMonth becomes 12, so newMonth is 11, which is December of the previous
                // year.
                if (!isInBetween){
                    //重置
                    dateRange = null;
                    Calendar cal = Calendar.getInstance();
                    if ((curMonth-1)<0){
                        curYear--;
                        // 下面减一后为上一年的十二月
                        curMonth = 12;
                    }
                    cal.set(Calendar.YEAR, curYear);
                    int newMonth = curMonth-1;
                    cal.set(Calendar.MONTH, newMonth);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    // enterTime now drives the single-month range. refresh calls getUnixDateRange,
                    // which sets curYear and curMonth again from enterTime.
                    enterTime = cal.getTimeInMillis();
                    refresh();
                    updateDatePicker();
                }
            }
        });

        // 右侧选择时间视图
        mContainer.findViewById(R.id.report_chart_date_picker_btn_right).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // Blocks moving past the real current month. For example, if the device is in
                // month index 5 of this year and curMonth is 5, the click is ignored; if curMonth
                // is 4, it moves to 5.
                if (!isInBetween){
                    Calendar cal = Calendar.getInstance();
                    if (curYear > (cal.get(Calendar.YEAR)) ||
                            (curYear == cal.get(Calendar.YEAR) && curMonth >= cal.get(Calendar.MONTH))){
                        return;
                    }
                    //重置
                    dateRange = null;
                    // When curMonth is 11, newMonth is 12, and the lenient Calendar by default
                    // rolls that into January of the next year.
                    if (curMonth > 11) {
                        curYear++;
                        curMonth = 0;
                    }
                    cal.set(Calendar.YEAR, curYear);
                    int newMonth = curMonth+1;
                    cal.set(Calendar.MONTH, newMonth);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    enterTime = cal.getTimeInMillis();
                    refresh();
                    updateDatePicker();
                }
            }
        });

        //日期选择器
        cPicker = (DatePicker) mContainer.findViewById(R.id.report_chart_date_picker);
        // A picked range switches to range mode. getUnixDateRange then reads the two day strings,
        // and refresh hides the arrows.
        cPicker.setDatePickedListener(new DatePicker.DatePickedListener() {
            @Override
            public void picked(String dateStr) {
                dateRange = cPicker.getDateRange();
                isInBetween = true;
                refresh();
            }
        });
        // Opens the line chart screen for the year currently shown.
        mContainer.findViewById(R.id.report_header_zhexiantu).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                new ChartLineIntent(getActivityBase(), curYear).start();
            }
        });

        //刷新年月
        updateDatePicker();
    }

    /*
    * 刷新datepicker
     */
    public void updateDatePicker(){

        // Shows the period's start as year, then a hyphen, then the 1-based month with no zero
        // padding (March appears as "-3"), and gives the picker the same range as its default.
        SimpleDateFormat dateMonthFormat = new SimpleDateFormat("yyyy/MM/dd");
        long[] range = new long[0];
        try {
            range = getUnixDateRange();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date dt = new Date(range[0]);
        Calendar cld = Calendar.getInstance();
        cld.setTime(dt);
        String str = cld.get(Calendar.YEAR) + "-" + String.valueOf(cld.get(Calendar.MONTH) + 1);

        //刷新年月
        try {
            cPicker.setDefaultRange(getUnixDateRange());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        cPicker.setText(str);
    }

    /**
     * Fills the pie chart from the rows and sets the center texts and empty-state views. rData is
     * reassigned only locally, so the list keeps the original, possibly empty, array.
     */
    private void chartInit(ReduceByTypeData[] rData) {

        // 创建图表视图
        chart = (PieChart) mContainer.findViewById(R.id.report_chart);

        //如果没数据,就弄个空图
        if (rData.length == 0) {
            // Two equal grey slices with no labels draw a full grey ring when there are no
            // records.
            Log.e("report_chart", "NO Data.");
            ReduceByTypeData d = new ReduceByTypeData();
            d.sum = 1;
            d.typeDesc = "";
            d.color = 0xffE5E5E5;

            ReduceByTypeData d2 = new ReduceByTypeData();
            d2.sum = 1;
            d2.typeDesc = "";
            d2.color = 0xffE5E5E5;
            rData = new ReduceByTypeData[]{d, d2};

            isNoData = true;
        } else {
            isNoData = false;
        }
        // The hole radius of 52 is a percentage of the chart radius, so the ring is a bit under
        // half the radius thick; X and Y labels are turned off because amounts appear in the
        // center text and the list.
        chart.setVisibility(View.VISIBLE);

        chart.setHoleColor(Color.rgb(255, 255, 255));
        chart.setHoleRadius(52f);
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

        final ReduceByTypeData[] finalRData = rData;
        // Tapping a slice rotates it to the bottom and shows its category and amount in the
        // center.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int i) {
                if (e == null)
                    return;

                // The rotation offset comes from slice shares of the full 360 degrees.
                float rotAngle = chart.getRotationAngle();

                // 旋转图表,使选中的扇区居中于下方
                float thisAngle = 360f * (e.getVal() / chart.getYValueSum());
                // lastSum is the angle covered by all slices before the selected one.
                float lastSum = 0;
                for (int j = 0; j < e.getXIndex(); j++) {
                    lastSum += (chart.getYValue(j, 0) / chart.getYValueSum()) * 360f;
                }
                // Puts the middle of the selected slice at 90 degrees, which is the bottom in the
                // chart's angle system. For example, with slices 30 and 70, picking the second
                // gives a 252-degree slice and a lastSum of 108, so 90 − 126 − 108 = −144.
                float nowRotationAngle = 90 - thisAngle / 2 - lastSum;

                // Java's % keeps the sign, so 360 is added first. The raw angle is above −360
                // here, and the result lands in [0, 360); −144 becomes 216.
                chart.setRotationAngle((nowRotationAngle + 360) % 360f);

                // Placeholder slices have no category, so the center text is left unchanged for
                // them.
                if (!isNoData) {

                    ReduceByTypeData mData = finalRData[e.getXIndex()];

                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText(mData.typeDesc);

                    String moneyEnd = Helper.formatNumber(e.getVal());
                    //数字过长时减小字号
                    int size = getSizeByLen(moneyEnd);
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);
                    String symbolStr = "";
                    if (benweibi != null) {
                        symbolStr = benweibi.getSymbol();
                    }
                    ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(symbolStr + moneyEnd);
                }
            }

            @Override
            public void onNothingSelected() {
                Log.d("CHART", "NOTHING SELECTED");
            }
        });

        chart.animateXY(500, 500);
        // Each row's index becomes its slice x-index, so e.getXIndex() in the listener finds the
        // same row in finalRData.
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < rData.length; i++) {
            ReduceByTypeData d = rData[i];
            yVals.add(new Entry((float) d.sum, i));
            xVals.add(d.typeDesc);
            colors.add(d.color);
        }

        PieDataSet set = new PieDataSet(yVals, "report");
        set.setSliceSpace(0.2f);
        set.setSelectionShift(0);

        set.setColors(colors);

        PieData data = new PieData(xVals, set);

        chart.setData(data);
        chart.invalidate();
        // Highlights the first slice; the center text set just after this still shows the total,
        // not that slice.
        Highlight h = new Highlight(0, 0);
        chart.highlightTouch(h);

        chart.setDrawCenterText(false);
        // Long amounts get the smaller font from getSizeByLen.
        String moneyEnd = Helper.formatNumber(chart.getYValueSum());
        int size = getSizeByLen(moneyEnd);
        ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setTextSize(size);

        String symbolStr = "";
        if (benweibi != null) {
            symbolStr = benweibi.getSymbol();
        }

        if (isIncoming) {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总收入");
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(symbolStr + moneyEnd);
        } else {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setText("总支出");
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText(symbolStr + moneyEnd);
        }
        // In the no-data case, the title line is hidden and the amount line shows the no-records
        // label in place of the placeholder sum.
        if (isNoData) {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
        } else {
            ((TextView) mContainer.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
        }

        //设置空视图
        if (isNoData) {
            // The empty-state view and the list are shown one at a time, never both.
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.VISIBLE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.GONE);
        } else {
            mContainer.findViewById(R.id.kongzhuangtai_view).setVisibility(View.GONE);
            mContainer.findViewById(R.id.report_list_con).setVisibility(View.VISIBLE);
        }

    }

    //获取字符串宽度以调整字号
    public int getSizeByLen(String money) {
        // Amount strings longer than 10 characters get size 13 and shorter ones get 18, so an
        // 11-character amount is drawn at 13.
        int size = 13;
        if (money.length() > 10) {
            size = 13;
        } else {
            size = 18;
        }
        return size;
    }

    /**
     * Binds the rows to the list; tapping a row opens that record type's bill details for the
     * period on screen.
     */
    private void listViewInit(final ReduceByTypeData[] rData) {

        ListView mListView = (ListView) mContainer.findViewById(R.id.report_list);
        // The adapter keeps this array, so it must be the same data that was just passed to
        // chartInit.
        mListView.setAdapter(new listViewAdapter(rData));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillDetailIntent itn = new BillDetailIntent(getActivityBase());
                //当前没在时间段内
                if (!isInBetween) {
                    try {
                        // In single-month mode only the period start is passed.
                        itn.start(rData[position].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE, getUnixDateRange()[0]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // In range mode the end passed is one millisecond before the last
                        // millisecond of the end day. getUnixDateRange runs twice here, and each
                        // run rewrites curYear and curMonth.
                        itn.start(rData[position].typeId, BillDetailIntent.BILL_DETAIL_RECORD_TYPE, getUnixDateRange()[0], getUnixDateRange()[1] - 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds one row per record type with its money total for the current period and book,
     * filtered to income or expense types by isIncoming.
     */
    private ReduceByTypeData[] getData() throws DbException, ParseException {
        DbUtils db = DataBase.getInstance();

        // Loads the record types of the user's current book; the book uuid is compared as a Long
        // against list_id.
        List recordsType = DataCenter.findAll_db(Selector.from(RecordType.class).where("list_id", "=", Long.valueOf(DataCenter.getUser().getUsedBookUuid())));
        // Keeps only the type ids for the selected income or expense side; these ids limit the
        // aggregate query.
        List recordsTypePayOut = DataCenter.getRecordTypeIdAryByIncome(recordsType, isIncoming);

        // Map from type id to RecordType, used for each row's icon and description; a typeId
        // missing from it throws, and the callers catch that.
        Map<Long, RecordType> typesMap = RecordType.getAllByUUidByBook(db, isIncoming);

        // Each returned DbModel holds the columns "typeId" and "sum(money)", read below. Calling
        // getUnixDateRange here also sets curYear and curMonth.
        List<DbModel> dbModes = Record.reduceByTypeIdOrderMoneyByBook(db, getUnixDateRange(), recordsTypePayOut.toArray(), true);
        ReduceByTypeData[] result = new ReduceByTypeData[dbModes.size()];

        for (int idx = 0; idx < dbModes.size(); idx++) {
            DbModel m = dbModes.get(idx);

            ReduceByTypeData r = new ReduceByTypeData();
            // Total amount for this type over the period, as a float.
            r.sum = m.getFloat("sum(money)");

            r.image = typesMap.get(m.getLong("typeId")).getImgSrcId();
            r.typeDesc = typesMap.get(m.getLong("typeId")).getTypeDesc();
            r.typeId = m.getLong("typeId");

            // A second lookup by uuid supplies the icon id that picks the slice and list color.
            RecordType rtData = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, r.typeId);

            r.color = RecordType.getPayTypeColor(rtData.getImgSrcId());
            result[idx] = r;
        }

        return result;
    }

    /**
     * 0 in enterTime means no month was browsed, so the current time picks the month.
     */
    public Long getCurRecordTime() {
        if (enterTime != 0) {
            return enterTime;
        }
        return System.currentTimeMillis();
    }

    //未选时间段时,返回的是本月第一天00:00的时间和下个月第一天00:00的时间减一
    private long[] getUnixDateRange() throws ParseException {
        // Returns the [start, end] milliseconds of the period in view. As a side effect it sets
        // curYear and curMonth (0-based) from the period end in range mode, or from the browsed
        // month otherwise.
        long[] range = new long[2];

        // Range mode needs both day strings; a list with one entry would fail at get(1).
        if (dateRange != null && dateRange.size() != 0) {
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd");

            Date date1 = format.parse(dateRange.get(0));
            Date date2 = format.parse(dateRange.get(1));

            // A parsed "yyyy/MM/dd" day is midnight at its start in the default time zone.
            range[0] = date1.getTime();

            Calendar calendar = Calendar.getInstance();
            //结束时间取结束日当天的最后一毫秒
            calendar.setTimeInMillis(date2.getTime() + 1000 * 60 * 60 * 24 - 1);
            range[1] = calendar.getTimeInMillis();

            //记录年月
            curYear = calendar.get(Calendar.YEAR);
            curMonth = calendar.get(Calendar.MONTH);
        } else {
            // Single-month mode: from the 1st at 00:00:00.000 to the last millisecond of the
            // month.
            range = getMonTimeRange(getCurRecordTime());

            Calendar cal = Calendar.getInstance();
            cal.setTime((new Date(getCurRecordTime())));
            curYear = cal.get(Calendar.YEAR);
            curMonth = cal.get(Calendar.MONTH);
        }

        return range;
    }

    /**
     * 获得一个月的第一天和最后一天
     */
    public long[] getMonTimeRange(long aTime) {
        // Returns the first millisecond of aTime's month and the last millisecond of that month.
        long[] range = new long[2];

        Calendar calendar = Calendar.getInstance();
        Date dt = new Date();
        dt.setTime(aTime);
        calendar.setTime(dt);

        // Time fields are cleared after moving to day 1, so any time of day maps to the same
        // start.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        range[0] = calendar.getTimeInMillis();

        // Moving to the next month's 1st at midnight. For December, month 12 rolls into January of
        // the next year under the lenient Calendar.
        calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) + 1));
        if (calendar.get(Calendar.MONTH) > 11) {
            calendar.set(Calendar.MONTH, 0);
        }
        // One millisecond before the next month starts. For example, a time on the 15th of a
        // 30-day month gives the 30th at 23:59:59.999.
        range[1] = calendar.getTimeInMillis() - 1;

        return range;
    }

    /**
     * 设置点击监听器
     */
    private void clickListenerInit() {
        // 收入
        txtshouru = (TextView) mContainer.findViewById(R.id.report_header_btn_1);
        // Each toggle changes isIncoming, restyles both buttons and reloads the data on the
        // calling thread.
        txtshouru.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                isIncoming = true;
                updateIncomeState();

                refresh();
            }
        });

        // 支出
        txtzhichu = (TextView) mContainer.findViewById(R.id.report_header_btn_2);
        txtzhichu.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                isIncoming = false;
                updateIncomeState();

                refresh();
            }
        });

        // Both TextViews must be assigned before updateIncomeState runs, since it reads their
        // backgrounds.
        updateIncomeState();
        refresh();
    }

    /**
     * Logs a tracking event for the chosen side, resets both button backgrounds and colors the
     * chosen label blue and the other grey.
     */
    public void updateIncomeState() {
        // txtshouru and txtzhichu must already be set by clickListenerInit, or the getBackground
        // calls fail.
        if (isIncoming) {
            UserOperationTrackUtil.onEvent(getActivity(), "baobiao19");
            GradientDrawable gd = (GradientDrawable) txtzhichu.getBackground();
            gd.setColor(0xFFFFFF);
            txtzhichu.setTextColor(0xffAAAAAA);
            GradientDrawable gd2 = (GradientDrawable) txtshouru.getBackground();
            gd2.setColor(0xFFFFFF);
            txtshouru.setTextColor(0xff2FB2E8);
        } else {
            UserOperationTrackUtil.onEvent(getActivity(), "baobiao18");
            GradientDrawable gd = (GradientDrawable) txtzhichu.getBackground();
            gd.setColor(0xFFFFFF);
            txtzhichu.setTextColor(0xff2FB2E8);
            GradientDrawable gd2 = (GradientDrawable) txtshouru.getBackground();
            gd2.setColor(0xFFFFFF);
            txtshouru.setTextColor(0xffAAAAAA);
        }
    }

    /**
     * List adapter over the same rows as the chart; it reads chart.getYValueSum() for each row's
     * percentage.
     */
    class listViewAdapter extends BaseAdapter {

        private ReduceByTypeData[] rData;

        listViewAdapter(ReduceByTypeData[] data) {
            this.rData = data;
        }

        @Override
        public int getCount() {
            // An empty array gives an empty list, which happens in the no-data case while the list
            // container is hidden.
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
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivityBase()).inflate(R.layout.report_list_item, null);
            }
            // The percentage is 100 × row sum / chart total, with one decimal. For example, 25 out
            // of 200 shows 12.5%.
            DecimalFormat df = new DecimalFormat("#.0");
            ((TextView) convertView.findViewById(R.id.typeDesc)).setText(rData[position].typeDesc);
            ((TextView) convertView.findViewById(R.id.money)).setText(Helper.formatNumber(rData[position].sum));
            ((TextView) convertView.findViewById(R.id.present)).setText(Helper.formatNumberByLen((100 * rData[position].sum / chart.getYValueSum()), 1)+"%");
            ((ImageView) convertView.findViewById(R.id.report_list_item_icon)).setImageBitmap(ResManager.getIconPaytypeBitmap(rData[position].image));
            // Recycled rows are reused; every field is set again on each call, so no old values
            // show through.
            return convertView;
        }
    }
}
