package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * How the chart's key of data sets looks: each set's colour as a short line with its label.
 * Sizes are in dp.
 */
public class Legend {

    public enum LegendPosition {
        LEFT_OF_CHART
    }

    public enum LegendForm {
        LINE
    }

    private LegendPosition mPosition = LegendPosition.LEFT_OF_CHART;

    private LegendForm mForm = LegendForm.LINE;

    private Typeface mTypeface;

    private float mTextSize = 10f;

    private int mTextColor = Color.BLACK;

    private float mFormSize = 8f;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getFormSize() {
        return mFormSize;
    }
}
