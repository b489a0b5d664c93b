package com.ucweb.master.main.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.device.LanguageChecker;

import mobi.uclean.boost.R;

public class PosterPage extends FrameLayout
{
    /**
     * Params are kept as fields so onMeasure can resize each child in place.
     */
    private ImageView logoView;
    private LayoutParams logoParams;

    private ImageView titleImage;
    private LayoutParams titleParams;

    private ImageView storeIcon;
    private TextView releasedText;

    private LinearLayout bottomRow;
    private LayoutParams bottomRowParams;

    private ImageView copyrightView;
    private LayoutParams copyrightParams;

    public PosterPage(Context ctx)
    {
        super(ctx);

        this.logoView = new ImageView(ctx);
        this.logoParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        this.titleImage = new ImageView(ctx);
        this.titleParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        this.storeIcon = new ImageView(ctx);
        this.releasedText = new TextView(ctx);
        this.releasedText.setGravity(Gravity.CENTER_VERTICAL);
        this.bottomRow = new LinearLayout(ctx);
        // The row spans the full width, so centre gravity keeps the icon and the text centred as a
        // pair.
        this.bottomRow.setGravity(Gravity.CENTER);
        this.bottomRowParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Both children fill the row's height, which onMeasure sets.
        this.bottomRow.addView(storeIcon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.bottomRow.addView(releasedText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if ("GP".equalsIgnoreCase("gp"))
        {
            this.bottomRow.setVisibility(View.GONE);
        }
        this.copyrightView = new ImageView(ctx);
        this.copyrightParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        addView(this.logoView, this.logoParams);
        addView(this.titleImage, this.titleParams);
        addView(this.bottomRow, this.bottomRowParams);
        addView(this.copyrightView, this.copyrightParams);

        Resources res = getResources();
        this.logoView.setImageDrawable(res.getDrawable(R.drawable.big_logo));
        ServiceLocator.get(LanguageChecker.class);
        this.titleImage.setImageDrawable(res.getDrawable(LanguageChecker.isChinese() ?
                R.drawable.poster_title_cn : R.drawable.poster_title));
        this.storeIcon.setImageDrawable(res.getDrawable(R.drawable.app_store));
        this.releasedText.setText(res.getString(R.string.exclusive_released));
        this.releasedText.setTextColor(res.getColor(R.color.exclusive_released));
        this.copyrightView.setImageDrawable(res.getDrawable(R.drawable.copy_right));
        setBackgroundColor(Color.WHITE);
    }

    // Sizes and margins are fractions of the available height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        logoParams.width = (int) (specHeight * 0.2078f);
        logoParams.height = logoParams.width;
        logoParams.topMargin = (int) (specHeight * 0.169f);
        titleParams.topMargin = (int) (specHeight * 0.4434f);
        titleParams.height = (int) (specHeight * 0.0977f);
        bottomRowParams.height = (int) (specHeight * 0.0233f);
        bottomRowParams.bottomMargin = (int) (specHeight * 0.1132f);
        // The text is 90% of the row height in pixels, 20.7 px in that example, so it fits the
        // row.
        releasedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomRowParams.height * 0.9f);
        copyrightParams.height = (int) (specHeight * 0.0341f);
        copyrightParams.bottomMargin = (int) (specHeight * 0.0574f);
        // The params must change before super.onMeasure, which measures the children from them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Once detached, the frame keeps no children, so attaching it again shows only the white
        // background; onMeasure still runs because the params and releasedText stay set.
        removeAllViews();
        logoView = null;
        titleImage = null;
        storeIcon = null;
        copyrightView = null;
    }
}
