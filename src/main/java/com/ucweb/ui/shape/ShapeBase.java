/*
 * Base Drawable for simple shapes. Subclasses supply drawShape and may override prepareShape,
 * while this class holds fill and stroke colors, stroke width, cap, join and color filter. draw
 * paints the fill first, then the stroke, on the same bounds. Colors come either from a single
 * value or from ColorStateLists, which onStateChange resolves against the drawable state. Setters
 * return T so calls chain on the subclass type.
 */
package com.ucweb.ui.shape;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class ShapeBase<T extends ShapeBase<T>>
extends Drawable {
  /**
   * One Paint and one RectF are shared by every instance, and draw resets them on each call.
   */
  private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
  private static final RectF sBounds = new RectF();

  protected Paint.Cap strokeCap = Paint.Cap.BUTT;
  protected Paint.Join strokeJoin = Paint.Join.MITER;

  protected int fillColor;
  protected int strokeColor;
  protected float strokeWidth;
  private ColorStateList fillColors;
  private ColorStateList strokeColors;
  protected ColorFilter colorFilter;

  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public final void draw(Canvas canvas) {
    // A zero color means nothing is filled; a stroke also needs a positive width.
    final boolean paintFill = fillColor != 0;
    final boolean paintStroke = strokeColor != 0 && strokeWidth > 0;

    final RectF bounds = sBounds;
    bounds.set(getBounds());

    if (paintStroke) {
      // The stroke is centred on the outline, so the bounds shrink by half its width to keep it
      // inside getBounds(): width 4 on 0..100 gives 2..98. The fill then uses the same shrunk
      // bounds.
      final float inset = strokeWidth / 2f;
      bounds.inset(inset, inset);
    }

    // Subclasses get the final bounds before either pass draws.
    prepareShape(bounds);

    final Paint paint = PAINT;
    // Set on every draw because the shared Paint may still hold another shape's filter.
    paint.setColorFilter(colorFilter);

    if (paintFill) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(fillColor);
      drawShape(canvas, bounds, paint);
    }

    if (paintStroke){
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(strokeColor);
      paint.setStrokeWidth(strokeWidth);
      paint.setStrokeCap(strokeCap);
      paint.setStrokeJoin(strokeJoin);
      drawShape(canvas, bounds, paint);
    }
  }

  protected void prepareShape(RectF bounds) {
  }

  @SuppressWarnings("unchecked")
  public final T setFillColor(int color) {
    // Dropping the list means a later state change no longer overrides this color; invalidation
    // happens only when the value actually changes.
    fillColors = null;
    if (fillColor != color) {
      fillColor = color;
      invalidateSelf();
    }

    return (T)this;
  }

  /**
   * Sets the color state-list used to specify fill color of shape's.
   *
   * @param colors the color state list to be used.
   * @return this {@code ShapeBase} instance.
   */
  @SuppressWarnings("unchecked")
  public final T setFillColors(ColorStateList colors) {
    if (fillColors != colors) {
      fillColors = colors;
      // A null list resets the fill to 0, which is no fill. A new list is resolved at once against
      // the current state, and onStateChange invalidates if the color moves.
      if (colors == null) {
        fillColor = 0;
      } else {
        onStateChange(getState());
      }
    }

    return (T)this;
  }

  public final int getFillColor() {
    return fillColor;
  }

  @SuppressWarnings("unchecked")
  public final T setStrokeColor(int color) {
    // Returns early only when no list is set and the color is the same; otherwise it drops the
    // list and always invalidates.
    if (strokeColors == null && strokeColor == color) {
      return (T)this;
    }

    strokeColors = null;
    strokeColor = color;
    invalidateSelf();

    return (T)this;
  }

  public final int getStrokeColor() {
    return strokeColor;
  }

  @SuppressWarnings("unchecked")
  public final T setStrokeWidth(float width) {
    if (strokeWidth != width) {
      strokeWidth = width;
      invalidateSelf();
    }

    return (T)this;
  }

  public final float getStrokeWidth() {
    return strokeWidth;
  }

  @SuppressWarnings("unchecked")
  public final T setStrokeCap(Paint.Cap cap) {
    // Does not invalidate; the cap takes effect on the next draw.
    strokeCap = cap;
    return (T)this;
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (this.colorFilter != colorFilter) {
      this.colorFilter = colorFilter;
      invalidateSelf();
    }
  }

  @Override
  public int getOpacity() {
    // The top bytes are the alpha channels. The result is transparent only when both are 0 and
    // opaque only when both are 255, so an opaque fill with no stroke (255 + 0) reports
    // translucent.
    final int f = fillColor >>> 24;
    final int s = strokeColor >>> 24;

    switch (f + s) {
      case 0:
        return PixelFormat.TRANSPARENT;

      case 255 + 255:
        return PixelFormat.OPAQUE;

      default:
        return PixelFormat.TRANSLUCENT;
    }
  }

  @Override
  protected boolean onStateChange(int[] state) {
    boolean changed = false;

    if (fillColors != null) {
      // A state the list does not match gives the default 0, which turns the fill off.
      int newFillColor = fillColors.getColorForState(state, 0);
      if (fillColor != newFillColor) {
        fillColor = newFillColor;
        changed = true;
      }
    }

    if (strokeColors != null) {
      int newStrokeColor = strokeColors.getColorForState(state, 0);
      if (strokeColor != newStrokeColor) {
        strokeColor = newStrokeColor;
        changed = true;
      }
    }

    if (changed) {
      invalidateSelf();
    }

    return changed;
  }

  @Override
  public boolean isStateful() {
    // The drawable asks for state changes only while a color list is set.
    return fillColors != null || strokeColors != null;
  }

  protected abstract void drawShape(Canvas canvas, RectF bounds, Paint paint);
}
