package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地缓存: a named key/value store kept in SharedPreferences, so what one instance saves is read
 * by any later instance of the same name, also after the app restarts. A missing key reads as
 * "", 0 or false.
 */
public class CacheUtil {

    /**
     * Holds the name of every cache that was opened, so resetAllCache can clear them all.
     */
    private static final String CACHE_NAMES = "CacheUtil_names";

    private SharedPreferences mPreferences;

    public CacheUtil(Context aCtx, String aName) {
        this(aCtx, aName, false);
    }

    /**
     * @param isMultiProcess true when the cache is also read from another process (the reminder
     *                       service and broadcast), so each read sees the other's writes.
     */
    public CacheUtil(Context aCtx, String aName, boolean isMultiProcess) {
        Context ctx = aCtx.getApplicationContext() != null ? aCtx.getApplicationContext() : aCtx;
        int mode = isMultiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        mPreferences = ctx.getSharedPreferences(aName, mode);
        SharedPreferences names = ctx.getSharedPreferences(CACHE_NAMES, mode);
        Set<String> all = names.getStringSet(CACHE_NAMES, new HashSet<String>());
        if (!all.contains(aName)) {
            Set<String> added = new HashSet<>(all);
            added.add(aName);
            names.edit().putStringSet(CACHE_NAMES, added).commit();
        }
    }

    public void saveCache(String aKey, String aValue) {
        mPreferences.edit().putString(aKey, aValue).commit();
    }

    public void saveCache(String aKey, int aValue) {
        mPreferences.edit().putInt(aKey, aValue).commit();
    }

    public void saveCache(String aKey, long aValue) {
        mPreferences.edit().putLong(aKey, aValue).commit();
    }

    public void saveCache(String aKey, float aValue) {
        mPreferences.edit().putFloat(aKey, aValue).commit();
    }

    public void saveCache(String aKey, boolean aValue) {
        mPreferences.edit().putBoolean(aKey, aValue).commit();
    }

    public String readStringCache(String aKey) {
        return mPreferences.getString(aKey, "");
    }

    public int readIntCache(String aKey) {
        return mPreferences.getInt(aKey, 0);
    }

    public long readLongCache(String aKey) {
        return mPreferences.getLong(aKey, 0);
    }

    public float readFloatCache(String aKey) {
        return mPreferences.getFloat(aKey, 0);
    }

    public boolean readBoobleCache(String aKey) {
        return mPreferences.getBoolean(aKey, false);
    }

    public void removeCache(String aKey) {
        mPreferences.edit().remove(aKey).commit();
    }

    /**
     * Empties this cache only.
     */
    public void clearCache() {
        mPreferences.edit().clear().commit();
    }

    /**
     * Empties every cache opened through CacheUtil.
     */
    public static void resetAllCache(Context aCtx) {
        Context ctx = aCtx.getApplicationContext() != null ? aCtx.getApplicationContext() : aCtx;
        SharedPreferences names = ctx.getSharedPreferences(CACHE_NAMES, Context.MODE_PRIVATE);
        for (String name : names.getStringSet(CACHE_NAMES, new HashSet<String>())) {
            ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
