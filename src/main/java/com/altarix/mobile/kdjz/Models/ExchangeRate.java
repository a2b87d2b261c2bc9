/*
 * Holds the exchange rate between two currencies named in English, with both a bank rate and a
 * user rate and a last-update string, stored in the "ExchangeRate" table. Two rates are equal when
 * their source and target names match, and hashCode is built from the same two names, so hashed
 * collections keep one rate per currency pair. The inner ExchangeRateServer mirrors the server's
 * own shape, a pair key k and a value v.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = ExchangeRate.NAME)

public class ExchangeRate extends ModelSync implements Serializable {
    /*汇率实体*/
    public static final String NAME = "ExchangeRate";

    /**
     * 源货币 英文名
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("SourceCurrencyEnglishName")
    @Column(column = "SourceCurrencyEnglishName")
    public String SourceCurrencyEnglishName = "";
    /**
     * 新货币 英文名
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("TargetCurrencyEnglishName")
    @Column(column = "TargetCurrencyEnglishName")
    public String TargetCurrencyEnglishName = "";
    /**
     * 银行当前汇率
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("netRate")
    @Column(column = "netRate")
    public double netRate;

    /**
     * Ignores netRate, userRate and lastUpdate, so an updated rate for the same pair counts as
     * equal to the old one. Both names default to "", but a name set to null would throw here.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExchangeRate)) {
            return false;
        }
        if (!this.getSourceCurrencyEnglishName().equals(((ExchangeRate) obj).getSourceCurrencyEnglishName())) {
            return false;
        }
        if (!this.getTargetCurrencyEnglishName().equals(((ExchangeRate) obj).getTargetCurrencyEnglishName())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash equally. The different weights
        // (13 and 311) mean that swapping source and target usually changes the hash, and int
        // overflow just wraps.
        return this.getSourceCurrencyEnglishName().hashCode() * 13 + this.getTargetCurrencyEnglishName().hashCode() * 311;
    }

    /**
     * 用户汇率
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("userRate")
    @Column(column = "userRate")
    public double userRate;

    /**
     * 最后更新时间
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("last_update")
    @Column(column = "last_update")
    public String lastUpdate = "";

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public String getSyncParams() {
        // Returns a field list for the server that selects k and v, and last_update formatted with
        // DATE_FORMAT. These match ExchangeRateServer's fields rather than this class's.
        return " k,v,DATE_FORMAT(last_update, \"%Y-%m-%d %h:%i:%s\") last_update ";
    }

    public String getSourceCurrencyEnglishName() {
        return SourceCurrencyEnglishName;
    }

    public void setSourceCurrencyEnglishName(String sourceCurrencyEnglishName) {
        SourceCurrencyEnglishName = sourceCurrencyEnglishName;
    }

    public String getTargetCurrencyEnglishName() {
        return TargetCurrencyEnglishName;
    }

    public void setTargetCurrencyEnglishName(String targetCurrencyEnglishName) {
        TargetCurrencyEnglishName = targetCurrencyEnglishName;
    }

    public double getNetRate() {
        return netRate;
    }

    public void setNetRate(double netRate) {
        this.netRate = netRate;
    }

    public double getUserRate() {
        return userRate;
    }

    public void setUserRate(double userRate) {
        this.userRate = userRate;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * This inner class is not static, so creating one with new requires an enclosing ExchangeRate
     * instance. k holds the currency pair and v the bank rate.
     */
    public class ExchangeRateServer extends ModelSync implements Serializable {

        /**
         * 货币对
         */
        @Expose
        @SerializedName("k")
        public String k;

        /**
         * 银行当前汇率
         */
        @Expose
        @SerializedName("v")
        public double v;
        /**
         * 最后更新时间
         */
        @Expose
        @SerializedName("last_update")
        public String last_update;

        @Override
        public String getSyncParams() {
            // Returns null, unlike every other getSyncParams in these models, so a caller must
            // handle a missing field list.
            return null;
        }
    }
}
