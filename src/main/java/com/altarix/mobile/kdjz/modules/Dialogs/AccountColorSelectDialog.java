/*
 * Full-screen dialog that previews an account card and lets the user pick the account's color from
 * a grid of swatches. setData seeds the account and the starting color, and init lays out the
 * preview and builds one clickable swatch per entry of Account.colorAccount. Clicking a swatch
 * moves the check mark, recolors the preview through updateUnitBg and then notifies the optional
 * listener. colorSelected holds the result for the caller to read. setUI uses titleLayoutQN, which
 * only init assigns, so init must run first.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.Models.ModelBase;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.UIWithLayout.TitleLayoutQN;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.ArrayList;

public class AccountColorSelectDialog extends BaseDialog {

	GridView conColors;
	RelativeLayout lytBg;

	public Account data;
	ArrayList<LinearLayout> colorUnits;
	private TitleLayoutQN titleLayoutQN;

	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("AccountColorSelectDialog").getUnit();

	public AccountColorSelectDialog(Context context) {
		super(context);
	}

	public AccountColorSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	protected AccountColorSelectDialog(Context context, boolean cancelable,
	                                   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Copies the account's real color into colorSelected so the selection starts at the current
	 * color; a null account leaves colorSelected unchanged, and init later substitutes a
	 * placeholder.
	 */
	public void setData(Account aData) {
		data = aData;
		if (data != null) {
			colorSelected = data.getColorReal();
		}
	}

	public OnClickItemColorListener mOnClickItemColorListener;
    //加载界面
	public void init() {
		setContentView(R.layout.myaccount_color);
		getWindow().setGravity(Gravity.TOP);
		getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
		getWindow().setWindowAnimations(R.style.dialogWindowAnimSlideFromRight);

		conColors = (GridView) findViewById(R.id.myaccount_color_selector);
		lytBg = (RelativeLayout) findViewById(R.id.myaccount_list_unit_con);
		titleLayoutQN = (TitleLayoutQN) findViewById(R.id.titlelayout_qn);

		// With no account given, a placeholder of type id 1 is built with empty texts, zero money
		// and the first palette color, so the preview and the check mark still have values to
		// show.
		if (data == null) {
			data = new Account();
			data.setTypeId(1);
			data.setName("");
			data.setDesc("");
			data.setMoney(0);
			data.setColorReal(Account.getColorAccount(0));
		}

		// The type lookup is asynchronous, so the description text is filled in by the callback: a
		// missing type gives empty text, and a failure leaves the text as it was.
		DataCenter.findFirstByUuid_db(AccountType.class, data.getTypeId(), new DataCenter.OnFindFirstHandler() {
			@Override
			public void onSuccess(ModelBase aModel) {
				AccountType atyData = (AccountType) aModel;
				((TextView) findViewById(R.id.myaccount_list_desc_text)).setText(atyData == null ? "" : atyData.getName());
			}

			@Override
			public void onFailure(Exception e) {
			}
		});

		((TextView) findViewById(R.id.myaccount_list_img)).setText(Html.fromHtml(ResManager.getPayAccountTypeIconPath((int) data.getTypeId())));
		((TextView) findViewById(R.id.myaccount_list_name_text)).setText(data.getName());
		((TextView) findViewById(R.id.myaccount_list_money_text)).setText(Helper.formatNumber(data.getMoney()));
		// Also sets colorSelected, so reading it right after init gives the account's color.
		updateUnitBg(data.getColorReal());

		setColorUnit();

		titleLayoutQN.findViewById(R.id.titlelayout_qn_back).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View view) {
				dismiss();
			}
		});
	}

	public void setUI() {
		TextView accountSetColorTitle = (TextView) titleLayoutQN.findViewById(R.id.titlelayout_qn_text);
		accountSetColorTitle.setTextColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_setColor_title_text"));

		View accountSetColorXian1 = findViewById(R.id.account_shezhi_setcolor_xian1);
		accountSetColorXian1.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_setColor_xian"));

		View accountSetColorXian2 = findViewById(R.id.account_shezhi_setcolor_xian2);
		accountSetColorXian2.setBackgroundColor(viewThemeUnit.findIntAlphaWithColorByKey("qianbao_shezhi_setColor_xian"));
	}

	/**
	 * The caller reads this back; setData, the updateUnitBg call in init and every swatch click
	 * write it.
	 */
	public int colorSelected = 0;

	/**
	 * The preview background must be a GradientDrawable; it is recolored in place, and its alpha
	 * comes from the theme key, converted by getAlpha2DEC.
	 */
	void updateUnitBg(int aColor) {
		colorSelected = aColor;

		GradientDrawable gd = (GradientDrawable) lytBg.getBackground();
		gd.setColor(aColor);
		gd.setAlpha(ThemeUtil.getAlpha2DEC(viewThemeUnit.findAlphaByKey("qianbao_shezhi_setColor_item")));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void setColorUnit() {
		colorUnits = new ArrayList<LinearLayout>();

		// 设置icon GridView
		IconColorAdapter dper = new IconColorAdapter();
		Account.getColorAccount(0);
		for (int i = 0; i < Account.colorAccount.size(); i++) {
			LinearLayout lyt = (LinearLayout) getLayoutInflater().inflate(R.layout.myaccount_color_unit, null);
			GradientDrawable gd = (GradientDrawable) lyt.findViewById(R.id.myaccounbt_color_unit_bg).getBackground();
			gd.setColor(Account.getColorAccount(i));
			colorUnits.add(lyt);
			// A swatch keeps its check mark only if its color equals the account's color; if no
			// palette color matches, nothing is checked at the start.
			if (Account.getColorAccount(i) != data.getColorReal()) {
				lyt.findViewById(R.id.myaccount_color_unit_gou).setVisibility(View.INVISIBLE);
			}
			// The tag carries the palette index: clicking the third swatch reads 2, checks
			// colorUnits[2] and passes getColorAccount(2) to updateUnitBg.
			lyt.setTag(i);
			lyt.setOnClickListener(new OnAClickListenerQN() {
				@Override
				public void onClickQN(View v) {
					int index = (Integer) v.getTag();

					for (int i = 0; i < colorUnits.size(); i++) {
						colorUnits.get(i).findViewById(R.id.myaccount_color_unit_gou).setVisibility(View.INVISIBLE);
						if (i == index) {
							colorUnits.get(i).findViewById(R.id.myaccount_color_unit_gou).setVisibility(View.VISIBLE);
						}
					}
					updateUnitBg(Account.getColorAccount(index));
					if (mOnClickItemColorListener != null) {
						mOnClickItemColorListener.onItemClick();
					}
				}
			});
			dper.addUnit(lyt);
		}

		conColors.setAdapter(dper);
	}

	/**
	 * Serves the prebuilt swatches in the order they were added; getItem and getItemId both return
	 * the position itself.
	 */
	public class IconColorAdapter extends BaseAdapter {
		private ArrayList<View> mUnits = new ArrayList<View>();

		public void addUnit(View v) {
			mUnits.add(v);
		}

		public int getCount() {
			return mUnits.size();
		}

		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Always returns the prebuilt unit at that position; a recycled view may be another
		 * position's unit, so it is not reused.
		 */
		public View getView(int i, View v, ViewGroup viewGroup) {
			return mUnits.get(i);
		}
	}

	/**
	 * listener
	 */
	public interface OnClickItemColorListener {
		void onItemClick();
	}

	/**
	 * The listener fires after updateUnitBg, so it can read the new colorSelected; with null,
	 * clicks only update the dialog.
	 */
	public void setOnClickItemColorListener(OnClickItemColorListener
			                                        onClickItemColorListener) {
		this.mOnClickItemColorListener = onClickItemColorListener;
	}
}
