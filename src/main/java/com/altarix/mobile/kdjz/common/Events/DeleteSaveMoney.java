package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 删除小金库里面的某项的事件
 */
public class DeleteSaveMoney extends BaseEvent {
}
