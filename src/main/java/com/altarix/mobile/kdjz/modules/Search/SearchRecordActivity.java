/*
 * Shows the record search screen: each edit of the search bar goes to SearchRecordPresenter, which
 * queries SearchRecordModel in the background and calls back updateListView or onNoSearchResult to
 * fill the SearchResultAdapter list or show the no-result hint. On open it sizes the search bar
 * and the field behind it to the screen width, plays an entry animation, applies theme colours and
 * raises the keyboard. Tapping a result goes through the presenter, which builds the detail Intent
 * and hands it back through JumpToDetails. The presenter keeps a reference to this view, so
 * onDestroy releases it before the activity goes away.
 */
package com.altarix.mobile.kdjz.modules.Search;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OnSearchActivityOpen;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.search_record_activity)
public class SearchRecordActivity extends BaseActivity implements SearchRecordView {
    @ViewInject(R.id.clear_text)
    private TextView _clear;
    @ViewInject(R.id.search_noresult_text1)
    private TextView search_noresult_text1;
    @ViewInject(R.id.search_noresult_text2)
    private TextView search_noresult_text2;
    @ViewInject(R.id.search_noresult_icon)
    private TextView search_noresult_icon;
    @ViewInject(R.id.search_bar)
    private EditText search_bar;
    @ViewInject(R.id.listview)
    private ListView _listview;
    @ViewInject(R.id.cancel_action)
    private TextView cancel_action;
    /**
     * Created in onCreate; holds the search state and must be told in onDestroy to drop this view.
     */
    private SearchRecordPresenter _presenter;
    @ViewInject(R.id.search_txt_view)
    private RelativeLayout search_text_view;
    private SearchResultAdapter _adapter;
    private SearchResultAdapter.RecordClickListener _listener;
    /**
     * Theme colour lookup for this screen, also given to the adapter so list rows use the same
     * palette.
     */
    private ThemeUtil.ViewThemeUnit unit;
    /**
     * Design width in dp that layout sizes are scaled against: a 300dp size on a 360dp screen
     * stays 300dp, on a 411dp screen it becomes 411 * 300 / 360 = 342.5dp.
     */
    public static final double ScreenW = 360;
    /**
     * Current screen width in dp, set in onCreate before the layout params and the entry animation
     * use it.
     */
    public int curScreenW;

    @Override
    public String curPagerTag() {
        return "返回";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injects the annotated views and sets the layout before the base class runs, so the
        // fields are filled when the rest of onCreate uses them.
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);

        EventCenter.post(new OnSearchActivityOpen());

        // Building the presenter also starts loading record types; their map reaches the adapter
        // later through onRecordTypeInit.
        _presenter = new SearchRecordPresenter(this);

        unit = new ThemeUtil("SearchRecordActivity").getUnit();
        search_bar = (EditText) findViewById(R.id.search_bar);
        //屏幕适配
        curScreenW = Helper.px2dip(SearchRecordActivity.this, Helper.getDisplayWidth());

        RelativeLayout.LayoutParams input_layout_p = (RelativeLayout.LayoutParams) search_bar.getLayoutParams();
        // Scales the bar from 300dp and the field behind it from 340dp on the 360dp design width:
        // on a 320dp screen they become about 266.7dp and 302.2dp.
        input_layout_p.width = Helper.dip2px((float) (curScreenW * 300.0 / ScreenW));
        RelativeLayout.LayoutParams input_txt_p = (RelativeLayout.LayoutParams) search_text_view.getLayoutParams();
        input_txt_p.width = Helper.dip2px((float) (curScreenW * 340.0 / ScreenW));

        Log.d("debug", "s---" + curScreenW);

        // Every edit, whether typed or set in code, reaches onTextInputComplete through
        // afterTextChanged; the other two callbacks do nothing.
        search_bar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                SearchRecordActivity.this.onTextInputComplete(search_bar.getText().toString());
            }
        });

        _clear.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onClearText(v);
            }
        });
        // The clear button starts hidden and is shown by onTextInputComplete once the bar holds
        // text.
        _clear.setVisibility(View.GONE);

        cancel_action.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onClickCancel(v);
            }
        });

        // Row taps go to the presenter, which chooses the detail screen from the record type.
        _listener = new SearchResultAdapter.RecordClickListener() {
            @Override
            public void onRecordClick(Record mRecord) {
                _presenter.onRecordClick(SearchRecordActivity.this, mRecord);
            }
        };
        _adapter = new SearchResultAdapter(this, _listener, unit);
        _listview.setAdapter(_adapter);


        // Theme colours are applied once the adapter exists and before the animation starts.
        UpdateThemeUI();

        onStartAnim();

        // Starts the bar as wide as the text field, 300dp * 1.133333 being about 340dp; with pivot
        // 0 the animation shrinks it to scale 1 toward its left edge. onStartAnim is already
        // running, but its 200 ms start delay lets this starting state take effect first.
        search_bar.setScaleX(1.133333f);
        search_bar.setPivotX(0);


        // Posting runs the keyboard request on a later pass of the main thread, after the bar is
        // attached.
        search_bar.post(new Runnable() {

            @Override
            public void run() {
                Helper.showKeyboardDelay(search_bar, SearchRecordActivity.this);
            }
        });


        // Records that the search function was opened.
        DataCenter.saveFunctionUsed("打开搜索");
    }

    /**
     * Runs two sets side by side: after 200 ms the text field slides left while the bar shrinks
     * from its stretched width over 400 ms; after 300 ms the background covers, the cancel button
     * and the clear button fade in over 300 ms.
     */
    public void onStartAnim() {
        AnimatorSet aniMgr0 = new AnimatorSet();

        ObjectAnimator aniloading0 = ObjectAnimator.ofFloat(search_bar, "pivotX", new float[]{0, 0});
        // The slide is 100dp scaled by screen width on screens wider than 320dp, and 90dp scaled
        // otherwise: a 360dp screen slides 100dp, a 320dp screen slides 90 * 320 / 360 = 80dp.
        ObjectAnimator aniloading1 = ObjectAnimator.ofFloat(search_text_view, "translationX", new float[]{0, -Helper.dip2px((float) ((curScreenW > 320 ? 100 : 90) * curScreenW / ScreenW))});
        ObjectAnimator aniloading2 = ObjectAnimator.ofFloat(search_bar, "scaleX", new float[]{1.133333f, 1});

        aniMgr0.playTogether(aniloading0, aniloading1, aniloading2);
        aniMgr0.setDuration(400);
        aniMgr0.setStartDelay(200);
        aniMgr0.start();

        AnimatorSet aniMgr = new AnimatorSet();
        ObjectAnimator aniloading3 = ObjectAnimator.ofFloat(findViewById(R.id.bg_cover), "alpha", new float[]{0, Helper.getCoverAlpha()});
        ObjectAnimator aniloading4 = ObjectAnimator.ofFloat(findViewById(R.id.list_view_cover), "alpha", new float[]{0, 0.15f});
        ObjectAnimator aniloading5 = ObjectAnimator.ofFloat(findViewById(R.id.cancel_action), "alpha", new float[]{0, 1});
        ObjectAnimator aniloading6 = ObjectAnimator.ofFloat(findViewById(R.id.clear_text), "alpha", new float[]{0, 1});
        aniMgr.playTogether(aniloading3, aniloading4, aniloading5, aniloading6);

        aniMgr.setStartDelay(300);
        aniMgr.setDuration(300);

        // When the fade starts, both covers are reset to transparent and then made visible, so
        // they appear only through the fade.
        aniMgr.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                findViewById(R.id.bg_cover).setAlpha(0);
                findViewById(R.id.list_view_cover).setAlpha(0);
                findViewById(R.id.bg_cover).setVisibility(View.VISIBLE);
                findViewById(R.id.list_view_cover).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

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

    @Override
    protected void onDestroy() {
        // Releases the presenter first, so search results that arrive later are dropped instead of
        // reaching a destroyed screen.
        _presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing and swaps the default exit transition for a fade.
        HideKeyBoard();
        finish();
        overridePendingTransition(R.anim.loading_fade_in, R.anim.loading_fade_out);
    }

    private void onClickCancel(View v) {
        onClickCancel();
    }

    /**
     * Setting empty text also fires the TextWatcher, which hides the clear button and runs an
     * empty search; the list and the no-result hint are cleared here directly as well.
     */
    public void onClearText(View view) {
        search_bar.setText("");
        _adapter.setDataRefresh(null);
        search_noresult_text1.setVisibility(View.GONE);
        search_noresult_text2.setVisibility(View.GONE);
        search_noresult_icon.setVisibility(View.GONE);
    }

    @Override
    public void onClickCancel() {
        onBackPressed();
    }

    @Override
    public void onTextInputComplete(String content) {
        //改变搜索图标
        if (content != null && !content.equals("")) {
            findViewById(R.id.search_text).setVisibility(View.INVISIBLE);
            _clear.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.search_text).setVisibility(View.VISIBLE);
            _clear.setVisibility(View.GONE);
        }

        _presenter.startSearchContent(content);
    }

    @Override
    public void onListItemClick(long recordId) {
    }

    @Override
    public void updateListView(List records) {
        //文字变长没有搜索的解决方案, 加个异步锁
        if (!_presenter.getLastSearchContent().equals(search_bar.getText().toString())) {
            _presenter.startSearchContent(search_bar.getText().toString());
        }
        Log.d("search", "list" + records.size());
        _listview.setVisibility(View.VISIBLE);

        search_noresult_text1.setVisibility(View.GONE);
        search_noresult_text2.setVisibility(View.GONE);
        search_noresult_icon.setVisibility(View.GONE);
        _adapter.setDataRefresh(records);
    }

    @Override
    public void onNoSearchResult() {

        //文字变长没有搜索的解决方案, 加个异步锁
        if (!_presenter.getLastSearchContent().equals(search_bar.getText().toString())) {
            _presenter.startSearchContent(search_bar.getText().toString());
        }
        _adapter.setDataRefresh(null);
        _listview.setVisibility(View.GONE);
        if (!search_bar.getText().toString().equals("")) {
            search_noresult_text1.setVisibility(View.VISIBLE);
            search_noresult_text2.setVisibility(View.VISIBLE);
            search_noresult_icon.setVisibility(View.VISIBLE);
        } else {
            search_noresult_text1.setVisibility(View.GONE);
            search_noresult_text2.setVisibility(View.GONE);
            search_noresult_icon.setVisibility(View.GONE);
        }
        Log.d("search", "complete");
    }

    @Override
    public void onRecordTypeInit(HashMap typesHashMap) {
        _adapter.setTypesData(typesHashMap);
    }

    @Override
    public void JumpToDetails(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void UpdateThemeUI() {
        GradientDrawable drawable = (GradientDrawable) search_bar.getBackground();
        drawable.setStroke(1, unit.findIntAlphaWithColorByKey("search_bar_biankuang"));
        drawable.setColor(unit.findIntAlphaWithColorByKey("search_bar_bg"));
        ((TextView) findViewById(R.id.search_text)).setTextColor(unit.findIntAlphaWithColorByKey("search_bar_text"));
        ((TextView) findViewById(R.id.search_icon)).setTextColor(unit.findIntAlphaWithColorByKey("search_bar_icon"));

        cancel_action.setTextColor(unit.findIntColorByKey("search_record_cancel"));
        search_bar.setTextColor(unit.findIntColorByKey("search_record_edittext"));
        search_bar.setHintTextColor(unit.findIntAlphaWithColorByKey("search_record_edittext_hint"));
        _clear.setTextColor(unit.findIntAlphaWithColorByKey("search_bar_icon"));

        search_noresult_icon.setTextColor(unit.findIntAlphaWithColorByKey("search_noresult_icon"));
        search_noresult_text1.setTextColor(unit.findIntAlphaWithColorByKey("search_noresult_text1"));
        search_noresult_text2.setTextColor(unit.findIntAlphaWithColorByKey("search_noresult_text2"));
        // List dividers are a 1px line in the theme colour.
        ColorDrawable cd = new ColorDrawable(unit.findIntAlphaWithColorByKey("search_record_line"));
        _listview.setDivider(cd);
        _listview.setDividerHeight(1);
    }

    @Override
    public void HideKeyBoard() {
        Helper.HideKeyboard(search_bar);
    }
}
