package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar beside the bank and platform lists. The letters share its height; touching
 * or sliding over it reports each letter the finger reaches.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;

    /**
     * The letter under the finger, or -1 when the bar is not touched.
     */
    private int choose = -1;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(cell * 0.8f, 12 * density));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF2FB2E8 : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2f + paint.getTextSize() / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                return true;
        }
        return true;
    }
}
