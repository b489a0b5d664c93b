/*
 * Runs a memory scan and shows it on one page: a header with title, corner icon and size figures,
 * a spinning progress sector with status text, then a result list with a clean button or an
 * empty-result panel. The int state field links three asynchronous sources, and each acts only in
 * certain states and moves the state on. Those sources are the page callbacks (onExit, onEnter,
 * onBack, onRelease), scan-model events through scanListener, and animation end callbacks. The
 * scan starts in onExit. Results are shown by whichever comes later, the scan completion event or
 * the end of the enter animation.
 */
package com.ucweb.master.memboost.running;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.main.MainController;
import com.ucweb.master.main.PageTransition;
import com.ucweb.master.main.nav.PageNavigator;
import com.ucweb.master.scan.ListController;
import com.ucweb.master.scan.ScanModel;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.view.OperateButton;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.master.utils.SizeFormatter;
import com.ucweb.ui.shape.ArcShape;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.view.SectorProgressView;

import mobi.uclean.boost.R;

/**
 * States as the code moves them: 0 new; 1 or 3 scan finished before entering; 4 entering while
 * scanning; 5 entering with scan finished; 6 scanning after the enter animation; 7 results bound
 * and waiting for layout; 8 results or empty panel on screen; 2 after release; 11 after leaving
 * for the clean page.
 */
public class MemoryScanView extends SceneViewBase {
    private ProImageView appIcon;
    private TextView titleView;
    private View divider;
    private ProImageView closeIcon;
    TextView sizeText;
    TextView usedText;
    SectorProgressView progressView;
    TextView statusText;
    UcListView listView;
    OperateButton operateButton;
    FrameLayoutCompat container;
    ProImageView scanIcon;
    CircleButton circleButton;
    TextView actionText;
    ItemStyle config;
    ScanModel scanModel;
    // Current phase of the scan and of its animations
    int state = 0;
    ListController listController;
    /**
     * Used by the title, app icon and circle button. It goes back one page but ignores taps while
     * a page transition is running, so a second navigation cannot start mid-transition.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (!ServiceLocator.get(PageTransition.class).isRunning()) {
                ServiceLocator.get(PageNavigator.class).back();
            }
        }
    };

    public MemoryScanView(Context context, ListController listController, ItemStyle config) {
        super(context);
        // The LayoutDimens registered here is filled by onMeasure with the list area's width and
        // height, for code that looks it up through ServiceLocator.
        ServiceLocator.register(this, new LayoutDimens());
        this.listController = listController;
        this.config = config;
        final ThemeHolder uiConfig = ServiceLocator.get(ThemeHolder.class);
        final Resources resources = getResources();
        int backgroundColor = this.config.backgroundColor;
        int textColor = this.config.themeColor;
        setBackgroundColor(backgroundColor);
        this.container = new FrameLayoutCompat(context);
        // All children start with zero-size params; the real sizes and margins are passed to
        // DensityUtils in onMeasure.
        this.container.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 48));
        // The header inverts the page colours: themeColor fills it, and its texts and icons use
        // backgroundColor.
        this.container.setBackgroundColor(textColor);
        // Header, progress, used-size text, buttons and empty panel all start hidden; animation
        // start callbacks show them.
        FluxViewHelper.setVisibility(this.container, 4);
        this.appIcon = new ProImageView(context);
        this.appIcon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 8388659));
        this.appIcon.setImage(((TintedDrawable) uiConfig.getDrawable(1425844779)).tint(backgroundColor));
        this.titleView = new TextView(context);
        this.titleView.setTextColor(backgroundColor);
        this.titleView.setText(resources.getString(this.config.titleRes));
        this.titleView.setSingleLine();
        this.titleView.setGravity(3);
        this.titleView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 8388659));
        this.divider = new View(context);
        this.divider.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 8388659));
        this.divider.setBackgroundColor(301989888);
        // The rotated divider is placed by onMeasure over the top-right corner, partly outside the
        // header.
        FluxViewHelper.wrap(this.divider).setRotation(66.0f);
        this.closeIcon = new ProImageView(context);
        this.closeIcon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 8388661));
        // Without a corner icon, both the divider and the corner icon view stay hidden.
        if (this.config.showCornerIcon) {
            this.closeIcon.setImage(((TintedDrawable) uiConfig.getDrawable(this.config.cornerIconId)).tint(backgroundColor));
        } else {
            FluxViewHelper.setVisibility(this.divider, 4);
            FluxViewHelper.setVisibility(this.closeIcon, 4);
        }
        this.sizeText = new TextView(context);
        this.sizeText.setTextColor(backgroundColor);
        this.sizeText.setText("0M");
        this.sizeText.setSingleLine();
        this.sizeText.setGravity(5);
        this.sizeText.setTypeface(Typeface.create("sans-serif-light", 0));
        FrameLayout.LayoutParams sizeTextLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388661);
        this.sizeText.setLayoutParams(sizeTextLayoutParams);
        this.usedText = new TextView(context);
        this.usedText.setTextColor(backgroundColor);
        // The placeholder from formatSize(99999) is never shown. onExit overwrites it before the
        // view becomes visible, and so does result binding.
        this.usedText.setText(formatSize(99999));
        this.usedText.setSingleLine();
        this.usedText.setGravity(5);
        this.usedText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams usedTextLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388661);
        this.usedText.setLayoutParams(usedTextLayoutParams);
        FluxViewHelper.setVisibility(this.usedText, 4);
        this.container.addView(this.appIcon);
        this.container.addView(this.titleView);
        this.container.addView(this.divider);
        this.container.addView(this.closeIcon);
        this.container.addView(this.sizeText);
        this.container.addView(this.usedText);
        this.progressView = new SectorProgressView(context);
        FrameLayout.LayoutParams progressViewLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.progressView.setLayoutParams(progressViewLayoutParams);
        this.progressView.reset();
        FluxViewHelper.setVisibility(this.progressView, 4);
        ArcShape progressP = this.progressView.arc;
        // The arc gets a 4 dp round-capped stroke in the theme colour, matching the header fill.
        progressP.setStrokeWidth(DensityUtils.dp(4.0f));
        progressP.setStrokeColor(textColor);
        progressP.setStrokeCap(Paint.Cap.ROUND);
        progressP.applyStyle();
        this.statusText = new TextView(context);
        this.statusText.setTextColor(this.config.themeColor);
        this.statusText.setSingleLine();
        // Long status strings are cut in the middle, so both ends stay readable on a single line.
        this.statusText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.statusText.setGravity(17);
        FrameLayout.LayoutParams statusTextLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.statusText.setLayoutParams(statusTextLayoutParams);
        this.listView = new UcListView(context);
        FrameLayout.LayoutParams listViewLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.listView.setLayoutParams(listViewLayoutParams);
        this.listView.setDivider(null);
        // Uses the inner subclass so the button's foreground icon offsets follow
        // config.alternateIconOffset.
        this.operateButton = new MemoryScanOperateButton(context);
        FrameLayout.LayoutParams operateButtonLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.operateButton.setLayoutParams(operateButtonLayoutParams);
        this.operateButton.setIcon(this.config.iconId);
        FluxViewHelper.setVisibility(this.operateButton, 4);
        this.scanIcon = new ProImageView(context);
        FrameLayout.LayoutParams scanIconLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.scanIcon.setLayoutParams(scanIconLayoutParams);
        this.scanIcon.setImage(((TintedDrawable) uiConfig.getDrawable(this.config.iconId)).tint(textColor));
        FluxViewHelper.setVisibility(this.scanIcon, 4);
        this.circleButton = new CircleButton(context);
        FrameLayout.LayoutParams circleButtonLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.circleButton.setLayoutParams(circleButtonLayoutParams);
        this.circleButton.setCircleColor(textColor);
        this.circleButton.setTintedIcon(1462216471, backgroundColor);
        FluxViewHelper.setVisibility(this.circleButton, 4);
        this.actionText = new TextView(context);
        this.actionText.setSingleLine();
        this.actionText.setTextColor(textColor);
        this.actionText.setText(getResources().getString(this.config.doneTextRes));
        this.actionText.setGravity(17);
        this.actionText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams actionTextLayoutParams = new FrameLayout.LayoutParams(0, 0, 8388661);
        this.actionText.setLayoutParams(actionTextLayoutParams);
        FluxViewHelper.setVisibility(this.actionText, 4);
        // In a FrameLayout, later children draw on top. So the operate button, progress, status
        // and empty panel all sit over the list.
        addView(this.container);
        addView(this.listView);
        addView(this.operateButton);
        addView(this.progressView);
        addView(this.statusText);
        addView(this.scanIcon);
        addView(this.circleButton);
        addView(this.actionText);
        this.titleView.setOnClickListener(this.clickListener);
        this.appIcon.setOnClickListener(this.clickListener);
        this.circleButton.setOnClickListener(this.clickListener);
        // Acts only in state 8. With a selection, it detaches the list and clears the controller's
        // items before navigating. It then moves to state 11, so further taps do nothing. With
        // nothing selected, it only shows a toast.
        this.operateButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (state) {
                    case 8:
                        if (scanModel.getSelectedCount() > 0) {
                            listView.setAdapter(null);
                            listController.setItems(null);
                            ServiceLocator.get(PageNavigator.class).navigate(MemoryScanView.this.config.cleanTarget, null);
                            StatReporter.report(MemoryScanView.this.config.cleanStatKey);
                            setState(11);
                            break;
                        }
                        Toast.makeText(getContext(), R.string.clear_select_null, 0).show();
                        break;
                }
            }
        });
        // Opens config.cornerTarget through MainController in any state, without checking for a
        // running transition.
        this.closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                ServiceLocator.get(PageNavigator.class).navigate(ServiceLocator.get(MainController.class), MemoryScanView.this.config.cornerTarget);
            }
        });
    }

    /**
     * Must be called before any page callback or scan event. onExit, onBack, onRelease and
     * scanListener all dereference scanModel without a null check.
     */
    public final void setScanModel(ScanModel scanModel) {
        this.scanModel = scanModel;
    }

    /**
     * Puts SizeFormatter's text into the sizeFormatRes string and appends one space, which stays
     * part of usedText's text.
     */
    private String formatSize(long size) {
        return getResources().getString(this.config.sizeFormatRes, new Object[]{SizeFormatter.format(size)}) + " ";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        DensityUtils.layout(this, width, height, new int[0]);
        // The header is 24% of the height, about 460 here, and most header sizes derive from it.
        int containerHeight = DensityUtils.scale(height, 0.24f);
        int closeIconVMargin = DensityUtils.scale(width, 0.035f);
        int closeIconSize = DensityUtils.scale(containerHeight, 0.12f);
        int appIconSize = DensityUtils.scale(closeIconSize, 1.38f);
        // appIconTop is passed as the app icon's width and reused as the title's left margin, so
        // the title starts where the icon ends.
        int appIconTop = appIconSize + DensityUtils.scale(closeIconVMargin, 1.0f);
        int closeIconCenterSize = DensityUtils.scale(closeIconSize, 1.5f);
        int sizeTextHeight = DensityUtils.scale(containerHeight, 0.36f);
        int sizeTextLineHeight = DensityUtils.scale(sizeTextHeight, 1.1f);
        int usedTextHeight = DensityUtils.scale(containerHeight, 0.09f);
        int usedTextLineHeight = DensityUtils.scale(usedTextHeight, 1.3f);
        int statusTextHeight = DensityUtils.scale(containerHeight, 0.11f);
        int statusTextLineHeight = DensityUtils.scale(statusTextHeight, 1.3f);
        int horizontalMargin = DensityUtils.scale(containerHeight, 0.08f);
        int sizeTextTop = DensityUtils.scale(containerHeight, 0.34f);
        int usedTextTop = DensityUtils.scale(containerHeight, 0.76f);
        DensityUtils.layout(this.container, width, containerHeight, new int[0]);
        int appIconPaddingVMargin = DensityUtils.scale(appIconSize, 0.2f);
        int appIconPaddingHMargin = DensityUtils.scale(closeIconVMargin, 0.5f);
        this.appIcon.setPadding(appIconPaddingHMargin, appIconPaddingVMargin, appIconPaddingHMargin, appIconPaddingVMargin);
        DensityUtils.layout(this.appIcon, appIconTop, appIconSize, new int[]{0, horizontalMargin});
        int titleTextWidth = DensityUtils.scale(width, 0.6f);
        // The title's text size is closeIconSize and its line height equals the app icon height,
        // which lines the title up with the icon.
        DensityUtils.layoutText(this.titleView, closeIconSize, titleTextWidth, appIconSize, new int[]{appIconTop, horizontalMargin});
        int dividerSize = DensityUtils.scale(containerHeight, 0.6f);
        // The divider's left edge is 0.7 of its size from the right edge, so 30% sticks out past
        // the view. The negative top margin puts half of it above the header. Example: size about
        // 276 gives left about 887 and top about -138.
        int dividerLeftMargin = width - DensityUtils.scale(dividerSize, 0.7f);
        int dividerTopMargin = -DensityUtils.scale(dividerSize, 0.5f);
        DensityUtils.layout(this.divider, dividerSize, dividerSize, new int[]{dividerLeftMargin, dividerTopMargin});
        int closeIconWidth = closeIconCenterSize + (closeIconVMargin * 2);
        int closeIconHeight = closeIconCenterSize + (horizontalMargin * 2);
        // Padding centres an icon of half the box's smaller side. Despite the names,
        // closeIconTopPadding comes from the width and is applied left and right. Example: box
        // about 158 by 156 leaves an icon about 78 with horizontal padding near 40 and vertical
        // near 39.
        int closeIconPadding = DensityUtils.scale(closeIconWidth > closeIconHeight ? closeIconHeight : closeIconWidth, 0.5f);
        int closeIconLeftPadding = (closeIconHeight - closeIconPadding) / 2;
        int closeIconTopPadding = (closeIconWidth - closeIconPadding) / 2;
        this.closeIcon.setPadding(closeIconTopPadding, closeIconLeftPadding, closeIconTopPadding, closeIconLeftPadding);
        DensityUtils.layout(this.closeIcon, closeIconWidth, closeIconHeight, new int[0]);
        int usedTextWidth = DensityUtils.scale(width, 0.8f);
        int usedTextRightMargin = DensityUtils.scale(closeIconVMargin, 1.0f);
        // The third margin is the right margin, since both size texts use end gravity. sizeText
        // sits at 34% and usedText at 76% of the header height.
        DensityUtils.layoutText(this.sizeText, sizeTextHeight, usedTextWidth, sizeTextLineHeight, new int[]{0, sizeTextTop, closeIconVMargin});
        DensityUtils.layoutText(this.usedText, usedTextHeight, usedTextWidth, usedTextLineHeight, new int[]{0, usedTextTop, usedTextRightMargin});

        // The progress sector is a square 15% of the width, centred: 162 px at left 459, top 879.
        int s = DensityUtils.scale(width, 0.15f);
        int progressTop = (height - s) / 2;
        int progressLeft = (width - s) / 2;
        DensityUtils.layout(this.progressView, s, s, new int[]{progressLeft, progressTop});
        int statusTextWidth = DensityUtils.scale(width, 0.8f);
        // The status text starts 1.25 sector sizes below the sector's top: 879 + 202 = 1081, just
        // under the sector.
        int statusTextTopMargin = progressTop + DensityUtils.scale(s, 1.25f);
        int statusTextLeftMargin = (width - statusTextWidth) / 2;
        DensityUtils.layoutText(this.statusText, statusTextHeight, statusTextWidth, statusTextLineHeight, new int[]{statusTextLeftMargin, statusTextTopMargin});

        // The list fills everything below the header, about 1460 px tall here, and starts at the
        // header's bottom edge.
        int listViewHeight = height - containerHeight;
        DensityUtils.layout(this.listView, width, listViewHeight, new int[]{0, containerHeight});
        if (width > height) {
            s = height;
        } else {
            s = width;
        }

        // The clean button is 22% of the shorter side: 1080 gives 237. It sits 1.4 and 1.3 of its
        // size from the right and bottom, so left ≈ 748 and top ≈ 1612.
        s = DensityUtils.scale(s, 0.22f);
        int operateButtonLeftMargin = width - DensityUtils.scale(s, 1.4f);
        int operateButtonTopMargin = height - DensityUtils.scale(s, 1.3f);
        DensityUtils.layout(this.operateButton, s, s, new int[]{operateButtonLeftMargin, operateButtonTopMargin});

        ServiceLocator.get(LayoutDimens.class).setSize(width, listViewHeight);

        int scanIconSize = DensityUtils.scale(height, 0.2f);
        int maxIconSize = width / 3;
        // The empty-panel icon is 20% of the height but capped at a third of the width: 384 > 360,
        // so it is 360 here.
        if (scanIconSize > maxIconSize) {
            scanIconSize = maxIconSize;
        }

        int scanIconTop = (height - scanIconSize) / 2;
        int scanIconLeft = (width - scanIconSize) / 2;
        DensityUtils.layout(this.scanIcon, scanIconSize, scanIconSize, new int[]{scanIconLeft, scanIconTop});

        int actionTextHeight = DensityUtils.scale(scanIconSize, 0.15f);
        int actionTextLineHeight = DensityUtils.scale(actionTextHeight, 1.3f);
        // The icon spans half its size below the centre line. Starting at half height plus 0.6 of
        // the icon puts the text just under the icon.
        int actionTextTopMargin = DensityUtils.scale(height, 0.5f) + DensityUtils.scale(scanIconSize, 0.6f);
        DensityUtils.layoutText(this.actionText, actionTextHeight, width, actionTextLineHeight, new int[]{0, actionTextTopMargin});

        int circleButtonSize = DensityUtils.scale(scanIconSize, 0.5f);
        int circleButtonLeftMargin = (width - circleButtonSize) / 2;
        int circleButtonTopMargin = DensityUtils.scale(height, 0.8f);
        // The circle button is half the icon size, centred horizontally at 80% of the height.
        DensityUtils.layout(this.circleButton, circleButtonSize, circleButtonSize, new int[]{circleButtonLeftMargin, circleButtonTopMargin});
        // Runs last so children are measured with the layout params DensityUtils has just set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only records the new value; callers do all the view and animation work themselves.
     */
    private void setState(int nextState) {
        String message = "switch state from " + this.state + " to " + nextState;
        this.state = nextState;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        String message = "onLayout " + this.state;
        // State 7 means the adapter was just set. Waiting for this layout pass means
        // playResultAnimation finds the list's rows as children. Moving to 8 makes it run once.
        switch (this.state) {
            case 7:
                playResultAnimation();
                setState(8);
                return;
            default:
                return;
        }
    }

    /**
     * The progress sector comes in from an offset of minus half the page height. Its listener
     * drives the state machine when the animation ends. The header parts follow with delays of 100
     * to 220. sizeText is pushed down so its bottom lines up with usedText's bottom while usedText
     * is hidden; playResultAnimation moves it back to 0.
     */
    private void playEnterAnimation() {
        FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{this.progressView}).from(Integer.valueOf(-getHeight() / 2)).duration(667).listener(new FluxAnimationListener() {
            @Override
            public final void onStart(FluxAnimation animator) {
                FluxViewHelper.setVisibility(MemoryScanView.this.progressView, 0);
                FluxViewHelper.setVisibility(MemoryScanView.this.container, 0);
                // Spinning starts together with the entry and continues until the sector is
                // hidden.
                MemoryScanView.this.progressView.startSpinning();
            }

            @Override
            public final void onEnd(FluxAnimation animator, boolean canceled) {
                // Runs whether or not the animation was canceled, since the flag is not checked.
                switch (MemoryScanView.this.state) {
                    // Scan still running: show the status line if configured and wait in state 6
                    // for the completion event.
                    case 4:
                        if (MemoryScanView.this.config.showScanStatus) {
                            FluxViewHelper.setVisibility(MemoryScanView.this.statusText, 0);
                        }
                        MemoryScanView.this.setState(6);
                        return;
                    // The scan finished during the animation. The completion event in state 4 only
                    // moved the state to 5, so the results are shown here instead.
                    case 5:
                        if (MemoryScanView.this.scanModel.getItemCount() > 0) {
                            MemoryScanView.this.sizeText.setText(SizeFormatter.format(MemoryScanView.this.scanModel.getTotalSize()));
                            MemoryScanView.this.usedText.setText(MemoryScanView.this.formatSize(MemoryScanView.this.scanModel.getSelectedSize()));
                            // Order matters: items go to the controller before its adapter is
                            // attached, then refresh. State 7 makes the next onLayout play the
                            // result animation.
                            MemoryScanView.this.listController.setItems(MemoryScanView.this.scanModel.getItems());
                            MemoryScanView.this.listView.setAdapter(MemoryScanView.this.listController.getAdapter());
                            MemoryScanView.this.listController.refresh();
                            MemoryScanView.this.setState(7);
                            return;
                        } else {
                            // Empty result: the sector leaves upward while the empty panel's icon,
                            // text and circle button appear and the status hides. The sector is
                            // hidden only when its exit ends.
                            StatReporter.report(MemoryScanView.this.config.emptyStatKey);
                            FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{MemoryScanView.this.progressView}).to(Integer.valueOf(-MemoryScanView.this.getHeight() / 2)).duration(400).interpolator(Easing.easeIn()).listener(new FluxAnimationListener() {
                                @Override
                                public final void onStart(FluxAnimation animator) {
                                    FluxViewHelper.setVisibility(MemoryScanView.this.scanIcon, 0);
                                    FluxViewHelper.setVisibility(MemoryScanView.this.actionText, 0);
                                    FluxViewHelper.setVisibility(MemoryScanView.this.circleButton, 0);
                                    FluxViewHelper.setVisibility(MemoryScanView.this.statusText, 4);
                                }

                                @Override
                                public final void onEnd(FluxAnimation animator, boolean canceled) {
                                    FluxViewHelper.setVisibility(MemoryScanView.this.progressView, 4);
                                }
                            })}).start();
                            Object[] objArr = new Object[3];
                            objArr[0] = MemoryScanView.this.scanIcon;
                            objArr[1] = MemoryScanView.this.actionText;
                            objArr[2] = MemoryScanView.this.circleButton;
                            // The animator has no targets of its own; stagger applies it to the
                            // three panel views in turn, each 30 after the previous, starting
                            // after 400.
                            FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(MemoryScanView.this.listView.getHeight())).to(Integer.valueOf(0)).duration(667).interpolator(Easing.decelerate(8.0f))).targets(objArr).delay(400).start();
                            MemoryScanView.this.setState(8);
                            return;
                        }
                    default:
                        return;
                }
            }
        }), FluxAnimator.of(2, new Object[]{this.container}).from(Integer.valueOf(-this.container.getHeight())).delay(100),
                FluxAnimator.of(2, new Object[]{this.sizeText}).from(Integer.valueOf(-this.container.getHeight()))
                        .to(Integer.valueOf(this.usedText.getBottom() - this.sizeText.getBottom())).delay(140),
                FluxAnimator.of(2, new Object[]{this.appIcon, this.titleView, this.closeIcon}).from(Integer.valueOf(-this.container.getHeight())).delay(180),
                FluxAnimator.of(2, new Object[]{this.divider}).from(Integer.valueOf(-this.container.getHeight())).delay(220)}).duration(567)
                .interpolator(Easing.easeInOut()).start();
    }

    /**
     * The sector leaves upward, the total-size text returns to offset 0, and the used-size text
     * comes up from below the header's bottom with overshoot. The clean button rises from the list
     * height after a 700 delay.
     */
    private void playResultAnimation() {
        FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{this.progressView}).to(Integer.valueOf(-getHeight() / 2)).duration(400).interpolator(Easing.easeIn()).listener(new FluxAnimationListener() {
            @Override
            public final void onStart(FluxAnimation animator) {
                FluxViewHelper.setVisibility(MemoryScanView.this.usedText, 0);
                FluxViewHelper.setVisibility(MemoryScanView.this.operateButton, 0);
                if (MemoryScanView.this.config.showScanStatus) {
                    FluxViewHelper.setVisibility(MemoryScanView.this.statusText, 4);
                }
            }

            @Override
            public final void onEnd(FluxAnimation animator, boolean cancel) {
                FluxViewHelper.setVisibility(MemoryScanView.this.progressView, 4);
            }
        }), FluxAnimator.of(2, new Object[]{this.sizeText}).to(Integer.valueOf(0)).duration(767).delay(67).interpolator(Easing.easeOut()), FluxAnimator.of(2, new Object[]{this.usedText}).from(Integer.valueOf(this.container.getBottom() - this.usedText.getTop())).duration(800).delay(100).interpolator(Easing.overshoot(8.0f)), FluxAnimator.of(2, new Object[]{this.operateButton}).from(Integer.valueOf(this.listView.getHeight())).duration(500).delay(700).interpolator(Easing.decelerate(8.0f))}).start();
        // Slide the visible list rows in one after another
        Object[] objArr = new Object[(this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition() + 1)];
        // The count is the visible row range. For example, first 0 and last 5 give 6 rows.
        // getChildAt counts from the first visible row, so the loop holds for any scroll position.
        for (int i = 0; i < objArr.length; i++) {
            objArr[i] = this.listView.getChildAt(i);
        }
        FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(this.listView.getHeight())).to(Integer.valueOf(0)).duration(667).interpolator(Easing.decelerate(8.0f))).targets(objArr).delay(400).start();
    }

    @Override
    public final void onExit(boolean anim, EventParams params) {
        String message = "ScanView current state " + this.state;
        // Only a new or released view (state 0 or 2) starts a scan. Every result view is hidden or
        // zeroed first, so nothing from an earlier scan shows during the next entry.
        switch (this.state) {
            case 0:
            case 2:
                FluxViewHelper.setVisibility(this.container, 4);
                FluxViewHelper.setVisibility(this.usedText, 4);
                FluxViewHelper.setVisibility(this.progressView, 4);
                FluxViewHelper.setVisibility(this.statusText, 4);
                FluxViewHelper.setVisibility(this.operateButton, 4);
                FluxViewHelper.setVisibility(this.scanIcon, 4);
                FluxViewHelper.setVisibility(this.actionText, 4);
                FluxViewHelper.setVisibility(this.circleButton, 4);
                this.listView.setAdapter(null);
                this.sizeText.setText(SizeFormatter.format(0));
                this.usedText.setText(formatSize(0));
                // The model is reset before the listener is attached and the scan starts.
                // onRelease removes the same listener, pairing with this call.
                this.scanModel.reset();
                this.scanModel.addListener(this.scanListener);
                this.scanModel.startScan();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onEnter(boolean anim, EventParams params) {
        // 0 or 2 means the scan is still running, so the state becomes 4. 1 or 3 means the scan
        // already finished, so it becomes 5. The end of the enter animation acts on either.
        switch (this.state) {
            case 0:
            case 2:
                playEnterAnimation();
                setState(4);
                return;
            case 1:
            case 3:
                playEnterAnimation();
                setState(5);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBack() {
        // Cancels only while scanning or entering. The back statistic is reported only when
        // config.backStatKey is set.
        switch (this.state) {
            case 0:
            case 2:
            case 4:
            case 6:
                this.scanModel.cancelScan();
                if (this.config.backStatKey != null) {
                    StatReporter.report(this.config.backStatKey);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRelease(boolean anim) {
        int state = this.state;
        this.listView.setAdapter(null);
        this.listController.setItems(null);
        this.scanModel.removeListener(this.scanListener);
        this.scanModel.release();
        this.state = 2;
    }

    // Reacts to scan progress, scan completion and selection changes
    private EventListener scanListener = new EventListener() {
        // Starts at 0, so the first update event always refreshes the texts.
        long lastRefreshTime = 0;

        @Override
        public final void onEvent(Object sender, int eventId, Object param) {
            EventParams report = (EventParams) param;
            String progressPrepareString;
            switch (eventId) {
                case 2:
                    // Event 2 updates the texts only in states 4 and 6, while the scanning view is
                    // on screen.
                    switch (MemoryScanView.this.state) {
                        case 4:
                        case 6:
                            long now = System.currentTimeMillis();
                            // Throttles to one refresh per 50 ms window. Events at t, t+20 and
                            // t+60 refresh at t and t+60; the t+20 event is dropped. The status
                            // text changes only when the event carries a non-null string.
                            if (now - this.lastRefreshTime > 50) {
                                MemoryScanView.this.sizeText.setText(SizeFormatter.format(MemoryScanView.this.scanModel.getTotalSize()));
                                progressPrepareString = EventParams.get(report, 1, null);
                                if (progressPrepareString != null) {
                                    MemoryScanView.this.statusText.setText(progressPrepareString);
                                }
                                this.lastRefreshTime = now;
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                case 3:
                    String message = "scan completed " + MemoryScanView.this.state;
                    // Completion before entering (0 or 2) is only recorded as 1 or 3. In state 4
                    // the enter animation is still running, so it moves to 5 and leaves display to
                    // that animation's end.
                    switch (MemoryScanView.this.state) {
                        case 0:
                            MemoryScanView.this.setState(1);
                            return;
                        case 2:
                            MemoryScanView.this.setState(3);
                            return;
                        case 4:
                            MemoryScanView.this.setState(5);
                            return;
                        // In state 6 the enter animation is already over, so results or the empty
                        // panel are shown right here. This repeats the state 5 branch of the enter
                        // animation's end.
                        case 6:
                            if (MemoryScanView.this.config.showScanStatus) {
                                FluxViewHelper.setVisibility(MemoryScanView.this.statusText, 4);
                            }
                            if (MemoryScanView.this.scanModel.getItemCount() > 0) {
                                MemoryScanView.this.sizeText.setText(SizeFormatter.format(MemoryScanView.this.scanModel.getTotalSize()));
                                MemoryScanView.this.usedText.setText(MemoryScanView.this.formatSize(MemoryScanView.this.scanModel.getSelectedSize()));
                                MemoryScanView.this.listController.setItems(MemoryScanView.this.scanModel.getItems());
                                MemoryScanView.this.listView.setAdapter(MemoryScanView.this.listController.getAdapter());
                                MemoryScanView.this.listController.refresh();
                                MemoryScanView.this.setState(7);
                                return;
                            }
                            StatReporter.report(MemoryScanView.this.config.emptyStatKey);
                            FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{MemoryScanView.this.progressView}).to(Integer.valueOf(-MemoryScanView.this.getHeight() / 2)).duration(400).interpolator(Easing.easeIn()).listener(new FluxAnimationListener() {
                                @Override
                                public final void onStart(FluxAnimation animator) {
                                    FluxViewHelper.setVisibility(MemoryScanView.this.scanIcon, 0);
                                    FluxViewHelper.setVisibility(MemoryScanView.this.actionText, 0);
                                    FluxViewHelper.setVisibility(MemoryScanView.this.circleButton, 0);
                                    FluxViewHelper.setVisibility(MemoryScanView.this.statusText, 4);
                                }

                                @Override
                                public final void onEnd(FluxAnimation animatorWragper, boolean cancel) {
                                    FluxViewHelper.setVisibility(MemoryScanView.this.progressView, 4);
                                }
                            })}).start();
                            Object[] objArr = new Object[3];
                            objArr[0] = MemoryScanView.this.scanIcon;
                            objArr[1] = MemoryScanView.this.actionText;
                            objArr[2] = MemoryScanView.this.circleButton;
                            FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(MemoryScanView.this.listView.getHeight())).to(Integer.valueOf(0)).duration(667).interpolator(Easing.decelerate(8.0f))).targets(objArr).delay(400).start();
                            MemoryScanView.this.setState(8);
                            return;
                        default:
                            return;
                    }
                // Event 21 refreshes only the selected-size text, and only while results are
                // shown.
                case 21:
                    switch (MemoryScanView.this.state) {
                        case 8:
                            MemoryScanView.this.usedText.setText(MemoryScanView.this.formatSize(MemoryScanView.this.scanModel.getSelectedSize()));
                            return;
                        default:
                            return;
                    }
                case 23:
                // Events 23 and 31 refresh both sizes and redraw the list rows, again only in
                // state 8.
                case 31:
                    switch (MemoryScanView.this.state) {
                        case 8:
                            MemoryScanView.this.sizeText.setText(SizeFormatter.format(MemoryScanView.this.scanModel.getTotalSize()));
                            MemoryScanView.this.usedText.setText(MemoryScanView.this.formatSize(MemoryScanView.this.scanModel.getSelectedSize()));
                            MemoryScanView.this.listController.refresh();
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Positions the clean button's foreground icon by ratios of the button size, chosen by
     * config.alternateIconOffset.
     */
    public class MemoryScanOperateButton extends OperateButton {

        public MemoryScanOperateButton(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            float topMarginRatio = 0.27f;
            float leftMarginRatio = 0.26f;
            // The default offsets are 0.26 left and 0.27 top; the alternate icon uses 0.24 and
            // 0.3.
            if (MemoryScanView.this.config.alternateIconOffset) {
                topMarginRatio = 0.3f;
                leftMarginRatio = 0.24f;
            }
            setForegroundSizeRatio(0.38f);
            setForegroundLeftMarginRatio(leftMarginRatio);
            setForegroundTopMarginRatio(topMarginRatio);
            // The ratios are set before super.onMeasure, so they apply in the same measure pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
