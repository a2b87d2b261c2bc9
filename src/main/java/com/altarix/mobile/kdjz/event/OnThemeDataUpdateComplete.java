package com.altarix.mobile.kdjz.event;

/**
 * theme主题更新完毕
 */
public class OnThemeDataUpdateComplete extends BaseEvent {
}
