/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK): the image of a share, from a
 * drawable or a URL. The share service is not reachable here, so nothing loads it.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
