/*
 * Creating this event opens the notice list at once, because the constructor starts
 * InformationMainActivity from the given Context. The event itself holds no data.
 */
package com.altarix.mobile.kdjz.common.Events;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.event.BaseEvent;
import com.altarix.mobile.kdjz.modules.Information.InformationMainActivity;

/**
 * 通知列表打开事件
 */
public class OpenNoticeListEvent extends BaseEvent {

    public OpenNoticeListEvent(Context aCtx) {

        final Intent itn = new Intent(aCtx, InformationMainActivity.class);

        aCtx.startActivity(itn);
    }

}
