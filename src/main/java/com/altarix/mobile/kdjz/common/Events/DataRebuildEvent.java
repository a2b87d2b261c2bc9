package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 数据重建完毕
 */
public class DataRebuildEvent extends BaseEvent {
}
