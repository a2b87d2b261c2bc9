/*
 * Pushes locally logged changes to the server. Each pending WaterLog entry names a model type and
 * a row id. dataSplit loads that row, rewrites it into the server's form and groups it by type
 * into dataList, and records the highest log id per type in maxLineMap. Then, on the thread's end
 * callback, one request is sent per type in syncModelName order. The logged-in path removes sent
 * log entries and counts replies in syncCount/syncCallBackCount, so that onPushedAll fires once
 * every type has reported. The no-login path instead flags the sent entries as synced and never
 * fires onPushedAll.
 */
package com.altarix.mobile.kdjz.modules.SyncData;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.Credit;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataHandler {

	final private API api;
	final private List<WaterLog> mWaterLog;
	final private Context mCtx;
	private Gson gson ;
	final private OnPushedDataHandler callBack;

	/**
	 * The push starts from inside the constructor, so the caller gets callbacks without calling
	 * anything else. Field initializers such as syncCount = 0 run before this body, so they cannot
	 * reset counters after the push has begun.
	 */
	public PushDataHandler(Boolean isLogin, List<WaterLog> waterLogs, Context ctx,API aApi, OnPushedDataHandler aCallBack){
		callBack = aCallBack;
		api = aApi;
		mWaterLog = waterLogs;
		mCtx = ctx;
		 GsonBuilder gsonBuilder = new GsonBuilder();
		 LongSerializer serializer = new LongSerializer();
		 gsonBuilder.registerTypeAdapter(Long.class,serializer);
		 gsonBuilder.registerTypeAdapter(long.class,serializer);
		 gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().setVersion(1.0).create();
		if (isLogin){
			pushData();
		}else{
			pushDataNoLogin();
		}
	}

	/**
	 * Maps each type to the highest WaterLog id put into that type's batch. For example, record
	 * entries with ids 5, 9 and 7 give 9. That value bounds the later clean or mark-synced call to
	 * what was actually sent.
	 */
	private HashMap<String, Integer> maxLineMap;
	/**
	 * Its order is the push order, and its length sets syncCount. Each name must match a WaterLog
	 * type handled in dataSplit's switch, because those names key dataList and maxLineMap.
	 */
	public static String[] syncModelName ={"record","recordType","account","accountType","list","Notice","Message","RecordTag","RecordToTag","Credit","AppConfig","Saving","Investment"};
	private HashMap<String, ArrayList<Data2Sync>> dataList;
	/**
	 * syncCount is the number of types expected to report. syncCallBackCount goes up once per type
	 * that finishes, whether it was empty, succeeded, failed or threw.
	 */
	private int syncCount = 0;
	private int syncCallBackCount = 0;
	/**
	 * Splits the constructor's water log off the main flow, then pushes every type through
	 * pushDataToSer. Replies may arrive after this loop ends, and the shared counters tie them
	 * together.
	 */
	public void pushData(){
			ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
				@Override
				public void doInThread() throws Exception {
					dataSplit(mWaterLog);
				}

				@Override
				public void onThreadEndCall(Exception e) {
					// The counters are reset before any push starts, because asynchronous replies
					// from pushDataToSer increment syncCallBackCount while this loop is still
					// running.
					syncCount = syncModelName.length;
					syncCallBackCount = 0;
					for (int i = 0; i < syncCount; i++) {
						// The rebuild flag is checked before each type. When it is set, the method
						// reports one failure and stops, and onPushedAll is not fired from here.
						if (SyncService_v2.IsRebuild) {
							if (callBack != null)
								callBack.onPushed(false);
							return;
						}
						try {
							pushDataToSer(syncModelName[i], dataList.get(syncModelName[i]), maxLineMap.get(syncModelName[i]));
						} catch (Exception e2) {
							Logger.e("SyncService_v2", e2.toString());
							e2.printStackTrace();
							// A type that throws still counts as finished, so the completion count
							// can still reach syncCount.
							syncCallBackCount++;
							if (callBack != null)
								callBack.onPushed(false);
						}
					}
					// Handles the case where every type finished during the loop, such as all
					// lists being empty. When replies are asynchronous, syncCallback makes this
					// check instead.
					if (syncCallBackCount >= syncCount) {
						if (callBack != null)
							callBack.onPushedAll();
					}
				}
			});
	}

	/**
	 * Selects its own log entries, those with is_synced_no_login = 0, and sends each type in a
	 * single api.sync call whatever its size. Success flags the entries through setSyncSymbol
	 * instead of cleaning them. Progress is reported only through onPushed.
	 */
	public void pushDataNoLogin(){
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
			List waterLogs = null;

			@Override
			public void doInThread() throws Exception {
				waterLogs = DataCenter.findAll_db(Selector.from(WaterLog.class).where("is_synced_no_login", "=", 0));
				try {
					dataSplit(waterLogs);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onThreadEndCall(Exception e) {
				syncCount = syncModelName.length;
				for (int i = 0; i < syncCount; i++) {
					try {
						ArrayList<Data2Sync> syncList = dataList.get(syncModelName[i]);
						final String type = syncModelName[i];
						final int maxId = maxLineMap.get(syncModelName[i]);
						// An absent or empty list for a type counts as a successful push, and
						// nothing is sent.
						if (syncList == null) {
							if (callBack != null)
								callBack.onPushed(true);
							continue;
						}
						if (syncList.size() == 0 || syncList == null) {
							if (callBack != null)
								callBack.onPushed(true);
							continue;
						}
						if (SyncService_v2.IsRebuild) {
							if (callBack != null)
								callBack.onPushed(false);
							return;
						}
						String jsonString = null;
						try {
							jsonString = gson.toJson(syncList);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// If serialization failed, the type is skipped without any callback.
						if (jsonString == null || jsonString.equals("")) {
							continue;
						}
						api.sync(jsonString, new API.APICallBack() {
							@Override
							public void onSuccess(Object obj) {
								if (callBack != null)
									callBack.onPushed(true);
								try {
									// maxId is the highest log id serialized for this type, so the
									// marking is tied to the entries in this request.
									WaterLog.setSyncSymbol(maxId, type, true, DataCenter.getDb());
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(Exception cause, String str) {
								if (callBack != null)
									callBack.onPushed(false);
							}
						});
					} catch (Exception e2) {
						e2.printStackTrace();
						if (callBack != null)
							callBack.onPushed(false);
					}
				}
			}
		});
	}
	/**
	 * Rebuilds dataList and maxLineMap from the given entries. It skips entries whose data id is 0
	 * and entries of unknown types. When the row is gone and the action is delete, record,
	 * recordType and account send a soft delete (an update with isDeleted = 1). Otherwise a
	 * missing row makes the log entry itself be deleted.
	 */
	private void dataSplit(List<WaterLog> waterLog)throws DbException{
		if (waterLog == null) {
			Logger.i("Syncservice", "water log is empty.");
			return;
		}
		// Every type gets an empty list and a 0 max id up front. So dataList.get(type) and
		// maxLineMap.get(type) below always find an entry for the handled types.
		dataList = new HashMap<String, ArrayList<Data2Sync>>();
		for (int i = 0; i < syncModelName.length; i++) {
			ArrayList<Data2Sync> list = new ArrayList<Data2Sync>();
			dataList.put(syncModelName[i], list);
		}
		maxLineMap = new HashMap<String,Integer>();
		for (int i = 0; i < syncModelName.length; i++) {
			maxLineMap.put(syncModelName[i], 0);
		}

		Logger.i("SyncService"," waterlog size:"+waterLog.size());
		for (int i = 0; i < waterLog.size(); i++) {
			WaterLog water = waterLog.get(i);
			if (water.getDataId() == 0) {
				continue;
			}
			// Each entry has its own try, so one row that fails is skipped and the rest are still
			// processed.
			try {
				final String type = water.getType();
				ModelSync obj = null;
				String tableNameSer = "";
				// tableNameSer holds the server table name that is sent with the row in Data2Sync.
				// It can differ from the local type name, for example list becomes record_list.
				switch (type) {

				case "record":

					tableNameSer = "record";

					obj = DataCenter.findFirst_db(Record.class, water.getDataId());
					if (obj == null) {
						// 假删除处理

						if (water.getAction().equals("delete")) {
							// The row no longer exists locally, so only its uuid and the deleted
							// flag can go out. The action is changed so the server receives an
							// update rather than a delete.
							water.setAction("update");
							obj = new Record();
							obj.setUuid(water.getDataUuid());
							((Record) obj).setIsDeleted(1);
						} else {
							// 删除虚拟delete操作 ， 直接清除该数据
							DataCenter.delete_db_real(water);
						}
						break;
					}
					Record tmpRd = (Record) obj;
					tmpRd.setCreateTime(Helper.changeTimeForceToSecond(tmpRd.getCreateTime()));
					tmpRd.setRtime(Helper.changeTimeForceToSecond(tmpRd.getRtime()));

					// uuid 为空时补生成
					if (tmpRd.getUuid() == 0) {
						tmpRd.setUuid(Helper.uuid());
						DataCenter.update_db(tmpRd);
					}
					((Record) obj).setSource("android " + Helper.getVersion());
					((Record) obj).setTypeId(RecordType.getServerUuid(((Record) obj).getTypeId()));
					break;
				case "recordType":

					tableNameSer = "record_type";

					obj = DataCenter.findFirst_db(RecordType.class, water.getDataId());
					if (obj == null && water.getAction().equals("delete")) {
						water.setAction("update");
						obj = new RecordType();
						obj.setUuid(water.getDataUuid());
						((RecordType) obj).setIsDeleted(1);
					} else if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					}
					// For record types, the uuid itself is replaced by the server uuid, and typeId
					// mirrors it.
					obj.setUuid(RecordType.getServerUuid(obj.getUuid()));
					((RecordType) obj).setTypeId(obj.getUuid());
					break;
				case "account":
					tableNameSer = "account";
					obj = DataCenter.findFirst_db(Account.class, water.getDataId());
					if (obj == null) {
						if (water.getAction().equals("delete")) {
							water.setAction("update");
							obj = new Account();
							obj.setUuid(water.getDataUuid());
							((Account) obj).setIsDeleted(1);
						} else {
							// 删除虚拟delete操作 ， 直接清除该数据
							DataCenter.delete_db_real(water);
						}
					} else {
						((Account) obj).color = Account.getDefaultColor(((Account) obj).color)
								.substring(3,(Account.getDefaultColor(((Account) obj).color)).length());
					}
					((Account) obj).setAccountId(obj.getUuid());
					break;
				case "accountType":
					tableNameSer = "account_type";
					obj = DataCenter.findFirst_db(AccountType.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((AccountType) obj).setTypeId(obj.getUuid());
					}
					break;
				case "list":
					tableNameSer = "record_list";
					obj = DataCenter.findFirst_db(ListBook.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					}
					((ListBook) obj).setCtime(Helper.changeTimeForceToSecond(((ListBook) obj).getCtime()));
					break;

				case "Notice":
					tableNameSer = "notice";
					obj = DataCenter.findFirst_db(Notice.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((Notice) obj).setNoticeId(obj.getUuid());
						((Notice) obj).setCtime(Helper.changeTimeForceToSecond(((Notice) obj).getCtime()));
						((Notice) obj).setStart_time(Helper.changeTimeForceToSecond(((Notice) obj).getStart_time()));
						((Notice) obj).setEvent_next(Helper.changeTimeForceToSecond(((Notice) obj).getEvent_next()));
					}
					// Rebuilds the auto-record template so that it always holds all seven keys,
					// with 0 or "" for any key it did not read. For example,
					// {"type":"transfer","account_id_in":3,"account_id_out":4} becomes type
					// transfer, list_id 0, account_id 0, rt_id 0, account_id_in 3, account_id_out
					// 4 and rate "".
					if (((Notice) obj).getAuto_record_tpl() != null) {
						long selectBookId = 0,selectAcountId = 0,selectRecordTypeId = 0,selectInAcountId = 0,selectOutAcountId = 0;
						String rate = "";
						try {
							JSONObject jsonObject = new JSONObject(((Notice) obj).getAuto_record_tpl());
							String selectType = jsonObject.getString("type");
							try {
								// rate is optional, and when it is missing it stays "".
								rate = jsonObject.getString("rate");
							} catch (Exception e2) {
							}
							switch (selectType) {
							case "income":
							case "expend":
								selectBookId = jsonObject.getLong("list_id");
								selectAcountId = jsonObject.getLong("account_id");
								selectRecordTypeId = jsonObject.getLong("rt_id");
								break;
							case "transfer":
								selectInAcountId = jsonObject.getLong("account_id_in");
								selectOutAcountId = jsonObject.getLong("account_id_out");
								break;
							default:
								break;
							}
							// Only a nonzero id is mapped to the server uuid, so 0 stays 0 for
							// transfers and unknown types.
							if(selectRecordTypeId!=0)
								selectRecordTypeId = RecordType.getServerUuid(selectRecordTypeId);
							JSONObject jsonObject1 = new JSONObject();
							try {
								jsonObject1.put("type", selectType);
								jsonObject1.put("list_id", selectBookId);
								jsonObject1.put("account_id", selectAcountId);
								jsonObject1.put("rt_id", selectRecordTypeId);
								jsonObject1.put("account_id_in", selectInAcountId);
								jsonObject1.put("account_id_out", selectOutAcountId);
								jsonObject1.put("rate", rate);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							((Notice) obj).setAuto_record_tpl(jsonObject1.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					break;
				case "Message":
					tableNameSer = "notice_flow_message";
					obj = DataCenter.findFirst_db(Message.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((Message) obj).setMessageId(obj.getUuid() + "");
						((Message) obj).setCtime(Helper.changeTimeForceToSecond(((Message) obj).getCtime()));
					}
					break;

				case "RecordTag":
					tableNameSer = "record_member";
					obj = DataCenter.findFirst_db(RecordTag.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((RecordTag) obj).setMemberId(obj.getUuid());
						((RecordTag) obj).setCreateTime(Helper.changeTimeForceToSecond(((RecordTag) obj).getCreateTime()));
					}
					break;

				case "RecordToTag":
					tableNameSer = "record_has_member";
					obj = DataCenter.findFirst_db(RecordToTag.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((RecordToTag) obj).setCreateTime(Helper.changeTimeForceToSecond(((RecordToTag) obj).getCreateTime()));
					}
					break;

				case "Credit":
					tableNameSer = "debit_credit";
					obj = DataCenter.findFirst_db(Credit.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((Credit) obj).setCtime(Helper.changeTimeForceToSecond(((Credit) obj).getCtime()));
					}
					break;

				case "AppConfig":
					tableNameSer = "app_conf2";
					obj = DataCenter.findFirst_db(AppConfig.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((AppConfig) obj).setCtime(Helper.changeTimeForceToSecond(((AppConfig) obj).getCtime()));
					}
					
					if(((AppConfig) obj).getConf_key()!=null){
						try {
						// Helper.appConfigType decides what to rewrite. Type 1 rewrites uuids in
						// the key and type 2 rewrites them in the value. Any other result leaves
						// the row as it is, and so does a thrown exception.
						switch(Helper.appConfigType(((AppConfig) obj).getConf_key())){
							case 1 :
								((AppConfig) obj).setConf_key(Helper.transformUuidInAppKeyLocal(((AppConfig) obj).getConf_key()));
								break;
							case 2 :
								((AppConfig) obj).setConf_val(Helper.transformUuidInAppValLocal(((AppConfig) obj).getConf_val()));
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					break;

				case "Saving":
					tableNameSer = "saving";
					obj = DataCenter.findFirst_db(Saving.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((Saving) obj).setCtime(Helper.changeTimeForceToSecond(((Saving) obj).getCtime()));
					}
					break;

				case "Investment":
					tableNameSer = "investment";
					obj = DataCenter.findFirst_db(Investment.class, water.getDataId());
					if (obj == null) {
						DataCenter.delete_db_real(water);
						break;
					} else {
						((Investment) obj).setCtime(Helper.changeTimeForceToSecond(((Investment) obj).getCtime()));
					}
					break;

				default:
					break;

				}
				// Only rows that are actually sent get here. They get the device id when it is
				// empty and the current user id when it is empty or "0". mtime gets the same
				// second conversion as the other timestamps.
				if (obj != null) {
					if (obj.getDeviceId().equals("")) {
						try {
							obj.setDeviceId(Helper.getDeviceId(mCtx));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (obj.getUserId().equals("") || Integer.valueOf(obj.getUserId()) == 0) {
						try {
							obj.setUserId(DataCenter.getUser().getUserId() + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					obj.setMtime(Helper.changeTimeForceToSecond(obj.getMtime()));
					dataList.get(type).add(new Data2Sync(water.getAction(), tableNameSer, obj));
					// The largest id is kept, not the last one, so the order of the log list does
					// not matter.
					maxLineMap.put(type, Math.max(maxLineMap.get(type), water.getId()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Handles one type for the logged-in path. Every branch ends with syncCallBackCount advanced
	 * exactly once for the type, either directly or through syncCallback. Lists longer than
	 * LongDataPostHandler.maxPostLen are handed to that class. Shorter ones are serialized off the
	 * main flow and sent in one api.sync call.
	 */
	private void pushDataToSer(final String type,
                               final ArrayList<Data2Sync> syncList, final int maxId) throws DbException {
		if (syncList == null) {
			syncCallBackCount++;
			if (callBack != null)
				callBack.onPushed(true);
			return;
		}
		if (syncList.size() == 0) {
			syncCallBackCount++;
			if (callBack != null)
				callBack.onPushed(true);
			return;
		}

		// The token is refreshed before either branch, so both the long path and the direct path
		// use the current one.
		api.setToken(DataCenter.getToken());
		if (syncList.size() > LongDataPostHandler.maxPostLen) {
			LongDataPostHandler longDataPostHandler = new LongDataPostHandler(gson, api);
			longDataPostHandler.postLogData(type, syncList, maxId, new LongDataPostHandler.OnPostEndHandler() {
				@Override
				public void onPostEnd(boolean isSuccess) {
					if (isSuccess) {
						Logger.i("SyncService push " + type,"pushed success:true");
						try {
							// A failed clean is only logged, and the type still counts as pushed.
							WaterLog.clean(maxId, type);
						} catch (Exception e) {
							Logger.d(e.getMessage());
						}
						syncCallback();
					} else {
						Logger.i("SyncService push " + type,
								"pushed fail...");
						// A failed batch still counts toward completion, so onPushedAll fires even
						// when some models failed. The failure is told first.
						if (callBack != null)
							callBack.onPushed(false);
						syncCallback();
					}
				}
			});
		} else {
			ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
				String jsonString = "";
				@Override
				public void doInThread() throws Exception {
					jsonString = gson.toJson(syncList);
				}

				@Override
				public void onThreadEndCall(Exception e) {
					if(e!=null)
						e.printStackTrace();
					// If serialization produced nothing, the type counts as done and nothing is
					// sent.
					if (jsonString == null || jsonString.equals("")) {
						syncCallBackCount++;
						if (callBack != null)
							callBack.onPushed(true);
						return;
					}
					Logger.d("SyncService push "+(type.equals("record")?(type+"_"):type),jsonString);
					api.sync(jsonString, new API.APICallBack() {
						@Override
						public void onSuccess(Object obj) {
							Logger.i("SyncService push " + type,
									"pushed success:true");
							try {
								// Clears this type's log entries up to maxId, so entries logged
								// after dataSplit ran stay for the next push.
								WaterLog.clean(maxId, type);
							} catch (Exception e) {
								Logger.d(e.getMessage());
							}
							syncCallback();
						}

						@Override
						public void onFailure(Exception cause, String str) {
							Logger.i("SyncService push " + type,
									"pushed fail...");
							if (callBack != null)
								callBack.onPushed(false);
							syncCallback();
						}
					});
				}
			});
		}
	}

	/**
	 * Every reply ends here. For example, with 13 types of which 11 were empty, the counter is 11
	 * after the loop, and the second reply brings it to 13, which fires onPushedAll.
	 */
	private void syncCallback() {
		syncCallBackCount++;
		if (callBack != null)
			callBack.onPushed(true);
		if (syncCallBackCount >= syncCount) {
			if (callBack != null)
				callBack.onPushedAll();
		}
	}

	public interface OnPushedDataHandler {
		/**
		 * Called once per type, with true for empty, sent or skipped types and false for failures.
		 * In the logged-in path, a failed reply is followed by a true from syncCallback.
		 */
		void onPushed(boolean isPushed);

		/**
		 * Fired when syncCallBackCount reaches syncCount. Only the logged-in path fires it.
		 */
		void onPushedAll();
	}

	/**
	 * One element of the JSON array sent to the server, with the fields action, data and table.
	 * data holds the reshaped model.
	 */
	public class Data2Sync {

		@Expose
		public String action;

		@Expose
		public Object data;
		@Expose
		public String table;

		Data2Sync(String action, String table, Object content) {
			this.action = action;
			this.data = content;
			this.table = table;
		}
	}

	/**
	 * Only insert actions are checked. It finds rows of the same class with the same uuid and
	 * device_id. It returns true when more than one matches, or when the single match is
	 * soft-deleted, and false in every other case.
	 */
	public boolean hasTheSameInsertData(ModelSync aModel,String action){
		if(action.equals("insert") ){
			List<ModelSync> models = new ArrayList<ModelSync>();
			models = DataCenter.findAll_db(Selector.from(aModel.getClass() ).where("uuid", "=",aModel.getUuid()).and("device_id", "=", aModel.getDeviceId()));
			Logger.d("hasTheSameInsertData"," src...    action:"+action+"  \nuuid:"+aModel.getUuid());
			for (int i = 0; i < models.size(); i++) {
				Logger.d("hasTheSameInsertData"," result...\nuuid:"+models.get(i).getUuid()+" isdelete:"+models.get(i).getIsDeleted());
			}
			if(models.size()>1){
				return true;
			}

			if(models.size()==1){
				if(models.get(0).getIsDeleted()==1)
					return true;
			}
		}
		return false;
	}
}
