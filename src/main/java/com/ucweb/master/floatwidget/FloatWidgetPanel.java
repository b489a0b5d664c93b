/*
 * Builds and animates a full-screen overlay that shows memory use and a count of boost items, runs
 * a memory boost while it is open, then reveals the result and a paged list of items. The
 * constructor creates every child view, registers with MemBoostRunner and starts its scan.
 * onMeasure sizes all children from one base size, and the first onLayout starts the entrance
 * animation. The int field state links the animation listeners with the runner's event 13: a
 * bounce loop on the boosting text repeats until that event, then finishBoost plays the result
 * animations, and the flinger's arrival sets state 7, after which clicks and page preloading take
 * effect.
 */
package com.ucweb.master.floatwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.device.ElapsedTimer;
import com.ucweb.master.boostbox.model.BoostBoxItem;
import com.ucweb.master.boostbox.items.BoostBoxRepository;
import com.ucweb.master.boostbox.query.BoostApp;
import com.ucweb.master.boostbox.query.ItemQuery;
import com.ucweb.master.floatwidget.FloatWidgetActions;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.OnScreenChangeListener;
import com.ucweb.master.ui.view.ViewFlinger;
import com.ucweb.master.utils.ProcessUtils;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxValueAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import java.util.List;

import mobi.uclean.boost.R;

public class FloatWidgetPanel extends FrameLayoutCompat {
    /**
     * Started in the constructor right after the scan is requested and logged when event 13
     * arrives, so the logged time covers the scan.
     */
    final ElapsedTimer timer = new ElapsedTimer();
    /**
     * Drives the repeating bounce on the boosting text. onStart turns state 3 into 4 when a rise
     * begins. onEnd hands off to settleAnimation while state is 4, or, if event 13 already set
     * state 5, runs finishBoost at once and moves to 6.
     */
    FluxAnimationListener boostListener = new FluxAnimationListener() {
        @Override
        public final void onStart() {
            switch (state) {
                case 3:
                    state = 4;
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onEnd(FluxAnimation animation, boolean finished) {
            switch (state) {
                case 4:
                    settleAnimation.start();
                    break;
                case 5:
                    finishBoost(0);
                    state = 6;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Rise of the boosting text, built by startBounceUp when the entrance ends. It is null until
     * then, so nothing may start or cancel it in states 1 and 2.
     */
    FluxAnimationSet boostAnimation;
    /**
     * Attached to the flinger's slide-in in finishBoost; its end is the only place state becomes
     * 7, which unlocks clicks and page preloading.
     */
    FluxAnimationListener contentListener = new FluxAnimationListener() {
        @Override
        public final void onEnd(FluxAnimation animation, boolean finished) {
            state = 7;
        }
    };
    Context context;
    FrameLayout container;
    View appBar;
    TextView appCountText;
    /**
     * Boost item count taken at construction; finishBoost uses it as the start value and
     * denominator of the app counter and bar, and no shown code updates it afterward.
     */
    int appCount;
    private TextView appsLabel;
    /**
     * When 1, onLayout negates the entrance offsets so the motion comes from the other side; the
     * field initializer and the constructor both set it to 0.
     */
    private int direction = 0;
    /**
     * Runs when the rows finish sliding in. In state 2 it builds the rise and settle animations,
     * which need boostingText's laid-out height, starts the first rise after 1000 ms and enters
     * state 3. If event 13 already arrived (state 5), it skips the bounce and runs finishBoost
     * after 200 ms.
     */
    FluxAnimationListener mainListener = new FluxAnimationListener() {
        @Override
        public final void onEnd(FluxAnimation animation, boolean finished) {
            switch (state) {
                case 2:
                    startBounceUp();
                    startSettle();
                    boostAnimation.setStartDelay(1000);
                    boostAnimation.start();
                    state = 3;
                    break;
                case 5:
                    finishBoost(200);
                    state = 6;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Percent of memory in use at construction; finishBoost lowers it only when a later reading is
     * smaller.
     */
    int memPercent;
    View percentBar;
    TextView percentText;
    private TextView percentSignText;
    TextView plusText;
    ProgressRing progressRing;
    private TextView ramLabel;
    private ProImageView iconView;
    ProImageView logoView;
    TextView titleView;
    TextView speedupText;
    TextView boostingText;
    ViewFlinger flinger;
    // Animation phase; 7 means the boost is finished and the panel reacts to clicks.
    int state = 1;
    /**
     * Bounce of the boosting text back to rest; built together with boostAnimation in
     * mainListener.
     */
    FluxAnimationSet settleAnimation;
    /**
     * Closes one bounce cycle. In state 4 it restarts the rise after a 500 ms pause, so the text
     * keeps hopping until event 13; in state 5 it runs finishBoost immediately.
     */
    FluxAnimationListener settleListener = new FluxAnimationListener() {
        @Override
        public final void onEnd(FluxAnimation animation, boolean finished) {
            switch (state) {
                case 4:
                    boostAnimation.setStartDelay(500);
                    boostAnimation.start();
                    break;
                case 5:
                    finishBoost(0);
                    state = 6;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reacts only to event 13. In states 2 and 4 the running animation's listener sees state 5 and
     * calls finishBoost when it ends. In state 3 the rise is still waiting out its start delay, so
     * it is canceled and the results start right away. The listener removes itself, so it acts on
     * the first event 13 only.
     */
    private EventListener memBoostListener = new EventListener() {
        @Override
        public final void onEvent(Object source, int what, Object data) {
            switch (what) {
                case 13:
                    timer.logElapsedTime("FloatWidget.BoostTime", false);
                    switch (state) {
                        case 1:
                        case 2:
                        case 4:
                            state = 5;
                            break;
                        case 3:
                            boostAnimation.cancel();
                            finishBoost(0);
                            state = 6;
                            break;
                        default:
                            break;
                    }
                    ServiceLocator.get(MemBoostRunner.class).removeListener(this);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last show() call; the back-key handler ignores presses within 500 ms of it. It
     * stays 0 if show() is never called, so then every back press passes.
     */
    long shownAt;

    /**
     * The starting count and percent are read before any view is built, because the number texts
     * and the plus sign depend on them. The runner listener is added before startScan so that
     * events sent once scanning starts reach memBoostListener.
     */
    public FloatWidgetPanel(Context context) {
        super(context);
        // The panel must be able to take focus in touch mode for its key listener to receive the
        // back key.
        setFocusableInTouchMode(true);
        this.context = context;
        direction = 0;
        appCount = countBoostItems();
        memPercent = memoryUsedPercent();
        MemBoostRunner runner = ServiceLocator.get(MemBoostRunner.class);
        runner.setBoostLevel(5);
        runner.reset();
        runner.addListener(memBoostListener);
        runner.startScan();
        timer.startTimerUnlabeled();
        setBackgroundColor(getResources().getColor(R.color.screen_mask));
        flinger = new ViewFlinger(context);
        // -2 is wrap-content and 80 is bottom gravity. Views given 0 by 0 get their real size and
        // offsets in onMeasure.
        flinger.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 80));
        FluxViewHelper.setVisibility(flinger, View.INVISIBLE);
        // Fills the flinger with pages, so it must come after the flinger is created.
        addBoostItems(context);
        Resources resources = getResources();
        int color = resources.getColor(R.color.white);
        logoView = new ProImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0, 80);
        logoView.setLayoutParams(params);
        ThemeResources theme = ServiceLocator.get(ThemeHolder.class);
        logoView.setImage(((TintedDrawable) theme.loadDrawable(1548680887)).tint(color));
        FluxViewHelper.setVisibility(logoView, View.INVISIBLE);
        titleView = new TextView(context);
        titleView.setTextColor(color);
        String title = resources.getString(R.string.app_name);
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setTypeface(Typeface.create("sans-serif-light", 0));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2, 80);
        titleView.setLayoutParams(titleParams);
        FluxViewHelper.setVisibility(titleView, View.INVISIBLE);
        container = new FrameLayout(this.context);
        container.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
        container.setBackgroundColor(-11773080);
        progressRing = new ProgressRing(this, context);
        progressRing.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
        FluxViewHelper.setVisibility(progressRing, View.INVISIBLE);
        Resources textResources = getResources();
        int textColor = textResources.getColor(R.color.white);
        boostingText = boldText(context, textColor,
                new StringBuilder(String.valueOf(textResources.getString(R.string.boosting))).append("...").toString());
        speedupText = boldText(context, textColor, textResources.getString(R.string.float_detail_speedup_percent));
        FluxViewHelper.setVisibility(speedupText, View.INVISIBLE);
        iconView = new ProImageView(context);
        iconView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
        iconView.setImage(((TintedDrawable) ((ThemeResources) ServiceLocator.get(ThemeHolder.class))
                .loadDrawable(1549594609)).tint(textColor));
        percentText = numberText(context, textColor, memPercent);
        percentSignText = lightText(context, textColor, "%");
        percentBar = divider(context, textColor);
        ramLabel = boldLabel(context, textColor, "RAM");
        // The shown count is capped at 99, and the plus sign stays visible only when the real
        // count is larger.
        appCountText = numberText(context, textColor, appCount <= 99 ? appCount : 99);
        plusText = lightText(context, textColor, "+");
        appBar = divider(context, textColor);
        appsLabel = boldLabel(context, textColor, "APPs");
        if (appCount <= 99) {
            FluxViewHelper.setVisibility(plusText, View.INVISIBLE);
        }
        // Add order sets drawing order inside the container, with later views drawn over earlier
        // ones.
        container.addView(progressRing);
        container.addView(boostingText);
        container.addView(speedupText);
        container.addView(iconView);
        container.addView(percentText);
        container.addView(percentSignText);
        container.addView(ramLabel);
        container.addView(percentBar);
        container.addView(appCountText);
        container.addView(plusText);
        container.addView(appBar);
        container.addView(appsLabel);
        addView(flinger);
        addView(logoView);
        addView(titleView);
        addView(container);
        // Only the first page loads its icons up front; later pages are loaded here, and before
        // state 7 page changes do nothing.
        flinger.setOnScreenChangeListener(new OnScreenChangeListener() {
            @Override
            public final void onScreenChanged(int screen) {
                switch (state) {
                    case 7:
                        // Prepare the next page before it is scrolled into view.
                        if (screen + 1 < flinger.getScreenCount()) {
                            BoostBoxPage page = (BoostBoxPage) flinger.getScreenAt(screen + 1);
                            if (page != null) {
                                page.loadIcons();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Icon and container clicks act only in state 7. Before that they are consumed and
        // ignored, so they do not reach the panel's close action.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch (state) {
                    case 7:
                        // Passes entry id 10, so the activity gets an entry_id extra; the
                        // container click passes -1 and sends none.
                        openMain(10);
                        ServiceLocator.get(FloatWidgetActions.class).dispatch(3);
                        break;
                    default:
                        break;
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                switch (state) {
                    case 7:
                        openMain(-1);
                        ServiceLocator.get(FloatWidgetActions.class).dispatch(2);
                        break;
                    default:
                        break;
                }
            }
        });
        // Clicks on the mask outside any clickable child dispatch action 0, the same action a back
        // press dispatches.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ServiceLocator.get(FloatWidgetActions.class).dispatch(0);
            }
        });
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled;
                switch (keyCode) {
                    case 4:
                        // Ignore a back press that arrives right after the panel was shown.
                        if (System.currentTimeMillis() - shownAt > 500L) {
                            ServiceLocator.get(FloatWidgetActions.class).dispatch(0);
                        }
                        // The back key is consumed even when the guard ignores it, so the press is
                        // not passed on.
                        handled = true;
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
    }

        /**
         * Bold single-line text whose size and position are set later in onMeasure.
         */
        private static TextView boldText(Context context, int color, String text) {
            TextView view = new TextView(context);
            view.setTextColor(color);
            view.setText(text);
            view.setSingleLine();
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
            return view;
        }

        /**
         * Right-aligned so the digits end next to the sign that onMeasure places just after this
         * box.
         */
        private static TextView numberText(Context context, int color, int number) {
            TextView view = new TextView(context);
            view.setTextColor(color);
            view.setText(String.valueOf(number));
            view.setSingleLine();
            view.setGravity(Gravity.RIGHT);
            view.setTypeface(Typeface.create("sans-serif-light", 0));
            view.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
            return view;
        }

        private static TextView lightText(Context context, int color, String text) {
            TextView view = new TextView(context);
            view.setTextColor(color);
            view.setText(text);
            view.setSingleLine();
            view.setTypeface(Typeface.create("sans-serif-light", 0));
            view.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
            return view;
        }

        private static View divider(Context context, int color) {
            View view = new View(context);
            view.setBackgroundColor(color);
            // Pivot x at the left edge, so horizontal scaling keeps the bar's left end fixed.
            FluxViewHelper.wrap(view).setPivotX(0.0F);
            view.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
            return view;
        }

        private static TextView boldLabel(Context context, int color, String text) {
            TextView view = new TextView(context);
            view.setTextColor(color);
            view.setText(text);
            view.setSingleLine();
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 80));
            return view;
        }

        /**
         * Positions every child from baseSize before calling super.onMeasure, so the frame
         * measures them with the new params. Each offset array ends with a distance from the
         * bottom, matching the bottom gravity. For a 1080 by 1920 portrait screen the base is 972,
         * so the container is 972 wide and about 632 tall, and the flinger is about 1021 wide and
         * 292 tall.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int base = baseSize(width, height);
        int flingerWidth = DensityUtils.scale(base, 1.05F);
        int flingerHeight = DensityUtils.scale(base, 0.3F);
        // Half the free width, which centers the flinger.
        int flingerLeft = DensityUtils.scale(width - flingerWidth, 0.5F);
        int flingerBottom = DensityUtils.scale(height, 0.04F);
        DensityUtils.layout(this.flinger, flingerWidth, flingerHeight, new int[]{flingerLeft, 0, 0, flingerBottom});
        // logoSize doubles as the title's text size, so the title gets it before measureText reads
        // the title width.
        int logoSize = DensityUtils.scale(baseSize(width, height), 0.05F);
        DensityUtils.setTextSize(titleView, (float) logoSize);
        int top = DensityUtils.scale(height, 0.21F);
        int titleOffset = DensityUtils.scale(logoSize, 1.5F);
        int titleWidth = DensityUtils.measureText(titleView).width();
        // Starts the logo-and-title group at half the screen width minus half of the group's
        // computed width, so the group is centered.
        int leftmost = width / 2 - (titleWidth + (logoSize + titleOffset)) / 2;
        int titleHeight = DensityUtils.scale(logoSize, 1.2F);
        DensityUtils.layout(logoView, logoSize, logoSize, new int[]{leftmost, 0, 0, top});
        DensityUtils.layoutText(titleView, logoSize, -2, titleHeight, new int[]{titleOffset + leftmost, 0, 0, top});
        int containerWidth = baseSize(width, height);
        int containerHeight = DensityUtils.scale(containerWidth, 0.65F);
        // Equal side margins center the container horizontally.
        int containerSide = (width - containerWidth) / 2;
        int containerBottom = DensityUtils.scale(height, 0.38F);
        DensityUtils.layout(container, containerWidth, containerHeight,
                new int[]{containerSide, containerSide, containerSide, containerBottom});
        int ringSize = DensityUtils.scale(containerWidth, 0.15F);
        int ringLeft = DensityUtils.scale(ringSize, 1.5F);
        int ringBottom = DensityUtils.scale(ringSize, 0.8F);
        DensityUtils.layout(progressRing, ringSize, ringSize, new int[]{ringLeft, 0, 0, ringBottom});
        // Sizes chain from numberWidth, 16% of the container width: half of it times 1.72 gives
        // the number size, and the sign, label and status sizes are 40%, 25% and 38% of that. With
        // a 972-wide container that is about 155 wide and 132 for the number size.
        int numberWidth = DensityUtils.scale(containerWidth, 0.16F);
        int halfNumberWidth = numberWidth / 2;
        int lowerTextLeft = DensityUtils.scale(halfNumberWidth, 0.8F);
        int lowerTextBottom = DensityUtils.scale(lowerTextLeft, 1.5F);
        int numberSize = DensityUtils.scale(halfNumberWidth, 1.72F);
        int signSize = DensityUtils.scale(numberSize, 0.4F);
        int labelSize = DensityUtils.scale(numberSize, 0.25F);
        int statusSize = DensityUtils.scale(numberSize, 0.38F);
        int iconSize = DensityUtils.scale(statusSize, 1.2F);
        int iconPadding = iconSize / 2;
        // The icon sits near the right inside edge, and its padding makes the clickable box larger
        // than the image.
        int iconLeft = containerWidth - DensityUtils.scale(lowerTextLeft, 1.3F) - iconSize - iconPadding;
        int statusLeft = DensityUtils.scale(lowerTextLeft, 1.35F);
        int statusWidth = iconLeft - statusLeft;
        int statusHeight = DensityUtils.scale(statusSize, 1.5F);
        int statusBottom = lowerTextBottom - DensityUtils.scale(statusSize, 0.3F);
        // The boosting and speedup texts share one slot; the speedup text stays hidden until
        // finishBoost moves the boosting text out.
        DensityUtils.layoutText(boostingText, statusSize, statusWidth, statusHeight, new int[]{statusLeft, 0, 0, statusBottom});
        DensityUtils.layoutText(speedupText, statusSize, statusWidth, statusHeight, new int[]{statusLeft, 0, 0, statusBottom});
        int iconBoxSize = iconSize + iconPadding * 2;
        iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        DensityUtils.layout(iconView, iconBoxSize, iconBoxSize, new int[]{iconLeft, 0, 0, lowerTextBottom - iconPadding});
        // Larger bottom offsets sit higher, so the apps row is above the RAM row, and each bar
        // sits 35% of the number size above its row's bottom.
        int ramBottom = statusSize + lowerTextBottom * 2;
        int rightBarLeft = DensityUtils.scale(numberWidth, 1.5F) + lowerTextLeft + DensityUtils.scale(lowerTextLeft, 0.2F);
        int barWidth = containerWidth - rightBarLeft - DensityUtils.scale(lowerTextLeft, 1.3F);
        int dividerHeight = DensityUtils.dpToPx(5.0F);
        int ramBarBottom = DensityUtils.scale(numberSize, 0.35F) + ramBottom;
        int numberHeight = DensityUtils.scale(numberSize, 1.09F);
        int signWidth = DensityUtils.scale(numberWidth, 0.5F);
        int signHeight = DensityUtils.scale(signSize, 1.1F);
        // Leaves a 3 px gap between the number box and its sign.
        int signLeft = lowerTextLeft + numberWidth + 3;
        int labelHeight = DensityUtils.scale(labelSize, 1.2F);
        DensityUtils.layoutText(percentText, numberSize, numberWidth, numberHeight, new int[]{lowerTextLeft, 0, 0, ramBottom});
        DensityUtils.layoutText(percentSignText, signSize, signWidth, signHeight, new int[]{signLeft, 0, 0, ramBottom});
        DensityUtils.layoutText(ramLabel, labelSize, numberWidth, labelHeight, new int[]{rightBarLeft, 0, 0, ramBottom});
        DensityUtils.layout(percentBar, barWidth, dividerHeight, new int[]{rightBarLeft, 0, 0, ramBarBottom});
        int appsBottom = DensityUtils.scale(lowerTextBottom, 0.4F) + numberSize + ramBottom;
        int appsBarBottom = DensityUtils.scale(numberSize, 0.35F) + appsBottom;
        DensityUtils.layoutText(appCountText, numberSize, numberWidth, numberHeight, new int[]{lowerTextLeft, 0, 0, appsBottom});
        DensityUtils.layoutText(plusText, signSize, signWidth, signHeight, new int[]{signLeft, 0, 0, appsBottom});
        DensityUtils.layoutText(appsLabel, labelSize, numberWidth, labelHeight, new int[]{rightBarLeft, 0, 0, appsBottom});
        DensityUtils.layout(appBar, barWidth, dividerHeight, new int[]{rightBarLeft, 0, 0, appsBarBottom});
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

        /**
         * Portrait (width less than height) uses 90% of the width, otherwise 70% of the height; a
         * square screen takes the second branch.
         */
        private static int baseSize(int width, int height) {
            return width < height ? DensityUtils.scale(width, 0.9F) : DensityUtils.scale(height, 0.7F);
        }

        /**
         * Only a layout pass in state 1 starts the entrance, because state moves to 2 right after;
         * action 1 is dispatched on every pass. The container starts at the panel's right
         * coordinate, for example 1080, and the rows start at 13% of the container width, about
         * 126 for a 972-wide container, each animating to 0.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (this.state == 1) {
                int topOffset = DensityUtils.scale(this.container.getWidth(), 0.13F);
                int contentOffset = right;
                if (this.direction == 1) {
                    contentOffset = -contentOffset;
                    topOffset = -topOffset;
                }
                FluxAnimation[] fluxAnimationArr = new FluxAnimation[]{FluxAnimator.of(1, new Object[]{this.container})
                        .setFrom(Integer.valueOf(contentOffset)).setTo(Integer.valueOf(0)).setDuration(800),
                        FluxAnimator.of(1, new Object[]{this.appCountText, this.plusText, this.appsLabel, this.percentText,
                                this.percentSignText, this.ramLabel}).setFrom(Integer.valueOf(topOffset))
                                .setTo(Integer.valueOf(0)).setDuration(900).setDelay(100).addListener(this.mainListener)};
                // Both animations share one elastic easing, but only the row animation carries
                // mainListener, so its end after 100 ms delay plus 900 ms starts the boost loop.
                FluxAnimationSet.together(fluxAnimationArr).setInterpolator(Easing.elastic(4.0F)).start();
                this.state = 2;
            }
            ServiceLocator.get(FloatWidgetActions.class).dispatch(1);
        }

        /**
         * Built after layout because the rise distance is the boosting text's height. The set
         * supplies boostingText as the target, and boostListener receives its start and end.
         */
        private void startBounceUp() {
            boostAnimation = FluxAnimationSet.sequence(new FluxAnimation[]{FluxAnimator.of(2, new Object[0])
                    .setTo(Integer.valueOf((int) (-boostingText.getHeight() * 1.0F))).setInterpolator(Easing.accelerate())
                    .setDuration(200).addListener(boostListener)}).setTargets(new Object[]{boostingText});
        }

        /**
         * Returns the text to 0 with a bounce over 667 ms; settleListener decides whether another
         * rise follows.
         */
        private void startSettle() {
            settleAnimation = FluxAnimationSet.sequence(new FluxAnimation[]{FluxAnimator.of(2, new Object[0])
                    .setTo(Integer.valueOf(0)).setInterpolator(Easing.bounce()).setDuration(667)
                    .addListener(settleListener)}).setTargets(new Object[]{boostingText});
        }

        /**
         * After delay ms, the boosting text drops below the container over 533 ms. Then the ring
         * appears and animates for 400 ms while the speedup text rises into the same slot. The
         * counters and bars start at delay plus 533, and the logo, title and flinger at delay plus
         * 600. The new text and values are set while these are still pending.
         */
        private void finishBoost(int delay) {
            FluxAnimationSet.sequence(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{boostingText})
                    .setTo(Integer.valueOf((int) (container.getHeight() - boostingText.getBottom()
                            + boostingText.getHeight() * 2.8F)))
                    .setInterpolator(Easing.smooth()).setDuration(533),
                    FluxAnimationSet.together(new FluxAnimation[]{FluxAnimationSet.together(new FluxAnimation[]{
                            FluxAnimator.of(6, new Object[0]).setTo(Float.valueOf(10.5F))
                                    .addListener(new FluxAnimationListener() {
                                        @Override
                                        public final void onStart() {
                                            FluxViewHelper.setVisibility(progressRing, View.VISIBLE);
                                        }
                                    }),
                            FluxAnimator.of(1, new Object[0]).setTo(Integer.valueOf((int) (container.getWidth() * 0.2F))),
                            FluxAnimator.of(2, new Object[0]).setTo(Integer.valueOf(-(int) (container.getHeight() * 0.2F)))})
                            .setTargets(new Object[]{progressRing}).setChildDuration(400),
                            FluxAnimator.of(2, new Object[]{speedupText})
                                    .setFrom(Integer.valueOf((int) (container.getHeight() - speedupText.getBottom()
                                            + speedupText.getHeight() * 1.5F)))
                                    .setDuration(867).setInterpolator(Easing.decelerate(10.0F))
                                    .addListener(new FluxAnimationListener() {
                                        @Override
                                        public final void onStart() {
                                            FluxViewHelper.setVisibility(speedupText, View.VISIBLE);
                                        }
                                    })})}).setStartDelay(delay)
                    .setInterpolator(Easing.decelerate(6.0F)).start();
            // A fresh reading compared with the stored one; memPercent drops only when memory use
            // fell.
            int newPercent = memoryUsedPercent();
            int previousPercent = memPercent;
            String text;
            if (newPercent >= memPercent) {
                text = getResources().getString(R.string.float_detail_already_optimized);
            } else {
                String format = getResources().getString(R.string.float_detail_speedup_percent);
                // The drop is relative, not in points: going from 80 to 60 gives round(20 * 100 /
                // 80) = 25, which is formatted into the speedup string. A drop that rounds to 0 is
                // shown as already optimized.
                long percent = Math.round((memPercent - newPercent) * 100.0 / memPercent);
                text = percent == 0L ? getResources().getString(R.string.float_detail_already_optimized)
                        : String.format(format, Long.valueOf(percent));
                memPercent = newPercent;
            }
            speedupText.setText(text);
            // Displayed numbers never rise: the count is capped at 99 and at its starting value,
            // and the percent at its starting value, so both counters only count down.
            int newCount = countBoostItems();
            FluxViewHelper.setVisibility(plusText, newCount <= 99 ? 4 : 0);
            if (newCount > 99) {
                newCount = 99;
            }
            if (newCount >= appCount) {
                newCount = appCount;
            }
            if (newPercent >= previousPercent) {
                newPercent = previousPercent;
            }
            // Bars animate to the share that remains, for example 12 of 16 apps gives 0.75; with
            // no starting apps the app bar's target is 1. The percent bar and number start 66 ms
            // after the app pair, and all four last 633 ms.
            FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(7, new Object[]{appBar})
                    .setTo(Float.valueOf(appCount > 0 ? (float) newCount / appCount : 1.0F)).setInterpolator(Easing.overshoot(3.0F)),
                    FluxValueAnimator.create().setStartValue(Integer.valueOf(appCount)).setEndValue(Integer.valueOf(newCount))
                            .setEasing(Easing.decelerate(6.0F)).addUpdateListener(new FluxAnimationListener() {
                                @Override
                                public final void onUpdate(FluxAnimation animation) {
                                    int value = ((FluxValueAnimator) animation).getIntValue();
                                    appCountText.setText(String.valueOf(value));
                                }
                            }),
                    FluxAnimator.of(7, new Object[]{percentBar}).setTo(Float.valueOf((float) newPercent / previousPercent))
                            .setDelay(66).setInterpolator(Easing.overshoot(3.0F)),
                    FluxValueAnimator.create().setStartValue(Integer.valueOf(previousPercent))
                            .setEndValue(Integer.valueOf(newPercent)).setOffset(66).setEasing(Easing.decelerate(6.0F))
                            .addUpdateListener(new FluxAnimationListener() {
                                @Override
                                public final void onUpdate(FluxAnimation animation) {
                                    int value = ((FluxValueAnimator) animation).getIntValue();
                                    percentText.setText(String.valueOf(value));
                                }
                            })}).setChildDuration(633).setStartDelay(delay + 533).start();
            // Places the logo one and a half logo heights below the panel's bottom. The flinger's
            // start value adds the gap between its top and the logo's top, and it starts 100 ms
            // later.
            int logoShift = (int) (getHeight() - logoView.getBottom() + logoView.getHeight() * 1.5F);
            FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{logoView, titleView})
                    .setFrom(Integer.valueOf(logoShift)),
                    FluxAnimator.of(2, new Object[]{flinger})
                            .setFrom(Integer.valueOf(logoShift + flinger.getTop() - logoView.getTop())).setDelay(100)
                            .addListener(contentListener)}).addListener(new FluxAnimationListener() {
                @Override
                public final void onStart() {
                    FluxViewHelper.setVisibility(logoView, View.VISIBLE);
                    FluxViewHelper.setVisibility(titleView, View.VISIBLE);
                    FluxViewHelper.setVisibility(flinger, View.VISIBLE);
                }
            }).setChildDuration(667).setStartDelay(delay + 533 + 67)
                    .setInterpolator(Easing.decelerate(6.0F)).start();
        }

        /**
         * Splits the repository's items into pages of four. For example, 9 items give pages of 4,
         * 4 and 1, while 8 give two full pages plus a third page holding only the null item that
         * the last page always receives. Only the first page gets prepare() and an immediate
         * loadIcons(); each later page loads when the flinger reports the page before it in state
         * 7.
         */
        private void addBoostItems(Context context) {
            List<BoostBoxItem> items = BoostBoxRepository.getInstance().getItems();
            int totalCount = items.size();
            BoostBoxPage firstPage = new BoostBoxPage(this, context);
            firstPage.prepare();
            BoostBoxPage page = firstPage;
            int count = 0;
            int counter = 0;
            // Four items per page of the flinger.
            while (counter < totalCount) {
                page.addItem(context, items.get(counter));
                count++;
                if (count >= 4) {
                    this.flinger.addView(page);
                    page = new BoostBoxPage(this, context);
                    count = 0;
                }
                counter++;
            }
            page.addItem(context, null);
            this.flinger.addView(page);
            firstPage.loadIcons();
        }

        /**
         * Records the time used by the back-key guard and dispatches action 1.
         */
        public final void show() {
            this.shownAt = System.currentTimeMillis();
            ServiceLocator.get(FloatWidgetActions.class).dispatch(1);
        }

        /**
         * Opens MainActivity as a launcher-style intent with entry_from 0, and adds entry_id only
         * when entryId is not -1.
         */
        void openMain(int entryId) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(805371904);
            intent.putExtra("entry_from", 0);
            if (entryId != -1) {
                intent.putExtra("entry_id", entryId);
            }
            context.startActivity(intent);
        }

        /**
         * Number of stored BoostApp records, read at construction and again in finishBoost.
         */
        static int countBoostItems() {
            return new ItemQuery<>(BoostApp.class).list().size();
        }

        /**
         * Share of total memory that is not available, rounded: 4000 total with 1000 available
         * gives 75.
         */
        static int memoryUsedPercent() {
            long total = ProcessUtils.getTotalMemory();
            return (int) Math.round((total - ProcessUtils.getAvailableMemory()) * 100.0 / total);
        }

    /**
     * The construction reading, or after finishBoost the lower new reading if memory use fell.
     */
    public final int getMemPercent() {
        return this.memPercent;
    }
}
