/*
 * Launches LoginActivity for a result under RequstCodeQN.LOGIN_PAGE, passing two boolean flags as
 * extras. isTokenExpired is fixed at construction; isFromUpdatePrePage is public and defaults to
 * false, so it must be set before startForResult. start only applies the Helper guard and calls
 * BaseIntent.start.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.RequstCodeQN;
import com.altarix.mobile.kdjz.modules.UserCenter.LoginActivity;

public class LoginIntent extends BaseIntent {

	Context context;
	
	boolean isTokenExpired = false;
	public boolean isFromUpdatePrePage = false;
	
	public LoginIntent(Context mContext, boolean aisTokenExpired){
		context = mContext;
		isTokenExpired = aisTokenExpired;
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
		// Both flags are put unconditionally, so the receiver always finds them present.
		intent.putExtra("isTokenExpired", isTokenExpired);
		intent.putExtra("isFromUpdatePrePage", isFromUpdatePrePage);
		intent.setClass(context, LoginActivity.class);
		((Activity)context).startActivityForResult(intent, RequstCodeQN.LOGIN_PAGE);
		super.startForResult();
	}
}
