/*
 * Application subclass that stores itself in a static field on creation and sets the inherited
 * database-usable flag to false. It then starts a main-thread loop that launches NoticeService
 * every sixty seconds. It also holds static setters for the main activity and the inherited
 * camera-open flag.
 */
package com.altarix.mobile.kdjz;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.altarix.mobile.kdjz.BaseClass.BaseApplication;
import com.altarix.mobile.kdjz.modules.Notice.NoticeService;

/**
 * Application类，提供全局变量和全局方法
 */
public class GlobalContext extends BaseApplication {
	private static Activity MainActivity;//主界面的Activity

	private static BaseApplication application;
	private static int DelayTime=60000;
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		isDbCanUsed = false; // 默认db不可用
		mhandler.post(runnable);
	}
	Handler mhandler=new Handler();
	// 定时启动通知服务，出错时也继续下一轮
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try {
				Intent intent=new Intent(GlobalContext.this.getApplicationContext(),NoticeService.class);
				startService(intent);
			}catch (Exception e){
				e.printStackTrace();
			}
			// Nothing removes this callback, so once posted it repeats every 60000 ms until the
			// process ends.
			mhandler.postDelayed(this,DelayTime);
		}
	};
	
	public static BaseApplication getInstance() {
		return application;
	}

	public static void setMainUIActivity(Activity mMainActivity){
		MainActivity = mMainActivity;
	}
	/**
	 * 设置启动相机的标记
     */
	public static void setIsOpenCameraNow(boolean mIsOpenCameraNow){
		isOpenCameraNow = mIsOpenCameraNow;
	}
	public static Activity getMainActivity(){
		return MainActivity;
	}
}
