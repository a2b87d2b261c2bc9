/*
 * Lists parsed bill records in a pinned-header list, with day header rows between them. The user
 * imports either every record or a hand-picked subset into an account: an existing one, or a new
 * one created from the card name. The presenter is built with this fragment as its view. Each time
 * the fragment resumes it is handed the activity's dataList, and results come back through
 * onListUpdate and onBillDataSaceEnd. selectList is the one selection store that the buttons, the
 * adapter rows and the save calls all read and change, and isSelectMode decides whether rows show
 * checkboxes and respond to taps.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.OnAccountCreatEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportActivity;
import com.altarix.mobile.kdjz.modules.Account.BillImport.BillImportPresenter;
import com.altarix.mobile.kdjz.modules.Account.BillImport.Models.BillImportModels;
import com.altarix.mobile.kdjz.modules.Account.BillImport.View.BillRecordFilterView;
import com.altarix.mobile.kdjz.modules.BillDetail.PinnedHeadListAdapter;
import com.altarix.mobile.kdjz.modules.BillDetail.PinnedHeadListContainer;
import com.altarix.mobile.kdjz.modules.Dialogs.SelectImportAccountDialog;
import com.altarix.mobile.kdjz.modules.Dialogs.SpotsDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class BillRecordFilterFragment extends BaseNormalFragment implements BillRecordFilterView {

    private View rootView;
    private ListView listView;
    private TextView import_all;
    private TextView import_part;
    private TextView import_selectall;
    private TextView import_selectall_text;
    private TextView import_part_ok;
    private View allImportView;
    private View selectView;
    /**
     * When true, getView shows the checkbox column and row taps toggle membership in selectList.
     * It is set true only by the part-import button, and set back to false after a save or when
     * back leaves select mode.
     */
    private boolean isSelectMode = false;//默认不是多选模式

    private View bill_import_all_line;
    private View bill_import_select_line;
    private PinnedHeadListContainer mContainer;
    private BillImportPresenter presenter;
    private String cardName;
    private FilterAdapter filterAdapter;
    private SpotsDialog dialog;
    private SelectImportAccountDialog dlgAccount;
    private View backView;

    /**
     * Raw list of BillImportModels.BillDataResult objects taken from the activity's dataList.
     * contains and remove use equals, and the select-all state compares only its size against
     * dataList.
     */
    private List selectList;
    private boolean isSaveEnd = false;
    private ThemeUtil.ViewThemeUnit unit;

    /**
     * The framework re-creates fragments through the no-argument constructor, so the card name
     * travels in the arguments bundle rather than a field.
     */
    public BillRecordFilterFragment(){
    }

    public BillRecordFilterFragment(String name){
        Bundle args = new Bundle();
        args.putString("cardName", name);
        setArguments(args);
    }
    @Override
    public String curPagerTag() {
        return "导入结果";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bill_month_filter_fragment, container, false);
        // Arguments are read back here so the name survives re-creation. It is used for the
        // new-account label and as the name of a newly created account.
        cardName = getArguments().getString("cardName");
        // The presenter gets this fragment as its BillRecordFilterView, so its results arrive
        // through onListUpdate and onBillDataSaceEnd.
        presenter = new BillImportPresenter(this);
        listView = (ListView) rootView.findViewById(R.id.bill_month_listview);
        import_all = (TextView) rootView.findViewById(R.id.bill_import_all);
        import_part = (TextView) rootView.findViewById(R.id.bill_import_part);
        import_selectall = (TextView) rootView.findViewById(R.id.bill_import_allselect);
        import_selectall_text = (TextView) rootView.findViewById(R.id.bill_import_allselect_text);
        import_part_ok = (TextView) rootView.findViewById(R.id.bill_import_part_ok);
        backView = rootView.findViewById(R.id.titlelayout_qn_back);
        bill_import_all_line = rootView.findViewById(R.id.bill_import_all_line);
        bill_import_select_line = rootView.findViewById(R.id.bill_import_select_line);
        // Every clickable control shares one listener, which dispatches on the view id.
        backView.setOnClickListener(listenerQN);
        import_all.setOnClickListener(listenerQN);
        import_part.setOnClickListener(listenerQN);
        import_selectall.setOnClickListener(listenerQN);
        import_selectall_text.setOnClickListener(listenerQN);
        import_part_ok.setOnClickListener(listenerQN);
        mContainer = (PinnedHeadListContainer) rootView.findViewById(R.id.bill_month_pinnedhead_listview_container);
        selectView = rootView.findViewById(R.id.bill_import_select_view);
        allImportView = rootView.findViewById(R.id.bill_import_all_view);
        // The screen starts outside select mode, with the import-all and import-part bar shown.
        allImportView.setVisibility(View.VISIBLE);
        bill_import_all_line.setVisibility(View.VISIBLE);
        selectList = new ArrayList();

        // Theme unit keyed by this fragment's name. Every colour lookup here and in the adapter
        // rows goes through it, so it must exist before any row is bound.
        unit=new ThemeUtil("BillRecordFilterFragment").getUnit();
        updateThemeUI();
        return rootView;
    }

    /**
     * Applies theme colours to the title, both bottom bars and the two import buttons.
     */
    public void updateThemeUI(){
        ((TextView)rootView.findViewById(R.id.titlelayout_qn_text)).setTextColor(unit.findIntAlphaWithColorByKey("bill_month_title"));
        rootView.findViewById(R.id.bill_import_select_view).setBackgroundColor(unit.findIntAlphaWithColorByKey("bill_result_selectview"));
        rootView.findViewById(R.id.bill_import_all_view).setBackgroundColor(unit.findIntAlphaWithColorByKey("bill_result_allview"));
        import_selectall_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_name"));
        // Setting even a null click listener marks a view clickable, so taps on these containers
        // are consumed instead of reaching the views beneath them.
        rootView.findViewById(R.id.bill_month_nullview).setOnClickListener(null);
        rootView.findViewById(R.id.bill_import_all_view).setOnClickListener(null);
        rootView.findViewById(R.id.bill_import_select_view).setOnClickListener(null);
        ((TextView)rootView.findViewById(R.id.bill_import_part)).setTextColor(unit.findIntAlphaWithColorByKey("bill_import_part_text"));
        // The cast needs the button's background to be a shape drawable; the part button gets a
        // 1-pixel themed outline, while the all button below gets a themed fill.
        GradientDrawable gradientDrawable1 = (GradientDrawable) (rootView.findViewById(R.id.bill_import_part).getBackground());
        gradientDrawable1.setStroke(1,unit.findIntAlphaWithColorByKey("bill_import_part_bg"));
        ((TextView)rootView.findViewById(R.id.bill_import_all)).setTextColor(unit.findIntAlphaWithColorByKey("bill_import_all_text"));
        GradientDrawable gradientDrawable2 = (GradientDrawable) (rootView.findViewById(R.id.bill_import_all).getBackground());
        gradientDrawable2.setColor(unit.findIntAlphaWithColorByKey("bill_import_all_bg"));

    }
    OnAClickListenerQN listenerQN = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View view) {
            switch (view.getId()){
                case R.id.titlelayout_qn_back:
                    getActivity().onBackPressed();
                    break;
                case R.id.bill_import_all:
                    //导入所有
                    selectAllRecord(true);
                    showAccountDialog();
                    break;
                case R.id.bill_import_part:
                    //部分导入
                    selectAllRecord(false);
                    allImportView.setVisibility(View.GONE);
                    bill_import_all_line.setVisibility(View.GONE);
                    selectView.setVisibility(View.VISIBLE);
                    bill_import_select_line.setVisibility(View.VISIBLE);
                    isSelectMode = true;
                    filterAdapter.notifyDataSetChanged();
                    break;
                case R.id.bill_import_allselect:
                case R.id.bill_import_allselect_text:
                     //全选
                    if(selectList.size()==((BillImportActivity)getActivity()).dataList.size()){
                        //显示全选
                        selectAllRecord(false);
                    }else{
                        //显示选中状态
                        selectAllRecord(true);
                    }
                    break;
                case R.id.bill_import_part_ok:
                    // Saving an empty selection is refused with a toast, and the account dialog is
                    // not opened.
                    if(selectList.size() == 0){
                        Helper.showToast("您还没有选择账单");
                        return;
                    }
                    showAccountDialog();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from the activity's records on every resume, including the return from
        // the currency settings screen.
        if(presenter!=null){
            presenter.pullBillResultData(((BillImportActivity)getActivity()).dataList);
        }
    }

    @Override
    public void onListUpdate(List ids, List recordList, List mMons, List mPosAtMon) {
        if(filterAdapter==null){
            filterAdapter = new FilterAdapter(ids,recordList,mMons, mPosAtMon);
            filterAdapter.setMainContainer(mContainer);
            mContainer.setListview(listView, filterAdapter);
            ColorDrawable cd = new ColorDrawable(unit.findIntAlphaWithColorByKey("bill_month_line"));
            listView.setDivider(cd);
            listView.setDividerHeight(1);
            listView.setAdapter(filterAdapter);
            // The adapter is also the scroll listener, so the pinned header is repositioned on
            // every scroll.
            listView.setOnScrollListener(filterAdapter);
            mContainer.setHeader(getActivity().getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView, false), getActivity().getLayoutInflater().inflate(R.layout.bill_detail_list_unit_head, listView, false));
        }else{
            filterAdapter.setDatas(ids,recordList,mMons, mPosAtMon);
        }
    }

    @Override
    public void onBillDataSaceEnd(boolean isSuccess, String aMessage) {
        Helper.showToast(aMessage);
        cancleDialog();
        allImportView.setVisibility(View.VISIBLE);
        bill_import_all_line.setVisibility(View.VISIBLE);
        selectView.setVisibility(View.GONE);
        bill_import_select_line.setVisibility(View.GONE);
        isSelectMode = false;
        filterAdapter.notifyDataSetChanged();
        selectAllRecord(false);
        if(isSuccess)
            getActivity().onBackPressed();
    }

    /**
     * Inflating with a null parent means the footer root's XML layout params are not applied.
     */
    public View getFootView(){
        return getActivity().getLayoutInflater().inflate(R.layout.bill_result_filter_item_footer,null);
    }

    /**
     * If the presenter reports that no base currency is set, it shows the currency prompt instead
     * of the account list. Otherwise it builds a new account dialog on each call, titled for a
     * network account or a credit card according to the activity's flag.
     */
    public void showAccountDialog(){
        //弹出账户选择的Dialog
        if(presenter.isJumpToSetCurrency()){
            showCurrenyDialog();
        }else {
            dlgAccount = new SelectImportAccountDialog(getActivity(),((BillImportActivity)getActivity()).getIsAliPay());
            if(((BillImportActivity)getActivity()).getIsAliPay()) {
                dlgAccount.setDialogTitle("选择导入的网络账户");
            }else{
                dlgAccount.setDialogTitle("选择导入的信用卡账户");
            }
            // Label of the dialog entry that creates a new account named after the card.
            dlgAccount.setCreatViewTitle("新建“"+cardName+"”");
            dlgAccount.setAccountSelectListener(new SelectImportAccountDialog.AccountSelectListener() {
                @Override
                public void onAccountSelect(long AccountId) {
                    showDialog();
                    // An id of -1 means the create-new entry was chosen. The progress dialog is
                    // already showing for both branches, and onBillDataSaceEnd dismisses it.
                    if (AccountId == -1) {
                        //建立新账户
                        creatNewAccount(Helper.uuid(), ((BillImportActivity) getActivity()).getIsAliPay());
                    } else {
                        presenter.saveBillData(AccountId, selectList);
                    }
                }
            });
            dlgAccount.show();
        }
    }
    private void showCurrenyDialog() {
        // Confirm hands the activity to the presenter to open currency setup; cancel does nothing.
        AlertBuilderQn.showAlertDialog(getActivity(), "你的口袋记账没有设置本位币（当前使用的货币），无法导入账单，请先设置一下本位币哦！", "提示", "去设置", "算了吧", new AlertBuilderQn.AlertBuilderOperateHandler() {
            @Override
            public void onConfirmClick() {
                if(presenter!=null)
                    presenter.JumpToSetCurrency(getActivity());
            }
            @Override
            public void onCancelClick() {

            }
        }).show();
    }

    /**
     * Builds the account from the card name and the network-account flag, then inserts it
     * asynchronously. The bills are saved only inside the success callback, so they never point at
     * an account that failed to insert.
     */
    public void creatNewAccount(final long uuid,boolean isAliPay){
        Account mAccount = new Account();
        mAccount.setUuid(uuid);
        mAccount.setName(cardName);
        // The current time in milliseconds is used as the account's order index.
        mAccount.setOrderIndex(System.currentTimeMillis());
        mAccount.setTypeId(isAliPay ? AccountAddActivity.ACCOUNT_TYPE_ALIPAY : AccountAddActivity.ACCOUNT_TYPE_CREDIT_CARD);
        //账单导入，信用卡账户需要上传额度
        if(selectList!=null&&selectList.size()>0){
            try {
                mAccount.setLimit(Double.parseDouble(((BillImportModels.BillDataResult)selectList.get(0)).limit_money));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        mAccount.setColorReal(-13651224);//对应色号#2FB2E8
        DataCenter.insert_db(mAccount, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                // Posts an account-created event so other listeners can refresh before the bills
                // are written.
                EventCenter.post(new OnAccountCreatEvent());
                presenter.saveBillData(uuid, selectList);
            }
            @Override
            public void onFailure(Exception e) {
                Helper.showToast("创建账户失败");
            }
        });
    }

    /**
     * Lazily creates one progress dialog and reuses it until cancleDialog discards it.
     */
    public void showDialog(){
        if(dialog==null){
            dialog = new SpotsDialog(getActivity());
            dialog.setText("正在导入...");
        }
        dialog.show();
    }

    public void cancleDialog(){
        if(dialog!=null)
            dialog.cancel();
        // Cleared so the next showDialog builds a fresh dialog for the current activity.
        dialog = null;
    }

    /**
     * Inner adapter that reads the fragment's selectList, isSelectMode and theme unit directly. It
     * renders record rows, day header rows and one trailing spacer row.
     */
    class FilterAdapter extends PinnedHeadListAdapter{

        private List<Integer> ids;
        private List recordList;

        private PinnedHeadListContainer mContainer;
        public void setMainContainer(PinnedHeadListContainer aContainer) {
            mContainer = aContainer;
        }

        public FilterAdapter(List aSections, List aPositions){
            super(aSections,aPositions);
        }
        public FilterAdapter(List ids, List recordList,List mMons, List mPosAtMon){
            this(mMons, mPosAtMon);
            this.ids = ids;
            this.recordList = recordList;
        }
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        /**
         * Forwards the first visible position so the container can place the pinned header.
         * setMainContainer must have run first, and onListUpdate does this before attaching the
         * listener.
         */
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mContainer.configureHeaderView(firstVisibleItem);
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            // A section index of -1 means the position belongs to no section, and the header text
            // is left unchanged.
            int section = getSectionForPosition(position);
            if (section != -1) {
                // Section keys are Integers that DaySimpleStruct decodes into year, month and date
                // for the header text.
                DaySimpleStruct simpleStruct = DaySimpleStruct.IntegerToStruct((Integer) getSections()[section]);
                TextView txt = (TextView) header.findViewById(R.id.bill_detail_unit_txt_riqi);
                txt.setText(simpleStruct.getYear() + "-" + simpleStruct.getMonth()+"-"+simpleStruct.getDate());
            }
        }

        public void setDatas(List ids, List recordList,List mMons, List mPosAtMon){
            this.ids = ids;
            this.recordList = recordList;
            // Replaces the base class's section arrays directly, then redraws.
            mSections = mMons;
            mPositions = mPosAtMon;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One extra row beyond ids is the spacer; with 3 ids there are 4 rows and position 3
            // is the spacer. A null ids gives 0 rows.
            return ids==null?0: ids.size() + 1;
        }
        /**
         * Rows are resolved through ids and recordList, not through getItem.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // Views are inflated once and then recycled through the tag. Theme colours that do not
            // vary per row are applied only at inflation.
            if (view == null) {
                holder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.bill_result_filter_item, null);
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.content = view.findViewById(R.id.bill_detail_unit_content_con);
                holder.riqi = view.findViewById(R.id.bill_detail_unit_riqi_con);
                holder.riqi_text = (TextView) view.findViewById(R.id.bill_detail_unit_txt_riqi);
                holder.select = (TextView) view.findViewById(R.id.bill_detail_unit_select);
                holder.symbol = (TextView) view.findViewById(R.id.symbol);
                holder.space = view.findViewById(R.id.space);
                holder.name.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_name"));
                holder.riqi_text.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_riqi"));
                view.findViewById(R.id.bill_detail_head).setBackgroundColor(unit.findIntAlphaWithColorByKey("baobiao_bill_detail_item_date_bg"));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The trailing spacer row hides both the date and content sections.
            if (position >= ids.size()) {
                holder.riqi.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.space.setVisibility(View.VISIBLE);
                return view;
            }
            holder.space.setVisibility(View.GONE);
            // A non-negative id is an index into recordList.
            if(ids.get(position)>=0) {
                holder.content.setVisibility(View.VISIBLE);
                holder.riqi.setVisibility(View.GONE);

                String symbol = "";
                // Looks up the currency by the record's English rate name. Any failure, such as an
                // unknown name or a wrong record type, is logged and leaves the symbol empty.
                try {
                    symbol = ResManager.getCurrencyByEnglishName(((BillImportModels.BillDataResult) recordList.get(ids.get(position))).rate_name).getSymbol();
                }catch (Exception e){
                    Logger.e(e);
                }
                holder.symbol.setText(symbol);
                holder.name.setText(((BillImportModels.BillDataResult) recordList.get(ids.get(position))).content);
                // IsIncome picks the sign and colour: income shows "+" and the plus colour,
                // otherwise "-" and the negative colour, both on the formatted amount.
                if (((BillImportModels.BillDataResult) recordList.get(ids.get(position))).IsIncome()) {
                    holder.money.setText("+" + Helper.formatNumber(((BillImportModels.BillDataResult) recordList.get(ids.get(position))).getDoubleMoney()));
                    holder.money.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_money_plus"));
                    holder.symbol.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_money_plus"));
                }else{
                    holder.money.setText("-" + Helper.formatNumber(((BillImportModels.BillDataResult) recordList.get(ids.get(position))).getDoubleMoney()));
                    holder.money.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_money_negative"));
                    holder.symbol.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_money_negative"));
                }

                // Cleared because recycled views may still carry a header row's date.
                holder.riqi_text.setText(String.valueOf(""));

                // The checkbox is visible only in select mode, but its ticked state is always set
                // from selectList, so it is correct as soon as select mode turns on.
                if(isSelectMode){
                    holder.select.setVisibility(View.VISIBLE);
                }else{
                    holder.select.setVisibility(View.GONE);
                }
                if(selectList.contains(recordList.get(ids.get(position)))){
                    holder.select.setText(Html.fromHtml("&#xe65b;"));
                    holder.select.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_selected"));
                }else{
                    holder.select.setText(Html.fromHtml("&#xe639;"));
                    holder.select.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_unselect"));
                }
            }
            // Header row: the negated id is decoded back into a day key for the date label.
            if (ids.get(position)<0) {
                holder.content.setVisibility(View.GONE);
                holder.riqi.setVisibility(View.VISIBLE);
                DaySimpleStruct simpleStruct = DaySimpleStruct.IntegerToStruct(-ids.get(position));
                holder.riqi_text.setText(simpleStruct.getYear() + "-" + simpleStruct.getMonth()+"-"+simpleStruct.getDate());

                // Clears text left by a recycled record row.
                holder.money.setText("");
                holder.name.setText("");
            }
            final ViewHolder finalHolder = holder;
            // Re-attached on every bind so the captured position matches the row. Header taps and
            // taps outside select mode do nothing.
            view.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    //点击选择，右侧出现选中的框框
                    if(ids.get(position)<0)
                        return;
                    if(isSelectMode) {
                        // Updates this row's checkbox in place without a full redraw, then
                        // refreshes the select-all icon.
                        if(selectList.contains(recordList.get(ids.get(position)))){
                            //选中变未选中
                            finalHolder.select.setText(Html.fromHtml("&#xe639;"));
                            finalHolder.select.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_unselect"));
                            selectList.remove(recordList.get(ids.get(position)));
                        }else {
                            //未选中变选中
                            finalHolder.select.setText(Html.fromHtml("&#xe65b;"));
                            selectList.add(recordList.get(ids.get(position)));
                            finalHolder.select.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_selected"));
                        }
                        setSelectAllRecordIcon();
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            TextView money;
            TextView name;
            View content;
            View riqi;
            TextView riqi_text;
            TextView select;
            TextView symbol;
            View space;
        }
    }

    /**
     * Both branches clear first, so selecting all never duplicates entries. filterAdapter must
     * already exist because it is redrawn here.
     */
    public void selectAllRecord(boolean isSelect){
        //全选
        if(isSelect) {
            selectList.clear();
            selectList.addAll(((BillImportActivity)getActivity()).dataList);
        }else{
            selectList.clear();
        }
        filterAdapter.notifyDataSetChanged();
        setSelectAllRecordIcon();
    }

    public void setSelectAllRecordIcon(){
        // "All selected" is decided by size alone; with 4 records and 4 selected, the ticked icon
        // is shown.
        if(selectList.size()==((BillImportActivity)getActivity()).dataList.size()) {
            import_selectall.setText(Html.fromHtml("&#xe65b;"));
            import_selectall.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_selected"));
        } else{
            import_selectall.setText(Html.fromHtml("&#xe639;"));
            import_selectall.setTextColor(unit.findIntAlphaWithColorByKey("bill_result_item_unselect"));
        }
    }

    /**
     * Returns true to let back proceed and false when this fragment consumed the press.
     */
    public boolean onPressBack(){
        if(isSaveEnd) {
            return true;
        }else {
            //如果有dialog存在,cancle dialog
            if(dialog != null && dialog.isShowing())
                return false;
            // An open account dialog is closed, and back goes no further.
            if(dlgAccount != null && dlgAccount.isShowing()){
                dlgAccount.cancel();
                return false;
            }else
            //如果不在可选择模式，return true
                if (selectView.getVisibility() == View.VISIBLE) {
                    allImportView.setVisibility(View.VISIBLE);
                    bill_import_all_line.setVisibility(View.VISIBLE);
                    selectView.setVisibility(View.GONE);
                    bill_import_select_line.setVisibility(View.GONE);
                    isSelectMode = false;
                    filterAdapter.notifyDataSetChanged();
                    selectAllRecord(false);
                    return false;
                }else if (allImportView.getVisibility() == View.VISIBLE) {
                    //导入了账户，点击回退按钮，关闭整个导入流程
                    return true;
                }
            return true;
        }
    }

}
