/*
 * Static helpers for flux views: of, wrap and animate all hand out a new Proxy whose setters write
 * straight to the view and return the proxy for chaining, while scaleTo animates instead.
 * setTextFit hangs two listeners on a TextView that both call fitText, so the text scale follows
 * every layout pass and every edit. fitText reads only the view's current width, padding, paint
 * and text.
 */
package com.ucweb.ui.flux.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;

/**
 * View helpers of the flux UI: visibility, a proxy that sets a view's transform, removal from the
 * parent and text fitting.
 */
public final class FluxViewHelper
{
	/** Time a press scale takes to reach its value. */
	private static final long SCALE_DURATION = 120;

	private FluxViewHelper()
	{
	}

	public static void setVisibility(View view, int visibility)
	{
		view.setVisibility(visibility);
	}

	public static Proxy of(View view)
	{
		// The proxy holds nothing but the view, so any two proxies of one view act the same.
		return new Proxy(view);
	}

	public static Proxy wrap(View view)
	{
		return of(view);
	}

	public static Proxy animate(View view)
	{
		return of(view);
	}

	/** Takes the view out of its parent, if it has one. */
	public static void removeFromParent(View view)
	{
		// With no parent, or a parent that is not a ViewGroup, the view is left as it is.
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup)
			((ViewGroup) parent).removeView(view);
	}

	/**
	 * Keeps the text on the view's width less padding px on each side: when it is wider, the glyphs
	 * are narrowed (text scale X); when it fits again they get their full width back. Checked after
	 * each layout and text change.
	 */
	public static void setTextFit(final TextView view, final int padding)
	{
		// Layout changes cover a new width; the text watcher below covers new text at an unchanged
		// width.
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom)
			{
				fitText(view, padding);
			}
		});
		view.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				fitText(view, padding);
			}
		});
	}

	/**
	 * Narrows the text by room over width: 250 px of text in 200 px of room gives a scale of 0.8.
	 * When the text fits, or room is 0 or less as before the first layout, the scale goes back to
	 * 1.
	 */
	static void fitText(TextView view, int padding)
	{
		float room = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight() - 2 * padding;
		// measureText already includes the current text scale X, so dividing by it gives the full
		// width: 200 px drawn at 0.8 is 250 px.
		float width = view.getPaint().measureText(view.getText().toString()) / view.getTextScaleX();
		float scale = room > 0 && width > room ? room / width : 1f;
		if (scale != view.getTextScaleX())
			view.setTextScaleX(scale);
	}

	/** Sets transform values of one view. */
	public static final class Proxy
	{
		private final View view;

		Proxy(View view)
		{
			this.view = view;
		}

		public Proxy setRotation(float degrees)
		{
			view.setRotation(degrees);
			return this;
		}

		/** Scales both axes. */
		public Proxy setScale(float scale)
		{
			view.setScaleX(scale);
			view.setScaleY(scale);
			return this;
		}

		public Proxy setAlpha(float alpha)
		{
			view.setAlpha(alpha);
			return this;
		}

		public Proxy setPivotX(float x)
		{
			view.setPivotX(x);
			return this;
		}

		/** Animates both axes from the current scale to scale, as press feedback. */
		public Proxy scaleTo(float scale)
		{
			// A release during the press animation starts later and so writes last on every frame.
			FluxAnimator.of(6, view).to(Float.valueOf(scale)).duration(SCALE_DURATION).interpolator(Easing.decelerate()).start();
			return this;
		}

		public Proxy scale(float scale)
		{
			return scaleTo(scale);
		}
	}
}
