/*
 * Drives a reminders screen by binding the title bar, empty-state view and list view of the
 * hosting Activity, then showing filtered messages from NoticeData through an inner adapter that
 * themes each row. The constructor runs view lookup, list setup, theming, data load and the
 * empty-state toggle in that order, and update() repeats the first four. mMessageListUse is the
 * list the adapter reads; setData refills it in place and then invalidates the adapter. Every
 * color comes from viewThemeUnit, which is looked up under this class's name.
 */
package com.altarix.mobile.kdjz.modules.Information.UI;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.GlobalContext;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.MessageContent;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class InformationTixingUILayer {
	public TextViewTypeFaceXh detailsTitle;
	public View back, edit, wu;
	public Notice mNoticeItem;
	public HashSet<Message> messageHashSet;
	private TitleLayoutQN titleLayoutQN;
	public ArrayList<Message> mMessageList,mMessageListUse;
	public MessageAdapter mMessageAdapter;
	public ListView listView;
	public int i = 0;
	private Activity mContext;
	/**
	 * Theme colors are fetched by string key from this unit, which is scoped to the
	 * "InformationTixingUILayer" name.
	 */
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil(
			"InformationTixingUILayer").getUnit();

	/**
	 * InitListview must run before setData, because setData clears mMessageListUse and notifies
	 * the adapter, and both are created there; setUI must run before wuxiaoxi, because setUI is
	 * where wu is assigned.
	 */
	public InformationTixingUILayer(Activity activity) {
		this.mContext = activity;
		InitGetView();
		InitListview();
		setUI();
		setData();
		wuxiaoxi();
	}
	
	/**
	 * Shows the placeholder and hides the edit button when the filtered list is empty; otherwise
	 * it does the reverse.
	 */
	private void wuxiaoxi() {
		if (mMessageListUse.size()==0||mMessageListUse==null) {
			wu.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
		}else {
			wu.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Each call builds a new mMessageListUse and a new adapter before reloading, and setData ends
	 * by refreshing the empty-state views.
	 */
	public void update() {
		InitGetView();
		InitListview();
		// 再设置提醒内容UI
		setUI();
		// 再加载数据
		setData();
	}

	/**
	 * Besides theming the title and divider, this is where the wu placeholder view is looked up.
	 */
	public void setUI() {
		wu=mContext.findViewById(R.id.notice_wuxiaoxi);
		TextView 	wu_tv=(TextView) mContext.findViewById(R.id.notice_wuxiaoxi_text);
		wu_tv.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("tixing_details_title_text"));
		
		TextView tvTitleText = (TextView) titleLayoutQN
				.findViewById(R.id.titlelayout_qn_text);
		tvTitleText.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("tixing_details_title_text"));
		TextView tvTitleBianji = (TextView) titleLayoutQN
				.findViewById(R.id.titlelayout_qn_confirm);
		tvTitleBianji.setTextColor(viewThemeUnit
				.findIntAlphaWithColorByKey("tixing_details_title_bianji"));
		View xian = mContext.findViewById(R.id.notice_details_xian);
		xian.setBackgroundColor(viewThemeUnit
				.findIntAlphaWithColorByKey("tixing_details_title_xian"));

	}

	private void InitGetView() {
		titleLayoutQN = (TitleLayoutQN) mContext
				.findViewById(R.id.titlelayout_qn);// 初始化标题
		detailsTitle = (TextViewTypeFaceXh) titleLayoutQN
				.findViewById(R.id.titlelayout_qn_text);
		edit = titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
		back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
	}

	public void setData() {
		// A failure here is only printed, and loading continues with whatever context NoticeData
		// already has.
		try {
			NoticeData.setContext(GlobalContext.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast throws ClassCastException unless getMessageListUndeleted returns an ArrayList.
		mMessageList = (ArrayList<Message>) NoticeData.getInstance()
				.getMessageListUndeleted();
		mMessageListUse.clear();
		detailsTitle.setText("提醒");
		// Drops any message whose content contains either literal. For example, three messages
		// where one contains "新建" leave two rows.
		for (int i = 0; i < mMessageList.size(); i++) {
				if (!mMessageList.get(i).getContent().contains("已自动入账")
						&& !mMessageList.get(i).getContent().contains("新建")) {
					mMessageListUse.add(mMessageList.get(i));
				}
		}
		// The adapter reads mMessageListUse directly, so invalidating it makes the list redraw
		// from the refilled data.
		mMessageAdapter.notifyDataSetInvalidated();
		wuxiaoxi();
	}

	/**
	 * 适配数据
	 */
	private void InitListview() {

		listView = (ListView) mContext
				.findViewById(R.id.notice_details_listview);
		mMessageListUse = new ArrayList<Message>();
		mMessageAdapter = new MessageAdapter();
		listView.setAdapter(mMessageAdapter);
	}

	private View PandingView() {
		View view = new View(mContext);

		view.setLayoutParams(new AbsListView.LayoutParams(0, Helper.dip2px(20)));
		return view;

	}

	/**
	 * 数据适配器
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The count comes from the filtered list, not from mMessageList.
			return mMessageListUse == null ? 0 : mMessageListUse.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message message = mMessageListUse.get(position);
			// The row content is parsed from the message's JSON on every bind, including for
			// recycled rows.
			MessageContent content = NoticeData.getContentFromJson(message);

			ViewHolder holder;
			// Recycled rows keep their looked-up child views in the tag, so only new rows are
			// inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.information_tixing_list, null);
				holder.name = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_name);
				holder.time = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_time);
				holder.contect = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_contect);
				holder.timetitle = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_timetitle);
				holder.itemView = convertView
						.findViewById(R.id.notice_details_neirong);
				holder.itemxian = convertView
						.findViewById(R.id.notice_details_listview_xian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An empty title falls back to the literal "转账".
			if (content.title.equals("")) {
				holder.name.setText("转账");
			} else {
				holder.name.setText(content.title);
			}
			holder.name
					.setTextColor(viewThemeUnit
							.findIntAlphaWithColorByKey("tixing_details_itemView_text"));
			holder.time.setText(content.sub_title);
			holder.time
					.setTextColor(viewThemeUnit
							.findIntAlphaWithColorByKey("tixing_details_itemView_text"));
			holder.contect.setText(content.content);
			holder.contect
					.setTextColor(viewThemeUnit
							.findIntAlphaWithColorByKey("tixing_details_itemView_neirong"));
			holder.itemxian
					.setBackgroundColor(viewThemeUnit
							.findIntAlphaWithColorByKey("tixing_details_itemView_xian"));
			// The date header is built from the message's ctime by NoticeUtil.getDate.
			holder.timetitle.setText(NoticeUtil.getDate(message.getCtime()));
			holder.timetitle
					.setTextColor(viewThemeUnit
							.findIntAlphaWithColorByKey("tixing_details_timetitle_text"));
			View notice_view = convertView
					.findViewById(R.id.notice_details_neirong);
			// The row background must be a GradientDrawable or this cast throws. It is re-stroked
			// (1px) and re-filled with theme colors on every bind.
			GradientDrawable myGradaa = (GradientDrawable) notice_view
					.getBackground();
			myGradaa.setStroke(1, viewThemeUnit
					.findIntAlphaWithColorByKey("tixing_details_itemView_bian"));
			myGradaa.setColor(viewThemeUnit
					.findIntAlphaWithColorByKey("tixing_details_itemView_bg"));
			View notice_view2 = convertView
					.findViewById(R.id.notice_details_timetitle);
			GradientDrawable myGradaa2 = (GradientDrawable) notice_view2
					.getBackground();
			myGradaa2.setColor(viewThemeUnit
					.findIntAlphaWithColorByKey("tixing_details_timetitle"));

			return convertView;
		}

		class ViewHolder {
			TextViewTypeFaceXh name;
			TextViewTypeFaceXh timetitle;
			TextViewTypeFaceXh time;
			TextViewTypeFaceXh contect;
			View itemView;
			View itemxian;
		}
	}
}
