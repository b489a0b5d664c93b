/*
 * Draws a rectangle: plain, with one x/y radius pair on every corner, or with eight per-corner
 * values traced into a reused Path.
 */
package com.ucweb.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class RoundRectShape
extends ShapeBase<RoundRectShape> {
  private static final float[] ZERO_RADII = { 0f, 0f };

  private float[] radii = ZERO_RADII;
  private Path path;

  /**
   * Lengths other than 2 or 8 are silently ignored; the array is stored by reference.
   */
  public final RoundRectShape setRadii(float... radii) {
    switch (radii.length) {
      case 2:
      case 8:
        this.radii = radii;
        invalidateSelf();
        break;
    }

    return this;
  }

  @Override
  protected final void prepareShape(RectF bounds) {
    // The path is rebuilt on every draw because the bounds can change; it exists only in the
    // eight-value mode.
    if (radii.length == 8) {
      if (path == null) {
        path = new Path();
      }

      path.reset();
      path.addRoundRect(bounds, radii, Path.Direction.CW);
    }
  }

  @Override
  protected final void drawShape(Canvas canvas, RectF bounds, Paint paint) {
    switch (radii.length) {
      case 2:
        // This is an identity check: only the default ZERO_RADII draws a plain rect, while
        // setRadii(0, 0) supplies a new array and goes through drawRoundRect.
        if (radii == ZERO_RADII) {
          canvas.drawRect(bounds, paint);
        } else {
          canvas.drawRoundRect(bounds, radii[0], radii[1], paint);
        }
        break;

      case 8:
        canvas.drawPath(path, paint);
        break;
    }
  }
}
