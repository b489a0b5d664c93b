/*
 * Draws the label pointers around the storage ring using four IndicatorNode objects, one per share
 * (media, apps, other, available), each placed at its arc segment and drawn with a line and a
 * label. setBounds gives the square the nodes are placed around. onMeasure sets the text size and
 * the minimum gap between labels. setSweeps supplies the angles and triggers onDraw, which places
 * the nodes, resolves clashes between neighbours and draws them.
 */
package com.ucweb.master.ui.storageinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ucweb.master.ui.view.IndicatorNode;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

public class IndicatorView extends View {
    /**
     * Static, so every instance shares these four TextViews and each new instance replaces them;
     * they are only measured to get label widths and are never added to a layout.
     */
    private static TextView[] labelViews = new TextView[4];
    private RectF arcBounds = new RectF();
    private Paint strokePaint;
    private Paint textPaint;
    /**
     * Index order matches sweeps and labels: 0 media, 1 apps, 2 other, 3 available.
     */
    private IndicatorNode[] nodes = new IndicatorNode[4];
    IndicatorNode[] orderedNodes = new IndicatorNode[4];
    private float startAngle;
    private float[] sweeps = new float[4];
    String[] labels = new String[4];
    private int labelGap;
    private int[] labelWidths = new int[4];

    public IndicatorView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        Resources r = context.getResources();
        this.labels[0] = r.getString(R.string.storage_media);
        this.labels[1] = r.getString(R.string.storage_apps);
        this.labels[2] = r.getString(R.string.storage_other);
        this.labels[3] = r.getString(R.string.storage_available);
        // The first node is built without a predecessor, and each later one is linked to the one
        // before it.
        this.nodes[0] = new IndicatorNode(this.labels[0], null);
        for (int i = 1; i < this.nodes.length; i++) {
            this.nodes[i] = new IndicatorNode(this.labels[i], this.nodes[i - 1]);
        }
        // Close the chain into a ring
        this.nodes[0].previous = this.nodes[3];
        this.nodes[3].next = this.nodes[0];
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(r.getColor(R.color.storage_page_indicator));
        // Kept at least one pixel so the line stays visible where 1dp rounds below that.
        this.strokePaint.setStrokeWidth((float) Math.max(DensityUtils.dpToPx(1.0f), 1));
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(r.getColor(R.color.primary_text_black));
        this.textPaint.setTypeface(Typeface.create("Roboto-Thin", 0));
        for (int i2 = 0; i2 < labelViews.length; i2++) {
            labelViews[i2] = new TextView(context);
            labelViews[i2].setText(this.labels[i2]);
        }
    }

    /**
     * Centres a square of the given diameter; for example, width 500, height 400 and diameter 270
     * give left 115 and top 65.
     */
    public final void setBounds(int width, int height, int diameter) {
        float left = ((float) (width - diameter)) / 2.0f;
        float top = ((float) (height - diameter)) / 2.0f;
        this.arcBounds.set(left, top, left + ((float) diameter), top + ((float) diameter));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        int textSize = DensityUtils.scale(width, 0.035f);
        this.textPaint.setTextSize((float) textSize);
        this.labelGap = DensityUtils.scale(textSize, 1.8f);
        // Mode 0 is UNSPECIFIED, so each label TextView reports its natural width.
        int widMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
        int heiMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
        for (int i = 0; i < this.labels.length; i++) {
            labelViews[i].measure(widMeasureSpec, heiMeasureSpec);
            this.labelWidths[i] = labelViews[i].getMeasuredWidth();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each node starts where the previous one ended, so the four segments run round the circle
        // from startAngle.
        float start = this.startAngle;
        for (int i = 0; i < 4; i++) {
            float sweep = this.sweeps[i];
            this.nodes[i].place(start, sweep, this.arcBounds);
            this.nodes[i].setGap(this.labelGap);
            start += sweep;
        }
        // Walk the ring starting from the "available" node and resolve label clashes between neighbours
        this.orderedNodes[0] = this.nodes[3];
        this.orderedNodes[1] = this.nodes[0];
        this.orderedNodes[2] = this.nodes[1];
        this.orderedNodes[3] = this.nodes[2];
        // Only three neighbour pairs are checked, so the pair from other back to available is
        // never compared. If a pair overlaps, the next node is pushed away by the missing gap when
        // it can move, and otherwise the previous node moves. If a pair crosses instead, the
        // previous node flips side and is offset by the missing gap.
        for (int i2 = 0; i2 < 3; i2++) {
            IndicatorNode prev = this.orderedNodes[i2];
            IndicatorNode next = this.orderedNodes[i2 + 1];
            if (prev.overlaps(next, this.labelGap)) {
                float overlapLength = prev.distanceTo(next);
                if (!next.movable || !next.tryShift(((float) this.labelGap) - overlapLength, this.labelGap)) {
                    prev.shift(((float) this.labelGap) - overlapLength, this.labelGap);
                }
            } else if (prev.crosses(next, this.labelGap) && next.canFlip()) {
                prev.flipped = !prev.flipped;
                prev.offset(((float) this.labelGap) - prev.distanceTo(next), false);
            }
        }
        for (int i3 = 0; i3 < 4; i3++) {
            this.nodes[i3].draw(canvas, this.labelWidths[i3], this.strokePaint, this.textPaint);
        }
    }

    public final void setSweeps(float media, float app, float other) {
        this.startAngle = 0.0f;
        this.sweeps[0] = media;
        this.sweeps[1] = app;
        this.sweeps[2] = other;
        // The available share is the rest of the circle, so 90, 60 and 30 leave 180; a total above
        // 360 leaves a negative sweep, passed on unchanged.
        this.sweeps[3] = (360.0f - media) - app;
        this.sweeps[3] = this.sweeps[3] - other;
        // Only a redraw is needed, since nothing here changes the view's size.
        invalidate();
    }
}
