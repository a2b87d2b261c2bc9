/*
 * Shows one year's monthly property values as a filled line chart, with a floating tag that gives
 * the month and amount at the selected point. setView must run first to inflate and bind the
 * views. update then loads the year asynchronously through DataCenter; on success, initCharLine
 * builds the data set and axes and setData hands them to the chart. The renderer later reports the
 * on-screen point positions, which drive the tag position, the six month labels and the
 * nearest-point search for touches on the overlay group. pointx stays null until that report and
 * is cleared when a load fails, which makes the touch handler ignore input.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportWholeProperty extends BaseController {

    private View viewContent;
    private TextViewTypeFaceXh report_time;

    /**
     * Labels for odd months 1, 3, ..., 11 in that order; index i holds the label for chart index
     * 2*i, which setMonthTextPoint relies on.
     */
    private List<TextViewTypeFaceXh> monthText;
    private int curYear=0;

    private LineChart mChart;
    private LineData data;
    /**
     * Top of the left axis. selectData resets it to 200 and raises it to the largest clamped month
     * value, so the axis never tops out below 200.
     */
    private float MaxValue;
    private LinearLayout float_Tag;
    private LinearLayout float_flag_toper;
    private LinearLayout float_flag_line;
    private View float_flag_linebottom;
    private TextViewTypeFaceXh float_flag_month;
    private TextViewTypeFaceXh float_flag_money;

    /**
     * Month number to value for the loaded year, with key 0 removed on load.
     */
    HashMap<Integer, Float> dataMap;

    /**
     * Chart index (0 to 11) of the month shown in the tag; it is kept across reloads and clamped
     * by selectData to the last plotted month.
     */
    private int selectIndex;
    private LinearLayout Float_Flag_ViewGroup;
    private float DownX;
    private float DownY;
    /**
     * Screen x and y of each plotted point as reported by the renderer; null before the first
     * report and after a failed load.
     */
    private List<Float> pointx;
    private List<Float> pointy;

    /**
     * Gesture state for the overlay: 0 undecided, 1 vertical scroll handed to the parent, 2
     * horizontal drag kept by this view.
     */
    int TouchMode = 0;

    public ReportWholeProperty(Activity mAty) {
        super(mAty);
    }

    /**
     * Inflates the report layout into the given container and adds the hidden floating tag to the
     * overlay group; update and the touch handler use these bound views, so this must run before
     * them.
     */
    @Override
    public void setView(ViewGroup view) {
        viewContent = mAty.getLayoutInflater().inflate(R.layout.report_property, null);

        report_time = (TextViewTypeFaceXh) viewContent.findViewById(R.id.report_property_timeYYYYMM);
        mChart = (LineChart) viewContent.findViewById(R.id.chartline);
        Float_Flag_ViewGroup = (LinearLayout) viewContent.findViewById(R.id.Float_Flag_ViewGroup);
        float_Tag = (LinearLayout) mAty.getLayoutInflater().inflate(R.layout.float_item, null);

        Float_Flag_ViewGroup.addView(float_Tag);

        float_flag_toper = (LinearLayout) float_Tag.findViewById(R.id.float_flag_toper);
        float_flag_line = (LinearLayout) float_Tag.findViewById(R.id.float_flag_line);
        float_flag_linebottom = float_Tag.findViewById(R.id.float_flag_linebottom);
        float_flag_month = (TextViewTypeFaceXh) float_Tag.findViewById(R.id.float_flag_month);
        float_flag_money = (TextViewTypeFaceXh) float_Tag.findViewById(R.id.float_flag_money);
        float_Tag.setVisibility(View.INVISIBLE);
        monthText = new ArrayList<>();
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month1));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month3));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month5));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month7));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month9));
        monthText.add((TextViewTypeFaceXh) viewContent.findViewById(R.id.month11));
        view.addView(viewContent);
    }

    /**
     * Shows the year heading and requests that year's data; the chart is rebuilt only in the
     * success callback, so the previous chart stays until data arrives.
     */
    @Override
    public void update(final int selectYear, int mSelectMonth) {
        curYear = selectYear;
        report_time.setText(selectYear + "年");
        DataCenter.getYearProperty(selectYear,
                new DataCenter.OnGotYearPropertyHandler() {

                    @Override
                    public void onFailure(Exception e) {
                        // Clearing pointx makes the touch handler return false, so a stale point
                        // list is not used against the hidden chart.
                        pointx = null;
                        mChart.setVisibility(View.INVISIBLE);
                        float_Tag.setVisibility(View.INVISIBLE);
                        Toast.makeText(mAty, selectYear + "年数据加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataGot(Map map) {
                        // Copies into a fresh map and drops key 0, leaving only month keys for the
                        // chart and the tag lookups.
                        dataMap = new HashMap();
                        dataMap.putAll(map);
                        dataMap.remove(0);
                        mChart.setVisibility(View.VISIBLE);
                        // initCharLine must come before setData because it builds the data object
                        // and the axis maximum that setData passes to the chart.
                        initCharLine();
                        setData();
                    }
                });
    }

    /**
     * Builds the chart data with twelve x labels but points only up to endMonth. For the current
     * year endMonth is the zero-based Calendar.MONTH, so in April (MONTH 3) only indices 0 to 3
     * get entries; other years plot all twelve. Negative values are plotted as 0, and months with
     * no key stay at 0.
     */
    private void selectData() {
        MaxValue = 200;
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int endMonth = 11;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        if (curYear == currentYear) {
            int currentMonth = calendar.get(Calendar.MONTH);
            endMonth = currentMonth;
        }
        if (selectIndex > endMonth) {
            selectIndex = endMonth;
        }

        for (int xValIndex = 0; xValIndex < 12; xValIndex++) {
            float yVal = 0;

            for (Object key : dataMap.keySet()) {
                // Each key is parsed from its text so it can be compared with the month number for
                // this index.
                int month = Integer.valueOf(key.toString());
                if (month == xValIndex + 1) {
                    yVal = dataMap.get(month);
                    if (yVal < 0) {
                        yVal = 0;
                    }
                    if (MaxValue < yVal)
                        MaxValue = yVal;
                }
            }
            // Entries past endMonth are left out so future months draw no line, while xVals still
            // covers the full year.
            if (xValIndex <= endMonth)
                yVals.add(new Entry(yVal, xValIndex));

            xVals.add((xValIndex + 1) + "月");
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVals, "DataSet");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(1.5f);
        set1.setCircleSize(2f);
        set1.setFillAlpha(65);
        set1.setColor(0xFF2FB2E8);
        set1.setCircleColor(0xFF2FB2E8);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawValues(false);
        set1.setDrawCircleHole(false);
        set1.setLastCircleBig(false);
        set1.setDrawFilled(true);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        data = new LineData(xVals, dataSets);

        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
    }

    /**
     * Passes the data to the chart and registers two callbacks: the renderer's onLoaded, which
     * supplies point positions, and the overlay touch listener, which moves the tag.
     */
    private void setData() {
        mChart.setData(data);
        (mChart.mRenderer).IsReportingPoints = true;

        (mChart.mRenderer)
                .SetOnLoadedListener(new LineChartRenderer.OnLoadedListener() {

                    // Runs when the renderer reports point positions; the tag and month labels are
                    // placed here because their pixel coordinates are not known before drawing.
                    @Override
                    public void onLoaded(List<Float> xlist, List<Float> ylist) {
                        pointx = xlist;
                        pointy = ylist;
                        setDataText(selectIndex);
                        setMonthTextPoint();
                    }
                });

        Float_Flag_ViewGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (pointx == null) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        // Stops the chart's ancestors from intercepting, so a possible horizontal
                        // drag reaches this listener; MOVE decides later whether to give the
                        // gesture back.
                        mChart.requestDisallowInterceptTouchEvent(true);

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Releases interception and resets TouchMode so the next gesture starts
                        // undecided.
                        mChart.requestDisallowInterceptTouchEvent(false);
                        TouchMode = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // During a horizontal drag, a vertical drift of more than 100dp from the
                        // down point hands the gesture back to scrolling parents.
                        if (TouchMode == 2) {
                            if (Math.abs(DownY - event.getY()) > Helper.dip2px(100)) {
                                mChart.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        // 手势横向滑动
                        if (TouchMode == 0) {
                            // Horizontal movement is checked first, so a move past 5dp on both
                            // axes counts as a horizontal drag.
                            if (Math.abs(DownX - event.getX()) > Helper.dip2px(5)) {
                                mChart.requestDisallowInterceptTouchEvent(true);
                                TouchMode = 2;
                            }
                        }
                        // Reached undecided only when horizontal movement is at most 5dp; a
                        // vertical move past 5dp then lets the parent scroll.
                        if (TouchMode == 0) {
                            if (Math.abs(DownY - event.getY()) > Helper.dip2px(5)) {
                                mChart.requestDisallowInterceptTouchEvent(false);
                                TouchMode = 1;
                            }
                        }

                        // find the chart point closest to the touch position
                        float D_value[] = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
                        // Linear scan for the point with the smallest horizontal distance to the
                        // finger, keeping its index as a float in D_value[0]. With points at 100,
                        // 200 and 300 and a touch at 240, the distances are 140, 40 and 60, so
                        // index 1 wins. The scan runs on every MOVE whatever the mode, so the tag
                        // follows the finger's x during vertical scrolls too.
                        for (float x = 0; x < pointx.size(); x++) {
                            if (D_value[1] == Float.MAX_VALUE) {
                                D_value[0] = x;
                                D_value[1] = Math.abs(pointx.get((int) x) - event.getX());
                            } else {
                                float tmp = Math.abs(pointx.get((int) x) - event.getX());
                                if (tmp < D_value[1]) {
                                    D_value[0] = x;
                                    D_value[1] = tmp;
                                }
                            }
                        }
                        // D_value[1] stays at Float.MAX_VALUE only when pointx is empty, and then
                        // the index falls back to size minus one.
                        if (D_value[1] == Float.MAX_VALUE) {
                            D_value[0] = pointx.size() - 1;
                        }
                        setDataText((int) D_value[0]);
                        selectIndex = (int) D_value[0];
                        break;

                    default:
                        break;
                }
                // Every event that arrives while pointx is set is consumed, so the overlay keeps
                // receiving the rest of the gesture.
                result = true;
                return result;
            }
        });
    }

    /**
     * Fills the tag with the month number and value at the given chart index and moves it
     * horizontally over that point; pointx must contain that index.
     */
    public void setDataText(int currentPosition) {
        float_flag_month.setText((currentPosition + 1) + "月");
        float cv = 0;
        // A month missing from dataMap returns null, and unboxing it throws; the catch leaves cv
        // at 0, so the tag shows zero.
        try {
            cv = dataMap.get(currentPosition + 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        float_flag_money.setText(Helper.formatNumber(cv));

        // Candidate left edge for the tag's top box, 45dp left of the point.
        float linepoint = (float) pointx.get(currentPosition)
                - Helper.dip2px(45);

        // Keeps the top box on screen. Past the right limit (display width minus 105dp), the box
        // is pinned there and the line inside the tag shifts by the overflow; left of zero, the
        // box is pinned at 0 and the line takes the negative offset; otherwise the box moves and
        // the line stays at 0. At 1080px wide and 3px per dp, the limit is 765, so a point at 1000
        // gives linepoint 865, box x 765 and line x 100.
        if (linepoint > (Helper.getDisplayWidth() - Helper.dip2px(105))) {
            float_flag_toper.setX(Helper.getDisplayWidth() - Helper.dip2px(105));
            float_flag_line.setX(linepoint
                    - (Helper.getDisplayWidth() - Helper.dip2px(105)));
        } else if (linepoint < 0) {
            float_flag_toper.setX(0);
            float_flag_line.setX(linepoint);
        } else {
            float_flag_toper.setX(linepoint);
            float_flag_line.setX(0);
        }


        // The tag starts invisible in setView and after a failed load; the first selection reveals
        // it.
        if (!float_Tag.isShown()) {
            float_Tag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the data first because the left axis maximum is read from MaxValue, then styles the
     * chart. Chart touch is off, so selection comes only from the overlay listener in setData.
     * X-axis labels are off because the six month labels are separate views placed by
     * setMonthTextPoint.
     */
    public void initCharLine() {
        selectData();
        // no description text
        mChart.setDescription("");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(false);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        // enable dragging, disable scaling
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        // set an alternative background color
        mChart.setBackgroundColor(Color.WHITE);
        mChart.animateX(0);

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
        xAxis.setTextSize(12f);
        xAxis.setTextColor(0xFFAAAAAA);
        xAxis.setGridColor(0xFFE5E5E5);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(0xFFE5E5E5);
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(0xFF54646A);
        leftAxis.setTextSize(9f);

        // The left axis is fixed from 0 to MaxValue, which covers every plotted value since
        // negatives are clamped to 0.
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(MaxValue);
        leftAxis.setLabelCount(4);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(0xFFE5E5E5);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Places the six month labels centred under chart indices 0, 2, ..., 10. Labels for plotted
     * months use the reported point x minus half the label width; labels beyond the last point are
     * extrapolated at twice the spacing between the first two points. With four points, labels 0
     * and 1 come from points 0 and 2, and labels 2 to 5 each add 2*ticlelong to the one before.
     * For any size above one the list ends with exactly six entries, one per even index below 12.
     * With no points, nothing moves.
     */
    private void setMonthTextPoint() {
        List<Float> textxList = new ArrayList<>();
        if (pointx.size() > 1) {
            float ticlelong = (pointx.get(1) - pointx.get(0));
            for (int i = 0; i < pointx.size(); i++) {
                if (i % 2 == 0) {
                    textxList.add(pointx.get(i)
                            - monthText.get(i / 2).getWidth() / 2);
                }
            }
            // extrapolate label positions for months without a chart point
            for (int x = pointx.size(); x < 12; x++) {
                if (x % 2 == 0) {
                    textxList.add(textxList.get(x / 2 - 1) + 2 * ticlelong);
                }
            }
            for (int i = 0; i < 6; i++) {
                monthText.get(i).setX(textxList.get(i));
            }
        } else if (pointx.size() == 1) {
            // A single point gives no spacing to measure, so the labels are spread from that point
            // towards 10dp before the screen's right edge, at steps 0 to 5 of seven equal steps.
            float pointstar = pointx.get(0)
                    - monthText.get(0).getWidth() / 2;
            float pointend = Helper.getDisplayWidth() - Helper.dip2px(10);
            float step = (pointend - pointstar) / 7;
            for (int i = 0; i < 6; i++) {
                monthText.get(i).setX(pointstar + i * step);
            }
        }
    }
}
