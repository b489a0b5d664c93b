/*
 * Plays the scan-result transition once the progress ring has completed. run takes the finish
 * color from the progress view, repaints the four storage arcs in it and swaps the progress view
 * for the arcs. It then starts two animation sets at once: one brings in the indicator, the center
 * texts and the four meter rows, and the other widens the arcs from the progress stroke to the
 * ring stroke while each arc blends from the finish color back to its own color. All the state it
 * touches lives in the page passed to the constructor.
 */
package com.ucweb.master.ui.storageinfo;

import android.view.View;

import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxValueAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.view.FluxViewHelper;

final class ScanResultAnimation
	implements Runnable
{

	ScanResultAnimation(StorageInfoPage page)
	{
		this.page = page;
	}

	@Override
	public final void run()//用于显示扫描结果的动画
	{
		// The finish color must be read before the arcs are recolored below, since it is both
		// their temporary color and the start value of every color animation.
		int finishColor = page.colorCircle.getProgressView().arc.getStrokeColor();//获取我们完成扫描的颜色
		
		// The arcs' own colors are saved before the next step overwrites them; they become the end
		// values of the four color animations.
		int mediaColor = page.colorCircle.getMediaArc().getColor();
		int appColor = page.colorCircle.getAppArc().getColor();
		int otherColor = page.colorCircle.getOtherArc().getColor();
		int availableColor = page.colorCircle.getAvailableArc().getColor();

        // Painting every arc in the finish color lets the arcs replace the progress view without a
        // color change; the color animations then move each one back to its saved color.
        page.colorCircle.getMediaArc().setColor(finishColor);
        page.colorCircle.getAppArc().setColor(finishColor);
        page.colorCircle.getOtherArc().setColor(finishColor);
        page.colorCircle.getAvailableArc().setColor(finishColor);

        // The progress view is hidden before showArcs so the two are not shown together.
        FluxViewHelper.setVisibility(page.colorCircle.getProgressView(), View.INVISIBLE);
        page.colorCircle.showArcs();

        // The indicator goes from 0 to 1 in 200 ms after a 600 ms delay. The two center texts go
        // from 0.1, the alpha applyColors gives them, to 1.0 in 600 ms. Each meter row goes from
        // page.chartHeight to 0 in 600 ms, with delays of 60, 120, 180 and 240 ms so the rows
        // arrive one after another. chartHeight is only set in onMeasure, so it is 0 if the page
        // has not yet been measured.
        FluxAnimationSet.together(
			new FluxAnimation[] {
		        FluxAnimator.create(13, new Object[] { page.colorCircle.getIndicator() }).setFrom(Integer.valueOf(0)).setTo(Integer.valueOf(1)).setDuration(200).setStartDelay(600),
				FluxAnimator.create(13, new Object[] { page.colorCircle.getTotalText(), page.colorCircle.getValueText() }).setDuration(600).setFrom(Float.valueOf(0.1F)).setTo(Float.valueOf(1.0F)),
				FluxAnimator.create(2, new Object[] { page.arcViews[0], page.labelViews[0], page.valueViews[0], page.percentViews[0] }).setFrom(Integer.valueOf(page.chartHeight)).setDuration(600).setInterpolator(Easing.withFactor(8.0F)).setTo(Integer.valueOf(0)).setStartDelay(60),
				FluxAnimator.create(2, new Object[] { page.arcViews[1], page.labelViews[1], page.valueViews[1], page.percentViews[1] }).setFrom(Integer.valueOf(page.chartHeight)).setTo(Integer.valueOf(0)).setDuration(600).setInterpolator(Easing.withFactor(8.0F)).setStartDelay(120),
				FluxAnimator.create(2, new Object[] { page.arcViews[2], page.labelViews[2], page.valueViews[2], page.percentViews[2] }).setFrom(Integer.valueOf(page.chartHeight)).setTo(Integer.valueOf(0)).setDuration(600).setInterpolator(Easing.withFactor(8.0F)).setStartDelay(180),
				FluxAnimator.create(2, new Object[] { page.arcViews[3], page.labelViews[3], page.valueViews[3], page.percentViews[3] }).setFrom(Integer.valueOf(page.chartHeight)).setTo(Integer.valueOf(0)).setDuration(600).setInterpolator(Easing.withFactor(8.0F)).setStartDelay(240)
			}
		).setListener(new FluxAnimationListener() {
            @Override
            public final void onAnimationStart(FluxAnimation animation) {
                // hideContent made everything this set animates invisible, so it is shown here as
                // the set starts.
                FluxViewHelper.setVisibility(page.colorCircle.getIndicator(), View.VISIBLE);

                for (int i = 0; i < 4; i++) {
                    FluxViewHelper.setVisibility(page.arcViews[i], View.VISIBLE);
                    FluxViewHelper.setVisibility(page.labelViews[i], View.VISIBLE);
                    FluxViewHelper.setVisibility(page.valueViews[i], View.VISIBLE);
                    FluxViewHelper.setVisibility(page.percentViews[i], View.VISIBLE);
                }
            }
        }).start();

        // restore the arc stroke width and the arc colors
        FluxAnimationSet.together(
        	new FluxAnimation[] {
        		FluxValueAnimator.ofFloat().setStartValue(Integer.valueOf(page.colorCircle.getProgressWidth())).setEndValue(Integer.valueOf(page.colorCircle.getRingWidth())).addListener(new FluxAnimationListener() {
		        	//对于ring的动画处理，size和radius
		            @Override
		            public final void onAnimationUpdate(FluxAnimation animation) {
		                float width = ((FluxValueAnimator) animation).getFloatValue();//获取当前值
		                // Maps the stroke width to a scale: the extra width on both sides, divided
		                // by the inner diameter, plus 1. With progress width 4, ring width 20 and
		                // inner diameter 200, the final scale is (20 - 4) * 2 / 200 + 1 = 1.16,
		                // and at the start it is 1.
		                float scale = (width - page.colorCircle.getProgressWidth()) * 2.0F / page.colorCircle.getInnerDiameter() + 1.0F;
		                // All four arcs get the same scale and width on each frame, so the
		                // segments stay in step as one ring.
		                FluxViewHelper.wrap(page.colorCircle.getMediaArc()).setScale(scale);
		                page.colorCircle.getMediaArc().setStrokeWidth(width);
		                FluxViewHelper.wrap(page.colorCircle.getAppArc()).setScale(scale);
		                page.colorCircle.getAppArc().setStrokeWidth(width);
		                FluxViewHelper.wrap(page.colorCircle.getOtherArc()).setScale(scale);
		                page.colorCircle.getOtherArc().setStrokeWidth(width);
		                FluxViewHelper.wrap(page.colorCircle.getAvailableArc()).setScale(scale);
		                page.colorCircle.getAvailableArc().setStrokeWidth(width);
		            }

		            @Override
		            public final void onAnimationEnd(FluxAnimation animation, boolean flag) {
		                page.colorCircle.setOriginDia();
		            }
		        }),
        		FluxValueAnimator.ofColor().setStartValue(Integer.valueOf(finishColor)).setEndValue(Integer.valueOf(mediaColor)).addListener(new FluxAnimationListener() {
		            @Override
		            public final void onAnimationUpdate(FluxAnimation animation) {
		                int color = ((FluxValueAnimator) animation).getIntValue();
		                page.colorCircle.getMediaArc().setColor(color);
		            }

		            @Override
		            public final void onAnimationEnd(FluxAnimation animation, boolean flag) {
		            	// Animation mode was switched on in the StorageInfoPage constructor, and
		            	// only the media arc's color animation switches it off, at its end.
		            	page.colorCircle.setAnimationMode(false);
		            }
		        }),
        		FluxValueAnimator.ofColor().setStartValue(Integer.valueOf(finishColor)).setEndValue(Integer.valueOf(appColor)).addListener(new FluxAnimationListener() {
		            @Override
		            public final void onAnimationUpdate(FluxAnimation animation) {
		                int color = ((FluxValueAnimator) animation).getIntValue();
		                page.colorCircle.getAppArc().setColor(color);
		            }
		        }),
        		FluxValueAnimator.ofColor().setStartValue(Integer.valueOf(finishColor)).setEndValue(Integer.valueOf(otherColor)).addListener(new FluxAnimationListener() {
		            @Override
		            public final void onAnimationUpdate(FluxAnimation animation) {
		                int color = ((FluxValueAnimator) animation).getIntValue();
		                page.colorCircle.getOtherArc().setColor(color);
		            }
		        }),
        		FluxValueAnimator.ofColor().setStartValue(Integer.valueOf(finishColor)).setEndValue(Integer.valueOf(availableColor)).addListener(new FluxAnimationListener() {
		            @Override
		            public final void onAnimationUpdate(FluxAnimation animation) {
		                int color = ((FluxValueAnimator) animation).getIntValue();
		                page.colorCircle.getAvailableArc().setColor(color);
		            }
		        })
        	}
        	).setDuration(600).setInterpolator(Easing.easeInOut()).start();
	}

	
	/**
	 * The page whose views, arrays and chartHeight are read by run and by the listeners.
	 */
	final StorageInfoPage page;
}
