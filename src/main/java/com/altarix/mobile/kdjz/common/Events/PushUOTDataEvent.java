/*
 * Marker event with no data; an instance of this BaseEvent subclass is the whole signal.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class PushUOTDataEvent extends BaseEvent {
}
