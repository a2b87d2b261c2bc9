package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;

public class BaseController {
	
	protected  Activity mAty = null;
	
	public  BaseController(Activity aAty) {
		mAty = aAty;
	}

}
