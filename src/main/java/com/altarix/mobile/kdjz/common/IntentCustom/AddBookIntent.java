/*
 * Opens AddBooksActivity with no extras via start, after the Helper guard, then calls
 * BaseIntent.start; startForResult only defers to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.Books.AddBooksActivity;

public class AddBookIntent extends BaseIntent {
	Context context;
	
	public AddBookIntent(Context mcontext){
		context = mcontext;
	}
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(context, AddBooksActivity.class);
		// Plain startActivity, so no result comes back to the caller.
		context.startActivity(intent);
		super.start();
	}
	@Override
	public void startForResult(){
		super.startForResult();
	}

}
