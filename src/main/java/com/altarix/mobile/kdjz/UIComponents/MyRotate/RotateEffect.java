/*
 * Fakes a rotation about the vertical axis by mapping the view's rectangle onto a trapezoid with
 * Matrix.setPolyToPoly. initialize records the view size, which the corner maps read on every
 * frame. applyTransformation picks the folding map for the first half and the unfolding map for
 * the second, so the two halves meet at a zero-width vertical line at the centre. highScale
 * divides the height to set how far the edge corners move vertically, so larger values give a
 * flatter skew.
 */
package com.altarix.mobile.kdjz.UIComponents.MyRotate;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 旋转动画效果
 */
public class RotateEffect extends Animation {
	private Camera mCamera;

	private float mWidth,mHeight;
	private float initWidth,initHeight;
	/**前半段动画为true，后半段动画为false**/
	private boolean isTop;
	private int highScale;
	public RotateEffect(boolean isTop,int highScale) {
		this.isTop = isTop;
		this.highScale = highScale;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
		this.mWidth = width;
		this.mHeight = height;
		this.initHeight=height;
		this.initWidth=width;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		final Camera camera = mCamera;
		final Matrix matrix = t.getMatrix();

		camera.save();
		
		// true folds from full width to edge-on; false unfolds from edge-on to full width.
		if(isTop){
			ToLeftsetJx(matrix, interpolatedTime);
		}else{
			ToLeftreJx(matrix,interpolatedTime);
		}
		camera.restore();
	}
	
	/**
	 * Mirror of ToLeftreJx: it unfolds from the centre line starting with the right edge taller,
	 * where ToLeftreJx starts with the left edge taller.
	 */
	public void ToRightreJx(Matrix matrix, float interpolatedTime){
		
		float src[] = {0.0f, 0.0f, mWidth, 0.0f, mWidth, mHeight, 0.0f, mHeight};
		float dst[] = {
				0.0f + mWidth/2 * (1 - interpolatedTime), 0.0f + mHeight/highScale * (1 - interpolatedTime),
				mWidth/2 + (mWidth/2 * interpolatedTime), 0.0f - mHeight/highScale * (1 - interpolatedTime),
				mWidth/2 + (mWidth/2 * interpolatedTime), mHeight + mHeight/highScale * (1 - interpolatedTime),
				0.0f + mWidth/2 * (1 - interpolatedTime), mHeight - mHeight/highScale * (1 - interpolatedTime)
		};
		matrix.setPolyToPoly(src, 0, dst, 0, 4);
	}
	
	/**
	 * Mirror of ToLeftsetJx: it folds to the centre with the left edge growing and the right edge
	 * shrinking.
	 */
	public void ToRightsetJx(Matrix matrix, float interpolatedTime){
		
		float src[] = {0.0f, 0.0f, mWidth, 0.0f, mWidth, mHeight, 0.0f, mHeight};
		float dst[] = {
				0.0f + mWidth/2 * interpolatedTime, 0.0f - mHeight/highScale * interpolatedTime,
				mWidth - (mWidth/2 * interpolatedTime), 0.0f + mHeight/highScale * interpolatedTime,
				mWidth - (mWidth/2 * interpolatedTime), mHeight - mHeight/highScale * interpolatedTime,
				0.0f + mWidth/2 * interpolatedTime, mHeight + mHeight/highScale * interpolatedTime
		};
		matrix.setPolyToPoly(src, 0, dst, 0, 4);
	}

	public void ToLeftsetJx(Matrix matrix,float interpolatedTime){

		//让图像看起来围绕Y轴旋转
		float src[] = {0.0f, 0.0f, mWidth, 0.0f, mWidth, mHeight, 0.0f, mHeight};
		// Example with width 200, height 100, highScale 10 at t 0.5: the left edge sits at x 50
		// spanning y 5 to 95, and the right edge sits at x 150 spanning y -5 to 105, so the right
		// side looks nearer. At t 1 both edges meet at x 100.
		float dst[] = {
				0.0f + mWidth/2 * interpolatedTime, 0.0f + mHeight/highScale * interpolatedTime,
				mWidth - (mWidth/2 * interpolatedTime), 0.0f - mHeight/highScale * interpolatedTime,
				mWidth - (mWidth/2 * interpolatedTime), mHeight + mHeight/highScale * interpolatedTime,
				0.0f + mWidth/2 * interpolatedTime, mHeight - mHeight/highScale * interpolatedTime
		};
		matrix.setPolyToPoly(src, 0, dst, 0, 4);
		
		
	}
	
	public void ToLeftreJx(Matrix matrix,float interpolatedTime){
		
		// At t 0 both edges sit at x width/2 with the left edge taller, so the near side is
		// swapped from where the fold ended. At t 1 the map is the identity.
		float src[] = {0.0f, 0.0f, initWidth, 0.0f, initWidth, initHeight, 0.0f, initHeight};
		float dst[] = {
				0.0f + mWidth/2 * (1 - interpolatedTime), 0.0f - mHeight/highScale * (1 - interpolatedTime),
				mWidth/2 + (mWidth/2 * interpolatedTime), 0.0f + mHeight/highScale * (1 - interpolatedTime),
				mWidth/2 + (mWidth/2 * interpolatedTime), mHeight - mHeight/highScale * (1 - interpolatedTime),
				0.0f + mWidth/2 * (1 - interpolatedTime), mHeight + mHeight/highScale * (1 - interpolatedTime)
		};
		matrix.setPolyToPoly(src, 0, dst, 0, 4);
		
	}
}
