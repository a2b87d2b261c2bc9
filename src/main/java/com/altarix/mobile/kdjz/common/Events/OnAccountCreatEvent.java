package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 账户新建后会抛出该事件
 */
public class OnAccountCreatEvent extends BaseEvent {
}
