// Small replacement for the xUtils 2 class com.lidroid.xutils.http.ResponseInfo, written from this app's callers.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

/** A server answer as API.java hands it on: result is the response body. */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.result = result;
    }
}
