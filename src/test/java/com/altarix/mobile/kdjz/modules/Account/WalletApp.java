package com.altarix.mobile.kdjz.modules.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric for the wallet's tests: its start, clicks, the screen's texts. */
public class WalletApp {

    /** A new install started from the launcher, past the guide, its wallet tab tapped: the home screen. */
    public static HomeActivity wallet() throws Exception {
        HomeActivity home = HomeHost.home();
        click(home.findViewById(R.id.btn_main_qianbao));
        idle(1500);
        return home;
    }

    /** The wallet's row of that account, the list scrolled to it where it is out of sight. */
    public static View accountRow(Activity home, String name) throws Exception {
        DragSortListView list = (DragSortListView) find(home.getWindow().getDecorView(), R.id.myaccount_listview);
        for (int pos = 0; pos < list.getCount(); pos++) {
            Object item = list.getItemAtPosition(pos);
            if (item instanceof Account && name.equals(((Account) item).getName())) {
                if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
                    list.setSelection(pos);
                    idle(100);
                }
                return list.getChildAt(pos - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no account \"" + name + "\" in the wallet");
    }

    /** A tap on an account's row in the wallet (the row's touch starts it, the list reports the click): the page it opens. */
    public static Activity openAccount(Activity home, String name) throws Exception {
        View row = accountRow(home, name);
        DragSortListView list = (DragSortListView) row.getParent();
        long now = android.os.SystemClock.uptimeMillis();
        row.findViewById(R.id.myaccount_list_unit_con).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        idle(100);
        return next(home);
    }

    /** The wallet's "添加账户" footer (the list scrolled to its end), then a type in the list it opens: the add page of that type. */
    public static Activity addPage(Activity home, String type) throws Exception {
        DragSortListView list = (DragSortListView) find(home.getWindow().getDecorView(), R.id.myaccount_listview);
        list.setSelection(list.getCount() - 1);
        idle(100);
        click(find(home.getWindow().getDecorView(), R.id.account_show_addAccount));
        Activity types = next(home);
        click(row(text(types.getWindow().getDecorView(), type)));
        return next(types);
    }

    /** Runs the main looper for ms of simulated time, giving worker threads real time in between. */
    public static void idle(int ms) throws Exception {
        for (int i = 0; i < ms; i += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    public interface Condition { boolean holds() throws Exception; }

    /**
     * Runs the main looper until the condition holds, for at most ms of simulated time and at
     * least ms of real time (the app's worker threads run in real time, slower on a busy machine).
     */
    public static void until(Condition c, int ms) throws Exception {
        long deadline = System.currentTimeMillis() + ms;
        for (int i = 0; !c.holds() && (i < ms || System.currentTimeMillis() < deadline); i += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        if (!c.holds()) throw new AssertionError("timed out");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle(600);
        return a;
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from);
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Taps the keypad's keys, one character each (digits, '.', '-', 'C'), then its OK key. */
    public static void keypad(View root, String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            int id = c == '.' ? R.id.rebuild_keybord_number_txt_dot : c == 'C' ? R.id.rebuild_keybord_number_txt_c
                    : c == '-' ? R.id.rebuild_keybord_number_txt_reduse
                    : root.getResources().getIdentifier("rebuild_keybord_number_txt" + c, "id", root.getContext().getPackageName());
            find(root, id).performClick();
        }
        click(find(root, R.id.rebuild_keybord_number_txt_queding));
    }

    /** Taps the row of the list that holds this text, as a user's tap on a list item does. */
    public static void tapItem(android.widget.AbsListView list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, text)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                idle(600);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in the list");
    }

    /** A swiped row's menu item, as the list reports it: the row that holds this text, and the item's index. */
    public static void swipeMenu(com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView list, String text, int item) throws Exception {
        java.lang.reflect.Field f = com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView.class.getDeclaredField("mOnMenuItemClickListener");
        f.setAccessible(true);
        com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView.OnMenuItemClickListener menu =
                (com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView.OnMenuItemClickListener) f.get(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                menu.onMenuItemClick(list.getFirstVisiblePosition() + i, null, item);
                idle(1000);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in the list");
    }

    private static int transfers() {
        return DataCenter.findAll_db(com.lidroid.xutils.db.sqlite.Selector.from(com.altarix.mobile.kdjz.Models.Record.class)
                .where("typeId", "=", -1).and("is_deleted", "=", 0)).size();
    }

    /** A transfer made on the transfer page that an account's page opens. */
    public static void transfer(Activity home, String from, String to, String amount) throws Exception {
        Activity page = openAccount(home, from);
        click(find(page.getWindow().getDecorView(), R.id.bill_detail_zhuanzhang_layout));
        Activity transfer = next(page);
        final int before = transfers();
        click(find(transfer.getWindow().getDecorView(), R.id.transfer_zhuanru));
        click(row(text(dialog().getWindow().getDecorView(), to)));
        keypad(transfer.getWindow().getDecorView(), amount);
        until(() -> transfers() == before + 2, 5000);
        idle(500);
    }

    /** A user's tap: only on a view that is on screen (it and all its parents visible, in a shown window). */
    public static void click(View v) throws Exception {
        if (v == null) throw new AssertionError("no view to click");
        if (!v.isShown()) throw new AssertionError("not on screen: " + name(v));
        v.performClick();
        idle(600);
    }

    private static String name(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return v.toString(); }
    }

    public static View find(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        return v;
    }

    /** The visible TextView whose text is exactly this, in or under root. */
    public static TextView text(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        if (found.isEmpty()) throw new AssertionError("no text \"" + text + "\" on screen");
        return found.get(0);
    }

    public static boolean shows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return !found.isEmpty();
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), text, out);
        }
    }

    /** The view a row's text sits in that takes the click (its nearest clickable parent). */
    public static View row(TextView t) {
        View v = t;
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog showing");
        return d;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try { line.append(" #").append(view.getResources().getResourceEntryName(view.getId())); } catch (RuntimeException e) { }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        System.out.println(line);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
