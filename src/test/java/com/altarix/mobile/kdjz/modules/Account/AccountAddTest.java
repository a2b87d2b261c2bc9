package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.altarix.mobile.kdjz.modules.Account.WalletApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From the wallet tab: adding an account of a type with its checks (jobs A3), and editing or deleting one (A4). */
@RunWith(RobolectricTestRunner.class)
public class AccountAddTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = wallet();
    }

    /** A field's editor: the name is typed and confirmed, a number goes through the keypad. */
    private static void edit(Activity page, int row, String value, boolean typed) throws Exception {
        click(find(page.getWindow().getDecorView(), row));
        View editor = dialog().getWindow().getDecorView();
        if (typed) {
            ((EditText) find(editor, R.id.special_edittext_content)).setText(value);
            click(find(editor, R.id.special_edittext_finish));
        } else {
            keypad(editor, "C" + value);
        }
    }

    private static void confirm(Activity page) throws Exception {
        click(find(page.getWindow().getDecorView(), R.id.titlelayout_qn_confirm));
        idle(1000);
    }

    private static Account named(String name) {
        return DataCenter.findFirst_db(Selector.from(Account.class).where("name", "=", name).and("is_deleted", "=", 0));
    }

    private static List<Record> balanceChanges(long account) {
        return DataCenter.findAll_db(Selector.from(Record.class).where("accountId", "=", account).and("typeId", "=", -2));
    }

    @Test
    public void addsASavingsCardNamedAfterItsBankWithAnOpeningBalance() throws Exception {
        Activity page = addPage(home, "储蓄卡");
        assertTrue(shows(page.getWindow().getDecorView(), "新建储蓄卡账户"));
        confirm(page);
        assertEquals("账户名称不能为空", toast());

        edit(page, R.id.addaccount_name_view, "储蓄卡", true);
        assertEquals("账户名已存在!", toast());

        // the bank picker: its common banks head the list; the bank names the unnamed account
        click(find(page.getWindow().getDecorView(), R.id.addaccount_bank_name_view));
        Intent pick = shadowOf(page).peekNextStartedActivityForResult().intent;
        Activity banks = next(page);
        GridView common = (GridView) find(banks.getWindow().getDecorView(), R.id.select_issuing_bank_hand_gridview);
        tapItem(common, "招商银行");
        assertTrue(banks.isFinishing());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        idle(600);
        assertTrue(shows(page.getWindow().getDecorView(), "招商银行"));

        edit(page, R.id.addaccount_normalcard_view, "1500", false);
        confirm(page);
        until(() -> page.isFinishing(), 5000);

        Account card = named("招商银行");
        assertEquals(2, card.getTypeId());
        assertEquals(1500, card.getMoney(), 0);
        assertEquals(0, card.getLimit(), 0);
        List<Record> opening = balanceChanges(card.getUuid());
        assertEquals(1, opening.size());
        assertEquals(1500, opening.get(0).getMoney(), 0);
    }

    @Test
    public void aCreditCardNeedsAPositiveLimit() throws Exception {
        Activity page = addPage(home, "信用卡");
        edit(page, R.id.addaccount_name_view, "白金卡", true);
        edit(page, R.id.addaccount_limit_view, "0-100", false);
        confirm(page);
        assertEquals("信用卡额度必须是正数", toast());
        assertNull(named("白金卡"));

        edit(page, R.id.addaccount_limit_view, "8000", false);
        edit(page, R.id.addaccount_debt_view, "0-300", false);
        confirm(page);
        until(() -> named("白金卡") != null, 5000);
        Account card = named("白金卡");
        assertEquals(3, card.getTypeId());
        assertEquals(8000, card.getLimit(), 0);
        assertEquals(-300, card.getMoney(), 0);
    }

    @Test
    public void editsAnAccountFieldByFieldAndDeletesIt() throws Exception {
        Activity details = openAccount(home, "储蓄卡");
        click(find(details.getWindow().getDecorView(), R.id.bill_detail_btn_shezhi));
        Activity settings = next(details);
        assertTrue(shows(settings.getWindow().getDecorView(), "设置"));

        edit(settings, R.id.addaccount_name_view, "工资卡", true);
        edit(settings, R.id.addaccount_normalcard_view, "260", false);
        until(() -> balanceChanges(2).size() == 1, 5000);
        Account card = (Account) DataCenter.findFirstByUuid_db(Account.class, 2L);
        assertEquals("工资卡", card.getName());
        assertEquals(260, card.getMoney(), 0);
        assertEquals(260, balanceChanges(2).get(0).getMoney(), 0);

        // the colour page: a tapped colour is the account's at once
        click(find(settings.getWindow().getDecorView(), R.id.addaccount_color_view));
        Dialog colours = dialog();
        GridView grid = (GridView) find(colours.getWindow().getDecorView(), R.id.myaccount_color_selector);
        click(grid.getChildAt(2));
        idle(1000);
        assertEquals(Account.getColorAccount(2), ((Account) DataCenter.findFirstByUuid_db(Account.class, 2L)).getColorReal());
        colours.dismiss();

        confirm(settings);
        Dialog ask = dialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "你确定要删除这个账户吗?"));
        click(text(ask.getWindow().getDecorView(), "确定"));
        until(() -> settings.isFinishing(), 5000);
        assertNull(named("工资卡"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theCashAccountHasNoDelete() throws Exception {
        Activity details = openAccount(home, "现金");
        click(find(details.getWindow().getDecorView(), R.id.bill_detail_btn_shezhi));
        Activity settings = next(details);
        assertNotEquals(View.VISIBLE, find(settings.getWindow().getDecorView(), R.id.titlelayout_qn_confirm).getVisibility());
    }
}
