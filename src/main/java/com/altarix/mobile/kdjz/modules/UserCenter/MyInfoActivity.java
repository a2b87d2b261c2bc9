/*
 * Fragment screen that shows the user's profile header and a menu of entries. After onCreateView
 * inflates the layout, init registers the fragment with EventCenter, applies theme colours, wires
 * the clicks and fills the header: login state, nickname, gender, location and head image. It also
 * shows or hides menu entries from cached flags and the global config. One shared click listener
 * sends each menu view to a login prompt, a dialog or another activity. Event subscribers redraw
 * single parts when login, theme, user info, guide tips or the loan-entry position change, and
 * tmpHandler sends a new head-image name to the server. Every method reads views through rootview,
 * so none may run before onCreateView has inflated it.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.UIHelper;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.LogoutClosEvent;
import com.altarix.mobile.kdjz.common.Events.OpenNoticeListEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateJieDaiPositionEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.UserCenterUpdateGuideTipEvent;
import com.altarix.mobile.kdjz.common.Events.onUserInfoChanged;
import com.altarix.mobile.kdjz.common.IntentCustom.ConfigIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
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

public class MyInfoActivity extends BaseNormalFragment {


    private View rootview;
    private TextView tvNoticeDian;
    /**
     * Cache named "DateForNotice". Only init creates it and noticeDian reads it, so onResume
     * checks it for null and skips noticeDian until init has run.
     */
    private CacheUtil ca;

    private TextView uidTxt;
    /**
     * Guide-tip cache, assigned anew on every updateGuideTip call. The theme-entry click writes to
     * it. init reaches updateGuideTip through UpdateUI before any click can be handled, so it is
     * set by then.
     */
    private CacheUtil cacheUtil;
    private CacheUtil cacheUtil2;
    /**
     * Created lazily on the first updateJieDaiPos call and reused afterwards.
     */
    private CacheUtil cacheJiedaiUtil;
    private ArrayList<com.altarix.mobile.kdjz.Models.Message> mMessageList;
    /**
     * Refreshed from DataCenter each time tmpHandler handles a message, and used there only to get
     * the token.
     */
    private GlobalConfig gconf;

    private long clickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootview must exist before init runs, because every view lookup in init and in the event
        // handlers goes through it.
        rootview = inflater.inflate(R.layout.my_info_fragment, container, false);
        init();
        return rootview;
    }

    @Override
    public String curPagerTag() {
        return "我的";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    public void unRegisterEvent(){
        EventCenter.unRegister(this);
    }

    public void init() {
        // This registration is undone in onDestroy; events posted before onCreateView are not
        // received.
        EventCenter.register(this);

        if(ca==null){
            ca = new CacheUtil(getActivity(),"DateForNotice");
        }
        // Resets the "infor" value to 0 every time the view is built.
        ca.saveCache("infor", 0);
       noticeDian();



        EmailCache = new CacheUtil(getActivity(),"EmailCache");
        uidTxt = (TextView) rootview.findViewById(R.id.my_info_uid);

        // Colours and click wiring come first, then the header and the entry visibility, so the
        // first frame already reflects cached state.
        UpdateThemeUI();
        InitOnclick();
        setLoginUI();
        UpdateUI();
        // The subscriber never reads its argument, so passing null runs it once directly at
        // start-up.
        updateJieDaiPos(null);

    }

    public void noticeDian(){
        // The result is cast to ArrayList, so any other List type would throw ClassCastException
        // here.
        mMessageList = (ArrayList<com.altarix.mobile.kdjz.Models.Message>) NoticeData.getInstance().getMessageListUndeleted();
        int num=0;
        // Counts undeleted messages whose parsed content contains "新建"; for example, three
        // messages with one match give num 1. The count and the two cached values are only written
        // to the log, and nothing on screen changes.
        for (int i = 0; i < mMessageList.size(); i++) {
            if(NoticeData.getContentFromJson(mMessageList.get(i)).content.contains("新建")){
                num++;
            }
        }
        Log.i("kongkong",String.valueOf(ca.readIntCache("zhouqizhang")));
        Log.i("kongkong",String.valueOf(ca.readIntCache("tixing")));
        Log.i("kongkong",String.valueOf(num));
        Log.i("kongkong",String.valueOf(mMessageList.size()));
    }


    @Subscribe
    public void UpdateThemeUI(UpdateThemeUIEvent event){
        // Re-applies all colours when the theme changes, without rebuilding the view.
        UpdateThemeUI();
    }

    /**
     * 颜色配置
     */
    public void UpdateThemeUI(){

        ((TextView)rootview.findViewById(R.id.my_info_huanfu_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_huanfu_text"));
        ((TextView)rootview.findViewById(R.id.my_info_fankui_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_fankui_text"));
        ((TextView)rootview.findViewById(R.id.my_info_daochu_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_daochu_text"));
        ((TextView)rootview.findViewById(R.id.my_info_fengxiang_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_fengxiang_text"));
        ((TextView)rootview.findViewById(R.id.my_info_setting_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_setting_text"));
        ((TextView)rootview.findViewById(R.id.my_info_more_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_more_text"));
        ((TextView)rootview.findViewById(R.id.my_info_jiedai_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_jiedai_text"));

        ((TextView)rootview.findViewById(R.id.my_info_title)).setTextColor(ThemeUtil.findIntColorByKey("my_info_title"));
        ((TextView)rootview.findViewById(R.id.my_info_uid)).setTextColor(ThemeUtil.findIntColorByKey("my_info_title"));

        ((TextView)rootview.findViewById(R.id.usernick_text)).setTextColor(ThemeUtil.findIntColorByKey("my_info_nick"));

        // The cast needs both head backgrounds to be GradientDrawable shapes, or it throws. The
        // border takes a colour with alpha from the theme, while the other colours come without
        // alpha.
        GradientDrawable gd1=(GradientDrawable)rootview.findViewById(R.id.my_info_img_head_bg).getBackground();
        gd1.setColor(ThemeUtil.findIntColorByKey("my_info_head_bg"));

        GradientDrawable gd2=(GradientDrawable)rootview.findViewById(R.id.my_info_img_head_biankuang).getBackground();
        gd2.setColor(ThemeUtil.findIntAlphaWithColorByKey("my_info_head_line"));

    }

    OnAClickListenerQN clickListener = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View view) {
            // Header area and head image both lead to editToJump. The jiedai, setting and back
            // entries act directly; every other entry puts its action in CanDO of an
            // IntentController built from the activity.
            switch (view.getId()){

                case R.id.my_info_notice:      //公告按钮
                    EventCenter.post(new OpenNoticeListEvent(getActivity()));
                    break;
                case R.id.my_info_headview:     //整个头部条目
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            editToJump();
                        }
                    };
                    break;
                case R.id.my_info_img_head:    //头像
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            editToJump();
                        }
                    };
                    break;
                case R.id.my_info_huanfu:   //设置换肤
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            startActivity(new Intent(getActivity(), ThemeAndBackgroundActivity.class));
                            // Saving this flag keeps the "new" tip hidden on later updateGuideTip
                            // calls, which only ever hide the theme tip.
                            cacheUtil.saveCache("GuideTip_Theme", true);
                            rootview.findViewById(R.id.my_info_huanfu_text_tip_new).setVisibility(View.GONE);
                        }
                    };
                break;

                case R.id.my_info_daochu:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            DaoChuShuJu();
                        }
                    };
                    break;

                case R.id.my_info_fengxiang:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            ShareDialog dlg = new ShareDialog(getActivity());
                            dlg.show();
                        }
                    };
                    break;

                case R.id.my_info_fankui:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            FanKui();
                        }
                    };
                    break;

                case R.id.my_info_jiedai:
                    startActivity(new Intent(getActivity(), MoneyActivity.class));
                    break;

                case R.id.my_info_setting:
                    // Opens the settings screen through ConfigIntent, started for a result.
                    new ConfigIntent(getActivity()).startForResult();
                    break;

                case R.id.my_info_more:
                    new IntentController(getActivity()) {
                        @Override
                        public void CanDO() {
                            startActivity(new Intent(getActivity(), MoreActivity.class));
                        }
                    };
                    break;

                case R.id.titlelayout_qn_back:
                    // Back on the logged-in title bar is passed to the hosting activity.
                    getActivity().onBackPressed();
                    break;
            }
        }
    };
    /**
     * 点击事件
     */
    private void InitOnclick() {
        rootview.findViewById(R.id.my_info_notice).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_huanfu).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_fankui).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_daochu).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_fengxiang).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_setting).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_more).setOnClickListener(clickListener);

        rootview.findViewById(R.id.logined_title).findViewById(R.id.titlelayout_qn_back).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_img_head).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_jiedai).setOnClickListener(clickListener);
        rootview.findViewById(R.id.my_info_headview).setOnClickListener(clickListener);

        UIHelper.registerDoubleClickListener(rootview.findViewById(R.id.my_info_title),new UIHelper.OnDoubleClickListener() {
            @Override
            public void OnSingleClick(View v) {
                // A single tap on the title toggles the uid line between shown and gone.
                if(uidTxt.isShown()){
                    uidTxt.setVisibility(View.GONE);
                }else{
                    uidTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnDoubleClick(View v) {

                // A double tap changes the Bugtags invocation mode and shows a hint only when the
                // Umeng channel is "qntest", "dev" or "usertest"; on any other channel it does
                // nothing.
                if (Helper.getUmengChannel(getActivity()).equals("qntest") ||
                        Helper.getUmengChannel(getActivity()).equals("dev") ||
                        Helper.getUmengChannel(getActivity()).equals("usertest")
                        ) {
                    Bugtags.setInvocationEvent(2);
                    Helper.showToast("点右上角按钮可以提问题给我们哦~");
                }

            }
        });

    }

	private CacheUtil EmailCache;
	float ViewH;
	float MaxViewH;

    /**
     * 获取用户信息、缓存、引导提示
     */
    private void UpdateUI() {
        // Sets the theme-entry visibility first, then the guide tips; updateGuideTip also assigns
        // cacheUtil for the click listener.
        UpdateIsShowHuanFu();
        updateGuideTip(null);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateUI(onUserInfoChanged event) {
        // A user-info change redraws only the header and the theme entry, on the main thread.
        setLoginUI();

    }
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void DaoChuShuJu() {
        // A logged-out user gets a dialog whose confirm opens LoginActivity exactly as jumpToLogin
        // does, with request code LOGIN_PAGE; cancel just closes the dialog.
        if(! DataCenter.getUser().isUserLogin()) {
            AlertDialog dialog = AlertBuilderQn.showAlertDialog(getActivity(), "登录之后，口袋君才能帮你导出数据哦", "提示", "去登录", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {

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
        }
        else {
            // A logged-in user goes straight to DeriveDataActivity.
            Intent intent = new Intent(getActivity(), DeriveDataActivity.class);
            startActivity(intent);
        }
    }

    private void FanKui() {
        // Reuses the info and contact map stored in the feedback agent when present, otherwise
        // starts new ones. Earlier contact keys therefore survive unless one of the five keys set
        // below overwrites them.
        final FeedbackAgent agent = new FeedbackAgent(getActivity());
        UserInfo info = agent.getUserInfo();
        if(info == null) {
            info = new UserInfo();
        }

        Map<String, String> contact = info.getContact();
        if(contact == null) {
            contact = new HashMap<String, String>();
        }

        User user = DataCenter.getUser();
        GlobalConfig gconf = DataCenter.getGlobalConfig();
        contact.put("userEmail", user.getEmail());
        contact.put("userName", user.getUsername());
        contact.put("nick", user.getNick());
        contact.put("userId", String.valueOf(user.getUserId()));
        contact.put("deviceKey", Helper.getDeviceId(GlobalContext.getInstance()));

        info.setContact(contact);
        agent.setUserInfo(info);
        // updateUserInfo runs on a new thread instead of the UI thread, and startFeedbackActivity
        // is called without waiting for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                agent.updateUserInfo();
            }
        }).start();

        agent.startFeedbackActivity();
    }

    /**
     * 跳转用户设置中心
     */
    public void editToJump() {

        User user = DataCenter.getUser();
        // A null user counts as logged out and goes to the login screen.
        if (user != null && user.isUserLogin()) {
            jumpToLogined();
        } else {
            jumpToLogin();
        }

    }

    /**
     * 跳转到登录
     */
    public void jumpToLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        intent.putExtra("isLogin", true);
        // Opened for a result with LOGIN_PAGE, the same way the export dialog opens it.
        startActivityForResult(intent, RequstCodeQN.LOGIN_PAGE);
    }

    /**
     * 跳转到登录成功后的界面
     */
    public void jumpToLogined() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginedActivity.class);
        // Opened for a result with LOGINED_PAGE.
        startActivityForResult(intent, RequstCodeQN.LOGINED_PAGE);
    }

    @Subscribe
    public void onLoginOrRegisterEvent(LoginOrRegisterClosEvent event) {
        // Passes the event's head URL so the new user's image loads at once, then re-checks
        // whether the theme entry is shown.
        setLoginUI(event.headUrl);
        UpdateIsShowHuanFu();
    }

    /**
     * 注销重新更新ui
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginOrRegisterEvent(LogoutClosEvent event) {
        // After logout the header is redrawn with an empty URL, which also re-runs
        // UpdateIsShowHuanFu.
        setLoginUI();
    }

    /**
    *更新用户信息
     */
    public void setLoginUI() {
        // The empty URL selects the branch that reads the head image from the stored user.
        setLoginUI("");
        UpdateIsShowHuanFu();
    }

    public void setLoginUI(String aHeadUrl) {
        ImageView imgC = (ImageView) rootview.findViewById(R.id.my_info_img_head);
        ImageView imgDefault = (ImageView) rootview.findViewById(R.id.my_info_img_head_default);
        TextView mLoginTxtHead = (TextView) rootview.findViewById(R.id.usernick_text);
        TextView mUserNotLoginTxt = (TextView) rootview.findViewById(R.id.user_notlogin_text);
        TextView mUserGender = (TextView) rootview.findViewById(R.id.user_gender_text);
        TextView mUserLocation = (TextView) rootview.findViewById(R.id.user_location_text);
        RelativeLayout mUserHasLoginTxt = (RelativeLayout) rootview.findViewById(R.id.user_haslogin_text);

        User oneUser = null;
        // A DbException leaves oneUser null, and the code below then treats the user as logged
        // out.
        try {
            oneUser = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }

        try {

            // Sets the bundled default head bitmap, sized to 70 dp, before any branch below may
            // replace or hide it. Decode errors are printed and ignored, so the header still
            // updates.
            imgC.setImageBitmap(BitmapHelperQN.getBitmapCompressByDrawableId(R.drawable.touxiang,
                    Helper.dip2px(70),Helper.dip2px( 70),60,true,getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Login needs both a loaded user and isUserLogin; either failing leads to the logged-out
        // layout below.
        if (oneUser != null && oneUser.isUserLogin()) {

            mUserNotLoginTxt.setVisibility(View.GONE);
            mUserHasLoginTxt.setVisibility(View.VISIBLE);

            //性别
            mUserGender.setVisibility(View.GONE);
            // Gender 1 and 2 each show their own glyph and colour. Any other value leaves the
            // gender view gone.
            if (oneUser.getGender() == 1) {
                mUserGender.setVisibility(View.VISIBLE);
                mUserGender.setText(Html.fromHtml("&#xe668;"));
                mUserGender.setTextColor(0xFF000000 | 3125992);
            } else if (oneUser.getGender() == 2) {
                mUserGender.setVisibility(View.VISIBLE);
                mUserGender.setText(Html.fromHtml("&#xe669;"));
                mUserGender.setTextColor(0xFF000000 | 15501247);
            }

            //地点
            String mUserLoc = oneUser.getLocation();
            // Null, empty and both placeholder values show a fixed prompt instead of the location.
            if(mUserLoc == null || mUserLoc.equals("") || mUserLoc.equals("其他 不限") || mUserLoc.equals("其他不限")){
                mUserLocation.setText("个人资料未完善");
            }else{
                mUserLocation.setText(mUserLoc);
            }


            // An empty nick or the literal string "null" falls back to the username.
            if (oneUser.getNick().equals("") || oneUser.getNick().equals("null")) {

                mLoginTxtHead.setText(oneUser.getUsername());

            } else {
                mLoginTxtHead.setText(oneUser.getNick());
            }
            // A non-empty aHeadUrl comes from a fresh login and is loaded straight away.
            if (aHeadUrl != null && !aHeadUrl.equals("")) {
                    //加载头像图片
                    BitmapHelperQN.display_head_photo(imgC, aHeadUrl, getActivity(), Helper.dip2px( 80), Helper.dip2px( 80), tmpHandler);
                    imgC.setVisibility(View.VISIBLE);
                    imgDefault.setVisibility(View.GONE);
                } else {
                    // The stored head image uses the same empty or "null" rule: the default image
                    // view is shown and imgC is hidden.
                    if (oneUser.getImgHead().equals("") || oneUser.getImgHead().equals("null")) {
                        imgC.setVisibility(View.GONE);
                        imgDefault.setVisibility(View.VISIBLE);
                    } else {
                        imgC.setVisibility(View.VISIBLE);
                        imgDefault.setVisibility(View.GONE);
                        // Only web URLs pass tmpHandler to the loader; other paths pass null, so
                        // loading them cannot reach tmpHandler.
                        if (BitmapHelperQN.isWebUrl(oneUser.getImgHead())) {
                            BitmapHelperQN.display_head_photo(imgC, oneUser.getImgHead(), getActivity(), Helper.dip2px(80), Helper.dip2px(80), tmpHandler);
                        } else {
                            BitmapHelperQN.display_head_photo(imgC, oneUser.getImgHead(), getActivity(), Helper.dip2px(80), Helper.dip2px(80), null);
                        }
                    }
            }
        } else {
            // Logged out: only the prompt text and the default head image stay visible.
            mUserNotLoginTxt.setVisibility(View.VISIBLE);
            mUserHasLoginTxt.setVisibility(View.GONE);
            imgC.setVisibility(View.GONE);
            imgDefault.setVisibility(View.VISIBLE);
        }

    }

    Handler tmpHandler = new  Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1 are handled, and their obj must be non-null. Its string
            // becomes the user's head image, and the user is sent through userUpdate, with a token
            // only when a global config exists.
            if(msg.what==1) {
                final String headname = msg.obj.toString();
                gconf = DataCenter.getGlobalConfig();
                final User oneUser = DataCenter.getUser();
                oneUser.setImgHead(headname);

                API api = new API(getActivity());
                if(gconf!=null){
                    api.setToken(gconf.getToken(oneUser));
                }
                api.userUpdate(oneUser, new API.APICallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        // On success the same User object is written to memory through update_mem;
                        // the failure callback does nothing.
                        DataCenter.update_mem(oneUser);
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {

                    }
                });
            }
        }

    };

    public void UpdateIsShowHuanFu(){
        // A recorded value of 0 hides the theme entry and its divider; any other value shows both.
        // setLoginUI, the login event and DataRebuildEvent all call this.
        if(DataCenter.getGlobalConfig().getRecorded() == 0){
            rootview.findViewById(R.id.my_info_huanfu).setVisibility(View.GONE);
            rootview.findViewById(R.id.my_info_huanfu_line).setVisibility(View.GONE);
        }else{
            rootview.findViewById(R.id.my_info_huanfu).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.my_info_huanfu_line).setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onDataRebuildEvent(DataRebuildEvent event){
        UpdateIsShowHuanFu();
    }


    /**
     * 更新借贷显示位置
     *
     */
    @Subscribe
    public void updateJieDaiPos(UpdateJieDaiPositionEvent event){
        // Created once and then reused by later position events.
        if(cacheJiedaiUtil == null){
            cacheJiedaiUtil = new CacheUtil(getActivity(),"JieDaiWeiZhi");
        }
        int showPos = cacheJiedaiUtil.readIntCache("JIE_DAI_POSITION");
            // Only a stored value of 1 shows the loan entry and its divider; for example, 0 or 2
            // hide both.
            if(showPos == 1){
                rootview.findViewById(R.id.my_info_jiedai).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.my_info_jiedai_line).setVisibility(View.VISIBLE);
            }else{
                rootview.findViewById(R.id.my_info_jiedai).setVisibility(View.GONE);
                rootview.findViewById(R.id.my_info_jiedai_line).setVisibility(View.GONE);
            }
    }

    /**
     * 引导提示
     *  1. 换肤
     *  2. 设置
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateGuideTip(UserCenterUpdateGuideTipEvent event){
        // A new CacheUtil is made on each call, and the field is also read by the theme-entry
        // click.
        cacheUtil = new CacheUtil(getActivity(),"GuideTipCache");

        //换肤
        if(cacheUtil.readBoobleCache("GuideTip_Theme")) {
            // The theme tip is only hidden here, never shown, so it keeps its layout visibility
            // until the flag is true.
            rootview.findViewById(R.id.my_info_huanfu_text_tip_new).setVisibility(View.GONE);
        }

        //设置
        if(cacheUtil.readBoobleCache("GuideTip_Setting")) {
            // The setting tip follows its flag both ways, so a later event can show it again.
            rootview.findViewById(R.id.my_info_setting_text_tip_new).setVisibility(View.GONE);
        }else{
            rootview.findViewById(R.id.my_info_setting_text_tip_new).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // ca is set only by init, so this guard skips noticeDian if the fragment resumes before
        // its view was built.
        if(ca!=null) {
            noticeDian();
        }
        super.onResume();
    }







}
