/*
 * startForResult calls startActivityForResult on the context, cast to Activity, under
 * RequstCodeQN.MY_ACCOUNT_PAGE; start only applies the Helper guard and calls BaseIntent.start.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;

public class MyAccountIntent extends BaseIntent {

	Context context;
	public MyAccountIntent(Context mContext){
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
		// Either Helper check returns early, so neither the launch nor BaseIntent.startForResult
		// is reached.
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}
		
		Intent intent = new Intent();
		((Activity)context).startActivityForResult(intent, RequstCodeQN.MY_ACCOUNT_PAGE);
		super.startForResult();
	}
}
