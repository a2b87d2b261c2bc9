/*
 * Builds a monthly spending report grouped by tag: it loads the month's non-deleted records, drops
 * income and untyped ones, groups each remaining record under every tag linked to it, then fills a
 * list of per-tag rows and a pie chart from those groups. setView must run first to inflate the
 * layout, since update does nothing while viewContent is null. getResultMap stores each record's
 * tag list on the record, and getSumMoney then reads that list to split the record's money evenly
 * across its tags. The chart's selection listener reads the month total back from the sumMoney
 * label to compute each slice's percentage.
 */
package com.altarix.mobile.kdjz.modules.Report.BooksAll;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ReportRecordTag extends BaseController {
	private LinearLayout tagViewGroup;
	public View viewContent;
	private TextViewTypeFaceXh selectTime;
	private TextViewTypeFaceXh sumMoney;
	private PieChart chart;
	/**
	 * Set by chartInit; true when the month had no tag groups and the chart shows placeholder
	 * slices instead.
	 */
	private boolean isNoData;

	public ReportRecordTag(Activity mAty) {
		super(mAty);
	}

	public void setView(ViewGroup container) {
		container.addView(initReportView());
	}

	/**
	 * The label shows month + 1, so a month argument of 0 is displayed as 1月; the same month value
	 * is used unchanged in the database query.
	 */
	public void update(int year, int month) {
		if (viewContent == null) {
			return;
		}
		InitTagListView(getResultMap(year, month));
		selectTime.setText(year + "年" + (month + 1) + "月");
	}

	private View initReportView() {
		viewContent = mAty.getLayoutInflater().inflate(R.layout.report_records_tag, null);
		tagViewGroup = (LinearLayout) viewContent.findViewById(
				R.id.report_tag_viewgroup);
		selectTime = (TextViewTypeFaceXh) viewContent.findViewById(R.id.report_tag_timeYYYYMM);
		sumMoney = (TextViewTypeFaceXh) viewContent.findViewById(R.id.report_tag_money);

		return viewContent;
	}

	/**
	 * Matches records whose year and month columns equal the arguments and whose is_deleted flag
	 * is 0.
	 */
	private List<Record> getRecordListByTime(int y, int month) {
		return DataCenter.findAll_db(Selector
				.from(Record.class)
				.where("is_deleted", "=",0)
				.and("year", "=", y)
				.and("month", "=", month));
	}

	private List<RecordToTag> getRecordToTagListByRecordUuid(Record mRecord) {
		return DataCenter.findAll_db(Selector
				.from(RecordToTag.class)
				.where("is_deleted", "=",0)
				.and("record_id", "=", mRecord.getUuid()));
	}

	/**
	 * Looks up the tag by the uuid stored in the link; the result is not checked for null here,
	 * and InitTagListView skips null keys.
	 */
	private RecordTag getRecordTagByLinks(RecordToTag mRecordToTag) {
		return DataCenter.findFirstByUuid_db(RecordTag.class, mRecordToTag.getRecordTagUuid());
	}
	
	/**
	 * Grouping relies on HashMap, so whether two RecordTag objects share one entry depends on
	 * RecordTag's equals and hashCode.
	 */
	private HashMap<RecordTag, List<Record>> getResultMap(int y, int month) {
		HashMap<RecordTag, List<Record>> resultMap = new HashMap<RecordTag, List<Record>>();
		List<Record> recordList = getRecordListByTime(y, month);
		List<RecordToTag> recordToTagList;
		for (Record mRecord : recordList) {
			RecordType type = DataCenter.findFirstByUuid_db(RecordType.class, mRecord.getTypeId());
			// Records with no matching type, or whose type has isIncoming == 1, are left out of
			// the report entirely.
			if (type == null || type.getIsIncoming() == 1) {
				continue;
			}
			
			recordToTagList = getRecordToTagListByRecordUuid(mRecord);
			List<RecordTag> recordTagList = new ArrayList<RecordTag>();
			if (recordToTagList.size() != 0) {
				for (RecordToTag mRecordTotag : recordToTagList) {
										
					RecordTag mRecordTag = getRecordTagByLinks(mRecordTotag);
					
					// Every link adds an entry, even when the tag lookup returned null, so the
					// record's share is still divided by the full link count.
					recordTagList.add(mRecordTag);
					
					setRecordToResultMap(mRecordTag, mRecord, resultMap);
				}
			} else {
				// Untagged records are filed under a placeholder tag with uuid -1 named 无成员, which
				// keeps them in the total.
				RecordTag noOne = new RecordTag();
				noOne.setTagName("无成员");
				noOne.setUuid(-1L);
				recordTagList.add(noOne);
				setRecordToResultMap(noOne, mRecord, resultMap);
			}
			
			// getSumMoney divides by this list's size, so it must be set before the map is summed;
			// it always has at least one entry.
			mRecord.recordTags = recordTagList;
		}
		return resultMap;
	}
	
	private void setRecordToResultMap(RecordTag mRecordTag, Record mRecord, HashMap<RecordTag, List<Record>> resultMap){
		List<Record> tmpList = resultMap.get(mRecordTag);
		if (tmpList == null) {
			tmpList = new ArrayList<Record>();
			resultMap.put(mRecordTag, tmpList);
		}
		tmpList.add(mRecord);
	}

	private void InitTagListView(HashMap<RecordTag, List<Record>> resultMap) {
		if(resultMap == null)return;
		
		// Clears rows from the previous update so switching months does not append duplicates.
		if (tagViewGroup.getChildCount() != 0) {
			tagViewGroup.removeAllViews();
		}

		float MonthMoney = 0;

		List<ReduceByTagData> MonthSumRecordList = new ArrayList<ReduceByTagData>();
		
		Iterator it = resultMap.keySet().iterator();   
		while (it.hasNext()) {   
			RecordTag mRecordTag = (RecordTag) it.next();
			if (mRecordTag == null) {
				continue;
			}
			List<Record> recordList = resultMap.get(mRecordTag);
	
			View view = View.inflate(mAty, R.layout.report_tag_listitem, null);
			TextViewTypeFaceXh tagName = (TextViewTypeFaceXh) view.findViewById(R.id.item_report_tagname);
			TextViewTypeFaceXh tagMoney = (TextViewTypeFaceXh) view.findViewById(R.id.item_report_tagmoney);
			TextViewTypeFaceZh tagImg = (TextViewTypeFaceZh) view.findViewById(R.id.item_report_tagImg);
			float sumM = getSumMoney(recordList);
	
			MonthMoney += sumM;
	
			ReduceByTagData data = new ReduceByTagData();
			data.tagUuid = mRecordTag.getUuid();
			data.tagName = mRecordTag.getTagName();
			data.sum = sumM;
			// The color is derived from the tag's id and reused for both the row's circle and the
			// matching pie slice.
			data.color = ResManager.getRandMemberColor(mRecordTag.getId());
			MonthSumRecordList.add(data);
	
			tagName.setText(mRecordTag.getTagName());
			tagMoney.setText(Helper.formatNumber(sumM));
			// The row icon shows only the first character of the tag name.
			tagImg.setText(mRecordTag.getTagName().substring(0,1));
			GradientDrawable gd = (GradientDrawable) tagImg.getBackground();
			gd.setColor(data.color);
	
			tagViewGroup.addView(view);
		}
		// The chart listener parses this label back with Double.valueOf, so the formatted total
		// must stay parseable as a number.
		sumMoney.setText(Helper.formatNumber(MonthMoney));
		chartInit(MonthSumRecordList);
	}

	/**
	 * Each record adds its money divided by its tag count: a 90 record with 3 tags adds 30 to each
	 * tag. Account-change records count only when negative, and are subtracted, so -60 split over
	 * 2 tags adds 30.
	 */
	private float getSumMoney(List<Record> list) {
		float sumMoney = 0;
		for (Record mRecord : list) {
			if (mRecord.getTypeId() == DataMocker.recordType_accountChange) {
				if (mRecord.getMoney() < 0) {
					sumMoney -= mRecord.getMoney() / mRecord.recordTags.size();
				}
				continue;
			}
			sumMoney += mRecord.getMoney() / mRecord.recordTags.size();
		}
		return sumMoney;
	}

	/**
	 * Builds a #RRGGBB string from three random bytes, left-padding single hex digits, e.g. 10
	 * becomes A then 0A.
	 */
	public static String getRandColorCode() {
		String r, g, b;
		Random random = new Random();
		r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		b = Integer.toHexString(random.nextInt(256)).toUpperCase();

		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;

		return "#" + r + g + b;
	}

	private void chartInit(final List<ReduceByTagData> rData) {
		this.chart = (PieChart) viewContent.findViewById(R.id.report_chart);
		
		// With no groups, two equal grey slices with empty names are added to rData itself so the
		// chart still draws a full ring.
		if (rData.size() == 0) {
			Log.e("report_chart", "NO Data.");
            ReduceByTagData d = new ReduceByTagData();
            d.sum = 1;
            d.tagName = "";
            d.color = 0xFFE5E5E5;
            
            ReduceByTagData d1 = new ReduceByTagData();
            d1.sum = 1;
            d1.tagName = "";
            d1.color = 0xFFE5E5E5;
            rData.add(d);
            rData.add(d1);
            isNoData = true;
        } else {
        	isNoData = false;
        }
	
		chart.setVisibility(View.VISIBLE);
		chart.setHoleColor(Color.rgb(0xFF,0xFF,0xFF));
		chart.setHoleRadius(52f);
		chart.setDescription("");
		chart.setDescriptionTextSize(100);
		chart.setDrawCenterText(false); // 不要绘制百分比中心
	
		chart.setTransparentCircleRadius(10f);
		
		chart.setRotationEnabled(false);
		
		chart.setDrawLegend(false);
	
		chart.setUnit("￥");
		chart.setDrawUnitsInChart(true);
	
		chart.setValueTextColor(Color.DKGRAY);
		chart.setDrawXValues(false);
		chart.setDrawYValues(false);
		chart.setLogEnabled(true);
	
	
		// On selection, rotates the chart so the chosen slice is centered at the 90-degree
		// position and shows its name and share of the month total in the center.
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex) {
				if (e == null) {
					return;
				}
				//估计是旋转角度
				
				chart.getRotationAngle();
				
				// The angle is the slice's share of 360 degrees, e.g. value 70 of total 100 gives
				// 252.
				float thisAngle = 360f * (e.getVal()/chart.getYValueSum());
				
				float lastSum = 0f;
				
				// Sums the angles of all slices before the selected one; for slices 30 and 70,
				// selecting index 1 gives 108.
				for(int a = 0 ; a < e.getXIndex() ; a++){
					lastSum+= chart.getYValue(a, 0)/chart.getYValueSum() * 360f;
				}
				
				// Continuing that example, 90 - 126 - 108 = -144, which the next line wraps into
				// 216.
				float nowRotationAngle = 90 - thisAngle / 2 - lastSum;
				
				nowRotationAngle = (nowRotationAngle + 360) % 360;
				
				chart.setRotationAngle(nowRotationAngle);
	
				ReduceByTagData mData = rData.get(e.getXIndex());
				((TextView) viewContent.findViewById(R.id.report_chart_text_center)).setText(mData.tagName);

				// The percentage is the slice sum times 100 over the parsed label total, shown
				// with one decimal place, e.g. 30 of 100 gives 30.0%; a zero total shows 无记录
				// instead.
				if (Double.valueOf(sumMoney.getText().toString()) != 0) {
					((TextView) viewContent.findViewById(R.id.report_chart_text_center_down)).setText(
							Helper.formatNumberByLen(Double.valueOf(mData.sum * 100
									/ Double.valueOf(sumMoney.getText().toString())) , 1) + "%");
				} else {
					((TextView) viewContent.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
				}
			}
	
			@Override
			public void onNothingSelected() {
				Log.d("CHART", "NOTHING SELECTED");
			}
	
		});
	
		
		chart.animateXY(500, 500);

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
	
		// The list index becomes each entry's x-index, which the listener uses to look up the
		// matching ReduceByTagData in rData.
		for (int i = 0; i < rData.size(); i++) {
			ReduceByTagData d = rData.get(i);
	
			yVals.add(new Entry(d.sum, i));
	
			xVals.add(d.tagName);
	
			colors.add(d.color);
		}
	
		PieDataSet set = new PieDataSet(yVals, "report");
		set.setSliceSpace(0.2f);
		set.setSelectionShift(0f);
		set.setColors(colors);
	
		PieData data = new PieData(xVals, set);
		chart.setData(data);
		chart.invalidate();
	
		// Highlights the first slice (x-index 0 of data set 0) after the data is set.
		Highlight h = new Highlight(0, 0);
		chart.highlightTouch(h);
	
		chart.setDrawCenterText(false); // 不要绘制百分比中心
	
			chart.getYValueSum();
	
	
			// In the no-data case the center title is hidden and the lower text reads 无记录.
			if(isNoData){
				((TextView) viewContent.findViewById(R.id.report_chart_text_center)).setVisibility(View.GONE);
				((TextView) viewContent.findViewById(R.id.report_chart_text_center_down)).setText("无记录");
			}else{
				((TextView) viewContent.findViewById(R.id.report_chart_text_center)).setVisibility(View.VISIBLE);
			}
	
		}

	/**
	 * One pie slice and list row: the tag's name and uuid, its summed money and its display color.
	 */
	class ReduceByTagData {
		public String tagName;
		public long tagUuid;
		public float sum;
		public int image;
		public int color;
	}
}
