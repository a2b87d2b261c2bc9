package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新消费冲动池抛出的事件
 */
public class OnUpdateImpulseEvent extends BaseEvent {
}
