package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import java.util.ArrayList;

/**
 * A province of the location picker with the names of its cities, in the order the wheel shows
 * them. The city list starts empty and is filled by the table's builders.
 */
public class ProvinceCitys {

    private int id;

    private String name_province;

    private ArrayList<String> name_city = new ArrayList<String>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_province() {
        return name_province;
    }

    public void setName_province(String name_province) {
        this.name_province = name_province;
    }

    public ArrayList<String> getName_city() {
        return name_city;
    }

    public void setName_city(ArrayList<String> name_city) {
        this.name_city = name_city;
    }
}
