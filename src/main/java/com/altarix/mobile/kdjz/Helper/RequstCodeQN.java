/*
 * Integer codes grouped in blocks of hundreds by screen or feature, with related entries taking
 * the next number in a block (100–103, 600–601, 700–701, 1000–1001). Every value is distinct.
 */
package com.altarix.mobile.kdjz.Helper;

public class RequstCodeQN {
    public static final int CAMERA_WITH_DATA = 100;//相机数据
    /**
     * Shares the camera block with 100 but keeps its own value so the two compare unequal.
     */
    public static final int CAMERA_WITH_DATA_DIRECTLY = 101;//相机数据
    public static final int PHOTO_PICKED_WITH_DATA = 102;//相册选择之后的结果
    public static final int PHOTO_EDITED = 103;//图片编辑页
    public static final int JI_YI_BI_ENTER = 200;//记一笔
    public static final int BACKGROND_PICTURE_PICK = 300;//背景图片选择
    public static final int SINGLE_PHOTO_PAGE = 400;//单张图片展示
    public static final int BILL_DETAIL_PAGE = 500;//单笔账单详情
    public static final int LOGIN_PAGE = 600;//登入页
    public static final int LOGINED_PAGE=601;//登入页记录
    public static final int MY_ACCOUNT_PAGE=700;//我的账户
    public static final int ACCOUNT_ADD_PAGE=701;//账户添加
    public static final int CONFIG_PAGE=800;//设置页
    public static final int ADD_PAYTYPE_PAGE=900;//添加新的消费类型
    public static final int GESTURE_EDIT_PAGE = 1000;//手势录入页
    /**
     * Gesture entry and edit share block 1000 with distinct values.
     */
    public static final int GESTURE_ENTER_PAGE = 1001;//手势录入页
    public static final int BUDGET_PAGE = 1100;//预算
    public static final int YEAR_CALENDAR_PAGE = 1200;//年历
    public static final int BOOK_MANAGE_PAGE = 1300;//账本管理
    public static final int NOTICE_ADD_PAGE = 2000;//添加公告
    public static final int ANR_QRCODE = 2100;//ANR扫码二维码结果返回
    public static final int WEB_FILE_CHOOSER = 2200;//h5文件选择
}
