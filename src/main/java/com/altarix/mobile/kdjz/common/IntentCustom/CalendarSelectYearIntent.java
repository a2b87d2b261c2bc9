/*
 * Launches CalendarSelectYearActivity for a result under RequstCodeQN.YEAR_CALENDAR_PAGE, which
 * the caller's onActivityResult must match. start only runs the Helper guard and BaseIntent.start.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.modules.CalendarRecord.CalendarSelectYearActivity;

public class CalendarSelectYearIntent extends BaseIntent {

	Context context;
	
	public CalendarSelectYearIntent(Context mContext){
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
		// Both Helper checks run before the intent is built, so a blocked call starts nothing and
		// skips BaseIntent.startForResult.
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}   

		Intent intent = new Intent();
		// Requires an Activity context for the cast below.
		intent.setClass(context, CalendarSelectYearActivity.class);
		((Activity)context).startActivityForResult(intent, RequstCodeQN.YEAR_CALENDAR_PAGE);
		
		super.startForResult();
	}

}
