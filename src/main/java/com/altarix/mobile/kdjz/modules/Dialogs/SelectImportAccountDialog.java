/*
 * Shows a bottom-anchored picker of non-deleted accounts of one type, plus a row for creating a
 * new account, and reports the choice through AccountSelectListener. The constructor queries
 * DataCenter.findAll_db. Its onSuccess callback sorts the results with Helper.AccountSort, sizes
 * the window and calls init, which inflates one clickable row per account. A tap on any row,
 * including the create row, passes a uuid or CREAT_NEW_ACCOUNT to the listener when one is set and
 * then cancels the dialog. The listener is read only at tap time, so it can be set after
 * construction.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.BaseClass.Controller;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;
import com.altarix.mobile.kdjz.theme.ThemeUtil;

import java.util.List;

/**
 * 选择导入的生成账单账户选择dialog
 */
public class SelectImportAccountDialog extends BaseDialog {


	ThemeUtil.ViewThemeUnit viewThemeUnit = new ThemeUtil("SelectImportAccountDialog").getUnit();


	private Activity ctx;
	private List<Account> datas;

	private AccountSelectListener listener;
	/**
	 * Starts as 46 and is replaced in the constructor by Controller.dip2px of that value. Each
	 * list unit in the height calculation uses the replaced value.
	 */
	private int unitHeight = 46;

	private ThemeUtil.ViewThemeUnit unit = new ThemeUtil("SelectImportAccountDialog").getUnit();

	public SelectImportAccountDialog(Activity context, boolean isAlipay) {
		super(context, R.style.dialog);
		ctx = context;
		setContentView(R.layout.import_account_select_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		// The window stays one pixel tall until onSuccess sets the computed height, and onFailure
		// does nothing, so a failed query leaves it that way.
		getWindow().setLayout(Controller.getDisplayWidth(ctx), 1);
		unitHeight = Controller.dip2px(ctx, unitHeight);

		DataCenter.findAll_db(
				Selector.from(Account.class).where("is_deleted", "=", 0).and("type_id", "=", isAlipay ? 4 : 3), new DataCenter.OnFindAllHandler() {
					@Override
					public void onSuccess(List list) {
						datas = list;
						Helper.AccountSort(datas);
						int displayH = Controller.getDisplayHeight(ctx) - Controller.dip2px(ctx, 150);
						// Two units are added on top of one per account, and the total is capped
						// at the display height minus 150 dp. For example, 5 accounts with a unit
						// of 92 px give 644 px, which is kept unless the cap is smaller.
						int unitHei = (datas.size() + 2) * unitHeight;
						int dialogH = 0;
						if (unitHei > displayH) {
							dialogH = displayH;
						} else {
							dialogH = unitHei;
						}
						getWindow().setLayout(Controller.getDisplayWidth(ctx), dialogH);
						init();
					}

					@Override
					public void onFailure(Exception e) {
					}
				});

		findViewById(R.id.creat_new_account).setVisibility(View.VISIBLE);
		findViewById(R.id.creat_new_account).setOnClickListener(new OnAClickListenerQN() {
			@Override
			public void onClickQN(View v) {
				if (listener != null) {
					listener.onAccountSelect(CREAT_NEW_ACCOUNT);
				}
				cancel();
			}
		});

		updateThemeUI();
	}

	/**
	 * Sentinel passed to onAccountSelect in place of an account uuid when the create row is
	 * tapped.
	 */
	public static final long CREAT_NEW_ACCOUNT = -1l;

	public void setDialogTitle(String title) {
		((TextView) findViewById(R.id.textView12)).setText(title);
	}

	public void setCreatViewTitle(String title) {
		((TextView) findViewById(R.id.creat_new_account)).setText(title);
	}


	public void init() {
		// With no accounts the container is left untouched, so only the create row can be chosen.
		if(datas==null||datas.size()==0){
			return;
		}

		LinearLayout conMainAccount = (LinearLayout) findViewById(R.id.zhifufangshi_lyt);
		// Clearing first lets init run again without duplicating rows.
		conMainAccount.removeAllViews();

		for (int i = 0; i < datas.size(); i++) {
			LinearLayout lytContain = (LinearLayout) ctx.getLayoutInflater().inflate(R.layout.select_account_import_item, null);
			((TextView) lytContain.findViewById(R.id.select_account_import_item_name)).setText(datas.get(i).getName());
			((TextView) lytContain.findViewById(R.id.select_account_import_item_name)).setTextColor(unit.findIntAlphaWithColorByKey("bill_import_select_account_dialog_item"));
			// Copied into a final local so each click handler reads the index of its own row.
			final int finalI = i;
			lytContain.setOnClickListener(new OnAClickListenerQN() {
				@Override
				public void onClickQN(View v) {
					if (listener != null) {
						listener.onAccountSelect(datas.get(finalI).getUuid());
					}
					cancel();
				}
			});
			conMainAccount.addView(lytContain);
		}
	}

	public interface AccountSelectListener {
		void onAccountSelect(long accountUuid);
	}

	public void setAccountSelectListener(AccountSelectListener listener) {
		this.listener = listener;
	}

	public void updateThemeUI() {
		((TextView) findViewById(R.id.textView12)).setTextColor(unit.findIntAlphaWithColorByKey("bill_import_select_account_dialog_title"));
		((TextView) findViewById(R.id.creat_new_account)).setTextColor(unit.findIntAlphaWithColorByKey("bill_import_select_account_dialog_creat"));
	}
}
