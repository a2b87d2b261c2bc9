/*
 * Screen for one account book's budget settings: an on/off switch, the label of the display period
 * and the budget amount. The book id comes from the launching intent. onCreate binds and themes
 * the views once, while onResume reloads the book through DataCenter and refills every value, so a
 * period saved by BudgetTypeActivity shows up on return. Toggling the switch or confirming a new
 * amount in the number dialog writes into the shared ListBook, saves it with DataCenter.update_mem
 * and posts UpdataBudgetEvent for subscribers.
 */
package com.altarix.mobile.kdjz.modules.Budget;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.SlipButton2;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceXh;
import com.altarix.mobile.kdjz.UIComponents.TextViewTypeFaceZh;
import com.altarix.mobile.kdjz.common.Events.UpdataBudgetEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.BudgetTypeIntent;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.modules.Dialogs.NumberFloatInputDialog;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

public class BudgetSettingsActivity extends BaseActivity {
	private LinearLayout budget_show;
	private LinearLayout budget_month;
	private View back;
	private TextViewTypeFaceXh budget_show_text;
	private TextViewTypeFaceZh budget_month_text;
	/**
	 * Stays null until the first onResume runs InitData, and the click handlers and inputNum read
	 * it after that.
	 */
	private ListBook listBook;
	/**
	 * Book id taken from the intent extra "listbook"; Bundle.getLong yields 0 when the key is
	 * absent.
	 */
	private long bookUuid;
	private View xian1;
	private View xian2;
	private View xian3;
	private View xian4;
	private View xian5;
	private TextView tvText;
	private TextView tvOpen;
	private TextView tvMonth;
	private TextView tvzhanshi;
	private SlipButton2 slipButton;

	/**
	 * Kept in a field so the OK handler can read the typed text back through getContent().
	 */
	private NumberFloatInputDialog dialog;
	
	/*change theme*/
	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil(BudgetSettingsActivity.class.getSimpleName()).getUnit();
	
	/**
	 * Localized label of the display period, derived in InitData from the book's list_budget_show.
	 */
	private String budget_type;
	public EditText txt;//输入框
	private TitleLayoutQN titleLayoutQN;


	@Override
	public String curPagerTag() {
		return "预算设置";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budget_setting);

		bookUuid = getIntent().getExtras().getLong("listbook");

		// Views must be bound before setUI colors them and before onResume fills them.
		InitView();
		setUI();
	}
	//改变颜色
	private void setUI() {
		// All colors are looked up by key in the theme unit: the four labels share one text color
		// and the five divider views share one line color.
		tvText.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_maintext"));
		tvOpen.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_maintext"));
		tvMonth.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_maintext"));
		tvzhanshi.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_maintext"));
		
		budget_show_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_item_jiantou"));
		budget_month_text.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_item_number"));
		
		xian1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian3.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian4.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		xian5.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_xian"));
		
	}

	private void InitView() {
		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);
		tvText=(TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		back = titleLayoutQN.findViewById(R.id.titlelayout_qn_back);
		back.setOnClickListener(clickListener);
		
		budget_show = (LinearLayout) findViewById(R.id.budget_setting_budgetshow);
		budget_show.setOnClickListener(clickListener);
		budget_show_text = (TextViewTypeFaceXh) findViewById(R.id.budget_setting_budgetshow_text);
		
		budget_month = (LinearLayout) findViewById(R.id.budget_setting_monthbudget);
		budget_month.setOnClickListener(clickListener);
		budget_month_text = (TextViewTypeFaceZh) findViewById(R.id.budget_setting_monthbudget_text);
		
		tvOpen=(TextView) findViewById(R.id.budget_setting_item_openyusuan);
		tvMonth=(TextView) findViewById(R.id.budget_setting_item_yusuan);
		tvzhanshi=(TextView) findViewById(R.id.budget_setting_item_zhanshi);
		
		
		slipButton=(SlipButton2) findViewById(R.id.budget_setting_slipbtn);
		// Inflates the slider's inner layout straight into the SlipButton2 container, then passes
		// its thumb image and on-background view to Init.
		View slipView = View.inflate(this, R.layout.silp_button, slipButton);
		ImageView iv_btn = (ImageView) slipView.findViewById(R.id.iv_btn);
		LinearLayout bg_on = (LinearLayout) slipView.findViewById(R.id.bg_on);
		slipButton.Init(this, iv_btn, bg_on);
	
		xian1=findViewById(R.id.budget_setting_xian1);
		xian2=findViewById(R.id.budget_setting_xian2);
		xian3=findViewById(R.id.budget_setting_xian3);
		xian4=findViewById(R.id.budget_setting_xian4);
		xian5=findViewById(R.id.budget_setting_xian5);
	}

	private void InitData() {
		// Re-read on every resume rather than once in onCreate, so a period picked in the type
		// screen is reflected when this screen returns to the front; a book that can't be found
		// closes the screen.
		listBook = DataCenter.getListBookByUuid(bookUuid);
		if (null == listBook) {
			finish();
			return;
		}

		// A null or unrecognized period falls back to the monthly label; for example "week" shows
		// 周预算, while any other string such as "year" shows 月预算.
		if (listBook.getList_budget_show() == null)
			budget_type = "月预算";
		else {
			switch (listBook.getList_budget_show()) {
			case "day":
				budget_type = "日预算";
				break;
			case "week":
				budget_type = "周预算";
				break;
			case "month":
				budget_type = "月预算";
				break;

			default:
				budget_type = "月预算";
				break;
			}
		}
		budget_show_text.setText(budget_type);
		budget_month_text.setText(Helper.formatNumber(listBook.getList_rate_budget()));
		// The switch shows the inverse of the stored hide flag, so a hidden budget appears
		// switched off.
		slipButton.setCheckNoAnimation(listBook.getIsHideBudget() ? false : true);
		slipButton.SetOnChangedListener(new SlipButton2.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				// Switched on stores 0 and switched off stores 1, mirroring how the initial state
				// is read from getIsHideBudget.
				listBook.setList_budget_ishide(CheckState ? 0 : 1);
				DataCenter.update_mem(listBook);
				if (CheckState){
					UserOperationTrackUtil.onEvent(getApplication(),"budget_open");//添加预算开启埋点
					Toast.makeText(BudgetSettingsActivity.this, "预算已开启", Toast.LENGTH_SHORT).show();
				}
					
				else{
					UserOperationTrackUtil.onEvent(getApplication(),"budget_close");//添加预算关闭埋点
					Toast.makeText(BudgetSettingsActivity.this, "预算已关闭", Toast.LENGTH_SHORT).show();
				}
					
				// Posted after the in-memory save so subscribers see the new hide flag.
				EventCenter.post(new UpdataBudgetEvent());
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		InitData();
	}
	OnAClickListenerQN clickListener = new OnAClickListenerQN() {
		public void onClickQN(View v) {
			switch (v.getId()) {
			case R.id.budget_setting_monthbudget:
				onBtnEditClick();
				break;
			case R.id.budget_setting_budgetshow:
				// Opens the period chooser for the same book; its choice is shown when InitData
				// runs again on resume.
				new BudgetTypeIntent(BudgetSettingsActivity.this, bookUuid).start();
				break;
			case R.id.titlelayout_qn_back:
				onBackPressed();
				break;
			default:
				break;
			
			}
		};
	};
	public void onBtnEditClick() {
		// The dialog opens pre-filled with the current rate budget as formatted by
		// Helper.formatNumber.
		dialog = new NumberFloatInputDialog(this,Helper.formatNumber(listBook.getList_rate_budget()));
		dialog.setTitleTxt("月预算");
		dialog.setjianpanBg(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_bg"));
		dialog.setjianpanTextColor(viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_text"));
		Log.i("asdf", viewThemeUnit.findIntAlphaWithColorByKey("mingxi_yusuan_shezhi_jianpan_text")+"text");
		dialog.setOnOkClickHandler(new NumberFloatInputDialog.OnOkClickHandler() {
			public void onClick() {
				// inputNum validates and saves; the usage record below is written even when
				// inputNum rejects the value.
				inputNum(dialog.getContent());
				DataCenter.saveFunctionUsed("修改预算");//添加预算修改埋点
			}
		});
		dialog.show();
	}
	
	//校验输入的预算并保存
	public void inputNum(String aNumber) {
		// Rejects zero in any written form and any negative value before anything is stored.
		if (Float.parseFloat(aNumber) == 0) {
			Helper.showToast("请输入大于0的值哦!");
			return;
		} else if (Float.parseFloat(aNumber) < 0) {
			Helper.showToast("请输入大于0的值哦!");
			return;
		}
		// Parsed a second time as Double for storage; for example "1500.5" becomes 1500.5.
		Double Money = 0.0;
		try {
			Money = Double.valueOf(aNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The base and the rate budget get the same amount, and the rate currency name is set to
		// the book's currency in use.
		listBook.setList_budget(Money);
		listBook.setList_rate_budget(Money);
		listBook.setList_budget_ratename(listBook.getUsedCurrency());
		DataCenter.update_mem(listBook);
		// The label is refreshed here, then UpdataBudgetEvent tells subscribers the amount
		// changed.
		budget_month_text.setText(Helper.formatNumber(listBook.getList_rate_budget()));
		EventCenter.post(new UpdataBudgetEvent());

	}
}
