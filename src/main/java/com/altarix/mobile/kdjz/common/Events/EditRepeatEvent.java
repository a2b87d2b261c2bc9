package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 设置EditRepeat事件
 */
public class EditRepeatEvent extends BaseEvent {
}
