/*
 * Opens CurrencySelectActivity with an int "mode" and a ListBook under "book", both fixed at
 * construction, after the Helper guard, then calls BaseIntent.start; startForResult only defers to
 * the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.modules.UserCenter.CurrencySelectActivity;

public class SelectCurrencyIntent extends BaseIntent{

	Context context;
	int mode;
	ListBook mBook;
	
	public SelectCurrencyIntent(Context mcontext, int modeInfo, ListBook book){
		context = mcontext;
		mode = modeInfo;
		mBook = book;
	}
	
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}   
		
		Intent intent = new Intent();
		intent.putExtra("mode", mode);
		// ListBook goes in as a Serializable extra under the same key BookChangeIntent uses, so
		// the receiver reads it with getSerializableExtra.
		intent.putExtra("book", mBook);
		intent.setClass(context, CurrencySelectActivity.class);
		context.startActivity(intent);
		super.start();
	}

	@Override
	public void startForResult(){
		super.startForResult();
	}
}
