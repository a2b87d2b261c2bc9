/*
 * Holds one promotion banner row and its JSON form, keyed by ad_position. The table gets a unique
 * index on that column, and equals and hashCode use it alone, so a set or map keeps at most one ad
 * per position, as the table does. Each field is exposed to Gson under its column name.
 * start_time, end_time and show_time are noted in seconds, unlike the millisecond clock Model uses
 * for mtime.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 推广配置
 */
@Table(name = "promotion_ad", execAfterTableCreated = "CREATE UNIQUE INDEX ad_position_uq_promotion_ad ON promotion_ad(ad_position)")
public class PromotionAD extends ModelSync {

    // 推广位置
    @Expose
    @SerializedName("ad_position")
    @Column(column = "ad_position")
    public String ad_position = "";

    // 推广图片名称
    @Expose
    @SerializedName("ad_name")
    @Column(column = "ad_name")
    public String ad_name = "";

    public String getAd_position() {
        return ad_position;
    }

    public void setAd_position(String ad_position) {
        this.ad_position = ad_position;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    // 推广图片url
    @Expose
    @SerializedName("ad_image")
    @Column(column = "ad_image")
    public String ad_image = "";

    // 4s推广图片url
    @Expose
    @SerializedName("ad_image_ip4s")
    @Column(column = "ad_image_ip4s")
    public String ad_image_ip4s = "";

    public String getAd_image() {
        return ad_image;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public String getAd_image_ip4s() {
        return ad_image_ip4s;
    }

    public void setAd_image_ip4s(String ad_image_ip4s) {
        this.ad_image_ip4s = ad_image_ip4s;
    }

    // 动作
    @Expose
    @SerializedName("kdjz_action")
    @Column(column = "kdjz_action")
    public String kdjz_action = "";


    // 动作目标
    @Expose
    @SerializedName("kdjz_target")
    @Column(column = "kdjz_target")
    public String kdjz_target = "";

    // ctime
    @Expose
    @SerializedName("ctime")
    @Column(column = "ctime")
    public long ctime;


    // 每次显示时间间隔
    @Expose
    @SerializedName("show_time")
    @Column(column = "show_time")
    public long show_time; //秒

    // start_time
    @Expose
    @SerializedName("start_time")
    @Column(column = "start_time")
    public long start_time; //秒

    // end_time
    @Expose
    @SerializedName("end_time")
    @Column(column = "end_time")
    public long end_time; //秒


    @Override
    public String getSyncParams() {
        // Returns null instead of the comma-separated field list that Message and Notice provide.
        return null;
    }

    public String getKdjz_action() {
        return kdjz_action;
    }

    public void setKdjz_action(String kdjz_action) {
        this.kdjz_action = kdjz_action;
    }

    public String getKdjz_target() {
        return kdjz_target;
    }

    public void setKdjz_target(String kdjz_target) {
        this.kdjz_target = kdjz_target;
    }

    /**
     * Interval between showings, in seconds per the field note; no conversion happens here.
     */
    public long getShow_time() {
        return show_time;
    }

    public void setShow_time(long show_time) {
        this.show_time = show_time;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PromotionAD))
            return false;
        // Ignores uuid, times and image fields, so two ads at the same position are equal even
        // when every other field differs.
        return this.getAd_position().equals(((PromotionAD) o).getAd_position());
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    @Override
    public int hashCode() {
        // Built only from ad_position, so ads that are equal by equals also share a hash;
        // multiplying by 31 scales equal hashes alike and keeps that true.
        return getAd_position().hashCode() * 31;
    }
}
