/*
 * Event with no payload that asks for the lock screen background to be loaded.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

// 加载锁屏背景事件
public class LoadLockBgEvent extends BaseEvent {

    public LoadLockBgEvent() {}
}
