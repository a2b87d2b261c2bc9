/*
 * Holds a context and two fixed analytics endpoint strings; its constructor calls init, whose body
 * is empty.
 */
package com.altarix.mobile.kdjz.mainui;

import android.content.Context;

public class SensorsSetController {

    final String SA_SERVER_URL = "http://golddemo.cloud.sensorsdata.cn:8006/sa?token=******";
    final String SA_CONFIGURE_URL = "http://financedemo.cloud.sensorsdata.cn/api/vtrack/config";
    private final Context mCtx;


    public SensorsSetController(Context ctx){
        mCtx = ctx;
        init();
    }



    public void init(){
    }
}
