/*
 * Reports a theme download outcome; the only constructor sets all three fields, so the true and
 * empty-string initializers never survive.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.event.BaseEvent;

public class onThemeDownLoadComplete extends BaseEvent{

    public boolean mIsSuccess=true;
    public String mMessage="";
    public long mThemeId;


    public onThemeDownLoadComplete(boolean isSuccess ,long themeid ,String message) {
        mIsSuccess=isSuccess;
        mMessage=message;
        mThemeId=themeid;
    }
}
