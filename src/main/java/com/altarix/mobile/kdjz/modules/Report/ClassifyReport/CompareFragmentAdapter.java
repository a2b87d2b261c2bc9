/*
 * Binds one row per record type in a compare report list. For each type it picks that type's
 * entries out of the shared month results, builds a month-by-month money series with a total and
 * an average, and feeds the series to a bar chart inside a vertical scroll box. refreshData must
 * supply the data before rows are built. initDate writes each row's results into adapter fields
 * that getView reads right after, so every row overwrites the previous row's values. A touch
 * listener on the scroll box tells taps from drags, a tap opens the detail screen for that row's
 * type, and after layout the box scrolls to the months that matter for the year shown.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.CompareFindDBResult;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.UIWithLayout.RangeBarChart;
import com.altarix.mobile.kdjz.common.UIWithLayout.UIThemeSpace;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordTypeDetailActivity;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CompareFragmentAdapter extends BaseAdapter
{
	private Context mCxt;

	/**
	 * Year flags and the first record month (a Calendar month, 0 for January) are set by
	 * refreshData; they pick the average divisor, the number of bars cut from the chart and the
	 * starting scroll position.
	 */
	private boolean isCurrentYear;
	private boolean isFirstRecordYear;
	private int firstRecordMonth;
	private String currencySymbol;
	/**
	 * Raw results for all types; initDate keeps those whose id equals the row type's uuid and
	 * reads their month, count and money.
	 */
	private ArrayList<CompareFindDBResult> month_list;
	/**
	 * Number of leading months dropped from the chart; it equals firstRecordMonth in the first
	 * record year and 0 otherwise.
	 */
	private int needCutDownCount;
	/**
	 * Per-row working values rebuilt by initDate on each getView call; i is a month cursor shared
	 * by all results of one type.
	 */
	private ArrayList<Double> respectTarget;
	private ArrayList<String> respName;
	private ArrayList<RecordType> recordTypes;
	private int sumcount;
	private double summoney;
	private double averagemoney;
	private int i = 0;
	/**
	 * Touch modes for the scroll box: normal until a drag passes a threshold, then horizontal or
	 * vertical.
	 */
	private static int normal = 0;
	private static int horizontal = 1;
	private static int vertical = 2;
	private int mode;
	/**
	 * Where and when the current touch went down; these are held on the adapter, not per row.
	 */
	private float DownX, DownY;
	private long downTime;
	private boolean isNeedAddCutDownCount;
	/**
	 * Month index (0 to 11) read once when the adapter is built and used for the current-year
	 * scroll offset.
	 */
	private int curMonth = Calendar.getInstance().get(Calendar.MONTH);

	public CompareFragmentAdapter(Context context)
	{
		this.mCxt = context;
	}

	public void refreshData(ArrayList<CompareFindDBResult> month_list, String currencySymbol, ArrayList<RecordType> recordTypes, boolean isFirstRecordYear, int firstRecordMonth, boolean isCurrentYear)
	{
		this.month_list = month_list;
		this.currencySymbol = currencySymbol;
		this.isCurrentYear = isCurrentYear;
		this.firstRecordMonth = firstRecordMonth;
		this.isFirstRecordYear = isFirstRecordYear;
		this.recordTypes = recordTypes;
		// Stores the given lists by reference and makes the list rebuild its rows, which calls
		// getView again.
		notifyDataSetChanged();
	}

	/**
	 * Month index of the first zero placeholder added in the first record year; val_specialCheck
	 * lets only the first one be recorded per initDate call.
	 */
	private boolean val_specialCheck;
	private int val_specialMonth;

	/**
	 * Fills respectTarget with one entry per month, from January up to the last month that has
	 * data for the row's type, and sums count and money along the way. Matching results are
	 * expected in ascending month order: for each one, the cursor i adds 0.0 for skipped months
	 * and then the result's money. For example, results for months 2 and 5 with money 10 and 20
	 * give [0, 0, 10, 0, 0, 20] and leave i at 6; months after the last result get no entry.
	 */
	private void initDate(int position)
	{
		respectTarget = new ArrayList<Double>();
		sumcount = 0;
		summoney = 0.0;
		averagemoney = 0.0;
		i = 0;
		needCutDownCount = 0;
		// Every field is reset here because all of them carry over from the previous row.
		isNeedAddCutDownCount = true;
		val_specialCheck = true;
		long uuid = recordTypes.get(position).getUuid();
		if (this.isFirstRecordYear)
		{
			//裁剪数量应该先算出来？个数不好确定，先按照使用的月份计算...
			needCutDownCount = firstRecordMonth;
			for (CompareFindDBResult result : month_list)
			{
				if (result.getId() == uuid)
				{
					sumcount += result.getCount();
					summoney += result.getMoney();
					// The cursor is not reset per result, so a result whose month is below i never
					// matches: the loop pads zeros through month 11, and that result's money
					// counts only in the totals.
					for (; i < 12; )
					{
						if (result.getMonth() == i)
						{
							isNeedAddCutDownCount = false;
							respectTarget.add(result.getMoney());
							i++;
							break;
						}
						if (val_specialCheck)
						{
							val_specialMonth = i;
							val_specialCheck = false;
						}
						//不确定特殊情况下的值
						respectTarget.add(0.0);
						i++;
					}
				}
			}
		} else
		{
			// Outside the first record year no months are cut, so the chart keeps all 12 bars.
			needCutDownCount = 0;
			for (CompareFindDBResult result : month_list)
			{
				if (result.getId() == uuid)
				{
					sumcount += result.getCount();
					summoney += result.getMoney();
					for (; i < 12; )
					{
						if (result.getMonth() == i)
						{
							isNeedAddCutDownCount = false;
							respectTarget.add(result.getMoney());
							i++;
							break;
						}
						respectTarget.add(0.0);
						i++;
					}
				}
			}

		}
		if (isCurrentYear && isFirstRecordYear)
		{
			// This divides by the elapsed months from the first record month. For example, first
			// month 3 and current month 5 give a divisor of 5 + 1 - 3 = 3. A record dated after
			// this month extends the divisor to its month (i is one past the last month with data).
			averagemoney = summoney / (Math.max(Calendar.getInstance().get(Calendar.MONTH) + 1, i) - needCutDownCount);
		} else if (isCurrentYear && !isFirstRecordYear)
		{
			// Current year only: the divisor is the number of months elapsed, and Calendar.MONTH
			// is 0-based, so in May (4) it is 5.
			averagemoney = summoney / (Calendar.getInstance().get(Calendar.MONTH) + 1);
		} else if (isFirstRecordYear && !isCurrentYear)
		{
			// Past first record year: the divisor counts months from the first record month to
			// December, so first month 3 gives 9.
			averagemoney = summoney / (12 - needCutDownCount);
		} else
		{
			// Any other year is averaged over all 12 months.
			averagemoney = summoney / 12;
		}
		Logger.i("Info_Tang", position + "##" + needCutDownCount);
	}

	@Override
	public int getCount()
	{
		// One row per record type; with no types the list is empty.
		return recordTypes == null ? 0 : recordTypes.size();
	}

	@Override
	public Object getItem(int position)
	{
		return recordTypes == null ? null : recordTypes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null)
		{
			convertView = View.inflate(mCxt, R.layout.compare_rangebarchart_item, null);
			holder = new ViewHolder();
			holder.type = (ImageView) convertView.findViewById(R.id.compare_rangebarchart_item_icon);
			holder.mChart = (RangeBarChart) convertView.findViewById(R.id.compare_rangebar);
			holder.mScrollView = (ScrollView) convertView.findViewById(R.id.compare_main_scrollview);
			holder.title_name = (TextView) convertView.findViewById(R.id.compare_rangebarchart_item_title);
			holder.sum_count = (TextView) convertView.findViewById(R.id.compare_rangebarchart_item_sumcount);
			holder.sum_money = (TextView) convertView.findViewById(R.id.compare_rangebarchart_item_summoney);
			holder.average_money = (TextView) convertView.findViewById(R.id.compare_rangebarchart_item_averagemoney);
			holder.sum_count_txt = (TextView) convertView.findViewById(R.id.compare_rangebarchart_item_sumcount_text);
			holder.sum_money_txt = (TextView) convertView.findViewById(R.id.compare_rangebarchart_item_summoney_text);
			holder.average_money_txt = (TextView) convertView.findViewById(R.id.compare_rangebarchart_item_averagemoney_text);
			holder.division_left = convertView.findViewById(R.id.compare_rangebarchart_item_division_left);
			holder.division_right = convertView.findViewById(R.id.compare_rangebarchart_item_division_right);
			holder.division = (UIThemeSpace) convertView.findViewById(R.id.compare_rangebar_item_bottom_division);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The bottom divider is hidden on the last row only; both branches are needed because
		// recycled rows keep their previous state.
		if (position == getCount() - 1)
		{
			holder.division.setVisibility(View.GONE);
		} else
		{
			holder.division.setVisibility(View.VISIBLE);
		}
		// The touch listener is attached on every bind and reads holder.listerner when the finger
		// lifts, so it uses the listener stored by the latest bind.
		setMyScrollListerner(holder);
		RecordType rt = null;
		try
		{
			rt = this.recordTypes.get(position);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// If the lookup threw, rt stays null and a default type with a fixed uuid, icon, color and
		// label is built so the row still draws.
		if (rt == null)
		{//默认为其他类型
			rt = new RecordType();
			rt.setIsIncoming(0);
			rt.setUuid(10001);
			rt.setImgSrcId(1);
			rt.setColor(0xff2FB2E8);
			rt.setTypeDesc("一般");
		}
		holder.type.setImageBitmap(ResManager.getIconPaytypeBitmap(rt.getImgSrcId()));
		holder.title_name.setText(rt.getTypeDesc());
		// mutate() gives this view its own drawable state, so setting the type color does not
		// recolor other rows that share the same background resource; the cast requires a
		// GradientDrawable background.
		GradientDrawable drawable = (GradientDrawable) holder.mScrollView.getBackground().mutate();
		drawable.setColor(rt.getColor());
		holder.mScrollView.setBackground(drawable);
		holder.sum_money.setTextColor(rt.getColor());
		final RecordType finalRt = rt;
		// A tap opens the detail screen for this row's type with the current time as startTime, 0
		// as endTime and isCustomTime as the string "false"; any error while starting it is
		// printed and ignored.
		holder.listerner = new CompareScrollNormalClickListerner()
		{

			@Override
			public void OnNormalClick()
			{
				try
				{
					Intent intent = new Intent();
					Bundle bund = new Bundle();
					bund.putLong("uuid", finalRt.getUuid());
					bund.putLong("startTime", System.currentTimeMillis());
					bund.putLong("endTime", 0L);
					bund.putString("isCustomTime", "false");
					intent.putExtras(bund);
					intent.setClass(mCxt, RecordTypeDetailActivity.class);
					mCxt.startActivity(intent);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// Theme colors go on first; sum_money keeps the type color set above because the theme
		// method does not touch it.
		updateUIByTheme(holder);
		// This call must come before the chart setup below, which reads the respectTarget and
		// needCutDownCount that initDate computes for this position.
		initDate(position);
		Logger.i("Info_Tang", position + "#####" + needCutDownCount);
		holder.mChart = (RangeBarChart) convertView.findViewById(R.id.compare_rangebar);
		holder.mChart.setBarWidth(Helper.dip2px(8));//bar_width
		// The chart gets one bar per month that is not cut; firstRecordMonth 3 gives 9 bars.
		holder.mChart.setTotalBarNum(12 - needCutDownCount);
		holder.mChart.setNeedCutMonthCount(needCutDownCount);
		holder.mChart.setRespectTargetNum(this.respectTarget);
		// The top of the scale is the largest monthly amount in the series.
		holder.mChart.setMax(Collections.max(respectTarget));
		holder.mChart.setVerticalLineNum(4);//vertical_line_num
		//动态设置高度
		if (needCutDownCount == 10)
		{
			// Fewer bars need a shorter box: 2 bars (10 cut) get 58dp, 1 bar (11 cut) gets 37dp,
			// and every other count gets 72dp. Each branch sets a height, so a recycled row never
			// keeps the previous row's height.
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.mScrollView.getLayoutParams();
			params.height = Helper.dip2px(58);
			holder.mScrollView.setLayoutParams(params);
			holder.mChart.setMinimumHeight(10);
		} else if (needCutDownCount == 11)
		{
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.mScrollView.getLayoutParams();
			params.height = Helper.dip2px(37);
			holder.mScrollView.setLayoutParams(params);
			holder.mChart.setMinimumHeight(10);
		} else
		{
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.mScrollView.getLayoutParams();
			params.height = Helper.dip2px(72);
			holder.mScrollView.setLayoutParams(params);
			holder.mChart.setMinimumHeight(10);
		}
		holder.sum_count.setText(String.valueOf(this.sumcount) + "笔");
		// Amounts pass through Helper.formatNumber and BigDecimal for display, with the currency
		// symbol in front only when one was given; a failure is printed and leaves the texts
		// unchanged.
		try
		{
			if (currencySymbol != null)
			{
				holder.sum_money.setText(currencySymbol + new BigDecimal(Helper.formatNumber(summoney)).toString());
				holder.average_money.setText(currencySymbol + new java.math.BigDecimal(Helper.formatNumber(averagemoney)).toString());
			} else
			{
				holder.sum_money.setText(new BigDecimal(Helper.formatNumber(summoney)).toString());
				holder.average_money.setText(new BigDecimal(Helper.formatNumber(averagemoney)).toString());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Scrolling waits for the chart to report its item height and then for a further 100 ms
		// post; a zero height skips the scroll.
		holder.mChart.setOnLayoutFinishListerner(new RangeBarChart.OnLayoutFinishListerner()
		{

			@Override
			public void OnLayoutFinish(float item_height)
			{
				if (item_height != 0)
				{
					if (isCurrentYear && isFirstRecordYear)
					{
						holder.mScrollView.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								// Scrolls down by (item height + 11dp) times 12 - firstRecordMonth
								// rows, plus 2dp; firstRecordMonth 3 gives 9 rows.
								holder.mScrollView.smoothScrollTo(0, (int) (holder.mChart.getItem_height() + Helper.dip2px(11)) * (12 - firstRecordMonth) + Helper.dip2px(2));
							}
						}, 100);
					} else if (isCurrentYear)
					{
						holder.mScrollView.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								// Same step size for 12 - curMonth - 1 rows; in May (curMonth 4)
								// that is 7 rows.
								holder.mScrollView.smoothScrollTo(0, (int) (holder.mChart.getItem_height() + Helper.dip2px(11)) * (12 - curMonth - 1) + Helper.dip2px(2));
							}
						}, 100);
					} else
					{
						holder.mScrollView.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								// Other years stay near the top, offset by only 2dp.
								holder.mScrollView.smoothScrollTo(0, Helper.dip2px(2));
							}
						}, 100);
					}
				}
			}
		});
		holder.mChart.invalidate();
		return convertView;
	}

	/**
	 * Tells a tap from a drag in the scroll box and decides when the parent list may take over the
	 * gesture.
	 */
	private void setMyScrollListerner(final ViewHolder holder)
	{
		holder.mScrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// On touch down the parent is told not to intercept, so the scroll box
						// sees the whole gesture first.
						mode = normal;
						DownX = event.getX();
						DownY = event.getY();
						downTime = System.currentTimeMillis();
						//通知活动距离内的父视图(LISTVIEW和覆盖在通知控件之上的父控件)不拦截
						holder.mScrollView.requestDisallowInterceptTouchEvent(true);
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						// Only a move made while still normal can set the mode: more than 30dp
						// sideways hands the gesture back to the parent, and more than 5dp
						// vertically keeps it in the box. If both thresholds are crossed in one
						// event, the vertical check runs last and wins.
						if (mode == normal)
						{
							if (Math.abs(DownX - event.getX()) > Helper.dip2px(30))
							{
								mode = horizontal;
								holder.mScrollView.requestDisallowInterceptTouchEvent(false);
							}
							if (Math.abs(DownY - event.getY()) > Helper.dip2px(5))
							{
								mode = vertical;
								holder.mScrollView.requestDisallowInterceptTouchEvent(true);
							}
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						// The gesture counts as a tap only if no drag mode was set and the finger
						// stayed down for more than 0 and less than 500 ms.
						if ((mode == normal) && (holder.listerner != null) && (System.currentTimeMillis() - downTime < 500) && (System.currentTimeMillis() - downTime > 0))
						{
							holder.listerner.OnNormalClick();
						}
						//释放,解除控制，还原
						holder.mScrollView.requestDisallowInterceptTouchEvent(false);
						break;
					}

					// A cancelled gesture also releases the parent, and no tap fires.
					case MotionEvent.ACTION_CANCEL:
					{
						//释放,解除控制，还原
						holder.mScrollView.requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				// Returning false lets the ScrollView still receive the event and scroll itself.
				return false;
			}

		});
	}

	/**
	 * Colors the title, sum labels and dividers from theme keys, with a separate key for each
	 * group.
	 */
	private void updateUIByTheme(ViewHolder holder)
	{
		holder.title_name.setTextColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_title"));
		holder.sum_count.setTextColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_sum"));
		holder.average_money.setTextColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_sum"));
		holder.sum_count_txt.setTextColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_sum_text"));
		holder.sum_money_txt.setTextColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_sum_text"));
		holder.average_money_txt.setTextColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_sum_text"));
		holder.division_left.setBackgroundColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_division"));
		holder.division_right.setBackgroundColor(ThemeUtil
				.findIntAlphaWithColorByKey("baobiao_compare_item_division"));
	}

	/**
	 * Callback that the touch listener fires for a tap on a row's scroll box.
	 */
	public static interface CompareScrollNormalClickListerner
	{
		public void OnNormalClick();
	}

	/**
	 * Child views of one row, kept in the row's tag; listerner is replaced on every bind.
	 */
	public class ViewHolder
	{
		ImageView type;
		RangeBarChart mChart;
		ScrollView mScrollView;
		TextView title_name, sum_count, sum_money, average_money, sum_count_txt, sum_money_txt, average_money_txt;
		View division_left;
		View division_right;
		UIThemeSpace division;
		CompareScrollNormalClickListerner listerner;
	}
}
