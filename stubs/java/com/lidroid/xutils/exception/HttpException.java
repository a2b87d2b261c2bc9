// Small replacement for the xUtils 2 class com.lidroid.xutils.exception.HttpException, written from this app's callers.
package com.lidroid.xutils.exception;

/** The error handed to the app's request callbacks' onFailureCall. */
public class HttpException extends Exception {
}
