package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.view.ViewGroup;

public class BaseController {
	
	protected  Activity mAty = null;
	
	public  BaseController(Activity aAty) {
		mAty = aAty;
	}

	/**
	 * A report card controller adds its own view to the given container here.
	 */
	public void setView(ViewGroup container) {
	}

	/**
	 * A report card controller reloads for the given year and month (0-based) here.
	 */
	public void update(int year, int month) {
	}

}
