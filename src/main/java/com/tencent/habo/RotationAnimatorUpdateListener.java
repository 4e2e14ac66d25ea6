/*
 * Per-frame driver of the scan animation: it moves the magnifier around the center and spins the
 * two rings, keeping its running totals in MainActivity fields that ScanAnimatorListener resets on
 * start and repeat.
 */
package com.tencent.habo;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.widget.FrameLayout;

class RotationAnimatorUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	final MainActivity activity;

	RotationAnimatorUpdateListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// move the view along a small circle around the center
		double angle = -2 * Math.PI * animation.getAnimatedFraction();
		params.gravity = Gravity.CENTER;
		// The margins trace a 20-pixel circle; at fraction 0.25 the angle is -π/2, giving
		// topMargin -20 and leftMargin 0.
		params.topMargin = (int) (Math.sin(angle) * 20.0);
		params.leftMargin = (int) (Math.cos(angle) * 20.0);
		this.activity.magnifierImage.setLayoutParams(params);

		// lastFraction is reset to 0 on each repeat, so the step stays this frame's own advance
		// within the cycle.
		float rotationStep = animation.getAnimatedFraction()
				- this.activity.lastFraction;
		this.activity.lastFraction = animation.getAnimatedFraction();
		
		// speed up during the first three animation cycles
		this.activity.elapsedTurns += rotationStep;
		// Speed ramps linearly to maxRotationSpeed over three cycles, e.g. 1.5 turns gives 180 of
		// 360; after that it keeps its last value.
		if (this.activity.elapsedTurns < 3.0F) {
			this.activity.rotationSpeed = (this.activity.elapsedTurns / 3.0F)
					* this.activity.maxRotationSpeed;
		}
		
		// rotate the two rings in opposite directions
		this.activity.outerRotationAngle += this.activity.rotationSpeed * rotationStep;
		this.activity.innerRotationAngle -= this.activity.rotationSpeed
				* rotationStep;

		this.activity.outerCircleImage.setRotation(
				this.activity.outerRotationAngle);
		this.activity.innerCircleImage.setRotation(
				this.activity.innerRotationAngle);
	}
}
