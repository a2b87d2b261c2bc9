/*
 * Event carrying the theme id, version and download URL for a theme download.
 */
package com.altarix.mobile.kdjz.common.Events;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.event.BaseEvent;

// 下载主题事件
public class DownLoadThemeEvent extends BaseEvent {

    //主题id>0
    public long mThemeId = -1;
    //版本号
    public String mVersion = "";
	//下载地址
    public String mDownloadUrl = "";

    public DownLoadThemeEvent(long aThemeId, String aVersion, String aDownloadUrl) {
        mThemeId = aThemeId;
        mVersion = aVersion;
        mDownloadUrl = aDownloadUrl;

        // Bad input, meaning an id of zero or less or an empty version or URL, is only logged, and
        // the event still keeps those values.
        if (aThemeId <= 0 ||
            TextUtils.isEmpty(mVersion) ||
            TextUtils.isEmpty(mDownloadUrl)) {

            Logger.e("下载主题信息错误");
        }
    }
}
