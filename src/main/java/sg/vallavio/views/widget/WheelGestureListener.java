/*
 * Turns gestures on a SpinningWheel into wheel actions by writing its fields directly. A fling
 * adds a rotation based on speed, and a single tap inside the circle performs a click.
 */
package sg.vallavio.views.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SpinningWheel wheel;
	
	WheelGestureListener(SpinningWheel paramSpinningWheel)
	{
		wheel = paramSpinningWheel;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
		final float distanceX = e2.getX() - e1.getX();

		double velocity = Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
		// A fling slower than 200 px/s changes nothing. At 600 px/s with a scale of 15 it turns 40
		// degrees over 200 ms, clockwise for a rightward swipe.
		if (velocity > 200) {

			// Set before the release is handled, so ACTION_UP skips its own snap.
			wheel.flinging = true;

			float hub = 0;
			if (distanceX > 0) {
				hub = (float) Math.floor(velocity / wheel.flingSpeedScale);
			} else if (distanceX < 0) {
				hub = -(float) Math.floor(velocity / wheel.flingSpeedScale);
			}

			int duration = (int) (Math.abs(hub) * 5.0f);

			final float newTargetAngle = wheel.targetAngle + hub;
			if (wheel.targetAngle != newTargetAngle) {
				wheel.animateRotation(wheel.targetAngle, newTargetAngle, duration, false);
			}

			wheel.targetAngle = newTargetAngle % 360;
		}

		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// Makes the release snap jump without animating, since the detector runs before
		// onTouchEvent handles ACTION_UP.
		wheel.suppressAnimation = true;

		final float x = e.getX();
		final float y = e.getY();

		if (wheel.isInside(x, y)) wheel.performClick();

		return true;
	}
}
