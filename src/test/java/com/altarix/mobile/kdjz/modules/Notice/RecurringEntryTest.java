package com.altarix.mobile.kdjz.modules.Notice;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.UserCenter.CycleAccount;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J27: recurring auto entries (周期账, CycleAccount): add with their checks, and swipe-delete. */
@RunWith(RobolectricTestRunner.class)
public class RecurringEntryTest {

    private DbUtils db;
    private ActivityController<CycleAccount> controller;
    private CycleAccount list;

    @Before
    public void openTheRecurringEntries() throws Exception {
        // 我的 → 设置 → 周期账
        controller = open(open(mine(), R.id.my_info_setting).get(), R.id.config_zhouqizhang);
        list = controller.get();
        db = DataCenter.getDb();
    }

    private NoticeAddActivity add() throws Exception {
        tap(list, R.id.titlelayout_qn_confirm);
        return next(list, NoticeAddActivity.class);
    }

    /** Types the amount on the editor's keypad and presses OK. */
    private static void amount(NoticeAddActivity add, String digits) throws Exception {
        tap(add, R.id.notice_add_money);
        Dialog keypad = dialog();
        int[] keys = {R.id.rebuild_keybord_number_txt0, R.id.rebuild_keybord_number_txt1, R.id.rebuild_keybord_number_txt2,
                R.id.rebuild_keybord_number_txt3, R.id.rebuild_keybord_number_txt4, R.id.rebuild_keybord_number_txt5,
                R.id.rebuild_keybord_number_txt6, R.id.rebuild_keybord_number_txt7, R.id.rebuild_keybord_number_txt8,
                R.id.rebuild_keybord_number_txt9};
        for (char c : digits.toCharArray()) {
            tap(keypad.findViewById(keys[c - '0']));
        }
        tap(keypad.findViewById(R.id.rebuild_keybord_number_txt_queding));
    }

    /** Taps the row of the picker that is showing whose text is this one. */
    private static void choose(String text) throws Exception {
        // the account picker fills its rows once its query, on a worker thread, answers
        View row = find(dialog().getWindow().getDecorView(), text);
        for (int i = 0; i < 50 && row == null; i++) {
            Thread.sleep(20);
            settle(50);
            row = find(dialog().getWindow().getDecorView(), text);
        }
        while (!row.isClickable()) row = (View) row.getParent();
        tap(row);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Calendar inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /** The saved entry of this amount (the keypad may add decimals). */
    private Notice entryOf(String amount) throws Exception {
        for (Object found : db.findAll(Selector.from(Notice.class).where("is_auto_record", "=", 1))) {
            Notice notice = (Notice) found;
            if (!notice.getNotice_content().isEmpty() && Double.parseDouble(notice.getNotice_content()) == Double.parseDouble(amount)) {
                return notice;
            }
        }
        return null;
    }

    @Test
    public void aNewMonthlyExpenseIsSavedWithItsTemplateAndListed() throws Exception {
        NoticeAddActivity add = add();
        amount(add, "1500");
        tap(add, R.id.notice_add_account);
        choose("支付宝");
        tap(add, R.id.notice_add_rtype);
        TextView firstType = (TextView) ((ViewGroup) dialog().findViewById(R.id.autotype_viewgroup)).getChildAt(0)
                .findViewById(R.id.autotype_typename);
        String typeName = firstType.getText().toString();
        choose(typeName);
        tap(add, R.id.notice_add_repeat);
        choose("每月");
        Calendar next = inDays(5);
        tap(add, R.id.notice_add_time);
        pick(add.pwTime, next, null);
        tap(add, R.id.titlelayout_qn_confirm);
        settle(1000);

        Notice entry = entryOf("1500");
        assertEquals(typeName, entry.getNotice_name());
        assertEquals(1, entry.getIs_auto_record());
        assertEquals(1, entry.getIs_repeat());
        assertEquals("1m", entry.getRepeat_type());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(entry.getStart_time());
        assertEquals(next.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        // an entry without an alert time is booked at the hour of 2 h after the epoch: 10:00 in China
        Calendar bookingHour = Calendar.getInstance();
        bookingHour.setTimeInMillis(2 * 60 * 60 * 1000);
        assertEquals(bookingHour.get(Calendar.HOUR_OF_DAY), start.get(Calendar.HOUR_OF_DAY));
        JSONObject template = new JSONObject(entry.getAuto_record_tpl());
        assertEquals("expend", template.getString("type"));
        assertEquals(1, template.getLong("list_id"));
        assertEquals(4, template.getLong("account_id"));
        RecordType type = db.findFirst(Selector.from(RecordType.class).where("uuid", "=", template.getLong("rt_id")));
        assertEquals(typeName, type.getTypeDesc());
        assertTrue(add.isFinishing());

        controller.pause().resume();
        settle(300);
        ListView rows = list.findViewById(R.id.listView2);
        boolean listed = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            listed |= typeName.equals(((TextView) row.findViewById(R.id.config_zhouqizhang_item_text)).getText().toString())
                    && "-1500".equals(((TextView) row.findViewById(R.id.config_zhouqizhang_item_num)).getText().toString().replace(".00", ""))
                    && "每月一次".equals(((TextView) row.findViewById(R.id.config_zhouqizhang_item_cycle)).getText().toString());
        }
        assertTrue(listed);
    }

    @Test
    public void anEntryNeedsAnAmountAFutureDateAndTwoDifferentTransferAccounts() throws Exception {
        NoticeAddActivity add = add();
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("你还没有选择账户", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.notice_add_rtype);
        choose(((TextView) ((ViewGroup) dialog().findViewById(R.id.autotype_viewgroup)).getChildAt(0)
                .findViewById(R.id.autotype_typename)).getText().toString());
        tap(add, R.id.notice_add_account);
        choose("现金");
        tap(add, R.id.notice_add_time);
        pick(add.pwTime, inDays(3), null);
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("你还没有输入金额", ShadowToast.getTextOfLatestToast());

        amount(add, "0");
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("自动记账金额不能为0", ShadowToast.getTextOfLatestToast());

        amount(add, "20");
        tap(add, R.id.notice_add_time);
        pick(add.pwTime, inDays(-3), null);
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("到期时间请选择下次自动入账的时间", ShadowToast.getTextOfLatestToast());

        tap(add, R.id.notice_add_type);
        choose("转账");
        assertEquals(View.VISIBLE, add.findViewById(R.id.notice_add_autotransfer).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.notice_add_account).getVisibility());
        tap(add, R.id.notice_add_time);
        pick(add.pwTime, inDays(3), null);
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("你还没有选择转入账户", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.notice_add_transin);
        choose("储蓄卡");
        tap(add, R.id.notice_add_transout);
        choose("储蓄卡");
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("转出账户与转入账户不能相同", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertFalse(add.isFinishing());
        assertNull(entryOf("20"));

        tap(add, R.id.notice_add_transout);
        choose("现金");
        tap(add, R.id.titlelayout_qn_confirm);
        settle(1000);
        Notice transfer = entryOf("20");
        JSONObject template = new JSONObject(transfer.getAuto_record_tpl());
        assertEquals("transfer", template.getString("type"));
        assertEquals(2, template.getLong("account_id_in"));
        assertEquals(1, template.getLong("account_id_out"));
    }

    @Test
    public void anEntryIsDeletedBySwipe() throws Exception {
        ListView rows = list.findViewById(R.id.listView2);
        int before = rows.getAdapter().getCount();
        Notice first = (Notice) rows.getAdapter().getItem(0);
        swipeAndTapMenu(rows, 0);
        settle(500);
        assertEquals(1, ((Notice) db.findFirst(Selector.from(Notice.class).where("uuid", "=", first.getUuid()))).getIsDeleted());
        assertEquals(before - 1, rows.getAdapter().getCount());
    }
}
