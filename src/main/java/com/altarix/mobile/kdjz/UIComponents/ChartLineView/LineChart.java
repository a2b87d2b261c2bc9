package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

/**
 * A line chart: the data sets of a LineData drawn over its x labels, with a value axis at the
 * left (and right), grid lines, a legend and a description. A tap selects the value nearest to
 * it and tells the OnChartValueSelectedListener; with dragging and highlight-per-drag on, the
 * selection follows the finger. The chart does not zoom. It is a ViewGroup without children, so
 * that a screen can keep the chart's parents from taking its touches
 * (requestDisallowInterceptTouchEvent).
 */
public class LineChart extends ViewGroup implements BarLineScatterCandleDataProvider {

    public LineChartRenderer mRenderer;

    private LineData mData;

    private XAxis mXAxis = new XAxis();

    private YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);

    private YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private Transformer mLeftAxisTransformer = new Transformer();

    private Transformer mRightAxisTransformer = new Transformer();

    private Legend mLegend = new Legend();

    private LegendRenderer mLegendRenderer = new LegendRenderer();

    private RectF mContentRect = new RectF();

    private OnChartValueSelectedListener mSelectionListener;

    private Highlight mHighlight;

    private String mDescription = "";

    private boolean mHighlightEnabled = true;

    private boolean mTouchEnabled = true;

    private boolean mDragEnabled = true;

    private boolean mHighlightPerDrag = true;

    /**
     * The chart never zooms; these keep the caller's choice.
     */
    private boolean mScaleEnabled = true;

    private boolean mPinchZoom = false;

    private float mDragDecelerationFrictionCoef = 0.9f;

    private boolean mDrawGridBackground = true;

    private int mGridBackgroundColor = Color.rgb(240, 240, 240);

    /**
     * In dp, added below the x labels.
     */
    private float mExtraBottomOffset = 0f;

    /**
     * With more entries than this in view the values beside the points are not written.
     */
    private int mMaxVisibleCount = 100;

    /**
     * The share of the points drawn while animateX runs.
     */
    private float mPhaseX = 1f;

    private float mDensity;

    private float mTouchSlop;

    private float mTouchStartX;

    private float mTouchStartY;

    private boolean mTouchMoved;

    private Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mGridPaint = new Paint();

    private Paint mGridBackgroundPaint = new Paint();

    private Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Runnable mReportPoints = new Runnable() {
        @Override
        public void run() {
            if (getWidth() > 0 && getHeight() > 0) {
                prepareContent();
                mRenderer.reportPoints();
            }
        }
    };

    /**
     * Draws the legend; cleared visible leaves it out and gives its room to the data.
     */
    public class LegendRenderer {

        public boolean visible = true;

        private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private void setUpPaint() {
            mLabelPaint.setTypeface(mLegend.getTypeface());
            mLabelPaint.setTextSize(mLegend.getTextSize() * mDensity);
            mLabelPaint.setColor(mLegend.getTextColor());
        }

        private float formWidth() {
            return mLegend.getFormSize() * mDensity;
        }

        /**
         * The width the legend takes at the left of the chart.
         */
        float getWidth() {
            if (!visible || mData == null || mData.getDataSetCount() == 0) {
                return 0f;
            }
            setUpPaint();
            float max = 0f;
            for (LineDataSet set : mData.getDataSets()) {
                max = Math.max(max, mLabelPaint.measureText(String.valueOf(set.getLabel())));
            }
            return formWidth() + 2 * 4 * mDensity + max;
        }

        void render(Canvas c) {
            if (!visible || mData == null || mData.getDataSetCount() == 0) {
                return;
            }
            setUpPaint();
            float lineHeight = mLabelPaint.getTextSize() * 1.5f;
            float total = lineHeight * mData.getDataSetCount();
            float y = (getHeight() - total) / 2f + lineHeight / 2f;
            float x = 4 * mDensity;
            mFormPaint.setStrokeWidth(2 * mDensity);
            for (LineDataSet set : mData.getDataSets()) {
                mFormPaint.setColor(set.getColor());
                c.drawLine(x, y, x + formWidth(), y, mFormPaint);
                c.drawText(String.valueOf(set.getLabel()), x + formWidth() + 4 * mDensity,
                        y + mLabelPaint.getTextSize() / 3f, mLabelPaint);
                y += lineHeight;
            }
        }
    }

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mRenderer = new LineChartRenderer(this, mDensity);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(mDensity);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(9 * mDensity);
        mDescPaint.setColor(Color.BLACK);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    @Override
    public LineData getData() {
        return mData;
    }

    /**
     * Works the axes out again from the data; call after changing the data in place.
     */
    public void notifyDataSetChanged() {
        if (mData == null) {
            invalidate();
            return;
        }
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        mRenderer.onPointsChanged();
        removeCallbacks(mReportPoints);
        post(mReportPoints);
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * In dp.
     */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public LegendRenderer getLegendRenderer() {
        return mLegendRenderer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    private YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /**
     * Draws the points from left to right over the given time; 0 draws them all at once.
     */
    public void animateX(int durationMillis) {
        if (durationMillis <= 0) {
            mPhaseX = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public int getLowestVisibleXIndex() {
        return 0;
    }

    @Override
    public int getHighestVisibleXIndex() {
        return mData == null ? 0 : Math.max(0, mData.getXValCount() - 1);
    }

    @Override
    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    @Override
    public RectF getContentRect() {
        return mContentRect;
    }

    @Override
    public ValueFormatter getDefaultValueFormatter() {
        return new DefaultValueFormatter(0);
    }

    private void setUpLabelPaint(float textSize, int color, android.graphics.Typeface tf) {
        mAxisLabelPaint.setTextSize(textSize * mDensity);
        mAxisLabelPaint.setColor(color);
        mAxisLabelPaint.setTypeface(tf);
    }

    private boolean drawsYLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float yLabelWidth(YAxis axis) {
        setUpLabelPaint(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
        ValueFormatter formatter = getDefaultValueFormatter();
        float max = 0f;
        for (float v : axis.mEntries) {
            max = Math.max(max, mAxisLabelPaint.measureText(formatter.getFormattedValue(v)));
        }
        return max;
    }

    /**
     * Works out the content area inside the axes and legend, and prepares the transformers for
     * it.
     */
    private void prepareContent() {
        float pad = 10 * mDensity;
        float left = pad + mLegendRenderer.getWidth();
        float right = pad;
        float top = pad;
        float bottom = pad;
        if (drawsYLabels(mAxisLeft)) {
            left += yLabelWidth(mAxisLeft) + 5 * mDensity;
        }
        if (drawsYLabels(mAxisRight)) {
            right += yLabelWidth(mAxisRight) + 5 * mDensity;
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            float labelHeight = mXAxis.getTextSize() * mDensity + 5 * mDensity;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += labelHeight;
            } else {
                top += labelHeight;
            }
        }
        bottom += mExtraBottomOffset * mDensity;
        mContentRect.set(left, top, Math.max(left, getWidth() - right), Math.max(top, getHeight() - bottom));

        float xRange = mData == null ? 0f : mData.getXValCount() - 1;
        mLeftAxisTransformer.prepare(mContentRect, 0f, xRange, mAxisLeft.mAxisMinimum,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.isInverted());
        mRightAxisTransformer.prepare(mContentRect, 0f, xRange, mAxisRight.mAxisMinimum,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.isInverted());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRenderer.onPointsChanged();
        removeCallbacks(mReportPoints);
        post(mReportPoints);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        prepareContent();

        if (mDrawGridBackground) {
            mGridBackgroundPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContentRect, mGridBackgroundPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        mRenderer.drawData(canvas, mPhaseX);
        if (mHighlightEnabled && mHighlight != null) {
            mRenderer.drawHighlighted(canvas, mHighlight);
        }
        mRenderer.drawValues(canvas);

        mLegendRenderer.render(canvas);
        if (mDescription.length() > 0) {
            canvas.drawText(mDescription, getWidth() - 10 * mDensity, getHeight() - 10 * mDensity, mDescPaint);
        }
        mRenderer.reportPoints();
    }

    private void drawYAxis(Canvas c, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        Transformer t = getTransformer(axis.getAxisDependency());
        float[] pts = new float[axis.mEntries.length * 2];
        for (int i = 0; i < axis.mEntries.length; i++) {
            pts[i * 2 + 1] = axis.mEntries[i];
        }
        t.pointValuesToPixel(pts);

        if (axis.isDrawGridLinesEnabled()) {
            mGridPaint.setColor(axis.getGridColor());
            for (int i = 0; i < axis.mEntries.length; i++) {
                c.drawLine(mContentRect.left, pts[i * 2 + 1], mContentRect.right, pts[i * 2 + 1], mGridPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(axis.getAxisLineColor());
            float x = left ? mContentRect.left : mContentRect.right;
            c.drawLine(x, mContentRect.top, x, mContentRect.bottom, mGridPaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            setUpLabelPaint(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
            mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? mContentRect.left - 5 * mDensity : mContentRect.right + 5 * mDensity;
            ValueFormatter formatter = getDefaultValueFormatter();
            for (int i = 0; i < axis.mEntries.length; i++) {
                c.drawText(formatter.getFormattedValue(axis.mEntries[i]), x,
                        pts[i * 2 + 1] + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
            }
        }
    }

    private void drawXAxis(Canvas c) {
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mContentRect.bottom : mContentRect.top;
        List<String> xVals = mData.getXVals();
        int step = mXAxis.getLabelsToSkip() + 1;
        float[] pts = new float[2];

        mGridPaint.setColor(mXAxis.getGridColor());
        setUpLabelPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), mXAxis.getTypeface());
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += step) {
            pts[0] = i;
            pts[1] = 0;
            mLeftAxisTransformer.pointValuesToPixel(pts);
            if (mXAxis.isDrawGridLinesEnabled()) {
                c.drawLine(pts[0], mContentRect.top, pts[0], mContentRect.bottom, mGridPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                float y = bottom ? axisY + 5 * mDensity + mAxisLabelPaint.getTextSize()
                        : axisY - 5 * mDensity;
                c.drawText(xVals.get(i), pts[0], y, mAxisLabelPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(mXAxis.getAxisLineColor());
            c.drawLine(mContentRect.left, axisY, mContentRect.right, axisY, mGridPaint);
        }
    }

    /**
     * The value under a touch: the nearest x index, and of the sets with an entry there the one
     * whose point is nearest in height. Null when the touch lies beyond the x labels.
     */
    private Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getXValCount() == 0) {
            return null;
        }
        prepareContent();
        float[] pts = new float[]{x, y};
        mLeftAxisTransformer.pixelsToValue(pts);
        int xIndex = Math.round(pts[0]);
        if (xIndex < 0 || xIndex >= mData.getXValCount()) {
            return null;
        }
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = mData.getDataSetByIndex(i);
            Entry e = set.getEntryForXIndex(xIndex);
            if (e == null) {
                continue;
            }
            float[] p = new float[]{e.getXIndex(), e.getVal()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            float distance = Math.abs(p[1] - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    /**
     * Selects the given value (null selects nothing), redraws, and tells the listener.
     */
    private void highlightValue(Highlight h) {
        mHighlight = h;
        invalidate();
        if (mSelectionListener == null) {
            return;
        }
        if (h == null) {
            mSelectionListener.onNothingSelected();
        } else {
            Entry e = mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
            mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mTouchMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchMoved && (Math.abs(event.getX() - mTouchStartX) > mTouchSlop
                        || Math.abs(event.getY() - mTouchStartY) > mTouchSlop)) {
                    mTouchMoved = true;
                    if (mDragEnabled && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mTouchMoved && mDragEnabled && mHighlightPerDrag && mHighlightEnabled) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && !h.equalTo(mHighlight)) {
                        highlightValue(h);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mTouchMoved) {
                    if (mHighlightEnabled) {
                        Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                        // a second tap on the selected value clears the selection
                        highlightValue(h == null || h.equalTo(mHighlight) ? null : h);
                    }
                    performClick();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return true;
    }
}
