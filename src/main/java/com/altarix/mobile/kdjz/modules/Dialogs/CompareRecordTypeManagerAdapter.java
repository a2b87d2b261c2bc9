/*
 * Feeds a ListView with one row per RecordType, showing its icon, its description and a check mark
 * whose character and colour depend on whether the type's uuid appears under "typeId" in the list
 * of selection maps. Rows reuse inflated views through a holder kept in the view tag. The holder
 * also carries the row's RecordType and its selection flag, so a click handler can read them back
 * from the clicked view. setIsNeedShowTypeData swaps in a new selection list and redraws the rows.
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

import java.util.HashMap;
import java.util.List;

/**
 * 用于加载收支类别的ListView列表
 * 做了ListView复用的处理，优化了滑动效果。
 */
public class CompareRecordTypeManagerAdapter extends BaseAdapter {
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("CompareRecordTypeManagerAdapter").getUnit();
	private Context mCtx;
	private List<RecordType> iconTypes;//图标类型数据
	/**
	 * Each map must hold a Long under "typeId"; getView casts the entry and throws on any other
	 * type.
	 */
	private List<HashMap> isNeedShowTypeIds;//需要显示的类别ID

	public CompareRecordTypeManagerAdapter(Context aContext,List<RecordType> icontTypes,List<HashMap> isNeedShowTypeIds) {
		mCtx = aContext;
		iconTypes = icontTypes;
		this.isNeedShowTypeIds = isNeedShowTypeIds;
	}
	public void setIsNeedShowTypeData(List<HashMap> isNeedShowTypeIds){
		this.isNeedShowTypeIds = isNeedShowTypeIds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return iconTypes.size();
	}
	
	@Override
	public Object getItem(int position) {
		return iconTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View aView, ViewGroup parent) {
		RecordType paytype = (RecordType) getItem(position);

        CompareRecordTypeHolder holder;
		if(aView == null){
            aView = View.inflate(mCtx, R.layout.compare_recordtype_manager_item, null);
            holder = new CompareRecordTypeHolder();
            holder.icon = (ImageView) aView.findViewById(R.id.compare_recordtype_manager_item_img);
            holder.icon_name = (TextView) aView.findViewById(R.id.compare_recordtype_manager_item_text);
            holder.icon_check = (TextView) aView.findViewById(R.id.compare_recordtype_manager_item_check);
        }else{
            holder = (CompareRecordTypeHolder)aView.getTag();
        }
        holder.icon.setImageResource(ResManager.getPayTypeIconResId(paytype.getImgSrcId()).drawableId);
        holder.icon_name.setText(paytype.getTypeDesc());
		holder.type = paytype;
		// The flag is reset before the scan because a reused holder still carries the previous
		// row's flag. The scan checks every map for each row drawn, and a duplicate id only sets
		// the flag again.
		holder.isNeedShow = false;
		for(HashMap map:isNeedShowTypeIds){
			if(((Long) map.get("typeId")).longValue() == holder.type.getUuid()){
				holder.isNeedShow = true;
			}
		}
		if(holder.isNeedShow){
			holder.icon_check.setText(Html.fromHtml("&#xe65b;"));
			holder.icon_check.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_compare_recordtypemanager_item_check_selected"));
		}else{
			holder.icon_check.setText(Html.fromHtml("&#xe639;"));
			holder.icon_check.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_compare_recordtypemanager_item_check_default"));
		}
        // The holder is stored on every call, so it is there when the view comes back as aView and
        // when the dialog's item click handler reads it.
        aView.setTag(holder);
		holder.icon_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_compare_recordtypemanager_item_text"));
		return aView;
	}
	public class CompareRecordTypeHolder {
		public ImageView icon;
		public TextView icon_name;
		public TextView icon_check;
		public RecordType type;
		public boolean isNeedShow = false;
	}
}
