/*
 * Carries one mail entry read by Gson from keys such as crawler_name, login_link and img, and
 * orders entries by their order field.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mail implements Serializable, Comparable<Mail>
{
    @SerializedName("crawler_name")
    public String mailName = "";
    @SerializedName("login_link")
    public String mailUrl = "";
    @SerializedName("crawler_order")
    public int order;
    @SerializedName("img")
    public String imgPath = "";
    @SerializedName("name")
    public String name = "";

    @Override
    public int compareTo(Mail mail) {
        // Sorts ascending by order and returns 0 for equal orders; comparing values avoids
        // subtraction overflow.
        return this.order>mail.order?1:((this.order<mail.order)?-1:0);
    }
}
