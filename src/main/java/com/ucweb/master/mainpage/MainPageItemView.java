/*
 * Builds one main-page entry: a row with an icon and a black title, centred vertically, on a
 * transparent background that shows a pressed state. Callers set its content through setIcon and
 * setTitle. onMeasure derives the icon box, text size and spacing from the offered height. A press
 * shrinks only the icon and leaves the row at full size.
 */
package com.ucweb.master.mainpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class MainPageItemView extends LinearLayout
{
	private ProImageView iconView;
	private TextView titleView;

	public MainPageItemView(Context context)
	{
		super(context);
		
		// The padding is kept, so changing the background does not move the content.
		ViewUtils.setBackgroundKeepPadding(this, ViewUtils.createTransparentPressedDrawable());

        iconView = new ProImageView(context);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(0, 0);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconLp);
        
        titleView = new TextView(context);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(0, 0);
		titleLp.gravity = Gravity.CENTER_VERTICAL;
		titleView.setLayoutParams(titleLp);
		titleView.setTextColor(getResources().getColor(R.color.black));
		
		addView(iconView);
		addView(titleView);
	}
	
	public void setIcon(Drawable drawable)
	{
		iconView.setImage(drawable);
	}
	
	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		 // For example, a height of 100 px gives an icon box of about 65 with an extra icon
		 // argument of 40, titleHeight of about 29, titleWidth of about 38 and a text top margin
		 // of about 26.
		 int top = DensityUtils.scale(height, 0.65f);
	        int iconSize = DensityUtils.scale(height, 0.40f);
	        DensityUtils.layout(iconView, top, top, new int[] { iconSize });

	        int titleHeight = DensityUtils.scale(top, 0.45F);
	        int titleWidth = DensityUtils.scale(titleHeight, 1.3f);
	        int textTopMargin = DensityUtils.scale(top, 0.4f);
	        // The title gets the full offered width, so a long title is limited by the row rather
	        // than by the icon.
	        DensityUtils.layoutText(titleView, titleHeight, width, titleWidth, new int[] { textTopMargin });

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// There is no default case; all other actions pass straight to the base handler.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Only the icon is scaled, to 95%, so the pressed background still covers the whole
			// row.
			FluxViewHelper.of(iconView).scaleTo(0.95f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			FluxViewHelper.of(iconView).scaleTo(1f);
			break;
		}
		return super.onTouchEvent(event);
	}
}
