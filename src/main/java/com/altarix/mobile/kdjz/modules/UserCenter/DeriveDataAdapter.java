/*
 * Backs a selection list in one of two modes picked by type: 1 lists ListBook ledgers for
 * multi-selection, and 3 lists plain strings for a single file-type choice. The selections live in
 * static fields of DeriveDataActivity, and a row tap edits them directly. For ledgers, the tap
 * passes the updated list back through refreshData so getView can mark the selected rows. For file
 * types, it stores the choice and closes the hosting activity. Rows reuse the item layout and view
 * holder of JiyibiChoiceMembersAdapter.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.AddNewRecord.JiyibiChoiceMembersAdapter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

public class DeriveDataAdapter extends BaseAdapter {

    private Context mCxt;
    private int type;//1: 账本 3：文件类型
    /**
     * Ledger selection shown in type 1. After the first tap it is the
     * DeriveDataActivity.selectedListBook list itself, as handed to refreshData.
     */
    private ArrayList selected_arrayList;
    /**
     * The currently chosen file type, shown in type 3.
     */
    private String selected_string;
    private ArrayList arrayList;
    ThemeUtil.ViewThemeUnit viewThemeUnit;


    /**
     * @param mCxt
     * @param arrayList 全部列表
     * @param selected_arrayList   全部被选择的列表
     * @param type
     */
    public DeriveDataAdapter(Context mCxt, ArrayList arrayList, ArrayList selected_arrayList, int type) {
        super();
        this.mCxt = mCxt;
        this.type = type;
        this.arrayList = arrayList;
        this.selected_arrayList = selected_arrayList;
        // Theme colours are looked up under the JiyibiChoiceMembersAdapter key, matching the
        // borrowed row layout.
        viewThemeUnit = new ThemeUtil("JiyibiChoiceMembersAdapter").getUnit();
    }

    /**
     * @param mCxt
     * @param arrayList 全部列表
     * @param selected_string   选择的文件类型
     * @param type
     */
    public DeriveDataAdapter(Context mCxt, ArrayList arrayList, String selected_string, int type) {
        super();
        this.mCxt = mCxt;
        this.type = type;
        this.arrayList = arrayList;
        this.selected_string = selected_string;
        viewThemeUnit = new ThemeUtil("JiyibiChoiceMembersAdapter").getUnit();
    }


    /**
     * selected_arrayList刷新数据
     *
     * @param select_arrayList
     */
    public void refreshData(ArrayList select_arrayList) {
        this.selected_arrayList = select_arrayList;
        notifyDataSetChanged();
    }

    /**
     * selected_string刷新数据
     *
     * @param selected_string
     */
    public void refreshData(String selected_string) {
        this.selected_string = selected_string;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (arrayList == null) {
            return 0;
        } else {
            return arrayList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null here, which fits getCount reporting 0 rows in that case.
        return arrayList == null ? null : arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JiyibiChoiceMembersAdapter.JiyibiChoiceMemberViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mCxt, R.layout.jiyibi_select_members_item_layout, null);
            holder = new JiyibiChoiceMembersAdapter.JiyibiChoiceMemberViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.new_tag_name);
            holder.select = (TextView) convertView.findViewById(R.id.new_tag_select);
            holder.isdefault = (TextView) convertView.findViewById(R.id.new_tag_isdefault);
            convertView.setTag(holder);
        } else {
            holder = (JiyibiChoiceMembersAdapter.JiyibiChoiceMemberViewHolder) convertView.getTag();
        }

        holder.name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_text"));
        holder.select.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_choiced"));
        holder.isdefault.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_defaultmem"));


        // The mark is hidden first on every call because isNeedShowSelected only ever makes it
        // visible, and a recycled row may still show the mark from its previous item.
        holder.select.setVisibility(View.GONE);

        switch (type) {
            case 1:
                //1: 账本
                final ListBook book = (ListBook) arrayList.get(position);
                holder.name.setText(book.getList_name());
                isNeedShowSelected(book, holder, type);
                convertView.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View view) {

                        // A tap toggles the ledger: if it is already selected (matched by uuid) it
                        // is removed unless it is the last one, and otherwise it is added. For
                        // example, with {A, B} selected, tapping A leaves {B}, tapping B then only
                        // shows the toast, and tapping C gives {B, C}. When the shared list is
                        // null or empty, the tap changes nothing.
                        boolean isHas = false;
                        if (DeriveDataActivity.selectedListBook != null && DeriveDataActivity.selectedListBook.size() > 0) {
                            for (int i = 0; i < DeriveDataActivity.selectedListBook.size(); i++) {

                                if (book.getUuid() == DeriveDataActivity.selectedListBook.get(i).getUuid()) {
                                    isHas = true;
                                    if (DeriveDataActivity.selectedListBook.size() <= 1) {
                                        Helper.showToast("至少要保留一个账本哦~");
                                        return;
                                    } else {
                                        DeriveDataActivity.selectedListBook.remove(i);
                                        refreshData(DeriveDataActivity.selectedListBook);
                                        break;
                                    }
                                }
                            }
                            if (!isHas) {
                                DeriveDataActivity.selectedListBook.add(book);
                                refreshData(DeriveDataActivity.selectedListBook);
                            }
                        }

                    }
                });
                break;
            case 3:
                //3：文件类型
                final String forum = (String) arrayList.get(position);
                holder.name.setText(forum);
                isNeedShowSelected(forum, holder, type);
                convertView.setOnClickListener(new OnAClickListenerQN() {
                    @Override
                    public void onClickQN(View view) {

                        // The choice is stored only when selectedForum is already non-null. mCxt
                        // must be an Activity, because it is cast in order to finish the page
                        // after the pick.
                        if (DeriveDataActivity.selectedForum != null) {
                            DeriveDataActivity.selectedForum = forum;
                            ((Activity) mCxt).finish();
                        }

                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Makes the mark visible when the row's object is in the selection. Type 1 compares the
     * ListBook uuid with == against each entry of selected_arrayList, and type 3 compares the
     * string with selected_string using equals. Other types never show the mark.
     */
    private void isNeedShowSelected(Object object, JiyibiChoiceMembersAdapter.JiyibiChoiceMemberViewHolder holder, int type) {
        //如果有初次进来选中各项则先显示选中,后改变并刷新数据
        if (selected_arrayList != null && selected_arrayList.size() > 0) {
            for (Object needShowObj : selected_arrayList) {
                switch (type) {
                    case 1: //1: 账本
                        if (((ListBook) object).getUuid() == ((ListBook) needShowObj).getUuid()) {
                            holder.select.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
        //如果有初次进来选中类型则先显示选中,后改变并刷新数据
        if (selected_string != null) {
            switch (type) {
                case 3: //3：文件类型
                    if (selected_string.equals(object)) {
                        holder.select.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }

    }


}
