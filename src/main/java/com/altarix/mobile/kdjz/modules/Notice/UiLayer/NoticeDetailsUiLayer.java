/*
 * Shows a notice's details screen: it reads the Notice passed in the launching intent, fills the
 * title bar with its name and lists its messages, with colors taken from a theme unit. The
 * constructor must find views and build the list before setUI and setData run, because setData
 * writes into detailsTitle and notifies the adapter that InitListview creates. setData loads
 * messages from the NoticeData singleton by the notice's uuid, drops duplicates, refreshes the
 * list and scrolls to its end. The adapter reads mMessageList directly, so it shows whatever list
 * setData last assigned.
 */
package com.altarix.mobile.kdjz.modules.Notice.UiLayer;

import android.annotation.SuppressLint;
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

public class NoticeDetailsUiLayer {
	private Activity mContext;
	private TitleLayoutQN titleLayoutQN;
	public Notice mNoticeItem;
	public ArrayList<Message> mMessageList;
	public TextViewTypeFaceXh detailsTitle;
	public ListView listView;
	public View edit;
	public View back;
	public MessageAdapter mMessageAdapter;
	/**
	 * Holds messages already seen during de-duplication; equality comes from Message's equals and
	 * hashCode.
	 */
	public HashSet<Message> messageHashSet ;
	ThemeUtil.ViewThemeUnit viewThemeUnit;

	public NoticeDetailsUiLayer(Activity mContext){
		// Created first because setUI and every getView call read their colors from it.
		viewThemeUnit = new ThemeUtil("NoticeDetailsUiLayer").getUnit();
		this.mContext = mContext;
		mNoticeItem = (Notice) mContext.getIntent().getExtras()
				.get("notice");
		InitGetView();
		InitListview();
		setUI();
		setData();
	}
	public void setUI(){
		TextView tvTitleText = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		tvTitleText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_title_text"));
		TextView tvTitleBianji = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
		tvTitleBianji.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_title_bianji"));
		View xian = mContext.findViewById(R.id.notice_details_xian);
		xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_title_xian"));
	}
	private void InitGetView(){
		titleLayoutQN = (TitleLayoutQN) mContext.findViewById(R.id.titlelayout_qn);
		// The same text view that setUI recolors; setData puts the notice name into it.
		detailsTitle = (TextViewTypeFaceXh) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		edit = titleLayoutQN.findViewById(R.id.titlelayout_qn_confirm);
		back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
	}

	public void setData(){
		// A failure here is only printed, so loading still goes on.
		try {
			NoticeData.setContext(GlobalContext.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cast requires the returned list to be an ArrayList, since removal below changes it
		// in place.
		mMessageList = (ArrayList<Message>) NoticeData.getInstance()
				.getMessageList(mNoticeItem.getUuid());
		detailsTitle.setText(mNoticeItem.getNotice_name());

		messageHashSet = new HashSet<Message>();
		// Remove duplicate messages, walking the list from the end
		for (int i = mMessageList.size() - 1; i >= 0; i--) {
			// The last copy of each message survives: for [A, B, A], index 2 adds A, index 1 adds
			// B, and index 0 fails, so the first A is removed, giving [B, A]. remove(Object) drops
			// the first equal element, always at or before i, so indices already visited do not
			// shift.
			if (!messageHashSet.add(mMessageList.get(i)))
				mMessageList.remove(mMessageList.get(i));
		}

		mMessageAdapter.notifyDataSetChanged();
		// getCount excludes the footer, so this selects the last message row.
		listView.setSelection(mMessageAdapter.getCount() - 1);
	}

	private void InitListview() {
		listView = (ListView) mContext.findViewById(R.id.notice_details_listview);
		listView.addFooterView(PandingView());
		mMessageAdapter = new MessageAdapter();
		listView.setAdapter(mMessageAdapter);
	}

	/**
	 * Blank spacer row of 20dp height, used as the list footer so the last message is not flush
	 * with the bottom edge.
	 */
	private View PandingView() {
		View view = new View(mContext);
		view.setLayoutParams(new AbsListView.LayoutParams(0, Helper
				.dip2px(20)));
		return view;
	}

	/**
	 * Rows map by position straight into mMessageList; getItem and getItemId return fixed values,
	 * so nothing here relies on item lookup.
	 */
	class MessageAdapter extends BaseAdapter {
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message message = mMessageList.get(position);
			// The content is parsed from the message again on each bind, including for recycled
			// rows.
			MessageContent content = NoticeData
					.getContentFromJson(message);
			ViewHolder holder;
			// A new row is inflated without a parent and keeps its holder in the tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.notice_details_message, null);
				holder.name = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_name);
				holder.time = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_time);
				holder.contect = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_contect);
				holder.timetitle = (TextViewTypeFaceXh) convertView
						.findViewById(R.id.notice_details_timetitle);
				holder.itemView = convertView.findViewById(R.id.notice_details_neirong);
				holder.itemxian = convertView.findViewById(R.id.notice_details_listview_xian);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Text and colors are set on every bind, so a recycled row never keeps the previous
			// message's values.
			holder.name.setText(content.title);
			holder.name.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_text"));

			holder.time.setText(content.sub_title);
			holder.time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_text"));
			holder.contect.setText(content.content);
			holder.contect.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_neirong"));
			holder.itemxian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_xian"));

			holder.timetitle.setText(NoticeUtil.getDate(message.getCtime()));
			holder.timetitle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_timetitle_text"));

			View notice_view = convertView.findViewById(R.id.notice_details_neirong);
			// The same view as holder.itemView; the cast requires its background to be a
			// GradientDrawable, which gets a 1-pixel stroke and a fill color.
			GradientDrawable myGradaa = (GradientDrawable) notice_view.getBackground();
			myGradaa.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_bian"));
			myGradaa.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_bg"));
			View notice_view2 = convertView.findViewById(R.id.notice_details_timetitle);
			GradientDrawable myGradaa2 = (GradientDrawable) notice_view2.getBackground();
			myGradaa2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_timetitle"));
			return convertView;
		}

		@Override
		public int getCount() {
			// Returns 0 until setData assigns the list.
			return mMessageList == null ? 0 : mMessageList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextViewTypeFaceXh name;
			TextViewTypeFaceXh time;
			TextViewTypeFaceXh contect;
			TextViewTypeFaceXh timetitle;
			View itemView;
			View itemxian;
		}
	}
}
