/*
 * Opens ChartLineActivity for the year given at construction, passed as the int extra "year",
 * after the Helper guard; startForResult only defers to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Report.ChartLineActivity;

public class ChartLineIntent extends BaseIntent{

	Context context;   
	int year;
	
	public ChartLineIntent(Context mContext, int year){
		context = mContext;
		this.year = year;
	}
	
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}   

		Intent intent = new Intent();
		intent.setClass(context, ChartLineActivity.class);
		// An int extra, read with getIntExtra; no range check is made here.
		intent.putExtra("year", year);
		context.startActivity(intent);
		
		super.start();
	}

	@Override
	public void startForResult(){
		super.startForResult();
	}
}
