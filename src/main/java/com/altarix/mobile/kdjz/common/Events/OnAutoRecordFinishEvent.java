package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 自动记账完成事件
 */
public class OnAutoRecordFinishEvent extends BaseEvent {
}
