package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 关闭记一笔界面事件
 */
public class CloseJiyibiEvent extends BaseEvent {
}
