/*
 * Animation that moves the main screen's three containers from their list weights toward their
 * home weights, giving each a zero height and a linearly interpolated weight.
 */
package com.tencent.habo;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class ScanLayoutWeightAnimation extends Animation {

	private float lastFraction = 0.0F;

	final MainActivity activity;
	
	ScanLayoutWeightAnimation(MainActivity activity) {
		super();
		this.activity = activity;
	}

	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {

		// lastFraction is never changed in this class, so frames before interpolatedTime 0.05
		// leave the layout untouched.
		if (interpolatedTime - lastFraction < 0.05) {
			return;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// At interpolatedTime 0.5 each weight sits halfway between its list and home value, and at
		// 1 it equals the home value.
		params.weight = MainActivity.topWeightList
				+ (MainActivity.topWeightHome - MainActivity.topWeightList)
				* interpolatedTime;
		this.activity.topContainer.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		params.weight = MainActivity.listWeightList
				+ (MainActivity.listWeightHome - MainActivity.listWeightList)
				* interpolatedTime;
		this.activity.listContainer.setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		params.weight = MainActivity.bottomWeightList
				+ (MainActivity.bottomWeightHome - MainActivity.bottomWeightList)
				* interpolatedTime;
		this.activity.bottomContainer.setLayoutParams(params);
	}

}
