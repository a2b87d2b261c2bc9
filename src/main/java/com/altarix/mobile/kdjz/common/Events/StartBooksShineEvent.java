package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 账本闪烁
 */
public class StartBooksShineEvent extends BaseEvent {

}
