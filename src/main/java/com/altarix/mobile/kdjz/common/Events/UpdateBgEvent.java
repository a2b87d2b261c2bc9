/*
 * BaseEvent subclass with no data, so only its type carries meaning.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class UpdateBgEvent extends BaseEvent {

}
