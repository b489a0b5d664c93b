package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ucweb.ui.flux.animation.interpolator.FactorInterpolator;
import com.ucweb.ui.flux.animation.FluxAnimator;
import com.ucweb.ui.flux.animation.FluxAnimatorListener;
import com.ucweb.ui.flux.animation.FluxAnimatorSet;
import com.ucweb.ui.flux.animation.FluxValueAnimator;

/**
 * A text view that paints touch feedback under its text. Shape 1 is a ripple centred on the touch
 * point, split into left and right halves. Shapes 2, 3 and 4 are a circle centred in the view.
 * Clicks are performed by the touch handling here.
 */
public class TextViewCompatTouchEffect extends TextViewCompat {
	private int shape;
	private int baseColor;
	int endColor;
	private int circleMaxRadius;
	int circleRadius;
	int leftMaxRadius;
	int rightMaxRadius;
	int leftRadius;
	int rightRadius;
	private float downX;
	private float downY;
	private Paint paint;
	boolean clickPending;
	private FluxAnimatorSet releaseAnimator;
	FluxAnimatorSet rippleAnimator;
	int color;
	FluxAnimatorSet circleAnimator;
	private float lastX;
	private float lastY;
	private FluxAnimatorSet pressAnimator;
	private FluxAnimatorSet resetAnimator;

	public TextViewCompatTouchEffect(Context context) {
		super(context);
		shape = 1;
		baseColor = 0xffc0dade;
		endColor = 0xffffffff;
		circleMaxRadius = 0;
		circleRadius = 0;
		leftMaxRadius = 0;
		rightMaxRadius = 0;
		leftRadius = 0;
		rightRadius = 0;
		paint = new Paint();
		// Makes sure onDraw runs, so the feedback gets painted.
		setWillNotDraw(false);
	}

	public TextViewCompatTouchEffect(Context context, AttributeSet attrs) {
		super(context, attrs);
		shape = 1;
		baseColor = 0xffc0dade;
		endColor = 0xffffffff;
		circleMaxRadius = 0;
		circleRadius = 0;
		leftMaxRadius = 0;
		rightMaxRadius = 0;
		leftRadius = 0;
		rightRadius = 0;
		paint = new Paint();
		setWillNotDraw(false);
	}

	public TextViewCompatTouchEffect(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		shape = 1;
		baseColor = 0xffc0dade;
		endColor = 0xffffffff;
		circleMaxRadius = 0;
		circleRadius = 0;
		leftMaxRadius = 0;
		rightMaxRadius = 0;
		leftRadius = 0;
		rightRadius = 0;
		paint = new Paint();
		setWillNotDraw(false);
	}

	public final void setCircleShape() {
		shape = 3;
	}

	public final void setTranslucentColor() {
		baseColor = 0x4fffffff;
	}

	public final void setWhiteEndColor() {
		endColor = 0xffffff;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clips are wrapped in save/restore to keep them out of the text drawing in
		// super.onDraw.
		canvas.save();
		paint.setAntiAlias(true);
		paint.setColor(color);
		switch (shape) {
		default:
			// ripple split at the touch point: left half and right half grow separately
			canvas.save();
			canvas.clipRect(0.0F, 0.0F, downX, getHeight());
			canvas.drawCircle(downX, downY, leftRadius, paint);
			canvas.restore();
			canvas.clipRect(downX, 0.0F, getWidth(), getHeight());
			canvas.drawCircle(downX, downY, rightRadius, paint);
			break;

		case 2:
		case 3:
		case 4:
			canvas.drawCircle((float) (getWidth() / 2),
					(float) (getHeight() / 2), (float) circleRadius, paint);
			break;
		}
		canvas.restore();
		super.onDraw(canvas);
	}

	/**
	 * Fades the colour to endColor after an 80 ms delay and grows both halves to their corner
	 * radii over 250 ms. When the left half finishes, it performs a click deferred by the up
	 * handler.
	 */
	private void resetColors() {
		resetAnimator = FluxAnimatorSet.playTogether(new FluxAnimator[] {
				FluxValueAnimator
						.ofColor()
						.from(Integer.valueOf(color))
						.to(Integer.valueOf(endColor))
						.setListener(new FluxAnimatorListener() {

							@Override
							public final void onAnimationUpdate(FluxAnimator animator) {
								int value = ((FluxValueAnimator) animator).getIntValue();
								if (color != value) {
									color = value;
									invalidate();
								}
							}

						}).setStartDelay(80),
				FluxValueAnimator
						.ofInt()
						.from(Integer.valueOf(leftRadius))
						.to(Integer.valueOf(leftMaxRadius))
						.setInterpolator(FactorInterpolator.create(2.0F))
						.setListener(new FluxAnimatorListener() {

							@Override
							public final void onAnimationUpdate(FluxAnimator animator) {
								int value = ((FluxValueAnimator) animator).getIntValue();
								if (leftRadius != value) {
									leftRadius = value;
									invalidate();
								}
							}

							@Override
							public final void onAnimationEnd(FluxAnimator animator, boolean canceled) {
								if (clickPending) {
									performClick();
									clickPending = false;
								}
							}

						}),
				FluxValueAnimator
						.ofInt()
						.from(Integer.valueOf(rightRadius))
						.to(Integer.valueOf(rightMaxRadius))
						.setInterpolator(FactorInterpolator.create(2.0F))
						.setListener(new FluxAnimatorListener() {

							@Override
							public final void onAnimationUpdate(FluxAnimator animator) {
								int value = ((FluxValueAnimator) animator).getIntValue();
								if (rightRadius != value) {
									rightRadius = value;
									invalidate();
								}
							}

						}) }).setDuration(250).start();
	}

	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		float newX = event.getX();
		float newY = event.getY();
		switch (action) {
		default:
			break;

		case 0: // down
			downX = newX;
			downY = newY;
			switch (shape) {
			default:
				int width = getWidth();
				int height = getHeight();

				// These values are widened to long so the squares below cannot overflow int.
				long widthPosition2 = width - (long) downX;
				long heightPosition = height - (long) downY;
				long widthPosition = (long) downX;
				long heightPosition2 = (long) downY;
				long heightMax = (heightPosition >= heightPosition2 ? heightPosition
						: heightPosition2);
				// Each half's max radius is the distance from the touch point to the farthest
				// corner on its side. Example: a 300×100 view touched at (100, 30) gives heightMax
				// 70, a left radius of sqrt(100²+70²) ≈ 122 and a right radius of sqrt(200²+70²) ≈
				// 211.
				leftMaxRadius = (int) Math.sqrt(widthPosition * widthPosition
						+ heightMax * heightMax);
				rightMaxRadius = (int) Math.sqrt(widthPosition2
						* widthPosition2 + heightMax * heightMax);
				color = baseColor;
				// The first stage grows both halves equally, up to the distance to the farther top
				// or bottom edge. In the example that is max(70, 30) = 70.
				int maxRadius;
				if ((height - downY) > downY)
					maxRadius = (int) (height - downY);
				else
					maxRadius = (int) downY;
				rippleAnimator = FluxAnimatorSet.playTogether(new FluxAnimator[] { FluxValueAnimator.ofInt().from(Integer.valueOf(0))
						.to(Integer.valueOf(maxRadius)).setMode(2)
						.setListener(new FluxAnimatorListener() {

							@Override
							public final void onAnimationUpdate(FluxAnimator animator) {
								int value = ((FluxValueAnimator) animator).getIntValue();
								if (leftRadius != value) {
									leftRadius = value;
									rightRadius = value;
									invalidate();
								}
							}

							@Override
							public final void onAnimationEnd(FluxAnimator animator,
									boolean canceled) {
								// rippleAnimator is cleared first and then replaced by the second
								// stage, so a later up or cancel stops whichever stage is running.
								rippleAnimator = null;
								// fully expanded while still pressed: fade out and grow to the corners
								if (!canceled)
									rippleAnimator = FluxAnimatorSet
											.playTogether(new FluxAnimator[] {
													FluxValueAnimator
															.ofColor()
															.from(Integer
																	.valueOf(color))
															.to(Integer
																	.valueOf(endColor))
															.setListener(new FluxAnimatorListener() {

																@Override
																public final void onAnimationUpdate(
																		FluxAnimator animator) {
																	int value = ((FluxValueAnimator) animator)
																			.getIntValue();
																	if (color != value) {
																		color = value;
																		invalidate();
																	}
																}

															})
															.setStartDelay(300),
													FluxValueAnimator
															.ofInt()
															.from(Integer
																	.valueOf(leftRadius))
															.to(Integer
																	.valueOf(leftMaxRadius))
															.setListener(new FluxAnimatorListener() {

																@Override
																public final void onAnimationUpdate(
																		FluxAnimator animator) {
																	int value = ((FluxValueAnimator) animator)
																			.getIntValue();
																	if (leftRadius != value) {
																		leftRadius = value;
																		invalidate();
																	}
																}

																@Override
																public final void onAnimationEnd(
																		FluxAnimator animator,
																		boolean canceled) {
																	rippleAnimator = null;
																}

															}),
													FluxValueAnimator
															.ofInt()
															.from(Integer
																	.valueOf(rightRadius))
															.to(Integer
																	.valueOf(rightMaxRadius))
															.setListener(new FluxAnimatorListener() {

																@Override
																public final void onAnimationUpdate(
																		FluxAnimator animator) {
																	int value = ((FluxValueAnimator) animator)
																			.getIntValue();
																	if (rightRadius != value) {
																		rightRadius = value;
																		invalidate();
																	}
																}

															}) })
											.setDuration(3000)
											.start();
							}

						}) }).setDuration(500).start();
				break;

			case 2:
			case 3:
			case 4:
				int halfWidth = getWidth() / 2;
				int halfHeight = getHeight() / 2;
				int margin;
				switch (shape) {
				case 2:
					if (halfWidth <= halfHeight)
						margin = halfWidth;
					else
						margin = halfHeight;
					// Shape 2 fits the circle to the shorter half side. Shape 4 uses the longer
					// one.
					circleMaxRadius = margin;
					break;

				case 4:
					if (halfWidth <= halfHeight)
						margin = halfHeight;
					else
						margin = halfWidth;
					circleMaxRadius = margin;
					break;

				default:
					int halfShortestLength = halfWidth <= halfHeight ? halfWidth
							: halfHeight;
					int halfLongestLength = halfWidth <= halfHeight ? halfHeight
							: halfWidth;
					// The shift applies to the difference: (longest − shortest) >> 2. Example: a
					// 200×100 view has halves of 100 and 50, giving 50 >> 2 = 12 and a radius of
					// 88. For the same view, shape 2 gives 50 and shape 4 gives 100.
					int maxMargin = halfLongestLength - halfShortestLength >> 2;
					margin = halfLongestLength - maxMargin;
					circleMaxRadius = margin;
					break;
				}
				color = baseColor;
				circleRadius = 0;
				circleAnimator = FluxAnimatorSet.playTogether(new FluxAnimator[] { FluxValueAnimator.ofInt().from(Integer.valueOf(0))
						.to(Integer.valueOf(circleMaxRadius)).setListener(new FluxAnimatorListener() {

							@Override
							public final void onAnimationUpdate(FluxAnimator animator) {
								int value = ((FluxValueAnimator) animator).getIntValue();
								if (circleRadius != value) {
									circleRadius = value;
									invalidate();
								}
							}

							@Override
							public final void onAnimationEnd(FluxAnimator animator,
									boolean canceled) {
								circleAnimator = null;
							}

						}) }).setDuration(3000).start();
			}
			break;

		case 1: // up
		case 3: // cancel
			// A cancel runs the release animation but never clicks.
			boolean cancel = action != MotionEvent.ACTION_UP;
			switch (shape) {
			default:
				// If the ripple is still animating, it is cut short and resetColors runs. The
				// click then waits for that reset to finish.
				boolean processed = false;
				if (pressAnimator != null) {
					pressAnimator.cancel();
					pressAnimator = null;
					resetColors();
					processed = true;
				} else if (rippleAnimator != null) {
					rippleAnimator.cancel();
					rippleAnimator = null;
					resetColors();
					processed = true;
				}
				clickPending = false;
				// A click happens only when the finger is lifted inside the view bounds.
				if (!cancel && newX >= 0.0F && newX < (float) getWidth()
						&& newY >= 0.0F && newY < (float) getHeight())
					// when an animation was interrupted, click once the reset animation ends
					if (processed) {
						clickPending = true;
					} else {
						performClick();
					}
				break;

			case 2:
			case 3:
			case 4:
				if (circleAnimator != null) {
					circleAnimator.cancel();
					circleAnimator = null;
				}
				// The circle grows from its current radius to circleMaxRadius over 250 ms while
				// the colour fades to endColor.
				releaseAnimator = FluxAnimatorSet.playTogether(new FluxAnimator[] {
						FluxValueAnimator
								.ofColor()
								.from(Integer.valueOf(color))
								.to(Integer.valueOf(endColor))
								.setListener(new FluxAnimatorListener() {

									@Override
									public final void onAnimationUpdate(FluxAnimator animator) {
										int value = ((FluxValueAnimator) animator)
												.getIntValue();
										if (color != value) {
											color = value;
											invalidate();
										}
									}

								}).setStartDelay(80),
						FluxValueAnimator
								.ofInt()
								.from(Integer.valueOf(circleRadius))
								.to(Integer.valueOf(circleMaxRadius))
								.setInterpolator(FactorInterpolator.create(2.0F))
								.setListener(new FluxAnimatorListener() {

									@Override
									public final void onAnimationUpdate(FluxAnimator animator) {
										int value = ((FluxValueAnimator) animator)
												.getIntValue();
										if (circleRadius != value) {
											circleRadius = value;
											invalidate();
										}
									}

									@Override
									public final void onAnimationEnd(FluxAnimator animator,
											boolean canceled) {
										if (clickPending) {
											performClick();
											clickPending = false;
										}
									}

								}) }).setDuration(250).start();
				clickPending = false;
				// Circle shapes click at once on release, without waiting for the release
				// animation.
				if (!cancel && newX >= 0.0F && newX < (float) getWidth()
						&& newY >= 0.0F && newY < (float) getHeight())
					performClick();
				break;
			}
			break;
		}
		lastX = newX;
		lastY = newY;
		// Every touch event is consumed, including moves and outside releases.
		return true;
	}
}
