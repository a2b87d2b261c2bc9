package com.altarix.mobile.kdjz.event;

/**
 * 当用户的主题发生变换时候
 */
public class OnUserThemeUpdateEvent extends BaseEvent {
}
