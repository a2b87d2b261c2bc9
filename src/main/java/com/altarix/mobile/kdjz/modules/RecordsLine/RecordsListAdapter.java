/*
 * Feeds a timeline ListView of bookkeeping records grouped by month, and keeps a list header
 * showing the current month's income and payout totals. Each row comes from an integer in
 * mDatasId: the trailing -1 placeholder renders the top symbol row, ids whose negation ends in the
 * digit DataCenter.ID_MONTH_LAST or ID_DAY_LAST render month heads or day rows with daily totals,
 * and all other ids are loaded as Record rows, either from recordsCache or on a background thread.
 * setDatas must run before the list asks for rows, and setListViewHeaderView must run before any
 * header update. Tapping a record opens animated edit and delete buttons; a delete adjusts the
 * account and then calls the UpdateListHandler given to setOnMingxiList.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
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
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.AddPayTypeEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.SinglePhotoIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//按月分类
public class RecordsListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Used as the Context for inflating, database helpers, dialogs, photo intents and tracking
     * events.
     */
    private final Activity ctx;
    private final LayoutInflater inflater;
    private UpdateListHandler billUpdate;
    /**
     * Row ids in display order; getCount, getItem and every row lookup read this list, so it must
     * be set by setDatas before the adapter is attached.
     */
    public List<Integer> mDatasId;
    /**
     * Start position of each month section, in ascending order so getSectionForPosition can
     * binary-search it; index i pairs with mMons entry i.
     */
    private List<Integer> mPositions;
    /**
     * Month labels per section, parsed as integers by setListViewHeaderUI and treated there as
     * 0-based months.
     */
    private List<String> mMons;
    /**
     * All record types, loaded lazily by getRecordTypesDbData and scanned by setBillUintData to
     * find each record's type.
     */
    private List<RecordType> recordTypesAll;

    private TextView textMonthListHeader;
    private TextView txtMoneyListHeaderLeft;//月收、支
    private TextView txtYueListHeaderLeft;
    private TextView txtYueListHeaderRight;
    private TextView txtMoneyListHeaderRight;

    /**
     * Type ids counted as income, passed as the IN list to the header sums and to the daily income
     * totals; rebuilt together with the payout list in setRecordTypesOne.
     */
    private List  recordTypesIncomeIds;
    private List recordTypesPayoutIds;
    private HashMap recordTypesIncomeOne;
    private HashMap recordTypesPayoutOne;

    /**
     * Records keyed by id, filled by getView's loads so a recycled row can bind again without a
     * query; cleared only by notifyDataSetChanged(1).
     */
    public Map<Integer, Record> recordsCache;
    public Map<Long, Credit> creditsCache;
    /**
     * Daily totals keyed by the day row's id; a missing key means the total has not been fetched
     * yet, and both maps are emptied on every notifyDataSetChanged(int).
     */
    public Map<Integer, Double> dayIncomeCache;
    public Map<Integer, Double> dayPayoutCache;
    /**
     * Every holder bound by getView since the last reset; clearBtnBianjiShanchu, openBianjiShanchu
     * and the theme methods walk it, and it grows with each getView call until setDatas or
     * notifyDataSetChanged(int) replaces it.
     */
    private ArrayList<ViewListUnithold> holdersUnit;
    private int mLocationPosition = -1;
    public String mSymbol = "￥";
    private View mListHeader; // listview 头部
    /**
     * Month last shown in the header; setListViewHeaderUI skips the redraw and the two sum queries
     * while it stays the same.
     */
    private int lastTitle = -1;
    /**
     * Static, so it is shared by every instance; while true the row at position 1 is loaded
     * synchronously and played with the expand and icon animations, and playUnitExpand sets it
     * back to false when the height animation ends.
     */
    public static boolean isplayunitmovie = false;
    /**
     * Holder of the placeholder row built by getFirstUnit, kept so setFirstSymbolColor can recolor
     * it after a theme change.
     */
    public ViewSymbolHold symbolHold;//品字符holder
    /**
     * Called once each time getFirstUnit inflates a new placeholder view, not when an existing
     * view is reused.
     */
    private OnFirstSymbolInit firstSymbolinitListener;//第一个品的初始化监听器
    ListBook book;
    //删除、编辑按钮设置的宽度、用于动画
    public static int bjBtnWidth = 50;
    /**
     * Shared click handler for photo thumbnails; setImages stores the Record as the thumbnail's
     * tag, which this reads to open the full photo.
     */
    OnAClickListenerQN imgClk1 = new OnAClickListenerQN() {

        @Override
        public void onClickQN(View v) {
            Record data = (Record) v.getTag();
            JumpToSinglePhoto(data, data.getPhoto1());
        }
    };

    /**
     * Start delay in milliseconds used by playViewLeftAnimation and playViewRightAnimation.
     */
    private int delay = 100;

    /**
     * Receives AddPayTypeEvent through the EventCenter registration made in the constructor;
     * onDestory must unregister it.
     */
    @Subscribe
    public void onAddNewPayType(AddPayTypeEvent evt) {
        getRecordTypesDbData();
    }

    /**
     * Lets the owner react when the placeholder row is first inflated, for example to start its
     * own animation on it.
     */
    public interface OnFirstSymbolInit {
        void onInit();
    }

    /**
     * Stores the context, converts the button width to pixels, creates empty caches, loads the
     * record types so the income and payout id lists exist before any row binds, and registers for
     * events.
     */
    public RecordsListAdapter(Activity context) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        // Overwrites the static default of 50 with 50dp in pixels, so every animation that centres
        // the buttons uses device pixels.
        bjBtnWidth = Helper.dip2px(50);
        recordsCache = new HashMap();
        creditsCache = new HashMap();
        dayIncomeCache = new HashMap<Integer, Double>();
        dayPayoutCache = new HashMap<Integer, Double>();
        holdersUnit = new ArrayList<ViewListUnithold>();
        getRecordTypesDbData();
        EventCenter.register(this);

    }

    /**
     * Pass 1 when record data changed so cached records and credits are dropped; any other value
     * keeps them and only drops daily totals and tracked holders before the list redraws.
     */
    public void notifyDataSetChanged(int isUpdate) {
        //清除缓存
        if (isUpdate == 1) {
            recordsCache.clear();
            // The replacement map is empty as well, so after this both maps start fresh; daily
            // totals are refetched on the next bind.
            recordsCache = new HashMap<Integer, Record>();
            creditsCache.clear();
        }

        dayIncomeCache.clear();
        dayIncomeCache = new HashMap<Integer, Double>();
        dayPayoutCache.clear();
        dayPayoutCache = new HashMap<Integer, Double>();
        // Fresh holder list, so buttons and theme updates only reach views bound after this
        // redraw.
        holdersUnit = new ArrayList<ViewListUnithold>();
        super.notifyDataSetChanged();
    }

    //改变页面
    public void setDatas(List<Integer> aDatasId, List<String> friendsSections, List<Integer> friendsPositions) {
        // The caller's list is kept by reference and -1 is appended to it, so the same list must
        // not be passed twice or it gains a second placeholder; the -1 is what getItemViewType
        // maps to the placeholder row.
        mDatasId = aDatasId;
        mDatasId.add(-1);//用于占位
        mMons = friendsSections;
        mPositions = friendsPositions;

        holdersUnit = new ArrayList<ViewListUnithold>();

        // Forces a reload of record types so newly added types resolve when the new rows bind.
        getRecordTypesDbData(true);
    }

    /**
     * Returns the month labels as the section objects; setListViewHeaderUI reads them as strings.
     */
    @Override
    public Object[] getSections() {
        return mMons.toArray();
    }

    /**
     * Out-of-range sections return -1 instead of throwing; setMonthUnit relies on this for section
     * pi - 1.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mMons.size()) {
            return -1;
        }

        return mPositions.get(section);
    }


    /**
     * Maps a row to its month section by binary search over mPositions; for example with
     * mPositions [0, 5, 12], position 7 gets -3 from the search (insertion point 2), and -(-3) - 2
     * gives section 1, while position 5 matches exactly and gives 1.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // Works on boxed Integers through their natural ordering, which is why mPositions must
        // stay ascending.
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }


    /**
     * Caches the five header TextViews; the header methods below write to them directly, so this
     * must be called before the first setListViewHeaderUI.
     */
    public void setListViewHeaderView(View aListHeader) {
        mListHeader = aListHeader;
        txtYueListHeaderLeft = (TextView) mListHeader.findViewById(R.id.records_line_listview_header_txt_yue_shouru);//记录列表-收左
        txtMoneyListHeaderLeft = (TextView) mListHeader.findViewById(R.id.records_line_listview_header_txt_shouru);//记录列表头文字收左
        txtYueListHeaderRight = (TextView) mListHeader.findViewById(R.id.records_line_listview_header_txt_yue_zhichu);//记录列表-支右
        txtMoneyListHeaderRight = (TextView) mListHeader.findViewById(R.id.records_line_listview_header_txt_zhichu);//记录列表头支右
        textMonthListHeader = (TextView) mListHeader.findViewById(R.id.records_line_listview_header_txt_month);//记录列表头-月份
    }


    /**
     * Scroll-time entry point that keeps the current currency symbol and only redraws when the
     * month changes.
     */
    public void setListViewHeaderUI(int position) {
        setListViewHeaderUI(position, false, mSymbol);
    }

    //设置头文件数据
    public void setListViewHeaderUI(int position, boolean dataChange, String symbol) {
        // The symbol is stored for later calls that use the short overload and for the amounts
        // written when the background sums finish.
        mSymbol = symbol;

        int realPosition = position;
        int title = -1;
        // Rows before the first section, or an empty list, fall back to the current calendar
        // month, which is also 0-based.
        int section = getSectionForPosition(realPosition);
        if (section == -1) {
            title = Calendar.getInstance().get(Calendar.MONTH);
        } else {
            title = Integer.valueOf((String) getSections()[section]);
        }

        // dataChange forces a redraw, for example after a record changes within the same month,
        // since the month alone would otherwise skip the queries.
        if (lastTitle != title || dataChange) {
            lastTitle = title;
            setTextColorTitle();
            final int finalTitle = title;

            book = DataCenter.getCurListbook();
            updateHeadUI(finalTitle, position);

        }

    }

    /**
     * Writes the month labels, then sums money for the given month and year of the current book on
     * a worker thread and fills the two amount texts when it ends; title is a 0-based month, so 4
     * displays as 5月.
     */
    public void updateHeadUI(int title, int position) {
        // When the book hides its budget, the labels drop the month prefix.
        if (book != null && book.getList_budget_ishide() == 1) {
            txtYueListHeaderLeft.setText("收入");
            txtYueListHeaderRight.setText("支出");
        } else {
            txtYueListHeaderLeft.setText(String.valueOf(title + 1) + "月收入");
            txtYueListHeaderRight.setText(String.valueOf(title + 1) + "月支出");
        }
        textMonthListHeader.setText(String.valueOf(title + 1) + "月");
        final int mon = title;//从0开始

        int year=0;
        // Month-head and day rows carry their date in the id itself; record rows need the record
        // loaded to learn the year, done here synchronously on the calling thread.
        if(getIdEnd(position) == DataCenter.ID_MONTH_LAST|| getIdEnd(position) == DataCenter.ID_DAY_LAST){
            DaySimpleStruct aStruct = DaySimpleStruct.IntegerToStruct(-mDatasId.get(position));
            year=aStruct.getYear();
        }else {
            Record mRecord = DataCenter.findFirst_db(Record.class,mDatasId.get(position));
            year=mRecord.getYear();
        }
        Logger.d("listviewUI","id:"+String.valueOf(mDatasId.get(position))+" year:"+year+" mon:"+mon);
        final int finalYear = year;
        // The sums run off the calling thread; onThreadEndCall then writes the texts, so a quick
        // scroll can let an older month's result overwrite a newer one if it finishes later.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            double paySum = 0;
            double incomesum = 0;

            @Override
            public void doInThread() throws Exception {
                // Same query twice with only the type list changed: income types first, payout
                // types second; deleted records are excluded by is_deleted = 0.
                DbModel model1 = DataCenter.findDbModelFirst_db(DbModelSelector.from(Record.class).select("sum(money)").where("typeId", "IN", recordTypesIncomeIds).and("list_id", "=", DataCenter.getUser().getUsedBookUuid()).and("year", "=", finalYear).and("month", "=", mon).and("is_deleted", "=", 0));
                // A failed read, such as a null sum when no row matches, is ignored and leaves the
                // total at 0.
                try {
                    incomesum = model1.getDouble("sum(money)");
                } catch (Exception e) {
                }
                DbModel model2 = DataCenter.findDbModelFirst_db(DbModelSelector.from(com.altarix.mobile.kdjz.Models.Record.class).select("sum(money)").where("typeId", "IN", recordTypesPayoutIds).and("list_id", "=", DataCenter.getUser().getUsedBookUuid()).and("year", "=", finalYear).and("month", "=", mon).and("is_deleted", "=", 0));
                try {
                    paySum = model2.getDouble("sum(money)");
                } catch (Exception e) {

                }
            }

            @Override
            public void onThreadEndCall(Exception e) {
                // Only on success are the amounts written, each prefixed with mSymbol and
                // formatted by Helper.formatNumber.
                if (e == null) {
                    txtMoneyListHeaderRight.setText(mSymbol + Helper.formatNumber(paySum));
                    txtMoneyListHeaderLeft.setText(mSymbol + Helper.formatNumber(incomesum));
                } else Logger.e(e);
            }
        });


    }

    /**
     * Reapplies theme colors and alphas to the header, called before each header redraw so a theme
     * switch shows up on the next month change.
     */
    public void setTextColorTitle() {
        txtMoneyListHeaderLeft.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_shouru")));
        txtMoneyListHeaderRight.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_zhichu")));
        txtMoneyListHeaderLeft.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_shouru")));
        txtMoneyListHeaderRight.setAlpha(Float.parseFloat(ThemeUtil.findAlphaByKey("shiguangzhou_zhichu")));
        txtYueListHeaderLeft.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_month_left")));
        txtYueListHeaderRight.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_month_right")));
    }

    @Override
    public int getCount() {
        return mDatasId.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatasId.get(i);
    }

    /**
     * Two row layouts: 0 for records, day and month rows, which share records_line_list_unit, and
     * 1 for the placeholder.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // The -1 appended by setDatas is the only id given type 1.
        if (mDatasId.get(position) == -1) return 1;
        return 0;
    }

    /**
     * Uses the position as the id, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Binds one row: the placeholder goes to getFirstUnit, and the rest reuse a ViewListUnithold
     * and branch on getIdEnd into month head, day row or record row.
     */
    @Override
    public View getView(final int aPos, View aConvertView, ViewGroup aParent) {
        // Checked first because -1 would otherwise be treated by getIdEnd as an ordinary id.
        if (getItemViewType(aPos) == 1) {
            return getFirstUnit(aConvertView);
        }
        ViewListUnithold vh;


        // New views get their holder as tag; recycled views reuse it, and the parent's drawing
        // caches are turned off so animated rows redraw instead of showing a cached bitmap.
        if (aConvertView == null) {
            aConvertView = inflater.inflate(R.layout.records_line_list_unit, null);
            vh = getViewHoldObject(aConvertView);
            aConvertView.setTag(vh);
        } else {
            vh = (ViewListUnithold) aConvertView.getTag();
            aParent.setAnimationCacheEnabled(false);
            aParent.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
        }
        // Edit and delete buttons start hidden on every bind, so a recycled view never shows
        // buttons opened for its previous record.
        vh.btnbianji.setVisibility(View.GONE);
        vh.btnshanchu.setVisibility(View.GONE);
        // Each call adds the holder again, so a recycled view appears in holdersUnit more than
        // once until the list is reset.
        holdersUnit.add(vh);
        if (vh == null) {
            return aConvertView;
        }

        // Removes text, thumbnails and listeners left from the previous row before the new kind of
        // row is chosen.
        clearConverViewData(vh);
        // The id is stored so async loads and openBianjiShanchu can tell whether this holder still
        // shows the same record.
        vh.id = mDatasId.get(aPos);
        vh.lineUp.setVisibility(View.GONE);
        vh.lineUp.setBackgroundColor(RecordDetailBgController.lineColor);
        vh.lineDown.setBackgroundColor(RecordDetailBgController.lineColor);
        vh.lineAmin.setVisibility(View.GONE);
        vh.lineAmin.setBackgroundColor(RecordDetailBgController.lineColor);
        setTextColorUnit(vh);
        // getIdEnd decides the row kind from the last digit of the negated id.
        if (getIdEnd(aPos) == DataCenter.ID_MONTH_LAST) {
            setMonthUnit(vh, aPos, aConvertView);

        } else if (getIdEnd(aPos) == DataCenter.ID_DAY_LAST) {
            // Day rows are at the top level; when one sits at position 0 its unit container gets
            // wrap-content params again, replacing any fixed height such as the one playUnitExpand
            // sets.
            setDayUnitData(aPos, vh);
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (aPos == 0)
                aConvertView.findViewById(R.id.lyt_bill_paytype_unit).setLayoutParams(pm);


        } else {

            Record tmpRtData = null;
            final ViewListUnithold finalVh = vh;
            final View finalAConvertView = aConvertView;
            // Position 1 during the expand animation is loaded on the calling thread so the record
            // is ready when the animation shows its texts.
            if (isplayunitmovie && aPos == 1) {
                playUnitExpand(finalAConvertView, aParent);
                tmpRtData = DataCenter.findFirst_db(Record.class, mDatasId.get(aPos));
                recordsCache.put(tmpRtData.getId(), tmpRtData);
                onRecordGotHandler(finalVh, finalAConvertView, aParent, tmpRtData, aPos);
            } else {

                // A plain cache lookup; a miss returns null and leads to the background load
                // below.
                try {
                    tmpRtData = recordsCache.get(mDatasId.get(aPos));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tmpRtData != null) {
                    onRecordGotHandler(finalVh, finalAConvertView, aParent, tmpRtData, aPos);
                } else {
                    // Background load of the record, plus its credit when the type is an interest
                    // type, so updateCreditName later finds the credit in creditsCache.
                    ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                        Record aModel;
                        Credit mCredit;

                        @Override
                        public void doInThread() throws Exception {
                            // mDatasId is read on the worker thread, so a setDatas that changes
                            // the list meanwhile can make this load another row's id.
                            aModel = DataCenter.findFirst_db(Record.class, mDatasId.get(aPos));
                            if (DataMocker.isInterest(aModel.getTypeId())) {
                                mCredit = DataCenter.findFirstByUuid_db(Credit.class, aModel.getCreditID());
                            }
                        }

                        @Override
                        public void onThreadEndCall(Exception e) {
                            if (aModel != null) {
                                recordsCache.put(aModel.getId(), aModel);
                                if (mCredit != null) {
                                    creditsCache.put(aModel.getCreditID(), mCredit);
                                }
                                // The holder may have been recycled for another row while the
                                // query ran; binding only when the ids still match keeps a late
                                // result out of the wrong row, while the record is still cached
                                // for later.
                                if (finalVh.id == aModel.getId())
                                    onRecordGotHandler(finalVh, finalAConvertView, aParent, aModel, aPos);
                            }
                        }
                    });

                }
            }

            // Only the first row draws the upper line segment.
            if (aPos == 0)
                vh.lineUp.setVisibility(View.VISIBLE);
            vh.monHead.setVisibility(View.GONE);
            vh.unitCon.setVisibility(View.VISIBLE);
        }


        return aConvertView;

    }


    /**
     * Fills the record row, and when the expand animation is playing for position 1 hides its
     * parts so they can appear one after another.
     */
    public void onRecordGotHandler(final ViewListUnithold finalVh, final View finalAConvertView, ViewGroup aParent, final Record tmpData, int aPos) {
        setUnitData(finalVh, tmpData, aPos);

        // Same condition as in getView, checked again because this method also runs for rows
        // loaded from the cache or the background.
        if (isplayunitmovie && aPos == 1) {
            finalVh.lineAmin.setVisibility(View.VISIBLE);
            finalVh.imgPayType.setVisibility(View.INVISIBLE);
            finalVh.textIn.setVisibility(View.INVISIBLE);
            finalVh.textOut.setVisibility(View.INVISIBLE);
            finalVh.conBeizhuL.setVisibility(View.INVISIBLE);
            finalVh.conBeizhuR.setVisibility(View.INVISIBLE);
            finalVh.imgConL.setVisibility(View.INVISIBLE);
            finalVh.imgConR.setVisibility(View.INVISIBLE);
            // After 200 ms the icon scales in, then the texts and thumbnails slide in on the side
            // chosen by the type's income flag; a record whose type is not found keeps its texts
            // hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalVh.imgPayType.startAnimation(IconAnimation(finalAConvertView));
                    RecordType tmpRt = DataCenter.findFirstByUuid_db(RecordType.class, tmpData.getTypeId());
                    Logger.d("records_list","typeId:"+tmpData.getTypeId());
                    if (tmpRt != null) {
                        playIconEndAnimation(finalVh, tmpRt.getIsIncoming() == 1 ? true : false);
                    }
                }
            }, 200);
        }
    }


    /**
     * Shows the month-head layout instead of the record container and adds the year to the label
     * only at a year boundary.
     */
    public void setMonthUnit(ViewListUnithold vh, int aPos, View aConvertView) {
        vh.monHead.setVisibility(View.VISIBLE);
        vh.unitCon.setVisibility(View.GONE);
        try {
            // The id holds the date encoded, and negating it gives the value DaySimpleStruct
            // decodes.
            DaySimpleStruct aStruct = DaySimpleStruct.IntegerToStruct(-mDatasId.get(aPos));
            boolean needYear = false;
            // The previous section's first row is taken as its month head; when this month's year
            // is smaller than that one, the year is added, as in 2023年12月 after rows from 2024.
            int pi = getSectionForPosition(aPos);
            if (pi >= 1) {
                int idPre = mDatasId.get(getPositionForSection(pi - 1));
                DaySimpleStruct aStructpre = DaySimpleStruct.IntegerToStruct(-idPre);
                // The comparison is strictly less, so the first section, with pi 0, never shows a
                // year.
                if (aStruct.getYear() < aStructpre.getYear())
                    needYear = true;
            }
            int year = aStruct.getYear();
            int mon = aStruct.getMonth() + 1;

            if (needYear)
                vh.monHeadTxt.setText(year + "年" + mon + "月");
            else
                vh.monHeadTxt.setText(mon + "月");
            // Colors are built as # plus the theme's hex alpha plus the six RGB digits of the
            // theme color; for alpha 80 and color #112233 this gives #80112233.
            GradientDrawable gradientDrawable = (GradientDrawable) vh.yearDot.getBackground();
            // substring(1, 7) needs the theme color in #RRGGBB form or longer; any failure here is
            // caught below and only printed.
            gradientDrawable.setColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("shiguangzhou_yeardot_bg") + ThemeUtil.findColorByKey("shiguangzhou_yeardot_bg").substring(1, 7)));
            gradientDrawable.setStroke(2, Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("shiguangzhou_yeardot_stroke") + ThemeUtil.findColorByKey("shiguangzhou_yeardot_stroke").substring(1, 7)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        aConvertView.findViewById(R.id.zhangben_list_unit_year_line_up).setBackgroundColor(RecordDetailBgController.lineColor);
        aConvertView.findViewById(R.id.zhangben_list_unit_year_line_down).setBackgroundColor(RecordDetailBgController.lineColor);
    }

    /**
     * Unary minus binds first, so this is (-id) % 10, the last digit of the negated id; for id
     * -1234563 it gives 3.
     */
    public int getIdEnd(int position) {
        return -(mDatasId.get(position)) % 10;
    }

    /**
     * Applies theme text colors and alphas to a row on every bind, since a recycled holder may
     * have been colored under another theme.
     */
    public void setTextColorUnit(ViewListUnithold holder) {
        holder.textIn.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_shouru")));
        holder.textOut.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_zhichu")));
        holder.txtBeizhuLeft.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_shouru_beizhu")));
        holder.txtBeizhuRight.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_zhichu_beizhu")));
        holder.txtBeizhuLeft.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("shiguangzhou_record_shouru_beizhu")));
        holder.txtBeizhuRight.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("shiguangzhou_record_zhichu_beizhu")));
        holder.monHeadTxt.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_yeardot_time")));

    }

    /**
     * Tags every clickable part with the Record so openBianjiShanchu and the photo handler can
     * read it back from the clicked view.
     */
    public void setUnitData(ViewListUnithold vh, final Record tmpData, int position) {
        // dataVh marks the holder as a record row, which setIsBlack reads to skip recoloring
        // record icons with the day-dot color.
        vh.imgConL.setTag(tmpData);
        vh.imgConR.setTag(tmpData);
        vh.dataVh = tmpData;
        vh.imgPayType.setAlpha((float) 1.0);
        vh.imgPayType.setTag(tmpData);
        vh.textOut.setTag(tmpData);
        vh.textIn.setTag(tmpData);
        vh.txtBeizhuRight.setTag(tmpData);
        vh.txtBeizhuLeft.setTag(tmpData);
        // Records whose type id is 0 or below get the grey edit icon; the edit click handler only
        // acts when the type id is at least 0.
        if (tmpData.getTypeId() <= 0) vh.btnbianji.setImageResource(R.drawable.bill_list_icon_bianji_hui);
        else vh.btnbianji.setImageResource(R.drawable.bill_list_icon_bianji);
        setBillUintData(position, vh, tmpData);
    }


    /**
     * Renders a record on one side: income types on the left with texts and photos in the left
     * containers, everything else on the right; then wires the icon and texts to open the edit and
     * delete buttons.
     */
    public void setBillUintData(int position, ViewListUnithold vh, final Record rtData) {
        RecordType rt = null;
        // Linear scan with no break, so if two types share a uuid the later one wins.
        for (int i = 0; i < recordTypesAll.size(); i++) {
            if (recordTypesAll.get(i).getUuid() == rtData.getTypeId())
                rt = recordTypesAll.get(i);
        }
        String beizhu2 = "";
        // Unknown types fall back to a payout type described as 一般 with icon 1, so the row still
        // renders on the right.
        if (rt == null) {
            rt = new RecordType();
            rt.setIsIncoming(0);
            rt.setUuid(10001);
            rt.setImgSrcId(1);
            rt.setTypeDesc("一般");
        }
        // Adds the foreign-currency note built by getRateMoneyBeizhu; a failure leaves it empty.
        try {
            beizhu2 = getRateMoneyBeizhu(rtData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Income branch: the amount comes first, followed by type and credit name, with no width
        // trimming.
        if (rt.getIsIncoming() == 1) {
            vh.textIn.setText(Helper.formatNumber(rtData.money) + " " + rt.getTypeDesc() + updateCreditName(rtData));
            setImages(vh.imgConL, rtData, rt.getIsIncoming() == 1);
            vh.textIn.setVisibility(View.VISIBLE);
            vh.imgConL.setVisibility(View.VISIBLE);
            vh.textOut.setText("");
            vh.textOut.setVisibility(View.GONE);
            vh.imgConR.setVisibility(View.GONE);

            if (rtData.getContent() != null && !rtData.getContent().equals("")) {
                vh.txtBeizhuLeft.setVisibility(View.VISIBLE);
                vh.txtBeizhuLeft.setText(rtData.getContent());
            } else {
                vh.txtBeizhuLeft.setText("");
                vh.txtBeizhuLeft.setVisibility(View.GONE);
            }

            // The currency note is appended after the memo and also forces the memo view visible
            // when the memo itself is empty.
            if (!beizhu2.equals("")) {
                vh.txtBeizhuLeft.setText(vh.txtBeizhuLeft.getText().toString() + beizhu2);
                vh.txtBeizhuLeft.setVisibility(View.VISIBLE);
            }

        } else {
            //优化TextView文字显示
            String moneyTxt = Helper.formatNumber(rtData.money);
            String descTxt = rt.getTypeDesc() + updateCreditName(rtData);
            // Trims the payout description one character at a time until description, space and
            // amount fit in the text width minus 30 px, but never below four characters.
            boolean isCut = false;
            while (descTxt.length() > 4) {

                // Before the view is laid out its width is 0, so the test always exceeds and the
                // description is cut down to four characters.
                if (vh.textOut.getPaint().measureText(descTxt + " " + moneyTxt) > vh.textOut.getWidth() - 30) {
                    descTxt = descTxt.substring(0, descTxt.length() - 1);
                    isCut = true;
                } else break;
            }
            // A trimmed description ends with .. in place of the space, so 餐饮娱乐消费 cut to 餐饮娱乐
            // shows 餐饮娱乐..12.00.
            descTxt = isCut ? descTxt + ".." : descTxt + " ";

            vh.textOut.setText(descTxt + moneyTxt);
            setImages(vh.imgConR, rtData, rt.getIsIncoming() == 1);
            vh.textIn.setText("");
            vh.textIn.setVisibility(View.GONE);
            vh.imgConL.setVisibility(View.GONE);
            vh.textOut.setVisibility(View.VISIBLE);
            vh.imgConR.setVisibility(View.VISIBLE);
            vh.txtBeizhuRight.setText("");
            if (rtData.getContent() != null && !rtData.getContent().equals("")) {
                vh.txtBeizhuRight.setVisibility(View.VISIBLE);
                vh.txtBeizhuRight.setText(rtData.getContent());
            } else {
                vh.txtBeizhuRight.setVisibility(View.GONE);
            }
            if (!beizhu2.equals("")) {
                vh.txtBeizhuRight.setText(vh.txtBeizhuRight.getText().toString() + beizhu2);
                vh.txtBeizhuRight.setVisibility(View.VISIBLE);
            }

        }
        // Clears the day-dot background that setDayUnitData puts on the same icon view before
        // setting the type icon.
        vh.imgPayType.setBackgroundResource(0);
        vh.imgPayType.setImageResource(ResManager.getPayTypeIconResId(rt.getImgSrcId()).drawableId);
        // Every branch returns false, so the touch is never consumed and click and long click
        // still fire.
        vh.imgPayType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return false;
            }
        });

        // Tapping the type icon records a usage entry and then opens or closes the buttons for
        // this row.
        vh.imgPayType.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                DataCenter.saveFunctionUsed("点击账目球");
                openBJSC(v, rtData.getTypeId());
            }
        });

        vh.imgPayType.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UserOperationTrackUtil.onEvent(ctx, "shiguangzhou15");
                // Returning false leaves the long press unconsumed, so the touch can still go on
                // to other handlers.
                return false;
            }
        });
        vh.txtDay.setVisibility(View.GONE);

        vh.txtBeizhuLeft.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                openBJSC(v, rtData.getTypeId());
                UserOperationTrackUtil.onEvent(ctx, "shiguangzhou12");
            }
        });
        vh.txtBeizhuRight.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                openBJSC(v, rtData.getTypeId());
                UserOperationTrackUtil.onEvent(ctx, "shiguangzhou12");
            }
        });
        vh.textIn.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                openBJSC(v, rtData.getTypeId());
            }
        });
        vh.textOut.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                openBJSC(v, rtData.getTypeId());
            }
        });

    }

    /**
     * For interest types returns -name of the linked credit, checking creditsCache first and the
     * database second, and returns an empty string for other types or a missing credit.
     */
    public String updateCreditName(Record record) {
        String creditName = "";
        // Can run a database query on the calling thread when the credit is not cached yet.
        if (DataMocker.isInterest(record.getTypeId())) {
            Credit credit = creditsCache.get(record.getCreditID());
            if (credit == null) {
                credit = DataCenter.findFirstByUuid_db(Credit.class, record.getCreditID());
            }

            if (credit != null) {
                creditsCache.put(record.getCreditID(), credit);
                creditName = "-" + credit.getName();
            }
        }
        return creditName;
    }


    /**
     * Binds a day row: a day label in the dot, the day's income on the left and payout on the
     * right, from the caches or fetched and cached through DataCenter.getDayMoney.
     */
    public void setDayUnitData(final int position, final ViewListUnithold vh) {
        if (position == 0)
            vh.lineUp.setVisibility(View.VISIBLE);
        vh.monHead.setVisibility(View.GONE);
        vh.unitCon.setVisibility(View.VISIBLE);
        vh.imgPayType.setLongClickable(true);
        vh.txtDay.setVisibility(View.VISIBLE);
        vh.imgPayType.setBackgroundResource(R.drawable.record_line_list_unit_bg);

        // Month from DaySimpleStruct is compared with Calendar.MONTH below, so it is 0-based like
        // the calendar field.
        DaySimpleStruct aStruct = DaySimpleStruct.IntegerToStruct(-mDatasId.get(position));//日期格式化
        int year = aStruct.getYear();
        int mon = aStruct.getMonth();
        int day = aStruct.getDate();
        String strDay = String.valueOf(day);
        Calendar cld = Calendar.getInstance();
        cld.setTime(new Date());
        // Today's date gets 今 and yesterday's gets 昨; the yesterday test runs second and can only
        // match a different date.
        if (cld.get(Calendar.YEAR) == year && cld.get(Calendar.DAY_OF_MONTH) == day && cld.get(Calendar.MONTH) == mon)
            strDay = "今";
        //昨天可能在上个月或上一年
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(new Date());
        // Subtracting a day through Calendar rolls over month and year, so on January 1 yesterday
        // is December 31 of the previous year.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (yesterday.get(Calendar.YEAR) == year && yesterday.get(Calendar.DAY_OF_MONTH) == day && yesterday.get(Calendar.MONTH) == mon)
            strDay = "昨";
        vh.txtDay.setText(strDay + "日");
        vh.imgPayType.setImageResource(0);
        GradientDrawable gradientDrawable = (GradientDrawable) vh.imgPayType.getBackground();
        book = DataCenter.getCurListbook();
        gradientDrawable.setColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_daydot_bg")));
        vh.imgPayType.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("shiguangzhou_daydot_bg")));
        vh.textOut.setVisibility(View.VISIBLE);
        vh.textIn.setVisibility(View.VISIBLE);

        // -1 means not cached: Map.get returns null for a missing key, unboxing it throws, the
        // empty catch swallows that, and the value stays -1.
        double moneyIncome = -1;
        double moneyPayout = -1;
        // Unboxing the null from a missing key throws NullPointerException, which this catch
        // absorbs.
        try {
            moneyIncome = dayIncomeCache.get(mDatasId.get(position));
        } catch (Exception e1) {
        }
        try {
            moneyPayout = dayPayoutCache.get(mDatasId.get(position));
        } catch (Exception e1) {
        }
        // The callback caches the fetched total under this row's id and shows it only when
        // non-zero; a failure clears the text.
        DataCenter.OnGetDayMoney onSuccess = new DataCenter.OnGetDayMoney() {
            @Override
            public void onSuccess(double aMoney) {
                dayIncomeCache.put(mDatasId.get(position), aMoney);

                if (aMoney != 0)
                    vh.textIn.setText(Helper.formatNumber(aMoney) + " 收入");
                else
                    vh.textIn.setText("");
            }

            @Override
            public void onFailure(Exception e) {

                vh.textIn.setText("");
            }
        };
        // Only uncached totals are queried; a cached 0 clears the text without another query.
        if (moneyIncome == -1) {
            DataCenter.getDayMoney(new DaySimpleStruct(year, mon, day), recordTypesIncomeIds, onSuccess);
        } else {
            if (moneyIncome != 0) {
                vh.textIn.setText(Helper.formatNumber(moneyIncome) + " 收入");
            } else
                vh.textIn.setText("");
        }
        DataCenter.OnGetDayMoney onSuccess1 = new DataCenter.OnGetDayMoney() {
            @Override
            public void onSuccess(double aMoney) {
                dayPayoutCache.put(mDatasId.get(position), aMoney);

                if (aMoney != 0)
                    vh.textOut.setText("支出 " + Helper.formatNumber(aMoney));
                else
                    vh.textOut.setText("");
            }

            @Override
            public void onFailure(Exception e) {

                vh.textOut.setText("");
            }
        };
        // Same pattern for payout, whose label puts 支出 before the amount while income puts 收入
        // after it.
        if (moneyPayout == -1) {
            DataCenter.getDayMoney(new DaySimpleStruct(year, mon, day), recordTypesPayoutIds, onSuccess1);
        } else {
            if (moneyPayout != 0)
                vh.textOut.setText("支出 " + Helper.formatNumber(moneyPayout));
            else
                vh.textOut.setText("");
        }


        // Day rows never show thumbnails, and they draw the line below the dot.
        vh.imgConL.setVisibility(View.GONE);
        vh.imgConR.setVisibility(View.GONE);
        vh.lineDown.setVisibility(View.VISIBLE);
    }


    //获取记录图片
    public void setImages(LinearLayout lyt, Record data, boolean isIncome) {
        // Empties the container first, since recycled rows keep their old thumbnails otherwise.
        lyt.removeAllViewsInLayout();

        // Each thumbnail is 26dp square, added with a new ImageView per bind.
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(Helper.dip2px(26), Helper.dip2px(26));
        // Only photo1 is shown, and only when it is not an empty string; a null photo path throws
        // here.
        if (!data.getPhoto1().equals("")) {
            ImageView imgv = new ImageView(ctx);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            // The loaded bitmap is set on the ImageView in the completion callback; a failed load
            // leaves it empty.
            BitmapHelperQN.display_photo(imgv, data.getPhoto1(), ctx, config, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            imgv.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            lyt.addView(imgv, pm);
            imgv.setTag(data);
            // The record tag set above is what imgClk1 reads to open the full photo.
            imgv.setOnClickListener(imgClk1);
        }

    }

    /**
     * Resets what the previous row left in a recycled holder, including the icon's click and
     * long-click listeners, which day rows must not keep.
     */
    public void clearConverViewData(ViewListUnithold vh) {
        vh.txtBeizhuLeft.setText("");
        vh.txtBeizhuRight.setText("");
        vh.imgConL.removeAllViewsInLayout();
        vh.imgConR.removeAllViewsInLayout();
        vh.monHeadTxt.setText("");
        vh.txtDay.setText("");
        vh.imgPayType.setLongClickable(false);
        vh.imgPayType.setOnClickListener(null);
        vh.imgPayType.setOnLongClickListener(null);
    }

    //查找单项的各个控件
    public ViewListUnithold getViewHoldObject(View convertView) {
        // Looks up every row widget once so later binds avoid findViewById.
        ViewListUnithold vh = new ViewListUnithold();
        vh.textIn = (TextView) convertView.findViewById(R.id.bill_list_unit_txt_in);
        vh.textOut = (TextView) convertView.findViewById(R.id.bill_list_unit_txt_out);
        vh.btnbianji = (ImageView) convertView.findViewById(R.id.bill_list_btn_bianji);
        vh.btnshanchu = (ImageView) convertView.findViewById(R.id.bill_list_btn_shanchu);
        vh.imgPayType = (ImageView) convertView.findViewById(R.id.img_paytype);
        vh.txtDay = (TextView) convertView.findViewById(R.id.bill_list_unit_txt_day);
        vh.imgConL = (LinearLayout) convertView.findViewById(R.id.bill_list_units_imgs_left);
        vh.imgConR = (LinearLayout) convertView.findViewById(R.id.bill_list_units_imgs_right);
        vh.txtBeizhuLeft = (TextView) convertView.findViewById(R.id.bill_list_units_beizhu_left);
        vh.txtBeizhuRight = (TextView) convertView.findViewById(R.id.bill_list_units_beizhu_right);
        vh.conBeizhuL = (LinearLayout) convertView.findViewById(R.id.bill_list_units_bzimg_con_left);
        vh.conBeizhuR = (LinearLayout) convertView.findViewById(R.id.bill_list_units_bzimg_con_right);
        vh.lineUp = (LinearLayout) convertView.findViewById(R.id.bill_list_units_detail_line_up);
        vh.lineDown = (LinearLayout) convertView.findViewById(R.id.bill_list_units_detail_line_down);
        vh.lineAmin = (FrameLayout) convertView.findViewById(R.id.bill_list_units_detail_line_anim);
        vh.monHead = (RelativeLayout) convertView.findViewById(R.id.yt_bill_paytype_unit_mon);
        vh.monHeadTxt = (TextView) convertView.findViewById(R.id.zhangben_bill_list_shijian);
        vh.unitCon = (RelativeLayout) convertView.findViewById(R.id.lyt_bill_paytype_unit);
        vh.headLineUp = (LinearLayout) convertView.findViewById(R.id.zhangben_list_unit_year_line_up);
        vh.headLineDown = (LinearLayout) convertView.findViewById(R.id.zhangben_list_unit_year_line_down);
        vh.yearDot = (FrameLayout) convertView.findViewById(R.id.records_line_unit_year_dot);
        // Moves both buttons 9dp up from their layout position once, when the holder is created.
        vh.btnbianji.setY(vh.btnbianji.getY() - Helper.dip2px(9));
        vh.btnshanchu.setY(vh.btnshanchu.getY() - Helper.dip2px(9));
        return vh;
    }

    //打开单张图片页面
    public void JumpToSinglePhoto(Record data, String aPath) {
        // Passes the full image path, amount, time and memo to the photo screen, with delete
        // turned off.
        Bundle bd = new Bundle();
        bd.putString("imgPath", Helper.getFullBitmapPath(aPath));
        bd.putString("money", String.valueOf(data.getMoney()));
        bd.putString("time", String.valueOf(data.getRtime()));
        bd.putString("beizhu", data.getContent());
        bd.putBoolean("delete", false);
        new SinglePhotoIntent(ctx, bd).startForResult();
    }

    //定义单项viewholder
    class ViewListUnithold {
        TextView textIn;//记录列表---各条记录收入
        TextView textOut;//记录列表---各条记录支出
        ImageView btnbianji;//记录编辑按钮
        ImageView btnshanchu;//记录删除按钮
        ImageView imgPayType;//流水账目类型图标
        TextView txtDay;
        LinearLayout imgConL;//图片容器收左
        LinearLayout imgConR;//图片容器收右
        TextView txtBeizhuLeft;//记录列表---各条记录备注左边
        TextView txtBeizhuRight;//记录列表---各条记录备注右边
        LinearLayout conBeizhuL;//各条记录备注左边外层容器
        LinearLayout conBeizhuR;//各条记录备注右边外层容器
        LinearLayout lineUp;//记录中的上边线
        LinearLayout lineDown;//记录中的下边线
        FrameLayout lineAmin;//动画线
        RelativeLayout monHead;//时间年、月隐藏视图
        TextView monHeadTxt;//时间年、月
        RelativeLayout unitCon;//单元容器
        LinearLayout headLineUp;
        LinearLayout headLineDown;
        FrameLayout yearDot;//年分隔点的外层容器（底标题-控制颜色）
        /**
         * Record last bound to this holder; null for holders never used for a record.
         */
        Record dataVh;
        /**
         * Row id last bound to this holder; openBianjiShanchu and the async loads compare it with
         * a record id to find the matching view.
         */
        int id;

    }

    //定义品字符的holder类
    class ViewSymbolHold {
        /**
         * Views of the placeholder row, colored by setFirstSymbolColor.
         */
        TextView icon;
        TextView txtDay;
        TextView txtWord;
        LinearLayout lineUp;
    }

    //查找缓存，获取payType
    public List<RecordType> getRecordTypesDbData() {
        // Returns the cached types, loading them only on the first call.
        return getRecordTypesDbData(false);

    }

    /**
     * Passing true reloads from the database and rebuilds the income and payout maps and id lists;
     * false reloads only while nothing is cached.
     */
    public List<RecordType> getRecordTypesDbData(boolean update) {
        if (recordTypesAll == null || update) {
            recordTypesAll = DataCenter.findAll_db(Selector.from(RecordType.class));
            setRecordTypesOne(recordTypesAll);

        }
        return recordTypesAll;
    }

    // 设置查找的payType , map,IdAry 缓存
    private void setRecordTypesOne(List<RecordType> recordTypesOne) {
        // The income and payout id lists built here are what the header sums and the daily totals
        // filter on.
        recordTypesIncomeOne = DataCenter.getRecordTypesMapByIncome(recordTypesOne, true);
        recordTypesPayoutOne = DataCenter.getRecordTypesMapByIncome(recordTypesOne, false);
        recordTypesIncomeIds = DataCenter.getRecordTypeIdAryByIncome(recordTypesOne, true);
        recordTypesPayoutIds = DataCenter.getRecordTypeIdAryByIncome(recordTypesOne, false);
    }


    /**
     * Returns the first type with this uuid from the cached list, or null when none matches.
     */
    public RecordType getTypeByUuid(long uuid) {
        List<RecordType> list = getRecordTypesDbData();
        RecordType rt = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid() == uuid) {
                rt = list.get(i);
                break;
            }
        }

        return rt;
    }


    /**
     * Builds or reuses the placeholder row, recolors it on each bind, and refreshes the day text
     * from DataCenter.getUserSignInTime.
     */
    public View getFirstUnit(View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.records_line_list_unit_firstsymbol, null);
            symbolHold = new ViewSymbolHold();
            symbolHold.icon = (TextView) convertView.findViewById(R.id.zhangben_bill_list_unit_icon_symbol);
            symbolHold.txtDay = (TextView) convertView.findViewById(R.id.zhangeben_bill_list_firstsymbol_day);
            symbolHold.txtWord = (TextView) convertView.findViewById(R.id.zhangeben_bill_list_firstsymbol_text);
            symbolHold.lineUp = (LinearLayout) convertView.findViewById(R.id.zhangben_bill_list_firstsymbol_line_up);
            symbolHold.lineUp.setBackgroundColor(RecordDetailBgController.lineColor);
            convertView.setTag(symbolHold);
            // The listener is told after the view exists and is colored, and only on inflation.
            setFirstSymbolColor();
            if (firstSymbolinitListener != null)
                firstSymbolinitListener.onInit();
        } else {
            symbolHold = (ViewSymbolHold) convertView.getTag();
            setFirstSymbolColor();
        }
        // The day text is set on every bind, since the value can change while the view is reused.
        String day = DataCenter.getUserSignInTime(ctx);
        TextView txtDay = (TextView) convertView.findViewById(R.id.zhangeben_bill_list_firstsymbol_day);
        txtDay.setText(day);
        return convertView;
    }

    //设置品字符颜色
    public void setFirstSymbolColor() {
        // Skips recoloring until the placeholder has been inflated at least once.
        if (symbolHold != null) {
            symbolHold.icon.setTextColor(ThemeUtil.findIntColorByKey("shiguangzhou_xiaolian"));
            symbolHold.txtDay.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_xiaolian_day")));
            symbolHold.txtWord.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_xiaolian_word")));
            symbolHold.lineUp.setBackgroundColor(RecordDetailBgController.lineColor);
        }
    }


    //清除编辑，删除状态
    public Boolean clearBtnBianjiShanchu(boolean isNeedAnimate) {
        // Closes the first open pair of buttons it finds and returns true, or returns false when
        // none is open; it stops after one because only one pair is opened at a time.
        Boolean isAllClear = false;
        for (int i = 0; i < holdersUnit.size(); i++) {
            // The edit button's visibility stands for the pair, since both are shown and hidden
            // together.
            if (!(holdersUnit.get(i).btnbianji.getVisibility() == View.VISIBLE)) continue;
            if (isNeedAnimate)//包含动画的清除
                InBtnAnimate(holdersUnit.get(i).btnshanchu, holdersUnit.get(i).btnbianji);
            else {
                holdersUnit.get(i).btnshanchu.setVisibility(View.GONE);
                holdersUnit.get(i).btnbianji.setVisibility(View.GONE);
            }
            isAllClear = true;
            break;
        }
        return isAllClear;
    }


    /**
     * Runs openBianjiShanchu through an IntentController, whose CanDO callback receives the call;
     * the type id argument is not read here.
     */
    public void openBJSC(View v, long recortTypeId) {
        new IntentController(ctx) {
            @Override
            public void CanDO() {
                openBianjiShanchu(v);
            }
        };
    }


    //启动编辑功能
    public void openBianjiShanchu(View v) {
        Logger.EmtyViewBugMessage("点击展开时光轴编辑");
        // A tap while any pair is open only closes that pair, so a second tap is needed to open
        // the buttons on another row.
        if (clearBtnBianjiShanchu(true)) return;

        // The clicked view must carry the Record as tag, which setUnitData sets on the icon and
        // texts.
        final Record rData = (Record) v.getTag();

        ViewListUnithold listu = null;
        // Finds the holder showing this record; with duplicate holders in holdersUnit the last one
        // wins.
        for (ViewListUnithold tmpCon : holdersUnit) {
            if (tmpCon.id > 0 && tmpCon.id == rData.getId()) {
                listu = tmpCon;
            }
        }
        // Nothing happens when no holder with a positive id matches the record.
        if (listu == null) return;


        View btnbianji = listu.btnbianji;
        View btnshanchu = listu.btnshanchu;

        // Shows both buttons, flies them out from the centre, then binds edit and delete for this
        // record; the else branch closes a pair already open.
        if (btnbianji.getVisibility() == View.GONE) {
            btnbianji.setVisibility(View.VISIBLE);
            btnshanchu.setVisibility(View.VISIBLE);
            //移动按钮动画
            OutBtnAnimate(btnshanchu, btnbianji);

            OnAClickListenerQN bbjLsner = new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {

                    // Edit opens the record editor through OpenAddNewRecordEvent only for type ids
                    // of 0 or more, then closes the buttons without animation.
                    if (rData.getTypeId() >= 0) {

                        JumpToJiyibi(rData);
                        clearBtnBianjiShanchu(false);

                        DataCenter.saveFunctionUsed("点击账目球_编辑");
                    }
                }
            };
            btnbianji.setOnClickListener(bbjLsner);


            OnAClickListenerQN bscLsner = new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {

                    // The first delete asks for confirmation; once one is confirmed,
                    // DELETED_RECORD is stored and later deletes run without a dialog.
                    CacheUtil cacheUtil = new CacheUtil(ctx, "GlobalLocalConfig");

                    if (!cacheUtil.readBoobleCache("DELETED_RECORD")) {

                        AlertBuilderQn.showAlertDialog(ctx, "确定要删掉这笔账么？", "提示", "删除", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                            @Override
                            public void onConfirmClick() {
                                deleteRecord(rData);
                                cacheUtil.saveCache("DELETED_RECORD", true);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    } else deleteRecord(rData);

                    // The usage entry is saved on every tap of delete, including when the dialog
                    // is cancelled.
                    DataCenter.saveFunctionUsed("点击账目球_删除");
                }
            };
            btnshanchu.setOnClickListener(bscLsner);

        } else {
            InBtnAnimate(btnshanchu, btnbianji);
        }
    }


    /**
     * On the single SQL worker, reverses the record's effect on its account balance, then removes
     * it; interest records are kept with zero amounts instead of being deleted.
     */
    public void deleteRecord(final Record rData) {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                RecordType rtData = DataCenter.findFirstByUuid_db(RecordType.class, rData.getTypeId());
                Account atData = DataCenter.findFirstByUuid_db(Account.class, rData.getAccountId());

                // The balance is only changed for records later than the account's getLastBtime
                // value; income subtracts the amount and anything else, including an unknown type,
                // adds it back, so an account with 500 and a payout of 30 gets 530.
                if (rData.getRtime() > atData.getLastBtime()) {
                    if (rtData != null && rtData.getIsIncoming() == 1)
                        atData.setMoney(atData.getMoney() - rData.getMoney());
                    else
                        atData.setMoney(atData.getMoney() + rData.getMoney());

                    DataCenter.update_db_im(atData);
                }

                // Interest records are zeroed and updated rather than deleted.
                if (DataMocker.isInterest(rData.getTypeId())) {
                    rData.setMoney(0);
                    rData.setRateMoney(0);
                    DataCenter.update_db_im(rData);
                } else {
                    DataCenter.delete_db_im(rData);
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // billUpdate must have been set through setOnMingxiList before a delete finishes,
                // since it is called unconditionally to reload the list.
                billUpdate.doUpdateList();
                clearBtnBianjiShanchu(false);
            }
        });
    }

    /**
     * Asks whoever listens for OpenAddNewRecordEvent to open the editor for this record's uuid.
     */
    public void JumpToJiyibi(Record r) {
        EventCenter.post(new OpenAddNewRecordEvent(r.getUuid()));
    }

    //编辑删除按钮显示动画
    public void OutBtnAnimate(View aViewLeft, View aViewRight) {
        // Both buttons start at the screen centre and fly apart with spin and overshoot in 400 ms;
        // on a 1080 px screen with 150 px buttons and 90 px for 30dp, edit moves from x 465 to 915
        // and delete from 465 to 15.
        AnimatorSet aniMgr = new AnimatorSet();
        aniMgr.playTogether(
                ObjectAnimator.ofFloat(aViewRight, "x", Helper.getDisplayWidth() / 2 - bjBtnWidth / 2, Helper.getDisplayWidth() - Helper.dip2px(30) - bjBtnWidth / 2),
                ObjectAnimator.ofFloat(aViewRight, "rotation", -270f, 360f)
        );
        aniMgr.setDuration(400);
        aniMgr.setInterpolator(new OvershootInterpolator());
        aniMgr.start();

        AnimatorSet aniMgrsc = new AnimatorSet();
        aniMgrsc.playTogether(
                ObjectAnimator.ofFloat(aViewLeft, "x", Helper.getDisplayWidth() / 2 - bjBtnWidth / 2, Helper.dip2px(30) - bjBtnWidth / 2),
                ObjectAnimator.ofFloat(aViewLeft, "rotation", 270f, -360f)
        );
        aniMgrsc.setDuration(400);
        aniMgrsc.setInterpolator(new OvershootInterpolator());
        aniMgrsc.start();

    }

    /**
     * One-time demo of the buttons: they fly in from off screen in 500 ms, wait 1200 ms, bounce
     * toward the centre in 800 ms, then fade out over 100 ms after a 300 ms delay.
     */
    public void firstBtnShow(final View aViewLeft, final View aViewRight) {
        aViewLeft.setVisibility(View.VISIBLE);
        aViewRight.setVisibility(View.VISIBLE);
        aViewLeft.setAlpha(1f);
        aViewRight.setAlpha(1f);
        AnimatorSet aniMgr = new AnimatorSet();
        aniMgr.playTogether(
                ObjectAnimator.ofFloat(aViewRight, "x", Helper.getDisplayWidth() + 200, Helper.getDisplayWidth() - Helper.dip2px(30) - bjBtnWidth / 2),
                ObjectAnimator.ofFloat(aViewRight, "rotation", 360f, 0f),
                ObjectAnimator.ofFloat(aViewLeft, "x", -200, Helper.dip2px(30) - bjBtnWidth / 2),
                ObjectAnimator.ofFloat(aViewLeft, "rotation", -360f, 0f)
        );
        aniMgr.setDuration(500);
        aniMgr.setInterpolator(new OvershootInterpolator());
        aniMgr.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pause before the bounce keeps the buttons in place long enough to be seen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimatorSet aniMgr = new AnimatorSet();
                        aniMgr.playTogether(
                                ObjectAnimator.ofFloat(aViewRight, "x", Helper.getDisplayWidth() - Helper.dip2px(30) - bjBtnWidth / 2, Helper.getDisplayWidth() / 2),
                                ObjectAnimator.ofFloat(aViewRight, "rotation", 360f, -180f),
                                ObjectAnimator.ofFloat(aViewLeft, "x", Helper.dip2px(30) - bjBtnWidth / 2, Helper.getDisplayWidth() / 2 - bjBtnWidth),
                                ObjectAnimator.ofFloat(aViewLeft, "rotation", -360f, 180f)
                        );
                        aniMgr.setDuration(800);
                        aniMgr.setInterpolator(new BounceInterpolator());
                        aniMgr.start();
                        aniMgr.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Ends with both buttons at the centre and transparent, matching
                                // where OutBtnAnimate starts them.
                                AnimatorSet aniMgr = new AnimatorSet();
                                aniMgr.playTogether(
                                        ObjectAnimator.ofFloat(aViewRight, "x", Helper.getDisplayWidth() / 2, Helper.getDisplayWidth() / 2 - bjBtnWidth / 2),
                                        ObjectAnimator.ofFloat(aViewRight, "rotation", -180f, -230f),
                                        ObjectAnimator.ofFloat(aViewRight, "alpha", 1f, 0f),
                                        ObjectAnimator.ofFloat(aViewLeft, "x", Helper.getDisplayWidth() / 2 - bjBtnWidth, Helper.getDisplayWidth() / 2 - bjBtnWidth / 2),
                                        ObjectAnimator.ofFloat(aViewLeft, "rotation", 180f, 230f),
                                        ObjectAnimator.ofFloat(aViewLeft, "alpha", 1f, 0f)
                                );
                                aniMgr.setDuration(100);
                                aniMgr.setStartDelay(300);
                                aniMgr.setInterpolator(new AccelerateInterpolator());
                                aniMgr.start();
                                aniMgr.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // After fading out, each button is hidden and its alpha
                                        // restored to 1, so the next OutBtnAnimate shows it
                                        // opaque.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                aViewRight.setVisibility(View.GONE);
                                                aViewRight.setAlpha(1f);
                                            }
                                        }, 100);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                aViewLeft.setVisibility(View.GONE);
                                                aViewLeft.setAlpha(1f);
                                            }
                                        }, 100);

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                }, 1200);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        aniMgr.start();

    }

    //编辑删除按钮隐藏动画
    public void InBtnAnimate(final View aViewLeft, final View aViewRight) {
        // Reverse of OutBtnAnimate: both buttons fly back to the centre with anticipation in 400
        // ms, become transparent, then after 100 ms are hidden with alpha reset to 1.
        AnimatorSet aniMgr = new AnimatorSet();
        aniMgr.playTogether(
                ObjectAnimator.ofFloat(aViewRight, "x", Helper.getDisplayWidth() - Helper.dip2px(30) - bjBtnWidth / 2, Helper.getDisplayWidth() / 2 - bjBtnWidth / 2),
                ObjectAnimator.ofFloat(aViewRight, "rotation", 360, 0)
        );
        aniMgr.setDuration(400);
        aniMgr.setInterpolator(new AnticipateInterpolator());
        aniMgr.start();
        aniMgr.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //最后一个动画结束、隐藏
                aViewRight.setAlpha(0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aViewRight.setVisibility(View.GONE);
                        // Restoring alpha after hiding keeps the button visible the next time it
                        // is opened.
                        aViewRight.setAlpha(1f);
                    }
                }, 100);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet aniMgrsc = new AnimatorSet();
        aniMgrsc.playTogether(
                ObjectAnimator.ofFloat(aViewLeft, "x", Helper.dip2px(30) - bjBtnWidth / 2, Helper.getDisplayWidth() / 2 - bjBtnWidth / 2),
                ObjectAnimator.ofFloat(aViewLeft, "rotation", -360, 0)
        );
        aniMgrsc.setDuration(400);
        aniMgrsc.setInterpolator(new AnticipateInterpolator());
        aniMgrsc.start();

        aniMgrsc.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //最后一个动画结束、隐藏
                aViewLeft.setAlpha(0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aViewLeft.setVisibility(View.GONE);
                        aViewLeft.setAlpha(1f);
                    }
                }, 100);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * Returns the last position whose id equals aId, comparing the boxed Integer as a number
     * against the long, or 0 when none matches, which cannot be told apart from a match at
     * position 0.
     */
    public int getPositionByUuid(long aId) {
        int pos = 0;
        for (int i = 0; i < mDatasId.size(); i++) {
            if (mDatasId.get(i) == aId) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Reapplies the theme to the placeholder and to every tracked holder; holders without a record
     * get the day-dot and year-dot colors again, while all get the new line color.
     */
    public void setIsBlack() {
        setFirstSymbolColor();
        for (int i = 0; i < holdersUnit.size(); i++) {
            ViewListUnithold vh = holdersUnit.get(i);
            // Record rows are skipped because their icon background was cleared by setBillUintData
            // and holds no dot drawable to recolor.
            if (vh.dataVh == null) {
                GradientDrawable gradientDrawable = (GradientDrawable) vh.imgPayType.getBackground();
                gradientDrawable.setColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_daydot_bg")));
                vh.imgPayType.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("shiguangzhou_daydot_bg")));
                GradientDrawable gradientDrawableDot = (GradientDrawable) vh.yearDot.getBackground();
                gradientDrawableDot.setColor(Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("shiguangzhou_yeardot_bg") + ThemeUtil.findColorByKey("shiguangzhou_yeardot_bg").substring(1, 7)));
                gradientDrawableDot.setStroke(2, Color.parseColor("#" + ThemeUtil.findHexAlphaByKey("shiguangzhou_yeardot_stroke") + ThemeUtil.findColorByKey("shiguangzhou_yeardot_stroke").substring(1, 7)));
            }

            vh.lineUp.setBackgroundColor(RecordDetailBgController.lineColor);
            vh.lineDown.setBackgroundColor(RecordDetailBgController.lineColor);
            vh.lineAmin.setBackgroundColor(RecordDetailBgController.lineColor);
            vh.headLineUp.setBackgroundColor(RecordDetailBgController.lineColor);
            vh.headLineDown.setBackgroundColor(RecordDetailBgController.lineColor);
        }


    }

    /**
     * Recolors the texts of every tracked holder with the current theme, for rows already on
     * screen.
     */
    public void setTextHoldColor() {
        for (int i = 0; i < holdersUnit.size(); i++) {
            holdersUnit.get(i).textIn.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_shouru")));
            holdersUnit.get(i).textOut.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_zhichu")));
            holdersUnit.get(i).txtBeizhuLeft.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_shouru_beizhu")));
            holdersUnit.get(i).txtBeizhuRight.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_record_zhichu_beizhu")));
            holdersUnit.get(i).txtBeizhuLeft.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("shiguangzhou_record_shouru_beizhu")));
            holdersUnit.get(i).txtBeizhuRight.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("shiguangzhou_record_zhichu_beizhu")));
            holdersUnit.get(i).monHeadTxt.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("shiguangzhou_yeardot_time")));
        }

    }


    /**
     * Grows the record container from 1 px to its measured height over 400 ms by driving its
     * height from the interpolator, and clears isplayunitmovie when done.
     */
    public void playUnitExpand(View aView, ViewGroup parent) {
        final View viewUnit = aView.findViewById(R.id.lyt_bill_paytype_unit);
        viewUnit.setDrawingCacheEnabled(false);
        // Measures with the container's natural size to find the height the row ends at.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.AT_MOST);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
        viewUnit.measure(widthMeasureSpec, heightMeasureSpec);
        final int originalHeight = viewUnit.getMeasuredHeight();


        // The animator runs between equal values; the visible change comes entirely from the
        // interpolator below changing the layout height.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(originalHeight, originalHeight);
        heightAnimator.setInterpolator(new AccelerateInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Height follows the square of progress, so at input 0.5 the row is 25% of its
                // final height.
                float result = (float) Math.pow(input, 2);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewUnit.getLayoutParams();
                layoutParams.height = (int) (originalHeight * result);

                // Height 0 is raised to 1 px, since a 0 height in the params would hide the view
                // and keep it from drawing.
                if (layoutParams.height == 0)
                    layoutParams.height = 1;

                viewUnit.requestLayout();
                return result;
            }
        });

        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the static flag ends the special handling of position 1 in getView and
                // onRecordGotHandler.
                isplayunitmovie = false;
                viewUnit.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Extra animators are meant to go after the height animator; here getAdditionalAnimators
        // returns none, so only the height animator plays.
        Animator[] customAnimators = getAdditionalAnimators();
        Animator[] animators = new Animator[customAnimators.length + 1];
        animators[0] = heightAnimator;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(400);
        animatorSet.start();

    }


    /**
     * Returns an empty array, which keeps the set in playUnitExpand to the height animator alone.
     */
    protected Animator[] getAdditionalAnimators() {
        return new Animator[]{};
    }


    //账目球动画
    public AnimationSet IconAnimation(final View view) {
        // Scales the type icon from 0 to full size around its centre, starting 220 ms after it is
        // started and running 300 ms.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation animation =
                new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setStartOffset(220);
        animation.setDuration(300);
        animation.setInterpolator(new OvershootInterpolator());
        animationSet.addAnimation(animation);
        animationSet.setInterpolator(new OvershootInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the icon is made visible and the animation line hidden, undoing what
                // onRecordGotHandler hid for the animation.
                view.findViewById(R.id.img_paytype).setVisibility(View.VISIBLE);
                view.findViewById(R.id.bill_list_units_detail_line_anim).setVisibility(View.GONE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animationSet;
    }

    //金额、说明，时间一同出现动画
    //isIncome是否为收入
    public void playIconEndAnimation(final ViewListUnithold vh, final boolean isIncome) {

        // Fades in and slides the row's parts on the side matching the record: income parts on the
        // left, payout parts on the right.
        if (isIncome) {
            vh.textIn.setAlpha(0f);
            vh.imgConL.setAlpha(0f);
            vh.conBeizhuL.setAlpha(0f);
            vh.textIn.setVisibility(View.VISIBLE);
            vh.imgConL.setVisibility(View.VISIBLE);
            vh.conBeizhuL.setVisibility(View.VISIBLE);
            playViewLeftAnimation(vh.textIn, Helper.dip2px(10));
            playViewRightAnimation(vh.imgConL, Helper.getDisplayWidth() / 2 + Helper.dip2px(23));
            playViewLeftAnimation(vh.conBeizhuL, 0);
        } else {
            vh.textOut.setAlpha(0f);
            vh.imgConR.setAlpha(0f);
            vh.conBeizhuR.setAlpha(0f);
            vh.textOut.setVisibility(View.VISIBLE);
            vh.imgConR.setVisibility(View.VISIBLE);
            vh.conBeizhuR.setVisibility(View.VISIBLE);
            playViewRightAnimation(vh.textOut, Helper.getDisplayWidth() / 2 + Helper.dip2px(23));
            playViewLeftAnimation(vh.imgConR, 0);
            playViewRightAnimation(vh.conBeizhuR, Helper.getDisplayWidth() / 2 + Helper.dip2px(23));
        }

        // The first time the animation plays, the button demo runs 4 seconds later and
        // IS_SCROLL_BTN_PLAYED is stored so it never plays again.
        final CacheUtil cacheUtil = new CacheUtil(ctx, "GlobalLocalConfig");
        if (!cacheUtil.readBoobleCache("IS_SCROLL_BTN_PLAYED"))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstBtnShow(vh.btnshanchu, vh.btnbianji);
                    cacheUtil.saveCache("IS_SCROLL_BTN_PLAYED", true);
                }
            }, 4000);
    }


    /**
     * Slides a view 100 px from the right into startX while fading it in, over 250 ms after the
     * shared delay.
     */
    public void playViewRightAnimation(final View view, float startX) {
        AnimatorSet aniMgr = new AnimatorSet();
        aniMgr.playTogether(
                ObjectAnimator.ofFloat(view, "x", 100 + startX, startX),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        );
        aniMgr.setDuration(250);
        aniMgr.setInterpolator(new AccelerateDecelerateInterpolator());
        aniMgr.setStartDelay(delay);
        aniMgr.start();
    }

    /**
     * Same as the right version but the view enters from 100 px to the left of startX.
     */
    public void playViewLeftAnimation(final View view, final float startX) {
        AnimatorSet aniMgr = new AnimatorSet();
        aniMgr.playTogether(
                ObjectAnimator.ofFloat(view, "x", startX - 100, startX),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        );
        aniMgr.setDuration(250);
        aniMgr.setInterpolator(new AccelerateDecelerateInterpolator());
        aniMgr.setStartDelay(delay);
        aniMgr.start();
    }


    //提供给Activity使用--注销事件监听
    public void onDestory() {
        // Must be called when the owning activity is destroyed, since the constructor registered
        // this adapter with EventCenter.
        EventCenter.unRegister(this);
    }

    /**
     * Optional; getFirstUnit checks it for null before calling.
     */
    public void setOnFirstSymbolInit(OnFirstSymbolInit listener) {
        firstSymbolinitListener = listener;
    }

    /**
     * Implemented by the screen that owns the list; deleteRecord calls doUpdateList after each
     * delete.
     */
    interface UpdateListHandler {
        void doUpdateList();
    }

    public void setOnMingxiList(UpdateListHandler listener) {
        billUpdate = listener;
    }

    /**
     * Builds a note like ($12.5) when the record has a rate name and its rate amount differs from
     * its amount, using the currency found by that name; otherwise returns an empty string.
     */
    private String getRateMoneyBeizhu(Record mRecord) {
        String str = "";
        // Records in the base currency usually have matching amounts, so they get no note.
        if (mRecord.getRateName() != null && !mRecord.getRateName().equals("") && mRecord.getRateMoney() != mRecord.getMoney()) {
            Currency currency = DataCenter.findCurrencyByEName(mRecord.getRateName());
            str = "(" + currency.getSymbol() + mRecord.getRateMoney() + ")";
        }
        return str;
    }

}
