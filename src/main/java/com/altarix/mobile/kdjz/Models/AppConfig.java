/*
 * Holds one configuration entry as a key/value pair that is stored locally and synchronized
 * through conf_key, conf_val and ctime. The key encodes two numbers, an account book id and a
 * record type id, which getListBoodIdInKey and getRecordTypeIdInKey parse out by position. The
 * value is a comma-separated list of server record type ids, which getRecortTypeIdInVal maps to
 * local ids using the book id from the key. insertOrUpdate revives a soft-deleted row with the
 * same key, or else inserts this object, either immediately or through DataCenter's regular calls.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;

import java.util.ArrayList;

    /**
     * No unique index is created here, unlike the other synced tables, so nothing at the database
     * level stops two rows with the same conf_key.
     */
    @Table(name = "app_config")
    public class AppConfig extends ModelSync {
        public static final String NAME = "AppConfig";
        /**
         * Ctime - 创建日期
         */
        @Expose
        @SerializedName("ctime")
        @Column(column = "ctime")
        private long ctime;
        /**
         * conf_key - 配置的key
         */
        @Expose
        @SerializedName("conf_key")
        @Column(column = "conf_key")
        private String conf_key = "";
        /**
         * conf_val - 配置的value
         */
        @Expose
        @SerializedName("conf_val")
        @Column(column = "conf_val")
        private String conf_val = "";
        /**
         * config_value - config_value
         */
        @Column(column = "conf_val2")
        private String conf_val2 = "";
        /**
         * config_value - config_value
         */
        @Column(column = "conf_val3")
        private String conf_val3 = "";

        public String getConf_val2() {
            return conf_val2;
        }

        /**
         * Set配置的value
         *
         * @param conf_val2 配置的value
         */
        public void setConf_val2(String conf_val2) {
            this.conf_val2 = conf_val2;
        }

        /**
         * Get配置的value
         *
         * @return 配置的value
         */
        public String getConf_val3() {
            return conf_val3;
        }

        /**
         * Set配置的value
         *
         * @param conf_val3 配置的value
         */
        public void setConf_val3(String conf_val3) {
            this.conf_val3 = conf_val3;
        }

        /**
         * Get表名
         *
         * @return 表名
         */
        @Override
        public String name() {
            return NAME;
        }

        /**
         * 获取动态维护的字段
         *
         * @return 需要同步的
         */
        @Override
        public String getSyncParams() {
            return "conf_key,conf_val,ctime";
        }

    /**
     * Get配置的key
     *
     * @return 配置的key
     */
    public String getConf_key() {
        return conf_key;
    }


        /**
         * Set配置的key
         *
         * @param conf_key 配置的key
         */
        public void setConf_key(String conf_key) {
            this.conf_key = conf_key;
        }

        /**
         * Get配置的value
         *
         * @return 配置的value
         */
        public String getConf_val() {
            return conf_val;
        }

        /**
         * Set配置的value
         *
         * @param conf_val 配置的value
         */
        public void setConf_val(String conf_val) {
            this.conf_val = conf_val;
        }

        /**
         * Get创建日期
         *
         * @return 创建日期
         */
        public long getCtime() {
            return ctime;
        }

        /**
         * Set创建日期
         *
         * @param ctime 创建日期
         */
        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

    /**
     * 获取配置的key中的收支类型ID
     * @return
     */
    public long getRecordTypeIdInKey() {
        // Walks the key by position: the part after the first ".", then after ":", then the second
        // "&" segment, then after "=". For example, "x.y:a=5&b=12" yields 12. A key with fewer
        // parts throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        long rt_id;
        rt_id = Long.parseLong(getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1]);
        return rt_id;
    }

    /**
     * 获取配置的key中的账本ID
     * @return
     */
    public long getListBoodIdInKey() {
        long book_id;
        // Uses the same path as getRecordTypeIdInKey but takes the first "&" segment, so
        // "x.y:a=5&b=12" yields 5.
        book_id = Long.parseLong(getConf_key().split("\\.")[1].split(":")[1].split("&")[0].split("=")[1]);
        return book_id;
    }

    /**
     * 获取配置val中的收支类型ID（服务器）
     * @return
     */
    public ArrayList<Long> getRecortTypeIdInVal() {
        // Each comma-separated id, such as "3,7", is passed with the key's book id to
        // RecordType.getSomeToLocalUuid. An entry that throws is printed and skipped, so the list
        // can be shorter than the value. A null or empty value gives an empty list.
        ArrayList<Long> rt_IdList = new ArrayList<Long>();
        if (getConf_val() != null && !getConf_val().equals("")){
            String[] rt_ids = getConf_val().split(",");
            for (String rt_id : rt_ids){
                try {
                    rt_IdList.add(RecordType.getSomeToLocalUuid(Long.parseLong(rt_id), getListBoodIdInKey()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rt_IdList;
    }

    /**
     * 保存配置：若存在同key且已删除的配置则恢复并更新，否则插入
     *
     * @param is_immediately 是否立即执行
     */
    public void insertOrUpdate(boolean is_immediately) {
        // Only a row with an equal key and isDeleted == 1 is reused. It is undeleted and given
        // this object's conf_val, and the loop stops at the first match. When there is no match,
        // or the table is empty, this object is inserted instead.
        boolean isHas = false;
        // The two branches differ only in the DataCenter calls: the _im variants when
        // is_immediately is true, and insert_db/update_db otherwise.
        if (is_immediately) {
            ArrayList<AppConfig> configArrayList = (ArrayList) DataCenter.findAll_db(Selector.from(AppConfig.class));
            if (configArrayList == null || configArrayList.size() == 0) {
                DataCenter.insert_db_im(this);
            } else {
                for (AppConfig appConfig : configArrayList) {
                    if (getConf_key().equals(appConfig.getConf_key()) && appConfig.getIsDeleted() == 1) {
                        isHas = true;
                        appConfig.setIsDeleted(0);
                        appConfig.setConf_val("");
                        appConfig.setConf_val(getConf_val());
                        // The stored row is what gets updated, while this object's own fields,
                        // such as its uuid, are left as they were.
                        DataCenter.update_db_im(appConfig);
                        break;
                    }
                }
                if (!isHas) {
                    DataCenter.insert_db_im(this);
                }
            }
        } else {
            ArrayList<AppConfig> configArrayList = (ArrayList) DataCenter.findAll_db(Selector.from(AppConfig.class));
            if (configArrayList == null || configArrayList.size() == 0) {
                DataCenter.insert_db(this);
            } else {
                for (AppConfig appConfig : configArrayList) {
                    if (getConf_key().equals(appConfig.getConf_key()) && appConfig.getIsDeleted() == 1) {
                        isHas = true;
                        appConfig.setIsDeleted(0);
                        appConfig.setConf_val("");
                        appConfig.setConf_val(getConf_val());
                        DataCenter.update_db(appConfig);
                        break;
                    }
                }
                if (!isHas) {
                    DataCenter.insert_db(this);
                }
            }
        }
    }
}
