/*
 * Launches AccountAddActivity for a result, with extras from a Bundle that setBundle may supply
 * before startForResult is called. start only runs the Helper guard and BaseIntent.start.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Account.AccountAddActivity;

public class AddAccountIntent extends BaseIntent{

	private final Context context;
	private Bundle mBd;

	/**
	 * Must be called before startForResult to take effect; passing null means no extras are sent.
	 */
	public void setBundle(Bundle bd){
		mBd = bd;
	}

	public AddAccountIntent(Context mContext){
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
		if(mBd != null){
			intent.putExtras(mBd);
		}
		// Needs an Activity context for the cast below; results arrive under request code 700.
		intent.setClass(context, AccountAddActivity.class);
		((Activity)context).startActivityForResult(intent, 700);

		super.startForResult();
	}


}
