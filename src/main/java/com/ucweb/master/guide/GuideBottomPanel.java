/*
 * Builds the white lower part of the guide page. A centred checkbox, already checked, sits above a
 * row of two equal-width buttons: the left one is drawn as an outline and the right one is filled.
 * The constructor creates everything once through initViews, and styleButton gives the two buttons
 * their colours, corner radius and labels. The panel attaches no listeners itself; the owning page
 * gets the checkbox and buttons through the getters and wires up their clicks.
 */
package com.ucweb.master.guide;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.ui.view.PageButton;
import com.ucweb.master.ui.guide.PrivateCheckBox;
import com.ucweb.ui.shape.RoundRectShape;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

public class GuideBottomPanel extends FrameLayout{

    private Context context;

    private PrivateCheckBox checkBox;
    private PageButton skipButton;
    private PageButton tryButton;

    public GuideBottomPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        checkBox = new PrivateCheckBox(context);
        // The checked state is set before any listener exists, so this starting value reaches no
        // state-change listener.
        checkBox.setChecked(true);

        skipButton = new PageButton(context);
        tryButton = new PageButton(context);

        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width plus weight 1 on both buttons splits the space left after the 15dp gap
        // evenly; for a 330px row with a 30px gap, each button gets 150px.
        LinearLayout.LayoutParams paramsSkip = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsSkip.weight = 1;
        paramsSkip.rightMargin = DensityUtils.dpToPx(15);
        buttonsLayout.addView(skipButton, paramsSkip);
        LinearLayout.LayoutParams paramsTry = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTry.weight = 1;
        buttonsLayout.addView(tryButton, paramsTry);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The 20dp horizontal padding keeps the checkbox and buttons off the screen edges; there
        // is no vertical padding, so vertical spacing comes only from the checkbox margins.
        contentLayout.setPadding(DensityUtils.dpToPx(20), 0, DensityUtils.dpToPx(20), 0);

        LinearLayout.LayoutParams paramsCheckbox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsCheckbox.gravity = Gravity.CENTER_HORIZONTAL;
        paramsCheckbox.topMargin = DensityUtils.dpToPx(25);
        paramsCheckbox.bottomMargin = DensityUtils.dpToPx(28);
        contentLayout.addView(checkBox, paramsCheckbox);
        contentLayout.addView(buttonsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setBackgroundColor(getResources().getColor(R.color.white));
        checkBox.setTextSize(DensityUtils.dpToPx(14));
        styleButton(skipButton, false);
        styleButton(tryButton, true);

        Resources res = getResources();
        checkBox.setText(res.getString(R.string.join_ux_program));
        skipButton.setText(res.getString(R.string.skip));
        tryButton.setText(res.getString(R.string.try_now));
    }

    /**
     * Defaults to the outlined style: skip label, page_background text, and a transparent drawable
     * with a 1px-wide stroke in the same colour. It switches to the filled style (try_now label,
     * white text, drawable from the button_normal and button_pressed colours) when isEnable is
     * true. Both branches must set the shape, because the shared corner radius from
     * button_round_corner_small_size is applied to it afterwards.
     */
    private void styleButton(PageButton button, boolean isEnable) {
        Resources resources = context.getResources();
        int resId = R.string.skip;
        int colorId = R.color.page_background;
        RoundRectShape shape = null;
        int radius = resources.getDimensionPixelSize(R.dimen.button_round_corner_small_size);
        if (isEnable) {
            resId = R.string.try_now;
            colorId = R.color.white;
            shape = ViewUtils.createPressedDrawable(R.color.button_normal, R.color.button_pressed);
        } else {
            shape = ViewUtils.createTransparentPressedDrawable();
            shape.setStrokeColor(resources.getColor(R.color.page_background));
            shape.setStrokeWidth(1.0F);
        }
        button.setText(resId);
        button.setTextColor(resources.getColor(colorId));
        shape.setRadii(radius, radius);
        button.setBackgroundDrawable(shape);
    }

    public final PrivateCheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Returned as Button, so callers see only the Button API of the PageButton.
     */
    public final Button getSkipButton() {
        return skipButton;
    }

    public final Button getTryButton() {
        return tryButton;
    }
}
