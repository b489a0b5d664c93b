/*
 * Plays the rocket boost animation and reports its end to a OneTapBoostListener. The state field
 * coordinates the call order. start moves from idle to waiting, and runAnimation begins only once
 * the first layout pass has marked the view attached. If start comes first, onWindowAttached
 * resumes it. The animation set is built once from the measured root height. When it ends, the
 * rocket is hidden, the state returns to idle and the listener is called through a posted
 * runnable.
 */
package com.ucweb.master.memboost.onetapboost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.view.FluxViewHelper;

import mobi.uclean.boost.R;

public class OneTapBoostView extends FrameLayout
{
    private static final String tag = OneTapBoostView.class.getSimpleName();
            
    private Context context;
    private View rootLayout;
    ImageView smokeImage;
    private ImageView fireImage;
    LinearLayout rocketLayout;
    OneTapBoostListener listener;
    
    /**
     * 0 - idle<br>
     * 1 - animation running<br>
     * 2 - started, waiting for the view to be attached
     */
    int state = 0;
    
    /**
     * Posted rather than called directly, so that the listener, which destroys the hosting window,
     * runs after the animation callback has returned.
     */
    Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onAnimationEnd();
			}
		}
	};
    
    private FluxAnimationSet animatorSet;
    
    private boolean attached = false;
    
    public OneTapBoostView(Context context2) 
    {
        super(context2);
        this.context = context2;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clear_activity, this);
        rootLayout = findViewById(R.id.root_layout);
        smokeImage = (ImageView) findViewById(R.id.smoke_imageview);
        fireImage = (ImageView) findViewById(R.id.fire_imageview);
        rocketLayout = (LinearLayout) findViewById(R.id.rocket_layout);
        FluxViewHelper.setVisibility(rootLayout, View.INVISIBLE);
        // The listener removes itself on the first layout, so attachment is signalled once, at a
        // point where rootLayout has a real height for the animation.
        rocketLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout()
            {
                rocketLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onWindowAttached();
            }
        });

    }

	/**
	 * Only an idle view starts; calls made while waiting or running are ignored.
	 */
	public final void start() {
		switch (this.state) {
		case 0:
			state = 2;
			runAnimation();
			break;
		}
	}

	/**
	 * If the view is not attached yet, nothing happens and the state stays 2 until
	 * onWindowAttached calls this again.
	 */
	private void runAnimation() {
		if (this.attached) {
			this.state = 1;
			FluxViewHelper.setVisibility(rootLayout, VISIBLE);
			// The set is built once and reused, so the rocket's travel distance stays fixed at the
			// root height measured on the first run.
			if (this.animatorSet == null) {
				// The set runs for 2000 ms in total. Its child animations start at 0, 100 and 600
				// ms, and the last two each take 800 ms.
				this.animatorSet = FluxAnimationSet
						.together(new FluxAnimation[] {
								FluxAnimator
								.create(2, new Object[] { rocketLayout })
								.from(0)
								.to(
										-rootLayout.getHeight())
								.setEasing(Easing.withFactor(1.0f))
								.setRepeatMode(2),
								FluxAnimator.create(12,
										new Object[] { smokeImage }).setStartDelay(100).setDuration(200)
										.from(0.0f).to(1.0f)
										.setEasing(Easing.withFactor(2.5f)),
								FluxAnimator.create(6, new Object[] { fireImage })
										.setStartDelay(600).setDuration(800).from(1.0f)
										.to(1.2f),
								FluxAnimator.create(12,
										new Object[] { smokeImage }).setStartDelay(600).setDuration(800)
										.from(1.0f).to(0.0f)
										.setEasing(Easing.withFactor(1.0f))
										.setListener(new FluxAnimationListener() {
											// Hides the rocket only if the state is 2 when this
											// child animation ends.
											@Override
											public void onAnimEnd() {
												if (state == 2) {
													rocketLayout.setVisibility(View.GONE);
												}
											}
										}) }).setDuration(2000)
						.setListener(new FluxAnimationListener() {
							@Override
							public void onAnimEnd() {
								onBoostAnimationEnd();
							}
						});
			}
			this.animatorSet.start();
		}
	}

	/**
	 * The listener is notified only if the state was 1, so an end event outside a running
	 * animation changes only the rocket's visibility.
	 */
	void onBoostAnimationEnd() {
		FluxViewHelper.setVisibility(rocketLayout, View.GONE);
		switch (this.state) {
		case 1:
			this.state = 0;
			post(finishRunnable);
			break;
		}
	}

    /**
     * Marks the view as attached and runs an animation that was waiting for it.
     */
    protected final void onWindowAttached()
    {
        super.onAttachedToWindow();
        this.attached = true;
        
        switch (this.state) {
		case 2:
			runAnimation();
			break;
		}
    }

	public void setListener(OneTapBoostListener listener) {
		this.listener = listener;
	}
}
