/*
 * Describes one spending category for comparison: a type name, an icon id and a type id, which are
 * bound to columns and JSON keys. It also holds three amounts for spending by people in the same
 * city, of the same sex and of the same age. Those amounts carry no @Column or @Expose, and only
 * the six-argument constructor fills them. getSyncParams names the three synchronized JSON keys.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

    /**
     * The table name "samecity_main_type" differs from the value name() returns.
     */
    @Table(name = "samecity_main_type")
    public class AppSameCityList extends ModelSync {

        /**
         * textname - 类型名称
         */
        @Expose
        @SerializedName("textname")
        @Column(column = "type_name")
        public String  textname="";
        /**
         * img - 类型图标ID
         */
        @Expose
        @SerializedName("img")
        @Column(column = "type_icon_id")
        public int img;
        /**
         * type_id - 类型ID
         */
        @Expose
        @SerializedName("type_id")
        @Column(column = "type_id")
        public long type_id;
        /**
         * samecityspend - 同城消费
         */
        public double samecityspend;
        /**
         * samesexspend - 同性别消费
         */
        public double samesexspend;
        /**
         * sameagespend - 同年龄消费
         */
        public double sameagespend;
        public static final String NAME = "AppSameCityList";

        /**
         * Get表名
         *
         * @return 表名
         */
        @Override
        public String name() {
            return NAME;
        }

        /**
         * 获取动态维护的字段
         *
         * @return 需要同步的
         */
        @Override
        public String getSyncParams() {
            // Uses the JSON key names, which match the Java field names here. The string has a
            // leading space.
            return " textname,img,type_id";
        }
        /**
         * Kept explicitly because declaring the other constructors removes Java's implicit
         * no-argument one.
         */
        public AppSameCityList() {
        }

        /**
         * The three spending amounts stay at their default of 0.0.
         */
        public AppSameCityList(String text,int img,long type_id) {

            this.textname = text;
            this.img = img;
            this.type_id = type_id;
        }
    /**
     * The first amount goes to samecityspend, the second to samesexspend and the third to
     * sameagespend.
     */
    public AppSameCityList(String text,int img,long type_id,double money,double samesexmoney,double sameagemoney) {

        this.textname = text;
        this.img = img;
        this.type_id = type_id;

        this.samecityspend = money;
        this.samesexspend= samesexmoney;
        this.sameagespend = sameagemoney;
    }

        /**
         * Get类型名称
         *
         * @return 类型名称
         */
        public String getTextname() {
            return textname;
        }

        /**
         * Set类型名称
         *
         * @param textname 类型名称
         */
        public void setTextname(String textname) {
            this.textname = textname;
        }
        /**
         * Get类型图标ID
         *
         * @return 类型图标ID
         */
        public int getImg() {
            return img;
        }

        /**
         * Set类型图标ID
         *
         * @param img 类型图标ID
         */
        public void setImg(int img) {
            this.img = img;
        }
    /**
     * Get类型ID
     *
     * @return 类型ID
     */
    public long getType_id() {
        return type_id;
    }

        /**
         * Set类型ID
         *
         * @param type_id 类型ID
         */
        public void setType_id(long type_id) {
            this.type_id = type_id;
        }

    /**
     * Get同城消费
     *
     * @return 同城消费
     */
    public double getSamecityspend() {
        return samecityspend;
    }

    /**
     * Set同城消费
     *
     * @param samecityspend 同城消费
     */
    public void setSamecityspend(double samecityspend) {
        this.samecityspend = samecityspend;
    }

    /**
     * Get同性别消费
     *
     * @return 同性别消费
     */
    public double getSamesexspend() {
        return samesexspend;
    }

    /**
     * Set同性别消费
     *
     * @param samesexspend 同性别消费
     */
    public void setSamesexspend(double samesexspend) {
        this.samesexspend = samesexspend;
    }

    /**
     * Get同年龄消费
     *
     * @return 同年龄消费
     */
    public double getSameagespend() {
        return sameagespend;
    }

    /**
     * Set同年龄消费
     *
     * @param sameagespend 同年龄消费
     */
    public void setSameagespend(double sameagespend) {
        this.sameagespend = sameagespend;
    }

}
