package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the data sets of a line chart: lines, filled areas, circles, values and the line through
 * the selected value.
 */
public class LineChartRenderer {

    /**
     * When set, the renderer hands the pixel positions of the first data set's points to the
     * OnLoadedListener each time they are laid out anew (new data, new size, new listener), so
     * that a screen can place its own labels and marker over the points.
     */
    public boolean IsReportingPoints = false;

    private OnLoadedListener mOnLoadedListener;

    private boolean mPointsChanged = true;

    private BarLineScatterCandleDataProvider mChart;

    private float mDensity;

    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnLoadedListener {
        /**
         * xlist and ylist hold the pixel x and y of each point, in the order of the set's
         * entries.
         */
        void onLoaded(List<Float> xlist, List<Float> ylist);
    }

    public LineChartRenderer(BarLineScatterCandleDataProvider chart, float density) {
        mChart = chart;
        mDensity = density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    public void SetOnLoadedListener(OnLoadedListener listener) {
        mOnLoadedListener = listener;
        mPointsChanged = true;
    }

    /**
     * Called by the chart when its data or size changed, so that the points are reported again.
     */
    void onPointsChanged() {
        mPointsChanged = true;
    }

    private LineData getLineData() {
        return (LineData) mChart.getData();
    }

    /**
     * The pixel positions of the set's entries as x, y pairs.
     */
    private float[] getPixels(LineDataSet set) {
        List<Entry> entries = set.getYVals();
        float[] pts = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            pts[i * 2] = entries.get(i).getXIndex();
            pts[i * 2 + 1] = entries.get(i).getVal();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    /**
     * How many of the set's entries are drawn while the chart animates in: all of them at
     * phaseX 1.
     */
    private int drawnCount(LineDataSet set, float phaseX) {
        int count = 0;
        int highest = mChart.getHighestVisibleXIndex();
        int lowest = mChart.getLowestVisibleXIndex();
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() >= lowest && e.getXIndex() <= highest) {
                count++;
            }
        }
        return (int) Math.ceil(count * phaseX);
    }

    public void drawData(Canvas c, float phaseX) {
        LineData data = getLineData();
        if (data == null) {
            return;
        }
        RectF content = mChart.getContentRect();
        for (LineDataSet set : data.getDataSets()) {
            int count = drawnCount(set, phaseX);
            if (count == 0) {
                continue;
            }
            float[] pts = getPixels(set);

            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 1; i < count; i++) {
                line.lineTo(pts[i * 2], pts[i * 2 + 1]);
            }

            if (set.isDrawFilledEnabled() && count > 1) {
                Path fill = new Path(line);
                fill.lineTo(pts[(count - 1) * 2], content.bottom);
                fill.lineTo(pts[0], content.bottom);
                fill.close();
                mFillPaint.setColor(set.getFillColor());
                mFillPaint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, mFillPaint);
            }

            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth() * mDensity);
            c.drawPath(line, mLinePaint);

            float radius = set.getCircleSize() * mDensity;
            for (int i = 0; i < count; i++) {
                float r = (set.isLastCircleBig() && i == set.getEntryCount() - 1) ? radius * 2 : radius;
                mCirclePaint.setColor(set.getCircleColor());
                c.drawCircle(pts[i * 2], pts[i * 2 + 1], r, mCirclePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mCirclePaint.setColor(Color.WHITE);
                    c.drawCircle(pts[i * 2], pts[i * 2 + 1], r / 2f, mCirclePaint);
                }
            }
        }
    }

    /**
     * Writes each point's value above it, for the sets that ask for it, as long as the chart
     * shows fewer entries than its maximum for values.
     */
    public void drawValues(Canvas c) {
        LineData data = getLineData();
        if (data == null) {
            return;
        }
        int visible = mChart.getHighestVisibleXIndex() - mChart.getLowestVisibleXIndex() + 1;
        if (visible >= mChart.getMaxVisibleCount()) {
            return;
        }
        ValueFormatter formatter = mChart.getDefaultValueFormatter();
        mValuePaint.setColor(data.getValueTextColor());
        mValuePaint.setTextSize(data.getValueTextSize() * mDensity);
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            float[] pts = getPixels(set);
            float offset = set.getCircleSize() * mDensity * 1.75f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                c.drawText(formatter.getFormattedValue(set.getYVals().get(i).getVal()),
                        pts[i * 2], pts[i * 2 + 1] - offset, mValuePaint);
            }
        }
    }

    /**
     * Draws a vertical line through the selected value, in its set's highlight colour.
     */
    public void drawHighlighted(Canvas c, Highlight h) {
        LineData data = getLineData();
        if (data == null || h == null || h.getDataSetIndex() >= data.getDataSetCount()) {
            return;
        }
        LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        Entry e = set.getEntryForXIndex(h.getXIndex());
        if (e == null) {
            return;
        }
        float[] pts = new float[]{e.getXIndex(), e.getVal()};
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        RectF content = mChart.getContentRect();
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(mDensity);
        c.drawLine(pts[0], content.top, pts[0], content.bottom, mHighlightPaint);
    }

    /**
     * Hands the first set's point positions to the listener when they changed since the last
     * report; the chart calls this once its transformers are prepared.
     */
    public void reportPoints() {
        LineData data = getLineData();
        if (!IsReportingPoints || mOnLoadedListener == null || !mPointsChanged || data == null
                || data.getDataSetCount() == 0) {
            return;
        }
        mPointsChanged = false;
        float[] pts = getPixels(data.getDataSetByIndex(0));
        List<Float> xlist = new ArrayList<Float>();
        List<Float> ylist = new ArrayList<Float>();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            xlist.add(pts[i]);
            ylist.add(pts[i + 1]);
        }
        mOnLoadedListener.onLoaded(xlist, ylist);
    }
}
