package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.ChangeDateStartEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the day each book month starts on: the 1st to the 28th, or the month's last day (-1).
 * The choice is saved on every book, as the currency settings are, so that the wallet (which
 * reads the default book) and the reports (which read the current one) keep the same months;
 * ChangeDateStartEvent tells the screens. The dialog opens on the current book's day.
 */
public class SelectStartDateDialog extends BaseDialog {

    public static final int LAST_DAY = -1;

    private static final int DAYS = 28;

    private ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectStartDateDialog").getUnit();

    private int curDate;

    public SelectStartDateDialog(Activity context) {
        super(context, R.style.dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.select_start_date_dialog);
        getWindow().setLayout(Controller.getDisplayWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);

        ListBook book = DataCenter.getCurListbook();
        curDate = book == null ? 1 : book.getDateStart();

        findViewById(R.id.select_start_date_bg).setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_bg"));
        ((TextView) findViewById(R.id.select_start_date_title)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("multiple_popupwindow_title"));

        GridView grid = (GridView) findViewById(R.id.select_start_date_grid);
        grid.setAdapter(new DayAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveDateStart(position < DAYS ? position + 1 : LAST_DAY);
                dismiss();
            }
        });
    }

    private void saveDateStart(int date) {
        List<ListBook> books = new ArrayList<ListBook>(DataCenter.getAllListBook());
        for (ListBook book : books) {
            book.setDateStart(date);
            DataCenter.update_mem(book);
        }
        EventCenter.post(new ChangeDateStartEvent(date));
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return DAYS + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_start_date_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.select_start_date_item_text);
            int date = position < DAYS ? position + 1 : LAST_DAY;
            text.setText(date == LAST_DAY ? "月末" : String.valueOf(date));
            text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey(date == curDate
                    ? "baobiao_dtpw_button_select" : "baobiao_dtpw_button_other"));
            return convertView;
        }
    }
}
