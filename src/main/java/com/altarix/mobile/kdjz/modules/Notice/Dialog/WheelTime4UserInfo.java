/*
 * Drives wheel pickers for year, month, day, hour, minute and an optional "advance" label inside a
 * given view, and keeps the date wheels from running past today in the last year. setPicker looks
 * up each wheel in the view, fills it with a numeric or label range and selects the starting
 * values. It then attaches year and month listeners that rebuild the month and day ranges when
 * either wheel moves. Every change on the year, month or day wheel calls the one registered
 * callback. getTime and getAdvance read the current items back out, and they, setCyclic and the
 * get_ accessors use the wheel fields that only setPicker assigns, so setPicker must run first.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.view.View;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.ArrayWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.NumericWheelAdapter;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.OnWheelChangedListener;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelTime4UserInfo
{

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView wv_advance;

	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * END_YEAR starts as the year that Helper.getYear_ gives for the current time. Both bounds are
	 * static, so the setters change the range for every instance. The year wheel's item index is
	 * always the year minus START_YEAR.
	 */
	private static int START_YEAR = 1900, END_YEAR = Helper.getYear_(System.currentTimeMillis());
	private boolean isShowAdvanceSelector = false;
	/**
	 * Labels of the advance wheel. getAdvance indexes this array with the wheel's current item, so
	 * the wheel's list must keep this same order.
	 */
	public String[] timeStr = { "提前0天", "提前1天", "提前2天", "提前3天", "提前一周" };
	public int screenheight;
	private View view;
	private MyInfoBirthdayPopupWindow.Type type;
	private OnYearMonthAndDayChangeListener listener;

	/**
	 * now_month is zero-based, as Calendar.MONTH returns it, so the month and day ranges below add
	 * 1 to it.
	 */
	private int now_year, now_month, now_day, chosen_year;

	public WheelTime4UserInfo(View view)
	{
		super();
		this.view = view;
		type = MyInfoBirthdayPopupWindow.Type.ALL;
		setView(view);
	}

	public WheelTime4UserInfo(View view, MyInfoBirthdayPopupWindow.Type type, boolean isShowAdvanceSelector)
	{
		super();
		this.view = view;
		this.type = type;
		this.isShowAdvanceSelector = isShowAdvanceSelector;
		setView(view);
	}

	public View getView()
	{
		return view;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	public static int getSTART_YEAR()
	{
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR)
	{
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR()
	{
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR)
	{
		END_YEAR = eND_YEAR;
	}

	/**
	 * Starts the hour and minute wheels at 0 and passes no advance label.
	 */
	public void setPicker(int year, int month, int day)
	{
		this.setPicker(year, month, day, 0, 0, null);
	}

	/**
	 * @Description: 初始化日期时间选择器
	 */
	public void setPicker(int year, int month, int day, int h, int m, String advance)
	{
		// Month numbers are kept as strings so they can be matched against String.valueOf(month +
		// 1). February is in neither list and falls through to the leap-year test.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" }, months_little[] = { "4", "6", "9", "11" };

		final Calendar c = Calendar.getInstance();
		now_year = c.get(Calendar.YEAR);
		now_month = c.get(Calendar.MONTH);
		now_day = c.get(Calendar.DAY_OF_MONTH);
		chosen_year = year;

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		ArrayList<String> list_advance = new ArrayList<String>();
		for (int x = 0; x < timeStr.length; x++)
		{
			list_advance.add(timeStr[x]);
		}

		view.getContext();
		wv_advance = (WheelView) view.findViewById(R.id.advance_selector);
		wv_advance.setAdapter(new ArrayWheelAdapter<String>(list_advance, 5));
		wv_advance.setVisibleItems(3);
		if (isShowAdvanceSelector)
		{
			wv_advance.setVisibility(View.VISIBLE);
		}
		else
		{
			wv_advance.setVisibility(View.GONE);
		}
		// The advance wheel is only moved when advance equals one of the labels exactly; otherwise
		// it keeps its default item.
		if (advance != null)
		{
			for (int i = 0; i < list_advance.size(); i++)
			{
				if (advance.equals(list_advance.get(i)))
				{
					wv_advance.setCurrentItem(i);
				}
			}
		}

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, null, "年"));
		// For example, year 1990 with START_YEAR 1900 selects item 90.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_year.setVisibleItems(3);

		wv_month = (WheelView) view.findViewById(R.id.month);
		// For the current year or a later one, the month wheel lists only the months up to now. In
		// May, now_month is 4, so the wheel holds 1 to 5.
		if (year < now_year)
		{
			wv_month.setAdapter(new NumericWheelAdapter(1, 12, null, "月    "));

		}
		else
		{
			wv_month.setAdapter(new NumericWheelAdapter(1, now_month + 1, null, "月    "));
		}
		// month is a zero-based index, like Calendar.MONTH.
		wv_month.setCurrentItem(month);
		wv_month.setVisibleItems(3);

		wv_day = (WheelView) view.findViewById(R.id.day);
		// Full month lengths are used for a past year or a past month; otherwise the days stop at
		// today. For example, month index 1 (February) in 2000 gives 29 days because 2000 divides
		// by 400, and in 1900 it gives 28.
		if (year < now_year || month < now_month)
		{
			if (list_big.contains(String.valueOf(month + 1)))
			{
				wv_day.setAdapter(new NumericWheelAdapter(1, 31, null, "日"));
			}
			else if (list_little.contains(String.valueOf(month + 1)))
			{
				wv_day.setAdapter(new NumericWheelAdapter(1, 30, null, "日"));
			}
			else
			{
				// 闰年
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29, null, "日"));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28, null, "日"));
			}
		}
		else
		{
			wv_day.setAdapter(new NumericWheelAdapter(1, now_day, null, "日"));
		}
		// day is one-based, so its item is day - 1.
		wv_day.setCurrentItem(day - 1);
		wv_day.setVisibleItems(3);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, null, "时     "));
		wv_hours.setCurrentItem(h);
		wv_hours.setVisibleItems(3);

		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, null, "分     "));
		wv_mins.setCurrentItem(m);
		wv_mins.setVisibleItems(3);

		// 添加"年"监听
		final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// chosen_year starts as the year passed to
				// setPicker and follows the year wheel from here on.
				int year_num = newValue + START_YEAR;
				chosen_year = year_num;
				// 判断闰年
				if (chosen_year < END_YEAR)
				{
					wv_month.setAdapter(new NumericWheelAdapter(1, 12, null, "月    "));
					int maxItem;
					if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1)))
					{
						wv_day.setAdapter(new NumericWheelAdapter(1, 31, null, "日"));
						maxItem = 31;
					}
					else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1)))
					{
						wv_day.setAdapter(new NumericWheelAdapter(1, 30, null, "日"));
						maxItem = 30;
					}
					else
					{
						if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						{
							wv_day.setAdapter(new NumericWheelAdapter(1, 29, null, "日"));
							maxItem = 29;
						}
						else
						{
							wv_day.setAdapter(new NumericWheelAdapter(1, 28, null, "日"));
							maxItem = 28;
						}
					}
					if (wv_day.getCurrentItem() > maxItem - 1)
					{
						wv_day.setCurrentItem(maxItem - 1, true);
					}
				}
				else
				{
					// In END_YEAR the months stop at now_month + 1. If the selected month is at or
					// past the current one, it moves to the current month and the days stop at
					// now_day.
					wv_month.setAdapter(new NumericWheelAdapter(1, now_month + 1, null, "月    "));
					if (wv_month.getCurrentItem() >= now_month)
					{
						wv_month.setCurrentItem(now_month, true);
						wv_day.setAdapter(new NumericWheelAdapter(1, now_day, null, "日"));

						if (wv_day.getCurrentItem() > now_day - 1)
						{
							wv_day.setCurrentItem(now_day - 1, true);
						}
						else
						{
							wv_day.setCurrentItem(wv_day.getCurrentItem(), true);
						}
					}
					else
					{
						// Helper.getDayInMon_ gets the selected month index and the year, and its
						// result becomes the day wheel's upper bound and the limit for the current
						// day.
						int maxItem = Helper.getDayInMon_(wv_month.getCurrentItem(), year_num);
						wv_day.setAdapter(new NumericWheelAdapter(1, maxItem, null, "日"));
						if (wv_day.getCurrentItem() > maxItem - 1)
						{
							wv_day.setCurrentItem(maxItem - 1, true);
						}
					}
				}

				if (listener != null)
				{
					listener.onTimeChangeListerner();
				}
			}
		};

		// 添加"月"监听
		final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (chosen_year < END_YEAR || month_num < now_month + 1)
				{
					int maxItem;
					if (list_big.contains(String.valueOf(month_num)))
					{
						wv_day.setAdapter(new NumericWheelAdapter(1, 31, null, "日"));
						maxItem = 31;
					}
					else if (list_little.contains(String.valueOf(month_num)))
					{
						wv_day.setAdapter(new NumericWheelAdapter(1, 30, null, "日"));
						maxItem = 30;
					}
					else
					{
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR)
								% 100 != 0)
								|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						{
							wv_day.setAdapter(new NumericWheelAdapter(1,  29, null, "日"));
							maxItem = 29;
						}
						else
						{
							wv_day.setAdapter(new NumericWheelAdapter(1, 28, null, "日"));
							maxItem = 28;
						}
					}
					if (wv_day.getCurrentItem() > maxItem - 1)
					{
						wv_day.setCurrentItem(maxItem - 1, true);
					}
				}
				else
				{
					wv_day.setAdapter(new NumericWheelAdapter(1, now_day, null, "日"));

					if (wv_day.getCurrentItem() > now_day - 1)
					{
						wv_day.setCurrentItem(now_day - 1, true);
					}
					else
					{
						wv_day.setCurrentItem(wv_day.getCurrentItem(), true);
					}
				}

				if (listener != null)
				{
					listener.onTimeChangeListerner();
				}
			}
		};

		// 添加"日"监听
		final OnWheelChangedListener wheelListener_day = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				if (listener != null)
				{
					listener.onTimeChangeListerner();
				}
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);
		// type decides which wheels are hidden: YEAR_MONTH_DAY hides hours and minutes, HOURS_MINS
		// hides year, month and day, MONTH_DAY_HOUR_MIN hides the year, and ALL hides none.
		switch (type)
		{
		case ALL:
			int height = screenheight / 100 * 3;
			break;
		case YEAR_MONTH_DAY:

			height = screenheight / 100 * 4;
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		case HOURS_MINS:
			height = screenheight / 100 * 4;
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
			break;
		case MONTH_DAY_HOUR_MIN:
			height = screenheight / 100 * 3;
			wv_year.setVisibility(View.GONE);
			break;

		}
		// All six wheels get the same 16dp text size, converted by Helper.dip2px.
		wv_day.TEXT_SIZE = Helper.dip2px(16.0F);
		wv_month.TEXT_SIZE = Helper.dip2px(16.0F);
		wv_year.TEXT_SIZE = Helper.dip2px(16.0F);
		wv_hours.TEXT_SIZE = Helper.dip2px(16.0F);
		wv_mins.TEXT_SIZE = Helper.dip2px(16.0F);
		wv_advance.TEXT_SIZE = Helper.dip2px(16.0F);
	}

	public void setCyclic(boolean cyclic)
	{
		wv_year.setCyclic(cyclic);
		wv_month.setCyclic(cyclic);
		wv_day.setCyclic(cyclic);
		wv_hours.setCyclic(cyclic);
		wv_mins.setCyclic(cyclic);
		wv_advance.setCyclic(cyclic);
	}

	/**
	 * Builds "year-month-day hour:minute" from the item indexes, without zero padding. For
	 * example, items 90, 4, 14, 9 and 5 with START_YEAR 1900 give "1990-5-15 9:5".
	 */
	public String getTime()
	{
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append((wv_month.getCurrentItem() + 1))
				.append("-").append((wv_day.getCurrentItem() + 1)).append(" ").append(wv_hours.getCurrentItem())
				.append(":").append(wv_mins.getCurrentItem());
		return sb.toString();
	}

	/**
	 * Returns the timeStr entry at the advance wheel's current item.
	 */
	public String getAdvance()
	{
		return timeStr[wv_advance.getCurrentItem()];
	}

	/**
	 * Holds one listener; a later call replaces the earlier one. Passing null stops the callbacks,
	 * since each onChanged checks for null.
	 */
	public void setOnYearMonthAndChangeListener(OnYearMonthAndDayChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The callback carries no values; the receiver reads them with getTime or through the wheels.
	 */
	public interface OnYearMonthAndDayChangeListener
	{
		void onTimeChangeListerner();
	}

	/**
	 * Gives callers the year, month and day wheels directly; these return null until setPicker has
	 * run.
	 */
	public WheelView get_nian()
	{
		return wv_year;
	}

	public WheelView get_yue()
	{
		return wv_month;
	}

	public WheelView get_ri()
	{
		return wv_day;
	}
}
