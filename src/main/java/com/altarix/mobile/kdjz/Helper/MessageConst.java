/*
 * Holds integer message ids shared by Handler senders and receivers, grouped in thousands per
 * feature; the fields are static but not final, so any class can reassign them.
 */
package com.altarix.mobile.kdjz.Helper;

public class MessageConst {

    //多用于多个方法调用后，需要统一接收的消息
    public static int THREAD_COMMON_START_ID = 10000;

    //多用于单方法一次消息回调，
    public static int THREAD_SINGLE_START_ID = 20000;




    public static int MAIN_LOADING_END = 1000;

    /*
    * 自动同步成功
    *
    * */
    public static int SYNC_SUCCESS_END = 2000;

    /*
    * 自动同步失败
    *
    * */
    public static int SYNC_FAIL_END = 2001;

    public static int MOCK_REBUILD_END = 3000;

    public static int MOCK_REBUILD_END_FAIL = 3001;

    public static int BILL_DETIAL_GET_DATA = 4000;

    public static int REPORT_DAT_INITED = 5000;

    public static int SYNC_TIME_COUNT = 6000;

    /*
    * 图片上传统一回调
    *
    * */
    public static int PHOTO_UPLOAD_COUNT = 7000;
}
