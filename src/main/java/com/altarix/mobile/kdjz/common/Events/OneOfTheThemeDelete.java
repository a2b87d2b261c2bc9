package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 删除了主题中的一项
 */
public class OneOfTheThemeDelete extends BaseEvent {
}
