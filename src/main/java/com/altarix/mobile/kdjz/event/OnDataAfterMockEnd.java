package com.altarix.mobile.kdjz.event;

/**
 * 批处理结束的时候
 *
 */
public class OnDataAfterMockEnd extends BaseEvent {
}
