package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 添加新项目事件
 */
public class AddPayTypeEvent extends BaseEvent {
}
