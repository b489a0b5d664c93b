/*
 * Each node is one link in a chain built through the constructor, which sets its previous node and
 * that node's next. A layout pass first calls place on every node to put the pointer's anchor on
 * the ring and the label level with it. It then uses overlaps, crosses, tryShift, shift, offset
 * and flipped to move labels up or down, or to the other side, until neighbours are at least gap
 * apart. Last, draw renders each node. After place, only labelY and flipped change.
 */
package com.ucweb.master.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The pointer and label of one sector of a ring chart. The pointer starts on the ring in the
 * middle of the sector and bends out sideways to the label, on the right of the ring for a sector
 * on its right half, on the left otherwise; a flipped node takes the other side. The label's height
 * can be moved to keep it clear of its neighbours in the ring of nodes.
 */
public class IndicatorNode
{
	private final String label;
	public IndicatorNode previous;
	public IndicatorNode next;
	/** False for an empty sector, which draws nothing and is not moved. */
	public boolean movable;
	public boolean flipped;

	private float anchorX;
	private float anchorY;
	private float centerX;
	private float radius;
	/** The height of the label's baseline. */
	private float labelY;
	private boolean right;
	private int gap;

	public IndicatorNode(String label, IndicatorNode previous)
	{
		this.label = label;
		// Linking both ways here means nodes must be created in ring order; next is set only once
		// a later node is made.
		this.previous = previous;
		if (previous != null)
		{
			previous.next = this;
		}
	}

	/**
	 * Puts the pointer in the middle of the sector from start over sweep degrees of the ring in
	 * bounds, and the label level with it.
	 */
	public final void place(float start, float sweep, RectF bounds)
	{
		final double middle = Math.toRadians(start + sweep / 2);
		centerX = bounds.centerX();
		radius = bounds.width() / 2;
		// Angles are canvas degrees, 0 at three o'clock and growing clockwise since y points down;
		// e.g. start 0 and sweep 90 put the anchor at 45 degrees, below and to the right of the
		// centre.
		anchorX = (float) (centerX + radius * Math.cos(middle));
		anchorY = (float) (bounds.centerY() + radius * Math.sin(middle));
		labelY = anchorY;
		// A sector whose middle has a cosine of 0 or more gets its label on the right.
		right = Math.cos(middle) >= 0;
		// place resets flipped and movable, so each layout pass starts from the natural side; a
		// sweep of 0 marks an empty sector.
		flipped = false;
		movable = sweep > 0;
	}

	public final void setGap(int gap)
	{
		this.gap = gap;
	}

	private boolean onRight()
	{
		// A flip swaps the side: when right and flipped are equal, the label is on the left.
		return right != flipped;
	}

	/** Whether both labels are on one side and closer than gap. */
	public final boolean overlaps(IndicatorNode other, int gap)
	{
		return movable && other.movable && onRight() == other.onRight() && distanceTo(other) < gap;
	}

	/** Whether the labels are on opposite sides but closer than gap, so the pointers cross. */
	public final boolean crosses(IndicatorNode other, int gap)
	{
		return movable && other.movable && onRight() != other.onRight() && distanceTo(other) < gap;
	}

	public final float distanceTo(IndicatorNode other)
	{
		return Math.abs(labelY - other.labelY);
	}

	/**
	 * Moves the label by amount away from the previous node's label, unless that brings it within
	 * gap of the next node's. Returns whether it moved.
	 */
	public final boolean tryShift(float amount, int gap)
	{
		// direction() gives +1 or -1; e.g. amount 6 with the previous label below this one moves
		// this label 6 px up.
		final float moved = labelY + direction() * amount;
		// The move is refused only for a next node on the same side, since labels on opposite
		// sides cannot collide.
		if (next != null && next.movable && next.onRight() == onRight() && Math.abs(moved - next.labelY) < gap)
		{
			return false;
		}
		labelY = moved;
		return true;
	}

	/** Moves the label by amount away from the next node's label. */
	public final void shift(float amount, int gap)
	{
		// With no next node, or both labels at the same height, the label moves up by default.
		if (next != null && next.labelY != labelY)
		{
			labelY += next.labelY > labelY ? -amount : amount;
		}
		else
		{
			labelY -= amount;
		}
	}

	public final boolean canFlip()
	{
		return movable;
	}

	/** Moves the label by amount, away from the previous label when away is true, else down. */
	public final void offset(float amount, boolean away)
	{
		// A positive amount without away moves the label down, since screen y grows downward.
		labelY += away ? direction() * amount : amount;
	}

	private float direction()
	{
		// With no previous node, or the previous label at or above this one, the direction is down
		// (+1).
		return previous != null && previous.labelY > labelY ? -1f : 1f;
	}

	/** Draws the pointer from the ring out to the label, and the label beyond it. */
	public final void draw(Canvas canvas, int labelWidth, Paint linePaint, Paint textPaint)
	{
		// Empty sectors draw neither the lines nor the text.
		if (!movable)
		{
			return;
		}
		final float side = onRight() ? 1f : -1f;
		// The elbow sits gap pixels outside the ring on the label's side, at the label's height,
		// so the first segment slants when the label was moved; e.g. centre 200, radius 100 and
		// gap 20 on the right give elbowX 320 and endX 340.
		final float elbowX = centerX + side * (radius + gap);
		canvas.drawLine(anchorX, anchorY, elbowX, labelY, linePaint);
		final float endX = elbowX + side * gap;
		canvas.drawLine(elbowX, labelY, endX, labelY, linePaint);
		// Right-side text starts a quarter gap after the line end (345 in that example); left-side
		// text must end a quarter gap before it, which is why labelWidth is needed.
		final float textX = onRight() ? endX + gap / 4f : endX - gap / 4f - labelWidth;
		// Adding a third of the text size to the baseline lowers the text so it sits roughly
		// centred on the horizontal line.
		canvas.drawText(label, textX, labelY + textPaint.getTextSize() / 3, textPaint);
	}
}
