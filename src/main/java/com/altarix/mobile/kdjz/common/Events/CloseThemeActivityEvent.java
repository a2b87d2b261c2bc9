package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭主题Activity时候触发的事件
 */
public class CloseThemeActivityEvent extends BaseEvent {
}
