package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 用户信息发生变化的事件
 * <p/>
 * 1)用户注册
 * 2)用户登入
 * 3)用户登出
 */
public class onUserInfoChanged extends BaseEvent {

}
