package com.altarix.mobile.kdjz.Helper.UserOperationTrack;

import android.app.Activity;
import android.content.Context;

/**
 * 一个统计平台：页面的生命周期和用户操作事件由 UserOperationTrackUtil 转给每个平台。
 * 平台不需要的回调什么也不做。
 */
public abstract class BasePlatformSetUnit {

    public void init(Activity aCtx) {
    }

    public void onResume(Activity aCtx) {
    }

    public void onPause(Activity aCtx) {
    }

    public void onDestory(Activity aCtx) {
    }

    public void onEvent(Context aCtx, String aEventType) {
    }
}
