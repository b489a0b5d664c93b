/*
 * Builds the floating circle from three stacked children: a ring view, a centred icon and a
 * percent label. onMeasure sizes them from a fixed 32dp box. mState ties layout, animation and the
 * refresh timer together: it is 1 at start, 2 once onLayout has started the animation set, and 3
 * after stopRefreshTimer. Memory usage flows from updateUsage through setPercent into the label
 * text, the label colour and the ring's progress. Taps and long presses log statistics before
 * delegating to FloatWidgetActions or opening OneTapBoostActivity.
 */
package com.ucweb.master.floatwidget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.floatwidget.FloatWidgetActions;
import com.ucweb.master.memboost.onetapboost.OneTapBoostActivity;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.utils.ProcessUtils;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * The circular float widget, in the shape like:
 *      
 *  +--- CircleProgressView
 *  V
 *  ____
 * /    \
 *|  =>  |
 * \____/
 *      
 */
public class FloatWidgetCircle extends FrameLayoutCompat {
    private Context mContext;
    CircleProgressView mRingView;
    TextView mPercentText;
    /**
     * Onlayout starts the animation only in states 1 and 3, stopRefreshTimer acts only in state 2,
     * and startRefreshTimer acts only in states 1 and 3.
     */
    private int mState = 1;
    /**
     * Created with this circle and registered with FloatWidgetActions' state events at the end of
     * the constructor.
     */
    private EventListener mStateListener = new CircleStateListener(this);
    
    /**
     * The icon shown in the center of the ring.
     */
    ProImageView mIconView;
    
    /*
     * Initialize the float widget.
     */
    
    public FloatWidgetCircle(final Context context) {
        super(context);
        this.mContext = context;
        final int gCleanImageColor = getResources().getColor(R.color.white);

        /*
         * The ring view shown as the background of FloatWidget.
         */
        mRingView = new CircleProgressView(this, context);
        // The zero sizes are replaced in every onMeasure pass by DensityUtils.layout.
        mRingView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
        // The ring starts at 99 to match the "99" placeholder label until the first setPercent
        // call.
        mRingView.setProgress(99);

        /*
         * The icon view in the center.
         */
        mIconView = new ProImageView(context);
        final FrameLayout.LayoutParams iip = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER);
        mIconView.setLayoutParams(iip);
        final ThemeResources theme = ServiceLocator.get(ThemeHolder.class);
        mIconView.setImage(((TintedDrawable) theme.loadDrawable(1548680887)).tint(gCleanImageColor));
        
        /*
         * The percent text view in the center, represents the memory usage.
         */
        mPercentText = new TextView(context);
        mPercentText.setTextColor(0xd8ffffff);
        mPercentText.setText("99");
        mPercentText.setSingleLine();
        mPercentText.setGravity(Gravity.CENTER);
        final FrameLayout.LayoutParams ptp = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER);
        mPercentText.setLayoutParams(ptp);
        FluxViewHelper.setTextFit(mPercentText, 4);
        
        /*
         * Append children to the container view.
         */
        addView(mRingView);
        addView(mIconView);
        addView(mPercentText);
        
        setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(final View v) {
                StatReporter.logEvent("FloatWidget.Click");
                reportSessionStart();
                // Stores the tap time in milliseconds under the "float_widget" preferences.
                Prefs.putLong("float_widget", "float_widget_last_interactive", System.currentTimeMillis());
                
                final FloatWidgetActions actions = ServiceLocator.get(FloatWidgetActions.class);
                actions.onWidgetClick();
            }
        });
        
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(final View v) {
                StatReporter.logEvent("FloatWidget.LongPress");
                reportSessionStart();
                final Intent oneKeyIntent = new Intent(AppContext.getAppContext(), OneTapBoostActivity.class);
                // A new-task flag is needed because the activity is started from the application
                // context rather than from an activity.
                oneKeyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getAppContext().startActivity(oneKeyIntent);
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same touch.
                return true;
            }
        });
        
        final FloatWidgetActions actions = ServiceLocator.get(FloatWidgetActions.class);
        // Registration happens last, so the listener only sees a fully built circle.
        actions.getStateEvents().addListener(mStateListener);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Every child size comes from this fixed 32dp box; the parent's measure specs only reach
        // super.onMeasure.
        final int contentSize = DensityUtils.dpToPx(32.0F);
        final int ringContainerSize = contentSize;
        final int ringSize = DensityUtils.scale(ringContainerSize, 0.96F);
        final int iconSize = DensityUtils.scale(ringContainerSize, 0.84F);
        final int textSize = DensityUtils.scale(ringContainerSize, 0.42F);
        // Each offset is half the gap between the box and the child, which centres it; for
        // example, a 64 px box and a ring of about 61 px give an offset of 1 px.
        final int ringCenterOffset = (ringContainerSize - ringSize) / 2;
        final int iconCenterOffset = (ringContainerSize - iconSize) / 2;
        // The ring gets 2 px more than ringSize on each axis, while its offsets are computed from
        // ringSize.
        DensityUtils.layout(mRingView, ringSize + 2, ringSize + 2, new int[]{
                ringCenterOffset, ringCenterOffset, ringCenterOffset, ringCenterOffset});
        DensityUtils.layout(mIconView, iconSize, iconSize, new int[]{
                iconCenterOffset, iconCenterOffset, iconCenterOffset, iconCenterOffset});
        DensityUtils.layoutText(mPercentText, textSize, iconSize, iconSize, new int[]{
                iconCenterOffset, iconCenterOffset, iconCenterOffset, iconCenterOffset});
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // The superclass lays out the children before any animation is started on them.
        super.onLayout(changed, left, top, right, bottom);
        
        switch (mState) {
        case 1:
        case 3: {
            /*
             * Starting the animation...
             */
            FluxAnimationSet.together(new FluxAnimation[]{
                    FluxAnimator.create(11, new Object[]{mRingView, mIconView})
                        .from(Integer.valueOf(0))
                        .to(Integer.valueOf(90))
                        .withEasing(Easing.easeIn(2.0F))
                        .withListener(new CircleIconFlipListener(this)),
                    FluxAnimator.create(11, new Object[]{mRingView, mPercentText})
                        .from(Integer.valueOf(-90))
                        .to(Integer.valueOf(0))
                        .withEasing(Easing.easeOut(2.0F))
                        .withListener(new CirclePercentFlipListener(this))
            }).duration(500).delay(500).start();
            // Moving to state 2 right after starting means later layout passes do not restart the
            // animation.
            mState = 2;
        } break;
        case 2:
        default: {
            // nothing to do in the other states.
        }
        }
    }
    
    /* ============================================================================================
     * Float Icon Ring Logic
     * ============================================================================================ */
    
    public final void updateUsage() {
        final long totalSize = ProcessUtils.getTotalMemory();
        final long freeSize = ProcessUtils.getAvailableMemory();
        final int percent;
        // Guards the division when the total memory reads as zero or negative, reporting 0%
        // instead.
        if (totalSize > 0) {
            final long usage = totalSize - freeSize;
            // The arithmetic is done in long, multiplying before dividing to keep whole-percent
            // precision; for example, a total of 2000 and free of 500 gives 100 * 1500 / 2000 =
            // 75.
            percent = (int)(100 * usage / totalSize);
        } else {
            percent = 0;
        }
        
        setPercent(percent);
    }

    /**
     * Posted by startRefreshTimer and removed by stopRefreshTimer through MainHandler.
     */
    final Runnable mRefreshTask = new CircleRefreshTask(this);

    public final void setPercent(final int percent) {
        final int gRingCriticalColor = this.getResources().getColor(R.color.float_widget_circle_urgent);
        final int gRingColorNormal = this.getResources().getColor(R.color.white);
        // At 85% or above, the label uses the urgent colour, the same threshold CircleProgressView
        // uses for the ring.
        final int color = percent >= 85 ?
                gRingCriticalColor : gRingColorNormal;
        mPercentText.setTextColor(color);
        // The label shows the raw value, so 100 appears as "100" while the ring clamps it to 99.
        mPercentText.setText(percent + "");
        mRingView.setProgress(percent);
        StatReporter.logEvent("FloatWidget.RefreshRAM");
    }
    
    public final void stopRefreshTimer() {
        switch (mState) {
        case 2:
            // Removes any pending post of the task, then moves to state 3 so a later layout or
            // startRefreshTimer can run again.
            MainHandler.removeTask(mRefreshTask);
            mState = 3;
            break;
        default:
            break;
        }
    }
    
    public final void startRefreshTimer() {
        switch (mState) {
        case 1:
        case 3:
            // Posts a single run after 60 seconds; in state 2 the call is ignored.
            MainHandler.postDelayed(mRefreshTask, 60000L);
            break;
        default:
            break;
        }
    }

    private static void reportSessionStart() {
        StatReporter.logEventPairs("main.info", "session.on.start", "FloatWidget");
        StatReporter.flush();
    }

}
