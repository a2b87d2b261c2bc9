package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭记一笔界面需要执行的事件
 */
public class CloseAddNewRecordEvent extends BaseEvent {
}
