/*
 * Shows one year of bookkeeping records as a line chart of monthly totals, with a list of the same
 * months below it, newest first. onCreate loads the year's records into yearData. cleanData then
 * sums them into dataMap per month and tracks the value range, initCharLine sets up the chart axes
 * from that range, and setData builds the three series and refreshes the list. The year arrows
 * reload records and rerun cleanData and then initCharLine. The three toggle buttons only flip the
 * visibility flags and rerun initBTN and initCharLine. cleanData must run before initCharLine,
 * because the month count and axis bounds come from it.
 */
package com.altarix.mobile.kdjz.modules.Report;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ChartLineView.ColorTemplate;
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
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ChartLineActivity extends BaseActivity implements OnChartValueSelectedListener, SeekBar.OnSeekBarChangeListener {

    private ListView listview;
    private MyAdapter myAdapter;
    private TextView tvX, tvY;
    private TextViewTypeFaceXh tv_year, tv_jy, tv_sr, tv_zc;
    private View back_btn, left_btn, right_btn;
    private LineChart mChart;
    /**
     * Captured once when the activity is created, so every "current year" and "current month"
     * check in this class compares against that moment, not against the time of the click.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Number of months with data: the current month (1-based) when showing the current year,
     * otherwise 12. Chart points, list rows and dataMap keys all stop at this value.
     */
    private int year, month;
    private ArrayList<Record> yearData;
    private ArrayList<RecordType> mainRecordTypesList;
    /**
     * Keys run from 1 to month. Each value holds Double totals under the keys "收入", "支出" and "结余".
     * The adapter reads its row count straight from this map's size.
     */
    private HashMap<Integer, HashMap> dataMap;
    /**
     * Which of the three series is drawn: IsSRCheck for "收入", IsZCCheck for "支出", IsJYcheck for
     * "结余". The click handler keeps at least one of them on.
     */
    private boolean IsSRCheck, IsZCCheck, IsJYcheck;
    /**
     * Bounds for the left Y axis. cleanData resets them to 200 and 0 and widens them from the
     * monthly totals.
     */
    private double MaxValue = 0.0f;
    private double MinValue = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.chartline_activity);
        // Order matters: initdata creates the adapter and fills yearData before initview attaches
        // the adapter and calls cleanData. initBTN needs the text views from initview, and
        // initCharLine needs the ranges from cleanData.
        initdata();
        initview();
        initBTN();
        initCharLine();
    }

    private void initdata() {
        // Falls back to the current year when the intent carries no "year" extra.
        year = getIntent().getIntExtra("year", mCalendar.get(Calendar.YEAR));
        yearData = new ArrayList<Record>();
        dataMap = new HashMap<Integer, HashMap>();
        myAdapter = new MyAdapter();
        setRecordsData(DataCenter.getRecordsInYearByBook(year, null));
    }

    /**
     * Replaces the contents rather than the list itself, so yearData keeps the same reference for
     * cleanData.
     */
    public void setRecordsData(List<Record> records) {
        yearData.clear();
        yearData.addAll(records);
    }

    private void initview() {
        // Initial state draws the "收入" and "支出" lines and hides "结余", and initBTN styles the
        // buttons to match.
        IsSRCheck = true;
        IsZCCheck = true;
        IsJYcheck = false;
        back_btn = findViewById(R.id.back);
        back_btn.setOnClickListener(clickListner);
        left_btn = findViewById(R.id.left_btn);
        left_btn.setOnClickListener(clickListner);
        right_btn = findViewById(R.id.right_btn);
        right_btn.setOnClickListener(clickListner);
        tv_year = (TextViewTypeFaceXh) findViewById(R.id.tv_year);
        tv_year.setText(String.valueOf(year));
        tv_jy = (TextViewTypeFaceXh) findViewById(R.id.jieyu);
        tv_jy.setOnClickListener(clickListner);
        tv_sr = (TextViewTypeFaceXh) findViewById(R.id.shouru);
        tv_sr.setOnClickListener(clickListner);
        tv_zc = (TextViewTypeFaceXh) findViewById(R.id.zhichu);
        tv_zc.setOnClickListener(clickListner);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(myAdapter);
        mChart = (LineChart) findViewById(R.id.chartline);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UserOperationTrackUtil.onEvent(ChartLineActivity.this, "baobiao21");
                // Returning false lets the touch continue to the chart, so the tracking event is
                // recorded without consuming the gesture.
                return false;
            }
        });
        // Builds dataMap from yearData, which initdata has already loaded.
        cleanData();
    }

    private void cleanData() {
        // The type list is reloaded on every call, so a year switch also picks up any changes to
        // types.
        mainRecordTypesList = (ArrayList<RecordType>) DataCenter.getAllRecordTypeList(false, 0, null);
        // Starting the maximum at 200 gives the axis a nonzero height. For example, a year with no
        // records ends with the range 0 to 200.
        MaxValue = 200.0f;
        MinValue = 0;
        dataMap.clear();
        if (year == mCalendar.get(Calendar.YEAR)) {
            month = mCalendar.get(Calendar.MONTH) + 1;
        } else {
            month = 12;
        }
        // Every shown month is pre-filled with zeros, so the later lookups for months 1..month
        // always find all three keys, even for months without records.
        for (int m = 1; m <= month; m++) {
            HashMap<String, Double> monthMap = new HashMap<String, Double>();
            monthMap.put("收入", 0.0);
            monthMap.put("支出", 0.0);
            monthMap.put("结余", 0.0);
            dataMap.put(m, monthMap);
        }
        for (int i = 0; i < yearData.size(); i++) {
            Record record = yearData.get(i);
            String key = "";
            // Finds the record's type to choose its bucket: incoming types go to "收入", all others
            // to "支出". If no type matches, key stays empty and the record is skipped.
            for (RecordType type : mainRecordTypesList) {
                if (type.getUuid() == record.getTypeId()) {
                    if (type.getIsIncoming() == 1) {
                        key = "收入";
                    } else {
                        key = "支出";
                    }
                }
            }
            if (!"".equals(key)) {
                double money = 0.0;
                try {
                    // Record months are treated as zero-based, so +1 maps them onto the dataMap
                    // keys. remove returns the running total and the sum is put back below. A
                    // record of a month past the shown ones has no dataMap entry: it is logged and
                    // left out of the totals.
                    money = (Double) dataMap.get(record.getMonth() + 1).remove(key) + record.getMoney();
                } catch (Exception e) {
                    Log.d("debug",record.toString());
                    continue;
                }
                // Tracks running totals as they grow. The final per-month totals are checked again
                // in the loop below.
                if (money > MaxValue) {
                    MaxValue = money;
                }
                dataMap.get(record.getMonth() + 1).put(key, money);

            }
        }
        // Second pass: the balance is income minus expense, and all three values widen the range.
        // For example, sr 500 and zc 800 give jy -300, which sets MinValue to -300 and stops the
        // axis from starting at zero.
        for (int m = 1; m <= month; m++) {
            double sr = (double) dataMap.get(m).get("收入");
            double zc = (double) dataMap.get(m).get("支出");
            double jy = sr - zc;
            dataMap.get(m).put("结余", jy);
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
     * Runs on start, on every year switch and on every series toggle. Each time it re-applies the
     * whole chart setup and then rebuilds the data through setData.
     */
    public void initCharLine() {
        mChart.setDescription("");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(false);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(0xffffffff);
        mChart.animateX(0);
        mChart.setExtraBottomOffset(10);
        Typeface tf = ResManager.typefaceXh;
        //折线图注解
        mChart.getLegendRenderer().visible = false;
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf);
        l.setTextSize(13f);
        l.setTextColor(Color.WHITE);
        //x轴表格
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(0xFFAAAAAA);
        xAxis.setGridColor(0xFFe5e5e5);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisLineColor(0xFFe5e5e5);
        xAxis.setDrawLimitLinesBehindData(true);
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        //y轴表格
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        leftAxis.setTextColor(0xFF54646A);
        leftAxis.setTextSize(9f);
        // The axis is pinned at zero only when no monthly total in cleanData came out negative.
        leftAxis.setStartAtZero(MinValue >= 0);
        // The top of the axis is the largest monthly total, or 200 if every total is smaller.
        leftAxis.setAxisMaxValue((float) MaxValue);
        leftAxis.setLabelCount(4);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(0xFFe5e5e5);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        setData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added gives the activity an empty options menu.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A SeekBar change only redraws the chart, and the two tracking callbacks below do
        // nothing.
        mChart.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Selections are only logged. dataSetIndex follows the order of the series added in
        // setData.
        Log.i("Entry selected", e.toString());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * Builds all twelve month labels, but adds points only for months 1..month. In the current
     * year the later months have labels with no points. Entry x indexes are zero-based (m - 1),
     * matching the label positions.
     */
    private void setData() {

        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        ArrayList<Entry> yVals3 = new ArrayList<Entry>();
        for (int m = 1; m <= 12; m++) {
            xVals.add(m + getResources().getString(R.string.month));
            if (m <= month) {
                float sr = ((Double) dataMap.get(m).get("收入")).floatValue();
                float zc = ((Double) dataMap.get(m).get("支出")).floatValue();
                float jy = ((Double) dataMap.get(m).get("结余")).floatValue();
                // Applies the same monthly values already checked in cleanData, so MinValue can
                // only stay the same here.
                if (sr < MinValue) {
                    MinValue = sr;
                }
                if (zc < MinValue) {
                    MinValue = zc;
                }
                if (jy < MinValue) {
                    MinValue = jy;
                }
                yVals1.add(new Entry(sr, m - 1));
                yVals2.add(new Entry(zc, m - 1));
                yVals3.add(new Entry(jy, m - 1));
            }
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setFillAlpha(65);
        // A hidden series is still added, but with fully transparent colors. The three data sets
        // therefore keep a fixed order and count whatever the flags are.
        if (IsSRCheck) {
            set1.setColor(0xFF5DBD5B);
            set1.setCircleColor(0xFF5DBD5B);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
        } else {
            set1.setColor(Color.parseColor("#00000000"));
            set1.setCircleColor(Color.parseColor("#00000000"));
            set1.setFillColor(Color.parseColor("#00000000"));
            set1.setHighLightColor(Color.parseColor("#00000000"));
        }
        set1.setDrawValues(false);
        set1.setDrawCircleHole(false);

        LineDataSet set2 = new LineDataSet(yVals2, "DataSet 2");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setDrawValues(false);
        set2.setFillAlpha(65);
        if (IsZCCheck) {
            set2.setColor(0xFF53BBEF);
            set2.setCircleColor(0xFF53BBEF);
            set2.setHighLightColor(Color.rgb(244, 117, 117));
            set2.setFillColor(Color.RED);
        } else {
            set2.setColor(Color.parseColor("#00000000"));
            set2.setCircleColor(Color.parseColor("#00000000"));
            set2.setHighLightColor(Color.parseColor("#00000000"));
            set2.setFillColor(Color.parseColor("#00000000"));
        }
        set2.setDrawCircleHole(false);

        // create a dataset and give it a type
        LineDataSet set3 = new LineDataSet(yVals3, "DataSet 3");
        set3.setAxisDependency(YAxis.AxisDependency.LEFT);
        set3.setLineWidth(2f);
        set3.setCircleSize(3f);
        set3.setDrawValues(false);
        set3.setFillAlpha(65);
        if (IsJYcheck) {
            set3.setColor(Color.parseColor("#ff6b6b"));
            set3.setCircleColor(Color.parseColor("#ff6b6b"));
            set3.setHighLightColor(Color.rgb(244, 117, 117));
            set3.setFillColor(Color.RED);
        } else {

            set3.setColor(Color.parseColor("#00000000"));
            set3.setCircleColor(Color.parseColor("#00000000"));
            set3.setHighLightColor(Color.parseColor("#00000000"));
            set3.setFillColor(Color.parseColor("#00000000"));
        }
        set3.setDrawCircleHole(false);

        // Fixed order: income, expense, balance. This is the dataSetIndex order reported to
        // onValueSelected.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        dataSets.add(set3);
        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);

        mChart.setData(data);

        // The list is refreshed together with the chart, so both show the same dataMap.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * One row per month in dataMap, listed newest first.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataMap == null ? 0 : dataMap.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChartLineActivity.this).inflate(R.layout.item_trends, null);
                holder = new ViewHolder();
                holder.tv1 = (TextViewTypeFaceXh) convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextViewTypeFaceXh) convertView.findViewById(R.id.tv2);
                holder.tv3 = (TextViewTypeFaceXh) convertView.findViewById(R.id.tv3);
                holder.tv4 = (TextViewTypeFaceXh) convertView.findViewById(R.id.tv4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row position 0 shows the latest month: with month = 5, position 0 maps to 5 and
            // position 4 maps to 1.
            holder.tv1.setText(month - position + getResources().getString(R.string.month));
            double sr = (double) dataMap.get(month - position).get("收入");
            double zc = (double) dataMap.get(month - position).get("支出");
            double jy = (double) dataMap.get(month - position).get("结余");
            // A zero total is drawn in grey, and a nonzero one in the darker text color. A nonzero
            // balance uses the same accent color as the "结余" button.
            if (sr == 0.0f) {
                holder.tv2.setTextColor(Color.parseColor("#aaaaaa"));
            } else {
                holder.tv2.setTextColor(Color.parseColor("#655f5f"));
            }
            if (zc == 0.0f) {
                holder.tv3.setTextColor(Color.parseColor("#aaaaaa"));
            } else {
                holder.tv3.setTextColor(Color.parseColor("#655f5f"));
            }
            if (jy == 0.0f) {
                holder.tv4.setTextColor(Color.parseColor("#aaaaaa"));
            } else {
                holder.tv4.setTextColor(Color.parseColor("#ff6b6b"));
            }
            holder.tv2.setText(Helper.formatNumber(sr));
            holder.tv3.setText(Helper.formatNumber(zc));
            holder.tv4.setText(Helper.formatNumber(jy));
            convertView.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextViewTypeFaceXh tv1, tv2, tv3, tv4;
        }
    }

    /**
     * Handles the back button, the two year arrows and the three series toggles.
     */
    OnAClickListenerQN clickListner = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.left_btn:
                    // Going back has no lower limit. The year is rebuilt in the order
                    // setRecordsData, then cleanData, then initCharLine, so the axis range comes
                    // from the new year's totals.
                    year -= 1;
                    tv_year.setText(String.valueOf(year));
                    setRecordsData(DataCenter.getRecordsInYearByBook(year, null));
                    cleanData();
                    initCharLine();
                    myAdapter.notifyDataSetChanged();
                    break;
                case R.id.right_btn:
                    // Moving forward stops once year equals the year captured in mCalendar when
                    // starting from an earlier year.
                    if (year != mCalendar.get(Calendar.YEAR)) {
                        year += 1;
                        tv_year.setText(String.valueOf(year));
                        setRecordsData(DataCenter.getRecordsInYearByBook(year, null));
                        cleanData();
                        initCharLine();
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.shouru:
                    // A toggle is ignored when it would leave no visible series. Only the flags
                    // and colors change here, so cleanData is not rerun.
                    if (IsJYcheck || IsZCCheck) {
                        IsSRCheck = IsSRCheck ? false : true;
                        initBTN();
                        initCharLine();
                    }
                    break;
                case R.id.zhichu:
                    if (IsJYcheck || IsSRCheck) {
                        IsZCCheck = IsZCCheck ? false : true;
                        initBTN();
                        initCharLine();
                    }
                    break;
                case R.id.jieyu:
                    if (IsSRCheck || IsZCCheck) {
                        // The tracking event is sent only when the "结余" line is being turned on,
                        // not when it is turned off.
                        if (!IsJYcheck) {
                            UserOperationTrackUtil.onEvent(ChartLineActivity.this, "baobiao8");
                        }
                        IsJYcheck = IsJYcheck ? false : true;
                        initBTN();
                        initCharLine();
                    }
                    break;
            }
        }
    };

    /**
     * Casts each toggle's background to GradientDrawable, so those layout backgrounds must be
     * shape drawables. An active series gets a filled color, white text and no stroke. An inactive
     * one gets a white fill with a 1 px light border and grey text.
     */
    public void initBTN() {
        GradientDrawable dt1 = (GradientDrawable) tv_sr.getBackground();
        GradientDrawable dt2 = (GradientDrawable) tv_zc.getBackground();
        GradientDrawable dt3 = (GradientDrawable) tv_jy.getBackground();
        if (IsSRCheck) {
            dt1.setColor(Color.parseColor("#6dc56e"));
            dt1.setStroke(0, Color.parseColor("#e5e5e5"));
            tv_sr.setTextColor(Color.parseColor("#ffffff"));
        } else {
            dt1.setColor(Color.parseColor("#ffffff"));
            dt1.setStroke(1, Color.parseColor("#e5e5e5"));
            tv_sr.setTextColor(Color.parseColor("#aaaaaa"));
        }
        if (IsZCCheck) {
            dt2.setColor(Color.parseColor("#62c8f3"));
            dt2.setStroke(0, Color.parseColor("#e5e5e5"));
            tv_zc.setTextColor(Color.parseColor("#ffffff"));
        } else {
            dt2.setColor(Color.parseColor("#ffffff"));
            dt2.setStroke(1, Color.parseColor("#e5e5e5"));
            tv_zc.setTextColor(Color.parseColor("#aaaaaa"));
        }
        if (IsJYcheck) {
            dt3.setColor(Color.parseColor("#ff6b6b"));
            dt3.setStroke(0, Color.parseColor("#e5e5e5"));
            tv_jy.setTextColor(Color.parseColor("#ffffff"));
        } else {
            dt3.setColor(Color.parseColor("#ffffff"));
            dt3.setStroke(1, Color.parseColor("#e5e5e5"));
            tv_jy.setTextColor(Color.parseColor("#aaaaaa"));
        }
    }
}
