/*
 * Shows the wallet tab: a draggable list of the user's non-deleted accounts, with a total-balance
 * header and an add-account footer. Account types are loaded first, then a background database
 * read fills `data`. After that, balances are recalculated, the list is built or refreshed, and
 * changed balances are written back, ending with an OnAccountMoneyChanged event. Event-bus
 * subscribers rerun the reload after login, logout, data rebuild, auto-record and theme changes.
 * The adapter, drop handler, tap handler and balance code all read the same `data` field, so
 * replacing that list is enough to change what every part sees.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.BaseClass.IntentSimpleQN;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DragSortListView.DragSortListView;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OnAccountMoneyChanged;
import com.altarix.mobile.kdjz.common.Events.OnAutoRecordFinishEvent;
import com.altarix.mobile.kdjz.common.Events.OpenNoticeListEvent;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateJieDaiPositionEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.UserCenterIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.AccountDetailsActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.CreditDetailsActivity;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginedActivity;
import com.altarix.mobile.kdjz.modules.WebView.FinancingActivity;
import com.altarix.mobile.kdjz.modules.WebView.MoneyActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AccountFragment extends BaseLoadingFragment {
    private List<Account> data;// 帐户数据
    public listViewAdapter adapter;
    private List<AccountType> accountTypes;
    private BaseFragmentActivity context;
    public DragSortListView mListView;
    public View viewZonge;
    private View mAccount_list_background;
    public View jiedaizhongxing;
    public View licaitouzi;
    public View addbutton;
    private TextView defaultIcon;
    /**
     * Currency symbol of the current ledger; it stays empty when the ledger or currency lookup
     * throws, so the total then shows with only a leading space.
     */
    private String mSymbol = "";
    /**
     * Time of the last ACTION_DOWN on an account row; startIntent compares it with the current
     * time to tell a tap from a drag.
     */
    private long time = 0L;
    private RelativeLayout userCenter;
    private ImageView userHeard;
    private TextView tvNoticeDian;
    private ArrayList<Message> mMessageList;
    private CacheUtil cacheUtil;
    /**
     * Computed once per fragment instance from the current time and shown as an applicant count on
     * the promotional rows; each MoneyActivity launch adds 0 to 9 to it.
     */
    private long seed = (System.currentTimeMillis() / 60 - 24160000000L) / 1000;
      private  CacheUtil jiedaiCache;

    @Override
    public String curPagerTag() {
        return "钱包";
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivityBase();
    }

    /**
     * Theme colours are applied only when the header and footers are inflated, so a theme change
     * removes them, inflates new ones and re-adds them. Their click listeners must then be bound
     * again. It does nothing before listViewInit has created the list and adapter.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateThemeUI(UpdateThemeUIEvent event) {
        Log.i("zxcv","accountUIupdate");
        if (mListView == null || adapter == null) {
            return;
        }
        initBackground();
            mListView.removeHeaderView(viewZonge);
            mListView.removeFooterView(jiedaizhongxing);
            mListView.removeFooterView(addbutton);
        adapter.notifyDataSetInvalidated();
        viewZonge = viewZonge();
        jiedaizhongxing = jiedaizhongxing();
        addbutton = addbutton();
            mListView.addHeaderView(viewZonge);
            // JiedaiIsShow returns false, so only the add button is re-added as a footer here.
            if (JiedaiIsShow()) {
                mListView.addFooterView(jiedaizhongxing);
            }
                mListView.addFooterView(addbutton);

        adapter.notifyDataSetInvalidated();
        addbutton.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                startActivity(new Intent(getActivity(),
                        AccountTypeSelectActivity.class));

            }
        });
        jiedaizhongxing.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View view) {
                new IntentController(getActivity()) {

                    @Override
                    public void CanDO() {
                        startActivity(new Intent(getActivity(), MoneyActivity.class));
                        seed = seed + new Random().nextInt(10);
                    }
                };
            }
        });
        context.findViewById(R.id.account_show_addAccount).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                startActivity(new Intent(getActivity(),
                        AccountTypeSelectActivity.class));
            }
        });
    }


    /**
     * Account types are read from the database only while `accountTypes` is null, which is on
     * first selection and again after DestroyView clears it. The adapter needs them to label rows,
     * so initpre runs only after they arrive. On failure nothing further happens.
     */
    @Override
    public void onFragmentSelect() {
        super.onFragmentSelect();
        if (accountTypes == null) {
            DataCenter.findAll_db(AccountType.class, new DataCenter.OnFindAllHandler() {
                @Override
                public void onSuccess(List list) {
                    accountTypes = list;
                    initpre();
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        } else {
            initpre();
        }
    }

    /**
     * Uses the inherited isInit flag: it builds the page the first time and only reloads data
     * afterwards. Any exception is printed and swallowed so a failed refresh does not crash the
     * tab.
     */
    public void initpre() {
        try {
            if (isInit) {
                updateUI();
            } else {
                init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoginUI() {
    }


    /**
     * Shows the notice dot when the undeleted messages outnumber what has been accounted for. That
     * count is the two cached counters plus the messages whose content contains the marker text.
     * Example: counters 2 and 1 plus 3 matching messages give 6; with 8 messages 6 < 8 and the dot
     * is visible, with 6 messages it is hidden.
     */
    public void noticeDian() {

        mMessageList = (ArrayList<Message>) NoticeData.getInstance().getMessageListUndeleted();
        int num = 0;
        for (int i = 0; i < mMessageList.size(); i++) {
            if (NoticeData.getContentFromJson(mMessageList.get(i)).content.contains("新建")) {
                num++;
            }
        }
        Log.i("kongkong", String.valueOf(cacheUtil.readIntCache("zhouqizhang")));
        Log.i("kongkong", String.valueOf(cacheUtil.readIntCache("tixing")));
        Log.i("kongkong", String.valueOf(num));
        Log.i("kongkong", String.valueOf(mMessageList.size()));
        if (cacheUtil.readIntCache("zhouqizhang") + cacheUtil.readIntCache("tixing") + num <mMessageList.size()) {
            tvNoticeDian.setVisibility(View.VISIBLE);
        } else {
            tvNoticeDian.setVisibility(View.GONE);
        }

    }


    /**
     * Recolours the title bar, divider, list background and transfer button from theme keys and
     * reloads the notice icon image. It needs mContainer to already hold the inflated account
     * layout.
     */
    public void initBackground() {


        View mAccountXian = mContainer.findViewById(R.id.account_tittle_xian);
        mAccountXian.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_shezhi_xian"));

             mAccount_list_background = mContainer.findViewById(R.id.account_list_background);
          mAccount_list_background.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_listbg"));

        TextView account_tittle =(TextView) mContainer.findViewById(R.id.textView13);
        account_tittle.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("qianbao_main_tittle_myWallet")));

        TextView account_zhuanzhang =(TextView) mContainer.findViewById(R.id.account_zhuanzhang_button);
        account_zhuanzhang.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_tittle_more"));

        BitmapHelperQN.displayThemeImg(userHeard, ThemeUtil.findPathByKey("my_info_more_tixing"), getActivity());
    }

    @Override
    public void init() {
        setIsAnimShow(true);
        super.init();
        EventCenter.register(this);

        // The layout must be added before any findViewById below, since all the views looked up
        // here come from account_layout.
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.account_layout, null, false));

        userHeard = (ImageView) context.findViewById(R.id.account_usercenter_icon_bg);

        userHeard.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                EventCenter.post(new OpenNoticeListEvent(getActivityBase()));
            }
        });


        tvNoticeDian = (TextView) context.findViewById(R.id.zhangben_mingxi_notice_dian2);

        context.findViewById(R.id.account_layout_usercenter).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {

                new UserCenterIntent((HomeActivity) getActivity()).start();

            }
        });
        // cacheUtil is created only here; onResume checks it for null so noticeDian is not called
        // before this point.
        if (cacheUtil == null) {
            cacheUtil = new CacheUtil(getActivityBase(), "DateForNotice");
        }
        cacheUtil.saveCache("infor", 0);

        setLoginUI();
        noticeDian();
        initBackground();
        BitmapHelperQN.displayThemeImg(userHeard, ThemeUtil.findPathByKey("my_info_more_tixing"), getActivity());

        mSymbol = "";
        try {
            ListBook defaultbook = DataCenter.getCurListbook();
            Currency currency = ResManager.getCurrencyByEnglishName(defaultbook.getUsedCurrency());
            mSymbol = currency.getSymbol();
        } catch (Exception e1) {
        }

        // loadData runs off the main thread. onThreadEndCall then recalculates balances and builds
        // the list. If the database read fails, `data` becomes an empty list, so the list is still
        // built with no rows.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            @Override
            public void onThreadEndCall(Exception e) {

                // This runs before listViewInit creates viewZonge, which is why the total-update
                // in changedAccountMoney is wrapped in a try block; viewZonge() also computes the
                // total itself when it is inflated.
                changedAccountMoney();
                listViewInit();
            }

            @Override
            public void doInThread() throws Exception {
                try {
                    loadData();

                } catch (DbException e) {
                    e.printStackTrace();
                    data = new ArrayList<>();
                }
            }

        });
    }

    /**
     * Reload entry point for callers that are not the event bus; it passes a null event to the
     * subscriber overload.
     */
    public void updateUI() {
        setLoginUI();
        updateUI(null);
    }

    /**
     * Reloads accounts in the background, then recalculates balances and refreshes the adapter. It
     * does not rebuild the header or footers. The adapter refresh is wrapped because `adapter` is
     * still null if this fires before listViewInit has run.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateUI(UdpateAccountEvent event) {

        mSymbol = "";
        try {
            ListBook defaultbook = DataCenter.getCurListbook();
            Currency currency = ResManager.getCurrencyByEnglishName(defaultbook.getUsedCurrency());
            mSymbol = currency.getSymbol();
        } catch (Exception e) {
        }

        // Because getCount and getView read the `data` field directly, notifyDataSetChanged after
        // loadData swaps the list is enough to show the new rows.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

            @Override
            public void onThreadEndCall(Exception e) {

                changedAccountMoney();
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e2) {
                }
            }

            @Override
            public void doInThread() throws Exception {
                try {
                    loadData();

                } catch (DbException e) {
                    e.printStackTrace();
                    data = new ArrayList<>();
                }
            }
        });
    }

    @Subscribe
    public void onDataRebuild(DataRebuildEvent evt) {
        updateUI();
    }


    /**
     * Before init has run there is nothing to refresh; the first selection will load the data
     * anyway.
     */
    @Subscribe
    public void onLogout(LogoutClosEvent event) {
        setLoginUI();
        if (isInit) {
            updateUI();
        }
    }

    @Subscribe
    public void onLoginOrRegisterEvent(LoginOrRegisterClosEvent event) {
        setLoginUI();
        updateUI();
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnAutoRecordFinish(OnAutoRecordFinishEvent event) {
        Log.d("debug", "Account OnAutoRecordFinish");
        updateUI();
    }


    /**
     * Plain sum of each account's money, debts included as stored; an empty list gives 0.
     */
    public double numAllAccount() {
        double sum = 0;
        for (int i = 0; i < data.size(); i++) {
            double obj = (data.get(i)).getMoney();
            sum = sum + obj;
        }
        return sum;
    }

    public void updateAccountMain() {
    }

    /**
     * Adapter over the fragment's `data` field rather than the list handed to the ArrayAdapter
     * constructor, so it keeps working after loadData replaces `data` with a new list.
     */
    class listViewAdapter extends ArrayAdapter {

        public listViewAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Linear search by uuid; when no type matches it returns a fresh AccountType rather than
         * null, so getView still labels the row from that empty type.
         */
        public AccountType getAccountType(long aUuid) {
            for (int i = 0; i < accountTypes.size(); i++) {
                if (accountTypes.get(i).getUuid() == aUuid) {
                    return accountTypes.get(i);
                }
            }
            return new AccountType();
        }

        /**
         * Inflates and themes a row only when no recycled view is given, and keeps its child views
         * in a ViewHolder tag. Each call then fills in the name, description, balance, colour and
         * icon for the account at the position. Theme colours are set only on inflation, which is
         * one reason updateThemeUI invalidates the adapter.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = context.getLayoutInflater().inflate(R.layout.myaccount_list_item, null);
                View xianjing = view.findViewById(R.id.myaccount_list_unit_con);
                xianjing.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("qianbao_main_xianjin")));

                holder.accountName = (TextView) view.findViewById(R.id.myaccount_list_name_text);
                holder.accountName.setTextColor(ThemeUtil.findIntColorByKey("qianbao_main_xianjin_text"));

                holder.accountDesc = (TextView) view.findViewById(R.id.myaccount_list_desc_text);
                holder.accountDesc.setTextColor(ThemeUtil.findIntColorByKey("qianbao_main_xianjin_text"));
                holder.accountDesc.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("qianbao_main_xianjin_textnd")));

                holder.accountMoney = (TextView) view.findViewById(R.id.myaccount_list_money_text);
                holder.accountMoney.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("qianbao_main_xianjin_text")));

                holder.img = (TextView) view.findViewById(R.id.myaccount_list_img);
                holder.lyt = (RelativeLayout) view.findViewById(R.id.myaccount_list_unit_con);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Account row = data.get(position);

            double money_d = row.getMoney();
            // -0.0 compares equal to 0, so this turns a negative zero into plain 0.0 before
            // formatting and before it is added to the credit limit.
            if (money_d == 0) {
                money_d = 0.00d;
            }

            GradientDrawable dt = (GradientDrawable) holder.lyt.getBackground();
            try {
                dt.setColor(row.getColorReal());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Only accounts whose uuid is above 100 get a card-type suffix on their name, and only
            // for the deposit-card and credit-card type ids; all others show the stored name.
            if (row.getUuid() > 100) {
                if (row.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_DEPOSIT_CARD) {
                    holder.accountName.setText(row.getName() + "储蓄卡");
                } else if (row.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_CREDIT_CARD) {
                    holder.accountName.setText(row.getName() + "信用卡");
                } else {
                    holder.accountName.setText(row.getName());
                }
            } else {
                holder.accountName.setText(row.getName());
            }

            AccountType atData = getAccountType(row.getTypeId());
            if (atData != null) {

                // For credit cards the description shows the remaining limit, which is the limit
                // plus the balance. Example: limit 5000 and balance -1200 show 3800. A zero limit
                // shows a fixed label instead.
                if (atData.getName() != null && atData.getName().equals("信用卡")) {
                    double limit = row.getLimit();
                    if (limit == 0) {
                        holder.accountDesc.setText("信用卡余额");
                    } else {
                        holder.accountDesc.setText("剩余额度：" + Helper.formatNumber(limit + money_d));

                    }

                } else if (atData.getName() != null && (atData.getName().equals("应收账") || atData.getName().equals("应付账"))) {
                    holder.accountDesc.setText(atData.getDesc());
                } else {
                    holder.accountDesc.setText(atData.getName() + "余额");
                }


                String money = Helper.formatNumber(money_d);

                // If formatting yields "-0.00", it is replaced so the row does not show a negative
                // zero.
                if (money.equals("-0.00")) {
                    money = "0";
                }
                holder.accountMoney.setText(Helper.formatNumber(money));
                // The type icon comes from ResManager as an HTML string and is rendered as text on
                // the TextView, not as an image.
                holder.img.setText(Html.fromHtml(ResManager.getPayAccountTypeIconPath((int) row.getTypeId())));
                // remember when and where the touch started, so startIntent can tell a tap from a drag
                holder.lyt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                time = System.currentTimeMillis();
                                tag = position;
                        }
                        // Returning false leaves the event unconsumed, so the DragSortListView
                        // still receives it for dragging and item clicks.
                        return false;
                    }
                });
            }

            return view;

        }

    }

    /**
     * Builds the total-balance header with themed border and colours and the current sum of all
     * accounts. Because the sum is taken at inflation time, changedAccountMoney later rewrites the
     * text on this same view.
     */
    private View viewZonge() {
        View view = context.getLayoutInflater().inflate(
                R.layout.accountshow_header_item, null);
        View yue = view.findViewById(R.id.myaccount_zongzichan_con);

        GradientDrawable dt = (GradientDrawable) yue.getBackground();
        dt.setStroke(1,ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_yue_biankuang"));
        dt.setColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_yue"));

        TextView tv14 = (TextView) view.findViewById(R.id.textView14);
        tv14.setTextColor(ThemeUtil.findIntColorByKey("qianbao_main_yue_tittle"));


        final TextView tv_num = ((TextView) view.findViewById(R.id.myaccount_txt_sum));
        tv_num.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("qianbao_main_yue_number")));

        ((TextView) view.findViewById(R.id.myaccount_txt_sum))
                .setText(mSymbol + " " + Helper.formatNumber(numAllAccount()));
        return view;
    }

    /**
     * Builds a standalone row from the account item layout with fixed texts, the seed count and a
     * fixed background colour; listViewInit and updateThemeUI do not add it to the list.
     */
    private View licaitouzi() {
        final View view = context.getLayoutInflater().inflate(
                R.layout.myaccount_list_item, null);
        final TextView licaitouziName = (TextView) view
                .findViewById(R.id.myaccount_list_name_text);
        final TextView licaitouziDesc = (TextView) view
                .findViewById(R.id.myaccount_list_desc_text);
        final TextView licaitouziMoney = (TextView) view
                .findViewById(R.id.myaccount_list_money_text);
        final TextView view1 = (TextView) view.findViewById(R.id.myaccount_list_img);
        final RelativeLayout licaitouzilyt = (RelativeLayout) view
                .findViewById(R.id.myaccount_list_unit_con);

        licaitouziName.setText("理财投资");
        licaitouziDesc.setText("随存随取，超高收益");
        licaitouziMoney.setText(seed + "人申请");
        GradientDrawable licaitouzidt = (GradientDrawable) licaitouzilyt.getBackground();
        licaitouzidt.setColor(Color.parseColor("#f3955d"));
        return view;
    }

    /**
     * Builds another fixed-text row from the account item layout with an HTML icon, a fixed colour
     * and background alpha 204 out of 255.
     */
    private View WoYaoJieQian() {
        final View view = context.getLayoutInflater().inflate(
                R.layout.myaccount_list_item, null);
        final TextView name = (TextView) view
                .findViewById(R.id.myaccount_list_name_text);
        final TextView desc = (TextView) view
                .findViewById(R.id.myaccount_list_desc_text);
        final TextView money = (TextView) view
                .findViewById(R.id.myaccount_list_money_text);
        final TextView icon = (TextView) view.findViewById(R.id.myaccount_list_img);
        final RelativeLayout licaitouzilyt = (RelativeLayout) view
                .findViewById(R.id.myaccount_list_unit_con);

        name.setText("我要借钱");
        desc.setText("流畅简放款快额度高");
        money.setText("");
        icon.setText(Html.fromHtml("&#xe671;"));
        GradientDrawable licaitouzidt = (GradientDrawable) licaitouzilyt
                .getBackground();
        licaitouzidt.setColor(Color.parseColor("#ea7067"));
        licaitouzidt.setAlpha(204);
        return view;
    }


    /**
     * Builds the loan-centre footer row with theme colours, MoneyActivity's title and the seed
     * count. Since JiedaiIsShow returns false it is created but not added to the list.
     */
    public View jiedaizhongxing() {

        View view = context.getLayoutInflater().inflate(
                R.layout.myaccount_list_item, null);
        View jiedai =view.findViewById(R.id.myaccount_list_unit_con);
        jiedai.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("qianbao_main_xianjin")));

        TextView jiedaizhongxingName = (TextView) view
                .findViewById(R.id.myaccount_list_name_text);
        jiedaizhongxingName.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("qianbao_main_xianjin_text")));

        TextView jiedaizhongxingDesc = (TextView) view
                .findViewById(R.id.myaccount_list_desc_text);
        jiedaizhongxingDesc.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("qianbao_main_xianjin_text")));
        jiedaizhongxingDesc.setAlpha(Float.valueOf(ThemeUtil.findAlphaByKey("qianbao_main_xianjin_textnd")));

        TextView jiedaizhongxingMoney = (TextView) view
                .findViewById(R.id.myaccount_list_money_text);

        jiedaizhongxingMoney.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("qianbao_main_xianjin_text")));
        TextView jiedaizhongxingimg = (TextView) view.findViewById(R.id.myaccount_list_img);
        RelativeLayout jiedaizhongxinglyt = (RelativeLayout) view
                .findViewById(R.id.myaccount_list_unit_con);

        jiedaizhongxingName.setText(MoneyActivity.title);
        jiedaizhongxingDesc.setText("免费办卡 极速贷款");

        jiedaizhongxingMoney.setText(seed + "人申请");
        jiedaizhongxingimg.setText(Html.fromHtml("&#xe612;"));
        jiedaizhongxingimg.setTextSize(20);

        GradientDrawable jiedaizhongxingdt = (GradientDrawable) jiedaizhongxinglyt.getBackground();
        jiedaizhongxingdt.setColor(Color.parseColor("#ab92ed"));

        return view;
    }

    /**
     * Builds the add-account footer; its border, fill, text and icon colours and the icon size all
     * come from theme keys.
     */
    public View addbutton() {


        View view = context.getLayoutInflater().inflate(
                R.layout.account_show_addbutton, null);
        View tianjiazhanghu =view.findViewById(R.id.account_show_addAccount);
        GradientDrawable myGrada  = (GradientDrawable) tianjiazhanghu.getBackground();

        // GradientDrawable.setStroke with dash arguments draws a 1-pixel dashed border with
        // 12-pixel dashes and 6-pixel gaps.
        myGrada.setStroke(1,ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_biankuang"),12,6);
        Log.i("zxcv",ThemeUtil.findColorByKey("qianbao_main_tianjiazhanghu"));
        myGrada.setColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu"));


        TextView tianjiazhanghu_tv = (TextView)  tianjiazhanghu.findViewById(R.id.account_tianjiazhanghu_tv);
        tianjiazhanghu_tv.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_text"));
        TextView tianjiazhanghu_jiahao = (TextView)  tianjiazhanghu.findViewById(R.id.account_show_add);

        tianjiazhanghu_jiahao.setText(Html.fromHtml("&#xe607;"));
        tianjiazhanghu_jiahao.setTextSize(Integer.valueOf(ThemeUtil.findTextSizeByKey("qianbao_main_tianjiazhanghu_icon")));
        tianjiazhanghu_jiahao.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("qianbao_main_tianjiazhanghu_icon"));


        return view;
    }


    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView accountName;
        public TextView accountDesc;
        public TextView accountMoney;
        public TextView img;
        public RelativeLayout lyt;
    }

    /**
     * Wires drag-to-reorder, row taps and the loan-centre click; it must run after listViewInit
     * has created mListView and jiedaizhongxing.
     */
    public void setClickListener() {
        mListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                UserOperationTrackUtil.onEvent(getActivity(), "qianbao_tuozhuai");
                Account item = data.get(from);
                data.remove(item);
                data.add(to, item);
                adapter.notifyDataSetChanged();
                // After a move every account gets its list index as orderIndex and is saved.
                // Example: [A, B, C] with drop(0, 2) becomes [B, C, A] with indices 0, 1, 2.
                for (int i = 0; i < data.size(); i++) {
                    Account account = data.get(i);
                    account.setOrderIndex(i);
                    DataCenter.update_db(account);
                }

            }
        });


        // Item clicks are passed to startIntent, which opens the account only when the press was
        // short enough to count as a tap.
        mListView.SetMyOntemClickListener(new DragSortListView.MyOnItemClickListener() {

            @Override
            public void MyOnItemClick() {
                startIntent();
            }
        });


        jiedaizhongxing.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View view) {

                new IntentController(getActivity()) {

                    @Override
                    public void CanDO() {
                        startActivity(new Intent(getActivity(), MoneyActivity.class));
                        // Each launch adds 0 to 9 to the applicant count; the footer text shows
                        // the new value only after the row is inflated again.
                        seed = seed + new Random().nextInt(10);

                    }
                };
            }
        });
    }


    /**
     * Creates the adapter over the loaded data, then adds the header and footers before setting
     * the adapter. Finally it binds the row, drop and button listeners. Both the init path and
     * theme changes depend on this header/footer order.
     */
    private void listViewInit() {

        adapter = new listViewAdapter(getActivityBase(),
                R.layout.myaccount_list_item, data);
        mListView = (DragSortListView) context
                .findViewById(R.id.myaccount_listview);

        viewZonge = viewZonge();
        jiedaizhongxing = jiedaizhongxing();
        addbutton = addbutton();
            mListView.addHeaderView(viewZonge);
        if (JiedaiIsShow()) {
            mListView.addFooterView(jiedaizhongxing);
        }
            mListView.addFooterView(addbutton);
        mListView.setAdapter(adapter);
        setClickListener();

        clickListenInit();

    }

    private int tag;

    /**
     * Opens the detail page of the row recorded by the touch listener if no more than 300 ms have
     * passed since its ACTION_DOWN. Slower presses, which are likely drags, are ignored.
     */
    public void startIntent() {
        if (System.currentTimeMillis() - time <= 300) {
            Account row = data.get(tag);
            Intent intent = new Intent();
            Bundle bund = new Bundle();
            bund.putLong("uuid", row.getUuid());// 传入帐户ID
            bund.putLong("startTime", System.currentTimeMillis());// 传入起始时间
            bund.putLong("endTime", 0);// 传入结束时间
            intent.putExtras(bund);// 同时传递日期和帐户ID
            // Payable and receivable accounts open the credit detail page; every other type opens
            // the account detail page.
            if (row.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_PAYABLE_ACCOUNT || row.getTypeId() == AccountAddActivity.ACCOUNT_TYPE_RECEIVABLE_ACCOUNT) {
                intent.setClass(getActivity(),
                        CreditDetailsActivity.class);
            } else {
                intent.setClass(getActivity(), AccountDetailsActivity.class);
            }
            startActivity(intent);
        }
    }

    /**
     * Binds the add-account and transfer buttons through activity-wide lookups. It is run again
     * after footers are re-added so the listener lands on the view that is currently attached.
     */
    private void clickListenInit() {
        context.findViewById(R.id.account_show_addAccount).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                startActivity(new Intent(getActivity(),
                        AccountTypeSelectActivity.class));
            }
        });

        context.findViewById(R.id.account_zhuanzhang_button).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {

                // Logged-in users go straight to FinancingActivity. Others get a confirmation
                // dialog whose confirm button opens the login page for a result.
                if(DataCenter.getUser().isUserLogin()){

                    IntentSimpleQN itn=new IntentSimpleQN(getActivity(), FinancingActivity.class);
                    itn.start();
                } else {
                     AlertBuilderQn.showAlertDialog(context, "购买理财产品需要先登录哦", "提示", "去登陆", "取消",  new AlertBuilderQn.AlertBuilderOperateHandler() {
                         @Override
                         public void onConfirmClick() {
                             // The login state is checked again when the dialog is confirmed,
                             // since it may have changed while the dialog was open.
                             User user = DataCenter.getUser();
                             if (user != null && user.isUserLogin()) {
                                 Intent intent = new Intent();
                                 intent.setClass(getActivity(),
                                         LoginedActivity.class);
                                 startActivityForResult(intent, RequstCodeQN.LOGINED_PAGE);
                             } else {
                                 Intent intent = new Intent();
                                 intent.setClass(getActivity(), LoginActivity.class);
                                 intent.putExtra("isLogin", true);
                                 intent.putExtra("isFromFinancingSupermarket", true);
                                 startActivityForResult(intent, RequstCodeQN.LOGIN_PAGE);
                             }
                         }

                         @Override
                         public void onCancelClick() {
                         }
                     });


                }
            }
        });

    }

    /**
     * Reads accounts not marked deleted, sorts them with Helper.AccountSort and removes uuid
     * duplicates before publishing the list to `data`. Callers run it off the main thread and
     * treat a DbException as an empty list.
     */
    private void loadData() throws DbException {
        List<Account> list = DataCenter.findAll_db(Selector.from(
                Account.class).where("is_deleted", "=", 0));
        List<Account> sorted = Helper.AccountSort(list);
        checkAccountList(sorted);
        data = sorted;
    }


    boolean isNeedUpdateAccounts = false;

    /**
     * Asks DataCenter for each account's latest balance and stores any value that differs, setting
     * isNeedUpdateAccounts. The callback for the last index refreshes the header total and calls
     * UpdateAccounts. With an empty list no request is made, UpdateAccounts is not called and no
     * OnAccountMoneyChanged is posted.
     */
    public void changedAccountMoney() {
        isNeedUpdateAccounts = false;
        for (int i = 0; i < data.size(); i++) {
            final Account mAccount = data.get(i);
            final int finalI = i;

            DataCenter.getLastAccountMoney(mAccount.getUuid(), true, new DataCenter.OnGetCalculationResults() {

                @Override
                public void onSuccess(double result) {
                    if (mAccount.getMoney() != result) {
                        mAccount.setMoney(result);
                        isNeedUpdateAccounts = true;
                    }

                    // Only the result for the last index triggers the total and the save, so that
                    // result has to be the final one to arrive for all new balances to be
                    // included.
                    if (finalI == data.size() - 1) {
                        try {
                            ((TextView) viewZonge.findViewById(R.id.myaccount_txt_sum))
                                    .setText(mSymbol + " " + Helper.formatNumber(numAllAccount()));
                        } catch (Exception e) {

                        }
                        UpdateAccounts();
                    }

                    Log.d("debug", mAccount.getName() + ":" + result);
                }

                @Override
                public void onFailure(Exception e) {
                    Log.d("debug", "getLastAccountMoney onFailure");
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * When any balance changed, the whole list is saved on the single SQL thread and
     * OnAccountMoneyChanged is posted after the save. The adapter is refreshed at once. When
     * nothing changed the event is posted immediately, so listeners get it in both cases.
     */
    public void UpdateAccounts() {
        if (isNeedUpdateAccounts) {
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

                @Override
                public void onOperatedEnd(Exception e) {
                    EventCenter.post(new OnAccountMoneyChanged());
                }

                @Override
                public void runOperate() throws Exception {
                    DataCenter.updateAll_db(data, true, false, null);
                }
            });

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else {
            EventCenter.post(new OnAccountMoneyChanged());
        }

    }

    /**
     * Re-adds the footers so the add button stays last, but only once listViewInit has created
     * jiedaizhongxing.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)

    public void updateLiCaiButton(UpdateJieDaiPositionEvent evt) {
        if (jiedaizhongxing != null) {
                mListView.removeFooterView(jiedaizhongxing);
            mListView.removeFooterView(addbutton);
            if (JiedaiIsShow()) {
                mListView.addFooterView(jiedaizhongxing);
            }
                mListView.addFooterView(addbutton);




            // The listener rebinding is posted to the list's message queue so it runs after this
            // handler returns.
            mListView.post(new Runnable() {
                @Override
                public void run() {

                    clickListenInit();
                }
            });

        }
    }

    public boolean JiedaiIsShow() {
        return false;
    }

    /**
     * Unregisters from the event bus registered in init so no subscriber runs on a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        unRegisterEvent();
        super.onDestroy();
    }

    public void unRegisterEvent() {
        EventCenter.unRegister(this);
    }

    /**
     * Walks the list from the end, keeping the last-seen account per uuid in the map. When put
     * returns an earlier-stored account with the same uuid, that one is removed from the list and
     * deleted from the database. Example: uuids [5, 7, 5] become [5, 7]. Walking backwards means
     * removals only affect indices already visited.
     */
    private void checkAccountList(List<Account> datas) {
        HashMap<Long, Account> hashMap = new HashMap<>();
       Account mAccount;
        for (int i = datas.size() - 1; i >= 0; i--) {

            mAccount = hashMap.put(datas.get(i).getUuid(), datas.get(i));
            if (mAccount != null) {
                datas.remove(mAccount);
                DataCenter.delete_db_real(mAccount);
            }
        }

    }

    /**
     * cacheUtil is null until init has run, so the notice dot is refreshed here only after the
     * page was built.
     */
    @Override
    public void onResume() {
        if (cacheUtil != null) {
            noticeDian();
        }
        super.onResume();
    }

    /**
     * Drops view and data references. Clearing accountTypes makes the next onFragmentSelect reload
     * the account types from the database.
     */
    @Override
    public void DestroyView() {
        super.DestroyView();

        data=null;
        mListView=null;
        adapter=null;
        viewZonge=null;
        mAccount_list_background=null;
        jiedaizhongxing=null;
        licaitouzi=null;
        addbutton=null;
        accountTypes=null;
        jiedaiCache=null;
    }
}
