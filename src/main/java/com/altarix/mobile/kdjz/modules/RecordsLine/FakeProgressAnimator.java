/*
 * Fakes sync progress: playMovie sends the first of nine fixed fractions to updateSyncProgress at
 * once, and playUnit sends each next one after a random 0–499 ms delay, up to 1.0; isPlaying stays
 * true until all nine are sent.
 */
package com.altarix.mobile.kdjz.modules.RecordsLine;

import android.os.Handler;

public class FakeProgressAnimator{

	 public int cur =0;
	 public int sum =0;
	
	public RecordDetailSyncPtlControler syncController;
	
	public float progresses[] ;
	private boolean mIsPlaying;
	
	public FakeProgressAnimator(RecordDetailSyncPtlControler aController) {
		syncController = aController;
		//初始化
		progresses = new float[] { 0.01f, 0.1f, 0.2f, 0.3f, 0.5f, 0.7f, 0.8f, 0.9f, 1.0f };
		
	}


	public void playMovie() {
		cur=0;
		sum = progresses.length;
		syncController.updateSyncProgress(progresses[cur++],true);
		playUnit();
		
	}
	
	public void playUnit() {
		// new Handler() binds to the calling thread's Looper, so playMovie must be called on a
		// thread that has one.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				//递归调度下一步进度
				if( cur < sum ){
					syncController.updateSyncProgress(progresses[cur++],true);
					playUnit();
				}
			}
		}, (int) (Math.random() * 500));
	}
	
	
	public boolean isPlaying(){
		
			return (cur<sum);
	}

}
