package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The book bar's "+" tile (AddNewBookDialog) and a tile's long press (ChangeBookDialog), on the
 * seeded default data: add, rename and delete a book with their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDialogsTest {

    @Before
    public void setUp() throws Exception {
        StartStepsRunner.seed(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    private static ListBook bookNamed(String name) {
        return DataCenter.findFirst_db(Selector.from(ListBook.class).where("list_name", "=", name).and("is_deleted", "=", 0));
    }

    @Test
    public void addABookNeedsANameAndTakesItsTemplatesTypesWithoutSwitchingToIt() throws Exception {
        AddNewBookDialog dialog = Robolectric.buildActivity(AddNewBookDialog.class).setup().get();
        dialog.findViewById(R.id.addbook_ok).performClick();
        assertEquals("您还没有输入账本名称", ShadowToast.getTextOfLatestToast());

        EditText name = (EditText) dialog.findViewById(R.id.addbook_name);
        name.requestFocus();
        Shadows.shadowOf(dialog).setCurrentFocus(name); // the field the user typed in
        name.setText("出差");
        dialog.findViewById(R.id.addbook_type_tour).performClick();
        dialog.findViewById(R.id.addbook_ok).performClick();
        final AddNewBookDialog added = dialog;
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return added.isFinishing(); // it closes half a second after the book and its types are in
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
    }

    private ChangeBookDialog openChange(ListBook book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeBookDialog.class).putExtra("book", book);
        return Robolectric.buildActivity(ChangeBookDialog.class, intent).setup().get();
    }

    private void confirmDelete(ChangeBookDialog dialog) {
        dialog.findViewById(R.id.change_book_del).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.system_dialog_btn1).performClick();
    }

    @Test
    public void renameAndDeleteABookWithTheirChecks() throws Exception {
        final ListBook travel = bookNamed("旅游账本");
        ChangeBookDialog dialog = openChange(travel);
        ((EditText) dialog.findViewById(R.id.change_book_name)).setText("");
        dialog.findViewById(R.id.change_book_ok).performClick();
        assertEquals("旅游账本", DataCenter.getListBookByUuid(travel.getUuid()).getList_name());

        dialog = openChange(travel);
        ((EditText) dialog.findViewById(R.id.change_book_name)).setText("毕业旅行");
        dialog.findViewById(R.id.change_book_ok).performClick();
        assertEquals("毕业旅行", DataCenter.getListBookByUuid(travel.getUuid()).getList_name());
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bookNamed("毕业旅行") != null;
            }
        });

        confirmDelete(openChange(DataCenter.getListBookByUuid(1)));
        assertEquals("不能删除默认账本", ShadowToast.getTextOfLatestToast());

        User user = DataCenter.getUser();
        user.setUsedBookUuid(travel.getUuid());
        DataCenter.update_mem(user);
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return User.getUser().getUsedBookUuid() == travel.getUuid();
            }
        });
        confirmDelete(openChange(DataCenter.getListBookByUuid(travel.getUuid())));
        assertEquals("正在使用当前账本无法删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(bookNamed("毕业旅行"));

        user.setUsedBookUuid(1);
        DataCenter.update_mem(user);
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return User.getUser().getUsedBookUuid() == 1;
            }
        });
        confirmDelete(openChange(DataCenter.getListBookByUuid(travel.getUuid())));
        StartStepsRunner.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bookNamed("毕业旅行") == null;
            }
        });
        assertNull(DataCenter.getListBookByUuid(travel.getUuid()));
    }
}
