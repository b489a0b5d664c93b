/*
 * Draws the largest circle centred in the bounds, for both fill and stroke.
 */
package com.ucweb.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Shape used to draw circles.
 */
public final class CircleShape extends ShapeBase<CircleShape> {
  @Override
  protected final void drawShape(
      Canvas canvas, RectF bounds, Paint paint) {
    // The radius is half the shorter side: bounds 0,0 to 100,60 give centre (50, 30) and radius
    // 30.
    canvas.drawCircle(
        (bounds.left + bounds.right) / 2f,
        (bounds.top + bounds.bottom) / 2f,
        Math.min(bounds.width(), bounds.height()) / 2f,
        paint);
  }
}
