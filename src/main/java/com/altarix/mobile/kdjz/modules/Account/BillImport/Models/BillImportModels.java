/*
 * Turns bank-bill JSON from mail into grouped, sorted display data, and saves chosen bills as
 * local records. getBillDataFromWeb parses each array element's "records" field into
 * BillDataResult items, drops zero-amount ones, and buckets the rest by card, year and month.
 * pullBillMonthData and pullBillResultData sort groups or items newest first and build index lists
 * in which negative values mark section headers. saveBillDataToLocal converts items to Record
 * objects and writes them in one batch, and pullMailDataFromService serves cached mails before
 * asking the server. Each method reports only through its listener.
 */
package com.altarix.mobile.kdjz.modules.Account.BillImport.Models;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.BaseClass.BasePostRequest;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.DaySimpleStruct;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Request.BillMailsPostRequest;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillImportModels {

    /**
     * A JSONException stops parsing at the failing element, but items already collected are still
     * grouped and reported. An element without "records" leaves the string null, Gson returns null
     * for it, and the element is skipped.
     */
    public void getBillDataFromWeb(String datas, final getBillDataListener listener){

        //map<卡号——年——月，账单合集>
        final HashMap<BillDataGroup,List> GroupList = new HashMap<>();
        // Flat list of every parsed item. The grouping pass below also removes zero-amount entries
        // from it, so its final size decides between success and the "no data" error.
        final ArrayList<BillDataResult> resultList = new ArrayList<>();

        try {
            JSONArray jsonArr = new JSONArray(datas);
            for (int i =0;i<jsonArr.length();i++){
                JSONObject obj = jsonArr.getJSONObject(i);
                String records = null;
                try {
                    records = obj.getString("records");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The TypeToken keeps the generic element type, so Gson builds BillDataResult
                // objects instead of generic maps.
                Type type = new TypeToken<ArrayList<BillDataResult>>() {}.getType();

                List<BillDataResult> billList = new Gson().fromJson(records,type);

                if (billList!=null){
                    resultList.addAll(billList);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        //分组

        Iterator<BillDataResult> iter = resultList.iterator();
        while (iter.hasNext()){
            BillDataResult item = iter.next();
            //移除零元记录
            if (item.getDoubleMoney()==0){
                // Removal goes through the iterator because removing from the list inside this
                // loop would throw ConcurrentModificationException. Money that cannot be parsed
                // also reads as 0 and is dropped here.
                iter.remove();
                continue;
            }

            //year，month分组
            String year = NoticeUtil.getTime(new Date(item.getRTime()),"yyyy");
            // "M" gives the month without a leading zero, so March is "3". This matches the
            // "yyyy-M" pattern that BillDataGroup.compareTo parses.
            String month = NoticeUtil.getTime(new Date(item.getRTime()),"M");
            // The label is the bank name plus the last four characters of bank_code, so
            // "6222001234567890" ends in "7890". A null bank_name becomes the text "null" through
            // string concatenation.
            String cardName = item.bank_name + " " + item.getCardNumber();
            // BillDataGroup compares all three fields in equals and hashCode, so items with the
            // same card, year and month share one map entry.
            BillDataGroup billDataGroup = new BillDataGroup(cardName,year,month);

            //查找当前分组
            List groupItem = GroupList.get(billDataGroup);

            if (groupItem==null){
                groupItem = new ArrayList();
                GroupList.put(billDataGroup,groupItem);
            }

            //填入map
            groupItem.add(item);
        }


        //返回结果
        if (resultList.size()!=0){
            // Success requires at least one item with a non-zero amount. Otherwise the listener
            // gets the "no data" message.
            listener.onGetBillDataSuccess(GroupList);
        }else {
            listener.onGetBillDataError("没有数据");
        }

    }
    /**
     * Every element of alist must be a BillDataResult, or the cast throws. Ids come from one
     * Helper.uuid() base and are pre-incremented per item, so a base of 500 gives 501, 502 and so
     * on. Income items get one fixed type id and all others another.
     */
    public void saveBillDataToLocal(List alist, final long AccountId, final saveBilldataListener listener){

        final List<Record> dataList = new ArrayList<>();

        long uuid = Helper.uuid();

        Iterator iter = alist.iterator();
        while (iter.hasNext()){
            BillDataResult item = (BillDataResult)iter.next();
            //localRecord
            Record newItem = new Record();

            newItem.setUuid(++uuid);
            boolean isIn = item.IsIncome();
            if (isIn){
                newItem.setTypeId(10018L);
            }else {
                newItem.setTypeId(10001L);
            }

            //资金
            newItem.setRateName(item.rate_name);
            newItem.setRateMoney(Math.abs(item.getDoubleMoney()));
            // Converts the amount into the current book's currency by multiplying it by the value
            // findExchangeByName returns for the bill's currency. For example, 100 with a factor
            // of 0.14 gives 14.
            newItem.setMoney(newItem.getRateMoney() * DataCenter.findExchangeByName(item.rate_name, DataCenter.getCurListbook().getUsedCurrency()));

            //备注
            newItem.setContent(item.content);

            //其他信息
            newItem.setBookUuid(DataMocker.list_book_id_default);
            newItem.setRtime(item.getRTime());
            newItem.setCreateTime(System.currentTimeMillis());
            newItem.setAccountId(AccountId);
            newItem.dateInit();

            dataList.add(newItem);
        }


        // All records are written in a single call. Each callback checks the listener for null
        // before using it.
        DataCenter.saveAll_db(dataList, true, true, new DataCenter.OnSqlExecutedHandler() {
            @Override
            public void onSuccess() {
                if (listener!=null){
                    listener.onsaveBilldataSuccess();
                }

            }

            @Override
            public void onFailure(Exception exception) {
                if (listener!=null){
                    listener.onsaveBilldataError(exception.getMessage());
                }
            }
        });
    }
    /**
     * A non-empty cache is returned at once, without a request. A null listener skips the cache
     * branch, so the request is still sent.
     */
    public void pullMailDataFromService(Context context, final pullMailDataListener listener){

        final List savedMails = BillMailsPostRequest.getMailsCache();
        if (savedMails != null && savedMails.size()!=0 && listener!=null){
            listener.onSucess(savedMails);
        }else{

            new BillMailsPostRequest(context, new BasePostRequest.onRequestEnd() {
                @Override
                public void onEnd(Object obj) {
                    // The request result is cast to a List. A null or empty list is reported
                    // through onError.
                    List mails = (List)obj;
                    if (listener!=null){

                        if (mails != null && mails.size()!=0){
                            Log.d("debug","sort");
                            listener.onSucess(mails);
                        }else{
                            listener.onError();
                        }
                    }
                }
            });
        }
    }
    /**
     * For each sorted group, its index goes into mContentList. Unless isAliPay is set, each year
     * change after the first inserts a negative year key before that group's index, adds the year
     * key to mMons, and adds the header position to mPosAtMon. Example with groups 2024-3, 2024-1,
     * 2023-12: content [0,1,-Y2023,2], mMons [Y2024,Y2023], positions [0,2]. With isAliPay set,
     * only the plain indexes are produced.
     */
    public void pullBillMonthData(HashMap<String, List> map,boolean isAliPay,final pullBillMonthDataListener listener){

        final List mContentList = new ArrayList();
        final List mMons = new ArrayList();//月
        final List mPosAtMon = new ArrayList();//月当时的位置

        // A null map is treated as empty, so the listener receives empty lists.
        final HashMap<String, List> mBillData = null != map ? map : new HashMap<String, List>();
        final ArrayList Grouplist = new ArrayList<>();

        Iterator iter = mBillData.entrySet().iterator();
        while (iter.hasNext()){
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            Grouplist.add(entry.getKey());
        }

        //排序
        Collections.sort(Grouplist);

        // curYear starts at 0, so the first group always counts as a year change. firstDay stops a
        // header from being inserted before index 0.
        int curYear = 0;
        boolean firstDay = true;

        for (int i=0;i<Grouplist.size();i++){
            BillDataGroup tmp = (BillDataGroup) Grouplist.get(i);

            mContentList.add(i);

            if (!isAliPay){
                if (curYear != Integer.parseInt(tmp.year)){
                    curYear = Integer.parseInt(tmp.year);
                    if (!firstDay){
                        // The negative key is inserted before the index just added, at size-1, so
                        // the header comes right before the first group of its year.
                        mContentList.add(mContentList.size()-1,-DaySimpleStruct.toInteger(curYear,0,0));
                    }
                    firstDay = false;

                    mMons.add(DaySimpleStruct.toInteger(curYear,0,0));
                    //保存年份标题的位置
                    if (mContentList.size() - 2 < 0){
                        mPosAtMon.add(0);
                    }else{
                        mPosAtMon.add(mContentList.size()-2);
                    }
                }
            }

        }

        //刷新结果
        if (listener!=null){
            listener.onGetBillMonthData(mContentList,Grouplist,mMons,mPosAtMon);
        }

    }
    /**
     * Builds day sections the same way pullBillMonthData builds year sections. Example with items
     * on 5 Mar, 5 Mar and 2 Mar: content [0,1,-D(2 Mar),2], mMons [D(5 Mar),D(2 Mar)], positions
     * [0,2].
     */
    public void pullBillResultData(List resultList,final pullBillResultDataListener listener){

        final List mContentList = new ArrayList();
        final List mMons = new ArrayList();//月
        final List mPosAtMon = new ArrayList();//月当时的位置

        // Sorts the caller's list in place, newest first, and the same list object is passed back
        // to the listener.
        Collections.sort(resultList);

        int curDate = 0;
        int curMon = 0;
        int curYear = 0;
        boolean firstDay = true;

        for (int i=0;i<resultList.size();i++){
            BillDataResult tmp = (BillDataResult)resultList.get(i);

            int year = Integer.valueOf(NoticeUtil.getTime(new Date(tmp.getRTime()),"yyyy"));
            int mon = Integer.valueOf(NoticeUtil.getTime(new Date(tmp.getRTime()),"M"));
            int date = Integer.valueOf(NoticeUtil.getTime(new Date(tmp.getRTime()),"d"));
            mContentList.add(i);

            boolean isYearChanged = false;
            boolean isMonChanged = false;

            if (curYear != year){
                curYear = year;
                isYearChanged = true;
            }

            // A year change forces a month change, so the same month in a different year still
            // starts a new section. That in turn forces the day header below.
            if (curMon != mon || isYearChanged){
                curMon = mon;
                isMonChanged = true;
            }

            if (isMonChanged || (curDate != date)){
                curDate = date;

                if (!firstDay){
                    mContentList.add(mContentList.size()-1,-DaySimpleStruct.toInteger(curYear,curMon,curDate));
                }
                firstDay = false;
                mMons.add(DaySimpleStruct.toInteger(curYear,curMon,curDate));
                //保存日期标题的位置
                if (mContentList.size() - 2 < 0){
                    mPosAtMon.add(0);
                }else{
                    mPosAtMon.add(mContentList.size()-2);
                }
            }

        }

        //刷新结果
        if (listener!=null){
            listener.onGetBillResultData(mContentList,resultList,mMons,mPosAtMon);
        }
    }

    //返回数据类
    public static class BillDataGroup implements Serializable,Comparable<BillDataGroup> {

        /**
         * None of the three fields may be null, because equals, hashCode and compareTo all call
         * methods on them.
         */
        public String CardName;
        public String year;
        public String month;

        public BillDataGroup(String cardName,String year, String month) {
            CardName = cardName;
            this.year = year;
            this.month = month;
        }

        @Override
        public boolean equals(Object obj) {

            if (obj == null){
                return false;
            }else{
                if (!(obj instanceof BillDataGroup)){
                    return false;
                }else{
                    BillDataGroup g = (BillDataGroup)obj;
                    if (CardName.equals(g.CardName)
                            && year.equals(g.year) && month.equals(g.month)){
                        return true;
                    }else{
                        return false;
                    }
                }
            }

        }

        @Override
        public int hashCode() {
            int prime = 31;
            // Uses the same three fields as equals, so equal groups always have the same hash.
            return CardName.hashCode() * 12345 + year.hashCode() +month.hashCode() + prime;
        }

        @Override
        public int compareTo(BillDataGroup another) {
            //按年份降序，付月份降序
            int result = 0;

            long date1 = NoticeUtil.getTime(year + "-" + month ,"yyyy-M",false);
            long date2 = NoticeUtil.getTime(another.year + "-" + another.month ,"yyyy-M",false);

            if (date1 < date2) {
                result = 1;
            } else if (date1 > date2) {
                result = -1;
            }

            return result;
        }

    }
    public static class BillDataResult implements Serializable,Comparable<BillDataResult> {

        public String rtime;
        public String money;
        public String rate_name;
        public String bank_account;
        public String bank_name;
        public String income;
        public String bank_code;
        public String content;
        public String expired_date;
        public String limit_money;

        /**
         * Returns the last four characters of bank_code. A shorter code is returned whole, and a
         * null code gives an empty string.
         */
        public String getCardNumber(){
            String cardNumber ="";

            if (bank_code!=null){
                if (bank_code.length() > 4){
                    cardNumber = bank_code.substring(bank_code.length()-4,bank_code.length());
                }else{
                    cardNumber = bank_code;
                }
            }
            return cardNumber;
        }
        /**
         * The value is always non-negative, so whether a bill is income comes only from IsIncome.
         */
        public double getDoubleMoney(){
            return Math.abs(getNumbner(money));
        }

        /**
         * Strips ASCII and full-width commas, so "1,234.50" becomes 1234.5. Unparsable text or null
         * yields 0, which the import drops.
         */
        private double getNumbner(String number){
            double result = 0;
            try{
                number = number.replaceAll(",|，","");
                result = Double.parseDouble(number);
            }catch (Exception e){
                Logger.e(e);
            }
            return result;
        }

        @Override
        public int compareTo(BillDataResult another) {
            int result = 0;

            long date1 = getRTime();
            long date2 = another.getRTime();

            if (date1 < date2) {
                result = 1;
            } else if (date1 > date2) {
                result = -1;
            }

            return result;
        }
        /**
         * rtime holds seconds and is scaled to milliseconds for Date, so "1700000000" becomes
         * 1700000000000. Null or unparsable text gives 0, the epoch.
         */
        public long getRTime(){
            long result = 0L;
            try{
                result = Long.parseLong(rtime) * 1000;
            }catch (Exception e){
                Logger.e(e);
            }
            return result;
        }
        /**
         * Only an income value that parses to 1 counts as income. Null or any other text gives
         * false.
         */
        public boolean IsIncome(){
            int number = 0;
            try{
                number = Integer.parseInt(income);
            }catch (Exception e){
                Logger.e(e);
            }
            return (number==1) ? true :false;
        }
    }

}
