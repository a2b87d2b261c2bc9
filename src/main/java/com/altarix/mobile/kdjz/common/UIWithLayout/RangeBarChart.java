/*
 * Draws monthly amounts as horizontal bars, one row per month label, each bar followed by its
 * formatted amount. Setter order matters. setNeedCutMonthCount builds the labels and fixes the row
 * count used by onMeasure and setRespectTargetNum, setTotalBarNum must come before
 * setRespectTargetNum, and a layout listener must be set before the first layout. onMeasure sizes
 * the view from a reference label, onLayout works out the full-scale bar length, and onDraw
 * renders totalBarNum rows.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class RangeBarChart extends View {

    private OnLayoutFinishListerner onLayoutFinishListerner;
    private int barWidth;
    private double max;
    private int totalBarNum;
    private ArrayList<Double> respTarget;
    private ArrayList<String> respName;
    private Paint mTextPaint;
    private Paint mNumberPaint;
    private int startX;
    private int startY;
    private int stopX;
    private int verticalLineNum;
    private int deltaX;
    private float deltaY;
    private Paint mBarPaint;
    /**
     * Fraction of max below which a proportional bar would be shorter than barWidth; such amounts
     * are drawn as a square bar instead.
     */
    private float should_drow_circle;
    private int currentHorizentalLineProgress;
    private int currentVerticalLineProgress;
    private int bar_startX;
    private int measuredWidth;
    private int measuredHeight;
    private int needCutMonthCount;


    public OnLayoutFinishListerner getOnLayoutFinishListerner() {
        return onLayoutFinishListerner;
    }

    public void setOnLayoutFinishListerner(OnLayoutFinishListerner onLayoutFinishListerner) {
        this.onLayoutFinishListerner = onLayoutFinishListerner;
    }

    public interface OnLayoutFinishListerner {

        void OnLayoutFinish(float item_height);

    }

    public RangeBarChart(Context context) {
        this(context, null);

    }

    public RangeBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RangeBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }


    private float item_height;

    private void init(Context context) {
        startX = 0;

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mBarPaint.setColor(0xCCFFFFFF);
        mBarPaint.setStyle(Paint.Style.FILL);

        Logger.i("Info_Tang", "init start..");
    }

    public float getItem_height() {
        return item_height;
    }

    public void setItem_height(float item_height) {
        this.item_height = item_height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This local shadows the field, which is only filled in onLayout from getMeasuredWidth.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);


        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setTextSize(Helper.dip2px(11));

        mTextPaint.setStrokeWidth(1);
        mTextPaint.setColor(Color.WHITE);

        try {
            mTextPaint.setTypeface(ResManager.typefaceXh);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNumberPaint.setTextSize(Helper.dip2px(11));

        mNumberPaint.setColor(0x66FFFFFF);
        try {
            mNumberPaint.setTypeface(ResManager.typefaceZh);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Rect rect = new Rect();
        // The widest two-digit label, "12月", is measured to give the row height and the label
        // column width for every row.
        mTextPaint.getTextBounds("12" + "月", 0, "12".length() + 1, rect);


        // The first row takes the text height, and each of the other 11 - needCutMonthCount rows
        // adds the text height plus an 11dp gap; 2dp plus 22dp of margin follow. Example: a cut of
        // 3, text height 30, dip2px(11) of 33 and dip2px(2) of 6 give 30 + 8 * 63 + 6 + 66 = 606.
        int measuredHeight = rect.height() + (11 - needCutMonthCount) * (rect.height() + Helper.dip2px(11)) +
                Helper.dip2px(2) + Helper.dip2px(11) * 2;

        setMeasuredDimension(measuredWidth, measuredHeight);

        bar_startX = rect.width() + Helper.dip2px(10);

        item_height = rect.height();


        Logger.i("Info_Tang", "measure start..");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // The full-scale bar length is the width left after the label column and after 82dp kept
        // free for the amount text past the longest bar.
        stopX = measuredWidth - bar_startX - Helper.dip2px(82);
        should_drow_circle = (float) barWidth / stopX;
        deltaY = Helper.dip2px(11);


        currentHorizentalLineProgress = stopX;

        // This is called on every layout with no null check, so the listener must already be set.
        onLayoutFinishListerner.OnLayoutFinish(item_height);
        Logger.i("Info_Tang", "layout start..");


    }


    @Override
    protected void onDraw(Canvas canvas) {
        Logger.i("Info_Tang", "draw start..");
        super.onDraw(canvas);

        for (int i = 0; i < totalBarNum; i++) {
            String s = Helper.formatNumber(respTarget.get(i));
            BigDecimal bigDecimal = new BigDecimal(s);
            Rect rectT = new Rect();
            mTextPaint.getTextBounds(respName.get(i), 0, respName.get(i).length(), rectT);
            // Row i has its baseline at deltaY + h + i * (h + deltaY), where h is this label's own
            // text height. The bar's top sits 2dp below the row's text top, and the bar is
            // barWidth tall.
            canvas.drawText(respName.get(i), startX, deltaY + rectT.height() + i * (rectT.height() + deltaY), mTextPaint);
            // Zero amounts, like amounts at or below the should_drow_circle ratio, get a barWidth
            // square with corner radius 20 so they stay visible; the amount text goes 5dp to its
            // right.
            if (respTarget.get(i) == 0) {
                float left = bar_startX;
                float top = deltaY + i * (rectT.height() + deltaY) + Helper.dip2px(2);
                float right = bar_startX + barWidth;
                float bottom = deltaY + i * (rectT.height() + deltaY) + barWidth + Helper.dip2px(2);
                canvas.drawRoundRect(new RectF(left, top, right, bottom),
                        20, 20, mBarPaint);

                canvas.drawText(bigDecimal.toString(),
                        bar_startX + barWidth + Helper.dip2px(5), deltaY + rectT.height() + i * (rectT.height() + deltaY), mNumberPaint);
            } else {
                // Example: stopX 600, barWidth 30 and max 1000 give a threshold of 0.05. An amount
                // of 40 (0.04) takes the square branch, while 500 draws a bar 300 long with ends
                // rounded at radius 15.
                if (!(respTarget.get(i) / max <= should_drow_circle)) {

                    // float left,float top,float right,float bottom,float rx,float ry
                    float left = bar_startX;
                    float top = deltaY + i * (rectT.height() + deltaY) + Helper.dip2px(2);
                    float right = (float) (respTarget.get(i) / max * stopX) + bar_startX;
                    float bottom = deltaY + i * (rectT.height() + deltaY) + barWidth + Helper.dip2px(2);
                    canvas.drawRoundRect(new RectF(left, top, right, bottom),
                            barWidth / 2, barWidth / 2, mBarPaint);

                    canvas.drawText(bigDecimal.toString(), (float) (respTarget.get(i) / max * stopX) + bar_startX + Helper.dip2px(5),
                            deltaY + rectT.height() + i * (rectT.height() + deltaY), mNumberPaint);

                } else {
                    float left = bar_startX;
                    float top = deltaY + i * (rectT.height() + deltaY) + Helper.dip2px(2);
                    float right = bar_startX + barWidth;
                    float bottom = deltaY + i * (rectT.height() + deltaY) + barWidth + Helper.dip2px(2);
                    canvas.drawRoundRect(new RectF(left, top, right, bottom),
                            20, 20, mBarPaint);

                    canvas.drawText(bigDecimal.toString(), bar_startX + barWidth + Helper.dip2px(5), deltaY + rectT.height() + i * (rectT.height() + deltaY), mNumberPaint);
                }
            }
        }
    }

    public void setBarWidth(int width) {
        barWidth = width;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setTotalBarNum(int totalBarNum) {
        this.totalBarNum = totalBarNum;
    }

    public void setRespectTargetNum(ArrayList<Double> respTarget) {
        if (respTarget.size() < 3) {

        }

        // Pads the caller's list in place with zeros until it has at least 12 entries, one per
        // month.
        while (respTarget.size() < 12) {

                respTarget.add(0d);
            }

        // Removes the first needCutMonthCount entries, the same months the labels leave out, then
        // reverses the list so entry i matches label i. The caller's list itself is changed and
        // kept.
        if (respTarget.size() > totalBarNum) {
            for (int i = 0; i < needCutMonthCount; i++) {
                respTarget.remove(0);
            }
        }

        Collections.reverse(respTarget);
        this.respTarget = respTarget;
    }


    public void setVerticalLineNum(int verticalLineNum) {
        this.verticalLineNum = verticalLineNum;
    }


    public void setNeedCutMonthCount(int needCutMonthCount) {
        // 需要剪掉的月数
        this.needCutMonthCount = needCutMonthCount;
        this.respName = new ArrayList<>();
        // Adds labels for months needCutMonthCount + 1 to 12, padding months 1 to 9 with two
        // spaces, then reverses them. For 3 this gives "12月", "11月", "10月", "  9月" down to "  4月".
        while (needCutMonthCount < 12) {

            if (needCutMonthCount < 9) {
                respName.add("  " + (needCutMonthCount + 1) + "月");
            } else {
                respName.add((needCutMonthCount + 1) + "月");
            }
            needCutMonthCount++;
        }
        Collections.reverse(respName);


    }
}
