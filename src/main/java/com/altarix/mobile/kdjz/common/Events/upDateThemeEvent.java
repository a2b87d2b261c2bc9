package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * update theme event
 */
public class upDateThemeEvent extends BaseEvent {

}
