package com.altarix.mobile.kdjz.common.UIWithLayout.timessquare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One day of a CalendarPickerView month: its number, grey when it can't be picked, blue for
 * today, white on a blue disc when selected. Days of the neighbouring months are left blank.
 */
public class CalendarCellView extends TextView {

    private static final int COLOR_SELECTABLE = 0xFF333333;

    private static final int COLOR_UNSELECTABLE = 0xFFCCCCCC;

    private static final int COLOR_ACCENT = 0xFF2FB2E8;

    private boolean isSelectedDay;

    private Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarCellView(Context context) {
        super(context);
        init();
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(15);
        discPaint.setColor(COLOR_ACCENT);
    }

    void setState(boolean currentMonth, boolean selectable, boolean selected, boolean today) {
        boolean isSelectable = currentMonth && selectable;
        isSelectedDay = currentMonth && selected;
        setEnabled(isSelectable);
        if (!currentMonth) {
            setTextColor(Color.TRANSPARENT);
        } else if (isSelectedDay) {
            setTextColor(Color.WHITE);
        } else if (!isSelectable) {
            setTextColor(COLOR_UNSELECTABLE);
        } else if (today) {
            setTextColor(COLOR_ACCENT);
        } else {
            setTextColor(COLOR_SELECTABLE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelectedDay) {
            float r = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, discPaint);
        }
        super.onDraw(canvas);
    }
}
