package com.altarix.mobile.kdjz.modules.Notice.Dialog;

/**
 * One item of the province and city table, as Gson reads it: type 0 is a province (or region),
 * whose id its cities give as root; type 1 is the city listed first in its province, type 2 any
 * other city.
 */
public class ProvinceInfo {

    private int id;

    private String content;

    private int type;

    private int root;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getRoot() {
        return root;
    }
}
