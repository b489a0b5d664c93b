/*
 * Builds one list row from a theme icon, an orange-tinted badge icon and two single-line titles, a
 * small one in the shared text colour and a big one in orange. Sizes and offsets all come from the
 * BoostDimens found through ServiceLocator, read once in the constructor for the text colour and
 * again on every measure pass, so one must be registered before the row is built. Tapping anywhere
 * on the row logs a statistics event and asks the AccessibilityGuard from ServiceLocator to enable
 * itself.
 */
package com.ucweb.master.memboost.cleaner.running;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

public class MemoryBoostItemSuperBoost extends FrameLayoutCompat {
    private ProImageView icon;
    private ProImageView badgeIcon;
    private TextView smallTitle;
    private TextView bigTitle;

    public MemoryBoostItemSuperBoost(final Context context) {
        super(context);

        ThemeHolder theme = ServiceLocator.get(ThemeHolder.class);

        Resources res = getResources();
        BoostDimens dimens = ServiceLocator.get(BoostDimens.class);

        int measureColor = dimens.textColor;
        int accessoryColor = res.getColor(R.color.orange);

        icon = new ProImageView(context);
        // Zero-size params with a top-start anchor: the real sizes and offsets are applied in
        // onMeasure.
        icon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        icon.setImage(theme.getDrawable(1559698566));

        badgeIcon = new ProImageView(context);
        badgeIcon.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        // The cast needs the theme to return a TintedDrawable for this id; any other drawable type
        // throws ClassCastException.
        badgeIcon.setImage(((TintedDrawable) theme.getDrawable(1599503890)).tint(accessoryColor));

        smallTitle = new TextView(context);
        smallTitle.setSingleLine();
        smallTitle.setTextColor(measureColor);
        smallTitle.setGravity(Gravity.LEFT);
        smallTitle.setText(res.getString(R.string.super_boots_guide_small));
        smallTitle.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));

        bigTitle = new TextView(context);
        bigTitle.setSingleLine();
        bigTitle.setTextColor(accessoryColor);
        bigTitle.setGravity(Gravity.LEFT);
        bigTitle.setText(res.getString(R.string.super_boots_guide_big));
        bigTitle.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));

        // Add order is drawing order, so the badge, the titles and the big title each draw over
        // earlier children where they overlap.
        addView(icon);
        addView(badgeIcon);
        addView(smallTitle);
        addView(bigTitle);

        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                StatReporter.logEvent("MemoryBoost.SuperBoostTips");

                AccessibilityGuard controller = ServiceLocator.get(AccessibilityGuard.class);
                controller.enable();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Looked up on each measure rather than cached, so the row follows whichever BoostDimens
        // is registered at that moment.
        BoostDimens dimens = ServiceLocator.get(BoostDimens.class);

        int s = dimens.iconPadding;
        icon.setPadding(s, s, s, s);
        // The icon gets only a left offset of itemMargin; its padding shrinks the drawn image
        // inside the iconSize square.
        DensityUtils.layout(icon, dimens.iconSize, dimens.iconSize, new int[]{dimens.itemMargin});

        DensityUtils.layoutText(smallTitle, dimens.smallTextSize, dimens.textWidth, dimens.smallTextHeight,
                new int[]{dimens.textLeft, dimens.smallTextTop});
        DensityUtils.layoutText(bigTitle, dimens.bigTextSize, dimens.textWidth, dimens.bigTextHeight,
                new int[]{dimens.textLeft, dimens.bigTextTop});

        int w = dimens.badgePaddingHorizontal;
        int h = dimens.badgePaddingVertical;
        badgeIcon.setPadding(w, h, w, h);
        // The badge box is as tall as the whole item, with its image inset by the badge paddings.
        DensityUtils.layout(badgeIcon, dimens.badgeWidth, dimens.itemHeight,
                new int[]{dimens.badgeLeft, 0, dimens.itemMargin});

        // Runs last so the frame measures its children with the sizes just applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
