package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 选择清帐页面的某一行
 */
public class SelectRecordLineEvent extends BaseEvent {

}
