/*
 * Lets the user pick one base currency for every ledger (single mode) or toggle a set of extra
 * currencies (multi mode), given a ledger and a mode in the launching intent. onCreate loads the
 * local rate list, InitView builds the sorted candidate list, and MyAdapter renders rows whose
 * clicks pass the shared isAllowClick gate to checkInfoforFrist or MultiSelectClick. The
 * single-mode paths rewrite budgets, records, notices and credits, write records in one batch,
 * then leave through onBackPressed. In multi mode, onBackPressed persists saveMap to all ledgers
 * only if it differs from the ledger's stored list. defaultBook, saveMap, rateList and RateCache
 * are shared by these steps.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurrencyEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.SpotsDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 供用户选择多币种的Activity，传入参数为选择模式（单选/多选）
 */
public class CurrencySelectActivity extends BaseActivity {
    /** 单选模式常量 */
    public static final int SingleSelectMode = 1;
    /** 多选模式常量 */
    public static final int MultiSelectMode = 2;

    /** 主题相关 */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("CurrencySelectActivity").getUnit();

    private TextView title;
    /**
     * Progress dialog shown while a base-currency change is being written; every completion path
     * and onPause cancel it.
     */
    private AlertDialog dialog;
    private MyAdapter myAdapter;

    private ListBook defaultBook;
    private List<Currency> cList;
    /**
     * 0 means no mode was passed, and onCreate then finishes at once; 1 and 2 match the constants
     * above.
     */
    private int mode = 0;// 默认为0

    /**
     * English names of the currencies ticked in multi mode. It is only created in multi mode, so
     * only multi-mode code reads it.
     */
    private ArrayList<String> saveMap;
    /**
     * Net rates keyed as "source,target", created lazily by getRateCache and kept for the life of
     * the activity.
     */
    private HashMap<String, Double> RateCache;
    /**
     * Loaded once in onCreate and used both to build the candidate list and as the source of rates
     * copied into the database by saveNeedRateList.
     */
    private List<ExchangeRate> rateList;
    private ListView mListView;

    /**
     * Confirmation shown only the first time a base currency is set; its cancel listener reopens
     * clicks.
     */
    private AlertDialog FristDialog;
    /**
     * Reset by MultiSelectClick and by FristDialog's cancel listener; the path that switches an
     * existing base currency ends by leaving the screen instead.
     */
    private boolean isAllowClick = true; // 本类全局点击标志，每个页面同一时刻只允许一个点击活动执行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currencyselect_activity);

        // Created before the extras are checked so it exists even when the activity finishes
        // straight away, which keeps the onPause check meaningful.
        dialog = new SpotsDialog(this);

        defaultBook = (ListBook) getIntent().getSerializableExtra("book");
        mode = getIntent().getIntExtra("mode", 0);

        // Without a mode or a ledger nothing is built, so cList stays null and the adapter's
        // getCount guard covers it.
        if (mode == 0 || defaultBook == null) {
            CurrencySelectActivity.this.finish();
        } else {
            // Must run before InitView, which iterates rateList to find candidates.
            rateList = DataCenter.getLocalRateList();
            InitView();
        }
    }

    private TitleLayoutQN titleLayoutQN;

    /**
     * 初始化控件，若为第一次设置本位币，则默认全部都可以显示，若不是则显示默认本位币和当前选择到的币种的转换率
     * 若不是第一次设置本位币，则可以选择ListBook已有的转换率
     */
    private void InitView() {
        // 初始化控件
        titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        mListView = (ListView) findViewById(R.id.currency_select_listview);

        titleLayoutQN.findViewById(R.id.titlelayout_qn_back).setOnClickListener(clickListener);
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_setting_title_text"));

        cList = new ArrayList<Currency>();

        // With a base currency set, candidates are the targets of rates whose source is that
        // currency; for example base USD with rates USD→EUR, USD→JPY and CNY→EUR gives EUR and
        // JPY.
        if (!(defaultBook.getUsedCurrency() == null || defaultBook.getUsedCurrency().equals(""))) {
            for (ExchangeRate rate : rateList) {
                if (rate.getSourceCurrencyEnglishName().equals(defaultBook.getUsedCurrency())) {
                    Currency currency = DataCenter.findCurrencyByEName(rate.getTargetCurrencyEnglishName());
                    if (currency != null) {
                        cList.add(currency);
                    }
                }
            }
        } else {
            // With no base currency yet, every target of every rate is offered once; the contains
            // check relies on Currency equality to drop repeats.
            for (ExchangeRate rate : rateList) {
                Currency currency = DataCenter.findCurrencyByEName(rate.getTargetCurrencyEnglishName());
                if (currency != null && !cList.contains(currency)) {
                    cList.add(currency);
                }
            }
        }

        if (mode == SingleSelectMode) {
            // 单币种模式
            title.setText("选择本位币");
        } else {
            // 多币种模式
            title.setText("添加货币");
            // Seeded from the ledger's stored list, skipping empty strings, so the ticks shown on
            // entry match what was saved before.
            saveMap = new ArrayList<String>();
            for (int i = 0; i < defaultBook.getRateArrayList().size(); i++) {
                if (!defaultBook.getRateArrayList().get(i).equals("")) {
                    saveMap.add(defaultBook.getRateArrayList().get(i));
                }
            }
        }
        // Order comes from Currency's own comparison, so the rows are sorted the same way
        // whichever branch filled cList.
        Collections.sort(cList);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        Log.d("debug", "onBackPressed1");
        new IntentController(this) {
            @Override
            public void CanDO() {
                if (mode == MultiSelectMode) {
                    // remove("") drops only the first empty entry, which is enough because
                    // MultiSelectClick never adds one.
                    if (saveMap.contains("")) {
                        saveMap.remove("");
                    }
                    // The comparison is positional, so the same currencies in another order, such
                    // as [USD, EUR] against [EUR, USD], still count as a change and are saved.
                    if (!isEquals2List(saveMap, defaultBook.getRateArrayList())) {
                        // This writes rates for the selected list before saveMap replaces the
                        // books' lists below.
                        saveNeedRateList(saveMap);
                        // Every ledger gets the same saveMap instance, and an UpdateCurrencyEvent
                        // is posted once for each ledger updated.
                        List<ListBook> alist = DataCenter.getAllListBook();
                        for (ListBook book : alist) {
                            book.setRateArrayList(saveMap);
                            DataCenter.update_mem(book);
                            EventCenter.post(new UpdateCurrencyEvent());
                        }
                    }
                    finish();
                } else {
                    finish();
                }
            }
        };
    }


    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View view) {
            switch (view.getId()) {
                // The back button in the title bar takes the same route as the hardware back key,
                // so multi-mode changes are saved either way.
                case R.id.titlelayout_qn_back:
                    CurrencySelectActivity.this.onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    // 单币种模式点击事件
    private void SingleSelectClick(final Currency mCurrency) {
        // Switches the base currency when one is already set. Each budget and record keeps its
        // original amount and currency, and only the shown amount is recomputed as original times
        // rate(original→new).
        dialog.show();// 加载一个Dialog直到修改完毕

        List<ListBook> bookList = DataCenter.getAllListBook();
        for (ListBook book : bookList) {// 设置所有账本的本位币一致，修改所有账本的预算信息
            // A rate budget of 0 is treated as unset, so the current budget is taken as the
            // original amount before converting.
            if (book.getList_rate_budget() == 0) {
                book.setList_rate_budget(book.getList_budget());
            }
            if (book.getList_budget_ratename() == null || book.getList_budget_ratename().equals("")) {
                book.setList_budget_ratename("CNY");// 若不存在
            }
            // For example, a rate budget of 1000 in CNY with a CNY→USD net rate of 0.14 gives a
            // budget of 140; with no stored rate getRateCache yields 1.0 and the budget becomes
            // 1000.
            book.setList_budget(book.getList_rate_budget() * getRateCache(book.getList_budget_ratename(), mCurrency.englishName));
            book.setUsedCurrency(mCurrency.getEnglishName());
            DataCenter.update_mem(book);
        }
        // defaultBook came from the intent and is converted by the same rules as the ledgers
        // above, then stored on its own.
        if (defaultBook.getList_rate_budget() == 0) {
            defaultBook.setList_rate_budget(defaultBook.getList_budget());
        }
        if (defaultBook.getList_budget_ratename() == null || defaultBook.getList_budget_ratename().equals("")) {
            defaultBook.setList_budget_ratename("CNY");
        }
        defaultBook.setList_budget(defaultBook.getList_rate_budget() * getRateCache(defaultBook.getList_budget_ratename(), mCurrency.englishName));
        defaultBook.setUsedCurrency(mCurrency.getEnglishName());
        DataCenter.update_mem(defaultBook);
        // Runs after setUsedCurrency because saveNeedRateList picks rates whose source is
        // defaultBook's current base currency.
        saveNeedRateList(defaultBook.getRateArrayList());

        List<Notice> noticeList = DataCenter.findAll_db(Selector.from(Notice.class)
                .where("is_deleted", "=", 0)
                .and("uuid", ">", 1)
                .and("start_time", ">", 0)
        );
        for (Notice mNotice : noticeList) {
            // Only notices with no rate name are touched, and they are labelled CNY rather than
            // the new currency.
            if (NoticeData.getNoticeRate(mNotice).equals("")) {
                NoticeData.editNoticeRateAndUpdata(mNotice, "CNY", false, null);
            }
        }

        List<Credit> creditList = DataCenter.findAll_db(Credit.class);
        for (Credit credit : creditList) {
            // Credits without a rate name adopt the new currency and are written one at a time;
            // credits that already have one are left as they are.
            if (TextUtils.isEmpty(credit.getRateName())) {
                credit.setRateName(mCurrency.getEnglishName());
                DataCenter.update_db(credit);
            }
        }

        // 查询全部未删除账单
        List<Record> recordList = DataCenter.findAll_db(Selector.from(Record.class).where(
                "is_deleted", "=", 0));
        // Records are changed in memory here and written in one batch below; a record without a
        // rate name is first treated as a CNY amount equal to its current money.
        for (Record mRecord : recordList) {
            // 设置账单计价方式
            if (mRecord.getRateName() == null || mRecord.getRateName().equals("")) {
                // 默认人民币
                mRecord.setRateName("CNY");
                mRecord.setRateMoney(mRecord.getMoney());
            }
            // 设置当前账单币种的金额
            mRecord.setMoney(mRecord.getRateMoney() * getRateCache(mRecord.getRateName(), mCurrency.englishName));
        }


        // 保存账单的更新
        if (recordList.size() == 0) {
            // With no records there is nothing to write, so the refresh events are posted at once.
            dialog.cancel();
            // 更新账本显示，刷新账单界面的账本列表
            EventCenter.post(new UpdateCurrencyEvent());
            EventCenter.post(new UpdateRecordsLineEvent());
            EventCenter.post(new UpdateCurFragmentEvent());
            // In single mode onBackPressed only finishes, so this closes the screen.
            CurrencySelectActivity.this.onBackPressed();
        } else {
            // Both outcomes close the progress dialog and leave the screen, but only success posts
            // the refresh events.
            DataCenter.updateAll_db(recordList, true, true, new DataCenter.OnSqlExecutedHandler() {
                @Override
                public void onSuccess() {
                    dialog.cancel();
                    // 更新账本显示，刷新账单界面的账本列表
                    EventCenter.post(new UpdateCurrencyEvent());
                    EventCenter.post(new UpdateRecordsLineEvent());
                    EventCenter.post(new UpdateCurFragmentEvent());
                    CurrencySelectActivity.this.onBackPressed();
                }

                @Override
                public void onFailure(Exception e) {
                    dialog.cancel();
                    CurrencySelectActivity.this.onBackPressed();
                }
            });
        }
    }

    private void checkInfoforFrist(
            final Currency mCurrency) {
        // An existing base currency is switched without asking; only the first-ever choice needs
        // confirming.
        if (!(defaultBook.getUsedCurrency() == null || defaultBook.getUsedCurrency().equals(""))) {
            // 如果是由其它币种切换至本位币，不提示可以直接更改
            SingleSelectClick(mCurrency);
        } else {
            FristDialog = AlertBuilderQn.showAlertDialog(this, "第一次设置本位币,会将之前所有记录的货币都设置成" + mCurrency.getChineseName() + "，且无法更改哦，您确定吗？",
                    "提示", "确认", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {
                            FristSingleSelectClick(mCurrency);
                            // Cancelling rather than dismissing fires the listener below, so
                            // clicks are reopened after either button.
                            FristDialog.cancel();
                        }

                        @Override
                        public void onCancelClick() {
                            FristDialog.cancel();
                        }
                    });
            FristDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isAllowClick = true; // 对话框关闭后恢复点击
                }
            });
            FristDialog.show();
        }
    }


    private void FristSingleSelectClick(final Currency mCurrency) {
        Log.d("debug", "1");
        // Sets the first base currency. Unlike SingleSelectClick, unlabelled records take the
        // chosen currency at face value instead of being treated as CNY.
        dialog.show();
        defaultBook.setUsedCurrency(mCurrency.getEnglishName());
        Log.d("debug", "2");
        DataCenter.update_mem(defaultBook);
        // Same ordering as SingleSelectClick: the base currency must be set before rates are
        // picked by source.
        saveNeedRateList(defaultBook.getRateArrayList());
        Log.d("debug", "3");

        // 查询全部未删除账单
        List<Record> recordList = DataCenter.findAll_db(Selector.from(Record.class).where(
                "is_deleted", "=", 0));
        for (Record mRecord : recordList) {
            // For example, a record of 80 with no rate name becomes 80 in the chosen currency,
            // while a record already labelled EUR is converted with the EUR→chosen rate.
            if (mRecord.getRateName() == null || mRecord.getRateName().equals("")) {
                mRecord.setRateName(mCurrency.getEnglishName());
                mRecord.setRateMoney(mRecord.getMoney());
            } else {
                mRecord.setMoney(mRecord.getRateMoney() * getRateCache(mRecord.getRateName(), mCurrency.englishName));
            }
        }
        Log.d("debug", "4");

        List<ListBook> bookList = DataCenter.getAllListBook();
        Log.d("debug", "5");
        for (ListBook book : bookList) {
            if (book.getList_rate_budget() == 0) {
                book.setList_rate_budget(book.getList_budget());
            }
            book.setUsedCurrency(mCurrency.getEnglishName());
            // Budgets are not converted: a budget of 500 stays 500 and is now labelled in the
            // chosen currency.
            book.setList_budget(book.getList_rate_budget());
            book.setList_budget_ratename(mCurrency.englishName);
            DataCenter.update_mem(book);
        }
        Log.d("debug", "6");

        List<Notice> noticeList = DataCenter.findAll_db(Selector.from(Notice.class)
                .where("is_deleted", "=", 0)
                .and("uuid", ">", 1)
                .and("start_time", ">", 0)
        );
        Log.d("debug", "7");
        for (Notice mNotice : noticeList) {
            // Every matching notice is relabelled with the chosen currency, whatever rate it had
            // before.
            NoticeData.editNoticeRateAndUpdata(mNotice, mCurrency.getEnglishName(), false, null);
        }

        List<Credit> creditList = DataCenter.findAll_db(Credit.class);
        for (Credit credit : creditList) {
            if (TextUtils.isEmpty(credit.getRateName())) {
                credit.setRateName(mCurrency.getEnglishName());
                DataCenter.update_db(credit);
            }
        }

        // 保存账单的更新
        Log.d("debug", "8");
        // Same completion handling as SingleSelectClick: write the records if there are any, then
        // refresh and leave.
        if (recordList.size() == 0) {
            Log.d("debug", "9");
            dialog.cancel();
            // 更新账本显示，刷新账单界面的账本列表
            EventCenter.post(new UpdateCurrencyEvent());
            EventCenter.post(new UpdateRecordsLineEvent());
            EventCenter.post(new UpdateCurFragmentEvent());
            CurrencySelectActivity.this.onBackPressed();
        } else {
            Log.d("debug", "10");
            DataCenter.updateAll_db(recordList, true, true, new DataCenter.OnSqlExecutedHandler() {
                @Override
                public void onSuccess() {
                    Log.d("debug", "11");
                    dialog.cancel();
                    // 更新账本显示，刷新账单界面的账本列表
                    EventCenter.post(new UpdateCurrencyEvent());
                    EventCenter.post(new UpdateRecordsLineEvent());
                    EventCenter.post(new UpdateCurFragmentEvent());
                    CurrencySelectActivity.this.onBackPressed();
                }

                @Override
                public void onFailure(Exception e) {
                    Log.d("debug", "12");
                    dialog.cancel();
                    CurrencySelectActivity.this.onBackPressed();
                }
            });
        }
    }


    // 多币种模式点击事件
    private void MultiSelectClick(Currency mCurrency) {
        // Toggles one name: with [USD], clicking EUR gives [USD, EUR] and clicking USD then gives
        // [EUR]. Nothing is stored until back is pressed.
        if (!saveMap.contains(mCurrency.getEnglishName())) {
            saveMap.add(mCurrency.getEnglishName());
        } else {
            saveMap.remove(mCurrency.getEnglishName());
        }
        myAdapter.notifyDataSetChanged();
        // Clicks reopen at once because a toggle does no slow work.
        isAllowClick = true;
    }

    public double getRateCache(String name1, String name2) {
        // Lookups go by "name1,name2", so the pair EUR to USD is cached under "EUR,USD". A pair
        // with no stored rate is cached as 1.0, which makes the conversion leave amounts unchanged
        // and skips the query next time.
        String key = name1 + "," + name2;
        if (RateCache == null) {
            RateCache = new HashMap<String, Double>();
        }
        if (RateCache.get(key) == null) {
            ExchangeRate rate = DataCenter.findExchangeRateByName(name1, name2);
            if (rate == null) {
                RateCache.put(key, 1.0);
            } else {
                RateCache.put(key, rate.getNetRate());
            }
        }
        return RateCache.get(key);
    }

    /**
     * 将本位币到所列币种的汇率写入数据库：本地不存在的新增，汇率有变化的更新
     *
     * @param tmplist 币种英文名列表(此处一般都是default账本的币种）
     */
    public void saveNeedRateList(List<String> tmplist) {

        // Start time for the elapsed-time log lines below.
        long Btime = System.currentTimeMillis();

        List<Currency> alist = new ArrayList<Currency>();
        // Names with no matching Currency are skipped.
        for (String name : tmplist) {
            Currency currency = DataCenter.findCurrencyByEName(name);
            if (currency != null) {
                alist.add(currency);
            }
        }

        ArrayList<ExchangeRate> dataChangeLocal = (ArrayList<ExchangeRate>) DataCenter.findAll_db(ExchangeRate.class);
        HashMap<String, ExchangeRate> dataMapLocal = new HashMap<String, ExchangeRate>();
        for (int i = 0; i < dataChangeLocal.size(); i++) {
            ExchangeRate element = dataChangeLocal.get(i);
            // Local rates are keyed by source and target names joined with no separator, and the
            // lookup below builds its key the same way.
            dataMapLocal.put(element.getSourceCurrencyEnglishName() + element.getTargetCurrencyEnglishName(), element);
        }

        List<ExchangeRate> NeedUpdataList = new ArrayList<ExchangeRate>();
        List<ExchangeRate> NeedSaveList = new ArrayList<ExchangeRate>();
        // 查看并更新需要存在的汇率
        for (Currency currency : alist) {
            for (ExchangeRate rate : rateList) {
                // Only rates from the current base currency to a listed currency are considered,
                // taken from rateList as loaded in onCreate.
                if (rate.getSourceCurrencyEnglishName().equals(defaultBook.getUsedCurrency()) && rate.getTargetCurrencyEnglishName().equals(currency.getEnglishName())) {
                    ExchangeRate tmp = dataMapLocal.get(defaultBook.getUsedCurrency() + currency.getEnglishName());
                    if (tmp != null) {
                        // An existing row is rewritten when its net rate differs from the loaded
                        // one, or when it pairs a currency with itself, which happens when the
                        // base currency is also in the list.
                        if (tmp.getNetRate() != rate.getNetRate() || tmp.getTargetCurrencyEnglishName().equals(tmp.getSourceCurrencyEnglishName())) {
                            tmp.setNetRate(rate.getNetRate());
                            tmp.setLastUpdate(rate.getLastUpdate());
                            NeedUpdataList.add(tmp);
                        }
                    } else {
                        // A pair missing locally is inserted using the object from rateList
                        // itself.
                        NeedSaveList.add(rate);
                    }
                }
            }
        }

        Log.d("debug", "分拣结束" + (System.currentTimeMillis() - Btime));


        // Inserts go first, then updates, each passed with no completion handler.
        DataCenter.saveAll_db(NeedSaveList, false, false, null);
        Log.d("debug", "save结束:" + (System.currentTimeMillis() - Btime) + "->" + NeedSaveList.size());
        DataCenter.updateAll_db(NeedUpdataList, false, false, null);
        Log.d("debug", "updata结束" + (System.currentTimeMillis() - Btime) + "->" + NeedUpdataList.size());
    }

    private boolean isEquals2List(List<String> list1, List<String> list2) {

        // The lists are copied so that removing empty entries does not change the caller's lists.
        ArrayList<String> alist1 = new ArrayList<String>();
        ArrayList<String> alist2 = new ArrayList<String>();
        for (String str : list1) {
            alist1.add(str);
        }
        for (String str : list2) {
            alist2.add(str);
        }

        // Only one empty entry is removed from each copy.
        if (alist1.contains("")) {
            alist1.remove("");
        }
        if (alist2.contains("")) {
            alist2.remove("");
        }

        if (alist1.size() != alist2.size()) {
            return false;
        } else {
            // The sizes are equal at this point, so either size bounds the positional comparison.
            int size = alist1.size() > alist2.size() ? alist1.size() : alist2.size();
            for (int i = 0; i < size; i++) {
                if (!alist1.get(i).equals(alist2.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /***********************************************************************
     * 页面子类Adapter
     *
     **********************************************************************/
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // cList is null only if InitView never ran.
            return cList == null ? 0 : cList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows map one-to-one onto cList positions, so sorting cList in InitView sets the
            // order shown.
            final Currency mCurrency = cList.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.rate_item_layout, null);
                holder.chinese = (TextView) convertView.findViewById(R.id.currency_item_chinese);
                holder.english = (TextView) convertView.findViewById(R.id.currency_item_english);
                holder.symbol = (TextView) convertView.findViewById(R.id.currency_item_symbol);
                holder.rate = (TextView) convertView.findViewById(R.id.currency_item_rate);
                holder.item_gou = (TextView) convertView.findViewById(R.id.currency_item_gou);
                // 加载主题
                holder.chinese.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_chinese"));
                holder.english.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_english"));
                holder.symbol.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_symbol"));
                holder.rate.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("currency_item_rate"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Symbol and rate fields are always hidden, so each row shows only the Chinese and
            // English names and the check mark.
            holder.symbol.setVisibility(View.GONE);
            holder.rate.setVisibility(View.GONE);
            if (mCurrency == null) {
                Log.d("debug", "");
            }
            // 填充文字
            holder.chinese.setText(mCurrency.getChineseName());
            holder.english.setText(mCurrency.getEnglishName());

            // In single mode the check marks the ledger's current base currency; in multi mode it
            // marks every name in saveMap.
            if (mode == SingleSelectMode) {
                // 单币种模式下只有一个币种显示选中
                if (mCurrency.getEnglishName().equals(defaultBook.getUsedCurrency())) {
                    holder.item_gou.setVisibility(View.VISIBLE);// 打开选择图标
                } else {
                    holder.item_gou.setVisibility(View.GONE);
                }
            } else {
                if (saveMap.contains(mCurrency.getEnglishName())) {// 检查是否处于被选中状态
                    holder.item_gou.setVisibility(View.VISIBLE);// 打开选择图标
                } else {
                    holder.item_gou.setVisibility(View.GONE);// 关闭选择图标
                }
            }

            // A new listener is set on each bind so a recycled row acts on the currency it now
            // shows.
            convertView.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View view) {
                    if (isAllowClick) {// 安全点击
                        // Closed here and reopened by MultiSelectClick or by FristDialog's cancel
                        // listener; a switch of an existing base currency leaves the screen
                        // instead.
                        isAllowClick = false;
                        if (mode == SingleSelectMode) {
                            // 选择本位币，首次设置时需确认
                            checkInfoforFrist(mCurrency);
                        } else if (mode == MultiSelectMode) {
                            MultiSelectClick(mCurrency);
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView chinese, english, symbol, rate, item_gou;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the activity is paused; the write callbacks also call
        // cancel on it when they finish.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public String curPagerTag() {
        return "货币设置";
    }
}
