/*
 * Builds and drives the home screen's bottom tab bar and its four-page pager, and answers app-wide
 * events posted through EventCenter. The constructor subscribes, and init then finds the views,
 * fills the adapter with four fragments, applies theme colours and images, wires one click
 * listener and sets the discovery and profile dots before the start page is chosen. Tab taps go
 * through setSelect to selectedHandler, which moves the pager and tells fragments they were
 * selected or deselected; onSelectChange then repaints the tabs from curIndex. OnHomeUIBuild does
 * later startup work: push registration, the exchange-rate trigger and a one-shot location upload.
 * onDestory must be called to unsubscribe.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.PromotionUtils;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.DiscoverParameter;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.Request.DeviceInfoRequest;
import com.altarix.mobile.kdjz.UIComponents.BadgeView2;
import com.altarix.mobile.kdjz.UIComponents.ViewPagerQN;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.DataSyncedEvent;
import com.altarix.mobile.kdjz.common.Events.JiyibiCloseEvent;
import com.altarix.mobile.kdjz.common.Events.OnHomeUIBuildEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.SelectRecordLineEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataExchangeEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentAll;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdatePromotinEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.upDateThemeEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnPromotinTipsUpdateComplete;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.StartStrategy.HomeStartUtils;
import com.altarix.mobile.kdjz.modules.Account.AccountFragment;
import com.altarix.mobile.kdjz.modules.Find.DiscoverFragment;
import com.altarix.mobile.kdjz.modules.Find.DiscoverParametersUtils;
import com.altarix.mobile.kdjz.modules.MiPush.MiPushSDKCode;
import com.altarix.mobile.kdjz.modules.RecordsLine.RecordsLineFragment;
import com.altarix.mobile.kdjz.modules.UserCenter.MyInfoFragment;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Calendar;
import java.util.List;

public class MainUiLayer {
    public BadgeView2 textStyleBadge;
    private Activity mContext;
    public LinearLayout mainToolsBar;
    public RelativeLayout mainToolsJYB;
    // 主界面工具列表
    public RelativeLayout btn_qianbao;
    public RelativeLayout btn_minxi;
    public ImageView btn_jiyibi;
    public RelativeLayout btn_faxian;
    public RelativeLayout btn_geren;
    private TencentLocationManager mLocationManager;
    private TencentLocationListener listener;
    private CacheUtil cacheUtil_RedDot;

    /**
     * The position in this array is the pager page index (minxi 0, qianbao 1, faxian 2, geren 3),
     * so it must match the add order in InitViewPager and the order of text_ids, open_img and
     * close_img.
     */
    public int[] btn_ids = new int[]{R.id.btn_main_minxi, R.id.btn_main_qianbao, R.id.btn_main_faxian,
            R.id.btn_main_geren};
    private int[] text_ids = new int[]{R.id.text_main_minxi, R.id.text_main_qianbao, R.id.text_main_faxian,
            R.id.text_main_geren};
    // Post PhoneInfo;
    private PostPhoneInfoController postPhoneInfoCon;
    /**
     * Starts at 0 without a setCurrentItem call, matching the pager's default first page.
     */
    private int curIndex = 0;
    // 选中 未选中的颜色
    private int unSelectColor = 0xff655f5f;
    private int selectedColor = 0xff2fb2e8;

    /**
     * Filled in InitGetView in btn_ids order; onSelectChange keeps exactly one image of each pair
     * visible.
     */
    private ImageView[] open_img, close_img;

    /**
     * 主界面工具条
     * 明细
     */
    private ImageView mingxi_close, mingxi_open;
    private ImageView qianbao_close, qianbao_open;
    private ImageView faxian_close, faxian_open;
    private ImageView geren_close, geren_open;
    private TextView mainFindDian, mainMyDian;
    private int unusedCounter = 0;

    private MiPushSDKCode miPushSDKCode;

    // 引导线
    private FrameLayout lineLeft, lineRightLong, lineLeftLong,
            lineRight;

    public ViewPagerQN viewPagerQN;
    public MainPagerAdapter mainPagerAdapter;

    public AccountFragment mAccountShowFragment;
    public RecordsLineFragment mMainPagerRecordsFragment;
    public DiscoverFragment mDiscoverFragment;
    public MyInfoFragment mMyInfoFragment;

    /**
     * Registration happens here, so events can arrive before init; the subscribers dereference
     * views found in init and expect it to have run.
     */
    public MainUiLayer(Activity mContext) {
        this.mContext = mContext;
        EventCenter.register(this);
    }

    /**
     * The views must be found first because updateThemeUI, InitOnclick and setRedRot dereference
     * them; the start page is chosen last, once the adapter and listeners exist.
     */
    public void init(OpenAppPageEvent event) {
        cacheUtil_RedDot = new CacheUtil(mContext, "FindRedDot");
        InitGetView(); // 加载图片
        InitViewPager(); // 加载FilpperView
        updateThemeUI();
        InitOnclick();
        // The parameter is never read, so null is accepted.
        setRedRot(null);
        HomeStartUtils.selectHomePager(this, event);
    }

    /**
     * 绑定事件
     */
    private void InitOnclick() {
        btn_minxi.setOnClickListener(clickListner);
        btn_qianbao.setOnClickListener(clickListner);
        btn_jiyibi.setOnClickListener(clickListner);
        btn_faxian.setOnClickListener(clickListner);
        btn_geren.setOnClickListener(clickListner);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnHomeUIBuild(OnHomeUIBuildEvent event) {
        // Setting the same listener again replaces the previous one, so repeating it after init
        // has no extra effect.
        InitOnclick();
        UpdataExChangeRate();
        EventCenter.post(new UpdatePromotinEvent());
        EventCenter.post(new upDateThemeEvent());
        postPhoneInfoCon = new PostPhoneInfoController(mContext);
        miPushSDKCode = new MiPushSDKCode(mContext);
        miPushSDKCode.registerPush();
        Logger.d("start cost", String.valueOf(System.currentTimeMillis() - BaseApplication.appStartTime));
        // One try covers all three push settings: if the alias call throws, the topic and account
        // are skipped, but location still runs in its own try below.
        try {
            miPushSDKCode.setAlias(Helper.getDeviceId());
            miPushSDKCode.setTopic(Helper.getVersion());
            miPushSDKCode.setUserAccount(String.valueOf(DataCenter.getUser().getUserId()));
        } catch (Exception e) {
            Logger.e(e);
        }
        try {
            getLocaltion();
        } catch (Exception e) {
            Logger.e(e);
        }
        System.gc();
    }

    /*需要获取我的地址信息的方法*/
    public void getLocaltion() {
        mLocationManager = TencentLocationManager.getInstance(mContext);
        // With an interval of nearly a billion milliseconds and the listener removing itself, each
        // call works with a single fix.
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(3)
                .setInterval(999999999L)
                .setAllowDirection(true);
        listener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                //直接把 tencentLocation 进行处理就可以了
                onGetLocaltion(tencentLocation);
                // The error code is not checked, so whatever location arrives, or null, is
                // uploaded, and the listener is dropped after this first callback.
                removeLocaltionListener(mLocationManager, listener);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        //注册位置监听器
        mLocationManager.requestLocationUpdates(request, listener);
        // 60 秒后停止定位
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeLocaltionListener(mLocationManager, listener);
            }
        }, 1000 * 60);
    }

    private void removeLocaltionListener(TencentLocationManager manager, TencentLocationListener locationListener) {
        // The null checks cover the case where getLocaltion never set the fields. Exceptions from
        // removeUpdates are logged, so removing twice (callback, then timeout) does not propagate.
        if (manager != null && locationListener != null) {
            try {
                manager.removeUpdates(locationListener);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    //获取到我的定位 进行上传

    public void onGetLocaltion(TencentLocation tencentLocation) {
        Logger.i("userdevice", "获得定位 ");
        double latitude = 0;
        double longitude = 0;
        // A null location still sends a request, with latitude and longitude both 0.
        if (tencentLocation != null) {
            latitude = tencentLocation.getLatitude();
            longitude = tencentLocation.getLongitude();
        }
        // The request object is not kept; only its construction happens here.
        new DeviceInfoRequest(mContext, latitude, longitude, null);
    }

    /**
     * 汇率设置
     * 判断是否要获取汇率 三天获取一次
     */
    private void UpdataExChangeRate() {
        // For example, day 45 gives 45 % 3 = 0 and posts, while day 46 gives 1 and does nothing.
        // Across a non-leap year end, day 363 is followed by day 3, five days apart. It posts on
        // every OnHomeUIBuild that happens on a matching day.
        int data = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (data % 3 == 0) {
            EventCenter.post(new UpdataExchangeEvent());
        }
    }

    /**
     * 加载控件
     */
    private void InitGetView() {
        lineLeftLong = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_left_long);
        lineRightLong = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_right_long);
        lineLeft = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_left);
        lineRight = (FrameLayout) mContext.findViewById(R.id.records_line_btnplus_line_right);

        mainToolsBar = (LinearLayout) mContext.findViewById(R.id.main_toolsbar);
        mainToolsJYB = (RelativeLayout) mContext.findViewById(R.id.main_fragment_toolsbar);
        btn_minxi = (RelativeLayout) mContext.findViewById(R.id.btn_main_minxi);
        btn_jiyibi = (ImageView) mContext.findViewById(R.id.btn_main_jiyibi);
        btn_faxian = (RelativeLayout) mContext.findViewById(R.id.btn_main_faxian);
        btn_geren = (RelativeLayout) mContext.findViewById(R.id.btn_main_geren);
        btn_qianbao = (RelativeLayout) mContext.findViewById(R.id.btn_main_qianbao);
        viewPagerQN = (ViewPagerQN) mContext.findViewById(R.id.main_fragment_viewpager);
        mingxi_close = (ImageView) mContext.findViewById(R.id.img_main_minxi_close);
        mingxi_open = (ImageView) mContext.findViewById(R.id.img_main_minxi_open);
        qianbao_close = (ImageView) mContext.findViewById(R.id.img_main_qianbao_close);
        qianbao_open = (ImageView) mContext.findViewById(R.id.img_main_qianbao_open);
        faxian_close = (ImageView) mContext.findViewById(R.id.img_main_faxian_close);
        faxian_open = (ImageView) mContext.findViewById(R.id.img_main_faxian_open);
        geren_close = (ImageView) mContext.findViewById(R.id.img_main_geren_close);
        geren_open = (ImageView) mContext.findViewById(R.id.img_main_geren_open);
        // The arrays follow btn_ids order so an index picks the matching tab's images.
        open_img = new ImageView[]{mingxi_open, qianbao_open, faxian_open, geren_open};
        close_img = new ImageView[]{mingxi_close, qianbao_close, faxian_close, geren_close};
        mainFindDian = (TextView) mContext.findViewById(R.id.main_find_dian);
        mainMyDian = (TextView) mContext.findViewById(R.id.main_my_dian);
    }

    /**
     * Holds the latest discovery parameters and is replaced on each setRedRot call.
     */
    private List<DiscoverParameter> datas;
    /**
     * 点界面
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void setRedRot(OnPromotinTipsUpdateComplete red) {
        // The old list is emptied before the new one is fetched.
        if (datas != null) datas.clear();
        datas = DiscoverParametersUtils.getParameters(mContext);
        // Each dot is shown or hidden on every call, so a dot disappears once its condition stops
        // holding.
        if (PromotionUtils.isShowDiscoverDot(datas)) {
            mainFindDian.setVisibility(View.VISIBLE);
        }else{
            mainFindDian.setVisibility(View.GONE);
        }
        if(PromotionUtils.isShowMyInfoDot()){
            mainMyDian.setVisibility(View.VISIBLE);
        }else{
            mainMyDian.setVisibility(View.GONE);
        }
        Logger.EmtyViewBugMessage("OnPromotinTipsUpdateComplete mainUI");

    }

    /**
     * 加载Fragment
     */

    private void InitViewPager() {
        mAccountShowFragment = new AccountFragment();
        mMainPagerRecordsFragment = new RecordsLineFragment();
        mDiscoverFragment = new DiscoverFragment();
        mMyInfoFragment = new MyInfoFragment();
        // This cast requires the host Activity to be a HomeActivity.
        mainPagerAdapter = new MainPagerAdapter(((HomeActivity) mContext).getSupportFragmentManager());
        // The add order fixes pages 0 to 3 as records, account, discover and my info, matching
        // btn_ids.
        mainPagerAdapter.addView(mMainPagerRecordsFragment);
        mainPagerAdapter.addView(mAccountShowFragment);
        mainPagerAdapter.addView(mDiscoverFragment);
        mainPagerAdapter.addView(mMyInfoFragment);
        // If setAdapter fails, the stack trace is printed and, when there is a message, a
        // ViewPagerSetAdapterThrowable carrying it gets the current thread's stack. Setup then
        // continues below.
        try {
            viewPagerQN.setAdapter(mainPagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Throwable throwable = new ViewPagerSetAdapterThrowable("Response onfailure:"
                        + e.getMessage().toString());
                final StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
                throwable.setStackTrace(stacks);
            }
        }
        // With four pages, a limit of 4 keeps every fragment alive, so tab switches do not
        // recreate them.
        viewPagerQN.setOffscreenPageLimit(4);
        viewPagerQN.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPagerQN.setScanScroll(false);
        // The history button and its dialog are wired only when the channel value equals
        // "useropreation".
        if (ManifestValueUtil.getUmengChannel(mContext).equals("useropreation")) {
            mContext.findViewById(R.id.main_layout_btn_uot).setVisibility(View.VISIBLE);
            mContext.findViewById(R.id.main_layout_btn_uot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUotDialog();
                }
            });
        }
    }

    /**
     * This field is initialised when the object is constructed, so it already exists when
     * InitOnclick assigns it.
     */
    OnAClickListenerQN clickListner = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            switch (v.getId()) {
                case R.id.btn_main_minxi:
                    setSelect(v.getId());
                    DataCenter.saveFunctionUsed("点击明细");
                    break;
                case R.id.btn_main_qianbao:
                    setSelect(v.getId());
                    DataCenter.saveFunctionUsed("点击钱包");
                    break;
                case R.id.btn_main_faxian:
                    // When the dot is visible, two usage records are saved: the red-dot variant
                    // first, then the plain one.
                    if (mainFindDian.getVisibility() == View.VISIBLE){
                        DataCenter.saveFunctionUsed("点击发现_有红点");
                    }
                    DataCenter.saveFunctionUsed("点击发现");
                    setSelect(v.getId());
                    break;
                case R.id.btn_main_geren:
                    setSelect(v.getId());
                    DataCenter.saveFunctionUsed("点击我的");
                    break;
                case R.id.btn_main_jiyibi:
                    // The tracking event is chosen by the page showing when the add button is
                    // pressed; any index outside 0 to 3 logs nothing.
                    switch (viewPagerQN.getCurrentItem()) {
                        case 0:
                            UserOperationTrackUtil.onEvent(mContext, "shiguangzhou_jiyibi");
                            break;
                        case 1:
                            UserOperationTrackUtil.onEvent(mContext, "qianbao_jiyibi");
                            break;
                        case 2:
                            UserOperationTrackUtil.onEvent(mContext, "baobiao_jiyibi");
                            break;
                        case 3:
                            UserOperationTrackUtil.onEvent(mContext, "tixing_jiyibi");
                            break;
                    }
                    // CanDO posts OpenAddNewRecordEvent; whether and when it runs is decided
                    // inside IntentController.
                    IntentController intentController = new IntentController(mContext) {
                        @Override
                        public void CanDO() {
                            EventCenter.post(new OpenAddNewRecordEvent());
                        }
                    };
                    break;
            }
        }
    };

    public void setSelect(int ViewID) {
        selectedHandler(ViewID);
    }

    /**
     * Example: with curIndex 0 and a tap on faxian, indices 0, 1 and 3 get onFragmentSelectCancel.
     * Index 2 matches, so the pager jumps to page 2 without animation, curIndex becomes 2 and the
     * discover fragment gets onFragmentSelect.
     */
    public void selectedHandler(int ViewID) {
        for (int i = 0; i < btn_ids.length; i++) {
            if (btn_ids[i] == ViewID) {
                if (curIndex != i) {
                    viewPagerQN.setCurrentItem(i, false);
                    curIndex = i;
                    // Page 0 never receives onFragmentSelect from a tab switch.
                    if (curIndex != 0)
                        mainPagerAdapter.getItem(i).onFragmentSelect();
                }
            } else {
                // If the id matches no tab, every fragment is cancelled and curIndex is unchanged.
                // Reselecting the current tab also cancels the others without re-selecting it.
                mainPagerAdapter.getItem(i).onFragmentSelectCancel();
            }
        }

        // The tabs are repainted even when the page did not change.
        onSelectChange(curIndex);
    }

    public void onSelectChange(int mIndex) {
        // The fixed 4 must equal the array lengths. An mIndex outside 0 to 3 paints every tab as
        // unselected. The text views are looked up by id on each call.
        for (int i = 0; i < 4; i++) {
            if (mIndex == i) {
                ((TextView) mContext.findViewById(text_ids[i])).setTextColor(selectedColor);
                open_img[i].setVisibility(View.VISIBLE);
                close_img[i].setVisibility(View.GONE);
            } else {
                ((TextView) mContext.findViewById(text_ids[i])).setTextColor(unSelectColor);
                close_img[i].setVisibility(View.VISIBLE);
                open_img[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * Refreshes the current page and page 0; when curIndex is 0, page 0 is notified twice.
     */
    public void updateCurFragmentAll() {
        mainPagerAdapter.getItem(curIndex).onFragmentSelect();
        mainPagerAdapter.getItem(0).onFragmentSelect();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateThemeUI(UpdateThemeUIEvent event) {
        updateThemeUI();
    }

    /**
     * 换肤
     */
    public void updateThemeUI() {
        // Each text colour has its own try, so one failed lookup keeps that colour's previous
        // value.
        try {
            unSelectColor = ThemeUtil.findIntAlphaWithColorByKey("shiguangzhou_tools_text_unselect");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            selectedColor = ThemeUtil.findIntAlphaWithColorByKey("shiguangzhou_tools_text_selected");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the text colours, this is not wrapped: an exception from the lookup or from
        // Float.parseFloat on a non-numeric alpha reaches the caller, and the image updates below
        // are skipped.
        int clolor = ThemeUtil.findIntColorByKey("main_tools_line");
        float alpha = Float.parseFloat(ThemeUtil.findAlphaByKey("main_tools_line"));
        lineLeftLong.setBackgroundColor(clolor);
        lineRightLong.setBackgroundColor(clolor);
        lineLeft.setBackgroundColor(clolor);
        lineRight.setBackgroundColor(clolor);
        lineLeftLong.setAlpha(alpha);
        lineRightLong.setAlpha(alpha);
        lineLeft.setAlpha(alpha);
        lineRight.setAlpha(alpha);

        BitmapHelperQN.displayThemeImg(mingxi_close, ThemeUtil.findPathByKey("mingxi_close"), mContext);
        BitmapHelperQN.displayThemeImg(mingxi_open, ThemeUtil.findPathByKey("mingxi_open"), mContext);
        BitmapHelperQN.displayThemeImg(qianbao_close, ThemeUtil.findPathByKey("qianbao_close"), mContext);
        BitmapHelperQN.displayThemeImg(qianbao_open, ThemeUtil.findPathByKey("qianbao_open"), mContext);
        BitmapHelperQN.displayThemeImg(geren_close, ThemeUtil.findPathByKey("geren_close"), mContext);
        BitmapHelperQN.displayThemeImg(geren_open, ThemeUtil.findPathByKey("geren_open"), mContext);
        BitmapHelperQN.displayThemeImg(faxian_close, ThemeUtil.findPathByKey("faxian_close"), mContext);
        BitmapHelperQN.displayThemeImg(faxian_open, ThemeUtil.findPathByKey("faxian_open"), mContext);
        BitmapHelperQN.displayThemeImg(btn_jiyibi, ThemeUtil.findPathByKey("jiyibi_default"), mContext);
        // The tab bar background receives both a theme image and a background colour.
        BitmapHelperQN.displayThemeImg((ImageView) mContext.findViewById(R.id.tool_bar_bg), ThemeUtil.findPathByKey("tabBar_bg"), mContext);
        mContext.findViewById(R.id.tool_bar_bg).setBackgroundColor(
                ThemeUtil.findIntAlphaWithColorByKey("tabBar_bg"));
        // The selected and unselected colours may have changed, so the tabs are repainted with
        // them.
        onSelectChange(curIndex);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnJiyibiClose(JiyibiCloseEvent event) {
        // btn_ids[0] is the records tab, so closing returns to page 0.
        setSelect(btn_ids[0]);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnDataSyncedEventHandler(DataSyncedEvent event) {
        // The data-sync, rebuild and two refresh events all share this same refresh.
        updateCurFragmentAll();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OndataRebuild(DataRebuildEvent evt) {
        updateCurFragmentAll();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdateCurFragmentAll(UpdateCurFragmentAll evt) {
        updateCurFragmentAll();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateCurFragment(UpdateCurFragmentEvent event) {
        updateCurFragmentAll();
    }

    /**
     * With no thread mode, EventBus delivers on the posting thread, and setSelect touches views,
     * so this event is expected to be posted from the main thread.
     */
    @Subscribe
    public void onOpenBgDialog(OpenChangeBackgroundEvent evt) {
        setSelect(R.id.btn_main_minxi);
    }

    @Subscribe
    public void selectRecordLinePager(SelectRecordLineEvent event) {
        setSelect(R.id.btn_main_minxi);
    }

    class ViewPagerSetAdapterThrowable extends Throwable {

        public ViewPagerSetAdapterThrowable(String detailMessage) {
            super(detailMessage);
        }

    }

    /**
     * Each call creates a new BadgeView2 and replaces the previous one in the field.
     */
    public void setPointCount(int count) {
        textStyleBadge = new BadgeView2(mContext);
        textStyleBadge.setBadgeCount(count);
    }
    /**
     * Ends the subscription made in the constructor; without it, EventCenter keeps delivering to,
     * and referencing, this instance.
     */
    public void onDestory(){
        EventCenter.unRegister(this);
    }

    public void openUotDialog(){
        final Dialog dialog = new Dialog(mContext, R.style.beizhudialog);
        dialog.setContentView(R.layout.uot_history);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is full display width and 400 dp high, converted to pixels.
        dialog.getWindow().setLayout(Helper.getDisplayWidth(), Helper.dip2px(400.0F));
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);
        TextView txt = (TextView) dialog.findViewById(R.id.uot_text);
        // The history is read twice, once for the empty check; null or empty shows the "没有数据"
        // placeholder.
        if(TextUtils.isEmpty(UserOperationTrackUtil.getHistory(mContext))){
            txt.setText("没有数据");
        }else{
            txt.setText(UserOperationTrackUtil.getHistory(mContext));
        }
        dialog.show();
    }
}
