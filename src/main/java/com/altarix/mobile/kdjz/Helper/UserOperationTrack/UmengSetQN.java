package com.altarix.mobile.kdjz.Helper.UserOperationTrack;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：页面停留时长和自定义事件
 */
public class UmengSetQN extends BasePlatformSetUnit {

    @Override
    public void onResume(Activity aCtx) {
        MobclickAgent.onResume(aCtx);
    }

    @Override
    public void onPause(Activity aCtx) {
        MobclickAgent.onPause(aCtx);
    }

    @Override
    public void onEvent(Context aCtx, String aEventType) {
        MobclickAgent.onEvent(aCtx, aEventType);
    }
}
