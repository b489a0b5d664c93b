/*
 * Lays out a dialog card with a header icon, title, scrollable content, an optional check box and
 * a bottom bar carrying two text buttons. onMeasure derives every size and margin as a fraction of
 * the incoming width and height, so the card scales with whatever size it is given. The bar and
 * both buttons start invisible; animateIn() slides them up and makes each visible as its animation
 * starts, and it must run after layout because it reads the bar's height. Callers fill the public
 * text views directly and attach click and check listeners through the setters.
 */
package com.ucweb.master.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.CheckChangeListener;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.Typefaces;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

public class DialogView extends FrameLayoutCompat {

	public TextView titleView;
	public TextView contentView;
	public TextView leftButton;
	public TextView rightButton;
	FrameLayout bottomBar;
	private ProImageView iconView;
	public UcCheckBox checkBox;
	private ScrollView scrollView;

	public DialogView(Context context) {
		super(context);

		Resources resources = getResources();
		ThemeHolder drawables = ServiceLocator
				.get(ThemeHolder.class);

		// The page background color is used for the title and, masked, the header icon, tying them
		// to the bar, which uses the same color.
		int text_color = resources.getColor(R.color.page_background);
		setBackgroundColor(resources.getColor(R.color.white));

		titleView = new TextView(context);
		DensityUtils.initLayout(titleView, 0, 0);
		titleView.setTextColor(text_color);
		titleView.setTypeface(Typefaces.header);

		contentView = new TextView(context);
		// -2 is WRAP_CONTENT, so the content grows with its text and the scroll view scrolls it.
		DensityUtils.initLayout(contentView, -2, -2);
		contentView.setTextColor(resources.getColor(R.color.black));
		contentView.setTypeface(Typefaces.body);

		scrollView = new ScrollView(context);
		DensityUtils.initLayout(scrollView, 0, 0);
		scrollView.addView(contentView);

		checkBox = new UcCheckBox(context);
		DensityUtils.initLayoutWithGravity(checkBox, 0, 0, Gravity.START | Gravity.BOTTOM);
		checkBox.setTextColor(resources.getColor(R.color.secondary_textcolor));

		leftButton = new TextView(context);
		DensityUtils.initLayoutWithGravity(leftButton, 0, 0, Gravity.END | Gravity.BOTTOM);
		leftButton.setTextColor(resources.getColor(R.color.white));
		leftButton.setTypeface(Typefaces.header);

		rightButton = new TextView(context);
		DensityUtils.initLayoutWithGravity(rightButton, 0, 0, Gravity.END | Gravity.BOTTOM);
		// Only the right button gets a default label; the left button's text must be set by the
		// caller.
		rightButton.setText(resources.getString(R.string.go).toUpperCase());
		rightButton.setTextColor(resources.getColor(R.color.white));
		rightButton.setTypeface(Typefaces.header);

		iconView = new ProImageView(context);
		DensityUtils.initLayout(iconView, 0, 0);
		TintedDrawable drawable = (TintedDrawable) drawables.get(1348434335);
		// The mask keeps the color's RGB and ANDs its alpha byte with 0x15; for an opaque color
		// the alpha becomes 0x15, leaving the icon faint.
		drawable.tint(0x15FFFFFF & text_color);
		iconView.setImage(drawable);

		bottomBar = new FrameLayout(context);
		DensityUtils.initLayoutWithGravity(bottomBar, 0, 0, Gravity.START | Gravity.BOTTOM);
		// The bar gets a pressed-state background while its padding is kept.
		ViewUtils.setBackgroundKeepPadding(bottomBar, ViewUtils.createPressedDrawable(R.color.page_background, R.color.button_pressed));

		addView(iconView);
		addView(titleView);
		addView(scrollView);
		addView(checkBox);
		addView(bottomBar);
		addView(leftButton);
		addView(rightButton);

		// bar and buttons stay hidden until animateIn()
		FluxViewHelper.setVisibility(bottomBar, View.INVISIBLE);
		FluxViewHelper.setVisibility(leftButton, View.INVISIBLE);
		FluxViewHelper.setVisibility(rightButton, View.INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the sizes of the specs are used, so every dimension below is a fraction of the
		// space offered. For example, height 1000 and width 800 give title size 80, title box 104,
		// top margin 60 and left margin 32.
		int width_combat = View.MeasureSpec.getSize(widthMeasureSpec);
		int height_combat = View.MeasureSpec.getSize(heightMeasureSpec);

		int title_width = DensityUtils.scale(height_combat, 0.08F);
		int f = DensityUtils.scale(title_width, 1.3F);
		int stepV1 = DensityUtils.scale(height_combat, 0.06F);
		int stepH1 = DensityUtils.scale(width_combat, 0.04F);
		DensityUtils.layoutText(this.titleView, title_width, -2, f,
				new int[] { stepH1, stepV1 });

		int height_titleTostep2 = DensityUtils.scale(height_combat, 0.06F);
		int content_text_size = DensityUtils.scale(title_width, 0.85F);
		// stepV1 becomes the content's top offset: title box plus two gaps, 104 + 60 + 60 = 224
		// for height 1000.
		stepV1 = f + (stepV1 + height_titleTostep2);
		DensityUtils.setTextSize(contentView, content_text_size);

		// The bar takes a quarter of the height, 250 for height 1000.
		int height_stepV1ToButton = height_combat / 4;
		DensityUtils
				.layout(bottomBar, width_combat, height_stepV1ToButton, new int[0]);

		// Content height is what's left after the top offset, the bar and a tenth of the bar: 1000
		// - 224 - 250 - 25 = 501.
		int h = height_combat - stepV1 - height_stepV1ToButton
				- height_stepV1ToButton / 10;
		int v2 = DensityUtils.scale(width_combat, 0.1F);
		// The check box is laid out only when it has text; it sits just above the bar (bar height
		// plus an eighth) and its height, width/10, is taken from the content.
		if (!TextUtils.isEmpty(checkBox.getText())) {
			DensityUtils.layout(checkBox, -1, v2, new int[] { stepH1, 0,
					0, height_stepV1ToButton / 8 + height_stepV1ToButton });
			h -= v2;
		}

		DensityUtils.layout(scrollView, -1, h, new int[] { stepH1, stepV1 });

		v2 = DensityUtils.scale(height_stepV1ToButton, 0.35F);
		f = DensityUtils.scale(v2, 1.3F);
		int v1 = (height_stepV1ToButton - f) / 2;
		stepH1 = DensityUtils.scale(width_combat, 0.1F);
		DensityUtils.layoutText(rightButton, v2, -2, f, new int[] { 0, 0, stepH1, v1 });
		// The raw values have zero mode bits, so both specs are UNSPECIFIED and getMeasuredWidth
		// gives the button's natural width.
		rightButton.measure(0, f);
		stepV1 = rightButton.getMeasuredWidth();

		// This first placement only serves to measure the left button; both buttons are placed
		// again below with the final spacing.
		DensityUtils
				.layoutText(leftButton, v2, -2, f, new int[] { 0, 0, stepH1 + (stepH1 + stepV1),
						v1 });
		leftButton.measure(0, f);
		h = leftButton.getMeasuredWidth();

		// spread the buttons evenly, but no wider than a tenth of the width
		int v3 = DensityUtils.scale(width_combat, 0.1F);
		// With width 800 and buttons 150 and 130 wide, (800 - 150 - 130) / 3 = 173, capped at 80;
		// the right button then ends 80 from the edge and the left one 80 + 80 + 150 = 310 from
		// it.
		int v4 = (width_combat - stepV1 - h) / 3;

		v3 = v4 > v3 ? v3 : v4;

		DensityUtils.layoutText(rightButton, v2, -2, f, new int[] { 0, 0, v3,
				v1 });
		DensityUtils.layoutText(leftButton, v2, -2, f, new int[] { 0, 0,
				v3 + (v3 + stepV1), v1 });

		// The icon is a fifth of the width square, pulled up and left by 12% of its size through
		// negative margins; for width 1000 that is 200 square, shifted by 24.
		f = width_combat / 5;
		v3 = DensityUtils.scale(f, 0.12F);
		h = DensityUtils.scale(f, 0.12F);
		DensityUtils
				.layout(iconView, f, f, new int[] { -h, -v3 });

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final void animateIn() {
		// All three views start one bar height away, so this must run after layout; before it the
		// height is 0 and nothing moves.
		int i = bottomBar.getHeight();
		
		FluxAnimationSet.together(new FluxAnimation[] {
			FluxAnimator.create(2, new Object[] {
				bottomBar
			}).from(Integer.valueOf(i)).duration(533).interpolator(Easing.create(6F)).listener(new FluxAnimationListener() {
				
				@Override
				public final void onAnimationStart(FluxAnimation fluxanim)
	            {
	                // Visibility is switched on at animation start, so the views stay hidden
	                // during the 100 ms set delay and the buttons' extra 66 ms.
	                FluxViewHelper.setVisibility(bottomBar, View.VISIBLE);
	            }
			}), FluxAnimator.create(2, new Object[] {
				leftButton
			}).from(Integer.valueOf(i)).duration(533).delay(66).interpolator(Easing.create(6F)).listener(new FluxAnimationListener() {
				
				@Override
				public final void onAnimationStart(FluxAnimation fluxanim)
	            {
	                FluxViewHelper.setVisibility(leftButton, View.VISIBLE);
	            }
			}), FluxAnimator.create(2, new Object[] {
				rightButton
			}).from(Integer.valueOf(i)).duration(533).delay(66).interpolator(Easing.create(6F)).listener(new FluxAnimationListener() {
				
				@Override
				public final void onAnimationStart(FluxAnimation fluxanim)
	            {
	                FluxViewHelper.setVisibility(rightButton, View.VISIBLE);
	            }
			})
		}).delay(100).start();
	}

	/**
	 * Each setter only forwards the listener to its child view; nothing is stored here.
	 */
	public final void setLeftClickListener(OnClickListener clicklistener) {
		leftButton.setOnClickListener(clicklistener);
	}

	public static void reset() {}

	public final void setRightClickListener(OnClickListener clicklistener) {
		rightButton.setOnClickListener(clicklistener);
	}

	public final void setCheckListener(CheckChangeListener checkstatelistener) {
		checkBox.setOnCheckStateChangedListener(checkstatelistener);
	}

}
