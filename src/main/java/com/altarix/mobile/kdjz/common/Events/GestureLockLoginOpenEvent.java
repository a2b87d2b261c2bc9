package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 手势密码登录界面打开事件
 */
public class GestureLockLoginOpenEvent extends BaseEvent {
}
