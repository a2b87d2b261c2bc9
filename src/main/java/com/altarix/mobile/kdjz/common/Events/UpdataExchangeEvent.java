package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * update exchange event
 */
public class UpdataExchangeEvent extends BaseEvent {

}
