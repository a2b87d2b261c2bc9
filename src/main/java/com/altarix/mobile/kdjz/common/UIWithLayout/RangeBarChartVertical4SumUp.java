/*
 * Draws a twelve-column monthly chart: labels 1月 to 12月 set at construction, flat bars scaled
 * against max above a 2 px bottom line, and an amount label for one selected month. That month's
 * bar can also be repainted in the highlight colour. Column i starts at startX plus i times (width
 * of "12月" + deltaX), and getDrawTextX centres each bar under its label. Colour setters must run
 * before setBarWidth, which builds every paint from the colour fields. onLayout rebuilds only the
 * month-label paint and computes deltaX and deltaY for onDraw.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class RangeBarChartVertical4SumUp extends View {
    private int offsetX = 30;
    private int startX;
    private int bar_startX;
    private int stopX;
    private int startY;
    private int stopY;
	private float deltaX;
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
    private Paint mBottomLinePaint;
    private int totalBarNum;    //bar的总数
    private int measuredWidth;
    private int measuredHeight;
    private double max;
    private float should_drow_circle;
    private ArrayList<Double> respTarget;
	private boolean isDrawselectedColor;
    private ArrayList<String> respName = new ArrayList<>();
	private int selectedNum;
	private int mBarColor;
	private int mLightBarColor;
	private int mNumberColor;
	private int mMonthColor;
	private int bottomLineColor = 0xff655f5f;
	private float XtitleLength;
	private Paint mHightLightPaint;

	public RangeBarChartVertical4SumUp(Context context) {
		this(context, null);
	}

	public RangeBarChartVertical4SumUp(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeBarChartVertical4SumUp(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		startX = Helper.dip2px(offsetX);
		bar_startX = Helper.dip2px(18) + Helper.dip2px(10);
		startY = 0;
		setRespName();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the size from both specs whatever their mode, so wrap_content fills all the space
		// the parent offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

    /**
     * 在onLayout中获取宽高以及相关尺寸的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

		// Rebuilt on each layout with mMonthColor, so a month colour set after setBarWidth still
		// shows once the next layout runs.
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(Helper.dip2px(9));
		mTextPaint.setStrokeWidth(1);
		mTextPaint.setColor(mMonthColor);

        stopX = measuredWidth;
        // The bar baseline is a fixed 211dp from the top and is not tied to the view height, while
        // month labels sit 3 px above the bottom edge.
        stopY = Helper.dip2px(211);
		// A value at or under this fraction of max draws as a 2dp stub. For example, with max
		// 1000, values up to 9.375 get the stub.
		should_drow_circle = 0.009375f;
		// Two side margins and twelve widths of the widest label, "12月", are taken from the width,
		// and the rest is split over eleven gaps. For example, width 1080, 90 px margins and 30 px
		// labels give (1080 - 180 - 360) / 11 ≈ 49.1.
		deltaX = (measuredWidth - Helper.dip2px(offsetX) * 2 - mTextPaint.measureText("12月") * 12) / 11;
		// This is the height of a bar whose value equals max, so the tallest top lands 51dp from
		// the view's top.
		deltaY = stopY - Helper.dip2px(51);
		currentHorizentalLineProgress = stopX;

		Log.i("TestTang", "layout");
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

		try { // 绘制底部的线段
			// Spans from the first bar's left edge to the twelfth bar's right edge, using respName
			// entries 0 and 11 whatever totalBarNum is. Any exception is logged so the bars still
			// draw.
			canvas.drawRect(startX + getDrawTextX(respName.get(0).toString())
					+ (mTextPaint.measureText("12月") + deltaX) * 0,
					stopY, barWidth + startX + getDrawTextX(respName.get(11)
							.toString())
							+ (mTextPaint.measureText("12月") + deltaX) * 11,
							stopY + 2, mBottomLinePaint);
		}catch (Exception e){
			e.printStackTrace();
		}

        // respName has twelve entries, so a totalBarNum above 12 runs past its end; respTarget
        // must hold at least totalBarNum values.
        for(int i = 0; i < totalBarNum; i++){
			final BigDecimal b2 = new BigDecimal(Helper.formatNumber(respTarget
					.get(i).doubleValue()));
			// The label starts at the column's left edge, and the bar below is shifted by
			// getDrawTextX to sit under the label's centre.
			canvas.drawText(respName.get(i), startX
					+ (mTextPaint.measureText("12月") + deltaX) * i,
					measuredHeight - 3, mTextPaint);

				if (respTarget.get(i) / max <= should_drow_circle) {
					// 防止数据太小而且太过于接近，然后造成显示成近似一条直线的情况,保证至少不会像一条直线一样铺在地上
					canvas.drawRect(
							startX
									+ getDrawTextX(respName.get(i).toString())
									+ (mTextPaint.measureText("12月") + deltaX) * i,
							stopY - Helper.dip2px(2),
							barWidth + startX
									+ getDrawTextX(respName.get(i).toString())
									+ (mTextPaint.measureText("12月") + deltaX) * i,
							stopY, mBarPaint);
				} else {
					canvas.drawRect(
							startX
									+ getDrawTextX(respName.get(i).toString())
									+ (mTextPaint.measureText("12月") + deltaX) * i,
							(float) (stopY - deltaY * (respTarget.get(i) / max)),
							barWidth + startX
									+ getDrawTextX(respName.get(i).toString())
									+ (mTextPaint.measureText("12月") + deltaX) * i,
							stopY, mBarPaint);
				}

			if (i == selectedNum - 1) {// selectedNum从1开始计数
                // 底色被选中或金额不为0时，绘制选中项的金额
                if (isDrawselectedColor || respTarget.get(i) != 0) {
                    // Centres the amount over the month label: column start plus half the label
                    // width minus half the text width. A 30-wide label and 60-wide text put it 15
                    // px left of the column start.
                    float xpoint = (float) (startX + (mTextPaint.measureText("12月") + deltaX) * i
                            - mHightLightPaint.measureText(b2.toString()) / 2.0)
                            + mTextPaint.measureText("12月") / 2;
                    // Placed 10dp above the scaled bar top, even when a 2dp stub was drawn
                    // instead.
                    float ypoint = (float) (stopY - ((respTarget.get(i) / max) * deltaY) - Helper
                            .dip2px(10));
                    // 保证金额文字不超出控件左右边界
                    if (xpoint < 0) {
                        xpoint = 0;
                    }
                    // For example, text 120 wide in a 1080-wide view starts at most at 960.
                    if (xpoint > measuredWidth - mHightLightPaint.measureText(b2.toString())) {
                        xpoint = measuredWidth - mHightLightPaint.measureText(b2.toString());
                    }
                    canvas.drawText(b2.toString(), xpoint, ypoint, mHightLightPaint);
                }

                // Repaints the selected bar over the normal one with the same geometry, using the
                // highlight paint.
                if (isDrawselectedColor) {
                    if (respTarget.get(i) / max <= should_drow_circle) {
                        // 这里处理有些数据太小太接近0 造成都显示成一条直线，
                        // 目前只是做了最小长度的处理
                        canvas.drawRect(
                                startX
                                        + getDrawTextX(respName.get(i)
                                                .toString())
                                        + (mTextPaint.measureText("12月") + deltaX)
                                        * i,
                                stopY - Helper.dip2px(2),
                                barWidth
                                        + startX
                                        + getDrawTextX(respName.get(i)
                                                .toString())
                                        + (mTextPaint.measureText("12月") + deltaX)
                                        * i, stopY, mHightLightPaint);
                    } else {
                        canvas.drawRect(
                                startX
                                        + getDrawTextX(respName.get(i)
                                                .toString())
                                        + (mTextPaint.measureText("12月") + deltaX)
                                        * i,
                                (float) (stopY - deltaY
                                        * (respTarget.get(i) / max)),
                                barWidth
                                        + startX
                                        + getDrawTextX(respName.get(i)
                                                .toString())
                                        + (mTextPaint.measureText("12月") + deltaX)
                                        * i, stopY, mHightLightPaint);
                    }
                }
            }
        }
    }


    //返回文字所对应的起始坐标,因为文字长度和bar的长度不可能相同，这里调用就是为了让画出来的字能够居中
    public float getDrawTextX(String name) {
		float n = mTextPaint.measureText(name);
		// Half of the label's excess width over the bar; added to the column start, it centres the
		// bar under the label. A 30-wide label and a 10-wide bar give 10.
		return (n - barWidth) / 2;
	}


    public void setBarWidth(int barWidth) {
        // All paints are created here from the current colour fields, and onDraw needs mBarPaint
        // and mHightLightPaint, so this must run before drawing. Colours set later reach no paint
        // except the month colour, which onLayout reapplies.
        this.barWidth = barWidth;
        //绘制底部月份名称的画笔----------------------------------------
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Helper.dip2px(9));
        mTextPaint.setStrokeWidth(1);
		mTextPaint.setColor(mMonthColor);

        //绘制每列金额数字的画笔----------------------------------------
        mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNumberPaint.setTextSize(Helper.dip2px(15));
		mNumberPaint.setColor(mNumberColor);

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBarPaint.setColor(mBarColor);
		mBarPaint.setStyle(Paint.Style.FILL);
        
        mBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBottomLinePaint.setColor(bottomLineColor);
        try {
			mNumberPaint.setTypeface(ResManager.typefaceZh);
        }catch (Exception e){
            e.printStackTrace();
        }

		//绘制选中项的画笔----------------------------------------
		mHightLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHightLightPaint.setTextSize(Helper.dip2px(15));
		mHightLightPaint.setColor(mLightBarColor);
    }

    /**
     * A zero max is replaced by a fixed non-zero value so the value/max ratios in onDraw stay
     * finite; all-zero data then draws as stubs.
     */
    public void setMax(double f) {
        this.max = f;
		if (f == 0) {
			this.max = 6.33;
		}
	}

    public void setTotalBarNum(int totalBarNum) {
        this.totalBarNum = totalBarNum;
        this.currentBarProgress = new Float[totalBarNum];
        for (int i = 0; i < totalBarNum; i++) {
            this.currentBarProgress[i] = (float) 0;
        }
    }


    public void setRadiusX(float radiusX) {
        this.radiusX = radiusX;
    }

    public void setRadiusY(float radiusY) {
        this.radiusY = radiusY;
    }


    public void setRespectTargetNum(ArrayList<Double> num) {
        // Keeps the caller's list itself, so later changes to it appear on the next draw.
        this.respTarget = num;
		Collections.max(respTarget);
    }

	/**
	 * Public, but it always rebuilds the same twelve names that the bottom line and the deltaX
	 * spacing assume.
	 */
	public void setRespName() {
		this.respName = new ArrayList<>();
		
		respName.add("1月");
		respName.add("2月");
		respName.add("3月");
		respName.add("4月");
		respName.add("5月");
		respName.add("6月");
		respName.add("7月");
		respName.add("8月");
		respName.add("9月");
		respName.add("10月");
		respName.add("11月");
		respName.add("12月");
	}

    public void setVerticalLineNum(int verticalLineNum){
        this.verticalLineNum = verticalLineNum;
    }


	/**
	 * The values are only stored and the view is not invalidated, so the selection shows on the
	 * next draw. A selectedNum of 0 (the default) or one above totalBarNum selects nothing.
	 */
	public void setSelectedNum(int number, boolean isDrawselectedColor) {
		this.selectedNum = number;// 从1开始计数
		this.isDrawselectedColor = isDrawselectedColor;// 判断是底色是否被选中
	}

	public void setBarColor(int mBarColor) {
		this.mBarColor = mBarColor;
	}

	public void setLightBarColor(int mlightBarColor) {
		this.mLightBarColor = mlightBarColor;
	}

	public void setNumberColor(int mNumberColor) {
		this.mNumberColor = mNumberColor;
	}

	/**
	 * Read by setBarWidth and again on each onLayout.
	 */
	public void setMonthColor(int mMonthColor) {
		this.mMonthColor = mMonthColor;
	}

	/**
	 * Read only when setBarWidth builds mBottomLinePaint.
	 */
	public void setBottomLineColor(int color) {
		this.bottomLineColor = color;
	}
}
