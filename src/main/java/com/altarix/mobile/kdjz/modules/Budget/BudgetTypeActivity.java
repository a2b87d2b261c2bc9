/*
 * Lets the user choose whether a book's budget is shown per day, week or month. onCreate loads the
 * book by the id in the "listbook" extra, binds and themes the views, and ticks the stored period
 * without logging it. Tapping a row ticks that row, writes the period into the in-memory ListBook
 * and leaves the screen. The tap handlers and the system back key both go through onBackPressed,
 * which saves the book with DataCenter.update_mem before closing.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class BudgetTypeActivity extends BaseActivity {
	Long bookUuid;
	View btn_back;
	LinearLayout btn_day;
	LinearLayout btn_week;
	LinearLayout btn_month;

	TextView day_gou;
	TextView week_gou;
	TextView month_gou;
	ListBook mListbook;
	/**
	 * Defaults to false; onCreate sets it only after ticking the stored period.
	 */
	private boolean trackChoice;
	private TitleLayoutQN titleLayoutQN;
	/*change theme*/
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil(BudgetTypeActivity.class.getSimpleName()).getUnit();
	TextView tvText;
	TextView tvText2;
	TextView tvText3;
	TextView tvText4;
	private View xian1;
	private View xian2;
	private View xian3;
	private View xian4;
	private View xian5;
	@Override
	public String curPagerTag() {
		return "预算显示";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budget_type_set);

		bookUuid = getIntent().getExtras().getLong("listbook");
		// Loaded once here, then edited in place by checkGouforType and saved when leaving.
		mListbook = DataCenter.getListBookByUuid(bookUuid);
		InitView();
		setUI();
		// A null period is passed as an empty string, which takes the default branch and ticks
		// month.
		if (mListbook.getList_budget_show() != null)
			checkGouforType(mListbook.getList_budget_show());
		else
			checkGouforType("");
		trackChoice = true;
	}

	private void setUI() {
		
		tvText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_yueyusuan_text"));
		tvText2.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_yueyusuan_text"));
		tvText3.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_yueyusuan_text"));
		tvText4.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_yueyusuan_text"));
		
		
		xian1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian3.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian4.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian5.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
	}

	private void InitView() {
		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
		titleLayoutQN.setPagerTitleBackName("时光轴展示");
		btn_back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		tvText=(TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		btn_back.setOnClickListener(clickListener);

		btn_day = (LinearLayout) findViewById(R.id.budget_type_btn_day);
		btn_day.setOnClickListener(clickListener);

		btn_week = (LinearLayout) findViewById(R.id.budget_type_btn_week);
		btn_week.setOnClickListener(clickListener);

		btn_month = (LinearLayout) findViewById(R.id.budget_type_btn_month);
		btn_month.setOnClickListener(clickListener);

		day_gou = (TextView) findViewById(R.id.budget_type_btn_day_gou);
		week_gou = (TextView) findViewById(R.id.budget_type_btn_week_gou);
		month_gou = (TextView) findViewById(R.id.budget_type_btn_month_gou);
		
		tvText2=(TextView) findViewById(R.id.budget_setting_riyusuan);
		tvText3=(TextView) findViewById(R.id.budget_setting_zhouyusuan);
		tvText4=(TextView) findViewById(R.id.budget_setting_yueyusuan);
		
		xian1=findViewById(R.id.budget_setting_xian1);
		xian2=findViewById(R.id.budget_setting_xian2);
		xian3=findViewById(R.id.budget_setting_xian3);
		xian4=findViewById(R.id.budget_setting_xian4);
		xian5=findViewById(R.id.budget_setting_xian5);
		
		
	}

	OnAClickListenerQN clickListener = new OnAClickListenerQN() {
		public void onClickQN(View v) {
			switch (v.getId()) {
			case R.id.budget_type_btn_day:
				checkGouforType("day");
				break;
			case R.id.budget_type_btn_week:
				checkGouforType("week");
				break;
			case R.id.budget_type_btn_month:
				checkGouforType("month");
				break;
			case R.id.titlelayout_qn_back:
				onBackPressed();
				// Returns instead of breaking so the shared onBackPressed after the switch is not
				// called a second time.
				return;

			default:
				break;
			}

			// Every period tap ends here, closing the screen right after the choice; the default
			// case also reaches it.
			onBackPressed();
		};
	};
	//判断预算
	private void checkGouforType(String type) {
		// All three ticks are cleared first, and every switch branch shows one, so exactly one
		// tick is visible afterwards.
		day_gou.setVisibility(View.INVISIBLE);
		week_gou.setVisibility(View.INVISIBLE);
		month_gou.setVisibility(View.INVISIBLE);
		// Logged only for user choices, not for the initial display from onCreate.
		if (trackChoice)
			UserOperationTrackUtil.onEvent(getApplication(),"budget_set_"+type);//预算设置埋点
		// The tracking event name above carries the raw argument, so a tap on week logs
		// budget_set_week. Any value other than day or week, including "", is stored as month, so
		// the book always ends up with one of the three values.
		switch (type) {
		case "day":
			day_gou.setVisibility(View.VISIBLE);
			mListbook.setList_budget_show("day");
			break;
		case "week":
			week_gou.setVisibility(View.VISIBLE);
			mListbook.setList_budget_show("week");
			break;
		case "month":
			month_gou.setVisibility(View.VISIBLE);
			mListbook.setList_budget_show("month");
			break;
		default:
			month_gou.setVisibility(View.VISIBLE);
			mListbook.setList_budget_show("month");
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Saving before super.onBackPressed means the choice is written only as the screen closes,
		// before BudgetSettingsActivity reloads the book on resume.
		DataCenter.update_mem(mListbook);
		super.onBackPressed();
	}

}
