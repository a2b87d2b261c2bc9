/*
 * Lists the record types that can be assigned to one same-city category and marks those already
 * assigned. The constructor collects uuids from the unselected maps and from the current
 * category's maps. init keeps each type in typesCur whose uuid is among them, in typesCur order.
 * getView draws one row per kept type and picks a selected or default check glyph by looking up
 * the type's uuid in curSameCityContainsTypes, which setIsNeedShowTypeData can replace.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 同城类别所含子类列表适配器
 *
 */
public class SameCityManagerContainsTypeAdapter extends BaseAdapter {
    private Context mCtx;
    private List<HashMap> curSameCityContainsTypes;
    private List<RecordType> typesCur;
    private ArrayList<HashMap> notSelectedrecordTypeMaps;
    private ArrayList<RecordType> needShowRecordType;
    private ArrayList<HashMap> needShowRecordTypeHashIds;
    private HashMap id;
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SameCityManagerContainsTypeAdapter").getUnit();

    public SameCityManagerContainsTypeAdapter(Context mCtx, List<RecordType> typesCur, ArrayList<HashMap> notSelectedrecordTypeMaps, List<HashMap> curSameCityContainsTypes) {
        this.mCtx = mCtx;
        this.typesCur = typesCur;
        this.notSelectedrecordTypeMaps = notSelectedrecordTypeMaps;
        this.curSameCityContainsTypes = curSameCityContainsTypes;
        // Uuids of unselected types come first, then those of the current category; only their
        // membership matters to init.
        needShowRecordTypeHashIds = new ArrayList<HashMap>();
        for (HashMap map : notSelectedrecordTypeMaps) {
            id = new HashMap();
            id.put("uuid", map.get("uuid"));
            needShowRecordTypeHashIds.add(id);
        }
        for (HashMap map : curSameCityContainsTypes) {
            id = new HashMap();
            id.put("uuid", map.get("uuid"));
            needShowRecordTypeHashIds.add(id);
        }
        init();
    }

    private void init() {
        needShowRecordType = new ArrayList<RecordType>();
        for (RecordType rt : typesCur) {
            for (HashMap map : needShowRecordTypeHashIds) {
                // The uuid is parsed from toString, so the maps may hold it as a Long or a String.
                // The break adds each type only once, even when its uuid appears in both source
                // lists.
                if (rt.getUuid() == Long.parseLong(map.get("uuid").toString())) {
                    needShowRecordType.add(rt);
                    break;
                }
            }
        }
    }

    /**
     * 替换已选择的子类列表
     * @param curSameCityContainsTypes
     */
    public void setIsNeedShowTypeData(List<HashMap> curSameCityContainsTypes) {
        // Only the check marks change. needShowRecordType is not rebuilt, so the set of rows stays
        // as the constructor computed it.
        this.curSameCityContainsTypes = curSameCityContainsTypes;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return needShowRecordType.size();
    }

    @Override
    public Object getItem(int position) {
        return needShowRecordType.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordType recordType = (RecordType) getItem(position);
        CompareRecordTypeHolder holder;
        // A new row gets its view references looked up once; a recycled row reuses the holder
        // stored in its tag, which is set again below for both cases.
        if (convertView == null) {
            convertView = View.inflate(mCtx, R.layout.compare_recordtype_manager_item, null);
            holder = new CompareRecordTypeHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.compare_recordtype_manager_item_img);
            holder.icon_name = (TextView) convertView.findViewById(R.id.compare_recordtype_manager_item_text);
            holder.icon_check = (TextView) convertView.findViewById(R.id.compare_recordtype_manager_item_check);
        } else {
            holder = (CompareRecordTypeHolder) convertView.getTag();
        }
        holder.icon.setImageResource(ResManager.getPayTypeIconResId(recordType.getImgSrcId()).drawableId);
        holder.icon_name.setText(recordType.getTypeDesc());
        holder.type = recordType;
        holder.isNeedShow = false;
        // A full scan with no early exit; the row counts as selected if any map's uuid matches.
        for (HashMap map : curSameCityContainsTypes) {
            if (Long.parseLong(map.get("uuid").toString()) == holder.type.getUuid()) {
                holder.isNeedShow = true;
            }
        }
        if (holder.isNeedShow) {
            // The two HTML entities give the selected and default check glyphs, each colored from
            // its own theme key.
            holder.icon_check.setText(Html.fromHtml("&#xe65b;"));
            holder.icon_check.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_compare_recordtypemanager_item_check_selected"));
        } else {
            holder.icon_check.setText(Html.fromHtml("&#xe639;"));
            holder.icon_check.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_compare_recordtypemanager_item_check_default"));
        }
        convertView.setTag(holder);
        holder.icon_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_compare_recordtypemanager_item_text"));
        return convertView;
    }

    /**
     * Per-row view cache that also records the bound type and whether it was drawn as selected.
     */
    public class CompareRecordTypeHolder {
        public ImageView icon;
        public TextView icon_name;
        public TextView icon_check;
        public RecordType type;
        public boolean isNeedShow = false;
    }
}
