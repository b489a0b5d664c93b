/*
 * Shows one running app as a list row: icon, name, formatted memory size and a check box, all
 * sized in onMeasure from BoostDimens. bind attaches the row to a RunningAppInfo and registers
 * itemListener on it. A tap on the check box flips the item's selection, and the row's box and
 * title colour change when that listener is called with the bound item. onDetachedFromWindow
 * clears the item's listener, so a row must be bound before it is detached.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.memboost.utils.cleaner.running.RunningAppInfo;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

final class CleanerItemView extends FrameLayoutCompat {
    RunningAppInfo item;
    MyCheckBox checkBox;
    private ProImageView iconView;
    TextView titleView;
    private TextView summaryView;
    /**
     * Compares by reference, so events for any other RunningAppInfo are ignored. On a match it
     * animates the box and fades the title over 400 ms to the selected or unselected colour, read
     * from the item rather than from the event value.
     */
    private EventListener<RunningAppInfo, Boolean> itemListener = new EventListener() {
        @Override
        public final void onEvent(Object obj, int i, Object obj2) {
            RunningAppInfo changedItem = (RunningAppInfo) obj;
            Boolean selected = (Boolean) obj2;
            if (changedItem == item) {
                checkBox.setChecked(selected.booleanValue());
                ServiceLocator.get(BoostDimens.class);
                int color = item.isSelected() ? BoostDimens.primaryTextColor : BoostDimens.secondaryTextColor;
                FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{titleView}).colorTo(Integer.valueOf(color))}).setDuration(400).setInterpolator(Easing.create(8.0f)).start();
            }
        }
    };

    public CleanerItemView(Context context) {
        super(context);
        ServiceLocator.get(BoostDimens.class);
        iconView = new ProImageView(context);
        // Children start with zero-size params; onMeasure gives them their real size and margins.
        iconView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        titleView = new TextView(context);
        titleView.setTextColor(BoostDimens.primaryTextColor);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.create("sans-serif-light", 0));
        titleView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        summaryView = new TextView(context);
        summaryView.setTextColor(BoostDimens.secondaryTextColor);
        summaryView.setSingleLine();
        summaryView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        checkBox = new MyCheckBox(context);
        checkBox.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        addView(iconView);
        addView(titleView);
        addView(summaryView);
        addView(checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Flips the model, not the box: the box follows only when itemListener receives
                // this item.
                item.setSelected(!item.isSelected());
            }
        });
    }

    @Override
    protected final void onMeasure(int i, int i2) {
        BoostDimens boostDimens = ServiceLocator.get(BoostDimens.class);
        // Sizes are recomputed on every measure pass from BoostDimens, so rows already built pick
        // up those dimensions again.
        DensityUtils.layout(iconView, boostDimens.iconSize, boostDimens.iconSize, new int[]{boostDimens.iconMargin});
        iconView.setPadding(boostDimens.iconPadding, boostDimens.iconPadding, boostDimens.iconPadding, boostDimens.iconPadding);
        DensityUtils.layoutText(titleView, boostDimens.titleTextSize, boostDimens.titleWidth, boostDimens.textHeight, new int[]{boostDimens.textMarginLeft, boostDimens.titleMarginTop});
        DensityUtils.layoutText(summaryView, boostDimens.summaryTextSize, boostDimens.summaryWidth, boostDimens.textHeight, new int[]{boostDimens.textMarginLeft, boostDimens.summaryMarginTop});
        // The check box takes the full row height, so its padding, not its height, sets how large
        // the square inside it is drawn.
        DensityUtils.layout(checkBox, boostDimens.checkBoxWidth, boostDimens.itemHeight, new int[]{boostDimens.checkBoxMargin});
        checkBox.setPadding(boostDimens.checkBoxPaddingHorizontal, boostDimens.checkBoxPaddingVertical, boostDimens.checkBoxPaddingHorizontal, boostDimens.checkBoxPaddingVertical);
        super.onMeasure(i, i2);
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Stops this row from reacting to its last item. item must be non-null here, which holds
        // once bind has run.
        item.clearListener();
    }

    public final void bind(RunningAppInfo runningAppInfo) {
        item = runningAppInfo;
        // A recycled row's previous item keeps this listener, but its events no longer match item
        // and are ignored.
        item.setListener(itemListener);
        String label = item.getLabel();
        String memorySize = SizeFormatter.format(item.getMemorySize(), true);
        ServiceLocator.get(BoostDimens.class);
        iconView.setImage(item.getIcon());
        titleView.setText(label);
        titleView.setTextColor(item.isSelected() ? BoostDimens.primaryTextColor : BoostDimens.secondaryTextColor);
        summaryView.setText(memorySize);
        // Sets colour and box without animation, so a recycled row shows the new item's state at
        // once. If the state already matches, the box does nothing.
        checkBox.setCheckedAnimated(item.isSelected(), false);
    }
}
