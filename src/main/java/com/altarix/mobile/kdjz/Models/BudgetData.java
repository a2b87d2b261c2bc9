/*
 * Pairs a record type id with a budget amount. It extends Model rather than ModelSync, carries no
 * @Table annotation and returns "budgetData" from name(). Only the deletion flag is exposed to
 * Gson, and it is marked @Transient, so it is serialized but not bound to a column.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

public class BudgetData extends Model {

        /**
         * 仅用于序列化的删除标记，不存入数据库
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("is_deleted")
        @Transient
        public int isDeletedForSerialized = 0;

        /**
         * IdRecordType - 收支类型ID
         */
        @Column(column = "idRecordType")
        public long idRecordType = 0;
        /**
         * BudgetMoney - 记录预算
         */
        @Column(column = "budgetMoney")
        public Double budgetMoney = 0.0;

        /**
         * Get收支类型ID
         *
         * @return 收支类型ID
         */
        public long getIdRecordType() {
            return idRecordType;
        }

        /**
         * Set收支类型ID
         *
         * @param idRecordType 收支类型ID
         */
        public void setIdRecordType(long idRecordType) {
            this.idRecordType = idRecordType;
        }

        /**
         * Get记录预算
         *
         * @return 记录预算
         */
        public Double getBudgetMoney() {
            return budgetMoney;
        }

        /**
         * Set记录预算
         *
         * @param budgetMoney 记录预算
         */
        public void setBudgetMoney(Double budgetMoney) {
            this.budgetMoney = budgetMoney;
        }

        /**
         * Get表名
         *
         * @return 表名
         */
        @Override
        public String name() {
            return "budgetData";
        }
}
