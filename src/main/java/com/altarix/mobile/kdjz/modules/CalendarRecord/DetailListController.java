/*
 * Fills one calendar day's record list on the host activity. update loads every record type,
 * splits them into income and payout maps, then calls getDataAll with the same date. getDataAll
 * reads that day's records for the user's current book and either shows the empty-state layout or
 * binds a swipe list. The list gets a delete action, row clicks that open a detail screen chosen
 * by record type, and a signed day total. ListAdapter sorts the records newest first and draws
 * each row from mRts, so the fields that update fills must be set before getDataAll or any row
 * drawing runs.
 */
package com.altarix.mobile.kdjz.modules.CalendarRecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenu;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuCreator;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuItem;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.SwipeMenuListView;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAMenuItemClickListener;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForIn;
import com.altarix.mobile.kdjz.modules.BillDetail.Borrow.BorrowForOut;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccount;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DetailListController {

    /**
     * Record types from the most recent update; updateHolder scans it to resolve each row's type,
     * icon and description.
     */
    private List<RecordType> mRts;
    /**
     * Income types keyed by type uuid, built by DataCenter from mRts; isIncome only tests whether
     * a lookup returns non-null.
     */
    private HashMap recordTypesIncomeOne;
    /**
     * Payout counterpart of recordTypesIncomeOne, filled in the same update callback.
     */
    private HashMap recordTypesPayoutOne;
    /**
     * First visible list position, saved when scrolling settles and reapplied after each rebuild,
     * so reloading after a delete keeps the user near the same rows.
     */
    public int oldpos = 0;
    /**
     * Host activity, used to find views, inflate rows, start detail screens and finish when no
     * user exists.
     */
    public Activity mAty;

    public DetailListController(Activity aty) {
        mAty = aty;
    }

    /**
     * Loads all record types asynchronously; only on success does it store them, build both maps
     * and then load the given day, so a failed load leaves the screen as it was.
     */
    public void update(final int aYear, final int aMonth, final int aDate) {

        DataCenter.getAllRecordTypeList(false, 0,
                new DataCenter.OnFindAllHandler() {

                    @Override
                    public void onSuccess(List list) {
                        mRts = list;
                        recordTypesIncomeOne = DataCenter
                                .getRecordTypesMapByIncome(mRts, true);
                        recordTypesPayoutOne = DataCenter
                                .getRecordTypesMapByIncome(mRts, false);

                        getDataAll(aYear, aMonth, aDate);
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

    /**
     * Returns true only when aUuid is found in the income map; a uuid in neither map falls through
     * as false and is counted as payout. The boxed Long key must equal the map's keys for a hit.
     * For example, an unknown type of 50 is subtracted from the day total.
     */
    public boolean isIncome(long aUuid) {
        boolean isIncome = false;
        if (recordTypesIncomeOne.get(aUuid) != null) {
            isIncome = true;
        } else if (recordTypesPayoutOne.get(aUuid) != null) {
            isIncome = false;
        }
        return isIncome;
    }

    /**
     * Resolves the user, then loads the day's records for the user's active book and rebuilds the
     * list, header total and empty state from the result.
     */
    public void getDataAll(int aYear, int aMonth, int aDate) {

        User mUser = DataCenter.getUser();
        // No user yet: points DataCenter at the DataBase instance and asks once more.
        if (mUser == null) {
            DataCenter.setDb(DataBase.getInstance());
            mUser = DataCenter.getUser();
        }
        // Still no user after the retry, so the activity is closed and nothing is loaded.
        if (mUser == null) {
            mAty.finish();
        } else {
            DataCenter.getRecordsInDayByBook(new DaySimpleStruct(aYear,
                    aMonth, aDate), mUser.getUsedBookUuid(),
                    new DataCenter.OnFindAllHandler() {

                        @Override
                        public void onSuccess(List aList) {
                            // Looked up on every load, because each rebuild replaces the adapter
                            // and all listeners on the same list view.
                            final SwipeMenuListView listView = (SwipeMenuListView) mAty.findViewById(R.id.main_layout_page_calendar_list);
                            // With no records for the day, the list and total header are hidden
                            // and the empty layout is shown in their place.
                            if (aList.size() == 0) {
                                listView.setVisibility(View.GONE);
                                mAty.findViewById(R.id.calendar_records_detail_txt_container).setVisibility(View.GONE);
                                mAty.findViewById(R.id.calendar_jyb_layout).setVisibility(View.VISIBLE);
                            } else {

                                listView.setVisibility(View.VISIBLE);
                                mAty.findViewById(R.id.calendar_records_detail_txt_container).setVisibility(View.VISIBLE);
                                mAty.findViewById(R.id.calendar_jyb_layout).setVisibility(View.GONE);


                                // The current book's currency becomes the adapter's base currency,
                                // which decides whether a row shows a converted amount.
                                ListBook book = DataCenter.getCurListbook();
                                Currency mCurrency = DataCenter.findCurrencyByEName(book.getUsedCurrency());
                                ListAdapter adapter = new ListAdapter(aList, mCurrency);
                                // Strips dividers, selector highlight, fading edges and overscroll
                                // so rows draw with only their own line view.
                                listView.setDivider(null);
                                listView.setSelector(new ColorDrawable(0));
                                listView.setHorizontalFadingEdgeEnabled(false);
                                listView.setVerticalFadingEdgeEnabled(false);
                                listView.setFadingEdgeLength(0);
                                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                                // The adapter must be set before setSelection below, or there
                                // would be no rows to scroll to.
                                listView.setAdapter(adapter);

                                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                                    @Override
                                    public void onScrollStateChanged(AbsListView view,
                                                                     int scrollState) {
                                        // Saves the position only once scrolling stops, so
                                        // intermediate fling positions are never stored.
                                        if (scrollState == SCROLL_STATE_IDLE) {
                                            oldpos = listView
                                                    .getFirstVisiblePosition();
                                        }
                                    }

                                    @Override
                                    public void onScroll(AbsListView view,
                                                         int firstVisibleItem, int visibleItemCount,
                                                         int totalItemCount) {

                                    }
                                });

                                // Returns to the position saved before this rebuild; it starts at
                                // 0 on the first load.
                                listView.setSelection(oldpos);
                                // Standard clicks only record a tracking event; opening a detail
                                // screen is handled by setItemOnclickListener further down.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        UserOperationTrackUtil.onEvent(mAty,
                                                "rili_mingxi");
                                    }
                                });
                                // Builds one red delete button, 80 dp wide with white 16-size
                                // text, for every swiped row, so menu index 0 is always delete.
                                SwipeMenuCreator creator1 = new SwipeMenuCreator() {

                                    @Override
                                    public void create(SwipeMenu menu) {

                                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                                mAty);

                                        deleteItem
                                                .setBackground(new ColorDrawable(
                                                        Color.rgb(0xFE, 0x3C,
                                                                0x2E)));
                                        deleteItem
                                                .setWidth(Helper.dip2px(80));
                                        deleteItem.setTitle("删除");
                                        deleteItem.setTitleSize(16);
                                        deleteItem.setTitleColor(Color
                                                .parseColor("#ffffff"));

                                        menu.addMenuItem(deleteItem);
                                    }
                                };

                                listView.setMenuCreator(creator1);

                                listView.setOnMenuItemClickListener(new OnAMenuItemClickListener(
                                        "rili_mingxi") {

                                    @Override
                                    public boolean onMenuItemClickQN(int position,
                                                                     SwipeMenu menu, int index) {

                                        // Index 0 deletes the record at the swiped position. Both
                                        // success and failure post UpdataClaendarRecordEvent, so
                                        // listeners reload the calendar either way.
                                        switch (index) {
                                            case 0:
                                                final Record mRecord = (Record) listView.getAdapter().getItem(position);

                                                DataCenter.delete_db(mRecord, new DataCenter.OnSqlExecutedHandler() {
                                                    @Override
                                                    public void onSuccess() {
                                                        EventCenter.post(new UpdataClaendarRecordEvent());
                                                    }

                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        EventCenter.post(new UpdataClaendarRecordEvent());
                                                    }
                                                });
                                                break;
                                        }
                                        return false;
                                    }
                                });

                                // Picks the screen by the record's type id. Borrow-in and
                                // borrow-out interest records first load their Credit by creditID
                                // and pass it serialized under "credit" to BorrowForIn or
                                // BorrowForOut. Every other record opens RecordDetaForAccount with
                                // its id. Any exception, and any failed credit lookup, ends
                                // silently with no screen opened.
                                listView.setItemOnclickListener(new SwipeMenuListView.ItemOnclickListener() {
                                    @Override
                                    public void ItemOnclick(int position) {
                                        try {
                                            if (((Record) listView.getAdapter().getItem(position)).getTypeId() == DataMocker.Borrow_In_Interest) {
                                                DataCenter.findFirstByUuid_db(Credit.class, ((Record) listView.getAdapter().getItem(position)).getCreditID(), new DataCenter.OnFindFirstHandler() {
                                                    @Override
                                                    public void onSuccess(ModelBase aModel) {
                                                        Credit c = (Credit) aModel;
                                                        Intent intent = new Intent(
                                                                mAty,
                                                                BorrowForIn.class);
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putSerializable("credit", c);
                                                        intent.putExtras(mBundle);
                                                        mAty.startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onFailure(Exception e) {

                                                    }
                                                });

                                            } else if (((Record) listView.getAdapter().getItem(position)).getTypeId() == DataMocker.Borrow_Out_Interest) {
                                                DataCenter.findFirstByUuid_db(Credit.class, ((Record) listView.getAdapter().getItem(position)).getCreditID(), new DataCenter.OnFindFirstHandler() {
                                                    @Override
                                                    public void onSuccess(ModelBase aModel) {
                                                        Credit c = (Credit) aModel;
                                                        Intent intent = new Intent(
                                                                mAty,
                                                                BorrowForOut.class);
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putSerializable("credit", c);
                                                        intent.putExtras(mBundle);
                                                        mAty.startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onFailure(Exception e) {

                                                    }
                                                });


                                            } else {
                                                Intent intent = new Intent(
                                                        mAty,
                                                        RecordDetaForAccount.class);
                                                intent.putExtra("id", ((Record) listView.getAdapter().getItem(position)).getId());
                                                mAty.startActivity(intent);
                                            }
                                        } catch (Exception e) {

                                        }


                                    }
                                });

                                listView.setSwipeDirection(1);

                                // The day's signed total is written to this header text view.
                                final TextView txtMoney = (TextView) mAty.findViewById(R.id.calendar_records_detail_txt_todayMoney);

                                // Income records add to the total and all others subtract. For
                                // example, income 100 and payout 30 give 70, displayed with a
                                // leading "+". A total of zero or below gets no "+".
                                double sumMoney = 0;
                                for (Object tmpO : aList) {
                                    Record tmp = (Record) tmpO;
                                    if (isIncome(tmp.getTypeId())) {
                                        sumMoney += tmp.getMoney();
                                    } else {
                                        sumMoney -= tmp.getMoney();
                                    }
                                }
                                txtMoney.setText((sumMoney > 0 ? "+" : "") + Helper
                                        .formatNumber(sumMoney));
                            }
                        }

                        @Override
                        public void onFailure(Exception aException) {
                        }
                    });
        }


    }

    /**
     * Swipe-list adapter holding the day's records sorted in place, plus the base currency used to
     * decide when a row shows its converted amount.
     */
    class ListAdapter extends BaseSwipeAdapter {

        public List<Record> recordsData;
        public Currency benweibi;

        /**
         * Sorts the caller's list directly by rtime, largest first, so the newest record is on
         * top; a null list becomes an empty list with zero rows.
         */
        public ListAdapter(List<Record> records, Currency mCurrency) {

            if (records != null) {
                Collections.sort(records, new Comparator<Record>() {
                    @Override
                    public int compare(Record lhs, Record rhs) {
                        long rtime0 = lhs.getRtime();
                        long rtime1 = rhs.getRtime();
                        return rtime0 < rtime1 ? 1 : -1;
                    }
                });
            } else {
                records = new ArrayList<Record>();
            }

            this.recordsData = records;
            benweibi = mCurrency;
        }

        @Override
        public int getCount() {
            return recordsData.size();
        }

        @Override
        public Object getItem(int i) {
            return recordsData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as its id, since records are looked up by position everywhere
            // in this class.
            return (long) i;
        }

        /**
         * Inflates a row and caches its child views in a UnitHolder tag only when no recycled view
         * is supplied; every call then refills the holder for position i.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {

                view = mAty
                        .getLayoutInflater()
                        .inflate(
                                R.layout.calendar_records_detail_listunit,
                                null);

                UnitHolder holder = new UnitHolder();

                // 初始化holder
                holder.imgIcon = (ImageView) view
                        .findViewById(R.id.calendar_records_detail_listunit_icon);
                holder.txtName = (TextView) view
                        .findViewById(R.id.calendar_records_detail_listunit_txtname);
                holder.txtMoney = (TextView) view
                        .findViewById(R.id.calendar_records_detail_listunit_txtmoney);
                holder.texttype = (TextView) view
                        .findViewById(R.id.calendar_records_detail_listunit_txttype);
                holder.textRateMoney = (TextView) view
                        .findViewById(R.id.calendar_records_detail_listunit_txtRatemoney);
                holder.line = (FrameLayout) view
                        .findViewById(R.id.calendar_records_detail_listunit_line);

                view.setTag(holder);
            }

            updateHolder((UnitHolder) view.getTag(), i);

            return view;
        }

        /**
         * Fills one row: resolves the record's type, sets the icon and name, the signed amount,
         * the optional note and converted amount, and applies theme colours.
         */
        public void updateHolder(final UnitHolder aHolder, int pos) {

            Record rData = (Record) getItem(pos);

            // Scans all of mRts without stopping, so if several types share the uuid the last one
            // wins.
            RecordType aType = null;
            for (int i = 0; i < mRts.size(); i++) {
                if (mRts.get(i).getUuid() == rData.getTypeId()) {
                    aType = mRts.get(i);
                }
            }
            // An unknown type id falls back to a payout type described as "一般" with the first pay
            // icon, so the row still renders.
            if (aType == null) {
                aType = new RecordType();
                aType.setIsIncoming(0);
                aType.setUuid(10001);
                aType.setImgSrcId(1);
                aType.setTypeDesc("一般");
            }

            // Effectively final copy so the asynchronous credit callback can read the type.
            final RecordType finalAType = aType;

            aHolder.imgIcon.setImageResource(ResManager.getPayTypeIconResId(aType.getImgSrcId()).drawableId);
            aHolder.txtName
                    .setTextColor(ThemeUtil
                            .findIntColorByKey("rili_today_unit_name_text_color"));
            // Interest records on loans get their name asynchronously, as type description plus
            // "-" plus credit name, or the description alone if no credit is found. The text
            // appears only once the lookup returns.
            if (rData.getTypeId() == DataMocker.Borrow_Out_Interest || rData.getTypeId() == DataMocker.Borrow_In_Interest) {
                DataCenter.findFirstByUuid_db(Credit.class, rData.getCreditID(), new DataCenter.OnFindFirstHandler() {
                    @Override
                    public void onSuccess(ModelBase aModel) {
                        Credit credit = (Credit) aModel;
                        if (credit == null) {
                            aHolder.txtName.setText(finalAType.getTypeDesc());
                        } else {
                            aHolder.txtName.setText(finalAType.getTypeDesc() + "-" + credit.getName());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            } else {
                aHolder.txtName.setText(aType.getTypeDesc());
            }
            // The row's sign comes from the resolved type's isIncoming flag, whereas the day total
            // uses the type maps. For example, income 12.5 shows "+" before the formatted 12.5.
            aHolder.txtMoney
                    .setText((aType.getIsIncoming() == 1 ? "+" : "-")
                            + Helper.formatNumber(rData
                            .getMoney()));
            // Only an exactly empty content string hides the note line; any other value makes it
            // visible and themed.
            if ("".equals(rData.getContent())) {
                aHolder.texttype.setVisibility(View.GONE);
            } else {
                aHolder.texttype.setVisibility(View.VISIBLE);
                aHolder.texttype.setText(rData.getContent());
                aHolder.texttype
                        .setTextColor(ThemeUtil
                                .findIntAlphaWithColorByKey("rili_today_unit_desc_text_color"));
            }
            // A converted amount is shown only when the base currency is known and the record has
            // a non-empty rate currency different from the base. For example, with base "CNY" and
            // record "USD" holding rateMoney 5 as income, it shows "(" + the record currency's
            // symbol + "+5)".
            if (benweibi != null) {
                if (rData.getRateName() != null && !rData.getRateName().equals("") && !benweibi.getEnglishName().equals(rData.getRateName())) {
                    aHolder.textRateMoney.setVisibility(View.VISIBLE);
                    Currency currency = DataCenter.findCurrencyByEName(rData.getRateName());
                    if (aType.getIsIncoming() == 1) {
                        aHolder.textRateMoney.setText("(" + currency.getSymbol() + "+" + Helper.formatNumber(rData.getRateMoney()) + ")");
                    } else {
                        aHolder.textRateMoney.setText("(" + currency.getSymbol() + "-" + Helper.formatNumber(rData.getRateMoney()) + ")");
                    }
                } else {
                    aHolder.textRateMoney.setVisibility(View.GONE);
                }
            } else {
                aHolder.textRateMoney.setVisibility(View.GONE);
            }
            // The amount and converted amount share one colour, chosen from two theme keys by the
            // type's income flag.
            int _color;
            if (aType.getIsIncoming() == 1) {
                _color = ThemeUtil
                        .findIntColorByKey("rili_today_unit_zhichu_money_text_color");

            } else {
                _color = ThemeUtil
                        .findIntColorByKey("rili_today_unit_shouru_money_text_color");
            }
            aHolder.txtMoney.setTextColor(_color);
            aHolder.textRateMoney.setTextColor(_color);
            aHolder.line
                    .setBackgroundColor(ThemeUtil
                            .findIntAlphaWithColorByKey("rili_line_color"));

        }

        /**
         * Caches a row's child views so recycled rows skip findViewById on every bind.
         */
        class UnitHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtMoney;
            TextView textRateMoney;
            TextView texttype;
            FrameLayout line;
            Record data;
        }

    }

}
