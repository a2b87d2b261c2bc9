/*
 * Describes one kind of account: a type id, a name, an image resource id and a description. It is
 * stored in the "account_type" table, with a unique index on uuid, and only the fields marked
 * @Expose are bound to JSON keys. getAll reads every row, and getSyncParams names the server
 * fields used in synchronization.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Description:帐户类型的model类
 */
    @Table(name = "account_type", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_account_type ON account_type(uuid)")
    public class AccountType extends ModelSync {
        public static final String NAME = "accountType";
        /**
         * Id - ID
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("type_id")
        public long typeId;
        /**
         * Name - 名称
         */
        @Column(column = "name")
        public String name = "";
        /**
         * idImg - 图片ID
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("img")
        @Column(column = "idImg")
        public int idImg;
        /**
         * Desc - 说明
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("content")
        @Column(column = "desc")
        public String desc = "";

        /**
         * Get类型主键ID
         *
         * @return ID
         */
        public long getTypeId() {
            return typeId;
        }

        /**
         * Set类型主键ID
         *
         * @param typeId ID
         */
        public void setTypeId(long typeId) {
            this.typeId = typeId;
        }

        /**
         * Get图片资源所用的ID
         *
         * @return 图片资源ID
         */
        public int getIdImg() {
            return idImg;
        }

        /**
         * Set图片资源所用的ID
         *
         * @param idImg 图片资源ID
         */
        public void setIdImg(int idImg) {
            this.idImg = idImg;
        }

        /**
         * Get账户类型的说明
         *
         * @return 账户类型的说明
         */
        public String getDesc() {
            return desc;
        }

        /**
         * Set账户类型的说明
         *
         * @param desc 账户类型的说明
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Get账户类型名称
         *
         * @return 账户类型名称
         */
        public String getName() {
            return name;
        }

        /**
         * Set账户类型名称
         *
         * @param name 账户类型名称
         */
        public void setName(String name) {
            this.name = name;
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
         * Returns every stored AccountType through xUtils findAll, typed as a raw List, and any
         * DbException reaches the caller unchanged.
         */
        public static List getAll(DbUtils db) throws DbException {
            return db.findAll(AccountType.class);
        }


    /**
     * 获取动态维护的字段
     *
     * @return 需要同步的
     */
    @Override
    public String getSyncParams() {
        // Contains no name or img entry, so only the id, owner, description, deletion flag and
        // device key take part in synchronization.
        return "type_id,user_id,content,is_deleted,device_key";
    }
}
