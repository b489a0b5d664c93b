/*
 * Builds a round button from three children stacked in a frame: a circular background image, an
 * icon and a bold white label. The icon and the label are shown one at a time: setButtonText shows
 * the label and hides the icon, and setIconDrawable does the reverse. onMeasure recomputes every
 * child's size and position from the measured size on each pass, so the ratio setters only show
 * their effect at the next measure. Pressing shrinks the button slightly, and it scales back on
 * release or cancel.
 */
package com.ucweb.master.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

public class OperateButton extends FrameLayoutCompat {
  private ImageView imageView; // 圆背景
  private ProImageView proImageView; // 图标

  /**
   * The icon's edge is derived from the circle's diameter, while the two margin ratios below are
   * applied to the full width and height rather than to the circle.
   */
  private float foregroundSizeRatio = 0.38f;
  private float foregroundLeftMarginRatio = 0.26f;
  private float foregroundTopMarginRatio = 0.27f;

  private TextView textView; // 文字

  public OperateButton(Context context) {
    super(context);

    final Resources res = getResources();

    imageView = new ImageView(context);
    // Zero size is a placeholder; onMeasure assigns the real size and offset.
    imageView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
    imageView.setImageDrawable(res.getDrawable(R.drawable.ic_round_btn_bg));

    proImageView = new ProImageView(context);
    proImageView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));

    // The order of addView sets the drawing order: background first, icon over it, label last on
    // top.
    addView(imageView);
    addView(proImageView);

    textView = new TextView(context);
    textView.getPaint().setFakeBoldText(true);
    textView.setClickable(false);
    textView.setTextColor(Color.WHITE);

    addView(textView);
  }

  public void setForegroundSizeRatio(final float ratio) {
    this.foregroundSizeRatio = ratio;
  }

  public void setForegroundLeftMarginRatio(final float ratio) {
    this.foregroundLeftMarginRatio = ratio;
  }

  public void setForegroundTopMarginRatio(final float ratio) {
    this.foregroundTopMarginRatio = ratio;
  }

  public final ProImageView getProImageView() {
    return this.proImageView;
  }

  public void setButtonText(final String text) {
    this.textView.setText(text);
    // Shows the text, including text hidden by an earlier setIconDrawable call, and hides the
    // icon.
    this.textView.setVisibility(View.VISIBLE);
    this.proImageView.setVisibility(View.GONE);
  }

  public final void setIconDrawable(final Drawable drawable) {
    this.proImageView.setImage(drawable);
    this.proImageView.setVisibility(View.VISIBLE);
    this.textView.setVisibility(View.GONE);
  }

  public final void setIconResource(final int iconId) {
    // The theme's drawable for iconId is cast to TintedDrawable, so an id that resolves to another
    // drawable type throws ClassCastException. It is tinted white before it is shown.
    final ThemeHolder resProvider = ServiceLocator.get(ThemeHolder.class);
    final int titleColor = getResources().getColor(R.color.white);
    final TintedDrawable drawable = (TintedDrawable)resProvider.getDrawable(iconId);
    this.setIconDrawable(drawable.tint(titleColor));
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int width = MeasureSpec.getSize(widthMeasureSpec);
    final int height = MeasureSpec.getSize(heightMeasureSpec);

    // The circle is the largest square that fits and is centred on the longer axis: for 300x200,
    // size is 200, left is 50 and top is 0.
    final int size = width > height ? height : width;
    final int left = (width - size) / 2;
    final int top = (height - size) / 2;
    DensityUtils.layout(imageView, size, size, new int[]{left,top});

    final int foregroundWidth = DensityUtils.scale(size, this.foregroundSizeRatio);
    final int foregroundLeft = DensityUtils.scale(width, this.foregroundLeftMarginRatio);
    final int foregroundTop = DensityUtils.scale(height, this.foregroundTopMarginRatio);

    // Null or empty text counts as one letter, which avoids dividing by zero.
    final int letterCount = (textView.getText() == null || textView.getText().length() == 0) ? 1 : textView.getText().length();
    // Longer labels get smaller text so they stay inside the circle: "GO" gives 0.25 and "BOOST"
    // gives 0.10 of the circle size.
    final float textSize = 0.50f / letterCount;

    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.scale(size, textSize));
    DensityUtils.layout(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    DensityUtils.layout(proImageView, foregroundWidth, foregroundWidth, new int[]{foregroundLeft,foregroundTop});

    // The label takes the same left and top offsets as the icon, so it sits where the icon would
    // be.
    DensityUtils.setMargins(textView,new int[]{foregroundLeft,foregroundTop});

    // Runs last so the frame measures the children with the sizes and margins set above.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        FluxViewHelper.animate(this).scaleTo(0.98f);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        FluxViewHelper.animate(this).scaleTo(1.00f);
        break;
    }
    // Returns the superclass result, so the scale animation does not consume the event and click
    // handling is unchanged.
    return super.onTouchEvent(event);
  }
}
