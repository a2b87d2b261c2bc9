package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

/**
 * Stand-in for MPAndroidChart's PieChart: draws the data set's slices in its colours, clockwise from
 * the rotation angle, with a hole in the middle, and reports a tapped slice (or a tap beside the
 * ring) to the OnChartValueSelectedListener. It draws no description, centre text, legend, labels
 * or values and doesn't turn under the finger; the report screens switch all of those off.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private PieData data;

    private Highlight highlight;

    private OnChartValueSelectedListener listener;

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    private float rotationAngle = 270f;

    private int holeColor = Color.WHITE;

    /** In percent of the chart's radius. */
    private float holeRadius = 50f;

    /** In percent of the chart's radius. */
    private float transparentCircleRadius;

    private boolean logEnabled;

    private float phaseX = 1f;

    private float phaseY = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        highlight = null;
        if (logEnabled) {
            Log.i("PieChart", "data set: " + data.getDataSet().getEntries().size()
                    + " entries, sum " + data.getYValueSum());
        }
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the entry h names, as a tap on it would, and tells the listener; null selects none. */
    public void highlightTouch(Highlight h) {
        highlight = h;
        invalidate();
        if (listener == null) {
            return;
        }
        if (h == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(entryAt(h.getXIndex(), h.getDataSetIndex()), h.getDataSetIndex());
        }
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public float getYValueSum() {
        return data == null ? 0f : data.getYValueSum();
    }

    /** The value at x-index xIndex of the data set dataSetIndex; NaN where there is none. */
    public float getYValue(int xIndex, int dataSetIndex) {
        Entry entry = entryAt(xIndex, dataSetIndex);
        return entry == null ? Float.NaN : entry.getVal();
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Logs each new data set. */
    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Sweeps the slices open over durationX ms and grows the radius over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        x.start();
        y.start();
    }

    // Parts this stand-in doesn't draw (see the class comment): the settings are taken and left aside.

    public void setDescription(String description) {
    }

    public void setDescriptionTextSize(float size) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawLegend(boolean enabled) {
    }

    public void setUnit(String unit) {
    }

    public void setDrawUnitsInChart(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }

    public void setDrawXValues(boolean enabled) {
    }

    public void setDrawYValues(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sum = getYValueSum();
        if (data == null || sum <= 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float shift = set.getSelectionShift() * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (Math.min(cx, cy) - shift) * phaseY;
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntries().size(); i++) {
            Entry entry = set.getEntries().get(i);
            float sweep = 360f * entry.getVal() / sum * phaseX;
            float dx = 0;
            float dy = 0;
            if (highlight != null && highlight.getDataSetIndex() == 0
                    && highlight.getXIndex() == entry.getXIndex()) {
                double middle = Math.toRadians(angle + sweep / 2);
                dx = (float) (shift * Math.cos(middle));
                dy = (float) (shift * Math.sin(middle));
            }
            if (sweep > set.getSliceSpace()) {
                oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + set.getSliceSpace() / 2, sweep - set.getSliceSpace(), true, paint);
            }
            angle += sweep;
        }
        paint.setColor(holeColor);
        paint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightTouch(sliceAt(event.getX(), event.getY()));
        }
        return true;
    }

    /** The slice under the point, or null where the point lies beside the ring. */
    private Highlight sliceAt(float x, float y) {
        float sum = getYValueSum();
        if (data == null || sum <= 0) {
            return null;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float shift = data.getDataSet().getSelectionShift() * getResources().getDisplayMetrics().density;
        float radius = Math.min(cx, cy) - shift;
        double distance = Math.hypot(x - cx, y - cy);
        if (distance > radius || distance < radius * holeRadius / 100f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        angle = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float start = 0;
        for (Entry entry : data.getDataSet().getEntries()) {
            start += 360f * entry.getVal() / sum;
            if (angle < start) {
                return new Highlight(entry.getXIndex(), 0);
            }
        }
        return null;
    }

    private Entry entryAt(int xIndex, int dataSetIndex) {
        if (data == null || dataSetIndex != 0) {
            return null;
        }
        for (Entry entry : data.getDataSet().getEntries()) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }
}
