package com.altarix.mobile.kdjz.event;

/**
 * 这个异步线程中call下的操作
 */
public class OnPromotinTipsUpdateComplete extends BaseEvent {
}
