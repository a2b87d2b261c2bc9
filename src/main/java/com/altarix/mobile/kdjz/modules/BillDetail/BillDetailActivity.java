/*
 * Shows the records and income and expense totals for one account or one record type over a
 * period: either a calendar month chosen with arrow buttons or a fixed range passed by the
 * launching intent. getIntentParams loads all record types on a worker thread, then parses the
 * intent extras into uuid, typeBillDetail, curTime and endTime, and only then calls init to find
 * views, wire listeners, draw the header and apply theme colors. Later refreshes go through
 * updateData, which reloads record types and then runs updateList and updateMoneySum over the
 * shared period fields. updateData runs on every resume after the first, on an account update
 * event, and after a swipe delete. The month arrows move the period through changeMon, which also
 * keeps the period from passing the current month.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.AddAccountIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.BillDetailIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.RecordDetailIntent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.Account.AccountTransferActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Period, mode and lookup results live in fields shared by the worker-thread callbacks and the UI
 * handlers, so each refresh reads whatever curTime, endTime, uuid and typeBillDetail hold at that
 * moment.
 */
@Deprecated
public class BillDetailActivity extends BaseActivity {
    @ViewInject(R.id.bill_detail_con_up)
    LinearLayout lytUp;
    /**
     * Parsed from the "id" extra. In account mode updateList and updateMoneySum read it as an
     * account id; in any other non-tag mode they read it as a record type id. The transfer and
     * settings buttons pass it on under the key "uuid". typeBillDetail comes from the "intentType"
     * extra and picks the mode.
     */
    private long uuid = 0;//账户id、分类id或者标签id
    //如果类型BILL_DETAIL_ACCOUNT_TYPE，是账户的收支明细，此时id是账户id
    public String typeBillDetail = "";//BILL_DETAIL_ACCOUNT_TYPE
    private long curTime;//当前月数据的起始时间
    private long endTime;//当前月数据的结束时间
    /**
     * Year and zero-based month (Calendar.MONTH, 0 to 11) taken from curTime. changeMon steps
     * these two and rebuilds curTime and endTime from them.
     */
    private int curYear;
    private int curMonth;

    /**
     * Suffixes appended to the account name or the record type description when the screen title
     * is set in updateList.
     */
    public String BILL_DETAIL_ACCOUNT_NAME_LAST = "交易流水";
    public String BILL_DETAIL_RECORD_TYPE_NAME_LAST = "明细";

    /**
     * Supplies the theme colors looked up by key in InitUIByTheme and for the list divider in
     * setUIObject.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("BillDetailActivity").getUnit();

    public BillDetailListAdapter adapter;
    private LayoutInflater inflater;
    private RelativeLayout empty_layout;
    private TextView empty_text, empty_logo;
    /**
     * Every RecordType row, loaded in getIntentParams and reloaded in updateData. It is handed to
     * the adapter and split into income and expense type ids in updateMoneySum.
     */
    private List recordTypesAll;
    private FrameLayout title_division_up, title_division_down, division_under_title;
    private View division_bottom;
    private TextView txtTime;
    private View btnLeft, btnRight;
    private SwipeMenuListView listView;
    private View view;
    private TextView btnBk;
    @ViewInject(R.id.bill_detail_btn_shezhi)
    View btnShezhi;

    private TextView txtSumIn, txtSumOut;
    /**
     * Running totals for UpdateSum, reset to zero at the start of each call before records are
     * added.
     */
    double inComeMoneySum, costMoneySum;
    /**
     * Currency of the current book. Its symbol prefixes every displayed sum, and while it is null
     * the sums are shown without a symbol.
     */
    private Currency benweibi;
    private TextView zhuanzhang;
    private View viewXian;

    private Account dataAccount;
    private RecordType dataRecordType;
    private RecordTag mRecordTag;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * getIntentParams runs before setContentView, but it only starts a background load; the view
     * work happens later in init. Registering with EventCenter here pairs with unRegister in
     * onDestroy. isCreat lets the first onResume skip a refresh that init already covers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentParams();
        setContentView(R.layout.bill_detail);
        ViewUtils.inject(this);
        EventCenter.register(this);
        isCreat = true;
        inflater = getLayoutInflater();
    }

    /**
     * The order matters: setUIObject assigns the view fields that clickListenerInit, UpdateUI and
     * InitUIByTheme dereference, so it must run first.
     */
    public void init() {
        setUIObject();
        clickListenerInit();
        UpdateUI();
        InitUIByTheme();
    }

    /**
     * Every color is set inside one try block, so a missing key or a null view stops all the
     * remaining color steps. The failure is only logged.
     */
    private void InitUIByTheme() {
        try {
            title_division_up.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
            title_division_down.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
            division_bottom.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_division"));
            division_under_title.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));

            empty_layout.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_bg"));
            empty_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_text"));
            empty_logo.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_text"));

            zhuanzhang.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_text"));

            zhuanzhang.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang"));

            viewXian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_xian"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("TestTang", "inituibytheme error...");
        }
    }

    /**
     * The book is read at once, but the intent extras are parsed only after record types finish
     * loading, inside onThreadEndCall, so init always sees a filled recordTypesAll.
     */
    public void getIntentParams() {
        final Intent intent = getIntent();
        book = DataCenter.getCurListbook();
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                recordTypesAll = DataCenter.findAll_db(Selector.from(RecordType.class));
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if (intent != null) {
                    Bundle bd = intent.getExtras();
                    if (bd != null) {
                        // Every extra is a decimal string. A missing or non-numeric value makes
                        // Long.valueOf throw, which ends this callback before init is reached.
                        uuid = Long.valueOf(bd.getString("id"));
                        typeBillDetail = bd.getString("intentType");
                        curTime = Long.valueOf(bd.getString("time"));
                        endTime = Long.valueOf(bd.getString("endTime"));

                        Calendar cld = Calendar.getInstance();
                        cld.setTime(new Date(curTime));
                        curMonth = cld.get(Calendar.MONTH);
                        curYear = cld.get(Calendar.YEAR);
                        if (endTime == 0) {
                            //如果没有设置结束时间，就是默认的以月显示，否则就是自定义时间段，隐藏上月下月按钮
                            int dataStart = 1;
                            try {
                                // If the book cannot give its start day, the month range falls
                                // back to starting on day 1.
                                dataStart = book.getDateStart();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // The month is rebuilt from the book's start day, and curMonth and
                            // curYear are then read again so they match the new curTime.
                            long[] time = Helper.getMonTimeRange(curYear, curMonth, dataStart);
                            curTime = time[0];
                            endTime = time[1];
                            cld.setTime(new Date(curTime));
                            curMonth = cld.get(Calendar.MONTH);
                            curYear = cld.get(Calendar.YEAR);
                        } else {
                            // A non-zero endTime marks a fixed range. UpdateUI then hides the
                            // month arrows and prints explicit start and end dates.
                            isCustomTime = true;
                        }
                    }
                }

                // A failed currency lookup is ignored on purpose. benweibi stays null and sums are
                // then shown without a symbol.
                try {
                    benweibi = DataCenter.findCurrencyByEName(book.getUsedCurrency());
                } catch (Exception e1) {
                }

                // This is the only path into init, so the screen is wired only after extras are
                // parsed and record types are loaded.
                init();
            }
        });
    }

    /**
     * Finds the views used by the other methods and styles the swipe list. It ends by installing
     * the swipe menu and item handlers.
     */
    private void setUIObject() {
        txtTime = (TextView) findViewById(R.id.txt_bill_detail_time);
        txtTime.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                switch (typeBillDetail) {
                    case BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE:
                        break;
                    case BillDetailIntent.BILL_DETAIL_RECORD_TYPE:
                        break;
                }
            }
        });
        btnLeft = findViewById(R.id.txt_bill_detail_time_btn_left);
        btnRight = findViewById(R.id.txt_bill_detail_time_btn_right);

        btnBk = (TextView) findViewById(R.id.txt_bill_detail_back);

        txtSumIn = (TextView) findViewById(R.id.txt_bill_detail_shouru);
        txtSumOut = (TextView) findViewById(R.id.txt_bill_detail_zhichu);

        title_division_up = (FrameLayout) findViewById(R.id.bill_detail_date_up);
        title_division_down = (FrameLayout) findViewById(R.id.bill_detail_date_down);
        division_under_title = (FrameLayout) findViewById(R.id.bill_detail_division_under_title);
        empty_layout = (RelativeLayout) findViewById(R.id.bill_detail_empty);
        empty_logo = (TextView) findViewById(R.id.bill_detail_empty_logo);
        empty_text = (TextView) findViewById(R.id.bill_detail_empty_text);

        listView = (SwipeMenuListView) findViewById(R.id.bill_detail_pinnedhead_listview);
        // A transparent selector, no fading edges and no overscroll keep the list flat. The
        // 1-pixel divider uses the theme's item division color.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFadingEdgeLength(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ColorDrawable cd = new ColorDrawable(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_division"));
        listView.setDivider(cd);
        listView.setDividerHeight(1);

        listCon = (PinnedHeadListContainer) findViewById(R.id.bill_detail_pinnedhead_listview_container);
        zhuanzhang = (TextView) findViewById(R.id.bill_detail_zhuanzhang);
        viewXian = findViewById(R.id.record_detail_bottom_division);

        setDeletedIcon();
    }

    /**
     * 创建MenuItem
     */
    public void setDeletedIcon() {

        // The creator is called for each menu the list builds, and gives each row a single red
        // "删除" (delete) item 80 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C, 0x2e)));
                deleteItem.setWidth(Helper.dip2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnAMenuItemClickListener("mingxi") {
            @Override
            public boolean onMenuItemClickQN(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, so it is the delete action. The
                // adapter item at the position is a record id, used to load the Record.
                switch (index) {
                    case 0:
                        final Record mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", listView.getAdapter().getItem(position)));
                        isSuccess = false;
                        if (null != mRecord) {
                            // The account is loaded before deleting so its balance can be adjusted
                            // after the delete succeeds. If the account is not found, the record
                            // is still deleted and only the balance step is skipped.
                            final Account mAccount = (Account) DataCenter.findFirstByUuid_db(Account.class, mRecord.getAccountId());
                            // Removes the record's effect from the account balance once the
                            // record is deleted. For example, a balance of 100 and a record of -30
                            // leave 130.
                            // Transfers are removed through deleteTransfer on the single SQL
                            // thread. The break skips the plain delete_db path below.
                            if (mRecord.getTypeId() == DataMocker.recordType_accountTransfer) {
                                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                                    @Override
                                    public void runOperate() throws Exception {

                                        isSuccess = DataCenter.deleteTransfer(mRecord);
                                    }

                                    @Override
                                    public void onOperatedEnd(Exception e) {
                                        // On an exception the toast is shown and the method
                                        // returns before the balance change, the refresh and the
                                        // events.
                                        if (e != null) {
                                            Toast.makeText(BillDetailActivity.this, "删除出错", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (mAccount != null) {
                                            mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                                            DataCenter.update_db(mAccount);
                                        }
                                        // Refreshes this screen and notifies other screens. The
                                        // UdpateAccountEvent also reaches this activity's own
                                        // onAccountAddCloseEvent, so updateData runs a second
                                        // time.
                                        updateData();
                                        EventCenter.post(new UpdateCurFragmentEvent());
                                        EventCenter.post(new UpdateRecordsLineEvent());
                                        EventCenter.post(new UdpateAccountEvent());
                                    }
                                });
                                break;
                            }

                            // Every record that is not a transfer takes this path. The balance
                            // change, refresh and events happen only in onSuccess, and a failure
                            // just shows the error toast.
                            DataCenter.delete_db(mRecord, true, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    if (mAccount != null) {
                                        mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                                        DataCenter.update_db(mAccount);
                                    }
                                    updateData();
                                    EventCenter.post(new UpdateCurFragmentEvent());
                                    EventCenter.post(new UpdateRecordsLineEvent());
                                    EventCenter.post(new UdpateAccountEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(BillDetailActivity.this, "删除出错", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        break;
                }
                return false;
            }
        });

        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                switch (typeBillDetail) {
                    case BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE:
                        break;
                    case BillDetailIntent.BILL_DETAIL_RECORD_TYPE:
                        break;
                }
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        //点击item
        listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
            @Override
            public void ItemOnclick(int position) {
                try {
                    // Tapping opens the record detail for any record except account balance-change
                    // records. A lookup failure or a bad cast is swallowed, so the tap then does
                    // nothing.
                    final Record mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", listView.getAdapter().getItem(position)));
                    if (null != mRecord && mRecord.getTypeId() != DataMocker.recordType_accountChange) {
                        // The adapter item is cast to int and passed as the record id.
                        new RecordDetailIntent(BillDetailActivity.this, (int) listView.getAdapter().getItem(position)).start();
                    }
                } catch (Exception e) {

                }
                try {
                    switch (typeBillDetail) {
                        case BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE:
                            break;
                        case BillDetailIntent.BILL_DETAIL_RECORD_TYPE:
                            break;
                    }
                } catch (Exception e) {
                }

            }
        });

        listView.setItemOnLongOnclickListener(new SwipeMenuListView.ItemOnLongOnclickListener() {
            @Override
            public void ItemOnLongOnclick(int position) {
                try {
                    // A long press opens the record detail for every record type, including
                    // balance changes that a normal tap skips.
                    new RecordDetailIntent(BillDetailActivity.this, (int) listView.getAdapter().getItem(position)).start();
                } catch (Exception e) {

                }
                try {
                    switch (typeBillDetail) {
                        case BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE:
                            break;
                        case BillDetailIntent.BILL_DETAIL_RECORD_TYPE:
                            break;
                    }
                } catch (Exception e) {
                }

            }
        });
        listView.setSwipeDirection(1);
    }

    private PinnedHeadListContainer listCon;

    private LinearLayout mListCon;

    private boolean isCustomTime = false;

    /**
     * Draws the period header and shows or hides the month arrows, then calls listContentInit. The
     * arrow handlers call it again after each successful changeMon.
     */
    private void UpdateUI() {
        if (isCustomTime) {
            btnLeft.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(new Date(curTime));
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(new Date(endTime));
            // Calendar.MONTH is zero-based, so one is added for display. For example, month index
            // 0 prints as 1.
            String startStr = calStart.get(Calendar.YEAR) + "/" + String.valueOf(calStart.get(Calendar.MONTH) + 1) + "/" + calStart.get(Calendar.DAY_OF_MONTH);
            String endStr = calEnd.get(Calendar.YEAR) + "/" + String.valueOf(calEnd.get(Calendar.MONTH) + 1) + "/" + calEnd.get(Calendar.DAY_OF_MONTH);
            // A range whose start and end fall on the same day prints one date instead of
            // "start-end".
            if (!startStr.equals(endStr)) {
                txtTime.setText(startStr + "-" + endStr);
            } else {
                txtTime.setText(startStr);
            }
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            // In month mode the text comes from Helper.getRangeTimeFormatString over the current
            // curTime to endTime range.
            txtTime.setText(Helper.getRangeTimeFormatString(curTime, endTime));
        }
        listContentInit();

    }

    private boolean isCreat = true;
    private boolean isSuccess = false;

    public void listContentInit() {
    }


    /**
     * Picks the query by mode. Tag mode goes to TagUpdateList, account mode queries by account id,
     * and any other mode treats uuid as a record type id.
     */
    public void updateList() {
        if (typeBillDetail.equals(BillDetailIntent.BILL_DETAIL_RECORD_TAG)) {
            TagUpdateList();
        } else if (typeBillDetail.equals(BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {
            // The account is loaded again on every refresh, so a renamed account or a changed
            // color shows up after updateData.
            dataAccount = (Account) DataCenter.findFirstByUuid_db(Account.class, uuid);
            DataCenter.getRecordsDetailIdsByAccount(false, curTime, endTime, uuid, new DataCenter.OnFindRecordsIds() {
                @Override
                public void onSuccess(List aList, List aMons, List aPosAtMon) {
                    Log.d("debug", "onSuccess");
                    // No matching records shows the empty layout and hides the list container;
                    // otherwise the two swap. The adapter gets the ids, the record types and the
                    // grouping lists only if it exists.
                    if (aList == null || aList.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.VISIBLE);
                        empty_layout.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.setData(aList, recordTypesAll, aMons, aPosAtMon, null, null);
                        }

                    }

                    ((TextView) findViewById(R.id.txt_bill_detail_title))
                            .setText(dataAccount.getName() + BILL_DETAIL_ACCOUNT_NAME_LAST);
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
            // The header background takes the account's color. The record type branch below uses
            // the type's color instead.
            lytUp.setBackgroundColor(dataAccount.getColorReal());
        } else {
            // Any mode other than tag or account lands here, with uuid read as a record type id.
            dataRecordType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, uuid);
            DataCenter.getRecordsDetailIdsByType(curTime, endTime, uuid, new DataCenter.OnFindRecordsIds() {
                @Override
                public void onSuccess(List aList, List aMons, List aPosAtMon) {
                    if (aList == null || aList.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.bill_detail_pinnedhead_listview_container)
                                .setVisibility(View.VISIBLE);
                        empty_layout.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.setData(aList, recordTypesAll, aMons, aPosAtMon, null, null);
                        }

                    }
                    ((TextView) findViewById(R.id.txt_bill_detail_title))
                            .setText(dataRecordType.getTypeDesc()
                                    + BILL_DETAIL_RECORD_TYPE_NAME_LAST);
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
            lytUp.setBackgroundColor(dataRecordType.getColor());
        }
    }

    /**
     * The sums are built on a worker thread and shown in onThreadEndCall. moneyIncome and
     * moneyPayOut are fields of the anonymous task so that both stages can see them.
     */
    public void updateMoneySum() {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            double moneyIncome = 0;

            double moneyPayOut = 0;

            @Override
            public void doInThread() throws Exception {
                // In account mode, income and expense add up two parts, all limited to this
                // account, the period from curTime through endTime, and rows that are not deleted:
                // the balance-change and transfer records, and the sum of money for income or
                // expense types.
                if (typeBillDetail.equals(BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {
                    List listType = new ArrayList();
                    listType.add(DataMocker.recordType_accountChange);
                    listType.add(DataMocker.recordType_accountTransfer);
                    List<Record> records = DataCenter.findAll_db(Selector.from(Record.class).where("rtime", ">=", curTime).
                            and("rtime", "<=", endTime).and("accountId", "=", uuid).and("typeId", "IN", listType).and("is_deleted", "=", 0));
                    // getOtherSum puts non-negative amounts in slot 0 and negative ones in slot 1,
                    // and slot 1 is negated. For example, records of +50, -20 and +10 give income
                    // 60 and expense 20.
                    moneyIncome = getOtherSum(records)[0];
                    moneyPayOut = -getOtherSum(records)[1];
                    // Income and expense type ids are derived from the loaded record types. They
                    // are also kept in rtsIn and rtsOut.
                    rtsIn = DataCenter.getRecordTypeIdAryByIncome(recordTypesAll, true);
                    rtsOut = DataCenter.getRecordTypeIdAryByIncome(recordTypesAll, false);
                    DbModel modelIncome = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where("rtime", ">=", curTime).
                            and("rtime", "<=", endTime).and("accountId", "=", uuid).
                            and("typeId", "IN", rtsIn).and("is_deleted", "=", 0));
                    // If the sum row cannot be read, the catch leaves the total from getOtherSum
                    // unchanged instead of failing the whole task.
                    try {
                        moneyIncome += modelIncome.getDouble("sum(money)");
                    } catch (Exception e) {

                    }
                    DbModel modelPayOut = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where("rtime", ">=", curTime).
                            and("rtime", "<=", endTime).and("accountId", "=", uuid).
                            and("typeId", "IN", rtsOut).and("is_deleted", "=", 0));
                    try {
                        moneyPayOut += modelPayOut.getDouble("sum(money)");
                    } catch (Exception e) {

                    }
                } else {
                    // In record type mode, one sum over every non-deleted record of type uuid in
                    // the period is kept in moneyPayOut. It is shown under an income or an expense
                    // label later.
                    DbModel modelPayOut = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where("rtime", ">=", curTime).
                            and("rtime", "<=", endTime).and("typeId", "=", uuid).and("is_deleted", "=", 0));
                    try {
                        moneyPayOut += modelPayOut.getDouble("sum(money)");
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                String symbolstr = "";
                if (benweibi != null) {
                    symbolstr = benweibi.getSymbol();
                }
                if (typeBillDetail.equals(BillDetailIntent.BILL_DETAIL_ACCOUNT_TYPE)) {
                    findViewById(R.id.bill_detail_record_sum_con).setVisibility(View.GONE);
                    findViewById(R.id.bill_detail_account_sum_con).setVisibility(View.VISIBLE);

                    txtSumIn.setText(symbolstr + Helper.formatNumber(moneyIncome));
                    // A zero that came from negating -0.0 compares equal to 0, so it is reset to
                    // plain 0 and a sign never shows for an empty total.
                    if (moneyPayOut == -0)
                        moneyPayOut = 0;
                    txtSumOut.setText(symbolstr + Helper.formatNumber(moneyPayOut));
                } else {
                    findViewById(R.id.bill_detail_record_sum_con).setVisibility(View.VISIBLE);
                    findViewById(R.id.bill_detail_account_sum_con).setVisibility(View.GONE);
                    TextView txtSumName = (TextView) findViewById(R.id.bill_detail_txt_sum_name);
                    TextView txtSumMoney = (TextView) findViewById(R.id.bill_detail_txt_sum_money);
                    if (moneyPayOut == -0)
                        moneyPayOut = 0;
                    // The type may not be loaded yet when this callback runs before updateList, so
                    // it is looked up here if needed.
                    if (dataRecordType == null) {
                        dataRecordType = (RecordType) DataCenter.findFirstByUuid_db(RecordType.class, uuid);
                    }
                    // Defaults to income. If the type still cannot be read, the single sum is
                    // labelled "收入" (income).
                    int IsIncoming = 1;
                    try {
                        IsIncoming = dataRecordType.getIsIncoming();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Both branches print the same moneyPayOut value; only the label differs: "收入"
                    // (income) when the type is income, "支出" (expense) otherwise.
                    if (IsIncoming == 1) {
                        txtSumName.setText("收入");
                        txtSumMoney.setText(symbolstr + Helper.formatNumber(moneyPayOut));
                    } else {
                        txtSumName.setText("支出");
                        txtSumMoney.setText(symbolstr + Helper.formatNumber(moneyPayOut));
                    }
                }
            }
        });
    }

    /**
     * 关闭本界面事件接收器
     *
     * @param event
     */
    @Subscribe
    public void OnCloseThisEvent(CloseAccountDetailEvent event) {
        // Another screen can post CloseAccountDetailEvent to close this one as if back were
        // pressed.
        onBackPressed();
    }


    /**
     * Delivered on the main thread, since updateData ends up touching views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAccountAddCloseEvent(UdpateAccountEvent event) {
        updateData();
    }

    private ListBook book;

    /**
     * Income and expense type id lists filled by updateMoneySum's worker step.
     */
    private List rtsIn;
    private List rtsOut;

    private void TagListContentInit() {
    }



    private void TagUpdateList() {
    }

    /**
     * Sums records by tag. The keys of mTagCounts are record uuids and the values are counts. The
     * records from the period and the current book are loaded, and each amount is split by its
     * count before it goes to income or expense.
     */
    private void UpdateSum(final List<RecordType> types, final Map mTagCounts) {
        findViewById(R.id.bill_detail_record_sum_con).setVisibility(View.GONE);
        findViewById(R.id.bill_detail_account_sum_con).setVisibility(View.VISIBLE);

        costMoneySum = 0;
        inComeMoneySum = 0;

        // Keys that are not Long fail the cast, are logged, and are left out of the query.
        List<Long> idList = new ArrayList<>();
        Iterator it = mTagCounts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            try {
                idList.add((Long) entry.getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unlike the other queries, this one excludes records at exactly endTime, and it limits
        // rows to the current book.
        DataCenter.findAll_db(Selector.from(Record.class).where("uuid", "IN", idList)
                .and("rtime", ">=", curTime).and("rtime", "<", endTime).and("list_id", "=",
                        DataCenter.getCurListbook().getUuid()).and("is_deleted", "=", 0), new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List list) {
                List<Record> records = (List<Record>) list;
                for (int i = 0; i < records.size(); i++) {
                    if (mTagCounts != null) {
                        // A missing or zero count is treated as 1, so a division by zero cannot
                        // happen.
                        Integer count = (Integer) mTagCounts.get(records.get(i).getUuid());
                        if (count == null || count == 0) {
                            count = 1;
                        }
                        // The amount is divided in place on the loaded Record. For example, 90
                        // with a count of 3 adds 30.
                        records.get(i).setMoney(records.get(i).getMoney() / count);
                    }
                    //获取选中类型
                    if (getIsIncome(types, records.get(i))) {
                        inComeMoneySum += records.get(i).getMoney();
                    } else {
                        costMoneySum += records.get(i).getMoney();
                    }

                }
                String symbolstr = "";
                if (benweibi != null) {
                    symbolstr = benweibi.getSymbol();
                }
                if (inComeMoneySum == -0)
                    inComeMoneySum = 0;
                txtSumIn.setText(symbolstr + Helper.formatNumber(inComeMoneySum));
                if (costMoneySum == -0)
                    costMoneySum = 0;
                txtSumOut.setText(symbolstr + Helper.formatNumber(costMoneySum));
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Returns the income flag of the first type whose uuid equals the record's typeId. Returns
     * false when no type matches.
     */
    private boolean getIsIncome(List<RecordType> types, Record mRecord) {
        for (RecordType type : types) {
            if (type.getUuid() != mRecord.getTypeId())
                continue;
            return type.getIsIncoming() == 1;
        }
        return false;
    }

    /**
     * Only balance-change and transfer records are counted; others are skipped. Returns {sum of
     * non-negative amounts, sum of negative amounts}, so the second value is zero or below.
     */
    public double[] getOtherSum(List<Record> rlist) {
        double[] sum = new double[]{0, 0};
        for (Record mRecord : rlist) {
            if (mRecord.getTypeId() != DataMocker.recordType_accountChange && mRecord.getTypeId() != DataMocker.recordType_accountTransfer)
                continue;
            if (mRecord.getMoney() >= 0) {
                sum[0] = sum[0] + mRecord.getMoney();
            } else {
                sum[1] = sum[1] + mRecord.getMoney();
            }
        }

        return sum;
    }


    /**
     * Moves the period one month back or forward. It returns false and leaves every field as is
     * when the target is after the current month, or when it is the current month and the book's
     * start day has not come yet.
     */
    private boolean changeMon(boolean isAdd) {
        boolean isChange = false;
        Calendar cal = Calendar.getInstance();
        int mon = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int dataStart = book.getDateStart();
        int tmpCurMon = curMonth;
        int tmpCurYear = curYear;
        // The month wraps within 0 to 11 and the year moves with it. For example, forward from
        // month 11 gives month 0 of the next year, and back from month 0 gives month 11 of the
        // previous year.
        if (isAdd) {
            //点击了下个月
            if (tmpCurMon >= 11) {
                tmpCurMon = 0;
                tmpCurYear++;
            } else {
                tmpCurMon++;
            }
        } else {
            //点击了上个月
            if (tmpCurMon <= 0) {
                tmpCurMon = 11;
                tmpCurYear--;
            } else {
                tmpCurMon--;
            }
        }
        //任何时候都不能超过当前月的范围
        if ((tmpCurYear > year) || (tmpCurYear == year && tmpCurMon > mon)) {
        } else {
            // A start day of -1 is replaced by the value Helper.getDayInMon_ gives for the month
            // being left.
            if (dataStart == -1) {
                dataStart = Helper.getDayInMon_(curMonth, curYear);
            }
            //下一个月的起始日期还没到，不让切换过去
            if ((tmpCurYear == year && tmpCurMon == mon && dataStart > day)) {
            } else {
                // Only now are the new month and year committed. The range falls back to a day-1
                // start if the book's start day cannot be read.
                curMonth = tmpCurMon;
                curYear = tmpCurYear;
                long[] times = Helper.getMonTimeRange(curYear, curMonth, 1);
                try {
                    times = Helper.getMonTimeRange(curYear, curMonth, book.getDateStart());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                curTime = times[0];
                endTime = times[1];
                isChange = true;
            }
        }
        return isChange;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Wires the buttons to their screens. The transfer and settings screens get uuid, and the
     * arrows call UpdateUI only when changeMon actually moved the period.
     */
    private void clickListenerInit() {
        zhuanzhang.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                Intent intentWithUuid = new Intent(BillDetailActivity.this,
                        AccountTransferActivity.class);
                // uuid is sent as a long extra under "uuid".
                intentWithUuid.putExtra("uuid", BillDetailActivity.this.uuid);
                BillDetailActivity.this.startActivity(intentWithUuid);
            }
        });
        btnBk.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onBackPressed();
            }
        });

        btnShezhi.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                Bundle bd = new Bundle();
                // The settings screen gets uuid in a bundle and is started for a result.
                bd.putLong("uuid", uuid);
                AddAccountIntent itn = new AddAccountIntent(BillDetailActivity.this);
                itn.setBundle(bd);
                itn.startForResult();
            }
        });

        btnLeft.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if (changeMon(false)) {
                    UpdateUI();
                }
            }
        });
        btnRight.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                if (changeMon(true)) {
                    UpdateUI();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventCenter.unRegister(this);
        super.onDestroy();
    }


    /**
     * The first resume after onCreate only clears isCreat, because init loads the screen. Each
     * later resume, such as returning from record detail or transfer, reloads through updateData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCreat) {
            isCreat = false;
        } else {
            updateData();
        }
    }

    /**
     * Reloads all record types first, so the list and sums are rebuilt with current type data.
     * Without an adapter, listContentInit runs instead of updateList.
     */
    private void updateData() {
        Log.d("debug", "updateData");
        DataCenter.findAll_db(Selector.from(RecordType.class), new DataCenter.OnFindAllHandler() {
            @Override
            public void onSuccess(List list) {
                recordTypesAll = list;
                try {
                    if (adapter != null) {
                        updateList();
                    } else {
                        listContentInit();
                    }
                } catch (Exception e) {

                }
                // Tag mode skips updateMoneySum, because its totals come from UpdateSum instead.
                if (!typeBillDetail.equals(BillDetailIntent.BILL_DETAIL_RECORD_TAG)) {
                    try {
                        updateMoneySum();
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
