/*
 * Shows the result of a bill import as a list of month rows grouped under year header rows, with a
 * year header pinned at the top while scrolling. In onCreateView, the Alipay flag from
 * BillImportActivity picks which of two ListViews in the layout is used, and in Alipay mode an
 * OnAccountCreatEvent is posted. On each onResume, an empty dataMap on the activity shows a
 * placeholder. Otherwise the map goes to BillImportPresenter.pullBillMonthData. onListUpdate, the
 * BillMonthFilterView callback, takes the prepared row lists and builds a FilterAdapter tied to
 * the PinnedHeadListContainer. Tapping a month row asks the activity to open that group's records
 * through JumpToRecordFilter.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.OnAccountCreatEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportActivity;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportPresenter;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.BillImportModels;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillMonthFilterView;
import com.altarix.mobile.kdjz.modules.BillDetail.PinnedHeadListAdapter;
import com.altarix.mobile.kdjz.modules.BillDetail.PinnedHeadListContainer;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.HashMap;
import java.util.List;

public class BillMonthFilterFragment extends BaseNormalFragment  implements BillMonthFilterView {

    /**
     * Points at bill_alipay_listview in Alipay mode or bill_month_listview otherwise; onListUpdate
     * attaches the adapter to whichever one was picked.
     */
    private ListView listView;
    private FilterAdapter filterAdapter;
    private boolean isAliPay = false;
    private View rootView;
    private TitleLayoutQN titleLayoutQN;
    private BillImportPresenter presenter;
    private TextView bill_month_nullview_logo;
    private TextView bill_month_nullview_text;
    private TextView bill_month_changemail;
    private ThemeUtil.ViewThemeUnit unit;

    @Override
    public String curPagerTag() {
        return "导入结果";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflated first, because every lookup below searches inside rootView.
            rootView = inflater.inflate(R.layout.bill_month_filter_fragment, container, false);
        isAliPay = ((BillImportActivity) getActivity()).getIsAliPay();
        presenter = new BillImportPresenter(this);
        titleLayoutQN = (TitleLayoutQN) rootView.findViewById(R.id.bill_filter_title_view);
        titleLayoutQN.setPagerTitleBackName(isAliPay ? "钱包" : "账单导入");
        // Posted each time the view is created in Alipay mode, and never in list mode.
        if (isAliPay)
            EventCenter.post(new OnAccountCreatEvent());
        bill_month_changemail = (TextView) rootView.findViewById(R.id.bill_month_changemail);
        // Alipay mode shows the flat list and spacer and hides the pinned-header container and the
        // change-mail button. List mode does the reverse.
        if (isAliPay) {
            rootView.findViewById(R.id.bill_alipay_listview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bill_alipay_space).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bill_month_pinnedhead_listview_container).setVisibility(View.GONE);
            listView = (ListView) rootView.findViewById(R.id.bill_alipay_listview);
            bill_month_changemail.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.bill_alipay_listview).setVisibility(View.GONE);
            rootView.findViewById(R.id.bill_alipay_space).setVisibility(View.GONE);
            rootView.findViewById(R.id.bill_month_pinnedhead_listview_container).setVisibility(View.VISIBLE);
            listView = (ListView) rootView.findViewById(R.id.bill_month_listview);
            bill_month_changemail.setVisibility(View.VISIBLE);
        }
        bill_month_nullview_logo = (TextView) rootView.findViewById(R.id.bill_month_nullview_logo);
        bill_month_nullview_text = (TextView) rootView.findViewById(R.id.bill_month_nullview_text);
        // Returns to the previous screen through the activity's back handling.
        bill_month_changemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mContainer = (PinnedHeadListContainer) rootView.findViewById(R.id.bill_month_pinnedhead_listview_container);
        // The theme unit must be created before updateThemeUI, which reads every colour from it.
        unit = new ThemeUtil("BillMonthFilterFragment").getUnit();
        ((TextView) rootView.findViewById(R.id.titlelayout_qn_text)).setText(isAliPay ? "导入结果" : "账单读取结果");
        updateThemeUI();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, so the list is rebuilt from the activity's dataMap each time the
        // fragment comes back to the foreground. A null or empty map shows the placeholder instead
        // of the data view.
        if (((BillImportActivity) getActivity()).dataMap != null && ((BillImportActivity) getActivity()).dataMap.size() != 0) {
            rootView.findViewById(R.id.bill_month_nullview).setVisibility(View.GONE);
            rootView.findViewById(R.id.bill_data_view).setVisibility(View.VISIBLE);
            if (presenter != null) {
                presenter.pullBillMonthData((HashMap) ((BillImportActivity) getActivity()).dataMap, isAliPay);
            }
        } else {
            rootView.findViewById(R.id.bill_month_nullview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bill_data_view).setVisibility(View.GONE);
        }

    }

    /**
     * Found in onCreateView. It is given the list and adapter in onListUpdate and shared with
     * FilterAdapter, so scrolling can update the pinned header.
     */
    private PinnedHeadListContainer mContainer;
    /**
     * ids holds one entry per row. A value of zero or more indexes GroupList, and a negative value
     * marks a year header row. mMons and mPosAtMon become the base adapter's sections and
     * positions. A new adapter is built on every call.
     */
    @Override
    public void onListUpdate(List ids, List GroupList, List mMons, List mPosAtMon) {

        filterAdapter = new FilterAdapter(ids, GroupList, mMons, mPosAtMon);
        // This must come before the scroll listener is registered, because onScroll calls into
        // mContainer.
        filterAdapter.setMainContainer(mContainer);
        mContainer.setListview(listView, filterAdapter);
        ColorDrawable cd = new ColorDrawable(unit.findIntAlphaWithColorByKey("bill_month_line"));
        listView.setDivider(cd);
        listView.setDividerHeight(1);
        listView.setAdapter(filterAdapter);
        listView.setOnScrollListener(filterAdapter);
        mContainer.setHeader(getActivity().getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView, false), getActivity().getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView,
                false));
    }

    public void updateThemeUI() {
        ((TextView) rootView.findViewById(R.id.titlelayout_qn_text)).setTextColor(unit.findIntAlphaWithColorByKey("bill_month_title"));
        bill_month_nullview_logo.setTextColor(unit.findIntAlphaWithColorByKey("bill_month_nullview_logo"));
        bill_month_nullview_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_month_nullview_text"));
        // The change-mail button's background must be a GradientDrawable, or this cast throws
        // ClassCastException. Recolouring it keeps the shape and changes only its fill.
        GradientDrawable gradientDrawable = (GradientDrawable) bill_month_changemail.getBackground();
        gradientDrawable.setColor(unit.findIntAlphaWithColorByKey("bill_month_changemail_bg"));

    }

    //內部类
    class FilterAdapter extends PinnedHeadListAdapter {
        /**
         * Row model: an index into Grouplist for month rows, or a negated value for year header
         * rows.
         */
        private List<Integer> ids;
        private List Grouplist;

        /**
         * Shadows the fragment's field of the same name and is set through setMainContainer.
         */
        private PinnedHeadListContainer mContainer;

        public void setMainContainer(PinnedHeadListContainer aContainer) {

            mContainer = aContainer;
        }

        public FilterAdapter(List aSections, List aPositions) {

            super(aSections, aPositions);
        }

        /**
         * mMons and mPosAtMon go to the base class as sections and positions, and ids and
         * GroupList are kept here for getView.
         */
        public FilterAdapter(List ids, List GroupList, List mMons, List mPosAtMon) {

            this(mMons, mPosAtMon);
            this.ids = ids;
            Grouplist = GroupList;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        /**
         * Each scroll moves the pinned header to match the first visible row; setMainContainer
         * must have been called first.
         */
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            mContainer.configureHeaderView(firstVisibleItem);
        }

        /**
         * Maps the row to its section. When the lookup returns -1 the header is left unchanged.
         * Otherwise the section's Integer is decoded with DaySimpleStruct and only its year is
         * shown. The alpha argument is ignored.
         */
        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {

            int section = getSectionForPosition(position);
            if (section != -1) {
                DaySimpleStruct simpleStruct = DaySimpleStruct.IntegerToStruct((Integer) getSections()[section]);
                TextView txt = ((TextView) header.findViewById(R.id.bill_detail_unit_txt_riqi));
                txt.setText(String.valueOf(simpleStruct.getYear()));
            }
        }

        public void setDatas(List ids, List GroupList, List mMons, List mPosAtMon) {

            this.ids = ids;
            Grouplist = GroupList;
            mSections = mMons;
            mPositions = mPosAtMon;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            // The row count comes from ids alone and is 0 while ids is null.
            return ids == null ? 0 : ids.size();

        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * The sign of ids.get(position) picks the row kind. Example: for ids [-k, 0, 1], row 0 is
         * a year header built from DaySimpleStruct.IntegerToStruct(k), and rows 1 and 2 show
         * GroupList entries 0 and 1.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // Colours are applied only when a row is first inflated; recycled rows keep them.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.bill_month_filter_item, null);
                viewHolder.month = (TextView) view.findViewById(R.id.month);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.content = view.findViewById(R.id.bill_detail_unit_content_con);
                viewHolder.riqi = view.findViewById(R.id.bill_detail_unit_riqi_con);
                viewHolder.riqi_text = (TextView) view.findViewById(R.id.bill_detail_unit_txt_riqi);
                viewHolder.name.setTextColor(unit.findIntAlphaWithColorByKey("bill_month_item_name"));
                viewHolder.month.setTextColor(unit.findIntAlphaWithColorByKey("bill_month_item_month"));
                viewHolder.riqi_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_month_item_riqi"));
                view.findViewById(R.id.bill_detail_head).setBackgroundColor(unit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_date_bg"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Month row. Alipay mode shows the year and month in name and blanks month, while list
            // mode shows a month label and the group's CardName. The date text is cleared because
            // a recycled view may have been a header row.
            if (ids.get(position) >= 0) {
                viewHolder.content.setVisibility(View.VISIBLE);
                viewHolder.riqi.setVisibility(View.GONE);
                if (isAliPay) {
                    viewHolder.name.setText(((BillImportModels.BillDataGroup) Grouplist.get((int) ids.get(position))).year + "年" + ((BillImportModels.BillDataGroup) Grouplist.get((int) ids.get(position))).month + "月");
                    viewHolder.month.setText("");
                } else {
                    viewHolder.month.setText(((BillImportModels.BillDataGroup) Grouplist.get((int) ids.get(position))).month + "月账单");
                    viewHolder.name.setText(((BillImportModels.BillDataGroup) Grouplist.get((int) ids.get(position))).CardName);
                }
                viewHolder.riqi_text.setText(String.valueOf(""));
            }
            // Year header row. The text fields are blanked so a recycled month row shows nothing
            // stale.
            if (ids.get(position) < 0) {
                viewHolder.content.setVisibility(View.GONE);
                viewHolder.riqi.setVisibility(View.VISIBLE);
                // The stored value is negated back to a positive number before it is decoded into
                // a date.
                DaySimpleStruct simpleStruct = DaySimpleStruct.IntegerToStruct(-(int) ids.get(position));
                viewHolder.riqi_text.setText(String.valueOf(simpleStruct.getYear()));
                viewHolder.month.setText("");
                viewHolder.name.setText("");
            }
            // Rebuilt on every bind so it captures this position. Header rows ignore the tap.
            view.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {

                    // The group object itself is the key looked up in the activity's dataMap to
                    // get the records passed along with the card name.
                    if (ids.get(position) >= 0) {
                        ((BillImportActivity) getActivity()).JumpToRecordFilter(((BillImportModels.BillDataGroup) Grouplist.get(ids.get(position))).CardName, (List) ((BillImportActivity) getActivity()).dataMap.get(Grouplist.get(ids.get(position))));
                    }

                }
            });
            return view;
        }

        class ViewHolder {
            TextView month;
            TextView name;
            View content;
            View riqi;
            TextView riqi_text;
        }
    }


}
