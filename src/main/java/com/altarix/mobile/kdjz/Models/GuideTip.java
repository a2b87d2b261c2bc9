/*
 * Persists one guide tip as a row of the guide_tip table, with each field mapped to a column by
 * xUtils annotations and read or written as is by its accessors. Both bindUIId and preGuideTipid
 * are plain ints that nothing in this class checks.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "guide_tip")
public class GuideTip extends ModelBase {
    /**
     * Kept as an int rather than a boolean, so any value a caller sets, not only 0 or 1, is stored
     * and returned unchanged.
     */
    @Column(column = "is_triggered")
    public int isTriggered;
    @Column(column = "desc")
    public String desc = "";
    @Column(column = "bind_ui_id")
    public int bindUIId;
    @Column(column = "pre_guide_tip_id")
    public int preGuideTipid;

    public int getIsTriggered() {
        return isTriggered;
    }

    public void setIsTriggered(int isTriggered) {
        this.isTriggered = isTriggered;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getBindUIId() {
        return bindUIId;
    }

    public void setBindUIId(int bindUIId) {
        this.bindUIId = bindUIId;
    }

    public int getPreGuideTipid() {
        return preGuideTipid;
    }

    public void setPreGuideTipid(int preGuideTipid) {
        this.preGuideTipid = preGuideTipid;
    }
}
