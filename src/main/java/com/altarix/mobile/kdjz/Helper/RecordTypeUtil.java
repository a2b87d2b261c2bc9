/*
 * Builds the built-in record types for each book type from XML resources and uses them to seed and
 * tidy the RecordType table. InitOriginalRecordType must run first: it parses the three files into
 * OriginalRecordType and splits each list into V1 and V2 maps by the two type-id arrays.
 * InsertRecordTypeByBookUuid copies a book's V2 types into the database under per-book uuids, plus
 * two special types. CheckListForRecordTypeTable merges duplicate rows and re-inserts rows that
 * match a built-in type under its local uuid. Both steps repoint every Record that used the old
 * uuid.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import altarix.com.uilibrary.R;

public class RecordTypeUtil {
    public RecordTypeUtil() {
    }

    public static final int COMPANY_BOOK = 3;
    public static final int DEFAULT_BOOK = 1;
    public static final int TRAVEL_BOOK = 2;


    /**
     * Full parsed list per book type id; InitCheckList reads it.
     */
    private static HashMap<Long, ArrayList<RecordType>> OriginalRecordType; //用于初始化记录类

    /**
     * Types whose TypeId is in v1_TypeList, keyed by book type id; a type can also be in the V2
     * map.
     */
    public static HashMap<Long, ArrayList<RecordType>> V1_OriginalRecordType;

    /**
     * Types whose TypeId is in v2_TypeList; InsertRecordTypeByBookUuid copies these into new
     * books.
     */
    public static HashMap<Long, ArrayList<RecordType>> V2_OriginalRecordType;

    /**
     * Built-in types keyed by a hashCode computed with bookUuid 0; rebuilt on each check run.
     */
    private static HashMap<Integer, RecordType> recordTypeCheckList; //专用RecordType查重的结构

    /**
     * Book type ids parsed by InitOriginalRecordType, the same values as DEFAULT_BOOK, TRAVEL_BOOK
     * and COMPANY_BOOK.
     */
    public static long[]  bookTypeUuid = {1,2,3};

    public static boolean hasUpdateDb =false;


    /**
     * Order does not matter, since IsListHasElement scans the whole array.
     */
    public static final long[] v1_TypeList =
    {

    1	,
    17	,
    12	,
    16	,
    15	,
    3	,
    9	,
    10	,
    11	,
    5	,
    7	,
    13	,
    4	,
    6	,
    2	,
    14	,
    8	,
    21	,
    20	,
    19	,
    22	,
    25	,
    23	,
    24	,
    18	,
    26	,
    //支出记录
    201	,
    202	,
    203	,
    204	,
    205	,
    206	,
    207	,
    208	,
    209	,
    210	,
    211	,
    212	,
    213	,
    214	,
    215	,
    216	,
    217	,
    //收入记录
    301	,
    302	,
    303	,
    304	,
    305	,
    306	,
    307	,
    308	,
    309	,
    310	,
    311	,
    312	,
    313	,
    314	,
    315	,

    };


    public static final long[] v2_TypeList =
            {

                    1	,
                    17	,
                    3	,
                    16	,
                    101	,
                    102	,
                    103	,
                    104	,
                    105	,
                    106	,
                    107	,
                    108	,
                    109	,
                    13	,
                    111	,
                    112	,
                    21	,
                    23	,
                    24	,
                    25	,
                    19	,
                    22	,
                    20	,
                    114	,
                    115	,
                    116	,
                    117	,
                    18  ,

                    //支出记录
                    201	,
                    202	,
                    203	,
                    204	,
                    205	,
                    206	,
                    207	,
                    208	,
                    209	,
                    210	,
                    211	,
                    212	,
                    213	,
                    214	,
                    215	,
                    216	,
                    217	,
                    //收入记录
                    301	,
                    302	,
                    303	,
                    304	,
                    305	,
                    306	,
                    307	,
                    308	,
                    309	,
                    310	,
                    311	,
                    312	,
                    313	,
                    314	,
                    315,

            };


    //根据传进来的账本id，返回存在xml文件里面的recordtype记录类型（无bookUuid）
    public static ArrayList<RecordType> getRecordTypeXMLData(Context aCtx,long bookTypeId) throws XmlPullParserException, IOException {

        // Any id other than TRAVEL_BOOK or COMPANY_BOOK falls back to the default book XML.
        XmlResourceParser xmlParser;

        if(bookTypeId == TRAVEL_BOOK){
            xmlParser = aCtx.getResources().getXml(R.xml.travel_book);
        }else if(bookTypeId == COMPANY_BOOK){
            xmlParser = aCtx.getResources().getXml(R.xml.company_book);
        }else{
            xmlParser = aCtx.getResources().getXml(R.xml.default_book);
        }

        ArrayList<RecordType> ary = new ArrayList<>();
        int eventType = xmlParser.getEventType();
        RecordType tmp = null;

        // Each recordtype start tag creates an object and appends it at once, so later child tags
        // fill the newest one. Child tags before the first recordtype are skipped because tmp is
        // still null. nextText reads the text and moves past the end tag. A malformed number or
        // colour throws out of the method.
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String strName = xmlParser.getName();
                    if(strName.equals("recordtype")){
                        tmp = new RecordType();
                        ary.add(tmp);
                    }
                    if(tmp != null){
                        if(strName.equals("Uuid")){
                            tmp.setUuid(Long.parseLong(xmlParser.nextText()));
                        }

                        if(strName.equals("TypeDesc")){
                            tmp.setTypeDesc(xmlParser.nextText());
                        }
                        if(strName.equals("IsIncome")){
                            tmp.setIsIncome(Boolean.parseBoolean(xmlParser.nextText()));
                        }

                        if(strName.equals("OrderIndex")){
                            tmp.setOrderIndex(Integer.parseInt(xmlParser.nextText()));
                        }

                        if(strName.equals("TypeId")){
                            tmp.setTypeId(Long.parseLong(xmlParser.nextText()));
                        }

                        if(strName.equals("BookUuid")){
                            tmp.setBookUuid(Long.parseLong(xmlParser.nextText()));
                        }

                        if(strName.equals("Color")){
                            tmp.setColor(Color.parseColor(xmlParser.nextText()));
                        }

                        if(strName.equals("ImgSrcId")){
                            tmp.setImgSrcId(Integer.parseInt(xmlParser.nextText()));
                        }
                    }

                    break;
                default:
                    break;
            }
            eventType = xmlParser.next();
        }
        xmlParser.close();
        return ary;
    }



    /**
     * Recreates all three maps on each call, discarding earlier results; parse errors are logged
     * per book type.
     */
    public static void InitOriginalRecordType(Context context){

        OriginalRecordType = new HashMap<>();
        V1_OriginalRecordType = new HashMap<>();
        V2_OriginalRecordType = new HashMap<>();
        ArrayList<RecordType> types = null;
        for(int i = 0; i < bookTypeUuid.length; i++){
            types = null;
            try {
                types = getRecordTypeXMLData(context, bookTypeUuid[i]);
            } catch (Exception e) {
                Log.d("debug", "mockRecordTypeNew Error :" + e.toString());
            }
            OriginalRecordType.put(bookTypeUuid[i], types);


            ArrayList<RecordType> v1Tmp = new ArrayList<>();
            ArrayList<RecordType> v2Tmp = new ArrayList<>();


            // V1 and V2 membership are checked separately, so a TypeId in both arrays lands in
            // both lists.
            for(RecordType type : types){
                if(IsListHasElement(v1_TypeList,type.getTypeId())){
                    v1Tmp.add(type);
                }
                if(IsListHasElement(v2_TypeList,type.getTypeId())){
                    v2Tmp.add(type);
                }
            }


            V1_OriginalRecordType.put(bookTypeUuid[i],v1Tmp);

            V2_OriginalRecordType.put(bookTypeUuid[i],v2Tmp);



        }
    }

    /**
     * Each V2 template is deep-copied so the shared template keeps its own uuid and bookUuid. The
     * new uuid is 10000 * bookUuid + template uuid: book 7 and template 12 give 70012.
     */
    public static void InsertRecordTypeByBookUuid(long bookUuid) throws DbException {

        long bookTypeId = DataCenter.getListBookByUuid(bookUuid).getList_type();
        ArrayList<RecordType> types = V2_OriginalRecordType.get(bookTypeId);
        for(int i=0;i < types.size(); i++){
            RecordType recordType = RecordType.RecordDeepCopy(types.get(i));
            recordType.setBookUuid(bookUuid);
            recordType.setUuid(10000 * bookUuid + recordType.getUuid());
            DataCenter.insert_db(recordType);
        }

        /**每个账簿插入两个特殊typeid*/
        RecordType accountTransfer = new RecordType();
        // The special types use the fixed DataMocker uuids without the per-book offset and
        // isIncoming -1; CheckListForRecordTypeTable excludes these uuids.
        accountTransfer.setUuid(DataMocker.recordType_accountTransfer);
        accountTransfer.setIsIncoming(-1);
        accountTransfer.setTypeDesc("转账");
        accountTransfer.setBookUuid(bookUuid);

        RecordType accountChange = new RecordType();
        accountChange.setUuid(DataMocker.recordType_accountChange);
        accountChange.setIsIncoming(-1);
        accountChange.setTypeDesc("余额变更");
        accountChange.setBookUuid(bookUuid);

        DataCenter.insert_db(accountChange);
        DataCenter.insert_db(accountTransfer);
    }


    /**
     * InitCheckList iterates OriginalRecordType, so InitOriginalRecordType must have run.
     */
    public static void CheckListForRecordTypeTable(){

        InitCheckList();

        List<RecordType> tmp =  DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted","=",0)
                .and("uuid","<>",DataMocker.recordType_accountChange).and("uuid","<>",DataMocker.recordType_accountTransfer)); //排除特殊typeid

        HashMap<Integer, RecordType> vesselTab =new HashMap<>();
        // vesselTab maps a hashCode to the row kept for it. Walking from the end keeps, among rows
        // with the same hash, the one latest in the query result.
        for(int i=tmp.size() - 1; i>=0; i--){ //从后往前遍历

            int hash;
            RecordType oldValue;
            RecordType CheckValue;
            RecordType copyValue = null;
            RecordType newValue = tmp.get(i);

            oldValue = vesselTab.put(newValue.hashCode(), newValue);
            if(oldValue != null){ //重复
                // With different uuids, records move to the kept row's uuid before the duplicate
                // is deleted, so none point at a removed row. With the same uuid, the duplicate is
                // deleted for real.
                if(oldValue.getUuid() != newValue.getUuid()){
                    List<Record> rlist = DataCenter.findAll_db(Selector.from(Record.class).where("typeId","=",newValue.getUuid()));
                    for(Record mRecord : rlist){ //update所有关联recorde (无mtime)
                        mRecord.setTypeId(oldValue.getUuid());
                        DataCenter.update_db_im(mRecord);
                    }

                    DataCenter.delete_db_im(newValue, true);
                }
                else {
                    try {
                        DataCenter.delete_db_real(newValue); //real delete
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The put above replaced the kept row with the duplicate, so the kept row is
                // stored again.
                vesselTab.put(oldValue.hashCode(), oldValue);
            }else{//checkList中查找
                // Subtracting bookUuid * DefaultValue gives the key under which InitCheckList
                // stored types hashed with bookUuid 0.
                CheckValue = recordTypeCheckList.get(newValue.hashCode() - (int)newValue.getBookUuid() * RecordType.DefaultValue);
                // When the built-in uuid differs from this row's server uuid, records move to the
                // built-in type's local uuid for this book. The row is then deleted and
                // re-inserted as a copy with that uuid, and the copy takes the hash slot.
                if(CheckValue != null && CheckValue.getUuid() != RecordType.getServerUuid(newValue.getUuid())){ //update表中所有相关的Record

                    List<Record> rlist = DataCenter.findAll_db(Selector.from(Record.class).where("typeId","=",newValue.getUuid()));
                    for(Record mRecord : rlist){ //update所有关联recorde (无mtime)
                        mRecord.setTypeId(RecordType.getLocalUuid(CheckValue.getUuid(), newValue.getBookUuid()));
                        DataCenter.update_db_im(mRecord);
                    } //修改后的UUID保留字段不变

                    copyValue = RecordType.RecordDeepCopy(newValue);
                    DataCenter.delete_db_im(newValue); //先删除再插入
                    copyValue.setUuid(RecordType.getLocalUuid(CheckValue.getUuid(), copyValue.getBookUuid())); // 改为本地UUID
                    DataCenter.insert_db_im(copyValue);
                    hash = copyValue.hashCode();
                    vesselTab.put(hash,copyValue);
                }
            }
        }
    }


    /**
     * Each template is copied with bookUuid 0, so the same type under different book types gives
     * one hash. A repeated hash replaces the earlier entry and is logged.
     */
    public static void InitCheckList(){
        recordTypeCheckList = new HashMap<>();
        for (Iterator<Map.Entry<Long, ArrayList<RecordType>>> it = OriginalRecordType.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, ArrayList<RecordType>> entry = it.next();
            List<RecordType> tmp = entry.getValue();

            for(RecordType type : tmp){
                RecordType copyType = RecordType.RecordDeepCopy(type);
                copyType.setBookUuid(0L); //设置为0是为了hashcode比较

                if( recordTypeCheckList.put(copyType.hashCode(),copyType) != null ){
                    Log.d("debug","type重复" + type.getTypeDesc() + "--" +
                            recordTypeCheckList.put(type.hashCode(),type).getTypeDesc()  +
                            "hash:::" + type.hashCode());
                }
            }
        }
    }

    /**
     * Linear scan; returns false for an empty array.
     */
    public static boolean IsListHasElement(long[] alist, long value){
        boolean result = false;
        for (int i=0;i <alist.length;i++){
            if(alist[i] == value){
                result =true;
                break;
            }
        }
        return result;
    }


}
