/*
 * A full-screen dialog for managing members, which are RecordTag rows in the local database. It
 * lists members whose is_deleted is 0 and adds a member from the text field when Enter or the
 * finish button is pressed. Tapping a row renames that member, the first swipe-menu button deletes
 * it, and the title bar's confirm slot opens a popup for choosing the default member. After each
 * database write, recordTagList is reloaded or edited and handed to the adapter, and the shared
 * JiyibiSelectMembersDialog.selectList is kept in step. The dialog registers with EventCenter in
 * onCreate and unregisters in dismiss, after posting UpdateSelectListEvent; in between,
 * SetDefaultMemberCloseEvent updates the default member.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.common.Events.SetDefaultMemberCloseEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateSelectListEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class JiyibiMembersManagerDialog extends BaseDialog {
    /**
     * Current non-deleted members in query order. It is reassigned after inserts, updates and
     * swipe lookups, feeds the adapter, and is handed to the default-member popup.
     */
    private ArrayList<RecordTag> recordTagList;
    private EditTextTypeFaceXh addNewMember;
    private SwipeMenuListView listView;
    private JiyibiMembersManagerAdapter adapter;
    private TextViewTypeFaceZh finish;
    private TextView selectmembers_title;
    private View division;
    private TextView defaule_member;
    /**
     * Config row from findDefaultMembers whose conf_val holds the default member's uuid; conf_val
     * is set to "" when that member is deleted.
     */
    private AppConfig appConfig;
    /**
     * Member matching appConfig's uuid among non-deleted rows; null when no config exists, no row
     * matches or the default was deleted here.
     */
    private RecordTag default_tag;
    private JiyibiMembersManagerEditActivity mmeact;
    private String name;
    private ImageView list_del;
    private boolean isShowListDel = true;
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;
    private int i;
    private ArrayList<ImageView> del_imgs;
    /**
     * Default-member popup; onBackPressed closes it before it closes the dialog.
     */
    private JiyibiSetDefaultMemberPopupWindow pop;
    private View btn_back;
    private TitleLayoutQN titleLayoutQN;
    private View division_up;
    private View division_down;
    private View list_bottom_division;
    /**
     * Theme colour source looked up by string key in initUI and changeColor.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("JiyibiMembersManagerDialog").getUnit();
    public static final int OPEN_JIYIBISETDEFAULTMEMBER_OK=200;
    /**
     * Becomes true once the current default member is deleted, and is sent out in dismiss through
     * UpdateSelectListEvent.
     */
    private boolean isDelDefauleMember = false;
    private Context cxt;


    /**
     * Only stores the context; views are built in onCreate and init.
     */
    public JiyibiMembersManagerDialog(Context context, int theme) {
        super(context,theme);

        cxt = context;

    }



    /**
     * Registers with EventCenter before anything else so getDefaultMember can receive events;
     * dismiss undoes this. init then inflates the layout again and rebinds every view, so the
     * fields end up pointing at the views from init's inflation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventCenter.register(this);

        setContentView(R.layout.jiyibi_members_manager);

        addNewMember= (EditTextTypeFaceXh)findViewById(R.id.membersmanager_addnewmember);
        addNewMember.setFocusable(true);

        addNewMember.requestFocus();

        Helper.showKeyboardDelay(addNewMember,getContext()); //弹出键盘


        init();


    }

    /**
     * Pushes the page tag only when it is not already the last one, so calling show repeatedly
     * leaves a single entry on top.
     */
    @Override
    public void show() {
        if (!PagerTag.getInstance().tagList.getLast().equals("成员管理")) {
            PagerTag.getInstance().pushTag("成员管理");
        }
        super.show();
    }

    /**
     * Drops the page tag pushed in show; dismiss drops it too.
     */
    @Override
    public void hide() {
        PagerTag.getInstance().removeTag("成员管理");
        super.hide();
    }

    /**
     * First back press closes an open default-member popup; with none open it dismisses the
     * dialog, which also posts the update event.
     */
    @Override
    public void onBackPressed() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            dismiss();
        }

    }

    /**
     * Order matters: layout, full-screen window, input focus, title views, member query, default
     * lookup, list views, listeners, adapter, swipe menu, then theme colours, since each later
     * step uses fields set by earlier ones.
     */
    public void init(){
        this.setContentView(R.layout.jiyibi_members_manager);

        // Set after setContentView so the dialog window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addNewMember= (EditTextTypeFaceXh)findViewById(R.id.membersmanager_addnewmember);
        addNewMember.setFocusable(true);

        addNewMember.requestFocus();

        Helper.showKeyboardDelay(addNewMember, getContext());

        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("成员");

        selectmembers_title=(TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        btn_back=titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        // The title bar's confirm slot serves as the default-member button; its click opens the
        // popup.
        defaule_member=(TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);

        //获取记账本所包含的成员
        recordTagList = (ArrayList)DataCenter.findAll_db(Selector.from(RecordTag.class)
                .where("is_deleted", "=", 0));

        //取默认成员
        appConfig = DataCenter.findDefaultMembers();

        // The default lookup also requires is_deleted 0, so a config pointing at a deleted member
        // leaves default_tag null.
        if (appConfig != null) {
            default_tag = (RecordTag) DataCenter.findFirst_db(Selector.from(RecordTag.class)
                    .where("uuid", "=", appConfig.getConf_val()).and("is_deleted", "=", 0));
        }

        listView = (SwipeMenuListView) findViewById(R.id.membersmanager_recordtag_viewgroup);
        finish = (TextViewTypeFaceZh) findViewById(R.id.membersmanager_btn_finish);
        division_up=findViewById(R.id.selectmembers_division_up);
        division_down=findViewById(R.id.selectmembers_division_down);
        division = findViewById(R.id.membersmanager_division);
        list_bottom_division = findViewById(R.id.membersmanager_listview_bottom_division);

        btn_back.setOnClickListener(aClickListenerQN);
        defaule_member.setOnClickListener(aClickListenerQN);
        finish.setOnClickListener(aClickListenerQN);

        addNewMember.addTextChangedListener(textWatcher);

        // The adapter receives the same list instance and the default member so it can mark that
        // row.
        adapter = new JiyibiMembersManagerAdapter(getContext(),recordTagList,default_tag);
        listView.setAdapter(adapter);

        if (default_tag != null) {
            adapter.setDefault_tag(default_tag);
        }

        // Needs listView already bound, because it installs the swipe menu and both list
        // listeners.
        setDeletedIcon();

        // Runs last, once every view it colours has been found.
        initUI();
    }

    /**
     * Every event carrying KEYCODE_ENTER is consumed here and starts doAddNewMember, so Enter
     * never reaches the text field; other keys take the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isProcess = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // The add runs inside CanDO of an IntentController subclass, the same wrapper used by
            // the finish button and row taps.
            new IntentController(getContext()) {
                @Override
                public void CanDO() {
                    doAddNewMember();
                }
            };

            isProcess = true;
        } else {
            isProcess = super.dispatchKeyEvent(event);
        }

        return  isProcess;
    }


    /**
     * One listener serves the back, confirm and finish views, chosen by view id.
     */
    OnAClickListenerQN aClickListenerQN = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()){
                case R.id.membersmanager_btn_finish:
                    new IntentController(getContext()) {
                        @Override
                        public void CanDO() {
                            doAddNewMember();
                        }
                    };

                    break;

                case R.id.titlelayout_qn_confirm:
                    // A new popup is inflated on each click with the current default member and
                    // list, replacing any earlier pop reference.
                    View view_pop = getLayoutInflater().inflate(R.layout.jiyibi_set_dafaultmember, null);
                    pop = new JiyibiSetDefaultMemberPopupWindow(view_pop,WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT,
                            getContext(),default_tag,recordTagList);
                    // With clipping disabled, the popup window may extend past the screen edges;
                    // it is placed at 0,0 in the window that holds the title layout.
                    pop.setClippingEnabled(false);
                    pop.showAtLocation(titleLayoutQN, Gravity.NO_GRAVITY, 0, 0);
                    break;

                case R.id.titlelayout_qn_back:
                    // Hides the soft keyboard before dismissing so it does not stay up after the
                    // dialog closes.
                    Helper.HideKeyboard(v);
                    dismiss();
                    break;

            }
        }
    };

    /**
     * Applies theme colours in order; if any lookup throws, the exception is logged and the views
     * after it keep their layout colours.
     */
    private void initUI(){
        try {

            selectmembers_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_title"));
            division_up.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_division"));
            division_down.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_division"));
            list_bottom_division.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_division"));
            defaule_member.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_editandfinish"));
            division.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_division"));
            // The starting colours are the empty-input ("before") set; changeColor swaps them as
            // text is typed.
            addNewMember.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_addnewmember_bg"));
            addNewMember.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_addnewmember_before"));
            finish.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_finish_bg_before"));

        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("TestTang", "membersmanager init error..");
        }
    }

    /**
     * Trims the input, then picks one of three paths based on a name lookup that includes deleted
     * rows: none found inserts a new member, an active match shows an already-exists alert, and a
     * deleted match revives that row. For example, "  Ann " is handled as "Ann".
     */
    private void doAddNewMember() {
        String tagName=addNewMember.getText().toString().trim();
        // Input made only of spaces trims to "" and lands here with a toast, and nothing is
        // written.
        if(tagName.equals("")&&tagName!=null ){

            Helper.showToast("请输入成员名");

        }else{
            // Built before the lookup, but used only in the insert branch.
            final RecordTag recordTag=new RecordTag();
            recordTag.setTagName(tagName);
            recordTag.setUuid(Helper.uuid());
            // New and revived members are both given book uuid 1 and mtime 0.
            recordTag.setBookUuid(Long.parseLong("1"));
            recordTag.setMtime(0);
            recordTag.setCreateTime(System.currentTimeMillis());
            // Because this query ignores is_deleted, re-adding the name of a deleted member brings
            // back that row with its existing uuid rather than adding a second row.
            RecordTag check=(RecordTag)DataCenter.findFirst_db(Selector.from(RecordTag.class)
                    .where("tag_name","=",tagName));
            if(check!=null){
                if(check.getIsDeleted()==0){
                    // Both handlers are empty, so the alert only informs the user and changes
                    // nothing.
                    AlertBuilderQn.AlertBuilderOperateHandler alertBuilderOperateHandler = new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    };
                    AlertBuilderQn.showAlertDialog(this.getContext(), "该成员已存在", "提示", "确定", "",alertBuilderOperateHandler);
                }else{
                    // Revives the row in place and resets its book uuid, mtime and creation time
                    // as if it were new.
                    check.setIsDeleted(0);
                    check.setBookUuid(Long.parseLong("1"));
                    check.setMtime(0);
                    check.setCreateTime(System.currentTimeMillis());
                    DataCenter.update_db(check, new DataCenter.OnSqlExecutedHandler() {



                        @Override
                        public void onSuccess() {
                            // After a successful update the list is read again from the database,
                            // so the revived row shows up and the input is cleared.
                            recordTagList=(ArrayList<RecordTag>)DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted","=",0));

                            adapter.refreshData(recordTagList);
                            addNewMember.setText("");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Logger.e(e.toString(), 5);
                        }
                    });
                }
            }else{
                DataCenter.insert_db(recordTag, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        recordTagList=(ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted","=",0));

                        adapter.refreshData(recordTagList);
                        // Anchors the list content to the bottom of the view after the insert.
                        listView.setStackFromBottom(true);

                        addNewMember.setText("");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Logger.e(e.toString(), 5);
                    }
                });
            }

        }

        // Runs on every path, including the empty-input toast and the exists alert.
        Helper.HideKeyboard(addNewMember);
    }

    /**
     * Installs the swipe delete icon through Helper, then adds two handlers: the menu handler
     * deletes after confirmation, and a row tap opens the rename dialog.
     */
    public void setDeletedIcon(){
        Helper.setSwipeMenuListDeletIcon(getContext(), listView);


        listView.setOnMenuItemClickListener(new OnAMenuItemClickListener("chengyuan") {


            @Override
            public boolean onMenuItemClickQN(final int position, SwipeMenu menu, int index) {
                //查取所有未删除的成员
                recordTagList=(ArrayList<RecordTag>) DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted","=",0));

                RecordTag tag1 = null;

                // An out-of-range position throws and returns false without deleting; of the menu
                // buttons, only index 0 goes on to the delete flow.
                try {
                    tag1 = recordTagList.get(position);
                    switch (index) {
                        case 0:
                            break;
                        default:
                            return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    return false;
                }

                // The tracking event is recorded before the user confirms, so cancelled deletions
                // are counted too.
                UserOperationTrackUtil.onEvent(getContext(), "click_chengyuan_zuohua_shanchu");

                final RecordTag tag = recordTagList.get(position);

                // On confirm, the tag is dropped from the shared selection list, then deleted from
                // the database; only the success callback touches default-member state and the
                // list.
                AlertBuilderQn.AlertBuilderOperateHandler alertBuilderOperateHandler = new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onConfirmClick() {
                        // selectList is static and shared with the member-selection dialog, so a
                        // deleted member must not stay selected there.
                        if (JiyibiSelectMembersDialog.selectList.contains(tag)){
                            JiyibiSelectMembersDialog.selectList.remove(tag);

                        }
                        JiyibiSelectMembersDialog.selectList.remove(tag);



                        DataCenter.delete_db(tag, new DataCenter.OnSqlExecutedHandler() {
                            @Override
                            public void onSuccess() {
                                // If the deleted member was the default, the default is cleared in
                                // memory, in the adapter and in the stored config, where conf_val
                                // "" means no default.
                                if (default_tag != null) {
                                    if (default_tag.getUuid() == tag.getUuid()) {
                                        if (appConfig != null) {

                                            default_tag=null;
                                            isDelDefauleMember=true;
                                            adapter.setDefault_tag(null);
                                            appConfig.setConf_val("");
                                            DataCenter.update_db(appConfig);
                                        }
                                    }

                                }
                                // Removes the row from the in-memory list instead of querying
                                // again, then redraws.
                                recordTagList.remove(tag);

                                    adapter.refreshData(recordTagList);


                            }

                            @Override
                            public void onFailure(Exception e) {
                                Logger.e(e.toString(), 5);
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {
                    }
                };
                // The delete only happens through the confirm callback; this method itself returns
                // false right after showing the dialog.
                AlertBuilderQn.showAlertDialog(getContext(),"您确定要删除此成员?","提示","确定","取消",alertBuilderOperateHandler);
                return false;
            }
        });

        // Tapping a row opens a rename dialog prefilled with the current name. renameMember runs
        // only when the confirmed text differs from that name.
        listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
            @Override
            public void ItemOnclick(final int position) {

                // The tap is wrapped in the same IntentController pattern as adding.
                new IntentController(getContext()) {
                    @Override
                    public void CanDO() {
                        RecordTag tag = null;

                        try {
                            // The row comes from the list's adapter; if that fails, tag stays null
                            // and the tap does nothing.
                            tag = (RecordTag) listView.getAdapter().getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (tag != null) {
                            final RecordTag finalTag = tag;
                            final RecordTag finalTag1 = tag;
                            // The edit dialog opens prefilled with the current name, uses the text
                            // input type and a "完成" button, and has an empty back callback.
                            Dialog ediror = new SimpleEditDialog("成员名称修改", getContext(), R.style.dialog, SimpleEditDialog.INPUT_TYPE_TEXT, tag.getTagName(), "", new SimpleEditDialog.confirmCallBack() {
                                @Override
                                public void onConfirmCallBack(final String result) {
                                    new IntentController(getContext()) {
                                        @Override
                                        public void CanDO() {
                                            // The comparison uses the untrimmed result: renaming
                                            // "Ann" to "Ann " passes here, but renameMember trims
                                            // it to "Ann", finds this same active row, and shows
                                            // the already-exists alert.
                                            if (!finalTag1.getTagName().equals(result)) {
                                                name = result;
                                                renameMember(result, finalTag);
                                            }
                                        }
                                    };

                                }


                            }, new SimpleEditDialog.backCallBack() {
                                @Override
                                public void onClickBackCallBack() {

                                }
                            }, "完成");
                             ediror.show();
                            UserOperationTrackUtil.onEvent(getContext(), "click_chengyuanmingzi");
                        }
                    }
                };
            }
        });

    }

    /**
     * Only afterTextChanged does anything; it restyles the finish button and input after each
     * edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            changeColor();
        }

        // Empty input restores the "before" finish background and hint colour; any text applies
        // the "after" finish background and the typed-text colour. Each branch sets a different
        // input colour property.
        public void changeColor(){
            if(addNewMember.getText().toString().equals("")){
                finish.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_finish_bg_before"));
                addNewMember.setHintTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_addnewmember_before"));
            }else{
                finish.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_finish_bg_after"));
                addNewMember.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_addnewmember_after"));
            }
        }
    };




    /**
     * Branches are tested in order: left, right, up, down. A fling moving more than 120 px
     * horizontally takes a horizontal branch, which does nothing even if it also moved up. Only an
     * upward move, for example y from 500 to 350 (150 > 120), hides the keyboard, and any non-zero
     * velocity passes the 0 threshold.
     */
    class ViewGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            final float MIN_MOVE_X = 120.f;
            final float MIN_MOVE_Y = 120.f;
            final float MIN_FLING_VELOCITY = 0.f;

            float startX = e1.getX();
            float endX = e2.getX();
            float startY = e1.getY();
            float endY = e2.getY();

            if ((startX - endX > MIN_MOVE_X) && (Math.abs(velocityX) > MIN_FLING_VELOCITY)) {
            } else if ((endX - startX > MIN_MOVE_X) && (Math.abs(velocityX) > MIN_FLING_VELOCITY)) {

            } else if ((startY - endY > MIN_MOVE_Y) && (Math.abs(velocityY) > MIN_FLING_VELOCITY)) {
                Helper.HideKeyboard(addNewMember);
            } else if ((endY - startY > MIN_MOVE_Y) && (Math.abs(velocityY) > MIN_FLING_VELOCITY)) {

            }
            // Returning false leaves the fling unconsumed in every case.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    /**
     * A trimmed-empty name only shows a toast. Otherwise, check and tag both look up the old name,
     * and content_tag looks up the trimmed new name including deleted rows. If the new name is
     * free, check is renamed and saved; if it belongs to a deleted row, the user is asked to
     * choose another name; if it belongs to an active row, an exists alert is shown. When check is
     * null, nothing happens.
     */
    public void renameMember(String name,final RecordTag finalTag){
        if (name.trim().equals("")) {
            Helper.showToast("请输入成员名称");
        }else{
            final RecordTag check =(RecordTag)DataCenter.findFirst_db(Selector.from(RecordTag.class)
                    .where("tag_name","=",finalTag.getTagName()));
            final RecordTag content_tag = (RecordTag)DataCenter.findFirst_db(Selector.from(RecordTag.class)
                    .where("tag_name","=",name.trim()));
            // Same query as check; check is the object renamed and saved, while tag keeps the old
            // name and is the value searched for in selectList.
            final RecordTag tag =(RecordTag)DataCenter.findFirst_db(Selector.from(RecordTag.class)
                    .where("tag_name","=",finalTag.getTagName()));

            if (check!=null){
                if(content_tag == null){
                    // The lookup above uses the trimmed name, which is also what gets stored.
                    check.setTagName(name.trim());
                    // Renaming also resets the creation time to now.
                    check.setCreateTime(System.currentTimeMillis());
                    DataCenter.update_db(check, new DataCenter.OnSqlExecutedHandler() {

                        @Override
                        public void onSuccess() {
                            recordTagList=(ArrayList<RecordTag>)DataCenter.findAll_db(Selector.from(RecordTag.class).where("is_deleted","=",0));
                            // In the shared selection, the old entry is replaced by the renamed
                            // object, which is appended at the end of selectList.
                            if(JiyibiSelectMembersDialog.selectList.contains(tag)){
                                JiyibiSelectMembersDialog.selectList.remove(tag);
                                JiyibiSelectMembersDialog.selectList.add(check);

                            }
                            JiyibiSelectMembersDialog.selectList.remove(tag);

                            // The adapter gets the freshly queried list, then a "完成" toast
                            // confirms the rename.
                            adapter.refreshData(recordTagList);
                            Toast.makeText(getContext(), "完成", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Logger.e(e.toString(), 5);
                            // A failed update is logged and reported with a toast; the list is
                            // left as it was.
                            Helper.showToast("修改失败");
                        }
                    });
                }else if(content_tag != null && (content_tag.getIsDeleted() == 1)){
                    // The message quotes the name as the user entered it, untrimmed. A deleted
                    // member's name cannot be taken by a rename, although adding it again revives
                    // that row.
                    AlertBuilderQn.showAlertDialog(getContext(), "\"" + name + "\"曾经存在,请重新命名,如需创建\"" + name+"\",请新建", "提示", "确定", "", new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });

                }else if(content_tag.getIsDeleted()==0){
                    AlertBuilderQn.AlertBuilderOperateHandler alertBuilderOperateHandler = new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    };
                    AlertBuilderQn.showAlertDialog(this.getContext(), "该成员已存在", "提示", "确定", "",alertBuilderOperateHandler);
                }

            }
        }
    }


    /**
     * Removes the page tag, then posts UpdateSelectListEvent with the deleted-default flag, then
     * unregisters from EventCenter before the superclass dismiss closes the window.
     */
    @Override
    public void dismiss() {
        PagerTag.getInstance().removeTag("成员管理");

        EventCenter.post(new UpdateSelectListEvent(isDelDefauleMember));

        EventCenter.unRegister(this);
        Logger.d("DEBUG_TANG", "act finish...");

        super.dismiss();
    }

    /**
     * Handles the popup's close event: when the adapter exists, its row marking and default_tag
     * take the event's member, and the config row is always read again so a later delete compares
     * against the new default.
     */
    @Subscribe
    public void getDefaultMember(SetDefaultMemberCloseEvent event){

        if (adapter != null) {
            adapter.setDefault_tag(event.recordTag);

            default_tag = event.recordTag;
        }

        appConfig = DataCenter.findDefaultMembers();
    }
}
