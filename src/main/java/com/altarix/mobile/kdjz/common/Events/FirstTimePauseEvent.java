package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 第一次暂停的事件
 */
public class FirstTimePauseEvent extends BaseEvent {
}
