/*
 * Runs a CleanerController scan over apps and shows its progress and outcome. A coloured header
 * holds counts. A spinning sector progress view shows while the scan runs. The outcome is either a
 * list of results with an operate button or an empty-state icon, hint and back button. The int
 * field state tracks this flow and is advanced by the scene callbacks (onEnter, onLeave, onActive,
 * onPause), by the end of the enter animation, by onLayout and by cleaner events delivered to
 * scanListener. Whichever of scan completion and enter-animation end happens second builds the
 * result or empty view. setCleaner has to be called before any scene callback, since every one of
 * them dereferences the cleaner.
 */
package com.ucweb.master.appmanager;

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
import com.ucweb.master.main.FeatureGate;
import com.ucweb.master.main.MainPage;
import com.ucweb.master.main.navigation.MainRouter;
import com.ucweb.master.memboost.cleaner.CleanerController;
import com.ucweb.master.memboost.cleaner.CleanerListAdapter;
import com.ucweb.master.memboost.cleaner.running.CircleButton;
import com.ucweb.master.memboost.cleaner.running.RunningDimens;
import com.ucweb.master.memboost.cleaner.running.RunningItemStyle;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.view.OperateButton;
import com.ucweb.master.ui.view.UcListView;
import com.ucweb.base.format.SizeFormatter;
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
 * Every child view is built once in the constructor with zero-sized layout params and gets its
 * real size and offsets only in onMeasure, so a new child needs both an addView call and a layout
 * entry there.
 */
public class AppManagerScanView extends SceneViewBase {
    /**
     * Header strip holding the left icon, title, right icon, count and size texts; its height is
     * derived from the view height in onMeasure.
     */
    FrameLayoutCompat contentLayout;
    /**
     * Starts at 0 and is changed through setState, except in onPause, which writes 2 directly.
     */
    int state = 0;
    private ProImageView leftIcon;
    private ProImageView rightIcon;
    private TextView titleText;
    TextView countText;
    TextView sizeText;
    SectorProgressView progressView;
    TextView statusText;
    UcListView listView;
    OperateButton operateButton;
    /**
     * Shared by the title, left icon and empty-state action button; it asks MainRouter to go back
     * only when FeatureGate reports not busy, so taps during a busy period are dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (!ServiceLocator.get(FeatureGate.class).isBusy()) {
                ServiceLocator.get(MainRouter.class).back();
            }
        }
    };
    ProImageView centerIcon;
    CircleButton actionButton;
    TextView hintText;
    RunningItemStyle viewConfig;
    /**
     * Time of the last progress text refresh; starting at 0 lets the first progress event through
     * the throttle.
     */
    long lastUpdateTime = 0;
    /**
     * Attached to the cleaner in onEnter and detached in onPause, so it only sees events between
     * those calls; data is cast to EventParams without a check.
     */
    private EventListener scanListener = new EventListener() {
        @Override
        public final void onEvent(Object source, int event, Object data) {
            EventParams params = (EventParams) data;
            switch (event) {
                case 2:
                    switch (AppManagerScanView.this.state) {
                        case 4:
                        case 6:
                            // Example: events at 1000, 1030 and 1060 ms after lastUpdateTime 0
                            // refresh at 1000, skip 1030 (gap 30) and refresh at 1060 (gap 60).
                            long currentTime = System.currentTimeMillis();
                            // throttle progress text updates
                            if (currentTime - AppManagerScanView.this.lastUpdateTime > 50) {
                                AppManagerScanView.this.countText.setText(AppManagerScanView.this.formatCount(AppManagerScanView.this.cleaner.getAppCount()));
                                // Key 1 carries the current step text; when it is absent the
                                // status keeps its previous text.
                                String stepText = EventParams.get(params, 1, null);
                                if (stepText != null) {
                                    AppManagerScanView.this.statusText.setText(stepText);
                                }
                                AppManagerScanView.this.lastUpdateTime = currentTime;
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                // Scan completion event; the transition depends on how far onLeave and the enter
                // animation have got.
                case 3:
                    String message = "scan completed " + AppManagerScanView.this.state;
                    switch (AppManagerScanView.this.state) {
                        // Scan finished before onLeave ran; onLeave will see 1 and move to 5.
                        case 0:
                            AppManagerScanView.this.setState(1);
                            return;
                        case 2:
                            AppManagerScanView.this.setState(3);
                            return;
                        // Scan finished while the enter animation is still running; its end
                        // handler sees 5 and builds the result.
                        case 4:
                            AppManagerScanView.this.setState(5);
                            return;
                        // The enter animation has already ended, so the result is built here with
                        // the same steps as the state 5 branch in playEnterAnimation.
                        case 6:
                            if (AppManagerScanView.this.viewConfig.showScanStatus) {
                                FluxViewHelper.setVisibility(AppManagerScanView.this.statusText, 4);
                            }
                            if (AppManagerScanView.this.cleaner.getResultCount() > 0) {
                                AppManagerScanView.this.countText.setText(AppManagerScanView.this.formatCount(AppManagerScanView.this.cleaner.getAppCount()));
                                AppManagerScanView.this.sizeText.setText(AppManagerScanView.this.formatSize(AppManagerScanView.this.cleaner.getTotalSize()));
                                // The adapter is attached again here because onEnter and onPause
                                // detach it with setAdapter(null).
                                AppManagerScanView.this.listView.setAdapter(AppManagerScanView.this.listAdapter.getAdapter());
                                AppManagerScanView.this.listAdapter.setItems(AppManagerScanView.this.cleaner.getResults());
                                AppManagerScanView.this.listAdapter.refresh();
                                // State 7 makes the next onLayout run playResultAnimation, which
                                // reads the list rows once they have been laid out.
                                AppManagerScanView.this.setState(7);
                                return;
                            }
                            // Empty result: the stat key from the style is reported and the
                            // empty-state views are animated in.
                            StatReporter.report(AppManagerScanView.this.viewConfig.emptyStatsKey);
                            // The progress view moves to minus half the view height over 400 ms;
                            // the empty-state views are made visible at its start and the progress
                            // view is hidden at its end.
                            FluxAnimationSet.together(FluxAnimator.of(2, AppManagerScanView.this.progressView).to(Integer.valueOf(-AppManagerScanView.this.getHeight() / 2)).duration(400).interpolator(Easing.easeOut()).listener(new FluxAnimationListener() {
                                @Override
                                public final void onStart(FluxAnimation anim) {
                                    FluxViewHelper.setVisibility(AppManagerScanView.this.centerIcon, 0);
                                    FluxViewHelper.setVisibility(AppManagerScanView.this.hintText, 0);
                                    FluxViewHelper.setVisibility(AppManagerScanView.this.actionButton, 0);
                                    FluxViewHelper.setVisibility(AppManagerScanView.this.statusText, 4);
                                }

                                @Override
                                public final void onEnd(FluxAnimation anim, boolean canceled) {
                                    FluxViewHelper.setVisibility(AppManagerScanView.this.progressView, 4);
                                }
                            })).start();
                            // Each of the three empty-state views goes from the list height to 0
                            // over 667 ms, 30 ms apart, starting after 400 ms, which is when the
                            // progress animation has finished.
                            FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(AppManagerScanView.this.listView.getHeight())).to(Integer.valueOf(0)).duration(667).interpolator(Easing.overshoot(8.0f))).targets(new Object[]{AppManagerScanView.this.centerIcon, AppManagerScanView.this.hintText, AppManagerScanView.this.actionButton}).delay(400).start();
                            AppManagerScanView.this.setState(8);
                            return;
                        default:
                            return;
                    }
                // Event 13: a clean that freed a positive size opens the result scene; otherwise
                // the view returns to state 8.
                case 13:
                    if (AppManagerScanView.this.cleaner.getCleanedSize() > 0) {
                        // Items are cleared before leaving so the adapter no longer holds the
                        // cleaned results.
                        AppManagerScanView.this.listAdapter.setItems(null);
                        // The reply passes true under key 3 to the scene named by
                        // viewConfig.resultPageId.
                        EventParams reply = EventParams.obtain().put(3, Boolean.valueOf(true));
                        ServiceLocator.get(MainRouter.class).openScene(AppManagerScanView.this.viewConfig.resultPageId, reply);
                        return;
                    }
                    // Returning to 8 lets the operate button start another clean.
                    AppManagerScanView.this.setState(8);
                    return;
                // Only the size text is refreshed, and only in state 8.
                case 21:
                    switch (AppManagerScanView.this.state) {
                        case 8:
                            AppManagerScanView.this.sizeText.setText(AppManagerScanView.this.formatSize(AppManagerScanView.this.cleaner.getTotalSize()));
                            return;
                        default:
                            return;
                    }
                // Events 23 and 31 refresh count, size and list rows, only in state 8.
                case 23:
                case 31:
                    switch (AppManagerScanView.this.state) {
                        case 8:
                            AppManagerScanView.this.countText.setText(AppManagerScanView.this.formatCount(AppManagerScanView.this.cleaner.getAppCount()));
                            AppManagerScanView.this.sizeText.setText(AppManagerScanView.this.formatSize(AppManagerScanView.this.cleaner.getTotalSize()));
                            AppManagerScanView.this.listAdapter.refresh();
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
     * Supplied by the constructor; its getAdapter() result is what listView actually displays.
     */
    CleanerListAdapter listAdapter;
    /**
     * Set through setCleaner; no method here checks it for null.
     */
    CleanerController cleaner;

    /**
     * Operate button whose foreground icon size and margins are fixed ratios of the button, chosen
     * by viewConfig.adjustIconMargin.
     */
    public class AppManagerScanOperateButton extends OperateButton {

        public AppManagerScanOperateButton(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Default margin ratios; adjustIconMargin swaps them for 0.24 and 0.3.
            float hMargin = 0.26f;
            float vMargin = 0.27f;
            if (AppManagerScanView.this.viewConfig.adjustIconMargin) {
                hMargin = 0.24f;
                vMargin = 0.3f;
            }
            // The ratios are set before super.onMeasure so they apply in the same measure pass.
            setForegroundSizeRatio(0.38f);
            setForegroundLeftMarginRatio(hMargin);
            setForegroundTopMarginRatio(vMargin);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Registers a new RunningDimens with ServiceLocator first; onMeasure later fetches it by class
     * to publish the list size.
     */
    public AppManagerScanView(Context context, CleanerListAdapter ghostAdapter, RunningItemStyle viewConfig) {
        super(context);
        ServiceLocator.register(this, new RunningDimens());
        this.listAdapter = ghostAdapter;
        this.viewConfig = viewConfig;
        ThemeHolder drawableProvider = ServiceLocator.get(ThemeHolder.class);
        Resources resources = getResources();
        // baseColor paints the root background and tints the header icons and texts; accentColor
        // paints the header background, the progress arc, the status text and the empty-state
        // icon, hint and button.
        int foregroundColor = this.viewConfig.baseColor;
        int backgroundColor = this.viewConfig.accentColor;
        setBackgroundColor(foregroundColor);
        this.contentLayout = new FrameLayoutCompat(context);
        // Zero size here; onMeasure supplies the real header size.
        this.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 48));
        this.contentLayout.setBackgroundColor(backgroundColor);
        // Hidden until the enter animation's start handler makes it visible.
        FluxViewHelper.setVisibility(this.contentLayout, 4);
        this.leftIcon = new ProImageView(context);
        this.leftIcon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 8388659));
        // The drawable from ThemeHolder is cast to TintedDrawable, so a different drawable type
        // for this id throws ClassCastException.
        this.leftIcon.setImage(((TintedDrawable) drawableProvider.getDrawable(1425844779)).tint(foregroundColor));
        this.titleText = new TextView(context);
        this.titleText.setTextColor(foregroundColor);
        this.titleText.setText(resources.getString(this.viewConfig.titleRes));
        this.titleText.setSingleLine();
        this.titleText.setGravity(3);
        this.titleText.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 8388659));
        this.rightIcon = new ProImageView(context);
        this.rightIcon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, 8388661));
        // The ignore-list icon is drawn only when viewConfig.showIgnoreList is set.
        if (this.viewConfig.showIgnoreList) {
            this.rightIcon.setImage(((TintedDrawable) drawableProvider.getDrawable(this.viewConfig.ignoreIconRes)).tint(foregroundColor));
        } else {
            FluxViewHelper.setVisibility(this.rightIcon, 4);
        }
        this.countText = new TextView(context);
        this.countText.setTextColor(foregroundColor);
        // Placeholder; onEnter replaces it with formatCount(0).
        this.countText.setText("0M");
        this.countText.setSingleLine();
        this.countText.setGravity(5);
        this.countText.setTypeface(Typeface.create("sans-serif-light", 0));
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(0, 0, 8388661);
        this.countText.setLayoutParams(countParams);
        this.sizeText = new TextView(context);
        this.sizeText.setTextColor(foregroundColor);
        // Placeholder; onEnter replaces it with formatSize(0).
        this.sizeText.setText(formatSize(99999));
        this.sizeText.setSingleLine();
        this.sizeText.setGravity(5);
        this.sizeText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams sizeParams = new FrameLayout.LayoutParams(0, 0, 8388661);
        this.sizeText.setLayoutParams(sizeParams);
        // Made visible only by the start handler of playResultAnimation.
        FluxViewHelper.setVisibility(this.sizeText, 4);
        this.contentLayout.addView(this.leftIcon);
        this.contentLayout.addView(this.titleText);
        this.contentLayout.addView(this.rightIcon);
        this.contentLayout.addView(this.countText);
        this.contentLayout.addView(this.sizeText);
        this.progressView = new SectorProgressView(context);
        FrameLayout.LayoutParams sectorParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.progressView.setLayoutParams(sectorParams);
        // Reset and hidden; the enter animation's start handler makes it visible and calls
        // startSpinning.
        this.progressView.reset();
        FluxViewHelper.setVisibility(this.progressView, 4);
        // Stroke width, colour and cap are set on the arc first, and applyStyle is called after
        // them.
        ArcShape trackStyle = this.progressView.arc;
        trackStyle.setStrokeWidth(DensityUtils.dp(4.0f));
        trackStyle.setStrokeColor(backgroundColor);
        trackStyle.setStrokeCap(Paint.Cap.ROUND);
        trackStyle.applyStyle();
        this.statusText = new TextView(context);
        this.statusText.setTextColor(this.viewConfig.accentColor);
        this.statusText.setSingleLine();
        // Middle ellipsis keeps both the start and the end of long step texts readable on one
        // line.
        this.statusText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        this.statusText.setGravity(17);
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.statusText.setLayoutParams(statusParams);
        this.listView = new UcListView(context);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.listView.setLayoutParams(listParams);
        this.listView.setDivider(null);
        this.operateButton = new AppManagerScanOperateButton(context);
        FrameLayout.LayoutParams operateParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.operateButton.setLayoutParams(operateParams);
        this.operateButton.setIconResource(this.viewConfig.iconRes);
        FluxViewHelper.setVisibility(this.operateButton, 4);
        // The empty-state icon, action button and hint all stay at visibility 4 until a branch
        // that found no results shows them.
        this.centerIcon = new ProImageView(context);
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.centerIcon.setLayoutParams(centerParams);
        this.centerIcon.setImage(((TintedDrawable) drawableProvider.getDrawable(this.viewConfig.iconRes)).tint(backgroundColor));
        FluxViewHelper.setVisibility(this.centerIcon, 4);
        this.actionButton = new CircleButton(context);
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(0, 0, 8388659);
        this.actionButton.setLayoutParams(actionParams);
        this.actionButton.setColor(backgroundColor);
        // The button icon is tinted with the base colour so it contrasts with the accent-coloured
        // circle.
        this.actionButton.setIcon(1462216471, foregroundColor);
        FluxViewHelper.setVisibility(this.actionButton, 4);
        this.hintText = new TextView(context);
        this.hintText.setSingleLine();
        this.hintText.setTextColor(backgroundColor);
        this.hintText.setText(getResources().getString(this.viewConfig.emptyHintRes));
        this.hintText.setGravity(17);
        this.hintText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(0, 0, 8388661);
        this.hintText.setLayoutParams(hintParams);
        FluxViewHelper.setVisibility(this.hintText, 4);
        // Children are added in this order, so the progress view, status text and empty-state
        // views are drawn above the list and the header.
        addView(this.contentLayout);
        addView(this.listView);
        addView(this.operateButton);
        addView(this.progressView);
        addView(this.statusText);
        addView(this.centerIcon);
        addView(this.actionButton);
        addView(this.hintText);
        this.titleText.setOnClickListener(this.clickListener);
        this.leftIcon.setOnClickListener(this.clickListener);
        this.actionButton.setOnClickListener(this.clickListener);
        // Clicks act only in state 8; with nothing selected a toast is shown, otherwise state 9 is
        // set before startClean so that onActive resumes the clean.
        this.operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (AppManagerScanView.this.state) {
                    case 8:
                        if (AppManagerScanView.this.cleaner.getSelectedCount() > 0) {
                            AppManagerScanView.this.setState(9);
                            AppManagerScanView.this.cleaner.startClean();
                            return;
                        }
                        Toast.makeText(AppManagerScanView.this.getContext(), R.string.clear_select_null, 0).show();
                        return;
                    default:
                        return;
                }
            }
        });
        // Reports the ignore-list stat and switches MainPage with argument 11.
        this.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatReporter.report("MemoryBoost.IgnoreList");
                ServiceLocator.get(MainRouter.class).switchTo(ServiceLocator.get(MainPage.class), 11);
            }
        });
    }

    /**
     * Has to be called before onEnter, onActive, onPause, onSortChanged or onDestroy, which all
     * use the cleaner without a null check.
     */
    public final void setCleaner(CleanerController cleaner) {
        this.cleaner = cleaner;
    }

    /**
     * Formats the app count into the uninstall_app_total_count string resource.
     */
    private String formatCount(long count) {
        return getResources().getString(R.string.uninstall_app_total_count, new Object[]{Long.valueOf(count)});
    }

    /**
     * Puts SizeFormatter's text for the size into the style's sizeFormatRes string and appends one
     * space.
     */
    final String formatSize(long size) {
        return getResources().getString(this.viewConfig.sizeFormatRes, new Object[]{SizeFormatter.format(size)}) + " ";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are used; their modes are ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        DensityUtils.layout(this, width, height, new int[0]);
        // Header metrics come from contentHeight (height scaled by 0.24) and contentPadding (width
        // scaled by 0.035); most text sizes and paddings below scale one of these two.
        int contentHeight = DensityUtils.scale(height, 0.24f);
        int contentPadding = DensityUtils.scale(width, 0.035f);
        int contentIconSize = DensityUtils.scale(contentHeight, 0.12f);
        int rowHeight = DensityUtils.scale(contentIconSize, 1.38f);
        int leftIconWidth = DensityUtils.scale(contentPadding, 1.0f) + rowHeight;
        int rightIconSize = DensityUtils.scale(contentIconSize, 1.5f);
        int countSize = DensityUtils.scale(contentHeight, 0.36f);
        int countPadRight = DensityUtils.scale(countSize, 1.1f);
        int textHeight = DensityUtils.scale(contentHeight, 0.09f);
        int sizeSize = DensityUtils.scale(textHeight, 1.3f);
        int titleWidth = DensityUtils.scale(contentHeight, 0.11f);
        int titleHeight = DensityUtils.scale(titleWidth, 1.3f);
        int titlePadLeft = DensityUtils.scale(contentHeight, 0.08f);
        int titlePadRight = DensityUtils.scale(contentHeight, 0.34f);
        int sizePadRight = DensityUtils.scale(contentHeight, 0.76f);
        DensityUtils.layout(this.contentLayout, width, contentHeight, new int[0]);
        int iconVPadding = DensityUtils.scale(rowHeight, 0.2f);
        int iconHPadding = DensityUtils.scale(contentPadding, 0.5f);
        this.leftIcon.setPadding(iconHPadding, iconVPadding, iconHPadding, iconVPadding);
        // The left icon box is rowHeight plus contentPadding wide and is offset down by
        // titlePadLeft; the title text is placed right after it at leftIconWidth.
        DensityUtils.layout(this.leftIcon, leftIconWidth, rowHeight, new int[]{0, titlePadLeft});
        int titleMaxWidth = DensityUtils.scale(width, 0.6f);
        DensityUtils.layoutText(this.titleText, contentIconSize, titleMaxWidth, rowHeight, new int[]{leftIconWidth, titlePadLeft});
        int rightIconVPadding = titlePadLeft / 2;
        int rightIconLeftPadding = DensityUtils.scale(titlePadLeft, 0.4f);
        // The right icon box is enlarged by contentPadding and titlePadLeft so the padded image
        // keeps rightIconSize.
        DensityUtils.layout(this.rightIcon, rightIconSize + contentPadding, rightIconSize + titlePadLeft, new int[]{0, rightIconLeftPadding, rightIconVPadding});
        int textContentHeight = DensityUtils.scale(width, 0.8f);
        int sizeHeight = DensityUtils.scale(contentPadding, 1.0f);
        // Count and size texts share a 0.8 × width limit; their right paddings of 0.34 and 0.76 of
        // contentHeight place them at different positions in the header.
        DensityUtils.layoutText(this.countText, countSize, textContentHeight, countPadRight, new int[]{0, titlePadRight, contentPadding});
        DensityUtils.layoutText(this.sizeText, textHeight, textContentHeight, sizeSize, new int[]{0, sizePadRight, sizeHeight});
        int progressSize = DensityUtils.scale(width, 0.15f);
        // Centres the progress view; for example, height 1920 and progressSize 162 give a top
        // offset of 879.
        int sectorPadTop = (height - progressSize) / 2;
        int sectorPadLeft = (width - progressSize) / 2;
        DensityUtils.layout(this.progressView, progressSize, progressSize, new int[]{sectorPadLeft, sectorPadTop});
        int statusWidth = DensityUtils.scale(width, 0.8f);
        // The status text starts 1.25 progress sizes below the progress view's top, just under the
        // circle.
        int statusPadTop = DensityUtils.scale(progressSize, 1.25f) + sectorPadTop;
        int statusPadLeft = (width - statusWidth) / 2;
        DensityUtils.layoutText(this.statusText, titleWidth, statusWidth, titleHeight, new int[]{statusPadLeft, statusPadTop});
        // The list fills all the height under the header and starts at its bottom edge.
        int listViewHeight = height - contentHeight;
        DensityUtils.layout(this.listView, width, listViewHeight, new int[]{0, contentHeight});
        // Sized from the shorter side so the operate button stays proportional in landscape; it
        // sits near the bottom-right corner.
        int operateSize = DensityUtils.scale(width > height ? height : width, 0.22f);
        int operatePadLeft = width - DensityUtils.scale(operateSize, 1.4f);
        int operatePadTop = height - DensityUtils.scale(operateSize, 1.3f);
        DensityUtils.layout(this.operateButton, operateSize, operateSize, new int[]{operatePadLeft, operatePadTop});
        // Publishes the list area to the RunningDimens registered in the constructor.
        ServiceLocator.get(RunningDimens.class).setListSize(width, listViewHeight);
        int centerIconSize = DensityUtils.scale(height, 0.2f);
        // Caps the empty-state icon at a third of the width; on a 1080-wide view the cap is 360.
        if (centerIconSize > width / 3) {
            centerIconSize = width / 3;
        }
        int iconPadTop = (height - centerIconSize) / 2;
        int iconPadLeft = (width - centerIconSize) / 2;
        DensityUtils.layout(this.centerIcon, centerIconSize, centerIconSize, new int[]{iconPadLeft, iconPadTop});
        int hintPadding3 = DensityUtils.scale(centerIconSize, 0.15f);
        int hintHeight = DensityUtils.scale(hintPadding3, 1.26f);
        // The icon's bottom edge is at half height plus half its size, so a hint top at half
        // height plus 0.6 × size falls just under the icon.
        int hintPadTop = DensityUtils.scale(height, 0.5f) + DensityUtils.scale(centerIconSize, 0.6f);
        DensityUtils.layoutText(this.hintText, hintPadding3, width, hintHeight, new int[]{0, hintPadTop});
        int actionSize = DensityUtils.scale(centerIconSize, 0.5f);
        // actionHeight holds the left offset that centres the action button horizontally.
        int actionHeight = (width - actionSize) / 2;
        int actionPadTop = DensityUtils.scale(height, 0.8f);
        DensityUtils.layout(this.actionButton, actionSize, actionSize, new int[]{actionHeight, actionPadTop});
        // The parent measure runs last, after every child has received its size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Records the new state; no other work happens here.
     */
    private void setState(int newState) {
        String message = "switch state from " + this.state + " to " + newState;
        this.state = newState;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        String message = "onLayout " + this.state;
        // State 7 is reached only after the result list is filled; the animation plays on the next
        // layout and the move to 8 keeps later layouts from replaying it.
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
     * The progress view, header, count text and header icons all start above their resting places
     * with delays of 100, 140 and 180 ms for the header parts; the count text ends offset by the
     * gap between the size and count bottoms, and playResultAnimation brings it back to 0.
     */
    private void playEnterAnimation() {
        FluxAnimationSet.together(FluxAnimator.of(2, this.progressView).from(Integer.valueOf(-getHeight() / 2)).duration(667).listener(new FluxAnimationListener() {
            @Override
            public final void onStart(FluxAnimation anim) {
                FluxViewHelper.setVisibility(AppManagerScanView.this.progressView, 0);
                FluxViewHelper.setVisibility(AppManagerScanView.this.contentLayout, 0);
                // Spinning starts together with the slide-in, while the scan runs.
                AppManagerScanView.this.progressView.startSpinning();
            }

            @Override
            public final void onEnd(FluxAnimation anim, boolean canceled) {
                // Scan completion may have arrived during the animation (state 5) or not yet
                // (state 4).
                switch (AppManagerScanView.this.state) {
                    // The scan is still running: the status text is shown if the style allows it,
                    // and state 6 lets event 3 build the result.
                    case 4:
                        if (AppManagerScanView.this.viewConfig.showScanStatus) {
                            FluxViewHelper.setVisibility(AppManagerScanView.this.statusText, 0);
                        }
                        AppManagerScanView.this.setState(6);
                        return;
                    // The scan finished during the animation, so the result or empty view is built
                    // here.
                    case 5:
                        if (AppManagerScanView.this.cleaner.getResultCount() > 0) {
                            AppManagerScanView.this.countText.setText(AppManagerScanView.this.formatCount(AppManagerScanView.this.cleaner.getAppCount()));
                            AppManagerScanView.this.sizeText.setText(AppManagerScanView.this.formatSize(AppManagerScanView.this.cleaner.getTotalSize()));
                            AppManagerScanView.this.listView.setAdapter(AppManagerScanView.this.listAdapter.getAdapter());
                            AppManagerScanView.this.listAdapter.setItems(AppManagerScanView.this.cleaner.getResults());
                            AppManagerScanView.this.listAdapter.refresh();
                            AppManagerScanView.this.setState(7);
                            return;
                        }
                        StatReporter.report(AppManagerScanView.this.viewConfig.emptyStatsKey);
                        FluxAnimationSet.together(FluxAnimator.of(2, AppManagerScanView.this.progressView).to(Integer.valueOf(-AppManagerScanView.this.getHeight() / 2)).duration(400).interpolator(Easing.easeOut()).listener(new FluxAnimationListener() {
                            @Override
                            public final void onStart(FluxAnimation anim) {
                                FluxViewHelper.setVisibility(AppManagerScanView.this.centerIcon, 0);
                                FluxViewHelper.setVisibility(AppManagerScanView.this.hintText, 0);
                                FluxViewHelper.setVisibility(AppManagerScanView.this.actionButton, 0);
                                FluxViewHelper.setVisibility(AppManagerScanView.this.statusText, 4);
                            }

                            @Override
                            public final void onEnd(FluxAnimation anim, boolean canceled) {
                                FluxViewHelper.setVisibility(AppManagerScanView.this.progressView, 4);
                            }
                        })).start();
                        // Same staggered entrance as the empty branch of scanListener, timed to
                        // follow the 400 ms progress exit.
                        FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(AppManagerScanView.this.listView.getHeight())).to(Integer.valueOf(0)).duration(667).interpolator(Easing.overshoot(8.0f))).targets(new Object[]{AppManagerScanView.this.centerIcon, AppManagerScanView.this.hintText, AppManagerScanView.this.actionButton}).delay(400).start();
                        AppManagerScanView.this.setState(8);
                        return;
                    default:
                        return;
                }
            }
        }), FluxAnimator.of(2, this.contentLayout).from(Integer.valueOf(-this.contentLayout.getHeight())).delay(100), FluxAnimator.of(2, this.countText).from(Integer.valueOf(-this.contentLayout.getHeight())).to(Integer.valueOf(this.sizeText.getBottom() - this.countText.getBottom())).delay(140), FluxAnimator.of(2, this.leftIcon, this.titleText, this.rightIcon).from(Integer.valueOf(-this.contentLayout.getHeight())).delay(180)).duration(567).interpolator(Easing.easeInOut()).start();
    }

    /**
     * Moves the progress view out, returns the count text to 0, slides the size text in from the
     * header bottom and brings the operate button up from the list height after 700 ms; the
     * visible rows then stagger in.
     */
    private void playResultAnimation() {
        FluxAnimationSet.together(FluxAnimator.of(2, this.progressView).to(Integer.valueOf(-getHeight() / 2)).duration(400).interpolator(Easing.easeOut()).listener(new FluxAnimationListener() {
            @Override
            public final void onStart(FluxAnimation anim) {
                FluxViewHelper.setVisibility(AppManagerScanView.this.sizeText, 0);
                FluxViewHelper.setVisibility(AppManagerScanView.this.operateButton, 0);
                if (AppManagerScanView.this.viewConfig.showScanStatus) {
                    FluxViewHelper.setVisibility(AppManagerScanView.this.statusText, 4);
                }
            }

            @Override
            public final void onEnd(FluxAnimation anim, boolean canceled) {
                FluxViewHelper.setVisibility(AppManagerScanView.this.progressView, 4);
            }
        }), FluxAnimator.of(2, this.countText).to(Integer.valueOf(0)).duration(767).delay(67).interpolator(Easing.easeIn()), FluxAnimator.of(2, this.sizeText).from(Integer.valueOf(this.contentLayout.getBottom() - this.sizeText.getTop())).duration(800).delay(100).interpolator(Easing.easeInOutBack(8.0f)), FluxAnimator.of(2, this.operateButton).from(Integer.valueOf(this.listView.getHeight())).duration(500).delay(700).interpolator(Easing.overshoot(8.0f))).start();
        // One target per visible row; for example, first 0 and last 5 give 6 child views.
        int count = (this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition()) + 1;
        Object[] views = new Object[count];
        for (int i = 0; i < count; i++) {
            views[i] = this.listView.getChildAt(i);
        }
        // Rows start 400 ms in and 30 ms apart, each moving from the list height to 0.
        FluxAnimationSet.stagger(30, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(this.listView.getHeight())).to(Integer.valueOf(0)).duration(667).interpolator(Easing.overshoot(8.0f))).targets(views).delay(400).start();
    }

    @Override
    public final void onEnter(boolean fromTopView, EventParams bundle) {
        // Only states 0 and 2 start a scan; in other states, for example 8 with results shown,
        // entering again changes nothing.
        String message = "ScanView current state " + this.state;
        switch (this.state) {
            case 0:
            case 2:
                FluxViewHelper.setVisibility(this.contentLayout, 4);
                FluxViewHelper.setVisibility(this.sizeText, 4);
                FluxViewHelper.setVisibility(this.progressView, 4);
                FluxViewHelper.setVisibility(this.statusText, 4);
                FluxViewHelper.setVisibility(this.operateButton, 4);
                FluxViewHelper.setVisibility(this.centerIcon, 4);
                FluxViewHelper.setVisibility(this.hintText, 4);
                FluxViewHelper.setVisibility(this.actionButton, 4);
                // The adapter is detached before the cleaner is reset so the list does not display
                // stale items.
                this.listView.setAdapter(null);
                this.countText.setText(formatCount(0));
                this.sizeText.setText(formatSize(0));
                // The mode is set and the cleaner reset before the listener is added and the scan
                // started, so scan events reach scanListener from the start.
                this.cleaner.setMode(1);
                this.cleaner.reset();
                this.cleaner.addListener(this.scanListener);
                this.cleaner.startScan();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onLeave(boolean movingToTopView, EventParams param) {
        // 0 or 2 means the scan is still running, so 4 is set; 1 or 3 means it already finished,
        // so 5 is set and the animation's end handler builds the result.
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
    public final void onActive() {
        // States 0, 2, 4 and 6 have a scan in progress and resume it; state 9 resumes the clean
        // started by the operate button.
        switch (this.state) {
            case 0:
            case 2:
            case 4:
            case 6:
                this.cleaner.resumeScan();
                return;
            case 9:
                this.cleaner.resumeClean();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPause(boolean movingToBackground) {
        int oldState = this.state;
        this.listView.setAdapter(null);
        this.cleaner.removeListener(this.scanListener);
        this.cleaner.pause();
        this.state = 2;
    }

    @Override
    public final void onSortChanged(int sortBy, int sortOrder) {
        this.cleaner.sort(sortBy);
    }

    @Override
    public final void onDestroy() {
        this.cleaner.release();
    }
}
