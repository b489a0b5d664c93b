/*
 * A memory-boost scan page that builds all its child views in code, starts a scan through the
 * bound MemoryBoostController when the scene is entered, and animates between a spinning progress
 * stage and one of two results: a list of running apps with a clean button, or a centered
 * "boosted" icon with a circle button. The integer field state drives the flow. Scene callbacks,
 * scan events delivered to ScanEventListener, the end of the enter animation and onLayout each
 * check state and advance it. bindCleaner must supply the scan model before the scene is entered,
 * because onSceneEnter, onBack and the listeners all dereference scanModel.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.cleaner.BoostListController;
import com.ucweb.master.memboost.cleaner.MemoryBoostController;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.shape.ArcShape;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.view.SectorProgressView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

/**
 * States as used below: 0 is initial and 2 is after a leave, both waiting to scan. 1 and 3 mean
 * the scan finished before the enter animation started. 4 means the enter animation is running and
 * the scan is running. 5 means the enter animation is running and the scan is done. 6 means
 * scanning with the animation over. 7 means the list is set and the result animation is pending. 8
 * means results are shown. 11 means the clean scene was opened.
 */
public class MemoryScanView extends SceneViewBase {
    /**
     * Supplies colors, resource ids, stat event names, the clean scene and feature switches. It is
     * read in the constructor, in onMeasure of OperateButton, and by the listeners.
     */
    CleanerStyle viewConfig;

    /**
     * Header band holding the left icon, title, right icon, size text and summary text. onMeasure
     * gives it 24% of the height.
     */
    FrameLayoutCompat container;
    SectorProgressView progressView;
    TextView sizeText;
    TextView summaryText;

    UcListView listView;
    OperateButton operateButton;
    android.widget.TextView scanningText;

    ProImageView centerIcon;
    TextView boostedTipView;
    CircleButton circleButton;

    // current step of the scan/animation state machine
    int state = 0;
    private ProImageView leftIcon;
    private ProImageView rightIcon;
    private TextView titleView;

    /**
     * One instance is shared by the title, the left icon and the circle button, so all three act
     * as back.
     */
    private OnClickListener clickListener = new BackClickListener(this);

    /**
     * Only builds and attaches views; no sizes are set here. The view starts with every stage view
     * invisible except the list, whose adapter stays empty until showRunningApps.
     */
    public MemoryScanView(Context context, BoostListController controller, CleanerStyle config) {

        super(context);
        // A BoostDimens is registered for this view so that onMeasure can later fetch it and
        // publish the list area size.
        ServiceLocator.register(this, new BoostDimens());
        cleanerController = controller;
        viewConfig = config;
        ThemeHolder themeHolder = ServiceLocator.get(ThemeHolder.class);
        Resources resources = getResources();
        // The config's text color is used both as this view's background and as the tint for the
        // header text and icons. The theme color fills the header band, the progress arc, the
        // center icon and the circle button.
        int frameBackgroundColor = viewConfig.textColor;
        int themeColor = viewConfig.themeColor;
        setBackgroundColor(frameBackgroundColor);
        container = new FrameLayoutCompat(context);
        // Sizes here are zero; onMeasure sets every child's size and offset through DensityUtils.
        container.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP));
        container.setBackgroundColor(themeColor);
        FluxViewHelper.setVisibility(container, View.INVISIBLE);

        leftIcon = new ProImageView(context);
        leftIcon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        TintedDrawable drawable = (TintedDrawable) themeHolder.getDrawable(1425844779);
        leftIcon.setImage(drawable.tint(frameBackgroundColor));

        titleView = new TextView(context);
        titleView.setTextColor(frameBackgroundColor);
        String title1 = resources.getString(viewConfig.titleResId);
        titleView.setText(title1);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.LEFT);
        titleView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        rightIcon = new ProImageView(context);
        rightIcon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.END | Gravity.TOP));
        // Without the ignore button the right icon stays in the layout but is invisible. Its click
        // listener is still attached below.
        if (viewConfig.showIgnoreButton){
            TintedDrawable drawable1 = (TintedDrawable) themeHolder.getDrawable(viewConfig.ignoreIconRes);
            rightIcon.setImage(drawable1.tint(frameBackgroundColor));
        }else{
            FluxViewHelper.setVisibility(rightIcon, View.INVISIBLE);
        }

        sizeText = new TextView(context);
        sizeText.setTextColor(frameBackgroundColor);
        // Placeholder only; onSceneEnter replaces it with the formatted zero size before the scan
        // starts.
        sizeText.setText("0M");
        sizeText.setSingleLine();
        sizeText.setGravity(Gravity.RIGHT);
        sizeText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0, Gravity.END | Gravity.TOP);
        sizeText.setLayoutParams(layoutParams);

        summaryText = new TextView(context);//正在运行
        summaryText.setTextColor(frameBackgroundColor);
        // Placeholder text on a hidden view; onSceneEnter resets it to the zero-size text.
        String test = formatRunningText(99999L);
        summaryText.setText(test);
        summaryText.setSingleLine();
        summaryText.setGravity(Gravity.RIGHT);
        summaryText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(0, 0, Gravity.END | Gravity.TOP);
        summaryText.setLayoutParams(layoutParams1);
        FluxViewHelper.setVisibility(summaryText, View.INVISIBLE);

        container.addView(leftIcon);
        container.addView(titleView);
        container.addView(rightIcon);


        container.addView(sizeText);
        container.addView(summaryText);

        progressView = new SectorProgressView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        progressView.setLayoutParams(layoutParams2);
        progressView.reset();
        FluxViewHelper.setVisibility(progressView, View.INVISIBLE);

        // The arc inside the progress view gets a 4 dp rounded stroke in the theme color.
        // applyStyle is called after the setters so the arc picks up these values.
        ArcShape arcShape = progressView.arc;
        arcShape.setStrokeWidth(DensityUtils.dp(4f));
        arcShape.setStrokeColor(themeColor);
        arcShape.setStrokeCap(Paint.Cap.ROUND);
        arcShape.applyStyle();

        scanningText = new TextView(context);
        scanningText.setTextColor(viewConfig.themeColor);
        scanningText.setSingleLine();
        // Process names arrive from scan events and can be long. Ellipsizing in the middle keeps
        // both ends of the name visible on one line.
        scanningText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        scanningText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        scanningText.setLayoutParams(layoutParams3);

        listView = new UcListView(context);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        listView.setLayoutParams(layoutParams4);
        listView.setDivider(null);

        operateButton = new OperateButton(this, context);
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        operateButton.setLayoutParams(layoutParams5);
        operateButton.setIcon(viewConfig.mainIconId);
        FluxViewHelper.setVisibility(operateButton, View.INVISIBLE);

        centerIcon = new ProImageView(context);
        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        centerIcon.setLayoutParams(layoutParams6);
        TintedDrawable checkIcon = (TintedDrawable) themeHolder.getDrawable(viewConfig.mainIconId);
        centerIcon.setImage(checkIcon.tint(themeColor));
        FluxViewHelper.setVisibility(centerIcon, View.INVISIBLE);

        circleButton = new CircleButton(context);
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        circleButton.setLayoutParams(layoutParams7);
        circleButton.setColor(themeColor);
        circleButton.setIconFromResource(1462216471, frameBackgroundColor);
        FluxViewHelper.setVisibility(circleButton, View.INVISIBLE);

        boostedTipView = new TextView(context);
        boostedTipView.setSingleLine();
        boostedTipView.setTextColor(themeColor);
        String tip = getResources().getString(R.string.boosted_tip);
        boostedTipView.setText(tip);
        boostedTipView.setGravity(Gravity.CENTER);
        boostedTipView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(0, 0, Gravity.END | Gravity.TOP);
        boostedTipView.setLayoutParams(layoutParams8);
        FluxViewHelper.setVisibility(boostedTipView, View.INVISIBLE);

        // FrameLayout draws children in the order they are added, so the operate button, progress
        // view and result views paint over the list and header.
        addView(container);
        addView(listView);
        addView(operateButton);
        addView(progressView);
        addView(scanningText);

        addView(centerIcon);
        addView(circleButton);
        addView(boostedTipView);

        // The operate button and the right icon get their own listeners; the operate button only
        // acts in state 8.
        titleView.setOnClickListener(clickListener);
        leftIcon.setOnClickListener(clickListener);
        circleButton.setOnClickListener(clickListener);

        operateButton.setOnClickListener(new CleanClickListener(this));

        rightIcon.setOnClickListener(new IgnoreListClickListener(this));
    }


    /**
     * Fills the running_apps string with the size formatted by SizeFormatter and appends a
     * trailing space. It is shared by the constructor, onSceneEnter, showRunningApps and the event
     * handlers.
     */
    String formatRunningText(long size) {
        return getResources().getString(R.string.running_apps, SizeFormatter.format(size, true)) + " ";
    }


    /**
     * Lays out every child from fractions of the measured width and height rather than from layout
     * params. The base measure then runs last, using the sizes set here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        DensityUtils.layout(this, w, h, new int[0]);

        // Header height is 24% of the view, and most header sizes below derive from it. For
        // example, with h = 1000, leftAreaHeight is about 240, leftVerticalOffset is about 29, and
        // verticalSpace1 is about 19.
        int leftAreaHeight = DensityUtils.scale(h, 0.24F);
        int rightTopWidth = DensityUtils.scale(w, 0.035F);
        int leftVerticalOffset = DensityUtils.scale(leftAreaHeight, 0.12F);
        int leftVerticalOffsetHeightOrWidthSpace1 = DensityUtils.scale(leftVerticalOffset, 1.38F);
        int leftRightOffsetWidthSpace2 = leftVerticalOffsetHeightOrWidthSpace1 + DensityUtils.scale(rightTopWidth, 1.0F);
        int leftRightOffsetWidthSpace3 = DensityUtils.scale(leftVerticalOffset, 1.5F);
        int rightTopHeight = DensityUtils.scale(leftAreaHeight, 0.36F);
        int rightTopHeightOrWidthSpace4 = DensityUtils.scale(rightTopHeight, 1.1F);
        int rightBottomHeight = DensityUtils.scale(leftAreaHeight, 0.09F);
        int rightBottomHeightOrWidthSpace5 = DensityUtils.scale(rightBottomHeight, 1.3F);
        int centerHeight = DensityUtils.scale(leftAreaHeight, 0.11F);
        int centerHeightOrWidthSpace6 = DensityUtils.scale(centerHeight, 1.3F);
        int verticalSpace1 = DensityUtils.scale(leftAreaHeight, 0.08F);
        int verticalSpace2 = DensityUtils.scale(leftAreaHeight, 0.34F);
        int verticalSpace3 = DensityUtils.scale(leftAreaHeight, 0.76F);

        DensityUtils.layout(this.container, w, leftAreaHeight, new int[0]);

        int innerPadding_v = DensityUtils.scale(leftVerticalOffsetHeightOrWidthSpace1, 0.2F);
        int innerPadding_h = DensityUtils.scale(rightTopWidth, 0.5F);
        this.leftIcon.setPadding(innerPadding_h, innerPadding_v, innerPadding_h, innerPadding_v);
        // The left icon's box is wider than tall by rightTopWidth. Its padding, a fifth of the
        // height vertically and half of rightTopWidth horizontally, shrinks the drawn image inside
        // that box.
        DensityUtils.layout(this.leftIcon, leftRightOffsetWidthSpace2, leftVerticalOffsetHeightOrWidthSpace1, new int[]{0, verticalSpace1});

        int middleWidthForRightFloat = DensityUtils.scale(w, 0.6F);
        DensityUtils.layoutText(this.titleView, leftVerticalOffset, middleWidthForRightFloat, leftVerticalOffsetHeightOrWidthSpace1, new int[]{leftRightOffsetWidthSpace2, verticalSpace1});

        int rightIconMarginRight = verticalSpace1 / 2;
        int rightIconMarginTop = DensityUtils.scale(verticalSpace1, 0.4F);
        // The extra int arrays after position values carry margins; here the third entry keeps the
        // right icon off the right edge by half of verticalSpace1.
        DensityUtils.layout(this.rightIcon, leftRightOffsetWidthSpace3 + rightTopWidth, leftRightOffsetWidthSpace3 + verticalSpace1, new int[]{0, rightIconMarginTop, rightIconMarginRight});

        int textSpaceMarginFromRight2 = DensityUtils.scale(w, 0.8F);
        int iconSmallGapSpace1 = DensityUtils.scale(rightTopWidth, 1.0F);
        DensityUtils.layoutText(this.sizeText, rightTopHeight, textSpaceMarginFromRight2, rightTopHeightOrWidthSpace4, new int[]{0, verticalSpace2, rightTopWidth});
        DensityUtils.layoutText(this.summaryText, rightBottomHeight, textSpaceMarginFromRight2, rightBottomHeightOrWidthSpace5, new int[]{0, verticalSpace3, iconSmallGapSpace1});

        int progressViewSize = DensityUtils.scale(w, 0.15F);
        // Centers the square progress view. For example, with w = 600, h = 1000 and a size near
        // 90, top = (1000 - 90) / 2 = 455 and left = (600 - 90) / 2 = 255.
        int progressTop = (h - progressViewSize) / 2;
        int progressLeft = (w - progressViewSize) / 2;
        DensityUtils.layout(this.progressView, progressViewSize, progressViewSize, new int[]{progressLeft, progressTop});

        int scanningTextWidth = DensityUtils.scale(w, 0.8F);
        int scanningTextTop = DensityUtils.scale(progressViewSize, 1.25F) + progressTop;
        int scanningTextLeft = (w - scanningTextWidth) / 2;
        DensityUtils.layoutText(this.scanningText, centerHeight, scanningTextWidth, centerHeightOrWidthSpace6, new int[]{scanningTextLeft, scanningTextTop});


        // The list fills everything under the header band, starting at its bottom edge.
        int listHeight = h - leftAreaHeight;
        DensityUtils.layout(this.listView, w, listHeight, new int[]{0, leftAreaHeight});

        // The operate button is sized from the shorter edge, so landscape and portrait give the
        // same relative size. Its left and top leave 0.4 and 0.3 of its size as right and bottom
        // margins.
        int layoutEdge = w > h ? h : w;
        int buttonSize = DensityUtils.scale(layoutEdge, 0.22F);
        int buttonLeft = w - DensityUtils.scale(buttonSize, 1.4F);
        int buttonTop = h - DensityUtils.scale(buttonSize, 1.3F);
        DensityUtils.layout(this.operateButton, buttonSize, buttonSize, new int[]{buttonLeft, buttonTop});


        // Publishes the list area, full width by listHeight, to the BoostDimens registered in the
        // constructor.
        BoostDimens boostDimens = ServiceLocator.get(BoostDimens.class);
        boostDimens.setSize(w, listHeight);

        // center icon: 20% of the height, at most a third of the width
        int iconHeight = DensityUtils.scale(h, 0.2F);
        // For example, with w = 450 and h = 1000, iconHeight is about 200 but w / 3 is 150, so the
        // icon is 150 square.
        int centerIconSize = w / 3;
        if (iconHeight <= centerIconSize) {
            centerIconSize = iconHeight;
        }
        int centerIconTop = (h - centerIconSize) / 2;
        int centerIconLeft = (w - centerIconSize) / 2;
        DensityUtils.layout(this.centerIcon, centerIconSize, centerIconSize, new int[]{centerIconLeft, centerIconTop});

        int tipTextSize = DensityUtils.scale(centerIconSize, 0.15F);
        int tipHeight = DensityUtils.scale(tipTextSize, 1.26F);
        // The tip starts 0.6 of the icon size below the vertical middle, just under the centered
        // icon, which extends 0.5 of its size below the middle.
        int tipTop = DensityUtils.scale(h, 0.5F) + DensityUtils.scale(centerIconSize, 0.6F);
        DensityUtils.layoutText(this.boostedTipView, tipTextSize, w, tipHeight, new int[]{0, tipTop});

        int circleButtonSize = DensityUtils.scale(centerIconSize, 0.5F);
        int circleButtonLeft = (w - circleButtonSize) / 2;
        int circleButtonTop = DensityUtils.scale(h, 0.8F);
        DensityUtils.layout(this.circleButton, circleButtonSize, circleButtonSize, new int[]{circleButtonLeft, circleButtonTop});

        // Runs after the custom layout so the frame measures children with the sizes just
        // assigned.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must run before the scene is entered. Until then, scanModel is null and onSceneEnter would
     * fail.
     */
    public final void bindCleaner(MemoryBoostController controller) {
        scanModel = controller;
    }

    /**
     * Supplies the list adapter and receives the running modules to show. It is refreshed on
     * selection events in state 8.
     */
    BoostListController cleanerController;

    MemoryBoostController scanModel;

    /**
     * Time of the last progress text update, used to throttle updates to at most one per 50 ms.
     */
    long lastUpdateTime = 0L;


    final void setState(int newState) {
        this.state = newState;
    }

    /**
     * State 7 is only set after showRunningApps has put the adapter on the list. The result
     * animation is started here, after the base layout, so that startResultAnimation can read the
     * list rows laid out in this pass. Switching to 8 right away keeps later layouts from
     * restarting it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        switch (state) {
            case 7:
                startResultAnimation();
                setState(8);
                break;
            default:
                break;
        }
    }

    /**
     * Only a fresh entry, in state 0 or 2, resets the page. It hides every stage view, empties the
     * list, zeroes both texts and starts a new scan. Other states keep the current results.
     */
    @Override
    public final void onSceneEnter(boolean animated, EventParams params) {
        switch (state) {
            case 0:
            case 2:
                FluxViewHelper.setVisibility(container, View.INVISIBLE);
                FluxViewHelper.setVisibility(summaryText, View.INVISIBLE);
                FluxViewHelper.setVisibility(progressView, View.INVISIBLE);
                FluxViewHelper.setVisibility(scanningText, View.INVISIBLE);
                FluxViewHelper.setVisibility(operateButton, View.INVISIBLE);
                FluxViewHelper.setVisibility(centerIcon, View.INVISIBLE);
                FluxViewHelper.setVisibility(boostedTipView, View.INVISIBLE);
                FluxViewHelper.setVisibility(circleButton, View.INVISIBLE);
                listView.setAdapter(null);
                sizeText.setText(SizeFormatter.format(0L, true));
                summaryText.setText(formatRunningText(0L));
                // The model is cleared before the listener is added and the scan started, so every
                // scan event from this run reaches scanListener against empty totals.
                scanModel.setScanType(1);
                scanModel.clear();
                scanModel.addListener(scanListener);
                scanModel.startScan();
                break;
            default:
                break;
        }
    }

    /**
     * Going back off the page cancels the scan (the model's stopScan) in states where it may still be
     * running; finished and result states skip it.
     */
    @Override
    public final void onBack() {
        switch(state){
            case 0:
            case 2:
            case 4:
            case 6:
                scanModel.stopScan();
                break;
            default:
                break;
        }
    }


    /**
     * Detaches the list and stops receiving scan events. Setting state 2 makes the next
     * onSceneEnter start a fresh scan and the next onSceneEntered replay the enter animation.
     */
    @Override
    public final void onSceneLeave(boolean animated) {
        listView.setAdapter(null);
        scanModel.removeListener(scanListener);
        state = 2;
    }


    /**
     * Both branches play the same enter animation. 4 means the scan is still running and 5 that it
     * already finished; EnterAnimationListener reads this when the animation ends.
     */
    @Override
    public final void onSceneEntered(boolean animated, EventParams params) {
        switch ( state ){
            case 0:
            case 2:
                startEnterAnimation();
                setState(4);
                break;
            case 1:
            case 3:
                startEnterAnimation();
                setState(5);
                break;
            default:
                break;
        }
    }

    /**
     * One listener instance is kept so that removeListener in onSceneLeave removes the same object
     * addListener registered.
     */
    private EventListener scanListener = new ScanEventListener(this);

    /**
     * The progress view gets its own 667 ms duration and EnterAnimationListener. The container,
     * the size text and the three header views follow with delays of 100, 140 and 180 ms, all
     * under a decelerating curve.
     */
    private void startEnterAnimation() {
        // The size text does not return to its resting place here; it ends offset by the gap
        // between the summary text's bottom and its own bottom, so it stands in the row of the
        // still-hidden summary. startResultAnimation later moves it back to 0.
        FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{this.progressView}).from(-this.getHeight() / 2).duration(667).listener(new EnterAnimationListener(this)), FluxAnimator.of(2, new Object[]{container}).from(-container.getHeight()).delay(100), FluxAnimator.of(2, new Object[]{sizeText}).from(-container.getHeight()).to(summaryText.getBottom() - sizeText.getBottom()).delay(140), FluxAnimator.of(2, new Object[]{leftIcon, titleView, rightIcon}).from(-container.getHeight()).delay(180)}).duration(567).interpolator(Easing.decelerate()).start();
    }

    /**
     * Moves the progress view out over 400 ms; ResultAnimationListener reveals the summary and
     * button at its start and hides the progress view at its end. Meanwhile the size text returns
     * to 0, the summary slides in from the container's bottom, and the operate button rises from
     * the list height after 700 ms.
     */
    private void startResultAnimation() {
        FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{this.progressView}).to(-this.getHeight() / 2).duration(400).interpolator(Easing.accelerate()).listener(new ResultAnimationListener(this)), FluxAnimator.of(2, new Object[]{this.sizeText}).to(0).duration(767).delay(67).interpolator(Easing.easeInOut()), FluxAnimator.of(2, new Object[]{this.summaryText}).from(this.container.getBottom() - this.summaryText.getTop()).duration(800).delay(100).interpolator(Easing.decelerateBy(8.0F)), FluxAnimator.of(2, new Object[]{this.operateButton}).from(this.listView.getHeight()).duration(500).delay(700).interpolator(Easing.accelerateBy(8.0F))}).start();
        // Counts the rows currently on screen. For example, with first visible position 0 and last
        // visible position 5, n = 6 children are collected and each starts 30 ms after the
        // previous one, beginning 400 ms in.
        int n = this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition() + 1;
        Object[] objects = new Object[n];

        for(int i = 0; i < n; ++i) {
            objects[i] = this.listView.getChildAt(i);
        }

        FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(this.listView.getHeight()).to(0).duration(667).interpolator(Easing.accelerateBy(8.0F))).targets(objects).delay(400).start();
    }

    // nothing is running: show the "boosted" result instead of the list
    void showNoRunningApps() {
        // The progress view leaves the same way as in startResultAnimation. The icon, tip and
        // circle button then rise 30 ms apart after 400 ms, made visible by EmptyResultAnimationListener.
        FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{progressView}).to(-getHeight() / 2).duration(400).interpolator(Easing.accelerate()).listener(new EmptyResultAnimationListener(this))}).start();
        // These three views are invisible until EmptyResultAnimationListener's start makes them
        // visible, so they appear already rising into place.
        Object[] objects = new Object[]{centerIcon, boostedTipView, circleButton};
        FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(listView.getHeight()).to(0).duration(667).interpolator(Easing.accelerateBy(8.0F))).targets(objects).delay(400).start();
    }

    /**
     * Fills both texts from the finished scan and puts the controller's adapter on the list.
     * setModules and refresh then load the running modules into it. The caller moves to state 7 so
     * that onLayout runs the result animation.
     */
    void showRunningApps() {
        sizeText.setText(SizeFormatter.format(scanModel.getTotalSize(), true));
        summaryText.setText(formatRunningText(scanModel.getSelectedSize()));
        listView.setAdapter(cleanerController.getAdapter());
        cleanerController.setModules(scanModel.getRunningModules());
        cleanerController.refresh();
    }

    /**
     * Lets MainEntryController consume a pending action first; only when it reports nothing
     * pending does the scene manager go back.
     */
    static final class BackClickListener implements View.OnClickListener {
      final MemoryScanView view;

      BackClickListener(MemoryScanView view) {
         this.view = view;
      }

      @Override
      public final void onClick(View v) {
         MainEntryController entryController = ServiceLocator.get(MainEntryController.class);
         if (!entryController.consumePending()) {
            ServiceLocator.get(SceneManager.class).goBack();
         }

      }
    }

    /**
     * Maps scan model events onto the state machine. Event 2 is progress, 3 is finish, and 21, 23
     * and 31 are changes that only matter once results are shown in state 8.
     */
    static final class ScanEventListener implements EventListener {
        final MemoryScanView view;

        ScanEventListener(MemoryScanView view) {
            this.view = view;
        }

        @Override
        public final void onEvent(Object sender, int eventValue, Object event) {
          EventParams params = (EventParams)event;
          switch(eventValue){
              case 2: // scan progress
                  switch(this.view.state) {
                      case 4:
                      case 6:
                          long time = System.currentTimeMillis();
                          // Only strictly more than 50 ms since the last update lets the texts
                          // change. For example, with the last update at 960, events at 1000 and
                          // 1010 are dropped but one at 1011 updates. A dropped event also drops
                          // its process name.
                          if(time - view.lastUpdateTime > 50) {
                              view.sizeText.setText(SizeFormatter.format(view.scanModel.getTotalSize(), true));
                              // Reads entry 1 of the event params, with null as the default, so an
                              // event without a name leaves the previous name shown.
                              String processName = EventParams.get(params, 1, null);
                              if (null != processName) {
                                  view.scanningText.setText(processName);
                              }
                              view.lastUpdateTime = time;
                          }
                          break;
                      default:
                          break;
                  }
                  break;
              case 3: // scan finished
                  switch(this.view.state) {
                      // Finishing before the enter animation ends only moves to the odd partner state;
                      // EnterAnimationListener shows the results later.
                      case 0:
                          this.view.setState(1);
                          break;
                      case 2:
                          this.view.setState(3);
                          break;
                      case 4:
                          this.view.setState(5);
                          break;
                      case 6:
                          if(this.view.viewConfig.showScanningText) {
                              FluxViewHelper.setVisibility(view.scanningText, View.INVISIBLE);
                          }
                          //有运行中的软件，进入运行界面展示
                          if (this.view.scanModel.getTotalSize() > 0) {
                              view.showRunningApps();
                              view.setState(7);
                              break;
                          }
                          StatReporter.logEvent(view.viewConfig.zeroEventName);
                          view.showNoRunningApps();
                          view.setState(8);
                          break;
                      default:
                          break;
                  }
                  break;
              // In state 8, event 21 only changes the selected size, so only the summary line is
              // rebuilt.
              case 21:
                  switch(this.view.state) {
                      case 8:
                          this.view.summaryText.setText(this.view.formatRunningText(this.view.scanModel.getSelectedSize()));
                          break;
                      default:
                          break;
                  }
                  break;
              // In state 8, events 23 and 31 reformat the total and selected sizes and ask the
              // list controller to refresh its rows.
              case 23:
              case 31:
                  switch(this.view.state) {
                      case 8:
                          this.view.sizeText.setText(SizeFormatter.format(this.view.scanModel.getTotalSize(), true));
                          this.view.summaryText.setText(this.view.formatRunningText(this.view.scanModel.getSelectedSize()));
                          this.view.cleanerController.refresh();
                          break;
                      default:
                          break;
                  }
                  break;
              default:
                  break;
          }
      }
     }

    /**
     * Bridges the enter animation to the scan. It makes the header and progress view visible when
     * the animation starts, and decides at its end whether to keep waiting or to show results.
     */
    static final class EnterAnimationListener extends FluxAnimationListener {
        final MemoryScanView view;

        EnterAnimationListener(MemoryScanView view) {
            this.view = view;
        }

        /**
         * Both views were hidden by onSceneEnter and are shown only once the animation has begun,
         * so they first appear at their starting offsets. The spinner starts here as well.
         */
        @Override
        public final void onAnimationStart(FluxAnimation animation) {
          FluxViewHelper.setVisibility(this.view.progressView, View.VISIBLE);
          FluxViewHelper.setVisibility(this.view.container, View.VISIBLE);
          this.view.progressView.startSpinning();
      }

      @Override
      public final void onAnimationEnd(FluxAnimation animation, boolean finished) {
          // In 4 the scan is still running, so it waits in 6 for ScanEventListener. In 5 the scan
          // already finished, so results are shown now. Other states, e.g. 2 after a leave, do
          // nothing.
          switch(this.view.state){
              case 4:
                  if(view.viewConfig.showScanningText) {
                      FluxViewHelper.setVisibility(view.scanningText, View.VISIBLE);
                  }
                  view.setState(6);
                  break;
              case 5:
                  //有运行中的软件，进入运行界面展示
                  if (this.view.scanModel.getTotalSize() > 0) {
                      view.showRunningApps();
                      view.setState(7);
                      break;
                  }
                  StatReporter.logEvent(view.viewConfig.zeroEventName);
                  view.showNoRunningApps();
                  view.setState(8);
                  break;
              default:
                  break;
          }
      }
      }

    /**
     * Attached to the progress view's exit in startResultAnimation.
     */
    static final class ResultAnimationListener extends FluxAnimationListener {
        final MemoryScanView view;

        ResultAnimationListener(MemoryScanView view) {
            this.view = view;
        }

        /**
         * The summary and operate button become visible as their slide-ins begin. The scanning
         * text is hidden only when the config had shown it.
         */
        @Override
        public final void onAnimationStart(FluxAnimation animation) {
          FluxViewHelper.setVisibility(this.view.summaryText, View.VISIBLE);
          FluxViewHelper.setVisibility(this.view.operateButton, View.VISIBLE);
          if (this.view.viewConfig.showScanningText) {
              FluxViewHelper.setVisibility(view.scanningText, View.INVISIBLE);
          }
      }

      /**
       * Hides the progress view once it has moved out, whether or not the animation completed.
       */
      @Override
      public final void onAnimationEnd(FluxAnimation paramFluxAnimation, boolean paramBoolean) {
          FluxViewHelper.setVisibility(this.view.progressView, View.INVISIBLE);
      }
    }

    /**
     * Attached to the progress view's exit in showNoRunningApps. At the start it shows the boosted
     * icon, tip and circle button and hides the scanning text unconditionally; at the end it hides
     * the progress view.
     */
    static final class EmptyResultAnimationListener extends FluxAnimationListener {
        final MemoryScanView view;

        EmptyResultAnimationListener(MemoryScanView view) {
            this.view = view;
        }

      @Override
      public final void onAnimationStart(FluxAnimation animation) {
          FluxViewHelper.setVisibility(this.view.centerIcon, View.VISIBLE);
          FluxViewHelper.setVisibility(view.boostedTipView, View.VISIBLE);
          FluxViewHelper.setVisibility(view.circleButton, View.VISIBLE);
          FluxViewHelper.setVisibility(this.view.scanningText, View.INVISIBLE);
      }

      @Override
      public final void onAnimationEnd(FluxAnimation animation, boolean complete) {
          FluxViewHelper.setVisibility(view.progressView, View.INVISIBLE);
      }
    }

    /**
     * Only acts in state 8. A zero selected size shows the clear_select_null toast and stays in 8.
     * Otherwise it clears the list's modules, opens the config's clean scene, logs the start event
     * and moves to state 11, so further clicks do nothing.
     */
    static final class CleanClickListener implements View.OnClickListener {
      final MemoryScanView view;

      CleanClickListener(MemoryScanView view) {
         this.view = view;
      }

      @Override
      public final void onClick(View v) {
          switch (this.view.state) {
              case 8:
                  if (this.view.scanModel.getSelectedSize() > 0L) {

                      // The modules are dropped before the clean scene is shown, so the list no
                      // longer holds the scanned set while the clean scene runs.
                      view.cleanerController.setModules(null);

                      ServiceLocator.get(SceneManager.class).showScene(view.viewConfig.cleanScene, null);
                      StatReporter.logEvent(view.viewConfig.startEventName);
                      this.view.setState(11);
                  } else {
                      Toast.makeText(view.getContext(), R.string.clear_select_null, Toast.LENGTH_SHORT).show();
                  }
                  break;
              default:
                  break;
          }

      }
    }

    /**
     * Logs the ignore-list event and asks the scene manager to open MainScene with argument 11.
     */
    static final class IgnoreListClickListener implements View.OnClickListener {
      final MemoryScanView view;

      IgnoreListClickListener(MemoryScanView view) {
         this.view = view;
      }

      @Override
      public final void onClick(View v) {
         StatReporter.logEvent("MemoryBoost.IgnoreList");
         SceneManager manager = ServiceLocator.get(SceneManager.class);
         MainScene scene = ServiceLocator.get(MainScene.class);
         manager.openScene(scene, 11);
      }

    }

    /**
     * Round operate button: a background image sized to the shorter edge with a tinted icon laid
     * over it. It scales down slightly while pressed.
     */
    public static final class OperateButton extends FrameLayoutCompat {
        final MemoryScanView scanView;
        private ImageView iconView;
        private ProImageView overlayView;

        public OperateButton(MemoryScanView view, Context context){
            super(context);
            scanView = view;
            ThemeHolder themeHolder = ServiceLocator.get(ThemeHolder.class);
            Resources resources = getResources();
            this.iconView = new ImageView(context);
            this.iconView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
            this.iconView.setImageDrawable(resources.getDrawable(R.drawable.btn_operate));
            this.overlayView = new ProImageView(context);
            this.overlayView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
            addView(this.iconView);
            addView(this.overlayView);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            int boundsLength = w > h ? h : w;
            int horizontalSpace1 = (w - boundsLength) / 2;
            int verticalSpace1 = (h - boundsLength) / 2;
            int iconSize = DensityUtils.scale(boundsLength, 0.38F);
            int horizontalSpace2 = DensityUtils.scale(w, 0.26F);
            int verticalSpace2 = DensityUtils.scale(h, 0.27F);
            // The config's shiftIcon moves the overlay slightly left and down, from 0.26 and 0.27
            // of the size to 0.24 and 0.30.
            if (scanView.viewConfig.shiftIcon) {
                 horizontalSpace2 = DensityUtils.scale(w, 0.24F);
                 verticalSpace2 = DensityUtils.scale(h, 0.3F);
             }
            DensityUtils.layout(iconView, boundsLength, boundsLength, new int[]{horizontalSpace1, verticalSpace1});
            DensityUtils.layout(overlayView, iconSize, iconSize, new int[]{horizontalSpace2, verticalSpace2});
             super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // slight press-down scale feedback
        @Override
        public boolean onTouchEvent(MotionEvent event) {
          // Action 0 is ACTION_DOWN, and 1 and 3 are ACTION_UP and ACTION_CANCEL. A cancelled
          // touch therefore also restores full scale, and the event still goes to the base class
          // so clicks fire.
          switch(event.getAction()) {
              case 0:
                  FluxViewHelper.animate(this).scale(0.98F);
                  break;
              case 1:
              case 3:
                  FluxViewHelper.animate(this).scale(1.0F);
                  break;
              default:
                  break;
          }

          return super.onTouchEvent(event);
      }

        /**
         * Tints the theme drawable for the given id with the white color resource and puts it on
         * the overlay. The drawable is cast to TintedDrawable, so the id must map to one.
         */
        public final void setIcon(int themeInt){
             ThemeHolder themeHolder = ServiceLocator.get(ThemeHolder.class);
             Resources resources = getResources();
             int color = resources.getColor(R.color.white);
             TintedDrawable drawable = (TintedDrawable) themeHolder.getDrawable(themeInt);
             overlayView.setImage(drawable.tint(color));
         }
    }
}
