package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 记一笔关闭事件
 */
public class JiyibiCloseEvent extends BaseEvent {
}
