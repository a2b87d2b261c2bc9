/*
 * Builds the user-centre tab: on first selection it inflates its layout into the base fragment's
 * container, looks up and themes its views, wires click handlers and fills in the stored user's
 * avatar, nick, gender and location. Later selections run only the lighter UpdateUI pass. From
 * init onward it is registered with EventCenter, and login, logout, user-change, theme,
 * promotion-tip, guide-tip, data-rebuild and lending-position events each refresh one part of the
 * page. Small named caches keep the notice counters, the theme guide flag and the lending-entry
 * position. UpdateThemeUI binds the view fields that setLoginUI and updateRedDot write to, so it
 * has to run before them.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PromotionUtils;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.UIHelper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.PromotionTip;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OpenNoticeListEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateJieDaiPositionEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.UserCenterUpdateGuideTipEvent;
import com.altarix.mobile.kdjz.common.Events.onUserInfoChanged;
import com.altarix.mobile.kdjz.common.Events.upDateThemeEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.ConfigIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.event.OnPromotinTipsUpdateComplete;
import com.altarix.mobile.kdjz.modules.Dialogs.ShareDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.WebView.MoneyActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyInfoFragment extends BaseLoadingFragment {
    /**
     * Theme unit scoped to this page; only the reminder-setting text colour is read through it,
     * with alpha applied.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("MyInfoFragment").getUnit();

    /**
     * Rebuilt on every updateGuideTip call and cleared in DestroyView; the theme click writes the
     * GuideTip_Theme flag through it.
     */
    private CacheUtil cacheUtil;
    /**
     * 记录点击的时间
     */
    private long clickTime = 0L;
    View mMyInfoFragment;

    float MaxViewH;
    float ViewH;

    private CacheUtil EmailCache;
    /**
     * Created lazily in updateJieDaiPos and cleared in DestroyView, so it is rebuilt after the
     * view is recreated.
     */
    private CacheUtil cacheJiedaiUtil;



    /**
     * Host activity captured in onCreate; init uses it to find the notice dot, which lives in the
     * activity layout rather than in this fragment's view.
     */
    private BaseFragmentActivity context;
    private TextView mLoginTxtHead;
    private TextView mUserNotLoginTxt;
    private RelativeLayout mUserHasLoginTxt;
    private TextView mUserGender;
    private TextView mUserLocation;
    private ImageView imgC;
    private ImageView imgDefault;
    /**
     * Refreshed from DataCenter each time tmpHandler handles an avatar message.
     */
    private GlobalConfig gconf;

    /**
     * Snapshot of undeleted notices, replaced on every noticeDian call.
     */
    private ArrayList<com.altarix.mobile.kdjz.Models.Message> mMessageList;
    /**
     * Notice counter cache created once in init; onResume treats a non-null value as a sign that
     * init has already run.
     */
    private CacheUtil ca;

    private TextView tvNoticeDian; // 通知中心提示点

    private TextView mTextview; // 备注说明
    private SimpleDraweeView mImageview;


    /**
     * Looked up in UpdateThemeUI; updateRedDot hides it in both of its branches.
     */
    private TextView mRedDot; // 提示红点
    private TextView mRedNew; // NEW!



    /**
     * Tag that the base class uses to name this page.
     */
    @Override
    public String curPagerTag() {
        return "我的";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because init runs later, on first selection, and needs the activity for view
        // lookups.
        context = getActivityBase();
    }

    @Override
    public void onFragmentSelect() {
        super.onFragmentSelect();
        // isInit is kept by the base class, so the full build runs once and later selections only
        // refresh the theme-tab state.
        if(isInit) {
            UpdateUI();
        } else {
            init();
        }
    }

    @Override
    public void onFragmentSelectCancel() {
        super.onFragmentSelectCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so events stop arriving after the fragment is
        // destroyed.
        unRegisterEvent();
    }
    public void unRegisterEvent() {
        EventCenter.unRegister(this);
    }

    @Override
    public void init() {
        // Set before super.init so the base loading fragment sees the flag while it sets itself
        // up.
        setIsAnimShow(true);
        super.init();
        // From here every @Subscribe method on this object can be called by EventCenter.
        EventCenter.register(this);
        // Inflated without a parent and then added to mContainer, the container the base class
        // provides.
        mMyInfoFragment = getLayoutInflater(null).inflate(R.layout.my_info_fragment, null, false);
        mContainer.addView(mMyInfoFragment);

        tvNoticeDian = (TextView) context.findViewById(R.id.zhangben_mingxi_notice_dian4);


        if(ca==null){
            ca =new CacheUtil(getActivityBase(),"DateForNotice");
        }
        // Resets the "infor" counter to 0 on every init, before noticeDian works out whether the
        // dot is shown.
        ca.saveCache("infor", 0);
        noticeDian();

        EmailCache = new CacheUtil(getActivity(), "EmailCache");
        uidTxt = (TextView) mMyInfoFragment.findViewById(R.id.my_info_uid);


        // Order matters: UpdateThemeUI binds the view fields that setLoginUI and updateRedDot then
        // write to, and InitOnclick needs uidTxt from the line above.
        UpdateThemeUI();
        InitOnclick();
        setLoginUI();
        UpdateUI();

        // Subscriber methods are called directly with a null event to draw the first state;
        // neither one reads its argument.
        updateRedDot(null);
        updateJieDaiPos(null);
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateRedDot(OnPromotinTipsUpdateComplete event) {
        // Looks up the promotion tip for the "theme" position; null means no tip, and both the
        // label and the promo block are then cleared.
        PromotionTip tip = PromotionUtils.findTipByPosition("theme");
        // When the tip wants a marker, the NEW label is shown; the red dot stays hidden on both
        // paths.
        if(tip != null &&PromotionUtils.isShowTipDot(tip)) {
            mRedNew.setVisibility(View.VISIBLE);
            mRedDot.setVisibility(View.GONE);
        } else {
            mRedNew.setVisibility(View.GONE);
            mRedDot.setVisibility(View.GONE);
        }

        // The promo text and image come from the tip; the image is loaded through Fresco with GIF
        // auto-play, then hidden again if its URL is the empty string.
        if(tip != null &&PromotionUtils.isShowTipMateriel(tip)) {
            mTextview.setText(tip.getMateriel_text());
            mImageview.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(tip.getMateriel_image());
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true) //自动播放gif动画
                    .build();
            mImageview.setController(controller);
            if (tip.getMateriel_image().equals("")) {
                mImageview.setVisibility(View.GONE);
            }
        } else {
            mTextview.setText("");
            mImageview.setVisibility(View.GONE);
        }
        Logger.EmtyViewBugMessage("OnPromotinTipsUpdateComplete Myinfo");
    }
    public void noticeDian(){
        // Counts notices whose content contains "新建" and adds the two cached counters. The dot
        // shows only while that sum is below the number of undeleted notices. Example: 5 notices,
        // 2 of them matching, zhouqizhang 1 and tixing 1 gives 4 < 5, so the dot is visible; with
        // tixing 2 the sum is 5 and the dot is hidden.
        mMessageList = (ArrayList<com.altarix.mobile.kdjz.Models.Message>) NoticeData.getInstance().getMessageListUndeleted();
        int num=0;
        // Each notice's JSON content is parsed on every call, so the cost grows with the size of
        // the notice list.
        for(int i=0; i<mMessageList.size();i++){
            if (NoticeData.getContentFromJson(mMessageList.get(i)).content.contains("新建")){
                num++;
            }
        }
        // Debug logging of the three terms and the list size used in the comparison below.
        Log.i("kongkong",String.valueOf(ca.readIntCache("zhouqizhang")));
        Log.i("kongkong",String.valueOf(ca.readIntCache("tixing")));
        Log.i("kongkong",String.valueOf(num));
        Log.i("kongkong",String.valueOf(mMessageList.size()));

        if((ca.readIntCache("zhouqizhang")+ca.readIntCache("tixing")+num)<(mMessageList.size())){
            tvNoticeDian.setVisibility(View.VISIBLE);
        }else{
            tvNoticeDian.setVisibility(View.GONE);
        }

    }

    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event) {
        UpdateThemeUI();
    }

    public void UpdateThemeUI() {
        // With no inflated view, before init or after DestroyView, nothing is looked up and the
        // fields keep their previous values.
        if(mMyInfoFragment != null) {
            // View fields are rebound on every theme refresh, so later code always works on views
            // from the current layout.
            imgC = (ImageView) mMyInfoFragment.findViewById(R.id.my_info_img_head);
            imgDefault = (ImageView) mMyInfoFragment.findViewById(R.id.my_info_img_head_default);
            mLoginTxtHead = (TextView) mMyInfoFragment.findViewById(R.id.usernick_text);
            mUserNotLoginTxt = (TextView) mMyInfoFragment.findViewById(R.id.user_notlogin_text);
            mUserGender =(TextView) mMyInfoFragment.findViewById(R.id.user_gender_text);
            mUserLocation =(TextView) mMyInfoFragment.findViewById(R.id.user_location_text);
            mUserHasLoginTxt = (RelativeLayout)mMyInfoFragment.findViewById(R.id.user_haslogin_text);

            mTextview = (TextView) mMyInfoFragment.findViewById(R.id.discover_item_ad_text);
            mImageview = (SimpleDraweeView) mMyInfoFragment.findViewById(R.id.discover_item_ad_img);
            mRedDot = (TextView) mMyInfoFragment.findViewById(R.id.info_item_tip_dot);
            mRedNew = (TextView) mMyInfoFragment.findViewById(R.id.info_item_ad_new);

            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_huanfu_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_huanfu_text"));
            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_fankui_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_fankui_text"));
            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_daochu_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_daochu_text"));
            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_fengxiang_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_fengxiang_text"));
            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_setting_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_setting_text"));
            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_more_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_more_text"));

            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_jiedai_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_jiedai_text"));

            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_title)).setTextColor(ThemeUtil.findIntColorByKey("my_info_title"));
            ((TextView)mMyInfoFragment.findViewById(R.id.my_info_uid)).setTextColor(ThemeUtil.findIntColorByKey("my_info_title")); // Uid 和标题一个颜色
            ((TextView)mMyInfoFragment.findViewById(R.id.config_tixing_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("config_jiedai_text"));
            ((TextView)mMyInfoFragment.findViewById(R.id.usernick_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_nick"));
            ((TextView)mMyInfoFragment.findViewById(R.id.user_notlogin_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_nick"));
            ((TextView)mMyInfoFragment.findViewById(R.id.user_location_text)).setTextColor(ThemeUtil.findIntAlphaWithColorByKey("my_info_head_user_location"));

            // The notice-centre bell icon is loaded from the theme's image path rather than a
            // fixed resource.
            BitmapHelperQN.displayThemeImg((ImageView) mMyInfoFragment.findViewById(R.id.my_info_notice), ThemeUtil.findPathByKey("my_info_more_tixing"), getActivity()); // 通知中心图标

            // Casts the background to GradientDrawable, so the layout has to give these two views
            // shape backgrounds; a different drawable type throws ClassCastException.
            GradientDrawable gd1 = (GradientDrawable) mMyInfoFragment.findViewById(R.id.my_info_img_head_bg).getBackground();
            gd1.setColor(ThemeUtil.findIntColorByKey("my_info_head_bg"));

            GradientDrawable gd2 = (GradientDrawable) mMyInfoFragment.findViewById(R.id.my_info_img_head_biankuang).getBackground();
            gd2.setColor(ThemeUtil.findIntAlphaWithColorByKey("my_info_head_line"));

        }
    }
    /**
     * All eleven entries share clickListenerQN, which dispatches by view id.
     */
    private void InitOnclick() {

        mMyInfoFragment.findViewById(R.id.my_info_notice).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_huanfu).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_fankui).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_daochu).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_fengxiang).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_setting).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_more).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_img_head).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_jiedai).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.my_info_headview).setOnClickListener(clickListenerQN);
        mMyInfoFragment.findViewById(R.id.config_tixing).setOnClickListener(clickListenerQN);


        // On the title, a single tap toggles the uid line and a double tap turns on the Bugtags
        // invocation event.
        UIHelper.registerDoubleClickListener(mMyInfoFragment.findViewById(R.id.my_info_title), new UIHelper.OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                // isShown is false when the uid view or any parent is not visible, so in that case
                // the tap makes it visible.
                if(uidTxt.isShown()) {
                    uidTxt.setVisibility(View.GONE);
                } else {
                    uidTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnDoubleClick(View v) {

                //介绍：点击两次 提问题
                if(Helper.getUmengChannel(getActivityBase()).equals("qntest")||Helper.getUmengChannel(getActivityBase()).equals("dev")||Helper.getUmengChannel(getActivityBase()).equals("usertest")) {
                    Bugtags.setInvocationEvent(2);
                    Helper.showToast("点右上角按钮可以提问题给我们哦~");
                }

            }
        });

    }
    /**
     * Lighter refresh used on repeat selections; it re-checks the theme guide flag and does not
     * rebind views.
     */
    private void UpdateUI() {
        UpdateIsShowHuanFu();

        updateGuideTip(null);
    }




    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateUI(onUserInfoChanged event) {
        setLoginUI();
    }

    /**************************************************************************************************************
     * 具体功能函数
     **************************************************************************************************************/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void DaoChuShuJu() {
        // When signed out, a dialog offers to open the login screen under the LOGIN_PAGE request
        // code, and cancel does nothing. When signed in, the export screen opens and the use is
        // recorded.
        if(!DataCenter.getUser().isUserLogin()) {
            AlertDialog dialog = AlertBuilderQn.showAlertDialog(getActivity(), "登录之后，口袋君才能帮你导出数据哦",
                    "提示", "去登录", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            intent.putExtra("isLogin", true);
                            startActivityForResult(intent, RequstCodeQN.LOGIN_PAGE);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
            dialog.show();
        } else {
            Intent intent = new Intent(getActivity(), DeriveDataActivity.class);
            startActivity(intent);
            DataCenter.saveFunctionUsed("点击导出数据");
        }
    }

    /**
     * Bound in init, toggled by a single tap on the title, and cleared in DestroyView.
     */
    private TextView uidTxt;


    /**
     * Reuses the feedback agent's stored user info and contact map, creating each when absent, and
     * writes five contact keys that overwrite any earlier values. The info is set on the agent and
     * uploaded on a background thread, while the feedback screen opens at once without waiting for
     * the upload.
     */
    private void FanKui() {
        final FeedbackAgent agent = new FeedbackAgent(getActivity());
        UserInfo info = agent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        User user = DataCenter.getUser();
        GlobalConfig globalConfig = DataCenter.getGlobalConfig();
        contact.put("userEmail", user.getEmail());// 添加邮件
        contact.put("userName", user.getUsername()); // 添加用户名
        contact.put("nick", user.getNick());
        contact.put("userId", String.valueOf(user.getUserId()));
        contact.put("deviceKey", Helper.getDeviceId(GlobalContext.getInstance()));

        info.setContact(contact);
        agent.setUserInfo(info); //设置用户联系方式
        // The upload runs on its own thread and is not awaited, so the feedback screen opens
        // without blocking on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                agent.updateUserInfo();
            }
        }).start();
        agent.startFeedbackActivity(); //开启意见反馈界面
        DataCenter.saveFunctionUsed("点击意见反馈");
    }

    /**
     * A null user is treated as signed out, so the login screen opens.
     */
    public void editToJump() {
        User user = DataCenter.getUser();
        if (user != null && user.isUserLogin()) {
            jumpToLogined();
        } else {
            jumpToLogin();
        }
    }

    public void jumpToLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.putExtra("isLogin", true);
        // LOGIN_PAGE marks the result of the login screen, separate from LOGINED_PAGE for the
        // profile screen below.
        startActivityForResult(intent, RequstCodeQN.LOGIN_PAGE);
    }

    public void jumpToLogined() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginedActivity.class);
        startActivityForResult(intent, RequstCodeQN.LOGINED_PAGE);
    }


    // 登录或注册完毕的设置
    @Subscribe
    public void onLoginOrRegisterEvent(LoginOrRegisterClosEvent event) {
        // This handler has no thread mode, so it runs on the posting thread. It passes the event's
        // head URL so a just-set avatar shows without rereading it from storage.
        setLoginUI(event.headUrl);
        UpdateIsShowHuanFu();
    }

    // 登出完毕的设置
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        setLoginUI();
    }

    /**
     * The empty URL makes the avatar come from the stored user's head image.
     */
    public void setLoginUI() {
        setLoginUI("");
        UpdateIsShowHuanFu();
    }

    /**
     * Sets the avatar, nick, gender and location from the stored user. A non-empty aHeadUrl is
     * shown directly as the avatar.
     */
    public void setLoginUI(String aHeadUrl) {
        // If loading the user throws DbException, oneUser stays null and the page falls into the
        // signed-out branch.
        User oneUser = null;
        try {
            oneUser = User.getUser();
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        try {
            // The default avatar, compressed to 70dp square at quality 60, is set first so that an
            // old photo is not left showing while a new one loads or when there is none.
            imgC.setImageBitmap(BitmapHelperQN.getBitmapCompressByDrawableId(R.drawable.touxiang, Helper.dip2px(70f), Helper.dip2px(70f), 60, true, getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (oneUser != null && oneUser.isUserLogin()) {
            mUserNotLoginTxt.setVisibility(View.GONE);
            mUserHasLoginTxt.setVisibility(View.VISIBLE);

            // Gender is hidden unless the value is 1 or 2; each of those sets its own icon-font
            // glyph and colour.
            mUserGender.setVisibility(View.GONE);
            if(oneUser.getGender()==1){
                mUserGender.setVisibility(View.VISIBLE);
                mUserGender.setText(Html.fromHtml("&#xe668;"));
                mUserGender.setTextColor(Color.parseColor("#2fb2e8"));
            }else if(oneUser.getGender()==2){
                mUserGender.setVisibility(View.VISIBLE);
                mUserGender.setText(Html.fromHtml("&#xe669;"));
                mUserGender.setTextColor(Color.parseColor("#ec87bf"));
            }
            String mUserLoc = oneUser.getLocation();
            // Null, empty and the two "other / no preference" values all show the "profile
            // incomplete" placeholder instead.
            if(mUserLoc == null || mUserLoc.equals("") || mUserLoc.equals("其他 不限") || mUserLoc.equals("其他不限")) {
                mUserLocation.setText("个人资料未完善");
            } else {
                mUserLocation.setText(mUserLoc);
            }

            // An empty nick or the literal text "null" falls back to the username.
            if (!oneUser.getNick().equals("") && !oneUser.getNick().equals("null")) {
                mLoginTxtHead.setText(oneUser.getNick());
            } else {
                mLoginTxtHead.setText(oneUser.getUsername());
            }

            // An explicit URL takes priority over the stored head image and is loaded with
            // tmpHandler attached.
            if(aHeadUrl != null && !aHeadUrl.equals("")) {
                BitmapHelperQN.display_head_photo(imgC, aHeadUrl, getActivity(), Helper.dip2px(80f), Helper.dip2px(80f), tmpHandler);
                imgC.setVisibility(View.VISIBLE);
                imgDefault.setVisibility(View.GONE);
            } else {
                if (!oneUser.getImgHead().equals("") && !oneUser.getImgHead().equals("null")) {

                    imgC.setVisibility(View.VISIBLE);
                    imgDefault.setVisibility(View.GONE);

                    // Only web URLs are loaded with tmpHandler; local paths pass null, so only web
                    // loads can trigger the handler's profile update.
                    if(BitmapHelperQN.isWebUrl(oneUser.getImgHead())) {
                        BitmapHelperQN.display_head_photo(imgC, oneUser.getImgHead(), getActivity(), Helper.dip2px(80f), Helper.dip2px(80f), tmpHandler);
                    } else {
                        BitmapHelperQN.display_head_photo(imgC, oneUser.getImgHead(), getActivity(), Helper.dip2px(80f), Helper.dip2px(80f), null);
                    }
                } else {
                    imgC.setVisibility(View.GONE);
                    imgDefault.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Signed-out state: the login prompt and the default avatar are shown, and the user
            // details row is hidden.
            mUserNotLoginTxt.setVisibility(View.VISIBLE);
            mUserHasLoginTxt.setVisibility(View.GONE);
            imgC.setVisibility(View.GONE);
            imgDefault.setVisibility(View.VISIBLE);
        }
    }

    public void UpdateIsShowHuanFu() {
    }
    @Subscribe
    public void onDataRebuildEvent(DataRebuildEvent event) {
        UpdateIsShowHuanFu();
    }

    private CacheUtil cacheUtil2;
    // 头像上传完成后更新用户头像
    Handler tmpHandler  =new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String headname=msg.obj.toString();
                gconf = DataCenter.getGlobalConfig();

                User oneUser = DataCenter.getUser();

                oneUser.setImgHead(headname);

                API api= new API(getActivity());
                if (gconf != null) {
                    // Without a global config, the update request goes out with no token set.
                    api.setToken(gconf.getToken(oneUser));
                }

                final User finalOneUser = oneUser;
                api.userUpdate(oneUser, new API.APICallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        DataCenter.update_mem(finalOneUser);
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {

                    }
                });
            }
        }
    };

    /**************************************************************************************************************
     * Click Event
     **************************************************************************************************************/
    OnAClickListenerQN clickListenerQN = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View v) {
            // Entries wrapped in IntentController run their action from its CanDO callback, so
            // IntentController decides whether they run. The notice, reminder, theme and lending
            // entries act directly.
            switch (v.getId()) {
                //通知铃铛
                case R.id.my_info_notice:
                    //跳转通知
                    EventCenter.post(new OpenNoticeListEvent(getActivityBase()));

                    break;
                //设置
                case R.id.my_info_setting:
                    // The settings screen is started through ConfigIntent, which owns its request
                    // code.
                    new ConfigIntent(MyInfoFragment.this.getActivity()).startForResult();
                    DataCenter.saveFunctionUsed("点击设置");
                    break;
                // 分享
                case R.id.my_info_fengxiang:
                    new IntentController(MyInfoFragment.this.getActivity()) {
                        @Override
                        public void CanDO() {
                            ShareDialog dlg = new ShareDialog(MyInfoFragment.this.getActivity());
                            dlg.show();

                            DataCenter.saveFunctionUsed("点击分享app");
                        }
                    };
                    break;
                //编辑头像
                case R.id.my_info_img_head:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            editToJump();
                        }
                    };

                    break;

                //更多
                case R.id.my_info_more:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            //跳转更多页面
                            startActivity(new Intent(MyInfoFragment.this.getActivity(), MoreActivity.class));
                            DataCenter.saveFunctionUsed("点击更多");
                        }
                    };
                    break;
                //反馈意见
                case R.id.my_info_fankui:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            FanKui();
                        }
                    };
                    break;
                //提醒设置
                case R.id.config_tixing:
                    startActivity(new Intent(getActivity(), ConfigNotice.class));
                    break;
                //换肤
                case R.id.my_info_huanfu:
                    // When the recorded count is 0, a full-screen dialog is shown instead of the
                    // theme screen. Its padding is cleared and the window is set to match parent
                    // once it is showing. Otherwise the theme screen opens, the guide flag is
                    // saved, the NEW label is hidden and the click is reported.
                    if (DataCenter.getGlobalConfig().getRecorded() == 0) {
                        NoJiyibiDialog noJiyibiDialog = new NoJiyibiDialog(getActivity());
                        noJiyibiDialog.show();
                        Window win = noJiyibiDialog.getWindow();
                        win.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        win.setAttributes(lp);
                    } else {
                        startActivity(new Intent(getActivity(), ThemeActivity.class));
                        // cacheUtil was set by updateGuideTip, which UpdateUI runs during init.
                        cacheUtil.saveCache("GuideTip_Theme", true);
                        mMyInfoFragment.findViewById(R.id.my_info_huanfu_text_tip_new).setVisibility(View.GONE);

                        PromotionUtils.ClickPosition("theme");
                    }

                    // Posted on both paths, whether or not the theme screen opened.
                    EventCenter.post(new upDateThemeEvent());
                    break;

                //导出数据
                case R.id.my_info_daochu:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            DaoChuShuJu();
                        }
                    };
                    break;

                //借贷平台
                case R.id.my_info_jiedai:
                    startActivity(new Intent(getActivity(), MoneyActivity.class));

                    break;

                //呼出个人中心
                case R.id.my_info_headview:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            editToJump();
                        }
                    };
                    break;

                default:
                    break;
            }
        }
    };

    /**************************************************************************************************************
     * 借贷平台
     **************************************************************************************************************/

    @Subscribe
    public void updateJieDaiPos(UpdateJieDaiPositionEvent event) {
        // A stored position of 1 shows the lending entry and its divider; any other value hides
        // both. Before the view exists the call does nothing.
        if(mMyInfoFragment != null) {
            if(cacheJiedaiUtil == null) {
                cacheJiedaiUtil = new CacheUtil(getActivity(), "JieDaiWeiZhi");
            }

            if(cacheJiedaiUtil.readIntCache("JIE_DAI_POSITION") == 1) {
                mMyInfoFragment.findViewById(R.id.my_info_jiedai).setVisibility(View.VISIBLE);
                mMyInfoFragment.findViewById(R.id.my_info_jiedai_line).setVisibility(View.VISIBLE);
            } else {
                mMyInfoFragment.findViewById(R.id.my_info_jiedai).setVisibility(View.GONE);
                mMyInfoFragment.findViewById(R.id.my_info_jiedai_line).setVisibility(View.GONE);
            }
        }
    }


    /**************************************************************************************************************
     * 引导步骤提示
     **************************************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateGuideTip(UserCenterUpdateGuideTipEvent event) {
        // A fresh cache object on each call; a true flag hides the theme NEW label, and a false
        // flag leaves it as it is.
        cacheUtil = new CacheUtil(getActivity(), "GuideTipCache");

        if (mMyInfoFragment != null && cacheUtil.readBoobleCache("GuideTip_Theme")) {
            mMyInfoFragment.findViewById(R.id.my_info_huanfu_text_tip_new).setVisibility(View.GONE);
        }
    }

    /**************************************************************************************************************
     * Resume / Destroy
     **************************************************************************************************************/

    @Override
    public void onResume() {

        // ca is set only in init, so the notice dot is recomputed on resume only after the page
        // has been built.
        if(ca!=null) {
            noticeDian();
        }
        super.onResume();
    }

    @Override
    public void DestroyView() {
        // Drops the view and caches, while ca and the event registration stay. The null view then
        // makes UpdateThemeUI, updateJieDaiPos and updateGuideTip skip their view work until the
        // view is built again.
        super.DestroyView();
        mMyInfoFragment = null;
        EmailCache = null;
        cacheJiedaiUtil = null;
        uidTxt = null;
        cacheUtil= null;
    }
}
