/*
 * Shows the report screen as a five-page pager of chart fragments, with a row of five title labels
 * acting as tabs. Clicking a label or swiping both move the pager and recolor the labels so that
 * only the current page's label uses the selected color. Each page change swaps the last entry on
 * the shared PagerTag stack for that page's tag and records the feature use. The fragments are
 * built once in onCreate, the pie, tag and same-city ones with the current month's time range.
 * They are refreshed on every later resume.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseFragmentActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ViewPagerQN;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainReportActivity extends BaseFragmentActivity {
	/**
	 * 饼图统计模式
	 */
	public static final int PieChartMode = 1;

	/**
	 * 线图统计模式
	 */
	public static final int LinetChartMode = 2;

	/**
	 * 对比统计模式
	 */
	public static final int CompareCharMode = 3;

	/**
	 * 同城统计模式
	 */
	public static final int SameCityChartMode = 4;

	/**
	 * 标签统计模式
	 */
	public static final int TagChartMode = 5;

	/**
	 * The insertion order in onCreate fixes each page's index: 0 pie, 1 line, 2 compare, 3
	 * same-city, 4 tag. The click handler and onPageSelected rely on those indexes.
	 */
	private ArrayList<Fragment> aList;
	// 饼图统计
	private PieChartFragment mPieChartFragment;
	// 标签统计
	private TagChartFragment mTagChartFragment;
	// 线图统计
	private LineChartFragment mLineChartFragment;

	private TextView tv_one, tv_two, tv_three, tv_four, tv_five;
	private View back;
	private ViewPagerQN vpager_one;
	private FragmentAdapter mAdapter;

	// 标记是否为第一次执行OnResume，isFirst=true,则不需要刷新数据,反之，刷新数据
	private boolean isFirst = true;
	// 对比
	private CompareFragment mCompareFragment;
	// 同城
	private SameCityFragment mSameCityFragment;

	/**
	 * Index i is the label for pager position i. It is filled in initView, which must run before
	 * any highlighting.
	 */
	private TextView[] tv_titles;

	/**
	 * Set by reSetTime before the fragments are created. Only the pie, tag and same-city fragments
	 * receive these values.
	 */
	private long startTime, endTime;

	/**
	 * Each label maps to one page index. The label is highlighted here directly, as well as by the
	 * pager's page-change callback.
	 */
	OnAClickListenerQN onClickListerner = new OnAClickListenerQN() {
		@Override
		public void onClickQN(View v) {
			switch (v.getId()) {
				case R.id.tv_one:
					vpager_one.setCurrentItem(0);
					hightLightSelectedMode(0);
					break;

				case R.id.tv_two:
					vpager_one.setCurrentItem(1);
					hightLightSelectedMode(1);
					break;

				case R.id.tv_three:
					vpager_one.setCurrentItem(2);
					hightLightSelectedMode(2);
					break;

				case R.id.tv_four:
					vpager_one.setCurrentItem(3);
					hightLightSelectedMode(3);
					break;

				case R.id.tv_five:
					vpager_one.setCurrentItem(4);
					hightLightSelectedMode(4);
					break;

				case R.id.mian_report_back:
					onBackPressed();
					break;
			}
		}
	};

	@Override
	public String curPagerTag() {
		return "报表统计";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets updateThemeUI(UpdateThemeUIEvent) receive theme events. onDestroy
		// undoes it.
		EventCenter.register(this);
		setContentView(R.layout.report_main);
		// initView has to come first because the pager and labels are used below. reSetTime has to
		// run before the constructors that capture startTime and endTime.
		initView();
		reSetTime();
		if (mPieChartFragment == null) {
			mPieChartFragment = new PieChartFragment(startTime, endTime);
		}
		if (mTagChartFragment == null) {
			mTagChartFragment = new TagChartFragment(startTime, endTime);
		}
		// 趋势
		if (mLineChartFragment == null) {
			mLineChartFragment = new LineChartFragment();
		}
		// 对比
		if (mCompareFragment == null) {
			mCompareFragment = new CompareFragment();
		}

		// 同城
		if (mSameCityFragment == null) {
			mSameCityFragment = new SameCityFragment(startTime, endTime);
		}

		aList = new ArrayList<>();
		aList.add(mPieChartFragment);
		aList.add(mLineChartFragment);
		aList.add(mCompareFragment);
		aList.add(mSameCityFragment);
		aList.add(mTagChartFragment);
		mAdapter = new FragmentAdapter(getSupportFragmentManager(), aList);
		vpager_one.setAdapter(mAdapter);
		// A limit of 5 is at least the page count, so all five fragments stay alive instead of
		// being torn down when off screen.
		vpager_one.setOffscreenPageLimit(5);
		vpager_one.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				UserOperationTrackUtil.onEvent(getApplicationContext(), "mainreport_swapto_" + position);
				hightLightSelectedMode(position);
				// The current page's tag is expected to be the last entry on the stack. Swiping
				// from page 0 to page 1 removes "分类" and pushes "趋势".
				PagerTag.getInstance().removeTag(PagerTag.getInstance().tagList.getLast());
				switch (position) {
					case 0:
						PagerTag.getInstance().pushTag("分类");
						DataCenter.saveFunctionUsed("查看报表分类");
						break;

					case 1:
						PagerTag.getInstance().pushTag("趋势");
						DataCenter.saveFunctionUsed("查看报表趋势");
						break;

					case 2:
						PagerTag.getInstance().pushTag("对比");
						DataCenter.saveFunctionUsed("查看报表对比");
						break;

					case 3:
						PagerTag.getInstance().pushTag("同城");
						DataCenter.saveFunctionUsed("查看报表同城");
						break;

					case 4:
						PagerTag.getInstance().pushTag("成员");
						DataCenter.saveFunctionUsed("查看报表成员");
						break;
				}
			}
		});
		// Seeds the tag for the initial page 0, which onPageSelected replaces on the first page
		// change.
		PagerTag.getInstance().pushTag("分类");
		for (TextView tv : tv_titles) {
			tv.setOnClickListener(onClickListerner);
		}

		updateThemeUI();
	}

	private void initView() {
		vpager_one = (ViewPagerQN) findViewById(R.id.report_item_viewgroup);

		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		back = findViewById(R.id.mian_report_back);
		back.setOnClickListener(onClickListerner);
		tv_titles = new TextView[] { tv_one, tv_two, tv_three, tv_four, tv_five };
	}

	/**
	 * The colors come from the current theme by key, so calling this again after a theme switch
	 * repaints the labels in the new colors.
	 */
	private void hightLightSelectedMode(int position) {
		for (int i = 0; i < tv_titles.length; i++) {
			if (i == position) {
				tv_titles[i].setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_new_title_selected"));
			} else {
				tv_titles[i].setTextColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_main_new_title_default"));
			}
		}
	}

	private void updateThemeUI() {
		// Uses the pager's current item so the selection survives a theme change.
		hightLightSelectedMode(vpager_one.getCurrentItem());
	}

	private void reSetTime() {
		Calendar mCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based. The current ledger's start day is passed along, and the
		// returned array holds the range start at index 0 and the end at index 1.
		long timeRange[] = Helper.getMonTimeRange(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), DataCenter.getCurListbook().getDateStart());
		startTime = timeRange[0];
		endTime = timeRange[1];
	}

	@Override
	public void onDestroy() {
		// Only one of these tags is on the stack at a time, and which one depends on the last page
		// shown, so all five are removed.
		PagerTag.getInstance().removeTag("分类");
		PagerTag.getInstance().removeTag("趋势");
		PagerTag.getInstance().removeTag("对比");
		PagerTag.getInstance().removeTag("同城");
		PagerTag.getInstance().removeTag("成员");
		EventCenter.unRegister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume comes right after onCreate built the fragments with fresh data. Only
		// later resumes, such as returning from another screen, reload all pages.
		if (isFirst) {
			isFirst = false;
		} else {
			try {
				// Any exception ends the sequence, so the fragments after the failing one in
				// refreshAllReport's order (pie, tag, line, compare, same-city) are not refreshed
				// on that resume.
				refreshAllReport();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshAllReport() throws Exception {
		if (mPieChartFragment != null) {
			mPieChartFragment.refreshData();
		}
		if (mTagChartFragment != null) {
			mTagChartFragment.refreshData();
		}
		if (mLineChartFragment != null) {
			mLineChartFragment.refreshData();
		}
		if (mCompareFragment != null) {
			mCompareFragment.refreshData();
		}
		if (mSameCityFragment != null) {
			mSameCityFragment.refreshData();
		}

	}

	/**
	 * Serves the prebuilt list, so getItem returns the same fragment instance for a position each
	 * time, and the count is the list size.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<>();

		public FragmentAdapter(FragmentManager supportFragmentManager, List<Fragment> aList) {
			super(supportFragmentManager);
			this.fragmentList = aList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * Called on a theme change event and reapplies the label colors for the current page.
	 */
	@Subscribe
	public void updateThemeUI(UpdateThemeUIEvent e) {
		updateThemeUI();
	}

}
