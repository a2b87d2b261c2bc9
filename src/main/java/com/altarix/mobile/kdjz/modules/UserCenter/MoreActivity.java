/*
 * Shows the "More" settings screen with rows for sharing, FAQ, an about dialog, an update check
 * and a full data reset. onCreate injects the annotated views, applies theme colours and wires
 * every row's click handler. The reset path asks for two confirmations, cancels scheduled notice
 * alarms, and rebuilds data through DataMocker. A completion callback then clears caches, sets
 * result code 800 and posts refresh events. The activity is registered with EventCenter from
 * onCreate to onDestroy and closes itself on a theme-change event.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.DataMocker.OnRebuiltDataCallBack;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ManifestValueUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.GlobalConfig;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.DataRebuildEvent;
import com.altarix.mobile.kdjz.common.Events.OnSearchActivityOpen;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshListbookEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn.AlertBuilderOperateHandler;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.common.UIWithLayout.UIBackgroundPIcWithCover;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.ShareDialog;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.WebView.QusetionActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class MoreActivity extends BaseActivity {
    /**
     * 更多 标题返回按钮
     */
    @ViewInject(R.id.titlelayout_qn_back)
    View btnBack;
    /**
     * 更多 标题控件
     */
    @ViewInject(R.id.titlelayout_qn)
    private TitleLayoutQN titleLayoutQN;
    /**
     * Background view; onCreate calls setIsUpdate(false) on it after injection.
     */
    @ViewInject(R.id.more_bg)
    UIBackgroundPIcWithCover bg;

    @Override
    public String curPagerTag() {
        return "更多";
    }

    /**
     * Order matters here. ViewUtils.inject must run before UpdateThemeUI and the listener setup,
     * because both dereference the injected fields and would throw on null otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gengduo);
        EventCenter.register(this);
        ViewUtils.inject(this);
        UpdateThemeUI();
        bg.setIsUpdate(false);

        // 分享
        fenxiangCon.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // The share dialog is shown only when IntentController calls CanDO.
                new IntentController(MoreActivity.this) {
                    @Override
                    public void CanDO() {
                        ShareDialog dlg = new ShareDialog(
                                MoreActivity.this);
                        dlg.show();
                    }
                };
            }
        });

        // 常见问题
        changjianwentiCon.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                startActivity(new Intent(MoreActivity.this, QusetionActivity.class));
                DataCenter.saveFunctionUsed("点击更多常见问题");
            }
        });

        // 关于我们
        guanyuwomenCon.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                // The about dialog is a plain Dialog sized to the display width and the height
                // left after system bars. It slides in from the right and closes from its own
                // title back button.
                final Dialog dialog = new Dialog(MoreActivity.this, R.style.dialog);
                dialog.setContentView(R.layout.aboutus);


                TitleLayoutQN titleLayoutQN = (TitleLayoutQN) dialog.findViewById(R.id.titlelayout_qn);
                titleLayoutQN.setPagerTitleBackName("更多");

                Window dialogWindow = dialog.getWindow();
                dialogWindow.setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);
                dialogWindow.setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());

                View back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
                back.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View v) {
                        dialog.dismiss();
                    }
                });
                // Tapping the version label replaces "vX" with four lines: the version plus the
                // manifest APP_BUILD_CODE, then the device id, then the Umeng channel.
                dialog.findViewById(R.id.guanyuwomen_txt_version).setOnClickListener(new OnAClickListenerQN() {

                    @Override
                    public void onClickQN(View v) {
                        String vss = "v" + Helper.getVersion();
                        vss += " " + Helper.getManifestValue(MoreActivity.this, "APP_BUILD_CODE");
                        vss += "\n" + Helper.getDeviceId(MoreActivity.this);
                        vss += "\n" + ManifestValueUtil.getUmengChannel(MoreActivity.this);
                        ((TextView) dialog.findViewById(R.id.guanyuwomen_txt_version)).setText(vss);
                    }
                });

                ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_title"));
                ((TextView) dialog.findViewById(R.id.textView62)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_appname"));
                ((TextView) dialog.findViewById(R.id.guanyuwomen_txt_version)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_appversion"));
                ((TextView) dialog.findViewById(R.id.guanyuwomen_txt_last_version)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_appversion"));
                ((TextView) dialog.findViewById(R.id.textView66)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_list_title"));
                ((TextView) dialog.findViewById(R.id.textView65)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_list_title"));
                ((TextView) dialog.findViewById(R.id.textView6566)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_list_title"));
                ((TextView) dialog.findViewById(R.id.textView68)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_list_content"));
                ((TextView) dialog.findViewById(R.id.textView67)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_list_content"));
                ((TextView) dialog.findViewById(R.id.textView6sds7)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_list_content"));
                ((TextView) dialog.findViewById(R.id.copyright_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("about_us_list_content"));

                // The version text is set after show; the tap handler above later overwrites it
                // with the longer form.
                dialog.show();

                ((TextView) dialog.findViewById(R.id.guanyuwomen_txt_version)).setText("v"
                        + Helper.getVersion());
                dialog.findViewById(R.id.Layout4).setOnClickListener(new OnAClickListenerQN() {

                    @Override
                    public void onClickQN(View v) {
                        // ACTION_DIAL opens the dialler with the number filled in; it does not
                        // place the call. Cancel does nothing.
                        AlertBuilderQn.showAlertDialog(MoreActivity.this, "021-55550100", "提示", "呼叫", "取消", new AlertBuilderOperateHandler() {
                            @Override
                            public void onConfirmClick() {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + "021-55550100");
                                intent.setData(data);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }
                });
                // Copies the address to the clipboard and confirms with a long toast.
                dialog.findViewById(R.id.Layout3).setOnClickListener(new OnAClickListenerQN() {

                    @Override
                    public void onClickQN(View v) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText("support@app.example");
                        Toast.makeText(MoreActivity.this, "复制邮箱成功！", Toast.LENGTH_LONG).show();
                    }
                });
                // Copies the account id to the clipboard first, so it is available even if the
                // user cancels the follow-up prompt.
                dialog.findViewById(R.id.Layout2).setOnClickListener(new OnAClickListenerQN() {

                    @Override
                    public void onClickQN(View v) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText("demo_account");
                        AlertBuilderQn.showAlertDialog(MoreActivity.this,
                                "复制微信公众号成功^_^             跳转到微信关注我们？",
                                "提示", "确定", "取消", new AlertBuilderOperateHandler() {

                                    @Override
                                    public void onConfirmClick() {
                                        // Any exception while getting or starting the launch
                                        // intent is caught and reported with a toast instead of
                                        // crashing.
                                        try {
                                            Intent intent = getPackageManager()
                                                    .getLaunchIntentForPackage("com.tencent.mm");
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(MoreActivity.this, "亲您还没有微信哦~~", Toast.LENGTH_LONG)
                                                    .show();
                                        }

                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }
                        );
                    }
                });
                // The latest-version label is filled only when a global config exists and its
                // value isn't "0"; otherwise it is cleared to an empty string.
                GlobalConfig gc = DataCenter.getGlobalConfig();
                if (gc != null && !gc.getLastVersion().equals("0")) {
                    ((TextView) dialog.findViewById(R.id.guanyuwomen_txt_last_version)).setText("ldv " + gc.getLastVersion());
                } else {
                    ((TextView) dialog.findViewById(R.id.guanyuwomen_txt_last_version)).setText("");
                }
                DataCenter.saveFunctionUsed("点击更多关于我们");
            }

        });

        /**
         * 更多 标题后退按钮点击事件
         */
        btnBack.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                onBackPressed();
            }
        });

        jianchaCon.setOnClickListener(new OnAClickListenerQN() {

            @Override
            public void onClickQN(View v) {

                // Auto popup is turned off so the listener below decides what to show. That
                // listener is registered before forceUpdate starts the check.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Statuses other than 0, 1 and 3 match no case and give the user no
                        // feedback.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
                                break;
                            case 1: // has no update
                                Helper.showToast("您已是最新版本");
                                break;
                            case 3: // time out
                                Helper.showToast("网络超时");
                                break;
                        }
                    }
                });
                UmengUpdateAgent.forceUpdate(MoreActivity.this);
                DataCenter.saveFunctionUsed("点击更多检查更新");
            }
        });

        // 初始化
        findViewById(R.id.config_init).setOnClickListener(
                new OnAClickListenerQN() {

                    @Override
                    public void onClickQN(View v) {
                        initClicked(v);
                        DataCenter.saveFunctionUsed("点击更多初始化");
                    }
                });

    }

    /**
     * The reset runs only after two confirmations, and the second dialog is created inside the
     * first one's confirm handler. While a rebuild is running, isRebuilding short-circuits here.
     * For example, a second tap shows "初始化中..." and returns without opening any dialog.
     */
    public void initClicked(View v) {
        if (isRebuilding) {
            Helper.showToast("初始化中...");
            return;
        }
        UserOperationTrackUtil.onEvent(this, "touxiang19");
        AlertDialog dialog = AlertBuilderQn.showAlertDialog(MoreActivity.this,
                "初始化将会删除所有记录并恢复软件的最初设置,你确定这么做吗？",
                "警告", "确定", "取消", new AlertBuilderOperateHandler() {

                    @Override
                    public void onConfirmClick() {
                        AlertBuilderQn.showAlertDialog(MoreActivity.this,
                                "数据清除后无法恢复哦，\n你真的要这么做吗？", "提示",
                                "确定", "取消", new AlertBuilderOperateHandler() {
                                    @Override
                                    public void onConfirmClick() {
                                        chushihua();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
        dialog.show();
    }

    /**
     * Does not call the base implementation. The activity finishes only when IntentController
     * calls CanDO.
     */
    @Override
    public void onBackPressed() {
        new IntentController(this) {
            @Override
            public void CanDO() {

                finish();
            }
        };
    }

    /**
     * 分享 按钮
     */
    @ViewInject(R.id.gengduo_con_fenxiang)
    View fenxiangCon;

    /**
     * 常见问题 按钮
     */
    @ViewInject(R.id.gengduo_con_changjianwenti)
    View changjianwentiCon;

    /**
     * 关于我们 按钮
     */
    @ViewInject(R.id.gengduo_con_guanyuwomen)
    View guanyuwomenCon;
    /**
     * Check-for-updates row.
     */
    @ViewInject(R.id.gengduo_con_jiancha)
    View jianchaCon;

    /**
     * True from just before rebuildData is called until the rebuild callback fires; read by
     * initClicked to block a second reset.
     */
    private boolean isRebuilding;

    /**
     * Wipes and rebuilds local data through DataMocker. A DbException from constructing the mocker
     * or starting the rebuild is caught at the outer level and shown as a toast with its message.
     */
    private void chushihua() {
        try {

            DataMocker mocker = new DataMocker(DataBase.getInstance());
            Helper.showToast("初始化中...");
            try {
                // Selects notices with is_deleted = 0 and a non-zero event_next, and cancels alarm
                // kinds 1 and 2 for each. A failure here is only logged, and the rebuild still
                // proceeds.
                List<Notice> nList = DataCenter
                        .findAll_db(Selector
                                .from(Notice.class)
                                .where("is_deleted", "=", 0)
                                .and("event_next", "<>",
                                        0));
                for (Notice n : nList) {
                    NoticeData.getInstance().cancleAlarmIntent(n,
                            1);
                    NoticeData.getInstance().cancleAlarmIntent(n,
                            2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Set after alarm cancellation and before the callback is attached, so the callback
            // always clears it when the rebuild reports back.
            isRebuilding = true;
            mocker.setOnRebuiltDataCallBack(new OnRebuiltDataCallBack() {
                @Override
                public void onRebuilt(boolean success) {
                    isRebuilding = false;
                    Log.d("DataMocker", "onRebuilt success:" + success);
                    // On success, the last user id is reset to 0 and all caches are cleared.
                    // Result code 800 is set for the caller, and three events are posted so other
                    // screens refresh.
                    if (success) {
                        Helper.showToast("初始化完成...");
                        try {
                            GlobalConfig.setLastUserId(
                                    getApplicationContext(), 0);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        CacheUtil.resetAllCache(MoreActivity.this);
                        Intent intent = new Intent();
                        setResult(800, intent);
                        EventCenter.post(new DataRebuildEvent());
                        EventCenter.post(new reFreshListbookEvent());
                        EventCenter.post(new OnSearchActivityOpen());
                    } else {
                        Helper.showToast("初始化失败.");
                    }
                    // 清除手势密码
                    GlobalConfig gc = DataCenter.getGlobalConfig();
                    gc.setGesturecode("");
                    DataCenter.update_mem(gc);
                }
            });
            // A logged-in user's email and true are passed to the rebuild. Otherwise an empty
            // string and false are passed.
            User userOne = DataCenter.getUser();
            if (userOne != null && userOne.isUserLogin())
                mocker.rebuildData(true, userOne.getEmail(), true);
            else
                mocker.rebuildData(true, "", false);
        } catch (DbException e) {
            e.printStackTrace();
            Helper.showToast("初始化错误." + e.getMessage());
        }
    }

    //region 换肤

    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("MoreActivity").getUnit();

    /**
     * Colours the title and the four row labels from the "MoreActivity" theme unit, one lookup key
     * per view. It needs the injected titleLayoutQN, so it must run after ViewUtils.inject.
     */
    public void UpdateThemeUI() {
        ((TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("more_title"));
        ((TextView) findViewById(R.id.gengduo_con_fenxiang_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("more_fenxiang_text"));
        ((TextView) findViewById(R.id.gengduo_con_jiancha_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("more_gengxin_text"));
        ((TextView) findViewById(R.id.gengduo_con_guanyuwomen_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("more_guanyu_text"));
        ((TextView) findViewById(R.id.gengduo_con_changjianwenti_text)).setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("more_wenti_text"));
    }

    /**
     * A theme change closes this screen on the main thread rather than recolouring it in place.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void UpdateThemeUI(UpdateThemeUIEvent event) {
        finish();
    }

    /**
     * Unregisters from EventCenter to balance the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unRegister(this);
    }

    //endregion
}
