/*
 * Renders one list row per spending category, comparing the user's spend with same-city,
 * same-gender and same-age figures. `refreshData` stores the row maps and the category records,
 * then asks the list to redraw. `getView` reads four spend values from the row's map and derives
 * higher/lower labels and percentage gaps from them. It uses the row's `samecity_id` to pick the
 * category title, icon and chart color, and hands the four values to a `RangeBarChartVertical`.
 * Row views are recycled through a `ViewHolder` kept in each view's tag.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.AppSameCityList;
import com.altarix.mobile.kdjz.Models.CompareFindDBResult;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.UIWithLayout.RangeBarChartVertical;
import com.altarix.mobile.kdjz.common.UIWithLayout.UIThemeSpace;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SameCityFragmentAdapter extends BaseAdapter {

	private int i = 0;
	private List<AppSameCityList> recordTypes;
	private ArrayList<AppSameCityList> mainTypes;

	private float samecity;
	private float samesex;
	private float sameage;
	private ArrayList<String> respName;
	private ArrayList<CompareFindDBResult> month_list;
	private ArrayList<HashMap> list;
	private Context mCxt;
	private String currencySymbol;
	/**
	 * Rebuilt on every `getView` call and then handed to the chart. The order is my, same city,
	 * same gender, same age, which matches the label order in `respName`.
	 */
	private ArrayList<Double> respectTarget;
	/**
	 * The four chart labels are added in the same order in which `getView` fills `respectTarget`,
	 * so each bar lines up with its label.
	 */
	public SameCityFragmentAdapter(Context mCxt) {
		this.mCxt = mCxt;
        this.respName = new ArrayList<String>();
        this.respName.add("我的");
        this.respName.add("同城");
        this.respName.add("同性别");
        this.respName.add("同龄");
	}

	/**
	 * Must run before rows can appear, because `getCount` returns 0 while `needShowSameCityTypes`
	 * is null. `recordTypes` has to hold every category that a row's `samecity_id` can point at.
	 */
	public void refreshData(List<AppSameCityList> recordTypes, ArrayList<HashMap> list, ArrayList<HashMap> needShowSameCityTypes,String currencySymbol) {
		this.list = list;
		this.recordTypes = recordTypes;
		this.needShowSameCityTypes = needShowSameCityTypes;
		this.currencySymbol = currencySymbol;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return needShowSameCityTypes == null ? 0 : needShowSameCityTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return needShowSameCityTypes == null ? null : needShowSameCityTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each map is one row and needs the keys `my_spend`, `samecity_spend`, `samesex_spend` and
	 * `sameage_spend` as `Double` values, plus `samecity_id`.
	 */
	private ArrayList<HashMap> needShowSameCityTypes;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mCxt, R.layout.samecity_rangebarchart_item, null);
			holder = new ViewHolder();
			holder.type = (ImageView) convertView.findViewById(R.id.samecity_rangebarchart_item_icon);
			holder.mChart = (RangeBarChartVertical) convertView.findViewById(R.id.samecity_rangebar);
			holder.title_name = (TextView) convertView.findViewById(R.id.samecity_rangebarchart_item_title);
			holder.same_city_txt = (TextView) convertView.findViewById(R.id.samecity_rangebarchart_item_samecity_text);
			holder.same_sex_txt = (TextView) convertView.findViewById(R.id.samecity_rangebarchart_item_samesex_text);
			holder.same_age_txt = (TextView) convertView.findViewById(R.id.samecity_rangebarchart_item_sameage_text);
			holder.same_city = (TextView) convertView.findViewById(R.id.samecity_rangebarchart_item_samecity_percent);
			holder.same_sex = (TextView) convertView.findViewById(R.id.samecity_rangebarchart_item_samesex_percent);
			holder.same_age = (TextView) convertView.findViewById(R.id.samecity_rangebarchart_item_sameage_percent);
			holder.division_left = convertView.findViewById(R.id.samecity_rangebarchart_item_division_left);
			holder.division_right = convertView.findViewById(R.id.samecity_rangebarchart_item_division_right);
			holder.division = (UIThemeSpace) convertView.findViewById(R.id.samecity_rangebar_item_bottom_division);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row hides its bottom divider. Recycled views are reset to visible on the other
		// rows.
		if (position == getCount() - 1) {
			holder.division.setVisibility(View.GONE);
		} else {
			holder.division.setVisibility(View.VISIBLE);
		}
		respectTarget = new ArrayList<Double>();
		boolean isSuccess = false;
		// A missing key yields null, and calling `doubleValue` on it throws. A non-`Double` value
		// throws on the cast. Either way the exception is caught, and the finally block fills in
		// four zeros instead.
		try {
			if (needShowSameCityTypes != null && needShowSameCityTypes.size() > 0) {
				HashMap map = needShowSameCityTypes.get(position);
				respectTarget.add(((Double) map.get("my_spend")).doubleValue());
				respectTarget.add(((Double) map.get("samecity_spend")).doubleValue());
				respectTarget.add(((Double) map.get("samesex_spend")).doubleValue());
				respectTarget.add(((Double) map.get("sameage_spend")).doubleValue());
				isSuccess =true;
			}
		} catch (Exception e) {
			isSuccess = false;
		}finally {
			// fall back to zero values when the row data is missing or malformed
			if (!isSuccess) {
				respectTarget.add(0.0);
				respectTarget.add(0.0);
				respectTarget.add(0.0);
				respectTarget.add(0.0);
			}
		}

		// These are double divisions, so a zero divisor does not throw. For example, 100/0 gives
		// Infinity, which counts as higher, while 0/0 gives NaN, which fails `>= 1` and so shows
		// the "低于" label.
		String city_result = this.respectTarget.get(0) / this.respectTarget.get(1) >= 1 ? "高于同城" : "低于同城";
		String sex_result = this.respectTarget.get(0) / this.respectTarget.get(2) >= 1 ? "高于同性别" : "低于同性别";
		String age_result = this.respectTarget.get(0) / this.respectTarget.get(3) >= 1 ? "高于同龄" : "低于同龄";

		// `samecity_id` is 1-based, so an id of "3" selects `recordTypes.get(2)`.
		holder.title_name.setText(recordTypes.get(Integer.parseInt(needShowSameCityTypes.get(position).get("samecity_id").toString()) - 1).getTextname());
		holder.title_name.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_new_title_default"));
		// The first row takes its icon from `getNoticeIconById` as a drawable id. Every other row
		// uses the bitmap returned by `getIconPaytypeBitmap`.
		if (position == 0) {
			holder.type
					.setImageResource(ResManager.getNoticeIconById(recordTypes.get(Integer.parseInt(needShowSameCityTypes.get(position).get("samecity_id").toString()) - 1).getImg()).drawableId);
		} else {
            holder.type.setImageBitmap(ResManager.getIconPaytypeBitmap(recordTypes.get(Integer.parseInt(needShowSameCityTypes.get(position).get("samecity_id").toString()) - 1).getImg()));
        }
		holder.same_age_txt.setText(age_result);
		holder.same_city_txt.setText(city_result);
		holder.same_sex_txt.setText(sex_result);
		holder.same_age_txt.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_samecity_main_item_highthansamecity_text"));
		holder.same_city_txt.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_samecity_main_item_highthansamecity_text"));
		holder.same_sex_txt.setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_samecity_main_item_highthansamecity_text"));
		// A zero own spend shows 0% for all three gaps.
		if (respectTarget.get(0) == 0) {
			holder.same_city.setText("0%");
			holder.same_sex.setText("0%");
			holder.same_age.setText("0%");
		} else if (respectTarget.get(0) > 0) {
			// The gap is |my/other − 1| × 100, rounded. For example, my 150 against a city value
			// of 100 gives 50%, and my 50 against 100 also gives 50%, labelled lower. A zero
			// comparison value shows "--".
			holder.same_city.setText(respectTarget.get(1) == 0 ? "--" : (int) (Math.round(Math.abs(respectTarget.get(0) / respectTarget.get(1) - 1) * 100)) + "%");
			holder.same_sex.setText(respectTarget.get(2) == 0 ? "--" : (int) (Math.round(Math.abs(respectTarget.get(0) / respectTarget.get(2) - 1) * 100)) + "%");
			holder.same_age.setText(respectTarget.get(3) == 0 ? "--" : (int) (Math.round(Math.abs(respectTarget.get(0) / respectTarget.get(3) - 1) * 100)) + "%");
		}
		// The same ratio test as for the labels picks the text color, so the label and the color
		// always agree.
		holder.same_city.setTextColor((respectTarget.get(0) / respectTarget.get(1) >= 1) ? 0xfff76260 : 0xff5cc5ac);
		holder.same_sex.setTextColor((respectTarget.get(0) / respectTarget.get(2) >= 1) ? 0xfff76260 : 0xff5cc5ac);
		holder.same_age.setTextColor((respectTarget.get(0) / respectTarget.get(3) >= 1) ? 0xfff76260 : 0xff5cc5ac);
		// `mutate()` gives this row its own drawable state, so changing the color does not recolor
		// other views that share the background.
		GradientDrawable drawable = (GradientDrawable) holder.mChart.getBackground().mutate();
		drawable.setColor(ResManager.getPayTypeIconResId(recordTypes.get(Integer.parseInt(needShowSameCityTypes.get(position).get("samecity_id").toString()) - 1).getImg()).color);
		holder.mChart.setBackground(drawable);

		holder.mChart = (RangeBarChartVertical) convertView.findViewById(R.id.samecity_rangebar);
		holder.mChart.setRespectTargetNum(respectTarget);
		holder.mChart.setRespName(respName);
		// The largest of the four values sets the chart's scale. When the fallback zeros are used,
		// this is 0.
		holder.mChart.setMax(Collections.max(respectTarget));
		holder.mChart.setBarWidth(Helper.dip2px(8.0F));
		// There are four bars, one for each entry in `respectTarget` and `respName`.
		holder.mChart.setTotalBarNum(4);
		holder.mChart.setRadiusX(16.0F);
		holder.mChart.setRadiusY(16.0F);
		holder.mChart.setVerticalLineNum(4);
		holder.mChart.invalidate();
		if(currencySymbol != null){
			holder.mChart.setCurrencySymbol(currencySymbol);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views once at inflation, so recycled rows skip `findViewById`.
	 */
	public class ViewHolder {
		RangeBarChartVertical mChart;
		ImageView type;
		TextView same_city_txt;
		TextView same_sex_txt;
		TextView same_age_txt;
		TextView same_city;
		TextView same_sex;
		TextView same_age;
		View division_left;
		View division_right;
		TextView title_name;
		UIThemeSpace division;
	}

}
