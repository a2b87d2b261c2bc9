// Small replacement for the xUtils 2 class com.lidroid.xutils.db.table.DbModel, written from this app's callers.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

/**
 * One result row of a free query, column name (as the query wrote it, e.g. "sum(money)") to its
 * text. A NULL column is kept as a null value, so the number getters throw on it.
 */
public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }

    public int getInt(String columnName) {
        return Integer.valueOf(dataMap.get(columnName));
    }

    public long getLong(String columnName) {
        return Long.valueOf(dataMap.get(columnName));
    }

    public float getFloat(String columnName) {
        return Float.valueOf(dataMap.get(columnName));
    }

    public double getDouble(String columnName) {
        return Double.valueOf(dataMap.get(columnName));
    }

    public void add(String columnName, String valueStr) {
        dataMap.put(columnName, valueStr);
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }
}
