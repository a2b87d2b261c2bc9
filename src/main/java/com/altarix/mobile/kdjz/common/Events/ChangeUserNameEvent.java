package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 改变用户名字事件
 */
public class ChangeUserNameEvent extends BaseEvent {
}
