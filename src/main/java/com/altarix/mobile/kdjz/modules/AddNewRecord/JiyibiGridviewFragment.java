/*
 * Shows the record types for one side (income or expense) of the add-record screen as an editable
 * icon grid. InitView loads all types through DataCenter. If none come back, or none has a server
 * uuid below 100000, the expense page seeds defaults on a background SQL task and posts
 * UpdateJiyibiIconsEvent, which makes every registered page call InitView again. Otherwise
 * updateLeibie filters and sorts the types into typesCur, builds the adapter from copies plus a
 * trailing placeholder cell, and reports a selection to the controller. Long press starts edit
 * mode, where types can be deleted or dragged, and the new order is saved on drop. The fragment
 * shares state with its controller mainCon (rtData, OnselectPager, viewPager, listeners) and is
 * registered with EventCenter from construction until onDestroy.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RecordTypeUtil;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DynmaicGridView.DynamicGridView;
import com.altarix.mobile.kdjz.UIComponents.GridViewNoScroll;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.CloseAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordAnimateEndEvent;
import com.altarix.mobile.kdjz.common.Events.RecordTypeDeletedEvent;
import com.altarix.mobile.kdjz.common.Events.RecordTypeDeletedInManagerEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateJiyibiIconsEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * mainCon is assigned only by the two-argument constructor; the no-argument one leaves it null,
 * and onCreateView and setIconsPayType check for that before using it.
 */
public class JiyibiGridviewFragment extends BaseNormalFragment {
    View view;
    public DynamicGridView conGvIcons;
    /**
     * typeDataInit keeps a type when (isIncoming == 1) equals this flag, so on the expense page
     * any other value, including 0 and -1, is shown.
     */
    private boolean isIncome;
    /**
     * Replaced by a new adapter on every setIconsPayType call; stopEditMode, showBtnDelete and the
     * event handlers use whichever adapter is current.
     */
    public IconPayTypeAdapter gridviewAd;
    /**
     * Non-deleted types of this page's side, in ascending orderIndex; the adapter holds copies of
     * these, so grid items are matched back to them by uuid.
     */
    public List<RecordType> typesCur;
    /**
     * Full result of the last DataCenter.getRecordTypesOne call, both sides included, which
     * typeDataInit filters.
     */
    private List<RecordType> rtDatasDb;
    private View divison;
    private AddPayTypePageDialog payType;
    private FrameLayout container;

    private ANR_RecordType_Controller mainCon;

    public JiyibiGridviewFragment() {

    }

    @SuppressLint("ValidFragment")
    public JiyibiGridviewFragment(ANR_RecordType_Controller activity, boolean isIncomePage) {
        isIncome = isIncomePage;
        mainCon = activity;
        AddNewRecordActivity.logTimeCost("JiyibiGradviewFragment inflate end");

        EventCenter.register(this);

    }

    @Override
    public String curPagerTag() {
        return "返回";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so that a fragment whose view is created again after a close event once more
        // reacts to onOpenAnimateEndEvent.
        isDestroy = false;
        AddNewRecordActivity.logTimeCost("JiyibiGradviewFragment onCreateView ");
        view = inflater.inflate(R.layout.add_new_record_gridview_fragment, container, false);
        boolean isIncomeTmp = false;
        // && binds tighter than ||, so appStartMode 1 alone selects the income page, even when
        // mainCon is null.
        if (mainCon != null && mainCon.rtData != null && mainCon.rtData.getIsIncoming() == 1 || AddNewRecordActivity.appStartMode == 1) {
            isIncomeTmp = true;
        }
        // Only the page matching the starting side loads immediately; the other page waits for
        // onOpenAnimateEndEvent.
        if (isIncomeTmp == isIncome) {
            InitView(false);
        }
        AddNewRecordActivity.logTimeCost("JiyibiGradviewFragment InitView end");
        return view;
    }

    @Subscribe
    public void onOpenAnimateEndEvent(OpenAddNewRecordAnimateEndEvent evt) {
        if (!isDestroy) {
            boolean isIncomeTmp = false;
            if (mainCon.rtData != null && mainCon.rtData.getIsIncoming() == 1 || AddNewRecordActivity.appStartMode == 1) {
                isIncomeTmp = true;
            }
            // Complements onCreateView: here only the page that did not match the starting side
            // loads, once the open animation has ended.
            if (isIncomeTmp != isIncome) {
                InitView(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe
    public void onUpdateIconEvent(UpdateJiyibiIconsEvent evt) {
        // Posted by fixRecordType after seeding, so every page still registered reloads from the
        // database.
        InitView(false);
    }

    /**
     * Loading is asynchronous; the grid is built in the callback, never on return from this call.
     */
    public void InitView(final boolean isAddNew) {
        if (view != null) {
            DataCenter.getRecordTypesOne(new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List list) {
                    // Stored before the checks because updateLeibie reads the list through
                    // typeDataInit.
                    rtDatasDb = list;
                    if (list == null || list.size() == 0) {
                        fixRecordType(isAddNew);
                    } else {
                        boolean hasIcon = false;
                        for (int i = 0; i < list.size(); i++) {
                            RecordType tmp = rtDatasDb.get(i);
                            // One type below the threshold is enough; for example, a list in which
                            // every getServerUuid result is 100000 or more is sent to
                            // fixRecordType.
                            if (RecordType.getServerUuid(tmp.getUuid()) < 100000) {
                                hasIcon = true;
                            }
                        }
                        if (!hasIcon) {
                            fixRecordType(isAddNew);
                        } else {
                            updateLeibie(isAddNew);

                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    public void fixRecordType(final boolean isAddNew) {
        // Only the expense page seeds; on the income page this does nothing and posts no reload
        // event.
        if (!isIncome) {
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    ListBook book = DataCenter.getCurListbook();

                    List<RecordType> rtDatasTmp;
                    List<RecordType> rtDatasDefault;
                    // Reads every stored type of the user's used book, deleted ones included,
                    // because the loop below matches against them by uuid.
                    rtDatasTmp = DataCenter.findAll_db(Selector.from(RecordType.class)
                            .where("list_id", "=", DataCenter.getUser()
                                    .getUsedBookUuid()));
                    rtDatasDefault = new ArrayList<RecordType>();

                    // Templates come from the table for the current book's list type; each passes
                    // through RecordDeepCopy before its book, local uuid and isDeleted 0 are set.
                    List rtsTmp = RecordTypeUtil.V2_OriginalRecordType
                            .get(book.getList_type());
                    for (int i = 0; i < rtsTmp.size(); i++) {
                        RecordType rt = RecordType.RecordDeepCopy((RecordType) rtsTmp.get(i));
                        rt.setBookUuid(book.getUuid());
                        rt.setUuid(RecordType.getLocalUuid(rt));
                        rt.setIsDeleted(0);
                        rtDatasDefault.add(rt);
                    }

                    // Six fixed types follow: the first two take DataMocker uuids and the current
                    // book, while the other four use uuids -3 to -6 with book uuid 1. Their
                    // isIncoming values are -1, -1, -1, -1, 0 and 1.
                    RecordType accountTransfer = new RecordType();
                    accountTransfer.setUuid(DataMocker.recordType_accountTransfer);
                    accountTransfer.setIsIncoming(-1);
                    accountTransfer.setTypeDesc("转账");
                    accountTransfer.setBookUuid(book.getUuid());

                    RecordType accountChange = new RecordType();
                    accountChange.setUuid(DataMocker.recordType_accountChange);
                    accountChange.setIsIncoming(-1);
                    accountChange.setTypeDesc("余额变更");
                    accountChange.setBookUuid(book.getUuid());

                    RecordType borrow_in = new RecordType();
                    borrow_in.setUuid(-3);
                    borrow_in.setIsIncoming(-1);
                    borrow_in.setTypeDesc("借入");
                    borrow_in.setBookUuid(1);
                    RecordType borrow_out = new RecordType();
                    borrow_out.setUuid(-4);
                    borrow_out.setIsIncoming(-1);
                    borrow_out.setTypeDesc("借出");
                    borrow_out.setBookUuid(1);
                    RecordType investment = new RecordType();
                    investment.setUuid(-5);
                    investment.setIsIncoming(0);
                    investment.setTypeDesc("投资");
                    investment.setBookUuid(1);
                    RecordType redeem = new RecordType();
                    redeem.setUuid(-6);
                    redeem.setIsIncoming(1);
                    redeem.setTypeDesc("赎回投资");
                    redeem.setBookUuid(1);
                    rtDatasDefault.add(accountChange);
                    rtDatasDefault.add(accountTransfer);
                    rtDatasDefault.add(borrow_in);
                    rtDatasDefault.add(borrow_out);
                    rtDatasDefault.add(investment);
                    rtDatasDefault.add(redeem);
                    // Upsert by uuid. If a default with uuid 5 matches a stored row with id 42, it
                    // is written over row 42. If uuid 7 matches nothing, it is inserted. The inner
                    // loop does not break, so each row sharing the uuid is updated in turn.
                    for (int j = 0; j < rtDatasDefault.size(); j++) {
                        RecordType rtDefaultElement = rtDatasDefault.get(j);
                        boolean hasSameUuid = false;
                        for (int i = 0; i < rtDatasTmp.size(); i++) {
                            RecordType rtDataElement = rtDatasTmp.get(i);
                            if (rtDataElement.getUuid() == rtDefaultElement.getUuid()) {
                                rtDefaultElement.setId(rtDataElement.getId());
                                DataCenter.update_db_im(rtDefaultElement);
                                hasSameUuid = true;
                            }
                        }
                        if (!hasSameUuid) {
                            DataCenter.insert_db_im(rtDefaultElement);
                        }
                    }
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    // This is posted only when runOperate succeeded, so both pages reload after
                    // seeding and a failed attempt is not repeated from here.
                    if (e == null) {
                        EventCenter.post(new UpdateJiyibiIconsEvent());
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds typesCur and the whole grid, then reports one type to the controller; isAddNew
     * picks the last type after scrolling to the end.
     */
    public void updateLeibie(final boolean isAddNew) {
        AddNewRecordActivity.logTimeCost("updateLeibie");
        typeDataInit();
        AddNewRecordActivity.logTimeCost("typeDataInit end");
        setIconsPayType();
        AddNewRecordActivity.logTimeCost("setIconsPayType end");
        if (isAddNew) {
            // The placeholder is appended after all types, so its index equals typesCur.size().
            gridviewAd.setNoRecordIndex(typesCur.size());
            gridviewAd.set(getGridViewDatas());
            conGvIcons.requestFocusFromTouch();
            conGvIcons.smoothScrollToPosition(gridviewAd.getItems().size());
            selectIcon(typesCur.size() - 1);
        } else {
            // With a record present, the type whose uuid equals mainCon.rtData's uuid is selected.
            // If several match, the last one wins; if none match, nothing is selected.
            if (mainCon != null && mainCon.rData != null) {
                for (int j = 0; j < typesCur.size(); j++) {
                    if (typesCur.get(j).getUuid() == mainCon.rtData.getUuid()) {
                        selectIcon(j);
                    }
                }
            } else {
                try {
                    selectIcon(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AddNewRecordActivity.logTimeCost("updateLeibie end");
        }
    }

    public void selectIcon(int index) {
        // Only the page the controller currently shows forwards a selection, so loading the hidden
        // page does not override the visible choice. An out-of-range index is caught and falls
        // back to the first type.
        if (mainCon.OnselectPager == this) {
            Logger.d("selectIcon   " + isIncome, 5);
            if (typesCur != null && typesCur.size() != 0) {
                try {
                    updateCurType(typesCur.get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                    updateCurType(typesCur.get(0));
                }
            }
        }
    }

    /**
     * Refuses when only one type is left. Otherwise it marks the tagged type deleted with mtime in
     * seconds and deletes it; typesCur and the grid are rebuilt only in the success callback. The
     * tracking event is sent right after the call is made, before the outcome is known.
     */
    OnAClickListenerQN deleteLsner = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View view) {
            if (typesCur.size() > 1) {
                final RecordType rtData = (RecordType) view.getTag();
                rtData.setIsDeleted(1);
                rtData.setMtime(System.currentTimeMillis() / 1000);
                DataCenter.delete_db(rtData, new DataCenter.OnSqlExecutedHandler() {
                    @Override
                    public void onSuccess() {
                        typesCur.remove(rtData);
                        gridviewAd.setNoRecordIndex(typesCur.size());
                        gridviewAd.set(getGridViewDatas());
                        EventCenter.post(new RecordTypeDeletedEvent(rtData));
                        DataCenter.saveFunctionUsed("记一笔删除类别完成");

                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Log.d("debug", "删除出错");
                    }
                });
                UserOperationTrackUtil.onEvent(mainCon.mAty, "jiyibi_shanchuleibie");
            } else {
                Helper.showToast("至少保留一个类别哦~");
            }

        }
    };
    /**
     * Opens RecordtypeManagerActivity with this page's isIncome as an extra; the work runs inside
     * IntentController's CanDO callback.
     */
    OnAClickListenerQN btnPlusClk = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View view) {
            new IntentController(getActivity()) {
                @Override
                public void CanDO() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isIncome", isIncome);
                    Intent intent = new Intent(getActivity(), RecordtypeManagerActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            };
        }
    };

    /**
     * Rebuilds the grid adapter from getGridViewDatas and wires every listener; typesCur must
     * already be filled by typeDataInit.
     */
    protected void setIconsPayType() {

        conGvIcons = (DynamicGridView) view.findViewById(R.id.jiyibi_gv_icon);
        conGvIcons.removeAllViewsInLayout();
        conGvIcons.setSelector(new ColorDrawable(Color.TRANSPARENT));
        conGvIcons.setFadingEdgeLength(0);
        conGvIcons.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mainCon != null) {
            gridviewAd = new IconPayTypeAdapter(mainCon.mAty, getGridViewDatas(), 5);
            gridviewAd.setBtnPlusListner(btnPlusClk);
            gridviewAd.setBtnDeleteListener(deleteLsner);
            gridviewAd.setNoRecordIndex(typesCur.size());
            conGvIcons.setAdapter(gridviewAd);
            // After one second the adapter's isFirstTime is cleared, unless the adapter was marked
            // destroyed in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!gridviewAd.isDestroy) {
                        gridviewAd.isFirstTime = false;
                    }
                }
            }, 1000);

            conGvIcons.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long id) {
                    // Positions at or beyond typesCur.size() are the placeholder cell and cannot
                    // start edit mode. While editing, the pager and the scroll view are locked,
                    // and stopEditMode unlocks them.
                    if (position < typesCur.size() && !gridviewAd.isEditMode) {
                        gridviewAd.setIsEditMode(true);
                        conGvIcons.startEditMode(position);
                        gridviewAd.notifyDataSetChanged();
                        showBtnDelete(View.VISIBLE);
                        if (mainCon.mKeyboardChangeListener != null) {
                            mainCon.mKeyboardChangeListener.onChange(false);
                        }
                        mainCon.viewPager.setScanScroll(false);
                        mainCon.rbScrollview.setIsAllowMove(false);
                        UserOperationTrackUtil.onEvent(mainCon.mAty, "jiyibi_bianjileibie");
                        DataCenter.saveFunctionUsed("记一笔类别抖动");
                    }
                    // Always consumes the long press, even when edit mode was not started.
                    return true;
                }
            });
            conGvIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {

                    // In edit mode a tap only leaves edit mode; the tapped type is not selected.
                    if (conGvIcons.isEditMode()) {
                        stopEditMode();
                    } else {
                        if (i < typesCur.size()) {
                            // Reads the copy held in the cell's holder, not the typesCur entry;
                            // the controller receives that copy.
                            updateCurType(((IconPayTypeAdapter.UnitHolder) (v.getTag())).data);
                            if (mainCon.mKeyboardChangeListener != null) {
                                mainCon.mKeyboardChangeListener.onChange(true);
                            }
                        }
                    }
                }
            });
            conGvIcons
                    .setOnTouchInvalidPositionListener(new GridViewNoScroll.OnTouchInvalidPositionListener() {

                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            // A touch on empty grid space ends edit mode. DOWN at t followed by UP
                            // at t+250 ms counts as a tap and calls onChange(true), while UP at
                            // t+400 ms does nothing.
                            if (motionEvent == MotionEvent.ACTION_DOWN) {
                                stopEditMode();
                                downTime = System.currentTimeMillis();
                            }
                            if (motionEvent == MotionEvent.ACTION_UP && System.currentTimeMillis() - downTime < 300
                                    && mainCon.mKeyboardChangeListener != null) {
                                mainCon.mKeyboardChangeListener.onChange(true);
                            }

                            // Returns false so the grid keeps handling the touch.
                            return false;
                        }
                    });
            conGvIcons.setOnDropListener(new DynamicGridView.OnDropListener() {
                @Override
                public void onActionDrop() {
                    // Walks the adapter's new order and writes each position into the matching
                    // typesCur entry. For example, [A, B, +] dragged to [B, A, +] gives B
                    // orderIndex 0 and A 1. The placeholder, uuid -1, matches no type unless one
                    // shares that uuid. typesCur itself is not re-sorted.
                    List<Object> recordTypesInlist = gridviewAd.getItems();
                    ArrayList<Model> rts = new ArrayList<>();
                    for (int i = 0; i < recordTypesInlist.size(); i++) {
                        RecordType tmpRt = (RecordType) recordTypesInlist.get(i);
                        for (int j = 0; j < typesCur.size(); j++) {
                            RecordType recordType = typesCur.get(j);
                            if (recordType.getUuid() == tmpRt.getUuid()) {
                                recordType.setOrderIndex(i);
                                rts.add(recordType);
                            }
                        }
                    }
                    DataCenter.updateAll_db(rts, true, true, null);
                    UserOperationTrackUtil.onEvent(mainCon.mAty, "jiyibi_bianjileibie_wancheng");
                    gridviewAd.notifyDataSetChanged();

                }
            });
            conGvIcons.setOnScorllChangeListener(new DynamicGridView.OnScorllChangeListener() {
                @Override
                public void OnScorllChange(boolean isFromUpToDown) {
                    // Outside edit mode, scrolling from up to down calls onChange(false) and the
                    // other direction calls onChange(true).
                    if (!conGvIcons.isEditMode() && mainCon.mKeyboardChangeListener != null) {
                        mainCon.mKeyboardChangeListener.onChange(!isFromUpToDown);
                    }
                    if (isFromUpToDown) {
                        UserOperationTrackUtil.onEvent(getActivityBase(), "jiyibi_swap_up");
                    } else {
                        UserOperationTrackUtil.onEvent(getActivityBase(), "jiyibi_swap_down");
                    }
                }
            });
        }
    }

    /**
     * Set on ACTION_DOWN and read on ACTION_UP to measure the 300 ms tap window.
     */
    private long downTime = 0;


    /**
     * Does nothing when the controller has no icon select listener.
     */
    public void updateCurType(RecordType rt) {
        if (mainCon.mIconSelectListener != null) {
            mainCon.mIconSelectListener.onSelect(rt);
            Logger.d("updateCurType   " + isIncome, 5);
        }
    }

    public void stopEditMode() {
        // The adapter flag is cleared before notifyDataSetChanged so cells redraw without edit
        // state; the grid is stopped only if it is still editing.
        gridviewAd.setIsEditMode(false);
        if (conGvIcons.isEditMode()) {
            conGvIcons.stopEditMode();
        }
        gridviewAd.notifyDataSetChanged();
        showBtnDelete(View.INVISIBLE);
        mainCon.viewPager.setScanScroll(true);
        mainCon.rbScrollview.setIsAllowMove(true);
    }

    public void showBtnDelete(int visibility) {
        // Changes only the cell views the adapter keeps in iconTypes.
        for (int i = 0; i < gridviewAd.iconTypes.size(); i++) {
            View btnDelete = gridviewAd.iconTypes.get(i).findViewById(
                    R.id.jiyibi_paytype_unit_btn_delete);
            btnDelete.setVisibility(visibility);
        }

    }

    /**
     * Filters rtDatasDb by side and isDeleted 0, saves a color for types that have none, sorts by
     * orderIndex, then saves an image id for types that have none.
     */
    public void typeDataInit() {
        typesCur = new ArrayList<RecordType>();
        for (int i = 0; i < rtDatasDb.size(); i++) {
            if ((rtDatasDb.get(i).getIsIncoming() == 1) == isIncome) {
                if (rtDatasDb.get(i).getIsDeleted() == 0) {
                    // A color of 0 is treated as unset; the derived color is written back to the
                    // database at once.
                    if (rtDatasDb.get(i).getColor() == 0) {
                        rtDatasDb.get(i)
                                .setColor(
                                        RecordType
                                                .getPayTypeColor(rtDatasDb.get(i).getImgSrcId()));
                        DataCenter.update_db(rtDatasDb.get(i));
                    }
                    typesCur.add(rtDatasDb.get(i));
                }
            }
        }
        Collections.sort(typesCur, new Comparator<RecordType>() {
                    @Override
                    public int compare(RecordType lhs, RecordType rhs) {
                        // Ascending by orderIndex: lhs 3 against rhs 1 returns 1, so lhs goes
                        // after. Ties return 0, and Collections.sort is stable, so those keep
                        // their database order.
                        return (lhs.getOrderIndex() > rhs.getOrderIndex()) ? 1 : ((lhs
                                .getOrderIndex() < rhs.getOrderIndex()) ? -1
                                : 0);
                    }

                }
        );
        RecordType aType;
        for (int i = 0; i < typesCur.size(); i++) {
            aType = typesCur.get(i);
            // An image id of 0 is treated as unset. Default types reuse their own uuid as the
            // image id; other types get the income or cost default uuid by side.
            if (aType.getImgSrcId() == 0) {
                if (DataMocker.IsTypeDefault(aType.getUuid())) {
                    aType.setImgSrcId((int) aType.getUuid());
                    try {
                        DataCenter.update_db(aType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    aType.setImgSrcId((aType.getIsIncoming() == 1) ? DataMocker.incomeDefaultUuid
                            : DataMocker.costDefaultUuid);
                    try {
                        DataCenter.update_db(aType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Set by the close event or onDestroy and cleared in onCreateView; onOpenAnimateEndEvent skips
     * work while it is true.
     */
    public boolean isDestroy = false;

    public List<RecordType> getGridViewDatas() {
        // Copies keep grid changes such as drag reordering away from typesCur until a drop writes
        // them back; the placeholder is always the last element.
        List<RecordType> datas = new LinkedList<RecordType>();
        for (int i = 0; i < typesCur.size(); i++) {
            datas.add(RecordType.RecordDeepCopy(typesCur.get(i)));
        }
        datas.add(getFakeRecordData());
        return datas;
    }

    public List<RecordType> getGridViewDatasNoAddIcon() {
        // Same copies as getGridViewDatas, but without the trailing placeholder.
        List<RecordType> datas = new ArrayList<RecordType>();
        for (int i = 0; i < typesCur.size(); i++) {
            datas.add(RecordType.RecordDeepCopy(typesCur.get(i)));
        }
        return datas;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onJiyibCloseEvent(CloseAddNewRecordEvent evt) {
        // Also flags the adapter so that the delayed isFirstTime reset is skipped.
        isDestroy = true;
        if (gridviewAd != null) {
            gridviewAd.isDestroy = true;
        }
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        if (gridviewAd != null) {
            gridviewAd.isDestroy = true;
        }
        if (payType != null) {
            payType.dismiss();
        }
        // Ends the registration made in the constructor; later events no longer reach this
        // instance.
        EventCenter.unRegister(this);
        super.onDestroy();
    }

    public RecordType getFakeRecordData() {
        // The placeholder cell has id -1, uuid -1, typeId 0 and an empty description; the
        // type-count checks above keep it out of selection and edit mode.
        RecordType tmp = new RecordType();
        tmp.setId(-1);
        tmp.setTypeId(0);
        tmp.setTypeDesc("");
        tmp.setUuid(-1);
        return tmp;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateThemeUI(UpdateThemeUIEvent event) {
        // Skipped until setIconsPayType has created an adapter.
        if (gridviewAd != null)
            gridviewAd.UpdateUI(true);
    }

    @Subscribe
    public void updateRecoreType(RecordTypeDeletedInManagerEvent event) {
        if (event.recordType != null) {
            // Removes the type from the list and rebuilds the grid without touching the database.
            // The deletion is then posted again as RecordTypeDeletedEvent, the same event the
            // grid's own delete button posts.
            typesCur.remove(event.recordType);
            gridviewAd.setNoRecordIndex(typesCur.size());
            gridviewAd.set(getGridViewDatas());
            EventCenter.post(new RecordTypeDeletedEvent(event.recordType));
            DataCenter.saveFunctionUsed("记一笔删除类别完成");

        }

    }
}
