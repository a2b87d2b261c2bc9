/*
 * Lists the record types of the user's current book for either income or expense, sorted by order
 * index, and lets the user add, edit or swipe-delete them. onCreate reads the isIncome extra,
 * binds the title bar and list, wires the list handlers, then loads the types from the database.
 * Each add or edit dialog reloads the list when it is dismissed. typesCur is shared by the loader
 * and the click handlers, which index it by list position, so it has to stay in step with what the
 * adapter shows.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.RecordTypeDeletedInManagerEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.Dialogs.EditPayTypePageDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordtypeManagerActivity extends BaseActivity {
    /**
     * Sorted types currently shown. A reload replaces it with the query result; a delete removes
     * one element in place.
     */
    public List<RecordType> typesCur;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("RecordtypeManagerActivity").getUnit();
    private TitleLayoutQN titleLayoutQN;

    private TextView title;
    private TextView add;
    private LinearLayout back;
    private SwipeMenuListView listView;
    private IconPayTypeEditAdapter adapter;
    /**
     * Stays false, meaning expense, unless the launching intent sets it. It picks both the title
     * text and the isIncoming filter of the query.
     */
    private boolean isIncome = false;
    /**
     * Holds whichever add or edit dialog was opened last, so the next open can dismiss it first.
     */
    private PayTypeManagerDialog payType;

    @Override
    public String curPagerTag() {
        return "编辑分类";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytype_edit);

        // getExtras() can be null when the activity starts without extras. The catch then leaves
        // isIncome false.
        try {
            isIncome = getIntent().getExtras().getBoolean("isIncome");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: findView reads isIncome for the title. initListView needs listView and
        // creates the adapter that getAllRecordType refreshes.
        findView();
        initListView();
        getAllRecordType();

        add.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                if (payType != null) {
                    payType.dismiss();
                }
                payType = new AddPayTypePageDialog(RecordtypeManagerActivity.this,
                        R.style.beizhudialog, isIncome);
                payType.show();
                payType.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getAllRecordType();
                        // setSelection(getCount()) jumps to the end of the list. The 100 ms delay
                        // gives the reload time to reach the adapter first, but it does not wait
                        // for it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(adapter.getCount());
                            }
                        }, 100);
                    }
                });

                DataCenter.saveFunctionUsed("记一笔添加类别");
            }
        });
        back.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View v) {
                finish();
            }
        });

        DataCenter.saveFunctionUsed("记一笔点击编辑类别");
    }

    private void initListView() {
        Helper.setSwipeMenuListDeletIcon(getApplicationContext(), listView);
        adapter = new IconPayTypeEditAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnMenuItemClickListener(new OnAMenuItemClickListener("recordtypemanager") {
            @Override
            public boolean onMenuItemClickQN(final int onItemClickPosition, SwipeMenu menu, int index) {
                // Only menu index 0, the delete icon set up in initListView, is handled. Any other
                // index does nothing.
                switch (index) {
                    case 0:
                        // At least one type must remain. With a single type left, the user gets a
                        // toast instead of the confirmation dialog.
                        if (typesCur.size() > 1) {
                            UserOperationTrackUtil.onEvent(getApplicationContext(), "click_recordtypemanager_zuohua_shanchu");
                            // The type is taken from the list now, so the later removal after the
                            // database call goes by object, not by a position that could shift.
                            final RecordType mType = typesCur.get(onItemClickPosition);
                            AlertBuilderQn.showAlertDialog(RecordtypeManagerActivity.this, "您确定要删除该分类吗?", "提示", "确定", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                                @Override
                                public void onConfirmClick() {
                                    DataCenter.delete_db(mType, new DataCenter.OnSqlExecutedHandler() {
                                        @Override
                                        public void onSuccess() {
                                            // After a successful delete, the local list is trimmed
                                            // and the adapter refreshed without a new query. The
                                            // event tells other listeners which type went away.
                                            typesCur.remove(mType);
                                            adapter.refreshData(typesCur);
                                            EventCenter.post(new RecordTypeDeletedInManagerEvent(mType));

                                            DataCenter.saveFunctionUsed("记一笔删除类别完成");
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            // On failure the error is only logged, and typesCur
                                            // and the list stay unchanged.
                                            Logger.e(e.toString(), 5);
                                        }
                                    });

                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });

                        } else {
                            Helper.showToast("至少保留一种类别哦~");
                        }
                        break;
                }
                return false;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The edit dialog is opened from CanDO of the IntentController built here.
                new IntentController(getApplicationContext()) {
                    @Override
                    public void CanDO() {
                        // The catch absorbs any exception while opening the dialog, including
                        // typesCur.get throwing if position is out of range.
                        try {
                            if (payType != null) {
                                payType.dismiss();
                            }
                            payType = new EditPayTypePageDialog(RecordtypeManagerActivity.this,
                                    R.style.beizhudialog, isIncome, typesCur.get(position));
                            payType.show();
                            payType.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    getAllRecordType();
                                    // After the reload, the list scrolls back to the row that was
                                    // edited.
                                    listView.smoothScrollToPosition(position);
                                }
                            });
                            DataCenter.saveFunctionUsed("记一笔修改类别");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
    }

    private void findView() {
        titleLayoutQN = ((TitleLayoutQN) findViewById(R.id.titlelayout_qn));
        title = ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text));
        add = ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm));
        back = ((LinearLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back));
        listView = ((SwipeMenuListView) this.findViewById(R.id.paytypeedit_listview));


        // Text colours for the title and the add button come from the theme unit by key.
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_edit_recordtypr_choice_record_text"));
        add.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_edit_recordtypr_choice_record_back"));

        if (isIncome) {
            title.setText("编辑收入分类");
        } else {
            title.setText("编辑支出分类");
        }
    }

    /**
     * Queries types that are not deleted, match the income flag stored as 1 or 0, have uuid
     * greater than 0 and belong to the user's current book. The result arrives in the handler,
     * which replaces typesCur.
     */
    private void getAllRecordType() {
        // 找到所有分类并且显示
        DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted", "=", 0).and("isIncoming", "=", isIncome ? 1 : 0).and("uuid", ">", 0).and("list_id", "=", DataCenter.getUser().getUsedBookUuid()),
                new DataCenter.OnFindAllHandler() {

                    @Override
                    public void onSuccess(List list) {
                        // A null result leaves typesCur and the adapter holding their
                        // previous data.
                        if (list != null) {
                            // The list returned by the query is adopted as is, and the sort below
                            // reorders it in place.
                            typesCur = list;
                            // Sorts ascending by orderIndex. For example, indexes 3, 1, 2 become
                            // 1, 2, 3. Collections.sort is stable, so types with equal indexes
                            // keep their query order.
                            Collections.sort(typesCur, new Comparator<RecordType>() {
                                @Override
                                public int compare(RecordType lhs, RecordType rhs) {
                                    return (lhs.getOrderIndex() > rhs.getOrderIndex() ? 1 : (lhs.getOrderIndex() < rhs.getOrderIndex() ? -1 : 0));
                                }
                            });

                            adapter.refreshData(typesCur);
                        }
                    }

                    // A failed query is ignored, so the screen keeps whatever it showed before.
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }
}
