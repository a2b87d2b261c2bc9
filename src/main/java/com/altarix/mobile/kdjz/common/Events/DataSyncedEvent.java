package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 数据已经同步完毕
 */
public class DataSyncedEvent extends BaseEvent {

}
