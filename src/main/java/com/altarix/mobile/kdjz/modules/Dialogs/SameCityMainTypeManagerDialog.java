/*
 * Shows the current account book's same-city categories in a full-screen dialog and lets the user
 * choose which ones appear in the same-city report. The constructor stores the category list, the
 * contained-type maps and the shown-category maps. onCreate registers with EventCenter, builds the
 * views and hands these lists to SameCityTypeManagerAdapter. The edit button flips between view
 * mode and edit mode, and leaving edit mode writes the switch states to AppConfig rows using lists
 * held in static fields of SameCityTypeManagerAdapter. When a
 * SameCityManagerContainsTypeDialogCloseEvent arrives, the dialog reloads AppConfig rows and
 * pushes the rebuilt lists into the adapter.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.SameCityManagerContainsTypeDialogCloseEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 同城类别管理对话框
 *
 */
public class SameCityMainTypeManagerDialog extends Dialog {
    private TitleLayoutQN titleLayoutQN;
    private TextView title;
    private PagerTitleLayout back;
    private TextView confirm;
    private TextView warningTxt;
    private RelativeLayout relativeLayout;
    /**
     * Theme lookup keyed by this dialog's name; findView reads the title, edit-button and warning
     * text colors from it.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SameCityMainTypeManagerDialog").getUnit();

    private ListView listView;
    private SameCityTypeManagerAdapter adapter;
    /**
     * After typeContainHasChanged runs, each map holds "rt_ids" (the config value) and
     * "samecity_id" as a String.
     */
    private List<HashMap> containsList;
    /**
     * After typeContainHasChanged runs, each map holds only "samecity_id" as a Long, one per
     * category switched on for the current book.
     */
    private ArrayList<HashMap> needShowSameCityType;
    private List<AppConfig> configs;
    private List<AppSameCityList> sameCityTypes;

    //是否处于编辑模式
    private boolean isEditMode = false;

    public SameCityMainTypeManagerDialog(Context context, int theme) {
        super(context, theme);
    }

    public SameCityMainTypeManagerDialog(Context context, ArrayList<HashMap> containsList, List<AppSameCityList> sameCityTypes, ArrayList<HashMap> needShowSameCityType) {
        // Passing theme 0 makes Dialog fall back to the platform's default dialog theme.
        this(context, 0);
        this.containsList = containsList;
        this.sameCityTypes = sameCityTypes;
        this.needShowSameCityType = needShowSameCityType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册到事件管理中心
        EventCenter.register(this);
        setContentView(R.layout.samecity_type_manager);
        findView();
        initListView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Set after setContentView so the dialog window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
    }

    /**
     * 关闭时注销
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventCenter.unRegister(this);
    }

    private void initListView() {
        // Removes the first entry from the caller's own list object before the adapter sees it.
        // With an empty list no adapter is created, and the null checks in the confirm listeners
        // then skip the refresh.
        if (sameCityTypes.size() > 0) {
            sameCityTypes.remove(0);
            adapter = new SameCityTypeManagerAdapter(getContext(), sameCityTypes, containsList, needShowSameCityType);
            listView.setAdapter(adapter);
        }
    }

    private void findView() {
        titleLayoutQN = (TitleLayoutQN) this.findViewById(R.id.titlelayout_qn);
        titleLayoutQN.setPagerTitleBackName("同城");
        title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
        back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
        confirm = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
        listView = (ListView) findViewById(R.id.samecity_type_manager_listview);
        // A null divider removes the lines between rows.
        listView.setDivider(null);
        warningTxt = (TextView) findViewById(R.id.samecity_type_manager_warning_text);
        relativeLayout = (RelativeLayout) findViewById(R.id.samecity_type_manager_infolayout);

        title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_title"));
        confirm.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_item_edit"));
        warningTxt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_item_warning"));

        back.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                dismiss();
            }
        });
        // The first tap switches to edit mode and replaces this listener with the one below. That
        // one saves the switches, redraws the list in view mode and puts this listener back.
        confirm.setOnClickListener(new OnAClickListenerQN() {
            @Override
            public void onClickQN(View v) {
                confirm.setText("确定");
                warningTxt.setText("打开开关的类别将在同城报表中展示");
                relativeLayout.setBackgroundColor(0x332FB2E8);
                if (adapter != null) adapter.refreshData(sameCityTypes, containsList, needShowSameCityType, true);
                // Keeps this edit-mode listener so the save listener can reinstall it as its last
                // step.
                final OnAClickListenerQN editListener = this;
                confirm.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View v) {
                        // Every same-city AppConfig is first written as "0" and then set to "1"
                        // only if its key matches a selected category, so switched-off categories
                        // end at "0". Example: with book uuid 7 and a selected map whose
                        // samecity_id is 3, the key
                        // "app_samecity_list.is_show:list_id=7&samecity_id=3" is written as "1".
                        for (AppConfig appConfig : DataCenter.findAllSameCityListAppConfigs()) {
                            //事先将所有的设置flag全部复原
                            appConfig.setConf_val("0");
                            DataCenter.update_db(appConfig);
                            // Reads the adapter's static list, not this dialog's
                            // needShowSameCityType field.
                            if (SameCityTypeManagerAdapter.needShowSameCityType != null && SameCityTypeManagerAdapter.needShowSameCityType.size() > 0) {
                                for (HashMap map : SameCityTypeManagerAdapter.needShowSameCityType) {
                                    if (appConfig.getConf_key().equals("app_samecity_list.is_show:list_id=" + DataCenter.getCurListbook().getUuid() + "&samecity_id=" + map.get("samecity_id"))) {
                                        appConfig.setConf_val("1");
                                        DataCenter.update_db(appConfig);
                                    }
                                }
                            }
                        }
                        // Configs queued in the adapter's static needInsertAppConfig list are
                        // saved after the update loop has finished.
                        if (SameCityTypeManagerAdapter.needInsertAppConfig != null && SameCityTypeManagerAdapter.needInsertAppConfig.size() > 0) {
                            for (AppConfig appConfig : SameCityTypeManagerAdapter.needInsertAppConfig) {
                                appConfig.insertOrUpdate(false);
                            }
                        }
                        confirm.setText("编辑");
                        warningTxt.setText("将支出类别归类到购物、餐饮等做同城对比");
                        relativeLayout.setBackgroundColor(0x332FB2E8);
                        // Redraws the rows in view mode with this dialog's own lists.
                        if (adapter != null) adapter.refreshData(sameCityTypes, containsList, needShowSameCityType, false);
                        confirm.setOnClickListener(editListener);
                    }
                });

            }
        });
    }

    /**
     * 接收包含内容变化事件通知
     * @param event
     */
    @Subscribe
    public void typeContainHasChanged(SameCityManagerContainsTypeDialogCloseEvent event) {
        // The query runs in runOperate and the parsing runs in onOperatedEnd. Both lists are
        // replaced with new ones before the query, so entries from earlier loads are dropped.
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                containsList = new ArrayList<>();
                needShowSameCityType = new ArrayList<>();
                // Only rows whose is_deleted is 0 are parsed.
                configs = DataCenter.findAll_db(Selector.from(AppConfig.class).where("is_deleted", "=", 0));
            }
            @Override
            public void onOperatedEnd(Exception e) {
                for (AppConfig appConfig : configs) {
                    HashMap contains_map;
                    HashMap needShowSameCityType_map;
                    //判断当前账本是否有设置到needShow列表中的数据，如果有则添加进要显示同城的类型列表中来
                    if (Helper.splitStringByConditions(appConfig.getConf_key(), "\\.", ":", "&", "app_samecity_list", "is_show", "list_id", "samecity_id")) {
                        if (DataCenter.getCurListbook().getUuid() == Long.parseLong(appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[0].split("=")[1])) {
                            if (appConfig.getConf_val().equals("1")) {
                                needShowSameCityType_map = new HashMap();
                                needShowSameCityType_map.put("samecity_id", Long.parseLong(appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1]));
                                needShowSameCityType.add(needShowSameCityType_map);
                            }
                        }
                    }
                    // rt_ids configs with an empty value add no entry to containsList.
                    if (!appConfig.getConf_val().equals("")) {
                        if (Helper.splitStringByConditions(appConfig.getConf_key(), "\\.", ":", "&", "app_samecity_list", "rt_ids", "list_id", "samecity_id")) {
                            // Here the string after ":" is split on "=" first:
                            // "list_id=7&samecity_id=3" gives "7&samecity_id", whose part before
                            // "&" is "7". That part is compared as a String with the book uuid.
                            // samecity_id is stored as the String "3", unlike the Long in
                            // needShowSameCityType.
                            if (appConfig.getConf_key().split("\\.")[1].split(":")[1].split("=")[1].split("&")[0].equals(String.valueOf(DataCenter.getCurListbook().getUuid()))) {
                                contains_map = new HashMap();
                                contains_map.put("rt_ids", appConfig.getConf_val());
                                contains_map.put("samecity_id", appConfig.getConf_key().split("\\.")[1].split(":")[1].split("&")[1].split("=")[1]);
                                containsList.add(contains_map);
                            }
                        }
                    }

                }
                // Hands both rebuilt lists to the existing adapter in one call.
                adapter.changeAllData(containsList, needShowSameCityType);
            }
        });
    }
}
