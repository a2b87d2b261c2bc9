package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 用户中心的开关手势密码按钮消失的事件
 */
public class CloseUserCenterGestureButtonEvent extends BaseEvent {
}
