package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 更新fragment
 */
public class UpdateCurFragmentEvent extends BaseEvent {

}
