/*
 * Builds a full-screen first-run guide with several parts: two colored bands, a guide image, title
 * and description text, a check box for joining the UX program that starts checked, and a Start
 * button. A hidden PrivacyView overlay sits above them all. The check box drives the button
 * through updateButton, so Start is enabled only while the box is checked; a Start click stores
 * the anonymous-statistics preference and tells the GuideCallback. Tapping the box label shows the
 * privacy overlay, and Back hides it, or goes to the callback when it is already hidden. onMeasure
 * sizes each child as a fraction of the space given, and PrivacyPage shows the same statement as a
 * scene page.
 */
package com.ucweb.master.ui.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.ui.shape.RoundRectShape;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.util.Typefaces;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class GuideView extends FrameLayout {

    /**
     * May be null; then Start does nothing at all, not even store the preference, and Back only
     * closes the privacy overlay.
     */
    GuideCallback callback;

    private View deepBgView;
    private View lightBgView;
    private ProImageView guideImage;
    private TextView titleText;
    private TextView descText;
    private PrivateCheckBox joinCheckBox;
    private Button startButton;

    /**
     * Package-visible overlay over the whole guide; a label tap shows it, and its back button or
     * the Back key hides it.
     */
    PrivacyView privacyView;

    public GuideView(Context context, GuideCallback callback) {
        super(context);
        this.callback = callback;

        deepBgView = new View(context);
        deepBgView.setLayoutParams(DensityUtils.createParams(0, 0));
        lightBgView = new View(context);
        lightBgView.setLayoutParams(DensityUtils.createParams(0, 0));
        guideImage = new ProImageView(context);
        guideImage.setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        titleText = new TextView(context);
        titleText.setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        descText = new TextView(context);
        descText.setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        joinCheckBox = new PrivateCheckBox(context);
        // The change listener is not attached yet, so this change notifies nobody;
        // updateButton(true) below gives the button the matching enabled state.
        joinCheckBox.setChecked(true);
        joinCheckBox.setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        startButton = new Button(context);
        startButton.setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        joinCheckBox.getTextView().setTypeface(Typefaces.body);

        privacyView = new PrivacyView(context);

        addView(deepBgView);
        addView(lightBgView);
        addView(guideImage);
        addView(titleText);
        addView(descText);
        addView(joinCheckBox);
        addView(startButton);
        privacyView.setVisibility(View.INVISIBLE);
        // Added last, so in this FrameLayout it draws above every other child while visible.
        addView(privacyView);
        // Keys reach dispatchKeyEventPreIme only along the focus, which nothing holds in touch
        // mode; the page takes it, and keeps it when added to its parent.
        setFocusableInTouchMode(true);
        requestFocus();

        Resources res  = context.getResources();
        Drawable guideImageDraw = res.getDrawable(R.drawable.icon_guide);
        deepBgView.setBackgroundColor(res.getColor(R.color.guide_deep_bg));
        lightBgView.setBackgroundColor(res.getColor(R.color.guide_light_bg));
        guideImage.setImage(guideImageDraw);
        titleText.setTextColor(res.getColor(R.color.black));
        titleText.setTypeface(Typefaces.title);
        titleText.setGravity(Gravity.CENTER);
        descText.setTypeface(Typefaces.body);
        descText.setTextColor(res.getColor(R.color.primary_text_black));
        descText.setGravity(Gravity.CENTER);
        joinCheckBox.setTextColor(res.getColor(R.color.secondary_text_black));
        updateButton(true);
        setBackgroundColor(res.getColor(R.color.white));

        final Resources sysRes = getResources();

        titleText.setText(sysRes.getString(R.string.guide_title));
        descText.setText(sysRes.getString(R.string.guide_desc));
        joinCheckBox.setText(sysRes.getString(R.string.join_ux_program));
        startButton.setText(sysRes.getString(R.string.start));

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (callback != null) {
                    // The stored value is a constant true: updateButton disables the button while
                    // the box is unchecked, so a click here means the box was left checked.
                    Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", true);
                    callback.onStartClicked();
                }
            }
        });

        // Tapping the check box label opens the privacy statement
        joinCheckBox.getTextView().setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Setting a click listener makes the label clickable, so a tap on it is consumed
                // by the label and does not reach the check box's performClick toggle.
                privacyView.setVisibility(View.VISIBLE);
            }
        });

        joinCheckBox.setOnCheckStateChangedListener(new OnCheckStateChangedListener() {
            @Override
            public final void onCheckStateChanged(boolean isChecked) {
                // Keeps Start enabled exactly while the box is checked.
                updateButton(isChecked);
            }
        });

        privacyView.setBackListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                privacyView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the button background each call: the guide colors when enabled, gray for both the
     * normal and pressed states when disabled, so a disabled button shows no press feedback. The
     * text stays white either way, and the padding is kept across the background swap.
     */
    final void updateButton(boolean enable) {
        Resources res  = getResources();
        int buttonColor = enable ? R.color.guide_button : R.color.gray;
        int buttonPressColor = enable ? R.color.guide_button_pressed : R.color.gray;
        startButton.setTextColor(res.getColor(R.color.white));
        RoundRectShape bgDrawable = ViewUtils.createPressedDrawable(buttonColor, buttonPressColor);
        bgDrawable.setRadii(6.0f, 6.0f);
        ViewUtils.setBackgroundKeepPadding(startButton, bgDrawable);
        startButton.setEnabled(enable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The guide drawable must report an intrinsic size, since its width/height ratio sets the
        // image width below.
        int guideImageOrgWidth = guideImage.getImage().getIntrinsicWidth();
        int guideImageOrgHeight = guideImage.getImage().getIntrinsicHeight();

        int deepBgHeight = DensityUtils.scale(height, 0.58f);
        int deepBgWidth = width;
        int guideHeight = deepBgHeight;
        // Keeps the image aspect ratio at the deep band's height; a 400x500 drawable with a 580 px
        // band gives 400 * 580 / 500 = 464 px wide.
        int guideWidth = (int) (guideImageOrgWidth * guideHeight * 1.0f / guideImageOrgHeight);
        DensityUtils.layout(guideImage, guideWidth, guideHeight);
        DensityUtils.layout(deepBgView, deepBgWidth, deepBgHeight);

        // The light band is 72.6% of the deep band's height and, added after it, draws over its
        // upper part.
        int lightBgHeught = DensityUtils.scale(deepBgHeight, 0.726f);
        DensityUtils.layout(lightBgView, width, lightBgHeught);

        int titleTextSize = DensityUtils.scale(width, 0.06f);
        int titleHeight = DensityUtils.scale(titleTextSize, 1.3f);
        // The title starts just below the deep band, with a gap of 2% of the height.
        int titleTopMargin = deepBgHeight + DensityUtils.scale(height, 0.02f);
        DensityUtils.layoutText(titleText, titleTextSize, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{0, titleTopMargin});

        int descTextSize = DensityUtils.scale(titleTextSize, 0.8f);
        int descLeftRightMarin = DensityUtils.scale(width, 0.08f);
        // The description follows the title, whose height is taken as 1.3 times its text size,
        // plus the same 2% gap.
        int descTopMargin = titleTopMargin + titleHeight + DensityUtils.scale(height, 0.02f);
        DensityUtils.layoutText(descText, descTextSize, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{descLeftRightMarin, descTopMargin, descLeftRightMarin});

        int buttonWidth = DensityUtils.scale(width, 0.5f);
        int buttonHeight = DensityUtils.scale(buttonWidth, 0.26f);
        int buttonTextSize = DensityUtils.scale(buttonHeight, 0.4f);
        int buttonBottomMargin = DensityUtils.scale(height, 0.04f);
        DensityUtils.layoutText(startButton, buttonTextSize, buttonWidth, buttonHeight, new int[]{0, 0, 0 , buttonBottomMargin});

        int fontSize = DensityUtils.scale(titleHeight, 0.5f);
        int joinUxMaxWidth = width;
        int joinUxND_WidthSpec = MeasureSpec.makeMeasureSpec(joinUxMaxWidth, MeasureSpec.AT_MOST);
        int joinUxND_HeightSpec = MeasureSpec.makeMeasureSpec(fontSize, MeasureSpec.EXACTLY);
        fontSize = DensityUtils.scale(titleHeight, 0.5f);
        // The label size must be set before the measure below, or the width test would use the old
        // text size.
        joinCheckBox.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Measured at most the full width and exactly one line of font height, only to learn
        // whether it fills the width.
        joinCheckBox.measure(joinUxND_WidthSpec, joinUxND_HeightSpec);

        // Add side margins only when the check box would fill the whole width
        int joinUxLeftMargin = (joinCheckBox.getMeasuredWidth() > (width - 2)) ? DensityUtils.scale(width, 0.11f) : 0;
        // Places the check box above the button: the button's bottom margin plus its height plus a
        // gap of 30% of that height.
        int joinUxBottomMargin = buttonBottomMargin + buttonHeight + DensityUtils.scale(buttonHeight, 0.3f);
        int joinUxRightMargin = (joinCheckBox.getMeasuredWidth() > (width - 2)) ? DensityUtils.scale(width, 0.06f) : 0;
        DensityUtils.layout(joinCheckBox, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{joinUxLeftMargin, 0, joinUxRightMargin , joinUxBottomMargin});

        // Runs last, after the sizes and margins above are applied to the children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back closes the privacy view first, otherwise it is passed to the callback; all keys are consumed
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only ACTION_DOWN acts, so one press of Back closes the overlay or reaches the
            // callback once, while its ACTION_UP is still consumed.
            if (privacyView.getVisibility() == View.VISIBLE) {
                privacyView.setVisibility(View.GONE);
            } else if (callback != null) {
                callback.onBackPressed();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches never reach the views below the guide
        super.dispatchTouchEvent(ev);
        // Children still get the event through super; its result is ignored.
        return true;
    }

    /**
     * Scene version of the privacy statement, with a fixed-height navigation bar over a web view
     * that fills the rest. Its left button goes back through the SceneManager, and the page loads
     * in onLoadContent rather than in the constructor.
     */
    public static class PrivacyPage extends SceneViewBase {
        private WebView webView;
        private NavigationBar navigationBar;
        private Context context;

        public PrivacyPage(Context context) {
            super(context);
            this.context = context;
            LinearLayout layoutRoot = new LinearLayout(this.context);
            layoutRoot.setOrientation(LinearLayout.VERTICAL);
            navigationBar = new NavigationBar(this.context);
            webView = new WebView(this.context);
            webView.setPadding(0, DensityUtils.dpToPx(10.0f), 0, 0);
            int defalutNavigationHeight = context.getResources().getDimensionPixelSize(R.dimen.page_top_container_height);
            layoutRoot.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defalutNavigationHeight));
            // A zero height with weight 1 gives the web view all the height the navigation bar
            // leaves.
            LinearLayout.LayoutParams webViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            webViewParam.weight = 1.0f;
            layoutRoot.addView(webView, webViewParam);
            addView(layoutRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            navigationBar.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ServiceLocator.get(SceneManager.class).goBack();
                }
            });
            navigationBar.setTitle(this.context.getResources().getText(R.string.privacy));
        }

        @Override
        public final void onLoadContent(boolean reentrant, EventParams state) {
            // Loads on each onLoadContent call, whatever reentrant and state hold.
            webView.loadUrl("file:///android_asset/www/privacy.html");
        }
    }
}
