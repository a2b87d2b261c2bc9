/*
 * Lets the user pick the time range for a data export and hands it back to the caller as an
 * activity result. The incoming term and start/end dates are read from the intent extras into
 * bundle and the static startDate/endDate, and the matching check mark is then shown. Tapping a
 * preset term stores it in bundle and closes the screen at once. Tapping the custom row keeps the
 * screen open and reveals start and end rows, each of which opens a date popup. The overridden
 * finish() writes both dates as yyyy-MM-dd into bundle and returns it with RESULT_OK.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.PagerTitleLayout;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.MyInfoBirthdayPopupWindow;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeriveDataSelectTimeActivity extends BaseActivity {
	
	private TitleLayoutQN titleLayoutQN;
	/**
	 * The *Selected views are the check marks for each row; startTimeTxt and endTimeTxt show the
	 * chosen custom dates.
	 */
	private TextView thisMonthSelected, lastMonthSelected, thisYearSelected, allTimeSelected, customTimeSelected, startTimeTxt, endTimeTxt;
	private TextView title, thisMonthText, lastMonthText, thisYearText, allTimeText, customTimeText, startTimeText, endTimeText;
	
	private RelativeLayout thisMonthLayout, lastMonthLayout, thisYearLayout, allTimeLayout, customTimeLayout;
	private LinearLayout customTimeStart, customTimeEnd, customLayout, defaultLayout;
	private PagerTitleLayout back;
	
	/**
	 * bundle collects the result extras (selectedTimeType, startTime, endTime), and intent carries
	 * them back in finish().
	 */
	private Bundle bundle;
	private Intent intent;
	/**
	 * Global visible bounds of the preset and custom layouts, captured once by the delayed task in
	 * onCreate.
	 */
	private Rect defaultViewRect, customViewRect;
	private SimpleDateFormat format;
	/**
	 * Term received from the caller; it is null if the extra was missing, and then no row starts
	 * checked.
	 */
	private DeriveDataActivity.Term selectedTimeType;
	/**
	 * Check mark currently shown, kept so the next selection can hide it.
	 */
	private TextView selectedTextView;
	private MyInfoBirthdayPopupWindow timePopupWindow;
	/**
	 * These are static, so every instance shares them. getIntentData sets them on each launch, and
	 * finish() and the dismiss listeners format them, so they must be non-null by then.
	 */
	public static Date startDate, endDate;
	
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("DeriveDataActivity").getUnit();

	@Override
	public String curPagerTag() {
		return "期限";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.derivedata_select_time);
		// findView must run first because getIntentData writes into startTimeTxt.
		// setDefaultSelectedIcon needs both the views and the selectedTimeType read by
		// getIntentData.
		findView();
		getIntentData();//获取传来的数据
		setOnClickListener();
		setDefaultSelectedIcon();
		
		//延迟
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 300 ms later on the main thread, after the first layout pass, so the rects
				// reflect laid-out views rather than empty bounds.
				defaultViewRect = new Rect();
				customViewRect = new Rect();
				defaultLayout.getGlobalVisibleRect(defaultViewRect);
				customLayout.getGlobalVisibleRect(customViewRect);
			}
		}, 300);
	}

	/**
	 * 获取传来的数据
	 */
	private void getIntentData() {
		// format is reused by finish() and the dismiss listeners, so every date leaves this screen
		// in the same yyyy-MM-dd form.
		format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		intent = new Intent();
		bundle = new Bundle();
		// A missing extra or an unparsable date falls back to today for both dates. If the type
		// was read before the failure, it is kept and copied into bundle.
		try {
			selectedTimeType = (DeriveDataActivity.Term) getIntent().getExtras().getSerializable("selectedTimeType");
			bundle.putSerializable("selectedTimeType", selectedTimeType);
			startDate = format.parse(getIntent().getExtras().getString("startTime"));
			endDate = format.parse(getIntent().getExtras().getString("endTime"));
		} catch (Exception e) {
			startDate = date;
			endDate = date;
			e.printStackTrace();
		}
		// Both dates are non-null here, because each one is either parsed or set to today in the
		// catch.
		startTimeTxt.setText(format.format(startDate));
		endTimeTxt.setText(format.format(endDate));
	}

	private void setOnClickListener() {
		thisMonthLayout.setOnClickListener(mClickListener);
		lastMonthLayout.setOnClickListener(mClickListener);
		thisYearLayout.setOnClickListener(mClickListener);
		allTimeLayout.setOnClickListener(mClickListener);
		customTimeLayout.setOnClickListener(mClickListener);
		customTimeStart.setOnClickListener(mClickListener);
		customTimeEnd.setOnClickListener(mClickListener);
		back.setOnClickListener(mClickListener);
	}

	private void findView() {
		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
		title = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		back = (PagerTitleLayout) titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		thisMonthLayout = (RelativeLayout) findViewById(R.id.derivedata_select_time_this_month);
		lastMonthLayout = (RelativeLayout) findViewById(R.id.derivedata_select_time_last_month);
		thisYearLayout = (RelativeLayout) findViewById(R.id.derivedata_select_time_this_year);
		allTimeLayout = (RelativeLayout) findViewById(R.id.derivedata_select_time_all_time);
		customTimeLayout = (RelativeLayout) findViewById(R.id.derivedata_select_time_custom_time);
		thisMonthSelected = (TextView) findViewById(R.id.derivedata_select_time_this_month_selected);
		lastMonthSelected = (TextView) findViewById(R.id.derivedata_select_time_last_month_selected);
		thisYearSelected = (TextView) findViewById(R.id.derivedata_select_time_this_year_selected);
		allTimeSelected = (TextView) findViewById(R.id.derivedata_select_time_all_time_selected);
		customTimeSelected = (TextView) findViewById(R.id.derivedata_select_time_custom_time_selected);
		startTimeTxt = (TextView) findViewById(R.id.derivedata_select_time_custom_time_start_txt);
		endTimeTxt = (TextView) findViewById(R.id.derivedata_select_time_custom_time_end_txt);
		customTimeStart = (LinearLayout) findViewById(R.id.derivedata_select_time_custom_time_start);
		customTimeEnd = (LinearLayout) findViewById(R.id.derivedata_select_time_custom_time_end);
		customLayout = (LinearLayout) findViewById(R.id.derivedata_select_time_custom_layout);
		defaultLayout = (LinearLayout) findViewById(R.id.derivedata_select_time_default_layout);
		
		thisMonthText = (TextView) findViewById(R.id.derivedata_select_time_this_month_text);
		lastMonthText = (TextView) findViewById(R.id.derivedata_select_time_last_month_text);
		thisYearText = (TextView) findViewById(R.id.derivedata_select_time_this_year_text);
		allTimeText = (TextView) findViewById(R.id.derivedata_select_time_all_time_text);
		customTimeText = (TextView) findViewById(R.id.derivedata_select_time_custom_time_text);
		startTimeText = (TextView) findViewById(R.id.derivedata_select_time_start_text);
		endTimeText = (TextView) findViewById(R.id.derivedata_select_time_end_text);
		
		// ——————————————————皮肤设置——————————————————
		updateViewByTheme();
	}
	
	// ——————————————————更新皮肤————————————————————————
	private void updateViewByTheme() {
		// TextView（大标题、通用）
		this.title.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		// All row labels share the title color key, the two date values use the edit-text key, and
		// the five check marks use the send key.
		this.thisMonthText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		this.lastMonthText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		this.thisYearText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		this.allTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		this.customTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		this.startTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		this.endTimeText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_title"));
		this.startTimeTxt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_auto_edit_text"));
		this.endTimeTxt.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_auto_edit_text"));
		this.thisMonthSelected.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_send"));
		this.lastMonthSelected.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_send"));
		this.thisYearSelected.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_send"));
		this.allTimeSelected.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_send"));
		this.customTimeSelected.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("deriveddata_main_send"));
	}

	/**
	 * 展开的动画效果
	 */
	private void startAnimation(boolean isNeedShow) {
		// With true, customLayout slides to Y offset 0 while the preset layout fades to
		// transparent and is then removed from layout. With false, the preset layout is made
		// visible first, because a GONE view would not show the fade back to opaque.
		if (isNeedShow) {
			//自定义时间布局
			AnimatorSet moveYAni = Helper.buildMoveYAni(DeriveDataSelectTimeActivity.this, customLayout, 0);
			//上一级布局渐隐
			AnimatorSet alphaAni = Helper.buildAlphaAnimation(DeriveDataSelectTimeActivity.this, defaultLayout, 0.0f);
			// playTogether folds the fade into the move set, so a single start() runs both.
			moveYAni.playTogether(alphaAni);
			moveYAni.start();
			moveYAni.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// GONE is set only after the fade, so the preset rows stay visible while
					// fading and then stop taking space and clicks.
					defaultLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
		} else {
			defaultLayout.setVisibility(View.VISIBLE);
			//自定义时间布局
			AnimatorSet moveYAni = Helper.buildMoveYAni(DeriveDataSelectTimeActivity.this, customLayout, 0);
			AnimatorSet alphaAni = Helper.buildAlphaAnimation(DeriveDataSelectTimeActivity.this, defaultLayout, 1.0f);
			moveYAni.playTogether(alphaAni);
			moveYAni.start();
		}

	}

	OnAClickListenerQN mClickListener = new OnAClickListenerQN() {

		@Override
		public void onClickQN(View view) {
			switch (view.getId()) {
			case R.id.titlelayout_qn_back:
				finish();
				break;
			case R.id.derivedata_select_time_this_month:
				// Preset rows hide the custom date rows, bring the preset layout back, record the
				// term, and then setSelectedIcon closes the screen with that term.
				customLayout.setVisibility(View.GONE);
				startAnimation(false);
				bundle.putSerializable("selectedTimeType", DeriveDataActivity.Term.THIS_MONTH);
				setSelectedIcon(thisMonthSelected);
				break;
			case R.id.derivedata_select_time_last_month:
				customLayout.setVisibility(View.GONE);
				startAnimation(false);
				bundle.putSerializable("selectedTimeType", DeriveDataActivity.Term.LAST_MONTH);
				setSelectedIcon(lastMonthSelected);
				break;
			case R.id.derivedata_select_time_this_year:
				customLayout.setVisibility(View.GONE);
				startAnimation(false);
				bundle.putSerializable("selectedTimeType", DeriveDataActivity.Term.THIS_YEAR);
				setSelectedIcon(thisYearSelected);
				break;
			case R.id.derivedata_select_time_all_time:
				customLayout.setVisibility(View.GONE);
				startAnimation(false);
				bundle.putSerializable("selectedTimeType", DeriveDataActivity.Term.ALL);
				setSelectedIcon(allTimeSelected);
				break;
			case R.id.derivedata_select_time_custom_time:
				// The custom row records CUSTOM_TIME but leaves the screen open, because
				// setSelectedIcon does not finish for this term, so the user can edit the dates.
				customLayout.setVisibility(View.VISIBLE);
				bundle.putSerializable("selectedTimeType", DeriveDataActivity.Term.CUSTOM_TIME);
				setSelectedIcon(customTimeSelected);
				break;
			case R.id.derivedata_select_time_custom_time_start:
				// Opens a year-month-day picker at the bottom of customLayout, preset to the
				// current startDate, while startAnimation(true) fades out the preset rows.
				timePopupWindow = new MyInfoBirthdayPopupWindow(MyInfoBirthdayPopupWindow.LISTENER_TYPE_START_TIME, DeriveDataSelectTimeActivity.this,
						MyInfoBirthdayPopupWindow.Type.YEAR_MONTH_DAY);
				timePopupWindow.setOnTimeSelectListener(new MyInfoBirthdayPopupWindow.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						// A start later than endDate is rejected with a toast and startDate is
						// kept. An equal date is accepted, so a one-day range is allowed.
						if (date == null || endDate == null || date.getTime() > endDate.getTime()) {
							Helper.showToast("开始日期要小于结束日期哦~");
							return;
						}
						startDate = date;
					}
				});
				timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// On dismiss the label always shows startDate, so after a rejected pick it
						// still reads the previous start, and the preset rows fade back in.
						startTimeTxt.setText(format.format(startDate));
						startAnimation(false);
					}
				});
				
				if (startDate != null)
					timePopupWindow.showAtLocation(customLayout, Gravity.BOTTOM, 0, 0, startDate);
				startAnimation(true);
				break;
			case R.id.derivedata_select_time_custom_time_end:
				timePopupWindow = new MyInfoBirthdayPopupWindow(MyInfoBirthdayPopupWindow.LISTENER_TYPE_END_TIME, DeriveDataSelectTimeActivity.this,
						MyInfoBirthdayPopupWindow.Type.YEAR_MONTH_DAY);
				timePopupWindow.setOnTimeSelectListener(new MyInfoBirthdayPopupWindow.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						// This mirrors the start check: an end before startDate is rejected, and
						// the same day is allowed.
						if (date == null || startDate == null || date.getTime() < startDate.getTime()) {
							Helper.showToast("结束日期要大于开始日期哦~");
							return;
						}
						endDate = date;
					}
				});
				timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// As with the start row, a rejected pick leaves the old end date on the
						// label.
						endTimeTxt.setText(format.format(endDate));
						startAnimation(false);
					}
				});
				
				if (endDate != null)
					timePopupWindow.showAtLocation(customLayout, Gravity.BOTTOM, 0, 0, endDate);
				startAnimation(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示选中的时间
	 * @param icon 当前view
	 */
	private void setSelectedIcon(TextView icon) {
		// Hides the previous check mark. selectedTextView is null when no term came in.
		if (selectedTextView != null)
			selectedTextView.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);
		selectedTextView = icon;
		// Closing for every term except CUSTOM_TIME makes a preset tap act as the confirmation.
		// The term is read back from bundle, so callers must store it there before calling.
		if (DeriveDataActivity.Term.CUSTOM_TIME != bundle.getSerializable("selectedTimeType"))
			finish();
	}

	/**
	 * Shows the check mark for the incoming term without finishing, unlike setSelectedIcon, and
	 * for CUSTOM_TIME it also reveals the date rows. getIntentData must have run first.
	 */
	public void setDefaultSelectedIcon() {
		if (selectedTimeType == null)
			return;
		switch (selectedTimeType) {
		case THIS_MONTH:
			thisMonthSelected.setVisibility(View.VISIBLE);
			selectedTextView = thisMonthSelected;
			break;
		case LAST_MONTH:
			lastMonthSelected.setVisibility(View.VISIBLE);
			selectedTextView = lastMonthSelected;
			break;
		case THIS_YEAR:
			thisYearSelected.setVisibility(View.VISIBLE);
			selectedTextView = thisYearSelected;
			break;
		case ALL:
			allTimeSelected.setVisibility(View.VISIBLE);
			selectedTextView = allTimeSelected;
			break;
		case CUSTOM_TIME:
			customLayout.setVisibility(View.VISIBLE);
			customTimeSelected.setVisibility(View.VISIBLE);
			selectedTextView = customTimeSelected;
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Runs on each finish() path, including the title back button, so the result always
		// carries both dates and whatever term is in bundle. RESULT_OK is returned even when
		// nothing changed.
		bundle.putString("startTime", format.format(startDate));
		bundle.putString("endTime", format.format(endDate));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
}
