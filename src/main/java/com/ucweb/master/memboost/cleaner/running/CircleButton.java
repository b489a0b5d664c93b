/*
 * Draws a filled, anti-aliased circle in the current colour and centres a square icon inside it at
 * half the circle's size. The colour comes from setColor (or its alias setTint) and triggers a
 * redraw; the icon image comes from the theme through setIconFromResource (or setColors) and is
 * tinted with a colour of its own, so icon and circle can contrast.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

public class CircleButton extends FrameLayoutCompat {
    private int color = 0xFFFFFFFF;
    private ProImageView icon;
    private Paint paint = new Paint();

    public CircleButton(final Context context) {
        super(context);

        // ViewGroups skip onDraw by default; without this the circle would never be painted.
        setWillNotDraw(false);

        icon = new ProImageView(context);
        icon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        addView(icon);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // The radius is half the smaller side, so the circle fits a button that isn't square:
        // 200×150 gives centre (100,75) and radius 75.
        int radius = cx > cy ? cy : cx;

        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The icon is a square half the smaller side, centred both ways: a 172×172 button gives s
        // = 86 and offsets l = t = 43.
        int d = width > height ? height : width;
        int s = DensityUtils.scale(d, 0.5F);
        int l = (width - s) / 2;
        int t = (height - s) / 2;

        DensityUtils.layout(icon, s, s, new int[]{l, t});

        // The icon's size is set before super.onMeasure so the frame measures it with that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setColor(final int color) {
        this.color = color;

        // Forces onDraw to run again with the new colour.
        invalidate();
    }

    /** The file list rows' name for {@link #setColor}. */
    public final void setTint(final int color) {
        setColor(color);
    }

    /** The file list rows' name for {@link #setIconFromResource}. */
    public final void setColors(final int id, final int color) {
        setIconFromResource(id, color);
    }

    public final void setIconFromResource(final int id, final int color) {
        ThemeHolder theme = ServiceLocator.get(ThemeHolder.class);

        // The cast assumes the theme returns a TintedDrawable for this id; any other drawable
        // type throws ClassCastException.
        TintedDrawable drawable = (TintedDrawable) theme.getDrawable(id);
        icon.setImage(drawable.tint(color));
    }
}
