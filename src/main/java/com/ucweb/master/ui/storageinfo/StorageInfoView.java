/*
 * Builds a FrameLayout with five TextViews for the media, apps, other, available and total
 * captions. Each gets zero-size layout parameters and its string from resources. onDraw runs the
 * parent's drawing and then saves and restores the canvas.
 */
package com.ucweb.master.ui.storageinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

public class StorageInfoView extends FrameLayout {
    private int leftInset = 25;
    private int topInset = 25;
    private int rightInset = 25;
    private int bottomInset = 25;

    private RectF bounds = new RectF();

    private Paint paint;

    private TextView mediaLabel;
    private TextView appsLabel;
    private TextView otherLabel;
    private TextView availableLabel;
    private TextView totalLabel;

    public StorageInfoView(Context context) {
        super(context);

        mediaLabel = new TextView(context);
        appsLabel = new TextView(context);
        otherLabel = new TextView(context);
        availableLabel = new TextView(context);
        totalLabel = new TextView(context);

        mediaLabel.setLayoutParams(DensityUtils.createParams(0, 0));
        appsLabel.setLayoutParams(DensityUtils.createParams(0, 0));
        otherLabel.setLayoutParams(DensityUtils.createParams(0, 0));
        availableLabel.setLayoutParams(DensityUtils.createParams(0, 0));
        totalLabel.setLayoutParams(DensityUtils.createParams(0, 0));

        // The Paint is kept in a field, so it is created once per view rather than on each draw.
        paint = new Paint();

        final Resources r = context.getResources();
        mediaLabel.setText(r.getString(R.string.storage_media));
        appsLabel.setText(r.getString(R.string.storage_apps));
        otherLabel.setText(r.getString(R.string.storage_other));
        availableLabel.setText(r.getString(R.string.storage_available));
        totalLabel.setText(r.getString(R.string.storage_total));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, and the save and restore pair leaves the canvas state as it
        // found it.
        super.onDraw(canvas);
        canvas.save();
        canvas.restore();
    }

}
