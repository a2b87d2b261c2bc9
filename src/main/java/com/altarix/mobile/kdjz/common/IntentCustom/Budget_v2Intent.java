/*
 * Launches BudgetActivity_v3 for a result under RequstCodeQN.BUDGET_PAGE, so the caller's
 * onActivityResult must match that code. start only applies the Helper guard and calls
 * BaseIntent.start.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.modules.Budget.BudgetActivity_v3;

public class Budget_v2Intent extends BaseIntent{

	Context context;   
	
	public Budget_v2Intent(Context mContext){
		context = mContext;
	}
	
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}   
		
		super.start();
	}

	@Override
	public void startForResult(){
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}   

		Intent intent = new Intent();
		// The context is cast to Activity below, so it must be one; no extras are sent.
		intent.setClass(context, BudgetActivity_v3.class);
		((Activity)context).startActivityForResult(intent, RequstCodeQN.BUDGET_PAGE);
		
		super.startForResult();
	}

}
