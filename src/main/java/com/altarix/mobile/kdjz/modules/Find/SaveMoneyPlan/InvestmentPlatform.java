/*
 * Shows a screen for picking an investment platform name from three fixed lists (baby-style cash
 * products, banks and P2P lenders) in a sticky-header list with an A–Z side bar, and returns the
 * chosen name to the caller. setView must run before setUI and setListener, because both use the
 * views and lists it assigns. The visible list lives in dataList, which the adapter shares. The
 * tab buttons and the search box both refill it through updatelist, which sorts by pinyin first.
 * Picking a list row, or getting RESULT_OK back from SetFreedomDialog, finishes the activity with
 * the name put into the launching intent under "name".
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Dialog.SetFreedomDialog;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.PinyinComparator;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.PinyinUtils;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.SideBar;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.TestBaseAdapter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class InvestmentPlatform extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private TestBaseAdapter mAdapter;
    private SideBar sideBar;
    private StickyListHeadersListView mStickyList;
    private TextView text2;
    private View line1;
    private View line2;
    private TextView text1;
    private View kong;
    private Context context = this;
    /**
     * The three source lists are sorted in place by updatelist the first time their tab is chosen,
     * so their order changes after first use.
     */
    private String[] arrayBank = {"中国银行", "农业银行", "建设银行", "工商银行", "中国人民银行", "招商银行", "交通银行", "中信银行", "广发银行", "浦发银行", "光大银行", "平安银行", "华夏银行", "中国邮政储蓄银行", "农商银行", "北京银行", "南京银行", "上海银行", "民生银行", "杭州银行", "兴业银行"};
    private String[] arrayP2P = {"陆金所", "宜人贷", "拍拍贷", "积木盒子", "红岭创投", "人人贷", "你我贷", "投哪网", "鑫合汇", "有利网", "爱钱进", "草根投资", "点融网", "温州贷", "盈盈理财", "桔子理财", "懒投资", "PPmoney", "钱爸爸", "百度财富", "铜板街", "小金理财", "翼龙贷", "投米网"};
    private String[] arrayBaby = {"汇添富现金宝", "华夏活期通", "好买储蓄罐", "嘉实货币活期乐", "京东小金库", "民生如意宝", "南方现金宝", "平安盈", "微信理财通", "网易现金宝", "壹钱包活钱包", "众禄现金宝", "中银活期宝", "招财宝", "招行朝朝盈", "中信银行薪金宝", "余额宝", "百度百赚", "广发钱袋子"};
    /**
     * This is the same instance given to the adapter, so list positions in onItemClick and
     * alphaIndexer line up with dataList indexes.
     */
    private ArrayList<String> dataList;
    /**
     * Holds all three lists together for substring search, in the order P2P (already sorted),
     * bank, baby: 24 + 21 + 19 = 64 entries.
     */
    private ArrayList<String> howList;
    /**
     * The index order here (0 baby, 1 bank, 2 p2p) is the argument order setTextColor expects.
     */
    private TextView[] tv_array;
    private TextView baby;
    private TextView bank;
    private TextView p2p;
    private PagerTitleLayout back;
    private TextView add;
    private EditTextTypeFaceXh et;
    private TextView searchText;
    private TextView searchIcon;
    private View mMainLayout;
    private View xian1;
    private View xian2;
    private View noSearch;
    private TextView jia;
    private TextView text_jia;
    private View title;
    private ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("InvestmentPlatform").getUnit();
    /**
     * Holds the search box text as of the last edit.
     */
    private String text = "";
    /**
     * Reused as the search result buffer and cleared on every text change.
     */
    private ArrayList<String> searchList = new ArrayList<String>();
    /**
     * Comes from the "na" extra and is null when that extra is absent. The add button forwards it
     * to the dialog as "selete".
     */
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_platform);
        Intent intent = getIntent();
        name = intent.getStringExtra("na");

        // The order matters: setUI and setListener dereference views that only setView looks up.
        setView();
        setUI();
        setListener();

    }

    @Override
    public String curPagerTag() {
        return "存款平台";
    }

    private void setView() {

        sideBar = (SideBar) findViewById(R.id.sideBar);//右边A-Z栏
        mStickyList = (StickyListHeadersListView) findViewById(R.id.list);
        et = (EditTextTypeFaceXh) findViewById(R.id.investment_platform_search_et);
        searchText = (TextView) findViewById(R.id.investment_platform_no_search_text);
        searchIcon = (TextView) findViewById(R.id.investment_platform_no_search_icon);
        mMainLayout = findViewById(R.id.investment_platform_main_layout);
        baby = (TextView) findViewById(R.id.investment_platform_baby);
        bank = (TextView) findViewById(R.id.investment_platform_bank);
        p2p = (TextView) findViewById(R.id.investment_platform_p2p);
        back = (PagerTitleLayout) findViewById(R.id.investment_platform_back);
        add = (TextView) findViewById(R.id.investment_platform_add);
        tv_array = new TextView[]{baby, bank, p2p};

        title = findViewById(R.id.investment_platform_text_bg);
        line1 = findViewById(R.id.investment_platform_line);
        line2 = findViewById(R.id.investment_platform_line2);
        xian1 = findViewById(R.id.investment_platform_xian1);
        xian2 = findViewById(R.id.investment_platform_xian2);
        noSearch = findViewById(R.id.investment_platform_no_search);

        jia = (TextView) findViewById(R.id.kong_jiahao);
        text_jia = (TextView) findViewById(R.id.kong_text2);
        text1 = (TextView) findViewById(R.id.kong_text);
        text2 = (TextView) findViewById(R.id.kong_text1);
        kong = findViewById(R.id.kong);

        if (back != null && back.titleTag != null)
            back.titleTag.setText("");

        // P2P is the initial tab, so it is sorted here. Because the sort happens in place,
        // GoBackHowList below copies it in pinyin order.
        Arrays.sort(arrayP2P, new PinyinComparator());//拼音排序

        dataList = new ArrayList<>();
        howList = new ArrayList<>();

        for (int i = 0; i < arrayP2P.length; i++) {
            dataList.add(arrayP2P[i]);
        }
        // howList is never cleared, so calling GoBackHowList a second time would duplicate every
        // entry in search results.
        GoBackHowList();
        // The adapter takes dataList itself, so later clears and refills go through the same list
        // before restore is called.
        mAdapter = new TestBaseAdapter(this, dataList);
        mStickyList.setAdapter(mAdapter);

    }

    /**
     * Appends the P2P, bank and baby arrays to howList, in that order.
     */
    public void GoBackHowList() {
        for (int i = 0; i < arrayP2P.length; i++) {
            howList.add(arrayP2P[i]);
        }
        for (int i = 0; i < arrayBank.length; i++) {
            howList.add(arrayBank[i]);
        }
        for (int i = 0; i < arrayBaby.length; i++) {
            howList.add(arrayBaby[i]);
        }
    }

    private void setUI() {

        et.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));

        // Index 2 highlights the P2P tab, matching the list loaded in setView.
        setTextColor(2);
        // Both casts require the title and search-box backgrounds to be GradientDrawables. Any
        // other drawable type throws ClassCastException.
        GradientDrawable gd1 = (GradientDrawable) title.getBackground();
        gd1.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_bg"));
        line1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
        line2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
        xian1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
        xian2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
        GradientDrawable gd2 = (GradientDrawable) et.getBackground();
        gd2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_bg"));

        searchText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));

        jia.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_title_back"));
        text_jia.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_title_back"));
        text1.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_main_tittle_more"));
        text2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_main_tittle_more"));

    }

    /**
     * Sorts the given array in place by pinyin, copies it into dataList and hands it to the
     * adapter. An empty array shows the kong empty-state view and hides the side bar, because
     * there are no letters to jump to.
     */
    public void updatelist(final String[] arr) {
        Arrays.sort(arr, new PinyinComparator());
        dataList.clear();

        for (int i = 0; i < arr.length; i++) {
            dataList.add(arr[i]);
        }
        mAdapter.restore(dataList);
        if (dataList.size() == 0) {
            kong.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
        } else {
            kong.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colors the tab at index num with the "on" theme color and the others with "off". A value
     * outside 0–2 leaves all three off.
     */
    public void setTextColor(int num) {
        for (int i = 0; i < tv_array.length; i++) {
            if (num == i) {
                tv_array[i].setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_on"));
            } else {
                tv_array[i].setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_off"));
            }
        }
    }

    private void setListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        mStickyList.setOnItemClickListener(this);
        //宝宝类理财
        baby.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // Tab handlers highlight their own index, then reload the list from the matching
                // array.
                setTextColor(0);
                updatelist(arrayBaby);
            }
        });
        //银行
        bank.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                setTextColor(1);
                updatelist(arrayBank);
            }
        });
        //p2p
        p2p.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                setTextColor(2);
                updatelist(arrayP2P);


            }
        });

        //添加
        add.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View view) {
                // Request code 0 is not checked in onActivityResult; only the result code decides
                // what happens.
                Intent intent = new Intent();
                intent.putExtra("title", "自定义平台");
                intent.setClass(InvestmentPlatform.this, SetFreedomDialog.class);
                intent.putExtra("selete", name);
                startActivityForResult(intent, 0);


            }
        });
        jia.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View view) {
                Intent intent = new Intent();
                intent.putExtra("title", "自定义平台");
                // Unlike the add button, both empty-state buttons pass the current search text as
                // "selete", so the dialog can start from what the user typed.
                intent.putExtra("selete", et.getText().toString());
                intent.setClass(InvestmentPlatform.this, SetFreedomDialog.class);
                startActivityForResult(intent, 0);
            }
        });
        text_jia.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View view) {
                Intent intent = new Intent();
                intent.putExtra("title", "自定义平台");
                intent.putExtra("selete", et.getText().toString());
                intent.setClass(InvestmentPlatform.this, SetFreedomDialog.class);
                startActivityForResult(intent, 0);
            }
        });


        //返回
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                finish();
            }
        });


        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The noSearch layer is hidden while the box has focus and shown again when focus
                // leaves.
                if (hasFocus) {
                    noSearch.setVisibility(View.GONE);
                } else {
                    noSearch.setVisibility(View.VISIBLE);

                }
            }
        });

        et.setOnTouchListener(

                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the EditText handle the touch normally; the only
                        // extra step is dropping focusability on an outside touch.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            et.setFocusable(false);

                        }
                        return false;
                    }
                }
        );


        et.addTextChangedListener(

                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        text = "";
                        text = et.getText().toString();

                        Log.i("invsetmentPlatform", text);
                        Log.i("invsetmentPlatform", "    s==> " + s.toString());

                        searchList.clear();
                        for (int i = 0; i < howList.size(); i++) {
                            if (howList.get(i).indexOf(text) != -1) {
                                searchList.add(howList.get(i));
                            }
                        }

                        // A fresh array is built because updatelist takes a String[] and sorts it
                        // in place. This way the search never reorders the tab arrays.
                        String[] array = new String[searchList.size()];

                        for (int i = 0; i < searchList.size(); i++) {

                            array[i] = searchList.get(i);
                        }
                        updatelist(array);
                    }
                }

        );


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data is then expected to carry "name". The launching
        // intent is returned as the result, so the caller's own extras travel back with the chosen
        // name.
        switch (resultCode) {
            case RESULT_OK:

                String s = data.getStringExtra("name");
                Intent intent = getIntent();
                intent.putExtra("name", s);
                setResult(RESULT_OK, intent);

                finish();


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // dataList holds exactly what the adapter shows, so position indexes it directly.
        Intent intent = getIntent();
        intent.putExtra("name", dataList.get(position));

        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        // Empty letters from the side bar are ignored. Each non-empty letter is shown as a toast
        // before the list jumps.
        if (!TextUtils.isEmpty(s)) {


            Helper.showToast(s);
            int position = alphaIndexer(s);
            // alphaIndexer returns -1 for "no match", which leaves the list where it is.
            if (position >= 0) {
                mStickyList.setSelection(position);
            }
        }
    }

    /**
     * 从ListView中找到首字母出现的位置
     */
    public int alphaIndexer(String s) {
        // Does a linear scan for the first entry whose pinyin alpha starts with s. Because
        // dataList is pinyin-sorted, that entry begins the letter's group. It returns -1 when
        // dataList is null or nothing matches.
        int position = -1;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                String st = dataList.get(i).toString().trim();

                // Entries that are blank after trimming are skipped, so they never count as a
                // letter match.
                if (!"".equals(st) && st != null) {


                } else {


                    continue;
                }
                if (PinyinUtils.getInstance().getAlpha(st)
                        .startsWith(s)) {
                    position = i;
                    break;
                }
            }

        }
        return position;
    }
}
