package com.altarix.mobile.kdjz.modules.Report;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.lidroid.xutils.db.sqlite.Selector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The input of the report and saving plan tests: records entered into the seeded default book (as the
 * add-record screen stores them), and the screens reached from the app's start by the user's taps.
 */
class ReportData {

    /** The report screen as the timeline's report button opens it, its pages loaded. */
    static MainReportActivity report(HomeActivity home) throws Exception {
        MainReportActivity report = HomeHost.open(home, R.id.btn_main_baobiao);
        StartStepsRunner.settle();
        return report;
    }

    /** The 发现 tab's entry list. */
    static ListView discover(HomeActivity home) throws Exception {
        home.findViewById(R.id.btn_main_faxian).performClick();
        StartStepsRunner.idle(1000);
        return (ListView) home.findViewById(R.id.discover_item_list);
    }

    /** The discover list's entry names, in its order. */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.discover_item_name)).getText().toString());
        }
        return out;
    }

    /** The discover list's entry row by its name, as the list draws it (its promotion tip looked up). */
    static View entry(ListView list, String name) throws Exception {
        int position = names(list).indexOf(name);
        if (position < 0) throw new AssertionError("no entry " + name);
        View row = list.getAdapter().getView(position, null, list);
        StartStepsRunner.idle(300);
        return row;
    }

    /** Taps the 发现 tab, then its entry by name (ReportData.next then gives the page it opens). */
    static void tapEntry(HomeActivity home, String name) throws Exception {
        StartStepsRunner.idle(Helper.StopTime + 100);
        entry(discover(home), name).findViewById(R.id.discover_item_click_layout).performClick();
        StartStepsRunner.idle(100);
    }

    /** An expense (or income) category of the default book by its name. */
    static RecordType type(String name) {
        return DataCenter.findFirst_db(Selector.from(RecordType.class).where("typeDesc", "=", name)
                .and("list_id", "=", 1).and("is_deleted", "=", 0));
    }

    /** A record of the default book on the cash account. */
    static Record record(String typeName, double money, long rtime) {
        Record record = new Record();
        record.setTypeId(type(typeName).getUuid());
        record.setMoney(money);
        record.setRateMoney(money);
        record.setRtime(rtime);
        record.setCreateTime(rtime);
        record.setAccountId(1);
        record.setBookUuid(1);
        record.dateInit();
        return record;
    }

    /** The link of a stored record to a member (the default book's members: 1 我, 2 爸爸, 3 妈妈). */
    static RecordToTag member(Record record, long memberUuid) {
        RecordToTag link = new RecordToTag();
        link.setRecordUuid(record.getUuid());
        link.setRecordTagUuid(memberUuid);
        link.setBookUuid(1);
        link.setCreateTime(record.getRtime());
        return link;
    }

    /** Stores the models the way the app does (DataCenter's SQL task) and waits for them. */
    static void insert(ModelBase... models) throws Exception {
        final List<ModelBase> done = new ArrayList<>();
        for (final ModelBase model : models) {
            DataCenter.insert_db(model, new DataCenter.OnSqlExecutedHandler() {
                @Override
                public void onSuccess() {
                    done.add(model);
                }

                @Override
                public void onFailure(Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
        final int n = models.length;
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.size() == n;
            }
        });
    }

    /** Writes a changed model the way the app does and waits for it. */
    static void update(ModelBase model) throws Exception {
        final boolean[] done = {false};
        DataCenter.update_db(model, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Builds the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from) throws Exception {
        return ReportData.<T>nextController(from).get();
    }

    /** The same, for a test that takes the activity through its lifecycle later on. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> nextController(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        StartStepsRunner.settle();
        return controller;
    }

    /** Each row of a list as its adapter draws it (headers and footers left out): the row's texts. */
    static List<List<String>> rows(android.widget.ListView list) {
        List<List<String>> out = new ArrayList<>();
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; i < adapter.getCount(); i++) out.add(texts(adapter.getView(i, null, list)));
        return out;
    }

    /** The texts of the visible text views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
