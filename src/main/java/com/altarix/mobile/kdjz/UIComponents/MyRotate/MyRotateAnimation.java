/*
 * Plays a two-stage card flip on a container. The first stage fades, shrinks and skews the
 * container until it is edge-on. It then swaps which of two child views is visible, and the second
 * stage unfolds the container back to full size. Animation builds and starts the first stage, and
 * that stage's end listener starts the second, so the whole flip lasts twice the given time. The
 * caller's listener is attached only to the second stage, so its start and end callbacks mark the
 * second half, not the whole run.
 */
package com.altarix.mobile.kdjz.UIComponents.MyRotate;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class MyRotateAnimation {
	/**
	 * 翻转动画
	 * @param viewGroup
	 * @param topView
	 * @param bottomView
	 * @param time  动画执行的时间
	 * @param highScale  视角的接近 正整数
	 */
	public static void Animation(final ViewGroup viewGroup, final View topView,final View bottomView,final long time,int highScale,final Animation.AnimationListener lsner) {
		
		AnimationSet set = myRoteAnimation1(viewGroup,topView,bottomView, time,highScale,lsner);
		viewGroup.startAnimation(set);
	}
	/**
	 * 前一半旋转动画
	 * @param viewGroup
	 * @param topView
	 * @param bottomView
	 * @param time
	 */
	private static AnimationSet myRoteAnimation1(final ViewGroup viewGroup, final View topView,final View bottomView,final long time,final int highScale,final Animation.AnimationListener lsner) {
		 
		// false lets each child keep its own interpolator instead of sharing one set-wide curve.
		AnimationSet mAnimationSet = new AnimationSet(false);
		AlphaAnimation mAlphaAnimation=new AlphaAnimation(1.0f,0.7f);
		mAlphaAnimation.setDuration((long)(time*0.7));
		mAnimationSet.addAnimation(mAlphaAnimation);
		
		AlphaAnimation mAlphaAnimation2=new AlphaAnimation(0.7f,0.0f);
		// With time 1000 ms, opacity drops to 0.7 over the first 700 ms. This second fade then
		// starts at 700 ms and reaches 0 at 1000 ms, so the container is invisible as it goes
		// edge-on.
		mAlphaAnimation2.setStartOffset((long)(time*0.7));
		mAlphaAnimation2.setDuration((long)(time*0.3));
		mAnimationSet.addAnimation(mAlphaAnimation2);
		
		RotateEffect rotateEffect0 = new RotateEffect(true,highScale);
		rotateEffect0.setDuration(time);
		rotateEffect0.setFillAfter(true);
		rotateEffect0.setInterpolator(new AccelerateInterpolator(4f));
		mAnimationSet.addAnimation(rotateEffect0);
		
		// Shrinks to 85% about the container's centre; the second stage scales back from exactly
		// 0.85, so the two halves join without a jump.
		ScaleAnimation s=new ScaleAnimation(1.0f , 0.85f , 1.0f , 0.85f,  
				Animation.RELATIVE_TO_SELF , 0.5f ,
                Animation.RELATIVE_TO_SELF , 0.5f);  
		s.setDuration(time);
		s.setInterpolator(new AccelerateInterpolator(4f));
		mAnimationSet.addAnimation(s);
		
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override  
            public void onAnimationRepeat(Animation animation) {  
  
            }  
			@Override
			public void onAnimationEnd(Animation animation) {
				// The visibility swap happens while the container is invisible and edge-on, which
				// hides the change of face.
				topView.setVisibility(View.GONE);
				bottomView.setVisibility(View.VISIBLE);
				viewGroup.startAnimation(myRoteAnimation2(viewGroup,topView,bottomView, time,highScale,lsner));
			}
		});
		return mAnimationSet;
	}
	
	/**
	 * 后一半旋转动画
	 * @param viewGroup
	 * @param topView
	 * @param bottomView
	 * @param time
	 */
	private static AnimationSet myRoteAnimation2(final ViewGroup viewGroup, final View topView,final View bottomView,final long time,int highScale,final Animation.AnimationListener lsner) {

		AnimationSet mAnimationSet = new AnimationSet(false);
		AlphaAnimation mAlphaAnimation1=new AlphaAnimation(0.0f,1.0f);
		// Fades in over 90% of time with a decelerating curve, so the container is fully opaque
		// before the rotation settles.
		mAlphaAnimation1.setDuration((long)(time*0.9));
		mAlphaAnimation1.setInterpolator(new DecelerateInterpolator(4f));
		mAnimationSet.addAnimation(mAlphaAnimation1);
		
		// false selects the unfolding map in RotateEffect, which starts from the collapsed centre
		// line the first stage ends on.
		RotateEffect rotateEffect0 = new RotateEffect(false,highScale);
		rotateEffect0.setDuration(time);
		rotateEffect0.setFillAfter(true);
		rotateEffect0.setInterpolator(new DecelerateInterpolator(4f));
		mAnimationSet.addAnimation(rotateEffect0);
		
		
		ScaleAnimation s=new ScaleAnimation(0.85f , 1.0f , 0.85f , 1.0f,  
				Animation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF , 0.5f);  
		s.setDuration(time);
		s.setInterpolator(new DecelerateInterpolator(4f));
		mAnimationSet.addAnimation(s);
		
		mAnimationSet.setAnimationListener(lsner);
		return mAnimationSet;
	}
}
