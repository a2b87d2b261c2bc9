package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 添加新账单事件
 */
public class AddNewRecordEvent extends BaseEvent {

}
