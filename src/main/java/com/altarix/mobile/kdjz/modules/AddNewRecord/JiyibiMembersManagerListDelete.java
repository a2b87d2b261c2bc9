/*
 * Holder that pairs a RecordTag with the ImageView shown for it, through plain getters and
 * setters; both stay null until set.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.widget.ImageView;

import com.altarix.mobile.kdjz.Models.RecordTag;

public class JiyibiMembersManagerListDelete {
    private RecordTag tag;
    private ImageView img;

    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        this.img = img;
    }

    public RecordTag getTag() {
        return tag;
    }

    public void setTag(RecordTag tag) {
        this.tag = tag;
    }
}
