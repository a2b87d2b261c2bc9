package com.altarix.mobile.kdjz.modules.Information;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.SystemMessage;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Message hub with three rows: zhanneixing for system messages, zhouqizhang for messages
 * containing "已自动入账", and tixing for the other messages except those containing "新建".
 */
public class InformationMainActivity extends BaseFragmentActivity {

    private View mInformationFragmentView;

    private TitleLayoutQN titleLayoutQN;

    private TextView tv_title;

    private View tv_back;

    private View zhanneixing;

    private View zhouqizhang;

    private View tixing;//remind

    private TextView tv_zhanneixing_icon;

    private TextView tv_zhouqizhang_icon;

    private TextView tv_tixing_icon;

    private TextView tixing_null;

    private TextView zhanneixing_null;

    private TextView zhouqizhang_null;

    private ImageView xian;

    private ImageView xian1;

    private ImageView xian2;

    private ImageView xian3;

    private ImageView xian4;

    private ImageView xian5;

    private ImageView xian6;

    private TextView zhouqizhang_num;

    private TextView tixing_num;

    private TextView zhanneixing_num;

    private TextView zhanneixing_name;

    private TextView zhouqizhang_name;

    private TextView tixing_name;

    private TextView zhouqizhang_text;

    private TextView tixing_text;

    private TextView zhanneixing_text;

    private TextView zhanneixing_time;

    private TextView zhouqizhang_time;

    private TextView tixing_time;

    private CacheUtil cacheUtil;

    private List<SystemMessage> mSystemMessageList;

    private ArrayList<Message> mMessageList;

    private ArrayList<Message> mzhouqi;

    private ArrayList<Message> mtixing;

    private int zhouqizhangNum = 0;

    private int tixingNum = 0;

    private int zhanneixingNum = 0;


    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("InformationMainActivity").getUnit();



    @Override
    public String curPagerTag() {
        return "消息";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheUtil = new CacheUtil(this, "DateForNotice");
        mzhouqi = new ArrayList<>();
        mtixing = new ArrayList<>();
        // Order matters: init creates the views that initDate hides, initDate fills the lists that
        // setUI reads, and setNum needs the counts from initDate.
        init();
        initDate();
        setUI();
        setClick();
        setNum();
        DataCenter.saveFunctionUsed("打开消息");
    }

    /**
     * The cache holds how many messages of each kind were counted before, and the badge shows only
     * the excess. With 3 cached and 5 counted it shows "2"; with the cache at or above the count
     * it is hidden. The zhanneixing badge is not touched here.
     */
    private void setNum() {
        if (cacheUtil.readIntCache("zhouqizhang") < zhouqizhangNum){
            zhouqizhang_num.setVisibility(View.VISIBLE);
            zhouqizhang_num.setText(String.valueOf(zhouqizhangNum-cacheUtil.readIntCache("zhouqizhang")));
        }else {
            zhouqizhang_num.setVisibility(View.GONE);
        }
        if (cacheUtil.readIntCache("tixing") < tixingNum){
            tixing_num.setVisibility(View.VISIBLE);
            tixing_num.setText(String.valueOf(tixingNum-cacheUtil.readIntCache("tixing")));
        }else {
            tixing_num.setVisibility(View.GONE);
         }
        Log.i("DateForNotice",cacheUtil.readIntCache("zhouqizhang")+"!!!"+cacheUtil.readIntCache("tixing"));
    }

    private void initDate() {
        // init message data
        try{
            // A failure here is only printed, and loading goes on regardless.
            NoticeData.setContext(GlobalContext.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMessageList = (ArrayList<Message>)NoticeData.getInstance().getMessageListUndeleted();
        for (int i = 0;i<mMessageList.size();i++){
            // Every message needs non-null content. "已自动入账" is checked first, so a message
            // containing both it and "新建" still counts as zhouqizhang; one with only "新建" lands in
            // neither list.
            if (mMessageList.get(i).getContent().contains("已自动入账")){
                mzhouqi.add(mMessageList.get(i));
                zhouqizhangNum++;
            }else if (!mMessageList.get(i).getContent().contains("新建")){
                mtixing.add(mMessageList.get(i));
                tixingNum++;
            }
        }

        mSystemMessageList = DataCenter.findAll_db(SystemMessage.class);
        for (int i = 0;i<mSystemMessageList.size();i++){
            // Only system messages with isDeleted 0 are counted. Unlike the other two rows, the
            // zhanneixing row is never hidden here.
            if (mSystemMessageList.get(i).getisDeleted() == 0){
                zhanneixingNum++;
            }
        }
        // With no messages of a kind, that row's details and badge are hidden and its placeholder
        // text is shown instead.
        if (zhouqizhangNum == 0){
            zhouqizhang_name.setVisibility(View.GONE);
            zhouqizhang_num.setVisibility(View.GONE);
            zhouqizhang_text.setVisibility(View.GONE);
            zhouqizhang_time.setVisibility(View.GONE);
            zhouqizhang_null.setVisibility(View.VISIBLE);
        }
        if (tixingNum == 0){
            tixing_name.setVisibility(View.GONE);
            tixing_num.setVisibility(View.GONE);
            tixing_text.setVisibility(View.GONE);
            tixing_time.setVisibility(View.GONE);
            tixing_null.setVisibility(View.VISIBLE);
        }
        Log.i("DateForNotice",zhouqizhangNum+"||"+tixingNum);
    }

    private void setClick() {
        // The back listener is attached 500 ms later, so taps on back before then do nothing. The
        // row listeners below take effect at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_back.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View v) {
                        InformationMainActivity.this.finish();
                    }
                });
            }
        },500L);
        zhanneixing.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                Intent intent = new Intent(InformationMainActivity.this,InformationXiaoxiActivity.class);
                InformationMainActivity.this.startActivity(intent);
            }
        });
        zhouqizhang.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                Intent intent = new Intent(InformationMainActivity.this,InformationZhouqizhangActivity.class);
                InformationMainActivity.this.startActivity(intent);
            }
        });
        tixing.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                Intent itn = new Intent(InformationMainActivity.this,InformationTixingActivity.class);
                InformationMainActivity.this.startActivity(itn);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initDate adds to these counters, so they are zeroed before it runs again. Because
        // onResume also runs right after onCreate, the first start builds the screen twice.
        zhouqizhangNum = 0;
        tixingNum = 0;
        mzhouqi.clear();
        mtixing.clear();
        init();
        initDate();
        setUI();
        setClick();
        setNum();
    }

    private void init(){
        // Each call inflates a new tree with no parent and makes it the content view last. Every
        // field then points into the new tree, and earlier listeners are left behind with the old
        // one.
        mInformationFragmentView = getLayoutInflater().inflate(R.layout.information_main_layout, null, false);
        titleLayoutQN = (TitleLayoutQN) mInformationFragmentView.findViewById(R.id.titlelayout_qn);
        tv_title = (TextView)titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        tv_back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        zhanneixing = mInformationFragmentView.findViewById(R.id.information_main_zhanneixing);
        zhanneixing_name = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhanneixing_title);
        zhanneixing_text = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhanneixing_text);
        zhanneixing_time = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhanneixing_time);
        zhanneixing_num = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhanneixing_num);
        zhanneixing_null = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhanneixing_title_null);
        zhouqizhang = mInformationFragmentView.findViewById(R.id.information_main_zhouqizhang);
        zhouqizhang_name = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhouqizhang_title);
        zhouqizhang_text = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhouqizhang_text);
        zhouqizhang_time = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhouqizhang_time);
        zhouqizhang_num = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhouqizhang_num);
        zhouqizhang_null = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhouqizhang_title_null);
        tixing = mInformationFragmentView.findViewById(R.id.information_main_tixing);
        tixing_name = (TextView) mInformationFragmentView.findViewById(R.id.information_main_tixing_title);
        tixing_text = (TextView) mInformationFragmentView.findViewById(R.id.information_main_tixing_text);
        tixing_time = (TextView) mInformationFragmentView.findViewById(R.id.information_main_tixing_time);
        tixing_num = (TextView) mInformationFragmentView.findViewById(R.id.information_main_tixing_num);
        tixing_null = (TextView) mInformationFragmentView.findViewById(R.id.information_main_tixing_title_null);
        tv_zhanneixing_icon = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhanneixing_icon);
        tv_zhouqizhang_icon = (TextView) mInformationFragmentView.findViewById(R.id.information_main_zhouqizhang_icon);
        tv_tixing_icon = (TextView) mInformationFragmentView.findViewById(R.id.information_main_tixing_icon);
        xian = (ImageView) mInformationFragmentView.findViewById(R.id.information_tittle_xian);
        xian1 = (ImageView) mInformationFragmentView.findViewById(R.id.information_main_xian1);
        xian2 = (ImageView) mInformationFragmentView.findViewById(R.id.information_main_xian2);
        xian3 = (ImageView) mInformationFragmentView.findViewById(R.id.information_main_xian3);
        xian4 = (ImageView) mInformationFragmentView.findViewById(R.id.information_main_xian4);
        xian5 = (ImageView) mInformationFragmentView.findViewById(R.id.information_main_xian5);
        xian6 = (ImageView) mInformationFragmentView.findViewById(R.id.information_main_xian6);
        setContentView(mInformationFragmentView);
    }

    private void setUI() {
        tv_zhanneixing_icon.setTextColor(Color.WHITE);
        tv_zhouqizhang_icon.setTextColor(Color.WHITE);
        tv_tixing_icon.setTextColor(Color.WHITE);
        // These casts need each icon's background in the layout to be a GradientDrawable shape;
        // any other drawable throws ClassCastException. The colour strings are #AARRGGBB with
        // alpha cc, about 80% opacity.
        GradientDrawable myGradaa1 = (GradientDrawable) tv_zhanneixing_icon.getBackground();
        myGradaa1.setColor(Color.parseColor("#cc9b75f0"));
        GradientDrawable myGradaa = (GradientDrawable) tv_zhouqizhang_icon.getBackground();
        myGradaa.setColor(Color.parseColor("#cc2fb2e8"));
        GradientDrawable myGradaa2 = (GradientDrawable) tv_tixing_icon.getBackground();
        myGradaa2.setColor(Color.parseColor("#ccfa6e53"));


        tv_title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
        xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        xian1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        xian2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        xian3.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        xian4.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        xian5.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        xian6.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_add_title_xian"));
        zhanneixing_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
        zhouqizhang_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
        tixing_null.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));

        zhanneixing_null.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
        zhouqizhang_null.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));

        tixing_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_title"));
        zhanneixing_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));
        zhouqizhang_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));
        tixing_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));
        zhanneixing_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));
        zhouqizhang_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));
        tixing_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("user_cycleaccount_text"));

        // System messages show the last item of the stored list, while the other two rows show
        // their first item.
        if (mSystemMessageList.size() > 0){
            zhanneixing_text.setText(mSystemMessageList.get(mSystemMessageList.size()-1).getTitle());
            zhanneixing_time.setText(NoticeUtil.getDate(mSystemMessageList.get(mSystemMessageList.size()-1).getCtime()));
        }
        if (mzhouqi.size() > 0){
            zhouqizhang_time.setText(NoticeUtil.getDate(mzhouqi.get(0).getCtime()));
            // The zhouqizhang content is expected as four or five lines, each "label：value", split
            // on the full-width colon. Any other line count leaves the layout's text in place.
            String[] strings = NoticeData.getContentFromJson(mzhouqi.get(0)).content.split("\n");
            String [] arr1,arr2,arr3,arr4,arr5;
            if ((strings.length == 5)){
                arr1 = strings[0].split("：");
                arr2 = strings[1].split("：");
                arr3 = strings[2].split("：");
                arr4 = strings[3].split("：");
                arr5 = strings[4].split("：");
                String amount = "";
                try{
                    // The first line's value is the amount. With one decimal digit a zero is
                    // appended, so 12.5 becomes 12.50, while 12.50 stays as it is.
                    if(arr1[1].split("\\.").length > 1 && arr1[1].split("\\.")[1].length() == 1){
                        amount = arr1[1]+"0";
                    }else {
                        amount = arr1[1];
                    }
                }catch(Exception e){}
                String text = "";
                try{
                    // The fourth line's value names the entry in the sentence. If it is missing,
                    // the text is set to empty.
                    text = "您有一笔"+amount+"元的"+arr4[1]+"已自动入账";
                }catch(Exception e){
                    Logger.e(e);
                }
                zhouqizhang_text.setText(text);
                Log.i("information",NoticeData.getContentFromJson(mzhouqi.get(0)).content);
            }
            // Same parsing as the five-line case; in both cases only the first and fourth lines
            // are used.
            if ((strings.length == 4)){
                arr1 = strings[0].split("：");
                arr2 = strings[1].split("：");
                arr3 = strings[2].split("：");
                arr4 = strings[3].split("：");
                String amount = "";
                try{
                    if(arr1[1].split("\\.").length > 1 && arr1[1].split("\\.")[1].length() == 1){
                        amount = arr1[1]+"0";
                    }else {
                        amount = arr1[1];
                    }
                }catch(Exception e){}
                String text = "";
                try{
                    text = "您有一笔"+amount+"元的"+arr4[1]+"已自动入账";
                }catch(Exception e){
                    e.printStackTrace();
                }
                zhouqizhang_text.setText(text);
            }
            Log.i("information",NoticeData.getContentFromJson(mzhouqi.get(0)).content);
        }
        if (mtixing.size() > 0){
                // The reminder row shows the content of the first tixing message as parsed by
                // NoticeData.
                tixing_text.setText(NoticeData.getContentFromJson(mtixing.get(0)).content);
                tixing_time.setText(NoticeUtil.getDate(mtixing.get(0).getCtime()));
        }


    }



}
