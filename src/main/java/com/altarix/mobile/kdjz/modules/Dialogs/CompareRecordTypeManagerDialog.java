/*
 * Shows a full-screen list of the listbook's expense types, sorted by orderIndex, where tapping a
 * row toggles whether that type is selected for display. The selection lives in needShowTypeIds, a
 * list of maps holding "typeId". The adapter shares this list by reference and gets it back after
 * every change. Taps also queue new AppConfig rows in needInsertTypeIds for types that have no
 * stored config yet. Confirming runs a background SQL task that rewrites conf_val of the stored
 * configs to match the selection, inserts the queued configs and then dismisses; the back button
 * dismisses without saving.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义类别管理使用的对话框，其中的类似对应是RecordType
 * 其列表中数据的加载使用了CompareRecordTypeManagerAdapter
 */
public class CompareRecordTypeManagerDialog extends Dialog {
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("CompareRecordTypeManagerDialog").getUnit();
	private AppConfig appConfig;
	private long listbook_id;
	private TitleLayoutQN titleLayoutQN;
	private TextView title;
	private ListView listView;
	private CompareRecordTypeManagerAdapter adapter;
	private PagerTitleLayout back;
	private TextView finish;
	/**
	 * Holds pending AppConfig rows, one per tapped type that had no stored config; a second tap on
	 * the same type removes it from here again.
	 */
	public ArrayList<AppConfig> needInsertTypeIds;
	public List<RecordType> typesCur;
	public List<HashMap> needShowTypeIds;

	public CompareRecordTypeManagerDialog(Context context,List<HashMap> needShowTypeIds,long listbook_id) {
		super(context);
		this.needShowTypeIds = needShowTypeIds;
		this.listbook_id = listbook_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}


	/**
	 * Order matters: the content view must be set before initThisDialog looks up its views, and
	 * needInsertTypeIds must exist before any click can reach it.
	 */
	private void init() {
		setContentView(R.layout.compare_recordtype_manager);
		getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeight());
		getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);
		needInsertTypeIds = new ArrayList<AppConfig>();
		initThisDialog();
		initData();
	}

	private void initData(){
		getAllRecordType();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				boolean isNeedInsert = true;
				// The tag is the holder stored by the adapter's getView, which is how the clicked
				// row's RecordType is recovered.
				CompareRecordTypeManagerAdapter.CompareRecordTypeHolder holder = (CompareRecordTypeManagerAdapter.CompareRecordTypeHolder) view.getTag();
				RecordType rtype = holder.type;
				//查找该收支类别在设置项中是否存在
				AppConfig config = (AppConfig)DataCenter.findFirst_db(Selector.from(AppConfig.class)
						.where("is_deleted", "=", 0).and("conf_key", "=", "record_type.is_show:list_id=" + DataCenter.getCurListbook().getUuid() + "&uuid=" + rtype.getUuid()));
				for (int j = 0; j < CompareRecordTypeManagerDialog.this.needInsertTypeIds.size(); j++){
					// The type's uuid is pulled back out of the queued conf_key. For
					// "record_type.is_show:list_id=5&uuid=42", splitting on "." keeps
					// "is_show:list_id=5&uuid=42", then ":" keeps "list_id=5&uuid=42", then "&"
					// keeps "uuid=42", and "=" keeps "42".
					if (rtype.getUuid() == Long.parseLong(CompareRecordTypeManagerDialog.this.needInsertTypeIds.get(j).getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1])){
						isNeedInsert = false;
						CompareRecordTypeManagerDialog.this.needInsertTypeIds.remove(j);
					}
				}
				// A new config is queued only when the type was not already queued and none is
				// stored; its conf_val of "1" marks the type as shown.
				if (isNeedInsert && config == null) {
					appConfig = new AppConfig();
					appConfig.setCtime(System.currentTimeMillis());
					appConfig.setConf_key("record_type.is_show:list_id=" + listbook_id + "&uuid=" + rtype.getUuid());
					appConfig.setConf_val("1");
					appConfig.setIsDeleted(0);
					appConfig.setUserId(String.valueOf(DataCenter.getUser().getUserId()));
					appConfig.setUuid(Helper.uuid());
					needInsertTypeIds.add(appConfig);

				}
				boolean isExist = false;
				// Toggles the selection: an existing entry for the uuid is removed, otherwise a
				// new map is added, so two taps restore the original state.
				for(int i =0;i < CompareRecordTypeManagerDialog.this.needShowTypeIds.size();i++){
					if(Long.parseLong(CompareRecordTypeManagerDialog.this.needShowTypeIds.get(i).get("typeId").toString()) == rtype.getUuid()){
						isExist = true;
						CompareRecordTypeManagerDialog.this.needShowTypeIds.remove(i);
						break;
					}
				}
				if(!isExist){
					HashMap  map = new HashMap<String,Object>();
					map.put("typeId",rtype.getUuid());
					CompareRecordTypeManagerDialog.this.needShowTypeIds.add(map);
				}
				// Passing the list again triggers notifyDataSetChanged so the check marks redraw.
				adapter.setIsNeedShowTypeData(CompareRecordTypeManagerDialog.this.needShowTypeIds);
			}
		});
	}



	private void initThisDialog() {
		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);

		titleLayoutQN.setPagerTitleBackName("取消");
		this.title = (TextView) this.titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		this.back = (PagerTitleLayout) this.titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		this.finish = (TextView) this.titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
		listView = (ListView) findViewById(R.id.compare_recordtype_manager_list);
		back.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				CompareRecordTypeManagerDialog.this.dismiss();
			}
		});
		finish.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
					@Override
					public void runOperate() throws Exception {
						// Every stored compare config is first set to "0" and written. It is set
						// back to "1" and written again when its key matches a selected typeId, so
						// deselected types end up hidden.
						List<AppConfig> list = DataCenter.findCompareShowTypeAppConfigs();
						for(AppConfig appConfig:list){
							appConfig.setConf_val("0");
							DataCenter.update_db_im(appConfig);
							if(CompareRecordTypeManagerDialog.this.needShowTypeIds != null &&CompareRecordTypeManagerDialog.this.needShowTypeIds.size() > 0 ){
								for(HashMap map :CompareRecordTypeManagerDialog.this.needShowTypeIds){
									if(appConfig.getConf_key().equals("record_type.is_show:" + "list_id=" + DataCenter.getCurListbook().getUuid() + "&uuid=" + map.get("typeId"))){
										appConfig.setConf_val("1");
										DataCenter.update_db_im(appConfig);
									}

								}

							}
						}
						// Queued configs are written after the loop, so they keep the "1" they
						// were created with.
						if(CompareRecordTypeManagerDialog.this.needInsertTypeIds !=null && CompareRecordTypeManagerDialog.this.needInsertTypeIds.size() > 0) {
							for (AppConfig config : CompareRecordTypeManagerDialog.this.needInsertTypeIds) {
								config.insertOrUpdate(true);
							}
						}

					}

					// Dismisses whether or not the task threw, so a failed save closes the dialog
					// just like a successful one.
					@Override
					public void onOperatedEnd(Exception e) {
						CompareRecordTypeManagerDialog.this.dismiss();
					}
				});
			}
		});
		updateUIByTheme();

	}
	/**
	 * 根据主题切换UI颜色
	 */
	private void updateUIByTheme(){
		title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_compare_recordtypemanager_title"));
		finish.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_item_edit"));
	}

	/**
	 * 获取当前账本的所有支出类别，按顺序显示在ListView中
	 */
	private void getAllRecordType(){
		// Loads only non-deleted expense types (isIncoming 0) of this listbook that have a
		// positive uuid.
		DataCenter.findAll_db(Selector.from(RecordType.class).where("is_deleted", "=", 0).and("isIncoming", "=", 0).and("list_id","=",listbook_id).and("uuid",">",0), new DataCenter.OnFindAllHandler() {
			@Override
			public void onSuccess(List list) {
				typesCur = (List<RecordType>)list;
				if (typesCur != null){
					Collections.sort(typesCur, new Comparator<RecordType>() {
						@Override
						public int compare(RecordType lhs, RecordType rhs) {
							if(lhs.getOrderIndex() > rhs.getOrderIndex()){
								return 1;
							}else if(lhs.getOrderIndex() < rhs.getOrderIndex()){
								return -1;
							}else{
								return 0;
							}
						}
					});
					// The adapter receives the same needShowTypeIds list that the click handler
					// edits, so both work on one selection state.
					adapter = new CompareRecordTypeManagerAdapter(CompareRecordTypeManagerDialog.this.getContext(),CompareRecordTypeManagerDialog.this.typesCur,CompareRecordTypeManagerDialog.this.needShowTypeIds);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Exception e) {

			}
		});
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.dismiss();
	}
}
