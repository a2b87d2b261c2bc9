/*
 * Income and expense record categories, stored in SQLite through xUtils and exchanged with the
 * server as JSON through Gson. Each category belongs to a book by bookUuid and is split by
 * isIncoming, with 1 for income and 0 for expense. Static finders load every category of one
 * direction into maps keyed by row id or uuid, optionally limited to one book. A set of static
 * helpers converts between server uuids and local uuids by multiplying by 10000 and splitting off
 * the last four decimal digits, so getLocalUuid followed by getServerUuid gives back the input in
 * the traced cases. The image id decides the displayed colour, and equals and hashCode both use
 * book, image, income flag and description.
 */
package com.altarix.mobile.kdjz.Models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The index SQL runs once, after the table is created, and makes uuid unique, so SQLite rejects a
 * second row with an existing uuid.
 */
@Table(name = "com_altarix_mobile_kdjz_Models_RecordType",execAfterTableCreated ="CREATE UNIQUE INDEX uuid_uq_record_type ON com_altarix_mobile_kdjz_Models_RecordType(uuid)")
/**
 * 账目类型
 * 有服务器下载的，也有自定义的，分收入(1)与支出(0)
 */
public class RecordType extends ModelSync {

    public final static String NAME = "recordType";
    /**
     * Shift factor between uuid forms: a local uuid holds a server uuid times this value, or a
     * book uuid times this value plus a short uuid.
     */
    public   final static int CUSTOM_RECORDTYPE_UUID_MULTIPLE = 10000; //自定义的类型*10000
    /**
     * Only its length, 4, is used, as the number of trailing digits split off when a local uuid is
     * taken apart.
     */
    public static String CUSTOM_RECORDTYPE_UUID_END = "0000"; //自定义的类型*10000后，后四位为0
    public static int DefaultValue = 10086; //hashCode中账本id的乘数
    public static int DefaultInComeHashValue =1234567 ; //hashCode中收入标记的乘数



    public long getBookUuid() {
        return bookUuid;
    }

    /**
     * 所属账本的uuid
     */
    @Expose
    @SerializedName("list_id")//json名称
    @Column(column = "list_id")
    public long bookUuid = 0;

    public void setBookUuid(long uuid) {
        this.bookUuid = uuid;
    }



    @Expose
    @SerializedName("theorder")//json名称
    @Column(column = "orderIndex")
    public int orderIndex;

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int aOrderIndex) {
        this.orderIndex = aOrderIndex;
    }

    /**
     * Read from JSON but left out when serializing. getColor never returns the stored value and
     * derives the colour from the image id instead.
     */
    @Expose(serialize = false)//不参与json上传的字段
    @Column(column = "color")
    public int color;

    /**
     * 根据图片ID获取对应的颜色
     *
     * @return
     */
    public int getColor() {
        return getPayTypeColor(getImgSrcId());

    }

    public void setColor(int aColor) {
        this.color = aColor;
    }

    /**上传到服务器上用的id**/
    @Expose
    @SerializedName("type_id")//json名称
    @Transient
    public long typeId;

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long aTypeId) {
        this.typeId = aTypeId;
    }

    @Expose
    @SerializedName("img")//json名称
    @Column(column = "imgSrcId")
    private int imgSrcId;

    /**
     * 图片ID为0，或者是账户调整、账户转账类型时，重新设置图片ID
     */
    public int getImgSrcId() {
        // setImgSrcId receives the object itself, and the field is read only after that call
        // returns, so whatever the call sets is what the caller gets.
        if (imgSrcId == 0 || getUuid()==DataMocker.recordType_accountChange || getUuid() ==DataMocker.recordType_accountTransfer ) {
            DataCenter.setImgIdZero(this);
        }
        return imgSrcId;
    }

    public void setImgSrcId(int aSrcId) {
        this.imgSrcId = aSrcId;
    }

    @Expose
    @SerializedName("income")//json名称
    @Column(column = "isIncoming")
    public int isIncoming;

    public int getIsIncoming() {
        return isIncoming;
    }

    public void setIsIncoming(int aIsIncoming) {
        this.isIncoming = aIsIncoming;
    }

    @Expose
    @SerializedName("content")//json名称
    @Column(column = "typeDesc")
    public String typeDesc = "";

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String aTypeDesc) {
        this.typeDesc = aTypeDesc;
    }

    @Override
    public String name() {
        return NAME;
    }




    public static Map<Integer, RecordType> getAll(DbUtils db, boolean isIncome)
            throws DbException {
        List<RecordType> rt_list = db.findAll(Selector.from(RecordType.class)
                .where("isIncoming", "=", isIncome ? 1 : 0));
        Map<Integer, RecordType> m = new HashMap<Integer, RecordType>();
        // A null list from findAll gives an empty map, never null.
        if(rt_list!=null) {
            for (RecordType it : rt_list) {
                m.put(it.getId(), it);
            }
        }
        return m;
    }

    public static Map<Long, RecordType> getAllByUUid(DbUtils db, boolean isIncome)
            throws DbException {
        List<RecordType> rt_list = db.findAll(Selector.from(RecordType.class)
                .where("isIncoming", "=", isIncome ? 1 : 0));
        Map<Long, RecordType> m = new HashMap<Long, RecordType>();
        if(rt_list!=null) {
            for (RecordType it : rt_list) {
                // Keyed by uuid, and the unique index allows only one row per key.
                m.put(it.getUuid(), it);
            }
        }
        return m;
    }
    //按当前使用的账本查询
    public static Map<Long, RecordType> getAllByUUidByBook(DbUtils db, boolean isIncome)
            throws DbException {

        // The book is read from DataCenter.getUser().getUsedBookUuid() at call time, so the result
        // follows whichever book is currently in use. The overload below takes the book
        // explicitly.
        List<RecordType> rt_list = db.findAll(Selector.from(RecordType.class)
                .where("isIncoming", "=", isIncome ? 1 : 0).and("list_id","=", DataCenter.getUser().getUsedBookUuid()));
        Map<Long, RecordType> m = new HashMap<Long, RecordType>();
        if(rt_list!=null) {
            for (RecordType it : rt_list) {
                m.put(it.getUuid(), it);
            }
        }
        return m;
    }
    public static Map<Long, RecordType> getAllByUUidByBook(DbUtils db, long aBookUuid, boolean isIncome)
            throws DbException {

         List<RecordType> rt_list = db.findAll(Selector.from(RecordType.class)
                .where("isIncoming", "=", isIncome ? 1 : 0).and("list_id","=",aBookUuid));
        Map<Long, RecordType> m = new HashMap<Long, RecordType>();
        if(rt_list!=null) {
            for (RecordType it : rt_list) {
                m.put(it.getUuid(), it);
            }
        }
        return m;
    }


    public void setIsIncome(boolean aIsIncome) {
        // true is stored as 1 and false as 0, the same values the finders match on.
        this.isIncoming = aIsIncome ? 1 : 0;
    }

    /**
     * 获取对应服务器上的类型uuid
     *
     * @return
     */
    public long getRecordTypeConfigUuid() {
        return RecordType.getServerUuid(getUuid());
    }

    /**
     * Copies through getters, so reading src may call DataCenter.setImgIdZero. The copy's color
     * field receives the colour derived from the image id, not src's stored color.
     */
    public static RecordType RecordDeepCopy(RecordType src){
        RecordType rt = new RecordType();
        rt.setId(src.getId());
        rt.setOrderIndex(src.getOrderIndex());
        rt.setMtime(src.getMtime());
        rt.setTypeDesc(src.getTypeDesc());
        rt.setTypeId(src.getTypeId());
        rt.setColor(src.getColor());
        rt.setImgSrcId(src.getImgSrcId());
        rt.setIsIncoming(src.getIsIncoming());
        rt.setIsDeleted(src.getIsDeleted());
        rt.setUuid(src.getUuid());
         rt.setBookUuid(src.getBookUuid());
        rt.setDeviceId(src.getDeviceId());
        rt.setUserId(src.getUserId());
        return rt;
    }
    //判断图片与名字是否相等
    public boolean EqualsWithImgAndName(RecordType rt){
        // A null argument fails the instanceof test and gives false. The other object's
        // description must be non-null, because equals is called on it.
        boolean isSame = false;
        if (rt instanceof RecordType) {
            RecordType otherRt = rt;

            //uuid相同即认为相同
            if(otherRt.getUuid()==getUuid()){
                isSame = true;
            }else{
                //图片ID、名字和收支类型都相同也认为是相同
                if (otherRt.getImgSrcId() == this.getImgSrcId() && otherRt.getTypeDesc().equals(this.getTypeDesc()) && otherRt.getIsIncoming()==this.getIsIncoming() ) {
                    isSame = true;
                }else{
                    isSame = false;
                }
            }
        }
        return isSame;
    }

    /**转换成本地的类型uuid，规则：uuid长度大于4位时为uuid*10000，
     * 否则为账本uuid*10000+uuid
     * @param
     * @return
     */
    public static long  getLocalUuid(RecordType aRt){
        // Example: uuid 12345 has five digits and becomes 123450000, while uuid 12 in book 7
        // becomes 7*10000+12 = 70012. When DataMocker.isShowingRecordType rejects the uuid, it is
        // returned unchanged.
        Long  result = aRt.getUuid();
        if (DataMocker.isShowingRecordType(result)) {
            String temp =String.valueOf(aRt.getUuid());
            if(temp.length()>4){
                result = aRt.getUuid()*CUSTOM_RECORDTYPE_UUID_MULTIPLE;
            }else{
                result = aRt.getBookUuid()*CUSTOM_RECORDTYPE_UUID_MULTIPLE+aRt.getUuid();
            }
        }
        return result;
    }
    /**转换成本地的类型uuid，规则：uuid长度大于4位时为uuid*10000，
     * 否则为账本uuid*10000+uuid
     * @param
     * @return
     */
    public static long  getLocalUuid(long aRtUuid, long aBookUuid){
        Long  result = aRtUuid;
        if (DataMocker.isShowingRecordType(result)) {
            String temp =String.valueOf(aRtUuid);
            if(temp.length()>4){
                result = aRtUuid*CUSTOM_RECORDTYPE_UUID_MULTIPLE;
            }else{
                result = aBookUuid*CUSTOM_RECORDTYPE_UUID_MULTIPLE+aRtUuid;
            }
        }
        return result;
    }
    /**
     *
     * 是否是本地设置的流水类型
     */
    public static boolean isLocalUuid(long aUuid){
        boolean isLocal = false;
        // Numbers with fewer than four digits make substring throw. The exception is swallowed and
        // false is returned.
        String temp =String.valueOf(aUuid);
        try{
            //自定义的类型uuid为自增长id*10000，根据后四位和长度判断
            String typeEnd =temp.substring(temp.length()-CUSTOM_RECORDTYPE_UUID_END.length(), temp.length());
            String typeStart =temp.substring(0,temp.length()-CUSTOM_RECORDTYPE_UUID_END.length());
            int end =Integer.valueOf(typeEnd);
            // Once the substrings succeed, the length is at least 4, so the test comes down to
            // length != 13. For example, 10000 and 70012 count as local, but a 13-digit uuid does
            // not, whatever its last four digits are.
            if(end ==0 && temp.length()!=13 || (end !=0 && temp.length()!=13 && temp.length()>3)){
                 isLocal = true;//表明是本地设置的类型
            }else{
                isLocal = false;
            }
        }catch (Exception e){

        }
        return isLocal;
    }


    /**
     * 转换成本地自定义的类型uuid
     */
    public static Long getSomeToLocalUuid(long aUuid,long aBookUuid){
        // Decides by digit count, with end being the last four digits. A 17-digit uuid ending in
        // 0000, and any 5- or 17-digit uuid with a non-zero end, comes back as is. A 4-digit uuid,
        // or a 13-digit one with a non-zero end, goes through getLocalUuid. A uuid with fewer than
        // four digits throws in substring and is converted in the catch.
        String temp =String.valueOf(aUuid);
        try{
            //自定义的类型uuid为自增长id*10000，根据后四位和长度判断
            String typeEnd =temp.substring(temp.length()-CUSTOM_RECORDTYPE_UUID_END.length(), temp.length());
            String typeStart =temp.substring(0,temp.length()-CUSTOM_RECORDTYPE_UUID_END.length());
            int end =Integer.valueOf(typeEnd);
            if(end ==0 && typeStart.length()==13){
                 return aUuid;
            }
            if(end !=0){
                if( typeStart.length()==1 || typeStart.length()==13){
                    return aUuid;
                }
                if( temp.length()==13 || temp.length()==4){
                    return RecordType.getLocalUuid(aUuid,aBookUuid);
                }


            }
        }catch (Exception e){
            return RecordType.getLocalUuid(aUuid,aBookUuid);

        }
        // Every other shape reaches this line and gets the fixed value 10001. Two examples are
        // 10000 (end 0, one leading digit) and 123456 (end 3456, two leading digits).
        return 10001L;


    }



    /**转换成服务器的类型uuid，规则：后四位为0000时取前面部分，否则取后四位
     * @param
     * @return
     */
    public static long getServerUuid(long Uuid){
        // Examples: 123450000 ends in 0000, so its leading part 12345 is returned. 70012 does not,
        // so its last four digits give 12. These undo the two getLocalUuid cases.
        long uuid =Uuid;
        String temp =String.valueOf(Uuid);
        if (DataMocker.isShowingRecordType(Uuid)) {
            long ServerUuid = Helper.uuid();
            String SeverUUId = String.valueOf(ServerUuid);
            // The leading part's length is compared with the length of a freshly generated
            // Helper.uuid() minus four. When they match, the input is returned unchanged.
            int lenUuid =SeverUUId.length();
            try{

                String typeEnd =temp.substring(temp.length()-CUSTOM_RECORDTYPE_UUID_END.length(), temp.length());
                String typeStart = temp.substring(0,temp.length()-CUSTOM_RECORDTYPE_UUID_END.length());
                int end =Integer.valueOf(typeEnd);
                switch (end){
                    case 0://可能是服务器，有可能是自定义类型
                        uuid =Long.valueOf(typeStart);
                        break;
                    default:
                        uuid =Long.valueOf(typeEnd);
                        break;
                }
                //前面部分的长度与新生成的uuid去掉后四位的长度相同时，原样返回
                if(typeStart.length()==lenUuid-4){
                    return Uuid;
                }
            }catch (Exception e){
                // Inputs under four digits make substring throw before uuid is reassigned, so the
                // input itself is returned.
                Log.d("debug", "ERROR getServerUuid:" + uuid);
            }
        }
        return uuid;
    }

    /**
     * 根据服务端保存的payTypeID获得对应的背景颜色
     * 记录界面服务端，和本机保存记录时，需要根据ID获得背景色
     *
     * @param aPayTypeResId
     * @return
     */
    public static int getPayTypeColor(int aPayTypeResId) {
        // Fallback ARGB colour, used when the ResManager lookup throws. The exception is only
        // logged.
        int defaultColor = 0xff3ea6d6;
        try {
            defaultColor = ResManager.getPayTypeIconResId(aPayTypeResId).color;
        } catch (Exception e) {
            Logger.d(e.toString(), 2);
        }
        return defaultColor;
    }


    @Override
    public String getSyncParams() {
        // Comma-separated JSON names for sync. The first six match this class's @SerializedName
        // fields, and the last four are not declared in this class.
        return "content,income,img,type_id,list_id,theorder,device_key,user_id,is_deleted,mtime";
    }

    @Override
    public int hashCode() {
        String tempDesc="";
        if( typeDesc!=null){
            tempDesc =typeDesc;
        }
        // The long book uuid is cast to int before the multiply, keeping only its low 32 bits, and
        // the sum may wrap. Example: book 2, image 5, income 1 gives 2*10086 + 5 + 1*1234567 =
        // 1254744, plus the description's hash. A null description is treated like an empty one,
        // as in equals.
        return (int)(bookUuid)*DefaultValue+imgSrcId+ isIncoming *DefaultInComeHashValue +tempDesc.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by book, image, income and description, the same values hashCode
        // uses. Uuid, order and color play no part.
        if (!(o instanceof RecordType)) {
            return false;
        }
        RecordType other = (RecordType) o;
        String thisDesc = typeDesc != null ? typeDesc : "";
        String otherDesc = other.typeDesc != null ? other.typeDesc : "";
        return bookUuid == other.bookUuid && imgSrcId == other.imgSrcId
                && isIncoming == other.isIncoming && thisDesc.equals(otherDesc);
    }
}
