/*
 * Event sent when login or register closes, carrying headUrl, which defaults to empty.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 登录或是注册界面关闭事件
 */
public class LoginOrRegisterClosEvent extends BaseEvent {
    public String headUrl = "";
}
