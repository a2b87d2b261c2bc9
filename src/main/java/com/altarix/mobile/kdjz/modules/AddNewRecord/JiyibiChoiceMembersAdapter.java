/*
 * Backs a member-picker list in which each row shows a RecordTag's name. The row whose uuid
 * matches the current default tag shows both the selected and the default markers. Tapping a row
 * toggles the default member on a background SQL task and stores the choice in the
 * "user.default_member_id" AppConfig row. That row is loaded once in the constructor and created
 * on the first selection. When the task ends, refreshData redraws the list, and callers can swap
 * in a new list and default through refreshAllData.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.AppConfig;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

/**
 * @Description: 添加记录项-成员-dialog 列表adapter
 */
public class JiyibiChoiceMembersAdapter extends BaseAdapter {

	private Context mCtx;
	private ArrayList<RecordTag> recordTagList;
	private RecordTag default_tag;
	/**
	 * Null until a default member has been stored; the first selection creates it and later taps
	 * reuse the same object.
	 */
	private AppConfig appConfig;// 可能为空
	
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("JiyibiChoiceMembersAdapter").getUnit();

	public JiyibiChoiceMembersAdapter(Context ctx,
			ArrayList<RecordTag> recordTagList, RecordTag default_tag) {
		mCtx = ctx;
		this.recordTagList = recordTagList;
		this.default_tag = default_tag;
		// Only a row for the default-member key that is not soft-deleted is loaded; findFirst_db
		// yields the first match or nothing.
		this.appConfig = (AppConfig) DataCenter.findFirst_db(Selector
				.from(AppConfig.class)
				.where("conf_key", "=", "user.default_member_id")
				.and("is_deleted", "=", 0));
	}

	/**
	 * Only the default changes here; getView compares every row against it, so the redraw moves
	 * the markers to the new row.
	 */
	public void refreshData(RecordTag default_tag) {
		this.default_tag = default_tag;
		notifyDataSetChanged();
	}

	public void refreshAllData(ArrayList<RecordTag> recordTagList,
			RecordTag default_tag) {
		this.recordTagList = recordTagList;
		this.default_tag = default_tag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so an adapter built with null shows no rows.
		return recordTagList == null ? 0 : recordTagList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordTagList == null ? null : recordTagList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecordTag recordTag;
		JiyibiChoiceMemberViewHolder jiyibiSelectTagsViewHolder;
		if (convertView == null) {
			convertView = View.inflate(mCtx,
					R.layout.jiyibi_select_members_item_layout, null);
			jiyibiSelectTagsViewHolder = new JiyibiChoiceMemberViewHolder();
			jiyibiSelectTagsViewHolder.name = (TextView) convertView
					.findViewById(R.id.new_tag_name);
			jiyibiSelectTagsViewHolder.select = (TextView) convertView
					.findViewById(R.id.new_tag_select);
			// 默认成员标识
			jiyibiSelectTagsViewHolder.isdefault = (TextView) convertView
					.findViewById(R.id.new_tag_isdefault);
			// The holder stored as the tag is read back by the click handler to see the row's
			// current marker state.
			convertView.setTag(jiyibiSelectTagsViewHolder);
		} else {
			jiyibiSelectTagsViewHolder = (JiyibiChoiceMemberViewHolder) convertView
					.getTag();
		}
		jiyibiSelectTagsViewHolder.name.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_text"));
		jiyibiSelectTagsViewHolder.select.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_choiced"));
		jiyibiSelectTagsViewHolder.isdefault.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("jiyibi_select_members_dialog_defaultmem"));

		recordTag = recordTagList.get(position);

		jiyibiSelectTagsViewHolder.name.setText(recordTag.getTagName()
				.toString());
		
		// Both markers are always shown or hidden together, so the visibility of isdefault alone
		// tells the click handler whether this row is the default.
		if (default_tag != null
				&& recordTag.getUuid() == default_tag.getUuid()) {// 是默认项
			jiyibiSelectTagsViewHolder.isdefault.setVisibility(View.VISIBLE);
			jiyibiSelectTagsViewHolder.select.setVisibility(View.VISIBLE);

		} else {
			jiyibiSelectTagsViewHolder.isdefault.setVisibility(View.INVISIBLE);
			jiyibiSelectTagsViewHolder.select.setVisibility(View.INVISIBLE);

		}

		convertView.setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View v) {
				
			}});
		// 点击逻辑
		convertView.setOnClickListener(new OnAClickListenerQN() {
			
			@Override
			public void onClickQN(final View v) {
				// Database writes run on the SQL task thread; refreshing the adapter waits for
				// onOperatedEnd.
				ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {

					@Override
					public void runOperate() throws Exception {						
						// Both values stay empty strings if reading the uuid or the user throws,
						// and a new selection then stores them as they are.
						String conf_val = "";
						String userId = "";
						try {
							conf_val = String.valueOf(recordTag.getUuid());
							userId = String.valueOf(DataCenter.getUser()
									.getUserId());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						JiyibiChoiceMemberViewHolder jiyibiSelectTagsViewHolder = (JiyibiChoiceMemberViewHolder) v
								.getTag();
						// Tapping the current default clears it, and tapping any other row makes
						// that row the default. For example, with A as default, tapping A sets
						// default_tag to null and conf_val to "". Tapping B instead sets
						// default_tag to B and conf_val to B's uuid.
						if (jiyibiSelectTagsViewHolder.isdefault
								.getVisibility() == View.VISIBLE) {// 清除选择
							default_tag = null;
							if (appConfig != null) {
								// Clearing keeps the config row and blanks its value rather than
								// deleting it.
								appConfig.setConf_val("");
								DataCenter.update_db_im(appConfig);
							}
						} else {// 选择成功
							default_tag = recordTag;
							if (appConfig == null) {
								appConfig = new AppConfig();
								appConfig.setCtime(System.currentTimeMillis());
								appConfig.setIsDeleted(0);
								appConfig.setUserId(userId);
								appConfig.setUuid(Helper.uuid());

								appConfig.setConf_key("user.default_member_id");
								appConfig.setConf_val(conf_val);
								// The new row carries the current time, the user id and a fresh
								// uuid before it is written.
								appConfig.insertOrUpdate(false);
							} else {
								appConfig.setConf_val(conf_val);
								DataCenter.update_db_im(appConfig);
							}
						}
						// This flag is reset after either branch, whether the default was set or
						// cleared.
						JiyibiController.isUnSelectDefaultMember = false;
					}

					@Override
					public void onOperatedEnd(Exception e) {
						// Redraws with whichever default the task left in default_tag.
						refreshData(default_tag);
						UserOperationTrackUtil
								.onEvent(mCtx, "click_xuanze_chenxuan");
					}

				});
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's three text views so that recycled rows skip findViewById.
	 */
	public static class JiyibiChoiceMemberViewHolder {
		public TextView name;
		public TextView select;
		public TextView isdefault;
	}
}
