package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
  * 开启新账单的动画完成后触发的事件
  */
public class OpenAddNewRecordAnimateEndEvent extends BaseEvent {
}
