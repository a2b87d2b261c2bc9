package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

// 背景图片已经加载
public class BackgroundBitmapLoadedEvent extends BaseEvent {

}
