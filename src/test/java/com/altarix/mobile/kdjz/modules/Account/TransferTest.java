package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccountTransfer;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.altarix.mobile.kdjz.modules.Account.WalletApp.*;
import static org.junit.Assert.*;

/** Transfers between two accounts (jobs A5), from an account's page, and editing one (B4). */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = wallet();
    }

    private static void pickIn(Activity transfer, String account) throws Exception {
        click(find(transfer.getWindow().getDecorView(), R.id.transfer_zhuanru));
        Dialog d = dialog();
        click(row(text(d.getWindow().getDecorView(), account)));
    }

    private static List<Record> transfers() {
        return DataCenter.findAll_db(Selector.from(Record.class).where("typeId", "=", -1).orderBy("money"));
    }

    private static double balance(long uuid) {
        return ((Account) DataCenter.findFirstByUuid_db(Account.class, uuid)).getMoney();
    }

    @Test
    public void transfersFromCashToTheSavingsCardWithItsChecks() throws Exception {
        Activity cash = openAccount(home, "现金");
        click(find(cash.getWindow().getDecorView(), R.id.bill_detail_zhuanzhang_layout));
        Activity transfer = next(cash);
        View root = transfer.getWindow().getDecorView();
        assertTrue(shows(root, "现金"));

        keypad(root, "120");
        assertEquals("请先选择转出或转入账户", toast());
        pickIn(transfer, "现金");
        keypad(root, "C120");
        assertEquals("转入和转出不能是同一个账户哦", toast());
        pickIn(transfer, "储蓄卡");
        keypad(root, "C0");
        assertEquals("转账金额不能为0", toast());
        keypad(root, "C120");
        assertEquals("转账成功", toast());
        until(() -> transfers().size() == 2 && balance(2) == 120, 5000);

        List<Record> legs = transfers();
        assertEquals(2, legs.size());
        assertEquals(-120, legs.get(0).getMoney(), 0);
        assertEquals(1, legs.get(0).getAccountId());
        assertEquals(120, legs.get(1).getMoney(), 0);
        assertEquals(2, legs.get(1).getAccountId());
        assertEquals(legs.get(0).getActionId(), legs.get(1).getActionId());
        assertEquals(-120, balance(1), 0);
        assertEquals(120, balance(2), 0);
        // a second OK on the same screen inserts nothing more
        keypad(root, "C50");
        idle(1000);
        assertEquals(2, transfers().size());
    }

    @Test
    public void editsATransferFromItsDetailPage() throws Exception {
        Activity cash = openAccount(home, "现金");
        click(find(cash.getWindow().getDecorView(), R.id.bill_detail_zhuanzhang_layout));
        Activity transfer = next(cash);
        pickIn(transfer, "储蓄卡");
        keypad(transfer.getWindow().getDecorView(), "80");
        idle(1500);

        Activity savings = openAccount(home, "储蓄卡");
        ListView list = (ListView) find(savings.getWindow().getDecorView(), R.id.bill_detail_pinnedhead_listview);
        tapItem(list, "+80.00");
        Activity detail = next(savings);
        assertTrue(detail instanceof RecordDetaForAccountTransfer);
        click(find(detail.getWindow().getDecorView(), R.id.record_detail_editbtn));
        Activity edit = next(detail);
        keypad(edit.getWindow().getDecorView(), "C95");
        assertEquals("修改成功", toast());
        until(() -> transfers().get(1).getMoney() == 95, 5000);
        List<Record> legs = transfers();
        assertEquals(2, legs.size());
        assertEquals(-95, legs.get(0).getMoney(), 0);
        assertEquals(95, legs.get(1).getMoney(), 0);
    }
}
