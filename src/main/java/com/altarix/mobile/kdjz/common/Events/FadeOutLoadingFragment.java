package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 淡出Fragment事件
 */
public class FadeOutLoadingFragment extends BaseEvent {
}
