/*
 * Draws the header row of a collapsible group: an upper-cased title next to an indicator icon
 * whose rotation shows whether the group is expanded. A click only flips the bound model's
 * expanded state and sets flag 6 on it, and the icon stays as it is until bind() runs again for
 * that model. bind() then reads the flag, animates the indicator to its new angle, and clears the
 * flag. onMeasure applies sizes from RunningDimens on every measure pass, so bind() must run
 * before the row can be clicked.
 */
package com.ucweb.master.appmanager;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.fileclean.model.ListItemModel;
import com.ucweb.master.memboost.cleaner.running.RunningDimens;
import com.ucweb.master.memboost.cleaner.running.RunningItemStyle;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.provider.ObjectProvider;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

public class GroupView extends FrameLayoutCompat {
    /**
     * Model from the latest bind(); the click listener dereferences it without a null check.
     */
    ListItemModel group;
    private ProImageView icon;
    private TextView title;
    private RunningItemStyle style;

    public GroupView(Context context, RunningItemStyle style) {
        super(context);

        this.style = style;

        // The theme holder acts as the drawable source; the indicator is tinted with the style's
        // primary text color so it matches the title.
        ObjectProvider object_provider = ServiceLocator.get(ThemeHolder.class);

        // expand indicator, rotated in bind()
        icon = new ProImageView(context);
        // Zero-size params are placeholders; the real width, height and left margin are handed to
        // DensityUtils in onMeasure.
        icon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        icon.setImage(((TintedDrawable) object_provider.get(1589219334)).tint(this.style.primaryTextColor));
        title = new TextView(context);
        title.setTextColor(this.style.primaryTextColor);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        title.setGravity(Gravity.CENTER_VERTICAL);
        addView(icon);
        addView(title);

        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                group.setExpanded(!group.isExpanded());
                // key 6 asks the next bind() to animate the change
                group.setValue(6, Boolean.valueOf(true));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        RunningDimens dimens = ServiceLocator.get(RunningDimens.class);

        icon.setPadding(dimens.groupIconPaddingH, dimens.groupIconPaddingV, dimens.groupIconPaddingH, dimens.groupIconPaddingV);
        DensityUtils.layout(icon, dimens.groupIconWidth, dimens.groupIconHeight, new int[]{dimens.iconMarginLeft});
        // The title's text size, box and left margin come from the same dimension set, so icon and
        // title stay aligned when the dimensions change.
        DensityUtils.layoutText(title, dimens.groupTitleTextSize, dimens.groupTitleWidth, dimens.groupTitleHeight, new int[]{dimens.groupTitleMarginLeft});
        // Called last so the children are measured with the sizes applied just above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public final void bind(ListItemModel model) {
        group = model;
        // Key 1 holds the title; the "" default gives an empty header instead of a null crash in
        // toUpperCase.
        String title_text = group.getValue(1, "");
        // Upper-casing uses the configuration locale, so locale-specific case rules apply to the
        // header.
        title.setText(title_text.toUpperCase(AppContext.getConfiguration().locale));
        // Without a pending animation the angle is set at once: expanded shows 0, collapsed shows
        // 180.
        if (!group.getValue(6, Boolean.valueOf(false)).booleanValue())
        {
            if (group.isExpanded())
                FluxViewHelper.of(icon).setRotation(0.0F);
            else
             FluxViewHelper.of(icon).setRotation(180F);

        } else
        {
            // i is the start and j the end value: expanding goes 180 to 0, collapsing 0 to 180,
            // ending on the same angles the static branch uses.
            int i = 180;
            int j;
            if (group.isExpanded())
                j = 0;
            else
                j = 180;
            if (!group.isExpanded())
                i = 0;
            FluxAnimationSet.together(new FluxAnimation[] {
                FluxAnimator.create(9, new Object[] {
                    icon
                }).from(Integer.valueOf(i)).to(Integer.valueOf(j))
            }).duration(400).interpolator(Easing.create(8F)).start();
            // Clearing the flag makes later binds of this model set the angle directly instead of
            // replaying the animation.
            group.setValue(6, Boolean.valueOf(false));
        }
    }
}
