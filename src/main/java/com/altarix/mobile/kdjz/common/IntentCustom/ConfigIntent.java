/*
 * Launches ConfigActivity for a result under RequstCodeQN.CONFIG_PAGE with no extras. start only
 * applies the Helper guard and calls BaseIntent.start, so callers wanting the screen use
 * startForResult.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.modules.UserCenter.ConfigActivity;

public class ConfigIntent extends BaseIntent {
	Context context;
	
	
	public ConfigIntent(Context mContext){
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
		
		Intent it = new Intent();
		// The context must be an Activity, since startActivityForResult is called on a cast below.
		it.setClass(context, ConfigActivity.class);
		((Activity)context).startActivityForResult(it, RequstCodeQN.CONFIG_PAGE);
		super.startForResult();
	}
}
