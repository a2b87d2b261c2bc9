package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 返回到第一层的事件
 */
public class GobackFirst extends BaseEvent {
}
