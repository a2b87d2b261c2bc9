package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.IntentCustom.BillDetailIntent;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;
import com.altarix.mobile.kdjz.modules.BillDetail.BillDetailActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.altarix.mobile.kdjz.modules.Account.WalletApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** An account's records (jobs B1): correcting its balance (B2), swipe-delete (B3), a record's detail (B4). */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {

    private static double balance(long uuid) {
        return ((Account) DataCenter.findFirstByUuid_db(Account.class, uuid)).getMoney();
    }

    @Test
    public void correctsTheBalanceAndSwipeDeletesATransferWithBothLegs() throws Exception {
        Activity home = wallet();
        transfer(home, "现金", "储蓄卡", "120");
        Activity savings = openAccount(home, "储蓄卡");
        View root = savings.getWindow().getDecorView();
        SwipeMenuListView list = (SwipeMenuListView) find(root, R.id.bill_detail_pinnedhead_listview);
        assertTrue(shows(list, "+120.00"));

        // the header's balance, counted up from its 0.00, opens its editor: the difference becomes a balance-change record
        TextView header = (TextView) find(root, R.id.account_header_summoney);
        until(() -> "120.00".equals(header.getText().toString()), 3000);
        click(header);
        keypad(dialog().getWindow().getDecorView(), "C200");
        until(() -> balance(2) == 200, 5000);
        assertEquals(200, balance(2), 0);
        until(() -> "200.00".equals(header.getText().toString()), 3000);
        List<Record> change = DataCenter.findAll_db(Selector.from(Record.class).where("typeId", "=", -2).and("accountId", "=", 2));
        assertEquals(80, change.get(0).getMoney(), 0);

        // a balance change has no detail page
        tapItem(list, "+80.00");
        assertEquals("亲,余额变更没有明细哦", toast());

        // deleting the transfer's row takes both legs back out of both balances
        swipeMenu(list, "+120.00", 0);
        until(() -> DataCenter.findAll_db(Selector.from(Record.class).where("typeId", "=", -1).and("is_deleted", "=", 0)).isEmpty(), 5000);
        assertEquals(0, DataCenter.findAll_db(Selector.from(Record.class).where("typeId", "=", -1).and("is_deleted", "=", 0)).size());
        assertEquals(80, balance(2), 0);
        // the other account's balance, as the wallet works it out from its records
        final double[] cash = {Double.NaN};
        DataCenter.getLastAccountMoney(1, true, new DataCenter.OnGetCalculationResults() {
            @Override
            public void onSuccess(double sum) {
                cash[0] = sum;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        until(() -> !Double.isNaN(cash[0]), 3000);
        assertEquals(0, cash[0], 0);
        assertFalse(shows(list, "+120.00"));
    }

    @Test
    public void inABookKeptInYuanTheHeaderFollowsTheCorrectedBalance() throws Exception {
        Activity home = wallet();
        ListBook book = DataCenter.getListBookByUuid(1);
        book.setUsedCurrency("CNY");
        DataCenter.update_db_im(book);
        Activity savings = openAccount(home, "储蓄卡");
        TextView header = (TextView) find(savings.getWindow().getDecorView(), R.id.account_header_summoney);
        until(() -> "¥0.00".equals(header.getText().toString()), 3000);
        click(header);
        keypad(dialog().getWindow().getDecorView(), "C200");
        until(() -> balance(2) == 200, 5000);
        until(() -> "¥200.00".equals(header.getText().toString()), 3000);
    }

    @Test
    public void theOlderAccountPageCountsAnOrdinaryExpenseInItsTotals() throws Exception {
        Activity home = wallet();
        Record lunch = AddNewRecordTest.addExpense("12", "午饭");
        idle(1000);
        new BillDetailIntent(home).start(lunch.getAccountId(), BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE, System.currentTimeMillis());
        ActivityController<BillDetailActivity> page = Robolectric.buildActivity(BillDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle(1000);
        // back from another screen the totals are worked out
        page.pause().resume();
        TextView out = (TextView) find(page.get().getWindow().getDecorView(), R.id.txt_bill_detail_zhichu);
        until(() -> "12.00".equals(out.getText().toString()), 3000);
    }
}
