/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social SDK: sign-in through
 * Sina Weibo, QQ and WeChat, and sharing to them), with the members the app calls. The platforms'
 * service is not reachable from here, so it answers as such a service does: an authorization
 * reports onStart and then onError, a profile request reports onStart and then a failed status
 * with no data, a share reports onStart and then a failed status. Answers come on the main
 * thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** Status given to UMDataListener.onComplete when the service gave no answer. */
    public static final int STATUS_NOT_REACHABLE = -1;

    private final String mDescriptor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mShareContent;
    private UMImage mShareMedia;

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SocializeException(
                        "sign-in service for " + platform + " not reachable (" + mDescriptor + ")"), platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(STATUS_NOT_REACHABLE, null);
            }
        });
    }

    /** The text of the next share. */
    public void setShareContent(String content) {
        mShareContent = content;
    }

    /** The image of the next share. */
    public void setShareMedia(UMImage media) {
        mShareMedia = media;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, STATUS_NOT_REACHABLE, null);
            }
        });
    }
}
