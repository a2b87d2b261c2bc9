package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.SwipeRows;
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
 * Record types (categories) of the current book: the type manager that the grid's 编辑 cell opens
 * (add, edit, delete with their checks), and the grid's own edit mode (drag to reorder, delete badges
 * that keep at least one type).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTypesTest {

    private AddNewRecordActivity aty;

    @Before
    public void setUp() throws Exception {
        HomeHost.home();
        aty = AddNewRecordTest.open(-1);
    }

    private static List<RecordType> expenseTypes() {
        List<RecordType> list = DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted", "=", 0)
                .and("isIncoming", "=", 0).and("uuid", ">", 0).and("list_id", "=", DataCenter.getUser().getUsedBookUuid())
                .orderBy("orderIndex"));
        return list;
    }

    private GridView expenseGrid() {
        return aty.getController().recordType_controller.JybGdFragment0.conGvIcons;
    }

    private RecordtypeManagerActivity openManager() throws Exception {
        GridView grid = expenseGrid();
        View edit = grid.getChildAt(grid.getChildCount() - 1); // the last cell: 编辑
        assertEquals("编辑", ((TextView) edit.findViewById(R.id.jiyibi_paytype_unit_txt)).getText().toString());
        edit.performClick();
        return HomeHost.follow(aty);
    }

    private static void typeName(Dialog d, String name) throws Exception {
        ((EditText) d.findViewById(R.id.jiyibi_paytypeadd_txt_tianjialeibie)).setText(name);
        d.findViewById(R.id.titlelayout_qn_confirm).performClick();
        StartStepsRunner.idle(700);
    }

    @Test
    public void addsEditsAndDeletesTypesInTheManager() throws Exception {
        RecordtypeManagerActivity manager = openManager();
        ListView rows = (ListView) manager.findViewById(R.id.paytypeedit_listview);
        int count = expenseTypes().size();
        assertEquals(count, rows.getAdapter().getCount());
        String first = expenseTypes().get(0).getTypeDesc();

        manager.findViewById(R.id.titlelayout_qn_confirm).performClick(); // 添加
        Dialog add = ShadowDialog.getLatestDialog();
        typeName(add, "");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        typeName(add, first);
        assertEquals("不能创建名字相同的分类", ShadowToast.getTextOfLatestToast());
        typeName(add, "猫粮");
        assertEquals(count + 1, expenseTypes().size());
        RecordType added = DataCenter.findFirst_db(Selector.from(RecordType.class).where("typeDesc", "=", "猫粮"));
        assertEquals(0, added.getUuid() % 10000);
        assertEquals(DataCenter.getUser().getUsedBookUuid(), added.getBookUuid());
        assertEquals(count + 1, rows.getAdapter().getCount());

        rows.performItemClick(rows.getChildAt(0), 0, 0); // the first type
        StartStepsRunner.idle(600);
        typeName(ShadowDialog.getLatestDialog(), "早中晚饭");
        assertEquals("早中晚饭", expenseTypes().get(0).getTypeDesc());

        SwipeRows.swipeAndTapLastMenuItem(rows, 0);
        assertEquals("您确定要删除该分类吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_btn1).performClick();
        StartStepsRunner.idle(600);
        assertEquals(count, expenseTypes().size());
        assertEquals(count, rows.getAdapter().getCount());
        assertEquals(1, DataCenter.<RecordType>findFirst_db(Selector.from(RecordType.class).where("typeDesc", "=", "早中晚饭")).getIsDeleted());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * A finger drags the cell at from onto the cell at to in the same row: down, held 800 ms (a long
     * press), moves of 10 px a frame, up.
     */
    private static void drag(GridView grid, int from, int to) throws Exception {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        float y = a.getTop() + a.getHeight() / 2f;
        float x = a.getLeft() + a.getWidth() / 2f, end = b.getLeft() + b.getWidth() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        StartStepsRunner.idle(800);
        for (float step = Math.signum(end - x) * 10; Math.abs(end - x) > 10; x += step) {
            touch(grid, MotionEvent.ACTION_MOVE, x + step, y);
            StartStepsRunner.idle(50); // a frame: the grid lays out the new order
        }
        touch(grid, MotionEvent.ACTION_MOVE, end, y);
        touch(grid, MotionEvent.ACTION_UP, end, y);
        StartStepsRunner.idle(600);
    }

    /** The first cells of the grid and the saved order of the types. */
    private static void assertOrder(GridView grid, RecordType... types) {
        List<RecordType> saved = expenseTypes();
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i].getUuid(), saved.get(i).getUuid());
            assertEquals(types[i].getTypeDesc(), ((TextView) grid.getChildAt(i).findViewById(R.id.jiyibi_paytype_unit_txt)).getText().toString());
        }
    }

    @Test
    public void reordersTheGridByDragAndKeepsOneType() throws Exception {
        GridView grid = expenseGrid();
        List<RecordType> before = expenseTypes();
        drag(grid, 2, 0); // the long press starts the edit mode and lifts the third type: to the front
        assertTrue(aty.getController().getRecordTypeFragment().conGvIcons == grid && ((com.altarix.mobile.kdjz.UIComponents.DynmaicGridView.DynamicGridView) grid).isEditMode());
        assertOrder(grid, before.get(2), before.get(0), before.get(1));
        drag(grid, 1, 2); // in the edit mode a cell is lifted as the finger moves: toward the end
        assertOrder(grid, before.get(2), before.get(1), before.get(0));

        // the delete badges: every type but one can go
        int count = expenseTypes().size();
        for (int i = 0; i < count; i++) {
            View badge = grid.getChildAt(0).findViewById(R.id.jiyibi_paytype_unit_btn_delete);
            assertEquals(View.VISIBLE, badge.getVisibility());
            badge.performClick();
            StartStepsRunner.idle(300);
        }
        assertEquals("至少保留一个类别哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, expenseTypes().size());
    }
}
