package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 打开Search页面的事件
 */
public class OnSearchActivityOpen extends BaseEvent {
}
