/*
 * A childless FrameLayoutCompat placed between boost list items; onMeasure only defers to the
 * parent, so its size comes from its layout params.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;

import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;

public class MemoryBoostItemSeparator extends FrameLayoutCompat {

    public MemoryBoostItemSeparator(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
