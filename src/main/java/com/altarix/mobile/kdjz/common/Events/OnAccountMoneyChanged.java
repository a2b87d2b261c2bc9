package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 账户余额变化事件
 */
public class OnAccountMoneyChanged extends BaseEvent {
}
