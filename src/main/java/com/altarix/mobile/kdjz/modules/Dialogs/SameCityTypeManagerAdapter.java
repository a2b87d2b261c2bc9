/*
 * A list adapter for the same-city entries of the current list book. Each row shows the entry's
 * name, a show/hide state, a slip switch that is visible only in edit mode, and a grid of the
 * record types the entry contains. Row state comes from two lists supplied by the owner:
 * containsList maps each samecity_id to its rt_ids string, and needShowSameCityType lists the ids
 * currently shown. Flipping the switch edits needShowSameCityType in place. Turning an entry on
 * also queues a new is_show AppConfig in the static needInsertAppConfig list when none exists yet;
 * the adapter saves nothing itself.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SameCityTypeManagerAdapter extends BaseAdapter {

    private List<AppSameCityList> sameCityTypes;
    private SameCityTypeManagerGridViewAdapter adapter;
    private TextView title;
    private LinearLayout bg_on;
    private SlipButton2 slipButton;
    private TextView isShowTxt;
    private ImageView iv_btn;
    private GridView gridView;
    /**
     * Rebuilt for every row drawn, so after a pass over the list it holds the record types of
     * whichever row getView handled last.
     */
    public static ArrayList<HashMap> curSameCityContainsTypes;
    /**
     * Static queue of unsaved is_show configs that the switch listener appends to; nothing in this
     * adapter writes them to the database.
     */
    public static ArrayList<AppConfig> needInsertAppConfig;
    public AppConfig appConfig;
    private List<HashMap> containsList;
    private Context  mCxt;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SameCityTypeManagerAdapter").getUnit();
    private boolean isNeddRemoveThisType = false;
    private boolean isEditMode;
     /**
      * Static and shared: getView reads it to set each switch, and the switch listener adds and
      * removes entries, with samecity_id stored either as a Long or as a String.
      */
     public static ArrayList<HashMap> needShowSameCityType;
    /**
     * Set by the listener when the entry has a non-empty rt_ids value, and cleared again after a
     * permitted change.
     */
    private boolean isCanToShow;

    /**
     * Edit mode starts false, so the switches stay hidden until refreshData passes true.
     */
    public SameCityTypeManagerAdapter(Context ctext,List<AppSameCityList> sameCityTypes, List<HashMap> containsList, ArrayList<HashMap> needShowSameCityType) {
        this.sameCityTypes = sameCityTypes;
        this.containsList = containsList;
        SameCityTypeManagerAdapter.needShowSameCityType = needShowSameCityType;
        this.mCxt = ctext;
    }

    /**
     * The only method that changes edit mode; it replaces all inputs and redraws every row.
     */
    public void refreshData(List<AppSameCityList> sameCityTypes, List<HashMap> containsList, ArrayList<HashMap> needShowSameCityType, boolean isEditMode) {
        this.sameCityTypes = sameCityTypes;
        this.containsList = containsList;
        SameCityTypeManagerAdapter.needShowSameCityType = needShowSameCityType;
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public void changeData( ArrayList<HashMap> needShowSameCityType) {
        SameCityTypeManagerAdapter.needShowSameCityType = needShowSameCityType;
        notifyDataSetChanged();
    }

    public void changeAllData( List<HashMap> containsList, ArrayList<HashMap> needShowSameCityType) {
        this.containsList = containsList;
        SameCityTypeManagerAdapter.needShowSameCityType = needShowSameCityType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sameCityTypes == null ? 0 : sameCityTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return sameCityTypes == null ? null : sameCityTypes.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, because entries have no stable id in the adapter.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SameCityTypeManagerViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SameCityTypeManagerViewHolder();

            convertView = View.inflate(mCxt, R.layout.samecity_type_manager_item, null);
            gridView = (GridView) convertView.findViewById(R.id.samecity_type_manager_item_gridleview);
            title = (TextView) convertView.findViewById(R.id.samecity_type_manager_item_title);


            slipButton = (SlipButton2) convertView.findViewById(R.id.samecity_type_manager_item_isshow);
            isShowTxt = (TextView) convertView.findViewById(R.id.samecity_type_manager_item_isshowtxt);
            View slipView = View.inflate(mCxt, R.layout.silp_button_smaller, slipButton);
            iv_btn = (ImageView) slipView.findViewById(R.id.iv_btn);
            bg_on = (LinearLayout) slipView.findViewById(R.id.bg_on);

            viewHolder.gridView = gridView;
            viewHolder.title = title;
            viewHolder.slipButton = slipButton;
            viewHolder.isShowTxt = isShowTxt;

            viewHolder.slipButton.Init(mCxt, iv_btn, bg_on, true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SameCityTypeManagerViewHolder) convertView.getTag();
        }
        // A recycled row keeps its old state, so it is reset to hidden and unchecked first, and
        // then switched on below only when a match is found.
        viewHolder.isShowTxt.setText("(隐藏)");
        viewHolder.slipButton.setCheckNoAnimation(false);
        if (isEditMode) {
            viewHolder.slipButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.slipButton.setVisibility(View.GONE);
        }


        // Compares the ids as longs, because entries in needShowSameCityType may hold either a
        // String or a Long samecity_id.
        for (HashMap map1 : needShowSameCityType) {
            if (Long.parseLong(map1.get("samecity_id").toString()) == sameCityTypes.get(position).getType_id() ) {
                viewHolder.slipButton.setCheckNoAnimation(true);
                viewHolder.isShowTxt.setText("(展示)");
            }
        }


        curSameCityContainsTypes = new ArrayList<>();
        for (HashMap map1 : containsList) {
            // containsList ids are cast to String, so those entries must hold string ids, such as
            // the ones the dialog parses from config keys.
            if (Long.parseLong((String) map1.get("samecity_id")) == sameCityTypes.get(position).getType_id()) {
                curSameCityContainsTypes = DataCenter.getRecordTypesByTypesUuids(DataCenter.getCurListbook().getUuid(), (String) map1.get("rt_ids"));
            }
        }
        viewHolder.title.setText(sameCityTypes.get(position).getTextname() );
        viewHolder.title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_item_text"));
        viewHolder.isShowTxt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_samecity_recordtypemanager_item_isshow"));

        final SameCityTypeManagerViewHolder holder = viewHolder;
        // A new listener is set on every bind, which replaces the one left by the view's previous
        // position.
        viewHolder.slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                for (HashMap map : containsList) {
                    // Shown status is allowed only when containsList has a non-empty rt_ids value
                    // for this entry; an entry with rt_ids "" counts as having no types.
                    if ((String.valueOf(sameCityTypes.get(position).getType_id()).equals(map.get("samecity_id")) && map.get("rt_ids").toString().length() > 0)) {
                        isCanToShow = true;
                    }
                }
                //如果之前没有设置过过滤条件,那不允许设置显示
                if (!isCanToShow) {
                    // Refuses the change and shows a toast asking the user to add types first.
                    holder.slipButton.setAnimation(false);
                    Helper.showToast("亲要添加了类别之后才可以展示哦～");
                } else {
                    //执行到这里, 证明上边是有相关设置的
                    if (!CheckState) {
                        // Turning off removes only the first entry whose samecity_id matches this
                        // row.
                        for (int i = 0; i < needShowSameCityType.size(); i++) {
                            if (sameCityTypes.get(position).getType_id() == Long.parseLong(needShowSameCityType.get(i).get("samecity_id").toString())) {
                                needShowSameCityType.remove(i);
                                break;
                            }
                        }
                    }
                    // Turning on adds the id to the shown list right away; the lookup of the
                    // matching is_show config runs through the DataCenter callback.
                    if (CheckState) {
                        HashMap map = new HashMap();
                        map.put("samecity_id", sameCityTypes.get(position).getType_id());

                        DataCenter.findFirst_db(Selector.from(AppConfig.class).where("is_deleted", "=", Integer.valueOf(0)).and
                                ("conf_key", "=", "app_samecity_list.is_show" + ":list_id=" +
                                DataCenter.getCurListbook().getUuid() + "&samecity_id=" +
                                sameCityTypes.get(position).getType_id()), new DataCenter.OnFindFirstHandler() {
                            @Override
                            public void onSuccess(ModelBase aModel) {
                                // A missing is_show row is queued for insert with value "1". An
                                // existing row is not changed here.
                                if (aModel == null) {
                                    appConfig = new AppConfig();
                                    appConfig.setCtime(System.currentTimeMillis());
                                    appConfig.setConf_key("app_samecity_list.is_show" + ":list_id=" +
                                            DataCenter.getCurListbook().getUuid() + "&samecity_id=" +
                                            String.valueOf(sameCityTypes.get(position).getType_id()));
                                    appConfig.setConf_val("1");
                                    appConfig.setIsDeleted(0);
                                    appConfig.setUserId(String.valueOf(DataCenter.getUser().getUserId()));
                                    appConfig.setUuid(Helper.uuid());
                                    needInsertAppConfig.add(appConfig);
                                }

                            }

                            @Override
                            public void onFailure(Exception ex) {
                                // A failed lookup is handled like a missing row, so a new is_show
                                // config is queued in that case too.
                                appConfig = new AppConfig();
                                appConfig.setCtime(System.currentTimeMillis());
                                appConfig.setConf_key("app_samecity_list.is_show" + ":list_id=" +
                                        DataCenter.getCurListbook().getUuid() + "&samecity_id=" +
                                        String.valueOf(sameCityTypes.get(position).getType_id()));
                                appConfig.setConf_val("1");
                                appConfig.setIsDeleted(0);
                                appConfig.setUserId(String.valueOf(DataCenter.getUser().getUserId()));
                                appConfig.setUuid(Helper.uuid());
                                needInsertAppConfig.add(appConfig);
                            }
                        });


                        needShowSameCityType.add(map);
                    }
                    // Redraws all rows so every switch and label follows the edited list.
                    changeData(needShowSameCityType);
                    isCanToShow = false;
                }
            }
        });
        // Each row gets a fresh grid adapter built from this entry, its contained types and the
        // full containsList.
        adapter = new SameCityTypeManagerGridViewAdapter(mCxt, sameCityTypes.get(position), curSameCityContainsTypes, containsList);
        viewHolder.gridView.setAdapter(adapter);

        return convertView;
    }

    /**
     * Cached per recycled row view through setTag, so findViewById and the inflation of the switch
     * run only once per view.
     */
    public class SameCityTypeManagerViewHolder {
        public TextView title ;
        public GridView gridView;
        public SlipButton2 slipButton;
        public TextView isShowTxt;
        public SameCityTypeManagerGridViewAdapter adapter;
    }

}
