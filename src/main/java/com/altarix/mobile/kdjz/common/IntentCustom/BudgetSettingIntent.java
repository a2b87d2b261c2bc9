/*
 * Opens BudgetSettingsActivity for one book, whose uuid is fixed at construction and sent as the
 * long extra "listbook". startForResult only defers to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Budget.BudgetSettingsActivity;

public class BudgetSettingIntent extends BaseIntent{

	Context context;
	long mBookUuid;
	
	public BudgetSettingIntent(Context mcontext, long bookUuid){
		context = mcontext;
		mBookUuid = bookUuid;
	}
	
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}
		
		Intent intent = new Intent();
		// Despite the key name, the value is the book uuid as a long, read with getLongExtra.
		intent.putExtra("listbook", mBookUuid);
		intent.setClass(context, BudgetSettingsActivity.class);
		context.startActivity(intent);
		super.start();
	}

	@Override
	public void startForResult(){
		super.startForResult();
	}
}
