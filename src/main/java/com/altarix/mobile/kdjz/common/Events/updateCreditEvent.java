package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新打卡
 */
public class updateCreditEvent extends BaseEvent {

}
