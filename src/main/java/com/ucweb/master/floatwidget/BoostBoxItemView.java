/*
 * Builds one slot of the float widget panel. The slot is either a boost-box category with its
 * title or, when the item is null, an "add" entry that uses a themed drawable and the add-title
 * string. For a real item, the icon is filled in later: loadIcon hands the item to
 * BoostBoxIconTask, and mIsAddButton is the shared flag that stops a second load. Clicking a
 * category opens BoostBoxActivity for that category, while the add entry calls the owning panel's
 * openMain. onMeasure sizes the icon and title from the slot's measured width and height.
 */
package com.ucweb.master.floatwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.boostbox.BoostBoxActivity;
import com.ucweb.master.boostbox.model.BoostBoxItem;
import com.ucweb.master.floatwidget.FloatWidgetActions;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

final class BoostBoxItemView extends FrameLayoutCompat {
    final FloatWidgetPanel mOwner;
    /**
     * True from the start for the add entry, and set by BoostBoxIconTask once a category icon has
     * been shown.
     */
    boolean mIsAddButton = false;
    ProImageView mIconView;
    private TextView mTitleView;
    BoostBoxItem mItem;
    
    BoostBoxItemView(final FloatWidgetPanel owner, Context context, final BoostBoxItem item) {
        super(context);
        mOwner = owner;
        mItem = item;
        setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM));
        
        final Resources rs = this.getResources();
        final int textColor = rs.getColor(R.color.white);
        
        /*
         * Foreground: icon.
         */
        mIconView = new ProImageView(context);
        final FrameLayout.LayoutParams iip = new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM);
        mIconView.setLayoutParams(iip);
        // The add entry sets the flag here, so loadIcon never starts a task, whose doInBackground
        // would read the category of a null item.
        if (mItem == null) {
            final ThemeResources theme = ServiceLocator.get(ThemeHolder.class);
            mIconView.setImage((TintedDrawable) theme.loadDrawable(1529807896));
            mIsAddButton = true;
        }
        
        /*
         * Foreground: text.
         */
        mTitleView = new TextView(context);
        mTitleView.setTextColor(textColor);
        final String addNewString = rs.getString(R.string.boost_box_add_title);
        mTitleView.setText(mItem != null ? mItem.title : addNewString);
        mTitleView.setSingleLine();
        mTitleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mTitleView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM));
        
        /*
         * Construct the view.
         */
        addView(mIconView);
        addView(mTitleView);

        /*
         * Event Dispatcher
         */
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // The same field that chose the icon and title also chooses the click action.
                if (mItem != null) {
                    final int display_filter = mItem.category;
                    final Intent broadcast = new Intent(AppContext.getAppContext(), BoostBoxActivity.class);
                    broadcast.addFlags(807403520);
                    // Passes the item's category to BoostBoxActivity, along with an entry_from
                    // value of 0.
                    broadcast.putExtra("CUSTOM_EXTRA_CATEGORY", display_filter);
                    broadcast.putExtra("entry_from", 0);
                    broadcast.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The activity is started through the owning panel's context, not the
                    // application context used to build the intent.
                    mOwner.context.startActivity(broadcast);
                    ServiceLocator.get(FloatWidgetActions.class).trackAction(5);
                } else {
                    mOwner.openMain(120);
                    ServiceLocator.get(FloatWidgetActions.class).trackAction(4);
                }
            }
        });
    }
    
    // Loads the item's icon in the background unless the icon is already set.
    void loadIcon() {
        if (!mIsAddButton) {
            new BoostBoxIconTask(this).execute(new BoostBoxItem[]{mItem});
        }
    }
    
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int contentSize = MeasureSpec.getSize(widthMeasureSpec);
        final int slotBottomSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // Example for a 100 px wide, 200 px high slot: text height is about 26, icon height is
        // about 200 - 5 = 195, icon side is 68% of min(195, 100) = 68, and the left offset is (100
        // - 68) / 2 = 16.
        final int tvh = DensityUtils.scale(slotBottomSize, 0.13F); // the height of font
        final int iih = slotBottomSize - DensityUtils.scale(tvh, 0.18F); // the height of icon
        // Taking the smaller of the icon height and the slot width keeps the square icon inside
        // both dimensions before the 0.68 factor shrinks it.
        final int iis = DensityUtils.scale(iih > contentSize ? contentSize : iih, 0.68F);
        final int iiw = iis;
        final int iil = (contentSize - iiw) / 2;
        // The icon's bottom offset and the text size value tvs are both derived from the text
        // height, so the icon sits above the title in proportion.
        final int iib = DensityUtils.scale(tvh, 1.78F);
        final int tvw = contentSize;
        final int tvs = DensityUtils.scale(tvh, 1.8F);
        DensityUtils.layout(mIconView, iiw, iis, new int[]{iil, 0, 0, iib});
        DensityUtils.layoutText(mTitleView, tvh, tvw, tvs, new int[]{0, 0, 0, 0});
        
        // Runs after the two layout calls, so the frame measures its children with the sizes just
        // set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
}
