/*
 * Stand-in for com.umeng.onlineconfig.UmengOnlineConfigureListener (Umeng online parameters):
 * told the parameters when they arrive (see OnlineConfigAgent).
 */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

    void onDataReceived(JSONObject data);
}
