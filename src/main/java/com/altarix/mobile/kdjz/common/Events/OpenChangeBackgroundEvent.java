package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 点击了更换背景按钮发表的事件
 */
public class OpenChangeBackgroundEvent extends BaseEvent {
}
