package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The timeline (明细): a record saved through DataCenter shows under its day with the day's and
 * the month's totals; deleting it from its row gives its amount back to its account.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) into.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static TextView shown(View root, String text) {
        for (TextView t : texts(root, new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) return t;
        }
        return null;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void aSavedRecordShowsUnderItsDayWithTheTotalsAndDeletingItGivesTheMoneyBack() throws Exception {
        final HomeActivity home = HomeHost.coldStart();
        HomeHost.enter(home);
        final Account cash = DataCenter.findFirstByUuid_db(Account.class, 1L);
        final double before = cash.getMoney();

        final Record record = new Record();
        record.setBookUuid(1);
        record.setTypeId(10017); // 餐饮 of the default book
        record.setAccountId(1);
        record.setMoney(25.5);
        record.setRateMoney(25.5);
        record.setContent("午饭");
        record.setRtimeDate(System.currentTimeMillis());
        record.setCreateTime(System.currentTimeMillis());
        final boolean[] saved = {false};
        DataCenter.insert_db(record, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved[0];
            }
        });
        EventCenter.post(new UpdateRecordsLineEvent(true, false));
        StartStepsRunner.idle(3000);

        ListView list = (ListView) home.findViewById(R.id.zhangben_mingxi_listview);
        assertNotNull(shown(list, "今日"));
        assertNotNull(shown(list, "餐饮 25.50"));
        assertNotNull(shown(list, "午饭"));
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + "月支出", text(home, R.id.records_line_listview_header_txt_yue_zhichu));
        assertEquals("25.50", text(home, R.id.records_line_listview_header_txt_zhichu));
        assertEquals("0.00", text(home, R.id.records_line_listview_header_txt_shouru));

        // tap the record's icon: 编辑 / 删除 slide out; 删除 asks the first time
        final Record stored = DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", record.getUuid()));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.img_paytype);
            if (icon != null && icon.getTag() instanceof Record && ((Record) icon.getTag()).getId() == stored.getId()) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.img_paytype).performClick();
        StartStepsRunner.idle(500);
        assertEquals(View.VISIBLE, row.findViewById(R.id.bill_list_btn_shanchu).getVisibility());
        row.findViewById(R.id.bill_list_btn_shanchu).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删掉这笔账么？", ((TextView) confirm.findViewById(R.id.system_dialog_content)).getText().toString());
        confirm.findViewById(R.id.system_dialog_btn1).performClick();
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Record r = DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", record.getUuid()));
                return r.getIsDeleted() == 1;
            }
        });
        StartStepsRunner.idle(2000);
        assertEquals(before + 25.5, ((Account) DataCenter.findFirstByUuid_db(Account.class, 1L)).getMoney(), 0.001);
        assertNull(shown(list, "餐饮 25.50"));
    }
}
