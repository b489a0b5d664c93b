/*
 * Draws a storage-usage ring built from several layers: a full "available" arc with the media, app
 * and other arcs laid over it in turn, a circling progress view, an IndicatorView with labels, and
 * two centred text lines for a total caption and a size value. The constructor creates and styles
 * every child. onMeasure sizes and places them all from the smaller side of the given space.
 * setSectors sets the arc angles and passes the same sweeps to the indicator. animationMode is
 * read only in onMeasure and chooses between a thin ring at the inner size and the full ring;
 * setOriginDia later puts the arcs back at the inner size.
 */
package com.ucweb.master.ui.storageinfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.master.ui.view.ArcView;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.shape.ArcShape;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.SectorProgressView;

import mobi.uclean.boost.R;

public class ColorCircle extends FrameLayout {
    /**
     * Read only in onMeasure, so a change takes effect on the next measure pass; setAnimationMode
     * does not request one itself.
     */
    private boolean animationMode;

    private ArcView appArc;

    private IndicatorView indicator;

    private TextView totalText;

    private TextView valueText;
    private ArcView backgroundArc;
    private SectorProgressView progressView;
    /**
     * ringWidth, progressWidth and innerDiameter are all derived from diameter in onMeasure and
     * stay 0 until the first measure pass.
     */
    private int ringWidth;
    private int progressWidth;
    private int innerDiameter;
    private ArcView mediaArc;
    private ArcView otherArc;
    private ArcView availableArc;
    private ArcView spareArc;
    private int diameter;
    /**
     * Hold the left and top offset of the inner square computed in onMeasure, which setOriginDia
     * reuses as the arcs' position.
     */
    private int centerX;
    private int centerY;

    /**
     * Lays the arcs out in the inner square, using the size and offsets saved by the last
     * onMeasure, with the full ring stroke; if it is called before any measure pass, the arcs get
     * size 0.
     */
    public void setOriginDia() {
        DensityUtils.layout(this.availableArc, this.innerDiameter, this.innerDiameter, new int[]{this.centerX, this.centerY});
        DensityUtils.layout(this.appArc, this.innerDiameter, this.innerDiameter, new int[]{this.centerX, this.centerY});
        DensityUtils.layout(this.mediaArc, this.innerDiameter, this.innerDiameter, new int[]{this.centerX, this.centerY});
        DensityUtils.layout(this.otherArc, this.innerDiameter, this.innerDiameter, new int[]{this.centerX, this.centerY});
        DensityUtils.layout(this.spareArc, this.innerDiameter, this.innerDiameter, new int[]{this.centerX, this.centerY});
        this.availableArc.setStrokeWidth(this.ringWidth);
        this.mediaArc.setStrokeWidth(this.ringWidth);
        this.appArc.setStrokeWidth(this.ringWidth);
        this.otherArc.setStrokeWidth(this.ringWidth);
    }

    public void setAnimationMode(boolean mode) {
        this.animationMode = mode;
    }

    /**
     * Angles are in degrees and stack from 0. With media 90, apps 60 and other 30, the media arc
     * spans 0–90, apps 90–150 and other 150–180. The available arc gets a full 360 sweep and was
     * added before the others, so it sits beneath them and its colour shows in the rest of the
     * ring.
     */
    public final void setSectors(float media, float apps, float other) {
        this.mediaArc.setStartAngle(0.0f);
        this.mediaArc.setSweepAngle(media);
        this.appArc.setStartAngle(0.0f + media);
        this.appArc.setSweepAngle(apps);
        this.otherArc.setStartAngle(0.0f + media + apps);
        this.otherArc.setSweepAngle(other);
        this.availableArc.setSweepAngle(360.0f);
        // The indicator receives the same three sweeps and derives the available share itself.
        this.indicator.setSweeps(media, apps, other);
    }

    public final void setValueText(String size) {
        this.valueText.setText(size);
    }

    public ColorCircle(Context context) {
        super(context);
        this.animationMode = false;
        this.availableArc = new ArcView(context);
        this.availableArc.setLayoutParams(DensityUtils.createParams(0, 0));
        this.appArc = new ArcView(context);
        this.appArc.setLayoutParams(DensityUtils.createParams(0, 0));
        this.mediaArc = new ArcView(context);
        this.mediaArc.setLayoutParams(DensityUtils.createParams(0, 0));
        this.otherArc = new ArcView(context);
        this.otherArc.setLayoutParams(DensityUtils.createParams(0, 0));
        this.spareArc = new ArcView(context);
        this.spareArc.setLayoutParams(DensityUtils.createParams(0, 0));
        this.indicator = new IndicatorView(context);
        this.indicator.setLayoutParams(DensityUtils.createParams(0, 0));
        this.totalText = new TextView(context);
        // Gravity 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL, so both texts are centred
        // horizontally and placed by the top offset given in onMeasure.
        this.totalText.setLayoutParams(DensityUtils.createGravityParams(0, 0, 49, new int[0]));
        this.valueText = new TextView(context);
        this.valueText.setLayoutParams(DensityUtils.createGravityParams(0, 0, 49, new int[0]));
        this.backgroundArc = new ArcView(context);
        this.backgroundArc.setLayoutParams(DensityUtils.createParams(0, 0));
        this.progressView = new SectorProgressView(context);
        this.progressView.setLayoutParams(DensityUtils.createParams(0, 0));
        // A FrameLayout draws children in add order, so the indicator lies under the arcs, the
        // available arc under the coloured ones, and the progress view on top.
        addView(this.indicator);
        addView(this.totalText);
        addView(this.valueText);
        addView(this.availableArc);
        addView(this.appArc);
        addView(this.mediaArc);
        addView(this.otherArc);
        addView(this.progressView);
        Resources res = context.getResources();
        this.availableArc.setColor(res.getColor(R.color.storage_page_available));
        this.availableArc.setStartAngle(0.0f);
        this.availableArc.setSweepAngle(0.0f);
        this.availableArc.setUseCenter(false);
        this.backgroundArc.setColor(res.getColor(R.color.white));
        this.backgroundArc.setStartAngle(0.0f);
        this.backgroundArc.setSweepAngle(360.0f);
        this.backgroundArc.setUseCenter(false);
        this.mediaArc.setColor(res.getColor(R.color.storage_page_media));
        this.mediaArc.setUseCenter(false);
        this.appArc.setColor(res.getColor(R.color.storage_page_app));
        this.appArc.setUseCenter(false);
        this.otherArc.setColor(res.getColor(R.color.storage_page_other));
        this.otherArc.setUseCenter(false);
        this.totalText.setTextColor(res.getColor(R.color.secondary_text_black));
        this.valueText.setTextColor(res.getColor(R.color.black));
        // The progress arc is styled after reset; its 4dp stroke is replaced by progressWidth in
        // onMeasure.
        this.progressView.reset();
        ArcShape confid = this.progressView.arc;
        confid.setStrokeWidth(DensityUtils.dpToPx(4.0f));
        confid.setStrokeColor(res.getColor(R.color.storage_page_media));
        confid.applyStyle();
        this.totalText.setText(getResources().getString(R.string.storage_total));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Everything is sized from the smaller side so the ring stays round in a non-square space,
        // and each child is centred by halving the leftover width and height.
        int diameterContainer = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        this.diameter = DensityUtils.scale(diameterContainer, 0.62f);
        int yContainer = (MeasureSpec.getSize(heightMeasureSpec) - this.diameter) / 2;
        int xContainer = (MeasureSpec.getSize(widthMeasureSpec) - this.diameter) / 2;
        // The white background ring is slightly larger than the coloured rings
        int diaBack = this.diameter + 2;
        // Example: width 500 and diameter 300 give diaBack 302 and xBack 99, against xContainer
        // 100, so the white ring's box extends one pixel past the coloured ring on each side and
        // its stroke is 4 wider.
        int xBack = (MeasureSpec.getSize(widthMeasureSpec) - diaBack) / 2;
        int yBack = (MeasureSpec.getSize(heightMeasureSpec) - diaBack) / 2;
        DensityUtils.layout(this.backgroundArc, diaBack, diaBack, new int[]{xBack, yBack});
        // The indicator covers the whole view, while the square its labels are placed around is
        // centred and uses factor 0.9 of the ring diameter.
        this.indicator.setBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), DensityUtils.scale(this.diameter, 0.9f));
        DensityUtils.layout(this.indicator, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), new int[0]);
        DensityUtils.layout(this, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec), new int[0]);
        this.ringWidth = DensityUtils.scale(this.diameter, 0.08f);
        this.availableArc.setStrokeWidth(this.ringWidth);
        this.mediaArc.setStrokeWidth(this.ringWidth);
        this.appArc.setStrokeWidth(this.ringWidth);
        this.otherArc.setStrokeWidth(this.ringWidth);
        this.backgroundArc.setStrokeWidth(this.ringWidth + 4);
        this.progressWidth = DensityUtils.scale(this.ringWidth, 0.2f);
        this.progressView.arc.setStrokeWidth(this.progressWidth);
        // The inner diameter is the ring diameter less 1.6 ring widths, so the progress view sits
        // inside the coloured band.
        this.innerDiameter = this.diameter - DensityUtils.scale(this.ringWidth, 1.6f);
        int xInner = (MeasureSpec.getSize(widthMeasureSpec) - this.innerDiameter) / 2;
        int yInner = (MeasureSpec.getSize(heightMeasureSpec) - this.innerDiameter) / 2;
        DensityUtils.layout(this.progressView, this.innerDiameter, this.innerDiameter, new int[]{xInner, yInner});
        this.centerX = xInner;
        this.centerY = yInner;
        // In animation mode the arcs start at the inner progress size
        if (this.animationMode) {
            DensityUtils.layout(this.availableArc, this.innerDiameter, this.innerDiameter, new int[]{xInner, yInner});
            DensityUtils.layout(this.appArc, this.innerDiameter, this.innerDiameter, new int[]{xInner, yInner});
            DensityUtils.layout(this.mediaArc, this.innerDiameter, this.innerDiameter, new int[]{xInner, yInner});
            DensityUtils.layout(this.otherArc, this.innerDiameter, this.innerDiameter, new int[]{xInner, yInner});
            DensityUtils.layout(this.spareArc, this.innerDiameter, this.innerDiameter, new int[]{xInner, yInner});
            this.availableArc.setStrokeWidth(this.progressWidth);
            this.mediaArc.setStrokeWidth(this.progressWidth);
            this.appArc.setStrokeWidth(this.progressWidth);
            this.otherArc.setStrokeWidth(this.progressWidth);
        } else {
            DensityUtils.layout(this.availableArc, this.diameter, this.diameter, new int[]{xContainer, yContainer});
            DensityUtils.layout(this.appArc, this.diameter, this.diameter, new int[]{xContainer, yContainer});
            DensityUtils.layout(this.mediaArc, this.diameter, this.diameter, new int[]{xContainer, yContainer});
            DensityUtils.layout(this.otherArc, this.diameter, this.diameter, new int[]{xContainer, yContainer});
            DensityUtils.layout(this.spareArc, this.diameter, this.diameter, new int[]{xContainer, yContainer});
            this.availableArc.setStrokeWidth(this.ringWidth);
            this.mediaArc.setStrokeWidth(this.ringWidth);
            this.appArc.setStrokeWidth(this.ringWidth);
            this.otherArc.setStrokeWidth(this.ringWidth);
        }
        // The caption's size and line height come from the diameter, and its top is placed at
        // factor 0.66 of the space left under it. The value line follows directly below with an
        // extra gap of factor 0.02 of the diameter.
        int wTot = DensityUtils.scale(this.diameter, 0.085f);
        int hTot = DensityUtils.scale(wTot, 1.3f);
        int yTot = DensityUtils.scale(this.diameter - hTot, 0.66f);
        DensityUtils.layoutText(this.totalText, wTot, -2, hTot, new int[]{0, yTot});
        int wSize = DensityUtils.scale(this.diameter, 0.16f);
        int hSize = DensityUtils.scale(wSize, 1.3f);
        int ySize = hTot + yTot + DensityUtils.scale(this.diameter, 0.02f);
        DensityUtils.layoutText(this.valueText, wSize, -2, hSize, new int[]{0, ySize});
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Starts only the progress view spinning; the arcs are untouched.
     */
    public final void playProgress() {
        this.progressView.startSpinning();
    }

    final IndicatorView getIndicator() {
        return this.indicator;
    }

    final TextView getTotalText() {
        return this.totalText;
    }

    final TextView getValueText() {
        return this.valueText;
    }

    final SectorProgressView getProgressView() {
        return this.progressView;
    }

    final int getRingWidth() {
        return this.ringWidth;
    }

    final int getProgressWidth() {
        return this.progressWidth;
    }

    final int getInnerDiameter() {
        return this.innerDiameter;
    }

    final ArcView getMediaArc() {
        return this.mediaArc;
    }

    final ArcView getAppArc() {
        return this.appArc;
    }

    final ArcView getOtherArc() {
        return this.otherArc;
    }

    final ArcView getAvailableArc() {
        return this.availableArc;
    }

    /**
     * Only the four coloured arcs are toggled; the progress view, indicator and texts keep their
     * visibility.
     */
    final void hideArcs() {
        FluxViewHelper.setVisibility(this.mediaArc, View.INVISIBLE);
        FluxViewHelper.setVisibility(this.appArc, View.INVISIBLE);
        FluxViewHelper.setVisibility(this.otherArc, View.INVISIBLE);
        FluxViewHelper.setVisibility(this.availableArc, View.INVISIBLE);
    }

    final void showArcs() {
        FluxViewHelper.setVisibility(this.mediaArc, View.VISIBLE);
        FluxViewHelper.setVisibility(this.appArc, View.VISIBLE);
        FluxViewHelper.setVisibility(this.otherArc, View.VISIBLE);
        FluxViewHelper.setVisibility(this.availableArc, View.VISIBLE);
    }

    final ArcView getBackgroundArc() {
        return this.backgroundArc;
    }
}
