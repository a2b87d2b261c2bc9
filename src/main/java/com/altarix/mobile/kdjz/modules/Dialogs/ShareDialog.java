package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Shares the app to WeChat friends, WeChat moments, Weibo or QQ zone, through the Umeng share
 * service. The static Share* methods share any text, link and icon; the web pages use them too.
 */
public class ShareDialog extends BaseDialog {

    /**
     * The platforms' app keys are not part of this tree; sign-in and sharing go through the Umeng
     * service, which checks them.
     */
    public static final String APP_ID_QQ = "";
    public static final String APP_SECRET_QQ = "";
    public static final String APP_ID_WEIXIN = "";
    public static final String APP_SECRET_WEIXIN = "";

    public static final String SHARE_TITLE = GlobalContext.getInstance().getString(R.string.app_name);
    public static final String SHARE_WORDS = "随手记下每一笔收支，预算、报表一目了然，快来和我一起记账吧！";
    private static final String SHARE_LINK = "https://m.bookkeeping.example/";

    private static final String DESCRIPTOR = "com.umeng.share";

    public ShareDialog(final Activity context) {
        super(context, R.style.dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.share_dialog);
        getWindow().setLayout(Controller.getDisplayWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.share_dialog_weixin).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                ShareWeixin(context, SHARE_WORDS, SHARE_TITLE, 0, null, SHARE_LINK);
                dismiss();
            }
        });
        findViewById(R.id.share_dialog_pengyouquan).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                SharePyq(context, SHARE_WORDS, SHARE_TITLE, 0, null, SHARE_LINK);
                dismiss();
            }
        });
        findViewById(R.id.share_dialog_weibo).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                ShareWeibo(context, SHARE_WORDS + SHARE_LINK, 0, null);
                dismiss();
            }
        });
        findViewById(R.id.share_dialog_qzone).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                ShareQZone(context, SHARE_WORDS, SHARE_TITLE, 0, null, SHARE_LINK);
                dismiss();
            }
        });
        findViewById(R.id.share_dialog_cancel).setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View view) {
                dismiss();
            }
        });
    }

    /**
     * The icon from its URL when there is one, else from the drawable; null for neither.
     */
    private static UMImage image(Activity ctx, int iconId, String iconUrl) {
        if (iconUrl != null && iconUrl.length() > 0) {
            return new UMImage(ctx, iconUrl);
        }
        if (iconId != 0) {
            return new UMImage(ctx, iconId);
        }
        return null;
    }

    private static void post(Activity ctx, SHARE_MEDIA platform, String text, UMImage image) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        controller.setShareContent(text);
        if (image != null) {
            controller.setShareMedia(image);
        }
        controller.postShare(ctx, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                Helper.showToast(eCode == 200 ? "分享成功" : "分享失败");
            }
        });
    }

    private static String joined(String title, String content, String link) {
        StringBuilder sb = new StringBuilder();
        if (title != null && title.length() > 0) {
            sb.append(title).append("\n");
        }
        sb.append(content == null ? "" : content);
        if (link != null && link.length() > 0) {
            sb.append(" ").append(link);
        }
        return sb.toString();
    }

    private static boolean addWeixin(Activity ctx, boolean toCircle) {
        UMWXHandler wxHandler = new UMWXHandler(ctx, APP_ID_WEIXIN, APP_SECRET_WEIXIN);
        if (!wxHandler.isClientInstalled()) {
            Helper.showToast("没有安装微信客户端");
            return false;
        }
        wxHandler.setToCircle(toCircle);
        wxHandler.addToSocialSDK();
        return true;
    }

    public static void ShareWeixin(Activity ctx, String content, String title, int iconId, String iconUrl, String link) {
        if (addWeixin(ctx, false)) {
            post(ctx, SHARE_MEDIA.WEIXIN, joined(title, content, link), image(ctx, iconId, iconUrl));
        }
    }

    /**
     * To WeChat moments.
     */
    public static void SharePyq(Activity ctx, String content, String title, int iconId, String iconUrl, String link) {
        if (addWeixin(ctx, true)) {
            post(ctx, SHARE_MEDIA.WEIXIN_CIRCLE, joined(title, content, link), image(ctx, iconId, iconUrl));
        }
    }

    /**
     * Weibo takes the text alone; the caller puts the link in it.
     */
    public static void ShareWeibo(Activity ctx, String content, int iconId, String iconUrl) {
        UMServiceFactory.getUMSocialService(DESCRIPTOR).getConfig().setSsoHandler(new SinaSsoHandler());
        post(ctx, SHARE_MEDIA.SINA, content, image(ctx, iconId, iconUrl));
    }

    public static void ShareQZone(Activity ctx, String content, String title, int iconId, String iconUrl, String link) {
        boolean installed = false;
        try {
            installed = Helper.isAppInstalled(ctx, "com.tencent.mobileqq");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!installed) {
            Helper.showToast("没有安装qq客户端");
            return;
        }
        new QZoneSsoHandler(ctx, APP_ID_QQ, APP_SECRET_QQ).addToSocialSDK();
        post(ctx, SHARE_MEDIA.QZONE, joined(title, content, link), image(ctx, iconId, iconUrl));
    }
}
