package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 返回并结束的事件
 */
public class GoBackToFinishEvent extends BaseEvent {
}
