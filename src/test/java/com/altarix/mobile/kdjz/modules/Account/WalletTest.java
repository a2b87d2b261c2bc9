package com.altarix.mobile.kdjz.modules.Account;

import android.view.View;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.modules.BillDetail.AccountDetailsActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.CreditDetailsActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.altarix.mobile.kdjz.modules.Account.WalletApp.*;
import static org.junit.Assert.*;

/** The wallet page, its tab tapped on the home screen (jobs A1, A2): accounts, their balances and the total, reordering by drag. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static String money(HomeActivity home, String name) throws Exception {
        return ((android.widget.TextView) accountRow(home, name).findViewById(R.id.myaccount_list_money_text)).getText().toString();
    }

    @Test
    public void showsEveryAccountWithItsBalanceAndTheTotalAndOpensItsPage() throws Exception {
        HomeActivity home = wallet();
        transfer(home, "现金", "储蓄卡", "120");
        View root = home.getWindow().getDecorView();
        until(() -> "120.00".equals(money(home, "储蓄卡")), 5000);
        assertEquals("-120.00", money(home, "现金"));
        assertTrue(((android.widget.TextView) find(root, R.id.myaccount_txt_sum)).getText().toString().endsWith(" 0.00"));
        assertTrue(shows(accountRow(home, "应收账"), "别人欠我的钱"));

        assertTrue(openAccount(home, "储蓄卡") instanceof AccountDetailsActivity);
        assertTrue(openAccount(home, "应收账") instanceof CreditDetailsActivity);
    }

    @Test
    public void aDropSavesTheNewOrderOfEveryAccount() throws Exception {
        HomeActivity home = wallet();
        DragSortListView list = (DragSortListView) find(home.getWindow().getDecorView(), R.id.myaccount_listview);
        java.lang.reflect.Field f = DragSortListView.class.getDeclaredField("mDropListener");
        f.setAccessible(true);
        ((DragSortListView.DropListener) f.get(list)).drop(0, 2); // 现金 dragged below 信用卡
        idle(1000);
        List<Account> ordered = DataCenter.findAll_db(Selector.from(Account.class).where("is_deleted", "=", 0).orderBy("order_index"));
        assertEquals("储蓄卡", ordered.get(0).getName());
        assertEquals("信用卡", ordered.get(1).getName());
        assertEquals("现金", ordered.get(2).getName());
        assertEquals(2, ordered.get(2).getOrderIndex(), 0);
    }
}
