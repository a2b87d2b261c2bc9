/*
 * Holds one loan entry with a counterparty name, amount, time, note and rate text, stored in the
 * "credit" table with a unique index on uuid. Four label constants name the direction of a loan
 * record. getRecordCreditType chooses among them from the record's transfer type, its account's
 * type and the sign of its amount. getCreditRecordType gives a shorter display label without any
 * lookup, and compareTo sorts entries newest first by ctime.
 */
package com.altarix.mobile.kdjz.Models;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.altarix.mobile.kdjz.Helper.DataCenter;

@Table(name = "credit", execAfterTableCreated = "CREATE UNIQUE INDEX uuid_uq_credit ON credit(uuid)")
public class Credit extends ModelSync implements Comparable<Credit> {
        public static final String NAME="Credit";
        /**
         * getRecordCreditType returns these exact strings, so callers can compare its result
         * against these constants.
         */
        public static final String Accountborrow="钱包账户借";
        public static final String Accountpayback="钱包账户还";
        public static final String Creditborrow="借贷账户借";
        public static final String Creditpayback="借贷账户还";


        /**
         * Money
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("money")
        @Column(column = "money")
        public double money;
        /**
         * Name-名称
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("dc_uname")
        @Column(column = "dc_uname")
        public String name="";

        /**
         * content-备注
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("content")
        @Column(column = "content")
        public String content="";

        /**
         * ctime-时间
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("ctime")
        @Column(column = "ctime")
        public long ctime;
        /**
         * rate_name-日利率
         */
        @com.google.gson.annotations.Expose
        @com.google.gson.annotations.SerializedName("rate_name")
        @Column(column = "rate_name")
        public String rateName="";

        public String getRateName() {
                return rateName;
        }

        public void setRateName(String rateName) {
                this.rateName = rateName;
        }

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
                return " uuid,ctime,content,money,rate_name,is_deleted,dc_uname,mtime ";
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public long getCtime() {
                return ctime;
        }

        public void setCtime(long ctime) {
                this.ctime = ctime;
        }

        public String getContent() {
                return content;
        }

        public void setContent(String content) {
                this.content = content;
        }

        public double getMoney() {
                return money;
        }

        public void setMoney(double aoney) {
                this.money = aoney;
        }

        //获取借贷记录的类型（借贷方向+钱包还是借贷）
        public static String getRecordCreditType(Record record){
                // The record's account id is looked up as a uuid. If no account matches, maccount
                // is null and the getTypeId calls below throw NullPointerException, so the account
                // must exist.
                Account maccount= (Account) DataCenter.findFirstByUuid_db(Account.class,record.getAccountId());
                String Flag;
                // A type id of -3 marks a transfer, and account type ids 7 and 8 are handled as
                // loan accounts in both branches.
                if (record.getTypeId()==-3) {
                        //type_id=-3，为转账记录
                        if(maccount.getTypeId()==8||maccount.getTypeId()==7) {
                                //借贷账户：转出为借，其余为还
                                if (record.getMoney() < 0) {
                                        Flag = Credit.Creditborrow;
                                } else {
                                        Flag = Credit.Creditpayback;
                                }
                        }else{
                                //借出账户（是钱包账户），转入的话为借，转出的话是还
                                if(record.getMoney()>0){
                                    //转入
                                        Flag=Credit.Accountborrow;
                                }else{
                                    //转出
                                        Flag=Credit.Accountpayback;
                                }
                        }
                }else{
                        //正常记录
                        if(maccount.getTypeId()==8||maccount.getTypeId()==7){
                                //借贷账户:获得收入为借，扣减为还
                                if(record.getMoney()>0){
                                        Flag=Credit.Creditborrow;
                                }else{
                                        Flag=Credit.Creditpayback;
                                }
                        }else{
                                //其他账户:扣减为借，获得收入为还
                                if(record.getMoney()<0){
                                        Flag=Credit.Accountborrow;
                                }else{
                                        Flag=Credit.Accountpayback;
                                }
                        }
                }
                // For example, a transfer of -100 on a type-8 account is Creditborrow, and a
                // normal -50 record on any other account is Accountborrow. An amount of exactly 0
                // always falls to a payback label in every branch.
                return Flag;
        }

        //创建新纪录时，的借贷关系，用于显示
        public static String getCreditRecordType(Record rData){
                // Needs no database lookup, only the type id and the sign of the amount. An amount
                // of 0 gives "还款" for a transfer and "借出" otherwise.
                String flag;
                if (rData.getTypeId()==-3){
                        //转账
                        if (rData.getMoney() > 0){
                                //转入
                                flag = "借入";
                        }else {
                                //转出
                                flag = "还款";
                        }
                }else {
                        if (rData.getMoney() > 0){
                                //转入
                                flag = "收款";
                        }else {
                                //转出
                                flag = "借出";
                        }
                }
           return flag;
        }

        /**
         * Returns -1 when this entry is later, so ascending sorts such as Collections.sort put the
         * newest ctime first, and equal times compare as 0.
         */
        @Override
        public int compareTo(Credit credit) {
        //在之前
                if(this.getCtime()>credit.getCtime()){
                        return -1;
                        //在后面
                }else if(this.getCtime()<credit.getCtime()){
                        return 1;
                }else{
                        return 0;
                }
        }
}
