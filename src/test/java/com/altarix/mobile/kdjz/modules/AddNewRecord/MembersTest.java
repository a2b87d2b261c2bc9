package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.SwipeRows;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Members, from the add-record screen: 成员 → 编辑 opens the member manager. Add, rename, delete and
 * set the default member, with their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    private AddNewRecordActivity aty;
    private Dialog manager;
    private Dialog picker;

    @Before
    public void setUp() throws Exception {
        HomeHost.home();
        aty = AddNewRecordTest.open(-1);
        aty.findViewById(R.id.jiyibi_btn_chenyuan).performClick();
        picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.new_editmembers).performClick();
        manager = ShadowDialog.getLatestDialog();
        StartStepsRunner.idle(600);
    }

    @After
    public void closeThePicker() {
        picker.dismiss(); // as back does; its layout is built once per showing
    }

    private static List<RecordTag> live() {
        return DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted", "=", 0));
    }

    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_content)).getText().toString();
    }

    private void add(String name) throws Exception {
        ((EditText) manager.findViewById(R.id.membersmanager_addnewmember)).setText(name);
        manager.findViewById(R.id.membersmanager_btn_finish).performClick();
        StartStepsRunner.idle(600);
    }

    private ListView list() {
        return (ListView) manager.findViewById(R.id.membersmanager_recordtag_viewgroup);
    }

    @Test
    public void addsAMemberWithItsChecks() throws Exception {
        add("  ");
        assertEquals("请输入成员名", ShadowToast.getTextOfLatestToast());
        add("爸爸");
        assertEquals("该成员已存在", alertText());
        ShadowDialog.getLatestDialog().dismiss();
        add(" 小明 ");
        assertEquals(4, live().size());
        assertEquals(4, list().getAdapter().getCount());
        assertEquals(1, DataCenter.findAll_db(Selector.from(RecordTag.class).where("tag_name", "=", "小明")).size());
    }

    @Test
    public void renamesAMemberWithItsChecks() throws Exception {
        list().performItemClick(list().getChildAt(1), 1, 1); // 爸爸
        StartStepsRunner.idle(600);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.special_edittext_content)).setText("妈妈");
        edit.findViewById(R.id.special_edittext_finish).performClick();
        StartStepsRunner.idle(600);
        assertEquals("该成员已存在", alertText());
        ShadowDialog.getLatestDialog().dismiss();

        list().performItemClick(list().getChildAt(1), 1, 1);
        StartStepsRunner.idle(600);
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.special_edittext_content)).setText("老爸");
        edit.findViewById(R.id.special_edittext_finish).performClick();
        StartStepsRunner.idle(600);
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
        assertEquals("老爸", DataCenter.<RecordTag>findFirstByUuid_db(RecordTag.class, 2L).getTagName());
    }

    @Test
    public void setsTheDefaultMemberAndDeletingItClearsIt() throws Exception {
        manager.findViewById(R.id.titlelayout_qn_confirm).performClick(); // 设置默认
        StartStepsRunner.idle(600);
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView members = (ListView) pop.getContentView().findViewById(R.id.jiyibi_set_dafaultmember_list);
        members.getChildAt(0).performClick(); // 我
        StartStepsRunner.idle(600);
        pop.getContentView().findViewById(R.id.titlelayout_qn_back).performClick();
        StartStepsRunner.idle(600);
        AppConfig conf = DataCenter.findDefaultMembers();
        assertEquals("1", conf.getConf_val());

        SwipeRows.swipeAndTapLastMenuItem(list(), 0);
        assertEquals("您确定要删除此成员?", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.system_dialog_btn1).performClick();
        StartStepsRunner.idle(600);
        assertEquals(1, DataCenter.<RecordTag>findFirstByUuid_db(RecordTag.class, 1L).getIsDeleted());
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("", DataCenter.findDefaultMembers().getConf_val());
    }

    @Test
    public void aSwipedRowsMenuTakesTheTapOnceTheListHasDrawnTheRowAside() throws Exception {
        ListView rows = list();
        View row = rows.getChildAt(1); // 爸爸
        float y = row.getTop() + row.getHeight() / 2f, x = rows.getWidth() - 10;
        SwipeRows.touch(rows, MotionEvent.ACTION_DOWN, x, y);
        for (int dx = 20; dx <= 300; dx += 20) {
            SwipeRows.touch(rows, MotionEvent.ACTION_MOVE, x - dx, y);
        }
        SwipeRows.touch(rows, MotionEvent.ACTION_UP, x - 300, y);
        StartStepsRunner.idle(400);
        // the frame that shows the open menu moves the row aside
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        SwipeRows.touch(rows, MotionEvent.ACTION_DOWN, rows.getWidth() - 5, y);
        SwipeRows.touch(rows, MotionEvent.ACTION_UP, rows.getWidth() - 5, y);
        StartStepsRunner.idle(400);
        assertEquals("您确定要删除此成员?", alertText());
    }
}
