package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * The reminder time picker of a recurring entry: the time wheels of TimePopupWindow with the
 * advance wheel ("无", "提前0天", ...) beside them. Confirm hands the time and the advance chosen
 * to the listener.
 */
public class AdvanceTimePopupWindow extends TimePopupWindow {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, String advance);
    }

    private String advance;

    private OnTimeSelectListener advanceSelectListener;

    /**
     * advance is the choice the wheel opens on, null for the first one.
     */
    public AdvanceTimePopupWindow(Context context, Type type, String advance) {
        super(context, type, true);
        this.advance = advance;
        setTitle("提醒时间");
    }

    @Override
    protected void setPicker(Calendar calendar) {
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), advance);
    }

    @Override
    protected void onSubmit(Date date) {
        if (advanceSelectListener != null) {
            advanceSelectListener.onTimeSelect(date, wheelTime.getAdvance());
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        advanceSelectListener = listener;
    }
}
