/*
 * Draws an image as a wheel of segments that the user can drag, fling, tap or spin at random.
 * Turns are shown with RotateAnimation, which has fill-after, so the image keeps its pose but the
 * view's own rotation never changes. The angles are tracked in currentAngle and targetAngle.
 * onTouchEvent feeds the gesture detector first, so a fling or tap can set flags before the
 * release is handled. Each gesture ends with snapToSegment, which rounds to the nearest segment
 * boundary.
 */
package sg.vallavio.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.util.Random;

public class SpinningWheel extends ImageView {
	/**
	 * Fling speed in pixels per second is divided by this to get degrees; see
	 * WheelGestureListener.onFling.
	 */
	protected float flingSpeedScale = 15;
	/**
	 * -1 means never touched, 0 means a drag started inside the wheel, and 1 means released.
	 */
	protected int touchState = -1;
	protected float touchX, touchY;
	protected int dragDuration = 0;
	protected int segments = 8;
	protected boolean touchDisabled = false;
	protected boolean spinning = false;
	protected boolean flinging = false;
	protected boolean suppressAnimation = false;
	protected final Random random = new Random();
	protected float downX, downY;
	/**
	 * currentAngle is the settled, snapped angle; targetAngle is the angle the running animation
	 * moves toward, kept within plus or minus 360.
	 */
	protected float currentAngle = 0, targetAngle = 0;
	private GestureDetector gestureDetector = new GestureDetector(new WheelGestureListener(this));

	public SpinningWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
	}
	
	/**
	 * With 8 segments a segment is 45 degrees. For 100 the remainder is 10 out of 45, so it rounds
	 * down to 90. For 340 the remainder is 25, above 22.5, so it rounds up to segment 0. The start
	 * then becomes -20, and the wheel animates 20 degrees instead of 340.
	 */
	private float snapToSegment(float rotation, int duration) {
		final float normalized = (rotation + 360) % 360;

		// Integer division, so with 7 segments each one is 51 degrees, not 51.43.
		final float segAngle = 360 / segments;

		int angle = (int) (normalized / segAngle);
		float angle2 = (normalized % segAngle);
		float newAngle;
		if (angle2 <= (segAngle / 2.0f))
			newAngle = angle * segAngle;
		else {
			angle = (angle + 1) % segments;
			newAngle = angle * segAngle;
		}

		if (Math.abs(newAngle - rotation) > 180) {
			if (rotation < 0) {
				rotation += 360;
			} else {
				rotation -= 360;
			}
		}
		if (!suppressAnimation) {
			animateRotation(rotation, newAngle, duration, true);
		}
		return newAngle;
	}

	public final float getCurrentAngle() {
		return currentAngle;
	}

	public final void animateRotation(float from, float to, int duration, boolean overshooting) {
		// Cache is off while animating; onDraw turns it back on.
		setDrawingCacheEnabled(false);
		RotateAnimation ra = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		ra.setDuration(duration);
		ra.setFillAfter(true);
		ra.setFillEnabled(true);
		ra.setRepeatCount(0);
		if (overshooting) {
			ra.setInterpolator(new OvershootInterpolator());
		} else {
			ra.setInterpolator(new LinearInterpolator());
		}
		startAnimation(ra);
	}

	public final void rotateToSegment(int index) {
		// Duration 0 makes the turn immediate; it is still animated unless suppressAnimation is
		// set.
		currentAngle = snapToSegment(((360 / segments) * index), 0);
	}

	public final boolean isInside(float x, float y) {
		// Both centre coordinates and the radius come from the width.
		final int centerX = getWidth() / 2;
		final int centerY = getWidth() / 2;

		return (Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y)) <= centerX);
	}

	public final void resetSegmentCount() {
		segments = 8;
	}

	public final float getCenterX() {
		return getWidth() / 2;
	}

	public final float getTouchX() {
		return touchX;
	}

	public final float getTouchY() {
		return touchY;
	}

	public final void spin() {
		spinning = true;

		// Picks from 1 to segments-2; with 8 that is 45 to 270 degrees beyond the current angle.
		// The animation adds two full turns (720). segments must be above 2, or nextInt throws.
		final float hub = random.nextInt(segments - 2) + 1;
		float newAngle = hub * (360 / segments) + currentAngle;

		animateRotation(currentAngle, 720 + newAngle, 3000, true);
		targetAngle = newAngle;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

		if (spinning) {
			// Settles the random or fling target once its animation finishes.
			currentAngle = snapToSegment(targetAngle, 0);
			spinning = false;
		} else if (flinging) {
			currentAngle = snapToSegment(targetAngle, 0);
			flinging = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setDrawingCacheEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();

		gestureDetector.onTouchEvent(ev);

		// A drag starts only when touches are enabled and the press falls inside the wheel's
		// circle.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!touchDisabled) {
				if (isInside(touchX, touchY)) {
					spinning = false;
					flinging = false;

					downX = touchX;
					downY = touchY;
					targetAngle = currentAngle;

					touchState = 0;
				}
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchState = 1;

			downX = downY = 0;
			// A fling has its own animation and is snapped in onAnimationEnd, so only a plain
			// release snaps here, over 500 ms. The flag set by a tap is cleared only after this
			// snap uses it.
			if (!flinging) {
				currentAngle = snapToSegment(targetAngle, 500);
			}
			suppressAnimation = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (touchState == 0) {
				final float toX = ev.getX();
				final float toY = ev.getY();

				if (downX != toX || downY != toY) {
					final float center = getWidth() / 2;
					final float fromCenterX = downX - center;
					final float fromCenterY = downY - center;
					final float toCenterX = toX - center;
					final float toCenterY = toY - center;
					// Cosine of the angle between the previous and current touch vectors from the
					// centre. It is clamped because rounding can push it past plus or minus 1,
					// where acos returns NaN.
					double cosAngle = ((fromCenterX * toCenterX) + (fromCenterY * toCenterY)) / (Math.sqrt(fromCenterX * fromCenterX + fromCenterY * fromCenterY) * Math.sqrt(toCenterX * toCenterX + toCenterY * toCenterY));
					if (cosAngle > 1) {
						cosAngle = 1;
					} else if (cosAngle < -1) {
						cosAngle = -1;
					}
					final float amountToRotate = (float) ((Math.acos(cosAngle) * 180) / Math.PI);

					float newTargetAngle;
					// Above the centre, moving right turns clockwise (positive); below the centre
					// the sign is reversed.
					if (fromCenterY < 0) {
						if (toCenterX > fromCenterX) {
							newTargetAngle = targetAngle + amountToRotate;
						} else {
							newTargetAngle = targetAngle - amountToRotate;
						}
					} else {
						if (toCenterX > fromCenterX) {
							newTargetAngle = targetAngle - amountToRotate;
						} else {
							newTargetAngle = targetAngle + amountToRotate;
						}
					}

					animateRotation(targetAngle, newTargetAngle, dragDuration, false);
					// Keeps the target within -360 to 360 for snapToSegment.
					targetAngle = newTargetAngle % 360;

					downX = toX;
					downY = toY;
				}
			}
		}

		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setDrawingCacheEnabled(false);
		super.setImageBitmap(bm);
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		setDrawingCacheEnabled(false);
		super.setImageDrawable(drawable);
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility == View.VISIBLE) {
			// A zero-length rotation at currentAngle keeps the wheel's pose while it scales up
			// from nothing over 200 ms.
			RotateAnimation ra = new RotateAnimation(currentAngle, currentAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(200);

			ScaleAnimation sclAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sclAnim.setDuration(200);

			AnimationSet anim = new AnimationSet(true);
			anim.setFillBefore(true);
			anim.setFillAfter(true);
			anim.setFillEnabled(true);

			anim.addAnimation(ra);
			anim.addAnimation(sclAnim);

			startAnimation(anim);
		} else {
			clearAnimation();
		}
	}
}
