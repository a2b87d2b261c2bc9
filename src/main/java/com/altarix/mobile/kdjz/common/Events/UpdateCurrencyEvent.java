package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * update myCurrency Event
 */
public class UpdateCurrencyEvent extends BaseEvent {

}
