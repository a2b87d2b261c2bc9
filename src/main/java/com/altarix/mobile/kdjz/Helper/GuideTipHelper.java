/*
 * Decides from GuideTip rows in the database whether an in-app hint should show, and wires hint
 * views in an Activity. A shown hint can pulse in alpha, and it is hidden and marked as triggered
 * when its click target is pressed. closeAll hides every hint unless a caller passes forceCheck.
 * The multi-id setGuideTip does its lookups through ThreadSqlOperateUtil and only sets the text
 * and visibility, with no animation or click handler.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.altarix.mobile.kdjz.Models.GuideTip;
import com.altarix.mobile.kdjz.event.OnAClickListenerQN;

import java.util.ArrayList;

public class GuideTipHelper {
	public static ArrayList<ObjectAnimator> animations;
	public static Context ctx;
	/**
	 * While true, every setGuideTip call without forceCheck hides the tip whatever its database
	 * state.
	 */
	public static boolean closeAll = true;

	public static GuideTip findGuideTip(long uuid) {
		return (GuideTip) DataCenter.findFirstByUuid_db(GuideTip.class, uuid);
	}

	/**
	 * A tip shows only when it exists, has isTriggered 0, and its predecessor either has no row or
	 * has isTriggered 1. For example, a tip whose predecessor is still 0 stays hidden.
	 */
	public static boolean isNeedShowTip(int guideId) {
		boolean isNeedToShow = false;
		GuideTip tmpG = findGuideTip(guideId);
		if (tmpG == null) {
			// 没有找到，肯定不需要显示
			isNeedToShow = false;
		} else if (tmpG.getIsTriggered() == 0) {
			// 当前未处理过
			GuideTip tmpGPre = findGuideTip(tmpG.getPreGuideTipid());
			if (tmpGPre == null) {
				// 没有，显示
				isNeedToShow = true;
			} else {
				if (tmpGPre != null && tmpGPre.getIsTriggered() == 1) {
					// 有，前置处理过，显示
					isNeedToShow = true;
				}
			}
		}
		return isNeedToShow;
	}

	/**
	 * True when at least one found tip has isTriggered other than 1. Ids with no row are ignored,
	 * and an array where none are found gives false.
	 */
	public static boolean isNeedShowTipByMany(int[] guideId) {
		boolean isNeedToShow = false;
		boolean isAllNull = true;
		for (int i = 0; i < guideId.length; i++) {
			GuideTip tmpG = findGuideTip(guideId[i]);
			if (tmpG != null) {
				isAllNull = false;
				if (tmpG.getIsTriggered() != 1) {
					isNeedToShow = true;
				}
			}
		}

		if (isAllNull) {
			isNeedToShow = false;
		}
		return isNeedToShow;
	}

	public static void readShowTip(int guideId) {
		readShowTip(guideId, 1);
	}

	/**
	 * A tip already at 1 is left unchanged. A stored value other than 0 or 1 hides the tip for
	 * isNeedShowTip, yet still counts as pending in isNeedShowTipByMany.
	 */
	public static void readShowTip(int guideId, int triggered) {
		GuideTip tmpG = findGuideTip(guideId);
		if (tmpG != null && tmpG.getIsTriggered() != 1) {
			tmpG.setIsTriggered(triggered);
			DataCenter.update_db(tmpG);
		}

	}

	public static void setGuideTipOver(View tip, int guideId) {
		readShowTip(guideId);
		// The tag holds the pulsing animator set by setGuideTip, so cancelling it stops the alpha
		// loop before the view is hidden.
		if (tip.getTag() != null) {
			((ObjectAnimator) tip.getTag()).cancel();
		}

		tip.setVisibility(View.GONE);
	}

	public static void setGuideTip(final Activity container, int txtId, final int guideId, final int viewTipId, final int viewClickcon) {
		setGuideTip(container, txtId, guideId, viewTipId, viewClickcon, true);
	}

	public static void setGuideTip(final Activity container, int txtId, final int guideId, final int viewTipId, final int viewClickcon, boolean isNeedAnimate) {
		setGuideTip(container, txtId, guideId, viewTipId, viewClickcon, isNeedAnimate, false);
	}

	public static void setGuideTip(final Activity container, int txtId, final int guideId, final int viewTipId, final int viewClickcon, boolean isNeedAnimate, boolean forceCheck) {
		if (container == null) {
			return;
		}
		// forceCheck lets a tip bypass closeAll, but the tip is still hidden when isNeedShowTip is
		// false.
		if ((isNeedShowTip(guideId) == false) || (closeAll && forceCheck != true)) {
			if (container.findViewById(viewTipId) != null) {
				container.findViewById(viewTipId).clearAnimation();
				container.findViewById(viewTipId).setVisibility(View.GONE);
			}
			return;
		}
		GuideTip tmpG = findGuideTip(guideId);
		((TextView) container.findViewById(txtId)).setText(tmpG.getDesc());
		final View tipContainer = container.findViewById(viewTipId);
		// Only a fully opaque view gets a new animator; without animation the view's visibility is
		// left as it was.
		if (tipContainer.getAlpha() == 1&& isNeedAnimate ) {

			tipContainer.setVisibility(View.VISIBLE);
			tipContainer.setAlpha(0);

			if (animations == null) {
				animations = new ArrayList<ObjectAnimator>();
				
			}

			// Starts after 1 s and swings alpha between 0.2 and 1 each second, reversing forever
			// until it is cancelled through the tag.
			ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(tipContainer, "alpha", 0.2f, 1f);
			alphaAnimation.setRepeatMode(ObjectAnimator.REVERSE);
			alphaAnimation.setRepeatCount(ObjectAnimator.INFINITE);
			alphaAnimation.setStartDelay(1000);
			alphaAnimation.setDuration(1000).start();
			tipContainer.setTag(alphaAnimation);
		}

		// Pressing the click target marks the tip triggered, so isNeedShowTip returns false on
		// later calls.
		container.findViewById(viewClickcon).setOnClickListener(new OnAClickListenerQN() {

			@Override
			public void onClickQN(View view) {
				readShowTip(guideId);
				if (tipContainer.getTag() != null) {
					((ObjectAnimator) tipContainer.getTag()).cancel();
				}
				container.findViewById(viewTipId).setVisibility(View.GONE);

			}
		});

	}

	public static void setGuideTip(final Activity container, int txtId, final int guideId[], final int viewTipId, final int viewClion, final boolean forceCheck) {
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {

			// Stays false if the lookup throws before assigning, so in that case the tip is
			// hidden.
			boolean isNeedTip = false;

			@Override
			public void doInThread() throws Exception {
				isNeedTip = isNeedShowTipByMany(guideId);
			}

			@Override
			public void onThreadEndCall(Exception e) {
				if (isNeedTip == false || (closeAll && forceCheck != true)) {
					if (container.findViewById(viewTipId) != null) {
						container.findViewById(viewTipId).clearAnimation();
						container.findViewById(viewTipId).setVisibility(View.GONE);
					}
					return;
				}
				ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
					GuideTip tmpG;

					@Override
					public void doInThread() throws Exception {
						// The text always comes from the first id, even when a different id made
						// the check true.
						tmpG = findGuideTip(guideId[0]);
					}

					@Override
					public void onThreadEndCall(Exception e) {
						// If the first tip has no row, the view is left untouched even though the
						// check passed.
						if (tmpG == null) {
							return;
						}
						((TextView) container.findViewById(txtId)).setText(tmpG.getDesc());
						container.findViewById(viewTipId).setVisibility(View.VISIBLE);
					}
				});

			}
		});

	}
}
