/*
 * Builds a centred horizontal bar with a label and a value text view in white. The two are spaced
 * apart by a left margin on the value, over the page background colour with its alpha masked.
 */
package com.ucweb.master.main.page;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.uclean.boost.R;

public class CleanupRecordsView extends LinearLayout
{
  private TextView labelView;
  private TextView valueView;

  public CleanupRecordsView(Context context)
  {
    super(context);
    setGravity(Gravity.CENTER);

    // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX; the cast
    // drops the fraction.
    int textSize = (int) getResources().getDimension(R.dimen.main_page_clear_record_text_size);
    labelView = new TextView(context);
    labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    valueView = new TextView(context);
    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.leftMargin = (int) getResources().getDimension(R.dimen.main_page_clear_record_spacing);
    valueView.setLayoutParams(lp);
    addView(labelView);
    addView(valueView);

    Resources r = getResources();
    int textColor = r.getColor(R.color.white);
    labelView.setTextColor(textColor);
    valueView.setTextColor(textColor);

    // Page background with its alpha capped at 0xe8.
    int backgroundColor = r.getColor(R.color.page_background) & 0xe8ffffff;
    // The AND masks the alpha bits: an opaque 0xff alpha becomes 0xe8, while 0x80 stays 0x80.
    setBackgroundColor(backgroundColor);
  }
}
