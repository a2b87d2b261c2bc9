package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The date text of the report header. Tapping it opens a dialog to pick a start and an end day,
 * starting from the range given to setDefaultRange; on confirm it shows the picked range and
 * tells the DatePickedListener, and getDateRange returns the two days as "yyyy/MM/dd".
 */
public class DatePicker extends TextView {

    private static final String FORMAT = "yyyy/MM/dd";

    private DatePickedListener datePickedListener;

    private long[] defaultRange;

    private ArrayList<String> dateRange = new ArrayList<String>();

    public interface DatePickedListener {
        /**
         * dateStr is the picked range as shown, "yyyy/MM/dd-yyyy/MM/dd".
         */
        void picked(String dateStr);
    }

    public DatePicker(Context context) {
        super(context);
        init();
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
    }

    public void setDatePickedListener(DatePickedListener listener) {
        datePickedListener = listener;
    }

    /**
     * The start and end, in milliseconds, that the dialog opens on.
     */
    public void setDefaultRange(long[] range) {
        defaultRange = range;
    }

    /**
     * The last picked start and end day, "yyyy/MM/dd"; empty until a range is picked.
     */
    public ArrayList<String> getDateRange() {
        return dateRange;
    }

    private static void setPickerDate(android.widget.DatePicker picker, long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    private static Date getPickerDate(android.widget.DatePicker picker) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return cal.getTime();
    }

    private void showPickDialog() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
        final android.widget.DatePicker start = (android.widget.DatePicker) content.findViewById(R.id.date_picker_start);
        final android.widget.DatePicker end = (android.widget.DatePicker) content.findViewById(R.id.date_picker_end);
        if (defaultRange != null && defaultRange.length == 2) {
            setPickerDate(start, defaultRange[0]);
            setPickerDate(end, defaultRange[1]);
        }
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(content)
                .setPositiveButton(R.string.date_picker_confirm, null)
                .setNegativeButton(R.string.date_picker_cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // set here, not through the builder, so that a wrong range keeps the dialog open
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Date startDate = getPickerDate(start);
                        Date endDate = getPickerDate(end);
                        if (startDate.after(endDate)) {
                            Toast.makeText(getContext(), R.string.date_picker_end_before_start, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
                        dateRange = new ArrayList<String>();
                        dateRange.add(format.format(startDate));
                        dateRange.add(format.format(endDate));
                        String dateStr = dateRange.get(0) + "-" + dateRange.get(1);
                        setText(dateStr);
                        dialog.dismiss();
                        if (datePickedListener != null) {
                            datePickedListener.picked(dateStr);
                        }
                    }
                });
            }
        });
        dialog.show();
    }
}
