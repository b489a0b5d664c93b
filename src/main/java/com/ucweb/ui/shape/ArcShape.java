package com.ucweb.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Shape used to draw arc.
 */
public final class ArcShape
extends ShapeBase<ArcShape> {
  private float startAngle;
  private float sweepAngle;
  private boolean useCenter = true;

  /**
   * Sets the start angle of the {@code ArcShape}.  The start angle
   * used to draw arc is the accumulate angle that start from 3 o'
   * clock and in in the clockwise direction.
   *
   * @param angle the start angle in degrees unit.
   * @return this {@code ArcShape}.
   */
  public final ArcShape setStartAngle(float angle) {
    if (startAngle != angle) {
      startAngle = angle;
      invalidateSelf();
    }

    return this;
  }

  public final float getStartAngle() {
    return startAngle;
  }

  /**
   * Sets the sweep angle of the drawn arc.
   *
   * @param angle the sweep angle of arc in degrees units.
   * @return this {@code ArcShape}.
   */
  public final ArcShape setSweepAngle(float angle) {
    if (sweepAngle != angle) {
      sweepAngle = angle;
      invalidateSelf();
    }

    return this;
  }

  public final float getSweepAngle() {
    return sweepAngle;
  }

  /**
   * Once disabled, the arc's ends are no longer joined to the center. Nothing here turns this back
   * on.
   */
  public final ArcShape disableUseCenter() {
    useCenter = false;
    return this;
  }

  /**
   * Redraws the arc with the stroke settings made so far; a new stroke cap alone does not redraw.
   */
  public final ArcShape applyStyle() {
    invalidateSelf();
    return this;
  }

  @Override
  protected final void drawShape(Canvas canvas, RectF bounds, Paint paint) {
    // Angles are in degrees, measured clockwise from 3 o'clock. With useCenter set, a fill draws a
    // pie wedge; without it, only the segment is filled.
    canvas.drawArc(bounds, startAngle, sweepAngle, useCenter, paint);
  }
}
