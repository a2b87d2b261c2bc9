package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 设置 and its entries, on the data seeded at the start: the book's start day, 云备份 (sync on Wi-Fi
 * only or on mobile networks too) and 货币设置 (the base currency, then the extra currencies of every
 * book).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ConfigActivity config;

    @Before
    public void setUp() throws Exception {
        config = HomeHost.open(UserCenterTestSupport.myPage(), R.id.my_info_setting);
    }

    @After
    public void tearDown() throws Exception {
        UserCenterTestSupport.finish(null);
    }

    /** The page that the entry of 设置 opens. */
    private <T extends Activity> T open(int entry, Class<T> page) throws Exception {
        T aty = HomeHost.open(config, entry);
        assertEquals(page, aty.getClass());
        return aty;
    }

    @Test
    public void theStartDayGoesToEveryBook() throws Exception {
        config.findViewById(R.id.config_qishiri).performClick();
        GridView days = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.select_start_date_grid);
        days.performItemClick(null, 14, 14);
        StartStepsRunner.idle(500);
        assertEquals("每月15日", ((TextView) config.findViewById(R.id.config_txt_jiesuanri)).getText().toString());
        for (Object book : DataCenter.getDb().findAll(ListBook.class)) assertEquals(15, ((ListBook) book).getDateStart());
    }

    @Test
    public void theSyncNetworkChoiceIsStoredOnTheUser() throws Exception {
        SyncNetWorkSetActivity aty = open(R.id.config_beifen, SyncNetWorkSetActivity.class);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.sync_network_wifi_gou).getVisibility());

        aty.findViewById(R.id.sync_network_mobile).performClick();
        StartStepsRunner.idle(500);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.sync_network_mobile_gou).getVisibility());
        assertEquals(View.INVISIBLE, aty.findViewById(R.id.sync_network_wifi_gou).getVisibility());
        assertEquals(User.NET_MODULE_MOBILE, DataCenter.getDb().findById(User.class, User.constId).getNetModule());

        aty.findViewById(R.id.sync_network_wifi).performClick();
        StartStepsRunner.idle(500);
        assertEquals(User.NET_MODULE_WIFI, DataCenter.getDb().findById(User.class, User.constId).getNetModule());
    }

    private static Activity next(Activity from) throws Exception {
        return HomeHost.follow(from);
    }

    private static void pick(Activity select, String currency) throws Exception {
        ListView list = (ListView) select.findViewById(R.id.currency_select_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.currency_item_english)).getText().toString().equals(currency)) {
                row.performClick();
                StartStepsRunner.idle(600);
                return;
            }
        }
        throw new AssertionError(currency + " is not offered");
    }

    @Test
    public void extraCurrenciesNeedABaseCurrencyAndGoToEveryBook() throws Exception {
        CurrencySettingActivity setting = open(R.id.config_currency, CurrencySettingActivity.class);
        setting.findViewById(R.id.rate_additem_view).performClick();
        assertEquals("请先设置本位币", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.benweibi_layout).performClick();
        Activity base = next(setting);
        pick(base, "CNY");
        // the first base currency asks before it rewrites the records
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.system_dialog_btn1).performClick();
        StartStepsRunner.idle(1000);
        for (Object book : DataCenter.getAllListBook()) assertEquals("CNY", ((ListBook) book).getUsedCurrency());
        assertEquals("人民币CNY", ((TextView) setting.findViewById(R.id.benweibi_text)).getText().toString());

        setting.findViewById(R.id.rate_additem_view).performClick();
        Activity extra = next(setting);
        pick(extra, "USD");
        extra.onBackPressed();
        StartStepsRunner.idle(1000);
        for (Object book : DataCenter.getAllListBook()) assertEquals(Arrays.asList("USD"), ((ListBook) book).getRateArrayList());
        assertEquals(1, ((ListView) setting.findViewById(R.id.currency_listview)).getAdapter().getCount() - 2);
    }

    @Test
    public void withNoBooksLeftTheCurrencyPageCloses() throws Exception {
        for (Object book : new ArrayList<Object>(DataCenter.getAllListBook())) DataCenter.delete_db((ListBook) book);
        StartStepsRunner.idle(500);
        CurrencySettingActivity setting = open(R.id.config_currency, CurrencySettingActivity.class);
        assertTrue(setting.isFinishing());
    }
}
