package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

// 更换背景
public class BackgroundChangeEvent extends BaseEvent {

}
