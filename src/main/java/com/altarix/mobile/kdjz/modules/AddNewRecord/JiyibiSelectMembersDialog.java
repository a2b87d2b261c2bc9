/*
 * Bottom-anchored dialog that lists every non-deleted RecordTag member and marks the selected
 * ones. The constructor calls init, which copies the incoming set into the static selectList and
 * into selectListDefault, then inflates the layout once, wires the edit, finish and blank-area
 * clicks, and calls setData, which reloads members, sizes the window and rebuilds the rows through
 * InitListView. Row clicks change selectList and JiyibiController.isUnSelectDefaultMember. dismiss
 * chooses which list to give the dismiss listener, based on how the dialog was opened and whether
 * finish was clicked. EventCenter events rebuild the rows when the default member or the member
 * list changes.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.Events.SetDefaultMemberCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSelectListEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 记一笔选择成员
 */
public class JiyibiSelectMembersDialog extends Dialog {
    /**
     * Blank area around the list; a click on it dismisses without finish, so dismiss returns a
     * snapshot list rather than selectList.
     */
    private View view;
    /**
     * Static, so it is shared by every instance. init builds the layout only while this is false,
     * and dismiss resets it. Each new dialog also resets it before init, so it always builds its
     * own views.
     */
    public static boolean isInit = false;
    private LinearLayout bg;
    private TextView title;
    private TextViewTypeFaceXh editText, finishText;
    public Activity aty;
    private Record mRecord;
    private boolean isNewRecord1 = true;
    private ArrayList<RecordTag> mainList;
    public ArrayList<View> views;
    //用户已选中人员列表
    public static ArrayList<RecordTag> selectList;
    public ArrayList<ImageView> selects = new ArrayList<>();
    public float ViewH, MaxViewH;
    private SelectMembersCallBack sCallBack;
    private AppConfig appConfig;
    private JiyibiMembersManagerDialog mmdlg;
    private boolean isFirst_FromOut = true;
    private boolean isOpenJiyibiFromOut = false;//记一笔是否从主界面过来的
    /**
     * Row height in dp; setListHeight converts it to pixels for one calculation and then sets it
     * back.
     */
    private int unitHeight = 45;
    public boolean isFirst = true;//是否第一次由记一笔进入成员
    private RecordTag default_tag;//默认成员标识
    public ArrayList<RecordTag> selectListDefault;//保存初始化选中列表，未点击完成关闭时回传此列表
    public ArrayList<RecordTag> selectListTemple;//由外而进入时保存打开时的选中列表，未点击完成关闭时回传此列表
    public boolean isCloseByClickFinish = false;
    public boolean isNeedToAddDefaultMem = false;

    public interface SelectMembersCallBack {
        void selectCallBack(ArrayList<RecordTag> selectedRecordTagList);
    }

    public interface SelectDialogDisMissListerner {
        void DialogDisMissListerner(ArrayList selectList);
    }

    /**
     * Stays null until setSelectDialogDisMissListerner is called; dismiss then reports nothing.
     */
    SelectDialogDisMissListerner disMissLinterner;

    public JiyibiSelectMembersDialog(Context context, int theme, boolean isFirst, AddNewRecordActivity aty,
                                     Record r, HashSet<RecordTag> selectList, boolean isOpenJiyibiFromOut, RecordTag default_tag, boolean isCloseByClickFinish) {
        super(context, theme);
        isInit = false;
        init(isFirst, aty, r, selectList, isOpenJiyibiFromOut, default_tag);
        // Registration lets the two @Subscribe methods below receive events; dismiss unregisters.
        EventCenter.register(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    public boolean isCloseByClickFinish() {
        return isCloseByClickFinish;
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Worked cases: from outside with finish clicked, or not from outside with finish clicked, the
     * listener gets selectList; from outside without finish it gets selectListTemple; otherwise it
     * gets selectListDefault, the copy of the set passed to init. Flags are reset before
     * super.dismiss so a later dismiss starts from "not finished".
     */
    @Override
    public void dismiss() {
        if (!isOpenJiyibiFromOut && disMissLinterner != null && isCloseByClickFinish) {
            disMissLinterner.DialogDisMissListerner(JiyibiSelectMembersDialog.selectList);
        } else if (isOpenJiyibiFromOut && disMissLinterner != null && isCloseByClickFinish) {

            disMissLinterner.DialogDisMissListerner(JiyibiSelectMembersDialog.selectList);
        } else if (isOpenJiyibiFromOut && disMissLinterner != null && !isCloseByClickFinish) {

            disMissLinterner.DialogDisMissListerner(selectListTemple);
        } else if (disMissLinterner != null) {

            disMissLinterner.DialogDisMissListerner(selectListDefault);
        }
        this.isInit = false;
        this.isCloseByClickFinish = false;
        EventCenter.unRegister(this);
        super.dismiss();
    }

    public void init(boolean isFirst, Activity aAty, Record record, HashSet<RecordTag> selectList,
                     boolean isOpenJiyibiFromOut, RecordTag default_tag) {
        this.isFirst = isFirst;
        this.isOpenJiyibiFromOut = isOpenJiyibiFromOut;//是否从外面进入的标识
        this.default_tag = default_tag;//默认人员

        this.selectList = new ArrayList<RecordTag>();
        selectListDefault = new ArrayList<RecordTag>();
        // Keeps the incoming selection as the fallback result for a close without finish.
        selectListDefault.addAll(new ArrayList(selectList));//将数据初始化到默认选择列表中保存

        //当从外面记一笔过来的时候
        if (isOpenJiyibiFromOut && !isFirst) {//如果不是第一次进入


            this.selectList.addAll(new ArrayList(selectList));

        } else if (!isOpenJiyibiFromOut) {

            this.selectList.addAll(new ArrayList(selectList));//不是从外面记一笔过来的时候，肯定要将成员列表进行初始化
        }
        // A null record means a new one; setData reads tag links only for an existing record.
        this.isNewRecord1 = record == null;
        this.mRecord = record;
        // Views and listeners are wired only once per isInit cycle. Later init calls only
        // refresh the fields above.
        if (!isInit) {

            // aty is assigned only inside this block, and setListHeight and InitListView read it,
            // so the first init must run while isInit is false.
            aty = aAty;

            setContentView(R.layout.zhangben_mingxi_dialog_selectmembers);
            isInit = true;
            bg = (LinearLayout) findViewById(R.id.selectmembers_bg);

            title = (TextView) findViewById(R.id.selectmembers_title);
            finishText = (TextViewTypeFaceXh) findViewById(R.id.new_selectmembers_finish);
            editText = (TextViewTypeFaceXh) findViewById(R.id.new_editmembers);
            editText.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    // Each click creates and shows a new member manager dialog on top of this one.
                    mmdlg = new JiyibiMembersManagerDialog(getContext(), R.style.beizhudialog);
                    mmdlg.show();
                    DataCenter.saveFunctionUsed("记一笔点击成员编辑");
                }
            });//成员编辑事件
            finishText.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    // Walks views and mainList by the same index, which depends on InitListView
                    // having built exactly one row per mainList entry in the same order.
                    for (int i = 0; i < views.size(); i++) {

                        RecordTag tag = mainList.get(i);
                        TextView select = (TextView) views.get(i).findViewById(R.id.new_tag_select);
                        //当tag.getTag().equals("true");

                        if (select.getTag().equals("true")) {
                            //如果选中列表不包含这个tag并且这个tag包含"默认tag"

                            if (!JiyibiSelectMembersDialog.selectList.contains(tag) && tag.equals(default_tag)) {//如果记一笔成员缓存列表里缺少这个默认成员
                                // A default member ticked on screen but missing from selectList
                                // means it is selected again, so the "user unselected default"
                                // flag is cleared.
                                JiyibiController.isUnSelectDefaultMember = false;
                            }

                        } else if (select.getTag().equals("false") && JiyibiSelectMembersDialog.selectList.contains(tag)) {//当将上面所说的默认成员取消后
                            if (tag.equals(default_tag)) {
                                // A default member shown unticked but still in selectList counts
                                // as an explicit unselect, which stops setData from adding it
                                // back.
                                JiyibiController.isUnSelectDefaultMember = true;
                            }

                        }

                    }
                    // Set before dismiss so dismiss takes one of the branches that return
                    // selectList.
                    isCloseByClickFinish = true;
                    JiyibiSelectMembersDialog.this.dismiss();
                }
            });//成员选择完成事件
            view = findViewById(R.id.view);
            view.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {

                    JiyibiSelectMembersDialog.this.dismiss();
                    // The keyboard is hidden only when the clicked view is shorter than MaxViewH.
                    if (view.getHeight() < MaxViewH) {
                        Helper.hideKeyboardForced(aAty);
                    }
                }
            });//空白处事件

            // setData builds the rows before initMainUI colours the title and buttons; theme
            // lookups are inside a try, so a failing key is logged and does not stop the dialog
            // from opening.
            setData(isFirst);
            initMainUI();
        }
    }

    private void initMainUI() {
        try {
            title.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_text"));
            editText.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_editandfinish"));
            finishText.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_editandfinish"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("TestTang", "selectmembers ui init error...");
        }
    }

    //设置列表基本数据
    public void setData(boolean isFirst) {
        // Recreated on every setData, including reloads triggered by events, so the snapshot
        // matches the selection at the latest reload.
        this.selectListTemple = new ArrayList<RecordTag>();
        mainList = (ArrayList<RecordTag>) DataCenter.findAll_db(
                Selector.from(RecordTag.class).where("is_deleted", "=", 0));
        // The default member is added automatically only when not opened from outside, a default
        // exists, it is not already selected, and the user has not unselected it before.
        if (!isOpenJiyibiFromOut && default_tag != null && !selectList.contains(default_tag) && !JiyibiController.isUnSelectDefaultMember) {
            //如果不是从外面记一笔过来的，而且默认成员列表标识不为空
            selectList.add(default_tag);

        }

        // For an existing record, each linked tag is placed at the front of mainList if it is
        // missing, for example one that is already marked deleted, and it is selected only on the
        // first entry.
        if (!isNewRecord1 || mRecord != null) {
            List<RecordToTag> linksMap = (List<RecordToTag>) DataCenter.findAll_db(
                    Selector.from(RecordToTag.class).where("record_id", "=", mRecord.getUuid()).and("is_deleted", "=", 0));
            if (linksMap != null) {
                for (int i = 0; i < linksMap.size(); i++) {
                    RecordTag rt = (RecordTag) DataCenter.findFirst_db(
                            Selector.from(RecordTag.class).where("uuid", "=", linksMap.get(i).getRecordTagUuid()));
                    if (rt != null) {

                        if (!mainList.contains(rt)) {
                            mainList.add(0, rt);
                        }
                        if (isFirst && !this.selectList.contains(rt)) {
                            this.selectList.add(rt);
                        }
                    }
                }
            }
        }
        // Window height follows the final mainList size, so it includes the prepended linked tags.
        setListHeight(mainList);
        if (isOpenJiyibiFromOut) {//这里一开始就进行判定，成功则单独加载一个选中成员
            selectListTemple.addAll(selectList);
        }
        //页面显示信息

        InitListView();
    }

    //设置成员列表高度
    private void setListHeight(ArrayList<RecordTag> mainList) {
        Window w = getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        // Example at density 2: 45 dp becomes 90 px; 10 members give 900 + 90 = 990, and a 1920 px
        // display caps the height at 1920 − 300 = 1620, so 990 is used; 30 members give 2790, so
        // the height is capped at 1620.
        unitHeight = Controller.dip2px(aty, unitHeight);
        int listMaxHeight = Controller.getDisplayHeight(aty) - Controller.dip2px(aty, 150);
        int unitHeight_needed = unitHeight * mainList.size() + Helper.dip2px(45);
        int unitHeight_true = unitHeight_needed > listMaxHeight ? listMaxHeight : unitHeight_needed;
        // Restoring the dp value stops a second call from converting 90 again and doubling the row
        // height.
        unitHeight = 45;

        params.height = unitHeight_true;

        params.width = Helper.getDisplayWidth();
        w.setAttributes(params);
    }

    //加载列表
    public void InitListView() {
        views = new ArrayList<View>();
        // 找到listView树上根节点下的listView控件
        LinearLayout mListView = (LinearLayout) findViewById(R.id.new_recordtag_viewgroup);
        // Clearing the container lets event-triggered rebuilds replace the rows instead of
        // appending duplicates.
        mListView.removeAllViews();
        // 获取视图容器对象
        LayoutInflater mInflater = aty.getLayoutInflater();
        for (int i = 0; i < mainList.size(); i++) {
            // 将成员布局转换成View对象
            RelativeLayout convertView = (RelativeLayout) mInflater.inflate(
                    R.layout.jiyibi_select_members_item_layout, null);
            TextViewTypeFaceXh name = (TextViewTypeFaceXh) convertView.findViewById(R.id.new_tag_name);
            TextView select = (TextView) convertView.findViewById(R.id.new_tag_select);
            TextView isDefault = (TextView) convertView.findViewById(R.id.new_tag_isdefault);
            name.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_text"));
            select.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_choiced"));
            isDefault.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_defaultmem"));

            final RecordTag tag = mainList.get(i);
            name.setText(tag.getTagName().toString());
            // Only the default member's row shows the default marker.
            if (default_tag != null && tag.getUuid() == default_tag.getUuid()) {


                isDefault.setVisibility(View.VISIBLE);

            }
            //为成员添加点击事件
            convertView.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    // The row's tag string "true" or "false" holds its selection state; the finish
                    // handler reads the same strings.
                    if (select.getTag().equals("false")) {//当设置未选中时，点击所选项，判定为选中

                        select.setVisibility(View.VISIBLE);
                        select.setTag("true");//选中状态
                        selectList.add(tag);
                        // The default-unselect flag changes only when the dialog was not opened
                        // from outside, matching the condition under which setData adds the
                        // default.
                        if (!isOpenJiyibiFromOut && default_tag != null && tag.getUuid() == default_tag.getUuid()) {
                            JiyibiController.isUnSelectDefaultMember = false;
                        }

                    } else if (select.getTag().equals("true")) {//当设置选中时，点击所选项，判定为未选中，变更状态

                        select.setVisibility(View.GONE);
                        select.setTag("false");//未选中状态
                        selectList.remove(tag);
                        if (!isOpenJiyibiFromOut && default_tag != null && tag.getUuid() == default_tag.getUuid()) {
                            JiyibiController.isUnSelectDefaultMember = true;
                        }
                    }

                    UserOperationTrackUtil.onEvent(getContext(), "click_xuanze_chenxuan");
                }
            });
            // Rows start ticked when RecordTag equality finds them in selectList, which also sets
            // the "true" state that clicks and finish read.
            if (selectList.contains(tag)) {//当加载时所携带的键值对包括现有成员，设置为选中。
                select.setVisibility(View.VISIBLE);
                select.setTag("true");
            }
            views.add(convertView);

            mListView.addView(convertView);
        }
    }

    public void setSelectDialogDisMissListerner(SelectDialogDisMissListerner listerner) {
        this.disMissLinterner = listerner;
    }

    /**
     * 接受成员列表关闭事件
     */
    @Subscribe
    public void getDefaultMember(SetDefaultMemberCloseEvent event) {
        if (event != null) {
            // If the dialog started with no default and an empty initial selection, the new
            // default becomes the fallback result for a close without finish.
            if (default_tag == null && selectListDefault != null && selectListDefault.size() == 0) {
                selectListDefault.add(event.recordTag);
            }
            this.default_tag = event.recordTag;
            // Rebuilds rows from the current mainList without querying the database again, so only
            // the default marker changes.
            this.InitListView();
        }
    }

    /**
     * 更新成员列表
     */
    @Subscribe
    public void updateSelectList(UpdateSelectListEvent event) {
        // isFirst is false on reload, so the record's linked tags are not added to the selection
        // again and the user's current choices are kept.
        if (event.isDeletedDefaultMember) {
            this.default_tag = null;//当从设置默认人员点击删除后将引用删除

        }

        setData(false);
    }
}
