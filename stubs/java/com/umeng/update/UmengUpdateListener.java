/*
 * Stand-in for com.umeng.update.UmengUpdateListener (Umeng update SDK): told the answer of an
 * update check (see UmengUpdateAgent).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
