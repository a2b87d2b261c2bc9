/*
 * Serializable bundle of a shared link's icon URL or local icon id, title, text and the key logged
 * on a successful share.
 */
package com.altarix.mobile.kdjz.Models;

import java.io.Serializable;

public class WebShareParameter implements Serializable {
    public String shareIconUrl; //链接icon
    public String shareTitle; //链接title
    public String shareContent; //链接内容（说明）
    public String pagerKey; //系统分享到某第三方成功时，分享pv打点的值
    public int shareIconId; //用于app本地自带的分享链接
}
