package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * udpate budget Event
 */
public class UpdataBudgetEvent extends BaseEvent {

}
