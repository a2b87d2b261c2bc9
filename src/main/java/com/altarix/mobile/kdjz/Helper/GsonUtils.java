package com.altarix.mobile.kdjz.Helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * One shared Gson for turning beans into JSON and back.
 */
public class GsonUtils {

    private static GsonUtils instance;

    private final Gson gson = new Gson();

    public static synchronized GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    /**
     * The bean read from aJson, or null when aJson is empty or not JSON of that bean.
     */
    public <T> T parseIfNull(Class<T> aClass, String aJson) {
        if (TextUtils.isEmpty(aJson)) {
            return null;
        }
        try {
            return gson.fromJson(aJson, aClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String parse(Object aBean) {
        return gson.toJson(aBean);
    }
}
