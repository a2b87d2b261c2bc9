package com.altarix.mobile.kdjz.mainui;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DebugUtil;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.PromotionUtils;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.PromotionAD;
import com.altarix.mobile.kdjz.Models.ServerPushMessageAction;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.VersionUtil;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.FadeOutLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnPromotinADsUpdateComplete;
import com.altarix.mobile.kdjz.mainui.StartStrategy.welcomeStep;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Calendar;

public class LoadingFragment extends BaseNormalFragment implements View.OnTouchListener {

    private ImageView web, nativi;
    private RelativeLayout adLoading, normalLoading;
    private TextView appVersion, dev, skip;
    private PromotionAD promotionAD;
    /**
     * Set once when the class is loaded, not when each fragment is created.
     */
    public static long loadingStartTime = System.currentTimeMillis();
    private OnStartHandler mOnstart;
    ServerPushMessageAction action;

    private OpenAppPageEvent openEvent;

    /**
     * The event object is changed in place on an ad tap; with the no-arg constructor openEvent
     * stays null and taps record no target.
     */
    public LoadingFragment(OpenAppPageEvent openEvent) {
        super();
        this.openEvent = openEvent;
    }

    public LoadingFragment() {
        super();
    }

    public enum AdType{NATIVE, WEB}

    /**
     * Returning true marks every touch delivered through this listener as handled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fadeOut subscription; onDestroy unregisters it.
        EventCenter.register(this);
    }

    private PackageItemInfo appInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field because onActivityCreated, startActivityNoAD and fadeOut all look views
        // up from it.
        v = inflater.inflate(R.layout.main_loading, container, false);
        appVersion = (TextView) v.findViewById(R.id.appVersion);
        String versionStr = VersionUtil.getVersion(getActivityBase());
        appVersion.setText("口袋记账V" + versionStr);
        return v;
    }

    private View v;

    /**
     * Stores the found ad in promotionAD as a side effect; the thread callback reads that field
     * right after this returns true.
     */
    private boolean isHasPromotionAd(){
        promotionAD = PromotionUtils.findPromotionAdInLoading();
        return promotionAD != null;
    }

    /**
     * Returns true once the clock passes a fixed moment built field by field; Calendar months are
     * zero-based, so the MONTH value is one less than the month's ordinal.
     */
    public static boolean isOutOfNewYearDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2016);
        calendar.set(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 14);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return System.currentTimeMillis() > calendar.getTimeInMillis();
    }

    public void setOnStartHandler(OnStartHandler aOnStart) {
        mOnstart = aOnStart;
    }


    /**
     * Fires the registered start callback each time the options menu is prepared, if one was set.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mOnstart != null) {
            mOnstart.onStart();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adLoading = (RelativeLayout)v.findViewById(R.id.main_loading_ad_loading);
        normalLoading = (RelativeLayout)v.findViewById(R.id.main_loading_normal_loading);
        dev = (TextView)v.findViewById(R.id.loading_txt_company);
        skip = (TextView)v.findViewById(R.id.main_loading_skip);
        nativi = (ImageView)v.findViewById(R.id.main_loading_native);
        skip.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // Zeroing the shared show time ends the ad display early.
                welcomeStep.PROMOTIONAD_SHOW_TIME = 0;
            }
        });
        // The database check runs off the main thread; onThreadEndCall then picks the screen to
        // show.
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            boolean isShow = false;
            @Override
            public void doInThread() throws Exception {
                // isShow is true when DataBase refuses an instance; the update notice is then
                // shown with the plain screen and no ad.
                isShow   = !DataBase.isAllowGetInstance(getActivityBase());
            }

            @Override
            public void onThreadEndCall(Exception e) {
                if(isShow) {
                    getActivityBase().findViewById(R.id.updatedb_text).setVisibility(View.VISIBLE);
                    startActivityNoAD();
                } else {
                    // Order of cases: a showable ad is displayed; a found ad that only has a
                    // promotion posts OnPromotinADsUpdateComplete and shows the plain screen;
                    // anything else shows the plain screen.
                    if (isHasPromotionAd()){
                        if (PromotionUtils.isCanShow(getActivity(), promotionAD)){
                            // show_time is in seconds and is turned into milliseconds, e.g. 3
                            // becomes 3000.
                            welcomeStep.PROMOTIONAD_SHOW_TIME = promotionAD.getShow_time() * 1000l;
                            adLoading.setVisibility(View.VISIBLE);
                            normalLoading.setVisibility(View.GONE);
                            final BitmapDisplayConfig config = new BitmapDisplayConfig();
                            BitmapHelperQN.display_photo(nativi, promotionAD.getAd_image(),
                                    getActivity(), config, new BitmapLoadCallBack<ImageView>() {
                                        @Override
                                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                            Logger.d("DEBUG_TANG", "===loading AD completed"+bitmap.toString());
                                            nativi.setImageBitmap(bitmap);
                                            // The click handler is attached only after the image
                                            // loads, so taps before that do nothing.
                                            action = new ServerPushMessageAction();
                                            nativi.setOnClickListener(new OnAClickListenerQN() {
                                                @Override
                                                public void onClickQN(View view) {
                                                    welcomeStep.PROMOTIONAD_SHOW_TIME = 0;
                                                    action.kdjz_target= promotionAD.kdjz_target;
                                                    // If the ad type matches neither string, kdjz_action
                                                    // is left unset while the target is still copied.
                                                    if ("Open_Natice_AD".equals(PromotionUtils.getAdTypeByPromotionAD(promotionAD)))
                                                        action.kdjz_action = "openNativePage";
                                                    else if ("Open_Web_AD".equals(PromotionUtils.getAdTypeByPromotionAD(promotionAD)))
                                                        action.kdjz_action = "openWebPage";
                                                    // When openEvent is null, a tap only ends the
                                                    // display early and records the usage.
                                                    if(action != null && openEvent != null){
                                                        openEvent.AppStartSource="ServerPush_StartMode";
                                                        openEvent.serverPushMessageAction=action;
                                                    }
                                                    DataCenter.saveFunctionUsed("点击Loading广告");
                                                }
                                            });

                                        }

                                        // On failure nothing changes: the ad layout stays visible
                                        // with no image and no click handler.
                                        @Override
                                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                                        }
                                    });
                        } else if (PromotionUtils.isHasPromotionWithoutAD(getActivity(),promotionAD)){
                            Logger.d("DEBUG_TANG", "===isHasPromotionWithoutAD start..");
                            EventCenter.post(new OnPromotinADsUpdateComplete());
                            startActivityNoAD();
                        } else {
                            startActivityNoAD();
                        }
                    } else {
                        startActivityNoAD();
                    }

                }
            }
        });

    }

    private void startActivityNoAD(){
        adLoading.setVisibility(View.GONE);
        normalLoading.setVisibility(View.VISIBLE);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year range ends at the device's current year.
        dev.setText("©2014-" + year +" desiged & developed  by Altarix");
        ((TextView) v.findViewById(R.id.main_loading_txt_version)).setText(VersionUtil.getVersion(getActivityBase()));
        try {
            // If the package lookup fails, appInfo stays null and the channel label below is
            // skipped.
            appInfo = getActivityBase().getPackageManager().getApplicationInfo(getActivityBase().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            v.findViewById(R.id.main_loading_icon_oppo).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        v.findViewById(R.id.main_loading_icon_zhihuiyun).setVisibility(View.GONE);
        if (appInfo != null) {
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            String msgBuild = appInfo.metaData.getString("APP_BUILD_CODE");
            try {

                String versionStr = VersionUtil.getVersion(getActivityBase());
                // On a test channel the label reads channel, version, build code, a bar and the
                // version code, with "Debug " in front on debuggable builds; e.g. "test", "3.1",
                // "42", 310 gives "test 3.1 42 | 310". Other channels show only the version.
                if (msg != null && ManifestValueUtil.isTestChannel(getActivityBase())) {
                    String displayText = ManifestValueUtil.getUmengChannel(getActivityBase());
                    displayText = displayText + " " + versionStr + " " + msgBuild;
                    displayText = displayText + " | " + VersionUtil.getVersionCode(getActivityBase());
                    if (DebugUtil.isDebuggable()) {
                        displayText = "Debug " + displayText;
                    }
                    ((TextView) (v.findViewById(R.id.main_loading_txt_version))).setText(displayText);
                } else {
                    ((TextView) (v.findViewById(R.id.main_loading_txt_version))).setText(versionStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
        Log.d("debug", "LoadingFragment onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void fadeOut(FadeOutLoadingFragment event) {
        // The Handler is bound to the main thread because the subscription runs there; after 1000
        // ms the root view is made fully transparent, and the null check covers a view that was
        // never created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.setAlpha(0);
                }

            }
        }, 1000);

    }

    /**
     * Callback run from onPrepareOptionsMenu.
     */
    public static interface OnStartHandler {
        public void onStart();
    }
}
