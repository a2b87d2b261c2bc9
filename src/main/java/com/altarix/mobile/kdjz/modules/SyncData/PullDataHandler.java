/*
 * Pulls one table's rows from the server and reconciles them with the local database. Creating a
 * handler sends the request at once, with a query tag and parameters chosen from the demo model's
 * name. apiCallBack parses the reply on a worker thread with jsonToAry, then PullSuccessHandle
 * picks a path by model name: ExchangeRate rows go to ProcessExchaneData, AppConfig rows are
 * matched by conf_key in dealLocalAppConfigServerCompare, and all other tables are matched by uuid
 * in dealLocalServerCompare. HandleDataFromServer normalizes each server row before it is matched,
 * and the outcome is reported through PulledBackListner with the model name, a success flag and a
 * message.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.Credit;
import com.altarix.mobile.kdjz.Models.ExchangeRate;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.ModelSync;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.Models.Saving;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.common.Events.UpdateRateFromServiceCompletedEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 同步脚本
 * 同步脚本抽离出来的功能， 主要处理拉去数据后的处理
 */

public class PullDataHandler {
    private boolean mIsAsync;
    /**
     * Receives the result of one pull; msg is "" on success, and on failure carries the API error
     * text, an exception message, a status text or an empty string.
     */
    public interface PulledBackListner {
        void onPulledBack(String modelName, boolean isSuccess, String msg);
    }

    API mApi;
    /**
     * Built once per handler in the constructor and used only by jsonToAry to turn the "data"
     * field into model objects.
     */
    Gson gson;
    /**
     * Shared list of twelve synced model prototypes, filled by Init only while it is still null,
     * so repeated Init calls add nothing.
     */
    public static ArrayList<ModelSync> listModelClass;
    ModelSync mDemoModel;
    /**
     * Taken from the demo model's runtime class; every Selector query here uses it as the table.
     */
    Class mClass;  //与同步表字段相匹配的类
    PulledBackListner mCallBack; //回掉

    /**
     * Read only by filterDataFromServer; when it is null, no insert logs are written for local
     * rows the server omitted.
     */
    List<WaterLog> mWaters; //同步列表，主要是用于 处理同步后，不一致，进而引起不必要的push
    /**
     * Result of the demo model's name(); every switch here compares it case-sensitively, so names
     * such as "record" and "AppConfig" must match exactly.
     */
    String modelName;
    /**
     * Wall-clock milliseconds when the API reply arrived and when PullSuccessHandle started; both
     * only feed the timing logs.
     */
    public long apiback;
    public long pullSuccessHandle;

    /**
     * Fills the shared prototype list once; a second call finds it non-null and returns without
     * change.
     */
    public static void Init() {
        if (listModelClass == null) {
            listModelClass = new ArrayList<>();
            listModelClass.add(new AccountType());
            listModelClass.add(new ListBook());
            listModelClass.add(new Credit());
            listModelClass.add(new RecordType());
            listModelClass.add(new Record());
            listModelClass.add(new Notice());
            listModelClass.add(new Message());
            listModelClass.add(new RecordTag());
            listModelClass.add(new RecordToTag());
            listModelClass.add(new AppConfig());
            listModelClass.add(new Saving());
            listModelClass.add(new Investment());

        }
    }

    /**
     * Passes isAsync as true; like the other constructor, it starts the network request before
     * returning.
     */
    public PullDataHandler(Context ctx, ModelSync aDemoModel, List<WaterLog> aWaters,PulledBackListner aCallBack) {
        this(ctx,aDemoModel,aWaters,aCallBack,true);
    }

    //构造器
    public PullDataHandler(Context ctx, ModelSync aDemoModel, List<WaterLog> aWaters, PulledBackListner aCallBack,boolean isAsync) {
        // The listener and water list are stored before the request goes out, since the reply
        // callbacks and filterDataFromServer read them.
        mWaters = aWaters;
        mCallBack = aCallBack;
        mIsAsync = isAsync;

        // Each number adapter is registered for both the boxed and the primitive class, because
        // Gson looks adapters up by exact type and a field declared long would not use the Long
        // adapter.
        GsonBuilder gsonBuilder = new GsonBuilder();
        LongSerializer longSerializer = new LongSerializer();
        gsonBuilder.registerTypeAdapter(Long.class,longSerializer);
        gsonBuilder.registerTypeAdapter(long.class,longSerializer);
        DoubleSerializer doubleSerializer = new DoubleSerializer();
        gsonBuilder.registerTypeAdapter(Double.class,doubleSerializer);
        gsonBuilder.registerTypeAdapter(double.class,doubleSerializer);
        FloatSerializer floatSerializer = new FloatSerializer();
        gsonBuilder.registerTypeAdapter(Float.class,floatSerializer);
        gsonBuilder.registerTypeAdapter(float.class,floatSerializer);
        IntegerSerializer integerSerializer = new IntegerSerializer();
        gsonBuilder.registerTypeAdapter(Integer.class,integerSerializer);
        gsonBuilder.registerTypeAdapter(int.class,integerSerializer);

        // Only fields marked @Expose are read, and setVersion(1.0) also drops fields annotated
        // with a higher @Since version; pretty printing affects output only, not parsing.
        gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().setVersion(1.0).create();

        this.mDemoModel = aDemoModel;
        this.mClass = this.mDemoModel.getClass();
        this.modelName = this.mDemoModel.name();
        Logger.d("SyncSerivce pull "+modelName,"start...");
        // The request starts here, so constructing the handler is what triggers a pull;
        // apiCallBack is already set because instance field initializers run before the
        // constructor body.
        this.mApi = new API(ctx,DataCenter.getToken());
        this.mApi.pullV2(getSqlTag(this.modelName), getAPIParams(this.modelName),apiCallBack);
    }

    /**
     * 获取sql tag名称
     * @param aModelName 表名
     * @return sql tag 名称
     */
    public static String getSqlTag(String aModelName) {
        // Maps a model name to the server query tag; names not listed return "", and a null name
        // throws NullPointerException from the string switch.
        String sqlTag = "";
        switch (aModelName) {
            case "AppConfig":
                sqlTag = "get-app-config";
                break;
            case "record":
                sqlTag = "get-record-with-creditid";
                break;
            case "recordType":
                sqlTag = "get-recordType";
                break;
            case "account":
                sqlTag = "get-accounts-v2";
                break;
            case "accountType":
                sqlTag = "get-accountType";
                break;
            case "list":
                sqlTag = "get-recordList";
                break;
            case "Notice":
                sqlTag = "get-notice";
                break;
            case "Message":
                sqlTag = "get-noticeFlowMessage";
                break;
            case "RecordTag":
                sqlTag = "get-recordMember";
                break;
            case "RecordToTag":
                sqlTag = "get-recordtotag-2";
                break;
            case "ExchangeRate":
                sqlTag = "get-exchangeRate";
                break;
            case "system_message":
                sqlTag = "get-system-msg-ctime";
                break;
            case "Credit":
                sqlTag = "get-user-dc";
                break;
            case "Saving":
                sqlTag = "get-saving";
                break;
            case "Investment":
                sqlTag = "get-investment";
                break;
        }
        return sqlTag;
    }


    /**
     * 获取默认接口参数
     * @param aModelName 表名
     * @return 接口参数 JSON
     */
    public String getAPIParams(String aModelName) {
        // Builds the JSON body by concatenation: every listed table sends the current user id,
        // e.g. user 42 gives {"userId":42}, while "system_message" sends a fixed id. Unlisted
        // names yield "", and the user lookup happens only for listed names.
        String paramsJson = "";
        switch (aModelName) {
            case "AppConfig":
            case "record":
            case "recordType":
            case "account":
            case "accountType":
            case "list":
            case "Notice":
            case "Message":
            case "RecordTag":
            case "RecordToTag":
            case "ExchangeRate":
            case "Credit":
            case "Saving":
            case "Investment":
                paramsJson = "{\"userId\":" + DataCenter.getUser().getUserId() + "}";
                break;
            case "system_message":
                paramsJson = "{\"id\":100}";
                break;
        }
        return paramsJson;
    }


    /**
     * api后的回调
     */
    API.APICallBack apiCallBack = new API.APICallBack() {
        @Override
        public void onSuccess(final Object obj) {
            // Start time for this pull's later timing logs.
            apiback = System.currentTimeMillis();
            Log.i("Sync_time_detailed",apiback+"    apibackadd");
            //如果正在重建本地数据，则不处理拉取的服务器数据。
            if (SyncService_v2.IsRebuild) {
                Log.d("debug", "正在初始化");
                // The pull is still reported, as failed, so the caller gets a result even when the
                // reply is dropped during a rebuild.
                if (mCallBack != null) {
                    mCallBack.onPulledBack(modelName,false,"正在初始化");
                }
                return;
            }
            // Parsing runs off the callback thread; onThreadEndCall receives any exception thrown
            // by jsonToAry, such as the IllegalStateException it raises on malformed JSON, and
            // turns it into a failed result carrying that message.
            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                ArrayList<ModelSync> datasFromSer;

                @Override
                public void doInThread() throws Exception {
                    datasFromSer = jsonToAry(obj);
                    if (modelName.equals("Investment")){
                        Log.i("investment","  datasFromSer  before number =>"+datasFromSer.size());

                    }
                }
                @Override
                public void onThreadEndCall(Exception e) {
                    Log.i("Sync_time_detailed",(System.currentTimeMillis() - apiback)+"    ————————onSuccess"+modelName);
                    if (e != null || datasFromSer == null) {
                        if (mCallBack != null) {
                            mCallBack.onPulledBack(modelName,false,e != null ? String.valueOf(e.getMessage()) : "");
                        }
                        return;
                    }

                    // Nothing is reported here; PullSuccessHandle starts its own task and the
                    // listener is called when that task ends.
                    PullSuccessHandle(datasFromSer);
                    Log.i("Sync_time_detailed",(System.currentTimeMillis() - apiback)+"    ————————onSuccess222"+modelName);

                }
            });
        }

        @Override
        public void onFailure(Exception e, String msg) {
            // Network-level failures skip parsing and pass the API's message straight to the
            // listener.
            Logger.d("SyncSerivce pull "+modelName,"pulled fail...");
            if (mCallBack != null) {
                mCallBack.onPulledBack(modelName,false,msg);
            }
        }
    };
    /**
     * 将服务器返回的 JSON 转为数据列表
     * @param obj   服务器返回的数据
     */
    public ArrayList jsonToAry(Object obj){
        // The reply is cast to String, so any other object type throws ClassCastException, and the
        // top-level JSON value must be an object for the cast below to hold.
        long gsonToJsonAll = System.currentTimeMillis();

        String jsonString = (String) obj;
        Logger.i("SyncSerivce pull "+modelName,jsonString);
        //从服务器取回的数据，转化成系统数据装载
        JSONObject res = null;
        try {
            // A parse failure is rethrown so the pull is reported as failed, not as no data.
            res = (JSONObject) new JSONTokener(jsonString).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        ArrayList datasFromSer;
        if (res == null) {
            datasFromSer = new ArrayList();
        } else {

            // Looked up before parsing; it is null for names getDataType does not list, such as
            // "system_message".
            Type type = getDataType(modelName);
            String datStr = "";
            datasFromSer = new ArrayList();
            try {
                // A missing "data" key is logged and leaves datStr as "", which yields an empty
                // list; org.json's getString also returns non-string values as text, so a JSON
                // array under "data" arrives as its serialized form for Gson.
                datStr = res.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            long gsonToJson = SystemClock.currentThreadTimeMillis();

            // "[]" and "" skip Gson. A Gson failure is rethrown like a parse failure above.
            if (datStr != null && !datStr.equals("[]") && !datStr.equals("")) {
                try {
                    // The element class comes from getDataType, so ExchangeRate rows arrive as
                    // ExchangeRate.ExchangeRateServer objects rather than ExchangeRate.
                    datasFromSer=gson.fromJson(datStr,type);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
            }

            Log.i("Sync_time_detailed_num","  "+modelName+" "+datasFromSer.size());
            Log.i("Sync_time_detailed",(SystemClock.currentThreadTimeMillis()-gsonToJson)+"    —————GsonToJson");
            Log.i("Sync_time_detailed",(System.currentTimeMillis()-gsonToJsonAll)+"    ———————GsonToJsonAll");

        }
        return datasFromSer;

    }



    /**
     * 拉取到了调用，对服务器返回的obj数据进行处理
     *
     * @param datasFromSer 拉取到的数据
     *
     */
    public void PullSuccessHandle(ArrayList<ModelSync> datasFromSer) {
        pullSuccessHandle = System.currentTimeMillis();
        Log.i("Sync_time_detailed",pullSuccessHandle+"   pullSuccessHandleTime");

        // Copied to a final local so the anonymous task classes below can capture it.
        final ArrayList<ModelSync> finalDatasFromSer=datasFromSer;
        // ExchangeRate runs on a general worker thread via startThread; AppConfig and all other
        // tables go through startSingleSqlTask, whose end callbacks report success only when e is
        // null.
        if (modelName.equals("ExchangeRate")) {

            ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
                @Override
                public void doInThread() throws Exception {
                    ProcessExchaneData(finalDatasFromSer);
                    Log.i("Sync_time_detailed",(System.currentTimeMillis()-pullSuccessHandle)+"    ——————pullSuccessHandleDoInThread");

                }
                @Override
                public void onThreadEndCall(Exception e) {
                    if (mCallBack != null) {
                        mCallBack.onPulledBack(modelName,true,"");
                    }
                    Log.i("Sync_time_detailed",(System.currentTimeMillis()-pullSuccessHandle)+"    ——————pullSuccessHandleThreadEndCall");

                }
            });
        } else if (modelName.equals("AppConfig")) {

            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    dealLocalAppConfigServerCompare(finalDatasFromSer);
                }
                @Override
                public void onOperatedEnd(Exception e) {
                    if (mCallBack != null) {
                        mCallBack.onPulledBack(modelName,e == null,e == null ? "" : String.valueOf(e.getMessage()));
                    }
                    Log.i("Sync_time_detailed",(System.currentTimeMillis()-pullSuccessHandle)+"    ——————pullSuccessHandleThreadEndCall");


                }
            });
        } else {

            // Default path: reconcile by uuid, then report; an exception raised while comparing,
            // such as NumberFormatException from a non-numeric user id, reaches onOperatedEnd and
            // becomes a failed result with its message.
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    long runOperate = System.currentTimeMillis();
                    dealLocalServerCompare(finalDatasFromSer);
                    Log.i("Sync_time_detailed",(System.currentTimeMillis()-runOperate)+"    ————————pullSuccessHandleRunOpreate"+modelName);


                }

                @Override
                public void onOperatedEnd(Exception e) {
                    long onOperatedEnd = SystemClock.currentThreadTimeMillis();
                    if (mCallBack != null) {
                        mCallBack.onPulledBack(modelName,e == null,e == null ? "" : String.valueOf(e.getMessage()));
                    }
                    Log.i("Sync_time_detailed",(System.currentTimeMillis())+"    ————————pullSuccessHandleOnOperatedEnd"+modelName);
                    Log.i("Sync_time_detailed",(System.currentTimeMillis())+"    ————————onSuccess333333"+modelName);

                }
            });

        }
    }


    /**
     * 测试服务器数据中是否存在此uuid的数据
     *
     * @param datasFromSer 从服务器取回的数据内容
     * @param aUuid        本地数据中的uuid
     */
    public boolean hasData(List<ModelSync> datasFromSer, long aUuid) {
        // Linear scan that returns true at the first server row whose uuid matches, and false for
        // an empty list or no match; e.g. uuids [4, 9] with aUuid 9 returns true on the second
        // pass.
        boolean found = false;
        for (int i = 0; i < datasFromSer.size(); i++) {
            if (datasFromSer.get(i).getUuid() == aUuid) {
                return true;
            }
        }

        return found;
    }

    /**
     * Same scan as hasData over database rows, reading the "uuid" column.
     */
    public boolean hasDataDb(List<DbModel> datasFromSer, long aUuid) {
        boolean found = false;
        for (int i = 0; i < datasFromSer.size(); i++) {
            if (datasFromSer.get(i).getLong("uuid") == aUuid) {
                return true;
            }
        }

        return found;
    }

    public String dataFromServierUuid(List<ModelSync> datasFromSer) {
        // Appends a comma after each uuid, trailing one included: uuids 5 and 9 give "5,9,", and
        // an empty list gives "".
        String uuids = "";
        for (int i = 0; i < datasFromSer.size(); i++) {
            uuids += String.valueOf(datasFromSer.get(i).getUuid()) + ",";
        }
        return uuids;
    }

    /**
     * Returns each row whose uuid was already seen, keeping the first occurrence in the map; e.g.
     * uuids 1, 2, 1, 1 return the third and fourth rows, and a list with no repeats returns an
     * empty list.
     */
    public List<DbModel> logDbModelsUuid(List<DbModel> models) {
        List<DbModel> sameDbModel = new ArrayList<>();
        Map<Long, DbModel> map = new HashMap<Long, DbModel>();
        for (int i = 0; i < models.size(); i++) {
            if (map.get(models.get(i).getLong("uuid")) == null) {
                map.put(models.get(i).getLong("uuid"), models.get(i));
            } else {
                sameDbModel.add(models.get(i));
            }
        }
        return sameDbModel;
    }

    /**
     * 拉取数据，对本地数据和服务器数据进行对比
     *
     * @param datasFromSer 服务器数据
     */
    public void dealLocalServerCompare(ArrayList<ModelSync> datasFromSer) {
        long dealLocalServerCompare = System.currentTimeMillis();

        HashMap<Long, DbModel> modesMapLocal = new HashMap<>(); //存放uuid,models
        ArrayList<ModelSync> toInsert = new ArrayList<>();
        ArrayList<Long> InsertDataUuidList = new ArrayList<>();

        Selector sel = Selector.from(mClass);

        List<DbModel> models = DataCenter.findAllDbModel_db(sel.select("uuid", "id","is_deleted","mtime"));
        if (models != null) {
            for (DbModel model : models) {//遍历数据库中的所有数据
                // Only uuid, id, is_deleted and mtime are read; if two local rows share a uuid,
                // the later one in the result overwrites the earlier in the map.
                modesMapLocal.put(model.getLong("uuid"), model);//存放uuid和对应的DbModel
            }
        } else {
            Log.w("SyncData", modelName + " 表本地数据为空");
        }
        HashMap<Long, Boolean> uuidmapServer = new HashMap<>(); //用于判断哪些数据是服务器推送而来的数据
        boolean hasdDataDeleted=false;
        for (ModelSync aType : datasFromSer) {
            // Must run before the lookup: for account, recordType, accountType, Notice, Message
            // and RecordTag it assigns the uuid from a server id field, and it converts mtime to
            // milliseconds before the comparison below.
            HandleDataFromServer(aType);
            if (modesMapLocal.get(aType.getUuid()) == null) {
                //本地没有就执行插入
                if (aType.getUuid() == 0 ||//uuid无效
                        (!TextUtils.isEmpty(aType.getUserId()) && Integer.valueOf(aType.getUserId()) != DataCenter.getUser().getUserId())){//得到的数据不是当前用户的

                    // Skipped rows (uuid 0, or a non-empty userId that differs from the current
                    // user) never reach uuidmapServer, because continue bypasses the record step;
                    // a non-numeric userId makes Integer.valueOf throw and ends the whole
                    // comparison.
                    continue;
                }
                // Only the first server row per uuid is queued for insert; later duplicates are
                // logged, yet they still reach uuidmapServer below.
                if (!InsertDataUuidList.contains(aType.getUuid())) {
                    InsertDataUuidList.add(aType.getUuid());
                    toInsert.add(aType);
                }else {
                    Logger.e("pull", modelName + " Error"+" uuid重复 ——>"+aType.getUuid());
                }
            } else {
                // FOR: 本地有该值，获取id，采用服务器值
                aType.setId(modesMapLocal.get(aType.getUuid()).getInt("id"));
                // setId above makes the write target the existing local row. E.g. server mtime
                // 1000 against local 1000 overwrites, while 999 leaves the local row as it is.
                ModelSync mt = aType;
                //服务器数据不旧于本地时更新，ListBook只更新内存

                if (mt.getMtime() >= modesMapLocal.get(mt.getUuid()).getLong("mtime")) {
                    if (mt instanceof ListBook) {
                        DataCenter.update_mem(mt);
                    } else {
                        DataCenter.update_db_im(mt, false);
                    }
                }
            }
            // Records uuids of rows that were inserted, updated or left as older, so
            // filterDataFromServer treats them as known to the server.
            uuidmapServer.put(aType.getUuid(), true);//记录服务器返回的uuid
        }

        if (modelName.equals("Investment")){
            Log.i("investment","  toInsert  before number =>"+toInsert.size());

        }

        if (toInsert.size() > 0) {
            DataCenter.saveAll_db(toInsert, false, false, null);
        }

        //重新查询
        if (hasdDataDeleted){
            models= DataCenter.findAllDbModel_db(Selector.from(mClass).groupBy("id").select("uuid", "id","is_deleted","mtime"));//需要重新查一下
        }
        // Uses the rows read before the inserts above. Local rows the server omitted get an
        // "insert" water log so they are pushed back, so an empty response queues
        // every local row.
        filterDataFromServer(models, uuidmapServer, modelName);
        if (modelName.equals("Investment")){
            Log.i("investment","  toInsert after number =>"+toInsert.size());

        }

        Logger.d("SyncSerivce pull "+modelName,"pulled success handled");
        Log.i("Sync_time_detailed",(System.currentTimeMillis()-dealLocalServerCompare)+"    ————————dealLocalServerCompare");

    }

    public void HandleDataFromServer(ModelSync aModel) {
        long handleDataFromServer= SystemClock.currentThreadTimeMillis();
        // Mutates the model in place. Every branch but AppConfig falls through to the mtime
        // conversion after the switch; AppConfig converts mtime itself and returns, so each row's
        // mtime is converted once.
        switch (aModel.name()) {
            case "record":
                Record record = (Record) aModel;
                record.setCreateTime(Helper.changeTimeForceToMillisecond(record.getCreateTime())); //记账时间
                record.setRtimeDate(Helper.changeTimeForceToMillisecond(record.getRtime())); //发生时间
                // The type id becomes the local RecordType uuid for this record's book, so records
                // point at local types.
                record.setTypeId(RecordType.getLocalUuid(record.getTypeId(), record.getBookUuid())); //记录类型，与本地的同步
                record.setSynced1(1);
                // A zero converted amount falls back to the raw money, e.g. money 25.5 with
                // rateMoney 0 yields rateMoney 25.5.
                if (record.getRateMoney() == 0) {
                    //汇率
                    record.setRateMoney(record.getMoney());
                }
                break;
            case "recordType": //关系到record的同步
                RecordType recordt = (RecordType) aModel;
                // The second call's lookup reads the server type id set by the first, so these two
                // lines must stay in this order.
                recordt.setUuid(recordt.getTypeId());//使用服务器返回的uuid
                recordt.setUuid(RecordType.getLocalUuid(recordt));//本地则更新local uuid
                break;
            case "account":
                // 本地使用uuid，服务器使用account_id 。
                Account account = (Account) aModel;
                account.setUuid(account.getAccountId());//uuid同步

                 // A null or empty color is filled from the stored account with the same uuid, or
                 // from the default color when none is stored; this database read runs inside the
                 // reconcile task.
                 if (account.getColor()==null||account.getColor().equals("")){
                     Account tmpAt= (Account) DataCenter.findFirst_db(Selector.from(Account.class).where("uuid","=",account.getUuid()));
                     if (tmpAt!=null){
                         account.setColor(tmpAt.getColor());
                     }else {
                         account.setColor(Account.getDefaultColor(""));

                     }

                 }


                break;

            case "accountType":
                AccountType atData = (AccountType) aModel;
                // Display name comes from desc and the uuid from the server type id.
                atData.setName(atData.getDesc());
                atData.setUuid(atData.getTypeId());//uuid 同步
                break;
            case "AppConfig":
                AppConfig config = (AppConfig) aModel;
                // Helper.appConfigType classifies the key: -1 marks the row deleted, 1 rewrites
                // the key, 2 rewrites the value, and any other result changes neither.
                switch (Helper.appConfigType(config.getConf_key())) {
                    case -1:
                        config.setIsDeleted(1);
                        aModel.setMtime(Helper.changeTimeForceToMillisecond(aModel.getMtime()));
                        // Returns after converting mtime so the shared conversion after the switch
                        // does not run again.
                        return;
                    case 1:
                        config.setConf_key(Helper.transformUuidInAppKeySer(config));
                        break;
                    case 2:
                        config.setConf_val(Helper.transformUuidInAppValSer(config));
                        break;
                }
                aModel.setMtime(Helper.changeTimeForceToMillisecond(aModel.getMtime()));
                return;
            case "list":
                ListBook lbData = (ListBook) aModel;
                lbData.setCtime(Helper.changeTimeForceToMillisecond(lbData.getCtime()));
                break;
            case "Notice":
                Notice nData = (Notice) aModel;
                nData.setUuid(nData.getNoticeId());//uuid 同步
                nData.setEvent_next(Helper.changeTimeForceToMillisecond(nData.getEvent_next()));
                nData.setStart_time(Helper.changeTimeForceToMillisecond(nData.getStart_time()));
                nData.setCtime(Helper.changeTimeForceToMillisecond(nData.getCtime()));
                // A non-empty template is parsed and rebuilt: income and expend keep book, account
                // and record type; transfer keeps the in and out accounts; any other type keeps
                // none. The rebuilt object always has all seven keys, with unused ids written as
                // 0.
                if (nData.getAuto_record_tpl()!=null&&!nData.getAuto_record_tpl().equals("")){
                    String rate="";
                    try {
                        long selectBookId=0;
                        long  selectAcountId=0;
                        long selectRecordTypeId=0;
                        long selectInAcountId=0;
                        long selectOutAcountId=0;
                        JSONObject jsonObject=new JSONObject(nData.getAuto_record_tpl());
                        String selectType=jsonObject.getString("type");
                        switch (selectType){
                            case "income":
                            case "expend":
                                selectBookId=jsonObject.getLong("list_id");
                                selectAcountId=jsonObject.getLong("account_id");
                                selectRecordTypeId=jsonObject.getLong("rt_id");
                                break;
                            case "transfer":
                                selectInAcountId=jsonObject.getLong("account_id_in");
                                selectOutAcountId=jsonObject.getLong("account_id_out");
                                break;
                        }

                       // rate is optional; a missing key leaves it as "".
                       try {
                           rate=jsonObject.getString("rate");
                       }catch (Exception e){

                       }

                        // A non-zero record type id that is not already local is mapped to the
                        // local uuid for the template's book, the same mapping records use.
                        if (selectRecordTypeId!=0&&!RecordType.isLocalUuid(selectRecordTypeId)){
                            selectRecordTypeId=RecordType.getLocalUuid(selectRecordTypeId,selectBookId);

                        }
                        JSONObject  jsonObject1=new JSONObject();
                        try {
                            jsonObject1.put("type",selectType);
                            jsonObject1.put("list_id",selectBookId);
                            jsonObject1.put("account_id",selectAcountId);
                            jsonObject1.put("rt_id",selectRecordTypeId);
                            jsonObject1.put("account_id_in",selectInAcountId);
                            jsonObject1.put("account_id_out",selectOutAcountId);
                            jsonObject1.put("rate",rate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        nData.setAuto_record_tpl(jsonObject1.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }



                break;
            case "Message":
                Message mData = (Message) aModel;
                mData.setUuid(Long.valueOf(mData.getMessageId()));//uuid 同步
                mData.setCtime(Helper.changeTimeForceToMillisecond(mData.getCtime()));
                break;
            case "RecordTag":
                RecordTag rtData = (RecordTag) aModel;
                rtData.setUuid(rtData.getMemberId());//uuid 同步
                rtData.setCreateTime(Helper.changeTimeForceToMillisecond(rtData.getCreateTime()));
                break;
            case "RecordToTag":
                RecordToTag rttData = (RecordToTag) aModel;
                rttData.setCreateTime(Helper.changeTimeForceToMillisecond(rttData.getCreateTime()));
                break;
            case "Credit":
                Credit credit = (Credit) aModel;
                credit.setCtime(Helper.changeTimeForceToMillisecond(credit.getCtime()));
                break;
            default:
                break;
        }
        // Shared final step: mtime is forced to milliseconds so the mtime comparisons in both
        // compare methods see the converted value.
        aModel.setMtime(Helper.changeTimeForceToMillisecond(aModel.getMtime()));
    }

    /**
     * 根据同步表名，返回数据类型
     *
     * @param aModelName 表名
     * @return 对应的列表类型，未知表名返回 null
     */
    public Type getDataType(String aModelName) {
        Type type = null;
        long getDataType = SystemClock.currentThreadTimeMillis();


        // Each case builds a TypeToken for an ArrayList of the model class, which Gson needs to
        // keep the element type at runtime; ExchangeRate maps to the server-side
        // ExchangeRateServer class, and "system_message" has no case, so it gets null.
        switch (aModelName) {


            case "record":
                type = new TypeToken<ArrayList<Record>>() {
                }.getType();
                break;
            case "recordType":
                type = new TypeToken<ArrayList<RecordType>>() {
                }.getType();
                break;
            case "account":
                type = new TypeToken<ArrayList<Account>>() {
                }.getType();
                break;
            case "AppConfig":
                type = new TypeToken<ArrayList<AppConfig>>() {
                }.getType();
                break;
            case "accountType":
                type = new TypeToken<ArrayList<AccountType>>() {
                }.getType();
                break;
            case "list":
                type = new TypeToken<ArrayList<ListBook>>() {
                }.getType();
                break;
            case "Notice":
                type = new TypeToken<ArrayList<Notice>>() {
                }.getType();
                break;
            case "Message":
                type = new TypeToken<ArrayList<Message>>() {
                }.getType();
                break;
            case "RecordTag":
                type = new TypeToken<ArrayList<RecordTag>>() {
                }.getType();
                break;
            case "RecordToTag":
                type = new TypeToken<ArrayList<RecordToTag>>() {
                }.getType();
                break;
            case "ExchangeRate":
                type = new TypeToken<ArrayList<ExchangeRate.ExchangeRateServer>>() {
                }.getType();
                break;
            case "Credit":
                type = new TypeToken<ArrayList<Credit>>() {
                }.getType();
                break;
            case "Saving":
                type = new TypeToken<ArrayList<Saving>>() {
                }.getType();
                break;
            case "Investment":
                type = new TypeToken<ArrayList<Investment>>() {
                }.getType();
                break;
        }
        Log.i("Sync_time_detailed",(SystemClock.currentThreadTimeMillis()-getDataType)+"   ————————getDataType");



        return type;
    }

    /**
     * 本地有而服务器未返回的数据，若不在同步列表中，则写入insert同步记录
     */
    private void filterDataFromServer(List<DbModel> models, HashMap<Long, Boolean> uuidmapServer, String classTypeName) {
        long filterDataFromServer = SystemClock.currentThreadTimeMillis();

        // A null models list, which the caller logs as an empty table, leaves nothing to check.
        if (models == null||uuidmapServer==null) {
            return;
        }
        for (DbModel model : models) {
            // Only rows whose uuid was never recorded from the response are considered; a uuid
            // present in the response, even as an older version, is left alone.
            if (model != null && uuidmapServer.get(model.getLong("uuid")) == null) { //本地数据的uuid不在服务器返回的数据中
                //并判断该数据是否已经在同步列表中
                try {
                    if (mWaters != null) {
                        boolean hasItInWater = false;
                        for (int i = 0; i < mWaters.size(); i++) {
                            // A row counts as queued only if some water log has action "insert",
                            // the same type name and a data id equal to the row's id. E.g. local
                            // ids 3 and 7 both missing from the response, with an insert log for 7
                            // only, write one new log, for 3.
                            if (mWaters.get(i).getAction().equals("insert") && mWaters.get(i).getType().equals(classTypeName) && mWaters.get(i).getDataId() == model.getInt("id")) {
                                hasItInWater = true;

                            }
                        }
                        if (!hasItInWater) {
                            Logger.d("filterDataFromServer", "waterlog.insert \n类名:" + classTypeName + " id:" + model.getInt("id"));
                            WaterLog.insert("insert", classTypeName, model.getInt("id"), DataCenter.getDb(), false);
                        }
                    }
                } catch (Exception e) {
                    // Errors are caught per row, so one failing row does not stop the rest from
                    // being checked.
                    e.printStackTrace();
                }
            }
        }

        Log.i("Sync_time_detailed",(SystemClock.currentThreadTimeMillis()-filterDataFromServer)+"   ————————filterDataFromServer");

    }

    //处理服务器 汇率信息，转成ExchangeRate更新本地
    private void ProcessExchaneData(ArrayList<ModelSync> datasFromSer) {
        long timeStart = System.currentTimeMillis();
        ArrayList<ExchangeRate> dataChangeLocal = (ArrayList<ExchangeRate>) DataCenter.findAll_db(ExchangeRate.class);
        //本地数据Map（主键SourceCurrencyEnglishName和TargetCurrencyEnglishName）
        HashMap<String, ExchangeRate> dataMapLocal = new HashMap<String, ExchangeRate>();
        // Keys join source and target names with no separator, e.g. USD and CNY give "USDCNY";
        // server rows are looked up the same way.
        for (int i = 0; i < dataChangeLocal.size(); i++) {
            ExchangeRate element = dataChangeLocal.get(i);
            dataMapLocal.put(element.getSourceCurrencyEnglishName() + element.getTargetCurrencyEnglishName(), element);
        }
        ArrayList<ExchangeRate> serData = new ArrayList<>();
        ArrayList<ExchangeRate> NeedInsertAry = new ArrayList<>();
        final ArrayList<ExchangeRate> NeedUpdataAry = new ArrayList<>();
        ListBook defaultbook = DataCenter.getCurListbook();
        // Without a current book nothing is processed or stored, not even the rate list, while
        // PullSuccessHandle still reports the pull.
        if (defaultbook != null) {
            List<String> usedCurrencyList = new ArrayList<>();
            usedCurrencyList.addAll(defaultbook.getRateArrayList());
            // remove("") drops one empty entry, e.g. ["", "EUR"] becomes ["EUR"].
            if (usedCurrencyList.contains("")) {
                usedCurrencyList.remove("");//移除空数据
            }
            for (ModelSync model : datasFromSer) {
                try {
                    ExchangeRate.ExchangeRateServer serverDate = (ExchangeRate.ExchangeRateServer) model;
                    // The server key holds both currency names split by a comma, e.g. "USD,CNY"
                    // gives source USD and target CNY; a key with no comma makes name[1] throw,
                    // and the catch below skips that row.
                    String[] name = serverDate.k.split(",");
                    // Zero or negative rates are dropped before they reach any list.
                    if (serverDate.v <= 0) {
                        continue;
                    }
                    ExchangeRate rate = new ExchangeRate();
                    rate.setNetRate(serverDate.v);
                    rate.setSourceCurrencyEnglishName(name[0]);
                    rate.setTargetCurrencyEnglishName(name[1]);
                    rate.setLastUpdate(serverDate.last_update);
                    // serData collects every positive rate, related to the book or not, and
                    // replaces the in-memory rate list after the loop.
                    serData.add(rate);

                    //与当前书帐本的货币有关
                    if ((name[0].equals(defaultbook.getUsedCurrency()) && usedCurrencyList.contains(name[1])) || (name[1].equals(defaultbook.getUsedCurrency()) && usedCurrencyList.contains(name[0]))) {

                        ExchangeRate tmp = dataMapLocal.get(name[0] + name[1]);

                        if (tmp != null) {
                            //本地有记录
                            if (tmp.getNetRate() == rate.getNetRate() && !name[0].equals(name[1])) {
                                continue;
                            }
                            //最新的有效汇率
                            tmp.setNetRate(rate.getNetRate());
                            tmp.setLastUpdate(rate.getLastUpdate());
                            NeedUpdataAry.add(tmp);
                        } else {
                            //需要插入
                            NeedInsertAry.add(rate);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exchane", "ProcessExchaneData Error！！");
                }
            }
            Log.d("Exchane", "耗时" + (System.currentTimeMillis() - timeStart));
            DataCenter.setLocalRateList(serData);
            //更新
            DataCenter.updateAll_db(NeedUpdataAry, false, true, new DataCenter.OnSqlExecutedHandler() {
                @Override
                public void onSuccess() {
                    //更新汇率成功,发送
                    if (NeedUpdataAry != null && NeedUpdataAry.size() != 0) {
                        EventCenter.post(new UpdateRateFromServiceCompletedEvent());
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
            Log.d("Exchane", "updataAll_db " + NeedUpdataAry.size());
            //插入
            DataCenter.saveAll_db(NeedInsertAry, false, true, null);
            Log.d("Exchane", "saveAll_db " + NeedInsertAry.size());
            Log.d("Exchane time", String.valueOf(System.currentTimeMillis() - timeStart));
        }
    }
    /**
     * 拉取数据，对本地数据和服务器数据进行对比
     *
     * @param datasFromSer 服务器数据
     */
    public void dealLocalAppConfigServerCompare(ArrayList<ModelSync> datasFromSer) {
        long dealLocalServerCompare = System.currentTimeMillis();

        // Same pattern as dealLocalServerCompare, but rows are matched by conf_key instead of
        // uuid; if two local rows share a key, the later one wins in the map.
        HashMap<String, DbModel> modesMapLocal = new HashMap<>(); //存放conf_key,models
        ArrayList<ModelSync> toInsert = new ArrayList<>();

        Selector sel = Selector.from(mClass);

        List<DbModel> models = DataCenter.findAllDbModel_db(sel.select("conf_key", "id","is_deleted","mtime"));
        if (models != null) {
            for (DbModel model : models) {//遍历数据库中的所有数据
                modesMapLocal.put(model.getString("conf_key"), model);//存放confkey和对应的DbModel
            }
        } else {
            Log.w("SyncData", modelName + " 表本地数据为空");
        }
        HashMap<String, Boolean> confKeyMapServer = new HashMap<>(); //用于判断哪些数据是服务器推送而来的数据
        for (ModelSync aType : datasFromSer) {
            AppConfig config = (AppConfig) aType;
            // Normalizes first, because a type 1 key is rewritten there and the rewritten key is
            // what gets matched; a config marked deleted there is then inserted or updated with
            // that flag.
            HandleDataFromServer(aType);
            if (modesMapLocal.get(config.getConf_key()) == null) {
                //本地没有就执行插入
                if (config.getConf_key() == null || config.getConf_key().equals("") ||  //conf_key无效
                        (!TextUtils.isEmpty(aType.getUserId()) && Integer.valueOf(aType.getUserId()) != DataCenter.getUser().getUserId())){//得到的数据不是当前用户的
                    // New configs with a null or empty key, or another user's id, are dropped; a
                    // non-numeric user id throws and fails the task.
                    continue;
                }
                    toInsert.add(aType);
            } else {
                // FOR: 本地有该值，获取id，采用服务器值
                config.setId(modesMapLocal.get(config.getConf_key()).getInt("id"));
                //服务器数据不旧于本地时更新
                if (config.getMtime() >= modesMapLocal.get(config.getConf_key()).getLong("mtime")) {
                    // Equal mtime still overwrites, and setId makes the write hit the existing
                    // row.
                    DataCenter.update_db_im(config, false);
                }
            }
            confKeyMapServer.put(config.getConf_key(), true);//记录服务器返回的conf_key
        }

        // Local configs the server did not return are not queued for push on this path; no water
        // logs are written here.
        if (toInsert.size() > 0) {
            DataCenter.saveAll_db(toInsert, false, false, null);
        }

        Log.i("Sync_time_detailed",(System.currentTimeMillis()-dealLocalServerCompare)+"    ————————dealLocalServerCompare");

    }

}
