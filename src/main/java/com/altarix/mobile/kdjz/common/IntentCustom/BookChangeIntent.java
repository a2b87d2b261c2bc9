/*
 * Opens BookChangeActivity for one ListBook, passed under "book", after the Helper guard, then
 * calls BaseIntent.start. startForResult only defers to the base class.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.modules.Books.BookChangeActivity;

public class BookChangeIntent extends BaseIntent {
	Context context;
	ListBook book;
	
	public BookChangeIntent(Context mcontext, ListBook book){
		context = mcontext;
		this.book = book;
	}
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// ListBook must implement Serializable for this call to compile; a null book is stored as
		// null.
		bundle.putSerializable("book", book);
		intent.putExtras(bundle);
		intent.setClass(context, BookChangeActivity.class);
		context.startActivity(intent);
		super.start();
	}

	@Override
	public void startForResult(){
		super.startForResult();
	}

}
