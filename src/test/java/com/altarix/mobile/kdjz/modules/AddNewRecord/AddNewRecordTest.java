package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The add-record screen from the app's start: the home screen's 记一笔 button, a timeline row's 编辑:
 * add an expense or an income with the keypad, a remark and members, its checks, and editing a record.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNewRecordTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = HomeHost.home();
    }

    /** From the home screen: -1 taps the centre 记一笔 button, a record's uuid taps 编辑 on its timeline row. */
    static AddNewRecordActivity open(long recordUuid) throws Exception {
        return open(recordUuid, "");
    }

    /** time: "y-M-d", the chosen day that the calendar asks the home screen to open add-record on, or "". */
    public static AddNewRecordActivity open(long recordUuid, String time) throws Exception {
        HomeActivity home = (HomeActivity) GlobalContext.getMainActivity();
        if (recordUuid != -1) {
            View row = row(home, recordUuid);
            row.findViewById(R.id.img_paytype).performClick();
            StartStepsRunner.idle(500);
            row.findViewById(R.id.bill_list_btn_bianji).performClick();
        } else if (time.isEmpty()) {
            home.findViewById(R.id.btn_main_jiyibi).performClick();
        } else {
            OpenAddNewRecordEvent evt = new OpenAddNewRecordEvent();
            evt.time = time;
            EventCenter.post(evt);
        }
        StartStepsRunner.idle(100);
        return HomeHost.follow(home); // the type pages load, the second after the opening animation
    }

    /** The record's row on the timeline. */
    public static View row(HomeActivity home, long uuid) {
        ListView list = (ListView) home.findViewById(R.id.zhangben_mingxi_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.img_paytype);
            if (icon != null && icon.getTag() instanceof Record && ((Record) icon.getTag()).getUuid() == uuid) return list.getChildAt(i);
        }
        throw new AssertionError("no timeline row for " + uuid);
    }

    /** Taps keys of the keypad: digits, "+", "-", ".", "C", "=" / "确定" (the key's text decides). */
    public static void keys(AddNewRecordActivity aty, String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '+': id = R.id.rebuild_keybord_number_btn_plus; break;
                case '-': id = R.id.rebuild_keybord_number_txt_reduse; break;
                case '.': id = R.id.rebuild_keybord_number_txt_dot; break;
                case 'C': id = R.id.rebuild_keybord_number_txt_c; break;
                case '=': id = R.id.rebuild_keybord_number_txt_queding; break;
                default: id = R.id.class.getField("rebuild_keybord_number_txt" + c).getInt(null);
            }
            aty.findViewById(id).performClick();
            StartStepsRunner.idle(100);
        }
    }

    static String text(AddNewRecordActivity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    static List<Record> records() {
        List<Record> list = DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted", "=", 0));
        return list == null ? new java.util.ArrayList<Record>() : list;
    }

    static Account account(long uuid) {
        return DataCenter.findFirstByUuid_db(Account.class, uuid);
    }

    /** Saves with 确定, then lets the save task, the events and the close run. */
    public static void save(AddNewRecordActivity aty) throws Exception {
        keys(aty, "=");
        StartStepsRunner.idle(1500);
    }

    /** Adds an expense of the first type through the screen, with a remark; the screen closes. */
    public static Record addExpense(String amount, String remark) throws Exception {
        return addExpense(amount, remark, "");
    }

    public static Record addExpense(String amount, String remark, String time) throws Exception {
        return addExpense(open(-1, time), amount, remark);
    }

    /** Types the remark and the amount on the add-record screen and saves. */
    public static Record addExpense(AddNewRecordActivity aty, String amount, String remark) throws Exception {
        aty.findViewById(R.id.jiyibi_btn_beizhu).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.add_new_record_beizhu_txt)).setText(remark);
        dlg.findViewById(R.id.jiyibi_beizhu_btn_right).performClick();
        StartStepsRunner.idle(300);
        keys(aty, amount);
        save(aty);
        return DataCenter.findFirst_db(Selector.from(Record.class).where("content", "=", remark));
    }

    @Test
    public void addsAnExpenseTypedWithPlusOnTheKeypad() throws Exception {
        AddNewRecordActivity aty = open(-1);
        keys(aty, "12+3");
        assertEquals("=", text(aty, R.id.rebuild_keybord_number_txt_queding)); // the OK key evaluates first
        keys(aty, "=");
        assertEquals("15.00", text(aty, R.id.jiyibi_txt_input_only));
        assertEquals("确定", text(aty, R.id.rebuild_keybord_number_txt_queding));
        long typeId = aty.getController().curTypeId;
        save(aty);

        List<Record> saved = records();
        assertEquals(1, saved.size());
        Record r = saved.get(0);
        assertEquals(15.0, r.getMoney(), 0);
        assertEquals(15.0, r.getRateMoney(), 0);
        assertEquals(typeId, r.getTypeId());
        assertEquals(0, DataCenter.<RecordType>findFirstByUuid_db(RecordType.class, typeId).getIsIncoming());
        assertEquals(1, r.getAccountId()); // the account the seeded config names last used: 现金
        assertEquals(DataCenter.getUser().getUsedBookUuid(), r.getBookUuid());
        assertEquals(-15.0, account(1).getMoney(), 0);
        assertEquals(1, DataCenter.getGlobalConfig().getRecorded());
        assertTrue(aty.isFinishing());
        assertEquals(View.VISIBLE, row(home, r.getUuid()).getVisibility()); // on the timeline
    }

    @Test
    public void refusesAZeroOrNegativeAmountAndAMissingAccount() throws Exception {
        AddNewRecordActivity aty = open(-1);
        keys(aty, "=");
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        StartStepsRunner.idle(2100); // saves are debounced for 2 s
        keys(aty, "-5=");
        assertEquals("金额不能为负数", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records().size());
        aty.finish();

        GlobalConfig gc = DataCenter.getGlobalConfig();
        gc.setJiyibiLastAccountId(99); // an account that is not there
        DataCenter.update_mem(gc);
        aty = open(-1);
        keys(aty, "5=");
        assertEquals("请选择一个账户", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records().size());
        assertEquals(-1, DataCenter.getGlobalConfig().getJiyibiLastAccountId());
    }

    @Test
    public void addsAnIncomeWithARemarkAMemberAndAnotherAccount() throws Exception {
        AddNewRecordActivity aty = open(-1);
        aty.findViewById(R.id.jiyibi_btn_shouru).performClick();
        StartStepsRunner.idle(500);
        long typeId = aty.getController().curTypeId;
        assertEquals(1, DataCenter.<RecordType>findFirstByUuid_db(RecordType.class, typeId).getIsIncoming());

        aty.findViewById(R.id.jiyibi_btn_beizhu).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.add_new_record_beizhu_txt)).setText("工资");
        remark.findViewById(R.id.jiyibi_beizhu_btn_right).performClick();
        StartStepsRunner.idle(300);

        aty.findViewById(R.id.jiyibi_btn_chenyuan).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) members.findViewById(R.id.new_recordtag_viewgroup);
        assertEquals(3, rows.getChildCount()); // 我, 爸爸, 妈妈
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.new_tag_name)).getText().toString().equals("爸爸")) row.performClick();
        }
        members.findViewById(R.id.new_selectmembers_finish).performClick();
        StartStepsRunner.idle(300);

        aty.findViewById(R.id.jiyibi_txt_zhifufangshi).performClick(); // the account: 支付宝
        StartStepsRunner.idle(300);
        LinearLayout accounts = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.zhifufangshi_lyt);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            View row = accounts.getChildAt(i);
            if (((TextView) row.findViewById(R.id.jiyibi_select_account_unit_mingzi)).getText().toString().startsWith("支付宝")) row.performClick();
        }
        StartStepsRunner.idle(300);
        assertEquals("支付宝", text(aty, R.id.jiyibi_txt_zhifufangshi));

        keys(aty, "8000");
        save(aty);

        Record r = records().get(0);
        assertEquals(8000.0, r.getMoney(), 0);
        assertEquals(typeId, r.getTypeId());
        assertEquals("工资", r.getContent());
        assertEquals(4, r.getAccountId());
        assertEquals(8000.0, account(4).getMoney(), 0);
        assertEquals(4, DataCenter.getGlobalConfig().getJiyibiLastAccountId()); // the next record starts on it
        List<RecordToTag> links = DataCenter.findAll_db(Selector.from(RecordToTag.class).where("record_id", "=", r.getUuid()).and("is_deleted", "=", 0));
        assertEquals(1, links.size());
        assertEquals("爸爸", DataCenter.<RecordTag>findFirstByUuid_db(RecordTag.class, links.get(0).getRecordTagUuid()).getTagName());
    }

    @Test
    public void editsARecordAndMovesTheBalanceByTheDifference() throws Exception {
        AddNewRecordActivity aty = open(-1);
        keys(aty, "20");
        save(aty);
        Record r = records().get(0);

        aty = open(r.getUuid());
        assertEquals("20.00", text(aty, R.id.jiyibi_txt_input));
        keys(aty, "C35");
        save(aty);
        List<Record> list = records();
        assertEquals(1, list.size());
        assertEquals(35.0, list.get(0).getMoney(), 0);
        assertEquals(-35.0, account(1).getMoney(), 0);
        assertTrue(((TextView) row(home, r.getUuid()).findViewById(R.id.bill_list_unit_txt_out)).getText().toString().endsWith(" 35.00"));
    }

    @Test
    public void anExpenseEditedIntoAnIncomeGivesItsAmountBack() throws Exception {
        AddNewRecordActivity aty = open(-1);
        keys(aty, "20");
        save(aty);
        Record r = records().get(0);
        assertEquals(-20.0, account(1).getMoney(), 0);

        aty = open(r.getUuid());
        aty.findViewById(R.id.jiyibi_btn_shouru).performClick();
        StartStepsRunner.idle(500);
        save(aty);
        assertEquals(1, DataCenter.<RecordType>findFirstByUuid_db(RecordType.class, records().get(0).getTypeId()).getIsIncoming());
        assertEquals(20.0, account(1).getMoney(), 0);
    }

    @Test
    public void anEditStopsOnADeletedMemberOrType() throws Exception {
        AddNewRecordActivity aty = open(-1);
        aty.findViewById(R.id.jiyibi_btn_chenyuan).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        ((LinearLayout) members.findViewById(R.id.new_recordtag_viewgroup)).getChildAt(1).performClick(); // 爸爸
        members.findViewById(R.id.new_selectmembers_finish).performClick();
        keys(aty, "20");
        save(aty);
        Record r = records().get(0);

        RecordTag dad = DataCenter.findFirstByUuid_db(RecordTag.class, 2L);
        DataCenter.delete_db(dad);
        StartStepsRunner.idle(300);
        aty = open(r.getUuid());
        keys(aty, "C30");
        save(aty);
        assertEquals("成员爸爸已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(20.0, records().get(0).getMoney(), 0);
        aty.finish();

        dad.setIsDeleted(0);
        DataCenter.update_db(dad);
        RecordType type = DataCenter.findFirstByUuid_db(RecordType.class, r.getTypeId());
        DataCenter.delete_db(type);
        StartStepsRunner.idle(300);
        aty = open(r.getUuid());
        keys(aty, "C30");
        save(aty);
        assertEquals("类型" + type.getTypeDesc() + "已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(20.0, records().get(0).getMoney(), 0);
    }
}
