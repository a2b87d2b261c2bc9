package com.altarix.mobile.kdjz.modules.Search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.SwipeRows;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search records by their remark, from the search bar that a drag up the timeline shows: every edit searches, a
 * miss shows the no-result message, × clears, and a hit opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRecordTest {

    /** Types into the search bar; the search runs on the app's worker threads: they finish, and the answer is shown. */
    private static void type(SearchRecordActivity aty, String text) throws Exception {
        ((EditText) aty.findViewById(R.id.search_bar)).setText(text);
        StartStepsRunner.idle(600);
        Field pool = ThreadSqlOperateUtil.class.getDeclaredField("threadPool");
        pool.setAccessible(true);
        final ThreadPoolExecutor workers = (ThreadPoolExecutor) pool.get(null);
        StartStepsRunner.idleUntil(() -> workers.getActiveCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void findsRecordsByRemarkAndOpensTheHit() throws Exception {
        HomeActivity home = HomeHost.home();
        Record lunch = AddNewRecordTest.addExpense("25", "公司午饭");
        AddNewRecordTest.addExpense("12", "午后咖啡");
        AddNewRecordTest.addExpense("300", "房租");
        AddNewRecordTest.addExpense("30", "打车"); // more than five rows: the timeline follows a drag

        // a drag up the timeline shows the search bar
        SwipeRows.swipeUp((ListView) home.findViewById(R.id.zhangben_mingxi_listview), 200);
        assertTrue(home.findViewById(R.id.search_bar).isShown());
        SearchRecordActivity aty = HomeHost.open(home, R.id.search_bar);
        ListView list = (ListView) aty.findViewById(R.id.listview);

        type(aty, "午");
        assertEquals(2, list.getAdapter().getCount());
        type(aty, "午饭");
        assertEquals(1, list.getAdapter().getCount());
        View hit = list.getAdapter().getView(0, null, list);
        assertEquals("公司午饭", ((TextView) hit.findViewById(R.id.search_result_desc)).getText().toString());
        assertEquals("-25.00", ((TextView) hit.findViewById(R.id.search_result_money)).getText().toString());

        type(aty, "电影");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.search_noresult_text1).getVisibility());

        type(aty, "午饭");
        aty.findViewById(R.id.clear_text).performClick();
        StartStepsRunner.idle(600);
        assertEquals("", ((EditText) aty.findViewById(R.id.search_bar)).getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, aty.findViewById(R.id.search_noresult_text1).getVisibility());

        type(aty, "公司");
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = Shadows.shadowOf(aty).getNextStartedActivity();
        assertEquals(RecordDetaForAccount.class.getName(), detail.getComponent().getClassName());
        assertEquals(lunch.getId(), detail.getIntExtra("id", -1));
    }

    @Test
    public void aMissDeletedKeyByKeyLeavesABlankScreen() throws Exception {
        HomeActivity home = HomeHost.home();
        AddNewRecordTest.addExpense("25", "公司午饭");
        AddNewRecordTest.addExpense("12", "午后咖啡");
        AddNewRecordTest.addExpense("300", "房租");
        AddNewRecordTest.addExpense("30", "打车");
        SwipeRows.swipeUp((ListView) home.findViewById(R.id.zhangben_mingxi_listview), 200);
        SearchRecordActivity aty = HomeHost.open(home, R.id.search_bar);

        type(aty, "电影");
        assertEquals(View.VISIBLE, aty.findViewById(R.id.search_noresult_text1).getVisibility());
        // backspace, backspace: the field is empty again
        type(aty, "电");
        type(aty, "");
        assertEquals(View.GONE, aty.findViewById(R.id.search_noresult_text1).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.search_noresult_text2).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.search_noresult_icon).getVisibility());
    }
}
