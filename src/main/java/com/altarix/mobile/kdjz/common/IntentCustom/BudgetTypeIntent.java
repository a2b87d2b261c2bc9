/*
 * Opens BudgetTypeActivity for the book uuid given at construction, using the same "listbook" long
 * extra as BudgetSettingIntent. start guards and launches; startForResult only defers to the base
 * class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Budget.BudgetTypeActivity;

public class BudgetTypeIntent extends BaseIntent{

	Context context;
	long mBookUuid;
	
	public BudgetTypeIntent(Context mcontext,long bookUuid){
		context = mcontext;
		mBookUuid = bookUuid;
	}
	
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("listbook", mBookUuid);
		// Plain startActivity; nothing is returned to the caller.
		intent.setClass(context, BudgetTypeActivity.class);
		context.startActivity(intent);
		super.start();
	}

	@Override
	public void startForResult(){
		super.startForResult();
	}
}
