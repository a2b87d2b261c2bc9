package com.altarix.mobile.kdjz.Helper;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BaseApplication;

/**
 * appTime日志记录
 */
public class TimeCountLogger {

    /**
     * logger 时间日志输出
     */
    public static void loggerAppTimeCost(){
        loggerAppTimeCost("","");
    }

    /**
     * logger 时间日志输出
     * @param pLoggerStr logger 自定义后缀
     */
    public static void loggerAppTimeCost(String pLoggerStr){
        loggerAppTimeCost("",pLoggerStr);
    }

    /**
     * logger 时间日志输出
     * @param pLoggerTag logger 标签
     * @param pLoggerStr logger 自定义后缀
     */
    public static void loggerAppTimeCost(String pLoggerTag,String pLoggerStr){
        // Logs the ms since app start, then the ms since the previous log, separated by tabs. For
        // example, with start 1000, last log 1500 and now 1800, it prints 800 and 300.
        Logger.d("appTime "+pLoggerTag,String.valueOf(System.currentTimeMillis()-BaseApplication.appStartTime)+"\t\t"+String.valueOf(System.currentTimeMillis()-BaseApplication.lastLogTime)+"\t\t"+pLoggerStr);
        // Updated after logging so the next call measures from this point.
        BaseApplication.lastLogTime=System.currentTimeMillis();
    }
}
