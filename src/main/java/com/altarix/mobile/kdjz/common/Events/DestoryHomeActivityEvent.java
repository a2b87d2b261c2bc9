package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 销毁主页面的事件
 */
public class DestoryHomeActivityEvent extends BaseEvent {
}
