/*
 * Holds one money account, such as its name, balance, credit limit, type, bank and display colour.
 * It is stored through xUtils in the "account" table, with a unique index on uuid, and exchanged
 * with the server through Gson under the @SerializedName keys. The colour is kept as a hex string.
 * getColorReal passes it through getDefaultColor, which fills in a palette colour from
 * getColorAccount when it is blank and adds an alpha prefix, and then parses it into an Android
 * colour int. When parsing fails, the field is reset to the default and written back through
 * DataCenter if a database is open.
 */
package com.altarix.mobile.kdjz.Models;

import android.graphics.Color;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;

import java.util.ArrayList;

/**
 * Description:账户model类
 */

    @Table(name = Account.NAME, execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_account ON " + Account.NAME + "(uuid)")
    public class Account extends ModelSync {

        public static final String NAME = "account";
        /**
         * Color - 账户颜色
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("color")
        @Column(column = "color")
        public  String color = "";
        /**
         * Id - ID
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("account_id")
        @Transient
        public  long accountId;
        /**
         * Limit - 信用额度
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("credit_limit")
        @Column(column = "credit_limit")
        public double limit = 0;
        /**
         * LastBtime - 最后时间
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("last_btime")
        @Column(column = "last_btime")
        public  long lastBtime = 0;
        /**
         * Name - 名称
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("name")
        @Column(column = "name")
        public  String name = "";
        /**
         * OrderIndex - 排序
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("theorder")
        @Column(column = "order_index")
        public  long orderIndex = 0;
        /**
         * Money - 余额
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("money")
        @Column(column = "money")
        public double money;
        /**
         * Desc - 描述
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("content")
        @Column(column = "desc")
        public String desc = "";

        /**
         * typeId - 账户类型ID
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("at_id")
        @Column(column = "type_id")
        public long typeId;
        /**
         * bankName - 银行名称
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("bank_name")
        @Column(column = "bank_name")
        public String bankName;

        /**
         * Get帐户名称需要显示的银行名称
         *
         * @return 名称
         */
        public String getBankName() {
            return bankName;
        }

        /**
         * Set帐户名称用于显示的银行名称
         *
         * @param bankName 名称
         */
        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        /**
         * Get帐户名称
         *
         * @return 名称
         */
        public String getName() {
            return name;
        }

        /**
         * Set帐户名称
         *
         * @param name 名称
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Get描述
         *
         * @return 描述内容
         */
        public String getDesc() {
            return desc;
        }

        /**
         * Set描述
         *
         * @param desc 描述内容
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Get账户类型ID
         *
         * @return 账户类型ID
         */
        public long getTypeId() {
            return typeId;
        }

        /**
         * Set账户类型ID
         *
         * @param typeId 账户类型ID
         */
        public void setTypeId(long typeId) {
            this.typeId = typeId;
        }

        /**
         * Get余额
         *
         * @return 余额
         */
        public double getMoney() {
            return money;
        }

        /**
         * Set余额
         *
         * @param money 余额
         */
        public void setMoney(double money) {
            this.money = money;
        }

        /**
         * Get账户颜色
         *
         * @return 账户颜色
         */
        public String getColor() {
            return color;
        }

        /**
         * Set账户颜色
         *
         * @param color 账户颜色
         */
        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Get账户ID
         *
         * @return 账户ID
         */
        public long getAccountId() {
            return accountId;
        }

        /**
         * Set账户ID
         *
         * @param accountId 账户ID
         */
        public void setAccountId(long accountId) {
            this.accountId = accountId;
        }

        /**
         * Get记录排序
         *
         * @return 记录排序
         */
        public long getOrderIndex() {
            return orderIndex;
        }

        /**
         * Set记录排序
         *
         * @param orderIndex 记录排序
         */
        public void setOrderIndex(long orderIndex) {
            this.orderIndex = orderIndex;
        }

    /**
     * Get最后时间
     *
     * @return 最后时间
     */
    public long getLastBtime() {
        return lastBtime;
    }

    /**
     * Set最后时间
     *
     * @param lastBtime 最后时间
     */
    public void setLastBtime(long lastBtime) {
        this.lastBtime = lastBtime;
    }

    /**
     * Get信用额度
     *
     * @return 信用额度
     */
    public double getLimit() {
        return limit;
    }

    /**
     * Set信用额度
     *
     * @param limit 信用额度
     */
    public void setLimit(double limit) {
        this.limit = limit;
    }

    /**
         * Get账户真实颜色
         *
         * @return 账户颜色
         */
        public int getColorReal() {
            // Normalizes the colour field in place before parsing, so a plain getter call can
            // change the stored value even on success: "5D9CEC" becomes "#ff5D9CEC".
            color = Account.getDefaultColor(color);
            int tColor = 0;
            try {
                // Color.parseColor throws on a string it cannot read, and that lands in the catch
                // below with tColor still 0.
                tColor = Color.parseColor(color);
            } catch (Exception e) {
                // Resets the field to the default palette colour so the bad value is not parsed
                // again on the next call.
                color = Account.getDefaultColor("");
                // With no open database, the default colour is returned at once and nothing is
                // persisted. Otherwise only the "color" column is updated, and tColor stays 0, so
                // the check below still returns the default.
                if (DataCenter.getDb() == null) {
                    return Color.parseColor(Account.getDefaultColor(""));
                } else {
                    DataCenter.update_db(this, "color");
                }
            }
            // Zero also results from a fully transparent black such as "#00000000", which is
            // replaced by the default. Opaque black "#ff000000" parses to -16777216 and is kept.
            if (tColor == 0){
                tColor = Color.parseColor(Account.getDefaultColor(""));
            }
            return tColor;
        }

        /**
         * 获取规范化的颜色，为空时使用默认颜色
         *
         * @param aColor 颜色
         */
        public static String getDefaultColor(String aColor) {
            // Precondition: aColor is non-null, because equals is called on it. Both "" and "0"
            // count as no colour.
            if (aColor.equals("") || aColor.equals("0")) {
                // Palette entries are opaque ARGB ints, so toHexString gives eight digits:
                // 0XFF9361A2 becomes "#ff9361a2". At nine characters, this skips the alpha step
                // below.
                aColor = "#" + Integer.toHexString(Account.getColorAccount(DataMocker.accountDefaultColorIndex));
            }
            // Six or fewer characters are read as RGB without alpha, so "ff" (opaque) is
            // prepended. For example, "45BC80" becomes "ff45BC80" and then "#ff45BC80". "#45BC80"
            // is seven characters, is left alone and keeps its "#".
            if (aColor.length() <= 6) {
                aColor = "ff" + aColor;
            }
            if (aColor.indexOf("#") == -1) {
                return "#" + aColor;
            } else {
                return aColor;
            }
        }

        /**
         * Set账户颜色
         *
         * @param aColor 账户颜色
         */
        public void setColorReal(int aColor) {
            // toHexString drops leading zeros and writes lowercase, so 0xFF5B7ED5 is stored as
            // "#ff5b7ed5".
            color = "#" + Integer.toHexString(aColor);
        }

        /**
         * 获取动态维护的字段
         *
         * @return 需要同步的
         */
        @Override
        public String getSyncParams() {
            // Lists the server-side field names, matching the @SerializedName keys such as at_id,
            // content and theorder rather than the local column names.
            return " account_id,user_id,at_id,bank_name,money,content,name,mtime,is_deleted,color,device_key,theorder,last_btime,credit_limit ";
        }

    @Override
    public String name() {
        return NAME;
    }

    /**
     * 账户颜色
     */
    public static ArrayList<Integer> colorAccount;

    /**
     * Builds the 13-colour palette lazily on first use and reuses it after that. aIndex must be 0
     * to 12, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public static int getColorAccount(int aIndex) {
        if (colorAccount == null) {
            colorAccount = new ArrayList<Integer>();
            colorAccount.add(0XFF9361A2);
            colorAccount.add(0XFFAB92ED);
            colorAccount.add(0XFF5B7ED5);
            colorAccount.add(0XFF5D9CEC);
            colorAccount.add(0XFF519DDD);
            colorAccount.add(0XFF2FB2E8);
            colorAccount.add(0XFF45BDB3);
            colorAccount.add(0XFF45BC80);
            colorAccount.add(0XFF9FBD45);
            colorAccount.add(0XFFF3BD5D);
            colorAccount.add(0XFFF3955D);
            colorAccount.add(0XFFEA7067);
            colorAccount.add(0XFFEC87BF);
        }
        return colorAccount.get(aIndex);
    }
}
