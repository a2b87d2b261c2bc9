/*
 * Opens MainReportActivity with the constructor's optional Bundle copied in as extras, after the
 * Helper guard, then calls BaseIntent.start. startForResult applies the same guard but only defers
 * to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Report.ClassifyReport.MainReportActivity;

public class ReportIntent extends BaseIntent {

	Context context;
	Bundle bundle;
	
	public ReportIntent(Context mContext, Bundle mbundle){
		context = mContext;
		bundle = mbundle;
	}
	
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}   
		
		Intent intent = new Intent();
		intent.setClass(context, MainReportActivity.class);
		// A null bundle is allowed and starts the report with no extras.
		if(bundle != null){
			intent.putExtras(bundle);
		}
		
		context.startActivity(intent);
		super.start();
	}

	@Override
	public void startForResult(){
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}   

		super.startForResult();
	}
}
