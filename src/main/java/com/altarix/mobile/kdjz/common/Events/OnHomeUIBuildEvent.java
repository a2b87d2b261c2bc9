package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * Home界面创建完成后会触发该事件
 */
public class OnHomeUIBuildEvent extends BaseEvent {
}
