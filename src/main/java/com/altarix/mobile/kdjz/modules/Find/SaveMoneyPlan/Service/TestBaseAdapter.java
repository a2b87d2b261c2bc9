package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

/**
 * The rows of the bank and platform pickers, one name each, under sticky headers of their index
 * letter (PinyinUtils.getAlpha). The list must already be sorted with PinyinComparator so that
 * each letter's names stand together.
 */
public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;

    private ArrayList<String> list;

    private ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("TestBaseAdapter").getUnit();

    public TestBaseAdapter(Context context, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Shows the given names in place of the current ones.
     */
    public void restore(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * SelectIssuingBank spells a few first characters in Latin so that they sort under the
     * reading it wants; the row shows the character itself, as its onItemClick returns it.
     */
    private String displayName(String name) {
        if (name.startsWith("Chong")) {
            return name.replaceFirst("Chong", "重");
        } else if (name.startsWith("Chang")) {
            return name.replaceFirst("Chang", "长");
        } else if (name.startsWith("Cheng")) {
            return name.replaceFirst("Cheng", "成");
        }
        return name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.test_base_adapter_item, parent, false);
            text = (TextView) convertView.findViewById(R.id.test_base_adapter_item_text);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText(displayName(list.get(position)));
        text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_text"));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.test_base_adapter_header, parent, false);
            text = (TextView) convertView.findViewById(R.id.test_base_adapter_header_text);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText(PinyinUtils.getInstance().getAlpha(list.get(position)));
        text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
        convertView.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("baobiao_bill_detail_empty_bg"));
        return convertView;
    }

    /**
     * Rows with the same index letter share one header.
     */
    @Override
    public long getHeaderId(int position) {
        return PinyinUtils.getInstance().getAlpha(list.get(position)).charAt(0);
    }
}
