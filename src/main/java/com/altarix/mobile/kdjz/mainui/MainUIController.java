/*
 * Connects the home screen to background sync, uploads, the event bus, themes and login prompts.
 * The constructor registers the controller with EventCenter. init() binds SyncService_v2, starts
 * the photo and UOT upload services, listens for pulled-data broadcasts, and routes HomeActivity
 * results through onActivityResult. The bound service is kept in the static syncSer once
 * connected, and the other handlers use it from there. An AppDestroyEvent releases the receiver,
 * the binding, both started services and any open dialog.
 */
package com.altarix.mobile.kdjz.mainui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PhotoSelect;
import com.altarix.mobile.kdjz.Helper.PromotionUtils;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.PromotionAD;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.Request.PromotionAdRequset;
import com.altarix.mobile.kdjz.Request.PromotionTipsRequset;
import com.altarix.mobile.kdjz.Request.UpdateUserDeviceRequest;
import com.altarix.mobile.kdjz.common.Events.AddNewRecordEvent;
import com.altarix.mobile.kdjz.common.Events.AppDestroyEvent;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.FirstTimePauseEvent;
import com.altarix.mobile.kdjz.common.Events.OpenAppPageEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataExchangeEvent;
import com.altarix.mobile.kdjz.common.Events.UpdatePromotinEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateUserDeviceEvent;
import com.altarix.mobile.kdjz.common.Events.UploadPictureEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.LoginIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UploadUOTService;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnPromotinADsUpdateComplete;
import com.altarix.mobile.kdjz.event.OnUserThemeUpdateEvent;
import com.altarix.mobile.kdjz.event.ShowTokenExpiredEvent;
import com.altarix.mobile.kdjz.mainui.StartStrategy.HomeStartUtils;
import com.altarix.mobile.kdjz.modules.SyncData.PullDataHandler;
import com.altarix.mobile.kdjz.modules.SyncData.SyncService_v2;
import com.altarix.mobile.kdjz.modules.SyncData.UploadPhotoService;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import org.json.JSONException;

/**
 * 主界面控制
 */
public class MainUIController {
    /**
     * Created lazily on the first activity result using the "com.umeng.share" descriptor. It is
     * then reused to look up the SSO handler for each request code.
     */
    UMSocialService mController;//友盟第三方授权回调
    private MsgReceiver msgReceiver;
    public MainUiLayer mainUilayer;
    private FragmentActivity mAty;
    /**
     * It is static, so it is shared by every controller instance. It is set only when the binding
     * connects and is cleared on disconnect, so it is null until init() has bound the service and
     * the system has called back.
     */
    public static SyncService_v2 syncSer;//同步服务
    /**
     * The same object is passed to unbindService in onDestory. It is then nulled, so a second
     * destroy event skips unbinding.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast works only because the service returns its own LocalBinder, which requires
            // the service to run in the same process.
            syncSer = ((SyncService_v2.LocalBinder) service).getService();
            Log.d("MainActivity", "set syncSer");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            syncSer = null;

        }
    };

    public MainUIController(FragmentActivity aAty, MainUiLayer mainLayer) {
        mainUilayer = mainLayer;
        mAty = aAty;
        EventCenter.register(this);
    }

    /**
     * BIND_AUTO_CREATE creates the sync service if needed, but syncSer is filled in later,
     * asynchronously. A failure inside the try is logged and skips the remaining start and
     * register steps. The result callback below sits outside the try and needs mAty to be a
     * HomeActivity.
     */
    public void init() {

        //绑定同步服务
        try {
            Intent intent = new Intent(mAty, SyncService_v2.class);
            mAty.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            //上传图片服务
            Intent itn = new Intent();
            itn.setClass(mAty, UploadPhotoService.class);
            mAty.startService(itn);
            //上传Uot服务
            Intent itnUOT = new Intent();
            itnUOT.setClass(mAty, UploadUOTService.class);
            mAty.startService(itnUOT);
            //自动同步
            msgReceiver = new MsgReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SyncService_v2.DATA_PULLED_INTENT);
            // Only SyncService_v2.DATA_PULLED_INTENT broadcasts reach MsgReceiver. It is
            // unregistered again in onDestory.
            mAty.registerReceiver(msgReceiver, intentFilter);

        } catch (Exception e) {
            Log.d("MainActivity", "onStart() ERROR" + e.toString());
        }

        ((HomeActivity) mAty).setOnActivityResultCallListener(new HomeActivity.onActivityResultCall() {
            @Override
            public void onCall(int requestCode, int resultCode, Intent data) {
                // Forwards every result HomeActivity receives, so the social-login callback and
                // the photo handling both see it.
                onActivityResult(requestCode, resultCode, data);
            }
        });


    }


    public void addNewRecordFragmentInit() {


    }

    /**
     * 按id查找界面控件
     *
     * @param viewId
     * @return
     */
    private View findViewById(int viewId) {
        return mAty.findViewById(viewId);
    }


    /**
     * The SSO handler is given the result first, and the switch still runs afterwards. A login
     * result therefore also ends up in the default branch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent aItn) {

        if (mController == null)
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, aItn);
        }
        // Java matches the case labels whatever order they appear in. Only the codes other than
        // PHOTO_PICKED_WITH_DATA and SINGLE_PHOTO_PAGE reach default, even though default is
        // written first.
        switch (requestCode) {
            //摄像头拍照完成
            default:

                GlobalContext.setIsOpenCameraNow(true);

                // CAMERA_WITH_DATA is handed to PhotoSelect even when resultCode is not RESULT_OK,
                // for example when the capture was cancelled. Other codes need RESULT_OK.
                if (resultCode == Activity.RESULT_OK || requestCode == RequstCodeQN.CAMERA_WITH_DATA) {

                    PhotoSelect.HandleQNPhoto(requestCode, resultCode, aItn, mAty, 800, 1.56f);
                }

                break;

            case RequstCodeQN.PHOTO_PICKED_WITH_DATA:
                GlobalContext.setIsOpenCameraNow(false);
                if (resultCode == Activity.RESULT_OK) {
                    // The picture is decoded from a file path resolved from this URI, then
                    // compressed before it is saved.
                    Uri uri = aItn.getData();//URI是图片路径的索引，不是图片！！

                    Bitmap bmp = BitmapHelperQN.getImageCompressByPath(PhotoSelect.getPhotoPathFromUri(uri, mAty));

                    try {
                        // The compressed picture is saved to the app folder and set as the records
                        // page's custom background. Any exception is swallowed, and then
                        // UploadPictureEvent is not posted.
                        mainUilayer.mMainPagerRecordsFragment.rdCon.setCustomBg(PhotoSelect.saveBitmapToCompanyFoldByUri(bmp, mAty));
                        EventCenter.post(new UploadPictureEvent());

                    } catch (Exception ex) {
                    }
                }
                break;

            case RequstCodeQN.SINGLE_PHOTO_PAGE:


                if (aItn != null) {
                    Bundle bd = aItn.getExtras();
                    if (bd != null) {
                        // The single-photo page returns the path under "imgPath". The matching
                        // record's photo is cleared and the records list is redrawn.
                        String imgPath = bd.getString("imgPath");
                        deletePic(imgPath);
                        mainUilayer.mMainPagerRecordsFragment.rdCon.updateList();
                    }
                }
                break;

        }
    }

    @Subscribe
    public void onFirstTimePause(FirstTimePauseEvent event) {
        // Stores the milliseconds elapsed since BaseApplication.appStartTime, as a string, under
        // the first-use-duration key.
        DataCenter.saveFunctionUsed("第一次使用时长", String.valueOf(System.currentTimeMillis() - BaseApplication.appStartTime));
    }

    /**
     * 释放广播接收器、服务绑定和对话框
     */
    @Subscribe
    public void onDestory(AppDestroyEvent event) {
        // Each release step has its own try, so one failure does not stop the others. Nulling the
        // fields makes a repeated destroy event skip the unregister and unbind calls.
        if (msgReceiver != null) {
            try {
                mAty.unregisterReceiver(msgReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msgReceiver = null;
        }

        if (mConnection != null) {
            try {
                mAty.unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConnection = null;
        }
        try {
            Intent itn = new Intent();
            itn.setClass(mAty, UploadPhotoService.class);
            mAty.stopService(itn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the login alert built in showIsTokenExpired.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        try {
            Intent itnUot = new Intent();
            itnUot.setClass(mAty, UploadUOTService.class);
            mAty.stopService(itnUot);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Matches on the file name taken from aPath, not the full path, and only among records whose
     * is_deleted is 0. The photo1 field is blanked and written back. Exceptions are printed and
     * swallowed.
     */
    public void deletePic(String aPath) {
        try {
            Record rData = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("photo1", "=", Helper.getPhotoNameInFilePath(aPath)).and("is_deleted", "=", 0));
            if (rData != null) {
                rData.setPhoto1("");
            }
            DataCenter.update_db(rData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pullExChangeDataFromServers(UpdataExchangeEvent event) {
        // Pulls ExchangeRate data in the background. The callback ignores isSuccessed and
        // errorMsg; it only logs and requests garbage collection.
        new PullDataHandler(mAty, new ExchangeRate(), null, new PullDataHandler.PulledBackListner() {
            @Override
            public void onPulledBack(String aType, boolean isSuccessed, String errorMsg) {
                Logger.EmtyViewBugMessage("拉取汇率结束");
                //此回调不必每次都更新ui
                System.gc();
            }
        });
    }

    /**
     * 整体更新机动广告
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pullPromotion(UpdatePromotinEvent event) {
        // Both requests are created with a null second argument, and nothing here waits for their
        // results.
        new PromotionTipsRequset(mAty, null);//先拉取机动广告词库
        new PromotionAdRequset(mAty, null);//拉取广告



    }

    /**
     * 更新设备信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateUserDevice(UpdateUserDeviceEvent event) {
        // The device update is sent only for a logged-in user, passing event.type through
        // unchanged.
        if(DataCenter.getUser().isUserLogin())
            new UpdateUserDeviceRequest(mAty,event.type,null);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateThemeInfo(DataRebuildEvent onRebuidEvent) {
        // Reapplies the stored theme first, then posts UpdateThemeUIEvent(true, false) so that
        // views refresh after the data rebuild.
        UpdateThemeUI();
        EventCenter.post(new UpdateThemeUIEvent(true, false));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnUserUpdateTheme(OnUserThemeUpdateEvent event) {
        UpdateThemeUI();
    }

    /**
     * 添加分录成功后
     * 强制同步
     */
    @Subscribe
    public void syncData(AddNewRecordEvent event) {
        // Forces a sync with doSync(true, null). If the service has not connected yet, the event
        // is simply dropped.
        if (syncSer != null)
            syncSer.doSync(true, null);
    }

    /**
     * Looks up the UserThemeConfig row for the UserThemeConfig.theme_id key, then the Theme whose
     * theme_id equals its stored value. If the config row is missing, the exception from
     * utc.getThemeValue() is caught and theme stays null, which leads into the fallback below.
     */
    public void UpdateThemeUI() {
        UserThemeConfig utc = null;
        Theme theme = null;
        try {
            utc = (UserThemeConfig) DataCenter.findFirst_db(Selector.from(UserThemeConfig.class).where("theme_key", "=", UserThemeConfig.theme_id));
            theme = (Theme) DataCenter.findFirst_db(Selector.from(Theme.class).where("theme_id", "=", utc.getThemeValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 容错机制
         * 如果utc不是空 而theme是空,就设置默认的皮肤
         */
        if (theme == null) {
            if (utc != null) {
                // The string "1" matches the uuid 1L used to reload the fallback theme below. A
                // later call therefore finds a theme.
                utc.setThemeValue(String.valueOf(1L));
                DataCenter.update_db(utc);//更新本地的UserConfigTheme
            }

            List<ListBook> books = DataCenter.getAllListBook();
            for (ListBook book : books) {
                // Every account book's background is reset to DataMocker.bg_white_id. The change
                // is written through update_mem only.
                book.setList_bg_img(String.valueOf(DataMocker.bg_white_id));//替换账本的背景
                DataCenter.update_mem(book);
            }
            theme = (Theme) DataCenter.findFirstByUuid_db(Theme.class, 1L);// 重新获取正确的 theme

        }

        /**
         * 容错机制
         * 修正user的themeId
         */
        if (theme != null) {
            User user = DataCenter.getUser();
            // Keeps the user's theme id equal to the theme actually applied. The change is written
            // in memory only.
            if (theme != null && theme.getTheme_id() != user.getUserThemeId()) {
                user.setUserThemeId(theme.getTheme_id());
                DataCenter.update_mem(user);
            }
            UserTheme(theme);
        }
    }


    /**
     * If MainThemeController allows the locally stored version, the theme is applied and the UI
     * event is posted at once. Otherwise the zip is queued for download to a path built from the
     * theme id, version and URL. Only a successful download updates local_version, applies the
     * theme and posts the event. A failed download leaves the current theme on screen.
     */
    private void UserTheme(final Theme theme) {
        if (MainThemeController.isAllowUseTheme(theme.getLocal_version())) {//已经下载过了，不需要下载和解压了，直接应用就行了
            try {
                ThemeUtil.loadThemeConfig(theme);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventCenter.post(new UpdateThemeUIEvent());
        } else {
            MainThemeController mController = new MainThemeController(mAty);//主题管理类
            mController.AddDownLoadThemeTask(theme.getTheme_id(), MainThemeController.themeFilePath(theme.getTheme_id(), theme.getVersion(), theme.getZip_url()), theme.getZip_url(), new MainThemeController.VersionUpdateThemeListener() {

                @Override
                public void themeUpdateComplete(boolean isSuccess) {
                    if (theme != null && isSuccess) {
                        theme.setLocal_version(theme.getVersion());
                        try {
                            ThemeUtil.loadThemeConfig(theme);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventCenter.post(new UpdateThemeUIEvent());
                    }
                }
            });
        }
    }

    /**
     * Holds the token-expired alert so it can be dismissed on rebuild or on destroy.
     */
    AlertDialog dialog = null;
    /**
     * Set once the record-time login prompt has been shown. Later ACTION_Record events return
     * early, so that prompt appears at most once per controller.
     */
    boolean isShowed = false;

    /**
     * 显示(记一笔)Token过期请重新登录的Alert
     */
    @Subscribe
    public void showIsTokenExpired(ShowTokenExpiredEvent evt) {
        //是记一笔的话看看是否显示过了TOKEN提示了
        if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_Record && isShowed) return;

        // The branch reads the static ShowTokenExpiredEvent.action, not a field of evt.
        // ACTION_SYNC and ACTION_LOGOUT give the same text with the login flag true. ACTION_Record
        // gives the backup prompt with the flag false. Any other action leaves an empty message
        // and the flag false.
        String aContent = "";
        boolean aIsTokenExpired = false;
        if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_SYNC) {
            aContent = "目前登录状态已过期，请重新登录一下，口袋才能继续帮您存储数据到云端呢~";
            aIsTokenExpired = true;
        }
        if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_LOGOUT) {
            aContent = "目前登录状态已过期，请重新登录一下，口袋才能继续帮您存储数据到云端呢~";
            aIsTokenExpired = true;
        }
        if (ShowTokenExpiredEvent.action == ShowTokenExpiredEvent.ACTION_Record) {
            aContent = "怕丢数据？登录开启云备份!";
            aIsTokenExpired = false;
            isShowed = true;
        }

        // A final copy is needed because the anonymous handler below captures it.
        final boolean finalAIsTokenExpired = aIsTokenExpired;

        // The dialog is rebuilt for each event, so its text and the login flag come from the
        // event that reaches here.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The block above has just nulled dialog, so a new alert is always built here.
        if (dialog == null) {
            dialog = AlertBuilderQn.showAlertDialog(mAty, aContent, "提示", "去登陆", "暂不登录", new AlertBuilderQn.AlertBuilderOperateHandler() {
                @Override
                public void onConfirmClick() {
                    // The flag tells the login screen whether it was opened because the token
                    // expired (true for sync and logout).
                    LoginIntent itn = new LoginIntent(mAty, finalAIsTokenExpired);
                    itn.startForResult();
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void openANRbyWodget(OpenAppPageEvent event) {
        Logger.e("start", "openANRbyWodget in \n" + event.toString());
        // Opens the page the event asks for, then selects the matching home pager tab.
        HomeStartUtils.openPage(mAty, event);
        HomeStartUtils.selectHomePager(mainUilayer, event);

    }

    /**
     * An inner class, so it can reach mainUilayer. Broadcasts are ignored until the records
     * fragment and its rdCon exist. isSuccess defaults to false and isAuto to true, so a broadcast
     * without extras counts as a failed automatic sync and changes nothing. Only manual syncs
     * update the UI: success shows syncSer's progress, and failure shows a toast and passes -1.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (mainUilayer.mMainPagerRecordsFragment == null || mainUilayer.mMainPagerRecordsFragment.rdCon == null) {
                return;
            }


            boolean result = intent.getBooleanExtra("isSuccess", false);
            if (result) {
                boolean isAuto = intent.getBooleanExtra("isAuto", true);
                if (!isAuto) {
                    Log.d("syncSer", "进度" + syncSer.getProgress());
                    mainUilayer.mMainPagerRecordsFragment.rdCon.updateSyncProgress(syncSer.getProgress());
                }
            } else {
                boolean isAuto = intent.getBooleanExtra("isAuto", true);
                if (!isAuto) {
                    Helper.showToast("同步失败...");
                    mainUilayer.mMainPagerRecordsFragment.rdCon.updateSyncProgress(-1);
                }
            }
        }

    }


    /**
     * Asks Umeng's OnlineConfigAgent to refresh the online parameters for this activity.
     */
    private void initUmengFix() {
        OnlineConfigAgent mOnlineConfigAgent = OnlineConfigAgent.getInstance();
        mOnlineConfigAgent.updateOnlineConfig(mAty);
    }

    private void getUmengFixParameters() {
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {


            @Override
            public void doInThread() throws Exception {

            }

            @Override
            public void onThreadEndCall(Exception ex) {

            }
        });
    }

    //从云端拉取数据完成
    private PromotionAD promotionAD;
    /**
     * doInThread stores the ad that PromotionUtils reports as loading in the shared promotionAD
     * field. onThreadEndCall then reads that field after the background work has ended.
     */
    @Subscribe
    public void promotionRequestFinish(OnPromotinADsUpdateComplete event) {
        Logger.i("DEBUG_TANG", "===OnPromotinADsUpdateComplete ");
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {


            @Override
            public void doInThread() throws Exception {
                promotionAD = PromotionUtils.findPromotionAdInLoading();
                Logger.i("DEBUG_TANG","===promotionAD is"+promotionAD.toString());
            }

            @Override
            public void onThreadEndCall(Exception ex) {
                //没有展示过的才需要下载

                if (promotionAD != null && !PromotionUtils.isCanShow(mAty,promotionAD)) {
                    Logger.d("DEBUG_TANG", "===downLoadImgfromQeeNiu start");
                    // The image is loaded into R.id.mustGoneImageView, which is looked up on the
                    // activity, whenever the ad exists and isCanShow returns false.
                    PromotionUtils.downLoadImgfromQeeNiu(mAty, promotionAD.getAd_image(),(ImageView)mAty.findViewById(R.id.mustGoneImageView));
                }
            }
        });
    }



}
