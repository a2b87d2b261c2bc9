/*
 * Fills a province wheel and a city wheel from the static list
 * MyInfoUserLocationActivity.provinceandcitys, and keeps the city list in step with the chosen
 * province. The constructor stores the view and an optional "province city" string and calls
 * setPicker at once. So the view must already contain both wheels, and the list must hold at least
 * one entry. setPicker preselects the entry that matches the string, the province listener swaps
 * the city list on each province change, and getLocation joins the two current names with a space.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.view.View;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ArrayWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.OnWheelChangedListener;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.modules.UserCenter.MyInfoUserLocationActivity;

import java.util.ArrayList;

public class WheelTime4UserLocation
{

	private WheelView wv_provinces;
	private WheelView wv_city;
	private WheelView wv_num;
	private String user_positon = "";
	private boolean isShowProvinceSelector = false;
	public int screenheight;
	private View view;

	public View getView()
	{
		return view;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	/**
	 * Both shorter constructors chain down to the three-argument one, so every path runs
	 * setPicker.
	 */
	public WheelTime4UserLocation(View view)
	{
		this(view, false);
	}

	public WheelTime4UserLocation(View view, boolean isShowProvinceSelector)
	{
		this(view, isShowProvinceSelector, "");
	}

	public WheelTime4UserLocation(View view, boolean isShowProvinceSelector, String position)
	{
		super();
		this.view = view;
		this.isShowProvinceSelector = isShowProvinceSelector;
		user_positon = position;
		setView(view);
		setPicker();
	}

	/**
	 * @Description: 初始化省份城市选择器
	 */
	public void setPicker()
	{

		ArrayList<String> list_provinces = new ArrayList<String>();
		for (int i = 0; i < MyInfoUserLocationActivity.provinceandcitys.size(); i++)
		{
			list_provinces.add(MyInfoUserLocationActivity.provinceandcitys.get(i).getName_province());
		}

		view.getContext();
		wv_provinces = (WheelView) view.findViewById(R.id.location_province);
		wv_provinces.setAdapter(new ArrayWheelAdapter<String>(list_provinces, 3));
		wv_provinces.setVisibleItems(3);
		if (isShowProvinceSelector)
		{
			wv_provinces.setVisibility(View.VISIBLE);
		}
		else
		{
			// isShowProvinceSelector decides here whether the province wheel is shown.
			wv_provinces.setVisibility(View.GONE);
		}

		wv_city = (WheelView) view.findViewById(R.id.location_city);
		// The city wheel starts with the cities of entry 0 in the static list.
		wv_city.setAdapter(new ArrayWheelAdapter<String>(
				MyInfoUserLocationActivity.provinceandcitys.get(0).getName_city(), 20));
		wv_city.setVisibleItems(3);

		// i and j count the province and city indexes. j is reset to -1 after each province so it
		// restarts at 0. For example, a match on the second city of the third province gives i = 2
		// and j = 1. The break ends only the city loop.
		int i = -1, j = -1;
		if (user_positon != "")
		{
			for (String p : list_provinces)
			{
				i++;
				for (String c : MyInfoUserLocationActivity.provinceandcitys.get(i).getName_city())
				{
					j++;
					if ((p + " " + c).equals(user_positon))
					{
						wv_provinces.setCurrentItem(i);
						wv_city.setAdapter(new ArrayWheelAdapter<String>(
								MyInfoUserLocationActivity.provinceandcitys.get(i).getName_city(), 20));
						wv_city.setCurrentItem(j);
						break;
					}
				}
				j = -1;
			}
		}

		final OnWheelChangedListener wheelListener_city = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{

			}
		};

		final OnWheelChangedListener wheelListener_provinces = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// If the current city index is past the end of the new province's list, the city
				// wheel moves to that list's last item: item 5 with a three-city province becomes
				// item 2. Otherwise the index is kept while the list changes.
				if (wv_city.getCurrentItem() + 1 > MyInfoUserLocationActivity.provinceandcitys.get(newValue)
						.getName_city().size())
				{
					wv_city.setAdapter(new ArrayWheelAdapter<String>(
							MyInfoUserLocationActivity.provinceandcitys.get(newValue).getName_city(),
							20));
					wv_city.setCurrentItem(MyInfoUserLocationActivity.provinceandcitys.get(newValue).getName_city()
							.size() - 1);

				}
				else
				{
					wv_city.setAdapter(new ArrayWheelAdapter<String>(
							MyInfoUserLocationActivity.provinceandcitys.get(newValue).getName_city(),
							20));

				}
				wv_city.setVisibleItems(3);
			}
		};

		wv_city.addChangingListener(wheelListener_city);
		wv_provinces.addChangingListener(wheelListener_provinces);

		wv_city.TEXT_SIZE = Helper.dip2px(16.0F);
		wv_provinces.TEXT_SIZE = Helper.dip2px(16.0F);
	}

	/**
	 * Looks up both wheel indexes in the static list. The result is in the same "province city"
	 * form that setPicker matches against.
	 */
	public String getLocation()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(MyInfoUserLocationActivity.provinceandcitys.get(wv_provinces.getCurrentItem()).getName_province()
				+ " " + MyInfoUserLocationActivity.provinceandcitys.get(wv_provinces.getCurrentItem()).getName_city()
						.get(wv_city.getCurrentItem()));
		return sb.toString();
	}

	/**
	 * Applies only to the province and city wheels, and needs setPicker to have assigned them,
	 * which the constructors do.
	 */
	public void setCyclic(boolean cyclic)
	{
		wv_city.setCyclic(cyclic);
		wv_provinces.setCyclic(cyclic);
	}

}
