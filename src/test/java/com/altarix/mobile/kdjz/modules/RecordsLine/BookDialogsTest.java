package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The timeline's book bar (a tap on the book's title): its "+" tile (AddNewBookDialog), a tile's
 * long press (ChangeBookDialog) and a tile's tap: add, rename, delete and switch books with their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDialogsTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = HomeHost.home();
        TimelineTest.record(12, 0, ""); // the bar opens once something is recorded
        openBar();
    }

    private void openBar() throws Exception {
        home.findViewById(R.id.zhangben_mingxi_top_sync_con_click).performClick();
        StartStepsRunner.idle(1500);
    }

    private static ListBook bookNamed(String name) {
        return DataCenter.findFirst_db(Selector.from(ListBook.class).where("list_name", "=", name).and("is_deleted", "=", 0));
    }

    private View tile(String name) {
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.book_view_list_container);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView title = (TextView) tiles.getChildAt(i).findViewById(R.id.top_books_name);
            if (title.getText().toString().equals(name)) return tiles.getChildAt(i);
        }
        return null;
    }

    @Test
    public void addABookNeedsANameAndTakesItsTemplatesTypesWithoutSwitchingToIt() throws Exception {
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.book_view_list_container);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        StartStepsRunner.idle(100);
        final AddNewBookDialog dialog = HomeHost.follow(home);
        dialog.findViewById(R.id.addbook_ok).performClick();
        assertEquals("您还没有输入账本名称", ShadowToast.getTextOfLatestToast());

        EditText name = (EditText) dialog.findViewById(R.id.addbook_name);
        name.requestFocus();
        Shadows.shadowOf(dialog).setCurrentFocus(name); // the field the user typed in
        name.setText("出差");
        dialog.findViewById(R.id.addbook_type_tour).performClick();
        dialog.findViewById(R.id.addbook_ok).performClick();
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.isFinishing(); // it closes half a second after the book and its types are in
            }
        });
        StartStepsRunner.idle(500);
        ListBook book = bookNamed("出差");
        assertEquals(2, book.getList_type());
        assertEquals(0, book.getIs_default());
        assertEquals(3000.0, book.getList_budget(), 0);
        List<RecordType> types = DataCenter.findAll_db(Selector.from(RecordType.class).where("list_id", "=", book.getUuid()));
        assertEquals(17, types.size()); // the travel template's types (转账 and 余额变更 keep book 1's unique uuids)
        assertEquals(RecordType.getLocalUuid(201, book.getUuid()), DataCenter.findFirst_db(Selector.from(RecordType.class)
                .where("list_id", "=", book.getUuid()).and("typeDesc", "=", "住宿")).getUuid());
        assertEquals(1, DataCenter.getUser().getUsedBookUuid());
        assertNotNull(tile("出差")); // the bar shows it
    }

    private ChangeBookDialog openChange(String name) throws Exception {
        tile(name).performLongClick();
        StartStepsRunner.idle(100);
        return HomeHost.follow(home);
    }

    private void confirmDelete(String name) throws Exception {
        openChange(name).findViewById(R.id.change_book_del).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.system_dialog_btn1).performClick();
    }

    private void switchTo(final String name) throws Exception {
        tile(name).performClick();
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DataCenter.getUser().getUsedBookUuid() == bookNamed(name).getUuid();
            }
        });
        StartStepsRunner.idle(1500); // the bar closes
        assertEquals(name.length() > 5 ? name.substring(0, 4) + "..." : name,
                ((TextView) home.findViewById(R.id.zhangben_mingxi_txt_zhanghu)).getText().toString());
        openBar();
    }

    @Test
    public void renameDeleteAndSwitchBooksWithTheirChecks() throws Exception {
        final ListBook travel = bookNamed("旅游账本");
        ChangeBookDialog dialog = openChange("旅游账本");
        ((EditText) dialog.findViewById(R.id.change_book_name)).setText("");
        dialog.findViewById(R.id.change_book_ok).performClick();
        assertEquals("旅游账本", DataCenter.getListBookByUuid(travel.getUuid()).getList_name());

        dialog = openChange("旅游账本");
        ((EditText) dialog.findViewById(R.id.change_book_name)).setText("毕业旅行");
        StartStepsRunner.drainSql(); // the tap reloads the books from the database as the rename is queued (README)
        dialog.findViewById(R.id.change_book_ok).performClick();
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bookNamed("毕业旅行") != null && tile("毕业旅行") != null;
            }
        });

        confirmDelete("默认账本");
        assertEquals("不能删除默认账本", ShadowToast.getTextOfLatestToast());

        switchTo("毕业旅行");
        confirmDelete("毕业旅行");
        assertEquals("正在使用当前账本无法删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(bookNamed("毕业旅行"));

        switchTo("默认账本");
        confirmDelete("毕业旅行");
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bookNamed("毕业旅行") == null;
            }
        });
        assertNull(DataCenter.getListBookByUuid(travel.getUuid()));
    }
}
