package com.altarix.mobile.kdjz.modules.Books;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.UserCenter.ConfigActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The books manager from the app's start, 我的 → 设置 → 账本管理: the books and the 新建账本 tile, create a
 * book from a template with its checks, rename and delete a book.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksManageTest {

    private ConfigActivity settings;

    /** 我的 → 设置 */
    @Before
    public void setUp() throws Exception {
        HomeActivity home = HomeHost.home();
        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(1000);
        settings = HomeHost.open(home, R.id.my_info_setting);
    }

    /** 账本管理 */
    private BooksManageActivity openManager() throws Exception {
        return HomeHost.open(settings, R.id.config_books);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<ListBook> books() {
        return DataCenter.findAll_db(Selector.from(ListBook.class).where("is_deleted", "=", 0));
    }

    private static void editText(String value) throws Exception {
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.special_edittext_content)).setText(value);
        edit.findViewById(R.id.special_edittext_finish).performClick();
        StartStepsRunner.idle(300);
    }

    @Test
    public void createsABookFromATemplateWithItsChecks() throws Exception {
        BooksManageActivity manager = openManager();
        GridView grid = (GridView) manager.findViewById(R.id.books_gridview);
        int count = books().size();
        assertEquals(count + 1, grid.getAdapter().getCount());
        View add = grid.getChildAt(count);
        assertEquals("新建账本", text(add, R.id.books_name));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.moren_icon).getVisibility()); // the default book

        add.performClick();
        AddBooksActivity aty = HomeHost.follow(manager);
        aty.findViewById(R.id.addbook_ok).performClick();
        assertEquals("您还没有输入账本名称", ShadowToast.getTextOfLatestToast());

        aty.findViewById(R.id.addbook_name_edit).performClick();
        editText("装修");
        assertEquals("装修", text(aty.getWindow().getDecorView(), R.id.addbook_name_text));
        aty.findViewById(R.id.addbook_ok).performClick();
        assertEquals("您还没有选择账本模板", ShadowToast.getTextOfLatestToast());

        aty.findViewById(R.id.addbook_type_edit).performClick();
        Dialog templates = ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) templates.findViewById(R.id.zhifufangshi_lyt);
        View company = rows.getChildAt(rows.getChildCount() - 1);
        String template = text(company, R.id.booktype_name);
        company.performClick();
        StartStepsRunner.idle(300);
        assertEquals(template, text(aty.getWindow().getDecorView(), R.id.addbook_type_text));

        aty.findViewById(R.id.addbook_ok).performClick();
        StartStepsRunner.idle(1000);
        assertTrue(aty.isFinishing());
        ListBook book = DataCenter.findFirst_db(Selector.from(ListBook.class).where("list_name", "=", "装修"));
        assertEquals(count + 1, books().size());
        assertEquals(3000.0, book.getList_budget(), 0);
        assertTrue(DataCenter.findAll_db(Selector.from(RecordType.class).where("list_id", "=", book.getUuid())).size() > 0);

        manager.finish(); // back to the settings and in again: the list is read again
        manager = openManager();
        assertEquals(count + 2, ((GridView) manager.findViewById(R.id.books_gridview)).getAdapter().getCount());
    }

    @Test
    public void renamesAndDeletesABookButNotTheFirst() throws Exception {
        BooksManageActivity manager = openManager();
        GridView grid = (GridView) manager.findViewById(R.id.books_gridview);
        grid.getChildAt(0).performClick();
        BookChangeActivity first = HomeHost.follow(manager);
        assertEquals(View.GONE, first.findViewById(R.id.bookchange_delete).getVisibility());
        first.finish();

        int count = books().size();
        grid.getChildAt(1).performClick(); // the second book
        ListBook second = books().get(1);
        BookChangeActivity aty = HomeHost.follow(manager);
        assertEquals(second.getList_name(), text(aty.getWindow().getDecorView(), R.id.bookchange_name_text));
        aty.findViewById(R.id.bookchange_name_edit).performClick();
        editText("出差二");
        StartStepsRunner.idle(600);
        assertEquals("出差二", DataCenter.getListBookByUuid(second.getUuid()).getList_name());

        aty.findViewById(R.id.bookchange_delete).performClick();
        StartStepsRunner.idleUntil(aty::isFinishing); // the delete runs on the SQL thread first
        assertTrue(aty.isFinishing());
        assertEquals(count - 1, books().size());
        assertEquals(1, DataCenter.<ListBook>findFirst_db(Selector.from(ListBook.class).where("uuid", "=", second.getUuid())).getIsDeleted());
    }
}
