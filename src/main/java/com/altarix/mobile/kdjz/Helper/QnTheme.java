/*
 * Holds the two theme name strings as non-final static fields.
 */
package com.altarix.mobile.kdjz.Helper;

public class QnTheme {

    public static String QN_THEME_DARK = "dark";
    public static String QN_THEME_WHITE = "white";

}
