package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭账户详情界面的事件
 */
public class CloseAccountDetailEvent extends BaseEvent {
    //这里的body不需要任何东西
}
