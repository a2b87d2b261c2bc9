/*
 * Holds one promotion tip per entry point and its JSON form, keyed by position. The table has a
 * unique index on position, and equals and hashCode compare only that field. Besides the action
 * and target pair, each tip carries a red-dot part and a material text-and-image part, each with
 * its own disappear threshold. Every field is Gson-exposed and stored under the same name.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 推广提示
 */
@Table(name = "promotion_tips", execAfterTableCreated = "CREATE UNIQUE INDEX position_uq_promotion_tips ON promotion_tips(position)")
public class PromotionTip extends ModelSync {


    /**
     * Changing position on a tip already held in a HashSet or HashMap changes its hash, so later
     * lookups miss it.
     */
    @Expose
    @SerializedName("position")
    @Column(column = "position")
    public String position = "";//"自动提醒_记支出",

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Expose
    @SerializedName("reddot_trigger")
    @Column(column = "reddot_trigger")
    public int reddot_trigger;// 1：提示显示"1"，0：提示显示""（空）

    public int getReddot_trigger() {
        return reddot_trigger;
    }

    public void setReddot_trigger(int reddot_trigger) {
        this.reddot_trigger = reddot_trigger;
    }

    @Expose
    @SerializedName("reddot_style")
    @Column(column = "reddot_style")
    public String reddot_style = "";//"0",

    public String getReddot_style() {
        return reddot_style;
    }

    public void setReddot_style(String reddot_style) {
        this.reddot_style = reddot_style;
    }

    /**
     * Declared int though the sample payload quotes it; Gson's int reading accepts a numeric
     * string such as "10", while a non-numeric one makes parsing fail.
     */
    @Expose
    @SerializedName("reddot_disappear")
    @Column(column = "reddot_disappear")
    public int reddot_disappear;//"10",//单位为次数，表示在用户点击这个入口X次后，该提示消失

    public int getReddot_disappear() {
        return reddot_disappear;
    }

    public void setReddot_disappear(int reddot_disappear) {
        this.reddot_disappear = reddot_disappear;
    }

    @Expose
    @SerializedName("materiel_text")
    @Column(column = "materiel_text")
    public String materiel_text = "";//"输入本期金额",

    public String getMateriel_text() {
        return materiel_text;
    }

    public void setMateriel_text(String materiel_text) {
        this.materiel_text = materiel_text;
    }

    @Expose
    @SerializedName("materiel_image")
    @Column(column = "materiel_image")
    public String materiel_image = "";//"http://www.baidu.com/...jpg",

    public String getMateriel_image() {
        return materiel_image;
    }

    public void setMateriel_image(String materiel_image) {
        this.materiel_image = materiel_image;
    }

    /**
     * The same int-from-string rule as reddot_disappear applies; this threshold is kept apart from
     * the red-dot one.
     */
    @Expose
    @SerializedName("materiel_disappear")
    @Column(column = "materiel_disappear")
    public int materiel_disappear;//"3",//单位为次数，表示在用户点击这个入口X次后，该提示消失

    public int getMateriel_disappear() {
        return materiel_disappear;
    }

    public void setMateriel_disappear(int materiel_disappear) {
        this.materiel_disappear = materiel_disappear;
    }

    @Expose
    @SerializedName("kdjz_action")
    @Column(column = "kdjz_action")
    public String kdjz_action = "";//"http",

    public String getKdjz_action() {
        return kdjz_action;
    }

    public void setKdjz_action(String kdjz_action) {
        this.kdjz_action = kdjz_action;
    }

    @Expose
    @SerializedName("kdjz_target")
    @Column(column = "kdjz_target")
    public String kdjz_target = "";//"http://www.baidu.com"

    public String getKdjz_target() {
        return kdjz_target;
    }

    public void setKdjz_target(String kdjz_target) {
        this.kdjz_target = kdjz_target;
    }

    @Expose
    @SerializedName("ctime")
    @Column(column = "ctime")
    public long ctime;

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    /**
     * Unlike the other fields, the JSON key and column name here are camelCase: userClick.
     */
    @Expose
    @SerializedName("userClick")
    @Column(column = "userClick")
    public int userClick;

    public int getUserClick() {
        return userClick;
    }

    public void setUserClick(int userClick) {
        this.userClick = userClick;
    }

    @Override
    public String getSyncParams() {
        // Returns null, not a field list, as PromotionAD does.
        return null;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PromotionTip))
            return false;

        // Other fields, including userClick and ctime, play no part in equality.
        return this.getPosition().equals(((PromotionTip) o).getPosition());
    }

    @Override
    public int hashCode() {
        // Depends only on position, so tips equal by equals always share a hash.
        return this.getPosition().hashCode() * 31;
    }
}
