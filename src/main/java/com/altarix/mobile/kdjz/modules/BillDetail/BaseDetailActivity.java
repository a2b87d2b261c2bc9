/*
 * An abstract base screen that lists bill records for one time range and lets the user delete
 * them. onCreate binds the views, applies theme colours and reads the range from the intent.
 * LoadBaseData then turns a missing end time into a month range of the default book, loads record
 * types and the book's currency, and hands off to the subclass hooks. Subclasses push rows in
 * through setAdapterContent, which cross-fades between the empty layout and the list using the
 * shared isFrist/isHasData flags. The month arrows step _curMonth/_curYear through changeMon, and
 * swipe-delete ends in deleteRecord, whose every started task reports back through
 * onDeleteRecordComplete.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.CloseAccountDetailEvent;
import com.altarix.mobile.kdjz.common.Events.CloseAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN_WithPage;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 账单明细页基类
 */
public abstract class BaseDetailActivity extends BaseActivity {
    public Bundle _bundle;
    /**
     * Read from the "uuid" extra; stays 0 when the extra is absent, because Bundle.getLong returns
     * 0 for a missing key.
     */
    public long _uuid;
    public ListBook _defaultBook;
    /**
     * Start of the shown range in epoch milliseconds; together with _endTime it bounds what the
     * subclass loads and what UpdateTimeTxt prints.
     */
    public long _startTime;
    /**
     * End of the range in epoch milliseconds; 0 here means no range was passed in, and
     * LoadBaseData then replaces both bounds with a month range.
     */
    public long _endTime;

    /**
     * Selects the yyyy/m/d text and hidden arrows in UpdateTimeTxt; no code in this class ever
     * sets it to true.
     */
    public boolean _isCustomTime = false;
    /**
     * Zero-based month as returned by Calendar.MONTH, so 0 is the first month and 11 the last;
     * changeMon wraps it with _curYear.
     */
    public int _curMonth;
    public int _curYear;
    /**
     * Every RecordType row, loaded once in LoadBaseData and passed to each new list adapter.
     */
    public List _recordTypesAll;
    /**
     * Currency of the default book, looked up by its English name; its symbol prefixes every
     * amount in UpdateSumUI.
     */
    public Currency _benweibi;
    /**
     * Filled from _recordTypesAll by DataCenter.getRecordTypeIdAryByIncome with true; _rtsOut uses
     * false. Neither is read in this class.
     */
    public List _rtsIn;
    public List _rtsOut;
    /**
     * True while the list view is the one on screen, false while the empty layout is;
     * showEmptyView and showDataView read it to choose which fade to run.
     */
    private boolean isHasData = true;
    //time计时器
    private long time = 0;
    /**
     * True until setAdapterContent first runs; the first content is shown without any animation.
     */
    private boolean isFrist = true;
    /**
     * Read only once, when ListViewInit calls setDeletedIcon during onCreate, so a subclass must
     * change it before that point for it to take effect.
     */
    public boolean isShowDeleteBtn = true;

    public TextView _expandSumTxt;
    public TextView _incomeSumTxt;
    public TextView _simpleSumTxt;
    public TextView _simpleSumName;
    public View _simpleSumCon;
    public View _doubleSumCon;
    public TextView _txtTime;
    public TextView _txtTitle;
    public View _timeLayout;
    public PinnedHeadListContainer _listCon;
    public BillDetailListAdapter _adapter;
    public SwipeMenuListView _listView;
    public RelativeLayout _empty_layout;
    public LinearLayout _data_view;
    public View _impulseDialog;
    private View _btnLeft;
    private View _btnRight;
    public TextView _settings;
    public TextView _impulse_number;
    public TextView _impulse_txt;
    public TextView _empty_logo;
    public TextView _empty_text;
    public TextView _BottomTxt;
    public View _BottomBTN;
    public View _BottomLine;
    public FrameLayout _title_division_up;
    public FrameLayout _title_division_down;
    public FrameLayout _division_under_title;

    public View _back;

    public View _titleView;

    public TextView _impulse_icon;

    public View _AccountHeaderView;
    public View _AccountHeader_Date_View;
    public TextView _AccountHeader_Date;
    public TextView _AccountHeader_month;
    public TextView _AccountHeader_income;
    public TextView _AccountHeader_expend;
    public TextView _AccountHeader_SumMoney;
    public ThemeUtil.ViewThemeUnit _viewThemeUnit;
    /**
     * Handed to every adapter built in setAdapter, so a subclass must set it before content
     * arrives.
     */
    public BillDetailListAdapter.onImpulseSelectedListener listener;

    private static final long updateDelay = 1000;
    /**
     * Kept along with _EmptyAnim so a new transition can cancel one still running; in showDataView
     * _EmptyAnim is also used for the list view's fade-in.
     */
    private ObjectAnimator _DataAnim;
    private ObjectAnimator _EmptyAnim;
    /**
     * First visible row saved before the adapter is replaced and restored afterwards, so reloading
     * keeps the scroll place.
     */
    private int selectedPosition = 0;
    public boolean isAllowUpdateList=true;
    /**
     * Copied into each new adapter in setAdapter; a change only shows after the next content load.
     */
    public boolean CreditIsBorrowIn=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cost("onCreate");
        // The order below is needed: views are bound before theming and list setup touch them, the
        // theme unit exists before ListViewInit reads its divider colour, and the intent's range
        // is read before LoadBaseData resolves it and UpdateTimeTxt prints it.
        EventCenter.register(this);
        setContentView(R.layout.bill_detail);
        findView();
        UpdateThemeUI();
        setClickListener();

        getIntentData();
        onUpdateTitleColor();
        ListViewInit();
        LoadBaseData();
        UpdateTimeTxt();

    }
    /**
     * Logs the gap between the previous call and now and resets the stored time. The value is time
     * minus now, so it logs as a negative number; on the first call time is 0, so that value is
     * the negated clock.
     */
    public void cost(String name){
        Log.d("debug",name+"耗时"+(time-System.currentTimeMillis()));
        time=System.currentTimeMillis();
    }

    @Override
    public String curPagerTag() {
        // The tag this page reports to the base activity is the fixed string "返回".
        return "返回";
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus so the two @Subscribe handlers stop firing after the
        // screen is gone, and drops the theme unit and adapter.
        EventCenter.unRegister(this);
        _viewThemeUnit=null;
        _adapter=null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Posts UdpateAccountEvent before the normal back handling, so listeners can refresh their
        // account data as this screen closes.
        EventCenter.post(new UdpateAccountEvent());
        super.onBackPressed();
    }

    private void findView() {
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
        _listCon = (PinnedHeadListContainer) findViewById(R.id.bill_detail_pinnedhead_listview_container);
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

        _AccountHeaderView = findViewById(R.id.details_header_layout);
        _AccountHeader_SumMoney=(TextView)findViewById(R.id.account_header_summoney);
        _AccountHeader_Date_View=findViewById(R.id.account_header_date_view);
        _AccountHeader_Date = (TextView) findViewById(R.id.account_header_date);
        _AccountHeader_month = (TextView) findViewById(R.id.account_header_month);
        _AccountHeader_income = (TextView) findViewById(R.id.account_header_income);
        _AccountHeader_expend = (TextView)findViewById(R.id.account_header_expend);
        // Subclass hook called while binding views, before the theme, intent data or base data
        // exist; it can only decide which sum panel is visible.
        UpdatSumConVisibility();
    }

    private void UpdateThemeUI() {
        // Every colour comes from the theme unit by key; _viewThemeUnit stays set for ListViewInit
        // to use after this.
        _viewThemeUnit = new ThemeUtil("BaseDetailActivity").getUnit();
        _title_division_up.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
        _title_division_down.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
        _division_under_title.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_title_division"));
        this.findViewById(R.id.bill_detail_bottom_division).setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_division"));
        _empty_layout.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_bg"));
        _empty_text.setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_text"));
        _empty_logo.setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_text"));
        _BottomTxt.setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_text"));
        ((TextView) this.findViewById(R.id.bill_detail_zhuanzhang_jia)).setTextColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_text"));

        _BottomBTN.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang"));
        _BottomLine.setBackgroundColor(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_zhuanzhang_xian"));



    }

    /**
     * Without extras, uuid and both times stay 0, so LoadBaseData falls back to the month range
     * around time 0. The isCustomTime extra can only set the flag to false.
     */
    public void getIntentData() {
        _bundle = getIntent().getExtras();
        if (_bundle != null) {
            _uuid = _bundle.getLong("uuid");
            _startTime = _bundle.getLong("startTime");
            _endTime = _bundle.getLong("endTime");
            if (_bundle.getString("isCustomTime") != null) {
                if (_bundle.getString("isCustomTime").equals("false")) {
                    _isCustomTime = false;
                }
            }

        }
        cost("getIntentData");
    }

    /**
     * Resolves the range and loads shared lookups, then calls UpdateMoneySum and
     * onDataLoadComplete, so both hooks can rely on _startTime, _endTime, _benweibi and the record
     * type lists being set.
     */
    public void LoadBaseData() {
        _defaultBook = DataCenter.getListBookByUuid(DataMocker.list_book_id_default);
        Calendar cld = Calendar.getInstance();
        cld.setTimeInMillis(_startTime);
        _curMonth = cld.get(Calendar.MONTH);
        _curYear = cld.get(Calendar.YEAR);
        cost("LoadBaseData");
        // No end time means a month view: the month holding _startTime is turned into a book month
        // range by Helper.getMonTimeRange with the book's start day. Any end time keeps the given
        // range and clears custom-time mode.
        if (_endTime == 0) {
            // Default start day 1 is used when reading the book's start day throws, for example if
            // no default book was found.
            int dataStart = 1;
            try {
                dataStart = _defaultBook.getDateStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long[] time = Helper.getMonTimeRange(_curYear, _curMonth, dataStart);

            _startTime = time[0];
            _endTime = time[1];
            // Month and year are read again from the returned start, so they match the range
            // actually in use rather than the month first taken from _startTime.
            cld.setTimeInMillis(_startTime);
            _curMonth = cld.get(Calendar.MONTH);
            _curYear = cld.get(Calendar.YEAR);
        } else {
            _isCustomTime = false;
        }
        // Record types are loaded from the database on the calling thread, after the range is
        // known.
        _recordTypesAll = DataCenter.findAll_db(Selector.from(RecordType.class));
        _benweibi = DataCenter.findCurrencyByEName(_defaultBook.getUsedCurrency());
        _rtsIn = DataCenter.getRecordTypeIdAryByIncome(_recordTypesAll, true);
        _rtsOut = DataCenter.getRecordTypeIdAryByIncome(_recordTypesAll, false);
        cost("LoadBaseData end");

        // UpdateMoneySum runs before onDataLoadComplete, so sums are shown before the subclass
        // goes on with its loading.
        UpdateMoneySum();
        onDataLoadComplete();
    }

    /**
     * Shows new rows or the empty state; null and an empty list count the same. The first call
     * switches views at once. Later calls animate, and with rows the adapter is built only when
     * the fade-out ends, so the swap happens while the list is invisible.
     */
    public void setAdapterContent(final List aList, final List aMons, final List aPosAtMon,final Map TagCounts,final Map CreditCounts) {
        if (aList == null||aList.size()==0) {
            // First result is empty: record the state and show the empty layout directly with no
            // fade.
            if (isFrist) {
                isFrist = false;
                isHasData = false;
                _empty_layout.setVisibility(View.VISIBLE);
                _data_view.setVisibility(View.GONE);
            } else {
                // Later empty result: showEmptyView fades only if data was on screen, so repeated
                // empty results do nothing.
                showEmptyView();
            }
        } else {
            if (isFrist) {
                isFrist = false;
                isHasData = true;
                _empty_layout.setVisibility(View.GONE);
                _data_view.setVisibility(View.VISIBLE);
                setAdapter(aList, aMons, aPosAtMon,TagCounts,CreditCounts);
            } else {
                // setAdapter is deferred to the animation callback; with an empty layout on screen
                // it runs after that layout fades out.
                showDataView( new AnimFinishListener() {
                    @Override
                    public void onAnimFinish() {
                        setAdapter(aList, aMons, aPosAtMon,TagCounts,CreditCounts);
                    }
                });
            }
        }

    }

    /**
     * Builds a fresh BillDetailListAdapter for each load instead of updating the old one, and
     * wires it to the pinned-head container and as the list's scroll listener.
     */
    public void setAdapter(List aList, List aMons, List aPosAtMon,Map TagCounts,Map CreditCounts) {
        // Saved before the new adapter is set, since setting an adapter on a ListView returns it
        // to the top.
        selectedPosition = _listView.getFirstVisiblePosition();
        cost("setAdapterContent");
        _adapter = new BillDetailListAdapter(this, aList, _recordTypesAll, aMons, aPosAtMon, _benweibi,TagCounts,CreditCounts);
        _adapter.setIsBorrowIn(CreditIsBorrowIn);
        _adapter.setMainContainer(_listCon);
        _adapter.setOnImpulseSelectedListener(listener);
        _listCon.setListview(_listView, _adapter);
        _listView.setAdapter(_adapter);
        _listView.setOnScrollListener(_adapter);
        // Two separate head views are inflated from the same layout and given to the container
        // with the list as parent but not attached.
        _listCon.setHeader(getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, _listView, false), getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, _listView, false));
        cost("setAdapterContent end ");
        // Restores the saved row; on the first load this is row 0.
        _listView.setSelection(selectedPosition);
    }
    /**
     * Removes the selector highlight, fading edges and overscroll glow, and uses a 1-pixel divider
     * in the theme's item-division colour, then installs swipe and click handling.
     */
    public void ListViewInit() {
        _listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        _listView.setHorizontalFadingEdgeEnabled(false);
        _listView.setVerticalFadingEdgeEnabled(false);
        _listView.setFadingEdgeLength(0);
        _listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        ColorDrawable cd = new ColorDrawable(_viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_division"));
        _listView.setDivider(cd);
        _listView.setDividerHeight(1);
        setDeletedIcon();
    }

    /**
     * The swipe menu has a single delete item, so index 0 is the only index that can arrive.
     * Without isShowDeleteBtn no creator is set, but the click listeners below are still
     * installed.
     */
    public void setDeletedIcon() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem;
                deleteItem = new SwipeMenuItem(getApplicationContext());
                // Fixed red-toned background, an 80 dp width converted to pixels through
                // Helper.dip2px, a white 16 sp title.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3C, 0x2E)));
                deleteItem.setWidth(Helper.dip2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.parseColor("#ffffff"));
                menu.addMenuItem(deleteItem);
            }
        };
        if (isShowDeleteBtn) {
            _listView.setMenuCreator(creator);
        }

        // The listener receives the adapter position; the subclass maps it to a record, and the
        // tracking event is sent after onlistMenuItemClick returns.
        _listView.setOnMenuItemClickListener(new OnAMenuItemClickListener("mingxi_"+getClass().getSimpleName()) {
            @Override
            public boolean onMenuItemClickQN(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        onlistMenuItemClick(position);
                        UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_swap_delete_at_"+BaseDetailActivity.this.getClass().getSimpleName()+BaseDetailActivity.this.pagerInfo);
                        break;
                }
                // Returns true for any index, including ones not handled by the switch.
                return true;
            }
        });
        _listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_swap_open_at_"+BaseDetailActivity.this.getClass().getSimpleName() );

            }

            @Override
            public void onMenuClose(int position) {
            }
        });
        _listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
            @Override
            public void ItemOnclick(int position) {
                UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_itemClick_at_"+BaseDetailActivity.this.getClass().getSimpleName()+BaseDetailActivity.this.pagerInfo);
                onlistItemClick(position);

            }
        });
        // A long press is only tracked; no record action follows.
        _listView.setItemOnLongOnclickListener(new SwipeMenuListView.ItemOnLongOnclickListener() {
            @Override
            public void ItemOnLongOnclick(int position) {
                UserOperationTrackUtil.onEvent(getApplication(), "recordDetails_itemLongClick_at_"+BaseDetailActivity.this.getClass().getSimpleName() );

            }
        });
        // Swipe direction value is passed as it stands to SwipeMenuListView.
        _listView.setSwipeDirection(1);

    }

    /**
     * Back, settings and the bottom button set pageName from pagerInfo before handing off to the
     * subclass.
     */
    private void setClickListener() {
        _back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                pageName=BaseDetailActivity.this.pagerInfo;
                close();
            }

        });
        _settings.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                pageName=BaseDetailActivity.this.pagerInfo;
                onSettingClick();
            }
        });
        _btnLeft.setOnClickListener(new OnAClickListenerQN_WithPage(getClass().getSimpleName()) {
            @Override
            public void onClickQN(View view) {
                // The text and subclass reload run only when changeMon actually moved the range; a
                // refused step leaves everything as it was.
                if (changeMon(false)) {
                    UpdateTimeTxt();
                    UpdateOnTimeChange();
                }
            }
        });
        _btnRight.setOnClickListener(new OnAClickListenerQN_WithPage(getClass().getSimpleName()) {
            @Override
            public void onClickQN(View view) {

                if (changeMon(true)) {
                    UpdateTimeTxt();
                    UpdateOnTimeChange();
                }

            }
        });
        _BottomBTN.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                pageName=BaseDetailActivity.this.pagerInfo;
                onBottomBtnClick();
            }
        });
        _AccountHeader_Date_View.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                onTimeSelectClick();
            }
        });
        _AccountHeader_SumMoney.setOnClickListener(new OnAClickListenerQN(){
            @Override
            public void onClickQN(View view) {
                onClickAccountSumMoney();
            }
        });
    }

    /**
     * Empty default for taps on the account header's sum; a subclass may override it.
     */
    public void onClickAccountSumMoney(){

    }
    /**
     * Must set visibility of _simpleSumCon, _doubleSumCon and _AccountHeaderView, since
     * UpdateSumUI and UpdateTimeTxt only fill panels that are VISIBLE.
     */
    public abstract void UpdatSumConVisibility();

    /**
     * Called at the end of LoadBaseData, once the range, currency and record types are loaded; the
     * place for a subclass to load rows and call setAdapterContent.
     */
    public abstract void onDataLoadComplete();

    public abstract void onUpdateTitleColor();

    public abstract void onBottomBtnClick();

    /**
     * Called from onOperatedEnd of every task deleteRecord starts, whether the task failed or not;
     * the exception is not passed on.
     */
    public abstract void onDeleteRecordComplete();

    /**
     * Receives the adapter position of a tapped row.
     */
    public abstract void onlistItemClick(int position);

    /**
     * Receives the adapter position of the row whose swipe delete item was tapped.
     */
    public abstract void onlistMenuItemClick(int position);

    /**
     * Called when the account header's date area is tapped.
     */
    public abstract void onTimeSelectClick();

    public abstract void close();

    public abstract void onSettingClick();

    /**
     * Called from LoadBaseData before onDataLoadComplete; typically ends in UpdateSumUI.
     */
    public abstract void UpdateMoneySum();

    /**
     * Called after a successful month step, once _startTime, _endTime and the time text are
     * updated.
     */
    public abstract void UpdateOnTimeChange();

    /**
     * Any CloseAccountDetailEvent posted on the bus finishes this screen.
     */
    @Subscribe
    public void OnCloseThisEvent(CloseAccountDetailEvent event) {
        finish();
    }

    /**
     * Subscribed to CloseAddNewRecordEvent but does nothing here; a subclass can override it.
     */
    @Subscribe
    public void OnJiyibiClose(CloseAddNewRecordEvent event) {

    }

    /**
     * Callback used by showDataView to run work once the visible view has faded out.
     */
    public interface AnimFinishListener {
        void onAnimFinish();

    }
    /**
     * Runs only on a change from data to empty. Both running fades are cancelled, the list fades
     * from 1 to 0 over 100 ms and is then hidden, and the empty layout fades from 0 to 1 after a
     * 100 ms delay, so the two fades run one after the other.
     */
    private void showEmptyView() {

        if (isHasData) {
            isHasData = false;
            if (_DataAnim!= null) {
                _DataAnim.cancel();
            }
            if (_EmptyAnim != null) {
                _EmptyAnim.cancel();
            }
            _data_view.setVisibility(View.VISIBLE);
            _data_view.setAlpha(1f);
            // Alpha is set to 1 first, so a fade cut off by cancel() still starts from fully
            // visible.
            _DataAnim = ObjectAnimator.ofFloat(_data_view, "alpha", 1f, 0f);
            _DataAnim.setDuration(100).start();
            _DataAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {


                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    _data_view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

                }
            });
            _empty_layout.setVisibility(View.VISIBLE);
            _empty_layout.setAlpha(0f);
            // The 100 ms start delay equals the data fade length, so the empty layout appears only
            // after the list is gone.
            _EmptyAnim = ObjectAnimator.ofFloat(_empty_layout, "alpha", 0f, 1f);
            _EmptyAnim.setStartDelay(100);
            _EmptyAnim.setDuration(100).start();
        }

    }

    /**
     * Both animators are cancelled first so an older fade cannot hide a view after this one
     * starts. The callback runs at the end of the fade-out of whichever view is on screen.
     */
    private void showDataView(final AnimFinishListener listener) {
        if (_DataAnim!= null) {
            _DataAnim.cancel();
        }
        if (_EmptyAnim != null) {
            _EmptyAnim.cancel();
        }
        // Data already on screen: the list fades out over 100 ms, the callback swaps content at
        // alpha 0, and a second fade brings the list back after a 100 ms delay.
        if (isHasData) {
            isHasData = true;
            _empty_layout.setVisibility(View.GONE);
            _data_view.setVisibility(View.VISIBLE);
            // Fades the list itself out; the empty layout stays gone throughout this branch.
            _DataAnim = ObjectAnimator.ofFloat(_data_view, "alpha", 1, 0);
            _DataAnim.setDuration(100).start();
            _DataAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    _data_view.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    _data_view.setAlpha(0);

                    // The callback, for example setAdapter, runs while the list is invisible.
                    listener.onAnimFinish();

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Stored in _EmptyAnim although it targets the list view; it is the fade-in half of
            // the refresh.
            _EmptyAnim = ObjectAnimator.ofFloat(_data_view, "alpha", 0, 1f);
            _EmptyAnim.setStartDelay(100);
            _EmptyAnim.setDuration(100).start();
            _EmptyAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    _data_view.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    _data_view.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            // The empty layout is on screen: it fades from 1 to 0, is hidden and only then runs
            // the callback, while the list fades in after a 100 ms delay.
            isHasData = true;
            _empty_layout.setVisibility(View.VISIBLE);
            _empty_layout.setAlpha(1f);
            _EmptyAnim = ObjectAnimator.ofFloat(_empty_layout, "alpha", 1f, 0f);

            _EmptyAnim.setDuration(100).start();
            _EmptyAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    _empty_layout.setVisibility(View.GONE);
                    // The adapter is filled here, at the moment the list fade-in starts, so the
                    // new rows appear as the list becomes visible.
                    listener.onAnimFinish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            _data_view.setVisibility(View.VISIBLE);
            _data_view.setAlpha(0f);
            // Starts at alpha 0 with the same 100 ms delay, so it begins as the empty layout's
            // fade ends.
            _DataAnim = ObjectAnimator.ofFloat(_data_view, "alpha",0f, 1f);
            _DataAnim.setStartDelay(100);
            _DataAnim.setDuration(100).start();
        }

    }

    /**
     * Steps the month one back or forward and returns false without changing anything if the
     * target month is after today's month. In today's month it also refuses when the book's start
     * day is later than today's day of month. Example: _curMonth 11 stepping forward becomes 0
     * with the year plus one, then passes the checks only if that month is not in the future.
     */
    private boolean changeMon(boolean isAdd) {
        boolean changed = false;
        int tmpCurMon;
        int tmpCurYear;
        int mon = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int dataStart = _defaultBook.getDateStart();
        tmpCurMon = _curMonth;
        tmpCurYear = _curYear;
        // Month 11 wraps to 0 of the next year and month 0 wraps back to 11 of the previous year;
        // every other month moves by one.
        if (isAdd) {
            if (tmpCurMon >= 11) {
                tmpCurMon = 0;
                tmpCurYear++;
            } else {
                tmpCurMon++;
            }
        } else {
            if (tmpCurMon <= 0) {
                tmpCurMon = 11;
                tmpCurYear--;
            } else {
                tmpCurMon--;
            }
        }
        // Any month after the current calendar month is refused, so the forward arrow stops at the
        // present.
        if (tmpCurYear > year || (tmpCurYear == year && tmpCurMon > mon)) {
            return false;
        } else {
            // A start day of -1 is replaced by Helper.getDayInMon_ called with the month shown
            // before the step.
            if (dataStart == -1) {
                dataStart = Helper.getDayInMon_(_curMonth, _curYear);
            }
            // Example: current month shown, book start day 25, today the 10th; 25 > 10, so the
            // step is refused.
            if (tmpCurYear == year && tmpCurMon == mon && dataStart > day) {
                return false;
            }
        }
        _curMonth = tmpCurMon;
        _curYear = tmpCurYear;

        // Range computed with start day 1 first, so times is set even if reading the book's start
        // day throws; otherwise the book's start day is used.
        long[] times = Helper.getMonTimeRange(_curYear, _curMonth, 1);
        try {
            times = Helper.getMonTimeRange(_curYear, _curMonth, _defaultBook.getDateStart());
        } catch (Exception e) {
            e.printStackTrace();
        }
        _startTime = times[0];
        _endTime = times[1];
        changed = true;

        return changed;


    }

    /**
     * Custom mode prints the range as year/month/day with 1-based months and hides the arrows;
     * month mode shows the arrows and uses Helper's range format. The account header, if visible,
     * gets a two-digit month and its own range text.
     */
    public void UpdateTimeTxt() {
        if (_isCustomTime) {
            _btnLeft.setVisibility(View.INVISIBLE);
            _btnRight.setVisibility(View.INVISIBLE);
            //显示yyyy/mm/dd
            Calendar calStart = Calendar.getInstance();
            calStart.setTimeInMillis(_startTime);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTimeInMillis(_endTime);
            String startStr = calStart.get(Calendar.YEAR) + "/" + String.valueOf(calStart.get(Calendar.MONTH) + 1) + "/" + calStart.get(Calendar.DAY_OF_MONTH);
            String endStr = calEnd.get(Calendar.YEAR) + "/" + String.valueOf(calEnd.get(Calendar.MONTH) + 1) + "/" + calEnd.get(Calendar.DAY_OF_MONTH);
            // A range whose start and end fall on the same day prints one date instead of "a-a".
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
        if (_AccountHeaderView.getVisibility() == View.VISIBLE) {
            String monthTxt=String.valueOf(_curMonth+1);
            // Pads to two digits: _curMonth 2 gives "3" then "03"; _curMonth 10 gives "11", left
            // as it is.
            if (monthTxt.length()<=1) monthTxt="0"+monthTxt;
            _AccountHeader_month.setText(monthTxt);
            _AccountHeader_Date.setText(Helper.getRangeTimeFormatString2(_startTime, _endTime));
        }

    }

    public void UpdateSumUI(double mIncome, double mExpend) {
        UpdateSumUI(mIncome, mExpend, true);
    }

    public void UpdateSumUI(double mIncome, double mExpend, boolean mIsIncome) {
        UpdateSumUI(mIncome, mExpend, mIsIncome, "");
    }

    /**
     * Writes formatted sums into each sum panel that is VISIBLE; hidden panels are skipped. The
     * two shorter overloads default to showing income with the "收入" label.
     */
    public void UpdateSumUI(double mIncome, double mExpend, boolean mIsIncome, String SumTitleName) {
        String symbol = "";
        // The symbol stays empty if _benweibi is null, so amounts still appear, just without a
        // currency prefix.
        try {
            symbol = _benweibi.getSymbol();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two-column panel always shows both income and expense, whatever mIsIncome says.
        if (_doubleSumCon.getVisibility() == View.VISIBLE) {
            _incomeSumTxt.setText(symbol + Helper.formatNumber(mIncome));
            _expandSumTxt.setText(symbol + Helper.formatNumber(mExpend));
        }

        if (_simpleSumCon.getVisibility() == View.VISIBLE) {
            if (mIsIncome) {
                // An empty SumTitleName falls back to "收入", or to "支出" in the expense branch
                // below.
                _simpleSumName.setText(SumTitleName.equals("") ? "收入" : SumTitleName);
                _simpleSumTxt.setText(symbol + Helper.formatNumber(mIncome));
            } else {
                _simpleSumName.setText(SumTitleName.equals("") ? "支出" : SumTitleName);
                _simpleSumTxt.setText(symbol + Helper.formatNumber(mExpend));
            }
        }

        if (_AccountHeaderView.getVisibility() == View.VISIBLE) {
            _AccountHeader_income.setText(symbol + Helper.formatNumber(mIncome));
            _AccountHeader_expend.setText(symbol + Helper.formatNumber(mExpend));
        }
    }

    /**
     * Adds up only account-change, transfer and the two borrow record types; returns {sum of
     * non-negative amounts, sum of negative amounts}, so the second value is 0 or below. Example:
     * such records of 50, -20 and 30 give {80.0, -20.0}. Any other type is ignored.
     */
    public double[] getOtherSum(List<Record> rlist) {
        double[] sum = new double[]{0.0, 0.0};
        Record mRecord;
        for (Iterator it = rlist.iterator(); it.hasNext(); ) {
            mRecord = (Record) it.next();

            if (mRecord.getTypeId() == DataMocker.recordType_accountChange
                    || mRecord.getTypeId() == DataMocker.recordType_accountTransfer
                    || mRecord.getTypeId() == DataMocker.Borrow_In
                    || mRecord.getTypeId() == DataMocker.Borrow_Out
                    ) {
                // Zero counts as income, adding nothing to either side.
                if (mRecord.getMoney() >= 0) {
                    sum[0] += mRecord.getMoney();
                } else {
                    sum[1] += mRecord.getMoney();
                }
            }
        }
        return sum;
    }

    /**
     * Deletes a record along with what depends on it, choosing the way by the record's type in the
     * order of the checks below; null does nothing. Where an account is given, its balance is
     * reduced by the money of what is removed. Each path that starts a task ends in
     * onDeleteRecordComplete.
     */
    public void deleteRecord(final Record mRecord, final Account mAccount) {
        if (mRecord == null) return;
        // Transfer: the account is reduced by this record's money and saved before
        // DataCenter.deleteTransfer removes the transfer.
        if (mRecord.getTypeId() == DataMocker.recordType_accountTransfer) {
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

                @Override
                public void runOperate() throws Exception {
                    if (mAccount != null) {
                        // Subtracting the signed amount undoes the record: removing an expense of
                        // -30 adds 30 back to the balance.
                        mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                        DataCenter.update_db_im(mAccount);
                    }

                    DataCenter.deleteTransfer(mRecord);
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    onDeleteRecordComplete();
                }
            });

        } else if (DataMocker.isCreditType(mRecord.getTypeId())) {
            // 是债务相关
            final Credit credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getActionId());
            // Every undeleted record sharing this action id, loaded before the task starts.
            final List<Record> waterList = DataCenter.findAll_db(Selector.from(Record.class)
                    .where("is_deleted", "=", 0)
                    .and("action_id", "=", mRecord.getActionId()));
            // Keyed by credit type label, so of two records with the same label only the last one
            // loaded stays in the table.
            final HashMap<String, Record> waterTable = new HashMap<>();

            for (Record water : waterList) {
                waterTable.put(Credit.getRecordCreditType(water), water);
            }

            // The label is mapped to a case number; a label matching none of the four leaves -1,
            // and then no task is started and onDeleteRecordComplete is not called.
            String recordCreety = Credit.getRecordCreditType(mRecord);
            int recordType = -1;
            switch (recordCreety) {
                case "借贷账户借":
                    recordType = 1;
                    break;
                case "借贷账户还":
                    recordType = 0;
                    break;
                case "钱包账户借":
                    recordType = 2;
                    break;
                case "钱包账户还":
                    recordType = 3;
                    break;
            }

            // Cases 0, 1 and 2 remove the whole credit with all its records; case 3 removes only
            // the two repayment records.
            switch (recordType) {
                case 0:
                case 1:
                case 2:
                    ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                        @Override
                        public void runOperate() throws Exception {
                            if (credit != null) {
                                DataCenter.delete_db_im(credit);
                            }

                            // Each removed record that belongs to the given account is subtracted
                            // from it; records on other accounts are deleted without touching any
                            // balance.
                            for (Iterator iter = waterTable.entrySet().iterator(); iter.hasNext(); ) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                Record waterRecord = (Record) entry.getValue();
                                if (waterRecord != null) {
                                    DataCenter.delete_db_im(waterRecord);
                                    if (mAccount != null && waterRecord.getAccountId() == mAccount.getUuid()) {
                                        mAccount.setMoney(mAccount.getMoney() - waterRecord.getMoney());
                                    }
                                }
                            }

                            // The account is saved once, after all its subtractions.
                            if (mAccount != null) {
                                DataCenter.update_db_im(mAccount);
                            }
                        }

                        @Override
                        public void onOperatedEnd(Exception e) {
                            onDeleteRecordComplete();
                        }
                    });
                    break;
                case 3:
                    ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                        @Override
                        public void runOperate() throws Exception {
                            // Only the wallet and loan repayment records are deleted; the credit
                            // and its borrowing records stay.
                            Record r1 = waterTable.get("钱包账户还");
                            if (r1 != null) {
                                DataCenter.delete_db_im(r1);
                            }
                            Record r2 = waterTable.get("借贷账户还");
                            if (r2 != null) {
                                DataCenter.delete_db_im(r2);
                            }
                            // Here the account is reduced by the tapped record's money alone, not
                            // by each deleted record.
                            if (mAccount != null) {
                                mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                                DataCenter.update_db_im(mAccount);
                            }
                        }

                        @Override
                        public void onOperatedEnd(Exception e) {
                            onDeleteRecordComplete();
                        }
                    });
                    break;
            }
        } else if (mRecord.getTypeId() == DataMocker.Investment) {
            // 是投资相关

            AlertBuilderQn.showAlertDialog(this, "删除这笔投资记录后，会将攒钱计划中的投资项目一并删除，是否确定？", "警告", "删除", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                @Override
                public void onConfirmClick() {
                    // The investment and its paired record, the first one with the same action id
                    // but another uuid, are looked up after the user confirms, before the task
                    // starts.
                    final Investment investment = (Investment) DataCenter.findFirstByUuid_db(Investment.class, mRecord.getActionId());
                    final Record investmentRecord = (Record) DataCenter.findFirst_db(Selector.from(Record.class)
                            .where("action_id", "=", mRecord.getActionId())
                            .and("uuid", "!=", mRecord.getUuid())
                    );
                    ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                        @Override
                        public void runOperate() throws Exception {
                            if (investment != null) {
                                DataCenter.delete_db_im(investment);
                            }
                            if (investmentRecord != null) {
                                DataCenter.delete_db_im(investmentRecord);
                            }
                            // This record is deleted whether or not the investment or paired
                            // record were found.
                            DataCenter.delete_db_im(mRecord);
                            if (mAccount != null) {
                                mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                                // The paired record's money is subtracted only when it is on the
                                // same account as the one passed in.
                                if (investmentRecord != null && investmentRecord.getAccountId() == mAccount.getUuid()) {
                                    mAccount.setMoney(mAccount.getMoney() - investmentRecord.getMoney());
                                }
                                DataCenter.update_db_im(mAccount);
                            }
                        }

                        @Override
                        public void onOperatedEnd(Exception e) {
                            onDeleteRecordComplete();
                        }
                    });
                }

                @Override
                public void onCancelClick() {
                }
            }).show();
        } else if (mRecord.getTypeId() == DataMocker.Redeem) {
            // 是赎回相关
            AlertBuilderQn.showAlertDialog(this, "删除这笔赎回后,和赎回有关"
                            + "的投资记录也将删除,是否确定?"
                    , "警告", "删除", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {
                            // The paired investment record is found the same way, by shared action
                            // id and a different uuid.
                            final Record investment = (Record) DataCenter.findFirst_db(Selector.from(Record.class)
                                    .where("action_id", "=", mRecord.getActionId())
                                    .and("uuid", "!=", mRecord.getUuid())
                            );
                            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                                @Override
                                public void runOperate() throws Exception {
                                    if (investment != null) {
                                        DataCenter.delete_db_im(investment);
                                    }
                                    // Deleted even if no paired record exists, so confirming
                                    // always removes the redeem itself.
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
                                public void onOperatedEnd(Exception e) {
                                    onDeleteRecordComplete();
                                }
                            });
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();

        } else if (DataMocker.isInstallmentCredit(mRecord.getTypeId())) {
            // Unlike the credit path above, the lookups here run inside the task. No account
            // balance is changed in this path.
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                Credit credit;
                List<Record> recordList;

                @Override
                public void runOperate() throws Exception {
                    // These four borrow types are grouped by creditID and also delete their
                    // Credit; any other installment type groups by action id and leaves credit
                    // null.
                    if (mRecord.getTypeId() == DataMocker.Borrow_In_By_YingFu
                            || mRecord.getTypeId() == DataMocker.Borrow_In_By_Account
                            || mRecord.getTypeId() == DataMocker.Borrow_Out_By_YingShou
                            || mRecord.getTypeId() == DataMocker.Borrow_Out_By_Account) {
                        credit = (Credit) DataCenter.findFirstByUuid_db(Credit.class, mRecord.getCreditID());
                        recordList = DataCenter.findAll_db(Selector.from(Record.class)
                                .where("is_deleted", "=", 0)
                                .and("creditID", "=", mRecord.getCreditID()));
                    } else {
                        recordList = DataCenter.findAll_db(Selector.from(Record.class)
                                .where("is_deleted", "=", 0)
                                .and("action_id", "=", mRecord.getActionId()));
                    }

                    if (credit != null) {
                        DataCenter.delete_db_im(credit);
                    }

                    // The record list covers the tapped record as well when it is undeleted, so it
                    // is removed in this loop.
                    if (recordList != null && recordList.size() != 0) {
                        for (Record record : recordList) {
                            DataCenter.delete_db_im(record);
                        }
                    }
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    onDeleteRecordComplete();
                }
            });
        } else if (DataMocker.isInterest(mRecord.getTypeId())) {
            // Interest records are not deleted: money and rate money are set to 0 and the record
            // is saved, and no account balance changes.
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    mRecord.setMoney(0);
                    mRecord.setRateMoney(0);
                    DataCenter.update_db_im(mRecord);
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    onDeleteRecordComplete();
                }
            });
        } else {
            // Any other type: the account is reduced by the record's money and saved, then the
            // record alone is deleted.
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    if (mAccount != null) {
                        mAccount.setMoney(mAccount.getMoney() - mRecord.getMoney());
                        DataCenter.update_db_im(mAccount);
                    }

                    DataCenter.delete_db_im(mRecord);
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    onDeleteRecordComplete();
                }
            });
        }
    }
}
