/*
 * Writes debug lines to logcat and, while isAddLog is true, also buffers them in a static list.
 * sendLogsToSer joins the buffered lines and posts them through API.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * 打印消息
 */

public class MyLog {

    private static ArrayList<String> logs;
	/**
	 * 是否将日志汇总到服务器
	 */
    public static boolean isAddLog = false;


    /**
     * 添加log 并输出
     */
    public static void addLog(String aStr){

        Log.d("TestLog",aStr);
        if( logs==null ){
            logs = new ArrayList<>();
        }

        if( isAddLog )logs.add(aStr);
    }

    public static void sendLogsToSer(Context aCtx){
        API api = new API(aCtx);
        if( logs==null ){
            logs = new ArrayList<>();
        }
        String sum = "";
        for( int i=0;i<logs.size();i++ ){
            // Each line ends with a newline; the buffer keeps its lines after sending, and both
            // callbacks ignore the result.
            sum += logs.get(i)+"\n";
        }
        api.sendLog(sum, new API.APICallBack() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }
}
