/*
 * Animation that moves the three containers from their home weights toward their list weights,
 * each at zero height with a linearly interpolated weight.
 */
package com.tencent.habo;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class ScanLayoutWeightReverseAnimation extends Animation {
	private float lastFraction = 0.0F;
	final MainActivity activity;

	ScanLayoutWeightReverseAnimation(MainActivity activity) {
		super();
		this.activity = activity;
	}

	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// lastFraction stays 0 in this class, so only frames with interpolatedTime at or above
		// 0.05 change the layout.
		if (!(interpolatedTime - lastFraction < 0.05)) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			// Example: at interpolatedTime 0.25 each weight lies a quarter of the way from its
			// home value to its list value.
			params.weight = MainActivity.topWeightHome
					+ (MainActivity.topWeightList - MainActivity.topWeightHome)
					* interpolatedTime;
			this.activity.topContainer.setLayoutParams(params);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = MainActivity.listWeightHome
					+ (MainActivity.listWeightList - MainActivity.listWeightHome)
					* interpolatedTime;
			this.activity.listContainer.setLayoutParams(params);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = MainActivity.bottomWeightHome
					+ (MainActivity.bottomWeightList - MainActivity.bottomWeightHome)
					* interpolatedTime;
			this.activity.bottomContainer.setLayoutParams(params);
		}
	}
}
