/*
 * Event to open Jiyibi, carrying the sender's Context in a final field.
 */
package com.altarix.mobile.kdjz.common.Events;

import android.content.Context;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 发送打开记一笔事件
 */
public class OpenJiyibiEvent extends BaseEvent {

    public final Context ctx;

    public OpenJiyibiEvent(Context aCtx) {
        ctx = aCtx;
    }
}
