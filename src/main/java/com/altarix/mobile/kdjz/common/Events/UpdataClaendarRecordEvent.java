package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新日历上的记录点
 */
public class UpdataClaendarRecordEvent extends BaseEvent {

}
