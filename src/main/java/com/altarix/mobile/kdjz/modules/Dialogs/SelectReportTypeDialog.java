/*
 * Offers three report-type options and a horizontally scrolling row of books in a bottom-anchored
 * dialog. The constructor registers with EventCenter and calls initView, which binds the views,
 * applies theme styling and wires the option and OK taps. InitData then stores the starting book
 * and type, loads all books, builds the row through InitListview and highlights the type through
 * clickMode. Option taps change mReportType and book taps change mBook. When a listener is set,
 * clickMode and the OK button pass both values to OnclickBtnOkListener and dismiss the dialog.
 * Theme updates arrive through changeTheme until setOnDismissListener unregisters.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SelectReportTypeDialog extends BaseDialog {


	private RelativeLayout bg;

	private TextView img1;

	private TextView text1;

	private TextView img2;

	private TextView text2;

	private TextView img3;

	private TextView text3;

	private TextView more;

	private TextView btnOk;

	private View division;

	private Activity ctx;
	/**
	 * Holds 1, 2 or 5 once set by InitData or an option tap. For any other value, such as the
	 * initial 0, clickMode styles no option.
	 */
	private int mReportType;

	private ListBook mBook;

	private List<ListBook> bList = new ArrayList<>();

	/**
	 * Filled in the same order as bList, so clickOnBook's position picks the matching label.
	 */
	private List<TextView> views = new ArrayList<>();

	private OnclickBtnOkListener mOnclickBtnOkListener;



	public SelectReportTypeDialog(Activity context) {
		super(context, R.style.dialog);
		ctx = context;
		EventCenter.register(this);
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.reporttype_select_dialog);
		getWindow().setLayout(Controller.getDisplayWidth(ctx), ViewGroup.LayoutParams.WRAP_CONTENT);
		initView();

	}

	/**
	 * Every call also unregisters from EventCenter, whatever listener is passed, so theme events
	 * stop reaching changeTheme from then on.
	 */
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		EventCenter.unRegister(this);
	}

	/**
	 * mBook must be non-null because InitListview compares each book's uuid with it. The closing
	 * clickMode call notifies any listener already set and dismisses, so setting the listener
	 * before InitData closes the dialog at once.
	 */
	public void InitData(ListBook book, int ReportType) {
		mBook = book;
		mReportType = ReportType;
		bList = DataCenter.getAllListBook();
		InitListview();
		clickMode(mReportType);
	}

	private void initView() {
		img1 = (TextView) findViewById(R.id.type1_img);
		img2 = (TextView) findViewById(R.id.type2_img);
		img3 = (TextView) findViewById(R.id.type3_img);

		text1 = (TextView) findViewById(R.id.type1_text);
		text2 = (TextView) findViewById(R.id.type2_text);
		text3 = (TextView) findViewById(R.id.type3_text);
		btnOk = (TextView) findViewById(R.id.reporttype_select_btnok);
		bg = (RelativeLayout) findViewById(R.id.reporttype_select_dialog_bg);
		more = (TextView) findViewById(R.id.reporttype_select_more);
		division = findViewById(R.id.reporttype_select_division);

		updateThemeUI();
		btnOk.setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				// Without a listener the tap neither reports nor dismisses.
				if (mOnclickBtnOkListener != null) {
					mOnclickBtnOkListener.onClick(mBook, mReportType);
					dismiss();
				}
			}
		});
		findViewById(R.id.reporttype_select_type1).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				mReportType = 2;
				clickMode(mReportType);
			}
		});
		findViewById(R.id.reporttype_select_type2).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				mReportType = 1;
				clickMode(mReportType);
			}
		});
		findViewById(R.id.reporttype_select_type3).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				mReportType = 5;
				clickMode(mReportType);
			}
		});
		// Runs while mReportType is still 0 and no listener can yet be set, so it styles nothing
		// and reports nothing.
		clickMode(mReportType);
	}

	private void initChoiceIcon() {
		initIcon(img1);
		initIcon(img2);
		initIcon(img3);
	}

	private void initIcon(TextView img) {
		img.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("baobiao_selecttype_dialog_icon"));
	}

	public void InitListview() {
		// Both the label list and the container are cleared, so a repeat call rebuilds the row
		// instead of appending to it.
		views.clear();
		LinearLayout mListView = (LinearLayout) findViewById(R.id.reporttype_select_viewgroup);
		mListView.removeAllViews();
		LayoutInflater mInflater = getLayoutInflater();

		for (int i = 0; i < bList.size(); i++) {

			LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.reportselect_dialog_item, null);
			TextView bookname_text = (TextView) convertView.findViewById(R.id.reporttype_select_item_textview);
			bookname_text.setText(bList.get(i).getList_name());
			views.add(bookname_text);
			if (bList.get(i).getUuid() == mBook.getUuid()) {
				bookname_text.setTextColor(Color.parseColor("#2fb2e8"));
				final int finalI1 = i;
				// The scroll to the current book is deferred by 100 ms and jumps without
				// animation.
				bookname_text.postDelayed(new Runnable() {
					@Override
					public void run() {
						autoScroll(finalI1, false);
					}
				}, 100);
			} else {
				bookname_text.setTextColor(Color.parseColor("#655f5f"));
			}
			mListView.addView(convertView);

			final int finalI = i;
			convertView.setOnClickListener(new OnAClickListenerQN() {
				@Override
				public void onClickQN(View view) {
					// A book tap only recolors and scrolls; the new mBook reaches the listener on
					// the next option or OK tap.
					clickOnBook(finalI);
					mBook = bList.get(finalI);
				}
			});

		}
	}

	private void clickOnBook(final int position) {
		for (int i = 0; i < views.size(); i++) {
			if (i == position) {
				views.get(i).setTextColor(Color.parseColor("#2fb2e8"));
				// Same deferred scroll as the initial highlight, but animated.
				views.get(i).postDelayed(new Runnable() {
					@Override
					public void run() {
						autoScroll(position, true);
					}
				}, 100);
			} else {
				views.get(i).setTextColor(Color.parseColor("#655f5f"));
			}
		}
	}

	private void clickMode(int reportType) {
		TextView img = null;
		TextView text = null;
		GradientDrawable dt = null;
		// All three icon backgrounds are cast to GradientDrawable, so the layout must give the
		// icons that drawable type.
		GradientDrawable dt1 = (GradientDrawable) img1.getBackground();
		GradientDrawable dt2 = (GradientDrawable) img2.getBackground();
		GradientDrawable dt3 = (GradientDrawable) img3.getBackground();
		// 报表类型 2、1、5 分别对应第一、二、三个选项
		switch (reportType) {
			case 1:
				text = text2;
				img = img2;
				dt = dt2;
				setSelectIconAndText(text, img, dt);
				setNotSelectIconAndText(text1, img1, dt1);
				setNotSelectIconAndText(text3, img3, dt3);
				break;
			case 2:
				text = text1;
				img = img1;
				dt = dt1;
				setSelectIconAndText(text, img, dt);
				setNotSelectIconAndText(text2, img2, dt2);
				setNotSelectIconAndText(text3, img3, dt3);
				break;
			case 5:
				text = text3;
				img = img3;
				dt = dt3;
				setSelectIconAndText(text, img, dt);
				setNotSelectIconAndText(text1, img1, dt1);
				setNotSelectIconAndText(text2, img2, dt2);
				break;
		}
		if (mOnclickBtnOkListener != null) {
			mOnclickBtnOkListener.onClick(mBook, mReportType);
			dismiss();
		}
	}

	private void setNotSelectIconAndText(TextView text, TextView img, GradientDrawable dt) {
		// If a theme color fails to parse, the stack trace is printed and the remaining setters in
		// this block are skipped.
		try {
			text.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("baobiao_selecttype_dialog_icon_text")));
			text.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("baobiao_selecttype_dialog_icon_text"));
			img.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("baobiao_selecttype_dialog_icon")));
			img.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("baobiao_selecttype_dialog_icon"));
			dt.setColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_selecttype_dialog_icon_border_bg"));
			dt.setStroke(1, Color.parseColor(ThemeUtil.findColorByKey("baobiao_selecttype_dialog_icon_border")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setSelectIconAndText(TextView text, TextView img, GradientDrawable dt) {
		try {
			text.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("baobiao_selecttype_dialog_icon_text_select")));
			text.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("baobiao_selecttype_dialog_icon_text_select"));
			img.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("baobiao_selecttype_dialog_icon_select")));
			img.getBackground().setAlpha(ThemeUtil.findDecAlphaByKey("baobiao_selecttype_dialog_icon_select"));
			// Unlike the unselected style, the fill here takes a plain parsed color and the stroke
			// a color with alpha.
			dt.setColor(Color.parseColor(ThemeUtil.findColorByKey("baobiao_selecttype_dialog_icon_border_select_bg")));
			dt.setStroke(1, ThemeUtil.findIntAlphaWithColorByKey("baobiao_selecttype_dialog_icon_selected_border"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnclickBtnOkListener(OnclickBtnOkListener onclickBtnOkListener) {
		mOnclickBtnOkListener = onclickBtnOkListener;
	}

	/**
	 * 滚动到指定位置
	 *
	 * @param i 账本在列表中的位置
	 * @param isSmooth 是否慢慢滑动
	 */
	private void autoScroll(int i, boolean isSmooth) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		int widthScreen = metrics.widthPixels;
		int unitWidthPx = Helper.dip2px(100);
		// Centers the item on screen. With 100 dp at 200 px and a 1080 px screen, i = 3 gives 600
		// − 540 + 100 = 160. For i = 0 the result is −440, which is clamped to 1.
		int positionLeftWidth = i * unitWidthPx - widthScreen / 2 + unitWidthPx / 2;
		if (positionLeftWidth < 1) positionLeftWidth = 1;
		if (isSmooth) {

			((HorizontalScrollView) findViewById(R.id.reporttype_select_scrollview)).smoothScrollTo(positionLeftWidth, 0);
		} else {
			((HorizontalScrollView) findViewById(R.id.reporttype_select_scrollview)).scrollTo(positionLeftWidth, 0);
		}
	}

	private void updateThemeUI() {
		// Runs from initView and on every UpdateThemeUIEvent, and an exception skips the later
		// steps in this block.
		try {
			more.setTextColor(Color.parseColor(ThemeUtil.findColorByKey("baobiao_selecttype_dialog_more")));

			division.setBackgroundColor(ThemeUtil.findIntAlphaWithColorByKey("baobiao_selecttype_dialog_division"));
			initChoiceIcon();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives UpdateThemeUIEvent while this dialog is registered with EventCenter.
	 */
	@Subscribe
	public void changeTheme(UpdateThemeUIEvent event) {
		updateThemeUI();
	}

	public interface OnclickBtnOkListener {

		/**
		 * Receives the current book and report type from clickMode and from the OK button.
		 */
		void onClick(ListBook book, int Reporttype);

	}
}
