/*
 * Shows one account's records for a month period, with a list header holding the rolling balance,
 * the period and the income and expense totals. The user can page months, pick a month, swipe to
 * delete, tap to open detail screens and edit the balance. onCreate binds views, reads the account
 * uuid and range from the intent and loads the account; LoadBaseData then fixes the range and
 * loads record types and currency off the UI thread, after which the balance, UpdateMoneySum and
 * findData fill the header and the list. _startTime, _endTime, _curMonth and _curYear are the
 * shared state that every query and label reads. Deletes and balance edits write through single
 * SQL tasks and post events that this activity also subscribes to, which leads back to findData
 * and UpdateMoneySum.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ScrollNumberTextZh;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.OnAccountMoneyChanged;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.Events.updateCreditDetailsEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.Account.AccountTransferActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForIn;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForOut;
import com.altarix.mobile.kdjz.modules.NewKeyboard;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.AccountDetailsTimeSelecter;
import com.altarix.mobile.kdjz.modules.SimpleEditDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountDetailsActivity extends BaseActivity {


    private View _btnLeft;
    private View _btnRight;
    public LinearLayout _data_view;
    public RelativeLayout _empty_layout;
    public TextView _empty_text;
    public TextView _empty_logo;
    public View _BottomBTN;
    public TextView _BottomTxt;
    public FrameLayout _title_division_up;
    public FrameLayout _title_division_down;
    public FrameLayout _division_under_title;
    public SwipeMenuListView _listView;
    public View _back;
    public TextView _settings;
    public TextView _txtTime;
    public View _BottomLine;
    public View _titleView;
    public View _simpleSumCon;
    public TextView _simpleSumTxt;
    public TextView _simpleSumName;
    public View _doubleSumCon;
    public TextView _incomeSumTxt;
    public TextView _expandSumTxt;
    public TextView _txtTitle;
    public View _timeLayout;
    public View _impulseDialog;
    public TextView _impulse_txt;
    public TextView _impulse_number;
    public TextView _impulse_icon;

    public BillDetailListAdapter _adapter;
    public Bundle _bundle;
    /**
     * Loaded by onUpdateTitleColor. Deletes and balance edits change its money in memory before
     * the background task writes it.
     */
    private Account _mAccount;
    /**
     * All record types, loaded in LoadBaseData's background thread and handed to every new adapter
     * built in setAdapter.
     */
    public List _recordTypesAll;
    /**
     * Income and expense type id lists derived from _recordTypesAll; UpdateMoneySum uses them as
     * the IN lists of its two SQL sums.
     */
    public List _rtsIn;
    public List _rtsOut;
    public ListBook _defaultBook;
    /**
     * Currency found by the default book's used currency; it supplies the symbol for the totals
     * and the rolling balance, and stays null if none matches.
     */
    public Currency _benweibi;
    /**
     * _startTime and _endTime bound every query on this screen, with both ends inclusive.
     * LoadBaseData, changeMon and the time picker always rewrite them together.
     */
    public long _startTime;
    public boolean _isCustomTime = false;
    public long _endTime;
    /**
     * Uuid of the account shown, taken from the "uuid" extra; it is 0 when the extra is missing.
     */
    public long _uuid;
    /**
     * _curMonth is 0-based as in Calendar. Together with _curYear it is the month that the arrows
     * step from and that the header shows.
     */
    public int _curMonth;
    public int _curYear;
    public BillDetailListAdapter.onImpulseSelectedListener listener;
    private boolean isHasData = true;
    /**
     * Timestamp of the previous cost() call. Because it starts at 0, the first logged figure is
     * milliseconds since the epoch, not an elapsed time.
     */
    private long time = 0;

    /**
     * Logs the milliseconds since the previous call under the given label and then restarts the
     * clock, so successive calls in onCreate and LoadBaseData time each step separately.
     */
    @SuppressWarnings("unused")
    public void cost(String tip) {
        Log.d("debug", tip + "耗时" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

    }

    /**
     * Read only in setDeletedIcon during ListViewInit, so it must be set before onCreate reaches
     * ListViewInit to have any effect.
     */
    public boolean isShowDeleteBtn = true;

    /**
     * First visible row, captured before each adapter rebuild in setAdapter and restored
     * afterwards.
     */
    private int selectedPosition = 0;





    /**
     * Cleared by upDataByEvent and set back to true 1000 ms later by a posted Runnable.
     */
    public boolean isAllowUpdateList = true;//用于控制更新数据的频率，防止频繁读取数据库和UI卡顿

    @Override
    public String curPagerTag() {
        return "返回";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cost("onCreate");
        // Registering first lets the subscriber methods below receive events posted by the screens
        // this one opens; unregistering happens only in onBackPressed.
        EventCenter.register(this);
        setContentView(R.layout.bill_detail4account);
        // findView must run before the theme, click and list setup, because each of them
        // dereferences the views it binds, including the inflated list header.
        findView();
        UpdateThemeUI();
        setClickListener();
        // Intent extras must be read before onUpdateTitleColor, which loads the account by _uuid,
        // and before LoadBaseData, which derives the month range from _startTime and _endTime.
        getIntentData();
        // Passes 0 as the animation time on first display; the balance-change event passes 1500
        // instead.
        onUpdateTitleColor(0);
        ListViewInit();
        LoadBaseData();
        // Runs after LoadBaseData has fixed _curMonth and the range. The list and the sums arrive
        // later, from LoadBaseData's background callback.
        UpdateTimeTxt();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drops the theme unit and adapter references when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        _viewThemeUnit = null;
        _adapter = null;
        super.onDestroy();
    }

    /**
     * A back press first closes an open time picker, and only a later press leaves. Unregistering
     * comes before posting UdpateAccountEvent, so this activity's own onAccountAddCloseEvent does
     * not react to the event meant for the screens below it.
     */
    @Override
    public void onBackPressed() {
        if (timeSelecter != null && timeSelecter.isShowing()) {
            timeSelecter.dismissWithAnim();
            timeSelecter = null;
        } else {
            EventCenter.unRegister(this);
            EventCenter.post(new UdpateAccountEvent());
            super.onBackPressed();
        }
    }

    /**
     * UI绑定
     */
    private void findView() {
        // Binds the title bar, time row, empty state, bottom button and list views from
        // bill_detail4account.
        _listView = (SwipeMenuListView) findViewById(R.id.bill_detail_pinnedhead_listview);
        _title_division_up = (FrameLayout) findViewById(R.id.bill_detail_date_up);
        _title_division_down = (FrameLayout) findViewById(R.id.bill_detail_date_down);
        _division_under_title = (FrameLayout) findViewById(R.id.bill_detail_division_under_title);
        _empty_layout = (RelativeLayout) findViewById(R.id.bill_detail_empty);
        _data_view = (LinearLayout) findViewById(R.id.bill_detail_dataview);
        _empty_logo = (TextView) findViewById(R.id.bill_detail_empty_logo);
        _empty_text = (TextView) findViewById(R.id.bill_detail_empty_text);
        _BottomTxt = (TextView) findViewById(R.id.bill_detail_zhuanzhang);
        _BottomBTN = findViewById(R.id.bill_detail_zhuanzhang_layout);
        _back = findViewById(R.id.txt_bill_detail_back);
        _settings = (TextView) findViewById(R.id.bill_detail_btn_shezhi);
        _btnLeft = findViewById(R.id.txt_bill_detail_time_btn_left);
        _btnRight = findViewById(R.id.txt_bill_detail_time_btn_right);
        _txtTime = (TextView) findViewById(R.id.txt_bill_detail_time);
        _BottomLine = findViewById(R.id.record_detail_bottom_division);
        _titleView = findViewById(R.id.bill_detail_con_up);
        _simpleSumCon = findViewById(R.id.bill_detail_record_sum_con);
        _simpleSumTxt = (TextView) findViewById(R.id.bill_detail_txt_sum_money);
        _simpleSumName = (TextView) findViewById(R.id.bill_detail_txt_sum_name);
        _doubleSumCon = findViewById(R.id.bill_detail_account_sum_con);
        _incomeSumTxt = (TextView) findViewById(R.id.txt_bill_detail_shouru);
        _expandSumTxt = (TextView) findViewById(R.id.txt_bill_detail_zhichu);
        _txtTitle = (TextView) findViewById(R.id.txt_bill_detail_title);
        _timeLayout = findViewById(R.id.bill_detail_time_layout);
        _impulseDialog = findViewById(R.id.impulse_dialog);
        _impulse_txt = (TextView) findViewById(R.id.bill_detail_impulse);
        _impulse_number = (TextView) findViewById(R.id.bill_detail_impulse_number);
        _impulse_icon = (TextView) findViewById(R.id.impulse_dialog_icon);

        // The header is inflated without a parent so that ListViewInit can add it as the list's
        // header view. Its date area, month, income, expense and rolling balance are bound here.
        _AccountHeaderView = getLayoutInflater().inflate(R.layout.details_header_layout, null);
        _AccountHeader_Date_View = _AccountHeaderView.findViewById(R.id.account_header_date_view);
        _AccountHeader_Date = (TextView) _AccountHeaderView.findViewById(R.id.account_header_date);
        _AccountHeader_month = (TextView) _AccountHeaderView.findViewById(R.id.account_header_month);
        _AccountHeader_income = (TextView) _AccountHeaderView.findViewById(R.id.account_header_income);
        _AccountHeader_expend = (TextView) _AccountHeaderView.findViewById(R.id.account_header_expend);
        _AccountHeader_SumMoney = (ScrollNumberTextZh) _AccountHeaderView.findViewById(R.id.account_header_summoney);

        // Hides the title-bar sum containers and the time row, so only the list header shows the
        // totals.
        UpdatSumConVisibility();
    }

    public ThemeUtil.ViewThemeUnit _viewThemeUnit;

    /**
     * Colours the dividers, the empty state and the bottom transfer button from the
     * "BaseDetailActivity" theme unit. The unit is kept in _viewThemeUnit because ListViewInit
     * reads the divider colour from it afterwards.
     */
    private void UpdateThemeUI() {
        _viewThemeUnit = new ThemeUtil("BaseDetailActivity").getUnit();
        _title_division_up.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
        _title_division_down.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
        _division_under_title.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
        findViewById(R.id.bill_detail_bottom_division).setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_division"));
        _empty_layout.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_bg"));
        _empty_text.setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_text"));
        _empty_logo.setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_text"));
        _BottomTxt.setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_text"));
        ((TextView) findViewById(R.id.bill_detail_zhuanzhang_jia)).setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_text"));
        _BottomBTN.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang"));
        _BottomLine.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_xian"));
    }

    public void getIntentData() {
        // Bundle.getLong returns 0 for missing keys. A caller that passes no endTime therefore
        // leaves _endTime at 0, which LoadBaseData reads as "use the month containing _startTime".
        _bundle = getIntent().getExtras();
        if (_bundle != null) {
            _uuid = _bundle.getLong("uuid");
            _startTime = _bundle.getLong("startTime");
            _endTime = _bundle.getLong("endTime");
            // isCustomTime is read as a string, and only the exact text "false" is acted on; any
            // other value leaves the field at its initial false.
            if (_bundle.getString("isCustomTime") != null && _bundle.getString("isCustomTime").equals("false")) _isCustomTime = false;
        }
        cost("getIntentData");
    }

    /**
     * 初始化基本数据
     */
    public void LoadBaseData() {

        // The default book supplies both the month start day and the currency. Reading the start
        // day falls back to 1 if it throws.
        _defaultBook = DataCenter.getListBookByUuid(DataMocker.list_book_id_default);
        //current _startTime and  _endTime
        Calendar cld = Calendar.getInstance();
        // Month and year come from _startTime first. With no start extra, this is the month
        // containing epoch millisecond 0 in the device time zone.
        cld.setTimeInMillis(_startTime);
        _curMonth = cld.get(Calendar.MONTH);
        _curYear = cld.get(Calendar.YEAR);

        cost("LoadBaseData");

        // An _endTime of 0 means no explicit range came in, so the range becomes the book's month
        // period. Month and year are then re-read from the computed start, so the arrows step from
        // the month Helper.getMonTimeRange actually chose.
        if (_endTime == 0) {
            int dataStart = 1;
            try {
                dataStart = _defaultBook.getDateStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long[] time = Helper.getMonTimeRange(_curYear, _curMonth, dataStart);
            _startTime = time[0];
            _endTime = time[1];

            cld.setTimeInMillis(_startTime);
            _curMonth = cld.get(Calendar.MONTH);
            _curYear = cld.get(Calendar.YEAR);
        } else {
            // An explicit end time keeps the given range as it is and clears _isCustomTime, so the
            // arrows stay visible.
            _isCustomTime = false;
        }

        // Record types, currency and the income and expense type lists load off the UI thread. The
        // end callback then shows the balance, runs the sums query and schedules the list load, in
        // that order, so UpdateMoneySum finds _rtsIn and _rtsOut already filled.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                _recordTypesAll = DataCenter.findAll_db(Selector.from(RecordType.class));
                _benweibi = DataCenter.findCurrencyByEName(_defaultBook.getUsedCurrency());
                _rtsIn = DataCenter.getRecordTypeIdAryByIncome(_recordTypesAll, true);
                _rtsOut = DataCenter.getRecordTypeIdAryByIncome(_recordTypesAll, false);
                // Without a currency, the rolling balance keeps whatever symbol it already had.
                if (_benweibi != null) {
                    _AccountHeader_SumMoney.setSymbol(_benweibi.getSymbol());
                }
            }

            @Override
            public void onThreadEndCall(Exception aE) {
                cost("LoadBaseData end");
                // _mAccount was loaded in onUpdateTitleColor during onCreate. It stays null when
                // no account matches _uuid, and then the balance step is skipped.
                if(_mAccount!=null)updateSumMoney(_mAccount.getMoney(),0);
                UpdateMoneySum();
                onDataLoadComplete();
            }
        });
    }

    /**
     * A null or empty id list shows the empty-state layout. The adapter is rebuilt in both cases,
     * so stale rows disappear.
     */
    public void setAdapterContent(List aList, List aMons, List aPosAtMon, Map TagCounts, Map CreditCounts) {
        if (aList == null || aList.size() == 0) {
            _empty_layout.setVisibility(View.VISIBLE);
        } else {
            _empty_layout.setVisibility(View.GONE);
        }

        setAdapter(aList, aMons, aPosAtMon, TagCounts, CreditCounts);
    }

    /**
     * Builds a fresh BillDetailListAdapter on every call from the shared type list and currency,
     * and makes it the scroll listener as well. The first visible row is restored, so a refresh
     * after a delete or a time change does not jump back to the top.
     */
    public void setAdapter(List aList, List aMons, List aPosAtMon, Map TagCounts, Map CreditCounts) {
        selectedPosition = _listView.getFirstVisiblePosition();
        _adapter = new BillDetailListAdapter(this, aList, _recordTypesAll, aMons, aPosAtMon, _benweibi, TagCounts, CreditCounts);
        _adapter.setListview(_listView);
        _listView.setAdapter(_adapter);
        _listView.setOnScrollListener(_adapter);
        _listView.setSelection(selectedPosition);
    }


    /**
     * Installs a single red swipe item, 80 dp wide, so the menu index for delete is always 0,
     * which the index switch below relies on. Item clicks, long clicks and menu opens are recorded
     * through UserOperationTrackUtil, with this class's simple name in the event key.
     */
    public void setDeletedIcon() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE,
                        0x3C, 0x2E)));
                deleteItem
                        .setWidth(Helper.dip2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                menu.addMenuItem(deleteItem);
            }
        };
        // Without the creator no swipe menu is built, but the click listeners below are still
        // attached.
        if (isShowDeleteBtn) _listView.setMenuCreator(creator);

        _listView
                .setOnMenuItemClickListener(new OnAMenuItemClickListener("mingxi_" + getClass().getSimpleName()) {
                    @Override
                    public boolean onMenuItemClickQN(int aPos, SwipeMenu aMenu, int aIndex) {
                        Logger.i("deleteRecord", "click" + aPos + "--" + aIndex);
                        switch (aIndex) {
                            case 0:// 删除
                                // aPos counts the header row. onlistMenuItemClick reads the record
                                // id through the list's own adapter at that same position.
                                onlistMenuItemClick(aPos);
                                UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_swap_delete_at_" + AccountDetailsActivity.this.getClass().getSimpleName());
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

        _listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int aPos) {
                UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_swap_open_at_" + AccountDetailsActivity.this.getClass().getSimpleName());

            }

            @Override
            public void onMenuClose(int aPos) {

            }
        });
        _listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
            @Override
            public void ItemOnclick(int aPos) {
                UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_itemClick_at_" + AccountDetailsActivity.this.getClass().getSimpleName());
                onlistItemClick(aPos);
            }
        });
        _listView.setItemOnLongOnclickListener(new SwipeMenuListView.ItemOnLongOnclickListener() {
            @Override
            public void ItemOnLongOnclick(int aPos) {
                UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_itemLongClick_at_" + AccountDetailsActivity.this.getClass().getSimpleName());
            }
        });
        _listView.setSwipeDirection(1);

    }

    /**
     * Held so that onBackPressed can dismiss the picker; it is replaced on every
     * onTimeSelectClick.
     */
    private AccountDetailsTimeSelecter timeSelecter;

    /**
     * Date the picker opens on: the current time at construction, then the last date picked.
     */
    private long selectedTime = System.currentTimeMillis();
    /**
     * Reused calendar for splitting a picked date into year and month.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * ui click
     */
    private void setClickListener() {
        // Wires back, settings, the month arrows, the bottom transfer button, the header date and
        // the header balance. The header views exist only after findView has inflated the header.
        _back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View aView) {
                close();
            }
        });
        _settings.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View aView) {
                onSettingClick();
            }
        });
        // Arrow taps refresh only when changeMon accepted the step; a refused step leaves the
        // range and the text untouched.
        _btnLeft.setOnClickListener(new OnAClickListenerQN_WithPage(getClass().getSimpleName()) {
            @Override
            public void onClickQN(View aView) {
                if (changeMon(false)) {
                    UpdateTimeTxt();
                    UpdateOnTimeChange();
                }
            }
        });
        _btnRight.setOnClickListener(new OnAClickListenerQN_WithPage(getClass().getSimpleName()) {
            @Override
            public void onClickQN(View aView) {
                if (changeMon(true)) {
                    UpdateTimeTxt();
                    UpdateOnTimeChange();
                }
            }
        });
        _BottomBTN.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onBottomBtnClick();
            }

        });
        // The header date area opens the month picker and records the feature use under a fixed
        // key.
        _AccountHeader_Date_View.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onTimeSelectClick();
                DataCenter.saveFunctionUsed("账户明细修改日期");
            }

        });
        _AccountHeader_SumMoney.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onClickAccountSumMoney();
            }
        });
    }

    /**
     * Any CloseAccountDetailEvent closes this screen. Unlike onBackPressed, this path neither
     * unregisters nor posts UdpateAccountEvent.
     */
    @Subscribe
    public void OnCloseThisEvent(CloseAccountDetailEvent aE) {
        finish();
    }

    /**
     * Steps the displayed month by one, wrapping December to January of the next year and back,
     * and commits the new month and range only when allowed. A target after today's month is
     * refused. The current month is also refused while today's day is before the book's month
     * start day, because that period has not begun yet.
     */
    private boolean changeMon(boolean isAdd) {
        boolean changed = false;
        // mon, year and day describe today, not the displayed month; each one is read from a fresh
        // Calendar.
        int mon = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int dataStart = _defaultBook.getDateStart();//月起始日

        int tmpCurMon = _curMonth;
        int tmpCurYear = _curYear;

        if (isAdd) {
            if (tmpCurMon >= 11) {
                tmpCurMon = 0;
                tmpCurYear += 1;
            } else {
                tmpCurMon = tmpCurMon + 1;
            }
        } else {
            if (tmpCurMon <= 0) {
                tmpCurMon = 11;
                tmpCurYear -= 1;
            } else {
                tmpCurMon = tmpCurMon - 1;
            }
        }

        //当前时间
        if (!((tmpCurYear > year) || (tmpCurYear == year && tmpCurMon > mon))) {
            // A start day of -1 is replaced by the value Helper.getDayInMon_ gives for the
            // displayed month and year, before it is compared with today's day.
            if (dataStart == -1) {
                dataStart = Helper.getDayInMon_(_curMonth, _curYear);
            }
            // Example: today is day 10 of month 2 and the start day is 15. Stepping from month 1
            // to month 2 hits this check (15 > 10) and is refused, while stepping back from month
            // 2 to month 1 passes.
            if (!((tmpCurYear == year) && (tmpCurMon == mon) && (dataStart > day))) {
                changed = true;
                _curMonth = tmpCurMon;
                _curYear = tmpCurYear;
                // A range with start day 1 is computed first, as the fallback in case reading the
                // book's start day throws.
                long[] times = Helper.getMonTimeRange(_curYear, _curMonth, 1);
                try {
                    times = Helper.getMonTimeRange(_curYear, _curMonth, _defaultBook.getDateStart());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _startTime = times[0];
                _endTime = times[1];
            }
        }
        return changed;
    }

    /**
     * With _isCustomTime, the arrows are hidden (INVISIBLE keeps their space) and the bar shows
     * the raw range as year/month/day, collapsing to one date when start and end fall on the same
     * day. Otherwise Helper formats the range and the arrows are shown.
     */
    public void UpdateTimeTxt() {
        if (_isCustomTime) {//有选择时间
            _btnLeft.setVisibility(View.INVISIBLE);
            _btnRight.setVisibility(View.INVISIBLE);
            Calendar calStart = Calendar.getInstance();
            calStart.setTimeInMillis(_startTime);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTimeInMillis(_endTime);
            String startStr = calStart.get(Calendar.YEAR) + "/" + String.valueOf(calStart.get(Calendar.MONTH) + 1) + "/" + calStart.get(Calendar.DAY_OF_MONTH);
            String endStr = calEnd.get(Calendar.YEAR) + "/" + String.valueOf(calEnd.get(Calendar.MONTH) + 1) + "/" + calEnd.get(Calendar.DAY_OF_MONTH);
            if (!startStr.equals(endStr)) {
                _txtTime.setText(startStr + "-" + endStr);
            } else {
                _txtTime.setText(startStr);
            }
        } else {
            _btnLeft.setVisibility(View.VISIBLE);
            _btnRight.setVisibility(View.VISIBLE);
            _txtTime.setText(Helper.getRangeTimeFormatString(_startTime, _endTime));
        }
        // 更新头部显示的时间
        if (_AccountHeaderView.getVisibility() == View.VISIBLE) {
            // _curMonth is 0-based, so 1 is added and a single digit is zero-padded: 2 becomes
            // "03", and 11 becomes "12".
            String monthTxt = String.valueOf(_curMonth + 1);
            // 月份不足两位时在前面补0
            if (monthTxt.length() <= 1) {
                monthTxt = "0" + monthTxt;
            }
            _AccountHeader_month.setText(monthTxt);
			_AccountHeader_Date.setText(Helper.getRangeTimeFormatString2(_startTime, _endTime));
        }
    }

    /**
     * Both shorter overloads end in the four-argument version, passing true and an empty title.
     */
    public void UpdateSumUI(double mIncome, double mExpend) {
        UpdateSumUI(mIncome, mExpend, true);
    }

    public void UpdateSumUI(double mIncome, double mExpend, boolean mIsIncome) {
        UpdateSumUI(mIncome, mExpend, mIsIncome, "");
    }

    /**
     * Writes the formatted income and expense into the header with the book currency symbol. If
     * _benweibi is still null, the exception is caught and the amounts show without a symbol. The
     * texts are written only while the header is visible.
     */
    public void UpdateSumUI(double mIncome, double mExpend, boolean mIsIncome, String SumTitleName) {
        String symbol = "";
        try {
            symbol = _benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        _AccountHeader_income.setVisibility(View.GONE);
        _AccountHeader_expend.setVisibility(View.GONE);
        _AccountHeader_income.setVisibility(View.VISIBLE);
        _AccountHeader_expend.setVisibility(View.VISIBLE);

        if (_AccountHeaderView.getVisibility() == View.VISIBLE) {
                _AccountHeader_income.setText(symbol+Helper.formatNumber(mIncome));
                _AccountHeader_expend.setText(symbol+Helper.formatNumber(mExpend));

            Logger.i("UpdateMoneySum", _AccountHeader_income.getText().toString());
            Logger.i("UpdateMoneySum", _AccountHeader_expend.getText().toString());
            Logger.i("UpdateMoneySum", "结束");
        }
    }

    /**
     * Splits records of the listed transfer, balance-change and borrow/repay types by sign:
     * non-negative amounts go to index 0, negatives to index 1, and other types are ignored.
     * Example: amounts 50, -20 and -5 of those types give {50, -25}. An empty list gives {0, 0},
     * and a null list throws NullPointerException at the loop.
     */
    public double[] getOtherSum(List<Record> rlist) {
        double[] sum = {0, 0};
        for (Record mRecord : rlist) {
            if (mRecord.getTypeId() == DataMocker.recordType_accountChange//账户余额变更
                    || mRecord.getTypeId() == DataMocker.recordType_accountTransfer//转账
                    || mRecord.getTypeId() == DataMocker.Borrow_Out_By_Account
                    || mRecord.getTypeId() == DataMocker.Borrow_In_By_Account
                    || mRecord.getTypeId() == DataMocker.Repay_In_By_Account
                    || mRecord.getTypeId() == DataMocker.Repay_Out_By_Account
                    || mRecord.getTypeId() == DataMocker.Borrow_In
                    || mRecord.getTypeId() == DataMocker.Borrow_Out
                    ) {
                if (mRecord.getMoney() >= 0) sum[0] += mRecord.getMoney();
                else sum[1] += mRecord.getMoney();
            }
        }
        return sum;
    }




    /**
     * Undoes a record according to its kind, tested in the order shown, so a type matching several
     * tests takes the first branch. Each task ends in onDeleteRecordComplete, which posts the
     * refresh events even when the task reported an exception. A null record does nothing.
     */
    public void deleteRecord(final Record mRecord, final Account mAccount) {
        Logger.i("deleteRecord", "start");
        if (mRecord != null) {
            Logger.i("deleteRecord", "mRecord != null");
            if (mRecord.getTypeId() == DataMocker.recordType_accountTransfer) {
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() throws Exception {
                        if (mAccount != null) {
                            // Reverses the record's effect by subtracting its amount from the
                            // balance: removing a -30 record from a balance of 100 leaves 130.
                            mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                            DataCenter.update_db_im(mAccount);
                        }
                        DataCenter.deleteTransfer(mRecord);
                        Logger.i("deleteRecord", "删除转账");
                    }

                    @Override
                    public void onOperatedEnd(Exception aE) {
                        onDeleteRecordComplete();
                    }
                });
            }
            // 借贷
            else if (DataMocker.isCreditType(mRecord.getTypeId())) {
                Logger.i("deleteRecord", "删除借贷");
                // These lookups run on the calling thread before the task starts; the task itself
                // only deletes and updates.
                final Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getActionId());
                List<Record> waterList = DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted", "=", 0).and("action_id", "=", mRecord.getActionId()));
                // 进行分类
                final HashMap<String, Record> waterTable = new HashMap<String, Record>();
                // Records of the credit's action are keyed by their credit kind. If two records
                // share a kind, only the later one stays in the map, so only that one is deleted.
                for (Record water : waterList) {
                    waterTable.put(Credit.getRecordCreditType(water), water);
                }
                // flag stays -1 for any kind other than the four strings; then no task runs and no
                // completion events are posted.
                int flag = -1;
				String recordCreditType = Credit.getRecordCreditType(mRecord);
				switch (recordCreditType) {
				case "借贷账户借":
					flag = 1;
					break;
				case "借贷账户还":
					flag = 0;
					break;
				case "钱包账户借":
					flag = 2;
					break;
				case "钱包账户还":
					flag = 3;
					break;
				}
                // Kinds 0 to 2 remove the whole credit together with every mapped record. Kind 3
                // removes only the two repayment records.
                switch (flag) {
                    case 0:
                    case 1:
                    case 2:
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                //删除借贷
                                if (credit != null) {
                                    DataCenter.delete_db_im(credit);
                                }
                                //删除关联的账单
                                Iterator iter = waterTable.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iter.next();
                                    Record o = (Record) entry.getValue();
                                    if (o != null) {
                                        DataCenter.delete_db_im(o);
                                        // Only records booked on this account change its balance.
                                        // Linked records on other accounts are deleted without
                                        // touching this account.
                                        if (mAccount != null && o.getAccountId() == mAccount.getUuid()) {
                                            mAccount.setMoney(mAccount.getMoney() - o.getMoney());
                                        }
                                    }
                                }
                                if (mAccount != null) DataCenter.update_db_im(mAccount);
                            }

                            @Override
                            public void onOperatedEnd(Exception aE) {
                                onDeleteRecordComplete();
                            }
                        });
                        break;
                    case 3:
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                // Only the "钱包账户还" and "借贷账户还" records are removed, and the credit
                                // itself is kept. The balance is reduced by the tapped record's
                                // amount, whichever of the two it is.
                                Record r1 = waterTable.get("钱包账户还");
                                if (r1 != null) {
                                    DataCenter.delete_db_im(r1);
                                }
                                Record r2 = waterTable.get("借贷账户还");
                                if (r2 != null) {
                                    DataCenter.delete_db_im(r2);
                                }
                                if (mAccount != null) {
                                    mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                                    DataCenter.update_db_im(mAccount);
                                }
                            }

                            @Override
                            public void onOperatedEnd(Exception aE) {
                                onDeleteRecordComplete();
                            }
                        });
                        break;
                }
            }// 投资
            else if (mRecord.getTypeId() == DataMocker.Investment) {
                Logger.i("deleteRecord", "删除投资");
                // Deletion waits for confirmation; cancelling leaves everything as it is.
                AlertBuilderQn.showAlertDialog(AccountDetailsActivity.this, "删除这笔投资记录后，会将攒钱计划中的投资项目一并删除，是否确定？", "警告", "删除", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {

                    @Override
                    public void onConfirmClick() {
                        final Investment investment = (Investment) DataCenter.findFirstByUuid_db(Investment.class, mRecord.getActionId());
                        // The partner record shares the action id but has a different uuid, and
                        // findFirst_db returns only one such row. Both lookups run on the UI
                        // thread inside the confirm callback.
                        final Record investmentRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("action_id", "=", mRecord.getActionId()).and("uuid", "!=", mRecord.getUuid()));
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                if (investment != null) {
                                    DataCenter.delete_db_im(investment);
                                }
                                if (investmentRecord != null) {
                                    DataCenter.delete_db_im(investmentRecord);
                                }
                                DataCenter.delete_db_im(mRecord);
                                if (mAccount != null) {
                                    mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                                    // The partner's amount is reversed as well, but only when it
                                    // was booked on this same account.
                                    if (investmentRecord != null && investmentRecord.getAccountId() == mAccount.getUuid()) {
                                        mAccount.setMoney(mAccount.getMoney() - investmentRecord.getMoney());
                                    }
                                    DataCenter.update_db_im(mAccount);
                                }
                            }

                            @Override
                            public void onOperatedEnd(Exception aE) {
                                onDeleteRecordComplete();
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
            }
            //投资赎回
            else if (mRecord.getTypeId() == DataMocker.Redeem) {
                Logger.i("deleteRecord", "删除投资赎回");
                AlertBuilderQn.showAlertDialog(AccountDetailsActivity.this, "删除这笔赎回后,和赎回有关的投资记录也将删除,是否确定?", "警告", "删除", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                    @Override
                    public void onConfirmClick() {
                        // The record tied to the redemption is found by shared action id and a
                        // different uuid; no Investment entity is touched in this branch.
                        final Record investment = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("action_id", "=", mRecord.getActionId()).and("uuid", "!=", mRecord.getUuid()));
                        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                            @Override
                            public void runOperate() throws Exception {
                                if (investment != null) {
                                    DataCenter.delete_db_im(investment);
                                }
                                DataCenter.delete_db_im(mRecord);
                                if (mAccount != null) {
                                    mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                                    if (investment != null && investment.getAccountId() == mAccount.getUuid()) {
                                        mAccount.setMoney(mAccount.getMoney() - investment.getMoney());
                                    }
                                    DataCenter.update_db_im(mAccount);
                                }
                            }

                            @Override
                            public void onOperatedEnd(Exception aE) {
                                onDeleteRecordComplete();
                            }

                        });

                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
            }
            else if (DataMocker.isInstallmentCredit(mRecord.getTypeId())) {
                // For the four listed borrow types, the credit and its records are found by
                // creditID. For other installment types they are found by action id, and the
                // credit stays null. Every non-deleted match is removed, and this branch does not
                // write the account row.
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    Credit credit;
                    List<Record> recordList;

                    @Override
                    public void runOperate() throws Exception {
                        if (mRecord.getTypeId() == DataMocker.Borrow_In_By_YingFu
                                || mRecord.getTypeId() == DataMocker.Borrow_In_By_Account
                                || mRecord.getTypeId() == DataMocker.Borrow_Out_By_YingShou
                                || mRecord.getTypeId() == DataMocker.Borrow_Out_By_Account) {
                            credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                            recordList = DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted", "=", 0).and("creditID", "=", mRecord.getCreditID()));
                        } else {
                            recordList = DataCenter.findAll_db(Selector.from(Record.class).where("is_deleted", "=", 0).and("action_id", "=", mRecord.getActionId()));
                        }

                        if (credit != null) {
                            DataCenter.delete_db_im(credit);
                        }
                        if (recordList != null && recordList.size() != 0) {
                            for (Record record : recordList) {
                                DataCenter.delete_db_im(record);
                            }
                        }
                    }

                    @Override
                    public void onOperatedEnd(Exception aE) {
                        onDeleteRecordComplete();
                    }
                });
            }
            // 计息
            else if (DataMocker.isInterest(mRecord.getTypeId())) {
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() throws Exception {
                        // Interest records are zeroed and kept rather than deleted, so the row
                        // stays in the table with no amount.
                        mRecord.setMoney(0);
                        mRecord.setRateMoney(0);
                        DataCenter.update_db_im(mRecord);
                    }

                    @Override
                    public void onOperatedEnd(Exception aE) {
                        onDeleteRecordComplete();
                    }
                });
            }
            // 普通记录
            else {
                Logger.i("deleteRecord", "普通删除");
                ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                    @Override
                    public void runOperate() throws Exception {
                        // The balance is reversed before the record is deleted, and both steps run
                        // inside the same task.
                        if (mAccount != null) {
                            mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                            DataCenter.update_db_im(mAccount);
                        }
                        DataCenter.delete_db_im(mRecord);
                    }

                    @Override
                    public void onOperatedEnd(Exception aE) {
                        onDeleteRecordComplete();
                    }
                });
            }
        }
    }

    /**
     * Goes through onBackPressed, so leaving by the back button also unregisters and posts
     * UdpateAccountEvent, unless a picker is open.
     */
    public void close() {
        onBackPressed();
    }

    /**
     * Leaves the list header as the only place showing totals and the date. The title-bar sum
     * containers, the time row and the title dividers are all hidden.
     */
    public void UpdatSumConVisibility() {
        _doubleSumCon.setVisibility(View.GONE);
        _simpleSumCon.setVisibility(View.GONE);
        _timeLayout.setVisibility(View.GONE);
        _title_division_up.setVisibility(View.GONE);
        _title_division_down.setVisibility(View.GONE);
        _division_under_title.setVisibility(View.GONE);
        _AccountHeaderView.setVisibility(View.VISIBLE);
    }

    /**
     * This activity subscribes to UpdateRecordsLineEvent and UdpateAccountEvent itself, so one
     * delete reaches it twice. The list reload runs once because of the upDataByEvent throttle,
     * while UpdateMoneySum runs for each event.
     */
    public void onDeleteRecordComplete() {
        EventCenter.post(new UpdateCurFragmentEvent());
        EventCenter.post(new UpdateRecordsLineEvent());
        EventCenter.post(new UdpateAccountEvent());
        Logger.i("deleteRecord", "删除完成");
    }



    /**
     * Requires _mAccount. It is null when no account matched _uuid, and in that case the tap
     * throws.
     */
    public void onClickAccountSumMoney() {
        EditAccountMoney(_mAccount.getMoney());

    }

    /**
     * Builds a new picker each time and shows it over the header date.
     */
    public void onTimeSelectClick() {
        timeSelecter = new AccountDetailsTimeSelecter(AccountDetailsActivity.this);
        // The year range ends at the current year, so future years cannot be picked.
        timeSelecter.setRange(1970, Calendar.getInstance().get(Calendar.YEAR));// 设置年份范围
        timeSelecter.tvtext.setText("选择时间");
        timeSelecter.btnCancel.setText("取消");
        timeSelecter.btnSubmit.setText("确定");
        timeSelecter.setOnTimeSelectListener(new AccountDetailsTimeSelecter.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the year and month of the picked date count. The range becomes that month's
                // period from the book start day, falling back to 1. _isCustomTime is not changed
                // here.
                selectedTime = date.getTime();
                calendar.setTimeInMillis(selectedTime);
                _curYear = calendar.get(Calendar.YEAR);
                _curMonth = calendar.get(Calendar.MONTH);
                int dataStart = 1;
                try {
                    dataStart = _defaultBook.getDateStart();
                } catch (Exception e) {
                    Logger.e(e);
                }
                long[] time = Helper.getMonTimeRange(_curYear, _curMonth, dataStart);
                _startTime = time[0];
                _endTime = time[1];
                UpdateTimeTxt();
                UpdateMoneySum();
                findData();
            }
        });
        Date date = new Date(selectedTime);
        // Opens at the bottom, anchored to the header date text and preset to the last picked
        // date.
        timeSelecter.showAtLocation(_AccountHeader_Date, Gravity.BOTTOM, 0, 0, date);
    }

    /**
     * Turns off the selector highlight, fading edges and overscroll, and draws 1 px dividers in
     * the theme's item-division colour.
     */
    public void ListViewInit() {
        _listView.setSelector(new ColorDrawable(0x00000000));
        _listView.setHorizontalFadingEdgeEnabled(false);
        _listView.setVerticalFadingEdgeEnabled(false);
        _listView.setFadingEdgeLength(0);
        _listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        ColorDrawable cd = new ColorDrawable(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_division"));
        _listView.setDivider(cd);
        _listView.setDividerHeight(1);
        // The header is added before the first setAdapter call below, matching the ListView rule
        // on older platforms that headers must come before an adapter is set.
        _listView.addHeaderView(_AccountHeaderView);//添加头
        setDeletedIcon();
        // An empty adapter shows the empty state until findData delivers the ids.
        setAdapterContent(null, null, null, null, null);
    }

    /**
     * A zero-delay post to a Handler on the calling thread's looper runs findData on a later pass
     * of that looper, instead of inline inside the load callback.
     */
    public void onDataLoadComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findData();
            }
        }, 0);
    }

    //侧滑菜单选中
    public void onlistMenuItemClick(int aPos) {

        // The adapter item at the list position is a record id. The record is looked up
        // asynchronously and deleted against the current _mAccount; a failed lookup is ignored.
        DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", _listView.getAdapter().getItem(aPos)), new DataCenter.OnFindFirstHandler() {
            @Override
            public void onSuccess(ModelBase aModel) {
                deleteRecord((Record) aModel, _mAccount);
                DataCenter.saveFunctionUsed("账户明细删除账目");
            }

            @Override
            public void onFailure(Exception aE) {

            }
        });
    }


    //列表点击处理
    public void onlistItemClick(int aPos) {
        // Opens the screen that matches the tapped record's type. Any exception in the lookup or
        // the launch is caught, and the tap then does nothing.
        try {
            Intent intent = null;
            // The list's adapter wraps the records with the header view, so the list position reads
            // the right item as it is.
            Record mRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("id", "=", _listView.getAdapter().getItem(aPos)));
            if (mRecord != null) {
                // Borrow-in and borrow-out records open their credit screen by creditID; nothing
                // opens when that credit is missing.
                if (DataMocker.isBorrowIn(mRecord.getTypeId())) {//借入
                    Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                    if (credit != null) {
                        intent = new Intent(this, BorrowForIn.class);
                        intent.putExtra("credit", credit);
                        startActivity(intent);
                    }
                } else if (DataMocker.isBorrowOut(mRecord.getTypeId())) {//借出
                    Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                    if (credit != null) {
                        intent = new Intent(this, BorrowForOut.class);
                        intent.putExtra("credit", credit);
                        startActivity(intent);
                    }
                } else if (DataMocker.isCreditType(mRecord.getTypeId())) {
                    Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getActionId());
                    int flag = -1;
                    String recordCreditType = Credit.getRecordCreditType(mRecord);
                    switch (recordCreditType) {
					case "钱包账户还":
						flag = 1;
						break;
					case "钱包账户借":
						flag = 0;
						break;
					}
					switch (flag) {
					case 0:
						if (mRecord.getRateMoney() >0) {
							intent = new Intent(this, BorrowForIn.class);
						}else {
							intent = new Intent(this, BorrowForOut.class);
						}
						break;
					case 1:
						if (mRecord.getRateMoney() >0) {
                                intent = new Intent(this, BorrowForOut.class);
                            } else {
                                intent = new Intent(this, BorrowForIn.class);
                            }
						break;
					}
					if (null!=intent) {
						intent.putExtra("credit", credit);
                    	startActivity(intent);
					}
                } else if (mRecord.getTypeId() == DataMocker.recordType_accountChange) {//账户-流水--修改余额
                    // Balance-change records have no detail screen, so a toast is shown instead.
                    Toast.makeText(this, "亲,余额变更没有明细哦", Toast.LENGTH_SHORT).show();
                }else if(mRecord.getTypeId()==DataMocker.recordType_accountTransfer){
                    // Transfer, investment and plain records all pass the adapter's record id as
                    // an int under "id".
                    intent = new Intent(this, RecordDetaForAccountTransfer.class);
                    intent.putExtra("id", (int) _listView.getAdapter().getItem(aPos));
                    startActivity(intent);
                }else if (mRecord.getTypeId() == DataMocker.Investment ||
                        mRecord.getTypeId() == DataMocker.Redeem) {
                    intent = new Intent(this, RecordDetaForAccountInvestment.class);
                    intent.putExtra("id", (int) _listView.getAdapter().getItem(aPos));
                    startActivity(intent);
                } else {
                    intent = new Intent(this, RecordDetaForAccount.class);
                    intent.putExtra("id", (int) _listView.getAdapter().getItem(aPos));
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The list is reloaded and the totals are recomputed every time.
     */
    public void UpdateOnTimeChange() {
        findData();
        UpdateMoneySum();
    }

    public void onSettingClick() {
        // Account settings and the transfer screen both receive this account's uuid through
        // creatIntent.
        startActivity(creatIntent(AccountAddActivity.class));
    }

    public void onBottomBtnClick() {
        startActivity(creatIntent(AccountTransferActivity.class));
    }

    /**
     * Reloads the account by _uuid on the calling thread, colours the title bar and the header
     * with its colour, sets the title and shows the balance. Nothing changes if no account
     * matches.
     */
    public void onUpdateTitleColor(int AnimTime) {
        _mAccount = (Account) DataCenter.findFirstByUuid_db(Account.class, _uuid);
        if (_mAccount != null) {
            _titleView.setBackgroundColor(_mAccount.getColorReal());
            _AccountHeaderView.setBackgroundColor(_mAccount.getColorReal());
            
            // setBackgroundColor leaves a ColorDrawable as the background, so the casts hold. An
            // alpha of 225 out of 255 makes both backgrounds slightly translucent.
            ColorDrawable drawable = ( ColorDrawable) _titleView.getBackground();
            drawable.setAlpha(225);
            ColorDrawable drawable2 = ( ColorDrawable) _AccountHeaderView.getBackground();
            drawable2.setAlpha(225);


            // Accounts with a uuid above 100 get a card suffix after the name for the deposit and
            // credit card types; all others show the bare name.
            if (_mAccount.getUuid() > 100) {
                if (_mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_DEPOSIT_CARD) {
                    _txtTitle.setText(_mAccount.getName() + "储蓄卡");
                } else if (_mAccount.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_CREDIT_CARD) {
                    _txtTitle.setText(_mAccount.getName() + "信用卡");
                } else {
                    _txtTitle.setText(_mAccount.getName());
                }
            } else {
                _txtTitle.setText(_mAccount.getName());
            }
            updateSumMoney(_mAccount.getMoney(), AnimTime);

        }
    }

    /** 更新收入和支出金额  **/
    public void UpdateMoneySum() {
        // Computes this account's income and expense for the current range in a background thread
        // and writes them through UpdateSumUI. money is a final array so the thread and the end
        // callback share both totals. It needs _rtsIn and _rtsOut from LoadBaseData.
        final double money[] = new double[2];
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                Logger.i("UpdateMoneySum", "开始");
                // Transfer, balance-change and borrow/repay types are summed by sign in
                // getOtherSum, not through the income and expense type lists.
                List listType = new ArrayList();
                listType.add(DataMocker.recordType_accountChange);
                listType.add(DataMocker.recordType_accountTransfer);
                listType.add(DataMocker.Borrow_Out_By_Account);
                listType.add(DataMocker.Borrow_In_By_Account);
                listType.add(DataMocker.Repay_In_By_Account);
                listType.add(DataMocker.Repay_Out_By_Account);
                listType.add(DataMocker.Borrow_In);
                listType.add(DataMocker.Borrow_Out);
                _rtsOut.add(DataMocker.Investment);//投资--默认为支出
                _rtsIn.add(DataMocker.Redeem);//投资赎回

                // The range filter is inclusive at both ends, and deleted rows are excluded.
                List<Record> Records = DataCenter.findAll_db(Selector.from(Record.class).where("rtime", ">=", _startTime).and("rtime", "<=", _endTime).and("accountId", "=", _uuid).and("typeId", "IN", listType).and("is_deleted", "=", 0));
                money[0] = getOtherSum(Records)[0];
                // Index 1 comes back zero or negative and is negated here: {50, -25} from
                // getOtherSum gives income 50 and expense 25 before the SQL sums are added.
                money[1] = -getOtherSum(Records)[1];

                // The SQL sum over income types is added to index 0. If the model is null or the
                // read throws, the exception is caught and only the getOtherSum part remains.
                DbModel modelIncome = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where("rtime", ">=", _startTime).and("rtime", "<=", _endTime).and("accountId", "=", _uuid).and("typeId", "IN", _rtsIn).and("is_deleted", "=", 0));
                try {
                    money[0] = money[0] + modelIncome.getDouble("sum(money)");
                } catch (Exception e) {

                }
                DbModel modelPayOut = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where("rtime", ">=", _startTime).and("rtime", "<=", _endTime).and("accountId", "=", _uuid).and("typeId", "IN", _rtsOut).and("is_deleted", "=", 0));
                try {
                    money[1] = money[1] + modelPayOut.getDouble("sum(money)");
                } catch (Exception e) {

                }
                // In Java, -0.0 == 0 is true, so this replaces a negative zero with 0 and keeps a
                // minus sign out of the formatted totals.
                if(money[0] == 0) {
                    money[0] = 0;
                }
                if(money[1] == 0) {
                    money[1] = 0;
                }
            }

            @Override
            public void onThreadEndCall(Exception aE) {
                Logger.i("UpdateMoneySum", money[0] + "::" + money[1]);
                UpdateSumUI(money[0], money[1]);
            }
        });
    }

    /**
     * Asks DataCenter for this account's record ids in the current range, along with their month
     * groups and positions, and hands them to the adapter. On failure the list goes empty. Tag and
     * credit counts are passed as null.
     */
    public void findData() {
        DataCenter.getRecordsDetailIdsByAccount(true, _startTime, _endTime, _uuid, new DataCenter.OnFindRecordsIds() {
            @Override
            public void onSuccess(List aList, List aMons, List aPosAtMon) {
                setAdapterContent(aList, aMons, aPosAtMon, null, null);
            }

            @Override
            public void onFailure(Exception aE) {
                setAdapterContent(null, null, null, null, null);
            }
        });

    }

    /**
     * 新增液晶视图
     */
    public View _AccountHeaderView;
    /**
     * Views inside the list header, bound in findView: the date text, the month number, income,
     * expense and the rolling balance.
     */
    public TextView _AccountHeader_Date;
    public View _AccountHeader_Date_View;
    public TextView _AccountHeader_month;
    public TextView _AccountHeader_income;
    public TextView _AccountHeader_expend;
    public ScrollNumberTextZh _AccountHeader_SumMoney;

    /**
     * Every screen opened through this method carries only the account uuid under "uuid", the same
     * key that getIntentData reads.
     */
    public Intent creatIntent(Class c) {
        Intent intent = new Intent(this, c);
        Bundle bundle = new Bundle();
        bundle.putLong("uuid", _uuid); //Your id
        intent.putExtras(bundle); //Put your id to your next Intent

        return intent;
    }

    /**
     * Delivered on the main thread. The list reload is throttled by upDataByEvent, but the totals
     * are recomputed on every event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAccountAddCloseEvent(UdpateAccountEvent aE) {
        upDataByEvent();
        UpdateMoneySum();
    }

    /**
     * A balance change elsewhere reloads the account and rolls the header balance, with 1500 as
     * the animation time.
     */
    @Subscribe
    public void onAccountMonehChange(OnAccountMoneyChanged aE) {
        onUpdateTitleColor(1500);
    }

    /**
     * Credit detail updates trigger the same refresh as the account update handler.
     */
    @Subscribe
    public void updateList(updateCreditDetailsEvent aE) {
        upDataByEvent();
        UpdateMoneySum();
    }

    /**
     * Record changes trigger the same throttled list reload and a fresh totals query.
     */
    @Subscribe
    public void OnDataChanged(UpdateRecordsLineEvent aE) {
        upDataByEvent();
        UpdateMoneySum();
    }

    /**
     * Opens a number dialog prefilled with the formatted balance. On confirm, the text is parsed
     * and passed to ChangeAccountMoney. Text that does not parse is logged and treated as 0, which
     * sets the balance to zero.
     */
    private void EditAccountMoney(double money) {
        String titleString = "编辑账户金额";
        String Content = Helper.formatNumber(money);
        String Hint = "0.00";
        Dialog ediror = new SimpleEditDialog(titleString, AccountDetailsActivity.this, R.style.dialog, SimpleEditDialog.INPUT_TYPE_NUMBER, Content, Hint, new SimpleEditDialog.confirmCallBack() {
            @Override
            public void onConfirmCallBack(String aResult) {
                double money = 0;
                try {
                    money = Double.valueOf(aResult);
                } catch (Exception e) {
                    Logger.e(e);
                }
                ChangeAccountMoney(_mAccount, money);
            }
        }, null);

        // The keypad calculator is seeded with the current balance only when the prefilled text is
        // neither empty nor "0.00".
        if (titleString != null && titleString.equals("编辑账户金额") && Content != null && !Content.equals("") && !Content.equals("0.00")) {
            NewKeyboard.initCalculator(Content);
            NewKeyboard.isFromOutside = true;
        }
        ediror.show();
    }

    /**
     * 变更账户余额
     *
     * @param account
     * @param accountMoney
     */
    private void ChangeAccountMoney(Account account, double accountMoney) {
        // Records the change as a balance-change record holding the difference: moving from 100 to
        // 80 writes -20, and an unchanged amount writes nothing. The in-memory account is set
        // first. The insert and the account update run in one task, after which UdpateAccountEvent
        // refreshes the screens, this one included.
        final double endMon = accountMoney - account.getMoney();
        if (endMon != 0) {
            final Record r = new Record();
            r.setTypeId(DataMocker.recordType_accountChange);
            // Money and rate money both hold the difference, and the record is timestamped at the
            // moment of the edit.
            r.setMoney(endMon);
            r.setRateMoney(endMon);
            r.setRateName(DataCenter.getCurListbook().getUsedCurrency());
            r.setRtimeDate(System.currentTimeMillis());
            r.setCreateTime(System.currentTimeMillis());
            r.dateInit();
            r.setAccountId(account.getUuid());
            _mAccount.setMoney(accountMoney);

            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    DataCenter.insert_db_im(r);
                    DataCenter.update_db_im(_mAccount);
                }

                @Override
                public void onOperatedEnd(Exception aE) {
                    EventCenter.post(new UdpateAccountEvent());
                }

            });
        }
    }

    /**
     * Normalises the balance before the rolling display: -0.0 becomes 0, and a small negative that
     * formats as "-0.00", such as -0.004, is replaced by the parsed formatNumber("0"). If that
     * parse throws, the value is kept. The result is then cast to float for ScrollNumberTextZh.
     */
    private void updateSumMoney(double money, int AnimTime) {
        if (money == 0) {
            money = 0;
        }
        Logger.d("debug", "账户余额:" + money);
// 检测小于0.01的负数
        if (Helper.formatNumber(money).equals("-0.00")) {
            try {
                money = Double.parseDouble(Helper.formatNumber("0"));
            } catch (Exception e) {

            }
        }
        _AccountHeader_SumMoney.setNumber((float) money, AnimTime);
    }

    /**
     * 更新明细列表数据，并且加入时间限制，防止频繁读取数据库
     */
    private void upDataByEvent() {
        // Runs findData at most once per 1000 ms window. The first event reloads and closes the
        // window, and events arriving before the posted Runnable reopens it are dropped, not
        // queued. Example: events at 0, 300 and 1200 ms reload at 0 and 1200 only.
        if (isAllowUpdateList) {
            isAllowUpdateList = false;
            findData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAllowUpdateList = true;
                }
            }, 1000);
        }
    }
}
