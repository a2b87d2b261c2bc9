package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForOut;
import com.altarix.mobile.kdjz.modules.BillDetail.CreditDetailsActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.CreditRecordDetailsActivity;
import com.altarix.mobile.kdjz.modules.SwipeRows;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.altarix.mobile.kdjz.modules.Account.WalletApp.*;
import static org.junit.Assert.*;

/**
 * Receivables (jobs B5): lending money with its checks (B6), its page (B7), and a collection
 * larger than the debt, whose excess becomes interest (B8).
 */
@RunWith(RobolectricTestRunner.class)
public class DebtTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = wallet();
    }

    private static void typed(Activity page, int row, String value) throws Exception {
        click(find(page.getWindow().getDecorView(), row));
        View editor = dialog().getWindow().getDecorView();
        ((EditText) find(editor, R.id.special_edittext_content)).setText(value);
        click(find(editor, R.id.special_edittext_finish));
    }

    private static void amount(Activity page, int row, String value) throws Exception {
        click(find(page.getWindow().getDecorView(), row));
        keypad(dialog().getWindow().getDecorView(), "C" + value);
    }

    private static void account(Activity page, int row, String name) throws Exception {
        click(find(page.getWindow().getDecorView(), row));
        click(row(text(dialog().getWindow().getDecorView(), name)));
    }

    private static void confirm(Activity page) throws Exception {
        click(find(page.getWindow().getDecorView(), R.id.titlelayout_qn_confirm));
        idle(1000);
    }

    /** The lend page opened from 应收账, filled in with 500 from 现金 to the given person. */
    private static Activity lendPage(Activity receivables, String name) throws Exception {
        click(find(receivables.getWindow().getDecorView(), R.id.bill_detail_zhuanzhang_layout));
        Activity lend = next(receivables);
        typed(lend, R.id.creditdetail_name_view, name);
        amount(lend, R.id.creditdetail_money_view, "500");
        account(lend, R.id.creditdetail_account_view, "现金");
        return lend;
    }

    private static Record ofType(List<Record> records, long type) {
        for (Record r : records) if (r.getTypeId() == type) return r;
        throw new AssertionError("no record of type " + type);
    }

    @Test
    public void lendsMoneyAndCollectsMoreThanTheDebtAsInterest() throws Exception {
        Activity receivables = openAccount(home, "应收账");
        assertTrue(receivables instanceof CreditDetailsActivity);
        click(find(receivables.getWindow().getDecorView(), R.id.bill_detail_zhuanzhang_layout));
        Activity lend = next(receivables);
        confirm(lend);
        assertEquals("名称不能为空", toast());
        typed(lend, R.id.creditdetail_name_view, "小王");
        confirm(lend);
        assertEquals("金额不能为空", toast());
        amount(lend, R.id.creditdetail_money_view, "500");
        confirm(lend);
        assertEquals("账户不能为空", toast());
        account(lend, R.id.creditdetail_account_view, "现金");
        confirm(lend);
        until(() -> lend.isFinishing(), 5000);

        Credit credit = DataCenter.findFirst_db(Selector.from(Credit.class).where("dc_uname", "=", "小王"));
        assertEquals(500, credit.getMoney(), 0);
        List<Record> lent = DataCenter.findAll_db(Selector.from(Record.class).where("creditID", "=", credit.getUuid()));
        assertEquals(2, lent.size());
        assertEquals(-500, ofType(lent, -101).getMoney(), 0);
        assertEquals(1, ofType(lent, -101).getAccountId());
        assertEquals(500, ofType(lent, -102).getMoney(), 0);
        assertEquals(5, ofType(lent, -102).getAccountId());
        assertEquals(ofType(lent, -101).getActionId(), ofType(lent, -102).getActionId());

        // the receivables list shows the debt; its page takes the collection
        ListView list = (ListView) find(receivables.getWindow().getDecorView(), R.id.bill_detail_pinnedhead_listview);
        until(() -> shows(list, "小王"), 3000);
        tapItem(list, "小王");
        Activity debt = next(receivables);
        assertTrue(debt instanceof BorrowForOut);
        click(find(debt.getWindow().getDecorView(), R.id.borrow_huankuan));
        Activity collect = next(debt);
        amount(collect, R.id.receipt_loan_item_money_layout, "600");
        Dialog excess = dialog();
        assertTrue(shows(excess.getWindow().getDecorView(), "收款金额超出剩余欠款，超出部分将作为利息收入"));
        click(text(excess.getWindow().getDecorView(), "我知道了"));
        confirm(collect);
        assertEquals("请选择账户", toast());
        account(collect, R.id.receipt_loan_item_account_layout, "现金");
        confirm(collect);
        until(() -> DataCenter.findAll_db(Selector.from(Record.class).where("creditID", "=", credit.getUuid())).size() == 5, 5000);

        List<Record> all = DataCenter.findAll_db(Selector.from(Record.class).where("creditID", "=", credit.getUuid()).and("is_deleted", "=", 0));
        assertEquals(5, all.size());
        assertEquals(500, ofType(all, -103).getMoney(), 0);
        assertEquals(1, ofType(all, -103).getAccountId());
        assertEquals(-500, ofType(all, -104).getMoney(), 0);
        assertEquals(5, ofType(all, -104).getAccountId());
        assertEquals(100, ofType(all, -105).getMoney(), 0);

        // the title's filter: the collected debt is done, no longer open
        View page = receivables.getWindow().getDecorView();
        click(find(page, R.id.txt_bill_detail_title));
        click(find(page, R.id.content2));
        until(() -> !shows(page, "小王"), 3000);
        assertTrue(shows(page, "未完成"));
        click(find(page, R.id.txt_bill_detail_title));
        click(find(page, R.id.content3));
        until(() -> shows(page, "小王"), 3000);
    }

    /** A collection within the debt, its interest left at the 0.00 the page starts with (B8). */
    @Test
    public void collectsPartOfADebtWithNoInterest() throws Exception {
        Activity receivables = openAccount(home, "应收账");
        Activity lend = lendPage(receivables, "小李");
        confirm(lend);
        until(() -> lend.isFinishing(), 5000);
        Credit credit = DataCenter.findFirst_db(Selector.from(Credit.class).where("dc_uname", "=", "小李"));
        ListView list = (ListView) find(receivables.getWindow().getDecorView(), R.id.bill_detail_pinnedhead_listview);
        until(() -> shows(list, "小李"), 3000);
        tapItem(list, "小李");
        Activity debt = next(receivables);
        click(find(debt.getWindow().getDecorView(), R.id.borrow_huankuan));
        Activity collect = next(debt);
        amount(collect, R.id.receipt_loan_item_money_layout, "200");
        account(collect, R.id.receipt_loan_item_account_layout, "现金");
        confirm(collect);
        until(() -> collect.isFinishing(), 5000);
        TextView left = (TextView) find(debt.getWindow().getDecorView(), R.id.borrow_header_summoney);
        until(() -> "300.00".equals(left.getText().toString()), 3000);

        List<Record> all = DataCenter.findAll_db(Selector.from(Record.class).where("creditID", "=", credit.getUuid()).and("is_deleted", "=", 0));
        assertEquals(200, ofType(all, -103).getMoney(), 0);
        assertEquals(-200, ofType(all, -104).getMoney(), 0);
        assertEquals(0, ofType(all, -105).getMoney(), 0);
    }

    /** OK on the lend page's amount keypad before any key is typed: it asks for an amount and stays open. */
    @Test
    public void okOnAnEmptyAmountAsksForOne() throws Exception {
        Activity receivables = openAccount(home, "应收账");
        click(find(receivables.getWindow().getDecorView(), R.id.bill_detail_zhuanzhang_layout));
        Activity lend = next(receivables);
        click(find(lend.getWindow().getDecorView(), R.id.creditdetail_money_view));
        Dialog editor = dialog();
        keypad(editor.getWindow().getDecorView(), "");
        assertEquals("请输入大于0的金额", toast());
        assertTrue(editor.isShowing());
    }

    /** A quick double tap on OK while lending adds the debt once. */
    @Test
    public void aDoubleTapOnOkLendsOnce() throws Exception {
        Activity receivables = openAccount(home, "应收账");
        Activity lend = lendPage(receivables, "小赵");
        View ok = find(lend.getWindow().getDecorView(), R.id.titlelayout_qn_confirm);
        assertTrue(ok.isShown());
        ok.performClick();
        ok.performClick();
        until(() -> lend.isFinishing(), 5000);
        idle(1000);
        assertEquals(1, DataCenter.findAll_db(Selector.from(Credit.class).where("dc_uname", "=", "小赵")).size());
    }

    private static Record oldRecord(long credit, long account, double money) {
        Record r = new Record();
        r.setTypeId(-3);
        r.setAccountId(account);
        r.setMoney(money);
        r.setRateMoney(money);
        r.setRateName("CNY");
        r.setActionId(credit);
        r.setContent("还老李");
        r.setRtime(System.currentTimeMillis() - 86400000L);
        r.setCreateTime(System.currentTimeMillis());
        r.dateInit();
        return r;
    }

    /** A debt kept by the old model (a borrow linked by its action id), found by the timeline's search (B9). */
    @Test
    public void paysBackAnOldStyleDebtAndDeletesIt() throws Exception {
        final Credit old = new Credit();
        old.setUuid(9001);
        old.setName("老李");
        old.setMoney(300);
        old.setCtime(System.currentTimeMillis() - 86400000L);
        final Record lent = oldRecord(9001, 6, -300); // the payable account lends
        final Record got = oldRecord(9001, 1, 300);   // the cash comes in
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                DataCenter.insert_db_im(old);
                DataCenter.insert_db_im(lent);
                DataCenter.insert_db_im(got);
            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        });
        idle(1000);

        // the timeline's search bar (it shows when a timeline of a few records is dragged), the remark typed, the hit tapped
        for (int i = 1; i <= 4; i++) AddNewRecordTest.addExpense("1" + i, "午饭" + i);
        click(find(home.getWindow().getDecorView(), R.id.btn_main_minxi));
        SwipeRows.swipeUp((ListView) home.findViewById(R.id.zhangben_mingxi_listview), 200);
        click(find(home.getWindow().getDecorView(), R.id.search_bar));
        Activity search = next(home);
        ((EditText) find(search.getWindow().getDecorView(), R.id.search_bar)).setText("老李");
        ListView hits = (ListView) find(search.getWindow().getDecorView(), R.id.listview);
        until(() -> shows(hits, "还老李"), 5000);
        click(row(text(hits, "还老李")));
        Activity page = next(search);
        assertTrue(page instanceof CreditRecordDetailsActivity);
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "老李"));
        assertTrue(shows(root, "300.00"));
        assertTrue(shows(root, "借入账户"));

        // paid back from cash: the payback pair goes in and the debt is done
        click(text(root, "已付"));
        click(row(text(dialog().getWindow().getDecorView(), "现金")));
        until(() -> DataCenter.findAll_db(Selector.from(Record.class).where("action_id", "=", 9001)).size() == 4, 5000);
        List<Record> all = DataCenter.findAll_db(Selector.from(Record.class).where("action_id", "=", 9001).and("is_deleted", "=", 0));
        assertEquals(4, all.size());
        until(() -> shows(root, "已完成"), 3000);

        // the done debt's menu deletes it with its records
        click(text(root, "已完成"));
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        click(text(popup.getContentView(), "删除记录"));
        until(() -> DataCenter.findAll_db(Selector.from(Record.class).where("action_id", "=", 9001).and("is_deleted", "=", 0)).isEmpty(), 5000);
        assertEquals(0, DataCenter.findAll_db(Selector.from(Record.class).where("action_id", "=", 9001).and("is_deleted", "=", 0)).size());
    }
}
