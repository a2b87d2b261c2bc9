package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * App销毁的时候的事件
 */
public class AppDestroyEvent extends BaseEvent {

}
