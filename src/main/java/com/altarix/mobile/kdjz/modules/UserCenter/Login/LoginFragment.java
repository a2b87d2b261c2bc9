/*
 * Drives the login screen: an email and password form, plus QQ, WeChat and Weibo sign-in through
 * the UMeng social SDK, with animations that swap between the main layout and a compact password
 * form. Every path ends in checkIn, which exchanges credentials for a Token and hands it to
 * loginWithToken. loginWithToken fetches the profile, stores the token and password in
 * GlobalConfig, and may ask for confirmation when a different account logged in before. On
 * success, FragmentEnd posts a LoginOrRegisterClosEvent, sets result code 600 on the host activity
 * and finishes it. Third-party profile data is kept in fields between the authorization callbacks
 * and the later login or registration calls.
 */
package com.altarix.mobile.kdjz.modules.UserCenter.Login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseNormalFragment;
import com.altarix.mobile.kdjz.common.Events.GestureLockLoginOpenEvent;
import com.altarix.mobile.kdjz.common.Events.LoginOrRegisterClosEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataExchangeEvent;
import com.altarix.mobile.kdjz.common.Events.UpdatePromotinEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateUserDeviceEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.ShareDialog;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.ProvinceInitFromLocal;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hosted only by LoginActivity: several paths cast mAty to LoginActivity to read isTokenExpired,
 * isFromLock and isUpdatePrePage.
 */
public class LoginFragment extends BaseNormalFragment {
    /**
     * True while the compact password form is shown; back() and the focus and click listeners read
     * it to decide whether to animate.
     */
    private boolean isLoginQn = false;
    private View btnLogin;
    private View btnForgetPw;
    private View btnQQ;
    private View btnWeibo;
    private View btnWeixin;
    private View conUp;
    private View conMid;
    private View conLogin;
    private View conDown;
    //    弹框
    private android.app.AlertDialog.Builder builderMerger;
    private AlertDialog dilaogrPre;
    private Dialog dialogMerge;
    private FindPasswordFragment findpasswordFragment;
    private UMSocialService umSocialService;
    /**
     * Uid from the last third-party authorization; it is also used as the account name and copied
     * into userPassword.
     */
    private String userIdLogin = "";
    private String userPassword = "";
    private String userNickname = "";
    /**
     * Set only by thirdLogin to "<uid>@<platform>.3rd"; saveUserName skips storing the account
     * name when this contains "3rd".
     */
    private String userEmail = "";
    private String userHeadPhoto = "";
    /**
     * Gender code taken from third-party profiles: 1 or 2 when the platform value matched, 0
     * otherwise; loginWithToken copies only a nonzero code.
     */
    private int userGender = 0;
    /**
     * Province and city from the third-party profile; loginWithToken applies them only when
     * provincesInfo maps the pair to a nonempty string.
     */
    private String userLocation_pro = "";
    private String userLocation_city = "";
    //    第三方登录成功之后，是否调用userUpdate
    private boolean isNeedFillThirdInfo = false;
    private ProvinceInitFromLocal provincesInfo = new ProvinceInitFromLocal();
    //    用于同步
    private final String TokenKey = "token::";
    private final String TokenPassword = "TOKEN_LOGIN_PASSWORD";
    private TextView txtName;
    private TextView txtPassword;
    //发送广播给前去登录
    private LoginOrRegisterClosEvent evt;
    /**
     * Set in onCreate and used by every view lookup, dialog, API call and result in this fragment.
     */
    private BaseFragmentActivity mAty;
    private boolean isFrom = false;

    public LoginFragment() {
    }

    public LoginFragment(boolean from) {
        super();
        isFrom = from;
        Log.i("zxc", "理财超市");
    }

    @Override
    public String curPagerTag() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("PagerTag", "oncreat");
        // mAty is assigned before super.onCreate, so it is available before any view callback
        // runs.
        mAty = getActivityBase();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each later thirdLogin call runs OAuth through this service, which is configured here
        // with a Sina SSO handler.
        umSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        umSocialService.getConfig().setSsoHandler(new SinaSsoHandler());

//        UI相关
        conUp = mAty.findViewById(R.id.config_user_login_ui_up);
        conMid = mAty.findViewById(R.id.config_user_login_ui_mid);
        conLogin = mAty.findViewById(R.id.config_user_login_ui_login);
        conDown = mAty.findViewById(R.id.config_user_login_ui_down);
        btnWeixin = mAty.findViewById(R.id.config_user_login_btn_wechat);
        btnQQ = mAty.findViewById(R.id.config_user_login_btn_qq);
        btnWeibo = mAty.findViewById(R.id.config_user_login_btn_weibo);
        btnLogin = mAty.findViewById(R.id.config_user_login_qn_btn);

        // The login button starts fully transparent; moveToQNLoginUI fades it in and moveToMainUI
        // fades it out again.
        btnLogin.setAlpha(0);
        btnForgetPw = mAty.findViewById(R.id.config_user_login_btn_wangjimima);
        // Opens the find-password screen only when the network is connected. Unlike registration,
        // this transaction is not added to the back stack.
        btnForgetPw.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                if (!Helper.isNetworkConnected())
                    Helper.showToast("没有网络");
                else {
                    FragmentManager m = mAty.getSupportFragmentManager();
                    FragmentTransaction trans = m.beginTransaction();
                    trans.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
                    trans.add(R.id.config_user_login_container, new FindPasswordFragment());
                    trans.commit();
                }
            }
        });
        initClickListener();
    }

    //    用于进入登陆UI，没有三方登录
    public void moveToQNLoginUI() {
        // Switches to the compact password form. It hides the bottom area, moves the login
        // container and middle block, fades the middle block out and the button in, and runs all
        // five animations together for 250 ms. Positions are dip values passed through
        // Controller.dip2px. The button is first placed at 400 dip so it slides up to 140 dip.
        isLoginQn = true;
        conDown.setVisibility(View.GONE);
        AnimatorSet moveYAni = buildMoveYAni(conLogin, Controller.dip2px(mAty, 120));
        AnimatorSet moveYAniMin = buildMoveYAni(conMid, Controller.dip2px(mAty, -100));
        AnimatorSet alphaAni = buildAlphaAnimation(conMid, 0f);
        AnimatorSet alphaAnibtn = buildAlphaAnimation(btnLogin, 1f);
        btnLogin.setY(Controller.dip2px(mAty, 400));
        AnimatorSet moveYAniBtn = buildMoveYAni(btnLogin, Controller.dip2px(mAty, 140));
        moveYAni.playTogether(moveYAniMin);
        moveYAni.playTogether(alphaAni);
        moveYAni.playTogether(alphaAnibtn);
        moveYAni.playTogether(moveYAniBtn);
        moveYAni.start();
        // start() returns before the 250 ms animation ends, so this listener, added afterwards,
        // still gets onAnimationEnd and hides the faded-out middle block.
        moveYAni.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                conMid.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    //从QN登录界面退出
    public void moveToMainUI() {
        // Reverses moveToQNLoginUI. The middle and bottom areas are made visible before animating
        // so the middle block can fade back in, and the login container returns to 316 dip.
        isLoginQn = false;
        conMid.setVisibility(View.VISIBLE);
        conDown.setVisibility(View.VISIBLE);
        AnimatorSet moveYAni = buildMoveYAni(conLogin, Controller.dip2px(mAty, 316));
        AnimatorSet moveYAniMin = buildMoveYAni(conMid, Controller.dip2px(mAty, 80));
        AnimatorSet alphaAni = buildAlphaAnimation(conMid, 1f);
        AnimatorSet alphaAnibtn = buildAlphaAnimation(btnLogin, 0f);
        moveYAni.playTogether(moveYAniMin);
        moveYAni.playTogether(alphaAni);
        moveYAni.playTogether(alphaAnibtn);
        moveYAni.start();
    }

    /**
     * Builds a 250 ms decelerating animation of the view's absolute "y" property to targetY;
     * callers pass pixel values from Controller.dip2px.
     */
    private AnimatorSet buildMoveYAni(View target, float targetY) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "y", targetY));
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(mAty, android.R.anim.decelerate_interpolator));
        animatorSet.setDuration(250);
        return animatorSet;
    }

    /**
     * Same timing and interpolator as buildMoveYAni, animating "alpha" from its current value to
     * targetParam.
     */
    private AnimatorSet buildAlphaAnimation(View target, float targetParam) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", targetParam));
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(mAty, android.R.anim.decelerate_interpolator));
        animatorSet.setDuration(250);
        return animatorSet;
    }

    /**
     * Wires all inputs and buttons. The email field is prefilled with the name stored by
     * saveUserName, or empty on first use.
     */
    private void initClickListener() {
//      邮箱
        txtName = (TextView) mAty.findViewById(R.id.config_user_login_email);
        //  密码点击
        txtPassword = (TextView) mAty.findViewById(R.id.config_user_login_password_input);
        txtName.setOnClickListener(onTxtClk);
        txtName.setText(loadUserName());
        txtPassword.setOnClickListener(onTxtClk);
        // Any focus change on the password field (gaining or losing) opens the compact form, but
        // only when it is not already open.
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!isLoginQn)
                    moveToQNLoginUI();
            }
        });
        txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the keyboard Done action or a hardware Enter key. The listener gets a
                // null view, which onClickQN does not use.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
                    quedingClk.onClick(null);
                    return true;
                }
                return false;
            }
        });
        btnWeibo.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                log("微博登录开始");
                UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                mController.getConfig().setSsoHandler(new SinaSsoHandler());
                thirdLogin(SHARE_MEDIA.SINA);
            }
        });

        btnQQ.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                // QQ login first checks whether the QQ client package is installed. An exception
                // during the check counts as not installed, and a failure while registering the
                // handler shows a QQ login failure toast.
                UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mAty, ShareDialog.APP_ID_QQ, ShareDialog.APP_SECRET_QQ);
                boolean isClientInstalled = false;
                try {
                    if (Helper.isAppInstalled(mAty, "com.tencent.mobileqq")) {
                        isClientInstalled = true;
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
                if (!isClientInstalled) {
                    Helper.showToast("没有安装qq客户端");
                } else {
                    try {
                        qqSsoHandler.addToSocialSDK();
                        log("QQ登录开始");
                        thirdLogin(SHARE_MEDIA.QQ);
                    } catch (Exception e) {
                        Helper.showToast("qq登录失败");
                    }
                }
            }
        });

        btnWeixin.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                UMWXHandler wxHandler = new UMWXHandler(mAty, ShareDialog.APP_ID_WEIXIN, ShareDialog.APP_SECRET_WEIXIN);
                // Refresh tokens are turned off on the WeChat handler before it is registered.
                // When the WeChat client is missing, no login is attempted.
                wxHandler.setRefreshTokenAvailable(false);
                if (!wxHandler.isClientInstalled()) {
                    Helper.showToast("没有安装微信客户端");
                } else {
                    wxHandler.addToSocialSDK();
                    log("微信登录开始");
                    thirdLogin(SHARE_MEDIA.WEIXIN);
                }
            }
        });

        // The title-bar back action hides the keyboard and calls back() 280 ms later.
        PagerTitleLayout back = (PagerTitleLayout) mAty.findViewById(R.id.config_user_login_back);
        back.titleTag.setText("");
        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                new IntentController(mAty) {
                    @Override
                    public void CanDO() {
                        Helper.HideKeyboard(mAty.findViewById(R.id.config_user_login_email));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                back();
                            }
                        }, 280);
                    }
                };
            }
        });

        View submit = mAty.findViewById(R.id.config_user_login_qn_btn_img);
        submit.setOnClickListener(quedingClk);

        // The register button may be absent from the layout, so it is null-checked. Registration
        // is refused while the stored token is expired, because the current account must log in
        // again to sync.
        View registerButton = mAty.findViewById(R.id.config_user_login_btn_zhuce);
        if (registerButton != null) {
            registerButton.setOnClickListener(new OnAClickListenerQN() {
                @Override
                public void onClickQN(View v) {
                    if (!Helper.isNetworkConnected())
                        Helper.showToast("没有网络");
                    else {
                        if (((LoginActivity) mAty).isTokenExpired) {
                            Helper.showToast("请使用当前账户重新登录同步数据");
                        } else {
                            new IntentController(mAty) {
                                @Override
                                public void CanDO() {
                                    FragmentManager m = mAty.getSupportFragmentManager();
                                    FragmentTransaction trans = m.beginTransaction();
                                    trans.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right);
                                    // Added with a tag and to the back stack, and committed
                                    // allowing state loss, so the register screen can be popped
                                    // back to this form.
                                    trans.add(R.id.config_user_login_container, new RegisterFragmentByPhone(), "RegisterFragmentByPhone");
                                    trans.addToBackStack(null);
                                    trans.commitAllowingStateLoss();
                                }
                            };
                        }
                    }
                }
            });
        }
    }

    /**
     * First back press from the compact form returns to the main layout. Otherwise the activity
     * finishes, and when it was opened from the lock screen it first sets result 600 with isLogin
     * false.
     */
    public void back() {
        if (isLoginQn) {
            isLoginQn = false;
            moveToMainUI();
        } else {
            if (mAty != null && ((LoginActivity) mAty).isFromLock) {
                Intent itn = new Intent();
                itn.putExtra("isLogin", false);
                mAty.setResult(600, itn);
            }
            mAty.finish();
        }
    }

    /**
     * Shared by the name and password fields: tapping either opens the compact form once.
     */
    OnAClickListenerQN onTxtClk = new OnAClickListenerQN() {
        @Override
        public void onClickQN(View view) {
            if (!isLoginQn)
                moveToQNLoginUI();
        }
    };
    /**
     * Validates in order: empty account, empty password, special account, network, token-prefix
     * login, then a normal login.
     */
    OnAClickListenerQN quedingClk = new OnAClickListenerQN() {
        @Override
        public void onClickQN(final View v) {
            // Reads the two EditTexts directly by id each time, so the text typed at the moment of
            // submission is used.
            String username = ((EditText) mAty.findViewById(R.id.config_user_login_email)).getText().toString();
            String password = ((EditText) mAty.findViewById(R.id.config_user_login_password_input)).getText().toString();
            if (username.length() == 0)
                Helper.showToast("请输入账号");
            else if (password.length() == 0)
                Helper.showToast("请输入密码");
            else if (isSecretAccount(username, password))
                openSecret();
            else {
                if (!Helper.isNetworkConnected())
                    Helper.showToast("没有网络");
                else {
                    if (username.startsWith(TokenKey) && password.equals(TokenPassword)) {
                        //非正式同步
                        loginWithToken(username.substring(TokenKey.length(), username.length()), username, password);
                        // Return skips the "logging in" toast and startToLogin. For example
                        // "token::abc" with the token password logs in with access token "abc" and
                        // the full string as username.
                        return;
                    }
                    Helper.showToast("登录中...");
                    startToLogin(username, password);
                }
            }
        }
    };

    /**
     * Password login entry point; isThird defaults to false.
     */
    public void startToLogin(String username, String password) {
        startToLogin(username, password, false);
    }

    public void startToLogin(final String username, final String password, final boolean isThird) {
        log("开始登录...");
        // While the token is expired, only the account already stored in User may log in. If
        // reading it throws DbException, the check is skipped and login continues.
        if (mAty != null && ((LoginActivity) mAty).isTokenExpired) {
            try {
                if (!username.equals(User.getUser().getUsername())) {
                    Helper.showToast("请使用当前账户重新登录同步数据");
                    return;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Normal logins always send merge flag 1; only SyncCheck passes a caller-chosen value.
        checkIn(username, password, isThird, 1);
    }


    /**
     * Calls checkIn with an explicit merge flag and swallows any exception thrown while starting
     * the request.
     */
    public void SyncCheck(final String username, final String password, final boolean isThird, int isMerge) {
        try {
            checkIn(username, password, isThird, isMerge);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the credentials, device id and merge flag to checkInV2. On success the returned object
     * is cast to Token and the same API instance is passed on, so loginWithToken can reset its
     * token if the user cancels.
     */
    public void checkIn(final String username, final String password, final boolean isThird, int isMerge) {
        final API api = new API(mAty);
        api.checkInV2(username, password, Helper.getDeviceId(mAty), isMerge, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // userEmail is written only by thirdLogin, so a password login after a
                    // third-party authorization in this fragment does not store the name.
                    saveUserName(username, userEmail);
                } catch (Exception e) {
                    Logger.e(e);
                }

                final Token token = (Token) obj;
                loginWithToken(api, token, username, password, isThird);

            }

            @Override
            public void onFailure(Exception e, String msg) {
                // A failed check-in for a third-party account is treated as a new user: it
                // registers with the profile fields collected in thirdLogin and finishes the login
                // through end() on success.
                if (isThird) {
                    RegisterFragmentByPhone2.Register(mAty, userEmail, username, userNickname, userPassword, userHeadPhoto, userGender, userLocation_pro, userLocation_city, new RegisterFragmentByPhone2.OnRegisterCallBack() {
                        @Override
                        public void onSuccessedcallBack() {
                            // Sets result 600 with an empty Intent before posting the close event,
                            // because the registration path skips loginWithToken.
                            mAty.setResult(600, new Intent());
                            evt = new LoginOrRegisterClosEvent();
                            end();
                        }

                        @Override
                        public void onFailureCallBack(Exception e, String msg) {
                            Helper.showToast("登录失败");
                        }
                    });
                } else if (!"User not found.".equals(msg) && !"Wrong password.".equals(msg)) {
                    // API itself shows "账号不存在" and "密码错误" for these two.
                    Helper.showToast(msg);
                }
            }
        });
    }

    public static String getLastUserIDType(String aEmail, String aNowEmail) {
        // Only emails containing "3rd" are checked for platform names; substrings are matched
        // anywhere in the string, case-sensitively.
        if (aEmail.indexOf("3rd") != -1) {
            if (aEmail.indexOf("qq") != -1 || aEmail.indexOf("qzone") != -1)
                return (aNowEmail.indexOf("qq") != -1 || aNowEmail.indexOf("qzone") != -1) ? "“另一个QQ账号”" : "“QQ”";
            if (aEmail.indexOf("wxsession") != -1 || aEmail.indexOf("weixin") != -1)
                return (aNowEmail.indexOf("wxsession") != -1 || aNowEmail.indexOf("weixin") != -1) ? "“另一个微信账号”" : "“微信”";
            if (aEmail.indexOf("sina") != -1) return (aNowEmail.indexOf("sina") != -1) ? "“另一个微博账号”" : "“微博”";
        }
        return aEmail.indexOf("@notreal.com") != -1 ? "手机" + aEmail.split("@")[0] : "账号“" + aEmail + "”";
    }


    /**
     * Finishes a successful login only while the activity reference is set.
     */
    public void end() {
        if (mAty != null) {
            FragmentEnd();
        }
    }

    //    登录成功之后的结束
    public void FragmentEnd() {
        // Posts the close event, hides the keyboard, schedules refresh events one minute later,
        // then closes the activity 800 ms later with a result that depends on how it was opened.
        Helper.showToast("登录成功");
        //发送广播给前去登录
        try {
            // If posting throws, it is retried once after 100 ms, and a second failure is only
            // printed.
            EventCenter.post(evt);
        } catch (Exception e) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventCenter.post(evt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
            e.printStackTrace();
        }
        Helper.HideKeyboard(mAty.findViewById(R.id.config_user_login_email));
        // After 60000 ms, posts the exchange-rate, promotion and device-update events; these run
        // even after the activity has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.EmtyViewBugMessage("拉取汇率和后端参数");
                //拉取汇率 活动内容
                EventCenter.post(new UpdataExchangeEvent());
                EventCenter.post(new UpdatePromotinEvent());
                EventCenter.post(new UpdateUserDeviceEvent("login"));
            }
        }, 60000);
        new IntentController(mAty) {
            @Override
            public void CanDO() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Coming from the lock screen, the stored gesture code is cleared and the
                        // result asks the caller to show lock setup; GestureLockLoginOpenEvent is
                        // also posted.
                        if (mAty != null && ((LoginActivity) mAty).isFromLock) {
                            try {
                                GlobalConfig.setGestureCode(mAty, "");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            Intent itn = new Intent();
                            itn.putExtra("isLogin", true);
                            itn.putExtra("isShowLockSet", true);
                            mAty.setResult(600, itn);
                            EventCenter.post(new GestureLockLoginOpenEvent());
                            mAty.finish();
                        } else {
                            // Otherwise a result is set only when the activity asked to update the
                            // previous page; in either case the activity finishes.
                            if (((LoginActivity) mAty).isUpdatePrePage) {
                                Intent itn = new Intent();
                                itn.putExtra("isFromUpdatePrePage", true);
                                mAty.setResult(600, itn);
                            }
                            mAty.finish();
                        }
                    }
                }, 800);
            }
        };
    }

    /**
     * Runs OAuth for the platform, then fetches the profile, fills the user* fields, and logs in
     * with the uid as both account and password.
     */
    public void thirdLogin(final SHARE_MEDIA platform) {
        umSocialService.doOauthVerify(mAty, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                log("授权开始");
                Helper.showToast("开始登录");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                log("授权错误 " + e.toString());
                Helper.showToast("登录失败");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                log("授权完成");
                // only the keys are logged, the returned values contain access tokens
                log(("授权返回数据:" + value.keySet().toString()).replace(",", "\n"));
                // A uid of "" or "0" is treated as a failed authorization, and no login is
                // attempted.
                userIdLogin = value.getString("uid");
                if (userIdLogin.equals("") || userIdLogin.equals("0")) {
                    Helper.showToast("获取信息失败...");
                } else {
                    Helper.showToast("登录中...");
                    userPassword = userIdLogin;
                    userEmail = userIdLogin + "@" + platform.toString() + ".3rd";
                    umSocialService.getPlatformInfo(mAty, platform, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {
                            log("获取平台数据...");
                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {
                            // Only status 200 with a non-null map continues; any other result is
                            // only logged, and no toast is shown.
                            if (status == 200 && info != null) {
                                log(("平台获取的数据:" + info.toString()).replace(",", "\n"));
                                // Each platform uses its own keys and gender encoding. A missing
                                // key throws inside its try block, which leaves the remaining
                                // fields of that platform unset but still goes on to log in.
                                if (platform == SHARE_MEDIA.SINA) {
                                    try {
                                        userNickname = info.get("screen_name").toString();
                                        userHeadPhoto = info.get("profile_image_url").toString();
                                        // Weibo gender "0" maps to 2, "1" to 1, anything else to
                                        // 0.
                                        if (info.get("gender").toString().equals("0"))
                                            userGender = 2;
                                        else if (info.get("gender").toString().equals("1"))
                                            userGender = 1;
                                        else
                                            userGender = 0;

                                        // The Weibo location is split on a space, for example "A
                                        // B" gives province "A" and city "B". Without a space,
                                        // indexing [1] throws, so the province is set and the city
                                        // keeps its previous value.
                                        try {
                                            userLocation_pro = info.get("location").toString().split(" ")[0];
                                            userLocation_city = info.get("location").toString().split(" ")[1];
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (platform == SHARE_MEDIA.QQ) {
                                    try {
                                        userNickname = info.get("screen_name").toString();
                                        userHeadPhoto = info.get("profile_image_url").toString();
                                        // QQ sends the gender in Chinese characters: female maps
                                        // to 2, male to 1, anything else to 0, matching the codes
                                        // used for the other platforms.
                                        if (info.get("gender").toString().equals("女"))
                                            userGender = 2;
                                        else if (info.get("gender").toString().equals("男"))
                                            userGender = 1;
                                        else
                                            userGender = 0;
                                        userLocation_pro = info.get("province").toString();
                                        userLocation_city = info.get("city").toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (platform == SHARE_MEDIA.WEIXIN) {
                                    try {
                                        userNickname = info.get("nickname").toString();
                                        userHeadPhoto = info.get("headimgurl").toString();
                                        // WeChat gender comes under "sex", with the same "0" to 2
                                        // and "1" to 1 mapping as Weibo.
                                        if (info.get("sex").toString().equals("0"))
                                            userGender = 2;
                                        else if (info.get("sex").toString().equals("1"))
                                            userGender = 1;
                                        else
                                            userGender = 0;

                                        userLocation_pro = info.get("province").toString();
                                        userLocation_city = info.get("city").toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                log("获取平台数据完成！");
                                // userPassword equals userIdLogin here, so checkIn receives the
                                // uid as both name and password, with isThird set for the
                                // registration fallback.
                                startToLogin(userIdLogin, userPassword, true);
                            } else {
                                Log.d("TestData", "发生错误：" + status);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // The cancel toast is skipped once the activity reference is cleared.
                if (mAty != null)
                    Helper.showToast("授权取消");
            }
        });
    }

    /**
     * Dismisses any dialogs still showing before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (dilaogrPre != null)
            dilaogrPre.dismiss();
        builderMerger = null;
        if (dialogMerge != null)
            dialogMerge.dismiss();
        super.onDestroy();
        Logger.d("PagerTag", "onDestroy");
    }

    /**
     * Sets the head image on the in-memory user, sends it with the stored token when a
     * GlobalConfig exists, and writes the user back to memory only on success; failures are
     * ignored.
     */
    public static void updateUserImg(String headname, Context aCtx) {
        final User oneUser = DataCenter.getUser();
        GlobalConfig gconf = DataCenter.getGlobalConfig();
        oneUser.setImgHead(headname);
        API api = new API(aCtx);
        if (gconf != null) api.setToken(gconf.getToken(oneUser));
        api.userUpdate(oneUser, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                DataCenter.update_mem(oneUser);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }

    public static boolean isSecretAccount(String name, String password) {
        return name.equals("demo#$@secret") && password.equals("SECRET_ACCOUNT_PASSWORD");
    }

    public static void openSecret() {
        Helper.showToast("开启特殊按钮");
    }

    public void log(String aStr) {
        Log.d("LoginFragement", aStr);
    }

    /**
     * Remembers the last non-third-party account name in the "User" preferences under STRING_KEY,
     * for loadUserName to prefill the email field.
     */
    public void saveUserName(String mUsername, String email) {
        // Third-party accounts, whose email contains "3rd", are not stored, so the field is never
        // prefilled with a uid.
        if (!email.contains("3rd")) {
            SharedPreferences sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("STRING_KEY", mUsername);
            editor.commit();
        }
    }

    /**
     * Returns the stored account name, or "" when none has been saved.
     */
    public String loadUserName() {
        SharedPreferences sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        return sp.getString("STRING_KEY", "");
    }

    /**
     * Second stage of every login. It fetches the profile with the new token, commits the token
     * and password, fills in missing profile fields from third-party data, and then either
     * finishes or asks for confirmation when another account logged in before.
     */
    public void loginWithToken(final API api, final Token token, final String username, final String password, final boolean isThird) {
        // A fresh API instance holds the new token. The api argument is used only to clear its
        // token when the user cancels the account-switch prompt.
        final API api2 = new API(mAty);
        api2.setToken(token);
        log("登录成功!");
        api2.getUserInfo(new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {
                log("获取用户信息成功获取用户信息成功!" + obj.toString());
                // Starts true, so an exception thrown by updateUser still lets the login proceed.
                // Only an explicit false stops it, and in that case no message is shown.
                boolean isUpdateSuccess = true;
                try {
                    isUpdateSuccess = User.updateUser((JSONObject) obj, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isUpdateSuccess) {
                    // The previous token and password are captured before updateToken overwrites
                    // them, so onCancelClick can restore them.
                    final Token lastToken = DataCenter.getGlobalConfig().getToken(DataCenter.getUser());
                    final String lastPassword = DataCenter.getGlobalConfig().getUserPassword();
                    try {
                        GlobalConfig.updateToken(token);
                    } catch (DbException e) {
                        e.printStackTrace();
                        Helper.showToast(e.getMessage());
                    }
                    // The password is stored and recorded is set to 1 on the global config, then
                    // written to memory.
                    GlobalConfig gl = DataCenter.getGlobalConfig();
                    gl.setUserPassword(password);
                    gl.setRecorded(1);
                    DataCenter.update_mem(gl);
                    evt = new LoginOrRegisterClosEvent();
                    try {
                        final User oneUser = User.getUser();
                        // Fills the location only when the user has none and the third-party
                        // province and city map to a nonempty local string.
                        if ((oneUser.getLocation() == null || oneUser.getLocation().equals("")) && !provincesInfo.getProvinceAndCityInLocal(userLocation_pro, userLocation_city).equals("")) {
                            oneUser.setLocation(provincesInfo.getProvinceAndCityInLocal(userLocation_pro, userLocation_city));
                            isNeedFillThirdInfo = true;
                        }
                        // Fills the gender only when the stored gender is 0 and the platform gave
                        // a nonzero code.
                        if (oneUser.getGender() == 0 && userGender != 0) {
                            oneUser.setGender(userGender);
                            isNeedFillThirdInfo = true;
                        }

                        // Pushes the filled-in fields to the server with the new token; the
                        // in-memory user is updated only on success.
                        if (isNeedFillThirdInfo) {
                            api2.userUpdate(oneUser, new API.APICallBack() {
                                @Override
                                public void onSuccess(Object obj) {
                                    DataCenter.update_mem(oneUser);
                                }

                                @Override
                                public void onFailure(Exception e, String msg) {
                                }
                            });
                        }
                        Log.d("DebugLogin", userGender + "##" + userLocation_pro + "##" + userLocation_city + "##" + provincesInfo.getProvinceAndCityInLocal(userLocation_pro, userLocation_city));
                        Log.d("debug", oneUser.getNick());
                        Intent itn = new Intent();

                        // The same Intent object receives the headimg extra below for third-party
                        // logins.
                        mAty.setResult(600, itn);
                        // For third-party logins where the account has no head image ("" or the
                        // text "null"), the platform photo URL is uploaded and passed on in the
                        // result and the close event.
                        if (isThird && (oneUser.getImgHead().equals("") || oneUser.getImgHead().equals("null"))) {
                            Bundle bd = new Bundle();
                            bd.putString("headimg", userHeadPhoto);
                            itn.putExtras(bd);
                            updateUserImg(userHeadPhoto, mAty);
                            log("intent 添加headimg " + userHeadPhoto);
                            evt.headUrl = userHeadPhoto;
                        }
                        GlobalConfig gc = DataCenter.getGlobalConfig();
                        // Asks for confirmation only when the token is not expired and a
                        // different, nonempty last-user email is recorded; otherwise the login
                        // finishes at once.
                        if (!((LoginActivity) mAty).isTokenExpired && gc.getLastUesrEmail() != null && !gc.getLastUesrEmail().equals("") && !gc.getLastUesrEmail().equals(oneUser.getEmail())) {
                            String str = "您曾用" + getLastUserIDType(gc.getLastUesrEmail(), oneUser.getEmail()) + "登录过,确定用新账户登录？";
                            AlertBuilderQn.showAlertDialog(mAty, str, "提示", "确定", "取消", new AlertBuilderQn.AlertBuilderOperateHandler() {
                                @Override
                                public void onConfirmClick() {
                                    end();
                                }

                                @Override
                                public void onCancelClick() {
                                    // Cancelling undoes the switch: it drops the User table,
                                    // clears the old API's token, and restores the previous token,
                                    // password and photo token state.
                                    DataCenter.dropTable_db(User.class);
                                    api.setToken(new Token());
                                    oneUser.setIsLogin(0);
                                    try {
                                        GlobalConfig.updateToken(lastToken);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    gl.setUserPassword(lastPassword);
                                    DataCenter.update_mem(gl);
                                    GlobalConfig.TOKEN_PHOTO = "";
                                }
                            });
                        } else {
                            // Same account, no previous account, or token re-login: finish without
                            // asking.
                            end();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Helper.showToast(e.getMessage());
                        Log.d("debug", "登录error！！！！！！！！！！");
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                Helper.showToast(msg);
            }
        });
    }

    /**
     * Builds a Token from a bare access token with an empty refresh token and runs the normal
     * profile step as a non-third-party login.
     */
    public void loginWithToken(String mToken, String username, String password) {
        Token token = new Token();
        token.setAccessToken(mToken);
        token.setRefreshToken("");
        loginWithToken(new API(mAty), token, username, password, false);
    }
}
