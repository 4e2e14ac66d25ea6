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
		this.activity.rotationSpeed = 0.0F;
	}

	public void onAnimationStart(Animator animation) {
		this.activity.rotationAngle = 0.0F;
		this.activity.rotationRadius = 0.0F;
		this.activity.rotationProgress = 0.0F;
		this.activity.rotationOffset = 0.0F;
		this.activity.rotationSpeed = 0.0F;
		this.activity.rotationEnd = 360.0F;
	}
}
