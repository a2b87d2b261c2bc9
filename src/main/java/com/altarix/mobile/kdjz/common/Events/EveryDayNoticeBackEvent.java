package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 每日通知返回事件
 */
public class EveryDayNoticeBackEvent extends BaseEvent {
}
