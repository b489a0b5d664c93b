/*
 * Draws one arc or wedge with a shared Paint inside the largest square that fits at the view's
 * top-left corner. The square is shrunk by half the stroke width plus half a pixel, so the stroke
 * stays inside the view.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 原理是：
 * 1.根据bounds 获得内切圆，根据内切圆求弧形外切矩形
 * 2.内切矩形边按stroke宽度递减，用作canvas的draw的rect
 */
public class ArcView extends View {
    /**
     * 扇形控制外切矩形
     */
    private RectF arcBounds = new RectF();

    private float startAngle, sweepAngle;
    private boolean useCenter = false;

    private Paint paint;

    /**
     * 按画笔宽度计算的内缩距离
     */
    private float strokeInset;

    public ArcView(Context context) {
        super(context);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }


    public final void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public final void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public final void setStrokeWidth(float w) {
        paint.setStrokeWidth(w);
        // Example: a width of 4 gives an inset of (1 + 4) / 2 = 2.5 on every side of the arc
        // bounds.
        strokeInset = (1 + w) / 2f;//画笔宽度++ 放大1个像素单位
    }

    public final void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public final int getColor() {
        return paint.getColor();
    }

    /**
     * When true, drawArc closes the arc through the center into a wedge.
     */
    public final void setUseCenter(boolean id) {
        useCenter = id;
    }

    public final void setFilled() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // The square's side is the smaller dimension, so a 200 by 100 view draws inside a 100 by
        // 100 square at its left edge.
        final int min = Math.min(width, height);

        arcBounds.set(0, 0, min, min);
        arcBounds.inset(strokeInset, strokeInset);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
