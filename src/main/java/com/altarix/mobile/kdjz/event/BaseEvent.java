/*
 * Empty common superclass that the event types in this package extend.
 */
package com.altarix.mobile.kdjz.event;

public class BaseEvent {
}
