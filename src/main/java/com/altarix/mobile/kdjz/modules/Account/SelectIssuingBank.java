/*
 * Lets the user pick a bank from a searchable, letter-indexed sticky-header list, or from a grid
 * of common banks placed above it as a list header, and returns the chosen name to the caller as
 * the "name" extra with RESULT_OK. The list is backed by dataList: it is filled from originalArray
 * at start, then refilled by updatelist after every search edit, and it is read back by the tap
 * and side-bar handlers. A global layout listener watches the list height and removes the header
 * and hides the side bar while the list is shorter than its largest seen height. It restores both
 * once the list returns to that height.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.AndroidBug5497Workaround;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.EditTextTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.GridViewNoScroll;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.PinyinComparator;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.PinyinUtils;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.SideBar;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.TestBaseAdapter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectIssuingBank extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Member
     */
    private StickyListHeadersListView mStickyList;
    /**
     * List adapter over dataList; updatelist pushes each new result set into it through restore.
     */
    private TestBaseAdapter mAdapter;
    private Adapter mGridviewAdapter;
    /**
     * Entries as shown in the list, in the same order as the list rows, so a row index (after
     * subtracting header views) can be looked up here directly.
     */
    private ArrayList<String> dataList;
    private EditTextTypeFaceXh searchInput;
    private TextView searchText;
    private TextView searchIcon;
    private View search;
    private View mMainLayout;
    private View back;
    private SideBar sideBar;
    private TextView title;
    private View xian1, xian2;
    private View line1, line2;
    private View noSearch;
    private Context context = this;
    private ImageView view;
    private TextView headview_text;
    private GridViewNoScroll headview_gridview;
    private RelativeLayout hearderViewLayout;
    private ThemeUtil.ViewThemeUnit viewThemeUnit;
    private TextView bank;
    private TextView p2p;
    private TextView add;
    private TextView baby;
    private TextView[] tv_array;
    /**
     * Display names; a few entries start with a Latin syllable in place of the first character,
     * and onItemClick turns that back into the character before returning the name.
     */
    private String[] originalArray = new String[]{
            "北京农商银行", "北京银行", "Cheng都工商银行", "Cheng都银行", "Chang沙银行", "Chong庆银行", "大连银行", "东莞银行",
            "甘肃银行", "广州银行", "工商银行", "广发银行", "光大银行", "杭州银行", "河北银行", "恒丰银行", "恒生银行", "华夏银行",
            "吉林银行", "江苏银行", "建设银行", "交通银行", "兰州银行", "民泰银行", "民生银行", "南京银行", "内蒙古银行",
            "宁波银行", "宁夏银行", "农商银行", "农业银行", "平安银行", "浦东发展银行", "齐鲁银行", "青岛银行", "青海银行",
            "上海农商银行", "上海银行", "天津银行", "温州银行", "兴业银行", "邮政银行", "浙商银行", "中国银行", "招商银行",
            "中信银行"};
    /**
     * Must stay the same length and order as originalArray: search matches against this array but
     * adds the originalArray entry at the same index to the results.
     */
    private String[] originalArrayForSearch = new String[]{
            "北京农商银行", "北京银行", "成都工商银行", "成都银行", "长沙银行", "重庆银行", "大连银行", "东莞银行",
            "甘肃银行", "广州银行", "工商银行", "广发银行", "光大银行", "杭州银行", "河北银行", "恒丰银行", "恒生银行", "华夏银行",
            "吉林银行", "江苏银行", "建设银行", "交通银行", "兰州银行", "民泰银行", "民生银行", "南京银行", "内蒙古银行",
            "宁波银行", "宁夏银行", "农商银行", "农业银行", "平安银行", "浦东发展银行", "齐鲁银行", "青岛银行", "青海银行",
            "上海农商银行", "上海银行", "天津银行", "温州银行", "兴业银行", "邮政银行", "浙商银行", "中国银行", "招商银行",
            "中信银行"};
    /**
     * Names shown in the header grid; a grid tap returns the entry at the tapped position as is,
     * without the syllable replacement used for list rows.
     */
    private String[] headviewList = new String[]{
            "工商银行", "建设银行", "交通银行", "农业银行", "中国银行", "招商银行", "邮政储蓄", "民生银行",
            "兴业银行", "中信银行", "平安银行", "广发银行", "光大银行"

    };

    /**
     * Largest list height seen so far; a smaller current height is what triggers hiding the header
     * and side bar.
     */
    private int maxViewH;
    private int viewH;
    private ArrayList<String> howList;
    private String text = "";
    private ArrayList<String> searchList = new ArrayList<String>();
    /**
     * Stays true for 500 ms after initListener; during that time layout passes only raise maxViewH
     * and never hide or restore anything.
     */
    private boolean first = true;
    /**
     * True while the header is attached, so each remove or add in the layout listener runs once
     * per change rather than on every layout pass.
     */
    private boolean isAdd = true;
    private boolean isVisible = false;

    @Override
    public String curPagerTag() {
        return "发卡行";
    }

    /**
     * The setup order matters: init finds the views and loads the theme unit that initUI colours
     * with, initData needs the list and grid found by init, and listeners are attached last, once
     * the adapters exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_issuing_bank);
        AndroidBug5497Workaround.assistActivity(SelectIssuingBank.this);
        init();//主题变量对应
        initUI();
        initData();
        initListener();

    }

    private void init() {
        viewThemeUnit = new ThemeUtil("SelectIssuingBank").getUnit();
        sideBar = (SideBar) findViewById(R.id.sideBar);
        mStickyList = (StickyListHeadersListView) findViewById(R.id.list);
        searchInput = (EditTextTypeFaceXh) findViewById(R.id.investment_platform_search_et);
        searchText = (TextView) findViewById(R.id.investment_platform_no_search_text);
        searchIcon = (TextView) findViewById(R.id.investment_platform_no_search_icon);
        mMainLayout = findViewById(R.id.investment_platform_main_layout);
        back = findViewById(R.id.investment_platform_back);
        search = findViewById(R.id.investment_platform_search);
        title = (TextView) findViewById(R.id.select_issuing_bank_title);
        xian1 = findViewById(R.id.investment_platform_xian1);
        xian2 = findViewById(R.id.investment_platform_xian2);
        noSearch = findViewById(R.id.investment_platform_no_search);
        view = (ImageView) findViewById(R.id.sidebar_kong);
        hearderViewLayout = (RelativeLayout) View.inflate(this, R.layout.select_issuing_bank_hand_layout, null);
        headview_text = (TextView) hearderViewLayout.findViewById(R.id.select_issuing_bank_hand_text);
        headview_gridview = (GridViewNoScroll) hearderViewLayout.findViewById(R.id.select_issuing_bank_hand_gridview);
    }

    private void initUI() {
        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_text"));
        searchInput.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
        xian1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
        xian2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
        GradientDrawable gd2 = (GradientDrawable) searchInput.getBackground();
        gd2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_bg"));
        searchText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
        search.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_bg"));
        view.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_bg"));
        headview_text.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_bg"));
        headview_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
    }

    /**
     * dataList starts in originalArray order; it is only sorted with PinyinComparator after the
     * first text change calls updatelist.
     */
    private void initData() {
        //初始化数据
        if (dataList == null) {
            dataList = new ArrayList<String>();
        }
        for (int i = 0; i < originalArray.length; i++) {
            dataList.add(originalArray[i]);
        }

        //创建适配器
        mAdapter = new TestBaseAdapter(this, dataList);
        //创建GridView适配器
        mGridviewAdapter = new Adapter();

        //设置GridView适配器
        headview_gridview.setAdapter(mGridviewAdapter);
        //添加ListView头部
        mStickyList.addHeaderView(hearderViewLayout);
        //设置ListView适配器
        mStickyList.setAdapter(mAdapter);

    }

    /**
     * Attaches the tap, search, focus and layout handlers, and starts the 500 ms timer that clears
     * first.
     */
    public void initListener() {
        //为滚动显示字母设置触摸监听
        sideBar.setOnTouchingLetterChangedListener(this);
        //为Listview设置点击监听
        mStickyList.setOnItemClickListener(this);

        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                Helper.HideKeyboard(search);
                finish();
            }
        });
        // GridView中 item的点击事件
        headview_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The result is the launching intent itself with "name" added, so any extras the
                // caller sent come back with it.
                Intent inetn = getIntent();
                String textname = headviewList[position];
                inetn.putExtra("name", textname);
                Log.i("selectissuingbank", textname);
                setResult(RESULT_OK, inetn);
                finish();
            }
        });

        // 搜索框 EditText 的焦点转变
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The placeholder view is hidden while the field has focus and shown again when it
                // loses focus.
                if (hasFocus) {
                    noSearch.setVisibility(View.GONE);
                } else {
                    noSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // 点击外部时失去焦点
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    searchInput.setFocusable(false);
                }
                // Returning false leaves the touch unconsumed, so the field still gets normal
                // focus and cursor handling.
                return false;
            }
        });

        // 搜索框 EditText 的输入。搜索功能
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; an empty query matches every entry, because indexOf("") is
                // 0, so clearing the field brings back the full list.
                text = "";
                text = searchInput.getText().toString();
                Log.i("invsetmentPlatform", text);
                Log.i("invsetmentPlatform", "    s==> " + s.toString());
                searchList.clear();
                for (int i = 0; i < originalArrayForSearch.length; i++) {

                    // Matching is a plain substring test on the Chinese name, e.g. "银行" matches
                    // all entries and "北京" matches the first two.
                    if (originalArrayForSearch[i].indexOf(text) != -1) {
                        searchList.add(originalArray[i]);
                    }
                }
                // Copies the matches into an array because updatelist sorts an array in place.
                String[] array = new String[searchList.size()];
                for (int i = 0; i < searchList.size(); i++) {
                    array[i] = searchList.get(i);
                }
                updatelist(array);
            }
        });
        // 列表高度变小（键盘弹出）时隐藏头部和侧边栏，恢复时重新显示
        mStickyList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A shorter list than the tallest seen height is taken as the signal to collapse.
                // For example, if maxViewH is 1800 and the height drops to 1000, the header is
                // removed and the side bar hidden; when the height is back to 1800, both are
                // restored.
                try {
                    viewH = mStickyList.getHeight();
                    if (viewH > maxViewH) {
                        maxViewH = viewH;
                    }
                    if (!first) {
                        // Requires the header to be attached, so repeated layout passes at the
                        // reduced height do nothing more.
                        if (viewH < maxViewH && isAdd) {
                            isAdd = !isAdd;
                            mStickyList.removeHeaderView(hearderViewLayout);
                            isVisible = true;
                            sideBar.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Only an exact return to maxViewH restores the header; a height between
                        // the two values leaves it removed.
                        if ((viewH == maxViewH) && !isAdd) {
                            // Since isAdd is false here, this sets it back to true.
                            isAdd = isAdd ? false : true;
                            sideBar.setVisibility(View.VISIBLE);
                            isVisible = false;
                            mStickyList.addHeaderView(hearderViewLayout);
                            mAdapter.notifyDataSetInvalidated();
                        }
                    }
                } catch (Exception E) {
                }
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                first = false;
            }
        }, 500);


    }

    /**
     * 跟新listview
     *
     * @param arr
     */
    public void updatelist(String[] arr) {
        Arrays.sort(arr, new PinyinComparator());
        dataList.clear();
        for (int i = 0; i < arr.length; i++) {
            dataList.add(arr[i]);
        }
        mAdapter.restore(dataList);
    }

    /**
     * ListView的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first in the list's positions, so a negative index means the header
        // itself was tapped, and the tap is ignored.
        int index = position - mStickyList.getHeaderViewsCount();
        Intent intent = getIntent();
        if (index >= 0) {

            String s = dataList.get(index);
            // At most one syllable is replaced, checked in this order; e.g. "Chong庆银行" is returned
            // as "重庆银行".
            if (s.contains("Chong")) {
                s = s.replace("Chong", "重");
            } else if (s.contains("Chang")) {
                s = s.replace("Chang", "长");
            } else if (s.contains("Cheng")) {
                s = s.replace("Cheng", "成");
            }
            intent.putExtra("name", s);

            Helper.HideKeyboard(search);
            // The caller reads the chosen bank from the "name" extra.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 侧边栏字母点击的事件
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // Shows the touched letter as a toast, then scrolls the list to the first entry for that
        // letter when one is found.
        if (!TextUtils.isEmpty(s)) {
            Helper.showToast(s);
            int position = alphaIndexer(s);
            // 0 also means no match, so a 0 scrolls only when the first entry itself matches.
            String first = dataList.isEmpty() ? "" : dataList.get(0).toString().trim();
            // Adding the header count turns the data index into a list position, e.g. data index 3
            // with one header selects position 4.
            if (position > 0 || (!"".equals(first) && PinyinUtils.getInstance().getAlpha(first).startsWith(s))) {
                mStickyList.setSelection(position + mStickyList.getHeaderViewsCount());
            }
        }
    }

    /**
     * Returns the index of the first dataList entry whose getAlpha result starts with s, or 0 if
     * no entry does, which is why the caller checks entry 0 separately. Empty or whitespace-only
     * entries are skipped.
     */
    public int alphaIndexer(String s) {

        int position = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                String item = dataList.get(i).toString().trim();// 提出当前的这条数据
                if (!"".equals(item)) {
                    if (item != null) {
                        String str = PinyinUtils.getInstance().getAlpha(item);

                        if (str.startsWith(s)) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        }
        return position;
    }

    //    适配器
    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return headviewList.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a name; the grid click handler reads
            // headviewList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder kept in its tag. Text, text colour and the
         * 1-pixel border colour are set again on every bind, because a recycled view still carries
         * the values of its last position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.select_issuing_bank_head_gridview_layout, null);
                holder.mheadTextview = (TextView) convertView.findViewById(R.id.select_issuing_bank_hand_gridview_text);

                //通过setTag将ViewHolder和converView关联
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mheadTextview.setText(headviewList[position]);
            holder.mheadTextview.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
            GradientDrawable gradientDrawable = (GradientDrawable) holder.mheadTextview.getBackground();
            gradientDrawable.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_bian"));
            return convertView;
        }

        class ViewHolder {
            TextView mheadTextview;
        }

    }

}
