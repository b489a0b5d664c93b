/*
 * Builds the app's logo header as a frame holding an icon, the app name and an upper-cased slogan.
 * The constructor gives every child a zero size, and onMeasure sets the real sizes and margins
 * from the height it is offered, so the whole logo scales with that height. A touch shrinks the
 * whole layout slightly, and lifting or cancelling the touch restores it.
 */
package com.ucweb.master.mainpage;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.util.Typefaces;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class LogoLayout extends FrameLayoutCompat
{
	private ProImageView iconView;
	private TextView titleView;
	private TextView sloganView;

	public LogoLayout(Context context)
	{
		super(context);

        Resources resources = getResources();
        final ThemeHolder themeHolder = ServiceLocator.getService(ThemeHolder.class);

        // One white value tints both the icon and the title, so they always share a colour.
        int pageColor = resources.getColor(R.color.white);

        iconView = new ProImageView(context);
        // The zero size is only a placeholder until onMeasure lays the child out.
        iconView.setLayoutParams(DensityUtils.createParams(0, 0));
        // The cast requires the theme to return a TintedDrawable for this id; anything else throws
        // ClassCastException.
        iconView.setImage(((TintedDrawable)themeHolder.getDrawable(1348434335))
                .setColor(pageColor));

        titleView = new TextView(context);
        titleView.setLayoutParams(DensityUtils.createParams(0, 0));
        titleView.setText(resources.getString(R.string.tight_app_name));
        titleView.setTextColor(pageColor);
        titleView.setTypeface(Typefaces.title);
        titleView.setSingleLine(true);

        sloganView = new TextView(context);
        FrameLayout.LayoutParams lp = DensityUtils.createGravityParams(0, 0, Gravity.START | Gravity.BOTTOM, new int[0]);
        // This replaces the START|BOTTOM gravity just passed with BOTTOM alone, leaving horizontal
        // placement to the margins set in onMeasure.
        lp.gravity = Gravity.BOTTOM;
        sloganView.setLayoutParams(lp);
        // Upper-casing with the configuration locale makes the case mapping follow the device
        // language rather than the JVM default.
        sloganView.setText(resources.getString(R.string.app_slogan).toUpperCase(AppContext.getConfiguration().locale));
        sloganView.setTextColor(resources.getColor(R.color.dim_white));
        sloganView.setPadding(0, 0, 0, 0);
        sloganView.setGravity(Gravity.BOTTOM);
        sloganView.setTypeface(Typefaces.header);
        sloganView.setSingleLine(true);

        addView(iconView);
        addView(titleView);
        addView(sloganView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Every size comes from the offered height. For example, at 100 px iconWidth is about 88,
		// iconHeight is (int)(88 / 1.3) = 67 and titleWidth is about 42.
		int iconWidth = DensityUtils.scale(height, 0.88F);
        int iconHeight = (int) (iconWidth / 1.3F);
        int titleWidth = DensityUtils.scale(height, 0.42f);
        int titleHeight = -DensityUtils.scale(iconHeight, 0.2F);
        // The icon is laid out as a height-by-height square, so a left margin of height plus 8 dp
        // starts the text just past it.
        int titleLeftMargin = height + DensityUtils.dpToPx(8.0F);
        
        DensityUtils.layout(iconView, height, height, new int[0]);
        // This is negative, about a tenth of titleWidth, like titleHeight above.
        int subTitleTopMargin = -DensityUtils.scale(titleWidth, 0.1F);
        DensityUtils.layoutText(titleView, iconHeight, -2, iconWidth, new int[] { titleLeftMargin, titleHeight });
        DensityUtils.layoutText(sloganView, (int) (titleWidth / 1.3F), -2, titleWidth, new int[] {titleLeftMargin, 0, 0, subTitleTopMargin });

		// This runs last so the base measure uses the sizes just applied to the children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// getAction() is compared directly, so multi-touch actions that carry a pointer index fall
		// through to the default case.
		int action = event.getAction();
		switch (action)
		{
            case MotionEvent.ACTION_DOWN:
                // The shrink is undone only by UP or CANCEL; any other action leaves the scale as
                // it is.
                FluxViewHelper.of(this).scaleTo(0.98F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                FluxViewHelper.of(this).scaleTo(1.0F);
                break;
            default:
                break;
        }
		// The base handler still decides whether the event is consumed and whether a click fires.
		return super.onTouchEvent(event);
	}
}
