/*
 * Shows the system-message screen: it reads SystemMessage rows with is_deleted = 0 through
 * DataCenter, sets the title text, hides the edit button, and lists the rows with an adapter that
 * inflates a themed row and loads its picture through BitmapUtils. The constructor runs
 * InitGetView, setUI, setData and then InitListview, while update() runs setData before setUI. The
 * adapter reads the shared list field, which setData replaces as a whole. Each InitListview call
 * attaches a new adapter and a new BitmapUtils.
 */
package com.altarix.mobile.kdjz.modules.Information.UI;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.SystemMessage;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InformationXiaoxiUILayout{
	public Activity mContext;
	public BitmapUtils bitmapUtils;
	public TextViewTypeFaceXh detailsTitle;
	public View back, edit;
	public ListView listView;
	/**
	 * Stays null until setData runs; the adapter's getCount treats null as zero rows.
	 */
	public List<SystemMessage> list = null;
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil(
			"InformationXiaoxiUILayout").getUnit();
	private TitleLayoutQN titleLayoutQN;

	/**
	 * InitGetView must come first, because setUI and setData both use titleLayoutQN and
	 * detailsTitle, which it assigns.
	 */
	public InformationXiaoxiUILayout(Activity activity) {
		this.mContext = activity;
		InitGetView();
		setUI();
		setData();
		// 再设置listView
		InitListview();
	}

	public void update() {
		InitGetView();
		setData();
		// 再设置提醒内容UI
		setUI();
		InitListview();

	}

	/**
	 * 适配数据
	 */
	private void InitListview() {

		// The adapter's getView uses this instance to load each row's picture.
		bitmapUtils = new BitmapUtils(mContext);
		listView = (ListView) mContext
				.findViewById(R.id.notice_details_listview);
		// Adds a 20dp spacer below the last row, only if the list has no footer yet.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(PandingView());
		}
		// A new adapter is set on each call, so the list shows whatever the list field holds at
		// that moment.
		listView.setAdapter(new SystemMessageAdapter());

	}

	private View PandingView() {
		View view = new View(mContext);

		view.setLayoutParams(new AbsListView.LayoutParams(0, Helper.dip2px(20)));
		return view;

	}

	private void setData() {
		// Only rows whose is_deleted column equals 0 are loaded; each one's flag is then logged.
		list = DataCenter.findAll_db(Selector.from(SystemMessage.class).where("is_deleted","=",0));
		for(int i=0;i<list.size();i++){
			Log.i("system_message", "!!!   "+list.get(i).getisDeleted());
		}
		detailsTitle.setText("系统消息");

	}

	public void setUI() {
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
		// The edit button stays hidden on this screen.
		edit.setVisibility(View.GONE);
	}

	/**
	 * Formats epoch milliseconds as a yyyy-MM-dd string in the default time zone. For example,
	 * 86400000 gives "1970-01-02" when the zone is UTC.
	 */
	public String longToString(long currentTime) {
		Date date = new Date(currentTime);
		Log.i("system_message", String.valueOf(currentTime));
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
		return sdFormatter.format(date);
	}
	
	class SystemMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list == null ? 0 : list.size();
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

			// Rows map one-to-one onto the list field by position.
			SystemMessage sm = list.get(position);

			ViewHolder holder;
			// a fresh row is inflated every time; recycled views are not reused
			if (true) {
				holder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(
						R.layout.information_xiaoxi_layout, null);
				holder.time = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_details_timetitle);
				holder.title = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_details_name);
				holder.content = (TextViewTypeFaceXh) convertView.findViewById(R.id.notice_details_xiangqing);
				holder.iv = (ImageView) convertView.findViewById(R.id.notice_details_contect);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the date part of ctime is shown; the time of day is dropped.
			String data = longToString(sm.getCtime());
					
			holder.time.setText(data);
			Log.i("system_message", data);
			holder.time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_text"));
			
			holder.title.setText(sm.getTitle());
			holder.title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_text"));
			
			holder.content.setText(sm.getContent());
			holder.content.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_neirong"));
			
			// The picture URL is handed to BitmapUtils, which loads it into the row's image view.
			bitmapUtils.display(holder.iv,sm.getPic_url());
			
			View notice_view = convertView.findViewById(R.id.notice_details_neirong);
			// As with the time header below, the background must be a GradientDrawable for the
			// cast to succeed. It is re-colored from theme keys on every bind.
			GradientDrawable myGradaa = (GradientDrawable) notice_view.getBackground();
			myGradaa.setStroke(1, viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_bian"));
			myGradaa.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_itemView_bg"));
			
			View notice_view2 = convertView.findViewById(R.id.notice_details_timetitle);
			GradientDrawable myGradaa2 = (GradientDrawable) notice_view2.getBackground();
			myGradaa2.setColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_details_timetitle"));
			
			return convertView;
		}

		class ViewHolder {
			
			TextViewTypeFaceXh time,title,content;
			ImageView iv;
			
		}

	}
}
