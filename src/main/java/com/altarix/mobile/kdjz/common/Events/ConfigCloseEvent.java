package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 设置界面关闭的时候发送的事件
 */
public class ConfigCloseEvent extends BaseEvent {
}
