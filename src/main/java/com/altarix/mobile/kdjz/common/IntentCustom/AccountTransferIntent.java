/*
 * Launches AccountTransferActivity for a result, copying the constructor's optional Bundle into
 * the intent as extras. start only runs the Helper guard and BaseIntent.start; the launch happens
 * in startForResult.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Account.AccountTransferActivity;

public class AccountTransferIntent extends BaseIntent{

	private final Context context;
	private Bundle mBundle;

	public AccountTransferIntent(Context mContext,Bundle bundle){
		context = mContext;
		mBundle = bundle;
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
		// A null bundle is allowed; the activity then starts with no extras.
		if(mBundle != null){
			intent.putExtras(mBundle);
		}

		// The context must be an Activity for the cast below; the result returns under request
		// code 700, which AddAccountIntent also uses.
		intent.setClass(context, AccountTransferActivity.class);
		((Activity)context).startActivityForResult(intent, 700);

		super.startForResult();
	}
}
