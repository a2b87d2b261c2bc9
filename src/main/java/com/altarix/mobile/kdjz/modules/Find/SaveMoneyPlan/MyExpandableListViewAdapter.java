/*
 * Feeds an ExpandableListView with savings groups and their investments. mFirstList holds one
 * Gather per group, and mSecondList holds that group's Investment list at the same index, so the
 * two lists must have matching lengths. Group rows show the title, principal and expected
 * interest. Each group's children begin with a header row at child position 0, followed by one row
 * per investment, which is why child positions are offset by one. Both row types reuse recycled
 * views through ViewHolder tags and apply theme colours once, when the row is inflated.
 */
package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Investment;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service.Gather;
import com.altarix.mobile.kdjz.modules.Notice.NoticeUtil;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	/**
	 * Public and parallel to mSecondList; getGroupCount reads its size, so it must be set before
	 * the adapter is attached to a list.
	 */
	public ArrayList<Gather> mFirstList;
	public ArrayList<ArrayList<Investment>> mSecondList;
	private Context mContext;
	private ThemeUtil.ViewThemeUnit viewThemeUnit= new ThemeUtil("MyExpandableListViewAdapter").getUnit();
	/**
	 * Leaves both lists null, so callers must assign mFirstList and mSecondList before any count
	 * method runs, or the size calls throw NullPointerException.
	 */
	public MyExpandableListViewAdapter(){
		
	}
	public MyExpandableListViewAdapter(ArrayList<Gather> list,ArrayList<ArrayList<Investment>> mSecondList,Context mContext){
		this.mFirstList=list;
		this.mSecondList=mSecondList;
		this.mContext=mContext;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return	mSecondList.get(groupPosition).get(childPosition);
				
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Adds one slot for the header row at position 0: a group with 3 investments reports 4
		// children, and an empty group still shows the header.
		int size=mSecondList.get(groupPosition).size();
		return size+1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mFirstList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mFirstList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder h;
		// Colours are set only when a row is inflated, because a recycled view keeps the colours
		// applied earlier; only the texts change on each bind.
		if(convertView==null){
			h = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.saving_target_activity_list_layout, null);
			h.title=(TextView) convertView.findViewById(R.id.saving_target_activity_list_layout_title);
			h.money=(TextView) convertView.findViewById(R.id.saving_target_activity_list_layout_money);
			h.interest=(TextView) convertView.findViewById(R.id.saving_target_activity_list_layout_interest);
			h.title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_zhuanzhang_title_text"));
			h.interest.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
			h.money.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("tixing_main_tianjiatixing_text"));
			convertView.setTag(h);
		}else {
			h = (ViewHolder) convertView.getTag();
		}
		h.title.setText(mFirstList.get(groupPosition).getTitle());
		h.money.setText("本金："+mFirstList.get(groupPosition).getMoney());
		h.interest.setText("预计利息："+mFirstList.get(groupPosition).getInterest());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the raw positions from getGroupId and getChildId, so they identify the same item
		// only while the lists keep their order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild h;
		if(convertView ==null){
			h=new ViewHolderChild();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.saving_target_activity_second_list_layout, null);
			convertView.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_bg"));
			h.xian=convertView.findViewById(R.id.second_list_xian);
			h.xian.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
			h.start_time=(TextView) convertView.findViewById(R.id.second_list_start_time);
			h.textView=(TextView) convertView.findViewById(R.id.second_list_money);
			h.interest=(TextView) convertView.findViewById(R.id.second_list_interest);
			h.end_time=(TextView) convertView.findViewById(R.id.second_list_end_time);
			h.view1=convertView.findViewById(R.id.shang_space);
			h.view1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
			h.view2=convertView.findViewById(R.id.xia_space);
			h.view2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_text_xian"));
			convertView.setTag(h);
		}else{
			h=(ViewHolderChild) convertView.getTag();
		}
		// the first child row is the column header
		if(childPosition==0){
			h.start_time.setText("起息时间");
			h.textView.setText("待收本金");
			h.interest.setText("待收利息");
			h.end_time.setText("到期时间");
			// Header and data rows share one layout, and a recycled view can move between the two
			// roles, so each branch sets its own text colours and divider visibility rather than
			// relying on inflation defaults.
			h.end_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
			h.start_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
			h.textView.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
			h.interest.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_search_text"));
			// The two divider views are hidden for the header and made visible again in the data
			// branch below.
			h.view1.setVisibility(View.GONE);
			h.view2.setVisibility(View.GONE);
		}else{
			// Shifts back by one to skip the header: child 1 maps to investment 0, and child 3
			// maps to investment 2.
			int i=childPosition-1;
			h.view1.setVisibility(View.VISIBLE);
			h.view2.setVisibility(View.VISIBLE);
			Investment investment=mSecondList.get(groupPosition).get(i);
			String start_time = "";
			// A failed date conversion leaves the start column empty instead of aborting the whole
			// row.
			try {
				start_time=NoticeUtil.getTime(new Date(mSecondList.get(groupPosition).get(i).getValue_date()), "yyyy.MM.dd");
			} catch (Exception e1) {
			}
			h.start_time.setText(start_time);
			h.start_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_letter"));
			h.textView.setText(Helper.formatNumber(mSecondList.get(groupPosition).get(i).getAmount())+"");
			h.textView.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_letter"));
			String interest = "";
			// Interest comes from Helper.countInterest on the amount, rate, value date and deposit
			// period; any exception leaves the column blank.
			try {
				interest=Helper.formatNumber(Helper.countInterest(investment.getAmount(),investment.getEarning_rate(),investment.getValue_date(),investment.getDeposit_period(),false))+"";
			} catch (Exception e) {
			}
			h.interest.setText(interest);
			h.interest.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_letter"));
			long now = Calendar.getInstance().getTime().getTime();
			long date = Helper.endDate(investment.getValue_date(),investment.getDeposit_period());
			// Order matters: an end date before now shows the expired label even when the deposit
			// period is "DF". Only rows that have not yet ended reach the "DF" label or the
			// Helper.DayOfTwo day count with its days suffix.
			if(date<now){
				h.end_time.setText("已到期");
			}else if(investment.getDeposit_period().equals("DF")){
				h.end_time.setText("活期");
			}else{
				h.end_time.setText(Helper.DayOfTwo(new Date(now),new Date(date))+"天后");
			}
			h.end_time.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("invsetment_platform_list_letter"));
		}
		return convertView;
	}
	/**
	 * Caches the child row's views. xian only gets a background colour, while view1 and view2 are
	 * the dividers toggled between header and data rows.
	 */
	class ViewHolderChild{
		TextView start_time;
		TextView textView;
		TextView interest;
		TextView end_time;
		View xian,view1,view2;
	}
	/**
	 * Caches the group row's three text views so getGroupView avoids repeated findViewById calls
	 * on recycled rows.
	 */
	class ViewHolder{
		TextView title;
		TextView money;
		TextView interest;
	}
}
