package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.altarix.mobile.kdjz.modules.Budget.BudgetActivity_v3;
import com.altarix.mobile.kdjz.modules.CalendarRecord.CalendarRecordsDetailActivity;
import com.altarix.mobile.kdjz.modules.Information.InformationMainActivity;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;
import com.altarix.mobile.kdjz.modules.Search.SearchRecordActivity;
import com.altarix.mobile.kdjz.modules.Dialogs.BackgroundSelectDialog;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timeline (明细) from the launcher: records under their day with the day's and the month's totals,
 * the budget ball, a record's photo, edit and delete (its amount given back to its account), pull to
 * sync, the header shortcuts, the search bar and the background dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) into.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static TextView shown(View root, String text) {
        for (TextView t : texts(root, new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) return t;
        }
        return null;
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    static void until(Callable<Boolean> cond) throws Exception {
        StartStepsRunner.idleUntil(cond);
    }

    /** A 餐饮 expense of the default book paid from cash, daysAgo days back, as the timeline learns of a saved record. */
    static Record record(double money, int daysAgo, String photo) throws Exception {
        return record(10017, money, daysAgo, photo);
    }

    static Record record(long type, double money, int daysAgo, String photo) throws Exception {
        final Record record = new Record();
        long time = System.currentTimeMillis() - daysAgo * 86400000L;
        record.setBookUuid(1);
        record.setTypeId(type);
        record.setAccountId(1);
        record.setMoney(money);
        record.setRateMoney(money);
        record.setContent("午饭");
        record.setPhoto1(photo);
        record.setRtimeDate(time);
        record.setCreateTime(time);
        final boolean[] saved = {false};
        DataCenter.insert_db(record, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved[0];
            }
        });
        EventCenter.post(new UpdateRecordsLineEvent(true, false));
        StartStepsRunner.idle(3000);
        return DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", record.getUuid()));
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String tap(Activity aty, int id) throws Exception {
        aty.findViewById(id).performClick();
        StartStepsRunner.idle(600);
        return started(aty);
    }

    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void recordsByDayWithTotalsTheBudgetBallAPhotoEditAndDeleteGivingTheMoneyBack() throws Exception {
        final HomeActivity home = HomeHost.home();
        final double before = ((Account) DataCenter.findFirstByUuid_db(Account.class, 1L)).getMoney();
        final Record stored = record(25.5, 0, "lunch.jpg");

        ListView list = (ListView) home.findViewById(R.id.zhangben_mingxi_listview);
        assertNotNull(shown(list, "今日"));
        assertNotNull(shown(list, "餐饮 25.50"));
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + "月支出", text(home, R.id.records_line_listview_header_txt_yue_zhichu));
        assertEquals("25.50", text(home, R.id.records_line_listview_header_txt_zhichu));
        assertEquals("0.00", text(home, R.id.records_line_listview_header_txt_shouru));
        // the budget ball: what is left of the month's budget; a tap opens the budget
        assertEquals("月预算", text(home, R.id.records_line_listview_header_txt_jinrishengyu));
        assertEquals(3000 - 25.5, Double.parseDouble(text(home, R.id.records_line_listview_header_txt_jrsy).replace(",", "")), 0.001);
        assertEquals(BudgetActivity_v3.class.getName(), tap(home, R.id.records_line_listview_header_circle_mask));

        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.img_paytype);
            if (icon != null && icon.getTag() instanceof Record && ((Record) icon.getTag()).getId() == stored.getId()) {
                row = list.getChildAt(i);
            }
        }
        // the photo's thumbnail opens the viewer with the record's amount and remark
        ViewGroup photos = (ViewGroup) row.findViewById(R.id.bill_list_units_imgs_left);
        if (photos.getChildCount() == 0) photos = (ViewGroup) row.findViewById(R.id.bill_list_units_imgs_right);
        photos.getChildAt(0).performClick();
        StartStepsRunner.idle(600);
        SinglePhotoActivity photo = HomeHost.follow(home);
        assertEquals("午饭", text(photo, R.id.zhaopian_txt_beizhu));
        assertEquals(View.GONE, photo.findViewById(R.id.zhaopian_btn_shanchu).getVisibility());

        // tap the record's icon: 编辑 opens the record; 删除 asks the first time
        row.findViewById(R.id.img_paytype).performClick();
        StartStepsRunner.idle(500);
        row.findViewById(R.id.bill_list_btn_bianji).performClick();
        StartStepsRunner.idle(500);
        assertEquals(AddNewRecordActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(stored.getUuid(), shadowOf(home).getNextStartedActivity().getLongExtra("id", 0));
        row.findViewById(R.id.img_paytype).performClick();
        StartStepsRunner.idle(500);
        row.findViewById(R.id.bill_list_btn_shanchu).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删掉这笔账么？", ((TextView) confirm.findViewById(R.id.system_dialog_content)).getText().toString());
        confirm.findViewById(R.id.system_dialog_btn1).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Record) DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", stored.getUuid()))).getIsDeleted() == 1;
            }
        });
        StartStepsRunner.idle(2000);
        assertEquals(before + 25.5, ((Account) DataCenter.findFirstByUuid_db(Account.class, 1L)).getMoney(), 0.001);
        assertNull(shown(list, "餐饮 25.50"));
    }

    @Test
    public void deletingAnInterestRecordTakesItsAmountBackFromTheAccount() throws Exception {
        final HomeActivity home = HomeHost.home();
        final double before = ((Account) DataCenter.findFirstByUuid_db(Account.class, 1L)).getMoney();
        // interest received on a debt (type -105, income), paid into cash today
        final Record stored = record(-105, 100, 0, "");

        ListView list = (ListView) home.findViewById(R.id.zhangben_mingxi_listview);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.img_paytype);
            if (icon != null && icon.getTag() instanceof Record && ((Record) icon.getTag()).getId() == stored.getId()) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.img_paytype).performClick();
        StartStepsRunner.idle(500);
        row.findViewById(R.id.bill_list_btn_shanchu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_btn1).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Record) DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", stored.getUuid()))).getMoney() == 0;
            }
        });
        StartStepsRunner.idle(2000);
        assertEquals(before - 100, ((Account) DataCenter.findFirstByUuid_db(Account.class, 1L)).getMoney(), 0.001);
    }

    private static void pull(HomeActivity home) throws Exception {
        View frame = home.findViewById(R.id.pull_to_refresh);
        touch(frame, MotionEvent.ACTION_DOWN, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 900);
        touch(frame, MotionEvent.ACTION_UP, 900);
        StartStepsRunner.idle(600);
    }

    @Test
    public void pullToSyncTheHeaderShortcutsTheSearchBarAndTheBackground() throws Exception {
        final HomeActivity home = HomeHost.home();
        for (int day = 0; day < 3; day++) record(10 + day, day, "");

        // pull to sync: first sign in, then a network
        pull(home);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("登录之后，口袋君才能帮你同步数据哦", ((TextView) alert.findViewById(R.id.system_dialog_content)).getText().toString());
        alert.findViewById(R.id.system_dialog_btn1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(600, shadowOf(home).getNextStartedActivityForResult().requestCode);
        User user = DataCenter.getUser();
        user.setIsLogin(1);
        DataCenter.update_mem(user);
        shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pull(home);
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());

        // the header's shortcuts
        assertEquals(CalendarRecordsDetailActivity.class.getName(), tap(home, R.id.records_line_btn_calendar));
        StartStepsRunner.idle(2000);
        assertEquals(MainReportActivity.class.getName(), tap(home, R.id.btn_main_baobiao));
        assertEquals(InformationMainActivity.class.getName(), tap(home, R.id.recordline_usercenter_icon_bg));
        home.findViewById(R.id.zhangben_mingxi_btn_qiehuan_con).performClick();
        StartStepsRunner.idle(1000);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("myinfo"));
        home.onBackPressed();
        StartStepsRunner.idle(1000);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("myinfo"));

        // a swipe up the list shows the search bar; its tap opens the search
        View list = home.findViewById(R.id.zhangben_mingxi_listview);
        touch(list, MotionEvent.ACTION_DOWN, 700);
        touch(list, MotionEvent.ACTION_MOVE, 300);
        StartStepsRunner.idle(500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_bar).getVisibility());
        assertEquals(SearchRecordActivity.class.getName(), tap(home, R.id.search_bar));

        // 我的 → 换肤 → 换背景: back on the timeline, a preset becomes the book's background
        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(500);
        ThemeActivity theme = HomeHost.open(home, R.id.my_info_huanfu);
        theme.findViewById(R.id.themandbackground_background_layout).performClick();
        StartStepsRunner.idle(1000);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.main_fragment_viewpager)).getCurrentItem());
        BackgroundSelectDialog dialog = (BackgroundSelectDialog) ShadowDialog.getLatestDialog();
        String bg = DataCenter.getCurListbook().getList_bg_img();
        AdapterView<?> units = (AdapterView<?>) dialog.findViewById(R.id.background_select_listview);
        units.performItemClick(units.getChildAt(2), 2, 2);
        StartStepsRunner.idle(1000);
        assertFalse(bg.equals(DataCenter.getCurListbook().getList_bg_img()));
    }
}
