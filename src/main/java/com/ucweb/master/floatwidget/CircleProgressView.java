/*
 * The owner drives this view through setShowProgress and setProgress, which store the value and
 * request a redraw only when it actually changes. onDraw reads both fields on every pass. The disk
 * uses the smaller half-dimension as its radius, while the ring's bounds come from the width alone
 * and are cached in mOval after the first draw.
 */
package com.ucweb.master.floatwidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * <p>
 * A view represents the float widget background, in the shape of a filled circle;
 * with an optional ring progress indicator rendered on top of it.
 */
final class CircleProgressView extends View {
    final FloatWidgetCircle mOwner;
    private Paint mPaint = new Paint();
    private RectF mOval;
    
    /**
     * Starts false, so only the disk is drawn until setShowProgress(true) is called.
     */
    private boolean mShowProgress;
    private int mProgress;
    
    public CircleProgressView(final FloatWidgetCircle owner, final Context context) {
        super(context);
        mOwner = owner;
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // The smaller half-dimension is used so the disk fits inside a non-square view.
        final int radius = centerX > centerY ? centerY : centerX;
        final int progressWidth = DensityUtils.scale(getWidth(), 0.055F);
        // The oval is a width-by-width square inset on each side by DensityUtils.insetFor; it is
        // built on the first draw and reused on later draws.
        if (mOval == null) {
            final int contentSize = getWidth();
            final float panding = DensityUtils.insetFor(contentSize);
            mOval = new RectF(0, 0, contentSize, contentSize);
            mOval.inset(panding, panding);
        }
        
        mPaint.setAntiAlias(true);
        final Resources res = getResources();
        int styleColor;
        
        // draw the regional circle.
        styleColor = 0x6F000000;
        mPaint.setColor(styleColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        
        // draw the progress indicator if required
        if (mShowProgress) {
            // The 85 threshold matches the colour choice in FloatWidgetCircle.setPercent, so the
            // ring and the label change colour together.
            styleColor = mProgress >= 85
                ? res.getColor(R.color.float_widget_circle_urgent)
                : res.getColor(R.color.white);
            
            // draw the progress ring.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(progressWidth);
            mPaint.setColor(styleColor);
            // Example: progress 50 gives a sweep of 180 degrees; the clamped maximum of 99 gives
            // 356.4, so the ring never closes fully.
            final float sweepAngle = 360.0F * mProgress / 100.0F;
            // In Android's canvas, 270 degrees is the top of the oval, and the sweep runs
            // clockwise; useCenter is false, so the arc is drawn as an open stroke.
            canvas.drawArc(mOval, 270, sweepAngle, false, mPaint);
        }
    }
    
    public final void setShowProgress(final boolean enabled) {
        // Skipping unchanged values avoids redundant invalidate calls.
        if (mShowProgress != enabled) {
            mShowProgress = enabled;
            invalidate();
        }
    }

    public final void setProgress(final int percent) {
        if (mProgress != percent) {
            // The stored value is clamped to 99 while the comparison above uses the raw argument,
            // so passing 100 stores 99.
            mProgress = percent >= 100 ? 99 : percent;
            invalidate();
        }
    }
    
}
