/*
 * Shows the sign-in screen, starting with either the login fragment or the phone-registration
 * fragment depending on the launch intent. It keeps a binding to the sync service, forwards
 * third-party sign-in results to the Umeng SSO handler, and gates the back key through
 * IntentController. When the screen was opened from the financing flow, it reopens
 * FinancingActivity on back or when destroyed with a logged-in user.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.BaseClass.IntentSimpleQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.upDateThemeEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.altarix.mobile.kdjz.modules.UserCenter.Login.LoginFragment;
import com.altarix.mobile.kdjz.modules.UserCenter.Login.RegisterFragmentByPhone2;
import com.altarix.mobile.kdjz.modules.WebView.FinancingActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class LoginActivity extends BaseFragmentActivity {
    /**
     * Launch flags copied from the intent in onCreate; public, so other code holding this activity
     * can read them.
     */
    public boolean isFromLock = false;//是否从密码锁进入
    public boolean isTokenExpired = false;//令牌过期
    public boolean isUpdatePrePage = false;//是否更新前页

    @Override
    public String curPagerTag() {
        return "登录";
    }

    /**
     * Set from the "isFromFinancingSupermarket" extra; gotoWebview opens FinancingActivity only
     * when this is true.
     */
    private boolean isFrom = false;//是否来自理财超市

    /**
     * Fragments are added only on a fresh start. On recreation the fragment manager restores them,
     * so adding again would stack a duplicate. The fields below are re-read from the intent every
     * time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_frame);
        EventCenter.post(new upDateThemeEvent());
        if (null == savedInstanceState) {
            isFromLock = getIntent().getBooleanExtra("isFromLock", false);
            //判断登陆是否过期
            isTokenExpired = getIntent().getBooleanExtra("isTokenExpired", false);
            // The extra defaults to true, so a missing "isLogin" shows the login fragment, and
            // only an explicit false shows registration.
            if (getIntent().getBooleanExtra("isLogin", true)) {
                Log.i("asdf", "" + getIntent().getBooleanExtra("isFromFinancingSupermarket", false));
                //从理财超市跳转到注册登陆
                if (getIntent().getBooleanExtra("isFromFinancingSupermarket", false)) {
                    // The boolean constructor is used only for the financing flow. The fragment is
                    // tagged and put on the back stack as "login".
                    getSupportFragmentManager().beginTransaction().add(R.id.config_user_login_container, new LoginFragment(true), "login").addToBackStack("login").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.config_user_login_container, new LoginFragment(), "login").addToBackStack("login").commit();
                }
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.config_user_login_container, new RegisterFragmentByPhone2(), "register").addToBackStack("register").commit();
            }
        }

        isFrom = getIntent().getBooleanExtra("isFromFinancingSupermarket", false);
//        是否更新前页
        isUpdatePrePage = getIntent().getBooleanExtra("isFromUpdatePrePage", false);
        // The bind is asynchronous, so syncSer stays null until onServiceConnected runs.
        Intent bIntent = new Intent(this, SyncService_v2.class);
        bindService(bIntent, mConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Null before the connection completes and after onServiceDisconnected; readers must check it.
     */
    public SyncService_v2 syncSer;
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            syncSer = ((SyncService_v2.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            syncSer = null;
        }
    };

    /**
     * 第三方登录授权回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code picks the SSO handler; results from activities that aren't an SSO flow
        // get null and are ignored.
        UMSocialService umengCtrl = UMServiceFactory.getUMSocialService("com.umeng.login");
        UMSsoHandler ssoHandler = umengCtrl.getConfig().getSsoHandler(requestCode);
        if (null != ssoHandler) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercepted = false;
        // Back key-down is consumed, and the base class never sees it. finish runs only when
        // IntentController calls CanDO.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new IntentController(this) {
                @Override
                public void CanDO() {
                    finish();
                }
            };
            isIntercepted = true;
        } else {
            isIntercepted = super.onKeyDown(keyCode, event);
        }
        return isIntercepted;
    }

    /**
     * No-op unless the screen came from the financing flow; when it did, it opens
     * FinancingActivity and records a tracking event.
     */
    public void gotoWebview() {
        if (isFrom) {
            IntentSimpleQN itn = new IntentSimpleQN(this,
                    FinancingActivity.class);
            itn.start();
            UserOperationTrackUtil.onEvent(this, "qianbao16");
        }
    }

    /**
     * The base handling runs first, popping a fragment or finishing, and then the financing page
     * may open.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoWebview();
    }

    /**
     * Unbinds first, then reopens the financing page only if a login succeeded during this
     * screen's life.
     */
    @Override
    protected void onDestroy() {
        if (mConnection != null)
            unbindService(mConnection);
        if (DataCenter.getUser().isUserLogin()) {
            gotoWebview();
        }
        super.onDestroy();
    }

    /**
     * These overrides only delegate to the base class.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
