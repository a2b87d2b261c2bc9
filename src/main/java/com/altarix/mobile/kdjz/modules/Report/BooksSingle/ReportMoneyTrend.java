/*
 * Draws one book's monthly income or expense totals for a year as a line chart, with a floating
 * tooltip that follows horizontal drags across the points. The views must be built by setView
 * before update is called. update queries the year's totals into dataMap. initCharLine then
 * rebuilds the chart data through selectData and styles the axes, and setData binds that data to
 * the chart. The chart renderer later reports the pixel position of each plotted point through its
 * loaded callback; until then pointx stays null and touches are ignored. Those positions drive the
 * tooltip placement in setDataText and the month labels in setMonthTextPoint; the chart's own
 * touch handling is switched off and a listener on the tooltip container handles gestures instead.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksSingle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.db.table.DbModel;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.ColorTemplate;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Entry;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.Legend;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineChart;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineChartRenderer;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineData;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.LineDataSet;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.XAxis;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.YAxis;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

//报表-总趋势 表格
public class ReportMoneyTrend extends BaseController {
    //收入时的数据类型
    private final static int DATATYPE_INCOME = 0;
    //支出时的数据类型
    private final static int DATATYPE_EXPEND = 1;
    //选择时间的标题
    private TextViewTypeFaceXh TimeText;
    //月份标题、居底
    private List<TextViewTypeFaceXh> monthText;
    //构造基本的View布局
    private View viewContent;
    //图表布局
    private LineChart mChart;
    //选定的类型
    private int selectType;
    //传递过来的年份
    private int curYear = 0;
    /**
     * Book whose uuid is used for the query; a null book passed to update leaves the previous
     * book, year and data in place.
     */
    private ListBook curBook = null;
    //数据对象
    private LineData data;
    //tooltip布局样式
    private LinearLayout float_Tag;
    private LinearLayout Float_Flag_ViewGroup;
    private LinearLayout float_flag_toper;
    private LinearLayout float_flag_line;
    private View float_flag_linebottom;
    private View bottomLineIncome, bottomLineExpend;
    private TextViewTypeFaceXh float_flag_month, float_flag_money;
    /**
     * Top of the Y axis; selectData resets it to 200, so the axis never ends below 200, and raises
     * it to the largest monthly sum.
     */
    private float MaxValue;
    /**
     * Coordinates of the ACTION_DOWN event, used as the origin for the 5dp and 100dp travel
     * thresholds.
     */
    private float DownX, DownY;
    /**
     * Zero-based month index the tooltip points at; it is kept when switching between income and
     * expense and clamped in selectData to the last plotted month.
     */
    private int selectIndex;
    /**
     * Pixel coordinates reported by the renderer, one per plotted entry, so fewer than 12 for the
     * current year.
     */
    private List<Float> pointx, pointy;
    /**
     * Gesture state for the tooltip container: 0 undecided, 1 vertical scroll handed to the
     * parent, 2 horizontal drag along the chart.
     */
    int TouchMode = 0;

    /**
     * Keyed by DATATYPE_INCOME or DATATYPE_EXPEND; each row carries a "month" column and a
     * "sum(money)" column.
     */
    HashMap<Integer, List<DbModel>> dataMap;

    public ReportMoneyTrend(Activity aAty) {
        super(aAty);
    }

    /**
     * monthText gets labels for months 1, 3, 5, 7, 9 and 11 only, so list position m belongs to
     * month index 2m.
     */
    public void setView(ViewGroup container) {
        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_money_trend, null);
        TimeText = (TextViewTypeFaceXh) viewContent.findViewById(R.id.report_tag_timeYYYYMM);
        monthText = new ArrayList<>();
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month1));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month3));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month5));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month7));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month9));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month11));
        mChart = (LineChart) viewContent.findViewById(R.id.chartline);
        //加载tooltip布局样式,并默认的隐藏
        float_Tag = (LinearLayout) mAty.getLayoutInflater().inflate(R.layout.float_item, null);
        container.addView(viewContent);
        Float_Flag_ViewGroup = (LinearLayout) viewContent.findViewById(R.id.Float_Flag_ViewGroup);
        Float_Flag_ViewGroup.addView(float_Tag);
        float_Tag.setVisibility(View.INVISIBLE);
        float_flag_toper = (LinearLayout) float_Tag.findViewById(R.id.float_flag_toper);
        float_flag_line = (LinearLayout) float_Tag.findViewById(R.id.float_flag_line);
        float_flag_linebottom = float_Tag.findViewById(R.id.float_flag_linebottom);
        bottomLineIncome = viewContent.findViewById(R.id.bottom_line_income);
        bottomLineExpend = viewContent.findViewById(R.id.bottom_line_expend);
        // These are found through viewContent although they live in float_Tag; that works only
        // because float_Tag was already attached under viewContent just above.
        float_flag_month = (TextViewTypeFaceXh) viewContent.findViewById(R.id.float_flag_month);
        float_flag_money = (TextViewTypeFaceXh) viewContent.findViewById(R.id.float_flag_money);
        viewContent.findViewById(R.id.report_type_income).setOnClickListener(new OnAClickListenerQN() {
                                                                                 @Override
                                                                                 public void onClickQN(View view) {
                                                                                     // selectType stays set after the click, so later
                                                                                     // update calls keep showing the chosen type.
                                                                                     selectType = DATATYPE_INCOME;
                                                                                     initCharLine();
                                                                                     setData(selectType);
                                                                                 }
                                                                             }
        );

        viewContent.findViewById(R.id.report_type_expend).setOnClickListener(new OnAClickListenerQN() {
                                                                                 @Override
                                                                                 public void onClickQN(View view) {
                                                                                     selectType = DATATYPE_EXPEND;
                                                                                     initCharLine();
                                                                                     setData(selectType);
                                                                                 }
                                                                             }
        );
    }

    //更新数据
    public void update(ListBook book, int year) {
        if (book != null) {
            curYear = year;
            curBook = book;
            // selectData reads dataMap, so a new query must be in place before initCharLine runs.
            dataMap = DataCenter.getBookeIncomeAndExpendByYear(curBook.getUuid(), curYear);
            initCharLine();
            setData(selectType);
            TimeText.setText(year + "年");
        }
    }

    //根据数据类型生成图表数据
    private void selectData(int DataType) {
        // Minimum axis top, so a year with tiny or zero totals still gets a usable scale.
        MaxValue = 200;
        if (DataType == DATATYPE_INCOME) {
            bottomLineIncome.setVisibility(View.VISIBLE);
            bottomLineExpend.setVisibility(View.INVISIBLE);
        } else {
            bottomLineIncome.setVisibility(View.INVISIBLE);
            bottomLineExpend.setVisibility(View.VISIBLE);
        }
        List<DbModel> datas = dataMap.get(DataType);
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int month = 12;
        Calendar calendar = Calendar.getInstance();
        // For past or future years month stays 12 and all twelve points are drawn; for the current
        // year Calendar.MONTH is zero-based, so in May it gives 4 and entries 0 to 4 (January to
        // May) are plotted.
        if (curYear == calendar.get(Calendar.YEAR)) {
            month = calendar.get(Calendar.MONTH);
        }
        if (selectIndex > month) {
            selectIndex = month;
        }
        float money = 0;
        for (int i = 0; i < 12; i++) {
            money = 0;
            // A month with no row plots 0; if several rows match a month, the last one wins. Rows
            // are compared with the zero-based i.
            for (int j = 0; j < datas.size(); j++) {
                if (datas.get(j).getInt("month") == i) {
                    money = datas.get(j).getFloat("sum(money)");
                    if (MaxValue < money) {
                        MaxValue = money;
                    }
                }
            }
            // Only months up to the current one get entries, while xVals below still gets all
            // twelve names, so the axis always spans the full year.
            if (i <= month) {
                yVals.add(new Entry(money, i));
            }
            xVals.add((i + 1) + "月");
        }

        LineDataSet set = new LineDataSet(yVals, "DataSet");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setLineWidth(1.5f);
        set.setCircleSize(2f);
        set.setFillAlpha(65);
        set.setColor(0xff2fb2e8);
        set.setCircleColor(0xff2fb2e8);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setDrawValues(false);
        set.setDrawCircleHole(false);
        set.setDrawFilled(true);
        set.setLastCircleBig(false);
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set);
        // The new data reaches the chart only when setData passes it to mChart.
        data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
    }

    //设置数据
    private void setData(final int DataType) {
        // The renderer is told to report point positions; the callback stores them, then redraws
        // the tooltip at selectIndex and moves the month labels.
        mChart.setData(data);
        (mChart.mRenderer).IsReportingPoints = true;
        (mChart.mRenderer).SetOnLoadedListener(new LineChartRenderer.OnLoadedListener() {

            @Override
            public void onLoaded(List<Float> xlist, List<Float> ylist) {
                pointx = xlist;
                pointy = ylist;
                setDataText(selectIndex, DataType);
                setMonthTextPoint();
            }
        });
        // The listener is replaced on each call and captures DataType, so the tooltip text follows
        // the type that was bound last.
        Float_Flag_ViewGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View fatherView, MotionEvent motionEvent) {
                // Until the renderer has reported positions, returning false leaves the event
                // unconsumed.
                if (pointx == null)
                    return false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = motionEvent.getX();
                        DownY = motionEvent.getY();
                        // Stops parent views from intercepting while the gesture is still
                        // undecided, so a scrolling container cannot take it straight away.
                        mChart.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The "baobiao9" event is recorded only for gestures that became
                        // horizontal drags.
                        if (TouchMode == 2) {
                            UserOperationTrackUtil.onEvent(mAty, "baobiao9");
                        }
                        mChart.requestDisallowInterceptTouchEvent(false);
                        TouchMode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // During a drag, more than 100dp of vertical travel hands the gesture back
                        // to the parent.
                        if (TouchMode == 2 && Math.abs(DownY - motionEvent.getY()) > Helper.dip2px(100)) {
                            mChart.requestDisallowInterceptTouchEvent(false);
                        }
                        // The first axis to pass 5dp decides the mode; if both pass in one event,
                        // this check runs first and sets mode 2, so the vertical check below is
                        // skipped.
                        if (TouchMode == 0 && Math.abs(DownX - motionEvent.getX()) > Helper.dip2px(5)) {

                            mChart.requestDisallowInterceptTouchEvent(true);
                            TouchMode = 2;
                        }
                        if (TouchMode == 0 && Math.abs(DownY - motionEvent.getY()) > Helper.dip2px(5)) {
                            mChart.requestDisallowInterceptTouchEvent(false);
                            TouchMode = 1;
                        }

                        //找出横坐标离触摸点最近的数据点
                        float[] D_value = new float[2];
                        D_value[0] = 0;
                        D_value[1] = Float.MAX_VALUE;
                        // Linear search for the point nearest the finger on the X axis. For
                        // example, with pointx 40, 90, 140 and touch x 100 the distances are 60,
                        // 10 and 40, so index 1 is chosen.
                        for (float i = 0; i < pointx.size(); i++) {
                            if (D_value[1] == Float.MAX_VALUE) {
                                D_value[0] = i;
                                D_value[1] = Math.abs(pointx.get((int) i) - motionEvent.getX());
                            } else {
                                float tmp = Math.abs(pointx.get((int) i) - motionEvent.getX());
                                if (tmp < D_value[1]) {
                                    D_value[0] = i;
                                    D_value[1] = tmp;
                                }

                            }
                        }
                        if (D_value[1] == Float.MAX_VALUE) {
                            D_value[0] = pointx.size() - 1;
                        }
                        // selectIndex is saved so that the next renderer callback keeps the
                        // tooltip on the same month.
                        setDataText(((int) D_value[0]), DataType);
                        selectIndex = (int) D_value[0];
                        break;

                    default:
                        break;
                }
                // Every event is consumed once positions are known, so this view keeps getting the
                // MOVE and UP events.
                return true;
            }
        });
    }

    //显示
    public void setDataText(int index, int dataType) {
        String typeStr;
        if (dataType == DATATYPE_INCOME) {
            typeStr = "收入";
        } else {
            typeStr = "支出";
        }
        float_flag_month.setText((index + 1) + "月" + typeStr);
        float money = 0;
        // Same lookup as in selectData: the last matching row wins, and 0 is shown when the month
        // has no row.
        List<DbModel> datas = dataMap.get(dataType);
        for (int j = 0; j < datas.size(); j++) {
            if (datas.get(j).getInt("month") == index) {
                money = datas.get(j).getFloat("sum(money)");
            }
        }
        float_flag_money.setText(Helper.formatNumber(money));

        //获得提示线跟随值
        float distance = pointx.get(index) - Helper.dip2px(45);
        if (distance > (Helper.getDisplayWidth() - Helper.dip2px(105))) {
            float_flag_toper.setX(Helper.getDisplayWidth() - Helper.dip2px(105));
            float_flag_line.setX(distance - (Helper.getDisplayWidth() - Helper.dip2px(105)));
        } else if (distance < 0) {
            float_flag_toper.setX(0);
            float_flag_line.setX(distance);
        } else {
            float_flag_toper.setX(distance);
            float_flag_line.setX(0);
        }
        // The tooltip stays invisible from setView until the first point is shown here.
        if (!float_Tag.isShown()) {
            float_Tag.setVisibility(View.VISIBLE);
        }
    }

    //更新图表样式
    public void initCharLine() {
        //初始化数据
        selectData(selectType);
        //隐藏Description
        mChart.setDescription("");
        //启用高亮
        mChart.setHighlightEnabled(true);
        //是否可以触摸
        mChart.setTouchEnabled(false);
        //拖拽惯性
        mChart.setDragDecelerationFrictionCoef(0.9f);
        //是否可以拖拽
        mChart.setDragEnabled(true);
        //禁止缩放
        mChart.setScaleEnabled(false);
        //是否有图表底色
        mChart.setDrawGridBackground(false);

        // Touch is disabled on the chart itself, so these drag and highlight settings do not
        // decide what the tooltip container receives.
        mChart.setHighlightPerDragEnabled(true);
        //是否捏合缩放
        mChart.setPinchZoom(false);
        //图表底色
        mChart.setBackgroundColor(Color.WHITE);
        //设置动画
        mChart.animateX(0);

        //设置四墙的默认字体
        Typeface tf = ResManager.typefaceXh;
        //详情
        mChart.getLegendRenderer().visible = false;
        // The legend is styled even though its renderer is hidden just above.
        Legend l = mChart.getLegend();
        //详情位置
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        //详情形式
        l.setForm(Legend.LegendForm.LINE);
        //详情字体
        l.setTypeface(tf);
        //详情字体大小
        l.setTextSize(13f);
        //详情字体颜色
        l.setTextColor(Color.WHITE);

        //四墙title字体
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        //X轴字体大小
        xAxis.setTextSize(12f);
        //X轴字体颜色
        xAxis.setTextColor(0xffaaaaaa);
        xAxis.setGridColor(0xffe5e5e5);
        //是否绘制X轴的网格线
        xAxis.setDrawGridLines(false);
        //是否绘制X轴底部的线
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(0xffe5e5e5);
        xAxis.setDrawLimitLinesBehindData(true);
        //间隔1个数据"显示"文字
        xAxis.setLabelsToSkip(1);
        //设置X轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Axis labels are turned off because the month names are separate views placed by
        // setMonthTextPoint.
        xAxis.setDrawLabels(false);
        //四墙Y轴
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        //Y轴标题颜色
        leftAxis.setTextColor(0xff54646a);
        leftAxis.setTextSize(9f);
        //Y轴数据从"0"开始
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinValue(0f);
        // The axis range is fixed from 0 to MaxValue; it is current only because initCharLine
        // calls selectData first.
        leftAxis.setAxisMaxValue(MaxValue);
        leftAxis.setLabelCount(4);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(0xffe5e5e5);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    //按数据点位置排列月份标题
    private void setMonthTextPoint() {
        List<Float> textxList = new ArrayList<>();
        if (pointx.size() > 1) {
            float x = pointx.get(1) - pointx.get(0);
            for (int i = 0; i < pointx.size(); i++) {
                if (i % 2 == 0) {
                    // The label is centred under every second point; getWidth() is an int, so the
                    // half width is rounded down.
                    textxList.add(pointx.get(i) - monthText.get(i / 2).getWidth() / 2);
                }
            }
            // Labels for months not yet plotted are extrapolated two point spacings apart. With
            // five points, labels 0 to 2 come from points 0, 2 and 4, and k = 6, 8 and 10 add
            // labels 3 to 5.
            for (int k = pointx.size(); k < 12; k++) {
                if (k % 2 == 0) {
                    textxList.add(textxList.get(k / 2 - 1) + x * 2);
                }
            }
            for (int m = 0; m < 6; m++) {
                monthText.get(m).setX(textxList.get(m));
            }
        } else if (pointx.size() == 1) {
            // With only January plotted, no spacing can be measured, so the six labels are spread
            // from the first point to 10dp short of the display's right edge, with the span split
            // into sevenths.
            float start = pointx.get(0) - monthText.get(0).getWidth() / 2;
            float end = Helper.getDisplayWidth() - Helper.dip2px(10);
            float width = (end - start) / 7;
            for (int n = 0; n < 6; n++) {
                monthText.get(n).setX(start + n * width);
            }
        }
    }
}
