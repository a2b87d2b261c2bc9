/*
 * Application subclass that publishes itself as a static singleton in onCreate and records the
 * launch time.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import java.util.HashSet;

public class BaseApplication extends MultiDexApplication {

	public static boolean isDbCanUsed = true;
	
	public static long appStartTime;
	public static long lastLogTime;

	private static BaseApplication globalContext = null;

	public  static  HashSet<Activity> activityList=null;

	public static boolean isOpenCameraNow = false;

	private Activity activity=null;

	private Activity currentRunningActivity=null;
	@Override
		public void onCreate() {
			super.onCreate();
			globalContext=this;
			// Both timestamps start equal, in milliseconds since the epoch.
			appStartTime =System.currentTimeMillis();
			lastLogTime=appStartTime;
		}

	public void setActivity(Activity aActivity){
		this.activity=aActivity;
	}



	/**
	 * Returns null until onCreate has run, and after that the instance stored there.
	 */
	public static BaseApplication getInstance() {
			
		return globalContext;
		
	}
	
	
	public static void setIsOpenCameraNow(boolean mIsOpenCameraNow) {
		isOpenCameraNow = mIsOpenCameraNow;
	}

}
