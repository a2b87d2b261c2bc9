package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 改变用户位置事件
 */
public class ChangeUserLocationEvent extends BaseEvent {
}
