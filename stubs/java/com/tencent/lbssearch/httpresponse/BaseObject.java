/*
 * Stand-in for com.tencent.lbssearch.httpresponse.BaseObject (Tencent map search SDK): the base
 * of a search answer.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {

    /** 0 for a found answer. */
    public int status;
    public String message;
}
