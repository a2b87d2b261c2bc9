/*
 * Classifies app config entries by substrings of their key and links an entry to a ledger book
 * through a numeric list_id parsed from the same key. findAllInShowRecordType joins the two
 * checks: it keeps only entries classified as record-type display, whose value is the string "1"
 * and whose list_id equals the book's uuid.
 */
package com.altarix.mobile.kdjz.Helper;

import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.ListBook;

import java.util.ArrayList;

public class ReportAppConfigUtil {
    public static final int APPCONFIG_TYPE_SAMECITYLIST_CONTAINSCITYS=3;//相同城市账本被包含城市列表
    public static final int APPCONFIG_TYPE_SAMECITYLIST_ISSHOW=2;//账本是否在相同城市账本中显示
    public static final int APPCONFIG_TYPE_RECORDTYPE_ISSHOW=1;//统计页消费类型显示配置
    public static final int APPCONFIG_TYPE_DEFAULT_MEMBER = 4;//账本对应的默认家庭成员

    /**
     * Builds a new list in input order; entries with a null key are skipped, and an empty input
     * gives an empty list.
     */
    public static ArrayList<AppConfig> findAllInShowRecordType(ArrayList<AppConfig> pConfigs, ListBook pListBook){
        ArrayList<AppConfig> tResultList=new ArrayList<AppConfig>();
        for(AppConfig tAppConfig:pConfigs){
            if(tAppConfig.getConf_key()!=null){
                int tType=getConfigTypeByKey(tAppConfig.getConf_key());
                boolean tInThisBook=isAConfigInThisListBook(tAppConfig.getConf_key(),pListBook);
                if(tType!=-1&&tType==APPCONFIG_TYPE_RECORDTYPE_ISSHOW&&"1".equals(tAppConfig.getConf_val())&&tInThisBook){
                    tResultList.add(tAppConfig);
                }
            }
        }
        return tResultList;
    }


    /**
     * 获取该条日志的分类，无匹配分类时返回-1
     * @param pAppKey 日志对应key
     * @return 日志所属分类
     */
    public static int getConfigTypeByKey(String pAppKey){
        int tType=-1;
        if(pAppKey!=null&&!"".equals(pAppKey)){
            // Checks run in this order and the first substring found decides the type; a null,
            // empty or unmatched key gives -1.
            if(pAppKey.contains("record_type.is_show")){
                tType=APPCONFIG_TYPE_RECORDTYPE_ISSHOW;
            }else if(pAppKey.contains("app_samecity_list.is_show")){
                tType=APPCONFIG_TYPE_SAMECITYLIST_ISSHOW;
            }else if(pAppKey.contains("app_samecity_list.rt_ids")) {
                tType = APPCONFIG_TYPE_SAMECITYLIST_CONTAINSCITYS;
            }else if(pAppKey.contains("user.default_member_id")) {
                tType=APPCONFIG_TYPE_DEFAULT_MEMBER;
            }
        }else{
            tType=-1;
        }
        return tType;
    }

    /**
     * Takes the text after the first '=' in the whole key up to the next '&'; for example
     * "record_type.is_show?list_id=42&x=1" yields 42. Keys without list_id give false.
     */
    public static boolean isAConfigInThisListBook(String pAppKey,ListBook pListBook){
        boolean tResult=false;
        try {
            if (pAppKey != null && !"".equals(pAppKey)) {
                // key 中的 list_id 参数与账本 uuid 比较
                if(pAppKey.contains("list_id")){
                    long tConfigListBookUuid=Long.parseLong(pAppKey.split("=")[1].split("&")[0]);
                    tResult=(pListBook.getUuid()==tConfigListBookUuid);
                }
            }
        }catch (Exception e){
            // Parse failures (no '=', non-numeric id) and a null pListBook land here, and the
            // finally block then returns the false still held in tResult.
            e.printStackTrace();
        }finally {
            return tResult;
        }
    }
}
