/*
 * Binds a list of RecordTag objects to swipeable list rows, each showing the tag name and, for the
 * row matching the default tag, a default marker. getView inflates a row only when no recycled
 * view is offered and keeps a ViewHolder in the view's tag, so later calls reuse its TextViews.
 * Theme colors are set when a holder is built. refreshData and setDefault_tag redraw the list.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SwipeMenu.BaseSwipeAdapter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

public class JiyibiMembersManagerAdapter extends BaseSwipeAdapter {

    private Context mCtx;
    private ArrayList<RecordTag> recordTagList;
    private RecordTag default_tag;
    /**
     * Theme colors from this unit are read only in the ViewHolder constructor, so they reach a row
     * when it is first inflated, not on reuse.
     */
    ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("JiyibiMembersManagerAdapter").getUnit();
    private Boolean isShowListDel=false;

    public JiyibiMembersManagerAdapter(Context ctx, ArrayList<RecordTag> recordTagList,RecordTag default_tag) {
        this.mCtx = ctx;
        this.recordTagList = recordTagList;
        this.default_tag=default_tag;
    }

    public void setDefault_tag(RecordTag default_tag){
        this.default_tag=default_tag;
        notifyDataSetChanged();
    }

    public void refreshData(ArrayList<RecordTag> recordTagList){
        this.recordTagList=recordTagList;
        notifyDataSetChanged();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public int getCount() {
        return recordTagList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike refreshData, this does not call notifyDataSetChanged, so the caller must trigger a
     * redraw for the new list to show.
     */
    public void setList(ArrayList<RecordTag> list) {
        this.recordTagList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mCtx, R.layout.jiyibi_members_manager_item_layout, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        RecordTag recrod = (RecordTag) getItem(position);
        // The marker is reset to GONE on every bind because a recycled view may still show it from
        // the row it held before.
        holder.tv_isDefaultMem.setVisibility(View.GONE);
        holder.tv_name.setText(recrod.getTagName());

        // With a null default tag, no row shows the marker.
        if(default_tag!=null && default_tag.getUuid()==recrod.getUuid()){
            holder.tv_isDefaultMem.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    class ViewHolder {

        TextView tv_name;
        TextView tv_isDefaultMem;

        public ViewHolder(View view) {

            this.tv_name = (TextView) view.findViewById(R.id.tag_name);
            this.tv_isDefaultMem = (TextView) view.findViewById(R.id.tag_isdefault);

            this.tv_name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_members_manager_item_text"));
            this.tv_isDefaultMem.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_defaultmem"));

            // getView reads this holder back with getTag, so it must be attached here.
            view.setTag(this);

        }
    }
}
