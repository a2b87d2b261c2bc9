/*
 * Opens RecordDetailActivity for one record id, with the caller's simple class name as "pageName"
 * and a "comefrom" flag. The two-argument constructor leaves every text field null; the long
 * constructor fills them and sets isComeByInformation.
 */
package com.altarix.mobile.kdjz.common.IntentCustom;

import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.BaseClass.BaseIntent;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetailActivity;

public class RecordDetailIntent extends BaseIntent {

	Context context;
	/**
	 * Stored as long, so the int from either constructor is widened and the receiver reads it with
	 * getLongExtra.
	 */
	long id = -1;
	
	boolean isComeByInformation = false;
	
	String money;
	String time;
	String name;
	String book;
	String zhanghu;
	String out;
	String in;
	
	public RecordDetailIntent(Context mcontext, int mid){
		context = mcontext;
		this.id = mid;

	}
	
	public RecordDetailIntent(Context mcontext, int mid, boolean isComeByInformation, String money, String time, String name, String book, String zhanghu,
			String out, String in){
		
		this.isComeByInformation = isComeByInformation;
		
		context = mcontext;
		this.id = mid;

		this.money = money;
		this.time = time;
		this.name = name;
		this.book = book;
		this.zhanghu = zhanghu;
		this.out = out;
		this.in = in;
	}
	
	@Override
	public void start() {
		if (Helper.IsStartIntent || Helper.IsMonkey(context)) {
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("pageName", context.getClass().getSimpleName());
		intent.putExtra("id", id);
		
		// With the two-argument constructor these seven extras are all null Strings.
		intent.putExtra("money", money);
		intent.putExtra("time", time);
		intent.putExtra("name", name);
		intent.putExtra("book", book);
		intent.putExtra("zhanghu", zhanghu);
		intent.putExtra("out", out);
		intent.putExtra("in", in);
		// Example: isComeByInformation true sends comefrom 0; the default false sends 1.
		if(isComeByInformation)
			intent.putExtra("comefrom", 0);
		else
			intent.putExtra("comefrom", 1);
		
		intent.setClass(context, RecordDetailActivity.class);
		context.startActivity(intent);
		super.start();
	}

	@Override
	public void startForResult(){
		super.startForResult();
	}
}
