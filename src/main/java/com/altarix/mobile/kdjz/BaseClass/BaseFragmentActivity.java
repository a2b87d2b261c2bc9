package com.altarix.mobile.kdjz.BaseClass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.PagerTag;
import com.altarix.mobile.kdjz.Helper.UserOperationTrackUtil;
import com.umeng.message.PushAgent;

/**
 * BaseActivity's page tag and operation tracking for the activities that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public String mPagerTag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final BaseFragmentActivity activity = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PushAgent.getInstance(activity).onAppStart();
			}
		}).start();
		mPagerTag = curPagerTag();
		PagerTag.getInstance().pushTag(mPagerTag);
	}

	public String curPagerTag() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserOperationTrackUtil.onResume(this);
		UserOperationTrackUtil.onEvent(this, "resume_" + getClassName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserOperationTrackUtil.onPause(this);
	}

	@Override
	protected void onDestroy() {
		PagerTag.getInstance().removeTag(mPagerTag);
		mPagerTag = null;
		UserOperationTrackUtil.onEvent(this, "close_" + getClassName());
		super.onDestroy();
	}

	public String getClassName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void finish() {
		PagerTag.getInstance().removeTag(mPagerTag);
		mPagerTag = null;
		UserOperationTrackUtil.onEvent(this, "finish_" + getClassName());
		super.finish();
	}

	@Override
	public void onBackPressed() {
		UserOperationTrackUtil.onEvent(this, "back_" + getClassName());
		super.onBackPressed();
	}
}
