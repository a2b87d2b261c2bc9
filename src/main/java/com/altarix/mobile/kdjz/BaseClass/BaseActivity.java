/*
 * Base activity that forwards onCreate, onContentChanged and setContentView to its registered
 * controllers in order. From onCreate until finish or onDestroy it keeps the page tag from
 * curPagerTag in the shared PagerTag registry. It reports resume, back, finish and close events to
 * UserOperationTrackUtil, named after the runtime subclass. Controllers must be added before this
 * onCreate runs, since only those present then receive onCreate.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseActivity extends Activity {
	
	private static HashMap<Integer,String> atys=new HashMap<Integer,String>() ;
	private int atynums=0;
	
	public ArrayList<Controller> controllers = new ArrayList<Controller>();

	public boolean isInEndAnimation = false;
	
	public String mPagerTag = null;
	
	protected void addController(Controller c) {
			controllers.add(c);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null rather than the saved bundle, so the framework restores no saved view state
		// here.
		super.onCreate(null);
		for (Controller c : controllers) {
			long begin = System.currentTimeMillis();
			c.onCreate();
			long end = System.currentTimeMillis();
			Log.d("MAIN " + c.getClass().getSimpleName() + ".onCreate()",
					(end - begin) + "ms");
		}
		final BaseActivity activity=this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PushAgent.getInstance(activity).onAppStart();
			}
		}).start();
		// This is null unless a subclass overrides curPagerTag, and that null is what gets pushed.
		mPagerTag = curPagerTag();
		PagerTag.getInstance().pushTag(mPagerTag);
	}
	
	public String pagerInfo = "";

	public String curPagerTag() {
		return null;
	}
	
	public void replaceTag(String newTag) {
		PagerTag.getInstance().replaceTag(mPagerTag, newTag);
		// Keeps the field current so that finish and onDestroy remove the new tag rather than the
		// old one.
		mPagerTag = newTag;
	}

	@Override
	public void onContentChanged() {
		for (Controller c : controllers) {
			c.onContentChanged();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

	@Override
	protected void onResume() {
		super.onResume();
		UserOperationTrackUtil.onResume(this);
		onResumeCall();
	}
	
	public void onResumeCall() {
		UserOperationTrackUtil.onEvent(this, "resume_" + getClassName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserOperationTrackUtil.onPause(this);
	}

	@Override
	public void setContentView(int resID) {
		super.setContentView(resID);
		// Only this int overload is overridden, so content set through the other setContentView
		// overloads does not reach controllers.
		for (Controller c : controllers) {
			c.onContentSet(resID);
		}
	}

	@Override
	protected void onDestroy() {
		PagerTag.getInstance().removeTag(mPagerTag);
		mPagerTag = null;
		onDestroyCall();
		super.onDestroy();
	}
	
	public String getClassName() {
		return this.getClass().getSimpleName();
	}
	
	public void onDestroyCall() {
		UserOperationTrackUtil.onEvent(this, "close_" + getClassName());
	}

	@Override
	public void finish() {
		PagerTag.getInstance().removeTag(mPagerTag);
		// After finish the field is null, so a later onDestroy hands null to removeTag.
		mPagerTag = null;
		onFinishCall();
		super.finish();
	}

	public void onFinishCall() {
		UserOperationTrackUtil.onEvent(this, "finish_" + getClassName());
	}

	@Override
	public void onBackPressed() {
		// The event is recorded before super, whose default handling finishes the activity, so a
		// back press usually records a back_ event and then a finish_ event.
		onBackPressedCall();
		super.onBackPressed();
	}
	
	public void onBackPressedCall() {
		UserOperationTrackUtil.onEvent(this, "back_" + getClassName());
	}

	// 只记录日志，不恢复状态
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		Logger.d("BaseActivity", "onRestoreInstanceState");
	}

}
