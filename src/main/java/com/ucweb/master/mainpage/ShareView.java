/*
 * Builds a white campaign card with a title and subtitle from CampaignStore, a faded badge, and a
 * bottom GO button with an arrow. The button, its label and the arrow start hidden. animateIn
 * slides them in once the card has been laid out and makes each one visible as its animation
 * starts. Clicking the button either shares the campaign text or toasts the link, then notifies
 * the optional fire listener and logs a stat event. onMeasure sizes every child from the width and
 * height it is given.
 */
package com.ucweb.master.mainpage;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.store.CampaignStore;
import com.ucweb.master.share.ShareHelper;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.util.Typefaces;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class ShareView extends FrameLayoutCompat
{
    private TextView titleView;
    private TextView subtitleView;
    FrameLayout buttonLayout;
    TextView goLabel;
    private ProImageView badgeView;
    ProImageView arrowView;
    /**
     * This is optional; when it stays null a click only shares or toasts and logs.
     */
    OnClickListener fireListener = null;

    public ShareView(Context context)
    {
        super(context);
        
        final Resources resources = getResources();
        final ThemeHolder themeHolder = ServiceLocator.getService(ThemeHolder.class);
        
        // The page background colour serves as the title colour and tints the arrow and the badge.
        final int pageColor = resources.getColor(R.color.page_background);
        
        setBackgroundColor(resources.getColor(R.color.white));

        titleView = new TextView(context);
        DensityUtils.initLayout((View) titleView, 0, 0);
        titleView.setTextColor(pageColor);
        titleView.setTypeface(Typefaces.header);

        subtitleView = new TextView(context);
        DensityUtils.initLayout((View) subtitleView, 0, 0);
        subtitleView.setTextColor(resources.getColor(R.color.black));
        subtitleView.setTypeface(Typefaces.body);

        arrowView = new ProImageView(context);
        DensityUtils.initLayoutWithGravity(arrowView, 0, 0, Gravity.END | Gravity.BOTTOM);
        
        // The theme must return a TintedDrawable for this id, or the cast throws
        // ClassCastException.
        final TintedDrawable arrowDrawable = (TintedDrawable) themeHolder.getDrawable(1566652024);
        arrowDrawable.setColor(pageColor);
        arrowView.setImage(arrowDrawable);

        goLabel = new TextView(context);
        DensityUtils.initLayoutWithGravity((View) goLabel, 0, 0, Gravity.END | Gravity.BOTTOM);
        goLabel.setText(resources.getString(R.string.go).toUpperCase());
        goLabel.setTextColor(resources.getColor(R.color.white));
        goLabel.setTypeface(Typefaces.header);

        badgeView = new ProImageView(context);
        DensityUtils.initLayout(badgeView, 0, 0);
        
        final TintedDrawable badgeDrawable = (TintedDrawable) themeHolder.getDrawable(1379427982);
        // The mask keeps the RGB and ANDs the alpha with 0x30, so an opaque colour ends up with
        // alpha 0x30, about 19% opacity.
        badgeDrawable.setColor(pageColor & 0x30FFFFFF);
        badgeView.setImage(badgeDrawable);

        buttonLayout = new FrameLayout(context);
        DensityUtils.initLayoutWithGravity(buttonLayout, 0, 0, Gravity.START | Gravity.BOTTOM);
        ViewUtils.setBackgroundKeepPadding(buttonLayout, ViewUtils.createPressedDrawable(R.color.page_background, R.color.button_pressed));

        // Add order sets the drawing order: the badge is drawn first, under the text, and goLabel
        // is drawn over the button background.
        addView(badgeView);
        addView(titleView);
        addView(subtitleView);
        addView(arrowView);
        addView(buttonLayout);
        addView(goLabel);

        final CampaignStore campaign = ServiceLocator.getService(CampaignStore.class);
        // When no campaign is active, the title and subtitle stay empty.
        if (campaign.isCampaignActive())
        {
        	titleView.setText(campaign.getTitle());
        	subtitleView.setText(campaign.getContent());
        }

        buttonLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // The store is looked up again at click time rather than captured from the
                // constructor.
                CampaignStore campaign = ServiceLocator.getService(CampaignStore.class);
                String s = campaign.getLink();
                // With the campaign type enabled, the title, content and link go to a share;
                // otherwise only the link is shown in a toast.
                if (campaign.isCampaignTypeEnabled()) {
                    ShareHelper.shareText(campaign.getTitle(), campaign.getContent(), s);
                } else {
                    ShareHelper.showToast(s);
                }
                if (fireListener != null) {
                    // The listener receives the whole ShareView, not the button that was clicked.
                    fireListener.onClick(ShareView.this);
                }
                StatReporter.logEvent("Main.Campaign.Go");
            }
        });
        
        // Hidden until animateIn() slides them into view
        FluxViewHelper.setVisibility(buttonLayout, View.INVISIBLE);
        FluxViewHelper.setVisibility(goLabel, View.INVISIBLE);
        FluxViewHelper.setVisibility(arrowView, View.INVISIBLE);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int selfHeight = MeasureSpec.getSize(heightMeasureSpec);

        // For example, with a height of 400 and a width of 600, tittleHeight is about 32,
        // titleWidth about 42, and both the top and left margins are about 24.
        final int tittleHeight = DensityUtils.scale(selfHeight, 0.08f);
        final int titleWidth = DensityUtils.scale(tittleHeight, 1.3F);
        final int titleTopMargin = DensityUtils.scale(selfHeight, 0.06F);
        final int titleLeftMargin = DensityUtils.scale(selfWidth, 0.04F);
        DensityUtils.layoutText(titleView, tittleHeight, -2, titleWidth, new int[] {titleLeftMargin, titleTopMargin });

        final int subTitleTopMargin = DensityUtils.scale(selfHeight, 0.06F);
        final int subTitleHeight = DensityUtils.scale(tittleHeight, 0.65F);
        final int subTitleWidth = DensityUtils.scale(subTitleHeight, 1.3F);
        // The width selfWidth - 2 * titleLeftMargin (600 - 48 = 552 in the example) gives the
        // subtitle equal side margins. Its second margin stacks both top margins and titleWidth
        // below the title, about 90.
        DensityUtils.layoutText(subtitleView, subTitleWidth, selfWidth - 2 * titleLeftMargin, -2, 
                new int[] { titleLeftMargin, titleTopMargin + subTitleTopMargin + titleWidth });

        // The button strip takes the bottom quarter, for example 100 of 400.
        final int linkHeight = selfHeight / 4;

        DensityUtils.layout(buttonLayout, selfWidth, linkHeight, new int[0]);
        final int goHeight = DensityUtils.scale(linkHeight, 0.35F);
        final int goWidth = DensityUtils.scale(goHeight, 1.3F);
        // This centres the label in the strip. For example, goWidth of about 46 gives (100 - 46) /
        // 2 = 27.
        final int goTopMargin = (linkHeight - goWidth) / 2;
        final int goRightMargin = DensityUtils.scale(selfWidth, 0.125F);
        DensityUtils.layoutText(goLabel, goHeight, -2, goWidth, new int[] {0, 0, goRightMargin, goTopMargin });

        // The label is measured here, capped at half the card width, because its measured width is
        // needed to place the arrow.
        goLabel.measure(MeasureSpec.makeMeasureSpec(selfWidth / 2, MeasureSpec.AT_MOST), goWidth);
        final int textWidth = goLabel.getMeasuredWidth();

        final int arrowHeight = DensityUtils.scale(selfHeight, 0.3f);
        // The arrow's bottom margin is the strip height less 2, so it sits just above the button
        // strip.
        final int arrowBottomMargin = linkHeight - 2;

        int arrowWidth = 0;
        int drawableWidth = arrowView.getImage().getIntrinsicWidth();
        int drawableHeight = arrowView.getImage().getIntrinsicHeight();
        // A drawable with no intrinsic size leaves arrowWidth at 0, which avoids dividing by zero.
        if (drawableWidth > 0 && drawableHeight > 0) {
            // This keeps the drawable's aspect ratio. For example, a 20x40 drawable at arrowHeight
            // 120 becomes 60 wide.
            arrowWidth = (int) (drawableWidth * arrowHeight * 1.0F / drawableHeight);
        }

        // arrowRightMargin + arrowWidth equals goRightMargin + textWidth, so when both are placed
        // from the end edge, the arrow and the label start at the same x. For example, 75 - (60 -
        // 40) = 55.
        final int arrowRightMargin = goRightMargin - (arrowWidth - textWidth);
        DensityUtils.layout(arrowView, arrowWidth, arrowHeight, new int[] { 0, 0, arrowRightMargin, arrowBottomMargin });

        final int badgeSize = selfWidth / 4;
        // Both badge margins are negative: with a badge of 150, they are -15 and -30.
        final int badgeTopMargin = -DensityUtils.scale(badgeSize, 0.1F);
        final int badgeRightMargin = -DensityUtils.scale(badgeSize, 0.2F);
        DensityUtils.layout(badgeView, badgeSize, badgeSize, new int[] {badgeRightMargin, badgeTopMargin });

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void animateIn()
    {
        // The offset is read from the current layout, so calling this before layout gives 0 and
        // the views do not move.
        int offset = buttonLayout.getHeight() + arrowView.getHeight();

        // All three run for 533 ms with the same easing, starting 0, 33 and 66 ms apart, so the
        // button, arrow and label arrive one after another.
        FluxAnimationSet.together(new FluxAnimation[] { 
                FluxAnimator.create(2, new Object[] { buttonLayout }).value(Integer.valueOf(offset)).duration(533).interpolator(Easing.of(6.0F)).listener(new FluxAnimationListener()
                {
                    @Override
                    public final void onAnimationStart(FluxAnimation animation)
                    {
                        // The view becomes visible only when its own animation starts, because the
                        // constructor hid it.
                        FluxViewHelper.setVisibility(buttonLayout, View.VISIBLE);
                    }
                }), 
                FluxAnimator.create(2, new Object[] { arrowView }).value(Integer.valueOf(offset)).duration(533).delay(33).interpolator(Easing.of(6.0F)).listener(new FluxAnimationListener()
                {
                    @Override
                    public final void onAnimationStart(FluxAnimation animation)
                    {
                        FluxViewHelper.setVisibility(arrowView, View.VISIBLE);
                    }
                }), 
                FluxAnimator.create(2, new Object[] { goLabel }).value(Integer.valueOf(offset)).duration(533).delay(66).interpolator(Easing.of(6.0F)).listener(new FluxAnimationListener()
                {
                	@Override
                    public final void onAnimationStart(FluxAnimation animation)
                    {
                        FluxViewHelper.setVisibility(goLabel, View.VISIBLE);
                    }
                })
        }).start();
    }

    public void setFireListener(OnClickListener n)
    {
       // Passing null removes the listener.
       this. fireListener = n;
    }

}
