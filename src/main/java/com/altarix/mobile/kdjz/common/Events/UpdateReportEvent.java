package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * update myReport Event
 */
public class UpdateReportEvent extends BaseEvent {

}
