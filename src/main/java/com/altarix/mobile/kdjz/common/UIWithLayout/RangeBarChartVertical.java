/*
 * Draws a vertical bar chart: each of totalBarNum entries gets a filled, rounded bar scaled as
 * value/max, a name label under it and an amount label just above it. The setters must run before
 * the first layout and draw. setBarWidth creates both text paints, and the count, max, values and
 * names come from their own setters. onLayout turns the measured size into the baseline stopY, the
 * gap deltaX and the small-value threshold, and onDraw reads those fields. Each bar's left edge is
 * 35dp plus (barWidth + deltaX) per column.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RangeBarChartVertical extends View {
    private int startX;
    private int bar_startX;
    private int stopX;
    private int startY;
    private int stopY;
    private int deltaX;
    private int deltaY;
    private float radiusX;
    private float radiusY;
    private int barWidth;        //每个bar的宽度
    private Float[] currentBarProgress;
    private int verticalLineNum; // 垂直分隔线的数量
    private int currentVerticalLineProgress;
    private int currentHorizentalLineProgress;
    private Paint mBarPaint;
    private Paint mTextPaint;
    private Paint mNumberPaint;
    private int totalBarNum;    //bar的总数
    private int measuredWidth;
    private int measuredHeight;
    private double max;
    private float should_drow_circle;
    private ArrayList<Double> respTarget;
    private ArrayList<String> respName = new ArrayList<>();
    private String currencySymbol = "";

    public RangeBarChartVertical(Context context){
        this(context, null);
    }

    public RangeBarChartVertical(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }


    public RangeBarChartVertical(Context context,  AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        startX = 0;
        bar_startX = Helper.dip2px(18)+Helper.dip2px(10);
        startY = 0;
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(Color.parseColor("#CCFFFFFF"));
        mBarPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * 在onLayout中获取宽高以及相关尺寸的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        stopX = measuredWidth;
        stopY = measuredHeight - Helper.dip2px(34);
        // Fraction of max at or under which a value gets a fixed barWidth-tall bar instead of a
        // scaled one. For example, barWidth 30 and stopY - 36dp = 300 px give 0.1, so values at
        // 10% of max or less use the minimum bar. It reads barWidth, so setBarWidth must be called
        // before layout.
        should_drow_circle = (float)barWidth/(stopY-Helper.dip2px(36));
        // Space left after all bars and a 70dp margin is shared by the totalBarNum - 1 gaps in
        // integer pixels. For example, width 600, four bars of 30 and 70dp as 140 px give (600 -
        // 120 - 140) / 3 = 113. A count of 1 makes the divisor zero, which throws.
        deltaX = (measuredWidth - barWidth * totalBarNum - Helper.dip2px(70)) / (totalBarNum - 1); //每个bar之间的间隔


        currentHorizentalLineProgress = stopX;
        Log.i("TestTang","layout");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // respTarget and respName are both indexed up to totalBarNum - 1, so each list must hold
        // at least that many entries.
        for(int i = 0; i < totalBarNum; i++){
            // Converted, 2-place value. It is the label for bars after the first, and those labels
            // are centred on its width.
            BigDecimal b2 = new BigDecimal(Helper.formatNumberByLen(Double.valueOf(DataCenter.getRateMoneyByCNYToBenweibi(respTarget.get(i).doubleValue())),2));
                // The name baseline sits 15dp above the bottom edge, below the bar area that ends
                // at stopY.
                canvas.drawText(respName.get(i),getDrawTextX(respName.get(i)) + (barWidth + deltaX) * i, measuredHeight-Helper.dip2px(15), mTextPaint);

            // The first bar's label shows the raw value and is positioned by the width of that
            // raw string.
            if(i == 0) {//第一个bar的金额不做汇率换算
                // Zero values and values at or under the threshold take the minimum bar: a
                // barWidth square ending at stopY, with corners from setRadiusX and setRadiusY.
                if(respTarget.get(i)==0||respTarget.get(i)/max<=should_drow_circle){
                    canvas.drawRoundRect(new RectF(Helper.dip2px(35), (float) (stopY-barWidth),
                            Helper.dip2px(35) + barWidth, stopY), radiusX, radiusY, mBarPaint);
                    canvas.drawText(currencySymbol + Helper.formatNumberByLen(Double.valueOf(Double.parseDouble(respTarget.get(i).toString())) ,2), getDrawNumberX(Helper.formatNumberByLen(Double.valueOf(Double.parseDouble(respTarget.get(i).toString())) ,2)) + (barWidth+deltaX)*i, stopY-barWidth- Helper.dip2px(5), mNumberPaint);
                }
                else {
                    // The scaled top is stopY minus (stopY - 27dp) times value/max, so a value
                    // equal to max reaches 27dp from the top. The corners use barWidth / 2 in
                    // integer division.
                    canvas.drawRoundRect(new RectF(Helper.dip2px(35), (float) (stopY - (stopY-Helper.dip2px(27))*(respTarget.get(i) / max)),
                            Helper.dip2px(35) + barWidth, stopY), barWidth / 2, barWidth / 2, mBarPaint);


                    String firstnum = currencySymbol +  Helper.formatNumberByLen(Double.parseDouble(respTarget.get(i).toString()), 2);
                    float drawNumberX = getDrawNumberX(Helper.formatNumberByLen(Double.parseDouble(respTarget.get(i).toString()), 2));
                    // The baseline is 5dp above the computed bar top, so the label follows the bar
                    // height.
                    canvas.drawText(firstnum, drawNumberX + (barWidth + deltaX) * i, (float) (stopY - (stopY-Helper.dip2px(27))*(respTarget.get(i) / max) -  Helper.dip2px(5)), mNumberPaint);
                }
            }
            else {
                if (respTarget.get(i)==0||respTarget.get(i) / max <= should_drow_circle){//金额为0或极小时，画一个高度为barWidth的bar
                    // These are the same shapes as the first bar, moved right by (barWidth +
                    // deltaX) per column, and the labels show b2 instead of the raw value.
                    canvas.drawRoundRect(new RectF(Helper.dip2px(35) + (barWidth + deltaX) * i, (float) (stopY - barWidth),
                            Helper.dip2px(35) + barWidth + (barWidth + deltaX) * i,  stopY), radiusX, radiusY, mBarPaint);
                    canvas.drawText(currencySymbol + b2.toString(), getDrawNumberX(b2.toString()) + (barWidth+deltaX)*i, stopY-barWidth- Helper.dip2px(5), mNumberPaint);

                }
                else {
                    canvas.drawRoundRect(new RectF(Helper.dip2px(35) + (barWidth + deltaX) * i, (float) (stopY - (stopY-Helper.dip2px(27))*(respTarget.get(i) / max)),
                            Helper.dip2px(35) + barWidth + (barWidth + deltaX) * i,  stopY), barWidth / 2, barWidth / 2, mBarPaint);
                    String s = currencySymbol + b2.toString();
                    float drawNumberX = getDrawNumberX(b2.toString());
                    canvas.drawText(s,drawNumberX + (barWidth + deltaX) * i, (float) (stopY - (stopY-Helper.dip2px(27))*(respTarget.get(i) / max) - Helper.dip2px(5)), mNumberPaint);
                }
            }
        }

    }

    //返回文字所对应的起始坐标,因为文字长度和bar的长度不可能相同，这里调用就是为了让画出来的字能够居中
    public float getDrawTextX(String name) {
        // The width is of the name alone because name labels are drawn without currencySymbol.
        float n = mTextPaint.measureText(name);
        // Returns the left edge that centres text n wide over a bar at 35dp. For example, n = 50
        // and barWidth = 30 give 35dp - 10 px, and onDraw then adds the column offset.
        return Helper.dip2px(35) - (n - barWidth) / 2;
    }

    public float getDrawNumberX(String name) {
        // The width is measured with currencySymbol because amount labels are drawn with the
        // symbol in front.
        float n = mNumberPaint.measureText(name+currencySymbol);
        return Helper.dip2px(35) - (n - barWidth) / 2;
    }


    /**
     * Both text paints are created only here, so onDraw and the position helpers hit a null paint
     * until this has run. Calling it again replaces both paints.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;

        //绘制底部名称的画笔----------------------------------------
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Helper.dip2px(11));
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setColor(Color.parseColor("#FFFFFFFF"));
        // A failing typeface lookup is logged and the paint keeps its default font.
        try {
            mTextPaint.setTypeface(ResManager.typefaceXh);
        } catch (Exception e){
            e.printStackTrace();
        }


        //绘制每列金额数字的画笔----------------------------------------
        mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNumberPaint.setTextSize(Helper.dip2px(11));
        mNumberPaint.setColor(Color.parseColor("#66FFFFFF"));
        try {
            mNumberPaint.setTypeface(ResManager.typefaceZh);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setTotalBarNum(int totalBarNum) {
        this.totalBarNum = totalBarNum;
        this.currentBarProgress = new Float[totalBarNum];
        for (int i = 0; i < totalBarNum; i++) {
            this.currentBarProgress[i] = (float) 0;
        }
    }


    /**
     * This radius applies to minimum-height bars only; scaled bars use barWidth / 2.
     */
    public void setRadiusX(float radiusX) {
        this.radiusX = radiusX;
    }

    public void setRadiusY(float radiusY) {
        this.radiusY = radiusY;
    }


    public void setRespectTargetNum(ArrayList<Double> num) {
        // Keeps the caller's list itself, so later changes to it appear on the next draw.
        this.respTarget = num;
    }

    public void setRespName(ArrayList<String> name) {
        this.respName = name;
    }
    public void setVerticalLineNum(int verticalLineNum){
        this.verticalLineNum = verticalLineNum;
    }



    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Prefixed to every amount label and counted in its width by getDrawNumberX; it defaults to
     * empty.
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

}
