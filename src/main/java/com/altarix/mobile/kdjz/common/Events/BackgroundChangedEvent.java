/*
 * Event signalling that the background has changed; isChangeBg defaults to true.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

// 背景已更换
public class BackgroundChangedEvent extends BaseEvent {

    public boolean isChangeBg = true;
}
