/*
 * Key/value rows in table userthemeconfig. themeKey holds one of the static key names and
 * themeValue its text; User.updateUser stores the user's theme id under "theme_id".
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "userthemeconfig")
public class UserThemeConfig extends ModelBase {
    public static String user_id = "user_id";
    public static String theme_id = "theme_id";
    public static String isResetThemeConfig = "is_reset_themeconfig";

    public String getThemeKey() {
        return themeKey;
    }

    public void setThemeKey(String themeKey) {
        this.themeKey = themeKey;
    }

    public String getThemeValue() {
        return themeValue;
    }

    public void setThemeValue(String themeValue) {
        this.themeValue = themeValue;
    }

    @Column(column = "theme_key")
    private String themeKey = "";

    @Column(column = "theme_value")
    private String themeValue = "";


}
