package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.modules.BillDetail.AccountDetailsActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.CreditDetailsActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.altarix.mobile.kdjz.modules.Account.WalletApp.*;
import static org.junit.Assert.*;

/** The wallet page (jobs A1, A2): accounts, their balances and the total, reordering by drag. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws Exception {
        boot();
        baseCurrency("CNY");
    }

    /** The wallet as page 1 of the home screen shows it when its tab is chosen. */
    private static BaseFragmentActivity wallet() throws Exception {
        BaseFragmentActivity home = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        AccountFragment wallet = new AccountFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wallet).commit();
        idle(500);
        wallet.onFragmentSelect();
        idle(2000);
        return home;
    }

    /** A tap on an account's row: the row's touch starts it, the list reports the click. */
    private static void tapAccount(DragSortListView list, String name) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, name)) {
                View card = child.findViewById(R.id.myaccount_list_unit_con);
                long now = android.os.SystemClock.uptimeMillis();
                card.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                idle(600);
                return;
            }
        }
        throw new AssertionError("no account \"" + name + "\" in the wallet");
    }

    private static String money(DragSortListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, name)) {
                return ((android.widget.TextView) child.findViewById(R.id.myaccount_list_money_text)).getText().toString();
            }
        }
        throw new AssertionError("no account \"" + name + "\" in the wallet");
    }

    @Test
    public void showsEveryAccountWithItsBalanceAndTheTotalAndOpensItsPage() throws Exception {
        transfer(1, "储蓄卡", "120");
        BaseFragmentActivity home = wallet();
        View root = home.getWindow().getDecorView();
        DragSortListView list = (DragSortListView) find(root, R.id.myaccount_listview);
        assertEquals("-120.00", money(list, "现金"));
        assertEquals("120.00", money(list, "储蓄卡"));
        assertTrue(shows(list, "别人欠我的钱"));
        assertTrue(((android.widget.TextView) find(root, R.id.myaccount_txt_sum)).getText().toString().endsWith(" 0.00"));

        tapAccount(list, "储蓄卡");
        assertEquals(AccountDetailsActivity.class.getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapAccount(list, "应收账");
        assertEquals(CreditDetailsActivity.class.getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDropSavesTheNewOrderOfEveryAccount() throws Exception {
        BaseFragmentActivity home = wallet();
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
