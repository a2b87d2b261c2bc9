/*
 * Keeps reminders (Notice rows) and their messages in the local database through DataCenter. It
 * builds the default everyday reminder, schedules and cancels AlarmManager broadcasts, and writes
 * Message rows for created, alarmed and due reminders. When a reminder falls due, reckonNextTime
 * moves event_next forward through addNextTime and, for auto-record reminders, creatRecord inserts
 * Records and changes account balances. Those parts read the auto_record_tpl JSON (type, list_id,
 * account ids, rt_id, rate). setContext must be called once before getInstance, and database
 * writes report back through handlers that post EventCenter events.
 */
package com.altarix.mobile.kdjz.modules.Notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.DataStructure.MessageContent;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OnAutoRecordFinishEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateNoticeEvent;
import com.altarix.mobile.kdjz.common.Events.reFreshMessageEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护提醒的内容
 */
public class NoticeData {

    /**
     * getNoticeList leaves this uuid out, and reckonNextTime repeats it by day of week instead of
     * by repeat_type.
     */
    public static final long EVERYDAY_NOTICE_UUID = 1; //每日提醒的uuid，预留

    /**
     * Codes passed as ActionCode and to sendMessage: 0 for the message about a newly created
     * reminder, 1 for the advance alarm at getAlarmTime(), 2 for the due time event_next.
     */
    public final static int SendMessage_CreatNotice = 0;
    public final static int SendMessage_AlarmClock = 1;
    public final static int SendMessage_EventClock = 2;

    /**
     * Ids returned by getItemStateByTime; they are also the keys 0 to 3 of the colour and label
     * maps below, so a new state needs entries there too.
     */
    public final static int NOTICE_STATES_COMPLETE = 0;
    public final static int NOTICE_STATES_EXPIRE = 1;
    public final static int NOTICE_STATES_TODAY = 2;
    public final static int NOTICE_STATES_OVERDUE = 3;

    //通知的时间提前的参数
    public final static long ADVANCE_NO = -1L;
    public final static long ADVANCE_0DAY = 0L;
    /**
     * Offsets are in milliseconds: 86400000 is 24 × 60 × 60 × 1000, one day, and the week value is
     * seven times that.
     */
    public final static long ADVANCE_1DAY = 86400000L;
    public final static long ADVANCE_2DAY = 172800000L;
    public final static long ADVANCE_3DAY = 259200000L;
    public final static long ADVANCE_1WEEK = 604800000L;

    public final static String NOTICE_DATA = "notice_data";

    /**
     * Every alarm intent from creatAlarmIntent uses this action, so all reminder alarms share it
     * and are told apart only by their request code.
     */
    public static final String NOTICE_RECEIVER_TAG = "com.altarix.mobile.kdjz.notice";         //广播注册的TAG

    public static final String NOTICE_RECEIVER_UPDATE_DATA = "com.altarix.mobile.kdjz.notice.updatedata";         //广播更新数据
    public static final String NOTICE_RECEIVER_UPDATE_DATA_COMPLETE = "com.altarix.mobile.kdjz.notice.updatedatacomplete";         //广播更新数据完成
    public static final String NOTICE_RECEIVER_SEARCH_DATA = "com.altarix.mobile.kdjz.notice.searchdata";         //广播查询数据

    public static final String NOTICE_RECEIVER_SEND_DATA = "com.altarix.mobile.kdjz.notice.senddata";         //广播发送数据

    public final static String  NOTICE_ACTION_TAG = "NOTICE_ACTION_TAG";                //intent action 的tag
    public final static String  NOTICE_ACTION_TYPE = "NoticeActivity.class";            //intent action type 的type
    /**
     * Key under which creatAlarmIntent stores the serialized Notice; NOTICE_ACTION_CODE holds the
     * SendMessage_ code next to it.
     */
    public final static String  NOTICE_BUNDLE_TAG = "NOTICE_BUNDLE_TAG";                //intent bundle 的tag
    public static final String  NOTICE_ACTION_CODE = "NOTICE_ACTION_CODE";              //intent action 的code



    /**
     * Static and assigned only by the constructor, which only setContext calls; getInstance and
     * getAlarmManager both depend on it being non-null.
     */
    private static Context mContext = null;     //上下文

    /**
     * Fetched from mContext on first use, then reused for every set and cancel call.
     */
    private static AlarmManager mAlarmManager = null;
    private AlarmManager getAlarmManager(){
        if(mAlarmManager == null){
            mAlarmManager =(AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        }
        return  mAlarmManager;
    }

    /**
     * Private, so setContext is the only way an instance is made.
     */
    private NoticeData(Context Context) {
        mContext = Context;
    }

    /**
     *
     * @param Context  上下文
     * @throws Exception
     */
    public static void setContext(Context Context) throws  Exception{
        // A second call throws even with the same context, so the singleton and its context cannot
        // be replaced later. Only an unchecked RuntimeException is raised despite the throws
        // clause.
        if(mContext!=null){
            throw  new RuntimeException("NoticeData only setContext once");
        }
        mNoticeData = new NoticeData(Context);
    }

    /**
     * Stays null until setContext runs; getInstance guards it by checking mContext rather than
     * this field.
     */
    public static NoticeData mNoticeData =null;//单例模式
    public static NoticeData getInstance(){
        if(mContext == null) throw  new RuntimeException("NoticeData must setContext");
        return mNoticeData;
    }

    /**
     * Undeleted reminders apart from the everyday one and uuid 0; Collections.sort uses Notice's
     * own compareTo for the order.
     */
    public List<Notice> getNoticeList(){
        List<Notice> list =   DataCenter.findAll_db(Selector.from(Notice.class).where("uuid","<>",String.valueOf(EVERYDAY_NOTICE_UUID)).and("uuid","<>","0").and("is_deleted","=",0));
        Collections.sort(list);
        return  list;
    }

    public List<Message> getMessageList(long NoticeUuid){

        // Every message of one reminder, deleted ones included, in database order.
        return  DataCenter.findAll_db(Selector.from(Message.class).where("notice_id","=",NoticeUuid));
    }

    public List<Message> getMessageList(){

        // All messages, deleted ones included; the true flag of xUtils orderBy asks for descending
        // ctime, newest first.
        return  DataCenter.findAll_db(Selector.from(Message.class).orderBy("ctime",true));
    }

    public List<Message> getMessageListUndeleted(){

        // Same ordering as getMessageList(), limited to rows whose is_deleted is 0.
        return  DataCenter.findAll_db(Selector.from(Message.class).where("is_deleted","=",0).orderBy("ctime",true));
    }
    /**
     * Returns the stored everyday reminder or, when none exists, builds the default one, hands it
     * to insert_db and returns the in-memory object.
     */
    public Notice getNoticeEveryDay(){
        Notice notice = (Notice) DataCenter.findFirst_db(Selector.from(Notice.class).where("uuid","=",EVERYDAY_NOTICE_UUID));
        if(notice == null) {
            notice = new Notice();
            notice.setUuid(EVERYDAY_NOTICE_UUID);
            notice.setLocalNotice_icon(R.drawable.jizhangtixing);
            notice.setNotice_name("记账提醒");
            notice.setMtime(0L);
            notice.setAlert_offset("no");
            // Full-width commas here are harmless because reckonNextTime only checks whether the
            // weekday digit occurs in the string.
            notice.setRepeat_dayofweek("1，2，3，4，5，6，7");
            Calendar calendar = Calendar.getInstance();
            // calendar.set down to the minute leaves seconds and milliseconds at their current
            // values, so start and next time are today 19:30 plus the current seconds.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 19, 30);
            notice.setStart_time(calendar.getTimeInMillis());
            notice.setEvent_next(calendar.getTimeInMillis());
            // Marked repeating, so reckonNextTime advances it by weekday instead of ending it.
            notice.setIs_repeat(1);
            notice.setNotice_content("亲，该记帐了哦！");
            DataCenter.insert_db(notice);
        }
        return  notice;
    }

    //查未被删除的提醒
    public int getCountNotice(){
        // Counts undeleted reminders whose start_time is non-zero; when the query gives no row the
        // result is 0.
        int count = 0;
        DbModel db =  DataCenter.findDbModelFirst_db(DbModelSelector.from(Notice.class).select("count(uuid)").where("is_deleted","=",0).and("start_time","<>",0));
        if(db!=null) count =  db.getInt("count(uuid)");
        return count;
    }

    /**
     * 获得自动记账的，账本uuid
     */

    public static long getNoticeListBookUuid(Notice mNotice){
        // Defaults to 1 and keeps it when the template does not parse, has no type, is a transfer,
        // or lacks list_id. Example: {"type":"expend","list_id":42} gives 42, {"type":"transfer"}
        // gives 1.
        long mUuid = 1L;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mNotice.getAuto_record_tpl());
        } catch (Exception e) {
            return  mUuid;
        }
        try {
            String type = jsonObject.getString("type");
            switch (type) {
                case "income":
                case "expend":
                    mUuid = jsonObject.getLong("list_id");
                    break;
            }

        }catch (Exception e){

        }
        return  mUuid;
    }

    /**
     * Empty string when the template does not parse or has no rate key; every exception is
     * swallowed.
     */
    public static String getNoticeRate(Notice mNotice){
        String mRate ="";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mNotice.getAuto_record_tpl());
            mRate = jsonObject.getString("rate");
        }catch (JSONException e) {
        } catch (Exception e) {
        }
        return mRate;
    }

    /**
     * Sets the rate in the in-memory template through editNoticeRate, then writes the notice,
     * passing Callback to DataCenter only when hasCallback is true.
     */
    public static void editNoticeRateAndUpdata(Notice mNotice, String rateName,final boolean hasCallback, final DataCenter.OnSqlExecutedHandler Callback){
        editNoticeRate(mNotice, rateName);
        if (!hasCallback)  DataCenter.update_db(mNotice);
        else  DataCenter.update_db(mNotice, Callback);

    }
    /**
     * Sets the template's rate to rateName. The six other keys are each read and put back
     * unchanged; a missing key makes get throw JSONException, which is printed and skipped, so
     * absent keys stay absent. A template that does not parse leaves the notice untouched.
     */
    public static void editNoticeRate(Notice mNotice,String rateName){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mNotice.getAuto_record_tpl());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            jsonObject.put("type", jsonObject.get("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("list_id", jsonObject.get("list_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("account_id", jsonObject.get("account_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("rt_id", jsonObject.get("rt_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("account_id_in", jsonObject.get("account_id_in"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("account_id_out",jsonObject.get("account_id_out"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("rate", rateName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mNotice.setAuto_record_tpl(jsonObject.toString());
    }
    /**
     * Lookup tables filled on first use and keyed by the NOTICE_STATES_ ids 0 to 3.
     */
    private static HashMap<Integer,Integer> noticeItemTimeStatesBg = null;
    private static HashMap<Integer,Integer> noticeItemTimeStatesText = null;
    private static HashMap<Integer,String> noticeItemTimeStatesName = null;
    /**
     * Returns the colour int for the state; an id outside 0 to 3 has no entry, and unboxing the
     * null result throws NullPointerException.
     */
    public static int getItemBgColorByStates(int state){
        if(noticeItemTimeStatesBg ==null){
            noticeItemTimeStatesBg = new HashMap<>();
            noticeItemTimeStatesBg.put(0, 0xFFcccccc);
            noticeItemTimeStatesBg.put(1, 0xFF2FB2E8);
            noticeItemTimeStatesBg.put(2, 0xFFFF9B2A);
            noticeItemTimeStatesBg.put(3, 0xFFFF6B6B);
        }
        return noticeItemTimeStatesBg.get(state);
    }
    /**
     * Complete and overdue reuse their background colour for text, while expire and today share
     * one text colour; the same unboxing rule applies to unknown ids.
     */
    public static int getItemTextColorByStates(int state){
        if(noticeItemTimeStatesText ==null){
            noticeItemTimeStatesText = new HashMap<>();
            noticeItemTimeStatesText.put(0, 0xFFcccccc);
            noticeItemTimeStatesText.put(1, 0xFF655F5F);
            noticeItemTimeStatesText.put(2, 0xFF655F5F);
            noticeItemTimeStatesText.put(3, 0xFFFF6B6B);
        }
        return noticeItemTimeStatesText.get(state);
    }

    /**
     * Expire (1) and today (2) both read 到期, so the label alone does not tell them apart; an
     * unknown id returns null.
     */
    public static String getItemStateByStateID(int state){
        if(noticeItemTimeStatesName==null){
            noticeItemTimeStatesName = new HashMap<>();
            noticeItemTimeStatesName.put(0, "完成");
            noticeItemTimeStatesName.put(1, "到期");
            noticeItemTimeStatesName.put(2, "到期");
            noticeItemTimeStatesName.put(3, "逾期");
        }
        return noticeItemTimeStatesName.get(state);
    }

    /**
     * Two maps between the advance labels shown to the user and their millisecond offsets; each is
     * built on first use and the two must list the same pairs.
     */
    private static HashMap<String,Long> AvdanceTimeList1 = null;
    private static HashMap<Long,String> AvdanceTimeList2 = null;
    /**
     * Example: 提前2天 gives 172800000. A label not in the map returns null, and unboxing it to long
     * throws NullPointerException.
     */
    public static long getAdvanceTime(String str){
        if(AvdanceTimeList1 ==null){
            AvdanceTimeList1 =new HashMap<>();
            AvdanceTimeList1.put("无",           ADVANCE_NO);
            AvdanceTimeList1.put("提前0天",      ADVANCE_0DAY);
            AvdanceTimeList1.put("提前1天",      ADVANCE_1DAY);
            AvdanceTimeList1.put("提前2天",      ADVANCE_2DAY);
            AvdanceTimeList1.put("提前3天",      ADVANCE_3DAY);
            AvdanceTimeList1.put("提前一周",    ADVANCE_1WEEK);
        }
        return AvdanceTimeList1.get(str);
    }

    /**
     * The long is boxed to Long for the lookup, so only the six exact offsets match; any other
     * value returns null.
     */
    public static String getAdvanceTime(long time){
        if(AvdanceTimeList2 ==null){
            AvdanceTimeList2 =new HashMap<>();
            AvdanceTimeList2.put(ADVANCE_NO,    "无");
            AvdanceTimeList2.put(ADVANCE_0DAY,  "提前0天");
            AvdanceTimeList2.put(ADVANCE_1DAY,  "提前1天");
            AvdanceTimeList2.put(ADVANCE_2DAY,  "提前2天");
            AvdanceTimeList2.put(ADVANCE_3DAY,  "提前3天");
            AvdanceTimeList2.put(ADVANCE_1WEEK, "提前一周");
        }
        return AvdanceTimeList2.get(time);
    }
    /**
     * Example: a one-off reminder whose event_next passed yesterday is overdue without auto-record
     * and complete with it; a repeating one due later today is today; a repeating one due tomorrow
     * is expire.
     */
    public static int getItemStateByTime(final Notice item){

        if (item.getIs_repeat() == 0 && item.getEvent_next() < System.currentTimeMillis()) {
            if(item.getIs_auto_record()==0 ){
                return NOTICE_STATES_OVERDUE;
            }else {
                return NOTICE_STATES_COMPLETE;
            }
        }else if(NoticeUtil.isToDay(item.getEvent_next())){
            return NoticeData.NOTICE_STATES_TODAY;
        }else {
            // Only a repeating reminder can get here with a time before today, meaning
            // reckonNextTime has not advanced it yet; it is logged and still reported as expire.
            if(NoticeUtil.isBeforeToday(item.getEvent_next())) {
                Log.d("dubug", "Notice event_next not refresh");
            }
            return NoticeData.NOTICE_STATES_EXPIRE;
        }
    }
    /**
     * PendingIntent identity comes from the request code and the Intent's action, not its extras,
     * so both codes for one notice resolve to the same PendingIntent and share one alarm slot.
     */
    public PendingIntent creatAlarmIntent(Notice item, int ActionCode){
        Intent intent = new Intent();
        intent.setAction(NoticeData.NOTICE_RECEIVER_TAG);
        Bundle bundle=new Bundle();
        bundle.putSerializable(NoticeData.NOTICE_BUNDLE_TAG, item);
        bundle.putInt(NoticeData.NOTICE_ACTION_CODE,ActionCode);
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
        // with this notice and code.
        return PendingIntent.getBroadcast(mContext, item.getAlarmTag(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    public void sendAlarmIntent(Notice item, int ActionCode){
        // Deleted reminders get no alarm at all, and any alarm already set for them stays as it
        // was.
        if(item.getIsDeleted()!=1) { // 已删除的提醒不需要设置
            long AlarmTime =0L;
            // SendMessage_CreatNotice or any other code leaves AlarmTime at 0, a time already
            // past, which AlarmManager delivers straight away.
            switch (ActionCode){
                case SendMessage_AlarmClock: AlarmTime = item.getAlarmTime(); break;    //--设置 闹钟提醒时间
                case SendMessage_EventClock: AlarmTime = item.getEvent_next();break;
            }
            // A reminder with no next event, such as a finished one-off with event_next 0, gets
            // Long.MAX_VALUE, which puts the alarm beyond any reachable time.
            if(item.getEvent_next()==0){
                AlarmTime = Long.MAX_VALUE;
            }
            Log.d("debug ", "发送广播：" + NoticeUtil.getTime(new Date(AlarmTime), "yyyy-MM-dd HH:mm"));
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; setting an equal
            // PendingIntent replaces any earlier alarm for this notice.
            getAlarmManager().set(AlarmManager.RTC_WAKEUP, AlarmTime, creatAlarmIntent(item, ActionCode));
        }
    }

    /**
     * An equal PendingIntent is rebuilt for AlarmManager.cancel to match; since the code is only
     * an extra, either code cancels the notice's single alarm.
     */
    public void cancleAlarmIntent(Notice item, int ActionCode){

        getAlarmManager().cancel(creatAlarmIntent(item, ActionCode));
        Log.d("debug","取消广播"+ item.getNotice_name());
    }

    /**
     * Builds one Message for the reminder and the given code and writes it when IsSaveMessage
     * allows, then refreshes listeners a second after the insert succeeds.
     */
    public static synchronized void sendMessage(Notice notice, int code)
    {
        Message message = new Message();                    //------------------------------- begin 放入信息
        message.setNotice_id(notice.getUuid());
        message.setMtime(notice.getMtime());

        // These four keys are the ones getContentFromJson reads back.
        HashMap<String, String> map = new HashMap<String,String>();
        switch (code){
            case SendMessage_CreatNotice:
                map.put("version", "1");
                map.put("title", notice.getNotice_name());
                map.put("sub_title", NoticeUtil.getDate(notice.getEvent_next()));
                String strA ="";
                if(notice.getIs_auto_record()==1) {
                    strA ="自动记账";
                }
                // The date in this text comes from start_time, while the sub title shows
                // event_next.
                map.put("content","您新建了一条" + NoticeUtil.getTime(new Date(notice.getStart_time()), "MM月dd日") + "到期"+ strA +"的提醒");
                message.setCtime(notice.getCtime());
                break;
            case SendMessage_AlarmClock:
                map.put("version", "1");
                map.put("title", notice.getNotice_name());
                map.put("sub_title", NoticeUtil.getDate(notice.getEvent_next()));
                map.put("content","亲的"+notice.getNotice_name() + NoticeUtil.getTime(new Date(notice.getEvent_next()), "MM月dd日") + "到期,别忘记去完成哦！");
                // ctime is set to the alarm time itself; checkIsHaveSamePeriodAlarmMessage matches
                // this exact value, which is how later calls see that the alarm message exists.
                message.setCtime(notice.getAlarmTime());
                if(notice.getNotice_name().equals("记账提醒")){
                    Log.d("debug","记账提醒 出错了！！！！！！");
                }
                break;
            case SendMessage_EventClock:
                map.put("version", "1");
                map.put("title", notice.getNotice_name()+"已自动入账");
                map.put("sub_title", NoticeUtil.getDate(notice.getEvent_next()));
                map.put("content", getMessageAutoRecordText(notice));
                // The event message takes the due time as its ctime, apart from the alarm
                // message's ctime.
                message.setCtime(notice.getEvent_next());
                 // Runs before this event message is saved: when no message has ctime equal to the
                 // alarm time, a recursive call writes the alarm message first. The static lock is
                 // reentrant, so the nested call does not block.
                 if(!checkIsHaveSamePeriodAlarmMessage(notice.getAlarmTime())){ //这段时间没有提醒消息，就补一个提醒消息
                    sendMessage(notice, SendMessage_AlarmClock);
                     Log.d("debug", "补 提醒message");
                 }else{
                     Log.d("debug","已有提醒message");
                 }
                break;
        }
        message.setContent(getContentToJson(map));
        int size = 0;
        try {
            // The count of this notice's existing messages forms the uuid; a failed query leaves
            // size at 0.
            size = DataCenter.findAll_db(Selector.from(Message.class).where("notice_id", "=", notice.getUuid())).size();
        } catch (Exception e) {

        }
        // Example: notice uuid 12 with 3 messages gets 120003; ids stay inside the notice's own
        // block only while it has fewer than 10000 messages.
        message.setUuid(notice.getUuid() * 10000 + size); //------------------------------- end 放入信息

        // When IsSaveMessage is false the built message is simply dropped.
        if(IsSaveMessage(notice,code)){
            DataCenter.insert_noMtime_aboutNotice(message, new DataCenter.OnSqlExecutedHandler() {
                @Override
                public void onSuccess() {

                    // new Handler() binds to the Looper of the thread running onSuccess, so that
                    // thread must have one; both events are posted 1000 ms after the insert
                    // succeeds.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            Log.d("debug","sendMessage event");
                            EventCenter.post(new reFreshMessageEvent());  //广播 这时发送 消息新增 与更新 Notice内容（event_next内容）
                            EventCenter.post(new UpdateNoticeEvent());
                        }
                     }
                    , 1000
                    );
                }

                @Override
                public void onFailure(Exception e) {
                    Log.d("debug","send error");
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * Returns false, meaning skip the write, for an event on a reminder without auto-record, an
     * alarm whose offset is -1 (ADVANCE_NO), an alarm or a create message when a message already
     * has that exact ctime; every other case is saved.
     */
    private static boolean IsSaveMessage(Notice mNotice ,int code){
        return !((code == SendMessage_EventClock && mNotice.getIs_auto_record() == 0)  //非auto的 event时不写

                ||(code == SendMessage_AlarmClock && mNotice.getMmoofset() == -1)  //offset 为no的 时候alarm 不写

                ||(code == SendMessage_AlarmClock && checkIsHaveSamePeriodAlarmMessage(mNotice.getAlarmTime()))   //event 已有alarm时，alarm不写message

                ||(code == SendMessage_CreatNotice && checkIsHaveSamePeriodAlarmMessage(mNotice.getCtime()))         //alarm 已有create时，create不写message
        );
    }
    /**
     * Matches any message whose ctime equals the given time exactly, across all notices, since the
     * query does not filter on notice_id.
     */
    public static boolean checkIsHaveSamePeriodAlarmMessage(long AlarmTime){

        Message message =   (Message) DataCenter.findFirst_db(Selector.from(Message.class).where("ctime","=",AlarmTime));
        return  message !=null;
    }

    /**
     * Keys are read in order title, sub_title, version, content; a missing key stops there,
     * leaving the earlier fields filled and the later ones at their defaults.
     */
    public static MessageContent getContentFromJson(Message message)
    {
        MessageContent messageContent = new MessageContent();
        try {
            JSONObject json_obj = new JSONObject(message.getContent());
            messageContent.title = json_obj.getString("title");
            messageContent.sub_title = json_obj.getString("sub_title");
            messageContent.version = json_obj.getString("version");
            messageContent.content = json_obj.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageContent;
    }

    /**
     * Builds the multi-line body of an auto-record event message: the amount first, then book,
     * account and category, or both accounts for a transfer. Other reminders get an empty string.
     */
    public static String getMessageAutoRecordText(Notice mNotice ){

        String text = "";

        if (mNotice.getIs_auto_record() != 0) { // 只有自动记账的提醒生成文本
            Double money =0.0;
            try {
                // A notice content that is not a number leaves the amount at 0.0.
                money = Double.valueOf(mNotice.getNotice_content());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject(mNotice.getAuto_record_tpl());
                String type = jsonObject.getString("type");

                try {
                    // Any failure here, including no currency found for the template's rate, falls
                    // back to the amount without a symbol.
                    Currency currency =  DataCenter.findCurrencyByEName(jsonObject.getString("rate"));
                    text += ("金额：" + currency.getSymbol() + Helper.formatNumber(money)) ;
                }catch (Exception e){
                    text += ("金额：" +  Helper.formatNumber(money)) ;
                }
                // An unknown type adds nothing after the amount. Only JSONException is caught
                // below, so a book, account or record type that is not found raises
                // NullPointerException to the caller.
                switch (type) {
                    case "income": {
                        ListBook listBook =   (ListBook) DataCenter.findFirstByUuid_db(ListBook.class,jsonObject.getLong("list_id"));
                        Account account   =   (Account) DataCenter.findFirstByUuid_db(Account.class,jsonObject.getLong("account_id"));
                        RecordType recordType =   (RecordType) DataCenter.findFirstByUuid_db(RecordType.class,jsonObject.getLong("rt_id"));

                        text +=("\n使用账本："+ listBook.getList_name());
                        text +=("\n使用账户："+ account.getName());
                        text +=("\n使用类别："+ recordType.getTypeDesc());
                        text +=("\n入账方式：收入");
                    }
                    break;
                    case "expend": {
                        ListBook listBook =   (ListBook) DataCenter.findFirstByUuid_db(ListBook.class,jsonObject.getLong("list_id"));
                        Account account = (Account) DataCenter.findFirstByUuid_db(Account.class,jsonObject.getLong("account_id"));
                        RecordType recordType =   (RecordType) DataCenter.findFirstByUuid_db(RecordType.class,jsonObject.getLong("rt_id"));

                        text +=   ("\n使用账本："+ listBook.getList_name());
                        text +=   ("\n使用账户："+ account.getName());
                        text +=   ("\n使用类别："+ recordType.getTypeDesc());
                        text +=   ("\n入账方式：支出");
                    }
                    break;
                    // Transfer text lists the outgoing account before the incoming one and has no
                    // book or category line.
                    case "transfer": {
                        Account actIn =    (Account) DataCenter.findFirstByUuid_db(Account.class,jsonObject.getLong("account_id_in"));
                        Account actOut =   (Account) DataCenter.findFirstByUuid_db(Account.class,jsonObject.getLong("account_id_out"));
                        text +=   ("\n转出账户："+ actOut.getName());
                        text +=   ("\n转入账户："+ actIn.getName());
                        text +=   ("\n入账方式：转账");
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return text;
    }
    /**
     * Copies each map entry into a JSON object and returns its string; HashMap iteration gives no
     * fixed key order.
     */
    public static String getContentToJson(HashMap<String, String> map)
    {
        JSONObject json_obj = new JSONObject();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, String> mapentry = (Map.Entry) iterator.next();

            try {
                json_obj.put(mapentry.getKey(), mapentry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json_obj.toString();
    }

    /**
     * 更新下次提醒时间
     * 1. 找出重复周期
     * 2. 根据周期计算出下一时间点
     */
    public synchronized int reckonNextTime(Notice mNotice)
    {

        // Returns -1 when isExpire is false and -2 when there is no next time; otherwise the
        // number of steps event_next moved forward.
        if (!mNotice.isExpire()) return -1;     //未到期
        if (mNotice.getEvent_next() == 0) return -2;
        int mNumber = 0;

        Calendar calendar = Calendar.getInstance();
        // The calendar starts at the current next time and is moved forward in place by the
        // branches below.
        calendar.setTimeInMillis(mNotice.getEvent_next());

        if(mNotice.getIs_repeat()==1) { // 到期的重复提醒
            // The everyday reminder only skips forward to the next allowed weekday; it writes no
            // records and no messages.
            if(mNotice.uuid == EVERYDAY_NOTICE_UUID){
                String dateofweek = getDayOfWeek(calendar);

                // A missing or empty weekday set is replaced by all seven days and kept on the
                // notice.
                if(mNotice.getRepeat_dayofweek() == null || mNotice.getRepeat_dayofweek().equals("")){
                    String tmp = "1,2,3,4,5,6,7";
                    mNotice.setRepeat_dayofweek(tmp);
                }
                // Example with set "1,3": event_next Monday 19:30, now Monday 20:00; Monday is
                // allowed but past, Tuesday is not allowed, Wednesday is allowed and ahead, so it
                // stops with 2. The set must hold at least one digit from 1 to 7, or the loop
                // never breaks.
                while (true) {
                    if (!mNotice.getRepeat_dayofweek().contains(dateofweek)){
                        calendar.add(calendar.DAY_OF_MONTH, 1);
                        mNotice.setEvent_next(calendar.getTimeInMillis());
                        dateofweek = getDayOfWeek(calendar);
                        mNumber++;
                        continue;
                    }
                    // Calendar.getInstance() is read again on each pass, so the current time moves
                    // with the loop.
                    if (calendar.before(Calendar.getInstance())) {
                        calendar.add(calendar.DAY_OF_MONTH, 1);
                        mNotice.setEvent_next(calendar.getTimeInMillis());
                        dateofweek = getDayOfWeek(calendar);
                        mNumber++;
                        continue;
                    }
                    break;
                }
            }else {
                // Walks every missed occurrence in turn, booking and reporting each one, until the
                // calendar reaches a time after now.
                while (true) { //计算下期提醒
                    if (calendar.before(Calendar.getInstance())) {//已过期



                        // A record with this notice id and createTime equal to the occurrence
                        // means it was already booked, so repeated runs do not book it twice.
                        Record tmp = (Record)DataCenter.findFirst_db(Selector.from(Record.class)
                                .where("notice_id", "=", mNotice.getUuid())
                                .and("createTime","=",mNotice.getEvent_next()));

                        if(tmp ==null) {              //记账
                            creatRecord(mNotice,calendar);
                        }
                        sendMessage(mNotice, SendMessage_EventClock);   // 写入message消息
                        Logger.d("debug 自动记录"+mNotice.getNotice_name()+" 时间："+NoticeUtil.getTime(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
                        // addNextTime moves both the calendar and event_next, so the next pass
                        // books the following occurrence; the default repeat_type jumps to a day
                        // after now, which ends the loop at the next check.
                        addNextTime(mNotice,calendar);   //下一个提醒时间
                        mNumber++;
                    }else {
                        break;
                    }
                }
                // If the first check already found the time ahead, this writes back the unchanged
                // value.
                mNotice.setEvent_next(calendar.getTimeInMillis());
            }
        }else{    //非重复提醒到期，没有记账记录时补记账

            // A one-off reminder is booked at most once, using the same lookup by createTime as
            // the repeating case.
            Record tmp = (Record)DataCenter.findFirst_db(Selector.from(Record.class)
                    .where("notice_id", "=", mNotice.getUuid())
                    .and("createTime","=",mNotice.getEvent_next()));

            if(tmp ==null) {              //记账
                creatRecord(mNotice,calendar);
                Log.d("debug", "没有找到记账记录，自动记账");
            }

            sendMessage(mNotice, SendMessage_EventClock);
            // Zero marks no further event: later calls return -2 and sendAlarmIntent pushes the
            // alarm to Long.MAX_VALUE.
            mNotice.setEvent_next(0L);  //改为没有提醒
        }
        // Schedules the advance alarm for the new event_next, the step every branch reaches after
        // moving the time.
        sendAlarmIntent(mNotice,SendMessage_AlarmClock);

        // Listeners hear of the change through UpdateNoticeEvent only on success; failures are
        // ignored.
        DataCenter.update_db_notice(mNotice, true, false,new DataCenter.OnSqlExecutedHandler() {

            @Override
            public void onSuccess() {
                Log.d("debug", "reckonNextTime event");
                EventCenter.post(new UpdateNoticeEvent());
            }
            @Override
            public void onFailure(Exception e) {}
        });
        return  mNumber;
    }

    /**
     * Moves the calendar one repeat period forward and stores it as event_next; the caller's
     * calendar object is changed in place.
     */
    public synchronized void addNextTime(Notice mNotice,Calendar calendar){

        Calendar starttime = Calendar.getInstance();
        starttime.setTimeInMillis(mNotice.getStart_time());
        // Day of month of the start time, used to bring monthly repeats back to their original day
        // after a short month.
        int mdata =starttime.get(Calendar.DAY_OF_MONTH);
        switch (mNotice.getRepeat_type()) {
            case "1d":
                calendar.add(calendar.DAY_OF_MONTH, 1);
                break;
            case "7d":
            case "1w":
                calendar.add(calendar.WEEK_OF_YEAR, 1);
                break;
            // Example: start Jan 31, event Jan 31. Adding a month gives Feb 28 and February's 28
            // days are fewer than 31, so it stays; next time Mar 28 becomes Mar 31 because March
            // has 31 days. Seconds are kept by set.
            case "1m":
                calendar.add(calendar.MONTH, 1);
                if (calendar.getActualMaximum(calendar.DAY_OF_MONTH) >= mdata) {
                    calendar.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), starttime.get(calendar.DAY_OF_MONTH), calendar.get(calendar.HOUR_OF_DAY), calendar.get(calendar.MINUTE));
                }
                break;
            case "3m":
                calendar.add(calendar.MONTH, 3);
                if (calendar.getActualMaximum(calendar.DAY_OF_MONTH) >= mdata) {
                    calendar.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), starttime.get(calendar.DAY_OF_MONTH), calendar.get(calendar.HOUR_OF_DAY), calendar.get(calendar.MINUTE));
                }
                break;
            // Any other repeat_type restarts from now plus one day, so the time of day becomes the
            // current one.
            default:
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(calendar.DAY_OF_MONTH, 1);
                break;
        }
        mNotice.setEvent_next(calendar.getTimeInMillis());
    }
    /**
     * Books one occurrence of an auto-record reminder at event_next, converting the template
     * amount with the exchange rate and changing account balances; reminders without auto-record
     * are left alone.
     */
    public synchronized void creatRecord(Notice mNotice, Calendar calendar){

        if(mNotice.getIs_auto_record()!=0) { // 只有自动记账的提醒才记账
            try {
                    JSONObject jsonObject = new JSONObject(mNotice.getAuto_record_tpl());
                    String type = jsonObject.getString("type");
                    double money =0.0;
                try {
                    money = Double.valueOf(mNotice.getNotice_content());
                }catch (Exception e){
                    e.printStackTrace();
                }
                    // The count of this notice's existing records forms the record uuid, as in
                    // sendMessage; a failed query leaves size at 0.
                    int size = 0;
                    try {
                        size = DataCenter.findAll_db(Selector.from(Record.class).where("notice_id","=",mNotice.getUuid())).size();
                    } catch (Exception e) {

                    }
                    double exchange = 1.0;
                    String rate = "";
                    try{
                        rate = jsonObject.getString("rate");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                         // The exchange rate is taken between the template's book (the used book
                         // when it names none) and the template currency, falling back to 1.0.
                         // For example, money 100 at 6.5 stores money 650 and rateMoney 100.
                         exchange = DataCenter.findExchangeBetweenListBookAndCurrency(jsonObject.optLong("list_id", DataCenter.getUser().getUsedBookUuid()),rate);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Only income, expend and transfer are handled; any other type books nothing.
                    switch (type) {
                        case "income": {
                            final Record income = new Record();
                            // Example: notice uuid 12 with 4 records already gives uuid 120004.
                            income.setUuid(mNotice.getUuid() * 10000 + size);
                            income.setRateMoney(money);
                            income.setMoney(money * exchange);
                            income.setRateName(rate);
                            income.setNotice_id(mNotice.getUuid());
                            income.setBookUuid(jsonObject.getLong("list_id"));
                            income.setAccountId(jsonObject.getLong("account_id"));
                            income.setTypeId(jsonObject.getLong("rt_id"));
                            income.setCreateTime(mNotice.getEvent_next());
                            income.setRtime(mNotice.getEvent_next());
                            income.setMtime(mNotice.getMtime());
                            income.dateInit();
                            income.setContent("自动记账");
                            // Insert and balance update run as separate writes, and each success
                            // posts OnAutoRecordFinishEvent, so listeners can receive the event
                            // twice for one record.
                            DataCenter.insert_noMtime_aboutNotice(income, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug","creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }
                                @Override
                                public void onFailure(Exception e) {}
                            });
                            // The balance is raised in memory and then written; an account that is
                            // not found throws NullPointerException, caught below after the record
                            // insert was already issued.
                            Account account1 = (Account)DataCenter.findFirstByUuid_db(Account.class,income.getAccountId());
                            account1.setMoney(account1.getMoney()+income.getMoney());
                            DataCenter.update_db(account1 , new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug","creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }
                                @Override
                                public void onFailure(Exception e) {}
                            });
                        }
                        break;
                        case "expend": {
                            final Record expend = new Record();
                            expend.setUuid(mNotice.getUuid() * 10000 + size);
                            expend.setRateMoney(money);
                            expend.setMoney(money*exchange);
                            expend.setBookUuid(jsonObject.getLong("list_id"));
                            expend.setAccountId(jsonObject.getLong("account_id"));
                            expend.setTypeId(jsonObject.getLong("rt_id"));
                            expend.setCreateTime(mNotice.getEvent_next());
                            expend.setNotice_id(mNotice.getUuid());
                            expend.setRtime(mNotice.getEvent_next());
                            expend.setMtime(mNotice.getMtime());
                            expend.setRateName(rate);
                            expend.dateInit();
                            expend.setContent("自动记账");
                            DataCenter.insert_noMtime_aboutNotice(expend, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug","creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }
                                @Override
                                public void onFailure(Exception e) {}
                            });
                            Account account2 = (Account)DataCenter.findFirstByUuid_db(Account.class,expend.getAccountId());
                            // An expense lowers the account balance by the converted amount.
                            account2.setMoney(account2.getMoney() - expend.getMoney() );
                            DataCenter.update_db(account2 , new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug","creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }
                                @Override
                                public void onFailure(Exception e) {}
                            });

                        }
                        break;
                        case "transfer": {  //转   账
                            // Both accounts are looked up first, so a missing one ends the call
                            // before any balance or record is written.
                            Account actIn =  (Account)DataCenter.findFirstByUuid_db(Account.class,jsonObject.getLong("account_id_in"));
                            Account actOut =  (Account)DataCenter.findFirstByUuid_db(Account.class,jsonObject.getLong("account_id_out"));

                            // One actionId links the pair of transfer records.
                            long actionId = Helper.uuid();
                            // Balances move by the converted amount and are written before either
                            // record is inserted.
                            actIn.setMoney(actIn.getMoney() + money*exchange);
                            actOut.setMoney(actOut.getMoney() - money*exchange);
                            DataCenter.update_db(actIn);
                            DataCenter.update_db(actOut);

                            Record rDataIn = new Record();
                            rDataIn.setActionId(actionId);
                            // The pair takes uuids size and size + 1, so the next booking for this
                            // notice starts two higher.
                            rDataIn.setUuid(mNotice.getUuid() * 10000 + size + 0);
                            rDataIn.setTypeId(DataMocker.recordType_accountTransfer);
                            rDataIn.setAccountId(actIn.getUuid());
                            rDataIn.setRateMoney(money);
                            rDataIn.setMoney(money*exchange);
                            rDataIn.setCreateTime(mNotice.getEvent_next());
                            rDataIn.setRtime(mNotice.getEvent_next());
                            rDataIn.setMtime(mNotice.getMtime());
                            rDataIn.setNotice_id(mNotice.getUuid());
                            rDataIn.setRateName(rate);
                            rDataIn.dateInit();
                            rDataIn.setContent("自动记账");

                            Record rDataOut = new Record();
                            rDataOut.setActionId(actionId);
                            rDataOut.setUuid(mNotice.getUuid() * 10000 + size + 1);
                            rDataOut.setTypeId(DataMocker.recordType_accountTransfer);
                            rDataOut.setAccountId(actOut.getUuid());
                            // The outgoing record stores both amounts negated, mirroring the
                            // incoming one.
                            rDataOut.setMoney(-money*exchange);
                            rDataOut.setRateMoney(-money);
                            rDataOut.setCreateTime(mNotice.getEvent_next());
                            rDataOut.setNotice_id(mNotice.getUuid());
                            rDataOut.setRtime(mNotice.getEvent_next());
                            rDataOut.setMtime(mNotice.getMtime());
                            rDataOut.dateInit();
                            rDataOut.setRateName(rate);
                            rDataOut.setContent("自动记账");

                            DataCenter.insert_noMtime_aboutNotice(rDataIn, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug","creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }
                                @Override
                                public void onFailure(Exception e) {}
                            });

                            DataCenter.insert_noMtime_aboutNotice(rDataOut, new DataCenter.OnSqlExecutedHandler() {
                                @Override
                                public void onSuccess() {
                                    Log.d("debug","creatRecord event");
                                    EventCenter.post(new OnAutoRecordFinishEvent());
                                }

                                @Override
                                public void onFailure(Exception e) {  }
                            });

                        }
                        break;
                    }


            } catch (Exception e) {
                // Any exception, such as a bad template, missing key or missing account, is
                // printed and ends this call; writes already issued stay in effect.
                e.printStackTrace();
            }
        }
    }

    //calendar.DAY_OF_WEEK处理
    public static String getDayOfWeek(Calendar calendar){
        // Whatever the first weekday, Monday maps to 1 and Sunday, which comes out as 0, maps to
        // 7.
        int deta = 1;
        // Calendar.DAY_OF_WEEK yields SUNDAY = 1 to SATURDAY = 7, so Wednesday (4) gives "3" and
        // Saturday (7) gives "6".
        int week = calendar.get(Calendar.DAY_OF_WEEK) - deta; //得出存1-6和0代表星期日
        week = (week == 0) ? 7 : week;
        return  String.valueOf(week);
    }
}
