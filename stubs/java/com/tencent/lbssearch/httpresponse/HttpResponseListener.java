/*
 * Stand-in for com.tencent.lbssearch.httpresponse.HttpResponseListener (Tencent map search SDK):
 * told the answer of a search (see TencentSearch).
 */
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {

    void onSuccess(int statusCode, Header[] headers, BaseObject object);

    void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable);
}
