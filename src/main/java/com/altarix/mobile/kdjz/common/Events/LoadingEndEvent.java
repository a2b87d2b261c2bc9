package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 加载结束事件
 */
public class LoadingEndEvent extends BaseEvent {
}
