/*
 * Runs the boost screen as an integer state machine driven by three inputs: scene callbacks, the
 * end of the ring icon's entry animation, and events from the bound MemoryBoostController.
 * Entering the scene plays the entry animation and starts the spinner; when it ends, the view
 * either starts the boost on the model or, if the model's type-13 event has already come, shows
 * the result. The result swaps the ring for the inner icon and brings in the released size, the
 * done text and two round buttons. bindCleaner must run before the scene is entered, since the
 * callbacks use model without a null check, and all placement is computed in onMeasure from the
 * view's own size.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.MainHandler;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.cleaner.MemoryBoostController;
import com.ucweb.master.share.ShareHelper;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.rate.RateDialog;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxValueAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.shape.ArcShape;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.view.SectorProgressView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

public class MemoryBoostView extends SceneViewBase {
    SectorProgressView progressView;

    ProImageView ringIcon;
    ProImageView innerIcon;
    TextView statusText;
    TextView sizeText;
    TextView unitText;
    CircleButton leftButton;
    CircleButton rightButton;
    /**
     * Set only by bindCleaner; the scene callbacks and the listener all dereference it.
     */
    MemoryBoostController model;
    /**
     * Supplies the colours, the ring icon id, the done text and the clean scene used by
     * askForRating.
     */
    private CleanerStyle style;

    /**
     * Left button: if MainEntryController has a pending action it is consumed, and only when
     * nothing was pending does SceneManager restart the boost.
     */
    private OnClickListener boostClickListener = new OnClickListener() {
        @Override
        public final void onClick(final View view) {
            MainEntryController controller = ServiceLocator.get(MainEntryController.class);
            if (!controller.consumePending()) {
                SceneManager controller2 = ServiceLocator.get(SceneManager.class);
                controller2.restartBoost();
            }
        }
    };

    private OnClickListener shareClickListener = new OnClickListener() {
        @Override
        public final void onClick(final View view) {
            // Sharing works only once the result is shown (state 7); a tap in any other state does
            // nothing.
            switch (state) {
                case 7: {
                    Resources res = getResources();
                    String url = ShareHelper.shareUrl;
                    // The share URL is passed as the format argument of the content string.
                    String content = res.getString(R.string.clean_end_share_content, url);
                    String title = res.getString(R.string.clean_end_share_title);

                    ShareHelper.share(getContext(), title, content, MemoryBoostView.this);
                }
            }
        }
    };

    /**
     * Progress of the screen: 0 at start and 2 after a reset; 1 and 3 are those two after the
     * model's type-13 event; 4 means the entry animation is running, 5 the same with the type-13
     * event already seen, 6 the boost started on the model, 7 the result shown.
     */
    int state = 0;
    /**
     * Added to the model only when the entry animation ends in state 4, and removed in
     * onSceneReset.
     */
    EventListener stateListener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int type, Object args) {
            // The cast comes before the type check, so args for every event type must be
            // EventParams or null, or a ClassCastException follows.
            EventParams params = (EventParams) args;

            switch (type) {
                // Type 13 turns each waiting state into its partner that remembers the event, so
                // the entry animation can show the result later; in state 6 it shows the result at
                // once. In any other state, including 7, it is ignored, so a repeat never replays
                // the result.
                case 13: {
                    switch (state) {
                        case 0:
                            state = 1;
                            break;
                        case 2:
                            state = 3;
                            break;
                        case 4:
                            state = 5;
                            break;
                        case 6:
                            // The released size is set before the animations below reveal the
                            // text.
                            sizeText.setText(SizeFormatter.format(model.getReleasedMemory(), true));
                            askForRating();

                            // Five animations start together but are staggered by delays: the
                            // ring's value goes from 1 to 0 in 233 ms, the inner icon's from 0 to
                            // 1 starting at 233 ms, and the size text, unit text and both buttons
                            // start from a value equal to this view's height at 267, 327 and 387
                            // ms, each running 800 ms.
                            FluxAnimation[] animations = new FluxAnimation[]{
                                    FluxAnimator.of(6, new Object[]{ringIcon})
                                            .from(Integer.valueOf(1))
                                            .to(Integer.valueOf(0))
                                            .duration(233)
                                            .interpolator(Easing.easeIn())
                                            .listener(new FluxAnimationListener() {
                                                @Override
                                                public final void onStart(FluxAnimation ani) {
                                                    // The result views are made visible as the ring
                                                    // starts going out, the status line is hidden
                                                    // because the size text is placed over its area, and
                                                    // the spinner's progress animator is cancelled.
                                                    FluxViewHelper.setVisibility(innerIcon, View.VISIBLE);
                                                    FluxViewHelper.setVisibility(sizeText, View.VISIBLE);
                                                    FluxViewHelper.setVisibility(unitText, View.VISIBLE);
                                                    FluxViewHelper.setVisibility(leftButton, View.VISIBLE);
                                                    FluxViewHelper.setVisibility(rightButton, View.VISIBLE);
                                                    FluxViewHelper.setVisibility(statusText, View.INVISIBLE);

                                                    progressView.getProgressAnimator().cancel();
                                                }

                                                @Override
                                                public final void onEnd(FluxAnimation ani, boolean forward) {
                                                    // The ring stays visible until its animation ends,
                                                    // then is hidden so only the inner icon remains.
                                                    FluxViewHelper.setVisibility(ringIcon, View.INVISIBLE);
                                                }
                                            }),
                                    FluxAnimator.of(6, new Object[]{innerIcon})
                                            .from(Integer.valueOf(0))
                                            .to(Integer.valueOf(1))
                                            .duration(533)
                                            .delay(233)
                                            .interpolator(Easing.easeOut(4.0F)),
                                    FluxAnimator.of(2, new Object[]{sizeText})
                                            .from(Integer.valueOf(getHeight()))
                                            .duration(800)
                                            .delay(267)
                                            .interpolator(Easing.decelerate(8.0F)),
                                    FluxAnimator.of(2, new Object[]{unitText})
                                            .from(Integer.valueOf(getHeight()))
                                            .duration(800)
                                            .delay(327)
                                            .interpolator(Easing.decelerate(8.0F)),
                                    FluxAnimator.of(2, new Object[]{leftButton, rightButton})
                                            .from(Integer.valueOf(getHeight()))
                                            .duration(800)
                                            .delay(387)
                                            .interpolator(Easing.decelerate(8.0F))
                            };

                            FluxAnimationSet.together(animations)
                                    .start();
                            // State 7 is set straight away while the animations still run, so the
                            // share button works during them.
                            state = 7;
                            break;
                    }
                    break;
                }
                // Type 12 carries a status tip under key 2; it updates the status line only while
                // the entry animation or the boost runs (states 4 and 6), and a missing tip leaves
                // the text unchanged.
                case 12: {
                    switch (state) {
                        case 4:
                        case 6:
                            String tip = EventParams.get(params, 2, null);
                            if (tip != null) {
                                statusText.setText(tip);
                            }
                    }
                    break;
                }
            }
        }
    };

    public MemoryBoostView(final Context context, final CleanerStyle style) {
        super(context);

        // Registers a new BoostDimens with ServiceLocator, passing this view as the first
        // argument; MemoryBoostItemSuperBoost reads a BoostDimens through ServiceLocator.get.
        ServiceLocator.register(this, new BoostDimens());

        this.style = style;
        int progressColor = this.style.textColor;
        int backgroundColor = this.style.backgroundColor;
        setBackgroundColor(backgroundColor);

        progressView = new SectorProgressView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        progressView.setLayoutParams(params);
        progressView.reset();

        // The progress arc is drawn as a 3 dp stroke with round caps, in the style's text colour,
        // with the centre wedge turned off so only the outline shows.
        ArcShape arc = progressView.arc;
        arc.setStrokeWidth(DensityUtils.dpToPx(3.0F));
        arc.setStrokeColor(progressColor);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.disableUseCenter();

        ThemeResources theme = ServiceLocator.get(ThemeHolder.class);

        ringIcon = new ProImageView(context);
        params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        ringIcon.setLayoutParams(params);
        // The cast needs a TintedDrawable for the style's icon id; any other drawable type throws
        // ClassCastException.
        ringIcon.setImage(((TintedDrawable) theme.getDrawable(this.style.mainIconId))
                .tint(progressColor));

        innerIcon = new ProImageView(context);
        params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        innerIcon.setLayoutParams(params);
        innerIcon.setImage(((TintedDrawable) theme.getDrawable(1475845813))
                .tint(progressColor));

        statusText = new TextView(context);
        // The status line uses the style's divider colour, unlike the other texts, which use the
        // text colour.
        statusText.setTextColor(this.style.dividerColor);
        statusText.setSingleLine();
        statusText.setGravity(Gravity.CENTER);
        statusText.setEllipsize(TextUtils.TruncateAt.END);
        params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        statusText.setLayoutParams(params);

        sizeText = new TextView(context);
        sizeText.setTextColor(progressColor);
        sizeText.setText("456.6M");
        sizeText.setSingleLine();
        sizeText.setGravity(Gravity.CENTER);
        sizeText.setTypeface(Typeface.create("sans-serif-light", 0));
        params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        sizeText.setLayoutParams(params);

        unitText = new TextView(context);
        // The unit line shows the style's done text, not a unit string.
        unitText.setText(getResources().getString(this.style.doneTextResId));
        unitText.setTextColor(progressColor);
        unitText.setSingleLine();
        unitText.setGravity(Gravity.CENTER);
        unitText.setTypeface(Typeface.DEFAULT_BOLD);
        params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        unitText.setLayoutParams(params);

        leftButton = new CircleButton(context);
        params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        leftButton.setLayoutParams(params);
        // Each button's circle is filled with the text colour and its icon is tinted with the
        // background colour, so the icon stands out in the page colour.
        leftButton.setColor(progressColor);
        leftButton.setIconFromResource(1462216471, backgroundColor);

        rightButton = new CircleButton(context);
        params = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        rightButton.setLayoutParams(params);
        rightButton.setColor(progressColor);
        rightButton.setIconFromResource(1566652024, backgroundColor);

        addView(progressView);
        addView(ringIcon);
        addView(innerIcon);
        addView(statusText);
        addView(sizeText);
        addView(unitText);
        addView(leftButton);
        addView(rightButton);

        // Left button restarts the boost, right button shares the result.
        leftButton.setOnClickListener(boostClickListener);
        rightButton.setOnClickListener(shareClickListener);
    }

    /**
     * Must be called before the scene is entered, since onSceneLeave, onSceneReset and the
     * animation callbacks all use the model.
     */
    public final void bindCleaner(final MemoryBoostController model) {
        this.model = model;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // This view takes the full measured size; every child below is placed by absolute offsets
        // inside it.
        DensityUtils.layout(this, width, height, new int[0]);

        int r1 = DensityUtils.scale(height, 0.28F);
        int r2 = DensityUtils.scale(width, 0.38F);
        // The ring diameter d is the smaller of 28% of the height and 38% of the width; taking
        // scale(v, f) as about v·f, 1080×1920 gives min(538, 410) = 410, x = 335 and y ≈ 538.
        int d = r1 > r2 ? r2 : r1;
        int x = (width - d) / 2;
        int y = DensityUtils.scale(height, 0.28F);
        // All three ring views share one box and a padding of 22% of d (about 90 for d = 410), so
        // the icons draw in the middle 56%.
        int padding = DensityUtils.scale(d, 0.22F);

        DensityUtils.layout(progressView, d, d, new int[]{x, y});

        ringIcon.setPadding(padding, padding, padding, padding);
        DensityUtils.layout(ringIcon, d, d, new int[]{x, y});

        innerIcon.setPadding(padding, padding, padding, padding);
        DensityUtils.layout(innerIcon, d, d, new int[]{x, y});

        int statusSize = DensityUtils.scale(height, 0.02F);
        int statusHeight = DensityUtils.scale(statusSize, 1.3F);
        int statusWidth = DensityUtils.scale(width, 0.8F);
        int statusTop = DensityUtils.scale(d, 1.2F) + y;
        int statusLeft = (width - statusWidth) / 2;

        int sizeTextSize = DensityUtils.scale(d, 0.3F);
        int sizeTextHeight = DensityUtils.scale(sizeTextSize, 1.26F);
        // The size text starts 0.05·d below the ring and overlaps the status line's area, which is
        // why the status line is hidden when the result appears; for d = 410 the size font is
        // about 123 with a 155 line.
        int sizeTextTop = y + DensityUtils.scale(d, 1.05F);
        int unitTextSize = DensityUtils.scale(sizeTextSize, 0.35F);
        int unitTextHeight = DensityUtils.scale(unitTextSize, 1.26F);
        // The unit line sits 1.05 size-text lines below the size text's top, with a font 35% of
        // the size font (about 43 for d = 410).
        int unitTextTop = DensityUtils.scale(sizeTextHeight, 1.05F) + sizeTextTop;

        DensityUtils.layoutText(statusText, statusSize, statusWidth, statusHeight, new int[]{statusLeft, statusTop});

        // Both result texts span the full width and centre themselves by gravity.
        DensityUtils.layoutText(sizeText, sizeTextSize, width, sizeTextHeight, new int[]{0, sizeTextTop});

        DensityUtils.layoutText(unitText, unitTextSize, width, unitTextHeight, new int[]{0, unitTextTop});

        // Buttons get a diameter of 0.42·d with tops at 75% of the height; the left one ends and
        // the right one starts 0.58 diameters from the centre, so the pair is symmetric: a 172
        // button gives x ≈ 268 and rightX ≈ 640 at width 1080.
        r1 = DensityUtils.scale(d, 0.42F);
        y = DensityUtils.scale(height, 0.75F);
        x = width / 2 - DensityUtils.scale(r1, 1.58F);
        int rightX = width / 2 + DensityUtils.scale(r1, 0.58F);

        DensityUtils.layout(leftButton, r1, r1, new int[]{x, y});

        DensityUtils.layout(rightButton, r1, r1, new int[]{rightX, y});

        // Runs last so the children are measured with the sizes just applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Plays the entry sequence: the ring's value goes from 0 to 1 in 333 ms, while a zero-length
     * timer delayed 267 ms shows the progress view and starts it spinning. What follows depends on
     * the state when the ring finishes.
     */
    private void playResultAnimation() {
        FluxAnimation timer = FluxValueAnimator.create().duration(0)
                .delay(267)
                .listener(new FluxAnimationListener() {
                    @Override
                    public final void onAnimEnd() {
                        FluxViewHelper.setVisibility(progressView, View.VISIBLE);

                        progressView.startSpinning();
                    }
                });

        FluxAnimation animation = FluxAnimator.of(6, new Object[]{ringIcon})
                .from(Integer.valueOf(0))
                .to(Integer.valueOf(1))
                .duration(333)
                .interpolator(Easing.easeOut())
                .listener(new FluxAnimationListener() {
                    @Override
                    public final void onStart(FluxAnimation ani) {
                        FluxViewHelper.setVisibility(ringIcon, View.VISIBLE);
                        FluxViewHelper.setVisibility(statusText, View.VISIBLE);
                    }

                    @Override
                    public final void onEnd(FluxAnimation ani, boolean forward) {
                        // The state is read at the end of the ring animation, so a type-13 event
                        // during those 333 ms turns 4 into 5 and the result is shown instead of a
                        // new boost starting.
                        switch (state) {
                            case 1:
                            case 3:
                            case 5: {
                                // The type-13 event has already come, so the result sequence, the
                                // same as in the listener's state-6 branch, follows after a 300 ms
                                // pause.
                                MainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        sizeText.setText(SizeFormatter.format(model.getReleasedMemory(), true));
                                        askForRating();
                                        FluxAnimation[] animations = new FluxAnimation[]{
                                                FluxAnimator.of(6, new Object[]{ringIcon})
                                                        .from(Integer.valueOf(1))
                                                        .to(Integer.valueOf(0))
                                                        .duration(233)
                                                        .interpolator(Easing.easeIn())
                                                        .listener(new FluxAnimationListener() {
                                                            @Override
                                                            public final void onStart(FluxAnimation ani) {
                                                                FluxViewHelper.setVisibility(innerIcon, View.VISIBLE);
                                                                FluxViewHelper.setVisibility(sizeText, View.VISIBLE);
                                                                FluxViewHelper.setVisibility(unitText, View.VISIBLE);
                                                                FluxViewHelper.setVisibility(leftButton, View.VISIBLE);
                                                                FluxViewHelper.setVisibility(rightButton, View.VISIBLE);
                                                                FluxViewHelper.setVisibility(statusText, View.INVISIBLE);

                                                                progressView.getProgressAnimator().cancel();
                                                            }

                                                            @Override
                                                            public final void onEnd(FluxAnimation ani, boolean forward) {
                                                                FluxViewHelper.setVisibility(ringIcon, View.INVISIBLE);
                                                            }
                                                        }),
                                                FluxAnimator.of(6, new Object[]{innerIcon})
                                                        .from(Integer.valueOf(0))
                                                        .to(Integer.valueOf(1))
                                                        .duration(533)
                                                        .delay(233)
                                                        .interpolator(Easing.easeOut(4.0F)),
                                                FluxAnimator.of(2, new Object[]{sizeText})
                                                        .from(Integer.valueOf(getHeight()))
                                                        .duration(800)
                                                        .delay(267)
                                                        .interpolator(Easing.decelerate(8.0F)),
                                                FluxAnimator.of(2, new Object[]{unitText})
                                                        .from(Integer.valueOf(getHeight()))
                                                        .duration(800)
                                                        .delay(327)
                                                        .interpolator(Easing.decelerate(8.0F)),
                                                FluxAnimator.of(2, new Object[]{leftButton, rightButton})
                                                        .from(Integer.valueOf(getHeight()))
                                                        .duration(800)
                                                        .delay(387)
                                                        .interpolator(Easing.decelerate(8.0F))
                                        };

                                        FluxAnimationSet.together(animations)
                                                .start();
                                    }
                                }, 300L);
                                // Set at once, before the delayed result runs, so a type-13 event
                                // arriving meanwhile is ignored rather than replaying it.
                                state = 7;
                                break;
                            }
                            case 4: {
                                // The listener is added before startBoost so any event the model
                                // sends while starting reaches it; this is the only place it is
                                // added.
                                model.addListener(stateListener);
                                model.startBoost();
                                state = 6;
                            }
                        }
                    }
                });

        FluxAnimationSet.together(new FluxAnimation[]{animation, timer})
                .start();
    }

    /**
     * After a cache clean (scene 6) or a deep clean (scene 8), RateDialog decides from the cleaned
     * size whether to ask for a rating.
     */
    private void askForRating() {
        // Key 1 carries the released size and key 2 is 0 for scene 6 and 1 for scene 8; every
        // other scene skips the dialog.
        if (style.cleanScene == 6 || style.cleanScene == 8) {
            RateDialog.showRateDialogIfNeeded(getContext(), EventParams.obtain().put(1, Long.valueOf(model.getReleasedMemory()))
                    .put(2, Integer.valueOf(style.cleanScene == 6 ? 0 : 1)));
        }
    }

    @Override
    public final void onSceneEnter(final boolean activated, final EventParams params) {
        // On an entry that isn't activated, in states 0 and 2, every child is hidden so the entry
        // animation starts from a blank screen; other states keep their visibility.
        if (!activated) {
            switch (state) {
                case 0:
                case 2:
                    FluxViewHelper.setVisibility(progressView, View.INVISIBLE);
                    FluxViewHelper.setVisibility(ringIcon, View.INVISIBLE);
                    FluxViewHelper.setVisibility(innerIcon, View.INVISIBLE);
                    FluxViewHelper.setVisibility(statusText, View.INVISIBLE);
                    FluxViewHelper.setVisibility(sizeText, View.INVISIBLE);
                    FluxViewHelper.setVisibility(unitText, View.INVISIBLE);
                    FluxViewHelper.setVisibility(leftButton, View.INVISIBLE);
                    FluxViewHelper.setVisibility(rightButton, View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onSceneEntered(final boolean activated, final EventParams params) {
        // Both branches tell SceneManager the boost started and play the entry animation: 0 and 2
        // move to 4 so the boost starts when it ends, 1 and 3 move to 5 so the result follows.
        // Other states do nothing, so entering again does not replay.
        switch (state) {
            case 0:
            case 2:
                SceneManager v = ServiceLocator.get(SceneManager.class);
                v.onBoostStarted();
                playResultAnimation();
                state = 4;
                return;
            case 1:
            case 3:
                v = ServiceLocator.get(SceneManager.class);
                v.onBoostStarted();
                playResultAnimation();
                state = 5;
        }
    }

    @Override
    public final void onSceneLeave() {
        // Leaving cancels the boost in every state without a recorded type-13 event (0, 2, 4, 6);
        // in states 1, 3, 5 and 7 the model is left alone.
        switch (state) {
            case 0:
            case 2:
            case 4:
            case 6:
                model.cancelBoost();
        }
    }

    @Override
    public final void onSceneReset(final boolean activated) {
        // Only an activated reset detaches the listener and returns to state 2, ready for the next
        // entry; an inactive reset changes nothing.
        if (activated) {
            model.removeListener(stateListener);
            state = 2;
        }
    }
}
