package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 退出登录事件
 */
public class LogoutClosEvent extends BaseEvent {
}
