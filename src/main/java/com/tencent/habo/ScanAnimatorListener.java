/*
 * Resets the shared rotation state in MainActivity when the scan animation starts, and zeroes
 * lastFraction on each repeat so the next frame's step is measured from zero.
 */
package com.tencent.habo;

import android.animation.Animator;

class ScanAnimatorListener implements Animator.AnimatorListener {
	final MainActivity activity;

	ScanAnimatorListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onAnimationCancel(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
	}

	public void onAnimationRepeat(Animator animation) {
		this.activity.lastFraction = 0.0F;
	}

	public void onAnimationStart(Animator animation) {
		this.activity.outerRotationAngle = 0.0F;
		this.activity.innerRotationAngle = 0.0F;
		this.activity.rotationSpeed = 0.0F;
		this.activity.elapsedTurns = 0.0F;
		this.activity.lastFraction = 0.0F;
		// Sets the speed cap that the update listener ramps toward over three cycles.
		this.activity.maxRotationSpeed = 360.0F;
	}
}
