/*
 * Shows categories as rows in a swipe list, each with the category icon and name. refreshData
 * swaps in a new list and refreshes; until the first call the list is null and the adapter reports
 * no rows. Rows are inflated once and afterwards rebound through a UnitHolder kept as the view's
 * tag.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.List;

public class IconPayTypeEditAdapter extends BaseSwipeAdapter {

    /**
     * Held by reference, so changes to the caller's list show after the next refresh.
     */
    List<RecordType> iconTypes;

    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("IconPayTypeEditAdapter").getUnit();

    private Context mCtx;
    /**
     * Scratch references used only while a row is inflated; each new row overwrites them.
     */
    private ImageView icon;
    private TextView icon_name;


    public IconPayTypeEditAdapter(Context mCtx) {
        this.mCtx = mCtx;
    }

    public void refreshData(List<RecordType> iconTypes) {
        this.iconTypes = iconTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return iconTypes == null ? 0 : iconTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return iconTypes == null ? null : iconTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    public class UnitHolder {
        private ImageView img;
        private TextView txt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordType recordType = (RecordType) getItem(position);
        final UnitHolder holder ;
        if (convertView == null) {
            convertView = View.inflate(mCtx, R.layout.paytype_edit_unit, null);
            holder = new UnitHolder();
            icon= (ImageView) convertView.findViewById(R.id.paytypeedit_unit_img);
            icon_name= (TextView) convertView.findViewById(R.id.paytypeedit_unit_name);
            icon_name.setText(recordType.getTypeDesc());
            // The text colour is applied only at inflation, and recycled rows keep it.
            icon_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_typesview_addtype_text"));
            icon.setImageResource(ResManager.getPayTypeIconResId(recordType.getImgSrcId()).drawableId);
            holder.img = icon;
            holder.txt=icon_name;
            convertView.setTag(holder);
        } else {
            holder = (UnitHolder) convertView.getTag();
        }
        // Icon and name are set on every call, so a recycled row always shows the record at its
        // current position.
        holder.img.setImageResource(ResManager.getPayTypeIconResId(recordType.getImgSrcId()).drawableId);
        holder.txt.setText(recordType.getTypeDesc());
        return convertView;
    }


}
