/*
 * Translates event keys such as "v1_budget_open" into Chinese display labels such as "预算设置_开启预算".
 * The whole table lives in one static string with one record per line, each holding a key, a label
 * and a third field. On the first call, getName parses that string into a static HashMap. That
 * call and every later one read from the map, so the string is parsed only once per class load.
 * Callers only need getName; no setup call is required, because the first lookup builds the cache
 * itself.
 */
package com.altarix.mobile.kdjz.Helper;

import java.util.HashMap;

/**
 * Every member is static, so the table and its parsed cache are shared by all callers in the
 * process. No instance state exists, and creating an object of this class adds nothing.
 */
public class UserOperationChineseName {

    /**
     * Each record is "key,label,third" and ends with a newline. getName reads only the first two
     * fields, so the third value never reaches a caller. One record ends in "0 " with a trailing
     * space, and that is harmless because the third field is dropped. A label is cut at its first
     * comma, so labels here use underscores to join screen and action segments instead. Several
     * keys appear more than once, such as v1_faxian1, v1_resume_FinancingActivity and
     * v1_resume_MyInfoActivity, and the record nearest the end of the string is the one that takes
     * effect. The field is public and not final, but changes made after the first getName call are
     * never seen, because the cache is never rebuilt.
     */
    public static String name = "v1_resume_AddNewRecordActivity,记一笔_进入,0\n" +
            "v1_click_rebuild_keybord_number_txt_c_at_AddNewRecordActivity,记一笔_归零,0\n" +
            "v1_click_rebuild_keybord_number_txt_dot_at_AddNewRecordActivity,记一笔_小数点,0\n" +
            "v1_click_rebuild_keybord_number_btn_plus_at_AddNewRecordActivity,记一笔_加号,0\n" +
            "v1_click_rebuild_keybord_number_txt_reduse_at_AddNewRecordActivity,记一笔_减号,0\n" +
            "v1_click_jiyibi_btn_shouru,记一笔_收入_点击,0\n" +
            "v1_click_jiyibi_btn_zhichu,记一笔_支出_点击,0\n" +
            "v1_click_jiyibi_tianjialeibie,记一笔_类别添加,0\n" +
            "v1_click_jiyibi_txt_zhifufangshi,记一笔_账户,0\n" +
            "v1_click_jiyibi_btn_shijian,记一笔_时间,0\n" +
            "v1_jiyibi_close_date,记一笔_时间_关闭,0\n" +
            "v1_jiyibi_select_a_date,记一笔_时间_选择,0\n" +
            "v1_click_jiyibi_btn_beizhu,记一笔_备注,0\n" +
            "v1_click_add_new_record_beizhu_btn_paizhao_con,记一笔_备注拍照,0\n" +
            "v1_click_multiple_preferences,记一笔_备注拍照_拍照,0\n" +
            "v1_click_multiple_secondoption,记一笔_备注拍照_从相册选择,0\n" +
            "v1_click_jiyibi_beizhu_btn_close,记一笔_备注拍照_取消,0\n" +
            "v1_click_jiyibi_btn_chenyuan,记一笔_成员,0\n" +
            "v1_click_xuanze_chenxuan,记一笔_成员_选择,0\n" +
            "v1_click_new_selectmembers_finish,记一笔_成员_完成,0\n" +
            "v1_click_new_editmembers,记一笔_成员_编辑,0\n" +
            "v1_click_chengyuanmingzi,记一笔_成员管理_名称修改,0\n" +
            "v1_click_membersmanager_btn_finish,记一笔_成员管理_新建成员,0\n" +
            "v1_click_membersmanager_btn_back,记一笔_成员管理_退出,0\n" +
            "v1_click_membersmanager_btn_del,记一笔_成员管理_删除,0\n" +
            "v1_click_chengyuan_zuohua_shanchu,记一笔_成员管理_左滑删除,0\n" +
            "v1_jiyibi_yemian_shouru,记一笔_左滑,0\n" +
            "v1_jiyibi_yemian_zhichu,记一笔_右滑,0\n" +
            "v1_close_AddNewRecordActivity,记一笔_关闭,0\n" +
            "v1_click_rebuild_keybord_number_txt_queding_at_AddNewRecordActivity,记一笔_确定,0\n" +
            "v1_jiyibi_bianjileibie,记一笔_长按,0\n" +
            "v1_jiyibi_shanchuleibie,记一笔_长按_删除,0\n" +
            "v1_jiyibi_bianjileibie_wancheng,记一笔_长按_拖动排序,0\n" +
            "v1_click_rebuild_keybord_number_btn_delete_at_AddNewRecordActivity,记一笔_退格,0\n" +
            "v1_click_jiyibi_txt_zhifufangshi,记一笔_选择货币,0\n" +
            "v1_jiyibi_swap_up,记一笔_上滑,0\n" +
            "v1_jiyibi_swap_down,记一笔_下滑,0\n" +
            "v1_click_jiyibi_paytype_add_btn_close,记一笔_添加关闭,0\n" +
            "v1_click_jiyibi_paytype_add_btn_right,记一笔_添加_确定,0\n" +
            "v1_jiyibi_tianjialeibie_wancheng,记一笔_添加_完成,0\n" +
            "v1_jiyibi_tianjialeibie_swap_up,记一笔_添加_上滑,0\n" +
            "v1_jiyibi_queding_weixuanzezhanghu,记一笔_未选择账户_确认,0 \n" +
            "v1_resume_BudgetActivity_v3,时光轴_预算球,0\n" +
            "v1_budget_open,预算设置_开启预算,0\n" +
            "v1_budget_close,预算设置_关闭预算,0\n" +
            "v1_budget_set_day,预算设置_时光轴展示_日预算,0\n" +
            "v1_budget_set_week,预算设置_时光轴展示_周预算,0\n" +
            "v1_budget_set_month,预算设置_时光轴展示_月预算,0\n" +
            "v1_resume_BudgetSettingsActivity,点击预算设置,0\n" +
            "v1_click_budget_setting_budgetshow,预算设置_预算周期设置,0\n" +
            "v1_click_budget_setting_monthbudget,预算设置_月预算金额编辑,0\n" +
            "v1_click_bill_list_btn_shanchu,时光轴_编辑删除,0\n" +
            "v1_shiguangzhou_xiala_shuaxin,时光轴_下拉刷新,0\n" +
            "v1_shiguangzhou_xiala_meidenglu,时光轴_下拉_提示登录,0\n" +
            "v1_click_zhangben_mingxi_top_sync_con_click,时光轴_多账本,0\n" +
            "v1_shiguangzhou_zhangben_xuanze,时光轴_多账本_点击切换,0\n" +
            "v1_zhangben_tianjia,时光轴_多账本_新增,0\n" +
            "v1_click_addbook_type_biaozhun,时光轴_多账本_新增_标准账本,0\n" +
            "v1_click_addbook_type_tour,时光轴_多账本_新增_旅游账本,0\n" +
            "v1_click_addbook_type_business,时光轴_多账本_新增_公司账本,0\n" +
            "v1_click_addbook_ok,时光轴_多账本_新增_确定,0\n" +
            "v1_click_addbook_back,时光轴_多账本_新增_取消,0\n" +
            "v1_resume_ChangeBookDialog,时光轴_多账本_长按编辑,0\n" +
            "v1_click_change_book_del,时光轴_多账本_长按编辑_删除账本,0\n" +
            "v1_zhangben_shanchu_queding,时光轴_多账本_长按编辑_确定,0\n" +
            "v1_zhangben_shanchu_quxiao,时光轴_多账本_长按编辑_取消,0\n" +
            "v1_resume_CalendarRecordsDetailActivity,时光轴_日历,0\n" +
            "v1_resume_MyInfoActivity,时光轴_个人中心,0\n" +
            "v1_shiguangzhou_swap_up,时光轴_上滑动,0\n" +
            "v1_shiguangzhou_swap_down,时光轴_下滑动,0\n" +
            "v1_shiguangzhou10,时光轴_点击X月收入支出,0\n" +
            "v1_shiguagnzhou12,时光轴_点击备注,0\n" +
            "v1_click_img_paytype,时光轴_点击图标,0\n" +
            "v1_shiguangzhou15,时光轴_长按图标,0\n" +
            "v1_click_btn_main_qianbao,时光轴_钱包,0\n" +
            "v1_click_btn_main_jiyibi,时光轴_记一笔,0\n" +
            "v1_click_btn_main_baobiao,时光轴_报表,0\n" +
            "v1_click_btn_main_minxi,时光轴_点击明细,0\n" +
            "v1_resume_AccountDetailsActivity,钱包_点击账户卡片,0\n" +
            "v1_click_bill_detail_btn_shezhi,钱包_点击账户卡片_编辑,0\n" +
            "v1_recordDetails_itemClick_at_AccountDetailsActivity,钱包_点击账户卡片_点击账目,0\n" +
            "v1_recordDetails_itemLongClick_at_AccountDetailsActivity,钱包_点击账户卡片_长按账目,0\n" +
            "v1_recordDetails_swap_open_at_AccountDetailsActivity,钱包_点击账户卡片_左滑账目,0\n" +
            "v1_recordDetails_swap_delete_at_AccountDetailsActivity,钱包_点击账户卡片_左滑账目删除,0\n" +
            "v1_click_txt_bill_detail_time_btn_left,钱包_点击账户卡片_点击月份切换左,0\n" +
            "v1_click_txt_bill_detail_time_btn_right,钱包_点击账户卡片_点击月份切换右,0\n" +
            "v1_close_AccountDetailsActivity,钱包_点击账户卡片_退后,0\n" +
            "v1_click_addaccount_normalcard_view_at_editAccount,钱包_点击账户卡片_编辑_金额,0\n" +
            "v1_click_addaccount_name_view_at_editAccount,钱包_点击账户卡片_编辑_账号名称,0\n" +
            "v1_click_addaccount_type_view_at_editAccount,钱包_点击账户卡片_编辑_账号类型,0\n" +
            "v1_click_addaccount_color_view_at_editAccount,钱包_点击账户卡片_编辑_颜色,0\n" +
            "v1_click_account_show_addAccount,钱包_新增账户,0\n" +
            "v1_click_addaccount_name_view_at_addAccount,钱包_新增账户_账户名称,0\n" +
            "v1_click_addaccount_type_view_at_addAccount,钱包_新增账户_账户类型,0\n" +
            "v1_click_addaccount_normalcard_view_at_addAccount,钱包_新增账户_金额,0\n" +
            "v1_click_addaccount_color_view_at_addAccount,钱包_新增账户_颜色,0\n" +
            "v1_close_AccountAddActivity_addMode,钱包_新增账户_退后,0\n" +
            "v1_click_account_add_wancheng,钱包_新增账户_完成,0\n" +
            "v1_click_account_add_mingzikong,钱包_新增账户_点完成_没名称,0\n" +
            "v1_click_account_add_back_youmingzi,钱包_新增账户_填写了账户名称_退后,0\n" +
            "v1_resume_AccountTransferActivity,钱包_转账,0\n" +
            "v1_qianbao_tuozhuai,钱包_长按卡片拖动,0\n" +
            "v1_click_account_layout_usercenter,钱包_头像,0\n" +
            "v1_qianbao_jiyibi,钱包-记一笔,0\n" +
            "v1_click_account_usercenter_icon_bg,钱包_消息,0\n" +
            "v1_click_account_zhuanzhang_button,钱包_理财超市_点击,0\n" +
            "v1_resume_FinancingActivity,钱包_理财超市_首页,0\n" +
            "v1_click_webview_aty_shuaxin_at_FinancingActivity,钱包_理财超市_刷新,0\n" +
            "v1_click_webview_aty_fanhui_at_FinancingActivity,钱包_理财超市_返回,0\n" +
            "v1_resume_MoneyActivity,钱包_信用卡/借贷超市,0\n" +
            "v1_click_moneyweb_iv_shuaxin,钱包_信用卡/借贷超市_刷新,0\n" +
            "v1_resume_MainReportActivity,统计报表_进入,0\n" +
            "v1_click_tv_one,统计报表_点击进入_分类,0\n" +
            "v1_mainreport_swapto_0,统计报表_分类_动滑进入,0\n" +
            "v1_click_pickerView_tv_month_at_pieChart,统计报表_分类_选择时间_本月,0\n" +
            "v1_click_pickerView_tv_weak_at_pieChart,统计报表_分类_选择时间_本周,0\n" +
            "v1_click_pickerView_tv_year_at_pieChart,统计报表_分类_选择时间_本年,0\n" +
            "v1_click_btnSubmit_at_pieChart,统计报表_分类_选择时间_完成,0\n" +
            "v1_click_btnCancel_at_pieChart,统计报表_分类_选择时间_返回,0\n" +
            "v1_click_report_chart_date_picker_btn_left_at_pieChart,统计报表_分类_选择时间_向左前一个月,0\n" +
            "v1_click_report_chart_date_picker_btn_right_at_pieChart,统计报表_分类_选择时间_向后前一个月,0\n" +
            "v1_pieChart_qiehuan_zhichu,统计报表_分类_切换到总支出,0\n" +
            "v1_pieChart_qiehuan_shouru,统计报表_分类_切换到总收入,0\n" +
            "v1_click_tv_two,统计报表_点击进入_趋势,0\n" +
            "v1_mainreport_swapto_1,统计报表_趋势_滑动进入,0\n" +
            "v1_click_report_chart_date_picker_btn_left_at_lineChart,统计报表_趋势_日期向前一年,0\n" +
            "v1_click_report_chart_date_picker_btn_right_at_lineChart,统计报表_趋势_日期向后一年,0\n" +
            "v1_click_shouru,统计报表_趋势_收入,0\n" +
            "v1_click_zhichu,统计报表_趋势_支出,0\n" +
            "v1_click_jieyu,统计报表_趋势_结余,0\n" +
            "v1_click_tv_three,统计报表_对比_点击进入,0\n" +
            "v1_mainreport_swapto_2,统计报表_对比_滑动进入,0\n" +
            "v1_click_report_chart_date_picker_btn_left_at_compareChart,统计报表_对比_日期向前一年,0\n" +
            "v1_click_report_chart_date_picker_btn_right_at_compareChart,统计报表_对比_日期向后一年,0\n" +
            "v1_compareChart_item_click,统计报表_对比_分类_点击进入,0\n" +
            "v1_compareChart_tianjia_fenlei,统计报表_对比_添加展示分类_点击,0\n" +
            "v1_compareChart_tianjiafenlei_item_click,统计报表_对比_添加展示分类_点击类别,0\n" +
            "v1_click_compare_recordtype_manager_finish,统计报表_对比_添加展示分类_完成,0\n" +
            "v1_click_compare_recordtype_manager_back,统计报表_对比_添加展示分类_返回,0\n" +
            "v1_click_tv_four,统计报表_同城_点击进入,0\n" +
            "v1_mainreport_swapto_3,统计报表_同城_滑动进入,0\n" +
            "v1_click_report_chart_date_picker_btn_left_at_sameCity,统计报表_同城_日期向前一月,0\n" +
            "v1_click_report_chart_date_picker_btn_right_at_sameCity,统计报表_同城_日期向后一月,0\n" +
            "v1_sameCity_tianjia_fenlei_click,统计报表_同城_添加展示内容,0\n" +
            "v1_click_to_fill_userinfo_warning,统计报表_同城_点击完善信息,0\n" +
            "v1_click_samecity_type_manager_edit,统计报表_同城_分类归类与展示_编辑,0\n" +
            "v1_click_samecity_type_manager_confirm,统计报表_同城_分类归类与展示_编辑_确定,0\n" +
            "v1_click_samecity_type_manager_back,统计报表_同城_分类归类与展示_返回,0\n" +
            "v1_click_samecity_paytype_contains_unit_add,统计报表_同城_分类归类与展示_添加,0\n" +
            "v1_click_tv_five,统计报表_成员_点击进入,0\n" +
            "v1_mainreport_swapto_4,统计报表_成员_滑动进入,0\n" +
            "v1_click_pickerView_tv_month_at_tagChart,统计报表_成员_选择时间_本月,0\n" +
            "v1_click_pickerView_tv_weak_at_tagChart,统计报表_成员_选择时间_本周,0\n" +
            "v1_click_pickerView_tv_year_at_tagChart,统计报表_成员_选择时间_本年,0\n" +
            "v1_click_btnSubmit_at_tagChart,统计报表_成员_选择时间_完成,0\n" +
            "v1_click_btnCancel_at_tagChart,统计报表_成员_选择时间_返回,0\n" +
            "v1_click_report_chart_date_picker_btn_left_at_tagChart,统计报表_成员_选择时间_向左前一个月,0\n" +
            "v1_click_report_chart_date_picker_btn_right_at_tagChart,统计报表_成员_选择时间_向后前一个月,0\n" +
            "v1_tagChart_qiehuan_zhichu,统计报表_成员_切换到总支出,0\n" +
            "v1_tagChart_qiehuan_shouru,统计报表_成员_切换到总收入,0\n" +
            "v1_resume_ExpenseReportActivity,发现_账单总结,0\n" +
            "v1_close_ExpenseReportActivity,发现_账单总结引导页_返回,0\n" +
            "v1_click_check_impulse_btn,发现_账单总结引导页_开始梳理我的账单,0\n" +
            "v1_faxian1,发现_账单总结页_返回,0\n" +
            "v1_faxian1,发现_账单总结页_标记我的冲动消费,0\n" +
            "v1_close_ImpulseDetailsActivity,发现_账单总结页_标记我的冲动消费_返回,0\n" +
            "v1_click_bill_detail_unit_txt,发现_账单总结页_标记我的冲动消费_标记,0\n" +
            "v1_resume_FirstUse,发现_存钱计划,0\n" +
            "v1_close_FirstUse,发现_存钱计划引导页_返回,0\n" +
            "v1_resume_AddOrEditActivity,发现_存钱计划引导页_开启我的存钱计划,0\n" +
            "v1_close_AddOrEditActivity,发现_存钱计划引导页_开启我的存钱计划_返回,0\n" +
            "v1_click_add_or_edit_btn_pic,发现_存钱计划引导页_开启我的存钱计划_更换图片,0\n" +
            "v1_resume_SetSavingTarget,发现_存钱计划引导页_开启我的存钱计划_存钱目标,0\n" +
            "v1_click_set_saving_target_list_join,发现_存钱计划引导页_开启我的存钱计划_存钱目标_加入,0\n" +
            "v1_click_set_saving_target_custom,发现_存钱计划引导页_开启我的存钱计划_存钱目标_自定义,0\n" +
            "v1_close_SetSavingTarget,发现_存钱计划引导页_开启我的存钱计划_存钱目标_返回,0\n" +
            "v1_click_add_or_edit_money,发现_存钱计划引导页_开启我的存钱计划_目标金额,0\n" +
            "v1_click_add_or_edit_time,发现_存钱计划引导页_开启我的存钱计划_计划时间,0\n" +
            "v1_click_add_or_edit_note,发现_存钱计划引导页_开启我的存钱计划_备注,0\n" +
            "v1_click_add_or_edit_title_ok,发现_存钱计划引导页_开启我的存钱计划_完成,0\n" +
            "v1_close_SavingTargetActivity,发现_存钱计划_返回,0\n" +
            "v1_click_saving_target_edit,发现_存钱计划_编辑,0\n" +
            "v1_click_touxiang,发现_存钱计划_共同目标的人,0\n" +
            "v1_click_saving_target_save_bt,发现_存钱计划_存,0\n" +
            "v1_close_SaveSumOfMoney,发现_存钱计划_存_返回,0\n" +
            "v1_click_save_sum_of_money_title_ok,发现_存钱计划_存_完成,0\n" +
            "v1_resume_FinancingActivity,发现_基金超市,0\n" +
            "v1_resume_MoneyActivity,发现_信用卡,0\n" +
            "v1_find_btn_usercenter_icon_default,发现_消息,0\n" +
            "v1_resume_SaveMoneyNewspaperActivity,发现_省钱日报,0\n" +
            "v1_resume_ConfigNotice,提醒_进入,0\n" +
            "v1_swapbtn_click_0_at_xinjian_tixing,提醒_删除,0\n" +
            "v1_tixing_card_shezhi,提醒_点击卡片设置,0\n" +
            "v1_click_notice_add_name_at_NoticeAddActivity_editMode,提醒_点击卡片设置_提醒名称,0\n" +
            "v1_click_notice_add_time_at_NoticeAddActivity_editMode,提醒_点击卡片设置_到期时间,0\n" +
            "v1_click_notice_add_repeat_at_NoticeAddActivity_editMode,提醒_点击卡片设置_重复周期,0\n" +
            "v1_click_notice_add_retime_at_NoticeAddActivity_editMode,提醒_点击卡片设置_提醒时间,0\n" +
            "v1_close_ConfigNotice,提醒_点击卡片设置_退后,0\n" +
            "v1_click_notice_add_ok_at_NoticeAddActivity_editMode,提醒_点击卡片设置_完成,0\n" +
            "v1_resume_NoticeCheckActivity,提醒_记账提醒,0\n" +
            "v1_tixing20,提醒_记账提醒_开关,0\n" +
            "v1_click_notice_check_time,提醒_记账提醒_提醒时间,0\n" +
            "v1_click_notice_check_repeat,提醒_记账提醒_重复周期,0\n" +
            "v1_click_notice_check_content,提醒_记账提醒_提醒内容,0\n" +
            "v1_tixing24,提醒_记账提醒_退后,0\n" +
            "v1_click_notice_check_ok,提醒_记账提醒_完成,0\n" +
            "v1_click_seting_notice_add,提醒_新建提醒,0\n" +
            "v1_click_notice_add_name_at_NoticeAddActivity_newMode,提醒_新建提醒_提醒名称,0\n" +
            "v1_click_notice_add_time_at_NoticeAddActivity_newMode,提醒_新建提醒_到期时间,0\n" +
            "v1_click_notice_add_repeat_at_NoticeAddActivity_newMode,提醒_新建提醒_重复周期,0\n" +
            "v1_click_notice_add_retime_at_NoticeAddActivity_newMode,提醒_新建提醒_提醒时间,0\n" +
            "v1_close_NoticeAddActivity,提醒_新建提醒_后退,0\n" +
            "v1_close_NoticeAddActivity_you_mingzitixingshijian,提醒_新建提醒_提醒名称提醒时间_后退,0\n" +
            "v1_click_notice_add_ok_at_NoticeAddActivity_newMode,提醒_新建提醒_完成,0\n" +
            "v1_resume_CycleAccount,周期账_进入,0\n" +
            "v1_swapbtn_click_0_at_xinjian_zhouqizhang,周期账_删除,0\n" +
            "v1_tixing9,周期账_点击卡片设置,0\n" +
            "v1_click_notice_add_time_at_NoticeAddActivity_editMode,周期账_点击卡片设置_自动记账时间,0\n" +
            "v1_click_notice_add_repeat_at_NoticeAddActivity_editMode,周期账_点击卡片设置_重复周期,0\n" +
            "v1_click_notice_add_money_at_NoticeAddActivity_editMode,周期账_点击卡片设置_金额,0\n" +
            "v1_click_notice_add_type_at_NoticeAddActivity_editMode,周期账_点击卡片设置_入账方式,0\n" +
            "v1_tixing11,周期账_点击卡片设置_入账方式_支出,0\n" +
            "v1_tixing12,周期账_点击卡片设置_入账方式_收入,0\n" +
            "v1_tixing13,周期账_点击卡片设置_入账方式_转账,0\n" +
            "v1_click_notice_add_book_at_NoticeAddActivity_editMode,周期账_点击卡片设置_选择账本,0\n" +
            "v1_click_notice_add_transout_at_NoticeAddActivity_editMode,周期账_点击卡片设置_转出账户,0\n" +
            "v1_click_notice_add_transin_at_NoticeAddActivity_editMode,周期账_点击卡片设置_转入账户,0\n" +
            "v1_close_NoticeAddActivity,周期账_点击卡片设置_退后,0\n" +
            "v1_click_notice_add_ok_at_NoticeAddActivity_editMode,周期账_点击卡片设置_完成,0\n" +
            "v1_click_seting_zhouqizhang_add,周期账_新建周期账,0\n" +
            "v1_click_notice_add_time_at_NoticeAddActivity_newMode,周期账_新建周期账_自动记账时间,0\n" +
            "v1_click_notice_add_repeat_at_NoticeAddActivity_newMode,周期账_新建周期账_重复周期,0\n" +
            "v1_click_notice_add_money_at_NoticeAddActivity_newMode,周期账_新建周期账_金额,0\n" +
            "v1_click_notice_add_type_at_NoticeAddActivity_newMode,周期账_新建周期账_自动记账开启,0\n" +
            "v1_click_notice_add_type_at_NoticeAddActivity_newMode,周期账_新建周期账_入账方式,0\n" +
            "v1_tixing34,周期账_新建周期账_入账方式_支出,0\n" +
            "v1_tixing35,周期账_新建周期账_入账方式_收入,0\n" +
            "v1_tixing36,周期账_新建周期账_入账方式_转账,0\n" +
            "v1_click_notice_add_book_at_NoticeAddActivity_newMode,周期账_新建周期账_选择账本,0\n" +
            "v1_click_notice_add_transout_at_NoticeAddActivity_newMode,周期账_新建周期账_使用账户,0\n" +
            "v1_click_notice_add_transin_at_NoticeAddActivity_newMode,周期账_新建周期账_使用类别,0\n" +
            "v1_click_notice_add_back_at_NoticeAddActivity_newMode,周期账_新建周期账_后退,0\n" +
            "v1_close_NoticeAddActivity_you_zhanghushijianleibiejinge,周期账_新建周期账_账户时间类别金额_后退,0\n" +
            "v1_click_notice_add_ok_at_NoticeAddActivity_newMode,周期账_新建周期账_完成,0\n" +
            "v1_resume_InformationMainActivity,消息_进入,0\n" +
            "v1_close_InformationMainActivity,消息_后退,0\n" +
            "v1_resume_InformationZhouqizhangActivity,消息_周期账,0\n" +
            "v1_resume_InformationTixingActivity,消息_提醒,0\n" +
            "v1_click_notice_details_edit_at_InformationZhouqizhangActivity,消息_周期账_清空,0\n" +
            "v1_zhouqizhang_xiaoxi_qingkong,消息_周期账_清空_确定,0\n" +
            "v1_zhouqizhang_xiaoxi_qingkong_quxiao,消息_周期账_清空_后退,0\n" +
            "v1_close_InformationZhouqizhangActivity,消息_周期账_后退,0\n" +
            "v1_click_notice_details_edit_at_InformationTixingActivity,消息_提醒_清空,0\n" +
            "v1_tixing_xiaoxi_qingkong,消息_提醒_清空_确定,0\n" +
            "v1_tixing_xiaoxi_qingkong_quxiao,消息_提醒_清空_后退,0\n" +
            "v1_close_InformationTixingActivity,消息_提醒_后退,0\n" +
            "v1_resume_MyInfoActivity,我的_进入,0\n" +
            "v1_resume_LoginedActivity,我的_右上角编辑,0\n" +
            "v1_click_sidemenu_logined_btn_head,我的_右上角编辑_图片,0\n" +
            "v1_click_sidemenu_logined_btn_nichen,我的_右上角编辑_昵称,0\n" +
            "v1_click_sidemenu_logined_btn_xiugaimima,我的_右上角编辑_密码,0\n" +
            "v1_click_sidemenu_logined_btn_tuichu,我的_右上角编辑_退出登录,0\n" +
            "v1_close_LoginedActivity,我的_右上角编辑_退后,0\n" +
            "v1_click_my_info_huanfu,我的_换肤,0\n" +
            "v1_resume_DeriveDataActivity,我的_导出数据,0\n" +
            "v1_click_my_info_fankui,我的_意见反馈,0\n" +
            "v1_resume_MoreActivity,我的_更多,0\n" +
            "v1_click_my_info_fengxiang,我的_分享APP,0\n" +
            "v1_resume_QusetionActivity,我的_更多_常见问题,0\n" +
            "v1_click_gengduo_con_guanyuwomen,我的_更多_关于我们,0\n" +
            "v1_click_config_init,我的_更多_初始化,0\n" +
            "v1_resume_GestureLockEditActivity,我的_设置_手势密码开关,0\n" +
            "v1_click_config_jiedai,我的_设置_借贷中心,0\n" +
            "v1_click_config_currency,我的_设置_货币,0\n" +
            "v1_resume_CurrencySelectActivity,我的_设置_货币-本位币,0\n" +
            "v1_resume_CurrencySelectActivity,我的_设置_货币-添加货币,0\n" +
            "v1_click_config_qishiri,我的_设置_结算日,0\n" +
            "v1_resume_SyncNetWorkSetActivity,我的_设置_云备份,0\n" +
            "v1_click_sync_network_wifi,我的_设置_云备份_仅wifi下自动同步,0\n" +
            "v1_click_sync_network_mobile,我的_设置_云备份_有网络连接时自动同步,0\n" +
            "v1_resume_CalendarSelectYearActivity,日历_切换年,0\n" +
            "v1_close_CalendarRecordsDetailActivity,日历_退出,0\n" +
            "v1_click_calendar_records_detail_unit_con_bg,日历_点击某日,0\n" +
            "v1_click_main_layout_page_calendar_btn_jyb,日历_记一笔,0\n" +
            "v1_click_calendar_jyb_btn,日历_无记账记录点击记一笔,0\n" +
            "v1_close_CalendarSelectYearActivity,日历_年视图_退后,0\n" +
            "v1_click_nianshitu_xuanze_yue,日历_年视图_点击月份切换,0\n" +
            "v1_swapbtn_click_0_at_rili_mingxi,日历_某笔记账_左滑删除,0\n" +
            "v1_rili13,日历_某笔记账_详情,0\n" +
            "v1_rili14,日历_某笔记账_详情_删除,0\n" +
            "v1_rili15,日历_某笔记账_详情_编辑,0\n" +
            "v1_click_my_info_headview,点击登录,0\n" +
            "v1_click_config_user_login_btn_wechat,登陆_微信登陆,0\n" +
            "v1_click_config_user_login_btn_weibo,登陆_微博登陆,0\n" +
            "v1_click_config_user_login_btn_qq,登陆_QQ登陆,0\n" +
            "v1_denglu4,登陆_用户名登陆,0\n" +
            "v1_denglu5,登陆_邮箱登陆,0\n" +
            "v1_denglu6,登陆_手机号登陆,0\n" +
            "v1_denglu7,登陆_密码,0\n" +
            "v1_click_config_user_login_btn_wangjimima,登陆_忘记密码,0\n" +
            "v1_click_find_password_ok,登陆_忘记密码_完成,0\n" +
            "v1_click_find_password_btn_back,登陆_忘记密码_退出,0\n" +
            "v1_click_config_user_login_btn_zhuce,登陆_注册账号,0\n" +
            "v1_click_config_user_register_btn_back,登陆_退出,0\n";

    // 用于缓存数据
    private static HashMap<String, String> kvMap;

    /**
     * Returns the label stored for key k, or null when k is not in the table. A null k also yields
     * null, since no null key is ever stored. For example, getName("v1_budget_open") returns
     * "预算设置_开启预算". For a repeated key the last record wins:
     * getName("v1_click_jiyibi_txt_zhifufangshi") returns "记一笔_选择货币", not the earlier "记一笔_账户",
     * and getName("v1_faxian1") returns "发现_账单总结页_标记我的冲动消费". Lookups match exactly and are
     * case-sensitive, so a key with extra spaces or a different letter case also returns null.
     */
    public static String getName(String k){
        // A null cache is the only sign that the table has not been parsed yet. Once the map is
        // assigned, this branch is skipped on every later call, even if some records were rejected
        // during parsing. So a bad record is reported once and then quietly missing from all later
        // lookups.
        if(kvMap == null){
            // The new map is stored in the field before any record is parsed. Parsing then fills
            // that same shared map in place. Any record that fails is simply absent from it, and
            // nothing later retries the record.
            kvMap = new HashMap<String, String>();
            // The argument is a regular expression that matches a newline character. String.split
            // with no limit removes trailing empty strings, so the newline after the last record
            // does not add an empty element. An empty element between two newlines could still
            // occur, and the comma test below skips it.
            String[] arr = name.split("\\n");
            // The loop walks the records in their written order. That order matters only for
            // repeated keys, because each later put replaces the earlier label for the same key.
            for(int i=0;i<arr.length;i++){
                // A line with no comma, such as an empty line or stray text, is skipped without
                // any message. Only lines with at least one comma are handed to the split below,
                // where they can still fail.
                if(arr[i].contains(",")){
                    // The try covers only one record. A malformed line therefore drops that record
                    // alone, and the loop goes on with the rest of the table, so one bad line
                    // cannot stop the cache from being built.
                    try{
                        // Splitting with no limit removes trailing empty fields. So "key,label,0"
                        // gives three elements, and index 2 is ignored. A line like "key," gives a
                        // single element, so reading kv[1] below throws
                        // ArrayIndexOutOfBoundsException. A line like ",label" gives an
                        // empty-string key that only getName("") would match. Nothing is trimmed,
                        // so a space around a comma stays part of the key or the label.
                        String[] kv = arr[i].split(",");
                        // HashMap.put replaces any label already stored under the same key. This
                        // is what makes the last record in the string win for repeated keys.
                        // Because keys are stored exactly as written, a key with a leading or
                        // trailing space would be found only by a lookup with the same spaces.
                        kvMap.put(kv[0], kv[1]);
                    }catch (Exception e){
                        // The only failure expected here is a record with a comma but no label,
                        // which makes the index read above fail. Its stack trace is printed, the
                        // record is left out of the map, and the loop continues with the next
                        // line.
                        e.printStackTrace();
                    }
                }
            }
        }
        // The label comes straight from the cache. A missing key gives null rather than a fallback
        // such as the key itself, so callers that show the result must handle null themselves.
        return kvMap.get(k);
    }
}
