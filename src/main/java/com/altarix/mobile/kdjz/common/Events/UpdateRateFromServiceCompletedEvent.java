package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * update rc rate from service completed
 */
public class UpdateRateFromServiceCompletedEvent extends BaseEvent {

}
