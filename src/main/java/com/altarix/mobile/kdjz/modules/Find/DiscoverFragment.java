/*
 * Shows the discover tab: a themed, sorted list of discovery entries plus a notice bell whose red
 * dot reflects unread messages. init inflates the layout, registers for events, wires views,
 * applies the theme, loads entries and computes the notice dot, in that order. MyAdapter filters
 * and sorts the entries, then asks PromotionUtils for each row's tip to draw red-dot, "new" or ad
 * badges. A tap goes either through the tip's action or straight to the entry's class by
 * reflection, and logs tracking events. Events for finished promotion tips and theme changes
 * reload the rows or recolor them.
 */
package com.altarix.mobile.kdjz.modules.Find;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.PromotionUtils;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.DiscoverParameter;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.PromotionTip;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.OpenNoticeListEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnPromotinTipsUpdateComplete;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.WebView.ServerPushWebActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DiscoverFragment extends BaseLoadingFragment {
    public static boolean haveSavingTargetActivity = false;
    private CacheUtil cacheUtil;
    private ThemeUtil.ViewThemeUnit viewThemeUnit;
    private TextView _title_text;
    private View _notice_layout;
    private ImageView _notice_img;
    private TextView _notice_dot;
    private ListView _listView;
    private MyAdapter myAdapter;
    private ArrayList<Message> mMessageList;
    /**
     * Cache named "DateForNotice". It is created only in init, so onResume treats a non-null value
     * as proof that init has run.
     */
    private CacheUtil ca;
    @Override
    public String curPagerTag() {
        return "发现";
    }

    @Override
    public void init() {
        // The flag is set before super.init() so the base class sees it while it initializes.
        setIsAnimShow(true);
        super.init();
        // Fresco must be initialized before any SimpleDraweeView is inflated, and the row layout
        // holds one for ad images.
        Fresco.initialize(getActivity());
        mContainer.addView(getLayoutInflater(null).inflate(R.layout.discover_fragment,null,false));
        // Paired with the unRegister in onDestroy, so the subscriber methods below receive events
        // for the whole fragment lifetime.
        EventCenter.register(this);
        // initView must run first because initListView and UpdateThemeUI dereference the views it
        // looks up.
        initView();
        initListView();
        // Called directly with a null event to build viewThemeUnit, which getView reads for every
        // row's text color.
        UpdateThemeUI(null);
        initData();
        if (ca==null){
            // Created lazily here, so noticeDian can only run after this point.
            ca=new CacheUtil(getActivity(),"DateForNotice");
        }
        // Stores 0 under "infor" on every init.
        ca.saveCache("infor",0);
        noticeDian();
    }

    private void initView() {
        _title_text= (TextView) mContainer.findViewById(R.id.discover_title_text);
        _notice_layout=mContainer.findViewById(R.id.discover_notice_layout);
        _notice_img= (ImageView) mContainer.findViewById(R.id.discover_notice_img);
        _notice_dot= (TextView) mContainer.findViewById(R.id.discover_notice_dot);
        _listView= (ListView) mContainer.findViewById(R.id.discover_item_list);
        _notice_layout.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                EventCenter.post(new OpenNoticeListEvent(getActivity()));
            }
        });
    }
    //红点
    public void noticeDian() {
        mMessageList = (ArrayList<Message>) NoticeData.getInstance().getMessageListUndeleted();
        int num=0;
        for (int i=0;i<mMessageList.size();i++){
            String message = NoticeData.getContentFromJson(mMessageList.get(i)).content;
            if (message.contains("新建")){
                num++;
            }
        }
        Log.i("kongkong",String.valueOf(ca.readIntCache("zhouqizhang")));
        Log.i("kongkong",String.valueOf(ca.readIntCache("tixing")));
        Log.i("kongkong",String.valueOf(num));
        Log.i("kongkong",String.valueOf(mMessageList.size()));
        if (ca.readIntCache("zhouqizhang")+ca.readIntCache("tixing")+num<mMessageList.size()){
            _notice_dot.setVisibility(View.VISIBLE);
        }else {
            _notice_dot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ca!=null){
            noticeDian();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    /**
     * Must follow initView, since _listView is only assigned there.
     */
    public void initListView() {
        myAdapter = new MyAdapter();
        _listView.setAdapter(myAdapter);
    }

    /**
     * Reloads entries from DiscoverParametersUtils on every call. It creates the adapter if
     * initListView has not run yet, so the data is never dropped.
     */
    public void initData() {
        List<DiscoverParameter> datas = DiscoverParametersUtils.getParameters(getActivity());
        if (myAdapter == null) {
            myAdapter = new MyAdapter();
        }
        myAdapter.setDatas(datas);
    }

    /**
     * 点击带tips跳转事件
     *
     * @param aTips
     */
    public void clickDisCoverTips(PromotionTip aTips, DiscoverParameter aDiscoverParameter) {
        switch (aTips.getKdjz_action()) {
            case "openNativePage"://打开原生页面
                try {
                    String className = DiscoverParametersUtils.getClassName(aTips.getKdjz_target());
                    Class<?> intentClass = Class.forName(className);
                    Intent target = new Intent(getActivity(), intentClass);
                    if (aDiscoverParameter.getUrl() != null && !aDiscoverParameter.getUrl().equals("")) {
                        target.putExtra("url", aDiscoverParameter.getUrl());
                    }
                    getActivity().startActivity(target);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "openWebPage"://打开内置页面
                Intent intent = new Intent(getActivity(), ServerPushWebActivity.class);
                intent.putExtra("Server_Push_Url_Tag", aTips.getKdjz_target());
                startActivity(intent);
                break;
            default:
                try {
                    clickDisCoverItem(aDiscoverParameter);
                } catch (ClassNotFoundException e) {
                    Logger.e(e);
                }
                break;
        }
    }

    /**
     * 点击发现详情
     *
     * @param aDiscoverParameter
     * @throws ClassNotFoundException
     */
    public void clickDisCoverItem(DiscoverParameter aDiscoverParameter) throws ClassNotFoundException {

        Class<?> intentClass = Class.forName(aDiscoverParameter.getClassName());
        Intent target = new Intent(getActivity(), intentClass);
        if (aDiscoverParameter.getUrl() != null && !aDiscoverParameter.getUrl().equals("")) {
            target.putExtra("url", aDiscoverParameter.getUrl());
        }
        getActivity().startActivity(target);
    }

    @Override
    public void onFragmentSelect() {
        super.onFragmentSelect();
        if (!isInit) {
            init();
        } else {
            initData();
        }
    }

    @Override
    public void onFragmentSelectCancel() {
        super.onFragmentSelectCancel();
    }

    /**
     * Runs on the main thread because it rebuilds adapter data and redraws the list. Rebuilding
     * makes rows query PromotionUtils again for their now-updated tips.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPromotionTipsUpdateComplete(OnPromotinTipsUpdateComplete aOnPromotinTipsUpdateComplete) {
        initData();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        Logger.EmtyViewBugMessage("OnPromotinTipsUpdateComplete Discover");
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Holds only visible entries in sorted order; it stays null until setDatas first runs.
         */
        public ArrayList<DiscoverParameter> datas;

        @SuppressWarnings("unchecked")
        public void setDatas(List aDatas) {
            if (aDatas == null) {
                aDatas = new ArrayList();
            }
            if (datas == null) {
                datas = new ArrayList<>();
            }
            datas.clear();
            datas.addAll(aDatas);
            Iterator<DiscoverParameter> iter = datas.iterator();
            while (iter.hasNext()) {
                DiscoverParameter discoverParameter = iter.next();
                if (discoverParameter.getVisibility() == 0) {
                    iter.remove();
                }
            }
            Collections.sort(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows until setDatas has populated datas.
            return datas == null ? 0 : datas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // The ViewHolder constructor stores itself as the view's tag, which is what the
            // recycled branch reads back.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.discover_item_layout, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DiscoverParameter data = datas.get(position);
            holder.name.setText(data.getName());

            // viewThemeUnit must already exist; UpdateThemeUI creates it during init.
            holder.name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("find_main_text"));

            holder.icon.setText(Html.fromHtml(data.getIcon()));
            holder.icon.setAlpha(data.getAlpha());
            // Fallback icon color, kept when the entry's color string cannot be parsed by
            // Color.parseColor.
            int parseColor = 0xff2fb2e8;
            try {
                parseColor = Color.parseColor(data.getColor());
            } catch (Exception e) {
                Logger.e(e);
            }
            holder.icon.setTextColor(parseColor);
            // 第一项不显示间隔, 其余项按 spaceVisibility 显示间隔和分隔线
            if (position == 0) {
                holder.space.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            } else if (data.getSpaceVisibility() == 1) {
                holder.space.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
                holder.space.setVisibility(View.GONE);
            }

            // The pager key stored here is read back as v.getTag() to build the tracking event
            // names.
            holder.click_layout.setTag(data.getPagerKey());
            // 查找对应的提示并刷新红点和广告
            PromotionUtils.findTipByPosition(data.getPagerKey(), new PromotionUtils.OnItemCompleteListener() {
                @Override
                public void onComplete(PromotionTip aPromotionTip) {
                    holder.tip = aPromotionTip;
                    updateTipAndAds(holder);
                }
            });


            //列表项点击机制
            holder.click_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 首先判断 tip是否存在

                    if (holder.tip != null
                            && PromotionUtils.isShowTipDot(holder.tip)
                            && holder.tip.getPosition().equals(data.getPagerKey())) {
                        PromotionUtils.ClickPosition(data.getPagerKey());
                        clickDisCoverTips(holder.tip, data);


                        // 点击有红点的埋点
                        String click_name = "click_" + v.getTag();
                        if (PromotionUtils.isShowTipDot(holder.tip)) {
                            click_name += "_withreddot";
                        }
                        if (PromotionUtils.isShowTipMateriel(holder.tip)) {
                            click_name += "_withAD";
                        }

                        UserOperationTrackUtil.onEvent(getActivityBase(), click_name);

                    } else {
                        try {
                            clickDisCoverItem(data);
                        } catch (ClassNotFoundException e) {
                            Logger.e(e);
                        }
                        // 点击无红点的埋点
                        UserOperationTrackUtil.onEvent(getActivityBase(), String.valueOf("click_" + v.getTag() + "_notip"));
                    }

                    // 所有都需要添加的埋点
                    UserOperationTrackUtil.onEvent(getActivityBase(), String.valueOf("click_main_find_" + v.getTag()));

                }
            });

            return convertView;
        }

        /**
         * Records usage labels through DataCenter by tag. fund, zdm, licai and credit_card add the
         * base label plus at most one suffix, because their three dot/ad conditions exclude each
         * other. Example: "licai" with an ad but no dot saves "点击理财" and "点击理财_有广告". report can
         * add only the red-dot suffix, impulse and saving_plan save just the base label, and
         * unknown tags save nothing.
         */
        public void SaveUserOperationTrackData(String aTagName, ViewHolder aViewHolder) {
            switch (aTagName) {
                case "fund":
                    DataCenter.saveFunctionUsed("点击基金");
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && !PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击基金" + "_有红点");
                    }
                    if (!PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击基金" + "_有广告");
                    }
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击基金" + "_有广告和红点");
                    }
                    break;
                case "report":
                    DataCenter.saveFunctionUsed("点击报表");
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击报表" + "_有红点");
                    }
                    break;
                case "zdm":
                    DataCenter.saveFunctionUsed("点击值得买");
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && !PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击值得买" + "_有红点");
                    }
                    if (!PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击值得买" + "_有广告");
                    }
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击值得买" + "_有广告和红点");
                    }
                    break;
                case "impulse":
                    DataCenter.saveFunctionUsed("点击月报");
                    break;
                case "saving_plan":
                    DataCenter.saveFunctionUsed("点击存钱计划");
                    break;
                case "licai":
                    DataCenter.saveFunctionUsed("点击理财");
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && !PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击理财" + "_有红点");
                    }
                    if (!PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击理财" + "_有广告");
                    }
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击理财" + "_有广告和红点");
                    }
                    break;
                case "credit_card":
                    DataCenter.saveFunctionUsed("点击贷款办卡");
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && !PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击贷款办卡" + "_有红点");
                    }
                    if (!PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击贷款办卡" + "_有广告");
                    }
                    if (PromotionUtils.isShowTipDot(aViewHolder.tip) && PromotionUtils.isShowTipMateriel(aViewHolder.tip)) {
                        DataCenter.saveFunctionUsed("点击贷款办卡" + "_有广告和红点");
                    }
                    break;
                default:
                    break;

            }
        }

        /**
         * Every branch sets both badges and both ad views explicitly, because recycled rows would
         * otherwise keep the previous row's badges. A "new" style shows the text badge and "dot"
         * shows the dot; any other style, an unshown dot or a null tip hides both.
         */
        private void updateTipAndAds(ViewHolder holder) {
            if (holder.tip != null) {

                if (PromotionUtils.isShowTipDot(holder.tip)) {
                    if (holder.tip.getReddot_style().equals("new")) {
                        holder.tip_new.setVisibility(View.VISIBLE);
                        holder.tip_dot.setVisibility(View.GONE);
                    } else if (holder.tip.getReddot_style().equals("dot")) {
                        holder.tip_dot.setVisibility(View.VISIBLE);
                        holder.tip_new.setVisibility(View.GONE);
                    } else {
                        holder.tip_new.setVisibility(View.GONE);
                        holder.tip_dot.setVisibility(View.GONE);
                    }
                } else {
                    holder.tip_new.setVisibility(View.GONE);
                    holder.tip_dot.setVisibility(View.GONE);
                }

                if (PromotionUtils.isShowTipMateriel(holder.tip)) {
                    holder.ad_text.setText(Html.fromHtml(holder.tip.getMateriel_text()));
                    // An empty image string hides the image while the ad text stays. Otherwise
                    // Fresco loads the URI with animations auto-playing.
                    if (holder.tip.getMateriel_image().equals("")) {
                        holder.ad_img.setVisibility(View.GONE);
                    } else {
                        holder.ad_img.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(holder.tip.getMateriel_image());
                        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                                .setAutoPlayAnimations(true).build();
                        holder.ad_img.setController(controller);
                    }
                } else {
                    holder.ad_text.setText("");
                    holder.ad_img.setVisibility(View.GONE);
                }

            } else {
                holder.tip_new.setVisibility(View.GONE);
                holder.tip_dot.setVisibility(View.GONE);
                holder.ad_text.setText("");
                holder.ad_img.setVisibility(View.GONE);
            }

        }

        /**
         * Caches a row's child views, plus the most recent tip delivered for that row by
         * PromotionUtils.
         */
        class ViewHolder {
            TextView icon;
            TextView name;
            View line;
            View space;
            TextView ad_text;
            SimpleDraweeView ad_img;
            TextView tip_new;
            View tip_dot;
            View click_layout;
            TextView jiantou;
            /**
             * Written by the findTipByPosition callback and read by the click listener and
             * updateTipAndAds; null until a tip arrives.
             */
            PromotionTip tip;

            public ViewHolder(View view) {
                icon = (TextView) view.findViewById(R.id.discover_item_icon);
                name = (TextView) view.findViewById(R.id.discover_item_name);
                line = view.findViewById(R.id.discover_item_line);
                space = view.findViewById(R.id.discover_item_space);
                ad_text = (TextView) view.findViewById(R.id.discover_item_ad_text);
                ad_img = (SimpleDraweeView) view.findViewById(R.id.discover_item_ad_img);
                tip_new = (TextView) view.findViewById(R.id.discover_item_tip_new);
                tip_dot = view.findViewById(R.id.discover_item_tip_dot);
                click_layout = view.findViewById(R.id.discover_item_click_layout);
                jiantou = (TextView) view.findViewById(R.id.discover_item_right_jiantou);
                view.setTag(this);
            }
        }
    }

    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent aupdateThemeUIEvent) {
        if (viewThemeUnit == null) {
            viewThemeUnit = new ThemeUtil("DiscoverFragment").getUnit();
        }
        _title_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("find_main_title"));
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        // Looks the bell image up through the activity, not mContainer, and loads the themed
        // "my_info_more_tixing" picture into it.
        BitmapHelperQN.displayThemeImg((ImageView)(getActivity().findViewById(R.id.discover_notice_img)), viewThemeUnit.findPathByKey("my_info_more_tixing"),getActivity());

        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

}
